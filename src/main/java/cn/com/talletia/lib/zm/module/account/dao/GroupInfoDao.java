/*
 * Stores group rows and makes sure callers always get a group to work with. getDefault prefers
 * rows flagged isDefault 1, falls back to any group, and otherwise creates, saves and returns a
 * new default. Queries go through the ORMLite DAO from SharedAppDao and print their exceptions
 * instead of throwing them.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_GroupInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.talletia.itp.ssb.framework.commonutil.UuidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:集团信息DAO
 */
public class GroupInfoDao extends SharedAppDao<T_ZM_GroupInfo> {
	private final String tag = this.getClass().getSimpleName();

	/**
	 * @Description:构造方法
	 */
	public GroupInfoDao() {
		super(T_ZM_GroupInfo.class);
	}

	/***
	 * 得到单例
	 *
	 * @return
     */
	public static GroupInfoDao getInstance(){
		GroupInfoDao dao = DbManagerRegistry.getSharedDao(GroupInfoDao.class);
		if(dao == null){
			dao = new GroupInfoDao();
			CacheManager2.getInstance().register(dao);
		}
		return dao;
	}
	
	/**
	 * 保存数据
	 * 
	 * @param T_ZM_GroupInfo
	 */
	public void save(T_ZM_GroupInfo T_ZM_GroupInfo) {
		try {
			if (T_ZM_GroupInfo != null) {
				this.insertOrUpdate(T_ZM_GroupInfo);			
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获得所有集团列表
	 * 
	 * @return List<T_ZM_GroupInfo>
	 */
	public List<T_ZM_GroupInfo> queryAll() {
		List<T_ZM_GroupInfo> t_ZM_GroupInfoLst = new ArrayList<T_ZM_GroupInfo>();
		try {
			Dao<T_ZM_GroupInfo, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_GroupInfo, ?> qb = dao.queryBuilder();
				// Newest groups come first, so the fallback in getDefault picks the most recently
				// created group.
				qb.orderBy("CreateDate", false);
				t_ZM_GroupInfoLst = qb.query();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return t_ZM_GroupInfoLst;
	}

	/**
	 * 获得默认集团信息，如果不存在就创建一个
	 * @return
	 */
	public T_ZM_GroupInfo getDefault()
	{
		List<T_ZM_GroupInfo> t_ZM_GroupInfoLst = null;
		try {
			Dao<T_ZM_GroupInfo, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_GroupInfo, ?> qb = dao.queryBuilder();
				qb.where().eq("isDefault", "1");
				qb.orderBy("CreateDate", false);

				t_ZM_GroupInfoLst = qb.query();
				// Falls back to all groups only when the flagged query returned an empty list; a
				// missing DAO skips both queries.
				if (t_ZM_GroupInfoLst != null && t_ZM_GroupInfoLst.size() == 0) {
					t_ZM_GroupInfoLst = queryAll();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (t_ZM_GroupInfoLst != null && t_ZM_GroupInfoLst.size() > 0) {
			return t_ZM_GroupInfoLst.get(0);
		}
		else {
			// Reached when no group row was found, and also when the DAO was missing or a query
			// threw, because the list then stays null. The new group is saved before being
			// returned.
			T_ZM_GroupInfo t = createDefault();
			save(t);
			return t;
		}
	}

	/**
	 * 创建默认集团信息
	 * @return
	 */
	public T_ZM_GroupInfo createDefault()
	{
		T_ZM_GroupInfo ta_new = new T_ZM_GroupInfo();
		// Builds a group that is not yet saved, with a fresh UUID and isDefault 1; the caller must
		// save it, as getDefault does.
		ta_new.setID(UuidUtil.generateUuid());
		ta_new.setCreateBy("Sys");
		ta_new.setCreateDate(TimeZoneUtil.getServerNowString());
		ta_new.setDBName("newUserDB");
		ta_new.setEnabledFlag("Y");
		ta_new.setGroupName("newGroup");
		ta_new.setIsDefault("1");
		ta_new.setPas("");

		return ta_new;
	}

	/**
	 * 初始化默认集团信息到数据库，已存在则不处理
	 */
	public void initDefault()
	{
		// Called only for getDefault's side effect of creating and saving a group when none is
		// found; the returned group is dropped.
		getDefault();
	}
}
