/*
 * Detects whether the soft keyboard is showing by watching layout passes of the window holding
 * this view. While attached, an inner global-layout listener compares the window's visible frame
 * bottom with the cached display height. It updates the visible flag and, when the keyboard is
 * shown, keyboardHeight, then calls keyboardListener. The listener is registered in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package cn.com.talletia.account.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

/**
 * 检查应用中键盘的显示状态.
 */
class KeyboardLayout  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /** 当前键盘是否显示. */
    private var keyboardVisible = false

    /** 键盘高度. */
    var keyboardHeight = 0

    private inner class KeyboardHeightWatcher : ViewTreeObserver.OnGlobalLayoutListener {
        private var cachedScreenHeight = 0
        private var visibleFrame = Rect()

        private val screenHeight: Int
            get() {
                if (cachedScreenHeight > 0) {
                    return cachedScreenHeight
                }
                // The height is cached only when positive, so a zero reading is read again on the
                // next access.
                cachedScreenHeight = context.resources.displayMetrics.heightPixels
                return cachedScreenHeight
            }

        override fun onGlobalLayout() {
            getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight = screenHeight
            // Example: a display height of 2000 with a frame bottom of 1200 gives 800, which is
            // above 400, so the keyboard counts as shown.
            val keyboardHeight = screenHeight - visibleFrame.bottom
            // 可见区域比屏幕高度少出 1/5 以上时视为键盘已显示
            keyboardVisible = Math.abs(keyboardHeight) > screenHeight / 5
            if (keyboardVisible) {
                // When the keyboard is hidden, keyboardHeight keeps the last shown value, while
                // the listener receives the current difference.
                this@KeyboardLayout.keyboardHeight = keyboardHeight
            }
            if (keyboardListener != null) {
                keyboardListener!!.onKeyboardChanged(keyboardVisible, keyboardHeight)
            }
        }
    }

    private val keyboardHeightWatcher = KeyboardHeightWatcher()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalLayoutListener(keyboardHeightWatcher)
    }

    override fun onDetachedFromWindow() {
        // This pairs with the add on attach, so repeated attach cycles do not stack listeners.
        viewTreeObserver.removeOnGlobalLayoutListener(keyboardHeightWatcher)
        super.onDetachedFromWindow()
    }

    /** 键盘显示状态监听器. */
    var keyboardListener: KeyboardStateListener? = null

    /**
     * 键盘显示状态监听.
     */
    interface KeyboardStateListener {
        /**
         * 键盘显示状态变化回调.
         *
         * @param isVisible 键盘是否显示.
         * @param height 键盘高度.
         */
        fun onKeyboardChanged(isVisible: Boolean, height: Int)
    }
}
