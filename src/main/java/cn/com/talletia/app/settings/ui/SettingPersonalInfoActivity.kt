/*
 * Shows and edits the signed-in user's profile: avatar, signature, mobile and landline cards, and
 * office location. onCreate binds the views, builds the two card lists, wires the listeners, then
 * asks PersonalInfoPresenter2 for user info, phone data and office location. The presenter answers
 * through the IPersonalInfoView callbacks. showOfficeLocation then starts a DivisionRepository
 * lookup whose reply lands in showCountryList, which fills the location text. Child screens report
 * back through onActivityResult. A successful avatar upload sets a flag that returnResultIfChanged
 * turns into RESULT_OK for the caller when the user leaves.
 */
package cn.com.talletia.app.settings.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.PermissionUtil
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.settings.R
import cn.com.talletia.app.settings.netentity.UserInfo
import cn.com.talletia.app.settings.netentity.UserSignatureInfo
import cn.com.talletia.app.settings.old.personinfo.adapter.PersonPhoneAdapter
import cn.com.talletia.app.settings.old.personinfo.bean.CityBean
import cn.com.talletia.app.settings.old.personinfo.bean.PhoneCardBean
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.IPersonalInfoView
import cn.com.talletia.app.settings.old.personinfo.ui.presenter.PersonalInfoPresenter2
import cn.com.talletia.app.settings.utils.AppLogger
import cn.com.talletia.app.settings.utils.BitmapUtils
import cn.com.talletia.app.settings.utils.CtyunChecker
import cn.com.talletia.commonutils.imagepicker.ImagePicker
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import cn.com.talletia.zui.widgets.dialog.PermissionCallback
import cn.com.talletia.zui.widgets.dialog.PermissionDialogManager
import cn.com.talletia.zui.widgets.imagepicker.TakePhotoActivity
import cn.com.talletia.zui.widgets.view.TopBar

import com.talletia.officelocation.OfficeLocationMainActivity
import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.DivisionRepository
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division

import java.io.File

/**
 * Acts as the view for both the personal-info presenter and the division lookup, and as the shared
 * click listener for the avatar, signature and location rows.
 */
class SettingPersonalInfoActivity : PresentationActivity(), View.OnClickListener, IPersonalInfoView, CountryContract.CountryView {
    private lateinit var callRecycler : RecyclerView
    private lateinit var phoneRecycler : RecyclerView
    private lateinit var topBar : TopBar
    private lateinit var phoneEmptyLayout : LinearLayout
    private lateinit var callEmptyLayout : LinearLayout
    private lateinit var headLayout : RelativeLayout
    private lateinit var headImage : ImageView
    private lateinit var signatureLayout : RelativeLayout
    private lateinit var locationLayout : RelativeLayout
    private lateinit var signatureText : TextView
    private lateinit var phoneInput : TextView
    private lateinit var callInput : TextView
    private lateinit var locationText : TextView
    private lateinit var context : Context
    private lateinit var presenter : PersonalInfoPresenter2
    /**
     * Path of the picked or captured image; handleImageResult sets it and keeps the previous value
     * when the gallery returns an empty list.
     */
    private var imagePath : String? = null
    private lateinit var phoneAdapter: PersonPhoneAdapter
    private lateinit var callAdapter: PersonPhoneAdapter
    /**
     * Set by showOfficeLocation and handed to the location screen; showCountryList rewrites its
     * names and codes once the division list arrives.
     */
    private var locationInfo : OfficeLocationInfo? = null
    /**
     * Stays null until showProvinces runs, and is passed to PhoneEditActivity as it stands, so an
     * early tap sends null.
     */
    private var provinces : ArrayList<CityBean>? = null
    private var cities  : ArrayList<CityBean>? = null
    private var headIconChanged :Boolean = false
    /**
     * These two are compared with the request code in onActivityResult, while the next two are
     * compared with the result code.
     */
    private val requestGallery : Int = 4097
    private val requestTakePhoto : Int = 4098
    private val resultReload : Int = 4099
    private val resultUpdate : Int = 2000
    private val signatureExtraKey = "key_signature"
    private val logTag = "ProfileActivity"
    private val locationLogTag ="LocationInfo"
    /**
     * Starts as an empty string and is what EditSignatureActivity receives; showUserInfo and
     * handleSignatureResult overwrite it.
     */
    private var signature : String? = ""
    /**
     * Used only to pair the camera permission request with onRequestPermissionsResult.
     */
    private val requestCodeCamera: Int = 18
    /**
     * Replaced by the presenter's lists, and both card lists are handed to PhoneEditActivity from
     * either empty-state tap.
     */
    private var phoneCards = ArrayList<PhoneCardBean>()
    private var callCards = ArrayList<PhoneCardBean>()
    private var headIconFilePath: String? = ""
    /**
     * Only showCountryList assigns these; they are never cleared, so a later list that lacks a
     * code keeps the old name and code.
     */
    private var countryName: String = ""
    private var provinceName: String = ""
    private var cityName: String = ""
    private var countryCode: String = ""
    private var provinceCode: String = ""
    private var cityCode: String = ""

