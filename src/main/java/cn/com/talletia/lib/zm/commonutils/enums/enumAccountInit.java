package cn.com.talletia.lib.zm.commonutils.enums;

/**
 * 初始化账户状态
 */
public enum enumAccountInit {
    /**
     * These constants carry no values. Only the name and ordinal identify a state.
     */
    Old, //已经有登陆过的用户 直接登出下个 这个账户
    New, //第一次使用
    Null, //没有账户
    ComTokenTimeOut, // token超时了
    MOANoInstalled, // 未安装MOA
    Different // 当前登录账号 与 应用上一次使用的账号不一致
}
