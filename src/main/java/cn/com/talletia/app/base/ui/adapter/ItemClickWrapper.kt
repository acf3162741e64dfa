/*
 * Turns a view click into a call to the action, passing the view's tag as T.
 */
package cn.com.talletia.app.base.ui.adapter

import android.view.View

internal class ItemClickWrapper<in T>(private val action: (t: T) -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
       val item =  view.tag as T
        action.invoke(item)
    }
}
