/*
 * No-op NavigationCallback. Subclasses override only the found, lost, arrival or interrupt events
 * they need.
 */
package cn.com.talletia.framework.base

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback

open class NavigationCallbackAdapter : NavigationCallback {

    override fun onArrival(postcard: Postcard?) {
    }

    override fun onFound(postcard: Postcard?) {
    }

    override fun onInterrupt(postcard: Postcard?) {
    }

    override fun onLost(postcard: Postcard?) {
    }
}
