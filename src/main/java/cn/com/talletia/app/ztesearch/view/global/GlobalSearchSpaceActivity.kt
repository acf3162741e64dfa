/*
 * Opens search inside a space under the /appsearch/spaceSearch route. The placeholder extra is
 * injected first, and the root fragment is built from it and the space id. onDestroy releases the
 * same shared dispatcher and image-client state as the global search activity.
 */
package cn.com.talletia.app.ztesearch.view.global

import android.os.Bundle
import cn.com.talletia.app.ztesearch.HandlerDispatcher
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity
import cn.com.talletia.app.ztesearch.track.SearchTrackManager
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField

@Route(path = "/appsearch/spaceSearch")
class GlobalSearchSpaceActivity : CategorySearchBaseActivity() {

    @Autowired(name = "extra_placeHolder")
    @JvmField var placeHolder: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fill the @Autowired fields from the intent
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_global_search_space)
        // Marks this search as entered from a space, whereas the global search activity marks it
        // as entered from home.
        SearchTrackManager.enterSearchFromSpace()
        loadRootFragment(
            R.id.fragment_container, 
            GlobalSearchSpaceFragment.newInstance(placeHolder, spaceId ?: "")
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup here matches GlobalSearchActivity: handlers are cleared and the Retrofit
        // instance for images is set to null.
        HandlerDispatcher.clearHandlers()
        HttpImageUtils.setRetrofit(null)
    }
}
