/*
 * Reads and updates invite relation rows in T_CAL_EventInviteRefInfo, which EventInfoDao joins to
 * events via invited_calendar_id = BID. Lookups return only rows whose enabled_flag equals
 * ENABLED. Status updates accept only AGREE or REFUSE, and when they apply they always set
 * is_need_deal to "Y". As in EventInfoDao, exceptions are printed and replaced by null or -1.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.commonutils.enums.enumEnabledFlag;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.zmail.lib.calendar.commonutils.enums.enumHandleCalendarInvite;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInviteRefInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;

public class EventInviteRefDao extends SharedAppDao<T_CAL_EventInviteRefInfo> {
    private final String logTag = getClass().getSimpleName();

    public EventInviteRefDao() {
        super(T_CAL_EventInviteRefInfo.class);
    }

    /**
     * Same lookup as EventInfoDao.getInstance: the registry's shared DAO if present, otherwise a
     * new one registered with CacheManager2.
     */
    public static EventInviteRefDao getInstance() {
        EventInviteRefDao inviteRefInfoDao = DbManagerRegistry.getSharedDao(EventInviteRefDao.class);
        if (null == inviteRefInfoDao) {
            inviteRefInfoDao = new EventInviteRefDao();
            CacheManager2.getInstance().register(inviteRefInfoDao);
        }
        return inviteRefInfoDao;
    }
    /**
     * 清除所有数据
     */
    public void clearAll() {
        try {
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据x - ec - calendar - id，获取日程邀请关系对象
     *
     * @param xEcCalendarId x - ec - calendar - id
     */
    public T_CAL_EventInviteRefInfo queryByInvitedId(String xEcCalendarId) {

        try {
            Dao<?, ?> dao = getEntityDao();
            // Finds the enabled relation for an invited calendar id; returns null when there is
            // none, when the DAO is missing or when the query fails.
            if (null != dao) {
                QueryBuilder<?, ?> db = dao.queryBuilder();
                db.where().eq("invited_calendar_id", xEcCalendarId)
                        .and().eq("enabled_flag", enumEnabledFlag.ENABLED.toString());
                return (T_CAL_EventInviteRefInfo) db.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 根据日历内部ID更新邀请事件处理状态
     *
     * @param invitedId       invitedId
     * @param newInviteStatus 状态值
     * @param refusedReason   拒绝原因
     * @return 处理个数
     */
    public int updateInviteState(String invitedId, String newInviteStatus, String refusedReason) {
        Logger2.logDebug("updateStateByIEID", "IEID=" + invitedId + ", newState=" + newInviteStatus + ", " +
                "refuseReason=" + refusedReason);
        // Returns -1 for an empty status or anything other than AGREE or REFUSE, so no row is
        // touched. Otherwise it returns the row count, where 0 means no row matched.
        if (TextUtils.isEmpty(newInviteStatus)) {
            return -1;
        }
        /*If the agree || refuse*/
        if (!(enumHandleCalendarInvite.AGREE.toString().equals(newInviteStatus) || enumHandleCalendarInvite.REFUSE.toString().equals(newInviteStatus))) {
            return -1;
        }
        int nums = -1;
        try {
            Dao<T_CAL_EventInviteRefInfo, Serializable> dao = getEntityDao();
            if (null != dao) {/*更新Id为id的那条变为现状态*/
                UpdateBuilder<?, ?> ub = dao.updateBuilder();
                Where<?, ?> wh = ub.where();
                // Unlike the lookups, this has no enabled_flag filter, so disabled rows with the
                // same invited id are updated as well.
                wh.eq("invited_calendar_id", invitedId);
                if (!TextUtils.isEmpty(newInviteStatus)) {
                    ub.updateColumnValue("invite_status", newInviteStatus);
                    // Setting is_need_deal to "Y" takes the invite out of
                    // EventInfoDao.queryPendingInvites, which requires 'N'.
                    ub.updateColumnValue("is_need_deal", "Y");
                    if (enumHandleCalendarInvite.REFUSE.toString().equals(newInviteStatus)) {
                        // The reason is written only on REFUSE, so agreeing leaves any earlier
                        // refuse_reason in place.
                        ub.updateColumnValue("refuse_reason", refusedReason);
                    }
                    nums = ub.update();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

    @Override
    public String queryFirstValue(final String columnName, final String columnValue, String findColumn) {
        try {
            Dao<?, ?> dao = getEntityDao();
            if (null != dao) {
                QueryBuilder<?, ?> db = dao.queryBuilder().selectRaw(findColumn);
                Where<?, ?> where = db.where();
                where.eq(columnName, columnValue).and().eq("enabled_flag", enumEnabledFlag.ENABLED.toString());
                String[] rows = db.queryRawFirst();
                if (null != rows && rows.length > 0) {
                    return rows[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
