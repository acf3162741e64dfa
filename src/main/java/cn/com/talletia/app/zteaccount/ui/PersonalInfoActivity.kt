/*
 * Shows one account's profile. onCreate takes the account id from the launching intent, or from
 * the logged-in user, then wires the views and fetches the display details on an io thread,
 * handling the result on the main thread. The details fill the name line, the head image and the
 * extended-info list in ExtInfoAdapter, and tapping a phone item goes through the CALL_PHONE
 * permission check before dialing. When the office location has a city code, DivisionRepository is
 * asked for divisions and calls back showCountryList. That callback turns the codes into names and
 * rewrites the officeLocation item in place.
 */
package cn.com.talletia.app.zteaccount.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.ztepermission.annotation.RequestFunctionParam
import cn.com.talletia.android.ztepermission.annotation.RequestPermission
import cn.com.talletia.android.ztepermission.annotation.RequestPermissionContext
import cn.com.talletia.app.zteaccount.AccountService
import cn.com.talletia.app.zteaccount.AppLogger
import cn.com.talletia.app.zteaccount.DecorationPresenter
import cn.com.talletia.app.zteaccount.R
import cn.com.talletia.app.zteaccount.decoration.IDecorationView
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.data.exception.LogicError
import cn.com.talletia.framework.data.exception.ServiceApiFailureError
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.account.AccountDisplayDetails
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import cn.com.talletia.router.settings.SettingInterface
import cn.com.talletia.router.userhead.UserHeadImageInterFace
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.DivisionRepository
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.aspectj.lang.JoinPoint

/**
 * Acts as the view for DecorationPresenter and for the division lookup; of the lookup callbacks
 * only showCountryList has an effect, since showError and showLoading are empty.
 */
class PersonalInfoActivity : PresentationActivity(), IDecorationView, CountryContract.CountryView {

    companion object {
        /**
         * Intent extra naming the account to show; when it is absent, loadAccountId falls back to
         * the current user's number.
         */
        const val EXTRA_KEY_ACCOUNT_ID = "accountId"

        /** Body of checkAppPermissions that PersonalInfoActivityClosure runs once the permission is granted. */
        @JvmStatic
        fun aroundBody(activity: PersonalInfoActivity, context: Context, functionName: String, number: String, joinPoint: JoinPoint) {
            activity.callPhone(number)
        }
    }

    /**
     * Holds the details subscription so onDestroy can dispose it and stop its callbacks from
     * touching views after the activity is gone.
     */
    private var disposable: Disposable ?= null
    /**
     * Stays null until the details request succeeds; the send-message click returns early while it
     * is null.
     */
    private var accountDetails: AccountDisplayDetails ?= null
    /**
     * Kept because showCountryList runs later as a callback and needs the office's country,
     * province and city codes to match divisions against.
     */
    private var officeLocation: OfficeLocationInfo ?= null
    private lateinit var presenter: DecorationPresenter

    /**
     * Assigned by loadAccountId at the start of onCreate; reading it before then throws.
     */
    private lateinit var accountId: String
    /**
     * Filled by showCountryList; a name stays empty when no returned division matches its code.
     */
    private var countryName: String? = ""
    private var provinceName: String? = ""
    private var cityName: String? = ""
    private var countryCode:String = ""
    private var provinceCode: String = ""
    private var cityCode:String = ""

    /**
     * The list's items are ExtendInfo objects, which showCountryList casts and edits directly.
     */
    private val extInfoAdapter = ExtInfoAdapter(this)

    /**
     * Resolved through ARouter on first access and logged with a short stack trace; the cast
     * throws if the route yields null or another type.
     */
    private val accountService: AccountInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
        Logger2.log("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null)
        service as AccountInterface
    }

    private val userHeadService: UserHeadImageInterFace by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_user_head/UserHeadImageService").navigation()
        Logger2.log("Router", "[getRouterService]: /cn_com_talletia_user_head/UserHeadImageService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null)
        service as UserHeadImageInterFace
    }
    /**
     * Empty until a details response carries a headIcon.
     */
    private var headUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        // Must run before loadAccountInfo and presenter.onTitleChanged, because both read
        // accountId.
        loadAccountId()
        setupViews()
        loadAccountInfo()

