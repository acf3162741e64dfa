/*
 * Logs a ZMail user in with a token by first finding a reachable server and then sending the token
 * login request to it, moving to other servers when the reply's error code calls for it. initUser
 * probes with checkNet and then with checkAllServers; updateInit probes with checkNet and then
 * with the stored area before falling back to all servers. Any server found leads to
 * loginWithTokenRequest. Its result either goes straight to the ServerLoginCallback or, for the
 * node-related codes, is parsed for a ServerInfo entry that drives a retry on a derived address or
 * a returned area. Results reach the caller only through callback.onResult; no result is sent when
 * CommonUtils.handleResultCode consumes a failure.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import cn.com.talletia.android.http.model.BaseHttpRequest;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.service.BaseService;
import cn.com.talletia.lib.zm.commonutils.CommonUtils;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.entity.net.FDEntity;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.LoginCallback;
import cn.com.talletia.lib.zm.module.account.callback.ServerLoginCallback;
import cn.com.talletia.lib.zm.module.account.login.contract.UserLoginService;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.account.entity.NetResult;
import cn.com.talletia.lib.zm.module.account.entity.net.LoginReturnInfo;
import cn.com.talletia.lib.zm.module.account.entity.net.UserServerInfo;
import cn.com.talletia.lib.zm.module.account.netcheck.NetSrvCheckManager;
import cn.com.talletia.lib.zm.module.basedata.base.TimeoutListener;

import java.util.List;

/**
 * <p>
 *     用户服务
 * </p>
 *
 */
public class ZMailUserService extends BaseService implements UserLoginService {

    @Override
    public void initUser(final ServerLoginCallback callback, final String userNo, final String moaToken) {
        // initNewUserInfo takes the token before the user number, the reverse of this method's
        // parameters, and the arguments are swapped to match.
        initNewUserInfo(callback, moaToken, userNo);
    }

    @Override
    public void updateInit(final ServerLoginCallback callback, final String moaToken, final String userNo, final String area, final boolean isAlpha) {
        // The token is logged only as *** or as empty, never as its value.
        Logger2.logDebug("ZMailCurrUserSrv", "updateInit userNo:" + userNo + "  area:" + area + "  isAlpha:" + isAlpha + "  moaToken:" + (TextUtils.isEmpty(moaToken) ? "" : "***"), new Object[0]);
        // Unlike initUser, this path already knows the stored area and alpha flag, so a failed
        // general probe tries that area before probing all servers.
        loadUserServer(callback, area, isAlpha, moaToken, userNo);
    }

    @Override
    public boolean matchesServerType(EMailAccountInfo.enumMailServerType serverType) {
        // This service handles only accounts whose server type is ZMail.
        return EMailAccountInfo.enumMailServerType.ZMail.equals(serverType);
    }

    /**
     * 初始化当前节点
     */
    private void initCurrentNode( ServerLoginCallback callback, String moaToken,  String userNo) {
        NetSrvCheckManager manager = NetSrvCheckManager.getInstance();
        // The listener gets the server that answered, or null when none did; null moves on to
        // probing all servers.
        manager.checkNet(new TimeoutListener() {
            @Override
            public void onServerInfo(ZMailServerInfo zMailServerInfo) {
                if (zMailServerInfo == null) {
                    initFallbackNode(callback, moaToken, userNo);
                } else {
                    // This path runs the login on a pool thread through loginWithToken2, while the
                    // updateInit paths call loginWithTokenRequest on the listener's own thread.
                    loginWithToken2(callback, zMailServerInfo, moaToken, userNo);
                }
            }
        });
    }

    /**
     * 初始化回缩节点
     */
    private void initFallbackNode( ServerLoginCallback callback,  String moaToken, final String userNo){
        NetSrvCheckManager manager = NetSrvCheckManager.getInstance();
        // Last step of the initUser probing: if no server at all answers, the caller gets
        // noResponse with no server or login info.
        manager.checkAllServers(new TimeoutListener() {
            @Override
            public void onServerInfo(ZMailServerInfo zMailServerInfo) {
                if (zMailServerInfo == null) {
                    callback.onResult(NetResult.noResponse(), null, null);
                } else {
                    loginWithToken2(callback, zMailServerInfo, moaToken, userNo);
                }
            }
        });


    }

    /**
     * 加载用户服务器
     */
    private void loadUserServer( ServerLoginCallback callback, String area, boolean isAlpha, String moaToken, String userNo) {
        NetSrvCheckManager manager = NetSrvCheckManager.getInstance();
        manager.checkNet(new TimeoutListener() {
            @Override
            public void onServerInfo(ZMailServerInfo zMailServerInfo) {
                if (zMailServerInfo == null) {
                    // A failed general probe falls back to the server for the area and alpha flag
                    // that the caller passed in.
                    initByServerArea(callback, area, isAlpha, moaToken, userNo);
                } else {
                    loginWithTokenRequest(callback, zMailServerInfo, moaToken, userNo);
                }
            }
        });
    }

