/*
 * Shows one space's settings screen and lets the user edit it, follow or unfollow it, or leave it.
 * The screen loads the space by the id given to launch, then shows its logo, name, description,
 * certification, linked projects and type. Results come in through the view model's LiveData
 * fields spaceInfo, logoUrl, exited and follow. Their handlers update the shared lateinit
 * spaceInfo and the views, and user actions call back into SpaceInfoSettingViewModel. A new logo
 * and a completed exit are posted as SpaceEvent on LiveEventBus, and this activity listens to that
 * bus too, so its own SPACE_UPDATE post is what redraws the icon.
 */
package cn.com.talletia.app.space.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.BitmapUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceInfoSettingViewModel
import cn.com.talletia.app.space.utils.FeatureSwitch
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import cn.com.talletia.zui.widgets.view.TopBar
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus
import com.makeramen.roundedimageview.RoundedImageView
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.NeedsPermission
import java.io.File

class SpaceInfoSettingActivity:BaseVMActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener, IWatermark {

    /**
     * Koin resolves this view model lazily, scoped to this activity, on first access through
     * getSpaceViewModel.
     */
    private val viewModel: SpaceInfoSettingViewModel by viewModel()

    /**
     * Hands the same injected SpaceInfoSettingViewModel to BaseVMActivity.
     */
    override fun getViewModel(): BaseViewModel {
        return getSpaceViewModel()
    }

    /**
     * Read from the "spaceId" extra in initData. The event-bus handler compares it against
     * incoming SpaceInfo ids, and follow, exit and upload requests pass it on.
     */
    private lateinit var spaceId: String

    /**
     * Set by applySpaceInfo or by a matching SPACE_UPDATE event. onClick checks isInitialized
     * before reading it, because a lateinit read before the first load would throw.
     */
    private lateinit var spaceInfo: SpaceInfo

    /**
     * Written only by updateArrowDrawable, as whether the name text was judged truncated. Admin
     * rights are not folded in, and onClick checks them separately.
     */
    private var nameEditable = false
    private var descEditable = false

    companion object {
        /**
         * Uses the "spaceId" extra key that initData reads back.
         */
        fun launch(context:Context, spaceId:String) {
            val intent = Intent(context, SpaceInfoSettingActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_info_setting
    }

    /**
     * The load result does not come back from this call; it arrives later through
     * viewModel.spaceInfo, which initListeners routes to applySpaceInfo.
     */
    override fun initData() {
        this.spaceId = intent.getStringExtra("spaceId")
        getSpaceViewModel().loadSpaceBySpaceId(this, this.spaceId)
    }

    override fun initListeners() {
        // Each observer skips null values, so only real results reach the handlers below.
        viewModel.spaceInfo.observe(this, Observer {
            it?.let {
                applySpaceInfo(it)
            }
        })
        viewModel.logoUrl.observe(this, Observer {
            it?.let {
                updateLogo(it)
            }
        })
        viewModel.exited.observe(this, Observer {
            it?.let {
                handleSpaceExitResult(it)
            }
        })
        viewModel.follow.observe(this, Observer {
            it?.let {
                updateFollowState(it)
            }
        })

        // Everything below runs once from initListeners, so click listeners and the event-bus
        // subscription are bound to this activity's lifecycle along with the LiveData observers.
        findViewById<TopBar>(R.id.mTopBar).setLeftTextClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.mSpaceIconLayout).setOnClickListener(this)
        findViewById<TextView>(R.id.mSpaceNameText).setOnClickListener(this)

        findViewById<TextView>(R.id.mSpaceTypeText).setOnClickListener(this)
        findViewById<TextView>(R.id.mSpaceDescText).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mOwnerLayout).setOnClickListener(this)

        findViewById<Button>(R.id.mExitBtn).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mMoreSettingLayout).setOnClickListener(this)

