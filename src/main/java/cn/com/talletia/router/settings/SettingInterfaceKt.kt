@file:JvmName("SettingInterfaceKt")

package cn.com.talletia.router.settings

/**
 * 设置模块接口 路由服务
 */
const val MODULE_NAME = "/cn_com_talletia_settings"
/**
 * Resolves to "/cn_com_talletia_settings/settingService". The first segment is the router group.
 */
const val SETTINGS_SERVICE = "${MODULE_NAME}/settingService"
