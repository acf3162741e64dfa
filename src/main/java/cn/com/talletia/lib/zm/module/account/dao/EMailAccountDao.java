/*
 * Reads and writes email account rows through the ORMLite DAO that SharedAppDao supplies, using
 * columns such as ID, EMail, GroupID, CreateDate and isDefault. Each method fetches the entity DAO
 * first and does nothing when it is null. Failures are printed, not thrown, and come back as an
 * empty list, null, 0 or -1. Lookups by user number join to the UserInfoDao table through a
 * subquery on its EMailAccountID column. The default-flag methods rewrite isDefault across the
 * table in two updates.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.commonutils.enums.enumIsPublicMail;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:邮箱账号DAO
 */
public class EMailAccountDao extends SharedAppDao<T_ZM_EMailAccount> {
	/**
	 * Log tag for the update methods; it is the runtime class's simple name, so a subclass logs
	 * under its own name.
	 */
	private final String tag = this.getClass().getSimpleName();

	/**
	 * @Description:构造方法
	 */
	public EMailAccountDao() {
		super(T_ZM_EMailAccount.class);
	}

	/***
	 * 得到单例
	 *
	 * @return
     */
	public static EMailAccountDao getInstance(){
		// Returns the DAO that DbManagerRegistry already holds when there is one; otherwise a new
		// instance is built and handed to CacheManager2 before being returned.
		EMailAccountDao dao = DbManagerRegistry.getSharedDao(EMailAccountDao.class);
		if(dao == null){
			dao = new EMailAccountDao();
			CacheManager2.getInstance().register(dao);
		}
		return dao;
	}
	
