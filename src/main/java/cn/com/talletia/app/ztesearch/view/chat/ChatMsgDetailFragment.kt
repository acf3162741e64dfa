/*
 * Shows message search results inside one chat session on top of the shared category search
 * fragment. newInstance stores the keywords and the chat info in the arguments, and initView later
 * reads the chat info back. initView passes the chat uri to the view model and swaps the filter
 * header for an icon header showing the session name, the group portrait and a localized title.
 * Tapping a result asks a message service, looked up lazily through the router, to open that chat
 * at the tapped message.
 */
package cn.com.talletia.app.ztesearch.view.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.GroupChatSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.ChatInfo
import cn.com.talletia.app.ztesearch.viewmodel.ChatDetailViewModel
import cn.com.talletia.app.ztesearch.widget.CategorySearchView
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.DetailMsg
import com.alibaba.android.arouter.launcher.ARouter
import me.yokeyword.fragmentation.ISupportFragment

/**
 * Description：群聊消息列表界面
 */
class ChatMsgDetailFragment : CategorySearchBaseFragment<DetailMsg, ChatDetailViewModel>() {

    companion object Factory {
        /**
         * The "extra_data" key must match the one initView reads; keywords may be null.
         */
        fun newInstance(keywords: String?, chatInfo: ChatInfo): ISupportFragment {
            val fragment = ChatMsgDetailFragment()
            val bundle = Bundle()
            bundle.putString("extra_keywords", keywords)
            bundle.putParcelable("extra_data", chatInfo)
            fragment.arguments = bundle
            return fragment
        }

    }

    private var chatInfo: ChatInfo? = null

    /**
     * The service is resolved through the router path only on first use, and the lookup is logged.
     * The cast needs an IMessageInterface registered at that path, or the first access throws.
     */
    private val messageService by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.debug(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = " +
                    "${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IMessageInterface
    }

    override fun createViewModel(): ChatDetailViewModel {
        return obtainViewModel()
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).setEnable(false)
        // The filter header is dropped from the content area so the icon header can take its
        // place.
        requireView().findViewById<LinearLayout>(R.id.mContentArea)
            .removeView(requireView().findViewById<View>(R.id.mFilterHeader))

        val inflater = LayoutInflater.from(context)
        val headerView = inflater.inflate(R.layout.search_header_with_icon, null)
        // Index 0 puts the new header above everything else in the content area.
        requireView().findViewById<LinearLayout>(R.id.mContentArea).addView(headerView, 0)


        // If the argument is missing, the whole block below is skipped and the view model's chat
        // uri stays unset.
        chatInfo = arguments?.getParcelable("extra_data")

        chatInfo?.let {
            /**
             * 设置会话uri
             */
            mViewModel.mChatUri = it.chaturi ?: ""
            //头部返回信息
            requireView().findViewById<CategorySearchView>(R.id.mSearchView)
                .setCategoryText(it.chatSessionName ?: "")
            messageService?.fillGroupPortrait(
                context!!,
                chatInfo?.chaturi ?: "",
                requireView().findViewById<ImageView>(R.id.mIvHeader)
            )
            // Word order depends on locale: for a session "Team", simplified Chinese gives "Team"
            // followed by the related text, and other languages give the related text followed by
            // "Team".
            val title = if (LanguageUtils.isSimplifiedChinese()) {
                it.chatSessionName + context?.getString(R.string.search_related)
            } else {
                context?.getString(R.string.search_related) + it.chatSessionName
            }
            requireView().findViewById<TextView>(R.id.mFilterTitle).text = title
        }
        getAdapter()?.apply {


            // Null uri or sender name is passed on as an empty string. The row id lets the chat
            // open at the tapped message.
            setOnItemClickListener { adapter, _, position ->
                val msg = adapter.data[position] as DetailMsg
                messageService.gotoChat(
                    this@ChatMsgDetailFragment.context,
                    msg.chatUri ?: "",
                    msg.sendName ?: "",
                    msg.chatType,
                    msg.msgRowId
                )
            }
        }
    }


    //分类标题
    override fun getCategoryTitleRes(): Int {
        return R.string.seach_msg_detail
    }

    //搜索框提示文字
    override fun getHintTextRes(): Int {
        return R.string.search_chat_hint
    }

    override fun createAdapter(): BaseCategoryAdapter<DetailMsg>? {
        return GroupChatSearchAdapter(keyword)
    }

    /**
     * 获取ViewModel对象
     * <p>
     *
     * @return ViewModel
     * <p>
     */
    fun obtainViewModel(): ChatDetailViewModel {
        // The view model is scoped to this fragment and built by the application-wide factory, so
        // repeated calls return the same instance.
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        ).get(
            ChatDetailViewModel::class.java
        )
    }
}
