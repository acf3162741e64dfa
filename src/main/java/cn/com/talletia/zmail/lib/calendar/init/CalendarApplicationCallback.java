package cn.com.talletia.zmail.lib.calendar.init;

import cn.com.talletia.app.base.callback.Callback2;
import cn.com.talletia.app.base.cache.ServiceRegistry;
import cn.com.talletia.zmail.lib.calendar.application.CalendarAppInit;

public class CalendarApplicationCallback implements Callback2 {
    public static String applicationLikeName = "cn.com.talletia.zmail.lib.calendar.applicationlike.CalendarApplicationLike";

    private String cacheName;
    private ServiceRegistry cacheManager;

    /**
     * Precondition: cacheManager and cacheName must be set before this runs, because this class
     * never assigns either field.
     */
    @Override
    public void onEvent() {
        cacheManager.putObject(cacheName, new CalendarAppInit());
    }
}
