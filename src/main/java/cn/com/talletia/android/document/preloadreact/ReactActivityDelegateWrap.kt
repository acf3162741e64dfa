/*
 * Supplies a PreLoadReactDelegate whose launch options are a bundle set by the caller rather than
 * computed by the delegate.
 */
package cn.com.talletia.android.document.preloadreact

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

class ReactActivityDelegateWrap : PreLoadReactDelegate {
    private var mBundle: Bundle? = null

    constructor(activity: Activity, mainComponentName: String?) : super(activity, mainComponentName)

    constructor(fragmentActivity: FragmentActivity, mainComponentName: String?) : super(fragmentActivity, mainComponentName)

    override fun getLaunchOptions(): Bundle? {
        // Returns the bundle last passed to setLaunchOptions, or null if none was set.
        return this.mBundle
    }

    fun setLaunchOptions(bundle: Bundle?) {
        this.mBundle = bundle
    }
}
