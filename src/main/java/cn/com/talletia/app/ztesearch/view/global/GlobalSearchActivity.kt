/*
 * Opens global search from the home screen under the /appglobalsearch/globalSearch route. Intent
 * extras are injected into the annotated fields before the root fragment is built from them. On
 * destroy, the activity clears the shared dispatcher handlers and the HTTP image client.
 */
package cn.com.talletia.app.ztesearch.view.global

import android.os.Bundle
import cn.com.talletia.app.ztesearch.GlobalSearchAllFragment
import cn.com.talletia.app.ztesearch.HandlerDispatcher
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField

@Route(path = "/appglobalsearch/globalSearch")
class GlobalSearchActivity : CategorySearchBaseActivity() {

    /**
     * Stays 0 when the intent has no extra_from value.
     */
    @Autowired(name = "extra_from")
    @JvmField var extraFrom: Int = 0
    
    @Autowired(name = "extra_placeHolder")
    @JvmField var placeHolder: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fill the @Autowired fields from the intent
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_global_search)
        SearchTrackManager.enterSearchFromHome()
        // This must run after inject, because newInstance reads extraFrom and placeHolder, which
        // hold only their defaults before injection.
        loadRootFragment(
            R.id.fragment_container,
            GlobalSearchAllFragment.newInstance(extraFrom, placeHolder)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the dispatcher handlers and drops the image utility's Retrofit instance, so none
        // of them outlive the search screen.
        HandlerDispatcher.clearHandlers()
        HttpImageUtils.setRetrofit(null)
    }


}
