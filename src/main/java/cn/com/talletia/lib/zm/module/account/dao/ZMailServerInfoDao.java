/*
 * Serves ZMail server info rows, which MailServerDao.initData fills from the XML catalogue, to
 * callers that pick servers by mail server ID, area, network type and Alpha status. Every query
 * drops rows whose EnabledFlag is 'N', and most also split on IsAlpha being '1' or anything else.
 * Most lists are sorted by CreateDate, newest first. List queries return an empty list when
 * nothing matches, no entity DAO exists or the query fails, except getByAreaAndAlpha, which
 * returns null in the last two cases.
 */
package cn.com.talletia.lib.zm.module.account.dao;

import android.text.TextUtils;

import cn.com.talletia.lib.zm.base.dao.SharedAppDao;
import cn.com.talletia.lib.zm.core.CacheManager2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/** 邮件服务器信息表操作 Dao
 */
public class ZMailServerInfoDao extends SharedAppDao<T_ZM_ZMailServerInfo> {
    private final String tag = getClass().getSimpleName();

    public ZMailServerInfoDao() {
        super(T_ZM_ZMailServerInfo.class);
    }

    /**
     * Prefers the registry's instance; otherwise a new one is created and registered with
     * CacheManager2.
     */
    public static ZMailServerInfoDao getInstance() {
        ZMailServerInfoDao obj = DbManagerRegistry.getSharedDao(ZMailServerInfoDao.class);
        if (obj == null) {
            obj = new ZMailServerInfoDao();
            CacheManager2.getInstance().register(obj);
        }
        return obj;
    }

