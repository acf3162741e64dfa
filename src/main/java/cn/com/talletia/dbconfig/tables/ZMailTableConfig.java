/*
 * Holds fourteen mail, account and base-data entity class names in one array.
 * getDatabaseTableArrays returns that array as this config's tables, while registerTables passes
 * the same names to another DBConfig and hands the array back. TableConfigRegistry.inject creates
 * an instance and calls registerTables after the calendar registration.
 */
package cn.com.talletia.dbconfig.tables;

import android.content.Context;

import cn.com.talletia.android.orm.config.DBConfig;

/**
 * 邮件数据库配置信息注册
 */
public final class ZMailTableConfig extends DBConfig
{
    /**
     * 邮件表注册
     */
    private final String[] tableNames = new String[]{
            //将相关类注册到这里
            "cn.com.talletia.lib.zm.entity.dataentity.T_AL_AddressListInfo",
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_MailServer",
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_SMTPPOPServerInfo",
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_SysDataInit",
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailAlphaServerInfo",
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo",
            "cn.com.talletia.lib.zm.module.account.entity.data.shared.T_ZM_TimeZone",
            "cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount",
            "cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_GroupInfo",
            "cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_UserInfo",
            "cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysBaseDataInfo",
            "cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysDicInfo",
            "cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysLastUpdatetimeInfo",
            "cn.com.talletia.lib.zm.module.basedata.entity.user.T_ZM_SysUserDicInfo"
    };

    @Override
    public String[] getDatabaseTableArrays(Context context)
    {
        // No copy is made; changing an element of the result also changes what registerTables
        // later passes on.
        return tableNames;
    }

    /**
     * 注册数据库实体
     */
    public String[] registerTables(DBConfig dbConfig)
    {
        //注册保存数据库表信息
        dbConfig.addDatabaseTableArrays(tableNames);
        // The return value is the array just passed, letting callers inspect which names were
        // registered.
        return tableNames;
    }
}
