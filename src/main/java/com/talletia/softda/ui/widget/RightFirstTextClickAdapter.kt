/*
 * Wraps an ActionListener as a click listener: any click runs onClick, and the view is dropped.
 */
package com.talletia.softda.ui.widget

import android.view.View

internal class RightFirstTextClickAdapter(private val listener: TopBar.ActionListener) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onClick()
    }
}
