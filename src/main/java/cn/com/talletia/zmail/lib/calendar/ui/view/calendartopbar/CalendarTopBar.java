/*
 * A calendar title bar built as a RelativeLayout that inflates a fixed child layout holding a
 * title, left and right text, a left image, three right images and a bottom line. Construction
 * first copies XML attributes into fields, then initViews pushes those fields onto the inflated
 * children, so parsing must finish before any view is touched. After construction, the public
 * setters, getters and listener methods act directly on the child views. Visibility is the main
 * shared state: most setters force their view visible, and setImageAlpha hides or restores the
 * four image views by alpha.
 */
package cn.com.talletia.zmail.lib.calendar.ui.view.calendartopbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarConvertUtils;

/**
 * @description: 日历 标题栏
 */
public class CalendarTopBar extends RelativeLayout {

    /**
     * Set in the constructor body before parsing and inflation, both of which read it; it is still
     * null while field initializers run.
     */
    private Context context;

    private TextView titleView;
    private String title;
    /**
     * -1 is opaque white as an ARGB int, so it cannot mean unset; hasLeftTextColor and
     * hasRightTextColor record whether a color attribute was present.
     */
    private int leftTextColor = -1;
    private int rightTextColor = -1;
    private boolean hasLeftTextColor;
    private boolean hasRightTextColor;
    private TextView leftTextView;
    private TextView rightTextView;
    private ImageView leftImageView;
    private ImageView rightImageView;
    /**
     * Read only in initViews, where these flags decide the second and third right images'
     * visibility whether or not a drawable was given.
     */
    private boolean isShowRightSecondImage;
    private boolean isShowRightThirdImage;
    private ImageView rightSecondImageView;
    private ImageView rightThirdImageView;

    private String leftText;
    private String rightText;

    private boolean showLeftImage;
    private boolean isTitleBold;
    private Drawable leftImageBackgroundDrawable;
    private Drawable leftImageDrawable;
    private Drawable leftTextWithLeftImageDrawable;
    private Drawable rightImageDrawable;
    private Drawable rightSecondImageDrawable;
    private Drawable rightThirdImageDrawable;
    /**
     * Defaults to true, so the bottom line shows unless an attribute turns it off, because
     * parseAttributes only visits attributes that are present.
     */
    private boolean isShowBottomLine = true;
    private View bottomLineView;

    public CalendarTopBar(Context context) {
        this(context, null);
    }

