/*
 * Opens the document search results screen. The launcher functions put the keyword, and optionally
 * a space id, into an Intent under "extra_keywords" and "extra_space_id". onCreate then hosts a
 * DocumentSearchFragment built from the activity's keywords and spaceId, using the same argument
 * keys.
 */
package cn.com.talletia.app.ztesearch.view.document

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

/**
 * Description:文档搜索结果页
 *
 */
class DocumentSearchActivity :CategorySearchBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_search)

        // setContentView must come first so the R.id.document_search container exists.
        loadRootFragment(R.id.document_search, DocumentSearchFragment.newInstance(keywords, spaceId))
    }

    companion object DocumentSearchLauncher{
        fun start(context: Context?, keywors:String){
            if (context == null) return
            val intent = Intent(context, DocumentSearchActivity::class.java)
            intent.putExtra("extra_keywords",keywors)
            // A null context starts nothing.
            context?.startActivity(intent)

        }


        /**
         * Adds the space id extra, which start leaves absent.
         */
        fun startWithSpace(context: Context?, keyword: String, spaceId: String){
            if (context == null) return
            val intent = Intent(context, DocumentSearchActivity::class.java)
            intent.putExtra("extra_keywords", keyword)
            intent.putExtra("extra_space_id", spaceId)
            context?.startActivity(intent)
        }
    }
}
