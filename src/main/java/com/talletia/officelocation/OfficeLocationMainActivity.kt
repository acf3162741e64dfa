/*
 * Lets the user choose an office area and type a detail address, then submits them and returns the
 * combined address to the caller. Callers launch it through start, which passes the current
 * OfficeLocationInfo and waits for a result under request code 100. onCreate fills the form from
 * that info. Tapping the area row opens LocationSelectFragment, which reports the chosen area back
 * through onLocationSelected. The top-bar confirm action checks the text, builds fullAddress and
 * hands locationInfo to PositionEditPresenter. The presenter then calls showOfficeLocation, which
 * returns fullAddress and closes the screen; locationInfo and fullAddress are the state these
 * steps share.
 */
package com.talletia.officelocation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.com.talletia.framework.base.AppContext
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.router.officelocation.APP_OFFICE_LOCATION_SERVICE_MAIN
import cn.com.talletia.router.officelocation.OfficeLocationInfo
import cn.com.talletia.zui.widgets.view.TopBar
import com.alibaba.android.arouter.facade.annotation.Route
import com.talletia.officelocation.adapter.OnLocationSelectedListener
import com.talletia.officelocation.adapter.PositionEditView
import com.talletia.officelocation.presenter.PositionEditPresenter
import com.talletia.officelocation.utils.LogHelper
import com.talletia.officelocation.utils.WatermarkHelper
import com.talletia.officelocation.view.LocationSelectFragment
import java.io.Serializable
import java.util.regex.Pattern

@Route(path = APP_OFFICE_LOCATION_SERVICE_MAIN)
class OfficeLocationMainActivity:BaseActivity(), PositionEditView,OnLocationSelectedListener{

    /**
     * Request and result codes that callers must match in onActivityResult; the result code is
     * 4099, not RESULT_OK.
     */
    companion object {
        private const val requestCode = 100
        private const val resultCode = 4099
        private const val positionExtraKey = "position"

        fun getRequestCode(): Int{
            return requestCode
        }

        fun start(activity: Activity, locationInfo: OfficeLocationInfo?) {
            LogHelper.logInfo("OfficeLocationMainActivity","--locationInfo---$locationInfo")
            val intent = Intent(activity, OfficeLocationMainActivity::class.java)
            // A non-null locationInfo must implement Serializable or this cast throws; null passes
            // through and is still stored under the key.
            intent.putExtra("extra_location_info", locationInfo as Serializable?)
            activity.startActivityForResult(intent, getRequestCode())
        }
    }

    private val TAG = "OfficeLocationMainActivity"

