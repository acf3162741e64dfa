/*
 * Holds a shared list of initializers and runs their setup on demand. initAll runs each
 * initializer's global manager and server setup, and initAllWithAccount runs the per-account
 * setup. Each step is called only when that initializer's flag shows it has not yet run. Every
 * registered object must extend BaseModuleInitConfig, because the loops cast to it to read and
 * reset the flags. All access locks on the list.
 */
package cn.com.talletia.lib.zm.base.module.init;

import cn.com.talletia.lib.log.core.LogFacade;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.LinkedList;

/**
 * 管理类，统一初始化所有已注册的manager和server
 */

public class ModuleInitializer {
    /**
     * 类集合
     */
    private static LinkedList<ModuleInitCallback> initializers = new LinkedList<>();

    /**
     * 注册实例化类
     */
    public static void register(ModuleInitCallback initializer){
        synchronized (initializers) {
            initializers.add(initializer);
        }
    }

    /**
     * 初始化所有(全局单例)
     */
    public static void initAll(){
        synchronized (initializers) {
            // Runs in registration order, manager before server for each initializer, and logs a
            // warning each time a step actually runs.
            for (ModuleInitCallback initializer : initializers) {
                if(!((BaseModuleInitConfig) initializer).isManagerInitialized()) {
                    LogFacade.warn("ModuleInitConfig",  initializer.getClass().getName()  + " initManager");
                    initializer.initManager2();
                }
                if(!((BaseModuleInitConfig) initializer).isServerInitialized()) {
                    LogFacade.warn("ModuleInitConfig", initializer.getClass().getName()  + " initServer");
                    initializer.initServer();
                }
            }
        }
    }

    /**
     * 初始化所有(帐号单例)
     */
    public static void initAllWithAccount(EMailAccountInfo account){
        synchronized (initializers) {
            for (ModuleInitCallback initializer : initializers) {
                // A step is skipped only when its flag is true, so an initializer whose override
                // leaves out the super call runs again on every lookup.
                if(!((BaseModuleInitConfig) initializer).isManagerInitForAccount(account)) {
                    LogFacade.warn("ModuleInitConfig", initializer.getClass().getName() + " initManagerWithAccount");
                    initializer.initManagerWithAccount2(account);
                }
                if(!((BaseModuleInitConfig) initializer).isServerInitForAccount(account)) {
                    LogFacade.warn("ModuleInitConfig", initializer.getClass().getName() + " initServerWithAccount");
                    initializer.initServerWithAccount2(account);
                }
            }
        }
    }

    /**
     * 重置所有单例状态
     */
    public static void resetAll(){
        synchronized (initializers) {
            // After this loop, the next initAll or initAllWithAccount runs every setup step again.
            for (ModuleInitCallback initializer : initializers) {
                ((BaseModuleInitConfig)initializer).clearManagerInitForAccount();
                ((BaseModuleInitConfig)initializer).clearServerInitForAccount();

                ((BaseModuleInitConfig)initializer).resetManagerInitialized();
                ((BaseModuleInitConfig)initializer).resetServerInitialized();
            }
        }
    }

}
