/*
 * Integer constants for the two top bar modes, visible to Java as statics.
 */
package com.talletia.ztediscover.widget

object TopBarModes {
    @JvmStatic
    val modeDefault = 0
    @JvmStatic
    val modeSingle = 1
}
