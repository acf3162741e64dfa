@file:JvmName("ZTEDiscoverInterfaceKt")

package cn.com.talletia.router.discover

/**
 * 模块名称
 */
const val MODULE_NAME: String = "/cn_com_talletia_app_zteDiscover"
/**
 * 对外提供服务
 */
const val APP_DISCOVER_SERVICE: String =  MODULE_NAME+"/discoverService"
