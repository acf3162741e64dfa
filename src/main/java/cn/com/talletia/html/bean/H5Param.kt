/*
 * Serializable holder of H5 page setup values. Callers fill it through property setters and the
 * baseUrl method pair. Most string properties accept null by type, but their setters reject it at
 * runtime. titleEn reads through to title when it is unset.
 */
package cn.com.talletia.html.bean

import android.text.TextUtils
import java.io.Serializable

/**
 * H5初始化参数
 */
class H5Param: Serializable {
    /**
     * H5链接
     */
    private var baseUrl :String? = ""

    fun getBaseUrl(): String? {
        return baseUrl
    }

    /**
     * baseUrl is reached only through this method pair; the setter takes a non-null String, while
     * the getter returns a nullable one.
     */
    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    var sysCode :String? = ""
        set(value) {
            // The type allows null, but !! throws NullPointerException on a null assignment; every
            // String? setter below does the same.
            field = value!!
        }

    var isTab :Boolean = false
    /**
     * 是多H5来回跳转模式
     */
    var isMultiple :Boolean = false
    /**
     * 指定标题
     */
    var title :String? = ""
        set(value) {
            field = value!!
        }

    /**
     * 英文标题title-en，为空时返回title
     */
    var titleEn:String? = ""
        get() = if (TextUtils.isEmpty(field)) {
            title
        } else {
                field
        }
        set(value) {
            field = value!!
        }

    /**
     * 分享面板中显示标题
     */
    var shareTitle :String?= ""
        set(value) {
            field = value!!
        }

    /**
     * 分享面板中展示的英文标题
     */
    var shareTitleEn:String? = ""
        set(value) {
            field = value!!
        }

    /**
     * The JVM getter is named isHideTitle for Java callers.
     */
    @get:JvmName("isHideTitle")
    var hideTitle = false
    /**
     * 空间ID
     */
    var spaceID:String? = ""
        set(value) {
            field = value!!
        }

    /**
     * 鼓励ID
     */
    var blessId:String? = ""
        set(value) {
            field = value!!
        }

    /**
     * 服务号
     */
    var serviceID:String?  ="8023"
        set(value) {
            field = value!!
        }

    /**
     * 分享描述
     */
    var summary:String? = ""
        set(value) {
            field = value!!
        }

    /**
     * 英文分享描述summary-en
     */
    var summaryEn:String?=""
        set(value) {
            field = value!!
        }

    /**
     * 原始数据
     */
    var originData:String? = ""
        set(value) {
            field = value!!
        }

}
