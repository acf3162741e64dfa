/*
 * Base activity that applies the app language and provides shared helpers for dialogs, the
 * keyboard, toasts and immersive mode. The language is applied when the context is attached, in
 * onCreate and on every configuration change. onCreate creates a message handler and registers an
 * idle handler on the main looper. Each of them forwards to the overridable handleMessage or
 * queueIdle. onDestroy reverses this: it dismisses the loading dialog, drops pending messages and
 * unregisters the idle handler.
 */
package cn.com.talletia.framework.base.templates

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.MainThread
import cn.com.talletia.app.base.R
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.FrameworkLogger
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.zui.widgets.dialog.LoadingDialog
import java.lang.ref.WeakReference
import me.yokeyword.fragmentation.SupportActivity

open class BaseActivity : SupportActivity() {

    /**
     * Created on the first showProgress call and reused afterwards; hideProgress only dismisses it
     * and keeps the instance.
     */
    private var mLoadingDialog: LoadingDialog? = null
    // Handler
    private var mHandler: Handler? = null
    /**
     * Called each time the looper queue goes idle; returning false, the default, makes the queue
     * drop the idle handler after this call, while true keeps it registered.
     */
    open fun queueIdle(): Boolean {
        return false
    }

    /**
     * Receives messages posted to getHandler() only while the activity is not finishing; by
     * default they are ignored.
     */
    open fun handleMessage(msg: android.os.Message) {

    }

    /**
     * Added in onCreate and removed in onDestroy; it delegates to queueIdle so a subclass decides
     * whether it stays registered.
     */
    var mMessageQueueIdleHandler: MessageQueue.IdleHandler = object: MessageQueue.IdleHandler {
        override fun queueIdle(): Boolean {
            FrameworkLogger.debug(this@BaseActivity.localClassName, "queueIdle()")
            return this@BaseActivity.queueIdle()
        }
    }

    /**
     * The incoming context is wrapped by LanguageUtils.switchLanguage before super sees it, so
     * resources looked up through this activity use that language; a null context is passed
     * through unchanged.
     */
    protected override fun attachBaseContext(newBase: Context?) {
        // 切换语言
        var content = newBase
        if (newBase != null) {
            content = LanguageUtils.switchLanguage(newBase)
        }
        super.attachBaseContext(content)
    }

    /**
     * 初始化沉浸式
     */
    open fun initImmersiveTheme() {
        val typedValue = TypedValue()
        var color: Int
        val arr = obtainStyledAttributes(typedValue.data, intArrayOf(android.R.attr.colorPrimary))
        // Index 0 is colorPrimary, the only requested attribute; 0 is returned when the theme
        // gives it no value.
        color = arr.getColor(0, 0)
        arr.recycle()
        crossoverone.statuslib.StatusUtil.setUseStatusBarColor(this, color, -1)
        crossoverone.statuslib.StatusUtil.setSystemStatus(this, true, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //初始化语言
        LanguageUtils.applyLocale(this)
        super.onCreate(savedInstanceState)
        // The handler holds this activity only through a weak reference.
        mHandler = WeakActivityHandler(this)
        Looper.myQueue().addIdleHandler(mMessageQueueIdleHandler) // onDestroy 时 注销

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LanguageUtils.applyLocale(this)
        super.onConfigurationChanged(newConfig)
    }

    private fun setContentViewFitWindow() {
        // 暂无实现
    }

    /**
     * All three overloads call setContentViewFitWindow after super has set the content.
     */
    override fun setContentView(view: View?) {
        super.setContentView(view)
        setContentViewFitWindow()

    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        setContentViewFitWindow()

    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        setContentViewFitWindow()
    }

    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Logs only after the launch; a null intent makes the !! throw after super has already
        // run.
        Logger2.debug(localClassName,"startActivityForResult: " +
                "${intent!!.component}, $requestCode,   ${StackTraceUtils.formatStackTrace(5)}")
    }

    /**
     * 隐藏底部虚拟按键
     */
    fun hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                // With IMMERSIVE_STICKY, a swipe shows the bars only for a moment and they hide
                // again without the flags being reset.
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }


    /**
     * 隐藏输入法
     */
    fun hideInput(focusEditText: View?) {
        // A null view, or a service that is not an InputMethodManager, results in nothing
        // happening.
        if (focusEditText != null) {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.apply {
                hideSoftInputFromWindow(focusEditText.windowToken, 0)
            }
        }

    }

    /**
     * Also covers calls made before onCreate has created the handler.
     */
    fun getHandler(): Handler {
        if (mHandler == null) {
            mHandler = WeakActivityHandler(this)
        }
        return mHandler!!
    }

    override fun onDestroy() {
        // The dialog is dismissed first so it does not outlive the window; removing callbacks and
        // messages with a null token clears every pending message.
        hideProgress()
        getHandler().removeCallbacksAndMessages(null)
        Looper.myQueue().removeIdleHandler(mMessageQueueIdleHandler)
        super.onDestroy()

    }

    @MainThread
    open fun showProgress() {
        // Does nothing while the activity is being torn down; an activity that has already gone
        // cannot host a new dialog window.
        if (isDestroyed || isFinishing) return
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.apply {
            if (!isShowing) {
                show()
            }
        }
    }

    /**
     * A call with no arguments resolves to the parameterless overload above, so the dialog keeps
     * the text and cancelable flags set by the last call to this overload.
     */
    @MainThread
    open fun showProgress(
            cancelable: Boolean = false,
            loadingString: String = getString(R.string.loading_text)
    ) {
        if (isDestroyed || isFinishing) return
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog(this)
        }
        mLoadingDialog?.apply {

            // 设置点击屏幕Dialog是否消失
            setCancelable(cancelable)
            // false blocks both dismissal by the back key and dismissal by touching outside the
            // dialog; true allows both.
            setCanceledOnTouchOutside(cancelable)
            setText(loadingString)
            // A dialog that is already visible only gets its new text and flags.
            if (!isShowing) {
                show()
            }
        }

    }

    @MainThread
    open fun hideProgress() {
        // Safe to call when no dialog was ever created.
        mLoadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }

    }

    fun isProgressShowing(): Boolean {
        // false when no dialog has been created yet.
        return mLoadingDialog?.run {
            return this.isShowing
        } ?: false
    }

    open fun showLocation(context: Context, location: Int, msg: String?) {
        // A null or empty message shows nothing; location is a Gravity value, used with zero
        // offsets.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context.applicationContext, msg, Toast.LENGTH_LONG).apply {
                setGravity(location, 0, 0)
            }.show()
        }
    }

    /**
     * The no-argument Handler() binds to the looper of the creating thread, which is onCreate's
     * thread here.
     */
    private class WeakActivityHandler constructor(aty: BaseActivity) : Handler() {
        private val activityRef: WeakReference<BaseActivity> = WeakReference(aty)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            // Messages that arrive after finish or after garbage collection are dropped, and the
            // cleared reference makes every later message a no-op too.
            if (activity != null && !(activity.isFinishing)) {
                activity.handleMessage(msg)
            } else {
                activityRef.clear()
            }
        }
    }

}
