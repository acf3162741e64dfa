/*
 * Loads the country list from DivisionRepository into a CountryView. The class keeps its own view
 * field, which refreshView replaces and detachView sets to null once the repository is shut down.
 */
package com.talletia.officelocation.presenter

import cn.com.talletia.framework.base.mvp.BasePresenter
import com.talletia.officelocation.contract.CountryContract.CountryView
import com.talletia.officelocation.http.DivisionRepository

class CountryInitPresenter(mView: CountryView?) : BasePresenter<CountryView>(mView) {
    private var view:CountryView? = mView
    private val httpClient: DivisionRepository = DivisionRepository()
    private var pageNum = 1
    private var pageSize = 300

    fun refreshView(view: CountryView?) {
        this.view = view
    }




    /**
     * 查询
     */
    fun loadCountries() {
        httpClient.clearDisposables()
        // Disposables are cleared first, then page 1 of 300 is requested with the current view;
        // neither value changes in this class.
        httpClient.loadCountryList(pageNum, pageSize, view)
    }

    fun detachView() {
        httpClient.onDestroy()
        view = null
    }
}
