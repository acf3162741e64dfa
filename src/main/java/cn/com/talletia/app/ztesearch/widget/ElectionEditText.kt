/*
 * An edit text that reports each delete-key press to an optional DeleteKeyListener, whether it
 * arrives as a key event or as a one-character deletion from the input method. The input
 * connection is wrapped so key events pass through sendKeyEvent. A request to delete exactly one
 * character before the cursor becomes a delete down/up pair on that same path. The listener fires
 * on the down event, and the deletion still reaches the wrapped connection.
 */
package cn.com.talletia.app.ztesearch.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

import androidx.appcompat.widget.AppCompatEditText

class ElectionEditText : AppCompatEditText {
    private var deleteKeyListener: DeleteKeyListener? = null

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    override fun onCreateInputConnection(outAttrs: EditorInfo?): InputConnection {
        // mutable true lets the wrapped target be replaced later through setTarget.
        return DeleteKeyInputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    /**
     * 监听点击删除按键的回调
     */
    interface DeleteKeyListener {
        fun onDeleteKey()
    }

    /**
     * 设置点击删除按键监听的监听器
     * @param listener 监听器
     */
    fun setClickDeleteKeyListener(listener: DeleteKeyListener?) {
        deleteKeyListener = listener
    }

    private inner class DeleteKeyInputConnection(
        target: InputConnection?,
        mutable: Boolean
    ) : InputConnectionWrapper(target, mutable) {
        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Only the down event counts, so each press notifies once; the event is passed on
            // either way.
            if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DEL && deleteKeyListener != null) {
                deleteKeyListener!!.onDeleteKey()
            }
            return super.sendKeyEvent(event)
        }

        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // Example: an input method deleting (1, 0) becomes a DEL press, while deleting a
            // selection or several characters goes straight through without notifying. The up
            // event is sent only if the down returned true.
            return if (beforeLength == 1 && afterLength == 0) {
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(
                    KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                )
            } else super.deleteSurroundingText(beforeLength, afterLength)
        }
    }

    companion object
}
