/*
 * Builds the sign service route path from the module's group prefix.
 */
@file:JvmName("SignInterfaceKt")

package cn.com.talletia.router.sign

const val MODULE_NAME = "/cn_com_talletia_sign"

/**
 * 签署管理路由表,配置，服务
 */
const val SIGN_SERVICE = "${MODULE_NAME}/SignService"
