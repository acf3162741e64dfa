/*
 * Opens a chat search screen from a function item. start puts the keyword into the intent, and
 * onCreate sets the layout and loads ChatSearchFragment into its container with the keywords from
 * the base activity.
 */
package cn.com.talletia.app.ztesearch.view.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseActivity

/**
 * Description：点击功能item进入的群聊或者聊天搜索
 */
class ChatMsgSearchActivity : CategorySearchBaseActivity() {


    companion object Launcher {
        fun start(context: Context?, keywors: String) {
            // With a null context nothing is started.
            if (context == null) return
            val intent = Intent(context, ChatMsgSearchActivity::class.java)
            intent.putExtra("extra_keywords", keywors)
            context?.startActivity(intent)
        }
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_msg_search)
        loadRootFragment(R.id.chatMsgContainer, ChatSearchFragment.newInstance(keywords))
    }
}
