/*
 * Manages reminder rows in T_CAL_RemindInfo and reads reminders joined with their event's fields.
 * Most lookups match a reminder by EID or BID, so an event can be found by either value.
 * getRemindInfoById and getRemindInfoByEventIds append a condition to remindInfoQuery, run it raw,
 * and turn each row into a RemindInfo through fillFromFullArray. updateBid records a BID on a
 * reminder and sets it submitted and enabled. Failures are printed and yield an empty or default
 * result.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.commonutils.AlarmUtil;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindInfo;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 网络提醒信息表数据操作
 */
public class RemindInfoDao extends SharedAppDao<T_CAL_RemindInfo> {
    /**
     * Selects twenty columns, reminder and event fields mixed, with RBeforeType and intervalType
     * last; each row array is handed to fillFromFullArray in this order. The join matches a
     * reminder's EID to either the event's ID or its BID. Only enabled events and enabled
     * reminders with non-null RSDate and ID are kept. The string ends with a space inside an open
     * WHERE clause, so callers append "and (...)" directly.
     */
    private final String remindInfoQuery = "SELECT tcr.[ID] ,tcr.[EID] ,tce.[Title] ,tce.[Content]," +
            "tce.[ESDate],tce.[EEDate] ,tcr.[RBeforeTime],tcr.[RTime],tcr.[RType]," +
            "tce.[RepeatType],tce.[RepeatEnd] ,tce.[RepeatEndDate],tce.[LastUpdateBy]," +
            "tce.[LastUpdateDate],tce.[CreateBy],tce.[CreateDate],tce.[EmailAccountID]," +
            "tce.[EnabledFlag],tcr.[RBeforeType],tcr.[intervalType] " +
            "FROM `T_CAL_RemindInfo` tcr join `T_CAL_EventInfo` tce " +
            "on tcr.EID = tce.[ID] OR tcr.EID = tce.[BID] " +
            "where tce.[EnabledFlag]='Y' and RSDate Not null and tcr.ID Not null " +
            "AND tcr.[EnabledFlag]='Y' ";
    public RemindInfoDao() {
        super(T_CAL_RemindInfo.class);
    }

    /**
     * Returns the registered DAO for this class, or creates one and registers it with
     * CacheManager2 when the registry has none.
     */
    public static RemindInfoDao getInstance() {
        RemindInfoDao remindInfoDao = DbManagerRegistry.getSharedDao(RemindInfoDao.class);

        if (remindInfoDao == null){
            remindInfoDao = new RemindInfoDao();

            CacheManager2.getInstance().register(remindInfoDao);
        }
        return remindInfoDao;
    }

