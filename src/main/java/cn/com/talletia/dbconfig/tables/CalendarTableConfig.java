/*
 * Holds ten calendar entity class names and hands them out two ways: getDatabaseTableArrays
 * returns them as this config's own tables, and registerTables passes them to another DBConfig.
 * Both paths read the same array field, so the two lists always match. TableConfigRegistry.inject
 * creates an instance and calls registerTables before the mail tables are registered.
 */
package cn.com.talletia.dbconfig.tables;

import android.content.Context;

import cn.com.talletia.android.orm.config.DBConfig;

/**
 * 日程持久化配置信息
 */
public final class CalendarTableConfig extends DBConfig
{

    /**
     * 日程注册的表
     */
    private final String[] tableNames = new String[]{
            //将相关类注册到这里
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefInviteStatus",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail_Temp",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_LastUpdateTime",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindPrepared",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_SystemEventType",
            "cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_Takeup"
    };

    @Override
    public String[] getDatabaseTableArrays(Context context)
    {
        // The field itself is returned, not a copy, so changing an element changes it for every
        // later caller.
        return tableNames;
    }

    /**
     * 向传入的配置添加日程表
     */
    public String[] registerTables(DBConfig dbConfig)
    {
        dbConfig.addDatabaseTableArrays(tableNames);
        // Returns the same array that was passed to the target config.
        return tableNames;
    }
}
