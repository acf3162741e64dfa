/*
 * Tracks whether one initializer has run its manager and server setup, both once globally and once
 * per account, so ModuleInitializer can skip steps already done. Subclasses override the four init
 * methods and must call super, because the super call is what sets the matching flag to true. The
 * reset and clear methods set the flags back, so the next initAll or initAllWithAccount runs that
 * setup again. Per-account flags are keyed by the account's e-mail.
 */
package cn.com.talletia.lib.zm.base.module.init;

import androidx.annotation.CallSuper;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.Hashtable;

/**
 * 模块管理初始化配置基类
 */

public abstract class BaseModuleInitConfig implements ModuleInitCallback{
    /**
     * 模块管理器全局状态
     */
    private boolean managerInitialized = false;
    /**
     * 服务对象全局状态
     */
    private boolean serverInitialized = false;
    /**
     * 模块管理器帐号状态
     */
    private Hashtable<String, Boolean> managerInitForAccount = new Hashtable<>();
    /**
     * 服务对象帐号状态
     */
    private Hashtable<String, Boolean> serverInitForAccount = new Hashtable<>();

    /**
     * 设置模块管理器全局状态
     * @param state 状态
     */
    private void setManagerInitialized(boolean state){
        managerInitialized = state;
    }

    /**
     * 设置服务对象全局状态
     * @param state 状态
     */
    private void setServerInitialized(boolean state){
        serverInitialized = state;
    }

    /**
     * 设置模块管理器帐号状态
     * @param account 帐号
     * @param state 状态
     */
    private void setManagerInitForAccount(String account, boolean state){
        managerInitForAccount.put(account, state);
    }

    /**
     * 设置服务对象帐号状态
     * @param account 帐号
     * @param state 状态
     */
    private void setServerInitForAccount(String account, boolean state){
        serverInitForAccount.put(account, state);
    }

    /**
     * 获取模块管理器全局状态
     */
    public boolean isManagerInitialized(){
        return managerInitialized;
    }

    /**
     * 获取服务对象全局状态
     */
    public boolean isServerInitialized(){
        return serverInitialized;
    }

    /**
     * 获取模块管理器帐号状态
     * @param account 帐号
     */
    public boolean isManagerInitForAccount(EMailAccountInfo account){
        // A missing entry counts as not initialized; the null check is needed because unboxing a
        // null Boolean would throw. A null account is looked up under the empty key that
        // getAccountKey returns.
        return managerInitForAccount.get(getAccountKey(account)) != null && managerInitForAccount.get(getAccountKey(account));
    }

    /**
     * 获取服务对象帐号状态
     * @param account 帐号
     */
    public boolean isServerInitForAccount(EMailAccountInfo account){
        return serverInitForAccount.get(getAccountKey(account)) != null && serverInitForAccount.get(getAccountKey(account));
    }

    /**
     * 初始化模块管理器(全局单例)
     */
    @Override
    @CallSuper
    public void initManager2() {
        // Logs the flag as it was before this call, so a repeated run shows true.
        Logger2.info("BaseModuleInitConfig", "%s initManager(%s)", getClass().getSimpleName(), managerInitialized);
        setManagerInitialized(true);
    }

    /**
     * 初始化服务对象(全局单例)
     */
    @Override
    @CallSuper
    public void initServer() {
        setServerInitialized(true);
    }

    /**
     * 初始化模块管理器(帐号单例)
     * @param account 帐号
     */
    @Override
    @CallSuper
    public void initManagerWithAccount2(EMailAccountInfo account) {
        Logger2.info("BaseModuleInitConfig", "initManagerWithAccount(%s)", managerInitialized);
        // Marks only this account, so other accounts still get initManagerWithAccount2 on their
        // first lookup.
        setManagerInitForAccount(getAccountKey(account), true);
    }

    /**
     * 初始化服务对象(帐号单例)
     * @param account 帐号
     */
    @Override
    @CallSuper
    public void initServerWithAccount2(EMailAccountInfo account) {
        Logger2.info("BaseModuleInitConfig", "initServerWithAccount(%s)", serverInitialized);
        setServerInitForAccount(getAccountKey(account), true);
    }

    /**
     * A null account maps to the empty string, so all calls with a null account share one flag
     * entry. Otherwise the e-mail is the key, and a null e-mail would make Hashtable.put throw.
     */
    private String getAccountKey(EMailAccountInfo account){
        if(account == null){
            return "";
        }
        return account.getEMail();
    }

    /**
     * 重置模块管理器全局状态
     */
    public void resetManagerInitialized(){
        // Only the global flag is reset here; per-account entries stay until
        // clearManagerInitForAccount runs.
        setManagerInitialized(false);
        Logger2.info("BaseModuleInitConfig", "resetManagerInit(%s)", managerInitialized);
    }

    /**
     * 删除所有模块管理器帐号状态
     */
    public void clearManagerInitForAccount(){
        // Clears all accounts at once, so every account is initialized again on its next lookup.
        if(managerInitForAccount != null && !managerInitForAccount.isEmpty()){
            managerInitForAccount.clear();
        }
    }

    /**
     * 重置服务对象全局状态
     */
    public void resetServerInitialized(){
        setServerInitialized(false);
    }

    /**
     * 删除服务对象帐号状态
     */
    public void clearServerInitForAccount(){
        if(serverInitForAccount != null && !serverInitForAccount.isEmpty()){
            serverInitForAccount.clear();
        }
    }
}
