package cn.com.talletia.lib.zm.module.basedata;

import android.content.Context;
import android.text.TextUtils;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.core.DbManagerRegistry;
import cn.com.talletia.lib.zm.entity.config.CalendarConfig;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailAlphaServerInfo;
import cn.com.talletia.lib.zm.entity.dataentity.T_ZM_ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.ServerIdStore;
import cn.com.talletia.lib.zm.module.account.UserAccountManager;
import cn.com.talletia.lib.zm.module.account.dao.ZMailAlphaServerInfoDao;
import cn.com.talletia.lib.zm.module.account.dao.ZMailServerInfoDao;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserBaseInfo;
import cn.com.talletia.lib.zm.module.basedata.dao.shared.SysDicInfoDao;
import cn.com.talletia.lib.zm.module.basedata.entity.BaseDataContext;
import cn.com.talletia.lib.zm.module.basedata.entity.ServerInfo2;
import cn.com.talletia.lib.zm.module.basedata.entity.shared.T_ZM_SysDicInfo;
import cn.com.talletia.lib.zm.module.basedata.sync.BaseDataUpdateSrv;

import java.io.File;
import java.util.List;

/**
 * 基础数据同步管理器
 *
 */
public class BaseDataSyncManager extends BaseData {

    private final String httpPrefix = "http://";
    private final String httpsPrefix = "https://";

    private final String pathSuffix = File.separator + CalendarConfig.BASE_PATH;


    public BaseDataSyncManager(Context context, BaseDataContext config) {
        super(context, config);
    }

    /**
     * Looks up the dictionary row by code through the configured DB manager and parses its value
     * as an int. A missing row throws RuntimeException, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getDicInt(String key) {
            T_ZM_SysDicInfo dicInfo = SysDicInfoDao.getInstance(config.getDbManager()).findByCode(key);
            if (dicInfo != null) {
                return Integer.parseInt(dicInfo.getValue());
            } else {
                throw new RuntimeException("查找不到对应key的值");
            }
    }

    public void syncServerInfo(){
        // One ServerInfo2 is built per call, bound to the shared database with an empty
        // UserBaseInfo, and it is passed to whichever path runs below.
        ServerInfo2 serverInfo2 = new ServerInfo2();
        serverInfo2.setDbManager(DbManagerRegistry.getInstance().getSharedManager());
        serverInfo2.setUserInfo(new UserBaseInfo());
        EMailAccountInfo localAccount = UserAccountManager.getInstance()
                .getActiveZMailAccount();
        // Without an active account there is no stored server ID to resolve, so the enabled-server
        // list is used instead.
        if (null == localAccount) {
            Logger2.logDebug("BaseDataManager", "localAccount == null", new Object[0]);
            syncFromServers(serverInfo2);
            return;
        }
        String oldAccountMailServerID = ServerIdStore.getInstance(localAccount).getServerId();
        if (TextUtils.isEmpty(oldAccountMailServerID)) {
            syncFromServers(serverInfo2);
            Logger2.logDebug("BaseDataManager", "oldAccountMailServerID == null", new Object[0]);
            return;
        }
        Logger2.logDebug("BaseDataManager", "oldAccountMailServerID:" + oldAccountMailServerID, new Object[0]);
        // findBaseUrl returns null when neither lookup matches or an exception occurs; null or
        // empty sends control to the fallback.
        String baserUrl = findBaseUrl(localAccount ,oldAccountMailServerID);
        Logger2.logDebug("BaseDataManager", "baserUrl:" + baserUrl, new Object[0]);
        if (TextUtils.isEmpty(baserUrl)){
            syncFromServers(serverInfo2);
        }else {
            serverInfo2.setServerName(httpsPrefix + baserUrl + pathSuffix);
            fetchBaseData(serverInfo2);
        }
    }

    /**
     * 拉取服务数据
     * @param serverInfo2
     */
    private void fetchBaseData(final ServerInfo2 serverInfo2) {
        // The request is asynchronous, and results arrive through the handler. Its error-dialog
        // and failure overrides all call syncFromServers with the same ServerInfo2, so a failed
        // preferred server is followed by the list fallback.
        BaseDataUpdateSrv baseDataUpdateSrv = new BaseDataUpdateSrv(AppContext.getApplication(), serverInfo2);
        baseDataUpdateSrv.mgtServerListUpdateWithHandler(null, new BaseAsyncHttpResponseHandler() {

            @Override
            public void progressStart() {
                // The context is set before super.progressStart() so the base handler already has
                // it when progress begins.
                setNativeContext(BaseDataSyncManager.this.context);
                super.progressStart();
            }

            @Override
            public void onPopUpTransErrorDialogPre(String title,String content, String detailResponse) {
                syncFromServers(serverInfo2);
            }

            @Override
            public void onPopUpErrorDialog(String title, String content, String detailResponse) {
                syncFromServers(serverInfo2);
            }

            /**
             * fail handler
             *
             * @param httpResponse {@link BaseHttpResponse}
             */
            @Override
            public void onFailureTrans(BaseHttpResponse httpResponse) {
                syncFromServers(serverInfo2);
            }
        });
    }

