/*
 * Describes a page to open by title and url; isMultiTabOther is true only when multiTab equals
 * EnumDefault.Other's value.
 */
package cn.com.talletia.html.bean

import cn.com.talletia.html.type.EnumDefault
import java.io.Serializable

/**
 *  { title String，url String，multiTab String }
 */
class ServiceNewPage : Serializable{
    val title : String = ""
    val url : String = ""
    private val multiTab : String = ""

    val isMultiTabOther: Boolean
        get() = EnumDefault.Other.value == multiTab
}
