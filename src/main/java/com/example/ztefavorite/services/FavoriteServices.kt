/*
 * Implements FavoriteInterface as a service registered under an ARouter path. One method logs and
 * then routes to the favorites list screen. The other builds a file-path response by combining
 * DensityUtils lookups with the fields of the incoming parameter. init and onDestroy do nothing,
 * so no state is kept between calls.
 */
package com.example.ztefavorite.services

import android.content.Context
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.favorite.FavoriteInterface
import cn.com.talletia.router.favorite.FavoriteMsgFilePathParam
import cn.com.talletia.router.favorite.FavoriteMsgFilePathResponse
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.example.ztefavorite.util.DensityUtils

@Route(path = "/com_example_ztefavorite/favoriteservice")
class FavoriteServices : FavoriteInterface {
    override fun init(context: Context?) {
    }

    override fun startFavoriteActivity() {
        // Logs the target path together with stack-trace text from StackTraceUtils.
        Logger2.info("Router", "[startNavigation]: /zetfavorite/favoritelist, ${StackTraceUtils.formatStackTrace(3)}")
        // Passes null for both context and callback; the path matches the @Route on
        // FavoriteActivity.
        ARouter.getInstance().build("/zetfavorite/favoritelist").navigation(null as Context?, null as NavigationCallback?)
    }

    override fun getFavoriteMsgFilePath(param: FavoriteMsgFilePathParam): FavoriteMsgFilePathResponse {
        // Path, existence flag and directory are each derived from the same urlType, favoriteId
        // and url. The response echoes reqId, userId and those inputs back.
        val filePath = DensityUtils.getFileName(param.urlType, param.favoriteId, param.url)
        val isFileExists = DensityUtils.isFileExists(param.urlType, param.favoriteId, param.url)
        val favoriteDir = DensityUtils.getFavoriteDir()
        return  FavoriteMsgFilePathResponse(param.reqId,param.favoriteId,param.userId,param.url,favoriteDir,filePath,param.urlType,isFileExists)
    }

    override fun onDestroy() {
    }
}
