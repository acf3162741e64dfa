/*
 * Base Android service that registers itself with the app event bus in onCreate and unregisters in
 * onDestroy, and offers an empty main-thread subscriber that subclasses may override.
 */
package cn.com.talletia.lib.zm.base.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.talletia.app.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Service基类
 *
 * */
public class AppService extends Service {

    private static final String TAG = "AppService";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it works only as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //注册订阅方法
        EventBusHelper.registerEventBus(this);
    }//end of method

    @Override
    public void onDestroy() {
        super.onDestroy();

        //反注册订阅方法
        EventBusHelper.unregisterEventBus(this);
    }//end of method

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
    }//end of method

}
