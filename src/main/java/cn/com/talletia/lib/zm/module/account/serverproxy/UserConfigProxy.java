/*
 * Sends the user-configuration read and the filter-update requests for one account and turns each
 * HTTP outcome into a ResponseInfo code for a UserConfigCallback. Both methods use the same
 * handler shape: the transport callbacks delegate to handleSuccess or handleFailure, which call
 * the base handler first and then report successCode or failureCode. After an error dialog they
 * report popUpHttpErrorCode instead. Only a successful read carries a list; every other result
 * passes null.
 */
package cn.com.talletia.lib.zm.module.account.serverproxy;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.framework.base.AppContext;
import cn.com.talletia.lib.zm.base.enums.UserConfig;
import cn.com.talletia.lib.zm.base.service.AppResponseCodes;
import cn.com.talletia.lib.zm.entity.net.FilterInfo;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.account.service.UserConfigCallback;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;

import java.util.List;

/**
 * <Description> 用户配置
 *
 */
public class UserConfigProxy extends BaseAccountProxy {


    public UserConfigProxy(EMailAccountInfo account) {
        super(account);

    }

    @Override
    public void loadUserConfig(final UserConfigCallback callback) {

        // The request asks for the setting named by UserConfig.RequestCommentParam, built with the
        // application context rather than an activity.
        GetUserConfigRequest baseRequest = new GetUserConfigRequest(AppContext.getApplication(), getAccountInfo(),
                UserConfig.RequestCommentParam.toString());

        baseRequest.send(AppContext.getApplication(), new BaseAsyncHttpResponseHandler<GetUserConfigResponse>() {
            @Override
            public void onFailureTrans(GetUserConfigResponse response) {
                handleFailure(response);
            }

            @Override
            public void onSuccessTrans(GetUserConfigResponse response) {
                handleSuccess(response);
            }

            // super.onSuccessTrans runs before the callback, so the base handler's behaviour
            // finishes before the caller is told. callback is used here without a null check, so
            // loadUserConfig needs a non-null callback.
            public void handleSuccess(GetUserConfigResponse response) {
                super.onSuccessTrans(response);
                // A null response, null data and an empty list all report success with a null
                // list, so callers must read null as no settings, not as an error.
                if (response == null || response.getData() == null || response.getData().isEmpty()) {
                    callback.onResult(new ResponseInfo<>(AppResponseCodes.successCode), null);
                } else {
                    // The data reaches the callback through a raw List cast, so its element type
                    // is not checked here.
                    callback.onResult(new ResponseInfo<>(AppResponseCodes.successCode), (List) response.getData());
                }
            }

            public void handleFailure(GetUserConfigResponse response) {
                super.onFailureTrans(response);
                callback.onResult(new ResponseInfo<>(AppResponseCodes.failureCode), null);
            }

            // An error-dialog outcome gets its own code, popUpHttpErrorCode, which callers can
            // tell apart from a plain failure.
            @Override
            public void onPopUpErrorDialog(String code, String title, String content) {
                super.onPopUpErrorDialog(code, title, content);
                callback.onResult(new ResponseInfo<>(AppResponseCodes.popUpHttpErrorCode), null);

            }
        });

    }

    /**
     * Unlike loadUserConfig, every callback use here is null-guarded, so a null callback still
     * submits the filters but nobody is notified. Success never carries data.
     */
    @Override
    public void submitFilters(final List<FilterInfo> filterInfos, final UserConfigCallback callback) {
        GetEditUserConfigRequest baseRequest = new GetEditUserConfigRequest(AppContext.getApplication(), getAccountInfo(), filterInfos);

        baseRequest.send(AppContext.getApplication(), new BaseAsyncHttpResponseHandler<GetEditUserConfigResponse>() {
            @Override
            public void onFailureTrans(GetEditUserConfigResponse response) {
                handleFailure(response);
            }

            @Override
            public void onSuccessTrans(GetEditUserConfigResponse response) {
                handleSuccess(response);
            }

            public void handleSuccess(GetEditUserConfigResponse response) {
                super.onSuccessTrans(response);
                if (null != callback) {
                    callback.onResult(new ResponseInfo<>(AppResponseCodes.successCode), null);
                }
            }

            public void handleFailure(GetEditUserConfigResponse response) {
                super.onFailureTrans(response);
                if (null != callback) {
                    callback.onResult(new ResponseInfo<>(AppResponseCodes.failureCode), null);
                }
            }

            @Override
            public void onPopUpErrorDialog(String code, String title, String content) {
                super.onPopUpErrorDialog(code, title, content);
                if (null != callback) {
                    callback.onResult(new ResponseInfo<>(AppResponseCodes.popUpHttpErrorCode), null);
                }

            }
        });

    }

}
