/*
 * Per-account DAO for user dictionary rows, cached per account; it converts SysUserDicInfo items
 * before each batch write.
 */
package cn.com.talletia.lib.zm.module.basedata.dao.user;

import cn.com.talletia.android.orm.DBManager;
import cn.com.talletia.lib.zm.commonutils.BaseDataConverter;
import cn.com.talletia.lib.zm.core.AccountDaoCache;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.basedata.dao.BaseDataUserDao;
import cn.com.talletia.lib.zm.module.basedata.entity.user.SysUserDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.user.T_ZM_SysUserDicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户配置表DAO
 *
 */
public class SysUserDicDao extends BaseDataUserDao<T_ZM_SysUserDicInfo>
{
    /**
     * 构造函数
     */
    private SysUserDicDao(DBManager dbManager, String user)
    {
        super(T_ZM_SysUserDicInfo.class, dbManager, user);

    }



    public static SysUserDicDao getInstance(DBManager dbManager, EMailAccountInfo accountInfo, String user){
        // Looks up the DAO already cached for this account, and dbManager and user are used only
        // when none exists, so they cannot change an existing instance.
        SysUserDicDao dao = DbManagerRegistry.getUserDao(accountInfo, SysUserDicDao.class);
        if(dao == null)
        {
            dao = new SysUserDicDao(dbManager, user);
            // Stored in the cache for this account, so each account keeps its own instance.
            AccountDaoCache.forAccount(accountInfo).putDao(dao);
        }
        return dao;
    }

    public void saveAll(List<SysUserDicInfo> list)
    {
        try
        {
            // Null or empty input writes nothing. Items go through convertUserDic, then one batch
            // write. Exceptions are printed and rethrown unchecked, so the caller sees the failure.
            if (list != null && list.size() > 0)
            {
                List<T_ZM_SysUserDicInfo> lstT = new ArrayList<T_ZM_SysUserDicInfo>();
                for (int i = 0; i < list.size(); i++)
                {
                    // Each item is converted before the single write, so one bad item aborts the
                    // whole batch with nothing stored.
                    lstT.add(BaseDataConverter.convertUserDic(list.get(i)));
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
}