    /**
     * Null reminders are skipped; others go through the inherited insertOrUpdate, and an exception
     * is printed.
     */
    public void saveInfo(T_CAL_RemindInfo remindInfo) {
        if (remindInfo == null)
            return;
        try {
            insertOrUpdate(remindInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches only SQLException from clearTableData; other exceptions reach the caller.
     */
    public void clearAll() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when both id and bid are non-empty. The row whose ID equals id gets BID, IsSubmit
     * "1" and EnabledFlag "Y" in one UPDATE.
     */
    public void updateBid(String id, String bid) {
        try {
            Dao<T_CAL_RemindInfo, Long> Dao = getEntityDao();
            if (Dao != null && !TextUtils.isEmpty(id)
                    && !TextUtils.isEmpty(bid)) {
                UpdateBuilder<T_CAL_RemindInfo, Long> builder = Dao.updateBuilder();
                Where<T_CAL_RemindInfo, Long> where = builder.where();
                where.eq("ID", id);
                builder.updateColumnValue("BID", bid);
                builder.updateColumnValue("IsSubmit", "1");
                builder.updateColumnValue("EnabledFlag", "Y");
                builder.update();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every reminder whose EID or BID equals eventId and logs the generated SQL. The
     * initial empty list is kept when the DAO is missing or the query fails.
     */
    public List<T_CAL_RemindInfo> listByEventId(String eventId) {
        List<T_CAL_RemindInfo> result = new ArrayList<T_CAL_RemindInfo>();
        try {
            Dao<T_CAL_RemindInfo, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_RemindInfo, Long> builder = Dao.queryBuilder();
                Where<T_CAL_RemindInfo, Long> where = builder.where();
                where.eq("EID", eventId).or().eq("BID", eventId);
                result = builder.query();
                Logger2.logDebug("SQL", "SQL::" + builder.prepareStatementString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first reminder whose EID or BID equals eventId, or null.
     */
    public T_CAL_RemindInfo findByEventId(String eventId) {
        try {
            Dao<T_CAL_RemindInfo, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_RemindInfo, Long> builder = Dao.queryBuilder();
                Where<T_CAL_RemindInfo, Long> where = builder.where();
                where.eq("EID", eventId).or().eq("BID", eventId);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same two-column OR as findByEventId with the columns swapped, so both methods match
     * the same rows for a given value.
     */
    public T_CAL_RemindInfo findByBid(String bid) {
        try {
            Dao<T_CAL_RemindInfo, Long> Dao = getEntityDao();
            if (Dao != null) {
                QueryBuilder<T_CAL_RemindInfo, Long> builder = Dao.queryBuilder();
                Where<T_CAL_RemindInfo, Long> where = builder.where();
                where.eq("BID", bid).or().eq("EID", bid);
                return builder.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same id is bound to both placeholders, so it matches either the reminder ID or its EID.
     * When the DAO is missing, a new empty RemindInfo is returned as is.
     */
    public RemindInfo getRemindInfoById(String id) {
        RemindInfo info = new RemindInfo();
        try {
            if (getEntityDao() == null) {
                return info;
            }
            GenericRawResults<String[]> rawResults = getEntityDao().queryRaw(remindInfoQuery +
                            "and (tcr.ID=? OR tcr.EID =?)",
                    id, id);
            Logger2.logDebug("SQL", "SQL=" + remindInfoQuery + "and (tcr.ID='" + id + "' or tcr.EID='" + id+"')");
            // Only the first joined row is used to fill info, and info is still returned if an
            // exception is printed along the way.
            String[] results = rawResults.getFirstResult();
            info.fillFromFullArray(results);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug("SQL", "Exception = " + e.getMessage() + "\n" + e.getLocalizedMessage());
        }
        return info;
    }

    /**
     * joinQuoted turns the ids into one IN list, which is matched against both the event ID and
     * BID, so events known by either value are found. A null from joinQuoted skips the query and
     * returns the empty list.
     */
    public List<RemindInfo> getRemindInfoByEventIds(String[] eventIds) {
        List<RemindInfo> result = new ArrayList<RemindInfo>();
        try {
            if (getEntityDao() == null) {
                return result;
            }
            Dao<T_CAL_RemindInfo, Long> dao = getEntityDao();
            String sEventIds = AlarmUtil.joinQuoted(eventIds);
            if(null != sEventIds) {
                // Each returned row becomes its own RemindInfo, so an event with three enabled
                // reminders adds three entries.
                GenericRawResults<String[]> rawResults = dao.queryRaw(remindInfoQuery +
                        "and (tce.ID in(" + sEventIds + ") OR tce.BID in(" + sEventIds + "))");
                List<String[]> results = rawResults.getResults();
                Logger2.logDebug("process-alarm", countOf() + "-- getRemindInfoByEventIds()=" + remindInfoQuery + "and (tce.ID in(" + sEventIds + ") OR tce.BID in(" + sEventIds + ")) ,"
                        + " resultSize=" + results.size());
                for (String[] oneRemind : results) {
                    RemindInfo info = new RemindInfo();
                    info.fillFromFullArray(oneRemind);
                    result.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logDebug("SQL", "Exception = " + e.getMessage() + "\n" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Deletes reminders whose EID or BID equals eventId and returns the number removed. It returns
     * 0 for a null or empty id, a missing DAO or an exception.
     */
    public int deleteByEventId(String eventId) {
        try {
            Dao<T_CAL_RemindInfo, Long> Dao = getEntityDao();
            if (Dao != null && !TextUtils.isEmpty(eventId)) {
                DeleteBuilder<T_CAL_RemindInfo, Long> builder = Dao.deleteBuilder();
                Where<T_CAL_RemindInfo, Long> where = builder.where();
                where.eq("EID", eventId).or().eq("BID", eventId);
                return builder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
