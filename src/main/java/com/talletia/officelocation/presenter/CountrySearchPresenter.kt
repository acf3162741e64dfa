/*
 * Requests the province list for a given code from DivisionRepository for a CountryView. Previous
 * disposables are cleared before each search, and detachView shuts the repository down.
 */
package com.talletia.officelocation.presenter

import cn.com.talletia.framework.base.mvp.BasePresenter
import com.talletia.officelocation.contract.CountryContract.CountryView
import com.talletia.officelocation.http.DivisionRepository

class CountrySearchPresenter(mView: CountryView?) : BasePresenter<CountryView>(mView) {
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
    fun searchCountry(code :String) {
        httpClient.clearDisposables()
        // The view passed is this class's own field, so a view set by refreshView is used from the
        // next search on.
        httpClient.loadProvinceList(code,pageNum, pageSize, view)
    }

    fun detachView() {
        httpClient.onDestroy()
        view = null
    }

}
