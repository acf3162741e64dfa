/*
 * Base for a dialog that shows a content panel against the right edge of a full-screen window.
 * onCreate calls setupLayout, which builds a horizontal row of a 50dp semi-transparent strip
 * followed by the subclass's createContentView, applies window flags and END gravity, then calls
 * initViews. Taps on the strip, back presses and touches beyond the window's bounds all call
 * onOutsideClick.
 */
package cn.com.talletia.app.ztesearch.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.annotation.NonNull
import android.app.Dialog
import androidx.core.content.ContextCompat

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.ztesearch.R

abstract class  BaseDialog(context: Context) : Dialog(context, R.style.SearchFilterDialogStyle) {


    abstract fun initViews()


    open fun setupLayout() {
        val screenWidth = DisplayUtil.getScreenWidth(context)
        // The content width is the screen width minus the strip's 50dp, so the two views fill the
        // row exactly.
        val linLayoutWidth = screenWidth - DisplayUtil.dp2px(context, 50.0f)

        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val outSideView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                DisplayUtil.dp2px(context, 50.0f),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.parseColor("#80000000"))
        }
        val params = ViewGroup.LayoutParams(
            linLayoutWidth,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        linearLayout.addView(outSideView)
        linearLayout.addView(createContentView(context), params)
        window?.apply {
            // Letting the window draw the system bar background and clearing translucent
            // navigation lets setNavigationBarColor take effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            setNavigationBarColor(ContextCompat.getColor(context, R.color.search_filter_base_dialog_navigation_color))
        }


        setContentView(
            linearLayout,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setCanceledOnTouchOutside(true)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.attributes?.apply {
            gravity = Gravity.END
        }
        // Runs after setContentView, so subclasses can look up views inside the content.
        initViews()
        // The strip serves as the outside area, since the window itself fills the screen.
        outSideView.setOnClickListener {
            onOutsideClick()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()
    }


    override fun onBackPressed() {
        // super cancels the dialog when it is cancelable, before the outside callback runs.
        super.onBackPressed()
        onOutsideClick()
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isTouchOutside(context, event)) {
            onOutsideClick()
        }
        return super.onTouchEvent(event)
    }


    /**
     * Uses the window touch slop as a margin: with a slop of 8px, a touch at x = -9 counts as
     * outside and x = -8 does not. Returns false while there is no decor view.
     */
    private fun isTouchOutside(
        context: Context,
        event: MotionEvent
    ): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop = ViewConfiguration.get(context).scaledWindowTouchSlop
        val decorView = window?.decorView
        return decorView != null
                && (x < -slop || y < -slop || x > decorView.width + slop || y > decorView.height + slop)
    }

    abstract fun onOutsideClick()

    @NonNull
    abstract fun createContentView(@NonNull context: Context): View


}