    /**
     * 根据服务器节点区域值来初始化
     */
    private void initByServerArea( ServerLoginCallback callback,  String area,  boolean isAlpha,  String moaToken, String userNo) {

        // Probes the server for the given area, with the alpha flag choosing among alpha servers;
        // when that fails too, it falls back to probing all servers.
        NetSrvCheckManager.getInstance().checkNetByDomain(area,  isAlpha, new TimeoutListener() {
            @Override
            public void onServerInfo(ZMailServerInfo zMailServerInfo) {
                if (zMailServerInfo == null) {
                    initFallbackNode(callback, moaToken, userNo);
                } else {
                    loginWithTokenRequest(callback, zMailServerInfo, moaToken, userNo);
                }
            }
        });
    }

    /**
     * 根据区域值处理回缩
     */
    private void initFallbackByArea( ServerLoginCallback callback,  String area,  boolean isAlpha,  String moaToken, String userNo) {
        // Same probe as initByServerArea, but used after a login reply named a new area. A failure
        // here ends with noResponse instead of probing all servers, which ends the retry chain.
        NetSrvCheckManager.getInstance().checkNetByDomain(area,  isAlpha, new TimeoutListener() {
            @Override
            public void onServerInfo(ZMailServerInfo zMailServerInfo) {
                if (zMailServerInfo == null) {
                    callback.onResult(NetResult.noResponse(), null, null);
                } else {
                    loginWithTokenRequest(callback, zMailServerInfo, moaToken, userNo);
                }
            }
        });
    }

    /**
     * 初始化新用户信息
     */
    private void initNewUserInfo( ServerLoginCallback callback, String moaToken, String userNo) {
        Logger2.logDebug("ZMailCurrUserSrv", "initNewUserInfo loginInit(" + (TextUtils.isEmpty(moaToken) ? "" : "***") + ")", new Object[0]);
        // Without a token no server is probed at all, and the caller gets unknownError whose text
        // includes the empty token and the user number.
        if (!TextUtils.isEmpty(moaToken)) {
            Logger2.logDebug("ZMailCurrUserSrv", "initNewUserInfo getMOAUserInfo != null", new Object[0]);
            initCurrentNode(callback, moaToken, userNo);
        } else {
            callback.onResult(NetResult.unknownError(String.format("initNewUserInfo  moatoken=%s,  userNo=%s", moaToken, userNo)), null, null);
        }
    }


    private boolean loginWithToken2( final ServerLoginCallback callback, final ZMailServerInfo info, final String moaToken, final String userNo) {
        // Returns true at once; the login result arrives later through the callback, so the return
        // value says nothing about success.
        ThreadPools.executeOnPool(new Runnable() {
            @Override
            public void run() {
                loginWithTokenRequest(callback, info, moaToken, userNo);
            }
        });
        return true;
    }

    private void loginWithTokenRequest( final ServerLoginCallback callback, final ZMailServerInfo info,
                                       final String moaToken, final String userNo) {
        // Exceptions thrown while the request is built or sent are turned into unknownError
        // carrying the exception message, with no server or login info.
        try {

            loginWithToken(new LoginCallback() {

                @Override
                public void onLoginResult(ResponseInfo responseInfo, LoginReturnInfo loginReturnInfo) {

                    Logger2.error("ZMailCurrUserSrv", "loginWithToken  callback ");
                    // On success the server that answered is passed along with the login info, so
                    // the caller learns which server worked, including one derived during a retry.
                    if (responseInfo != null && responseInfo.isSuccess()) {
                        Logger2.error("ZMailCurrUserSrv", "loginWithToken  callback success");
                        callback.onResult(NetResult.success(), info, loginReturnInfo);
                    } else if (responseInfo == null || !handleLoginError(callback, info, moaToken, userNo, responseInfo)) {
                        Logger2.logDebug("ZMailCurrUserSrv", "loginWithToken( 超时处理，所有服务器都不能返回数据 )", new Object[0]);
                        callback.onResult(NetResult.unknownError(String.format("超时处理，所有服务器都不能返回数据 info=%s, userInfo=%s",
                                JsonUtil.toJson(responseInfo), JsonUtil.toJson(loginReturnInfo))), null, null);
                    }

                }
            }, info, moaToken, userNo);
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger2.logDebug("ZMailCurrUserSrv", "loginWithToken  Exception :" + e1.getMessage(), new Object[0]);
            callback.onResult(NetResult.unknownError("loginWithToken  Exception :" + e1.getMessage()), null, null);
        }
    }

