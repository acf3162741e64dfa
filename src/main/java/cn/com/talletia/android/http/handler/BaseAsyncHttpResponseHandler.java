/*
 * Response handler for asynchronous HTTP calls. It decrypts the raw body, parses it with Gson into
 * a BaseHttpResponse subtype T and routes the result to success or failure hooks, optionally
 * showing a ProgressDialog while the request runs. Raw text flows onSuccess(status, headers, body)
 * to decJsonAndPost to onSuccess(content) to dataTypeChange, which picks onSuccessTrans or
 * onFailureTrans. Transport errors go through onFailure, which maps the exception type to a
 * message id and localized text. Both error paths end in onPopUpErrorDialog, which here only logs.
 * A native context must be set before any dialog or resource lookup, or those steps stop early.
 */
package cn.com.talletia.android.http.handler;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.HttpCryptoManager;
import cn.com.talletia.android.http.model.BaseHeader;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.http.model.IBaseCryptoHttpRequest;
import cn.com.talletia.android.http.okhttp.AsyncHttpResponseHandler;
import cn.com.talletia.android.http.pack.IRequestProgress;
import cn.com.talletia.android.http.util.Exceptions;
import cn.com.talletia.android.http.util.LogTag;
import cn.com.talletia.android.resource.util.ResourceUtil;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class BaseAsyncHttpResponseHandler<T extends BaseHttpResponse> extends AsyncHttpResponseHandler implements IRequestProgress {

    /** 对话框为点击取消的属性 **/
    private static final boolean DEFAULT_DIALOG_CANCELABLE = true;
    /** 对话框默认是否显示 **/
    private static final boolean DEFAULT_DIALOG_SHOW = false;
    /** 请求URL **/
    protected String url;
    /** 请求参数 **/
    protected BaseRequestParams params;
    /** 解析 JSON 时使用的日期格式 **/
    protected String defaultDatePattern;

    /** 默认不寄望在异步请求期间出现旋转框 **/
    protected boolean isShowDialogFlag = false;

    /** 显示对话框 **/
    protected ProgressDialog progressDialog = null;

    /** 是否可以响应点击事件 **/
    protected boolean isCancelable = DEFAULT_DIALOG_CANCELABLE;

    /**
     * 请求对象
     */
    protected IBaseCryptoHttpRequest baseHttpRequest;


    /**
     * Every other constructor ends here. Where no argument is given, they pass a null looper, no
     * dialog and a cancelable dialog.
     */
    public BaseAsyncHttpResponseHandler(Looper looper,
                                        boolean isShowDialogFlag, boolean isCancelable) {
        super(looper);
        this.isShowDialogFlag = isShowDialogFlag;
        this.isCancelable = isCancelable;
    }

    public BaseAsyncHttpResponseHandler() {
        this(null, DEFAULT_DIALOG_SHOW, DEFAULT_DIALOG_CANCELABLE);
    }

    public BaseAsyncHttpResponseHandler(Looper looper) {
        this(looper, DEFAULT_DIALOG_SHOW);
    }

    public BaseAsyncHttpResponseHandler(boolean isShowDialogFlag) {
        this(null, isShowDialogFlag);
    }


    public BaseAsyncHttpResponseHandler(Looper looper, boolean isShowDialogFlag) {
        this(looper, isShowDialogFlag, DEFAULT_DIALOG_CANCELABLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogTag.d("ResponseHandler", getRequestTag() + " onStart.. url= " + url);
        // Runs after the superclass hook; nothing is shown unless isShowDialogFlag is set.
        progressStart();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        LogTag.d("ResponseHandler", getRequestTag() + " onFinish.. url= " + url);

        // onFinish and onCancel both stop the dialog, so it is dismissed whether the request
        // completes or is cancelled.
        progressStop();
    }

    @Override
    public void onCancel() {
        super.onCancel();
        LogTag.d("ResponseHandler", getRequestTag() + " onCancel..  url= " + url);

        progressStop();
    }


    @Override
    public void onSuccessProgress(boolean byOkHttpRequest, long current, long total) {
        super.onSuccessProgress(byOkHttpRequest, current, total);
    }

    @Override
    public void onSuccess(int statusCode, BaseHeader[] headers, String responseBody) {
        // Decryption uses the context, request object, headers and url currently set on this
        // handler. The plain text then goes to the two-argument onSuccess.
        onSuccess(statusCode, decJsonAndPost(headers, responseBody));
    }

    /**
     *
     * @param headers
     * @param responseBody
     * @return decJsonAndPost
     */
    public String decJsonAndPost(BaseHeader[] headers, String responseBody) {
        return HttpCryptoManager.checkAndDecJson(getNativeContext(),
                getBaseHttpRequest(), headers, getUrl(), responseBody);
    }

    @Override
    public void onSuccess(final String content) {
        super.onSuccess(content);
        LogTag.d("ResponseHandler", getRequestTag() + " onSuccess..  url= " + url);
        dataTypeChange(content);
    }

    protected T fromJson(String json, Class<T> clazz) {
        return JsonUtil.fromJson(json, clazz, defaultDatePattern);
    }

    protected T fromJson(String json, TypeToken<T> typeToken) {
        return JsonUtil.fromJson(json, typeToken, defaultDatePattern);
    }

    /**
     * Reads T from the runtime class's generic superclass, so it works only when a subclass fixes
     * T directly. For example, new BaseAsyncHttpResponseHandler<LoginResponse>() {} yields
     * LoginResponse.class. A raw or still-generic subclass makes the ParameterizedType or Class
     * cast throw ClassCastException.
     */
    protected Class<T> getArgumentClz() {
        ParameterizedType parameterizedType = (ParameterizedType)
			getClass().getGenericSuperclass();

		return (Class<T>) parameterizedType.getActualTypeArguments()[0];
	}

	protected void dataTypeChange(String content) {
		T responseModelVO = null;
		try {
			// A TypeToken from getDataTypeToken takes priority, which allows generic T. Only when
			// it is null does parsing fall back to the class from getArgumentClz.
			TypeToken<T> dataTypeToken = getDataTypeToken();
			if (dataTypeToken != null) {
				responseModelVO = fromJson(content, dataTypeToken);
			} else {
				responseModelVO = fromJson(content, getArgumentClz());
			}
			
			// Success needs both a parsed object and getSuccessful() true. JSON that parses to
			// null, or that parses but reports failure, goes to onFailureTrans.
			if (responseModelVO != null && responseModelVO.getSuccessful()) {
				onSuccessTrans(responseModelVO);
			} else {
				onFailureTrans(responseModelVO);
			}
		} catch (Exception e) {
            // Parse and reflection errors land here with responseModelVO still null, so
            // onFailureTrans shows the default code and message. If the exception came from
            // onSuccessTrans instead, the parsed object is passed on.
            LogTag.handleException(getRequestTag() + " dataTypeChange error" + content, e);
			onFailureTrans(responseModelVO);			
		}
	}

	
	@Override
	public void onFailure(Throwable error, int statusCode, String content) {
		// The status code is dropped; handling depends only on the error and the body.
		onFailure(error, content);
	}	
	
	
    @Override
    public void onFailure(Throwable error, final String content) {

        // This default id stays for SocketTimeoutException and IllegalStateException. Other listed
        // types replace it, while unlisted types or a null error clear it, so popUpHttpErrorDialog
        // falls back to code "1".
        String messageId = "nerwork_0002c";

        String message = null;
        LogTag.d("ResponseHandler", getRequestTag() + " onFailure..  http url= " + url);
        LogTag.handleException(getRequestTag() + " error content =  " + content, error);
        if (error != null) {
            Context context = getNativeContext();
            // Without a context the method returns here, so neither super.onFailure nor the error
            // dialog hook runs.
            if (context == null) {
                Exceptions.illegalArgument("must call setNativeContext(Context)", "ResponseHandler");
                return;
            }
            ResourceUtil resouceUtil = new ResourceUtil(context.getApplicationContext());

            // Example: an UnknownHostException sets id "nerwork_0003c" with the
            // common_communication_fail text. A plain IOException matches no branch and is later
            // shown as code "1" with error_server_common_msg.
            if (error instanceof ConnectException) { // 服务器连接异常
                messageId = "nerwork_0001c";
                message = resouceUtil.getResourceString("common_communication_connect_exception");
            } else if (error instanceof SocketTimeoutException) { // 请求超时
                message = resouceUtil.getResourceString("common_communication_timeout");
            } else if (error instanceof UnknownHostException) { // 无法连接服务器
                messageId = "nerwork_0003c";
                message = resouceUtil.getResourceString("common_communication_fail");
            }else if (error instanceof UnsupportedEncodingException) { // 编码异常
                messageId = "nerwork_0004c";
                message = resouceUtil.getResourceString("common_communication_encoding_exception");
            } else if (error instanceof IllegalStateException) {
                message = resouceUtil.getResourceString("common_communication_connect_exception");
            }else {
                messageId = null;
            }
        } else {
            messageId = null;
        }

        // Called after the error is classified and before the dialog hook.
        super.onFailure(error, content);

        popUpHttpErrorDialog(messageId, message);
    }

    /**
     * Apart from logging this is empty; subclasses handle a successful T here.
     */
    public void onSuccessTrans(T responseModelVO) {
        LogTag.d("ResponseHandler", getRequestTag() + " onSuccessTrans..  ");

    }

    public void onFailureTrans(T responseModelVO) {
        LogTag.d("ResponseHandler", getRequestTag() + " onFailureTrans..  responseModelVO = " + responseModelVO);
        String strCode = null;
        String strMsg = null;
        // A null model leaves code and message null. popUpTransErrorDialog then replaces them with
        // "1" and error_server_common_msg.
        if (responseModelVO != null) {
            strCode = responseModelVO.getResultCode();
            strMsg = responseModelVO.getResultDesc();
        }

        LogTag.d("ResponseHandler", getRequestTag() + " onFailureTrans..  strCode = " + strCode);
        LogTag.d("ResponseHandler", getRequestTag() + " onFailureTrans..  strMsg = " + strMsg);

        popUpTransErrorDialog(strCode, strMsg);
    }

    /**
     * 弹出错误对话框
     * @param errorCode
     * @param errorMessage
     * @see
     */
    private void popUpHttpErrorDialog(String errorCode, String errorMessage) {

        Context context = getNativeContext();
        if (context == null) {
            Exceptions.illegalArgument("must call setNativeContext(Context)", "ResponseHandler");
            return;
        }

        ResourceUtil resouceUtil = new ResourceUtil(context.getApplicationContext());
        String string = resouceUtil
                .getResourceString("common_dialog_title_error");

        // A null code becomes "1" and a null message becomes the common server error string. The
        // title is always the common_dialog_title_error resource.
        if (null == errorCode) {
            errorCode = "1";
        }

        if (errorMessage == null) {
            errorMessage = resouceUtil.getResourceString("error_server_common_msg");
        }

        onPopUpHttpErrorDialogPre(string, errorCode, errorMessage);
    }

    /**
     * 弹出错误对话框
     * 
     * @see
     */
    private void popUpTransErrorDialog(String errorCode, String errorMessage) {

        Context context = getNativeContext();
        if (context == null) {
            Exceptions.illegalArgument("must call setNativeContext(Context)", "ResponseHandler");
            return;
        }
        ResourceUtil resouceUtil = new ResourceUtil(context.getApplicationContext());
        String string = resouceUtil
                .getResourceString("common_dialog_title_error");

        // Same defaults as the transport path, so both pre-hooks receive code "1" when none is
        // known.
        if (null == errorCode) {
            errorCode = "1";
        }

        if (errorMessage == null) {
            errorMessage = resouceUtil.getResourceString("error_server_common_msg");
        }

        onPopUpTransErrorDialogPre(string, errorCode, errorMessage);
    }

    /**
     * 原子服务返回错误的时候都会调用这个方法
     *
     * @param title
     * @param strCode
     * @param strMsg
     */
    public void onPopUpTransErrorDialogPre(final String title, final String strCode,
                                           String strMsg) {
        // Both pre-hooks default to onPopUpErrorDialog, so overriding that one method covers
        // server-reported and transport errors alike. The pre-hooks let the two be told apart.
        onPopUpErrorDialog(title, strCode, strMsg);
    }

    /**
     * HTTP 请求出错的时候都会调用这个方法
     * 
     * @param title
     * @param strCode
     * @param strMsg
     */
    public void onPopUpHttpErrorDialogPre(final String title, final String strCode,
			String strMsg) {
        onPopUpErrorDialog(title, strCode, strMsg);
    }

    /**
     * 异常消息弹出框处理方式
     * 
     * @param title
     * @param strCode
     * @param strMsg void
     */
    public void onPopUpErrorDialog(final String title, final String strCode, String strMsg) {
        // Only logs; no dialog appears unless a subclass overrides this.
        LogTag.i("ResponseHandler", getRequestTag() + " onPopUpErrorDialog: strCode: " + strCode + ",  strMsg: "+ strMsg);
    }

    /**
     * Getter for property 'url'.
     *
     * @return Value for property 'url'.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Setter for property 'url'.
     *
     * @param url Value to set for property 'url'.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Getter for property 'params'.
     *
     * @return Value for property 'params'.
     */
    public BaseRequestParams getParams() {
        return params;
    }

    /**
     * Setter for property 'params'.
     *
     * @param params Value to set for property 'params'.
     */
    public void setParams(BaseRequestParams params) {
        this.params = params;
    }

    /**
     * Getter for property 'defaultDatePattern'.
     *
     * @return Value for property 'defaultDatePattern'.
     */
    public String getDefaultDatePattern() {
        return defaultDatePattern;
    }

    /**
     * Setter for property 'defaultDatePattern'.
     *
     * @param defaultDatePattern Value to set for property 'defaultDatePattern'.
     */
    public void setDefaultDatePattern(String defaultDatePattern) {
        this.defaultDatePattern = defaultDatePattern;
    }

    /**
     * Getter for property 'isShowDialogFlag'.
     *
     * @return Value for property 'isShowDialogFlag'.
     */
    public boolean isShowDialogFlag() {
        return this.isShowDialogFlag;
    }

    /**
     * Setter for property 'isShowDialogFlag'.
     *
     * @param isShowDialogFlag Value to set for property 'isShowDialogFlag'.
     */
    public void setShowDialogFlag(boolean isShowDialogFlag) {
        this.isShowDialogFlag = isShowDialogFlag;
    }

    /**
     * 是否可以取消 异步请求 等待框
     * @param isCancelable
     */
    public void setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }

    /**
     * Getter for property 'baseHttpRequest'.
     *
     * @return Value for property 'baseHttpRequest'.
     */
    public IBaseCryptoHttpRequest getBaseHttpRequest() {
        return baseHttpRequest;
    }

    /**
     * Setter for property 'baseHttpRequest'.
     *
     * @param baseHttpRequest Value to set for property 'baseHttpRequest'.
     */
    public void setBaseHttpRequest(IBaseCryptoHttpRequest baseHttpRequest) {
        this.baseHttpRequest = baseHttpRequest;
    }

    /**
     * 客户端主动调用启动对话框
     */
    public void progressStart() {
        progressStart(isCancelable);
    }

    /**
     * 客户端设置是否客户启动对话框时，是否可以进行点击取消
     *
     * @param isCancelable
     */
    public void progressStart(boolean isCancelable) {
        // With the flag false nothing happens, so handlers built with the default constructors
        // never show a dialog from onStart.
        if (isShowDialogFlag) {
            LogTag.i("ResponseHandler", getRequestTag() + " progressStart()  isShowDialogFlag: " + isShowDialogFlag + " ,isCancelable: " + isCancelable);

            Context context = getNativeContext();
            if (context == null) {
                Exceptions.illegalArgument("must call setNativeContext(Context)", "ResponseHandler");
                return;
            }
            ResourceUtil resouceUtil = new ResourceUtil(context.getApplicationContext());
            String string_dialog_title = resouceUtil.getResourceString("common_dialog_title_info");
            String string_dialog_msg = resouceUtil.getResourceString("common_connecting");
            progressStart(string_dialog_title, string_dialog_msg, isCancelable);
        }
    }

    /**
     *
     * 服务端显示/更新一个对话框
     *
     * @param title
     * @param message
     */
    public void progressStart(String title, String message) {
        // This form and the three-argument one skip the isShowDialogFlag check and always try to
        // show a dialog.
        progressStart(title, message, isCancelable);
    }


    /**
     * 服务端设置是否启动对话框，如果启动，则对话框是否可以进行点击取消
     *
     * @param isShowDialog
     * @param isCancelable
     */
    public void progressStart(boolean isShowDialog, boolean isCancelable) {
        // The argument gates only this call and does not change isShowDialogFlag.
        if (isShowDialog) {
            progressStart(isCancelable);
        }
    }


    @Override
    public final void progressStart(final String title, final String message, final boolean isCancelable) {
        // 确保之前没有显示Dialog
        progressStop();
        // Both the stop and the show go through runInMainLooper, since Android dialogs must be
        // handled on the main thread.
        runInMainLooper(new Runnable() {
            @Override
            public void run() {
                Context context = getNativeContext();
                if (context == null) {
                    Exceptions.illegalArgument("must call setNativeContext(Context)", "ResponseHandler");
                    return;
                }

                try {
                    // A dialog that fails to build or show is only logged, and progressDialog may
                    // then hold a dialog that is not showing.
                    progressDialog = buildProgressDialog(context, title, message, isCancelable);
                    progressDialog.show();
                } catch (Exception e) {
                    LogTag.handleException(getRequestTag() + " progressStart error", e);
                }
            }
        });
    }

    /**
     * 创建ProgressDialog,定制可以重写
     * @param context
     * @param title
     * @param message
     * @param isCancelable @return
     */
    public ProgressDialog buildProgressDialog(Context context, String title, String message, boolean isCancelable) {
        ResourceUtil resouceUtil = new ResourceUtil(context);

        // The style and layout are looked up by name at runtime through ResourceUtil:
        // "Transparent" as a style and "dialog_loading_image" as a layout.
        final int resourceIdResid = resouceUtil.getResourceIdResNameAndResType("Transparent", "style");
        ProgressDialog mpProgressDialog  = new ProgressDialog(context, resourceIdResid);
        final int resourceIdResid2 = resouceUtil.getResourceIdResNameAndResType("dialog_loading_image", "layout");
        mpProgressDialog.setIndeterminate(true);
        mpProgressDialog.setCancelable(isCancelable);
        // Cancelling the dialog, which is possible only when isCancelable is true, calls
        // cancelRequest on this handler.
        mpProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelRequest();
            }
        });
        mpProgressDialog.setContentView(resourceIdResid2);
        return mpProgressDialog;

    }

    /**
     * 更新进度
     * @param progress
     */
    protected void onSuccessProgress(int progress) {
        LogTag.d("ResponseHandler", " onSuccessProgress..   progress= " + progress);
        try {
            // Progress only moves forward: with the dialog at 40, a call with 30 is ignored and
            // one with 55 sets 55.
            if (progressDialog != null && progress > progressDialog.getProgress()) {
                progressDialog.setProgress(progress);
            }
        } catch (Exception exception) {
            LogTag.handleException("onSuccessProgress setProgress error", exception);
        }
    }

    @Override
    public final void progressStop() {
        runInMainLooper(new Runnable() {

            @Override
            public void run() {
                Context context = getNativeContext();
                if (context == null) {
                    Exceptions.illegalArgument("must call setNativeContext(Context)", "ResponseHandler");
                    return;
                }
                // A dialog that exists but is not showing stays in the field and is not cleared.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception error) {
                        LogTag.handleException(" dismiss error", error);
                    }finally{
                        // The field is cleared even when dismiss throws, so the next progressStart
                        // builds a fresh dialog.
                        progressDialog = null;
                    }
                }
            }
        });
    }

    /**
     * 子类可重写以提供响应数据的 TypeToken，默认返回 null
     *
     * @return TypeToken<T>
     */
    public TypeToken<T> getDataTypeToken() {
        // Null makes dataTypeChange fall back to getArgumentClz.
        return null;
    }


    protected int getProgress(long current, long total){
        // Truncated percentage: 512 of 2048 gives 25, and 2047 of 2048 gives 99. A zero total
        // yields Infinity or NaN in float division, which the int cast turns into
        // Integer.MAX_VALUE or 0.
        return (int) ((((float)current) / total * 100));
    }

}
