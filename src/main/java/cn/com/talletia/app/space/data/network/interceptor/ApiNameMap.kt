/*
 * Holds a fixed table that turns a request key of the form "(METHOD)path" into the event name used
 * for call tracing. In the key, each 32-character id segment is written as "uuid". The table is
 * filled once in the init block and is only read afterwards. PinpointTraceInterceptor checks
 * isTracked first and then calls getApiName with the same key.
 */
package cn.com.talletia.app.space.data.network.interceptor

object ApiNameMap {
    /**
     * The keys must equal the strings built by PinpointTraceInterceptor.buildApiName character for
     * character, including the method in parentheses and the "uuid" placeholder. Otherwise the
     * request is not traced.
     */
    private val nameMap = mutableMapOf<String, String>()

    fun getApiName(name: String): String {
        val tLocaleName = nameMap[name]
        // An unknown key gives an empty string, never null.
        return tLocaleName ?: ""
    }

    fun isTracked(apiName: String): Boolean {
        return nameMap.containsKey(apiName)
    }

    init {
        /**
         * 空间相关
         */
        nameMap["(POST)space/space/createSpace"] = "Space_finishCreation"
        nameMap["(GET)space/space/loadSpaceById"] = "space_browser"

        /**
         * 页面相关
         */
        nameMap["(GET)contents/content/latestSpaceItems"] = "Wiki_latest_list"
        nameMap["(GET)contents/content/tree"] = "Wiki_tree_list"
        nameMap["(GET)contents/content/subtree"] = "Wiki_children_tree_list"
        nameMap["(GET)contents/content/uuid"] = "Wiki_page_get"
        nameMap["(GET)contents/content/uuid/edit"] = "Wiki_page_get_edit_page"
        nameMap["(POST)contents/templates/uuid/createPage"] = "Wiki_page_get_template"
        nameMap["(POST)contents/content/uuid"] = "Wiki_page_update"
        nameMap["(POST)contents/content/"] = "Wiki_page_create"
        nameMap["(DELETE)contents/content/uuid"] = "Wiki_page_delete"
        nameMap["(POST)console/favorite/add"] = "Wiki_page_favorite"
        nameMap["(POST)contents/content/uuid/msgForward"] = "Wiki_page_forward_to_moa"
        nameMap["(POST)contents/content/uuid/shareContent"] = "Wiki_page_forward_to_zmail"
        nameMap["(GET)extend/content/uuid/flower"] = "Wiki_page_get_praise"
        nameMap["(POST)extend/content/uuid/flower"] = "Wiki_page_add_praise"
        nameMap["(PUT)extend/content/uuid/flower"] = "Wiki_page_cancel_praise"
    }
}
