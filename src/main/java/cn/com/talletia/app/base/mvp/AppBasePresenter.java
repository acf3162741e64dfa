/*
 * Base presenter that takes its Handler from an attached PresenterView and joins the event bus in
 * attachView, while detachView clears that Handler and leaves the bus, so the two calls pair over
 * a view's lifetime. post2 and postDelayed hand work to the view's Handler only while a view is
 * attached and its activity is not finishing. runOnUiThread2 picks where to run by checking the
 * caller's looper. The Object-typed subscriber methods are empty hooks for subclasses.
 */
package cn.com.talletia.app.base.mvp;

import android.os.Handler;

import cn.com.talletia.android.http.util.ThreadUtil;
import cn.com.talletia.app.EventBusHelper;
import cn.com.talletia.app.ThreadPools;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MVP模式的Presenter
 */
public class AppBasePresenter<V extends AppBasePresenter.PresenterView> {
    protected V view;
    protected Handler handler;
    /**
     * Simple name of the runtime subclass, not of AppBasePresenter, so each subclass instance
     * reports its own class name.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Leaves view and handler null until attachView runs; until then post2 and postDelayed drop
     * their work and getString2 would throw on the null view.
     */
    public AppBasePresenter(){};

    public AppBasePresenter(V view){
        attachView(view);
    };

    /**
     * 初始化视图，把Presenter关联至View上
     * @param view
     */
    public void attachView(V view){
        this.view = view;
        // The Handler comes from the view, so posted work runs on whichever looper that Handler is
        // bound to.
        this.handler = view.lazyLoad();
        EventBusHelper.registerEventBus(this);
    }

    /**
     * 投递到UI线程执行
     * @param runnable 投递的Runnable
     */
    public void post2(Runnable runnable){
        // Work is dropped, not queued for later, when no view or Handler is present or the
        // activity is finishing.
        if(handler != null && view != null && !view.isActivityFinishing()){
            handler.post(runnable);
        }
    }

    /**
     * 非主线程时直接执行，主线程时交给线程池执行
     * @param runnable 执行的Runnable
     */
    protected void runOnUiThread2(Runnable runnable){
        // Off the main looper the runnable runs inline on the caller's thread; on the main looper
        // it is handed to ThreadPools instead.
        if(!ThreadUtil.isMainLooper()){
            runnable.run();
        }else {
            ThreadPools.executeOnPool(runnable);
        }
    }

    /**
     * 投递到UI线程延时执行
     * @param runnable 投递的Runnable
     * @param delayMillis 延时时间，毫秒单位
     */
    public void postDelayed(Runnable runnable,int delayMillis){
        if(handler != null && view != null && !view.isActivityFinishing()){
            handler.postDelayed(runnable,delayMillis);
        }
    }

    /**
     * 获取资源ID里关联的的字符串
     * @param resId 资源ID
     * @return 字符串
     */
    protected String getString2(int resId){
        return view.getString(resId);
    }

    /**
     * 投递事件总线
     * @param event 事件总线事件体
     */
    protected void postEvent(Object event){
        EventBusHelper.postEvent(event);
    }

    /**
     * 空实现，子類可重寫
     */
    public void onInit(){}

    /**
     * 清除Handler中的消息并注销事件总线
     */
    public void detachView(){
        if(handler != null){
            // A null token removes every pending callback and message on this Handler, including
            // ones posted by code other than this presenter.
            handler.removeCallbacksAndMessages(null);
        }
        EventBusHelper.unregisterEventBus(this);
    }

    // 總線事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event){}
    /**
     * With an Object parameter, each of these hooks matches any posted event type, differing only
     * in the thread mode of delivery.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Object event){}
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackground(Object event){}

    /**
     * MVP模式的Presenter关联的View
     */
    public interface PresenterView {
        /**
         * 延迟加载的Handler
         */
        Handler lazyLoad();

        /**
         * activity是否已经Finishing
         */
        boolean isActivityFinishing();

        /**
         * 根据资源ID显示提示信息
         * @param msgId 提示内容的消息ID
         */
        void showMessageRes(int msgId);

        /**
         * 显示提示信息
         * @param msg 提示内容的消息
         */
        void showToast(String msg);

        /**
         * 根据资源ID获取字符串
         * @param resId  资源ID
         * @return  字符串
         */
        String getString(int resId);
    }
}
