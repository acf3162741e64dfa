/*
 * Shows three tab buttons, each with a label and an underline, and tracks which of the string
 * types "0", "1" or "2" is selected. A click on a button calls selectType. selectType returns
 * early when the type is already current; otherwise it restyles through setStyle and reports the
 * type to the OnSwitchEventListener. setStyle also records currentType, so calling it directly
 * changes the selection without a callback. Construction selects "0" before any listener can be
 * set, so that first selection is never reported.
 */
package cn.com.talletia.zmail.lib.calendar.ui.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.zmail.lib.calendar.R;

/**
 * <p>类描述：（切换事务按钮视图）</p>
 */
public class SwitchEventBtnView extends LinearLayout {

    public interface OnSwitchEventListener {
        /**事件类型变化*/
        void onEventTypeChanged(String newType);
    }

    private OnSwitchEventListener listener;
    private Context context;
    private String currentType;

    private RelativeLayout allEventBtn;
    private RelativeLayout handleEventBtn;
    private RelativeLayout refuseEventBtn;

    private TextView allEventText;
    private TextView handleEventText;
    private TextView refuseEventText;

    private TextView allEventLine;
    private TextView handleEventLine;
    private TextView refuseEventLine;

    /**
     * activeColor paints the selected tab's label and underline, and inactiveColor paints the
     * other two.
     */
    private int activeColor = AppContext.getColor(R.color.SFCurrAccountTextColor);
    private int inactiveColor = AppContext.getColor(R.color.btn_unclick);
    private int idleColor = AppContext.getColor(R.color.btn_unclick);
    private int highlightColor = AppContext.getColor(R.color.SFCurrAccountTextColor);
    /**
     * Underline thickness in dp for the selected tab and for the other two; setLineHeight converts
     * these to pixels on each call.
     */
    private float activeLineHeight = 2F;
    private float inactiveLineHeight = 0.3F;

    public SwitchEventBtnView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitchEventBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SwitchEventBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        inflateViews();
        bindClicks();

        // currentType is still null here, so selectType does not return early and the default
        // styling is applied.
        selectType("0");
    }

    private void inflateViews() {
        // The layout is inflated without a parent, so layout params declared on its root are not
        // applied. addView then gives it this LinearLayout's default params.
        View layoutView = View.inflate(context, R.layout.view_switch_event_layout, null);

        allEventBtn = layoutView.findViewById(R.id.btn_all_event);
        handleEventBtn = layoutView.findViewById(R.id.btn_handle_event);
        refuseEventBtn = layoutView.findViewById(R.id.btn_refuse_event);

        allEventText = layoutView.findViewById(R.id.all_event_text);
        handleEventText = layoutView.findViewById(R.id.handle_event_text);
        refuseEventText = layoutView.findViewById(R.id.refuse_event_text);

        allEventLine = layoutView.findViewById(R.id.all_event_line);
        handleEventLine = layoutView.findViewById(R.id.handle_event_line);
        refuseEventLine = layoutView.findViewById(R.id.refuse_event_line);

        addView(layoutView);
    }

    private void bindClicks() {
        allEventBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType("0");
            }
        });

        handleEventBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType("1");
            }
        });

        refuseEventBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType("2");
            }
        });
    }

    /**
     * A null or empty type is treated as "0". Any type other than "0", "1" or "2" matches no
     * branch and leaves both the styling and currentType unchanged. Each branch sets all three
     * texts, lines and heights, so the result does not depend on the previous selection.
     */
    public void setStyle(String type) {
        if (TextUtils.isEmpty(type) || type.equals("0")) {
            currentType = "0";
            allEventText.setTextColor(activeColor);
            allEventLine.setBackgroundColor(activeColor);

            handleEventText.setTextColor(inactiveColor);
            handleEventLine.setBackgroundColor(inactiveColor);

            refuseEventText.setTextColor(inactiveColor);
            refuseEventLine.setBackgroundColor(inactiveColor);

            setLineHeight(allEventLine, activeLineHeight);
            setLineHeight(handleEventLine, inactiveLineHeight);
            setLineHeight(refuseEventLine, inactiveLineHeight);
        } else if (type.equals("1")) {
            currentType = "1";
            allEventText.setTextColor(inactiveColor);
            allEventLine.setBackgroundColor(inactiveColor);

            handleEventText.setTextColor(activeColor);
            handleEventLine.setBackgroundColor(activeColor);

            refuseEventText.setTextColor(inactiveColor);
            refuseEventLine.setBackgroundColor(inactiveColor);

            setLineHeight(allEventLine, inactiveLineHeight);
            setLineHeight(handleEventLine, activeLineHeight);
            setLineHeight(refuseEventLine, inactiveLineHeight);
        } else if (type.equals("2")) {
            currentType = "2";
            allEventText.setTextColor(inactiveColor);
            allEventLine.setBackgroundColor(inactiveColor);

            handleEventText.setTextColor(inactiveColor);
            handleEventLine.setBackgroundColor(inactiveColor);

            refuseEventText.setTextColor(activeColor);
            refuseEventLine.setBackgroundColor(activeColor);

            setLineHeight(allEventLine, inactiveLineHeight);
            setLineHeight(handleEventLine, inactiveLineHeight);
            setLineHeight(refuseEventLine, activeLineHeight);
        }
    }

    public void setOnSwitchEventListener(OnSwitchEventListener listener) {
        this.listener = listener;
    }

    public void selectType(String type) {
        // type must be non-null, since equals is called on it. Re-selecting the current tab, for
        // example clicking "1" while "1" is shown, neither restyles nor notifies.
        if (type.equals(currentType)) {
            return;
        }
        setStyle(type);
        // The listener receives the type exactly as passed in, after the styling has been applied.
        if (listener != null) {
            listener.onEventTypeChanged(type);
        }
    }

    private void setLineHeight(TextView line, float height) {
        int h = ViewUtils.dpToPx(context, height);
        // The cast requires each underline to sit directly inside a RelativeLayout in the inflated
        // layout. Passing the params back through setLayoutParams requests a new layout, so the
        // height change is shown.
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        lineParams.height = h;
        line.setLayoutParams(lineParams);
    }

}
