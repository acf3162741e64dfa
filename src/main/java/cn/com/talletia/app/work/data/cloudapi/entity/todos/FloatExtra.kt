/*
 * Name and float value pair; value is 0f when unset.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class FloatExtra {
    var name: String? = null
    var value: Float = 0f

    override fun toString(): String {
        return "FloatExtra(name=$name, value=$value)"
    }
}
