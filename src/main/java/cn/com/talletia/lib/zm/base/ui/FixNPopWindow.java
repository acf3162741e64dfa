/*
 * PopupWindow subclass that changes how showAsDropDown places the window, depending on the Android
 * version. On exactly API 24 it reads the anchor's screen position and shows at an absolute
 * location. Above 24 it first sets the window height to the space below the anchor and, when
 * adjustForHeight is set, pushes the y offset down. Below 24 it uses the platform call.
 * setContentView attaches a ViewProxy when a subclass enables shouldAdjustPosition.
 */
package cn.com.talletia.lib.zm.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.talletia.app.base.commonutils.soft.ViewsHelper;
import cn.com.talletia.app.base.viewhook.ViewProxy;

public class FixNPopWindow extends PopupWindow {
    protected final String tag = getClass().getSimpleName();

    public FixNPopWindow(Context context) {
        super(context);
    }

    public FixNPopWindow(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public FixNPopWindow(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public FixNPopWindow(View contentView, int width, int height) {

        super(contentView, width, height);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (shouldAdjustPosition()) {
            new ViewProxy(this, contentView, ViewProxy.createCallback(tag));
        }
    }

    /**
     * Read only on API levels above 24; the setter returns this for chaining.
     */
    private boolean adjustForHeight = false;

    public FixNPopWindow setAdjustForHeight(boolean adjustForHeight) {

        this.adjustForHeight = adjustForHeight;
        return this;
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 on, the one-argument form goes through the three-argument override with zero
        // offsets, so the version-specific placement applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            showAsDropDown(anchor, 0, 0);
        } else {
            super.showAsDropDown(anchor);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            int fitHeight = fitHeightToScreen(anchor, xoff, yoff);
            // With adjustForHeight, the offset grows by the fitted height plus the anchor height:
            // yoff 0, fitted 900, anchor 100 gives 1000.
            super.showAsDropDown(anchor, xoff, adjustForHeight ? yoff + fitHeight + anchor.getHeight() : yoff);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);//这个只是在7.0生效
            // y is the anchor's bottom on screen plus yoff: top 300, height 100, yoff 10 gives
            // 410. x is the raw xoff, not relative to the anchor.
            showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, loc[1] + yoff + anchor.getHeight() );
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }


    /**
     * 将弹窗高度设置为锚点底部到屏幕底部的可用高度（再减去yoff），并返回该高度
     *
     * @param anchor
     * @param xoff
     * @param yoff
     */
    private int fitHeightToScreen(View anchor, int xoff, int yoff) {
        //计算锚点底部到屏幕底部的可用高度
        Rect viewRect = new Rect();
        anchor.getGlobalVisibleRect(viewRect);
        // Screen height minus the anchor's visible bottom minus yoff, e.g. 1920 - 400 - 20 = 1500.
        // The value is not clamped, so it can be zero or negative.
        int availableHeight = ViewsHelper.getScreenHeight(anchor.getContext()) - viewRect.bottom - yoff;
        setHeight(availableHeight);
        return availableHeight;
    }

    /**
     * Subclasses return true to have setContentView attach a ViewProxy to the content.
     */
    protected boolean shouldAdjustPosition() {
        return false;
    }
}
