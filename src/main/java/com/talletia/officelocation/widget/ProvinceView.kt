/*
 * Shows a country's provinces in a list and loads them through a CountrySearchPresenter, which
 * hands results back through the CountryView callbacks. The presenter is only created in
 * onAttachedToWindow, so loadProvinces or setProvince called before attachment just record codes,
 * and the first search runs on attach from countryCode. showCountryList sorts the result, marks
 * the province to preselect and keeps a copy in divisions, which later calls use to skip repeated
 * loads. showLoading and showError drive one shared loading dialog, and showError also reveals a
 * network error panel whose reload button repeats the last search for currentCode.
 */
package com.talletia.officelocation.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.zui.widgets.dialog.LoadingDialog

import com.talletia.officelocation.R
import com.talletia.officelocation.adapter.OnItemUpdatedListener
import com.talletia.officelocation.adapter.ProvinceAdapter
import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division
import com.talletia.officelocation.presenter.CountrySearchPresenter
import com.talletia.officelocation.utils.DivisionSortUtils
import com.talletia.officelocation.utils.LogHelper

class ProvinceView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attr, defStyle), View.OnClickListener, OnItemUpdatedListener<Division>, CountryContract.CountryView {

    private fun bindListeners() {
        findViewById<TextView>(R.id.province_reload).setOnClickListener(this)
    }

    private fun initViews() {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_location_base_province, this, true)
        view.findViewById<RecyclerView>(R.id.mRecyclerProvinceView).layoutManager = LinearLayoutManager(context)
        // The adapter reports item events to this view, whose onItemUpdated does nothing until
        // setItemOnClickListener hands the adapter another listener.
        adapter = ProvinceAdapter<Division>(context)?.apply { setOnItemSelectListener(this@ProvinceView) }
        view.findViewById<RecyclerView>(R.id.mRecyclerProvinceView).adapter = adapter
    }

    override fun showLoading() {
        showProgress()
    }

    override fun showError(errorMessage: String?, errorDetail: String?) {
        LogHelper.logInfo(TAG,"--showError---$errorMessage")
        hideProgress()
        // showCountryList hides this panel again once a search succeeds.
        findViewById<RelativeLayout>(R.id.network_disconnection).apply { visibility = View.VISIBLE }
    }

    private var presenter: CountrySearchPresenter? = null
    private var adapter: ProvinceAdapter<Division>? = null
    private var loadingDialog: LoadingDialog? = null
    private var countryCode:String? = null
    /**
     * Code of the last search sent to the presenter; the reload button repeats it.
     */
    private var currentCode:String? = null
    /**
     * Province to mark as selected in the next result; set by loadProvinces and cleared by
     * setProvince.
     */
    private var selectProvinceCode:String? = null

    /**
     * Copy of the last shown result; an empty list makes loadProvinces and setProvince search
     * again.
     */
    private var divisions = ArrayList<Division>()

    private val TAG = "ProvinceViewLocation"

    /**
     * Runs after the property initializers above, so the adapter set in initViews is not reset by
     * its null initializer; initViews must come first because province_reload lives in the
     * inflated layout.
     */
    init {
        initViews()
        bindListeners()
    }

    fun setItemOnClickListener(mItemOnClickListener: OnItemUpdatedListener<Division>) {
        adapter?.setOnItemSelectListener(mItemOnClickListener)
    }

    override fun addDestroyable(destroyable: Lifecycle) {}

    override fun showCountryList(datas: BaseAppData<Division>?) {
        LogHelper.logInfo(TAG,"--showSuccess---$datas")
        hideProgress()
        findViewById<RelativeLayout>(R.id.network_disconnection).apply { visibility = View.GONE }
        val results = DivisionSortUtils.sortDivisions(datas?.items)
        // Only the first division whose code matches is marked: with selectProvinceCode "B" and
        // codes A, B, B, only index 1 gets mSelected.
        if (!TextUtils.isEmpty(selectProvinceCode) && results != null) {
            for (i in 0 until results.size) {
                if (results[i].code == selectProvinceCode) {
                    results[i].mSelected = true
                    break
                }
            }
        }
        divisions.clear()
        if (results != null) {
            divisions.addAll(results)
        }
        adapter?.setItems(results)
    }

    override fun showProgress() {
        // One dialog is created lazily and reused, and it is shown only when not already showing,
        // so repeated showLoading calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    override fun hideProgress() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // On a later attach the existing presenter is given this view again instead of making a
        // new one and searching again.
        presenter?.refreshView(this)
        if (presenter == null) {
            val countryView: CountryContract.CountryView = this@ProvinceView
            presenter = CountrySearchPresenter(countryView)
            countryCode?.let { if (it.isNotEmpty()) presenter?.searchCountry(countryCode?:"") }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching drops the presenter's view reference and closes the dialog so it does not
        // outlive the view.
        presenter?.detachView()
        hideProgress()
    }

    fun setProvince(item: Division) {
        selectProvinceCode = null
        // Skips the search when the item is the loaded country and its list is not empty.
        if (countryCode == item.code && !divisions.isEmpty()) return
        currentCode = item.code?:""
        presenter?.searchCountry(item.code?:"")
    }

    fun loadProvinces(
        countryCode: String,
        isprovinceCode: String
    ) {
        // Returns early only if this country is loaded, it is still the current search and data is
        // present; otherwise the list is emptied at once so old provinces are not shown during the
        // new search.
        if (this.countryCode == countryCode && currentCode == countryCode && !divisions.isEmpty()) return
        divisions.clear()
        adapter?.setItems(divisions)
        this.countryCode = countryCode
        selectProvinceCode = isprovinceCode
        currentCode = countryCode
        presenter?.searchCountry(countryCode)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.province_reload -> if (currentCode != null) {
                presenter?.searchCountry(currentCode!!)
            }
        }
    }

    override fun onItemUpdated(i: Int, item: Division) {}
    override fun showToast(i: Int) {}
}
