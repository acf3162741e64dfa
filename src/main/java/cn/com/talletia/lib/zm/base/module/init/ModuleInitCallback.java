package cn.com.talletia.lib.zm.base.module.init;

import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

/**
 * 模块管理器初始化
 */

public interface ModuleInitCallback {

    /**
     * 初始化模块管理器(全局单例)
     */
    void initManager2();

    /**
     * 初始化服务对象(全局单例)
     */
    void initServer();

    /**
     * 初始化模块管理器(帐号单例)
     * @param account 帐号
     */
    void initManagerWithAccount2(EMailAccountInfo account);

    /**
     * 初始化服务对象(帐号单例)
     * @param account 帐号
     */
    void initServerWithAccount2(EMailAccountInfo account);
}