    /**
     * 从已存在的服务列表中更新数据
     * @param serverInfo2
     */
    private void syncFromServers(ServerInfo2 serverInfo2) {
        // A null or empty list means no request is sent at all.
        List<T_ZM_ZMailServerInfo> list = getServerList();
        String baserUrl;
        if (list != null && list.size() > 0){
            // Requests are capped at two. With five servers, indexes 0 and 1 are tried; with one
            // server, only index 0 is tried.
            int maxSyncCount = 2;
            if (list.size() <= 2) {
                maxSyncCount = list.size();
            }
            for (int i = 0; i < maxSyncCount; ++i) {
                baserUrl = list.get(i).getMSAddress();
                Logger2.logDebug("BaseDataManager", "syncServerFromOne baserUrl:" + baserUrl, new Object[0]);
                // Each iteration overwrites the server name on the single shared ServerInfo2 and
                // then builds a new service from it.
                serverInfo2.setServerName(httpsPrefix + baserUrl + pathSuffix);
                BaseDataUpdateSrv baseDataUpdateSrv = new BaseDataUpdateSrv(AppContext.getApplication(), serverInfo2);
                baseDataUpdateSrv.mgtServerListUpdate(null);
            }
        }
    }

    /**
     * 查询列表
     * @return
     */
    private List<T_ZM_ZMailServerInfo> getServerList() {
        return ZMailServerInfoDao.getInstance().getEnabledNonAlpha();
    }

    /**
     * 查询服务地址
     * @param accountInfo
     * @param oldAccountMailServerID
     * @return
     */
    private String findBaseUrl(EMailAccountInfo accountInfo, String oldAccountMailServerID) {
        try {

            // For accounts with confirmed user info, the alpha table is checked first, and a match
            // returns at once.
            if (accountInfo.isUserInfoConfirmed()) {
                    T_ZM_ZMailAlphaServerInfo alphaServerInfo = ZMailAlphaServerInfoDao
                            .getInstance().getById(oldAccountMailServerID);
                    if (alphaServerInfo != null) {
                        return alphaServerInfo.getMSAddress();
                    }
                }
            // Otherwise, when a TEL is set, the regular server table is searched with the same ID.
            // If getUserInfo() returns null, the exception is caught and the result is null.
            if (accountInfo.getUserInfo().getTEL() != null) {

                    T_ZM_ZMailServerInfo serverInfo = ZMailServerInfoDao.getInstance().getById(oldAccountMailServerID);

                    if (serverInfo != null) {
                        return serverInfo.getMSAddress();
                    }
                }
        } catch (Exception e) {
            // Any exception is printed and treated as "no address found".
            e.printStackTrace();
        }
        return null;
    }
}
