/*
 * DAO for system base-data rows in the shared database, handed out through a registry lookup; it
 * converts SysBaseDataInfo entities before each batch write.
 */
package cn.com.talletia.lib.zm.module.basedata.dao.shared;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.lib.zm.commonutils.BaseDataConverter;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.basedata.dao.BaseDataSharedDao;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysBaseDataInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysBaseDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础数据DAO
 *
 */
public class SysBaseDataInfoDao extends BaseDataSharedDao<T_ZM_SysBaseDataInfo>
{
    /**
     * 构造函数
     */
    private SysBaseDataInfoDao(DBManager dbManager)
    {
        super(T_ZM_SysBaseDataInfo.class, dbManager);
    }
    /**
     * 返回实例
     */
    public static SysBaseDataInfoDao getInstance(DBManager dbManager)
    {
        // An instance already in the registry is returned as is, and dbManager is used only when
        // none exists, so a later call with another manager still gets the first instance.
        SysBaseDataInfoDao result = DbManagerRegistry.getSharedDao(SysBaseDataInfoDao.class);
        if(result == null)
        {
            result = new SysBaseDataInfoDao(dbManager);
            CacheManager2.getInstance().putDao(result);
        }
        return result;
    }

    /**
     * 保存基础数据
     */
    public void saveAll(List<SysBaseDataInfo> entities)
    {
        try
        {
            // Null or empty input writes nothing. Every entity is converted before one batch
            // write. Any exception is printed and rethrown unchecked, so the caller sees the
            // failure.
            if (entities != null && entities.size() > 0)
            {
                List<T_ZM_SysBaseDataInfo> lstT = new ArrayList<T_ZM_SysBaseDataInfo>();
                for (int i = 0; i < entities.size(); i++)
                {
                    // Conversion runs for every item before anything is written, so a conversion
                    // failure leaves the table untouched by this call.
                    lstT.add(BaseDataConverter.convertBaseData(entities.get(i)));
                }
                super.batchInsertOrUpdate(lstT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Wrapping in RuntimeException keeps the signature free of checked exceptions while
            // still failing the caller.
            throw new RuntimeException(e);
        }
    }
}
