/*
 * Pulls base data, the user dictionary, the system dictionary, the server list, time zones and
 * mail domains from the server and stores them locally, page by page. Each mgt method reads the
 * table's last stored update time, builds a 50-row page request and sends it through one lazily
 * created BaseDataUpdateService. The matching handler saves the rows and records the newest update
 * time. When the page came back full, the handler calls the same mgt method again with the
 * response's page output. The system dictionary handler also starts the time zone and domain list
 * requests, and update times are keyed by table name, so the names read in the mgt methods and
 * written through saveLastUpdateTime must match.
 */
package cn.com.talletia.lib.zm.module.basedata.sync;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.app.base.commonutils.TimeZoneUtil;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.BaseDataConverter;
import cn.com.talletia.lib.zm.commonutils.DateConstants;
import cn.com.talletia.lib.zm.commonutils.settings.UserSettings;
import cn.com.talletia.lib.zm.entity.net.PageInput;
import cn.com.talletia.lib.zm.module.account.dao.TimeZoneDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailServerInfoDao;
import cn.com.talletia.lib.zm.module.basedata.BaseDataAccessor;
import cn.com.talletia.lib.zm.module.basedata.dao.shared.SysBaseDataInfoDao;
import cn.com.talletia.lib.zm.module.basedata.dao.shared.SysDicInfoDao;
import cn.com.talletia.lib.zm.module.basedata.dao.shared.SysLastUpdatetimeDao;
import cn.com.talletia.lib.zm.module.basedata.dao.user.SysUserDicDao;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysBaseDataInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.SysServerDataInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysDicInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysLastUpdatetimeInfo;
import cn.com.talletia.lib.zm.module.basedata.entity.user.SysUserDicInfo;
import cn.com.talletia.lib.zm.module.basedata.http.GetBaseDataUpdateResponse;
import cn.com.talletia.lib.zm.module.basedata.http.GetServerListRequest;
import cn.com.talletia.lib.zm.module.basedata.http.GetServerListResponse;
import cn.com.talletia.lib.zm.module.basedata.http.GetSysDICUpdateResponse;
import cn.com.talletia.lib.zm.module.basedata.http.GetSysDicTimeZoneResponse;
import cn.com.talletia.lib.zm.module.basedata.http.GetUserDICUpdateResponse;
import cn.com.talletia.lib.zm.module.basedata.http.domain.CorpDomainInfo;
import cn.com.talletia.lib.zm.module.basedata.http.domain.GetDomainListResponse;
import cn.com.talletia.lib.zm.module.basedata.update.BaseDataUpdateService;
import cn.com.talletia.lib.zm.module.server.ServerConfigManager;

import com.talletia.itp.ssb.framework.base.entity.phone.PageOutput;

import java.util.List;

/**
 *
 * 同步服务类
 *
 */
public class BaseDataUpdateSrv extends BaseDataAccessor {

    /**
     * Shared by both getBaseDataUpdateSrv overloads: whichever runs first creates it, and the
     * server-info overload then changes the server info every later caller uses.
     */
    private BaseDataUpdateService baseDataUpdateSrv;
    // 服务器列表当前页是否正在处理
    private boolean isGetServerListing = false;

    /**
     * Clears the server list guard so this instance handles its first non-empty server list page.
     */
    public BaseDataUpdateSrv(Context context, ServerInfo2 serverInfo) {
        super(context, serverInfo);
        isGetServerListing = false;
    }

    /**
     * 获取基础数据同步服务实例
     *
     * @return Service实例
     */
    private BaseDataUpdateService getBaseDataUpdateSrv() {
        // Built once from context and settings and then reused, keeping any server info an earlier
        // getBaseDataUpdateSrv(ServerInfo2) call set on it.
        if (baseDataUpdateSrv == null) {
            baseDataUpdateSrv = new BaseDataUpdateService(context,
                    settings);
        }
        return baseDataUpdateSrv;
    }

    /**
     * 获取基础数据同步服务实例，并设置服务器信息
     *
     * @param serverInfo serverInfo
     * @return Service实例
     */
    private BaseDataUpdateService getBaseDataUpdateSrv(ServerInfo2 serverInfo) {
        // An existing instance is kept and only its server info replaced, so the no-argument
        // overload also sends to this server afterwards.
        if (baseDataUpdateSrv == null) {
            baseDataUpdateSrv = new BaseDataUpdateService(context,
                    serverInfo);
        } else {
            baseDataUpdateSrv.setServerInfo(serverInfo);
        }
        Logger2.logWarn("BaseDataUpdateSrv","getBaseDataUpdateSrv: "+serverInfo.getServerName());
        return baseDataUpdateSrv;
    }

