/*
 * A ReactFragment that hosts a React Native screen inside the document_container layout and takes
 * its component name and preload key from fragment arguments. The base onCreateView, called first,
 * runs initData and then fetches or starts the root view. This onCreateView then wraps that view
 * in its own inflated layout.
 */
package cn.com.talletia.android.document.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import cn.com.talletia.android.document.R
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.router.watermark.IWatermark

/**
 * desc   : 文档模块
 */
public class DocumentFragment : ReactFragment(),IWatermark {
    //主页面的
    override fun getMainComponentName(): String? {
        return modelName
    }
    override fun getKeyActivityName(): String {
        return keyActivity
    }
    private var spaceInfo: Any? = null
    private var modelName:String= "";
    private var language:String= ""
    private var keyActivity:String = "";
    private var linearLayout: LinearLayout? = null
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, group, savedInstanceState);
        val rootView: View = inflater.inflate(R.layout.activity_rn_document_layout, group, false)
        linearLayout = rootView.findViewById(R.id.document_container)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Non-null here because the base onCreateView always assigns mReactRootView, either
        // preloaded or newly created, before returning.
        mReactRootView!!.layoutParams = params
        linearLayout?.addView(mReactRootView)
        return rootView
    }

    override fun initData() {
        arguments?.apply {
            spaceInfo = getSerializable("intent_obj")
            modelName = getString("intent_str")
            language = getString("LANGUAGE")
        }
        // Arguments that carry an intent_obj entry select the SPACE preloaded view. Without one,
        // MAIN is used.
        keyActivity = if(spaceInfo==null) "MAIN" else "SPACE"
        Log.e(TAG, "${System.currentTimeMillis()}---------------->")
    }

    override fun getBundle(): Bundle? {
        return Bundle()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only a SPACE root view is detached, unmounted and cleared when the view is destroyed. A
        // MAIN root view is left attached to the React instance.
        if (mReactRootView != null && "SPACE" == keyActivity){
            linearLayout!!.removeView(mReactRootView);
            Logger2.info(TAG, "-------onDestroyView-------")
            mReactRootView!!.unmountReactApplication()
            mReactRootView = null
        }
    }
    fun onVisible(){

    }

}
