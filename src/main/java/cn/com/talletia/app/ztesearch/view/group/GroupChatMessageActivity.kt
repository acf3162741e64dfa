/*
 * Hosts the group-chat search screen: launch puts the keyword into the "extra_keywords" extra, and
 * onCreate loads a GroupSearchFragment built from the inherited keywords value into the group_chat
 * container as its root fragment.
 */
package cn.com.talletia.app.ztesearch.view.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

class GroupChatMessageActivity : CategorySearchBaseActivity() {

    companion object Launcher {

        fun launch(context: Context?, keywors: String) {
            // A null context ends the call quietly without starting the activity.
            if (context == null) return
            val intent = Intent(context, GroupChatMessageActivity::class.java)
            intent.putExtra("extra_keywords",keywors)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_chat_message)

        loadRootFragment(R.id.group_chat,GroupSearchFragment.newInstance(keywords))

    }
}
