/*
 * Shows a dialog that asks the user to confirm downloading an app, with its name, file size and
 * icon. The init block inflates the layout and looks up all views, so every setter can be called
 * any time after construction. By default the cancel button only dismisses the dialog, and no
 * listener is set on the sure button here.
 */
package cn.com.talletia.app.work.ui.widget

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.work.R

/**
 * 下载确定Dialog
 */

class AppDownloadConfirmDialog(mContext: Context) : Dialog(mContext, R.style.WorkDialogMenu) {

    private val sureButton: Button
    private val cancelButton: Button
    private val appNameView: TextView
    private val iconView: ImageView
    private val fileSizeView: TextView

    init {
        setContentView(R.layout.work_dialog_download_app)
        window!!.setBackgroundDrawable(null)
        sureButton = findViewById(R.id.btn_sure)
        cancelButton = findViewById(R.id.btn_cancel)
        appNameView = findViewById(R.id.app_name)
        iconView = findViewById(R.id.app_icon)
        fileSizeView = findViewById(R.id.app_file_size)
        cancelButton.setOnClickListener { dismiss() }
    }

    /**
     * The sure callback runs without dismissing, so the dialog stays open unless the callback
     * closes it.
     */
    fun setOnSureClickListener(onclick: (View) -> Unit) {
        sureButton.setOnClickListener(ClickAdapter(onclick))
    }

    /**
     * Replaces the default cancel listener; the callback runs first, then the dialog dismisses.
     */
    fun setOnCancelClickListener(onclick: (View) -> Unit) {
        cancelButton.setOnClickListener { v -> onclick(v); dismiss() }
    }

    fun setSureText(text: String) {
        sureButton.text = text
        sureButton.visibility = View.VISIBLE
    }

    fun setCancelText(text: String) {
        cancelButton.text = text
        cancelButton.visibility = View.VISIBLE
    }

    /**
     * fileSize fills the format argument of the size string; an empty iconUrl shows the default
     * icon without starting a load.
     */
    fun showAppInfo(name: String, fileSize: Float, iconUrl: String) {
        appNameView.text = name
        fileSizeView.text = context.resources.getString(R.string.work_file_size_n_mb, fileSize)
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setImageResource(R.drawable.work_icon_app_default)
        } else {
            val app = BaseApp.instance
            GlideUtils.loadImage(
                app, iconUrl, iconView, GlideOptions.Builder().apply {
                    errorResId(R.drawable.work_fetch_failed)
                    placeHolderResId(R.drawable.work_default_image)
                }.build()
            )
        }
    }

    private class ClickAdapter(
        private val onclick: (View) -> Unit
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            onclick(v)
        }
    }
}
