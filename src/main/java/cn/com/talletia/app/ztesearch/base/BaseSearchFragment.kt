/*
 * Base search fragment that builds its view model in onCreate, then runs initView, initEvents and
 * initData in that order once the view exists. The attached context must be an AppCompatActivity,
 * or onAttach throws. A stay-time tracking event is sent each time the fragment becomes visible.
 */
package cn.com.talletia.app.ztesearch.base

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.framework.base.templates.BaseFragment

abstract class BaseSearchFragment<VM : BaseSearchViewModel<*>> : BaseFragment() {

    protected  lateinit  var mViewModel: VM
    lateinit var  hostActivity: AppCompatActivity
    /**
     * Survives view re-creation, so onFirstResume fires only on the first resume of this fragment
     * instance.
     */
    private  var  dataLoaded  = false
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity  = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = createViewModel()
    }

    abstract fun createViewModel(): VM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initEvents()
        initData()
    }

    open fun initView() {}

    open fun initEvents() {}

    open fun initData() {}

    open fun onFirstResume() {

    }

    override fun onResume() {
        super.onResume()
        loadDataOnce()
    }

    private  fun loadDataOnce(){
        if(!dataLoaded){
            dataLoaded = true
            onFirstResume()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        //埋点:页面停留时长
        SearchTrackManager.sendStayerTime()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
