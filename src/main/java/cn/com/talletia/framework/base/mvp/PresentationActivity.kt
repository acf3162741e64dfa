/*
 * Base activity that wraps its context with LanguageUtils' language switch and creates a loading
 * dialog in onCreate. Before its own onDestroy, it destroys every Lifecycle registered through
 * addDestroyable. The list keeps those objects until the activity goes away. It also offers
 * keyboard hiding and short toasts.
 */
package cn.com.talletia.framework.base.mvp

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.LoadingDialog

open class PresentationActivity : BaseActivity(), IWatermark {
    protected var loadingDialog: Dialog? = null
        private set
    private val destroyables = ArrayList<Lifecycle?>()

    override fun attachBaseContext(newBase: Context?) {
        // The context returned by LanguageUtils becomes this activity's base. A null base is
        // passed through unchanged.
        super.attachBaseContext(newBase?.let { LanguageUtils.switchLanguage(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this)
    }

    fun hideSoftInput() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE)
        if(manager is InputMethodManager && manager.isActive) manager.hideSoftInputFromWindow(this.window.decorView.windowToken, 0)
    }

    open fun hideKeyboard(v: View?): Boolean {
        if (v != null) {
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE)
            if (manager is InputMethodManager && manager.isActive)
                manager.hideSoftInputFromWindow(v.windowToken, 0)
        }
        // Returns false whether or not the keyboard was hidden.
        return false
    }

    fun addDestroyable(destroyable: Lifecycle) {
        destroyables.add(destroyable)
    }

    fun showToast(resId: Int) {
        Toast.makeText(application, resId, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Null entries are skipped by the safe call.
        destroyables.forEach {
            Logger2.debug("PresentationAct", "onDestroy presenter($it) destroy")
            it?.destroy()
        }
        hideSoftInput()
        super.onDestroy()
    }


}
