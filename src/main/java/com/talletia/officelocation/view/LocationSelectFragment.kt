/*
 * Shows a bottom-sheet picker that walks the user through country, then province, then city, and
 * returns the result as an OfficeLocationInfo. onCreateDialog builds the dialog and its layout.
 * onActivityCreated then finds the views in that dialog and wires the three level labels and the
 * three list widgets. All of these share currentIndex, countryPicked and a working copy,
 * locationInfo, which each pick fills in. Choosing a city completes the copy, passes it to the
 * listener set through setOutputNameListener, and dismisses the sheet. updateLabelIndicators
 * restyles the labels after every level change.
 */
package com.talletia.officelocation.view

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.get

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.officelocation.OfficeLocationInfo

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.talletia.officelocation.R
import com.talletia.officelocation.adapter.OnItemUpdatedListener
import com.talletia.officelocation.adapter.OnLocationSelectedListener
import com.talletia.officelocation.model.CurrentIndex
import com.talletia.officelocation.model.Division
import com.talletia.officelocation.utils.WatermarkHelper
import com.talletia.officelocation.view.dialog.LocationSelectDialog
import com.talletia.officelocation.widget.CityView
import com.talletia.officelocation.widget.CountryView
import com.talletia.officelocation.widget.ProvinceView

/**
 * Only one of countryView, provinceView and cityView is made VISIBLE at each step; the other two
 * are set INVISIBLE, so they keep their layout space.
 */
class LocationSelectFragment:BottomSheetDialogFragment() {

    private var orientation = 0

    private var closeButton: View? = null
    private var watermarkView: View? = null

    private var countryLabel: TextView? = null
    private var provinceLabel: TextView? = null
    private var cityLabel: TextView? = null
    /**
     * Its children are the level labels, and their positions are compared with
     * currentIndex.mCurrentIndex to find the highlighted one.
     */
    private var labelIndicator: LinearLayout? = null

    private var countryView: CountryView? = null
    private var provinceView: ProvinceView? = null
    private var cityView: CityView? = null

    /**
     * Receives the finished location; if it was never set, a city pick still dismisses the sheet
     * but reports nothing.
     */
    private var outputNameListener: OnLocationSelectedListener? = null
    /**
     * The location passed in through the "select" argument; it is only read, never edited.
     */
    private var selectedInfo: OfficeLocationInfo? = null
    /**
     * Working copy filled in level by level and handed to the listener; it is a separate object
     * from selectedInfo.
     */
    private var locationInfo: OfficeLocationInfo? = null

