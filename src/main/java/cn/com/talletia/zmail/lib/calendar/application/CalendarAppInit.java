/*
 * Calendar module initializer; its init hook receives the Application and does nothing with it.
 */
package cn.com.talletia.zmail.lib.calendar.application;

import android.app.Application;

import cn.com.talletia.zmail.componentservice.init.AppInitializer;

public class CalendarAppInit implements AppInitializer {
    @Override
    public void init(Application application) {
    }
}
