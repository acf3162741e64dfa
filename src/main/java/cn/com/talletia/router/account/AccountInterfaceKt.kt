@file:JvmName("AccountInterfaceKt")

package cn.com.talletia.router.account

/**
 * 模块跳转链接
 */
const val MODULE_NAME = "/cn_com_talletia_app_account"

/**
 * 获取帐号详情信息接口
 */
const val  APP_ACCOUNT_SERVICE= "$MODULE_NAME/accountService"
