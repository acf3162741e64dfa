/*
 * Photo module that MoaClient reaches through the func names upload and view. Each method forwards
 * the page's options to the PhotoFunc it was built with, and routes the asynchronous result back
 * through callBackDeal to the page's callback.
 */
package com.talletia.softda.moa.pubaccount.pluginlib.module;

import android.content.Context;
import android.webkit.WebView;

import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientFunc;
import com.talletia.softda.moa.pubaccount.pluginlib.model.MoaClientParam;

public class PhotoModule extends MoaClientModule<MoaClientFunc>
{

    /**
     * Narrowed copy of the function object. The constructor's cast throws ClassCastException
     * unless the supplied MoaClientFunc also implements PhotoFunc.
     */
    private MoaClientFunc.PhotoFunc func;

    public PhotoModule(Context ctx, MoaClientParam params, MoaClientFunc func, WebView webview, String tag)
    {
        super(ctx, params, func, webview, tag);
        this.func = (MoaClientFunc.PhotoFunc)func;
    }

    public void upload(final MoaClientParam parms)
    {
        // Expects the client options to have been parsed as UploadPicOptions; any other option
        // type fails this cast.
        MoaClientParam.UploadPicOptions pOptions = (MoaClientParam.UploadPicOptions)parms.getClientOptions();

        func.upload(pOptions.getMaxcount(), pOptions.getUploadurl(), pOptions.getParamname(),
                pOptions.getMaxwidth(), pOptions.getMaxheight(), pOptions.getMaxsize(),
                pOptions.getOthername(), pOptions.getOthervalue(), new MoaClientFunc.ModulePhotoCallBackListener()
                {

                    @Override
                    public void photoUploadcallBack(String retCode, String msg, Object datalist)
                    {
                        callBackDeal(parms, retCode,msg,datalist);
                        
                    }
                }

                );
    }

    public void view(final MoaClientParam parms)
    {
        func.watchView(parms.getOptions(), new MoaClientFunc.ModuleCallBackListener(){

            @Override
            public void callBack(String errorCode, String errorMsg, String results)
            {
                callBackDeal(parms, errorCode,errorMsg,results);
            }
            
        });
    }

}