    public CalendarTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order is required: parseAttributes fills the fields that initViews reads, and the
     * context field must be assigned before either runs.
     */
    public CalendarTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        parseAttributes(attrs, defStyleAttr);
        initViews();
        afterInit();
    }


    private void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray array
                = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.CalendarTopBar, defStyleAttr, 0);

        // getIndexCount covers only attributes actually supplied, directly or through a style, so
        // absent ones leave the field defaults as they are.
        int count = array.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = array.getIndex(i);
            if (R.styleable.CalendarTopBar_calendar_title == attr) {
                title = array.getString(attr);
            } else if (R.styleable.CalendarTopBar_calendar_leftText == attr) {
                leftText = array.getString(attr);
            } else if (R.styleable.CalendarTopBar_calendar_leftTextWithLeftImg == attr) {
                leftTextWithLeftImageDrawable = array.getDrawable(attr);
            } else if (R.styleable.CalendarTopBar_calendar_showLeftImage == attr) {
                showLeftImage  = array.getBoolean(attr,false);
            } else if (R.styleable.CalendarTopBar_calendar_leftImageBackground == attr) {
                leftImageBackgroundDrawable = array.getDrawable(attr);
            } else if (R.styleable.CalendarTopBar_calendar_isShowRightSecondImage == attr) {
                isShowRightSecondImage = array.getBoolean(attr,false);
            } else if (R.styleable.CalendarTopBar_calendar_isShowRightThirdImage == attr) {
                isShowRightThirdImage = array.getBoolean(attr,false);
            } else if (R.styleable.CalendarTopBar_calendar_leftImage == attr) {
                leftImageDrawable = array.getDrawable(attr);
            } else if (R.styleable.CalendarTopBar_calendar_rightImage == attr) {
                rightImageDrawable = array.getDrawable(attr);
            } else if (R.styleable.CalendarTopBar_calendar_rightSecondImage == attr) {
                rightSecondImageDrawable = array.getDrawable(attr);
            } else if (R.styleable.CalendarTopBar_calendar_rightThirdImage == attr) {
                rightThirdImageDrawable = array.getDrawable(attr);
            } else if (R.styleable.CalendarTopBar_calendar_leftTextColor == attr) {
                // The black fallback from resources is used only if the entry yields no color; the
                // flag marks that the attribute appeared at all.
                leftTextColor = array.getColor(attr,ActivityCompat.getColor(context,R.color.black));
                hasLeftTextColor = true;
            } else if (R.styleable.CalendarTopBar_calendar_rightTextColor == attr) {
                rightTextColor = array.getColor(attr,ActivityCompat.getColor(context,R.color.black));
                hasRightTextColor = true;
            } else if (R.styleable.CalendarTopBar_calendar_isShowBottomLine == attr) {
                isShowBottomLine = array.getBoolean(attr, true);
            } else if (R.styleable.CalendarTopBar_calendar_isTitleBold == attr) {
                isTitleBold = array.getBoolean(attr, false);
            } else if (R.styleable.CalendarTopBar_calendar_rightText == attr) {
                rightText = array.getString(attr);
            }
        }
        // The TypedArray must be recycled once and must not be read afterwards.
        array.recycle();
    }

    /**
     * Field initializers run after super() returns but before the constructor body, so
     * getContext() works here while the context field is still null.
     */
    private int baseSize = CalendarConvertUtils.dpToPx(getContext(), 50);
    /**
     * Integer division truncates: if dpToPx returns 100 for 50, smallSize is 33.
     */
    private int smallSize = baseSize / 3;

    private void afterInit() {
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        LayoutInflater layoutInflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout_* attributes on the inflated root; addView
        // then attaches it with RelativeLayout's default wrap_content params.
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater
                .inflate(R.layout.view_calendar_topbar, null);

        leftImageView = relativeLayout.findViewById(R.id.iv_left);
        rightImageView = relativeLayout.findViewById(R.id.iv_right);
        titleView = relativeLayout.findViewById(R.id.tv_title);
        leftTextView = relativeLayout.findViewById(R.id.tv_left);
        rightTextView = relativeLayout.findViewById(R.id.tv_right);
        rightSecondImageView = relativeLayout.findViewById(R.id.iv_right_second);
        rightThirdImageView = relativeLayout.findViewById(R.id.iv_right_third);
        bottomLineView = relativeLayout.findViewById(R.id.line_view_topbar);
        addView(relativeLayout);

        // Missing or empty strings skip the setter, so the inflated layout's own text and
        // visibility stay in effect for that view.
        if (!StringUtil.isEmpty(title)) {
            setTitleText(title);
        }
        if (isTitleBold) {
            // Fake bold is synthesized on the paint once at construction; nothing in this class
            // clears it again.
            titleView.getPaint().setFakeBoldText(true);
        }
        if (!StringUtil.isEmpty(leftText)) {
            setLeftText(leftText);
        }
        if (!StringUtil.isEmpty(rightText)) {
            setRightText(rightText);
        }

        // A color is applied only when its attribute was set; otherwise the text color from the
        // layout is kept. These checks and the flags set while parsing must stay in step.
        if (hasLeftTextColor) {
            setLeftTextColor(leftTextColor);
        }

        if (hasRightTextColor) {
            setRightTextColor(rightTextColor);
        }

        // The Drawable overloads ignore null, so an absent image attribute leaves the layout's
        // image and visibility alone until the visibility lines below run.
        setLeftImage(leftImageDrawable);

        setRightImage(rightImageDrawable);

        setRightSecondImage(rightSecondImageDrawable);

        setRightThirdImage(rightThirdImageDrawable);

        setLeftTextWithLeftImage(leftTextWithLeftImageDrawable);

        // The background is set only when one was given; otherwise the left image keeps the
        // background from the layout.
        if (leftImageBackgroundDrawable != null) {
            setLeftImageBackground(leftImageBackgroundDrawable);
        }

        // The left image is hidden only when showLeftImage is false and no drawable was given;
        // showLeftImage true without a drawable keeps it visible with whatever image the layout
        // defines.
        leftImageView.setVisibility((!showLeftImage &&leftImageDrawable == null) ? View.GONE : View.VISIBLE);
        // These run after the setters, so a second or third right drawable given without its show
        // flag ends up GONE; the main right image gets no such override.
        rightSecondImageView.setVisibility(isShowRightSecondImage ? View.VISIBLE : View.GONE);
        rightThirdImageView.setVisibility(isShowRightThirdImage ? View.VISIBLE : View.GONE);
        bottomLineView.setVisibility(isShowBottomLine ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title) {
        this.title = title;
        // Also caches the text in title, which this class reads only during initViews.
        titleView.setText(this.title);
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setLeftText(String text) {
        // Any text, even an empty string, makes the left text visible; hide it with
        // setLeftTextVisiable.
        leftTextView.setText(text);
        leftTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the live child view, so callers can change it directly without going through this
     * class's setters.
     */
    public TextView getLeftTextView() {
        return leftTextView;
    }

    public void setLeftTextVisiable(boolean visible) {
        leftTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftTextColor(int color) {
        this.leftTextView.setTextColor(color);
    }

    public void setLeftTextWithLeftImage(Drawable drawable){
        // Null is ignored, leaving any existing compound drawable and the current visibility in
        // place.
        if (drawable != null){
            int leftPadding = CalendarConvertUtils.dpToPx(context,6);
            // setCompoundDrawables uses the bounds already on the drawable, so they are set here
            // from its minimum width and height.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftTextView.setCompoundDrawables(drawable, null, null, null);
            // The gap between icon and text is what dpToPx returns for 6; the text view is also
            // made visible and clickable.
            leftTextView.setCompoundDrawablePadding(leftPadding);
            leftTextView.setVisibility(View.VISIBLE);
            leftTextView.setClickable(true);
        }
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightTextViewEnable(boolean enable) {
        // Enabling or disabling the right text also forces it visible.
        rightTextView.setEnabled(enable);
        rightTextView.setVisibility(View.VISIBLE);
    }

    public void setRightTextColor(int color) {
        this.rightTextView.setTextColor(color);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightTextVisiable(boolean visible) {
        rightTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the Drawable overload, the resource and Bitmap overloads apply their argument with no
     * null check and always show the view.
     */
    public void setLeftImage(int imgResourceID) {
        leftImageView.setImageResource(imgResourceID);
        leftImageView.setVisibility(View.VISIBLE);
    }

    public void setLeftImage(Drawable drawable) {
        if (drawable != null){
            leftImageView.setImageDrawable(drawable);
            leftImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftImage(Bitmap bitmap) {
        leftImageView.setImageBitmap(bitmap);
        leftImageView.setVisibility(View.VISIBLE);
    }

    public void setLeftImageVisiable(boolean visible) {
        leftImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    /**
     * Sets the background drawn behind the left image without changing its visibility.
     */
    public void setLeftImageBackground(Drawable background){
        leftImageView.setBackground(background);
    }

    public void setRightImage(int imgResourceID) {
        rightImageView.setImageResource(imgResourceID);
        rightImageView.setVisibility(View.VISIBLE);
    }

    public void setRightImage(Drawable drawable) {
        if (drawable != null){
            rightImageView.setImageDrawable(drawable);
            rightImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImage(Bitmap bitmap) {
        rightImageView.setImageBitmap(bitmap);
        rightImageView.setVisibility(View.VISIBLE);
    }

    public void setRightImageVisiable(boolean visible) {
        rightImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setRightSecondImage(Drawable drawable) {
        if (drawable != null){
            rightSecondImageView.setImageDrawable(drawable);
            rightSecondImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the second right image even when isShowRightSecondImage was false; that flag is read
     * only during initViews.
     */
    public void setRightSecondImage(int imgResourceID) {
        rightSecondImageView.setImageResource(imgResourceID);
        rightSecondImageView.setVisibility(View.VISIBLE);
    }

    public void setRightSecondImageVisiable(boolean visible) {
        rightSecondImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightThirdImage(Drawable drawable) {
        if (drawable != null){
            rightThirdImageView.setImageDrawable(drawable);
            rightThirdImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightThirdImage(int imgResourceID) {
        rightThirdImageView.setImageResource(imgResourceID);
        rightThirdImageView.setVisibility(View.VISIBLE);
    }

    public void setRightThirdImageVisiable(boolean visible) {
        rightThirdImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Listeners go straight to the child views; passing null removes the current listener, as in
     * the standard View API.
     */
    public void setLeftImageClickListener(View.OnClickListener clickListener) {
        leftImageView.setOnClickListener(clickListener);
    }

    public void setLeftTextClickListener(View.OnClickListener clickListener) {
        leftTextView.setOnClickListener(clickListener);
    }

    public void setRightTextClickListener(View.OnClickListener clickListener) {
        rightTextView.setOnClickListener(clickListener);
    }

    public void setRightImageClickListener(View.OnClickListener clickListener) {
        rightImageView.setOnClickListener(clickListener);
    }

    /**
     * Only the main right image has a long-click hook; its return value decides whether the long
     * press is consumed.
     */
    public void setRightImageLongClickListener(View.OnLongClickListener clickListener) {
        rightImageView.setOnLongClickListener(clickListener);
    }

    public void setRightSecondImageClickListener(View.OnClickListener clickListener) {
        rightSecondImageView.setOnClickListener(clickListener);
    }

    public void setRightThirdImageClickListener(View.OnClickListener clickListener) {
        rightThirdImageView.setOnClickListener(clickListener);
    }

    /**
     * alpha在 0 到 1 之间
     */
    public void setImageAlpha(float alpha) {

        // A view is changed if it is visible or its alpha is at most 0.1, which lets this method
        // restore views it hid itself. Example: 0.05 sets each visible image to 0.05 and GONE; a
        // later call with 0.5 finds alpha 0.05, so it sets 0.5 and VISIBLE. A view hidden through
        // setRightImageVisiable(false) at alpha 1 is skipped.
        if (leftImageView.getVisibility() == View.VISIBLE || leftImageView.getAlpha() <= 0.1) {
            leftImageView.setAlpha(alpha);
            // The 0.1 cut-off is inclusive: passing exactly 0.1 hides the view.
            if (alpha <= 0.1) {
                leftImageView.setVisibility(View.GONE);
            } else {
                leftImageView.setVisibility(View.VISIBLE);
            }
        }
        // The same rule is repeated for each right image, each judged only by its own visibility
        // and alpha.
        if (rightImageView.getVisibility() == View.VISIBLE || rightImageView.getAlpha() <= 0.1) {
            rightImageView.setAlpha(alpha);
            if (alpha <= 0.1) {
                rightImageView.setVisibility(View.GONE);
            } else {
                rightImageView.setVisibility(View.VISIBLE);
            }
        }
        if (rightSecondImageView.getVisibility() == View.VISIBLE || rightSecondImageView.getAlpha() <= 0.1) {
            rightSecondImageView.setAlpha(alpha);
            if (alpha <= 0.1) {
                rightSecondImageView.setVisibility(View.GONE);
            } else {
                rightSecondImageView.setVisibility(View.VISIBLE);
            }
        }
        if (rightThirdImageView.getVisibility() == View.VISIBLE || rightThirdImageView.getAlpha() <= 0.1) {
            rightThirdImageView.setAlpha(alpha);
            if (alpha <= 0.1) {
                rightThirdImageView.setVisibility(View.GONE);
            } else {
                rightThirdImageView.setVisibility(View.VISIBLE);
            }
        }
    }

}
