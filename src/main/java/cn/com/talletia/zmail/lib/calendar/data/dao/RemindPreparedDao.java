/*
 * Manages precomputed alarm rows in T_CAL_RemindPrepared, each tied to an event by EventId and to
 * a reminder by RemindID, with an alarmTime and a LastUpdateDate. Time arguments pass through
 * TimeZoneUtil.localToServerString before reaching any query. getRemindInfoByTime joins prepared
 * rows to events and reminders to build RemindInfo objects for a time window. getEventIdsByTime
 * and getColumnsByTime list distinct values for rows due in a window or updated after a given
 * time. Two delete methods remove prepared rows by event or reminder ids.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_RemindPrepared;
import cn.com.talletia.zmail.lib.calendar.entity.information.RemindInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 提醒维护表操作
 */
public class RemindPreparedDao extends SharedAppDao<T_CAL_RemindPrepared> {
    /**
     * Selects nineteen columns with AlarmTime last. A prepared row joins the event whose BID or ID
     * equals its EventId, then every reminder whose EID equals that event's BID or ID. So a
     * prepared row for an event with two reminders yields two result rows. Only enabled events
     * with non-null RSDate are kept, and the trailing space lets callers append "and ..."
     * directly.
     */
    private final String remindPreparedQuery = "SELECT tcr.[ID] ,tcr.[EID] ," +
            "tce.[Title],tce.[Content],tce.[ESDate],tce.[EEDate] ," +
            "tcr.[RBeforeTime],tcr.[RTime],tcr.[RType],tce.[RepeatType] ," +
            "tce.[RepeatEnd] ,tce.[RepeatEndDate],tce.[LastUpdateBy],tce.[LastUpdateDate],tce.[CreateBy]," +
            "tce.[CreateDate],tce.[EmailAccountID],tce.[EnabledFlag],tcrp.[AlarmTime] " +
            "FROM `T_CAL_RemindPrepared` tcrp join `"
                + "T_CAL_EventInfo` tce on (tcrp.[EventId] = tce.[BID] or tcrp.[EventId] = tce.[ID]) " +
            "join `T_CAL_RemindInfo` tcr on (tcr.[EID] = tce.[BID] or tcr.[EID] = tce.[ID])  " +
            "where tce.[EnabledFlag]='Y' and RSDate Not null ";

    public RemindPreparedDao() {
        super(T_CAL_RemindPrepared.class);
    }

    /**
     * Returns the registered DAO for this class, or creates one and registers it with
     * CacheManager2.
     */
    public static RemindPreparedDao getInstance() {
        RemindPreparedDao remindPreparedDao = DbManagerRegistry.getSharedDao(RemindPreparedDao.class);
        if (remindPreparedDao == null){
            remindPreparedDao = new RemindPreparedDao();

            CacheManager2.getInstance().register(remindPreparedDao);
        }

        return remindPreparedDao;
    }

