/*
 * Base activity for category search screens. onCreate registers it with the default EventBus, so
 * any posted FinishEvent closes it on the main thread, and reads the keyword and space id extras;
 * onDestroy unregisters it. On every ACTION_DOWN it hides the soft keyboard unless the touch lands
 * inside the focused EditText, then passes the event on as usual.
 */
package cn.com.talletia.app.ztesearch.base

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import cn.com.talletia.app.ztesearch.event.FinishEvent
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.framework.base.templates.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class CategorySearchBaseActivity : BaseActivity() {

    /**
     * Becomes null when the launching intent lacks the extra, since getStringExtra replaces the
     * empty default.
     */
    protected  var  keywords :String?  = ""
    protected var spaceId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        intent?.run {
            keywords = getStringExtra("extra_keywords")

            spaceId = getStringExtra("extra_space_id")
        }
    }


    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        if (me.action == MotionEvent.ACTION_DOWN) { //把操作放在用户点击的时候
            // currentFocus may be null; shouldHideKeyboard then returns true, but hideKeyboard
            // does nothing without a window token.
            currentFocus.run {

                SearchLogger.log("TAGKeyboard", "dispatchTouchEvent ACTION_DOWN--->currentFocus=${this}")
                val shouldHideKeyBoard = shouldHideKeyboard(this,me)
                SearchLogger.log("TAGKeyboard", "dispatchTouchEvent  ACTION_DOWN--->shouldHideKeyBoard=${shouldHideKeyBoard}")
                if(shouldHideKeyBoard){
                    hideKeyboard(this?.windowToken)
                }
            }

        }
        return super.dispatchTouchEvent(me)//必不可少，否则所有的组件都不会有TouchEvent了
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun  onActivityFinishEvent(event: FinishEvent){
           finish()
    }

    /**
     * Compares the event coordinates with the view's position in the window: for an EditText at
     * left 100 with width 300, a touch at x 250 keeps the keyboard and one at x 420 hides it. Any
     * focused view that is not an EditText returns true.
     */
    private fun shouldHideKeyboard(
        v: View?,
        event: MotionEvent
    ): Boolean {
        return if (null != v && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            val result = !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)

            result
        } else {
            true
        }
    }

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }



}
