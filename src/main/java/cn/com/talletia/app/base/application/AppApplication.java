/*
 * Application base that pins the font scale to 1 before the resources are used and registers
 * itself with ExceptionDispatcher. It reports each activity lifecycle step through
 * UserActions.throwNotice as the activity's simple class name followed by the step. onException
 * has an empty body, so exceptions dispatched to this class are ignored unless a subclass
 * overrides it.
 */
package cn.com.talletia.app.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import cn.com.talletia.app.base.action.UserActions;
import cn.com.talletia.app.base.exception.BaseException;
import cn.com.talletia.app.base.exception.ErrorCode;
import cn.com.talletia.app.base.exception.ExceptionDispatcher;

/**
 * 描述：通用Application基类
 */

public class AppApplication extends Application implements ExceptionDispatcher.ExceptionListener {
    public static String TAG = "Application";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext is the earliest hook, so resources read during onCreate already see
        // the fixed scale.
        resetFontScale(base);
    }

    private void resetFontScale(Context base) {
        Resources resources = base.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            // The user's system font size setting is ignored, and sp text sizes render as if the
            // scale were 1.0.
            configuration.fontScale = 1;
            // Applies the changed configuration to the base context's Resources object.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this instance so that exceptions dispatched through ExceptionDispatcher reach
        // onException.
        ExceptionDispatcher.addListener(this);

        // 处理Activity生命周期回调
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            /**
             * 获取Activity的简短名称，只包含类名，不包含包名
             *
             * @param activity 当前Activity引用
             * @return Activity的类名
             */
            private String getActivityName(Activity activity) {
                return activity.getClass().getSimpleName();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each callback sends a notice such as "LoginActivity onCreate()". The text is
                // shorter than the callback name, so onActivityStarted reports onStarted().
                UserActions.throwNotice(getActivityName(activity) + " onCreate()");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                UserActions.throwNotice(getActivityName(activity) + " onStarted()");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                UserActions.throwNotice(getActivityName(activity) + " onResumed()");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                UserActions.throwNotice(getActivityName(activity) + " onPaused()");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                UserActions.throwNotice(getActivityName(activity) + " onStopped()");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                UserActions.throwNotice(getActivityName(activity) + " onSaveInstanceState()");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                UserActions.throwNotice(getActivityName(activity) + " onDestroyed()");
            }
        });
    }

    @Override
    public void onException(String sender, int level, ErrorCode errorCode, BaseException e) {

    }
}
