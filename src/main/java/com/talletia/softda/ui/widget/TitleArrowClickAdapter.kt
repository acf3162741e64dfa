/*
 * Forwards a view click to an optional ActionListener; with a null listener, clicks do nothing.
 */
package com.talletia.softda.ui.widget

import android.view.View

internal class TitleArrowClickAdapter(private val listener: TopBar.ActionListener?) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener?.onClick()
    }
}
