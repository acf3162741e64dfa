/*
 * Adapts a Kotlin lambda into a View.OnClickListener, passing the clicked view.
 */
package cn.com.talletia.zui.widgets.view

import android.view.View

internal class ClickListenerWrapper(private val action: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action(v!!)
    }
}
