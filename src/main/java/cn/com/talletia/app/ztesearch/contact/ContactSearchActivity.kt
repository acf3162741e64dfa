/*
 * Hosts contact search. Callers start it with a keyword, and optionally a space id, as intent
 * extras. onCreate then inflates the layout and places a ContactSearchFragment, built from the
 * keywords and spaceId values, into the container. The fragment does the searching; this screen
 * only carries the parameters through.
 */
package cn.com.talletia.app.ztesearch.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

/**
 * the contact search activity
 */
class ContactSearchActivity : CategorySearchBaseActivity() {

    companion object {
        
        /**
         * 限定spaceId内进行检索
         */
        fun startWithKeywordAndSpace(context: Context?, keyword: String, spaceId:String) {
            // A null context makes both launchers return without starting anything.
            if (context == null) return
            val intent = Intent(context, ContactSearchActivity::class.java)
            intent.putExtra("extra_keywords", keyword)
            intent.putExtra("extra_space_id", spaceId)
            context?.startActivity(intent)
        }

        /**
         * Same as the space variant, but it leaves the space id extra unset.
         */
        fun startWithKeyword(context: Context?, keyword: String) {
            if (context == null) return
            val intent = Intent(context, ContactSearchActivity::class.java)
            intent.putExtra("extra_keywords", keyword)
            context?.startActivity(intent)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_search)
        loadRootFragment(R.id.chatMsgContainer, ContactSearchFragment.newInstance(keywords,spaceId))
    }
}
