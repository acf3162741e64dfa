/*
 * Probes a list of servers in parallel and reports the first one that answers successfully, or
 * reports that all of them failed. checkAll puts one request per server on the long thread pool.
 * The request handlers share the finished flag and the failure counter: the first success wins and
 * cancels the rest, and the last failure triggers onAllFailed. One instance serves one run,
 * because these fields are reset only in the constructor.
 */
package cn.com.talletia.lib.zm.module.account.netcheck;

import androidx.annotation.NonNull;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.http.okhttp.OkHttpUtils;
import cn.com.talletia.app.ThreadPools;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.log.core.LogFacade;
import cn.com.talletia.lib.zm.entity.ZMailServerInfo;
import cn.com.talletia.lib.zm.module.account.holder.AccountBase;
import cn.com.talletia.lib.zm.module.account.netcheck.callback.ServerCheckCallback;
import cn.com.talletia.lib.zm.module.account.serverproxy.NetCheckRequest;
import cn.com.talletia.lib.zm.module.basedata.http.GetServerDateTimeResponse;

import java.util.List;

/**
 * <功能描述>
 * 单一网络检测
 */

public class NetCheckManager extends AccountBase {

    /**
     * Set by the first success or by the final failure; after that, later responses and requests
     * not yet sent are ignored.
     */
    private boolean finished = false;

    /**
     * Failures seen so far in this run; compared with serverCount to decide when every server has
     * failed.
     */
    private int failCount = 0;

    /**
     * Number of servers being probed. It stays 0 in the empty and single-server cases, which
     * return before it is set.
     */
    private int serverCount = 0;
    public NetCheckManager() {
        failCount = 0;
        serverCount = 0;
        finished = false;
    }

    /**
     * 检测服务器列表是否可用
     * @param serverInfos 服务器权重
     * @param callback 回调
     */
    public void checkAll(@NonNull final List<ZMailServerInfo> serverInfos, final ServerCheckCallback callback) {
        // An empty list reports failure at once and starts no requests.
        if (serverInfos.isEmpty()) {
            LogFacade.verbose("NetCheckManager", "服务器列表不能为空");
            if (callback != null) {
                callback.onAllFailed();
            }
            return;
        }
        // 列表只有一条记录时, 不检查
        if (checkSingleServer(serverInfos, callback)) return;

        // Must be set before any request starts, because countFailure compares against it.
        serverCount = serverInfos.size();
        for(final ZMailServerInfo serverInfo : serverInfos) {
            // 开始线程检查服务器
            ThreadPools.executeOnLongPool(new Runnable() {
                @Override
                public void run() {
                    checkServer(serverInfo, callback);
                }
            });
        }
    }

    /**
     *
     * @param serverInfos 服务器集合
     * @param callback 回调
     * @return true:找到一个服务器 || false:
     */
    private boolean checkSingleServer(@NonNull List<ZMailServerInfo> serverInfos, ServerCheckCallback callback) {
        if(serverInfos.size() == 1){
            LogFacade.warn("NetCheckManager", "只有一个服务器传入，因此直接返回 :" + serverInfos.get(0).getMainServerAddress());
            // The lone server is reported as working without sending any request.
            callback.onServerOk(serverInfos.get(0));
            return true;
        }
        return false;
    }

    /**
     * 检测服务是否可用
     *
     * @param serverInfo 服务权重
     * @param callback   回调
     */
    private void checkServer(final ZMailServerInfo serverInfo, final ServerCheckCallback callback) {
        LogFacade.warn("NetCheckManager", "ZMailServerInfo " + serverInfo.getMainServerAddress() + " isFinish:" + finished);
        BaseAsyncHttpResponseHandler responseHandler = new BaseAsyncHttpResponseHandler<GetServerDateTimeResponse>() {
            @Override
            public void onFailureTrans(GetServerDateTimeResponse httpResponse) {
                this.handleFailure(httpResponse);
            }

            @Override
            public void onSuccessTrans(GetServerDateTimeResponse httpResponse) {
                this.handleSuccess(httpResponse);
            }

            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
            }

            /**
             * 处理请求其成功时的 handle
             * @param getServerDateTimeResponse
             */
            public void handleSuccess(GetServerDateTimeResponse getServerDateTimeResponse) {
                LogFacade.debug("ResponseHandler", "onSuccessTrans  ZMailServerInfo " + serverInfo.getMainServerAddress() + " isFinish:" + finished);
                // Once a winner or total failure has been decided, later responses are dropped.
                if (finished) return;
                // A response that arrives but reports getSuccessful false counts as a failure, the
                // same as a transport error.
                if(getServerDateTimeResponse != null && getServerDateTimeResponse.getSuccessful()){
                    finished = true;
                    // Cancels the other outstanding requests under getRequestTag() once a winner is
                    // chosen.
                    OkHttpUtils.getInstance().cancelTag(getRequestTag());
                    LogFacade.info("ResponseHandler", "onSuccessTrans :" + serverInfo.getMailServerUrl("basedata/services.jssm"), new Object[0]);
                    callback.onServerOk(serverInfo);
                }else {
                    countFailure();
                }
            }

            /**
             * 处理请求失败是的 handle
             * @param getServerDateTimeResponse
             */
            public void handleFailure(GetServerDateTimeResponse getServerDateTimeResponse) {
                LogFacade.debug("ResponseHandler", "onFailureTrans  ZMailServerInfo " + serverInfo.getMainServerAddress() + " isFinish:" + finished);
                if (finished) return;
                countFailure();
            }

            @Override
            public void onPopUpHttpErrorDialogPre(String errorCode, String des, String url) {
                // The error-dialog path also counts as a failure, so the total can still reach
                // serverCount.
                LogFacade.debug("ResponseHandler", "onPopUpTransErrorDialogPre  ZMailServerInfo " + serverInfo.getMainServerAddress() + " isFinish:" + finished);
                if (finished) return;
                countFailure();
            }

            private void countFailure() {
                failCount++;
                // Example: with three servers, the third failure makes failCount 3 and fires
                // onAllFailed. If any server succeeded first, finished is already true and
                // failures stop being counted.
                if (failCount == serverCount) {
                    finished = true;
                    callback.onAllFailed();
                }
            }
        };
        // Checked after the handler is built but before sending, so a server whose task runs after
        // the run is decided never sends a request.
        if (finished) {
            LogFacade.verbose("NetCheckManager", "过滤不请求  ZMailServerInfo " + serverInfo.getMainServerAddress());
            return;
        }

        // The response comes back through the handler above, which knows which server answered
        // from the captured serverInfo.
        new NetCheckRequest(AppContext.getApplication(), serverInfo).send(responseHandler);
    }
}
