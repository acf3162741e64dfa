/*
 * Route constants, seen from Java as FavoriteInterfaceKt; the service path extends MODULE_NAME.
 */
@file:JvmName("FavoriteInterfaceKt")

package cn.com.talletia.router.favorite

const val MODULE_NAME = "/com_example_ztefavorite"
const val APP_FAVORITE_SERVICE = "$MODULE_NAME/favoriteservice"
