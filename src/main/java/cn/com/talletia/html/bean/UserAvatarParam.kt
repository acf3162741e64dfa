/*
 * Holds an optional user id and prints it quoted, giving uid='null' when unset.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class UserAvatarParam : Serializable {
    private val uid: String? = null

    override fun toString(): String {
        return "UserAvatarParam{" +
                "uid='" + uid + '\''.toString() +
                '}'.toString()
    }
}
