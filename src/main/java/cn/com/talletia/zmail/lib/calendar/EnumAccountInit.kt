package cn.com.talletia.zmail.lib.calendar

/**
 * 账号初始化结果
 */
enum class EnumAccountInit {
    //已有的日程账号
    Old,
    //新建的日程账号
    New,
    //没有初始化信息
    Null,
    //当前的token已过期
    ComTokenTimeOut,
    //MOA未安装
    MOANoInstalled,
    //账号不一致
    Different
}
