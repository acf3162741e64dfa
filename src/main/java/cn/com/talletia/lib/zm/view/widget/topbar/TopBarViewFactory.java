package cn.com.talletia.lib.zm.view.widget.topbar;

import android.view.View;

/**
 * TopBar视图工厂类
 *
 */
public interface TopBarViewFactory {

    /**
     *
     * @param resId view标识
     * @param width 宽度 DP
     * @param height 高度 DP
     * @return View
     */
    View createView(int resId, int width, int height);
}
