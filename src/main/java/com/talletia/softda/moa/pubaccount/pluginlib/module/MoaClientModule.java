/*
 * Base class for the modules that MoaClient builds by reflection. It keeps the function object T
 * that does the native work, the WebView and a tag, and turns results back into JavaScript calls.
 * A module method passes its MoaClientParam to callBackDeal, which wraps the code, message and
 * data in a MoaClientResult. callBackDeal then serializes the result with Gson and runs the page's
 * callback with it on the UI thread.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.module;

import android.content.Context;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientFunc;
import com.talletia.softda.moa.pubaccount.pluginlib.model.MoaClientParam;
import com.talletia.softda.moa.pubaccount.pluginlib.model.MoaClientResult;
import com.talletia.softda.util.UcsLogger;

public class MoaClientModule<T extends MoaClientFunc> extends BaseMoaClientModule<MoaClientParam>
{

    private T func;

    private WebView mView;

    public Gson gson;

    public final String tag;

    public WebView getmView()
    {
        return mView;
    }

    public void setmView(WebView mView)
    {
        this.mView = mView;
    }

    public T getFunc()
    {
        return func;
    }

    public void setFunc(T func)
    {
        this.func = func;
    }

    public MoaClientModule(Context ctx, MoaClientParam parms, T func, WebView mView, String tag)
    {
        super(ctx, parms);
        this.func = func;
        this.mView = mView;
        this.tag = tag;
        this.gson = new Gson();
    }

    /**
     * <JS回调>
     * @param funcName
     * @param json
     */
    public void javacallHtml(final String funcName, final String json)
    {
        getmActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                String methodUrl = "javascript: " + funcName + "(" + json + ")";
                getmView().loadUrl(methodUrl);
            }
        });
    }

    public String getResultJson(String retMsgCode, String retMsg, Object response)
    {
        return gson.toJson(new MoaClientResult(retMsgCode, retMsg, response));
    }

    /**
     * 回调
     */
    public void callBackDeal(MoaClientParam moaClientParams, String retMsgCode, String retMsg, Object response)
    {
        UcsLogger.logInfo(BaseMoaClientModule.class.getSimpleName(), moaClientParams.getCallback());
        // Without a callback name the page gets no answer and nothing is serialized.
        if (moaClientParams.getCallback() == null || moaClientParams.getCallback().length() == 0)
        {
            return;
        }
        String json = getResultJson(retMsgCode, retMsg, response);
        javacallHtml(moaClientParams.getCallback(), json);
        UcsLogger.logInfo(BaseMoaClientModule.class.getSimpleName(), json);
    }
    
    
    public void clickCallBackDeal(MoaClientParam moaClientParams, String retMsgCode, String retMsg, String response)
    {
        // Only options whose runtime class is exactly TextViewOptions qualify. The code, message
        // and response arguments go unused, and the click function is called with no arguments.
        if(null != moaClientParams.getClientOptions() && moaClientParams.getClientOptions().getClass().equals(MoaClientParam.TextViewOptions.class)){
            MoaClientParam.TextViewOptions textViewOptions = (MoaClientParam.TextViewOptions)moaClientParams.getClientOptions();
            javacallHtml(textViewOptions.getClick(), "");
        }
    }
    
    

}
