package cn.com.talletia.lib.zm.base.module.init;

import cn.com.talletia.lib.zm.base.module.server.ModuleServer;

/**
 * 模块的用户配置：同步用户配置时（LocaleConfig.syncUserConfig）每项配置交给 configure，全部配置之后调用 prepare
 */
public interface ModuleSetup extends ModuleServer {

    /**
     * @param key   配置项
     * @param value 配置值
     */
    void configure(String key, String value);

    /**
     * 配置同步之后的准备工作
     */
    void prepare();
}
