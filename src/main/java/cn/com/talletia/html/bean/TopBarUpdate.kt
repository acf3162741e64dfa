/*
 * Carries optional changes to the title, the title status and the buttons, each button given by a
 * nullable id, name and icon.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class TopBarUpdate : Serializable{

    val title : String ?= null
    var bts: List<TopBarButtonUpdate> ?= null
    val titleobj : ServiceBarUpdateTitle ?= null

    class TopBarButtonUpdate {
        var id : String ?= null
        var name : String ?= null
        var icon : String ?= null
    }
}
