/*
 * Stores one last-update timestamp per data type and reads it back by the DTType column.
 * getInstance gives the shared DAO, and saveTime and clearAll write to the table.
 * getLastUpdateTime selects only the LUD value and passes a non-empty value through
 * DateFormatUtil.validateDateTime before returning it.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_LastUpdateTime;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

/**
 * 功能描述: 日历最后更新时间数据操作
 */
public class LastUpdateTimeDao extends SharedAppDao<T_CAL_LastUpdateTime> {
    public LastUpdateTimeDao() {
        super(T_CAL_LastUpdateTime.class);
    }

    /**
     * The registry is checked once without a lock and again inside the class lock. A thread that
     * waited for the lock can then pick up an instance registered in the meantime instead of
     * building and registering another.
     */
    public static LastUpdateTimeDao getInstance() {
        LastUpdateTimeDao updateTimeDao = DbManagerRegistry.getSharedDao(LastUpdateTimeDao.class);
        if (updateTimeDao == null){
            synchronized (LastUpdateTimeDao.class){
                updateTimeDao = DbManagerRegistry.getSharedDao(LastUpdateTimeDao.class);
                if (updateTimeDao == null){
                    updateTimeDao = new LastUpdateTimeDao();

                    CacheManager2.getInstance().register(updateTimeDao);
                }
            }
        }

        return updateTimeDao;
    }

    /**
     * Null is ignored; any other row is handed to the inherited insertOrUpdate, and an exception
     * is printed.
     */
    public void saveTime(T_CAL_LastUpdateTime lastUpdateTime) {
        if (lastUpdateTime == null)
            return;
        try {
            insertOrUpdate(lastUpdateTime);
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
     * A non-empty LUD from the first matching row is passed to DateFormatUtil.validateDateTime,
     * and that result is returned. A missing DAO, an empty value or any exception all give null,
     * each with a debug log.
     */
    public String getLastUpdateTime(String dataType) {
        try {
            Dao<T_CAL_LastUpdateTime, Long> dao = getEntityDao();
            if (dao == null) {
                Logger2.logDebug(this.getClass().getSimpleName(), "getEntityDao() == null");
                return null;
            }

            // The raw select limits the query to the LUD column, so queryRawFirst returns a string
            // array whose value firstElement extracts.
            QueryBuilder builder = dao.queryBuilder().selectRaw("LUD");
            Where where = builder.where();
            where.eq("DTType",dataType);
            String lud = firstElement(builder.queryRawFirst());

            if(!TextUtils.isEmpty(lud)){
                return DateFormatUtil.validateDateTime(null,lud);
            }else {
                Logger2.logDebug(this.getClass().getSimpleName(),
                        "getCalendarDataLastUpdateTime(%s) 查询记录为空",dataType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger2.debugWithException(this.getClass().getSimpleName(),
                    "getCalendarDataLastUpdateTime() exception :", ex);
        }

        return null;
    }
}
