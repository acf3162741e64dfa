/*
 * Holds five contact and data-time entity class names; getDatabaseTableArrays returns them, and
 * registerTables passes the same array to a given DBConfig. TableConfigRegistry calls
 * registerTables from unbind, right after the empty config.
 */
package cn.com.talletia.dbconfig.tables;

import android.content.Context;

import cn.com.talletia.android.orm.config.DBConfig;

/**
 * 联系人表注册
 */
public final class ContactTableConfig extends DBConfig
{

    private final String[] tableNames = new String[]{
            //将相关类注册到这里
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_DataEndTimeInfo",
            "cn.com.talletia.lib.zm.entity.dataentity.T_ZM_DataStartTimeInfo",
            "cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactGroupRestriction",
            "cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo",
            "cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo_VIP"
    };

    @Override
    public String[] getDatabaseTableArrays(Context context)
    {
        return tableNames;
    }

    /**
     * 向传入的配置添加联系人表
     */
    public String[] registerTables(DBConfig dbConfig)
    {
        dbConfig.addDatabaseTableArrays(tableNames);
        // Returns the very array it registered, so the caller sees exactly which names were
        // passed.
        return tableNames;
    }
}
