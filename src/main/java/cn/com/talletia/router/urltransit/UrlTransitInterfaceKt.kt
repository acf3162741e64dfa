@file:JvmName("UrlTransitInterfaceKt")

package cn.com.talletia.router.urltransit

/**
 * urlTransit模块化常量
 */
const val MODULE_NAME = "/cn_com_talletia_url_transit"

/**
 * Resolves to "/cn_com_talletia_url_transit/urltransitService", using this package's own MODULE_NAME.
 */
const val URL_TRANSIT_SERVICE = "$MODULE_NAME/urltransitService"
