/*
 * Public entry point that checks arguments, logs them and forwards each call to the shared
 * WatermarkController. init calls WatermarkManager.initialize, then sets the type before
 * initWatermark. This order puts the type in place before the background version lookup reads it.
 */
package cn.com.talletia.watermark.manager

import android.app.Application
import android.text.TextUtils
import android.view.View
import cn.com.talletia.router.watermark.WatermarkLanguage
import cn.com.talletia.router.watermark.WatermarkType
import cn.com.talletia.watermark.log.WatermarkLogger

object WatermarkManager2 {
  fun setEnabled(enabled: Boolean) {
    WatermarkController.instance.setEnabled(enabled)
  }
  fun setType(type: WatermarkType) {
    WatermarkController.instance.setType(type)
  }
  /**
   * 初始化水印
   * @param application Application
   * @param userNo 工号，必填
   * @param userName 用户名称，必填
   * @param language 语言
   */
  fun init(application: Application,
           userNo:String, userName:String,
            language:WatermarkLanguage, type:WatermarkType) {
    // An empty userNo stops init before anything is initialized; userName is not checked.
    if (TextUtils.isEmpty(userNo)) {
      WatermarkLogger.error("context == null || userNo == null")
      return
    }
    WatermarkManager.initialize(
      application, userNo, userName, language
    )

    WatermarkController.instance.setType(type);

    WatermarkLogger.info(String.format(
      "initWatermark userNo=[%s] userName=[%s] language=[%s]",
      userNo,userName,language.name
    ))
    WatermarkController.instance.initWatermark(application, userNo, userName, language)
  }

  fun show(view: View?, userNo: String, userName: String, language: WatermarkLanguage) {
    // A null view or empty userNo is logged and ignored.
    if (view == null || TextUtils.isEmpty(userNo)) {
      WatermarkLogger.error("view == null || userNo == null")
      return
    }

    WatermarkLogger.info(String.format(
      "showWatermark userNo=[%s] userName=[%s] language=[%s]",
      userNo,userName,language.name
    ))
    WatermarkController.instance.showWatermark(
      view, userNo, userName, language
    )
  }

  /**
   * Releases only the decoded bitmaps; files on disk and queued views are kept.
   */
  fun clear() {
    WatermarkController.instance.clearCache()
  }
}
