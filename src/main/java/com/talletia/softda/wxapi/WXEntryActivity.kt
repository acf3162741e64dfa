/*
 * Receives the result intent from the WeChat open SDK. onCreate hands the launch intent to a WXAPI
 * handler, which calls back into onResp. onResp converts the response to JSON with GsonUtils,
 * passes it to WeiXinService.callback and closes the activity.
 */
package com.talletia.softda.wxapi

import android.app.Activity
import android.os.Bundle
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.wxapi.WeiXinService
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.talletia.aeow.R

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxentry)
        WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false)
            .handleIntent(intent, this)
    }

    override fun onResp(wxResponse: BaseResp) {
        WeiXinService.callback.invoke(GsonUtils.toJson2(wxResponse))
        // Finishing right after forwarding ends this activity once its single response is
        // delivered.
        finish()
    }

    override fun onReq(wxRequest: BaseReq) {

    }
}
