package cn.com.talletia.router.watermark

import android.app.Application
import android.view.View

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * Shares its name with the user-head MODULE_NAME but lives in another package; import the right
 * one.
 */
const val MODULE_NAME = "/cn_com_talletia_watermark"
const val WATERMARK_SERVICE = "/cn_com_talletia_watermark/watermarkService"

/**
 * Default arguments apply only to Kotlin callers; Java callers must pass language and type
 * explicitly.
 */
interface WatermarkInterface : IBaseServiceInterface {

    /**
     * 初始化水印
     * @param application 应用
     * @param userNo 工号
     * @param userName 姓名
     * @param language 语言
     * @param type 水印样式
     */
    fun initWatermark(application: Application, userNo: String, userName: String, language: WatermarkLanguage = WatermarkLanguage.ENGLISH, type: WatermarkType = WatermarkType.BOTH)

    /**
     * 全局初始化水印样式
     */
    fun initWatermarkType(type: WatermarkType)

    /**
     * 动态显示水印
     */
    fun showWatermark(view: View?, userNo: String, userName: String, language: WatermarkLanguage = WatermarkLanguage.ENGLISH)

    /**
     * 是否使用本地的水印
     */
    fun useLocalWatermark(use: Boolean)
}
