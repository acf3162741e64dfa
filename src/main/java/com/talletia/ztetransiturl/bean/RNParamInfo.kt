/*
 * Mutable data holder passed to RouterNavigator.openRnPage, with every field defaulting to empty
 * or false.
 */
package com.talletia.ztetransiturl.bean

data class RNParamInfo (
    var appId: String = "",
    var iconUrl: String = "",
    var appName: String = "",
    var appNameEn: String = "",
    var componentName: String = "",
    var offline: Boolean = false,
    var paramKey: String = "",
    var paramValue: String = ""
)
