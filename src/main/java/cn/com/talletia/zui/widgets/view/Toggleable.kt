/*
 * Contract for on/off components: switch on, switch off, query state.
 */
package cn.com.talletia.zui.widgets.view

interface Toggleable {
    fun turnOn()
    fun turnOff()
    fun isOn(): Boolean
}
