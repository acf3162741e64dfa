/*
 * Adds a watermark overlay to each activity that implements IWatermark once initialize has run.
 * initialize stores the user number, name and language and registers a single lifecycle callback.
 * That callback reads the stored values as each activity is created, so a later initialize call
 * affects only activities created after it. AttachListener waits for the content view's first
 * global layout, puts a full-size tagged view on top of it, hands that view to
 * WatermarkManager2.show, then unregisters itself.
 */
package cn.com.talletia.watermark.manager

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.router.watermark.WatermarkLanguage
import cn.com.talletia.watermark.log.WatermarkLogger

object WatermarkManager {

    /**
     * Stops the lifecycle callbacks from being registered twice when initialize is called
     * repeatedly.
     */
    private var registered = false

    private var userNo: String = ""
    private var userName: String = ""
    private var language: WatermarkLanguage = WatermarkLanguage.CHINA

    /**
     * Only onActivityCreated does any work; every other callback is empty.
     */
    private val lifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            // A null activity is logged and then throws IllegalArgumentException, so no watermark
            // is attached.
            requireNotNull(activity) { WatermarkLogger.info("watermark: activity is null") }
            attachWatermarkView(activity, userNo, userName, language)
        }

        override fun onActivityStarted(activity: Activity?) {
        }

        override fun onActivityResumed(activity: Activity?) {
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
        }
    }

    fun initialize(
        application: Application,
        userNo: String,
        userName: String,
        language: WatermarkLanguage
    ) {
        // The fields are updated on every call, even when the registration below is skipped.
        this.userNo = userNo
        this.userName = userName
        this.language = language
        // 生命周期回调只注册一次
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    /**
     * Activities that do not implement IWatermark are skipped. At creation the content view is not
     * laid out yet, so the work waits for the first global layout pass.
     */
    private fun attachWatermarkView(activity: Activity, userNo: String, userName: String, language: WatermarkLanguage) {
        if (activity is IWatermark) {
            WatermarkLogger.info("watermark: [attachWatermarkView]")
            val rootView = activity.window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
            rootView.viewTreeObserver.addOnGlobalLayoutListener(
                AttachListener(rootView, "watermarkView", activity, userNo, userName, language)
            )
        } else {
            WatermarkLogger.info("watermark: Add new watermark view not need.")
        }
    }

    private class AttachListener(
        private val group: ViewGroup,
        private val tag: String,
        private val activity: Activity,
        private val userNo: String,
        private val userName: String,
        private val language: WatermarkLanguage
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            WatermarkLogger.info(
                "watermark: [OnGlobalLayoutListener] rootView : $group, childCount = ${group.childCount}"
            )
            // The last child is drawn on top, so if it already carries the tag, nothing is added.
            // With zero children the index is -1, getChildAt returns null, and a view is added.
            val chView = group.getChildAt(group.childCount - 1)
            if (chView == null || chView.getTag() != tag) {
                WatermarkLogger.info("watermark: Add new watermark view.")
                val watermarkView = View(activity)
                // The overlay is pushed down by the status bar height that StatusBarUtils returns.
                val topTo = StatusBarUtils.getStatusBarHeight(activity)
                // With clicks disabled and no listeners set, the overlay does not consume touches,
                // so they reach the views underneath.
                watermarkView.isClickable = false
                watermarkView.isLongClickable = false
                // setContextClickable exists only from API 23.
                if (Build.VERSION.SDK_INT >= 23) {
                    watermarkView.isContextClickable = false
                }
                watermarkView.tag = tag
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layoutParams.topMargin = topTo
                group.addView(watermarkView, layoutParams)
                WatermarkLogger.info("watermark: showWatermark.")
                WatermarkManager2.show(watermarkView, userNo, userName, language)
            }
            // The listener is removed after the first pass, whether or not a view was added, so
            // the check runs once per activity.
            group.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

}
