/*
 * Stores calendar events in T_CAL_EventInfo and reads them back, using ORMLite builders for simple
 * lookups, updates and deletes, and raw SQL where T_CAL_EventInviteRefInfo must be joined in. Rows
 * from raw SQL are turned into entities by the nested EventInfoMapper: it decrypts each column
 * value and hands it to a per-column setter from a static map. Sync state is kept in three
 * columns: BID is empty for locally created events and filled once the server has one, IsSubmit
 * "0" marks pending changes, and SYNNO is written back through updateSyncFields. Removal is either
 * a hard delete (by list, BID or ID) or softDelete, which sets EnabledFlag to "N" and IsSubmit to
 * "0" so the event is picked up for submission. Every public method catches its exception, prints
 * the stack trace and falls back to an empty list, null, an empty array or no action, so callers
 * never see a failure.
 */
package cn.com.talletia.zmail.lib.calendar.data.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.dao.EncryptedStringType;
import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_CAL_EventInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 日历数据 Dao
 */

public class EventInfoDao extends SharedAppDao<T_CAL_EventInfo> {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private final String logTag = getClass().getSimpleName();

    public EventInfoDao() {
        super(T_CAL_EventInfo.class);
    }

    /**
     * Asks DbManagerRegistry for the shared instance first; only when that returns null is a new
     * DAO built and registered with CacheManager2 before it is returned.
     */
    public static EventInfoDao getInstance() {
        EventInfoDao instance = DbManagerRegistry.getSharedDao(EventInfoDao.class);
        if (null == instance) {
            instance = new EventInfoDao();
            CacheManager2.getInstance().register(instance);//加入Cache管理
        }
        return instance;
    }

