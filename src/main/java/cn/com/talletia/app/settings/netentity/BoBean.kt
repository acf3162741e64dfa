/*
 * Data holder pairing a code with a publish timestamp, both nullable with preset defaults.
 */
package cn.com.talletia.app.settings.netentity

data class BoBean(
    var code: String? = "001001001",
    var publishTimestamp: String? = ""
)
