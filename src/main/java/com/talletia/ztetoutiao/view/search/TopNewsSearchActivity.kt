/*
 * Hosts the news search screen. On create it inflates the layout, marks ErrorClassifier as
 * searching, records a search-icon click event and loads TopNewsSearchFragment as the root
 * fragment. On destroy it clears the searching flag before the superclass teardown runs. It also
 * watches every touch so that pressing outside a focused EditText calls hideInput.
 */
package com.talletia.ztetoutiao.view.search

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import cn.com.talletia.framework.base.templates.BaseActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.ErrorClassifier

@Route(path = "/topNews/search")
class TopNewsSearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_headline_news_search)
        ErrorClassifier.setSearching(true)
        TrackManager.trackNormal(EventType.ICON_SEARCH_CLICK)

        loadRootFragment(R.id.top_news_search, TopNewsSearchFragment())
    }

    override fun onDestroy() {
        ErrorClassifier.setSearching(false)
        super.onDestroy()
    }

    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so each gesture is tested once, at its start.
        if (me.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isTouchOutside(view, me)) {
                hideInput(view)
            }
        }
        // The event is always passed on, so the touched view still gets the tap after the input is
        // hidden.
        return super.dispatchTouchEvent(me)
    }

    // True only when the focused view is an EditText and the touch lies outside its bounds
    private fun isTouchOutside(view: View?, ev: MotionEvent): Boolean {
        if (view != null && view is EditText) {
            val intArray = intArrayOf(0, 0)
            view.getLocationInWindow(intArray)
            val top = intArray[1]
            val bottom = top + view.getHeight()
            val left = intArray[0]
            val right = left + view.getWidth()
            // The comparisons are strict, so a touch exactly on an edge counts as outside: for a
            // field at left 100 and width 200, right is 300 and ev.x = 300 hides the input.
            if (ev.x > left && ev.x < right && ev.y > top && ev.y < bottom) {
                return false
            }
            return true
        }
        return false
    }

}
