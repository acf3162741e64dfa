/*
 * Configures the whole top bar with a title, an optional title object and a button list. Its back
 * and close hooks report true only when set to EnumDefault.Other's value.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

class TopBarSet : Serializable {
    val titleobj : ServiceBarTitle ?= null
    var title : String = ""
    private val backhook : String = ""
    private val closehook : String = ""
    var bts: List<TopBarBt> = emptyList()

    val isBackHookOther : Boolean
        get() = (EnumDefault.Other.value==backhook)
    val isCloseHookOther : Boolean
        get() = (EnumDefault.Other.value==closehook)




}
