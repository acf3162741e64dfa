package cn.com.talletia.dbconfig;

import cn.com.talletia.android.orm.config.DBConfig;
import cn.com.talletia.dbconfig.tables.CalendarTableConfig;
import cn.com.talletia.dbconfig.tables.ContactTableConfig;
import cn.com.talletia.dbconfig.tables.EmptyTableConfig;
import cn.com.talletia.dbconfig.tables.ZMailTableConfig;
import cn.com.talletia.libs.inject.Injector;

/**
 * 数据库注册实体
 * DBConfig 批量注册类,统一初始化数据库表配置并注册
 */
public final class  TableConfigRegistry implements Injector<DBConfig>
{
    /**
     * 注册数据库实体信息到数据库配置信息
     * {@link DBConfig#addDatabaseTableArrays(String...)}
     */
    @Override
    public final void inject(DBConfig context)
    {
        //注册日程表信息
        new CalendarTableConfig().registerTables(context);
        //注册邮件表
        new ZMailTableConfig().registerTables(context);
    }

    /**
     * 注册空表配置与联系人表
     * {@link DBConfig#addDatabaseTableArrays(String...)}
     */
    @Override
    public final void unbind(DBConfig context)
    {
        //注册空表配置
        new EmptyTableConfig().registerTables(context);
        //注册联系人表
        new ContactTableConfig().registerTables(context);
    }
}
