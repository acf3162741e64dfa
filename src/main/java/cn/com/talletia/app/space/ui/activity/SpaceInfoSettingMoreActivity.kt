/*
 * Shows an extra settings screen for one space, whose only action is dissolving that space. start
 * puts the SpaceInfo into the intent, initData reads it back into spaceInfo, and initViews wires
 * the top bar, the dissolve button and the view model's dissolved LiveData. Confirming the dialog
 * asks the view model to dissolve the space and records a tracking event. The later LiveData value
 * drives handleSpaceDissolveResult, which broadcasts events, shows a toast and closes the screen.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Toast

import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceInfoSettingViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import cn.com.talletia.zui.widgets.view.TopBar

import com.google.gson.JsonObject

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 *空间子信息设置页
 */
class SpaceInfoSettingMoreActivity:BaseVMActivity(), IWatermark {

    /**
     * Resolved through Koin on first access; getViewModel hands this same instance to the base
     * class.
     */
    private val viewModel: SpaceInfoSettingViewModel by lazy { getViewModel<SpaceInfoSettingViewModel>() }

    /**
     * Must be set by initData before the dissolve dialog or the result handler reads it, or the
     * access throws.
     */
    private lateinit var spaceInfo: SpaceInfo

    companion object {
        fun start(context: Context, spaceInfo: SpaceInfo){
            context.startActivity(Intent(context, SpaceInfoSettingMoreActivity::class.java).apply {
                putExtra("spaceInfo", spaceInfo)
            })
        }
    }
    override fun getViewModel(): BaseViewModel = viewModel

    override fun getLayoutId(): Int =  R.layout.activity_space_info_setting_more

    override fun initData() {
        // Reads back the extra that start stored under the same "spaceInfo" key; a missing or
        // differently typed extra makes the cast throw.
        spaceInfo = intent.getSerializableExtra("spaceInfo") as SpaceInfo

    }

    override fun initViews() {

        // Null values are skipped; any non-null value, true or false, runs the result handler.
        viewModel.dissolved.observe(this){
            it?.let { handleSpaceDissolveResult(it) }
        }

        findViewById<TopBar>(R.id.mTopBar).setLeftTextClickListener{
            finish()
        }
        findViewById<Button>(R.id.mDissolveBtn).setOnClickListener {
            showDissolveDialog()
        }
    }

    private fun showDissolveDialog(){
        // The dialog message is the formatted tips string with the space's chName filled in; the
        // right button only closes the dialog.
        ConfirmDialog(this).configure {
            leftText = getString(R.string.space_setting_js)
            rightText = getString(R.string.space_setting_qx)
            leftTextColor = R.color.ui_confirm_dialog_content
            leftClick = (View.OnClickListener {
                dialog.dismiss()
                // Requires a non-null id, and the same id is sent as space_id in the tracking data
                // below.
                viewModel.dissolveSpace(this@SpaceInfoSettingMoreActivity,spaceInfo.id!!)
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
                    "Space_dissolve",
                    getString(R.string.track_space_dissolve),
                    "/iCenter/Space/",
                    JsonObject().apply {
                        addProperty("space_id",spaceInfo.id)
                    }
                )

            })
            rightClick = (View.OnClickListener {
                dialog.dismiss()
            })
        }.showContent(msg = String.format(getString(R.string.space_setting_disslove_tips),spaceInfo.chName))



    }

    private fun handleSpaceDissolveResult(dissolved:Boolean){
        SpaceLogger.logDebug(className,"handleSpaceDissolveResult->$dissolved")
        // Posts an unfollow event for the space first, then the dissolve event that carries the
        // full SpaceInfo.
        ZTELiveEventBus.post(
            SpaceEvent(
                EnumEventType.SPACE_FOLLOW,
                mapOf("spaceId" to spaceInfo.id!!,
                    "follow" to false)
            )
        )
        ZTELiveEventBus.post(
            SpaceEvent(
                EnumEventType.SPACE_DISSOLVE,
                mapOf("spaceInfo" to spaceInfo)
            )
        )
        Toast.makeText(this,getString(R.string.operate_success),Toast.LENGTH_SHORT)
            .show()
        finish()

    }
}
