/*
 * Holds a visibility string; isVisibleOther is true only when it equals EnumDefault.Other's value
 * and false for null.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

class TopBarVisibleParam : Serializable{
    private val visible : String ?= null

    val isVisibleOther: Boolean
        get() = (EnumDefault.Other.value==visible)
}
