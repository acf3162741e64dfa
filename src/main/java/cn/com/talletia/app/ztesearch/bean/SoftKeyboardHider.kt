/*
 * Hides the soft keyboard through InputMethodManager, but only when the manager reports that input
 * is active.
 */
package cn.com.talletia.app.ztesearch.bean

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class SoftKeyboardHider(private var mContext: Context, private var mEditText: View) {
    /**
     * 隐藏键盘
     */
    fun hideKeyboard() {
        val manager = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (manager.isActive()) {
            // The window token comes from the held view, and flag 0 asks for no extra hide
            // options.
            manager.hideSoftInputFromWindow(mEditText.getWindowToken(),0)
        }
    }

}
