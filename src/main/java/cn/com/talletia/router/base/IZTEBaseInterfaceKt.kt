@file:JvmName("IZTEBaseInterfaceKt")

package cn.com.talletia.router.base

/**
 * 模块名称
 */
public const val MODULE_NAME: String = "/cn_com_talletia_base"
/**
 * 对外提供服务
 */
public const val BASE_SERVICE: String = MODULE_NAME+"/zteBaseService"
