/*
 * Shared base for the top bar's sections: it keeps a map from child view id to click listener.
 * hide, show and click wiring all go through findView, which subclasses override to return their
 * cached children. prepareView creates a child through the TopBarViewFactory createView and
 * returns the section so a setter can be chained onto it. The remaining hooks default to doing
 * nothing or returning null, so an id a subclass does not handle is silently ignored.
 */
package cn.com.talletia.lib.zm.view.widget.topbar;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.com.talletia.app.base.commonutils.soft.ViewClickUtils;

/**
 * 导航栏子布局抽象类
 */
public abstract class TopBarSection implements TopBarViewFactory {

    /**
     * 子布局监听器集合
     */
    final SparseArray<ZMailTopBar.TopBarClickListener> listeners = new SparseArray<>();

    public ViewGroup getLayout() {
        return null;
    }

    /**
     * The created view is discarded; subclasses cache it, so repeat calls return early and never
     * change an existing view's size.
     */
    public TopBarSection prepareView(int resId, int width, int height) {
        createView(resId, width, height);
        return this;
    }

    /**
     * 设置子布局监听器
     *
     * @param topBarClickListener 监听器
     * @param resId               view标识
     */
    public void setClickListener(final ZMailTopBar.TopBarClickListener topBarClickListener, int resId) {
        // Nothing happens when findView has no view for resId, for example a child that was never
        // prepared.
        final View view = this.findView(resId);
        if (view != null) {
            // The map is keyed by the view's id, so a second call for the same view replaces the
            // earlier listener.
            listeners.put(view.getId(), topBarClickListener);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, so clearListeners takes effect at
                    // once even while this OnClickListener stays attached.
                    final ZMailTopBar.TopBarClickListener topBarClickListener = listeners.get(view.getId());
                    if (topBarClickListener != null) {
                        topBarClickListener.onClick(view);
                        // After the listener runs, the view is passed to
                        // ViewClickUtils.setClickableDelayed with false and 200L.
                        ViewClickUtils.setClickableDelayed(view, false, 200L);
                    }
                }
            });
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The default appends at the end; TopBarRightSection overrides this to insert at an ordered
     * slot.
     */
    public void addView(ViewGroup viewGroup, int resId, View view) {
        viewGroup.addView(view);
    }

    /**
     * 获取所有createView对应的生成视图与子布局
     *
     * @param resId view标识
     * @return 子布局
     */
    public View findView(int resId) {
        return null;
    }

    /**
     * 隐藏view
     *
     * @param resId view标识
     */
    public void hide(int resId) {
        View view = this.findView(resId);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view's space in the layout, so siblings do not shift when it is
            // hidden.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示view
     *
     * @param resId view标识
     */
    public void show(int resId) {
        View view = this.findView(resId);
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置TextView的text
     *
     * @param resId         view标识
     * @param textViewValue 文字
     */
    public void setText(int resId, String textViewValue) {

    }

    /**
     * 设置ImageView的image
     *
     * @param resId           view标识
     * @param imageResourceId 图片资源ID
     */
    public void setImageResource(int resId, int imageResourceId) {

    }

    /**
     * 创建一个TextView视图
     *
     * @param resId  view标识
     * @param width  TextView width
     * @param height TextView height
     * @return TextView
     */
    public View createTextView(int resId, int width, int height) {
        return null;
    }

    public View createImageView(int resId, int width, int height) {
        return null;
    }

    public View createFrameView(int resId, int width, int height) {
        return null;
    }

}
