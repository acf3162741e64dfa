package cn.com.talletia.scan

/**
 * What ScanDispatcher reports back to the scan screen after it took a code.
 */
interface ScanCallback {
    /** The code, or the link it stood for, could not be opened. */
    fun onScanStart()

    /** The code was handed on; the scan screen is done. */
    fun onScanFinish()

    /** The short link is unknown. */
    fun onScanError()
}
