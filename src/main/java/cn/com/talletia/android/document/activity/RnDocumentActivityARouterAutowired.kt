/*
 * Copies intent extras into the fields of a RnDocumentActivity. Each read uses the field's current
 * value as its fallback, so absent extras keep the declared defaults. Only shareParam needs the
 * SerializationService, which is looked up from ARouter on every call. Without that service an
 * error is logged and shareParam is left unchanged.
 */
package cn.com.talletia.android.document.activity

import android.util.Log

import cn.com.talletia.router.document.ShareParamInfo

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the [com.alibaba.android.arouter.facade.annotation.Autowired] fields of [RnDocumentActivity] from its intent.
 */
public class `RnDocumentActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as RnDocumentActivity
    substitute.isDetail = substitute.intent.getBooleanExtra("intetn_type", substitute.isDetail)
    substitute.isAuthority = substitute.intent.getBooleanExtra("intetn_authority", substitute.isAuthority)
    // The elvis keeps docId non-null when the extras bundle is missing or the key maps to a null
    // string.
    substitute.docId = substitute.intent.extras?.getString("intetn_docid", substitute.docId)?:substitute.docId
    substitute.language = substitute.intent.extras?.getString("LANGUAGE", substitute.language)?:substitute.language
    if (null != this.serializationService) {
      // The "intent_obj" extra is expected as a serialized string, which the service parses into a
      // ShareParamInfo.
      substitute.shareParam = serializationService?.parseObject(substitute.intent.getStringExtra("intent_obj"), object : TypeWrapper<ShareParamInfo?>() {}.type)
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'shareParam' in class 'RnDocumentActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
  }
}
