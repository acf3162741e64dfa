/*
 * Shows cloud-space upload progress and result messages in a dialog sized to the screen width less
 * a fixed margin. One layout serves four states. Each show method sets the message text, then
 * switches the content text, divider, confirm button, cancel button and progress block between
 * visible and gone. Callers attach cancel and confirm handlers, then drive the bar with
 * setMaxProgress and setProgress while the progress state is shown. The cancel text is gray when a
 * confirm button sits beside it and blue when it stands alone.
 */
package cn.com.talletia.app.settings.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.settings.R

/**
 * 云空间上传文件dialog
 */
class CustomUploadDialog(context: Activity) : Dialog(context, R.style.setting_upload_dialog) {
    /**
     * mActivity Activity对象
     */
    private val activity: Activity = context

    /**
     * mHorizontalMargin dialog框和屏幕的水平距离(50dp换算成的像素值)
     */
    private val horizontalMargin: Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        50f,
        activity.resources.displayMetrics)

    /**
     * 初始化dialog
     */
    init {
        // The layout must be set before any other method here runs, since each one looks up its
        // views by id on every call.
        setContentView(R.layout.setting_dialog_view_upload)
        val point = Point()
        // point.x receives the display width in pixels.
        activity.windowManager.defaultDisplay.getSize(point)
        val attributes = window!!.attributes
        // The 50dp margin is subtracted once, not per side, and adding 0.5 before truncation
        // rounds to the nearest pixel; e.g. 1080px at density 3 gives 1080 - 150 + 0.5 = 930.5, so
        // 930.
        attributes.width = (point.x -horizontalMargin + 0.5f).toInt()
        // Writing the attributes back to the window is what applies the new width.
        window!!.attributes = attributes
    }

    /**
     * 设置取消监听器
     * @param clickListener 监听器
     */
    fun setCancelListener(clickListener: View.OnClickListener) {
        // The button is a plain layout view, so a click only runs this listener; dismissing the
        // dialog is left to the caller.
        findViewById<Button>((R.id.custom_upload_dialog_cancel)).setOnClickListener(clickListener)
    }

    /**
     * 设置确定监听器
     * @param clickListener 监听器
     */
    fun setConfirmListener(clickListener: View.OnClickListener) {
        findViewById<Button>(R.id.custom_upload_dialog_confirm).setOnClickListener(clickListener)
    }

    /**
     * 设置进度
     * @param progress Int 进度值
     */
    fun setProgress(progress: Int) {
        // The value is read against the maximum from setMaxProgress, and ProgressBar clamps
        // anything outside its range.
        findViewById<ProgressBar>(R.id.custom_upload_dialog_progress_progress).progress = progress
    }

    /**
     * 设置最大进度
     * @param max Int 最大值
     */
    fun setMaxProgress(max: Int) {
        findViewById<ProgressBar>(R.id.custom_upload_dialog_progress_progress).max = max
    }

    /**
     * 显示消息和按钮
     * @param message 消息
     */
    fun showConfirmMessage(message: String) {
        // Two-button state: message, divider and confirm become visible and the progress block is
        // hidden.
        findViewById<TextView>(R.id.custom_upload_dialog_content).text = message
        findViewById<TextView>(R.id.custom_upload_dialog_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.custom_upload_dialog_cutline).visibility = View.VISIBLE
        findViewById<Button>(R.id.custom_upload_dialog_confirm).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.custom_upload_dialog_progress_layout).visibility =
            View.GONE
        // Cancel is drawn gray here, whereas showCancelMessage and showProgress draw it blue.
        findViewById<Button>(R.id.custom_upload_dialog_cancel).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.gray
            )
        )
    }

    /**
     * 显示消息和返回按钮
     * @param message 消息
     */
    fun showCancelMessage(message: String) {
        // Single-button state: only the message and cancel stay visible, with cancel drawn blue.
        findViewById<TextView>(R.id.custom_upload_dialog_content).text = message
        findViewById<TextView>(R.id.custom_upload_dialog_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.custom_upload_dialog_cutline).visibility = View.GONE
        findViewById<Button>(R.id.custom_upload_dialog_confirm).visibility = View.GONE
        findViewById<Button>(R.id.custom_upload_dialog_cancel).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.custom_upload_dialog_progress_layout).visibility =
            View.GONE
        findViewById<Button>(R.id.custom_upload_dialog_cancel).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.color_blue_button
            )
        )
    }

    /**
     * 显示进度条
     * @param message 消息
     */
    fun showProgress(message: String) {
        // The hint text lives inside the progress block, not in the main content view, which this
        // state hides.
        findViewById<TextView>(R.id.custom_upload_dialog_progress_hint).text = message
        findViewById<TextView>(R.id.custom_upload_dialog_content).visibility = View.GONE
        findViewById<TextView>(R.id.custom_upload_dialog_cutline).visibility = View.GONE
        findViewById<Button>(R.id.custom_upload_dialog_confirm).visibility = View.GONE
        // Cancel stays visible while progress is shown.
        findViewById<Button>(R.id.custom_upload_dialog_cancel).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.custom_upload_dialog_progress_layout).visibility =
            View.VISIBLE
        findViewById<Button>(R.id.custom_upload_dialog_cancel).setTextColor(
            ContextCompat.getColor(
                activity,
                R.color.color_blue_button
            )
        )
    }

    /**
     * 显示消息和确定按钮
     * @param message 消息
     */
    fun showConfirmOnly(message: String) {
        // From here on, back presses and outside taps can dismiss the dialog; no other method in
        // this class changes that setting.
        setCancelable(true)
        findViewById<TextView>(R.id.custom_upload_dialog_content).text = message
        // Only confirm remains, and its text color is left unchanged.
        findViewById<Button>(R.id.custom_upload_dialog_cancel).visibility = View.GONE
        findViewById<TextView>(R.id.custom_upload_dialog_cutline).visibility = View.GONE
        findViewById<TextView>(R.id.custom_upload_dialog_content).visibility = View.VISIBLE
        findViewById<Button>(R.id.custom_upload_dialog_confirm).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.custom_upload_dialog_progress_layout).visibility =
            View.GONE
    }
}
