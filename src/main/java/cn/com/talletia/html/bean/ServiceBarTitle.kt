/*
 * Holds title bar settings and derives flags by comparing the status and style strings to
 * EnumDefault values; a null field never equals them.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

/**
 *  { title String， titlehook String， titlestatus String (Other，default)， titlestyle String（Other,default）}
 */
class ServiceBarTitle : Serializable {
    private var title: String? = null
    private var titlehook: String ?= null
    private var titlestatus: String ?= null
    private var titlestyle: String ?= null

    /**
     * Gives the opposite status: Other's value when the status equals DEFAULT's value, and
     * DEFAULT's value otherwise, null status included.
     */
    val statusValue: String
        get() = if (EnumDefault.DEFAULT.value==titlestatus) EnumDefault.Other.value else EnumDefault.DEFAULT.value

    val isDefaultStatus: Boolean
        get() = (EnumDefault.DEFAULT.value==titlestatus)

    val isOtherStyle: Boolean
        get() = (EnumDefault.Other.value == titlestyle)

    fun setTitleStatus(titlestatus: String?) {
        this.titlestatus = titlestatus
    }

    fun setTitle(title : String?) {
        this.title = title
    }
}