	/**
	 * 保存数据
	 * 
	 * @param T_ZM_EMailAccount
	 */
	public void save(T_ZM_EMailAccount T_ZM_EMailAccount) {
		try {
			if (T_ZM_EMailAccount != null) {
				// A null account is ignored, and any exception from insertOrUpdate is printed and
				// not rethrown, so callers get no sign that the save failed.
				this.insertOrUpdate(T_ZM_EMailAccount);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 删除所有数据
	 */
	public void deleteAll() {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				// A delete builder with no where clause removes every row in the table.
				dao.deleteBuilder().delete();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得一个用户集合
	 * 
	 * @param groupID
	 * @return
	 */
	public List<T_ZM_EMailAccount> queryByGroupId(String groupID) {
		// Starts as an empty list, so a null DAO or a query that throws before assignment still
		// yields an empty, non-null result.
		List<T_ZM_EMailAccount> t_ZM_EMailAccountLst = new ArrayList<T_ZM_EMailAccount>();
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_EMailAccount, ?> qb = dao.queryBuilder();
				qb.where().eq("GroupID", groupID);
				// Ascending CreateDate puts the oldest accounts first.
				qb.orderBy("CreateDate", true);
				t_ZM_EMailAccountLst = qb.query();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return t_ZM_EMailAccountLst;
	}

	/**
	 * 根据ID查询用户
	 * 
	 * @param ID
	 *            id值=guid
	 */
	public T_ZM_EMailAccount queryById(String ID) {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_EMailAccount, ?> qb = dao.queryBuilder();
				qb.where().eq("ID", ID);
				// Sorting newest first means that if several rows share an ID, queryForFirst picks
				// the most recently created one; null comes back when nothing matches or the query
				// fails.
				qb.orderBy("CreateDate", false);
				return qb.queryForFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	
	/**
	 * 根据邮箱信息查询用户
	 * 
	 * @param eMail
	 *            邮箱地址
	 */
	@SuppressLint("DefaultLocale")
	public T_ZM_EMailAccount queryByEMail(String eMail) {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_EMailAccount, ?> qb = dao.queryBuilder();
				// When one address is stored more than once, the newest matching row wins; null is
				// returned when none match or the query throws.
				qb.where().eq("EMail", eMail);
				qb.orderBy("CreateDate", false);
				return qb.queryForFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@SuppressLint("DefaultLocale")
	public T_ZM_EMailAccount queryByUserNo(String userNo) {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			// Both DAOs are required. Accounts match when their ID is among the EMailAccountID
			// values of UserInfoDao rows for this UserNO.
			Dao<?, ?> userDao = UserInfoDao.getInstance().getEntityDao();
			if (dao != null && userDao != null) {
				QueryBuilder<T_ZM_EMailAccount, ?> qb = dao.queryBuilder();
				QueryBuilder<?, ?> subQb = buildUserNoQuery(userDao, userNo);
				// Example: if two user rows for userNo point at accounts A and B, the in clause
				// matches both, and the one with the later CreateDate is returned.
				qb.where().in("ID", subQb);

				qb.orderBy("CreateDate", false);
				return qb.queryForFirst();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@NonNull
	private QueryBuilder<?, ?> buildUserNoQuery(Dao<?, ?> dao, String userNo) throws SQLException {
		// Builds the subquery without running it: EMailAccountID from user rows with the given
		// UserNO, newest first. Callers embed it in an in clause, and the SQLException it may
		// throw is caught by their try block.
		QueryBuilder<?, ?> qb = dao.queryBuilder();
		qb.selectColumns("EMailAccountID");
		qb.where().eq("UserNO", userNo);
		qb.orderBy("CreateDate", false);
		return qb;
	}

	/**
	 * 查询用户集合
	 *
	 */
	public List<T_ZM_EMailAccount> queryAll() {
		List<T_ZM_EMailAccount> t_ZM_EMailAccountLst = new ArrayList<>();
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_EMailAccount, ?> qb = dao.queryBuilder();
				qb.orderBy("CreateDate", true);
				t_ZM_EMailAccountLst = qb.query();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return t_ZM_EMailAccountLst;
	}

	@SuppressLint("DefaultLocale")
	public int updateTokenByUserNo(String userNo, String token) {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			Dao<?, ?> userDao = UserInfoDao.getInstance().getEntityDao();
			if (dao != null && userDao != null) {
				UpdateBuilder<T_ZM_EMailAccount, ?> ub = dao.updateBuilder();
				QueryBuilder<?, ?> qb = buildUserNoQuery(userDao, userNo);

				// Writes the token into the Pas column of every account linked to any user row
				// with this userNo.
				ub.updateColumnValue("Pas", token)
					.where().in("ID", qb);

				Logger2.error(tag, "updateTokenByUserNo");
				// Returns the number of rows changed, which is 0 when no account is linked; the -1
				// below means a DAO was missing or the update threw.
				return ub.update();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return -1;
	}

	@SuppressLint("DefaultLocale")
	public int updateSessionByUserNo(String userNo, String token) {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			Dao<?, ?> userDao = UserInfoDao.getInstance().getEntityDao();
			if (dao != null && userDao != null) {
				UpdateBuilder<T_ZM_EMailAccount, ?> ub = dao.updateBuilder();
				QueryBuilder<?, ?> qb = userDao.queryBuilder();
				qb.selectColumns("EMailAccountID");
				qb.where().eq("UserNO", userNo);
				// Unlike buildUserNoQuery, this subquery is limited to the single newest user row,
				// so the update in column T targets at most one account.
				qb.limit(1L);
				qb.orderBy("CreateDate", false);

				ub.updateColumnValue("T", token)
						.where().in("ID", qb);

				Logger2.error(tag, "updateSessionByUserNo");
				return ub.update();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return -1;
	}

	/**
	 * 获取表的总记录数
	 * 
	 * @return
	 */
	public long count() {
		// Stays 0 when the DAO is missing or counting throws, because the catch block is empty;
		// callers cannot tell that from an empty table.
		long result = 0;
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				QueryBuilder<T_ZM_EMailAccount, ?> qb = dao.queryBuilder();
				result = qb.countOf();
			}
		} catch (Exception ex) {

		}

		return result;
	}

	/**
	 * 设置默认邮箱
	 * 
	 * @param emailAccountId
	 */
	public void setDefaultById(String emailAccountId) {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				UpdateBuilder<T_ZM_EMailAccount, ?> updx = dao
						.updateBuilder();
				// The builder is reused: this update is aimed at the row whose ID equals
				// emailAccountId, and the next call to where() starts a new clause matching every
				// other ID for the 0 value.
				updx.updateColumnValue("isDefault",
						"1").where().eq("ID",
						emailAccountId);
				updx.update();

				updx.updateColumnValue("isDefault",
						"0").where().ne("ID",
						emailAccountId);
				updx.update();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 重置默认邮箱，非公共邮箱设为默认
	 */
	public void resetDefault() {
		try {
			Dao<T_ZM_EMailAccount, ?> dao = this.getEntityDao();
			if (dao != null) {
				UpdateBuilder<T_ZM_EMailAccount, ?> updx = dao
						.updateBuilder();
				// With no where clause, this first update covers every row. The second is aimed at
				// every row whose isPubMail differs from the PUBLICMAIL value, not at one chosen
				// account.
				updx.updateColumnValue("isDefault",
						"0");
				updx.update();

				updx.updateColumnValue("isDefault",
						"1")
				.where()
				.ne("isPubMail", enumIsPublicMail.PUBLICMAIL.toString());
				updx.update();
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}



}
