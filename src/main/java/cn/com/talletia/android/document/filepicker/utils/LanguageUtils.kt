package cn.com.talletia.android.document.filepicker.utils

/**
 * Description：说明类，空类，此类不要被混淆
 */
object LanguageUtils
