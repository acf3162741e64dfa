/*
 * Reacts to server error codes carried in AppReturnData and drives account recovery.
 * checkZMailToken2 first lets handleResultCode log and toast invalid-parameter errors, or stop on
 * environment-switch codes. It then, by code, may save the old account or start a background
 * account refresh. refreshAccountData is guarded by the static refreshInProgress flag, so once
 * that flag is set, later calls return at once. The remaining helpers log a node change and pass
 * it to NodeSwitcher, or clear every stored account's start time.
 */
package cn.com.talletia.lib.zm.commonutils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.commonutils.enums.enumLogLevel;
import cn.com.talletia.lib.zm.entity.net.AppReturnData;
import cn.com.talletia.lib.zm.entity.net.CanCutRouteInfo;
import cn.com.talletia.lib.zm.module.account.CurrentUserManager;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.ResIdInfo;
import cn.com.talletia.lib.zm.module.account.node.NodeSwitcher;
import cn.com.talletia.lib.zm.module.log.LogEntry;

import java.util.List;

public class CommonUtils {

    /**
     * Set true by refreshAccountData; while it is true, further refresh requests return
     * immediately.
     */
    public static boolean refreshInProgress;
    public static boolean accountSwitchPending;
    public static boolean routeChecked;

    /**
     * 结果码解析
     */
    public static boolean handleResultCode(BaseHttpRequest baseHttpRequest, AppReturnData<?> appReturnData) {
        // Returns true only for the four environment-switch codes, which tells the caller to stop;
        // every other outcome, including the invalid-parameter code, returns false.
        if (appReturnData == null) {
            return false;
        }
        if (!StringUtil.isEmpty(appReturnData.getErrCode())) {
            String errCode = appReturnData.getErrCode();
            if ("1100003".equals(errCode)) {
                String requestTag = "UnkownRequest";
                String genRequestUrl = "UnkownUrl";
                // The request may be null; placeholder tag and URL are then logged, and the null
                // request is still passed to JsonUtil.toJson.
                if (baseHttpRequest != null) {
                    requestTag = baseHttpRequest.getRequestTag();
                    genRequestUrl = baseHttpRequest.genRequestUrl();
                }
                LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                        .withLogStr(requestTag + " 参数不合法 :" + appReturnData.getResultDesc())
                        .withLogDesc(genRequestUrl + "\n" + JsonUtil.toJson(baseHttpRequest)).build());
                String meg = "请求参数不合法";
                // Display text from the server takes precedence over the default toast message.
                if (appReturnData.getDisplayMessage() != null) {
                    meg = appReturnData.getDisplayMessage();
                }
                ToastUtils.showShortToast(AppContext.getApplication(), meg);
            } else if ("1100013".equals(errCode) ||
                    "1100007".equals(errCode) ||
                    "1100032".equals(errCode) ||
                    "1100060".equals(errCode)
                    ) {
                Logger2.error("AccountJudgeUtils", "切换灰度与正式环境信息");
                return true;
            }
        }
        return false;
    }

    /**
     * 判断token是否过期情况
     */
    public static void checkZMailToken2(BaseHttpRequest baseHttpRequest, AppReturnData<?> appReturnData, EMailAccountInfo oldAccountInfo) {
        // Without an error code there is nothing to check.
        if (appReturnData == null || (appReturnData.getErrCode() == null)) {
            return;
        }
        // Environment-switch codes end processing here; the invalid-parameter code is logged and
        // toasted, then falls through and matches none of the checks below.
        if (handleResultCode(baseHttpRequest, appReturnData)) {
            return;
        }
        String errCode = appReturnData.getErrCode();
        Logger2.logVerbose("checkZMailToken(" + errCode + ")" + appReturnData.getClass().getSimpleName());
        if ("1100005".equals(errCode)) {
            EMailAccountInfo currentAccount = LocaleConfig.getAccountManager().getCurrentAccount();
            // The old account info is saved back through LocaleConfig only when the current
            // account still has the same id as the one the request used.
            if (currentAccount != null && oldAccountInfo != null && currentAccount.getId().equals(oldAccountInfo.getId())) {
                LocaleConfig.saveAccountUser(oldAccountInfo);
            }
        } else if ("1100042".equals(errCode) || "1100022".equals(errCode)) {
            Logger2.logWarn("checkZMailToken(节点错误::" + errCode + ")" + appReturnData.getClass().getSimpleName());
            refreshAccountData(appReturnData);
        } else if ("1100059".equals(errCode)) {
            Logger2.error("AccountJudgeUtils", "切换灰度与正式环境信息");
            refreshAccountData(appReturnData);
        }
    }

    /**
     * 重新刷新接口数据
     */
    public static void refreshAccountData(AppReturnData<?> appReturnData) {
        if (refreshInProgress) {
            return;
        }
        // Set before the task is queued, so calls that arrive while it waits also return early.
        refreshInProgress = true;
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                EMailAccountInfo accountInfo = CurrentUserManager.getInstance().getCurrentAccount();
                // Without a current account the task ends without refreshing anything.
                if (accountInfo == null) {
                    return;
                }
                if (accountInfo.getUserInfo() != null) {
                    accountInfo.getUserInfo().refresh();
                }
                // The result of getPas is not used here.
                accountInfo.getPas();
            }
        });
    }

    /**
     * 重新登录
     */
    public static void clearDataOnNodeChange(EMailAccountInfo accountLocal, String accountNodeAreaId, String reAccountNodeAreaId) {
        LogUtils2.log(enumLogLevel.ERROR, new LogEntry.Builder()
                .withLogStr("节点不同，需要清除数据，重新登录")
                .withLogDesc("本地用户信息节点=" + accountNodeAreaId + "   获取新用户信息节点=" + reAccountNodeAreaId)
                .build());
        Logger2.error("AccountJudgeUtils", "节点不同，需要清除数据，重新登录    本地用户信息节点="
                + accountNodeAreaId + "   获取新用户信息节点=" + reAccountNodeAreaId);

        // Builds a ResIdInfo whose CCIN route id is the new node id and lets NodeSwitcher switch
        // the local account to it; accountNodeAreaId only appears in the log text.
        ResIdInfo oldAccountNode = new ResIdInfo();
        CanCutRouteInfo resIdInfo = new CanCutRouteInfo();
        resIdInfo.setRouteId(reAccountNodeAreaId);
        oldAccountNode.setCCIN(resIdInfo);
        NodeSwitcher.getInstance().switchNode(accountLocal, oldAccountNode);
    }

    /**
     * 用户切换时清除每个账号的开始时间
     */
    public static void clearAccountsOnSwitch(String reAccountStartTime) {
        Logger2.error("AccountJudgeUtils", "用户切换时间或者日期=" + reAccountStartTime);
         // A null list or null entries are skipped; reAccountStartTime is only logged.
         List<EMailAccountInfo> accountList = CurrentUserManager.getInstance().getAccountList();
        if (accountList == null) {
            return;
        }
        for (EMailAccountInfo accountInfo : accountList) {
            if (accountInfo == null) continue;
            accountInfo.clearStartTime();
        }
    }
}