    /**
     * 描述：获取输入分页翻页对象
     *
     * @param pageRrr
     *            返回值信息
     * @param lastUpdateTime
     *            最后请求时间
     * @return 输入分页翻页对象
     */
    private PageInput getPageInput(PageOutput pageRrr, String lastUpdateTime) {
        PageInput pageInput = new PageInput();
        // A null pageRrr marks the first request of a sync run, sent as page "1" with page count
        // "-1". The handlers pass the response's page output on their follow-up requests.
        if (pageRrr == null) {
            pageInput.setCurrentPage("1");
            pageInput.setPageCount("-1");
        } else {
            pageInput.setPageIndex(pageInput.getPageIndex());
            pageInput.setPageCount(pageInput.getPageCount());
        }
        // With no stored time, DateConstants.defaultDateTime is sent. This is the same value
        // saveLastUpdateTime stores for an empty date.
        if (!TextUtils.isEmpty(lastUpdateTime)) {
            pageInput.setLastUpdateDate(lastUpdateTime);
        } else {
            pageInput.setLastUpdateDate(DateConstants.defaultDateTime);
        }

        // Every request asks for 50 rows, and each handler treats a page of exactly 50 as a sign
        // that more rows follow and requests again. Changing this number needs the same change in
        // each handler check.
        pageInput.setPageSize("50");
        return pageInput;
    }

    public void mgtBaseDataUpdate(PageOutput pageRrr) {
        // The time is read under "T_DB_SysBaseDataInfo", the same name handleBaseDataUpdate saves
        // under, so each run asks only for rows changed since the previous save.
        SysLastUpdatetimeDao sysLastUpdatetimeDao = new SysLastUpdatetimeDao(this.settings.getDbManager());
        String lastUpdateDate = sysLastUpdatetimeDao
                .getValueByName("T_DB_SysBaseDataInfo");
        getBaseDataUpdateSrv().getBaseDataUpdate(getBaseDataUpdateHandle(),
                getPageInput(pageRrr, lastUpdateDate));
    }

    /**
     * 描述：同步用户自定义字典
     *
     * @param pageRrr pageRrr
     */
    public void mgtUserDicUpdate(PageOutput pageRrr) {
        // Reads the time stored under "T_DB_SysUserDicInfo", which handleUserDicUpdate writes
        // after each non-empty page.
        SysLastUpdatetimeDao sysLastUpdatetimeDao = new SysLastUpdatetimeDao(this.settings.getDbManager());
        String lastUpdateDate = sysLastUpdatetimeDao
                .getValueByName("T_DB_SysUserDicInfo");
        getBaseDataUpdateSrv().getUserDicUpdate(getUserDicUpdateHandle(),
                getPageInput(pageRrr, lastUpdateDate));
    }

    /**
     * 描述：同步系统字典
     *
     * @param pageRrr pageRrr
     */
    public void mgtSysDicUpdate(PageOutput pageRrr) {
        // Reads the time stored under "T_DB_SysDicInfo", which handleSysDicUpdate writes after
        // each non-empty page.
        SysLastUpdatetimeDao sysLastUpdatetimeDao = new SysLastUpdatetimeDao(this.settings.getDbManager());
        String lastUpdateDate = sysLastUpdatetimeDao
                .getValueByName("T_DB_SysDicInfo");
        getBaseDataUpdateSrv().getSysDicUpdate(getSysDicUpdateHandle(),
                getPageInput(pageRrr, lastUpdateDate));
    }


    /**
     * 获取时区信息
     */
    public void getSysDicTimeZone() {
        // Sends no page input and no stored time. The handler replaces the whole time zone table
        // with what comes back.
        getBaseDataUpdateSrv().getSysDicTimeZone(getSysDicTimeZoneHandle());
    }

    /**
     * Started after each non-empty system dictionary page. The handler writes the joined result to
     * UserSettings.
     */
    public void mgtDomainList() {
        getBaseDataUpdateSrv().getDomainList(getDomainHandle());
    }

