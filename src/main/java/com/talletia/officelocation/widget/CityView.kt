/*
 * Shows the cities of one province, marks a preset city as selected, and offers a reload button
 * when loading fails. loadProvince or setCity stores the province code and asks a
 * CountryCodePresenter, which is given this view, for its divisions. showCountryList sorts them
 * with "#" last, keeps a copy in cities and fills the adapter. The presenter is created on the
 * first attach and then queries any province stored before it.
 */
package com.talletia.officelocation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.zui.widgets.dialog.LoadingDialog
import com.talletia.officelocation.R
import com.talletia.officelocation.adapter.CityAdapter
import com.talletia.officelocation.adapter.OnItemUpdatedListener
import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division
import com.talletia.officelocation.presenter.CountryCodePresenter
import com.talletia.officelocation.utils.DivisionSortUtils
import com.talletia.officelocation.utils.LogHelper
import kotlinx.android.synthetic.main.layout_location_base_city.view.*

class CityView : FrameLayout, View.OnClickListener, OnItemUpdatedListener<Division>,
    CountryContract.CountryView {

    private var presenter: CountryCodePresenter? = null
    private var adapter: CityAdapter<Division>? = null
    private var loadingDialog: LoadingDialog? = null
    // Last requested province code, kept even while the presenter does not exist yet.
    private var provinceCode: String? = null
    // Holds the same province code as provinceCode, and is what the reload button queries again.
    private var cityName: String? = null
    // City code to mark as selected in the next result; loadProvince sets it and setCity clears
    // it.
    private var cityCode: String? = null
    // Copy of the last shown list; while it is non-empty, requests for the same province return
    // early.
    private val cities = mutableListOf<Division>()
    private val logTag = "CityViewLocation"

    constructor(context: Context) : super(context) {
        initView()
        bindListeners()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView()
        bindListeners()
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        initView()
        bindListeners()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_location_base_city, this, true)
        mRecyclerCityView.layoutManager = LinearLayoutManager(context)
        adapter = CityAdapter(context)
        adapter?.setOnItemSelectListener(this)
        mRecyclerCityView.adapter = adapter
    }

    private fun bindListeners() {
        city_reload.setOnClickListener(this)
    }

    override fun showLoading() {
        showProgress()
    }

    override fun showError(message: String?, code: String?) {
        LogHelper.logInfo(logTag, "--showError---$message")
        hideProgress()
        network_disconnection.isVisible = true
    }

    override fun addDestroyable(destroyable: Lifecycle) {
    }

    override fun showToast(position: Int) {
    }

    override fun onItemUpdated(position: Int, item: Division) {
    }

    fun setItemOnClickListener(mItemOnClickListener: OnItemUpdatedListener<Division>) {
        adapter?.setOnItemSelectListener(mItemOnClickListener)
    }

    override fun showCountryList(result: BaseAppData<Division>?) {
        LogHelper.logInfo(logTag, "--showSuccess---$result")
        hideProgress()
        // A null result keeps the disconnection view shown, while any non-null result hides it,
        // even one with no items.
        network_disconnection.isVisible = result == null
        val list = DivisionSortUtils.sortDivisions(result?.items)
        // Mark the first city matching the preset city code as selected
        if (!cityCode.isNullOrEmpty() && result != null) {
            // This runs after the in-place sort, so with cityCode "B" and items "A", "B", "B" only
            // the first "B" in sorted order is marked; other flags are left as they were.
            result.items?.firstOrNull { it.code!! == cityCode }?.mSelected = true
        }
        cities.clear()
        if (list != null) {
            cities.addAll(list)
        }
        adapter?.setItems(list)
    }

    override fun showProgress() {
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
        // On a re-attach this calls refreshView on the kept presenter; on the first attach the
        // presenter is still null and nothing happens.
        presenter?.refreshView(this)
        if (presenter == null) {
            presenter = CountryCodePresenter(this)
            // Only on the first attach: a province stored before then, when no presenter existed,
            // is queried now.
            provinceCode?.takeIf { it.isNotEmpty() }?.let {
                presenter?.queryCountryByCode(provinceCode ?: "")
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    fun setCity(item: Division) {
        // Cleared before the early return, so no preset city is marked for this selection.
        cityCode = null
        // For example, after code "11" has loaded, a second setCity with "11" returns without a
        // query.
        if (provinceCode == item.code && cities.isNotEmpty()) {
            return
        }
        cityName = item.code ?: ""
        provinceCode = item.code
        presenter?.queryCountryByCode(item.code ?: "")
    }

    fun loadProvince(provinceCode: String, isCityCode: String) {
        if (this.provinceCode == provinceCode && cities.isNotEmpty()) {
            return
        }

        // The old province's cities are removed from the list before the new query runs.
        cities.clear()
        adapter?.setItems(cities)
        this.provinceCode = provinceCode
        cityCode = isCityCode
        cityName = provinceCode
        presenter?.queryCountryByCode(provinceCode)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.city_reload -> {
                // Nothing is queried if no province has been set yet.
                cityName?.let { presenter?.queryCountryByCode(it) }
            }
        }
    }
}