    /**
     * Null rows are ignored; others are saved through the inherited insertOrUpdate, and errors are
     * printed.
     */
    public void savePrepared(T_CAL_RemindPrepared remindPrepared) {
        if (remindPrepared == null)
            return;
        try {
            insertOrUpdate(remindPrepared);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only SQLException is caught; other exceptions from clearTableData propagate.
     */
    public void clearAll() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both converted bounds are bound to a BETWEEN on alarmTime, which includes both ends. Each
     * nineteen-column row is passed to fillFromArray, not to fillFromFullArray as in
     * RemindInfoDao. A missing DAO or an exception leaves the empty list.
     */
    @SuppressWarnings("unchecked")
	public List<RemindInfo> getRemindInfoByTime(String start, String end) {
        List<RemindInfo> result = new ArrayList<RemindInfo>();
        try {
            Dao<T_CAL_RemindPrepared, Long> dao = getEntityDao();
            if (dao != null) {
                String localStartTime = TimeZoneUtil.localToServerString(start);
                String localEndTime = TimeZoneUtil.localToServerString(end);

                GenericRawResults<String[]> rawResults = dao.queryRaw(remindPreparedQuery
                                + "and tcrp.[alarmTime] between ? and ?",
                        localStartTime, localEndTime);
                Logger2.logDebug("process-alarm", "getRemindInfoByTime() between '" + localStartTime + "' and '" + localEndTime + "'");
                List<String[]> remindPreparedList = rawResults.getResults();
                if (remindPreparedList != null) {
                    int size = remindPreparedList.size();
                    for (int i = 0; i < size; i++) {
                        String[] oneRemindPrepared = remindPreparedList.get(i);
                        RemindInfo info = new RemindInfo();
                        info.fillFromArray(oneRemindPrepared);
                        result.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests only the EventId column from getColumnsByTime and copies the values into an array;
     * a null list gives a zero-length array. Example: ids E1 and E2 become {"E1", "E2"}.
     */
    public String[] getEventIdsByTime(String start, String end, String lastUpdateTime) {
        List<String> eventIds = getColumnsByTime(start, end, lastUpdateTime, "EventId");
        int totalEvent = (eventIds == null ? 0 : eventIds.size());
        String[] result = new String[totalEvent];
        for (int i = 0; i < totalEvent; i++) {
            String value = eventIds.get(i);
            result[i] = value;
        }
        return result;
    }

    /**
     * Matches rows whose alarmTime lies between start and end, or whose LastUpdateDate is later
     * than lastUpdateTime. All three times are converted first, and the requested columns are
     * selected distinct. An explicit null for columns skips the distinct and the column selection.
     * Example: two in-window rows for E1 and one out-of-window E3 row updated after lastUpdateTime
     * give E1 and E3 once each for EventId. A missing DAO or a failure returns the empty list.
     */
    public ArrayList<String> getColumnsByTime(String start, String end, String lastUpdateTime, String... columns) {
        ArrayList<String> result = new ArrayList<>();
        try {
            Dao<T_CAL_RemindPrepared, Long> Dao = getEntityDao();
            if (Dao != null) {
                String localStartTime = TimeZoneUtil.localToServerString(start);
                String localEndTime = TimeZoneUtil.localToServerString(end);
                String updateLocalTime = TimeZoneUtil.localToServerString(lastUpdateTime);
                QueryBuilder<T_CAL_RemindPrepared, Long> builder = Dao.queryBuilder();
                if (columns != null) {
                    builder.distinct().selectColumns(columns);
                }
                // 提醒时间在区间内，或在指定时间之后有更新
                Where<T_CAL_RemindPrepared, Long> where = builder.where();
                where.between("alarmTime", localStartTime, localEndTime);
                where.or();
                where.gt("LastUpdateDate", updateLocalTime);
                GenericRawResults<String[]> results = builder.queryRaw();
                result = firstColumnValues(results);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every prepared row whose EventId is in eventIds. A null or empty array does nothing,
     * so an empty IN list never reaches the query.
     */
    public void deletePreparedByEventIds(Object[] eventIds) {
        try {
            Dao<T_CAL_RemindPrepared, Long> Dao = getEntityDao();
            if (Dao != null && eventIds != null && eventIds.length > 0) {
                DeleteBuilder<T_CAL_RemindPrepared, Long> builder = Dao.deleteBuilder();
                Where<T_CAL_RemindPrepared, Long> where = builder.where();
                where.in("EventId", eventIds);
                builder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes prepared rows whose RemindID is in remindIds, logging the statement first, and
     * returns the count deleted. It returns 0 for a null or empty array, a missing DAO or an
     * exception.
     */
    public int deletePreparedByRemindIds(Object[] remindIds) {
        try {
            Dao<T_CAL_RemindPrepared, Long> Dao = getEntityDao();
            if (Dao != null && remindIds != null && remindIds.length > 0) {
                DeleteBuilder<T_CAL_RemindPrepared, Long> builder = Dao.deleteBuilder();
                Where<T_CAL_RemindPrepared, Long> where = builder.where();
                where.in("RemindID", remindIds);
                Logger2.logDebug("SQL", builder.prepareStatementString());
                return builder.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
