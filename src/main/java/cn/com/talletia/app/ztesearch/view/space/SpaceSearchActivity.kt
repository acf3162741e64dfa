/*
 * Opens the space search screen: start puts the keyword in the intent under "extra_keywords" and
 * launches this activity, whose onCreate sets its layout and loads a SpaceSearchFragment into the
 * space_search container.
 */
package cn.com.talletia.app.ztesearch.view.space

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

class SpaceSearchActivity : CategorySearchBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_space_search)
        // A null inherited keywords value is passed on as an empty string.
        loadRootFragment(
            R.id.space_search,
            SpaceSearchFragment.newInstance(keywords ?: "")
        )
    }
    companion object {
        fun start(context: Context?, keyword: String) {
            // With a null context, start does nothing.
            context?.apply {
                val intent = Intent(context, SpaceSearchActivity::class.java)
                intent.putExtra("extra_keywords", keyword)
                startActivity(intent)
            }
        }
    }
}
