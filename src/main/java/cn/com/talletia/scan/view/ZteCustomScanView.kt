/*
 * Forwards each barcode read to an optional ScanCallback as plain text, after the base view has
 * handled it first.
 */
package cn.com.talletia.scan.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet

import com.google.zxing.Result

import org.reactnative.camera.ZTEScanView

// The view is created with a context that carries a default configuration.
class ZteCustomScanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ZTEScanView(context.createConfigurationContext(Configuration()), attrs) {

    var mCallback: ScanCallback? = null

    override fun onBarCodeRead(barCode: Result?, width: Int, height: Int) {
        super.onBarCodeRead(barCode, width, height)
        // Nothing is sent when no callback is set, and a null barCode reaches the callback as
        // null.
        mCallback?.onCodeScanned(barCode?.text)
    }

    interface ScanCallback {
        fun onCodeScanned(result: String?)
    }
}