    /**
     * 插入或更新EventInfo
     *
     * @param eventInfo t_cal_eventinfo
     */
    public void saveOrUpdate(T_CAL_EventInfo eventInfo) {
        try {
            // A null event is ignored, and any failure inside insertOrUpdate is only printed, so
            // the caller cannot tell whether the row was written.
            if (null != eventInfo) {
                insertOrUpdate(eventInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 批量删除EventInfo
     *
     * @param eventInfoList 日历列表
     */
    public void deleteList(List<T_CAL_EventInfo> eventInfoList) {
        try {
            // A null or empty list skips the database call entirely.
            if (null != eventInfoList && eventInfoList.size() > 0) {
                getEntityDao().delete(eventInfoList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 BID 列表删除日历.
     *
     * @param bids 待删除的日历 bid 列表
     */
    public void deleteByBids(Collection<String> bids) {
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            // Deletes every row whose BID is in bids with one DELETE ... WHERE BID IN (...)
            // statement; a null collection is skipped, but an empty one is not filtered out here.
            if (null != dao && null != bids) {/*批量根据id删除*/
                DeleteBuilder db = dao.deleteBuilder();
                db.where().in("BID", bids);
                db.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除数据
     */
    public void clearAll() {
        try {
            // Removes all rows through the base class; only SQLException is caught here.
            clearTableData();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据软件内部id 删除日历事件.
     * 用于删除本地数据，不向服务器提交删除请求
     *
     * @param id 内部id
     */
    public void deleteById(String id) {
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            // Removes the local row only. Only SQLException is caught, so other runtime exceptions
            // reach the caller, unlike most methods here.
            if (null != dao) {
                DeleteBuilder db = dao.deleteBuilder();
                db.where().eq("ID", id);
                db.delete();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据修改时间或开始时间大于 lastUpdateDate ,返回EventInfo日历列表
     *
     * @param lastUpdateDate 修改日期
     * @return 日历列表
     */
    public List<T_CAL_EventInfo> queryChangedSince(String lastUpdateDate) {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            // A null lastUpdateDate returns the empty list. The > comparisons are made on the
            // stored values as given, so lastUpdateDate must use the same format as ESDate and
            // LastUpdateDate.
            if (null != dao && null != lastUpdateDate) {
                QueryBuilder<T_CAL_EventInfo, Serializable> qb = dao.queryBuilder();
                Where<T_CAL_EventInfo, Serializable> where = qb.where();
                // (ESDate > lastUpdateDate or LastUpdateDate > lastUpdateDate) and (EnabledFlag = 'Y')
                where.or(where.gt("ESDate", lastUpdateDate), where.gt
                        ("LastUpdateDate", lastUpdateDate));
                where.and().eq("EnabledFlag", "Y");
                // false means descending, so the latest start date comes first.
                qb.orderBy("ESDate", false);
                result = qb.query();
                // Logs the bound date, the prepared SQL text and the row count, which makes it
                // possible to replay the exact query.
                Logger2.info(logTag, "selectDataFromTimeStartOrUpdate:: %s, %s, result: %d",
                        lastUpdateDate, qb.prepareStatementString(), (result != null ? result
                                .size() : 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询有效日历列表
     *
     * @param currentDate 当前日期
     * @return 有效日历列表
     */
    public List<T_CAL_EventInfo> queryActiveSince(String currentDate) {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                // 事件结束日期在现在时间之后，则当前日历为有效日历
                // 未删除的
                // 通过 left join T_CAL_EventInviteRefInfo 获取邀请的处理状态
                String sql = "SELECT te.*,ter.is_need_deal,ter.invite_status  FROM T_CAL_EventInfo te " +
                        "LEFT JOIN T_CAL_EventInviteRefInfo ter ON te.BID =ter.invited_calendar_id  " +
                        "\n" +
                        "WHERE EEDate > ? " +
                        "AND EnabledFlag = 'Y' " +
                        "\n" +
                        "GROUP BY BID  " +
                        "ORDER BY ESDate DESC";
                // currentDate is bound to the single ? (EEDate > ?). The rows are converted by the
                // mapper as they are read, so a conversion error surfaces in getResults below and
                // leaves result as the empty list.
                GenericRawResults<T_CAL_EventInfo> iterator = dao.queryRaw(sql, EventInfoMapper
                                .rowMapper(),
                        currentDate);//指定mapper实例对结果转化为实体对象
                if (null != iterator) {
                    result = iterator.getResults();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查询可见的有效日历
     *
     * @param currentDate 当前日期
     * @return 可见的有效日历列表
     */
    public List<T_CAL_EventInfo> queryVisibleSince(String currentDate) {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                // 事件结束日期在现在时间之后，则当前日历为有效日历
                String sql = "SELECT *,'' as is_need_deal,'' as invite_status  FROM T_CAL_EventInfo WHERE " +
                        "EnabledFlag = 'Y' " +
                        "AND EEDate >? " +
                        "AND EType <>'1' " +
                        "\n" +
                        "UNION " +
                        "\n" +
                        "SELECT te.*,ter.is_need_deal,ter.invite_status FROM T_CAL_EventInfo te " +
                        "\n" +
                        "LEFT JOIN T_CAL_EventInviteRefInfo ter ON  te.BID =ter.invited_calendar_id  " +
                        "\n" +
                        "WHERE EnabledFlag = 'Y' " +
                        "AND ((ter.is_need_deal = 'Y' AND ter.invite_status = 1) OR CDT<>'3') " +
                        "AND EEDate > ? " +
                        "AND te.EType ='1'\n" +
                        "GROUP BY BID  ORDER BY ESDate DESC";

                // currentDate is passed twice because the text has two placeholders, one EEDate
                // filter in each branch of the UNION, bound in order.
                GenericRawResults<T_CAL_EventInfo> iterator = dao.queryRaw(sql, EventInfoMapper
                        .rowMapper(), currentDate, currentDate);

                if (null != iterator) {
                    result = iterator.getResults();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取待被处理的日历邀请事件
     *
     * @param currentDate 当前日期
     * @param senderId    发件人内部标识
     * @return 待处理的日历邀请事件
     */
    public List<T_CAL_EventInfo> queryPendingInvites(String currentDate, String senderId) {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                // The WHERE tests on ter.* columns reject rows where the LEFT JOIN found no invite
                // row (NULL never equals 'N' or '0'), so only events that have an invite row come
                // back. Those are invitations (EType '1', CDT '3') from other senders that have
                // not been handled yet.
                String sql = "SELECT te.*,ter.is_need_deal,ter.invite_status " +
                        " FROM T_CAL_EventInfo te LEFT JOIN T_CAL_EventInviteRefInfo ter " +
                        "ON te.BID =ter.invited_calendar_id  \n" +
                        "WHERE SU not like ? AND EEDate > ? " +
                        "AND EType ='1' " +
                        "AND EnabledFlag = 'Y' " +
                        "AND ter.is_need_deal = 'N' " +
                        "AND ter.invite_status = '0' " +
                        "AND CDT='3'\n" +
                        "GROUP BY BID ORDER BY ESDate DESC;";
                // The arguments are bound in placeholder order: senderId goes to SU not like ?,
                // then currentDate goes to EEDate > ?.
                GenericRawResults<T_CAL_EventInfo> iterator = dao.queryRaw(sql, EventInfoMapper
                        .rowMapper(), senderId, currentDate);

                if (null != iterator) {
                    result = iterator.getResults();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据内部id,查询日历
     *
     * @param id 内部id
     * @return #EventInfo
     */
    public T_CAL_EventInfo queryById(String id) {
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                // Returns the first row with this local ID, or null when none matches or the query
                // fails.
                QueryBuilder<T_CAL_EventInfo, Serializable> db = dao.queryBuilder();
                db.where().eq("ID", id);
                return db.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据服务器 BID 获取同步EventInfo
     *
     * @param bid bid
     * @return eventinfo
     */
    public T_CAL_EventInfo queryByBid(String bid) {
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                // Same as queryById but keyed on the server-assigned BID; an empty bid would match
                // locally created, unsynced events.
                QueryBuilder<T_CAL_EventInfo, Serializable> db = dao.queryBuilder();
                db.where().eq("BID", bid);
                return db.queryForFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取未提交的新增事件列表。
     *
     * @return #EventInfo List
     */
    public List<T_CAL_EventInfo> queryUnsubmittedNew() {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                QueryBuilder<T_CAL_EventInfo, Serializable> qb = dao.queryBuilder();
                // Locally created events that were never submitted have IsSubmit "0" and an
                // empty-string BID. A NULL BID matches neither this query nor the != '' query in
                // queryUnsubmittedSynced.
                qb.where().eq("IsSubmit", "0")
                        .and().eq("EnabledFlag", "Y")// 有效的记录
                        .and().eq("BID", "");// BID为空时为新增任务
                result = qb.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取已同步但未提交的事件列表。
     *
     * @return #EventInfo List
     */
    public List<T_CAL_EventInfo> queryUnsubmittedSynced() {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                QueryBuilder<T_CAL_EventInfo, Serializable> qb = dao.queryBuilder();
                // The counterpart of queryUnsubmittedNew: the same filters, but with BID != '', so
                // the two results never overlap.
                qb.where().eq("IsSubmit", "0")
                        .and().eq("EnabledFlag", "Y")// 有效的记录
                        .and().ne("BID", "");// BID非空时为被服
                // 务器同步过的任务
                result = qb.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 返回所有日历id
     *
     * @return 日历id列表
     */
    public String[] queryAllIds() {
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                // Selects only the ID column of enabled rows. The raw rows are reduced to their
                // first column by the base-class helper firstColumnValues, then copied into an
                // array. A null list or any failure gives a zero-length array instead of null.
                QueryBuilder<?, Serializable> db = dao.queryBuilder().selectColumns
                        ("ID");
                db.where().eq("EnabledFlag", "Y");
                List<String> result = firstColumnValues(db.queryRaw());
                if (result != null) {
                    Logger2.logDebug("SQL", "getAllEventIds() ", result);

                    int count = result.size();
                    String[] array = new String[count];
                    for (int i = 0; i < count; i++) {
                        array[i] = result.get(i);
                    }
                    return array;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * 根据 EnabledFlag 获取已同步但未提交的事件列表。
     *
     * @param enabledFlag enabledFlag
     * @return #EventInfo List
     */
    public List<T_CAL_EventInfo> queryUnsubmittedByFlag(String enabledFlag) {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            if (null != dao) {
                QueryBuilder<T_CAL_EventInfo, Serializable> qb = dao.queryBuilder();
                // With "Y" this returns synced events with local edits still to submit; with "N"
                // it returns synced events removed by softDelete that the server has not yet been
                // told about.
                qb.where().eq("EnabledFlag", enabledFlag)// 有效的记录或删除
                        .and().eq("IsSubmit", 0)// 0 表示未提交
                        .and().ne("BID", "");// BID非空时为被服
                // 务器同步过的任务
                result = qb.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除日事件.
     * <br>
     * 标记 EnabledFlag 为N
     *
     * @param data 需删除的日历内容
     */
    public void softDelete(T_CAL_EventInfo data) {
        // Mutates the caller's object before saving it. IsSubmit "0" with EnabledFlag "N" makes
        // the row show up in queryUnsubmittedByFlag("N"), while the queries that require
        // EnabledFlag 'Y' no longer return it.
        if (null != data) {
            data.setEnabledFlag("N"); // 标记为删除
            data.setIsSubmit("0");
            saveOrUpdate(data);
        }
    }

    /**
     * 根据条件查询日程事件
     *
     * @param keyWord      关键字
     * @param searchRange  查询数量
     * @param defaultToday 默认今天
     * @return 日程事件
     */
    public List<T_CAL_EventInfo> searchEvents(String keyWord, long searchRange, String
            defaultToday) {
        List<T_CAL_EventInfo> result = new ArrayList<>();
        // Wraps the keyword in % for a substring match: "abc" becomes "%abc%" and matches SK
        // "xabcx". A % or _ inside keyWord also acts as a wildcard, and a null keyWord becomes
        // "%null%".
        String where = "%" + keyWord + "%";
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();

            if (null != dao) {
                QueryBuilder<T_CAL_EventInfo, Serializable> qb = dao.queryBuilder();
                Where<T_CAL_EventInfo, Serializable> wh = qb.where();

                // Only the SK column is searched; other text fields such as Title are not matched
                // by this query.
                wh.like("SK", where).and().eq
                        ("EnabledFlag", "Y");

                // searchRange caps the number of rows returned. Together with the descending
                // order, it yields the searchRange events with the latest start dates.
                qb.limit(searchRange);
                qb.orderBy("ESDate", false);
                // The optional upper bound is chained onto the same Where after limit and orderBy;
                // this works because the builder assembles the statement only when query() runs.
                // An empty or null defaultToday leaves out the date bound.
                if (!TextUtils.isEmpty(defaultToday)) {
                    wh.and().le("ESDate", defaultToday);
                }
                result = qb.query();
                Logger2.logDebug(logTag, "searchEventInfo(" + (null != result ? result.size() :
                        null) + ")" + qb.prepareStatementString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 根据事件ID 更新 BID,SYNNO
     *
     * @param id            主键
     * @param bid           bid
     * @param synNo         synNo
     * @param isSubmit      isSubmit
     * @param enabledFlag   enabledFlag
     */
    public void updateSyncFields(
            String id, String bid, String synNo, String isSubmit, String enabledFlag) {
        //更新Id为id的那条变为现状态
        try {
            Dao<T_CAL_EventInfo, Serializable> dao = getEntityDao();
            // A null or empty id skips the update, so a missing key can never touch every row.
            if (null != dao && !TextUtils.isEmpty(id)) {
                UpdateBuilder<T_CAL_EventInfo, Serializable> ub = dao.updateBuilder();
                ub.where().eq("ID", id);

                // Each column is written only when its argument is non-empty, so passing null or
                // "" leaves that column as it was. None of the four columns can be reset to empty
                // through this method.
                if (!TextUtils.isEmpty(bid)) {
                    ub.updateColumnValue("BID", bid);
                }
                if (!TextUtils.isEmpty(synNo)) {
                    ub.updateColumnValue("SYNNO", synNo);
                }
                if (!TextUtils.isEmpty(isSubmit)) {
                    ub.updateColumnValue("IsSubmit", isSubmit);
                }
                if (!TextUtils.isEmpty(enabledFlag)) {
                    ub.updateColumnValue("EnabledFlag", enabledFlag);
                }
                // nums is the number of rows changed: 0 when no row has this ID, and at most one
                // row when ID is unique.
                int nums = ub.update();
                Logger2.logDebug(logTag, "updateEventStateById 方法更新了%d条数据", nums);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback that copies one decrypted column value into an entity; EventInfoMapper keeps one
     * per known column name.
     */
    interface FieldSetter<T, V> {
        void setValue(T instance, V value);
    }

    /**
     * Field order matters here: setter must be initialized before mapper, because constructing
     * mapper fills that static map. Lookups are by exact, case-sensitive column name as SQLite
     * reports it. Columns without an entry, such as refuse_reason from the joined table, are
     * skipped.
     */
    static class EventInfoMapper {
        static HashMap<String, FieldSetter> setter = new HashMap<>();
        static EventInfoMapper mapper = new EventInfoMapper();

        public EventInfoMapper() {
            //日历表字段T_CAL_EventInfo
            setter.put("ID", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setID(value);
                }
            });

            setter.put("UserID", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setUserID(value);
                }
            });

            setter.put("TZ", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setTZ(value);
                }
            });

            setter.put("TZCode", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setTZCode(value);
                }
            });

            setter.put("ESDate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setESDate(value);
                }
            });

            setter.put("EEDate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setEEDate(value);
                }
            });

            setter.put("Title", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setTitle(value);
                }
            });

            setter.put("Content", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setContent(value);
                }
            });

            setter.put("EType", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setEType(value);
                }
            });

            setter.put("IsDealed", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    // An empty value is ignored, so the entity keeps whatever IsDealed it already
                    // had.
                    if (!TextUtils.isEmpty(value)) {
                        instance.setIsDealed(value);
                    }
                }
            });

            setter.put("IsPrivate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setIsPrivate(value);
                }
            });

            setter.put("IsSubmit", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setIsSubmit(value);
                }
            });

            setter.put("EStatus", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setEStatus(value);
                }
            });

            setter.put("EMailAccountID", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setEMailAccountID(value);
                }
            });

            setter.put("EDate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setEDate(value);
                }
            });

            setter.put("CreateDate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setCreateDate(value);
                }
            });

            setter.put("CreateBy", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setCreateBy(value);
                }
            });

            setter.put("LastUpdateDate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setLastUpdateDate(value);
                }
            });

            setter.put("LastUpdateBy", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setLastUpdateBy(value);
                }
            });

            setter.put("NPUsers", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setNPUsers(value);
                }
            });

