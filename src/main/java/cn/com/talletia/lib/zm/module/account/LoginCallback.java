package cn.com.talletia.lib.zm.module.account;

import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.LoginReturnInfo;

/**
 * 登陆回调
 */
public interface LoginCallback {
    /**
     * 包含两个参数，一个是执行结果，一个是返回的token和用户基本信息
     * 让调用者决定后面的逻辑。
     * @param code 执行结果
     * @param returnInfo 登录返回信息
     */
    void onLoginResult(ResponseInfo code, LoginReturnInfo returnInfo);
}
