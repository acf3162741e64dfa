/*
 * Opens the content search results screen. The launcher functions put the keyword, and optionally
 * a space id, into an Intent under "extra_keywords" and "extra_space_id", the same keys
 * ContentSearchFragment.newInstance uses for its arguments. onCreate then hosts that fragment,
 * built from the activity's keywords and spaceId.
 */
package cn.com.talletia.app.ztesearch.view.content

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

/**
 * Description;内容搜索结果页
 *
 */
class ContentSearchActivity:CategorySearchBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content_search)
        // The layout must be set first so the R.id.content_search container exists when the root
        // fragment is loaded into it.
        loadRootFragment(R.id.content_search, ContentSearchFragment.newInstance(keywords, spaceId))
    }

    companion object ContentSearchLauncher {
        fun start(context: Context?, keyword: String) {
            if (context == null) return
            val intent = Intent(context, ContentSearchActivity::class.java)
            intent.putExtra("extra_keywords", keyword)
            // A null context starts nothing and raises no error.
            context?.startActivity(intent)
        }

        /**
         * Unlike start, this also puts the space id extra; start leaves that extra absent.
         */
        fun startWithSpace(context: Context?, keyword: String, spaceId: String){
            if (context == null) return
            val intent = Intent(context,ContentSearchActivity::class.java)
            intent.putExtra("extra_keywords",keyword)
            intent.putExtra("extra_space_id",spaceId)
            context?.startActivity(intent)
        }

    }
}
