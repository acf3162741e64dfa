/*
 * Application subclass that registers every template class through TemplateInjector once the base
 * application has started. It also holds a shared, statically built stack-trace formatter and a
 * log tag. It is declared as an ExceptionDispatcher listener.
 */
package cn.com.talletia.lib.zm.base;

import cn.com.talletia.app.base.application.AppApplication;
import cn.com.talletia.app.base.exception.ExceptionDispatcher;
import cn.com.talletia.lib.log.core.StackTraceFormatter;

/**
 * 应用自定义的Application
 */
public class ZMApplication extends AppApplication implements ExceptionDispatcher.ExceptionListener {
    /**
     * Public and not final, so any code can reassign it.
     */
    public static String LOG_TAG = "Application";
    /**
     * Shared stack trace formatter. Frames starting with an excluded prefix (logging, network,
     * ORM, thread pool helpers) are skipped, and only cn.com.talletia. frames are included, with a
     * maximum depth of 1.
     */
    public static StackTraceFormatter logConfig = new StackTraceFormatter()
            .setMaxDepth(1)
            .setUseAtFormat(true)
            .setPrependFirstLocation(true)
            .addExcludedPrefix("rx.")
            .addExcludedPrefix("java.net.")
            .addExcludedPrefix("cn.com.talletia.lib.log.")
            .addExcludedPrefix("cn.com.talletia.zmail.app.logger.")
            .addExcludedPrefix("cn.com.talletia.zmail.app.commonutils.LogTools")
            .addExcludedPrefix("cn.com.talletia.app.base.exception")
            .addExcludedPrefix("cn.com.talletia.android.http.exception.NetWrorkErrorCode")
            .addExcludedPrefix("cn.com.talletia.android.http.util.LogTag")
            .addExcludedPrefix("com.j256.ormlite.stmt.Utils")
            .addExcludedPrefix("com.j256.ormlite.stmt.AppQueryBuilder")
            .addExcludedPrefix("cn.com.talletia.zmail.app.commonutils.TimeZoneUtil.")
            .addExcludedPrefix("java.util.concurrent.ThreadPoolExecutor")
            .addExcludedPrefix("java.lang.Thread.run")
            .addExcludedPrefix("cn.com.talletia.zmail.app.base.proxy.IProxyClickListener")
            .addIncludedPrefix("cn.com.talletia.");


    @Override
    public void onCreate() {
        // Base initialization runs first, so application setup is complete before any template's
        // register() runs.
        super.onCreate();

        // Reflection over the template list happens on the main thread during startup, once per
        // process creation.
        TemplateInjector.injectTemplates();
    }

}
