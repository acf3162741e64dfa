/*
 * Shows the SpaceTopBarBtn entries passed in the intent and returns the one the user taps. start
 * stores the list under "data" and launches for a result. initViews builds the adapter and rotates
 * the close icon in, initData fills the adapter, and initListeners wires the close icon and item
 * taps. An item tap sets RESULT_OK with the button under "source" and finishes at once. The close
 * icon and back key instead run closeMenu, which animates and finishes after DURATION without
 * setting a result.
 */
package cn.com.talletia.app.space.ui.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.ui.adapter.SpaceAddMenuAdapter
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.router.watermark.IWatermark

import java.io.Serializable

/**
 * Length in milliseconds of every open and close animation, and of the delay before closeMenu
 * finishes the activity.
 */
private const val DURATION = 300

/**
 * Menu of add actions; the chosen button is handed back as the activity result.
 */
class SpaceAddMenuActivity : BaseSpaceActivity(), IWatermark {

   private lateinit var menuItems: MutableList<SpaceTopBarBtn>
   private lateinit var adapter:SpaceAddMenuAdapter

   companion object {
      /**
       * The list is cast to Serializable, so the list passed in must be a serializable type or the
       * cast throws before anything is launched.
       */
      fun start(activity: Activity, list: List<SpaceTopBarBtn>, requestCode: Int) {
         val intent = Intent(activity, SpaceAddMenuActivity::class.java)
         intent.putExtra("data", list as Serializable)
         activity.startActivityForResult(intent, requestCode)
      }
   }

   override fun getLayoutId(): Int = R.layout.activity_space_add_menu

   override fun initViews() {
       // The adapter starts empty and must be assigned here before initData and initListeners run,
       // because both read this lateinit field.
       adapter = SpaceAddMenuAdapter(R.layout.item_space_add_menu, null)
      findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(this)
      findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
      animateOpen()
   }

   override fun initData() {
      menuItems = intent.getSerializableExtra("data") as MutableList<SpaceTopBarBtn>
      SpaceLogger.logDebug(className,"list:${menuItems}")
      adapter.setNewInstance(menuItems)
   }

   override fun initListeners() {
      findViewById<ImageView>(R.id.mClose).setOnClickListener {
          if (ClickUtils.isFastClick()) {
              return@setOnClickListener
          }
         closeMenu()
      }
      adapter.setOnItemClickListener { adapter, view, position ->
         val data = adapter.getItem(position) as SpaceTopBarBtn
          val intent = Intent().run {
              putExtra("source", data as Serializable)
              this
          }
          setResult(Activity.RESULT_OK, intent)
          finish()
      }

   }

   override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
      // Back plays the close animation instead of finishing at once; returning true for every key
      // means no key event, back included, reaches the default handling.
      if(keyCode == KeyEvent.KEYCODE_BACK){
         closeMenu()
      }

      return true
   }
   private fun animateOpen() {
      val animatorClose = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.mClose), "rotation", -45f,0f)
      animatorClose.duration = DURATION.toLong()
      animatorClose.start()
   }

   private fun closeMenu() {
      if(findViewById<ImageView>(R.id.mClose) == null){
         return
      }
      val animatorClose = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.mClose), "rotation",0f,-45f)
      animatorClose.duration = DURATION.toLong()
      animatorClose.start()
      // Slide the items down, the lower ones by a larger distance
      for (i in findViewById<RecyclerView>(R.id.mRecyclerView).childCount - 1 downTo 0) {
         val it = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(i)
         // The offset grows as i falls: with three children, i = 2 gives 71, i = 1 gives 142 and i
         // = 0 gives 213 before DisplayUtil.dip2px is applied.
         val x = DisplayUtil.dip2px(this, (findViewById<RecyclerView>(R.id.mRecyclerView).childCount - i).toFloat() * 71).toInt()
         translateItem(it, DURATION, x)
      }
      // Finishing waits DURATION so the rotation and slides can play out first.
      findViewById<ImageView>(R.id.mClose).postDelayed({
         finish()
      }, DURATION.toLong())

   }

   private fun translateItem(it: View, duration: Int, translationY: Int) {
      val anim = ObjectAnimator.ofFloat(it, "translationY", translationY.toFloat())
      anim.interpolator = AccelerateInterpolator()
      anim.duration = duration.toLong()
      anim.start()
   }

}
