/*
 * Route path constants for the office location module; the service and main-entry paths both
 * extend the module prefix.
 */
@file:JvmName("OfficeLocationInterfaceKt")

package cn.com.talletia.router.officelocation

// 服务定位地址
const val APP_OFFICE_LOCATION_SERVICE = "/cn_com_talletia_app_location_service/locationService"

// Module(模块)定位地址
const val MODULE_NAME = "/cn_com_talletia_app_location_service"
const val APP_OFFICE_LOCATION_SERVICE_MAIN = "/cn_com_talletia_app_location_service/mainEnter"