        presenter = DecorationPresenter(this)
        presenter.onTitleChanged(accountId)
    }

    private fun setupViews() {
        // Leaving by the back button still reports RESULT_OK.
        findViewById<TextView>(R.id.mineInfoBackButton).setOnClickListener { setResultAndFinish() }

        findViewById<RecyclerView>(R.id.extinfoList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.extinfoList).adapter = extInfoAdapter
        extInfoAdapter.setItemClickListener(View.OnClickListener {
            // Untagged views are ignored; a tag of any type other than ExtendInfo would make the
            // cast below throw.
            if(it.tag == null){
                return@OnClickListener
            }
            var item = it.tag as AccountDisplayDetails.ExtendInfo
            // Only mobile, outline and landline items dial; taps on other item kinds do nothing.
            if (item.isMobile() || item.isOutlinePhone()|| item.isLandlinePhone()){
                var callinfo = item.getCallInfo()
                // Called through the annotated method so CALL_PHONE is requested first; on denial
                // the onDenied callback named in the annotation handles it.
                checkAppPermissions(this,"拨打电话",callinfo)
            }
        })
        findViewById<ImageView>(R.id.mineInfoHeadImg).setOnClickListener {
            // Opens the enlarged head image through the settings service with the URL stored at
            // tap time, which is empty before the details arrive.
            var headIcon = headUrl
            if (headIcon  != null){
                val settingService = ARouter.getInstance().build("/cn_com_talletia_settings/settingService").navigation() as SettingInterface
                settingService.openViewBigPicActivity(this,headIcon,accountId)
            }
        }
        val messageService = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.log("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}", null)
        var messageInterface = messageService as IMessageInterface
        var sendmsgtv = findViewById<TextView>(R.id.sendmsg)
        // Visibility is decided once at setup from the message service's readiness, and readiness
        // is checked again on click.
        if (messageInterface != null && messageInterface.getMessageIsReady()){
            sendmsgtv.setVisibility(View.VISIBLE)
        }else{
            sendmsgtv.setVisibility(View.GONE)
        }

        findViewById<TextView>(R.id.sendmsg).setOnClickListener {
            if (accountDetails == null)
                return@setOnClickListener
            if (messageInterface != null && messageInterface.getMessageIsReady()){
                // A missing account id or name is passed as an empty string.
                messageInterface.chatTo(this, accountDetails?.mainInfo?.accountId?:"", accountDetails?.mainInfo?.name?:"")
            }
            // Finishes with RESULT_OK even when the message service was not ready and no chat
            // opened.
            setResultAndFinish()
        }
    }

    private fun setResultAndFinish() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onDestroy() {
        // Disposing first prevents a late response from updating a destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Request code 153; the body dials only after the permission is granted.
     */
    @RequestPermission(permission = [Manifest.permission.CALL_PHONE], requestCode = 153, onDeniedCallBack = "onDenied")
    fun checkAppPermissions(@RequestPermissionContext context: Context, @RequestFunctionParam functionName:String, number:String) {
        callPhone(number)
    }

    @SuppressLint("MissingPermission")
    private fun loadAccountInfo() {
        // Without an active connection a toast is shown and nothing is requested, so the views
        // stay empty and no progress indicator appears.
        val connManager = (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
        val connected = connManager?.activeNetworkInfo?.isConnected ?: false
        if (!connected) {
            Toast.makeText(this, R.string.account_network_is_unavailable, Toast.LENGTH_SHORT).show()
            return
        }

        // Progress is shown before subscribing and hidden in both the success and the error
        // callbacks.
        showProgress()
        disposable = accountService.getAccountDisplayDetails(accountId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    hideProgress()
                    accountDetails = it
                    prepareExtendInfo(it)
                    // A headIcon is stored per account through userHeadService before the image is
                    // filled; without one the image view is left untouched.
                    if(it.mainInfo?.headIcon != null){
                        headUrl = it.mainInfo?.headIcon!!
                        AppLogger.log("PersonalInfoActivity","loadAccountInfo headUrl--->$headUrl")
                        userHeadService.saveUserHeadUrl(accountId,headUrl)
                        userHeadService.fillUserHead(this,accountId,findViewById<ImageView>(R.id.mineInfoHeadImg))
                    }
                    // Name and account id are joined with no separator, e.g. "Name" and "1001"
                    // give "Name1001".
                    findViewById<TextView>(R.id.mineInfoNameTv).text = (it.mainInfo?.name ?: "") + (it.mainInfo?.accountId ?: "")
                    val extendInfo = it.extendInfo
                    val officeLocation = it.locationInfo
                    this.officeLocation = it.locationInfo
                    // The division lookup starts only when both the location and its cityCode are
                    // present, and this activity receives the result.
                    officeLocation?.let {
                        it.cityCode?.let { officeCityCode ->
                            DivisionRepository().loadCountryInfoList(officeCityCode, 1, 300,this)
                        }
                    }

                    // A null extendInfo keeps the previous list and shows a data error toast;
                    // showCountryList rewrites whatever items the adapter holds when it runs.
                    if (extendInfo != null) {
                        extInfoAdapter.replaceItems(extendInfo)
                    } else {
                        Toast.makeText(this, R.string.error_data_trans, Toast.LENGTH_SHORT).show()
                    }

                }, {
                    hideProgress()
                    // ServiceApiFailureError or a subclass shows its own message and is logged;
                    // any other failure is reported as the network being unavailable.
                    if (ServiceApiFailureError::class.java.isAssignableFrom(it.javaClass)) {
                        val errors = it as ServiceApiFailureError
                        Toast.makeText(this, errors.message, Toast.LENGTH_SHORT).show()

                        AccountService.logger.error("PersonalInfoActivity", errors.message ?: "", errors)
                    } else {
                        Toast.makeText(this, R.string.account_network_is_unavailable, Toast.LENGTH_SHORT).show()
                    }
                },{
                    // Completing without details shows the no-permission dialog
                    showNoPermissionDialog()
                })
    }

    private fun callPhone(number: String) {
        // An empty number does nothing; otherwise spaces are removed, e.g. "138 0000 1111" becomes
        // "tel:13800001111", and ACTION_CALL dials without a confirmation screen.
        if(!TextUtils.isEmpty(number)) {
            val realNumber = number.replace(" ", "")
            val intent = Intent()
            intent.action = Intent.ACTION_CALL
            intent.data = Uri.parse("tel:$realNumber")
            startActivity(intent)
        }
    }

    fun loadAccountId() {
        // When the extra is missing and no user is logged in, LogicError is thrown out of
        // onCreate.
        accountId = if (intent.hasExtra("accountId")) {
            intent.getStringExtra("accountId")
        } else {
            AccountApiUtils.getCurrUserNo() ?: throw LogicError("user not logged in")
        }
    }

    private fun showNoPermissionDialog() {
        // The dialog cannot be cancelled by back or by touching outside, so the sure button is its
        // only exit, and pressing it finishes the activity.
        val commonDialog = CommonDialog(this, true, false)
        commonDialog.setContent(getString(R.string.account_no_permisson))
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setContentGravity(Gravity.CENTER)
        commonDialog.setCancelable(false)
        commonDialog.setSureListener(object : CommonDialog.OnButtonClickListener {
                    override fun btnClick(clickView: View) {
                        commonDialog.dismiss()
                        setResultAndFinish()
                    }

                })
        commonDialog.show()
    }


    override fun showCountryList(t: BaseAppData<Division>?) {
        // Null data or null items return without touching the list.
        val list = t?.items ?: return
        var size = list.size
        // Each division is compared against country, then province, then city; a division matching
        // the country code is not checked against the other two, and later matches overwrite
        // earlier ones.
        for (index in 0 until size){
            val code = list[index].code
            if (code == officeLocation?.countryCode) {
                countryName = list[index].getName()
                countryCode = code.toString()
            } else if (code == officeLocation?.provinceCode) {
                provinceName = list[index].getName()
                provinceCode = code.toString()
            } else if (code == officeLocation?.cityCode) {
                cityName = list[index].getName()
                cityCode = code.toString()
            }
        }

        for ((index, extendInfo) in extInfoAdapter.getItems().withIndex()) {
            // Only items whose code is "officeLocation" are rewritten, and each change is notified
            // by its index.
            if ((extendInfo as AccountDisplayDetails.ExtendInfo).code == "officeLocation") {
                // When the country name contains one of these markers, the country is left out and
                // the value reads province-city, with the detail appended when present, e.g. "P",
                // "C", "D" give "P-C-D".
                if (countryName?.contains("中国") == true || countryName?.contains("China") == true
                        || countryName?.contains("Hong Kong") == true || countryName?.contains("Macau") == true
                        || countryName?.contains("Taiwan") == true){
                    // Detail counts only when it is non-empty and not the literal text "null".
                    if(!TextUtils.isEmpty(officeLocation?.detailLocation)
                            && officeLocation?.detailLocation != "null"){
                        extendInfo.value = provinceName+"-"+cityName+"-"+officeLocation?.detailLocation
                    }else{
                        extendInfo.value = provinceName+"-"+cityName
                    }
                    extInfoAdapter.notifyItemChanged(index)
                }else{
                    // For other countries, each part that is non-empty and not "null" is joined
                    // with "-" in the order country, province, city, detail. For example, country
                    // "X", an empty province and city "Y" give "X-Y", and all parts missing give
                    // "".
                    val officeLocationValue = StringBuilder()
                    if( !TextUtils.isEmpty(countryName) && countryName != "null"){
                        officeLocationValue.append(countryName)
                    }
                    if( !TextUtils.isEmpty(provinceName) && provinceName != "null"){
                        if( !TextUtils.isEmpty(officeLocationValue.toString())){
                            officeLocationValue.append("-").append(provinceName)
                        }else{
                            officeLocationValue.append(provinceName)
                        }
                    }
                    if( !TextUtils.isEmpty(cityName) && cityName != "null"){
                        if( !TextUtils.isEmpty(officeLocationValue.toString())){
                            officeLocationValue.append("-").append(cityName)
                        }else{
                            officeLocationValue.append(cityName)
                        }
                    }
                    if(!TextUtils.isEmpty(officeLocation?.detailLocation) && officeLocation?.detailLocation != "null" ){
                        if( !TextUtils.isEmpty(officeLocationValue.toString())){
                            officeLocationValue.append("-").append(officeLocation?.detailLocation)
                        }else{
                            officeLocationValue.append(officeLocation?.detailLocation)
                        }
                    }
                    extendInfo.value = officeLocationValue.toString()
                    extInfoAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Lookup errors are ignored, so the officeLocation item keeps the value that came with the
     * details.
     */
    override fun showError(errCode: String?, errMsg: String?) {
    }

    /**
     * Left empty; the progress state is handled by loadAccountInfo only.
     */
    override fun showLoading() {

    }
}