    /**
     * 批量添加ZMailServerInfo模型
     *
     * @param ZMailServerInfo ZMailServerInfo 列表
     */
    public void saveAll(List<T_ZM_ZMailServerInfo> ZMailServerInfo) {
        // A null list is skipped, but an empty list is still passed to batchInsertOrUpdate; write
        // errors are printed.
        try {
            if(null != ZMailServerInfo){
                batchInsertOrUpdate(ZMailServerInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取启用的非 Alpha 设备
     *
     * @return List<T_ZM_ZMailServerInfo>
     */
    public List<T_ZM_ZMailServerInfo> getEnabledNonAlpha() {
        // Conditions are added to one Where in turn, and the and() before the second joins it to
        // the first, giving EnabledFlag <> 'N' AND IsAlpha <> '1'. Because <> is not true for SQL
        // NULL, rows with a NULL EnabledFlag or IsAlpha are left out too.
        List<T_ZM_ZMailServerInfo> list = new ArrayList<>();
        try {
            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                Where<T_ZM_ZMailServerInfo, Integer> where = builder.where();
                /**
                 * 补充条件过滤
                 */
                where.ne("EnabledFlag", "N");

                /**
                 * Alpha设备
                 */
                where.and().ne("IsAlpha", "1");

                // 设置排序字段和排序方式
                builder.orderBy("CreateDate", false);
                // 将查询结果集赋值给List
                list = builder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Keeps Alpha and non-Alpha rows alike and drops only disabled ones. The result is ordered by
     * MSArea ascending, so rows of the same area sit together.
     */
    public List<T_ZM_ZMailServerInfo> getAllSortedByArea() {
        List<T_ZM_ZMailServerInfo> list = new ArrayList<>();
        try {
            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                /**
                 * 补充条件过滤
                 */
                builder.where().ne("EnabledFlag", "N");
                // 设置排序字段和排序方式
                builder.orderBy("MSArea", true);
                // 将查询结果集赋值给List
                list = builder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据 serverId 获取该区域下的设备
     *
     * @param serverId
     * @return List<T_ZM_ZMailServerInfo>
     */
    public List<T_ZM_ZMailServerInfo> getByServerId(String serverId) {
        // Returns enabled, non-Alpha rows for one MailServerID, newest first; unlike
        // getByServerIdAndNetType, no network type filter is applied.
        List<T_ZM_ZMailServerInfo> list = new ArrayList<>();
        try {
            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                /**
                 * 补充条件过滤
                 */
                builder.where().ne("EnabledFlag", "N")
                        .and()
                        .ne("IsAlpha", "1")
                        .and()
                        .eq("MailServerID", serverId);
                // 设置排序字段和排序方式
                builder.orderBy("CreateDate", false);
                // 将查询结果集赋值给List
                list = builder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取Alpha中的地区
     *
     * @return List<T_ZM_ZMailServerInfo>
     */
    public List<T_ZM_ZMailServerInfo> getAlphaServers() {
        // The mail server ID is a fixed literal here, so only enabled Alpha rows for that one
        // server are returned, newest first.
        List<T_ZM_ZMailServerInfo> list = new ArrayList<>();
        try {
            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                /**
                 * 补充条件过滤
                 */
                builder.where()
                        .eq("IsAlpha", "1")
                        .and()
                        .eq("MailServerID", "ZMail_ZTE").and()
                        .ne("EnabledFlag", "N");
                // 设置排序字段和排序方式
                builder.orderBy("CreateDate", false);
                // 将查询结果集赋值给List
                list = builder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 根据 serverId 获取该区域下的设备
     *
     * @param serverId serverNetType
     * @return List<T_ZM_ZMailServerInfo>
     */
    public List<T_ZM_ZMailServerInfo> getByServerIdAndNetType(String serverId, String serverNetType) {
        // The network type is optional, and an empty or null serverNetType leaves the filter out.
        // Example: ("A", "") gives IsAlpha <> '1' AND MailServerID = 'A' AND EnabledFlag <> 'N',
        // while ("A", "net1") appends AND MSNetType = 'net1'.
        List<T_ZM_ZMailServerInfo> list = new ArrayList<>();
        try {
            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                /**
                 * 补充条件过滤
                 */
                Where<T_ZM_ZMailServerInfo, Integer> where = builder.where();
                where.ne("IsAlpha", "1")
                        .and()
                        .eq("MailServerID", serverId)
                        .and()
                        .ne("EnabledFlag", "N");

                if (!TextUtils.isEmpty(serverNetType)) {
                    where.and().eq("MSNetType", serverNetType);
                }

                // 设置排序字段和排序方式
                builder.orderBy("CreateDate", false);
                // 将查询结果集赋值给List
                list = builder.query();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据ID查询ZMailServerInfo模型
     *
     * @param ID ID
     * @return ZMailServerInfo
     */
    public T_ZM_ZMailServerInfo getById(String ID) {
        try {
            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                // Disabled rows count as not found, so an existing ID flagged 'N' gives null.
                builder.where().eq("ID", ID).and().ne("EnabledFlag", "N");
                return builder.queryForFirst();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据区域、网络类型和 Alpha 标志查询ZMailServerInfo模型
     *
     * @param mSArea  mSArea
     * @param isAlpha 是否只查 Alpha 设备
     * @param netType 网络类型，为空时不过滤
     * @return ZMailServerInfo
     */
    public List<T_ZM_ZMailServerInfo> getByAreaAndAlpha(String mSArea, boolean isAlpha, String netType) {
        // Clauses build up on one Where: area and enabled first, then the optional network type,
        // then the Alpha choice. Example: ("North", true, null) queries MSArea = 'North' AND
        // EnabledFlag <> 'N' AND IsAlpha = '1', while false would use IsAlpha <> '1'. No sort is
        // set.
        try {

            Dao<T_ZM_ZMailServerInfo, Integer> entityDao = getEntityDao();
            if (entityDao != null) {
                QueryBuilder<T_ZM_ZMailServerInfo, Integer> builder = entityDao.queryBuilder();
                Where<T_ZM_ZMailServerInfo, Integer> where = builder.where();
                where.eq("MSArea", mSArea)
                        .and()
                        .ne("EnabledFlag", "N");
                if (!TextUtils.isEmpty(netType)) {
                    where.and().eq("MSNetType", netType);
                }
                if (isAlpha) {
                    where.and().eq("IsAlpha", "1");
                } else {
                    where.and().ne("IsAlpha", "1");
                }
                return builder.query();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
