/*
 * Shows a scanned URL that arrives in the intent's "url" extra, with a close button, an optional
 * more-menu and a long-press copy menu. onCreate sets the layout, reads the URL, then wires the
 * views, so the url field is set before any listener can fire. Each popup is built lazily on its
 * first request and then reused, and its window settings are reapplied every time it is shown. The
 * more-menu copies the URL to the clipboard or opens it through ScanUtil, while the copy menu can
 * only copy.
 */
package cn.com.talletia.html.activity

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import cn.com.talletia.app.html.R
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.html.utils.ClipboardUtils
import cn.com.talletia.scan.ScanUtil
import kotlinx.android.synthetic.main.activity_scan_result_hint.*
import kotlinx.android.synthetic.main.activity_scan_result_hint.url as tvUrl

/**
 * Class: [ScanResultHintActivity] 扫码结果提示页面
 */
class ScanResultHintActivity : BaseActivity() {

    companion object {
        private val TAG = ScanResultHintActivity::class.java.simpleName
    }

    /**
     * Built on the first tap of the more button and kept for reuse; null until then.
     */
    private var urlMenuWindow: PopupWindow? = null

    /**
     * Built on the first long press of the URL text and kept for reuse; null until then.
     */
    private var copyMenuWindow: PopupWindow? = null

    private var activity: Activity? = null

    private var url: String = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scan_result_hint)
        activity = this;
        // The launching intent must carry a "url" string extra, because this field cannot hold
        // null.
        url = intent.getStringExtra("url");
        initViews();

        setupLongClick()
    }

    /**
     * A URL that contains "Mflag=0" anywhere hides the more button, so its menu cannot open. For
     * example, "a=1&Mflag=0" hides it. The match is on a plain substring, so "Mflag=01" hides it
     * as well.
     */
    private fun initViews() {
        //关闭页面
        iv_left.setOnClickListener { finish() }
        //更多菜单
        iv_right.setOnClickListener { showUrlMenu(it) }
        // 是否支持更多菜单
        if (url.contains("Mflag=0")) {
            iv_right.visibility = View.GONE
        } else {
            iv_right.visibility = View.VISIBLE
        }
        // 扫码二维码title
        tv_title.text = resources.getString(R.string.scan_result_default_title)
        // 扫码二维码url
        tvUrl.text = url;
    }

    private fun setupLongClick() {
        // Returning false leaves the long click unconsumed after the copy menu opens.
        tvUrl.setOnLongClickListener {
            showCopyMenu()
            false
        }
    }

    /**
     * 创建二维码菜单弹窗
     *
     * @param view
     */
    private fun showUrlMenu(view: View) {
        // The window and its listeners are created only once. Later taps reuse them, and the
        // listeners read the url field at click time.
        if (urlMenuWindow == null) {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val contentView = layoutInflater.inflate(R.layout.view_operate_scan_url, null)
            // It is full-screen and focusable, so it covers the page and takes touch focus while
            // it is open.
            urlMenuWindow = PopupWindow(
                    contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true
            )
            //复制url
            val ll_scan_copy_url = contentView.findViewById<View>(R.id.ll_scan_copy_url) as LinearLayout
            //刷新页面
            val ll_scan_url_refresh = contentView.findViewById<View>(R.id.ll_scan_url_refresh) as LinearLayout
            //打开url
            val ll_scan_open_url_byie = contentView.findViewById<View>(R.id.ll_scan_open_url_byie) as LinearLayout

            val scan_cancel = contentView.findViewById<View>(R.id.scan_cancel) as TextView
            //隐藏刷新页面
            ll_scan_url_refresh.visibility = View.GONE

            ll_scan_copy_url.setOnClickListener {
                // Each action dismisses the menu before it runs.
                urlMenuWindow?.dismiss()
                ClipboardUtils.copyToClipboard(url)
            }

            ll_scan_open_url_byie.setOnClickListener {
                urlMenuWindow?.dismiss()
                // Inside this lambda, this is still the activity, which ScanUtil receives as its
                // context.
                ScanUtil.openUrl(url,this)
            }

            scan_cancel.setOnClickListener { urlMenuWindow?.dismiss() }
        }
        urlMenuWindow?.run {
            // 单击弹出窗口外，popupwindow消失
            isFocusable = true
            isOutsideTouchable = true
            // A background drawable is set so that outside touches can dismiss the window on older
            // platform versions.
            setBackgroundDrawable(BitmapDrawable())
            setClippingEnabled(false)
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            // The window is placed at the top-left corner with no offset; view only supplies the
            // window to attach to.
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    /**
     * 弹出复制菜单
     */
    private fun showCopyMenu() {
        // The menu has only one entry, which copies the current url field.
        if (copyMenuWindow == null) {
            val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.view_scan_popup_copy_menu, null)
            copyMenuWindow = PopupWindow(
                    view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true
            )
            val txtCopySave = view.findViewById<View>(R.id.scan_copy_url) as TextView
            txtCopySave.setOnClickListener {
                copyMenuWindow?.dismiss()
                ClipboardUtils.copyToClipboard(url)
            }
        }

        copyMenuWindow?.run {
            // 单击弹出窗口外，popupwindow消失
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(BitmapDrawable())
            setClippingEnabled(false)
            inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

            // A y offset of minus the hint's height places the menu over the hint view instead of
            // below it. For example, a 48 px hint gives y = -48.
            showAsDropDown(tv_copy_url_hint, 0, -tv_copy_url_hint.height)
        }

    }


    /**
     * The platform back handling runs first, and then finish() closes the page.
     */
    override fun onBackPressedSupport() {
        super.onBackPressed()
        finish()
    }
}
