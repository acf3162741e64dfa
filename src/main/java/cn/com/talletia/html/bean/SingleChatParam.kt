/*
 * Carries an optional user id and user name, both null by default.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class SingleChatParam : Serializable{
    val userId: String ?= null
    val userName: String ?= null
}
