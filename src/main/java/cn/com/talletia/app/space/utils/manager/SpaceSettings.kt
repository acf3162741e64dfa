package cn.com.talletia.app.space.utils.manager

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.ztesearch.old.utils.TextHelper

/**
 * **项目简单的配置信息类**
 */
object SpaceSettings {
    /**
     * **缓存个数**
     */
    var cacheSize = 12
    /**
     * **默认跳转路径**
     */
    var defaultUrl: String? = "icenter://content/69d0a155f72a41d6bf36740b011f33b7/4a554cc54dfe4d97b2b17d393767b4a2"

    /**
     * **获取应用Key**
     */
    var basePath: String? = ApiUrls.appKey

    /**
     * **本地缓存的WikiKey**
     */
    var wikiKey: String? =
       TextHelper.md5( "WIKI" + ApiUrls.appKey + ApiUrls.appSecret + AccountApiUtils.getCurrUserNo())
}
