package cn.com.talletia.zmail.lib.calendar.template;

import android.util.Log;

import cn.com.talletia.app.base.activity.ActivityLifecycleDispatcher;
import cn.com.talletia.app.base.activity.BaseActivity;
import cn.com.talletia.app.base.inject.Injectable;
import cn.com.talletia.lib.zm.base.BaseZMAppActivity;

import java.lang.reflect.Method;

/**
 * The template of the mail core's and calendar's screens (BaseZMAppActivity, registered by
 * TemplateInjector): a screen sets no content view of its own, so after onCreate this gives it the layout named after its class
 * (CalendarMainActivity -> activity_calendar_main), then runs the page set-up in the order the
 * screens rely on: registerEventBus (account, presenters, intent), onBeforeFinish, initPage,
 * onAfterFinish (listeners, watermark).
 */
public class CalendarZMAppActivityTemplateImpl extends Injectable<BaseZMAppActivity>
        implements ActivityLifecycleDispatcher.LifecycleCallback<BaseZMAppActivity> {

    static String layoutName(Class<?> activityClass) {
        String name = activityClass.getSimpleName().replaceFirst("Activity$", "");
        return "activity" + name.replaceAll("([A-Z])", "_$1").toLowerCase();
    }

    /** The set-up steps are protected members of the base activity. */
    private static void call(BaseZMAppActivity activity, String step) throws Exception {
        Method method = BaseActivity.class.getDeclaredMethod(step);
        method.setAccessible(true);
        method.invoke(activity);
    }

    @Override
    public void onPreCreate(BaseZMAppActivity activity) {
    }

    @Override
    public void onPostCreate(BaseZMAppActivity activity) {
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
    public void onStart(BaseZMAppActivity activity) {
    }

    @Override
    public void onResume(BaseZMAppActivity activity) {
    }

    @Override
    public void onPause(BaseZMAppActivity activity) {
    }

    @Override
    public void onStop(BaseZMAppActivity activity) {
    }

    @Override
    public void onDestroy(BaseZMAppActivity activity) {
    }

    @Override
    public void onNewIntent(BaseZMAppActivity activity) {
    }

    @Override
    public void onContentViewSet(BaseZMAppActivity activity) {
    }
}
