/*
 * Nullable string holder for seed ID, server time, refresh frequency and cycle time.
 */
package cn.com.talletia.uac.model

class UACOther {
    var seedID: String? = null
    var serverTime: String? = null
    var dynRefreshFreq: String? = null
    var cycleTime: String? = null

    companion object {
        private const val serialVersionUID = 3802884375338329495L
    }
}