    var locationFragment:LocationSelectFragment?=null
    private lateinit var mPresenter: PositionEditPresenter
    private var locationInfo: OfficeLocationInfo?= null
    private var fullAddress: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_office_location_main)

        WatermarkHelper.showWatermark(findViewById(R.id.watermark))
        mPresenter = PositionEditPresenter(this)

        // start always puts this key, so extras is non-null for screens launched through it; the
        // value itself may be null.
        val locationInfo = intent.extras!!.getSerializable("extra_location_info") as OfficeLocationInfo?
        if (locationInfo != null) {
            this.locationInfo = locationInfo
            findViewById<TextView>(R.id.areaInput).setTextColor(AppContext.getColor(R.color.location_size))
            findViewById<EditText>(R.id.address_content).setTextColor(AppContext.getColor(R.color.location_size))
            val locationBuilder = StringBuilder()
            // Blank parts and the literal text "null" are skipped, and "-" goes only between kept
            // parts. For example, country "CN", empty province and city "SZ" give "CN-SZ".
            if (!TextUtils.isEmpty(locationInfo.countryName) && locationInfo.countryName != "null") {
                locationBuilder.append(locationInfo.countryName)
            }
            if (!TextUtils.isEmpty(locationInfo.provinceName) && locationInfo.provinceName != "null") {
                if (TextUtils.isEmpty(locationBuilder.toString())) {
                    locationBuilder.append(locationInfo.provinceName)
                } else {
                    locationBuilder.append("-")
                    locationBuilder.append(locationInfo.provinceName)
                }
            }
            if (!TextUtils.isEmpty(locationInfo.cityName) && locationInfo.cityName != "null") {
                if (TextUtils.isEmpty(locationBuilder.toString())) {
                    locationBuilder.append(locationInfo.cityName)
                } else {
                    locationBuilder.append("-")
                    locationBuilder.append(locationInfo.cityName)
                }
            }

            // The area text is replaced only when at least one part survived, so the layout's own
            // text stays otherwise.
            if (!TextUtils.isEmpty(locationBuilder.toString())) {
                findViewById<TextView>(R.id.areaInput).text = locationBuilder.toString()
            }

            if (!TextUtils.isEmpty(locationInfo.detailLocation) && locationInfo.detailLocation != "null") {
                findViewById<EditText>(R.id.address_content).setText(locationInfo.detailLocation)
                // Puts the cursor after the prefilled text.
                findViewById<EditText>(R.id.address_content).setSelection(findViewById<EditText>(R.id.address_content).length())
            }
        }

        findViewById<TopBar>(R.id.topbar).setLeftImageClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TopBar>(R.id.topbar).setRightTextClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Drops the tap before validation, so rapid repeats do not submit twice.
                if (ClickUtils.isFastClick(500)){
                    return
                }

                val address = findViewById<EditText>(R.id.address_content)
                val detailLocationStr = address.text.toString()

                // rejects surrogate characters (emoji) in the detail address
                val pattern = Pattern.compile("[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(detailLocationStr)
                if (matcher.find()) {
                    Toast.makeText(this@OfficeLocationMainActivity, getString(R.string.str_position_personinfo_emoji), Toast.LENGTH_LONG).show()
                    return
                }

                // With no area chosen, the typed detail is not stored, and the presenter receives
                // null.
                if (this@OfficeLocationMainActivity.locationInfo != null) {
                    this@OfficeLocationMainActivity.locationInfo!!.detailLocation = detailLocationStr;
                }
                // Parts are joined without separators. For example, "CN", "GD", "SZ" and "Room 5"
                // give "CNGDSZRoom 5". It is built here so showOfficeLocation can return it after
                // the presenter answers.
                fullAddress = this@OfficeLocationMainActivity.locationInfo?.countryName +
                        this@OfficeLocationMainActivity.locationInfo?.provinceName +
                        this@OfficeLocationMainActivity.locationInfo?.cityName +
                        detailLocationStr
                mPresenter.submitLocation(this@OfficeLocationMainActivity.locationInfo)
            }
        })

        findViewById<LinearLayout>(R.id.areaEmpty).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens a new picker only when none exists or the previous one is no longer added.
                // This keeps a single dialog on screen.
                if (locationFragment != null && locationFragment?.isAdded != false) return
                locationFragment = LocationSelectFragment();
                val bundle = Bundle();
                // Hands the current selection, possibly null, to the picker under the key
                // "select".
                bundle.putSerializable("select", this@OfficeLocationMainActivity.locationInfo)
                locationFragment?.arguments = bundle
                locationFragment?.setOutputNameListener(this@OfficeLocationMainActivity)
                locationFragment?.show(supportFragmentManager, "javaClass")

            }
        })

    }
    /**
     * Replaces the whole info object, which drops any detailLocation it held. The submit handler
     * copies the detail back from the text field. Unlike onCreate, all three parts are always
     * joined, so a missing province shows as "CN--SZ".
     */
    override fun onLocationSelected(locationInfo: OfficeLocationInfo?) {
        LogHelper.logInfo(TAG,"--locationInfo---$locationInfo")
        this.locationInfo = locationInfo
        findViewById<TextView>(R.id.areaInput).text =
            (locationInfo?.countryName ?: "") + "-" +
            (locationInfo?.provinceName ?:"")+ "-" +
            (locationInfo?.cityName ?: "")
        findViewById<TextView>(R.id.areaInput).setTextColor(AppContext.getColor(R.color.location_size))
    }

    /**
     * Success callback from the presenter. It returns fullAddress rather than the received
     * userAddressInfo.
     */
    override fun showOfficeLocation(userAddressInfo: OfficeLocationInfo) {
        LogHelper.logInfo(TAG, "--updatePositionSuccess---${userAddressInfo.toString()}")
        hideProgress()
        val intent = Intent()
        intent.putExtra(positionExtraKey, fullAddress)
        setResult(resultCode, intent)
        finish()
    }

    /**
     * These presenter callbacks do nothing on this screen.
     */
    override fun showToast(value: Int) {
    }

    override fun addDestroyable(destroyable: Lifecycle) {
    }

    override fun clearInput() {
    }
}
