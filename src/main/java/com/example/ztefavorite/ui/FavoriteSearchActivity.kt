/*
 * Search screen that receives searchType and dataType through ARouter injection and passes both to
 * FavoriteSearchFragment. It closes the soft keyboard when a touch starts outside the focused
 * EditText. dispatchTouchEvent checks each ACTION_DOWN, isTouchOutsideEditText compares the touch
 * with the field's window bounds, and hideKeyboard hides it. The event is always passed on
 * afterwards.
 */
package com.example.ztefavorite.ui

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import cn.com.talletia.framework.base.templates.BaseActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.ztefavorite.R
import kotlin.jvm.JvmField

@Route(path = "/zetfavorite/favoritesearch")
class FavoriteSearchActivity : BaseActivity() {

  @Autowired(name = "searchType")
  @JvmField
  var searchType: String? = null

  @Autowired(name = "dataType")
  @JvmField
  var dataType: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    ARouter.getInstance().inject(this)
    // Pans the window so the focused field stays visible when the keyboard opens, instead of
    // resizing the layout.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    setContentView(R.layout.activity_favorite_search)
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().add(R.id.flFavoriteSearchList,FavoriteSearchFragment.newInstance(searchType, dataType))
              .commit()
    }
  }

  override fun dispatchTouchEvent(me: MotionEvent): Boolean {
    if (me.action == MotionEvent.ACTION_DOWN) {  //把操作放在用户点击的时候
      val v = currentFocus   //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
      if (v != null) {
        if (isTouchOutsideEditText(v, me)) { //判断用户点击的是否是输入框以外的区域
          hideKeyboard(v.windowToken)   //收起键盘
        }
      }
    }
    return super.dispatchTouchEvent(me)
  }

  private fun isTouchOutsideEditText(view: View?, event: MotionEvent): Boolean {
    // Returns false for a null or non-EditText focus, so the keyboard is hidden only when an
    // EditText holds focus.
    val isOutside = view != null && view is EditText
    if (isOutside) {
      val location = intArrayOf(0, 0)
      view!!.getLocationInWindow(location)
      val left = location[0]
      val top = location[1]
      val bottom = top + view.getHeight()
      val right = left + view.getWidth()
      // Bounds are exclusive. For example, a field at left 100 with width 200 keeps only touches
      // with x strictly between 100 and 300, so a touch exactly on an edge counts as outside.
      if (event.x > left && event.x < right
              && event.y > top && event.y < bottom) {
        // 点击的是输入框区域，保留点击EditText的事件
        return false
      }
      return true
    }
    return false
  }

  private fun hideKeyboard(token: IBinder?) {
    if (token != null) {
      val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
      // HIDE_NOT_ALWAYS leaves the keyboard up if the user forced it open.
      manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
    }
  }
}
