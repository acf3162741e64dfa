/*
 * Reads and writes invite status rows through the ORMLite entity DAO inherited from SharedAppDao,
 * using the eventServerId column as the key for lookup, delete and the inviteInfos update. Callers
 * take the shared instance from getInstance and then call the row methods. Each method that uses
 * getEntityDao() does nothing when it returns no DAO. Database errors are caught and printed, so
 * callers see null or an unchanged table rather than an exception.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefInviteStatus;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

/**
 * 功能描述: 日程邀请状态表数据操作
 */
public class EventRefInviteStatusDao extends SharedAppDao<T_CAL_EventRefInviteStatus> {
    public EventRefInviteStatusDao() {
        super(T_CAL_EventRefInviteStatus.class);
    }

    /**
     * Returns the instance the registry already holds for this class. Only when none is found is a
     * new one built, and it is registered with CacheManager2 before being returned.
     */
    public static EventRefInviteStatusDao getInstance() {
        // 优先取已注册的实例，没有则新建并注册
        EventRefInviteStatusDao eventRefInviteDao = DbManagerRegistry.getSharedDao(EventRefInviteStatusDao.class);
        if (eventRefInviteDao == null) {
            eventRefInviteDao = new EventRefInviteStatusDao();
            CacheManager2.getInstance().register(eventRefInviteDao);
        }
        return eventRefInviteDao;
    }

    /**
     * A null row is ignored; any other row goes to the inherited insertOrUpdate, and a failure
     * there is printed, not thrown.
     */
    public void saveStatus(T_CAL_EventRefInviteStatus inviteStatus) {
        if (inviteStatus == null)
            return;
        try {
            insertOrUpdate(inviteStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only SQLException is caught here, so any other exception from clearTableData reaches the
     * caller.
     */
    public void clearAll() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the first row whose eventServerId equals the argument, or null when no row matches,
     * the DAO is missing or the query fails.
     */
    public T_CAL_EventRefInviteStatus findByEventServerId(String eventServerId) {
        try {
            Dao<T_CAL_EventRefInviteStatus, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_EventRefInviteStatus, Long> builder = Dao.queryBuilder();
                Where<T_CAL_EventRefInviteStatus, Long> where = builder.where();
                where.eq("eventServerId", eventServerId);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteByEventServerId(String eventId) {
        try {
            Dao<T_CAL_EventRefInviteStatus, Long> Dao = getEntityDao();
            // A null or empty id skips the delete entirely; otherwise every row with that
            // eventServerId is removed.
            if (Dao != null && !TextUtils.isEmpty(eventId)) {
                DeleteBuilder<T_CAL_EventRefInviteStatus, Long> builder = Dao.deleteBuilder();
                Where<T_CAL_EventRefInviteStatus, Long> where = builder.where();
                where.eq("eventServerId", eventId);
                builder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateInviteInfos(String eventServerId, String inviteInfos) {
        try {
            Dao<T_CAL_EventRefInviteStatus, Long> Dao = getEntityDao();
            // Targets every row with this eventServerId; a null or empty eventServerId changes
            // nothing.
            if (Dao != null && !TextUtils.isEmpty(eventServerId)) {
                UpdateBuilder<T_CAL_EventRefInviteStatus, Long> builder = Dao.updateBuilder();
                Where<T_CAL_EventRefInviteStatus, Long> where = builder.where();
                where.eq("eventServerId", eventServerId);
                // inviteInfos is set only when it is non-empty, so an empty argument never writes
                // a blank value over a stored one.
                if (!TextUtils.isEmpty(inviteInfos)) {
                    builder.updateColumnValue("inviteInfos", inviteInfos);
                }
                builder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
