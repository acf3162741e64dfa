/*
 * Holds the navigation route paths for the favorites screens and the string keys used to pass
 * arguments between them.
 */
package com.example.ztefavorite.data

/**
 * 描述 本地模块路由对外提供
 */
object FavoriteRouteConstant {
    const val FAVORITE_TAB_SEARCH="/zetfavorite/favoritetabsearch"
    const val FAVORITE_SEARCH="/zetfavorite/favoritesearch"
    const val FAVORITE_DETAIL = "/zetfavorite/favoritedetail"
    const val FAVORITE_LIST="/zetfavorite/favoritelist"

    /**
     * 文件夹内容内容【type、id】
     */
    const val FAVORITE_CONTENT="favoriteContent"

    const val SEARCH_TYPE="searchType"

    /**
     * 文件夹类型
     */
    const val FAVORITE_CONTENT_TYPE="favoriteContent"

    const val DATA_TYPE="dataType"
}
