/*
 * Carries an optional refresh flag, as a string, for closing a page.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class ServiceClosePage : Serializable{
    val isRefesh: String ?= null
}
