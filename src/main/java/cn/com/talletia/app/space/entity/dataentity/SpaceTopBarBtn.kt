/*
 * Describes one top-bar button through string flags plus local resource ids, and is
 * Java-serializable.
 */
package cn.com.talletia.app.space.entity.dataentity

import java.io.Serializable

class SpaceTopBarBtn : Serializable {
    var id: String? = null
    var name: String? = null
    var iconusable: String? = null
        /**
         * The setter is private, so the public setIconuseable, spelled differently, is how callers
         * assign it.
         */
        private set
    var iconunusable: String? = null
    var methodType: String? = null
    var priority: String? = null
    var usable: String? = null
    var visible: String? = null
    var responseData: String? = null

    var btType: String? = null
    var callBack: String? = null
    // 是否为本地按钮
    var isLocal=false
    var ivResourceId:Int=0
    var colorResourceId:Int=0
    fun setIconuseable(iconuseable: String?) {
        iconusable = iconuseable
    }

    /**
     * This is true only for the exact string "1"; null, "0" or "true" all give false.
     */
    val isUsable: Boolean
        get() = usable.equals("1")
    val isVisible: Boolean
        get() = visible.equals("1")
}
