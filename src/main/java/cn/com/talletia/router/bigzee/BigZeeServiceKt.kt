@file:JvmName("BigZeeServiceKt")

package cn.com.talletia.router.bigzee

/**
 * 模块名称
 */
const val MODULE_NAME: String = "/cn_com_talletia_app_bigzee_service"
/**
 * 大Z圈服务
 */
const val BIG_ZEE_SERVICE: String =  MODULE_NAME+"/bigZeeService"

/**
 * 服务主页面
 */
const val BIG_ZEE_MAIN_ENTER: String = MODULE_NAME+"/mainEnter"
