/*
 * Copies the "scan_url" extra from the launching intent into ScanResultDisplayActivity.scanUrl
 * when ARouter injects that activity, and also looks up the SerializationService.
 */
package cn.com.talletia.html.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ScanResultDisplayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as ScanResultDisplayActivity
        // When the intent has no extras, or lacks "scan_url", scanUrl keeps its current value.
        substitute.scanUrl = if (null == substitute.intent.extras) substitute.scanUrl else substitute.intent.extras!!.getString("scan_url", substitute.scanUrl)
    }
}
