/*
 * Dialog built on zui's dialog_permission layout and tip_dialog style. The constructor looks up
 * the subtitle, the message and both buttons once, and each setter only changes one of those
 * views, so the setters can be called in any order. ClickListener lets the caller handle a button
 * press, and the dialog's own click handlers do nothing but call it.
 */
package com.talletia.ztetransiturl.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import cn.com.talletia.zui.R

/**
 * The transit module's prompt: a subtitle (the heading), the message, a confirm and a cancel button.
 * Type 1 shows the confirm button only, as zui's permission dialog does.
 */
class PermissionDialog(activity: Activity, type: Int) : Dialog(activity, R.style.tip_dialog) {
    private val subTitleView: TextView
    private val contentView: TextView
    private val confirmButton: Button
    private val cancelButton: Button

    init {
        setContentView(R.layout.dialog_permission)
        subTitleView = findViewById(R.id.dialog_tv_title)
        contentView = findViewById(R.id.dialog_tv_content)
        confirmButton = findViewById(R.id.dialog_btn_sure)
        cancelButton = findViewById(R.id.dialog_btn_cancel)
        // Type 1 hides the cancel button and the divider line, and any other type keeps both.
        if (type == 1) {
            cancelButton.visibility = View.GONE
            findViewById<View>(R.id.dialog_line).visibility = View.GONE
        }
    }

    fun setSubTitleVisible(visible: Boolean) {
        subTitleView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSubTitle(text: String?) {
        subTitleView.text = text
    }

    fun setSubTitleSize(size: Float) {
        subTitleView.textSize = size
    }

    /** The title is the dialog's message. */
    fun setTitle(text: String?) {
        contentView.text = text
    }

    fun setContentTextSize(size: Int) {
        // The Int size goes to TextView.textSize, which reads the value as sp.
        contentView.textSize = size.toFloat()
    }

    fun setConfirmText(text: String?) {
        confirmButton.text = text
    }

    fun setCancelText(text: String?) {
        cancelButton.text = text
    }

    /** A window animation style for the dialog. */
    fun setStyle(style: Int) {
        window?.setWindowAnimations(style)
    }

    fun setConfirmListener(listener: ClickListener?) {
        // A null listener still sets a click handler, one that does nothing, and it replaces any
        // earlier handler.
        confirmButton.setOnClickListener { listener?.onClick(it) }
    }

    fun setCancelListener(listener: ClickListener?) {
        cancelButton.setOnClickListener { listener?.onClick(it) }
    }

    interface ClickListener {
        fun onClick(view: View?)
    }
}
