/*
 * Carries a space id and a private isSpace string, both empty by default.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class SpaceDetailParam : Serializable {
    val spaceID : String = ""
    private val isSpace : String = ""
}
