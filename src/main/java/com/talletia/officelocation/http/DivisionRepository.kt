/*
 * Builds paged division queries and hands the replies to a country view. Each load method wraps
 * the view in a WeakReference and shows loading at once on the calling thread. It then fills a
 * LocationRequest, runs the call on the IO scheduler and delivers the result on the Android main
 * thread to a matching success and error consumer pair. All loaders except loadCountryInfoList
 * call queryPatchDivisions; that one calls queryMenuTreeDivisions and sends its value as code
 * instead of parentCode.
 */
package com.talletia.officelocation.http

import android.annotation.SuppressLint
import android.util.Log

import com.talletia.officelocation.contract.CountryContract
import com.talletia.officelocation.http.base.BasePresenter
import com.talletia.officelocation.http.request.LocationRequest
import com.talletia.officelocation.http.request.OtherParams
import com.talletia.officelocation.http.request.ParentCode
import com.talletia.officelocation.http.request.RequestBo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

class DivisionRepository :BasePresenter(){

    /**
     * 查询国家列表
     */
    @SuppressLint("CheckResult")
    fun loadCountryList(
        page: Int?,
        pageSize: Int,
        countryView: CountryContract.CountryView?
    ) {
        // Holding the view weakly lets it be collected while a request is in flight; any later
        // get() then returns null and the view call is skipped.
        val reference = WeakReference<CountryContract.CountryView?>(countryView)
        reference.get()?.showLoading()
        val body = LocationRequest().apply {
            this.bo = RequestBo().apply {
                // bo.rows is a one-element filter list, separate from the top-level rows that
                // carries the page size; here the parent code is the literal "0".
                this.rows = mutableListOf<ParentCode>(ParentCode().apply { this.parentCode = "0" })
            }
            this.other = OtherParams()
            // page may be null and is passed through unchanged; with page 2 and pageSize 20 the
            // body carries page=2 and rows=20.
            this.page = page
            this.rows = pageSize
        }
        Log.d("getCountryList-body", body.toString())
        // subscribeOn moves the network call to the IO pool, and observeOn makes both consumers
        // run on the main thread, where Android view updates must happen; the returned Disposable
        // is dropped, which is the result CheckResult would flag.
        apiService
            .queryPatchDivisions(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountryListSuccessConsumer(reference), CountryListErrorConsumer(reference))
    }

    /**
     * 查询省/地区列表
     */
    @SuppressLint("CheckResult")
    fun loadProvinceList(
        parentCode: String,
        page: Int?,
        pageSize: Int,
        countryView: CountryContract.CountryView?
    ) {
        val reference = WeakReference<CountryContract.CountryView?>(countryView)
        reference.get()?.showLoading()
        val body = LocationRequest().apply {
            this.bo = RequestBo().apply {
                // Same flow as loadCountryList, except that the caller's parentCode replaces the
                // fixed "0" and the results go to the province consumers.
                this.rows =
                    mutableListOf<ParentCode>(ParentCode().apply { this.parentCode = parentCode })
            }
            this.other = OtherParams()
            this.page = page
            this.rows = pageSize
        }
        Log.d("getProvinceList-body", body.toString())
        apiService
            .queryPatchDivisions(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProvinceListSuccessConsumer(reference), ProvinceListErrorConsumer(reference))
    }

    /**
     * 查询城市列表
     */
    @SuppressLint("CheckResult")
    fun loadCityList(
        parentCode: String,
        page: Int?,
        pageSize: Int,
        countryView: CountryContract.CountryView?
    ) {
        val reference = WeakReference<CountryContract.CountryView?>(countryView)
        reference.get()?.showLoading()
        // The request has the same shape as in loadProvinceList; only the log tag and the consumer
        // pair differ.
        val body = LocationRequest().apply {
            this.bo = RequestBo().apply {
                this.rows =
                    mutableListOf<ParentCode>(ParentCode().apply { this.parentCode = parentCode })
            }
            this.other = OtherParams()
            this.page = page
            this.rows = pageSize
        }
        Log.d("getCityList-body", body.toString())
        apiService
            .queryPatchDivisions(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CityListSuccessConsumer(reference), CityListErrorConsumer(reference))
    }

    /**
     * 按父编码查询下级行政区列表
     */
    @SuppressLint("CheckResult")
    fun loadDivisions(
        parentCode: String,
        page: Int?,
        pageSize: Int,
        countryView: CountryContract.CountryView?
    ) {
        val reference = WeakReference<CountryContract.CountryView?>(countryView)
        reference.get()?.showLoading()
        // Built exactly like the city request but never logged, and the reply is delivered to the
        // Divisions consumers.
        val body = LocationRequest().apply {
            this.bo = RequestBo().apply {
                this.rows =
                    mutableListOf<ParentCode>(ParentCode().apply { this.parentCode = parentCode })
            }
            this.other = OtherParams()
            this.page = page
            this.rows = pageSize
        }
        apiService
            .queryPatchDivisions(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DivisionsSuccessConsumer(reference), DivisionsErrorConsumer(reference))
    }

    /**
     * 按国家编码查询国家信息列表
     */
    @SuppressLint("CheckResult")
    fun loadCountryInfoList(
        parentCode: String,
        page: Int?,
        pageSize: Int,
        countryView: CountryContract.CountryView?
    ) {
        val reference = WeakReference<CountryContract.CountryView?>(countryView)
        reference.get()?.showLoading()
        val body = LocationRequest().apply {
            this.bo = RequestBo().apply {
                // Fills code rather than parentCode on the filter row, so the caller's value
                // travels under a different field than in the other loaders.
                this.rows =
                    mutableListOf<ParentCode>(ParentCode().apply { this.code = parentCode })
            }
            this.other = OtherParams()
            this.page = page
            this.rows = pageSize
        }
        Log.d("getCountryInfoList-body", body.toString())
        // The only loader that uses queryMenuTreeDivisions; its replies go to the country-info
        // consumers.
        apiService
            .queryMenuTreeDivisions(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CountryInfoSuccessConsumer(reference), CountryInfoErrorConsumer(reference))
    }
}
