/*
 * Shared base for the calendar drop-down menus. It builds the subclass content and makes the popup
 * full-screen with a transparent ColorDrawable background. Taps on the content root go to onClick,
 * which dismisses. A subclass can override setupContentView to delay building and then call this
 * version itself. The first showAsDropDown that has a non-null arrow view centres the arrow under
 * the anchor and stores the vertical offset used by later shows.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog.popwindow;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.talletia.lib.zm.base.ui.FixNPopWindow;

public abstract class BasePopWin extends FixNPopWindow implements View.OnClickListener {
    private Context context;
    private boolean positioned = false;
    private PointF offset = new PointF(0, 0);

    public BasePopWin(Context context) {
        super(context);
        this.context = context;
        // This is a virtual call. It runs the subclass createContentView before any subclass field
        // initializer or constructor body, unless the subclass overrides setupContentView.
        setupContentView(context);
    }

    protected abstract View createContentView(Context context);

    @Override
    public void onClick(View v) {
        dismiss();
    }

    protected void setupContentView(Context context) {
        View view = createContentView(context);
        view.setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor, (int) offset.x, (int) offset.y);
    }

    private void alignToAnchor(View anchor, View arrowView) {
        int[] loc = new int[2];
        anchor.getLocationInWindow(loc);//获取相对于Windows的坐标
        int arrowWidth = anchor.getHeight() / 5;
        RelativeLayout.LayoutParams liveParams = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
        liveParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        liveParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        liveParams.width = arrowWidth;
        // Example: an anchor at window x 600 with width 120 and height 100 gives arrowWidth 20.
        // With an existing left margin of 0 this becomes 600 + 50 - 0 = 650.
        liveParams.leftMargin = loc[0] + (anchor.getWidth() - arrowWidth)/2 - liveParams.leftMargin;
        // From here on, every showAsDropDown raises the popup by the arrow width.
        offset = new PointF(0, -arrowWidth);
    }

    protected void alignOnce(View anchor, View arrowView) {
        if (positioned || anchor == null || arrowView == null) {
            return;
        }
        positioned = true;
        alignToAnchor(anchor, arrowView);
    }

}