    /**
     * context is assigned before anything else because the dialogs and Glide calls use it.
     * initBinging must run before initAdapters and loadPersonalData, since both touch lateinit
     * views and the presenter it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        setContentView(R.layout.setting_activity_setting_personalinfo)
        initBinging()
        initAdapters()
        initPlaceholder()
        initListeners()
        loadPersonalData()
    }

    private fun initPlaceholder() {
    }


    /**
     * Accessing any of these lateinit fields before this runs throws
     * UninitializedPropertyAccessException; the presenter is given this activity as its view here.
     */
    private fun initBinging() {
        callRecycler = findViewById(R.id.callRecyclerView)
        phoneRecycler = findViewById(R.id.phoneRecyclerView)
        topBar = findViewById(R.id.setting_personInfo_topbar)
        phoneEmptyLayout = findViewById(R.id.llPhoneEmpty)
        callEmptyLayout = findViewById(R.id.llCallEmpty)
        headLayout = findViewById(R.id.setting_personInfo_layout_head)
        headImage = findViewById(R.id.setting_personInfo_img_head)
        signatureLayout = findViewById(R.id.setting_personInfo_layout_signature)
        locationLayout = findViewById(R.id.setting_personInfo_layout_location)
        signatureText = findViewById(R.id.setting_personInfo_tv_signature)
        phoneInput = findViewById(R.id.phoneInput)
        callInput = findViewById(R.id.callInput)
        locationText = findViewById(R.id.setting_personInfo_tv_location)
        presenter = PersonalInfoPresenter2(this)
    }

    /**
     * Two separate adapter instances, each with its own vertical layout manager: the call list is
     * fed by updatePhoneCards and the mobile list by showPhoneCards.
     */
    private fun initAdapters(){
        callAdapter = PersonPhoneAdapter(this)
        callRecycler.layoutManager = LinearLayoutManager(this)
        callRecycler.adapter = callAdapter

        phoneAdapter = PersonPhoneAdapter(this)
        phoneRecycler.layoutManager = LinearLayoutManager(this)
        phoneRecycler.adapter = phoneAdapter
    }

    /**
     * Only the camera request is handled. A grant of the first permission retries startTakePhoto;
     * a denial, or an empty result array from an interrupted request, shows the dialog that points
     * to app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == requestCodeCamera) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startTakePhoto()
            } else {
                showPermissionDialog(getString(R.string.permission_camera))
            }
        }
    }

    /**
     * With no current user number nothing is requested and the screen keeps its layout defaults.
     * Otherwise all three requests start together, and their callbacks can arrive in any order.
     */
    private fun loadPersonalData(){
        if (TextUtils.isEmpty(AccountApiUtils.getCurrUserNo())) {
            return
        }
        presenter.loadUserInfo()
        presenter.loadPhoneAreaInfo()
        presenter.loadOfficeLocation()

    }


