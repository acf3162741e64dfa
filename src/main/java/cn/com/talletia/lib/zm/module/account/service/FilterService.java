package cn.com.talletia.lib.zm.module.account.service;

import cn.com.talletia.lib.zm.base.module.server.AccountModuleServer;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;

import java.util.List;

/**
 * 用户配置与过滤设置服务
 */

public interface FilterService extends AccountModuleServer {
    /**
     * 获取用户配置信息
     *  @param callback 返回信息
     */
    void loadUserConfig(UserConfigCallback callback);

    /**
     * 提交过滤设置
     * @param config 配置信息
     * @param callback 返回信息
     */
    void submitFilters(List<FilterInfo> config, UserConfigCallback callback);
}
