/*
 * Shows a searchable, letter-indexed list of countries and fills it from a presenter once the view
 * is attached to a window. Attaching creates or reuses the presenter and asks it to load countries
 * only while no rows are held. The presenter answers through showLoading, showError and
 * showCountryList. showCountryList sorts the rows, marks the one whose code equals the stored
 * country code, and hands the same list to mDatas, the adapter, the index bar and the section
 * decoration, so all four match. Searching filters mDatas and switches between the list, an
 * empty-result layout and the indexed view.
 */
package com.talletia.officelocation.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.data.extension.ifFalse
import cn.com.talletia.framework.data.extension.otherwise
import cn.com.talletia.framework.data.extension.ifTrue
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.zui.widgets.dialog.LoadingDialog

import com.talletia.officelocation.R
import com.talletia.officelocation.adapter.CountryAdapter
import com.talletia.officelocation.adapter.OnItemUpdatedListener
import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division
import com.talletia.officelocation.presenter.CountryInitPresenter
import com.talletia.officelocation.utils.DivisionSortUtils
import com.talletia.officelocation.utils.DivisionFilter
import com.talletia.officelocation.utils.LogHelper
import com.talletia.officelocation.utils.SuspensionDecoration
import com.talletia.officelocation.widget.search.SearchListener

import kotlinx.android.synthetic.main.layout_location_base.view.*

