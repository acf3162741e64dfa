/*
 * Starts the routed watermark service for the current account, picking the Chinese or English name
 * and the matching language by whether the locale is simplified Chinese. Everything runs inside
 * runCatching, so a missing account, userId or name, or an unusable service, ends the call quietly
 * with the failure discarded.
 */
package com.talletia.softda.util

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage

import com.alibaba.android.arouter.launcher.ARouter

object WatermarkInitializer {
/**
 * 初始化水印功能
 */
fun initWatermark() {
  kotlin.runCatching {
    val currAccount = AccountApiUtils.getCurrAccount()
    val nameZn = if (LanguageUtils.isSimplifiedChinese()) {
      currAccount?.nameZn
    } else {
      currAccount?.nameEn
    }
    val language = if (LanguageUtils.isSimplifiedChinese()) {
      WatermarkLanguage.CHINA
    } else {
      WatermarkLanguage.ENGLISH
    }
    // requireNotNull throws IllegalArgumentException here, which runCatching absorbs, so no
    // watermark is set up unless both the userId and the chosen name exist.
    requireNotNull(currAccount?.userId)
    requireNotNull(nameZn)

    val routerService = ARouter.getInstance().build("/cn_com_talletia_watermark/watermarkService").navigation()
    val serviceName = if (routerService != null) routerService.javaClass.simpleName else "null"
    Logger2.info(
      "Router",
      "[getRouterService]: /cn_com_talletia_watermark/watermarkService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
    // A null or wrongly typed routerService makes this cast throw, which runCatching absorbs.
    val watermarkService: WatermarkInterface? = routerService as WatermarkInterface

    watermarkService?.apply {
      // 使用本地水印显示
      useLocalWatermark(true)
      initWatermark(
        BaseApp.instance,
        currAccount?.userId!!,
        nameZn,
        language)
    }
  }
}
}
