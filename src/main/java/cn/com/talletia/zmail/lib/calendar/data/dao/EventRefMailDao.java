/*
 * Keeps the links between calendar events and mails in one ORMLite table, looked up by the
 * EventID, BID or ID columns. getInstance hands out the shared DAO. saveMail stores a link.
 * markSubmitted later fills in BID and EventServerID on the row with a given ID and flags it
 * submitted and enabled, and findByBid or findByEventId read it back. Methods that use
 * getEntityDao() do nothing when no DAO is available, and database errors are printed rather than
 * thrown.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventRefMail;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程事件邮件对应数据库访问类
 */

public class EventRefMailDao extends SharedAppDao<T_CAL_EventRefMail> {
    public EventRefMailDao() {
        super(T_CAL_EventRefMail.class);
    }


    /**
     * Reuses the DAO registered for this class; if there is none, a new one is created and
     * registered with CacheManager2 so that later calls can find it.
     */
    public static EventRefMailDao getInstance() {
        EventRefMailDao eventRefMailDao = DbManagerRegistry.getSharedDao(EventRefMailDao.class);
        if (eventRefMailDao == null){
            eventRefMailDao = new EventRefMailDao();

            CacheManager2.getInstance().register(eventRefMailDao);
        }

        return eventRefMailDao;
    }


    /**
     * Null links are dropped; any other row goes through the inherited insertOrUpdate, and an
     * exception is printed.
     */
    public void saveMail(T_CAL_EventRefMail refMail) {
        if (refMail == null)
            return;
        try {
            insertOrUpdate(refMail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches only SQLException, so other exceptions from clearTableData propagate to the caller.
     */
    public void clearAll() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * result starts as an empty list and is replaced only by a query that succeeds. A missing DAO
     * or a failing query therefore both yield an empty list, never null.
     */
    public List<T_CAL_EventRefMail> listByEventId(String eventId) {
        List<T_CAL_EventRefMail> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventRefMail, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_EventRefMail, Long> builder = Dao.queryBuilder();
                Where<T_CAL_EventRefMail, Long> where = builder.where();
                where.eq("EventID", eventId);
                result = builder.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike listByEventId, this yields just the first row with this EventID, or null when there
     * is none, the DAO is missing or the query fails.
     */
    public T_CAL_EventRefMail findByEventId(String eventId) {
        try {
            Dao<T_CAL_EventRefMail, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_EventRefMail, Long> builder = Dao.queryBuilder();
                Where<T_CAL_EventRefMail, Long> where = builder.where();
                where.eq("EventID", eventId);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Acts only when both id and bid are non-empty; eventServerId is not checked before it is
     * passed to the update. Example: markSubmitted("7", "b1", "s9") sets BID=b1, EventServerID=s9,
     * IsSubmit=1 and EnabledFlag=Y on the row whose ID is 7, all in a single UPDATE.
     */
    public List<T_CAL_EventRefMail> markSubmitted(String id, String bid, String eventServerId) {
        List<T_CAL_EventRefMail> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventRefMail, Long> Dao = getEntityDao();
            if (Dao != null && !TextUtils.isEmpty(id)
                    && !TextUtils.isEmpty(bid)) {
                UpdateBuilder<T_CAL_EventRefMail, Long> builder = Dao.updateBuilder();
                Where<T_CAL_EventRefMail, Long> where = builder.where();
                where.eq("ID", id);
                builder.updateColumnValue("BID", bid);
                builder.updateColumnValue("EventServerID", eventServerId);
                builder.updateColumnValue("IsSubmit", "1");
                builder.updateColumnValue("EnabledFlag", "Y");
                builder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first link whose BID equals the argument, or null when none matches or the
     * lookup fails.
     */
    public T_CAL_EventRefMail findByBid(String bid) {
        try {
            Dao<T_CAL_EventRefMail, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_EventRefMail, Long> builder = Dao.queryBuilder();
                Where<T_CAL_EventRefMail, Long> where = builder.where();
                where.eq("BID", bid);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null or empty eventId does nothing; otherwise every link row with that EventID is deleted.
     */
    public void deleteByEventId(String eventId) {
        try {
            Dao<T_CAL_EventRefMail, Long> Dao = getEntityDao();
            if (Dao != null && !TextUtils.isEmpty(eventId)) {
                DeleteBuilder<T_CAL_EventRefMail, Long> builder = Dao.deleteBuilder();
                Where<T_CAL_EventRefMail, Long> where = builder.where();
                where.eq("EventID", eventId);
                builder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
