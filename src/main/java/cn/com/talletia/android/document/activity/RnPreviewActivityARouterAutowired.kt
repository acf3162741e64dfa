/*
 * Copies intent extras into the fields of a RnPreviewActivity, using each field's current value as
 * the fallback so that absent extras leave defaults intact. shareParam is parsed from the
 * "intetn_obj" string by a SerializationService fetched from ARouter on each call. When no service
 * is registered, an error is logged and shareParam is left unchanged.
 */
package cn.com.talletia.android.document.activity

import android.util.Log

import cn.com.talletia.router.document.ShareParamInfo

import com.alibaba.android.arouter.facade.model.TypeWrapper
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the [com.alibaba.android.arouter.facade.annotation.Autowired] fields of [RnPreviewActivity] from its intent.
 */
public class `RnPreviewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as RnPreviewActivity
    substitute.isDetail = substitute.intent.getBooleanExtra("intetn_type", substitute.isDetail)
    substitute.isAuthority = substitute.intent.getBooleanExtra("intetn_authority", substitute.isAuthority)
    // String extras are read through the extras bundle. The elvis falls back to the field when the
    // bundle is absent or the key holds null. For the nullable imageDetails, singleImageDetail and
    // language fields, this can still leave null.
    substitute.docId = substitute.intent.extras?.getString("intetn_docid", substitute.docId)?:substitute.docId
    if (null != this.serializationService) {
      substitute.shareParam = serializationService?.parseObject(substitute.intent.getStringExtra("intetn_obj"), object : TypeWrapper<ShareParamInfo?>() {}.type)
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'shareParam' in class 'RnPreviewActivity' , then you should implement 'SerializationService' to support object auto inject!")
    }
    substitute.imageDetails = substitute.intent.extras?.getString("imageDetails", substitute.imageDetails)?:substitute.imageDetails
    substitute.singleImageDetail = substitute.intent.extras?.getString("singleImageDetail", substitute.singleImageDetail)?:substitute.singleImageDetail
    substitute.language = substitute.intent.extras?.getString("LANGUAGE", substitute.language)?:substitute.language
  }
}
