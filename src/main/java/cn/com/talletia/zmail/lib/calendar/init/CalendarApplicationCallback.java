/*
 * On its event, registers a new calendar initializer in the shared ServiceRegistry under the
 * simple name of AppInitializer, so code looking up that name finds it.
 */
package cn.com.talletia.zmail.lib.calendar.init;

import cn.com.talletia.app.base.callback.Callback2;
import cn.com.talletia.app.base.cache.ServiceRegistry;
import cn.com.talletia.zmail.componentservice.init.AppInitializer;
import cn.com.talletia.zmail.lib.calendar.application.CalendarAppInit;

public class CalendarApplicationCallback implements Callback2 {
    public static String applicationLikeName = "cn.com.talletia.zmail.lib.calendar.applicationlike.CalendarApplicationLike";

    /**
     * The key must match what the lookup side uses; renaming AppInitializer changes it.
     */
    private String cacheName = AppInitializer.class.getSimpleName();
    private ServiceRegistry cacheManager = ServiceRegistry.getInstance();

    /**
     * Puts the calendar's initializer in the registry under the name CalendarAppInit.onAppCreate
     * looks it up by.
     */
    @Override
    public void onEvent() {
        cacheManager.putObject(cacheName, new CalendarAppInit());
    }
}
