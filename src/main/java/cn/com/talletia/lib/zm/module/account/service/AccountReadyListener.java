package cn.com.talletia.lib.zm.module.account.service;

import cn.com.talletia.lib.zm.base.module.AccountModule;

/**
 * 账号准备完成事件通知。
 */
public interface AccountReadyListener extends AccountModule {
    /**
     * 账号初始化完成时回调。
     */
    void onReady();

}
