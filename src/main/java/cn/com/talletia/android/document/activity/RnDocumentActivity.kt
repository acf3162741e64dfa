/*
 * Hosts the React Native document screen and fills its launch options from intent extras. ARouter
 * injection in initDataRn sets the annotated fields. createReactDelegate turns those fields into a
 * Bundle for the "EMMReactNative" component. onDestroy unmounts the root view and clears the
 * string held by EMMSwitchManager. The companion helper starts this screen in authority mode.
 */
package cn.com.talletia.android.document.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.com.talletia.android.document.DocumentHelper
import cn.com.talletia.android.document.preloadreact.BaseRnActivity
import cn.com.talletia.android.document.preloadreact.PreLoadReactDelegate
import cn.com.talletia.android.document.preloadreact.ReactActivityDelegateWrap
import cn.com.talletia.android.document.rnmanager.EMMSwitchManager
import cn.com.talletia.android.document.utils.GsonUtil
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.router.document.ShareParamInfo

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import kotlin.jvm.JvmField

@Route(path = "/document/RnDocumentActivity")
class RnDocumentActivity : BaseRnActivity() {

    private val TAG  = RnDocumentActivity::class.java.simpleName

    @JvmField
    @Autowired(name = "intetn_type")
    var isDetail : Boolean = true

    @JvmField
    @Autowired(name = "intetn_docid")
    var docId : String = ""

    @JvmField
    @Autowired(name = "intetn_authority")
    var isAuthority : Boolean = false


    @JvmField
    @Autowired(name = "intent_obj")
    var shareParam : ShareParamInfo? = null

    /**
     * Defaults to the current locale's language code and is replaced only when a "LANGUAGE" extra
     * is present.
     */
    @JvmField
    @Autowired(name = "LANGUAGE")
    var language: String = LanguageUtils.getLocale().language


    override fun getMainComponentName(): String {
        return "EMMReactNative"
    }


    /**
     * Until this inject call runs, every annotated field holds its declared default, so isDetail
     * is true and docId is empty when no extras have been applied.
     */
    override fun initDataRn() {

        ARouter.getInstance().inject(this)
    }


    override fun createReactDelegate(): PreLoadReactDelegate {
        var bundle : Bundle =Bundle();
            Logger2.info(TAG,"Is test env?：false")
            bundle.putInt("environment", 0);
            bundle.putString("language", language);
            bundle.putInt("channel", DocumentHelper.versionType);

        // Options are chosen in priority order: a share object wins, then authority mode passes
        // docId, and otherwise the current EMMSwitchManager string goes out as docOption. When
        // isDetail is false, none of these three keys is set.
        if (isDetail){
            if (shareParam != null){
                bundle.putString("shareDocument", GsonUtil.toJson(shareParam));
            }else{
                if (isAuthority){
                    bundle.putString("isAuthority", docId)
                } else{
                    bundle.putString("docOption", EMMSwitchManager.getmString());
                }
            }
        }
        var wrap =  ReactActivityDelegateWrap(this, getMainComponentName());
        wrap.setLaunchOptions(bundle);
        return wrap;
    }

    companion object {
        /**
         * Opens this screen with isDetail and isAuthority both true. createReactDelegate therefore
         * sends docId under "isAuthority", unless an "intent_obj" extra is also present. A null
         * activity makes the call do nothing.
         */
        fun actionDocumentAuthorityActivity(activity: Activity?,docId : String?){
            activity?.apply {
                val intent = Intent(this,RnDocumentActivity::class.java)
                intent.putExtra("intetn_docid",docId)
                intent.putExtra("intetn_type",true)
                intent.putExtra("intetn_authority",true)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        mReactRootView?.let {
            Logger2.warn(TAG, "-------onDestroyView-------");
            it.unmountReactApplication();
        }
        mReactRootView = null
        // Clearing the shared string means a later screen that reads EMMSwitchManager for
        // docOption gets an empty value unless it is set again first.
        EMMSwitchManager.setmString("")
    }
}
