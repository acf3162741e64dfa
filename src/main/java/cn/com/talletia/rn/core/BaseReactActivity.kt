/*
 * Hosts a React Native sub-app behind a data-bound loading layout and gives subclasses hooks
 * around it. ReactActivity obtains its delegate from createReactActivityDelegate, and
 * super.onCreate runs the delegate's onCreate, which calls initLoadingView. As a result,
 * loadingViewBinding is set before prepareLayout runs. If a subclass finishes the activity in
 * prepareLayout, bindLoadingView and onLoadingReady are skipped. The delegate's startReactApp also
 * uses the toast helpers to report a failed launch.
 */
package cn.com.talletia.rn.core

import android.os.Bundle
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil

import cn.com.talletia.rn.R
import cn.com.talletia.rn.databinding.RnLoadingViewBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate

open class BaseReactActivity: ReactActivity() {
    private lateinit var loadingViewBinding :RnLoadingViewBinding
    lateinit var appReactActivityDelegate: AppReactActivityDelegate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        prepareLayout()
        if (isFinishing) return
        bindLoadingView(loadingViewBinding)

        onLoadingReady()
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        appReactActivityDelegate = AppReactActivityDelegate(this)
        return appReactActivityDelegate
    }

    open fun prepareLayout(){
    }

    open fun bindLoadingView(loadingViewBinding:RnLoadingViewBinding){

    }
    open fun onLoadingReady(){

    }

    fun initLoadingView(){
        loadingViewBinding = DataBindingUtil.setContentView(this, R.layout.rn_loading_view)
    }


    fun showToastFromResource(@StringRes resId: Int) {
           showToast(getString(resId))
    }

    fun showToast(toast:String){
        Toast.makeText(this,toast,Toast.LENGTH_SHORT).show()
    }
}
