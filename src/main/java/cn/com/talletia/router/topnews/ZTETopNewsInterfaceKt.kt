@file:JvmName("ZTETopNewsInterfaceKt")

package cn.com.talletia.router.topnews

/**
 * topNews模块化常量
 */
const val MODULE_NAME = "/cn_com_talletia_topNews"

/**
 * Built from MODULE_NAME, so it reads "/cn_com_talletia_topNews/TopNewsService".
 */
const val ZTE_TOPNEWS_SERVICE = "$MODULE_NAME/TopNewsService"

const val GLOBAL_SEARCH_TOPNEWS_ENTER = "/topNews/search"
