/*
 * Handles the "content" favorite type by reading a page id and space id from JSON, then asking the
 * space service resolved through ARouter to open that page, tagged as coming from favorites.
 * NavigationRouter calls supports first and navigate only on a match, and it logs anything thrown
 * here.
 */
package com.example.ztefavorite.navigator

import android.content.Context
import android.text.TextUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.space.EnumWikiSource
import cn.com.talletia.router.space.SpaceInterface
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONException
import org.json.JSONObject

/**
 * 跳转到空间知识页面
 */
class ContentNavigator : Navigator {

    override fun supports(type: String): Boolean {
        return "content" == type
    }

    @Throws(JSONException::class)
    override fun navigate(ctx: Context, json: String) {
        // Rejects an empty payload before JSONObject parses it, and puts both the context and the
        // payload in the message.
        if (TextUtils.isEmpty(json)) {
            throw IllegalArgumentException(("content = %s ;json = %s").format(ctx, json))
        }

        val jsonObject = JSONObject(json)
        // optString returns an empty string for a missing key, so the check below catches absent
        // ids as well as blank ones.
        val contentId = jsonObject.optString("pageId")
        val spaceId = jsonObject.optString("spaceId")
        if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(spaceId)) {
            throw IllegalArgumentException(("Can't navigator, because some param is wrong." + " contentId(%s), spaceId(%s)").format(contentId, spaceId))
        }

        val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3))
        // The cast throws if the route yields null or another type; the log line above records
        // which class was found.
        val spaceInterface = service as SpaceInterface
        spaceInterface.openWiKiUri(ctx, spaceId, contentId, EnumWikiSource.SOURCE_FAVORITE)
    }

    /**
     * Every instance shares this hash, while equals stays identity-based, so a HashSet still keeps
     * separate instances apart.
     */
    override fun hashCode(): Int {
        return 31 + "content".hashCode()
    }
}