class CountryView : FrameLayout, View.OnClickListener, CountryContract.CountryView {
    private var presenter: CountryInitPresenter? = null
    private var adapter: CountryAdapter? = null
    private var loadingDialog: LoadingDialog? = null
    private var decoration: SuspensionDecoration? = null
    private var countryCode: String? = null // 国家区号
    private val tag: String = "CountryViewLocation"
    // Full sorted list from the last successful load; searches filter this copy, clearing a search
    // restores it, and whether it is empty decides if attaching triggers a load.
    private val mDatas: ArrayList<Division> = ArrayList()
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        initViews()
        initSearch()
        initListener()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        mContext = context
        initViews()
        initSearch()
        initListener()
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        mContext = context
        initViews()
        initSearch()
        initListener()
    }

    private fun initListener() {
        country_reload.setOnClickListener(this)
        reload.setOnClickListener(this)
    }

    // Marks the first row whose code equals the given code and redraws only that row; when nothing
    // has loaded yet the code is only kept, and showCountryList applies it to the next result.
    fun setCountryCode(code: String) {
        this.countryCode = code
        if (mDatas.isNotEmpty()) {
            for (i in mDatas.indices) {
                if (mDatas[i].code == countryCode) {
                    mDatas[i].mSelected = true
                    adapter?.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    // Inflates the layout into this view and wires the list, index bar and decoration together;
    // the index bar gets the list's own LinearLayoutManager so it can scroll the list directly.
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_location_base, this, true)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mIndexBar.visibility = View.VISIBLE
        mSearchView.visibility = View.VISIBLE
        adapter = CountryAdapter(context)
        decoration = SuspensionDecoration(context)
        mRecyclerView.addItemDecoration(decoration!!)
        mRecyclerView.adapter = adapter
        val layoutMgr = mRecyclerView.layoutManager

        if (layoutMgr != null) {
            mIndexBar.setLayoutManager((layoutMgr as LinearLayoutManager))
        }
        mIndexBar.setHintView(tvSideBarHint)
        loadingDialog = LoadingDialog(context)
    }

    // The callbacks move the view between the full indexed list, with section decoration and index
    // bar, and a flat filtered list without them.
    private fun initSearch() {
        mSearchView.setSearchListener(object : SearchListener {
            override fun onClear() {
                LogHelper.logInfo(tag, "--clearn---")
                adapter?.setItemsAndSearch(mDatas, "")
                updateResultLayout(true, false)
            }

            override fun onSearch(key: String) {
                LogHelper.logInfo(tag, "--searchKey---::$key")
                // Filtering always runs over mDatas, not the adapter's current items, so each key
                // is matched against the whole list rather than narrowing the previous result.
                val filter = DivisionFilter.filter(mDatas, key)
                when (filter.isEmpty()) {
                    true -> {
                        updateResultLayout(false, true)
                        // With no match the empty-result layout replaces the list and the adapter
                        // keeps its last items.
                        mRecyclerView.removeItemDecoration(decoration!!)
                    }
                    else -> {
                        updateResultLayout(true, false)
                        adapter?.setItemsAndSearch(filter, key)
                        // Section headers and the index bar are built from the full list's
                        // positions, so both are hidden while filtered rows are shown.
                        mIndexBar.visibility = View.INVISIBLE
                        mRecyclerView.removeItemDecoration(decoration!!)
                    }
                }
            }

            override fun onEmpty() {
                LogHelper.logInfo(tag, "--searchKeyEmpty---")
                adapter?.setItemsAndSearch(mDatas, "")
                updateResultLayout(true, false)
                // Puts back the decoration and index bar that a search took away.
                mRecyclerView.addItemDecoration(decoration!!)
                mIndexBar.visibility = View.VISIBLE
            }
        })
    }

    // The list and layoutSearch are always shown opposite each other, while showSearchEmpty only
    // toggles the empty-result message; e.g. (true, false) shows the list alone and (false, true)
    // shows layoutSearch with the empty message.
    fun updateResultLayout(showList: Boolean, showSearchEmpty: Boolean) {
        layoutSearchEmpty.visibility = if (showSearchEmpty) View.VISIBLE else View.GONE
        layoutLocation.visibility = if (showList) View.VISIBLE else View.GONE
        layoutSearch.visibility = if (showList) View.GONE else View.VISIBLE
    }

    override fun showLoading() {
        showProgress()
    }

    // Any failure, whatever its code, hides the progress dialog and shows the disconnection
    // layout.
    override fun showError(code: String?, message: String?) {
        LogHelper.logInfo(tag, "--showError---$code")
        hideProgress()
        network_disconnection.visibility = View.VISIBLE
    }

    override fun showCountryList(list: BaseAppData<Division>?) {
        LogHelper.logInfo(tag, "--showError---$list")
        hideProgress()
        network_disconnection.visibility = View.GONE
        var data: List<Division>? = null
        // For Simplified Chinese the rows are sorted as delivered; otherwise each row's index
        // letter is first set to the first character of its English name, e.g. "France" gets "F",
        // and then the rows are sorted.
        LanguageUtils.isSimplifiedChinese().ifTrue {
            data = DivisionSortUtils.sortDivisions(list?.items)
        }.otherwise {
            list?.items.isNullOrEmpty().ifFalse {
                list?.items?.forEach {
                    it.letter = it.nameEn?.get(0).toString()
                }
            }
            data = DivisionSortUtils.sortDivisions(list?.items)
        }
        // A null sorted list leaves the current rows untouched. The matching code is marked before
        // the rows are copied into mDatas, so the selection is still there when a search later
        // reuses mDatas.
        data?.let { countrys ->
            if (!TextUtils.isEmpty(countryCode)) // 设置默认选中区号
            // Governed by the unbraced if above: the scan runs only when a country code was set,
            // and stops at the first match.
            for (i in countrys.indices) {
                if (countrys[i].code == countryCode) {
                    countrys[i].mSelected = true
                    break
                }
            }
            // Cleared before adding so a reload replaces the rows instead of appending duplicates.
            mDatas.clear()
            mDatas.addAll(countrys)
            adapter?.setItemsAndSearch(countrys, "")
            mIndexBar.setmSourceDatas(countrys)
            decoration?.setData(countrys)
        }
    }

    fun setItemOnClickListener(mItemOnClickListener: OnItemUpdatedListener<Division>) {
        adapter?.setOnItemSelectListener(mItemOnClickListener)
    }

    // Recreates the dialog if it is null and shows it only when not already visible, so repeated
    // loading calls leave a single dialog.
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

    // Lets a tap outside the search box take its focus away while searching, without consuming the
    // touch.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Nothing to check when the search layout is hidden and the search box has no focus.
        if (layoutSearch.visibility != View.VISIBLE && !mSearchView.isFocused) {
            return super.dispatchTouchEvent(ev)
        }
        val location = IntArray(2)//存放location数组
        mSearchView.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        // 点击搜索框以外的区域时取消搜索框焦点
        if (ev.rawX < left || ev.rawX > left + mSearchView.width) {
            mSearchView.cancelFocus()
        } else if (ev.rawY < top || ev.rawY > top + mSearchView.height) {
            mSearchView.cancelFocus()
        }
        // The event is passed on in every case, so the tapped view still receives it.
        return super.dispatchTouchEvent(ev)
    }

    override fun addDestroyable(destroyable: Lifecycle) {
    }

    override fun showToast(status: Int) {
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching starts the first load; getCountryList skips it when rows are already held.
        getCountryList()
    }

    // Reuses an existing presenter and passes this view to refreshView on every call, including
    // after onDetachedFromWindow detached it.
    private fun initPresenter() {
        if (presenter == null) {
            presenter = CountryInitPresenter(this)
        }
        presenter?.refreshView(this)
    }

    // Loads only while mDatas is empty, so re-attaching after a successful load keeps the existing
    // list; the result arrives later through showCountryList.
    fun getCountryList() {
        if (mDatas.isEmpty()) {
            mDatas.clear()
            initPresenter()
            if (mDatas.isEmpty()) {
                presenter?.loadCountries()
            }
        }
    }

    // Detaching unbinds the presenter but keeps it and mDatas for a later attach.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    private fun setResult(item: Division) {
        LogHelper.logWarn(tag, "setResult:$item")
        val intent = Intent()
        intent.putExtra("extra_location", item)
        (context as Activity).setResult(Activity.RESULT_OK, intent)
        (context as Activity).finish()
    }

    // Both retry buttons repeat the same load; before the first attach the presenter is null and a
    // tap does nothing.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.country_reload -> presenter?.loadCountries()
            R.id.reload -> presenter?.loadCountries()
        }
    }
}
