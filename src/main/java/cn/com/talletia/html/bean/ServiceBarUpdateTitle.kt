/*
 * Carries only an optional title status for updating the bar title.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * { titlestatus String }
 */
class ServiceBarUpdateTitle : Serializable{
    val titlestatus: String ?= null
}
