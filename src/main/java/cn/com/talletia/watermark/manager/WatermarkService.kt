/*
 * Exposes the watermark feature as an ARouter service at a fixed path. Each WatermarkInterface
 * method passes its arguments straight to WatermarkManager2, and this class keeps no state of its
 * own. init also routes WatermarkLogger output into the app's log module for this component.
 */
package cn.com.talletia.watermark.manager

import android.app.Application
import android.content.Context
import android.view.View
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.app.base.logger.LogModule
import cn.com.talletia.router.watermark.WatermarkInterface
import cn.com.talletia.router.watermark.WatermarkLanguage
import cn.com.talletia.router.watermark.WatermarkType
import cn.com.talletia.watermark.log.LogSink
import cn.com.talletia.watermark.log.WatermarkLogger
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/cn_com_talletia_watermark/watermarkService")
class WatermarkService : WatermarkInterface {

    override fun useLocalWatermark(use: Boolean) {
        WatermarkManager2.setEnabled(use)
    }

    override fun initWatermarkType(type: WatermarkType) {
        WatermarkManager2.setType(type)
    }

    override fun initWatermark(
        application: Application,
        userNo: String,
        userName: String,
        language: WatermarkLanguage,
        type: WatermarkType
    ) {
        WatermarkManager2.init(application, userNo, userName, language, type)
    }

    override fun showWatermark(
        view: View?,
        userNo: String,
        userName: String,
        language: WatermarkLanguage
    ) {
        // view may be null and is passed on unchanged.
        WatermarkManager2.show(view, userNo, userName, language)
    }

    override fun onDestroy() {
        WatermarkManager2.clear()
    }

    override fun init(context: Context?) {
        // Uses the same prefix as the route path to select this component's log module.
        val module = LogManager2.getModule("/cn_com_talletia_watermark")
        WatermarkLogger.setLogSink(LogForwarder(module))
    }

    /**
     * Adapts the LogSink interface to a LogModule; a null message is logged as an empty string.
     */
    private class LogForwarder(private val module: LogModule) : LogSink {
        override fun info(tag: String, msg: String?) {
            module.info(tag, msg.orEmpty())
        }

        override fun debug(tag: String, msg: String?) {
            module.debug(tag, msg.orEmpty())
        }

        override fun warn(tag: String, msg: String?) {
            module.debugDetailed(tag, msg.orEmpty())
        }

        override fun error(tag: String, msg: String?) {
            module.warn(tag, msg.orEmpty())
        }
    }
}