    /**
     * Set true once a country is chosen in this session and reset by the close button; while true,
     * returning to the country or province level hides the city label.
     */
    private var countryPicked = false
    /**
     * The level currently shown, which updateLabelIndicators uses to pick the label to highlight.
     */
    private var currentIndex = CurrentIndex.COUNTRY
    // Names picked so far, appended level by level
    private var currentName: String? = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to a context when the dialog is built.
        val context = context!!
        val dialog = LocationSelectDialog(context)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A transparent window background lets the inflated layout supply the sheet's visible
        // background.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setContentView(LayoutInflater.from(context).inflate(R.layout.layout_location_selector, null), params)
        watermarkView = dialog.findViewById(R.id.select_watermark)
        watermarkView?.run {
            WatermarkHelper.showWatermark(this)
        }
        dialog.window?.setLayout(DisplayUtil.getScreenWidth(context),ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.window?.attributes?.gravity = Gravity.BOTTOM
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    /**
     * The views are looked up in the dialog rather than in a fragment view, because onCreateDialog
     * set the layout as the dialog's content.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        closeButton = dialog?.findViewById(R.id.mClose)
        countryLabel = dialog?.findViewById(R.id.mCountryLabel)
        provinceLabel = dialog?.findViewById(R.id.mProvinceLabel)
        cityLabel = dialog?.findViewById(R.id.mCityLabel)
        labelIndicator = dialog?.findViewById(R.id.mLabelIndicator)

        countryView = dialog?.findViewById(R.id.mCountryView)
        provinceView = dialog?.findViewById(R.id.mProvinceView)
        cityView = dialog?.findViewById(R.id.mCityView)

        // Clears countryPicked so that a later session does not inherit the hidden-city-label
        // state.
        closeButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                countryPicked = false
                dismiss()
            }

        })

        // The safe cast yields null when the argument is missing or of another type, and then none
        // of the prefill below runs.
        selectedInfo = arguments?.getSerializable("select") as? OfficeLocationInfo

        // Fields are copied one by one into a new object, so later picks change locationInfo
        // without touching selectedInfo.
        locationInfo = OfficeLocationInfo()
        // Start from the previously selected location and show its city level
        selectedInfo?.run selected@{
            locationInfo?.run {
                cityCode = this@selected.cityCode
                cityName = this@selected.cityName
                countryCode = this@selected.countryCode
                countryName = this@selected.countryName
                detailLocation = this@selected.detailLocation
                provinceCode = this@selected.provinceCode
                provinceName = this@selected.provinceName
                employeeShortId = this@selected.employeeShortId
            }

            // The city list is loaded only when both the province and city codes are known;
            // otherwise the city view is shown without a load.
            if (provinceCode != null && cityCode != null) {
                cityView?.loadProvince(provinceCode!!, cityCode!!)
            }

            countryView?.visibility = View.INVISIBLE
            provinceView?.visibility = View.INVISIBLE
            cityView?.visibility = View.VISIBLE

            countryLabel?.visibility = View.VISIBLE
            provinceLabel?.visibility = View.VISIBLE
            cityLabel?.visibility = View.VISIBLE

            countryLabel?.text = countryName
            provinceLabel?.text = provinceName
            cityLabel?.text = cityName

            currentIndex = CurrentIndex.CITY

            // Marks the stored country in the country list, falling back to an empty code when
            // none was saved.
            countryView?.setCountryCode(countryCode ?: "")

            updateLabelIndicators()
        }

        provinceLabel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignored until a province code exists, either from the prefill or from a province
                // pick.
                if(!locationInfo?.provinceCode.isNullOrEmpty()){
                    currentIndex = CurrentIndex.PROVINCE

                    countryView?.visibility = View.INVISIBLE
                    provinceView?.visibility = View.VISIBLE
                    cityView?.visibility = View.INVISIBLE

                    countryLabel?.visibility = View.VISIBLE
                    provinceLabel?.visibility = View.VISIBLE
                    if (countryPicked) {
                        cityLabel?.visibility = View.INVISIBLE
                    } else {
                        cityLabel?.visibility = View.VISIBLE
                    }

                    // The province list is reloaded for the stored country with the stored
                    // province marked; both codes must be non-null.
                    if (locationInfo?.countryCode != null && locationInfo?.provinceCode != null) {
                        provinceView?.loadProvinces(
                            locationInfo?.countryCode!!,
                            locationInfo?.provinceCode!!
                        )
                    }

                    updateLabelIndicators()
                }
            }

        })

        // Always allowed, since the country level needs no prior choice.
        countryLabel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                currentIndex = CurrentIndex.COUNTRY

                countryView?.visibility = View.VISIBLE
                provinceView?.visibility = View.INVISIBLE
                cityView?.visibility = View.INVISIBLE

                countryLabel?.visibility = View.VISIBLE
                provinceLabel?.visibility = View.VISIBLE
                if(countryPicked){
                    cityLabel?.visibility = View.INVISIBLE
                }else{
                    cityLabel?.visibility = View.VISIBLE
                }

                updateLabelIndicators()

                // Reloads the country list each time, then marks the stored country code, or an
                // empty code if none.
                countryView?.getCountryList()
                countryView?.setCountryCode(locationInfo?.countryCode ?: "")
            }

        })

        cityLabel?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Ignored until a city code exists, which in this code only the prefill supplies
                // before the sheet closes.
                if (!locationInfo?.cityCode.isNullOrEmpty()) {
                    currentIndex = CurrentIndex.CITY
                    if (locationInfo?.provinceCode != null && locationInfo?.cityCode != null) {
                        cityView?.loadProvince(
                            locationInfo?.provinceCode!!,
                            locationInfo?.cityCode!!
                        )
                    }
                    countryView?.visibility = View.INVISIBLE
                    provinceView?.visibility = View.INVISIBLE
                    cityView?.visibility = View.VISIBLE

                    countryLabel?.visibility = View.VISIBLE
                    provinceLabel?.visibility = View.VISIBLE
                    cityLabel?.visibility = View.VISIBLE

                    updateLabelIndicators()
                }

            }

        })

        // A country pick moves to the province level, hides the city label and shows a prompt in
        // the province label.
        countryView?.setItemOnClickListener(object : OnItemUpdatedListener<Division>{
            override fun onItemUpdated(position: Int, item: Division) {
                provinceView?.visibility = View.VISIBLE

                countryView?.visibility = View.INVISIBLE
                cityLabel?.visibility = View.INVISIBLE
                cityView?.visibility = View.INVISIBLE

                currentIndex = CurrentIndex.PROVINCE

                updateLabelIndicators()

                provinceView?.setProvince(item)

                // The label shows name3 when the app language is Simplified Chinese and nameEn
                // otherwise, but countryName stores item.name.
                val name: String? = if (LanguageUtils.isSimplifiedChinese()) {
                    item.name3
                } else {
                    item.nameEn
                }
                countryLabel?.text = name
                currentName = name
                provinceLabel?.visibility = View.VISIBLE
                provinceLabel?.setText(R.string.str_address_please)

                locationInfo?.countryCode = item.code
                locationInfo?.countryName = item.name
                countryPicked = true
            }

        })

        // A province pick moves to the city level, shows the city label with a prompt, and stores
        // the province code and item.name.
        provinceView?.setItemOnClickListener(object : OnItemUpdatedListener<Division>{
            override fun onItemUpdated(position: Int, item: Division) {
                cityView?.visibility = View.VISIBLE
                provinceView?.visibility = View.INVISIBLE
                countryView?.visibility = View.INVISIBLE

                currentIndex = CurrentIndex.CITY

                updateLabelIndicators()

                // Passes the chosen province to the city list.
                cityView?.setCity(item)

                val name: String? = if (LanguageUtils.isSimplifiedChinese()) {
                    item.name3
                } else {
                    item.nameEn
                }

                provinceLabel?.text = name

                currentName += name

                cityLabel?.visibility = View.VISIBLE
                cityLabel?.setText(R.string.str_address_please)

                locationInfo?.provinceCode = item.code
                locationInfo?.provinceName = item.name
            }

        })

        // A city pick completes the selection; unlike the other levels, the label uses item.name
        // in every language.
        cityView?.setItemOnClickListener(object  : OnItemUpdatedListener<Division>{
            override fun onItemUpdated(position: Int, item: Division) {
                val name = item.name
                cityLabel?.setText(name)

                locationInfo?.cityCode = item.code
                locationInfo?.cityName = item.name

                // Stamps the result with the current user's number from the account utilities.
                val employeeId = AccountApiUtils.getCurrUserNo()
                locationInfo?.employeeShortId = employeeId
                // Any earlier detail location is cleared, because it belonged to the previous
                // city.
                locationInfo?.detailLocation = ""

                currentName += name

                // The listener gets the same locationInfo object that this fragment keeps.
                outputNameListener?.onLocationSelected(locationInfo)

                dismiss()
            }

        })
    }

    /**
     * The listener is held only in this field and is not stored in the arguments.
     */
    fun setOutputNameListener(onClickOutputNameListener: OnLocationSelectedListener) {
        outputNameListener = onClickOutputNameListener
    }


    // Bolds the label of the current level and underlines it with the indicator drawable
    private fun updateLabelIndicators(){

        // Throws if called while detached; every call in this code comes from view callbacks.
        val context = context!!
        val indicator = ContextCompat.getDrawable(context, R.drawable.division_select_bg)
        val childCount: Int? = labelIndicator?.childCount
        if (childCount != null) {
            for (i in 0 until childCount) {
                // Each child of labelIndicator must be a TextView, or this cast fails.
                val textView = labelIndicator!!.get(i) as TextView
                val index = currentIndex.mCurrentIndex
                // A null index means no label is highlighted, and every label is drawn plain.
                if(index == null || i != index){
                    textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    // Compound drawables are ordered start, top, end, bottom, so only the bottom
                    // slot is cleared and the other three are kept.
                    textView.setCompoundDrawables(
                        textView.compoundDrawables[0],
                        textView.compoundDrawables[1],
                        textView.compoundDrawables[2],
                        null
                    )
                }else{
                    textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    textView.setCompoundDrawablePadding(DisplayUtil.dp2px(context, 5f))
                    val right = DisplayUtil.dp2px(context, 28f)
                    val bottom = DisplayUtil.dp2px(context, 2f)
                    // setCompoundDrawables needs explicit bounds, so the indicator is sized to a
                    // bar 28dp wide and 2dp tall, drawn 5dp below the text.
                    val bounds = Rect(0, 0, right, bottom)
                    indicator?.bounds = bounds
                    textView.setCompoundDrawables(
                        textView.compoundDrawables[0],
                        textView.compoundDrawables[1],
                        textView.compoundDrawables[2],
                        indicator
                    )
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if(orientation != newConfig.orientation){
                orientation = newConfig.orientation
            }
        } catch (e: Exception) {
        }
    }

}
