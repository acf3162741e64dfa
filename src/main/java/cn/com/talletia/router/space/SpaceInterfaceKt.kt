@file:JvmName("SpaceInterfaceKt")

package cn.com.talletia.router.space

/**
 * Prefix of every space route, e.g. "/cn_com_talletia_space/spaceService".
 */
const val MODULE_NAME = "/cn_com_talletia_space"

/**
 * 空间管理路由表,配置，服务
 */
const val SPACE_SERVICE = "${MODULE_NAME}/spaceService"
