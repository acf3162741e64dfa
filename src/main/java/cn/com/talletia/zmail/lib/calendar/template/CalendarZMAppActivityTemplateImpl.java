package cn.com.talletia.zmail.lib.calendar.template;

import android.util.Log;

import cn.com.talletia.app.base.activity.ActivityLifecycleDispatcher;
import cn.com.talletia.app.base.activity.BaseActivity;
import cn.com.talletia.app.base.inject.Injectable;
import cn.com.talletia.zmail.lib.calendar.base.activity.BaseAppActivity;

import java.lang.reflect.Method;

/**
 * The calendar screens' template (registered by TemplateInjector): a screen sets no content view of
 * its own, so after onCreate this gives it the layout named after its class
 * (CalendarMainActivity -> activity_calendar_main), then runs the page set-up in the order the
 * screens rely on: registerEventBus (account, presenters, intent), onBeforeFinish, initPage,
 * onAfterFinish (listeners, watermark).
 */
public class CalendarZMAppActivityTemplateImpl extends Injectable<BaseAppActivity>
        implements ActivityLifecycleDispatcher.LifecycleCallback<BaseAppActivity> {

    static String layoutName(Class<?> activityClass) {
        String name = activityClass.getSimpleName().replaceFirst("Activity$", "");
        return "activity" + name.replaceAll("([A-Z])", "_$1").toLowerCase();
    }

    /** The set-up steps are protected members of the base activity. */
    private static void call(BaseAppActivity activity, String step) throws Exception {
        Method method = BaseActivity.class.getDeclaredMethod(step);
        method.setAccessible(true);
        method.invoke(activity);
    }

    @Override
    public void onPreCreate(BaseAppActivity activity) {
    }

    @Override
    public void onPostCreate(BaseAppActivity activity) {
        int layout = activity.getResources().getIdentifier(layoutName(activity.getClass()), "layout",
                activity.getPackageName());
        if (layout == 0) {
            Log.w(simpleName, "no layout for " + activity.getClass().getName());
            return;
        }
        activity.setContentView(layout);
        try {
            call(activity, "registerEventBus");
            call(activity, "onBeforeFinish");
            call(activity, "initPage");
            call(activity, "onAfterFinish");
        } catch (Exception e) {
            throw new IllegalStateException(activity.getClass().getSimpleName() + " set-up", e);
        }
    }

    @Override
    public void onStart(BaseAppActivity activity) {
    }

    @Override
    public void onResume(BaseAppActivity activity) {
    }

    @Override
    public void onPause(BaseAppActivity activity) {
    }

    @Override
    public void onStop(BaseAppActivity activity) {
    }

    @Override
    public void onDestroy(BaseAppActivity activity) {
    }

    @Override
    public void onNewIntent(BaseAppActivity activity) {
    }

    @Override
    public void onContentViewSet(BaseAppActivity activity) {
    }
}