            setter.put("PUsers", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setPUsers(value);
                }
            });

            setter.put("RepeatEnd", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setRepeatEnd(value);
                }
            });

            setter.put("RepeatType", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setRepeatType(value);
                }
            });

            setter.put("RepeatEndDate", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setRepeatEndDate(value);
                }
            });

            setter.put("SYNNO", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setSYNNO(value);
                }
            });

            setter.put("CDT", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setCDT(value);
                }
            });

            setter.put("LOCAL_CREATE_TIMESTAMP", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    // Long.valueOf throws NumberFormatException on null or non-numeric text. In
                    // the query methods above this ends in their catch block and an empty result.
                    instance.setLocalCreateTime(Long.valueOf(value));
                }
            });

            setter.put("LOCAL_UPDATE_TIMESTAMP", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setLocalUpdateTime(Long.valueOf(value));
                }
            });

            setter.put("SU", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    // SU 的值在通用解密之后再解密一次
                    instance.setSenderFromJson(EncryptedStringType.decryptOrDefault(value, value));
                }
            });

            setter.put("BID", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setBID(value);
                }
            });

            setter.put("TAGS", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setTags(value);
                }
            });

            setter.put("Address", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setAddress(value);
                }
            });

            setter.put("EnabledFlag", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    instance.setEnabledFlag(value);
                }
            });

            setter.put("is_need_deal", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    // "N" forces both the receive status and the dealt flag to "0". Otherwise an
                    // empty receive status is filled from the value, and an existing receive
                    // status is kept while only IsDealed changes. In the first branch of
                    // queryVisibleSince the value is '', so both fields become "".
                    if ("N".equals(value)) {
                        instance.setEventReceiveStatue("0");
                        instance.setIsDealed("0");
                    } else if (TextUtils.isEmpty(instance.getEventReceiveStatue())) {
                        instance.setEventReceiveStatue(value);
                        instance.setIsDealed(value);
                    } else {
                        instance.setIsDealed(value);
                    }
                }
            });
            setter.put("invite_status", new FieldSetter<T_CAL_EventInfo, String>() {
                @Override
                public void setValue(T_CAL_EventInfo instance, String value) {
                    // Relies on is_need_deal having run first, since it precedes invite_status in
                    // every SELECT above. A not-dealt entity stays at "0" whatever the status;
                    // otherwise the status is copied into both fields.
                    if (instance.isNotDealed()) {
                        instance.setEventReceiveStatue("0");
                        instance.setIsDealed("0");
                    } else {
                        instance.setEventReceiveStatue(value);
                        instance.setIsDealed(value);
                    }
                }
            });
        }

        /**
         * All calls share the one static mapper instance and its map.
         */
        public static T_CAL_EventInfo fromRow(String[] columnName, String[] originalValue) {
            return mapper.buildEntity(columnName, originalValue);
        }

        /**
         * Names and values are paired by index, so value must be at least as long as columnName.
         * Each mapped value goes through decryptOrDefault before its setter, with the raw text as
         * the fallback; later columns can overwrite what earlier ones set.
         */
        public T_CAL_EventInfo buildEntity(String[] columnName, String[] value) {
            T_CAL_EventInfo instance = new T_CAL_EventInfo();

            int length = columnName.length;
            for (int i = 0; i < length; i++) {
                String column = columnName[i];
                String encryValue = value[i];
                FieldSetter tempSetter = setter.get(column);
                if (null != tempSetter) {
                    String decryValue = EncryptedStringType.decryptOrDefault(encryValue, encryValue);
                    tempSetter.setValue(instance, decryValue);
                }
            }
            return instance;
        }

        /**
         * A new row mapper per call, but every instance ends in the same static setter map.
         */
        public static RawRowMapper<T_CAL_EventInfo> rowMapper() {
            return new EventRowMapper();
        }

        /**
         * Implementation of the {@link RawRowMapper} to convert a result array into event
         * entities.
         */
        static class EventRowMapper implements RawRowMapper<T_CAL_EventInfo> {
            EventRowMapper() {
            }

            /**
             * ORMLite calls this once per result row; the call goes through mapEntity to the
             * shared fromRow.
             */
            @Override
            public T_CAL_EventInfo mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                return mapEntity(columnNames, resultColumns);
            }

            public T_CAL_EventInfo mapEntity(String[] columnNames, String[] resultColumns) throws SQLException {
                return fromRow(columnNames, resultColumns);
            }

        }

    }
}
