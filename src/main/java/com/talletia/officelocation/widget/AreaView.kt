/*
 * Shows the divisions under a chosen area in a list. setArea passes the area's code to a
 * CountryPresenter, which is given this view as its CountryView. showCountryList then sorts the
 * returned items with the "#" group last and hands them to the adapter. One loading dialog, built
 * on first need, is shown while loading and dismissed on success or error. The presenter is kept
 * across detach and re-attach, and setArea calls made before the first attach send nothing.
 */
package com.talletia.officelocation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.templates.BaseActivity
import cn.com.talletia.zui.widgets.dialog.LoadingDialog
import com.talletia.officelocation.R
import com.talletia.officelocation.adapter.AreaAdapter
import com.talletia.officelocation.adapter.OnItemUpdatedListener
import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.base.BaseAppData
import com.talletia.officelocation.model.Division
import com.talletia.officelocation.presenter.CountryPresenter
import com.talletia.officelocation.utils.DivisionSortUtils
import kotlinx.android.synthetic.main.layout_location_base_area.view.*

class AreaView : FrameLayout, OnItemUpdatedListener<Division>, CountryContract.CountryView {

    // Stays null until the first attach, so setArea called earlier sends no query.
    private var presenter: CountryPresenter? = null
    private var adapter: AreaAdapter<Division>? = null
    private var loadingDialog: LoadingDialog? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        initView()
    }

    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_location_base_area, this, true)
        mRecyclerAreaView.layoutManager = LinearLayoutManager(context)
        adapter = AreaAdapter(context)
        // This view is only the first listener, and its onItemUpdated does nothing;
        // setItemOnClickListener replaces it.
        adapter?.setOnItemSelectListener(this)
        mRecyclerAreaView.adapter = adapter
    }

    override fun showLoading() {
        showProgress()
    }

    override fun showError(message: String?, code: String?) {
        // The loading dialog is dismissed and the message is shown with the view's context,
        // whether or not that context is the activity itself.
        hideProgress()
        Toast.makeText(context, message ?: "", Toast.LENGTH_SHORT).show()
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
        hideProgress()
        // The sort works in place, so result.items itself is reordered; a null result or null
        // items reaches the adapter as null.
        val list = DivisionSortUtils.sortDivisions(result?.items)
        adapter?.setItems(list)
    }

    override fun showProgress() {
        // Built once per view and reused; the isShowing check keeps repeated calls from showing it
        // a second time.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(context)
        }
        if (loadingDialog != null && !loadingDialog!!.isShowing) {
            loadingDialog?.show()
        }
    }

    override fun hideProgress() {
        // Dismissing is skipped when no dialog exists yet or it is already hidden, so a call
        // before any load does nothing.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Created only on the first attach; later attaches keep this presenter, which detachView()
        // detached when the view left the window, and attach it to this view again.
        if (presenter == null) {
            presenter = CountryPresenter(this)
        }
        presenter?.refreshView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    fun setArea(item: Division) {
        // A division without a code is queried with an empty string.
        presenter?.queryCountry(item.code ?: "")
    }
}
