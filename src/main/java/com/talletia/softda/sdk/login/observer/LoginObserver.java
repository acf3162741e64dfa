package com.talletia.softda.sdk.login.observer;

import com.talletia.softda.sdk.exception.bean.ExceptionNotifyPara;
import com.talletia.softda.sdk.login.bean.LoginResult;

/**
 * Callback set through which the login layer reports login, registration, exceptions, link loss,
 * logout and kick-out. None of the six methods has a default, so every implementer must provide
 * all of them.
 */
public interface LoginObserver
{
    /**
     * 登录结果通知
     * @param loginsuccess 是否登录成功
     * @param ifPwdChange 是否需要修改密码
     * @param loginType 登录成功的登录类型，1 代表 外网登录，2 代表 内网登录(内网登录目前不支持),3 PC终端扫码登录
     */
    void loginResultNotify(boolean loginsuccess, int ifPwdChange, int loginType);
    
    /**
     * 注册成功通知
     */
    void registerSuccessNotify();
    
    /**
     * 异常上报
     * @param param 异常通知参数
     */
    void exceptonNotify(ExceptionNotifyPara param);
    
    /**
     * IM连接不通知
     */
    void linkLostNotify();
    
    /**
     * 向上(到UA)通知登出结果
     * @param isSuccess 是否登出成功
     * @param resultCode 登出结果
     */
    void logoutResultNotify(boolean isSuccess, int resultCode);
    
    /**
     * 向上(到UA)通知被踢消息
     * @param result 登录结果信息
     */
    void kickOutNotify(LoginResult result);
}
