/*
 * Dispatches a favorite's type and JSON payload to the registered Navigator whose supports accepts
 * the type; the content and document handlers are added at construction. Failures in the chosen
 * handler are logged rather than rethrown, and an unmatched type only logs a warning.
 */
package com.example.ztefavorite.navigator

import android.content.Context
import cn.com.talletia.framework.data.log.Logger2

/**
 * 收藏跳转处理器
 */
class NavigationRouter {

    /**
     * HashSet iteration order is undefined, but the two registered types differ, so at most one
     * handler matches.
     */
    private val navigators: HashSet<Navigator> = HashSet()

    init {
        addNavigator(ContentNavigator())
        addNavigator(DocumentNavigator())
    }

    private fun addNavigator(navigator: Navigator): NavigationRouter {
        navigators.add(navigator)
        return this
    }

    fun navigate(context: Context?, type: String?, json: String?) {
        //查找处理器处理
        var handler: Navigator? = null
        for (navigator in navigators) {
            // type!! runs outside the try, so a null type throws to the caller instead of being
            // logged.
            if (navigator.supports(type!!)) {
                handler = navigator
                break
            }
        }

        try {
            //跳转处理
            if (handler != null) {
                // A null context or json throws here inside the try, so it is logged.
                handler.navigate(context!!, json!!)
            } else {
                val message = ("No navigator match this type(%s)").format(type)
                Logger2.warn("FAVORITE", message)
            }
        } catch (ex: Exception) {
            Logger2.warn("navigate fail.", ex.toString())
        }
    }

    companion object {

        fun create(): NavigationRouter {
            return NavigationRouter()
        }
    }
}
