@file:JvmName("DocumentInterfaceKt")

package cn.com.talletia.router.document

/**
 * 模块名称
 */
const val MODULE_NAME: String = "/cn_com_talletia_document"
/**
 * 对外提供服务
 */
const val DOCUMENT_SERVICE: String = MODULE_NAME+"/DocumentService"
