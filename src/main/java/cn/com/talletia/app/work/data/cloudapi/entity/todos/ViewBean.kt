/*
 * Holds a URL and an optional string-to-string parameter map, both null by default.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class ViewBean {
    var url: String? = null
    var params: Map<String, String>? = null

    override fun toString(): String {
        return "ViewBean(url=$url, params=$params)"
    }
}
