/*
 * Service that adds itself as a cache-clean listener on UserActionReceiver when created and
 * removes itself when destroyed, on top of the base class's event-bus registration; both cache
 * callbacks do nothing.
 */
package cn.com.talletia.lib.zm.base.service;

import cn.com.talletia.lib.zm.action.CacheCleanListener;
import cn.com.talletia.lib.zm.action.UserActionReceiver;

public class AppEMailAccountService extends AppService implements CacheCleanListener {

    @Override
    public void onCreate() {
        super.onCreate();

        //注册本服务监听用户操作
        UserActionReceiver.addListener(this);
    }

    @Override
    public void onCacheCleaning() {

    }

    @Override
    public void onCacheCleanEnd2() {

    }

    @Override
    public void onDestroy() {
        //取消监听
        UserActionReceiver.removeListener(this);

        super.onDestroy();
    }//end of method

}
