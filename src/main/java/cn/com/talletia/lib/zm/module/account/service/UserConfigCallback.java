package cn.com.talletia.lib.zm.module.account.service;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserConfigInfo;

import java.util.List;

/**
 * 常规设置回调
 */

public interface UserConfigCallback {
    /**
     * 常规设置信息返回
     * @param responseInfo 返回值状态
     * @param userConfigInfos 常规设置信息
     */
    void onResult(ResponseInfo responseInfo, List<UserConfigInfo> userConfigInfos);

}