        // A SPACE_UPDATE is applied only when its SpaceInfo id equals spaceId. It redraws the
        // icon, name and description but not admin mode, certification or the follow switch.
        // SPACE_DISSOLVE closes the screen without comparing any id.
        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer {
            SpaceLogger.logDebug(className, "receive event, type = " + it.type)
            when(it.type) {
                EnumEventType.SPACE_UPDATE -> {
                    // Expects the payload to carry a SpaceInfo under "spaceInfo", which is how
                    // updateLogo posts it.
                    val spaceInfo = it.data["spaceInfo"] as SpaceInfo

                    if (spaceInfo.id.equals(spaceId)) {
                        this.spaceInfo = spaceInfo
                        GlideUtils.loadImage(
                            this,
                            spaceInfo.logoIcon,
                            findViewById<RoundedImageView>(R.id.mSpaceIconImage),
                            GlideOptions.Builder().centerCrop().noDiskCacheEnable()
                                .placeHolderResId(R.drawable.space_icon_share)
                                .errorResId(R.drawable.space_icon_share)
                                .build()
                        )
                        setTextWithHint(findViewById<TextView>(R.id.mSpaceNameText),spaceInfo.chName,100)
                        setTextWithHint(findViewById<TextView>(R.id.mSpaceDescText),spaceInfo.chDesc,101)
                    }
                }
                EnumEventType.SPACE_DISSOLVE -> {
                    finish()
                }
                else -> {}
            }
        })


    }

    /**
     * Stores the loaded space before binding, because every bind step and later click reads the
     * field.
     */
    private fun applySpaceInfo(it: SpaceInfo) {
        spaceInfo = it
        bindSpaceInfo()
    }

    /**
     * Does not touch the ImageView. It patches logoIcon and posts SPACE_UPDATE, and the bus
     * observer in initListeners then reloads the icon because the id matches.
     */
    private fun updateLogo(it: String) {
        spaceInfo.logoIcon = it
        LiveEventBus.get(SpaceEvent::class.java)
            .post(SpaceEvent(EnumEventType.SPACE_UPDATE, mapOf(Pair("spaceInfo", spaceInfo))))
    }

    /**
     * Runs for any non-null value from exited; the Boolean is only logged. It first posts
     * SPACE_FOLLOW with follow=false for this id, then SPACE_EXIT with the whole SpaceInfo, and
     * then closes the screen.
     */
    private fun handleSpaceExitResult(it: Boolean) {
        SpaceLogger.logDebug(className, "handleSpaceExitResult->" + it)
        LiveEventBus.get(SpaceEvent::class.java).post(
            SpaceEvent(
                EnumEventType.SPACE_FOLLOW,
                mapOf(
                    Pair("spaceId", spaceInfo.id!!),
                    Pair("follow", false)
                )
            )
        )
        LiveEventBus.get(SpaceEvent::class.java)
            .post(SpaceEvent(EnumEventType.SPACE_EXIT, mapOf(Pair("spaceInfo", spaceInfo))))
        Toast.makeText(this, getString(R.string.operate_success), Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Sets isFollow to the opposite of the value received and shows a failure toast chosen by it.
     * For example, true shows attention_fail and leaves the switch unchecked.
     */
    private fun updateFollowState(it: Boolean) {
        if (it) {
            Toast.makeText(this, getString(R.string.attention_fail), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(R.string.attention_cancle_fail), Toast.LENGTH_SHORT).show()
        }

        spaceInfo.isFollow = !it
        // Detaching the listener while setting isChecked keeps onCheckedChanged from firing and
        // sending another followSpace request.
        findViewById<SwitchCompat>(R.id.mSpaceFollowSwitch).setOnCheckedChangeListener(null)
        findViewById<SwitchCompat>(R.id.mSpaceFollowSwitch).isChecked = spaceInfo.isFollow
        findViewById<SwitchCompat>(R.id.mSpaceFollowSwitch).setOnCheckedChangeListener(this)
    }

    /**
     * Reads only the current spaceInfo field, so applySpaceInfo must assign it first.
     */
    private  fun bindSpaceInfo() {
        GlideUtils.loadImage(
            this,
            spaceInfo.logoIcon,
            findViewById<RoundedImageView>(R.id.mSpaceIconImage),
            GlideOptions.Builder().centerCrop().noDiskCacheEnable()
                .placeHolderResId(R.drawable.space_icon_share)
                .errorResId(R.drawable.space_icon_share)
                .build()
        )

        // These two calls run before setAdminMode, which can then override the name arrow they
        // set.
        setTextWithHint(findViewById<TextView>(R.id.mSpaceNameText),spaceInfo.chName,100)
        setTextWithHint(findViewById<TextView>(R.id.mSpaceDescText),spaceInfo.chDesc,101)

        if (spaceInfo.isCertified) {
            findViewById<LinearLayout>(R.id.mSpaceAuthLayout).visibility =
                View.VISIBLE
            findViewById<TextView>(R.id.mSpaceAuthInfo).text =
                spaceInfo.authenticationInfo
            // The two fields are joined with no separator, so ownerName "A" and owner "B" show as
            // "AB".
            findViewById<TextView>(R.id.mOwnerName).text =
                spaceInfo.ownerName + spaceInfo.owner
            GlideUtils.loadCircleImage(
                this,
                spaceInfo.ownerHeadIcon ?: "",
                findViewById<ImageView>(R.id.mOwnerHeadIcon)
            )
        }

        // The linked-project rows are made visible for every scCode except this one literal value.
        if (spaceInfo.scCode != "30101") {
            findViewById<TextView>(R.id.mLinkProject).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mLinkProjectText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mLinkProjectText).text = spaceInfo.getLinkProjects()
        }

        // With the feature off, the type label and value are hidden; otherwise the value shows
        // scName.
        if (!FeatureSwitch.isFeatureEnabled()) {
            findViewById<TextView>(R.id.mSpaceTypeLabel).visibility = View.GONE
            findViewById<TextView>(R.id.mSpaceTypeText).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.mSpaceTypeText).text = spaceInfo.scName
        }
        setAdminMode(spaceInfo.isAdmin)
        // Same listener detach as in updateFollowState, so a redraw never counts as a user toggle.
        findViewById<SwitchCompat>(R.id.mSpaceFollowSwitch).setOnCheckedChangeListener(null)
        findViewById<SwitchCompat>(R.id.mSpaceFollowSwitch).isChecked = spaceInfo.isFollow
        findViewById<SwitchCompat>(R.id.mSpaceFollowSwitch).setOnCheckedChangeListener(this)
    }

    // spaceType: 100 is the name view, 101 the description view
    private fun setTextWithHint(textView: TextView, text: String?, spaceType: Int) {
        // An empty or null name becomes "", while an empty or null description (type 101) shows
        // the space_setting_describe_empty placeholder instead.
        val description: String = if (text.isNullOrEmpty()) {
            if (101 == spaceType) {
                getString(R.string.space_setting_describe_empty)
            } else {
                ""
            }
        } else {
            text
        }
        textView.text = description
        updateArrowDrawable(textView, spaceType)
    }
    /**
     * Decides truncation from the ellipsis count of the last laid-out line, then sets the right
     * arrow and the editable flag for that view.
     */
    private fun updateArrowDrawable(textView: TextView, spaceType: Int) {
        val lineCount = textView.lineCount
        // without a layout the text is treated as truncated
        var isExceed = true
        if (textView.layout != null) {
            val ellipsisCount: Int = textView.layout.getEllipsisCount(lineCount - 1)
            isExceed = ellipsisCount > 0
        }
        // The arrow appears when the text is cut off or the user is admin. For example, a
        // non-admin with a short name that fits gets no arrow and nameEditable=false.
        if (isExceed || (true == spaceInfo.isAdmin)) {
            var drawable = ContextCompat.getDrawable(this, R.drawable.space_icon_arrow)
            drawable!!.bounds = Rect(
                0,
                0,
                drawable.minimumWidth,
                drawable.minimumHeight
            )
            textView.setCompoundDrawables(null, null, drawable, null)
        } else {
            textView.setCompoundDrawables(null, null, null, null)
        }

        // Only the types 100 and 101 update a flag; any other value changes just the arrow.
        if (100 == spaceType) {
            nameEditable = isExceed
        } else if (101 == spaceType) {
            descEditable = isExceed
        }
    }


    /**
     * Switches the screen between admin and member mode. Admins see the icon arrow, the command
     * text color and the more-settings row, while members see the exit button instead.
     */
    private fun setAdminMode(isAdmin: Boolean) {
        if (isAdmin) {
            findViewById<TextView>(R.id.mSpaceIconArrow).visibility = View.VISIBLE

            findViewById<TextView>(R.id.mSpaceNameText).setTextColor(ContextCompat.getColor(this, R.color.space_text_command))
            findViewById<TextView>(R.id.mSpaceTypeText).setTextColor(ContextCompat.getColor(this, R.color.space_text_command))
            findViewById<TextView>(R.id.mSpaceDescText).setTextColor(ContextCompat.getColor(this, R.color.space_text_command))

            findViewById<RelativeLayout>(R.id.mMoreSettingLayout).visibility = View.VISIBLE
            findViewById<Button>(R.id.mExitBtn).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.mSpaceIconArrow).visibility = View.GONE

            findViewById<TextView>(R.id.mSpaceNameText).setTextColor(ContextCompat.getColor(this, R.color.space_text_normal))
            findViewById<TextView>(R.id.mSpaceTypeText).setTextColor(ContextCompat.getColor(this, R.color.space_text_normal))
            findViewById<TextView>(R.id.mSpaceDescText).setTextColor(ContextCompat.getColor(this, R.color.space_text_normal))
            // Clears any arrow that setTextWithHint put on the name just before in bindSpaceInfo.
            // The description keeps its arrow, and nameEditable keeps its value.
            findViewById<TextView>(R.id.mSpaceNameText).setCompoundDrawables(null, null, null, null)

            findViewById<RelativeLayout>(R.id.mMoreSettingLayout).visibility = View.GONE
            findViewById<Button>(R.id.mExitBtn).visibility = View.VISIBLE
        }
    }


    /**
     * Every branch below reads spaceInfo, so both early returns come before the when.
     */
    override fun onClick(v: View) {
        if (ClickUtils.isFastClick(1000)) {
            return
        }

        if (!this::spaceInfo.isInitialized) {
            return
        }

        when (v.id) {
            R.id.mSpaceNameText -> {
                // Admins open the modify screen with 0 for the name (1 below is for the
                // description). Non-admins get through only when the text was found truncated, and
                // they pass a tips title with the full text.
                if (spaceInfo.isAdmin) {
                    SpaceInfoModifyActivity.startModify(this, 0, spaceInfo)
                } else if (nameEditable) {
                    val tips = getString(R.string.space_name)
                    SpaceInfoModifyActivity.startWithTips(this, tips, spaceInfo.chName!!)
                }
            }
            R.id.mSpaceDescText -> {
                if (spaceInfo.isAdmin) {
                    SpaceInfoModifyActivity.startModify(this, 1, spaceInfo)
                } else if (descEditable) {
                    val tips = getString(R.string.space_description)
                    SpaceInfoModifyActivity.startWithTips(this, tips, spaceInfo.chDesc!!)
                }
            }
            R.id.mSpaceIconLayout -> {
                // The icon row does nothing for non-admins.
                if (spaceInfo.isAdmin) {
                    showImagePickerDialog()
                }
            }
            R.id.mOwnerLayout -> {
                // The account service is looked up by router path, and its class name or "null" is
                // logged with a short stack trace before the cast and the showPersonalInfo call.
                val service = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
                val serviceName = if (service != null) service.javaClass.simpleName else "null"
                Logger2.info(
                    "Router",
                    "[getRouterService]: /cn_com_talletia_app_account/accountService = " + serviceName + ", " + StackTraceUtils.formatStackTrace(3)
                )
                (service as AccountInterface).showPersonalInfo(this, spaceInfo.owner)
            }
            R.id.mExitBtn -> {
                showExitDialog()
            }
            R.id.mMoreSettingLayout -> {
                SpaceInfoSettingMoreActivity.start(this, spaceInfo)
            }
        }
    }

    /**
     * Updates isFollow locally before the request. If the view model reports back through follow,
     * updateFollowState resets the flag and the switch.
     */
    override fun onCheckedChanged(view: CompoundButton, state: Boolean) {
        when (view.id)  {
            R.id.mSpaceFollowSwitch -> {
                spaceInfo.isFollow = state
                getSpaceViewModel().followSpace(spaceId, state)
                TrackAgentManager.getInstance()?.run {
                    addWithCustomDataTrackAgent("Space_single_setFollow",
                            getString(R.string.track_space_single_setting_follow), "/iCenter/Space/", JsonObject().apply {
                        addProperty("space_id", spaceInfo.id)
                        addProperty("follow", state)
                    })
                }
            }
        }
    }

    /**
     * The left button leaves the space and the right button only closes the dialog. The exit
     * result comes back through exited to handleSpaceExitResult.
     */
    private fun showExitDialog() {
        ConfirmDialog(this)
            .configure {
                leftText = getString(R.string.space_setting_tc)
                rightText = getString(R.string.space_setting_qx)
                leftTextColor = R.color.ui_confirm_dialog_content

                leftClick = View.OnClickListener {
                    dialog.dismiss()
                    // Qualified with the activity, because plain this inside configure points at
                    // the dialog's receiver.
                    getSpaceViewModel().exitSpace(this@SpaceInfoSettingActivity, spaceId)
                    TrackAgentManager.getInstance()?.run {
                        addWithCustomDataTrackAgent("Space_exit",
                                getString(R.string.track_space_exit), "/iCenter/Space/", JsonObject().apply {
                            addProperty("space_id", spaceInfo.id)
                        })
                    }
                }
                rightClick = View.OnClickListener {
                    dialog.dismiss()
                }
            }.showContent(msg = getString(R.string.space_setting_exit_tips))
    }

    /**
     * Shown only to admins from onClick; each sheet item starts the matching image screen.
     */
    private fun showImagePickerDialog() {
        ActionSheetDialog(this).build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setCancelButtonVisible(true)
            .addItem(getString(R.string.str_select_from_gallery), R.color.item_normal_color, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) {
                openGallery()
            }
            })
            .addItem(getString(R.string.str_take_photo), R.color.item_normal_color, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) {
                openCamera()
            }
            })
            .show()
    }

    /**
     * The camera path differs from the gallery only by the TAKE extra. Both ask for single
     * selection with cropping and use request code 10011, which onActivityResult checks.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    private fun openCamera() {
        val intent = Intent(this, ContentImageGridActivity::class.java)
        intent.putExtra("TAKE", true)
        intent.putExtra("SINGLE_MODE", true)
        intent.putExtra("CROP",true)
        startActivityForResult(intent, 10011)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private fun openGallery(){
        val intent = Intent(this, ContentImageGridActivity::class.java)
        intent.putExtra("SINGLE_MODE", true)
        intent.putExtra("CROP",true)
        startActivityForResult(intent, 10011)
    }

    /**
     * Acts only on request 10011 with ImagePicker.RESULT_CODE_COMPLETE and non-null data, and uses
     * the first selected image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SpaceLogger.logDebug(className, "requestCode:" + requestCode + " resultCode:" + resultCode)
        if (requestCode == 10011 && resultCode == ImagePicker.RESULT_CODE_COMPLETE && data != null) {
            val images = data.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES) as ArrayList<ImageItem>
            val path = images[0].path ?: ""
            SpaceLogger.logDebug(className, "path:$path")
            val rotate: Int = BitmapUtils.getOrientation(path)
            SpaceLogger.logDebug(className, "rotate:$rotate")
            // A nonzero orientation is rewritten to zero in the file before scaling, so the
            // uploaded bitmap is upright.
            if (rotate != 0) {
                BitmapUtils.rotateZero(rotate, path)
            }
            // Scales to the icon view's current pixel size. A null file skips the upload, and a
            // successful upload returns through logoUrl to updateLogo.
            BitmapUtils.scaleToFile(
                this,
                File(path),
                findViewById<RoundedImageView>(R.id.mSpaceIconImage).width,
                findViewById<RoundedImageView>(R.id.mSpaceIconImage).height
            )?.run {
                SpaceLogger.logDebug(className,"scale file path:" + this.absolutePath)
                getSpaceViewModel().uploadImage(this@SpaceInfoSettingActivity, spaceId, this)
            }
        }
    }

    /**
     * The single access point for the view model in this activity.
     */
    private fun getSpaceViewModel(): SpaceInfoSettingViewModel {
        return viewModel
    }

}
