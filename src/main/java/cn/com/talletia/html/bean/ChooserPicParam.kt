/*
 * Serializable image-picker options made of a domain URL and two private string flags. Each check
 * reports enabled unless its flag equals the matching EnumDefault value: Other for multi-select,
 * DEFAULT for cropping.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

/**
 * Description :选择并上传多张图片,选择的图片可以进行裁剪
 *
 */
class ChooserPicParam :Serializable {

    var domainUrl: String = ""
        get() = field
        private set(value) {field = value}

    /** 是否支持多图. */
    private var canMultiple: String? = null

    /**
     * 是否支持多图获取
     */
    fun isMultipleEnabled() = EnumDefault.Other.value != canMultiple

    /** 是否支持图片剪切. */
    private var canCrop: String = ""

    /**
     * 是否支持裁剪
     */
    fun isCropEnabled() = EnumDefault.DEFAULT.value != canCrop

}
