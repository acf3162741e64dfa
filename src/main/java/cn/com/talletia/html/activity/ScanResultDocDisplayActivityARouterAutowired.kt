/*
 * Copies the "scan_url" extra into ScanResultDocDisplayActivity.scanUrl when
 * ScanResultDocDisplayActivity.initData calls ARouter's inject.
 */
package cn.com.talletia.html.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ScanResultDocDisplayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // If there are no extras, or the key is missing, scanUrl keeps its current value, which by
        // default is empty.
        val substitute = `object` as ScanResultDocDisplayActivity?
        substitute!!.scanUrl = if (substitute.intent.extras == null) substitute.scanUrl else substitute.intent.extras!!.getString("scan_url", substitute.scanUrl)
    }
}
