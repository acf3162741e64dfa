/*
 * Fills the activity's workbenchParams when initData calls ARouter.inject: the
 * "workbenchdetail_params" string extra is parsed as H5WorkbenchParams by the app's
 * SerializationService. Without that service, only an error is logged, workbenchParams stays null,
 * and initData returns early.
 */
package cn.com.talletia.html

import android.util.Log

import cn.com.talletia.router.html.H5WorkbenchParams

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WorkbenchWebViewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  
  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as WorkbenchWebViewActivity
    val service = serializationService
    if (null != service) {
      // A missing extra hands null to parseObject, and the outcome is then up to that service.
      substitute.workbenchParams = service.parseObject(substitute.intent.getStringExtra("workbenchdetail_params"), object : TypeWrapper<H5WorkbenchParams>() {}.type)
    } else {
      Log.e("ARouter::","You want automatic inject the field 'mH5Param' in class 'WorkbenchWebViewActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
