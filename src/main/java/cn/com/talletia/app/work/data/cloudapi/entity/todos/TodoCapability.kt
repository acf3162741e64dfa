/*
 * Holds capacity and enable as nullable strings; enable is text, not Boolean.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class TodoCapability {
    var capacity: String? = null
    var enable: String? = null

    override fun toString(): String {
        return "TodoCapability(capacity=$capacity, enable=$enable)"
    }
}