    /**
     * 失败的处理
     */
    private boolean handleLoginError( ServerLoginCallback callback, ZMailServerInfo info,
                                     String moaToken, String userNo, ResponseInfo responseInfo) {
        // Returns true when the code was handled, either by sending a result or by starting a
        // retry, and false to let the caller report a generic error. Example: "1100005" gives
        // tokenInvalid and returns true, while an unknown code such as "9" returns false.
        String code = responseInfo.C;
        if ("1100006".equals(code)) {
            String msg = AppContext.getString(R.string.st_userinfo_empty);
            Logger2.logDebug("ZMailCurrUserSrv", "loginWithToken " + msg, new Object[0]);
            // The two user-facing errors show a short toast with the same text that is then sent
            // as clientError.
            ToastUtils.showShortToast(AppContext.getApplication(), msg);
            callback.onResult(NetResult.clientError(msg), null, null);
        } else if ("1100032".equals(code)) {
            String msg = AppContext.getString(R.string.dialog_account_permission);
            Logger2.logDebug("ZMailCurrUserSrv", "loginWithToken( " + msg + " )", new Object[0]);
            ToastUtils.showShortToast(AppContext.getApplication(), msg);
            callback.onResult(NetResult.clientError(msg), null, null);
        } else if ("1300057".equals(code)
                || "1300058".equals(code)) {
            Logger2.logDebug("ZMailCurrUserSrv", "loginWithToken( 节点错误 或者 灰度访问错误)", new Object[0]);

            // These two codes do not end the flow: the reply's entities may name another server to
            // retry on.
            handleServerList(callback, info, moaToken, userNo, responseInfo);
        } else if ("1100005".equals(code)) {
            Logger2.logDebug("ZMailCurrUserSrv", "MOA TOKEN 校验失败 token：" + (TextUtils.isEmpty(moaToken) ? "" : "***"));
            callback.onResult(NetResult.tokenInvalid(), null, null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 处理服务器列表
     */
    private void handleServerList(ServerLoginCallback callback, ZMailServerInfo info,
                                  String moaToken, String userNo, ResponseInfo responseInfo){
        // The failure response stores the reply's FD entities in its object field, and this cast
        // expects them to be a List<FDEntity>.
        List<FDEntity> items = responseInfo.getObject() != null ?
                (List<FDEntity>)responseInfo.getObject() : null;

        if(items != null && items.size() > 0){
            // findServerInfo can return null; loginWithServerInfo then sees an empty resCode and
            // reports serverError.
            UserServerInfo serverInfo = findServerInfo(items);

            loginWithServerInfo(callback, info, moaToken, userNo, items, serverInfo);
        } else {
            callback.onResult(NetResult.serverError(JsonUtil.toJson(responseInfo)), null, null);
        }
    }

    /**
     * 使用服务器信息
     */
    private void loginWithServerInfo(ServerLoginCallback callback, ZMailServerInfo info,
        String moaToken, String userNo, List<FDEntity> items, UserServerInfo serverInfo){

        // The empty defaults make a missing ServerInfo entry end in serverError below.
        String resCode = "";
        String resContext = "";
        String defDomain ="";
        boolean isActive = false;

        if(serverInfo != null){
            resCode = serverInfo.getAID();
            isActive = serverInfo.isActive();
            resContext = serverInfo.getResContext();
            defDomain = info.getMainServerAddress();
        }

        if(!TextUtils.isEmpty(resCode)) {
            // The login retries by area when the reply gives no context, there is no current
            // server, the server does not use HTTPS, or it has no main address. Otherwise it
            // rebuilds the address from the current domain plus the returned context and retries
            // on it directly.
            if(TextUtils.isEmpty(resContext) || info == null || !info.usesHttps() || TextUtils.isEmpty(defDomain)){

                // The AID becomes the area to probe, and the entry's active flag is passed as the
                // alpha flag.
                initFallbackByArea(callback, resCode, isActive,
                        moaToken, userNo);
            } else {
                Logger2.logVerbose("ZMailCurrUserSrv", "如果当前是域名请求结果，那么直接使用域名+上下文请求 ", serverInfo);
                // Reassigning the local info makes both the retry and its success report the
                // derived server.
                info = info.forServerAddress(resContext, defDomain);
                loginWithTokenRequest(callback, info, moaToken, userNo);
            }
        } else {
            // The error text holds the whole entity list, so the missing or empty AID can be seen
            // in it.
            callback.onResult(NetResult.serverError(JsonUtil.toJson(items)), null, null);
        }
    }

    /**
     * 获取登录返回的服务器信息
     */
    @Nullable
    private UserServerInfo findServerInfo(List<FDEntity> items) {
        UserServerInfo serverInfo = null;
        // The first entry keyed "ServerInfo" wins, and its value is parsed as JSON; the result
        // stays null when no such entry exists.
        for (FDEntity fd : items){
            if("ServerInfo".equals(fd.getKey())){
                serverInfo = JsonUtil.fromJson(fd.getValue(), UserServerInfo.class);
                break;
            }
        }
        return serverInfo;
    }

    /**
     * Results reach callback.onLoginResult as SUCCESS, FAILURE or PopUpHttpError, unless
     * CommonUtils.handleResultCode consumes the failure first.
     */
    public void loginWithToken( final LoginCallback callback, final ZMailServerInfo info,
             final String moaToken, final String userNo){

        // userNo fills the request's ticket parameter, so it goes out as the LT filter.
        final GetCalTokenLoginRequest request = new GetCalTokenLoginRequest(AppContext.getApplication(),
                info, moaToken, userNo);
        // The start time is taken before sending, so the logged durations include the whole
        // network round trip.
        final long startTime = System.currentTimeMillis();

        BaseAsyncHttpResponseHandler responseHandler = new BaseAsyncHttpResponseHandler<GetCalTokenLoginResponse>() {

            @Override
            public void onSuccessTrans(GetCalTokenLoginResponse response) {
                handleSuccess(response);
            }

            public void handleSuccess(GetCalTokenLoginResponse res) {
                // A null parsed response is reported as a FAILURE with no code, message or
                // entities, which the caller then turns into unknownError.
                if (res == null) {
                    buildFailureResponse(null);
                } else {
                    LoginReturnInfo userInfo = res.getData();
                    Logger2.logVerbose("loginWithToken.onSuccessTrans(", userInfo);
                    callback.onLoginResult(new ResponseInfo<LoginReturnInfo>(ResponseInfo.enumResponseCode.SUCCESS), userInfo);
                    // Work under this handler's request tag is cancelled only after the result has
                    // been handed to the callback.
                    OkHttpUtils.getInstance().cancelTag(getRequestTag());
                    long time = System.currentTimeMillis() - startTime;
                    Logger2.error("ResponseHandler", "GetMOATokenLoginRequest time " + time + " " + request.getUrl());
                }
            }

            @Override
            public void onFailureTrans(GetCalTokenLoginResponse response) {
                handleFailure(response);
            }

            public void handleFailure(GetCalTokenLoginResponse res) {

                // When the shared result-code handler consumes the failure, onLoginResult is never
                // called, so this login attempt produces no result for the flow.
                if (CommonUtils.handleResultCode((BaseHttpRequest) getHttpRequest(), res)) {
                    return;
                }

                // buildFailureResponse both builds the response and delivers it to the callback;
                // the returned value is used here only for logging.
                ResponseInfo responseInfo = buildFailureResponse(res);
                Logger2.logWarn("loginWithToken(onFailureTrans::" + responseInfo.C + ")");
                long time = System.currentTimeMillis() - startTime;
                Logger2.error("ResponseHandler", "GetMOATokenLoginRequest time " + time + " " + request.getUrl());
            }

            @NonNull
            private ResponseInfo buildFailureResponse(GetCalTokenLoginResponse res) {
                ResponseInfo responseInfo = new ResponseInfo<List<FDEntity>>(
                        ResponseInfo.enumResponseCode.FAILURE);
                if (res != null) {
                    responseInfo.C = res.getErrCode();
                    responseInfo.M = res.getDisplayMessage();
                    // The entities are carried over so that handleServerList can find the
                    // ServerInfo entry for a node retry.
                    responseInfo.object = res.getFdEntities();
                }
                callback.onLoginResult(responseInfo, null);
                return responseInfo;
            }

            @Override
            public void onPopUpHttpErrorDialogPre(String host, String socket, String message) {
                Logger2.logWarn("loginWithToken(onPopUpHttpErrorDialogPre::");
                // Network-level errors report PopUpHttpError with no login info, which the caller
                // treats as an unsuccessful response.
                callback.onLoginResult(new ResponseInfo<List<FDEntity>>(ResponseInfo.enumResponseCode.PopUpHttpError), null);
                long time = System.currentTimeMillis() - startTime;
                Logger2.error("ResponseHandler", "GetMOATokenLoginRequest time " + time + " " + request.getUrl());
            }
        };
        // The method returns without a result, and every outcome arrives through responseHandler.
        request.send(responseHandler);
    }
}
