/*
 * Per-instance map from a DAO's runtime class to that DAO, created on first use. getDao matches
 * the exact class, so a DAO stored as a subclass is not found by asking for its superclass.
 */
package cn.com.talletia.lib.zm.core;

import cn.com.talletia.android.orm.dao.BaseDAO;
import cn.com.talletia.lib.zm.base.marker.MarkerBase;

import java.util.Hashtable;

/**
 * 模块内部数据库缓存基类
 */
public class DaoCache<DAO extends BaseDAO> extends MarkerBase {
	
	private Hashtable<Class, DAO> daoMap;
	
	private Hashtable<Class, DAO> getDaoMap() {
		if (daoMap == null) {
			daoMap = new Hashtable<>();
		}
		return daoMap;
	}
	
	public <T extends DAO> T getDao(Class<T> tClass) {
		DAO dao = getDaoMap().get(tClass);
		return dao == null ? null : (T) dao;
	}
	
	public void putDao(DAO dao) {
		getDaoMap().put(dao.getClass(), dao);
	}
}
