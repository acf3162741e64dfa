/*
 * DAO for named last-update timestamps in the shared database. Unlike the other DAOs here, it is
 * built directly through a public constructor, and both methods swallow exceptions instead of
 * rethrowing them.
 */
package cn.com.talletia.lib.zm.module.basedata.dao.shared;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.lib.zm.module.basedata.dao.BaseDataSharedDao;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysLastUpdatetimeInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.List;

/**
 * SysLastUpdatetimeDao类
 *
 */
public class SysLastUpdatetimeDao extends BaseDataSharedDao<T_ZM_SysLastUpdatetimeInfo> {
    
    
    
    public SysLastUpdatetimeDao(DBManager dbManager)
    {
        super(T_ZM_SysLastUpdatetimeInfo.class, dbManager);
    }

    
    /**
     * 保存基础数据
     */
    public void save(T_ZM_SysLastUpdatetimeInfo item)
    {
        try
        {
            if(item != null)
            {
                // Null items are skipped, and a failure is printed while the save does nothing.
                super.insertOrUpdate(item);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 根据name获取最后更新时间
     */
    public String getValueByName(String name)
    {
        try
        {
            Dao itemdao = this.getEntityDao();
            if(itemdao != null)
            {
                QueryBuilder builder = itemdao.queryBuilder();
                builder.where().eq("Name", new SelectArg(name));
                // false sorts LDT descending, so the first row is the newest one for that name.
                builder.orderBy("LDT", false);
                List<T_ZM_SysLastUpdatetimeInfo> lstValue = builder.query();
                if(lstValue != null && lstValue.size() > 0)
                {
                    String date = lstValue.get(0).getLastUpdateDate();
                    // A null date becomes an empty string, as do no rows and query errors below.
                    return date == null ? "" : date;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
    
}
