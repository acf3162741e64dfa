/*
 * Carries an optional refresh flag, as a string, for going back a page.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

class ServiceGoBack : Serializable{
    val isRefesh: String ?= null
}