    /**
     * The top-bar back arrow calls returnResultIfChanged before finish so the result is set while
     * the activity is still open.
     */
    private fun initListeners(){
        topBar.setLeftImageClickListener {
            returnResultIfChanged()
            finish()
        }
        phoneEmptyLayout.setOnClickListener {
            if (!CtyunChecker.isCtyun()) {
                TrackAgentManager.getInstance()?.addCustomTrackAgent("Mobile_edit", getString(R.string.trace_profile_mobile_edit_tag), "/Profile", "", null)
            }

            // The mobile editor gets true and no city list; the landline editor below gets false
            // plus the cities. Both use resultUpdate as the request code, and their return is
            // recognised by result code in onActivityResult.
            PhoneEditActivity.Launcher.start(this@SettingPersonalInfoActivity, true, provinces, null, phoneCards, callCards, resultUpdate)
        }
        callEmptyLayout.setOnClickListener {
            if (!CtyunChecker.isCtyun()) {
                TrackAgentManager.getInstance()?.addCustomTrackAgent("Phone_edit", getString(R.string.trace_profile_phone_edit_tag), "/Profile", "", null)
            }
            PhoneEditActivity.Launcher.start(this@SettingPersonalInfoActivity, false, provinces, cities, phoneCards, callCards, resultUpdate)
        }
        // The remaining four views share onClick, which tells them apart by view id.
        headLayout.setOnClickListener(this)
        headImage.setOnClickListener(this)
        signatureLayout.setOnClickListener(this)
        locationLayout.setOnClickListener(this)
    }

    /**
     * Reads the signature extra from the launching intent on every resume and overwrites the text
     * only when it is non-empty; the signature field itself is left as it was.
     */
    override fun onResume() {
        super.onResume()
        intent?.let {
            val stringExtra = it.getStringExtra(signatureExtraKey)
            if (!TextUtils.isEmpty(stringExtra)) {
                signatureText.text = stringExtra
            }

        }
    }


    /**
     * The head row and the head image open the same chooser. The location screen receives
     * locationInfo, which is still null if showOfficeLocation has not run.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.setting_personInfo_layout_head) {
            showAvatarDialog()
        } else if (id == R.id.setting_personInfo_img_head) {
            showAvatarDialog()
        } else if (id == R.id.setting_personInfo_layout_signature) {
            EditSignatureActivity.start(this, signature)
        } else if (id == R.id.setting_personInfo_layout_location) {
            OfficeLocationMainActivity.start(this, locationInfo)
        }
    }

    /**
     * Two sheet items, each starting its action and then dismissing the sheet; the sheet can also
     * be closed with back or an outside tap.
     */
    private fun showAvatarDialog() {
        val actionSheetDialog = ActionSheetDialog(context)
        actionSheetDialog.build().setCancelable(true).setCanceledOnTouchOutside(true)
        actionSheetDialog.addItem(context.getString(R.string.zui_setting_str_take_photo), R.color.group_normal_TextColor
        , object : ActionSheetDialog.OnSheetItemClickListener { override fun onItemClick(view: View?, dialog: ActionSheetDialog) {
            startTakePhoto()
            dialog.dismiss()
        } })
        actionSheetDialog.addItem(context.getString(R.string.zui_setting_str_select_from_gallery), R.color.group_normal_TextColor
        , object : ActionSheetDialog.OnSheetItemClickListener { override fun onItemClick(view: View?, dialog: ActionSheetDialog) {
            openGallery()
            dialog.dismiss()
        } })
        actionSheetDialog.show()
    }

    /**
     * Without camera permission it requests it instead of launching, and the answer comes back
     * through onRequestPermissionsResult. The captured image returns under requestTakePhoto.
     */
    private fun startTakePhoto() {
        if (!PermissionUtil.hasCameraPermission(context)) {
            Log.e("permission", "no permission of camera")
            requestCameraPermission()
            return
        }
        startActivityForResult(Intent(context, TakePhotoActivity::class.java),
                requestTakePhoto)
    }

