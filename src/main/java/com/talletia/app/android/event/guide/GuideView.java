/*
 * Overlay ViewGroup with three children (an arrow image, a content text box and an action button)
 * placed around the current step's target rectangle. setGuide must run before the first layout,
 * because onLayout reads targetRect. The arrow sits under the target's centre, and the content
 * sits under the arrow, aligned to the target's left and shifted to stay in bounds. The button
 * sits under the content, aligned to its right edge. Button taps go to the listener given in
 * setButtonClick.
 */
package com.talletia.app.android.event.guide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.app.android.event.R;

public class GuideView extends ViewGroup {

    private ImageView arrowView;
    private View contentView;
    private View buttonView;
    /**
     * In screen coordinates, which match this view's coordinates because GuideHelper attaches it
     * at the top of the screen.
     */
    private Rect targetRect;
    private int topOffset = 0;
    private OnClickListener buttonClickListener;

    /**
     * Recomputed on every layout pass, in order arrow, content, button.
     */
    private Rect arrowRect;
    private Rect contentRect;
    private Rect buttonRect;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflating a child with this view as root calls this method, so children get margin-aware
     * LayoutParams; layoutContent reads its top margin from them.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /**
     * The arrow gets wrap-content params, while content and button keep the params from inflation.
     * Children are added as arrow, content, button, so later ones draw on top.
     */
    private void initViews() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.event_guide_arrow);

        // Passing this as root without attaching gives the child layout params from
        // generateLayoutParams; the child is added explicitly below.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.event_view_guide_content, this, false);
        buttonView = LayoutInflater.from(getContext()).inflate(R.layout.event_view_guide_btn, this, false);
        buttonView.setOnClickListener(this::onButtonClick);

        addView(arrowView, layoutParams);
        addView(contentView);
        addView(buttonView);

    }

    private void onButtonClick(View view) {
        if (buttonClickListener != null) {
            buttonClickListener.onClick(view);
        }
    }

    /**
     * The button reads "done" on the last step and "next" otherwise; requestLayout then
     * repositions all three children for the new target.
     */
    public void setGuide(GuideStep step) {
        this.targetRect = step.getTargetRect();

        TextView tv = contentView.findViewById(R.id.guideContent);
        tv.setText(step.getDesc().getText());

        TextView btn = buttonView.findViewById(R.id.guideBtn);
        btn.setText(step.isLast() ? R.string.event_guide_done : R.string.event_guide_next);

        requestLayout();
    }

    /**
     * Converts dp to pixels once, when called. Example: 10 dp at density 3.0 gives 30 px, which
     * moves the arrow up by that amount.
     */
    public void setTopOffset(int topOff) {
        this.topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                topOff, getResources().getDisplayMetrics());
    }

    public void setButtonClick(OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }
    }

    /**
     * super.onMeasure sizes this view from the parent's specs, then every non-GONE child is
     * measured with those same specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The order matters: content is placed from arrowRect, and the button is placed from
     * contentRect.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutArrow(l, t, r, b);
        layoutContent(l, t, r, b);
        layoutButton(l, t, r, b);

        arrowView.layout(arrowRect.left, arrowRect.top, arrowRect.right, arrowRect.bottom);
        contentView.layout(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom);
        buttonView.layout(buttonRect.left, buttonRect.top, buttonRect.right, buttonRect.bottom);

    }

    private void layoutArrow(int l, int t, int r, int b) {
        int arrowWidth = arrowView.getMeasuredWidth();
        int arrowHeight = arrowView.getMeasuredHeight();

        // Example: a target centre x of 300 with an arrow 40 px wide gives arrowLeft 280; the top
        // sits at the target's bottom, minus topOffset.
        int arrowLeft = targetRect.centerX() - arrowWidth / 2;
        int arrowTop = targetRect.bottom - topOffset;

        arrowRect = new Rect(arrowLeft, arrowTop, arrowLeft + arrowWidth, arrowTop + arrowHeight);
    }

    /**
     * Content starts at the target's left edge and just below the arrow, plus any top margin from
     * its layout params.
     */
    private void layoutContent(int l, int t, int r, int b) {
        int contentLeft = targetRect.left;
        int contentTop = arrowRect.bottom;

        int contentRight = contentLeft + contentView.getMeasuredWidth();
        int contentBottom = contentTop + contentView.getMeasuredHeight();

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        int layoutTopMargin = 0;

        if (layoutParams instanceof LayoutParams) {
            layoutTopMargin = ((LayoutParams) layoutParams).topMargin;
        }

        // The top margin shifts the whole content down, keeping its measured height.
        contentRect = new Rect(contentLeft, contentTop + layoutTopMargin, contentRight,
                contentBottom + layoutTopMargin);

        // Shift horizontally so the content stays inside this view's bounds
        if (!contentRect.contains(l, t, r, b)) {
            // The right-side check runs second, so it wins if both edges overflow. Example: r =
            // 1080 and a content right edge of 1200 give delta -120, moving the content left by
            // 120 px.
            int delta = 0;

            if (contentRect.left < l) {
                delta = l - contentRect.left;
            }

            if (contentRect.right > r) {
                delta = r - contentRight;
            }

            contentRect.offset(delta, 0);
        }
    }

    /**
     * Right-aligned with the content and placed directly beneath it, using its measured size.
     */
    private void layoutButton(int l, int t, int r, int b) {
        int buttonRight = contentRect.right;
        int buttonLeft = buttonRight - buttonView.getMeasuredWidth();
        int buttonTop = contentRect.bottom;
        int buttonBottom = buttonTop + buttonView.getMeasuredHeight();
        buttonRect = new Rect(buttonLeft, buttonTop, buttonRight, buttonBottom);
    }
}
