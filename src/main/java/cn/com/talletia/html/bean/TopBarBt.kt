/*
 * Describes one top bar button. Its flags and icons are strings, and the button also holds
 * local-only fields for a bundled image and color resource.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

class TopBarBt : Serializable {
    var id: String = ""
    var name: String = ""
    var iconusable: String = ""
    val iconunusable : String = ""
    private val methodType : String = "0"
    val priority : String = "0"
    var usable : String = "0"
    var visible : String = "0"
    var responseData : String = ""
    var btType : String = "0"
    var callBack : String = ""

    //local
    var isLocal : Boolean = false
    /**
     * Android resource id of the button image when isLocal is set; it starts at 0.
     */
    var ivResourceId : Int = 0
    private var colorResourceId : Int =0

    /**
     * True only when usable equals DEFAULT's value; the initial "0" counts as default only if that
     * value is "0".
     */
    val isUsableDefault : Boolean
        get() = (EnumDefault.DEFAULT.value == usable)
    val isVisibleDefault : Boolean
        get() = (EnumDefault.DEFAULT.value == visible)


    /**
     * Prints the private methodType and colorResourceId too, so a log line shows every field of
     * the button.
     */
    override fun toString(): String {
        return "TopBarBt(id=$id, name=$name, iconusable=$iconusable, iconunusable=$iconunusable, methodType=$methodType, priority=$priority, usable=$usable, visible=$visible, responseData=$responseData, btType=$btType, callBack=$callBack, isLocal=$isLocal, ivResourceId=$ivResourceId, colorResourceId=$colorResourceId)"
    }


}
