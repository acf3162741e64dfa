/*
 * Process-wide singleton that wipes cached user state. It first clears the account holder and then
 * resets every DAO registered as a DaoCallback server.
 */
package cn.com.talletia.lib.zm.module.cache;

import cn.com.talletia.lib.zm.base.module.server.ModuleServerRegistry;
import cn.com.talletia.lib.zm.dao.callback.DaoCallback;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;

public class CacheModule extends AccountBase {

    private volatile static CacheModule cacheModule;

    private CacheModule(){}

    /**
     * Double-checked locking: the volatile field makes the second null check see a fully built
     * instance.
     */
    public static CacheModule getInstance(){
        if(cacheModule == null){
            synchronized (CacheModule.class){
                if(cacheModule == null){
                    cacheModule = new CacheModule();
                }
            }
        }

        return cacheModule;
    }

    public void clearAll(){
        CurrentUserManager.getInstance().clearAccounts();

        for(DaoCallback dao : ModuleServerRegistry.getAllServers(DaoCallback.class)){
            dao.onReset();
        }
    }
}
