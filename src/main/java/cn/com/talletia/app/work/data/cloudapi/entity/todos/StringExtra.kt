/*
 * Name and string value pair; toString prints e.g. StringExtra{name='a', value='b'}, with null
 * shown as null.
 */
package cn.com.talletia.app.work.data.cloudapi.entity.todos

class StringExtra {
    var name: String? = null
    var value: String? = null

    override fun toString(): String {
        return "StringExtra{" +
                "name='" + name + '\''.toString() +
                ", value='" + value + '\''.toString() +
                '}'.toString()
    }
}
