/*
 * Opens a page for one service of a space, titled with the service's localized name. start stores
 * both SpaceInfo and SpaceServiceBarInfo as serializable extras. initViews reads them back, sets
 * the TopBar title and adds the fragment from createFragment to mContainer under the tag
 * "content". initListeners makes the left TopBar image finish the activity and gives the right
 * image a listener that does nothing.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceBarInfo
import cn.com.talletia.app.space.ui.fragment.SpaceEmbedServiceEmptyFragment
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.view.TopBar

import java.io.Serializable

/**
 * Hosts the page of a service embedded in a space.
 */
class SpaceEmbedServiceActivity : BaseSpaceActivity(), IWatermark {
    private lateinit var spaceInfo: SpaceInfo
    private lateinit var serviceInfo: SpaceServiceBarInfo
    private lateinit var contentFragment: Fragment

   companion object {
      fun start(context: Context, spaceInfo : SpaceInfo, service : SpaceServiceBarInfo){
         val intent = Intent(context, SpaceEmbedServiceActivity::class.java)
         intent.putExtra("spaceInfo", spaceInfo as Serializable)
         intent.putExtra("serviceInfo", service as Serializable)
         context.startActivity(intent)
      }
   }

   override fun getLayoutId(): Int = R.layout.activity_space_embed_service

   override fun initViews() {
      // Both casts rely on start having stored these keys; serviceInfo must be set before
      // createFragment reads it.
      spaceInfo = intent.getSerializableExtra("spaceInfo") as SpaceInfo
      serviceInfo = intent.getSerializableExtra("serviceInfo") as SpaceServiceBarInfo
      findViewById<TopBar>(R.id.mTopBar).setTitleText(serviceInfo.localizedName)
      contentFragment = createFragment()
      supportFragmentManager.beginTransaction().also {
         it.add(R.id.mContainer, contentFragment, "content")
      }.commit()
   }

   override fun initListeners() {
      // The base class's listeners are set up first, then the TopBar clicks are added.
      super.initListeners()
      findViewById<TopBar>(R.id.mTopBar).setLeftImageClickListener {
         finish()
      }
      findViewById<TopBar>(R.id.mTopBar).setRightImageClickListener(NoOpClickListener)
   }

    // Both cases currently show the empty placeholder fragment
    private fun createFragment() : Fragment {
        return if (serviceInfo.url.isEmpty() || serviceInfo.serviceId.isNullOrEmpty()) {
            SpaceEmbedServiceEmptyFragment()
        }else {
            SpaceEmbedServiceEmptyFragment()
        }
    }


    /**
     * A single stateless object serves as the right image's listener, so taps there are consumed
     * with no effect.
     */
    private object NoOpClickListener : View.OnClickListener {
      override fun onClick(v: View?) {
      }

    }
}
