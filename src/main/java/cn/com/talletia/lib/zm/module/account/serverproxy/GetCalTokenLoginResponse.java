/*
 * Response type for the token login: an AppReturnData whose payload is a LoginReturnInfo, read by
 * the login flow through getData().
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.module.account.entity.net.LoginReturnInfo;

import com.google.gson.annotations.Expose;

/**
 * token登录响应信息
 *
 */
public class GetCalTokenLoginResponse extends AppReturnData<LoginReturnInfo> {
    @Expose(deserialize = false, serialize = false)
    private static final long serialVersionUID = 1706141271522658141L;
}
