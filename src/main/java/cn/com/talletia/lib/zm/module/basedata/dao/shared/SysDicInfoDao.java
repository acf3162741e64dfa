/*
 * DAO for system dictionary rows in the shared database, obtained through a registry lookup.
 * saveAll converts SysDicInfo items and writes them in one batch, and findByCode reads a single
 * row by its Code column.
 */
package cn.com.talletia.lib.zm.module.basedata.dao.shared;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.BaseDataConverter;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.basedata.dao.BaseDataSharedDao;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysDicInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础字典DAO
 *
 */
public class SysDicInfoDao extends BaseDataSharedDao<T_ZM_SysDicInfo>
{
    /**
     * 构造函数
     */
    private SysDicInfoDao(DBManager dbManager)
    {
        super(T_ZM_SysDicInfo.class, dbManager);
    }
    
    /**
     * 返回实例
     */
    public static SysDicInfoDao getInstance(DBManager dbManager)
    {
        // An instance already in the registry wins, and the dbManager argument is used only when
        // the registry returns null.
        SysDicInfoDao result = DbManagerRegistry.getSharedDao(SysDicInfoDao.class);
        if(result == null)
        {
            result = new SysDicInfoDao(dbManager);
            CacheManager2.getInstance().putDao(result);
        }
        return result;
    }

    /**
     * 保存基础数据
     */
    public void saveAll(List<SysDicInfo> list)
    {
        try
        {
            // Null or empty input writes nothing. The count is logged before conversion, and
            // exceptions are printed and rethrown unchecked, so the caller sees the failure.
            if (list != null && list.size() > 0)
            {
                Logger2.info("SysDicInfo","batchInsertOrUpdatInterfaceData: %d",list.size());
                // All items are converted before the batch write, so a conversion failure stores
                // none of them.
                List<T_ZM_SysDicInfo> lstT = new ArrayList<T_ZM_SysDicInfo>();
                for (int i = 0; i < list.size(); i++)
                {

                    lstT.add(BaseDataConverter.convertDic(list.get(i)));
                }
                super.batchInsertOrUpdate(lstT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /*
     * 查询
     */
    public T_ZM_SysDicInfo findByCode(String code)
    {
        try
        {
            // If getEntityDao gives null, the method falls through and returns null.
            Dao itemdao = this.getEntityDao();
            if (itemdao != null)
            {
                QueryBuilder queryBuilder = itemdao.queryBuilder();
                // SelectArg binds code as a query parameter rather than splicing it into SQL text,
                // so quotes in it cannot change the query.
                SelectArg codeArg = new SelectArg(code);
                queryBuilder.where().eq("Code", codeArg);

                // Only the first matching row is returned, and any others with the same code are
                // ignored.
                return (T_ZM_SysDicInfo) queryBuilder.queryForFirst();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Null means no match, no entity DAO, or a query error, and callers cannot tell these
        // apart.
        return null;
    }
}