    /**
     * Re-checks through ContextCompat and only then shows the system permission prompt under
     * requestCodeCamera.
     */
    private fun requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startTakePhoto()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), requestCodeCamera)
        }
    }



    /**
     * Storage permission is not requested here; when it is missing the user is sent toward app
     * settings instead. The extras ask the picker for a single image and no camera tile.
     */
    private fun openGallery() {
        if (!PermissionUtil.hasExternalPermission(context)) {
            Log.e("permission", "no permission of SD")
            showPermissionDialog(getString(R.string.permission_storage))
            return
        }
        val intent = Intent(context, ContentImageGridActivity::class.java)
        intent.putExtra("single_model", true)
        intent.putExtra("is_show_camera", false)
        startActivityForResult(intent, requestGallery)
    }

    /**
     * Confirm opens the system app-details page for the BaseApp package and cancel does nothing.
     * The cast to Activity holds because onCreate sets context to this activity.
     */
    protected fun showPermissionDialog(msg : String) {
        val callback  = object :PermissionCallback{
            override fun onConfirm() {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", BaseApp.instance.packageName, null)
                context.startActivity(intent)
            }

            override fun onCancel() {
            }
        }
        PermissionDialogManager.showPermissionDialog(context as Activity, msg, callback)
    }

    /**
     * The request code is checked before the result code, so gallery and camera returns always
     * reach handleImageResult, even when cancelled; a null intent then ends there. Other screens
     * are told apart only by result code: for example, a return with resultReload reloads the
     * office location.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestGallery == requestCode) {
            handleImageResult(data, requestCode)
        } else if (requestTakePhoto == requestCode) {
            handleImageResult(data, requestCode)
        }  else if (resultUpdate == resultCode) {
            presenter.loadPhoneInfo()
        } else if (resultReload == resultCode ){
            presenter.loadOfficeLocation()
        } else if (100 == resultCode) {
            // the signature was edited
            handleSignatureResult(data)
        }
    }

    /**
     * Returns true when there is no data and false after applying it; onActivityResult ignores the
     * value. Storing the signature means the next EditSignatureActivity launch starts from the
     * edited text.
     */
    private fun handleSignatureResult(data: Intent?): Boolean {
        if (data == null) {
            return true
        }
        val userSignatureInfo: UserSignatureInfo = data.getParcelableExtra<UserSignatureInfo>("key_signature_result")
        signature = userSignatureInfo.signature
        if (TextUtils.isEmpty(signature)) {
            signatureText.text = getString(R.string.str_not_filled)
        } else {
            signatureText.text = signature
        }
        return false
    }

    /**
     * The image is fixed for rotation, scaled, and then uploaded. A null intent leaves everything
     * untouched.
     */
    private fun handleImageResult(data: Intent?, requestCode: Int) {
        if (data == null) {
            return
        }
        if (requestCode == requestGallery) {
            // The gallery returns a serialized ImageItem list and only the first item's path is
            // used.
            val list = data.getSerializableExtra(ImagePicker.EXTRA_SELECTED_IMAGES) as ArrayList<ImageItem>

            if (list.isNotEmpty()) {
                imagePath = list[0].path
            }
        } else {
            // The camera screen returns a string list under "select_path_result", and its first
            // entry is taken.
            imagePath =  data.getStringArrayListExtra("select_path_result")!![0]
        }
        try {
            // A non-zero EXIF rotation, for example 90, is applied to the file in place before
            // scaling, so the uploaded avatar is upright.
            val rotation = BitmapUtils.getImageRotation(imagePath)
            if (rotation != 0) {
                BitmapUtils.rotateImage(rotation, imagePath)
            }
            val imgFile = File(imagePath)
            // Scales to the head image view's current pixel size. A null result is only logged,
            // and any exception from these steps, including a null path, shows the failure toast.
            val file = BitmapUtils.saveScaledToFile(context, imgFile, headImage.width, headImage.height)
            if (file != null) {
                Log.i(logTag, "compressed file " + file.absolutePath)
                presenter.uploadAvatar(file)
            } else {
                Log.e(logTag, "compressed file is null")
            }
        } catch (e: Exception) {
            Log.e(logTag, "headIconFilePath is null,e==$e")
            Toast.makeText(this, R.string.str_setting_personinfo_avatar_failure, Toast.LENGTH_SHORT).show()

        }


    }


    /**
     * Applies the update on the UI thread. A missing signature becomes an empty string and shows
     * the not-filled text. The avatar is loaded only when headIcon is non-null, with the default
     * avatar as placeholder and error image, cropped to a circle and without animation.
     */
    override fun showUserInfo(userInfo: UserInfo?) {
        runOnUiThread(object : java.lang.Runnable {
            override fun run() {
                signature = userInfo?.signature ?: ""
                if (TextUtils.isEmpty(userInfo?.signature)){
                    signatureText.text = getString(R.string.str_not_filled)
                }else {
                    signatureText.text = userInfo?.signature
                }
                userInfo?.headIcon?.let {
                    GlideUtils.loadImage(this@SettingPersonalInfoActivity,
                            it,
                            headImage,
                            GlideOptions.Builder().apply{placeHolderResId(cn.com.talletia.app.base.R.drawable.setting_default_avatar)
                                errorResId(cn.com.talletia.app.base.R.drawable.setting_default_avatar)
                                circleCrop()
                                donAnimate()
                            }.build()
                    )

                }
            }
        })
    }

    /**
     * Receives the avatar upload outcome: an empty or null message means failure. Any other text
     * is taken as the new avatar location; it is remembered for returnResultIfChanged and loaded
     * into the head image. The !! cannot fail here because isEmpty returned false.
     */
    override fun showMessage(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            Toast.makeText(this, R.string.str_setting_personinfo_avatar_failure, Toast.LENGTH_SHORT).show()
            return
        }

        headIconChanged = true
        headIconFilePath = msg
        Toast.makeText(this, R.string.str_setting_personinfo_avatar_success, Toast.LENGTH_SHORT).show()
        GlideUtils.loadImage(this,msg!!,headImage,
            GlideOptions.Builder().apply {
                placeHolderResId(cn.com.talletia.app.base.R.drawable.setting_default_avatar)
                errorResId(cn.com.talletia.app.base.R.drawable.setting_default_avatar)
                circleCrop()
                donAnimate()
            }.build()
        )
    }

    /**
     * A null info clears locationInfo and requests nothing, leaving the location text unchanged.
     * Otherwise the lookup is keyed by cityCode with the fixed arguments 1 and 300, and the reply
     * goes to showCountryList or showError.
     */
    override fun showOfficeLocation(info: OfficeLocationInfo?) {
        AppLogger.info(locationLogTag,"---locationInfo----$info")
        val countryRepository = DivisionRepository()
        locationInfo = info
        info?.let {info ->
            info.cityCode?.let {
                countryRepository.loadCountryInfoList(it, 1, 300, this)
            }

        }
    }

    override fun showLoading() {
        Toast.makeText(this, R.string.tip_upload_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * A null list keeps the previous phoneCards but still passes null to the adapter. The hint is
     * hidden for a non-empty list and shown for an empty or null one; INVISIBLE keeps its space in
     * the layout. The also block runs only for null cards.
     */
    override fun showPhoneCards(cards: ArrayList<PhoneCardBean>?) {
        cards?.let {
            phoneCards = it
        }

        cards?.let {
            if (it.isNotEmpty()) {
                phoneInput.visibility = View.INVISIBLE
            } else {
                phoneInput.visibility = View.VISIBLE
            }
        }?: also {
            phoneInput.visibility = View.VISIBLE
        }

        phoneAdapter.setPhones(cards)
    }

    /**
     * Mirrors showPhoneCards for the landline list, writing callCards, callInput and callAdapter.
     */
    override fun updatePhoneCards(cards: ArrayList<PhoneCardBean>?) {
        cards?.let {
            callCards = it
        }

        cards?.let {
            if (it.isNotEmpty()) {
                callInput.visibility = View.INVISIBLE
            } else {
                callInput.visibility = View.VISIBLE
            }
        }?: also {
            callInput.visibility = View.VISIBLE
        }

        callAdapter.setPhones(cards)
    }

    /**
     * Stored only for the phone editor; a null answer overwrites an earlier list.
     */
    override fun showProvinces(provinces: ArrayList<CityBean>?) {
        this.provinces = provinces
    }

    override fun showCities(cities: ArrayList<CityBean>?) {
        this.cities = cities
    }

    override fun hideLoading() {
        val message = context.resources.getString(R.string.setting_string_request_failure)
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Produces a result only after a successful upload. It then clears the flag, so a later call
     * adds nothing unless another upload succeeds.
     */
    fun returnResultIfChanged() {
        if (headIconChanged) {
            val data = Intent()
            data.putExtra("headIconFilePath", headIconFilePath)
            setResult(Activity.RESULT_OK, data)
            headIconChanged = false
        }
    }

    /**
     * Back takes the same result path as the top-bar arrow.
     */
    override fun onBackPressedSupport() {
        returnResultIfChanged()
        super.onBackPressedSupport()
    }

    /**
     * Only logs; locationInfo and the location text keep their current values.
     */
    override fun showError(errorMsg: String?, e: String?) {

        AppLogger.info(locationLogTag,"---showError----$errorMsg")
    }

    /**
     * Matches the division list against locationInfo's codes and builds the location text. Empty
     * or null items return early and change nothing.
     */
    override fun showCountryList(data: BaseAppData<Division>?) {
        AppLogger.info(locationLogTag,"---showSuccess----$data")
        data?.items?.let { its ->
            if (its.isEmpty()) {
                return
            }
            // Each item is compared with the country, province and city codes in that order. A
            // match stores name3 under simplified Chinese and nameEn otherwise; toString turns a
            // null name into the text "null", which later checks filter out.
            val size: Int = its.size
            for (i in 0 until size) {
                if (its[i].code == locationInfo?.countryCode) {
                    countryName = (if (LanguageUtils.isSimplifiedChinese()) {
                        its[i].name3
                    } else {
                        its[i].nameEn
                    }).toString()

                    countryCode = its[i].code.toString()
                } else if (its[i].code == locationInfo?.provinceCode) {
                    provinceName = (if (LanguageUtils.isSimplifiedChinese()) {
                        its[i].name3
                    } else {
                        its[i].nameEn
                    }).toString()

                    provinceCode = its[i].code.toString()

                } else if (its[i].code == locationInfo?.cityCode) {
                    cityName = (if (LanguageUtils.isSimplifiedChinese()) {
                        its[i].name3
                    } else {
                        its[i].nameEn
                    }).toString()

                    cityCode = its[i].code.toString()
                }
            }
            // these regions show province and city without the country
            if (countryName.contains("中国") || countryName.contains("China") || countryName.contains("Hong Kong")
                    || countryName.contains("Macau") || countryName.contains("Taiwan")) {
                // The resolved names and codes are written back in both branches, so the location
                // screen opens with them filled in.
                locationInfo?.countryName = countryName
                locationInfo?.countryCode = countryCode
                locationInfo?.provinceName = provinceName
                locationInfo?.provinceCode = provinceCode
                locationInfo?.cityName = cityName
                locationInfo?.cityCode = cityCode

                // For the listed regions the country is left out: province "Guangdong", city
                // "Shenzhen" and detail "Floor 3" give "Guangdong-Shenzhen-Floor 3", or
                // "Guangdong-Shenzhen" without a usable detail.
                if (!TextUtils.isEmpty(locationInfo?.detailLocation) && locationInfo?.detailLocation != "null"){
                    locationText.text = "$provinceName" + "-" + cityName + "-" + locationInfo?.detailLocation
                }else{
                    locationText.text = "$provinceName" + "-" + cityName
                }
            } else {
                locationInfo?.countryName = countryName
                locationInfo?.countryCode = countryCode
                locationInfo?.provinceName = provinceName
                locationInfo?.provinceCode = provinceCode
                locationInfo?.cityName = cityName
                locationInfo?.cityCode = cityCode

                // Joins only the parts that are non-empty and not "null" with "-": country
                // "France", no province, city "Paris" and no detail give "France-Paris".
                val sb = StringBuilder()
                if (!TextUtils.isEmpty(countryName)  && countryName != "null") {
                    sb.append(countryName)
                }
                if (!TextUtils.isEmpty(provinceName) && provinceName != "null")
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("-").append(provinceName)
                    } else {
                        sb.append(provinceName)
                    }
                if (!TextUtils.isEmpty(cityName) && cityName != "null"){
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("-").append(cityName)
                    } else {
                        sb.append(cityName)
                    }
                }
                if (!TextUtils.isEmpty(locationInfo?.detailLocation) && locationInfo?.detailLocation != "null"){
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append("-").append(locationInfo?.detailLocation)
                    } else {
                        sb.append(locationInfo?.detailLocation)
                    }
                }

                val string = sb.toString()
                // Falls back to the prompt string when no part survives the filtering.
                locationText.text = if (TextUtils.isEmpty(string)) { getString(R.string.str_setting_personinfo_please) }else string
            }
        }
    }

    fun showCountryLoading() {
    }

}