    /**
     * 邮箱域名同步请求回调监听函数
     */
    private BaseAsyncHttpResponseHandler<GetDomainListResponse> getDomainHandle() {
        return new BaseAsyncHttpResponseHandler<GetDomainListResponse>() {

            @Override
            public void onSuccessTrans(GetDomainListResponse response) {
                onDomainListSuccess(response);
            }

            public void onDomainListSuccess(GetDomainListResponse response) {
                // A null or empty list leaves the stored domains unchanged.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    Logger2.info("DomainCallBack", "getDomainListCallBack onSuccessTrans " + response.getData().size());
                    // Each DM value is followed by ";" and the final separator is then cut off.
                    // For example, domains a and b build "a;b;", and "a;b" is stored.
                    StringBuffer temp = new StringBuffer();
                    List<CorpDomainInfo> domainInfos = response.getData();
                    for (CorpDomainInfo domain : domainInfos) {
                        temp.append(domain.getDM());
                        temp.append(";");
                    }
                    if (!domainInfos.isEmpty()) {
                        UserSettings.getInstance().updateDomains(temp.substring(0, temp.length() - 1));
                    } else {
                        UserSettings.getInstance().updateDomains(temp.toString());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Failures are only logged after the default handling, so the stored domains stay
                // as they were.
                Logger2.errorWithThrowable("DomainCallBack", "getDomainListCallBack onFailure " + content + " , ", error);
            }


        };
    }


    /**
     * 服务器列表同步
     *
     * @param pageRrr pageRrr
     */
    public void mgtServerListUpdate(PageOutput pageRrr) {
        // Unlike the other sync methods, this one points the shared service at the accessor's
        // settings as server info before sending.
        SysLastUpdatetimeDao sysLastUpdatetimeDao = new SysLastUpdatetimeDao(this.settings.getDbManager());
        String lastUpdateDate = sysLastUpdatetimeDao
                .getValueByName("T_DB_SysServerList");
        getBaseDataUpdateSrv(this.settings).getServerListUpdate(getServerListUpdateHandle(),
                getPageInput(pageRrr, lastUpdateDate));
    }

    /***
     * 服务器列表同步，错误信息交给传入的handler处理
     * @param pageRrr 返回值信息
     * @param handler 错误回调
     */
    public void mgtServerListUpdateWithHandler(PageOutput pageRrr,
                                               final BaseAsyncHttpResponseHandler handler) {
        SysLastUpdatetimeDao sysLastUpdatetimeDao = new SysLastUpdatetimeDao(
                this.settings.getDbManager());
        String lastUpdateDate = sysLastUpdatetimeDao
                .getValueByName("T_DB_SysServerList");
        // Successes are handled here. Failures and both error dialog hooks go to the caller's
        // handler, and the same handler is passed on to each follow-up page request.
        getBaseDataUpdateSrv(this.settings).getServerListUpdate(
                new BaseAsyncHttpResponseHandler<GetServerListResponse>() {

                    @Override
                    public void onFailureTrans(GetServerListResponse response) {
                        onServerListFailure(response);
                    }

                    @Override
                    public void onSuccessTrans(GetServerListResponse response) {
                        handleServerListSuccess(response);
                    }

                    @Override
                    public void progressStart() {
                        // Gives the progress display this accessor's context before the default
                        // start runs.
                        super.setNativeContext(BaseDataUpdateSrv.this.context);
                        super.progressStart();
                    }

                    public void handleServerListSuccess(GetServerListResponse response) {
                        // Pending requests tagged with GetServerListRequest's simple name are
                        // cancelled for any non-null response, even one with no rows.
                        if (response != null) {
                            // 取消服务器请求
                            OkHttpUtils.getInstance().cancelTag(
                                    GetServerListRequest.class.getSimpleName());

                            if (response.getData() != null
                                    && response.getData().size() > 0) {

                                // The flag marks a page in progress. It is cleared only when a
                                // full page of 50 starts the next request. After a shorter final
                                // page it stays true, so any later non-empty server list response
                                // on this instance returns here without saving.
                                if (isGetServerListing) {
                                    return;
                                }
                                isGetServerListing = true;
                                // 当前页服务器列表
                                List<SysServerDataInfo> curPageServerList = response
                                        .getData();
                                // 最后更新时间
                                String lastUpdateDate = curPageServerList
                                        .get(curPageServerList.size() - 1)
                                        .getLastUpdateDate();

                                // The newest time comes from the last row rather than from a scan
                                // like the other handlers use, so it depends on the server
                                // returning rows in update order.
                                ZMailServerInfoDao.getInstance().saveAll(
                                        BaseDataConverter
                                                .convertServerInfos(curPageServerList));
                                // 保存最后更新时间
                                saveLastUpdateTime(lastUpdateDate,
                                        "T_DB_SysServerList", null);

                                // 获取服务器列表后清除服务器配置缓存
                                ServerConfigManager.clearCache();
                                // A full page means more rows may follow. The flag is cleared
                                // first so the next response is not skipped, and then the next
                                // page is requested with the same caller handler.
                                if (curPageServerList.size() == 50) {
                                    isGetServerListing = false;
                                    mgtServerListUpdateWithHandler(response.getPageOutput(), handler);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPopUpErrorDialog(String errCode,
                                                   String errDescription, String errSolution) {
                        handler.onPopUpErrorDialog(errCode, errDescription, errSolution);
                    }

                    @Override
                    public void onPopUpTransErrorDialogPre(String errCode,
                                                           String errDescription, String errSolution) {
                        handler.onPopUpTransErrorDialogPre(errCode, errDescription, errSolution);
                    }

                    public void onServerListFailure(GetServerListResponse response) {
                        // The caller's handler receives the failed response as is.
                        handler.onFailureTrans(response);
                    }
                }, getPageInput(pageRrr, lastUpdateDate));
    }

    /**
     * 创建基础数据同步监听器
     *
     * @return 基础数据同步监听器
     */
    private BaseAsyncHttpResponseHandler<GetBaseDataUpdateResponse> getBaseDataUpdateHandle() {
        return new BaseAsyncHttpResponseHandler<GetBaseDataUpdateResponse>() {

            @Override
            public void onFailureTrans(GetBaseDataUpdateResponse response) {
                onFailureResponse(response);
            }

            @Override
            public void onSuccessTrans(GetBaseDataUpdateResponse response) {
                handleBaseDataUpdate(response);
            }

            // Failures fall through to the base class's default handling.
            public void onFailureResponse(GetBaseDataUpdateResponse response) {
                super.onFailureTrans(response);
            }

            @Override
            public void onPopUpErrorDialog(String errCode,
                                           String errDescription, String errSolution) {
                super.onPopUpErrorDialog(errCode, errDescription, errSolution);
            }

            public void handleBaseDataUpdate(GetBaseDataUpdateResponse response) {
                if (response != null && response.getData() != null
                        && response.getData().size() > 0) {
                    List<SysBaseDataInfo> baseDataList = response.getData();
                    // All rows are saved before the update time moves. A save that throws leaves
                    // the stored time unchanged, so the next run asks for the same rows again.
                    SysBaseDataInfoDao.getInstance(BaseDataUpdateSrv.this.settings.getDbManager())
                            .saveAll(baseDataList);

                    // Finds the newest time, starting from the first row. A row replaces the
                    // current value when the current value is before or equal to it. For rows T1,
                    // T3, T2 with T1 < T2 < T3, T3 replaces T1 and T2 does not replace T3.
                    String lastUpdateDate = baseDataList.get(0)
                            .getLastUpdateDate();
                    for (SysBaseDataInfo baseInfo : baseDataList) {
                        if (DateFormatUtil.isBeforeOrEqualDefault(lastUpdateDate,
                                baseInfo.getLastUpdateDate())) {
                            lastUpdateDate = baseInfo.getLastUpdateDate();
                        }
                    }
                    saveLastUpdateTime(lastUpdateDate,
                            "T_DB_SysBaseDataInfo", null);
                    // Exactly 50 rows starts the next page with the response's page output. Fewer
                    // rows end the run.
                    if (baseDataList.size() == 50) {
                        mgtBaseDataUpdate(response.getPageOutput());
                    }
                }
            }
        };
    }

    /**
     * 创建用户自定义字典同步监听器
     *
     * @return 用户自定义字典同步监听器
     */
    private BaseAsyncHttpResponseHandler<GetUserDICUpdateResponse> getUserDicUpdateHandle() {
        return new BaseAsyncHttpResponseHandler<GetUserDICUpdateResponse>() {

            @Override
            public void onSuccessTrans(GetUserDICUpdateResponse response) {
                handleUserDicUpdate(response);
            }

            public void handleUserDicUpdate(GetUserDICUpdateResponse response) {
                if (response != null && response.getData() != null
                        && response.getData().size() > 0) {
                    List<SysUserDicInfo> userDicList = response.getData();

                    // User dictionary rows go to the second database, scoped by the account's mail
                    // address and cache key. The shared tables in this class use getDbManager
                    // instead.
                    SysUserDicDao.getInstance(BaseDataUpdateSrv.this.settings.getSecondDbManager(),
                            BaseDataUpdateSrv.this.settings.getEMailAccount(),
                            BaseDataUpdateSrv.this.settings.getCacheKey()).saveAll(userDicList);

                    // Uses the same newest-time scan as handleBaseDataUpdate, so rows may arrive
                    // in any order.
                    String lastUpdateDate = userDicList.get(0)
                            .getLastUpdateDate();
                    for (SysUserDicInfo userDicInfo : userDicList) {
                        if (DateFormatUtil.isBeforeOrEqualDefault(lastUpdateDate,
                                userDicInfo.getLastUpdateDate())) {
                            lastUpdateDate = userDicInfo.getLastUpdateDate();
                        }
                    }
                    saveLastUpdateTime(lastUpdateDate,
                            "T_DB_SysUserDicInfo", null);
                    // Only a full page of 50 asks for the next one. The handler has no failure
                    // override, so failures get the default handling.
                    if (userDicList.size() == 50) {
                        mgtUserDicUpdate(response.getPageOutput());
                    }
                }
            }
        };
    }

    /**
     * 创建时区信息更新响应
     *
     * @return 回调监听
     */
    private BaseAsyncHttpResponseHandler<GetSysDicTimeZoneResponse> getSysDicTimeZoneHandle() {
        return new BaseAsyncHttpResponseHandler<GetSysDicTimeZoneResponse>() {

            @Override
            public void onSuccessTrans(GetSysDicTimeZoneResponse response) {
                handleTimeZoneResponse(response);
            }

            public void handleTimeZoneResponse(GetSysDicTimeZoneResponse response) {
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    TimeZoneDao dao = TimeZoneDao.getInstance();
                    // Old rows are removed before saving, so the table holds only this response. A
                    // failure in either is only printed. A null or empty list leaves the table as
                    // it was.
                    try {
                        dao.clearTableData();
                        dao.saveAll(response.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failures are only logged after the default handling, so the stored time zones
                // stay as they were.
                super.onFailure(error, content);
                Logger2.errorWithThrowable("TimeZone", "onFailure " + content + " , ", error);
            }


        };
    }


    /**
     * 创建系统字典同步监听器
     *
     * @return 系统字典同步监听器
     */
    private BaseAsyncHttpResponseHandler<GetSysDICUpdateResponse> getSysDicUpdateHandle() {
        return new BaseAsyncHttpResponseHandler<GetSysDICUpdateResponse>() {

            @Override
            public void onSuccessTrans(GetSysDICUpdateResponse response) {
                handleSysDicUpdate(response);
            }

            @Override
            public void onSuccess(int statusCode, String responseStr) {
                super.onSuccess(statusCode, responseStr);
            }

            public void handleSysDicUpdate(GetSysDICUpdateResponse response) {

                if (response != null && response.getData() != null && !response.getData().isEmpty()) {

                    boolean needUpdateTimeZone = false;
                    List<SysDicInfo> sysDicList = response.getData();
                    SysDicInfoDao sysDicInfoDao = SysDicInfoDao.getInstance(BaseDataUpdateSrv.this.settings.getDbManager());
                    // The stored "timeZone" row is read before saveAll, so its date is the one
                    // held before this page. With no stored row, the time zone list is always
                    // fetched.
                    T_ZM_SysDicInfo t_zm_sysDicInfo = sysDicInfoDao.findByCode("timeZone");
                    if (t_zm_sysDicInfo == null) {
                        needUpdateTimeZone = true;
                    }
                    sysDicInfoDao.saveAll(sysDicList);

                    String lastUpdateDate = sysDicList.get(0).getLastUpdateDate();
                    for (SysDicInfo sysDicInfo : sysDicList) {
                        if (DateFormatUtil.isBeforeOrEqualDefault(lastUpdateDate,
                                sysDicInfo.getLastUpdateDate())) {
                            lastUpdateDate = sysDicInfo.getLastUpdateDate();
                        }
                        //查询是否需要更新时区

                        if (!needUpdateTimeZone && "timeZone".equals(sysDicInfo.getCode())) {
                            // Reached only when a stored row exists, so t_zm_sysDicInfo is not
                            // null here. A stored time before or equal to the incoming one asks
                            // for a refresh, so an unchanged time still triggers it.
                            Logger2.logWarn("TimeZone", "时区更新时间比较:" + t_zm_sysDicInfo.getLastUpdateDate()
                                    + " == " + sysDicInfo.getLastUpdateDate());
                            if (DateFormatUtil.isBeforeOrEqualDefault(t_zm_sysDicInfo.getLastUpdateDate(),
                                    sysDicInfo.getLastUpdateDate())) {
                                needUpdateTimeZone = true;
                            }
                        }
                    }
                    // The page's newest time is stored before the follow-up requests are sent.
                    saveLastUpdateTime(lastUpdateDate,
                            "T_DB_SysDicInfo", null);
                    Logger2.info("TimeZone", "时区开始更新: " + needUpdateTimeZone);

                    if (needUpdateTimeZone) {
                        // 更新时区
                        getSysDicTimeZone();
                    }
                    //获取邮箱域名
                    mgtDomainList();

                    // Each non-empty page sends the domain list request, plus the time zone
                    // request when needed, before the next page is asked for. A run of several
                    // pages therefore sends them more than once.
                    if (sysDicList.size() == 50) {
                        mgtSysDicUpdate(response.getPageOutput());
                    }
                }
            }
        };
    }


    /**
     * 创建服务器列表同步监听器
     *
     * @return 服务器列表同步监听器
     */
    private BaseAsyncHttpResponseHandler<GetServerListResponse> getServerListUpdateHandle() {
        return new BaseAsyncHttpResponseHandler<GetServerListResponse>() {

            @Override
            public void onSuccessTrans(GetServerListResponse response) {
                handleServerListResponse(response);
            }

            public void handleServerListResponse(GetServerListResponse response) {
                // Follows the same steps as handleServerListSuccess, except that failures get the
                // default handling and the next page goes through mgtServerListUpdate.
                if (response != null) {
                    // 取消服务器请求
                    OkHttpUtils.getInstance().cancelTag(
                            GetServerListRequest.class.getSimpleName());

                    if (response.getData() != null
                            && !response.getData().isEmpty()) {

                        // Shares isGetServerListing with the handler-based variant. It stays true
                        // after a final page shorter than 50, so later non-empty responses on this
                        // instance are ignored.
                        if (isGetServerListing) {
                            return;
                        }
                        isGetServerListing = true;
                        // 当前页服务器列表
                        List<SysServerDataInfo> curPageServerList = response.getData();
                        // 最后更新时间
                        String lastUpdateDate = curPageServerList.get(curPageServerList.size() - 1).getLastUpdateDate();

                        // Rows are converted to server entries and saved, and the server config
                        // cache is then cleared so later lookups read the new list.
                        ZMailServerInfoDao.getInstance().saveAll(BaseDataConverter.convertServerInfos(curPageServerList));
                        // 保存最后更新时间
                        saveLastUpdateTime(lastUpdateDate, "T_DB_SysServerList", null);

                        // 获取服务器列表后清除服务器配置缓存
                        ServerConfigManager.clearCache();
                        // Exactly 50 rows clears the flag and requests the next page. Fewer rows
                        // end the run with the flag left set.
                        if (curPageServerList.size() == 50) {
                            isGetServerListing = false;
                            mgtServerListUpdate(response.getPageOutput());
                        }
                    }
                }
            }
        };
    }

    /**
     * 描述：第一次时保存时间，增量时，更新时间
     *
     * @param lastUpdateDate 最后更新时间
     * @param tableName      表名
     * @param lastUpdatetimeInfo 已有的更新时间记录，为空时新建
     */
    private void saveLastUpdateTime(String lastUpdateDate, String tableName, T_ZM_SysLastUpdatetimeInfo lastUpdatetimeInfo) {

        // Every caller in this class passes null, so each call builds a new record with the
        // current server time as its create date.
        if (lastUpdatetimeInfo == null) {
            lastUpdatetimeInfo = new T_ZM_SysLastUpdatetimeInfo();
            lastUpdatetimeInfo.setCreateDate(TimeZoneUtil.getServerNowString());
        }
        // Name and id are both the table name, the same key the mgt methods read back with
        // getValueByName.
        lastUpdatetimeInfo.setName(tableName);
        lastUpdatetimeInfo.setId(tableName);
        // An empty date is stored as DateConstants.defaultDateTime, which getPageInput sends when
        // nothing is stored.
        if (TextUtils.isEmpty(lastUpdateDate)) {
            lastUpdatetimeInfo.setLastUpdateDate(DateConstants.defaultDateTime);
        } else {
            lastUpdatetimeInfo.setLastUpdateDate(lastUpdateDate);
        }
        // The record is written to the shared database, under the same key that getValueByName
        // reads.
        SysLastUpdatetimeDao sysLastUpdatetimeDao = new SysLastUpdatetimeDao(this.settings.getDbManager());
        sysLastUpdatetimeDao.save(lastUpdatetimeInfo);
    }
}
