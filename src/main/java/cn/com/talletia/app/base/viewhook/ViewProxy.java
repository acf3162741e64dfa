/*
 * Wraps the existing click listeners of a view tree in DebouncedClickListener. The constructor
 * registers a global-layout listener on the root view. On each layout pass it first looks up
 * reflective handles to View.getListenerInfo and ListenerInfo.mOnClickListener, then walks the
 * visible views and replaces each click listener in place. A tag under hookTagKey records the
 * level at which a view was wrapped, and failures are logged and reported through UserActions.
 */
package cn.com.talletia.app.base.viewhook;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.talletia.app.base.action.UserActions;
import cn.com.talletia.lib.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 *Title: ViewProxy <br>
 * Description:app点击事件代理类，通过监听界面绘制后布局的变化，收集遍历界面view ，设置代理：用以防止快速点击 <br>
 */

public final class ViewProxy {
    /**
     * view事件收集 和 hook view 判定是否 已经hook内部标识 key
     */
    private final int                             hookTagKey           =R.id.id_primary_key;
    /**
     *  监听布局变化 ，放监听 当前View树布局的变化 初始化化，并注册
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * view树布局变化监听
     */
    final View                                     view;
    final ViewHookCallback                         callback;
    /**
     *  log 标识
     */
    final String                                   logTag ;
    /**
     * 反射获取间接监听类实例 方法，并通过它获取首次监听器
     */
    Method                                         listenerInfoMethod;
    /**
     * 反射获取 首次点击控制监听器字段，此字段 提供直接修改监听器功能
     */
    Field                                          onClickListenerField;

    /**
     *方法描述: 构造一个新创建的ViewProxy的实例
     *
     * @param view 监听view
     * @param callback  功能回调函数
     */
    public ViewProxy(Object owner, View view, ViewHookCallback callback) {
        if(owner!=null){
            this.logTag = owner.getClass().getSimpleName();
        }else {
            this.logTag = "ViewsProxy";
        }
        this.callback = callback;
        this.view = view;
        // A null view or callback ends the constructor before any listener is registered, so
        // nothing is ever wrapped.
        if (this.view == null || this.callback == null) {
            return;
        }
        // The listener fires on every global layout, so views that are added or shown later are
        // wrapped on a later pass.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ViewProxy.this.view == null) {
                    return;
                }
                // The reflective handles are looked up on the first layout and cached; a lookup
                // that fails leaves its handle null and is tried again on each later pass.
                initReflection();
                ViewProxy.this.hookView(ViewProxy.this.view);
            }
        };
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     *方法描述: 创建系统 点击事件监听代理类的实例
     *
     * @param logTag log标识
     * @return :  返回 ViewHookCallback的实例.
     */
    public final static ViewHookCallback createCallback(String logTag) {
        return new ViewHookCallback() {};
    }

    /**
     * 方法描述: 反射初始化
     *
     */
    void initReflection() {
        if (listenerInfoMethod == null) {
            try {
                Class<?> clazz = Class.forName("android.view.View");
                if (clazz != null) {
                    // getListenerInfo is not public on View, so setAccessible is needed before it
                    // can be invoked.
                    listenerInfoMethod = clazz.getDeclaredMethod("getListenerInfo");
                    if (listenerInfoMethod != null) {
                        listenerInfoMethod.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                logHookFailure(e,"init");
            }
        }
        if (onClickListenerField == null) {
            try {
                Class<?> clazz = Class.forName("android.view.View$ListenerInfo");
                if (clazz != null) {
                    onClickListenerField = clazz.getDeclaredField("mOnClickListener");
                    if (onClickListenerField != null) {
                        onClickListenerField.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                logHookFailure(e,"init mOnClickListener ");
            }
        }
    }

    /**
     *方法描述: 从第0层开始给view（含布局）及其子view设置代理
     * @param view 监听view
     */
    void hookView(View view) {
        hookViewTree(view, 0);
    }

    /**
     * 方法描述: 给view（含布局）下所有view（含间接子节点view）设置代理
     * <pre>
     *     此方法 使用 递归 遍历可见的树视图（View树）；第0层的 AbsListView 及其子类、RecyclerView 及其子类 自身不设置代理，
     *     其子view按第1层继续遍历
     * </pre>
     *
     * @param view  view实例
     * @param level view层级，上层调用 时传入 0
     */
    void hookViewTree(View view, int level) {
        // An invisible or gone view is skipped together with its whole subtree; if it becomes
        // visible, a later layout pass handles it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean topLevel = (level == 1);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            boolean notTopLevel = level > 0;
            boolean forceRecursion = !(parent instanceof AbsListView) && !(parent instanceof RecyclerView);
            // Example: a root LinearLayout at level 0 is wrapped and its children stay at level 0.
            // A RecyclerView met at level 0 is not wrapped, and its items start at level 1. Below
            // that, each ViewGroup adds one level, so an item's child gets level 2.
            if (forceRecursion || notTopLevel) {
                // 当view不为AbsListView或RecyclerView，或 view层级大于0时
                hookClickListener(view, level, topLevel);
                if (notTopLevel) {
                    level++;
                }
            } else {
                level = 1;
            }
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                hookViewTree(parent.getChildAt(i), level);
            }
            return;
        }
        hookClickListener(view, level, topLevel);
    }

    /**
     * 方法描述: 设置单view 点击事件代理
     *

     * @param view view对象
     * @param level view层级
     */
    private void hookClickListener(View view, int level, boolean topLevel) {
        boolean toHook = true;
        // Level-0 views already tagged are skipped while they have no click listener. Other views
        // are rechecked on every layout, and the instanceof check below keeps them from being
        // wrapped twice.
        if (!topLevel) {   // 非第1层时，第0层且已设置过标记的view 不再处理
            if (level == 0 && null != view.getTag(hookTagKey) && !view.hasOnClickListeners()) {
                toHook = false;
            }
        }
        if (toHook) {
            try {
                // If the reflection setup failed, the null method throws here and the failure is
                // logged for this view. A null listenerInfo or a null click listener leaves the
                // view untouched.
                Object listenerInfo = listenerInfoMethod.invoke(view);
                View.OnClickListener listener;
                if (listenerInfo == null) {
                    listener = null;
                } else {
                    listener = (View.OnClickListener) onClickListenerField.get(listenerInfo);
                }
                if (listener == null) {
                    return;
                }
                boolean isHooked = listener instanceof ViewHookCallback.DebouncedClickListener;
                if (!isHooked) {
                    onClickListenerField.set(listenerInfo, new ViewHookCallback.DebouncedClickListener(listener, callback));
                    // The tag stores the level at which the view was wrapped; the level-0 check
                    // above tests only whether the tag is present.
                    view.setTag(hookTagKey, level);
                }
            } catch (Exception e) {
                logHookFailure(e,"hook");
            }
        }
    }

    /**
     *  记录功能出错、定位系统用户行为
     * @param e 异常
     * @param stage 发生错误 处于流程阶段
     */
    private void logHookFailure(Exception e,String stage) {
        Log.e(logTag, "ViewsProxy hook Failed "+stage, e);
        // Every failure is logged with its stack trace and also reported with its stage and
        // message, so a lookup that keeps failing is reported again on each layout pass.
        UserActions.throwError(logTag+" hookViews Failed : "+stage+" , " + e.getMessage());
    }
}
