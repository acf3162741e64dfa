/*
 * A single shared click listener that ignores the clicked view. On each click it logs the
 * navigation with a short stack trace and opens the /zetfavorite/favoritesearch route through
 * ARouter. It always passes searchType "全部" and an empty dataType, and it gives no context or
 * navigation callback.
 */
package com.example.ztefavorite.ui

import android.content.Context
import android.view.View
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 * @description ：搜索跳转点击事件
 */
object SearchRouteClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        val callback: NavigationCallback? = null
        val context: Context? = null
        Logger2.debug(
                "Router",
                "[startNavigation]: /zetfavorite/favoritesearch, " + StackTraceUtils.formatStackTrace(3)
        )
        val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritesearch")
        postcard.withString("searchType", "全部")
        postcard.withString("dataType", "")
        postcard.navigation(context, callback)
    }
}
