/*
 * Lists chat search results in a paged list and opens a tapped result either as a per-chat match
 * list or straight in the chat. The view model comes from an application-wide
 * AndroidViewModelFactory, and its resultLiveData drives the adapter, the empty and error views
 * and the load-more footer. Each Success, Loading or Failure result first cancels the error view's
 * timeout for its trackId, then updates the list and paging state for a first page or a further
 * page.
 */
package cn.com.talletia.app.ztesearch.view.chat

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.adapter.ChatSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.ChatInfo
import cn.com.talletia.app.ztesearch.viewmodel.ChatSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import me.yokeyword.fragmentation.ISupportFragment

/**
 * 描述：信息搜索列表界面
 *
 */
class ChatSearchFragment :  CategorySearchBaseFragment<ChatInfo, ChatSearchViewModel>() {

    /**
     * 消息服务
     */
    private val messageService by lazy {
        // The lazy block runs on first access, so the route lookup and the log line with the
        // caller's stack trace happen once per fragment instance.
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        service as IMessageInterface
    }

    /**
     * Delegates to loadMoreIfNeeded, which only builds the view model.
     */
    override fun createViewModel(): ChatSearchViewModel = loadMoreIfNeeded()

    override fun initView() {
        super.initView()
        // Calls setEnable(false) on this fragment's SearchNetErrorView.
        requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).setEnable(false)
    }

    override fun initListener() {
        super.initListener()
        getAdapter()?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ChatInfo
            // A null hit count is treated as 0, so a chat with 3 hits opens the detail list with
            // the current keyword, while 0 or 1 hit jumps into the chat.
            if (item.queryHitNum?:0 > 1) {
                start(ChatMsgDetailFragment.newInstance(mViewModel.currentKeyword(), item))
            } else {
                // Missing chat fields are passed as an empty string or 0.
                messageService?.gotoChat(context, item.chaturi ?: "", item.chatSessionName ?: "", item.chatType
                    ?: 0, item.lastMsgRowId ?: 0)
            }
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // Observed with the fragment as lifecycle owner, so updates stop when the fragment is
        // destroyed.
        mViewModel.resultLiveData.observe(this, Observer { result ->
            result?.let {
                // The adapter gets the current keyword before any list change, whatever the result
                // type.
                getAdapter()?.setKeyword(keyword)
                if (it is SearchResult.Success) {
                    val mSearchErrorView = requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                    mSearchErrorView.cancelTimeout(it.trackId)
                    // setNewInstance replaces all adapter data with this response, both for a
                    // first page and for a load-more page.
                    getAdapter()?.setNewInstance(it.response as MutableList<ChatInfo>)
                    if (it.isLoadMore) {
                        getAdapter()?.loadMoreModule?.loadMoreComplete()
                    } else {
                        // A first-page result turns paging on so further pages can be requested.
                        getAdapter()?.loadMoreModule?.isEnableLoadMore = true
                    }
                    // hasNoMore ends paging after the list and footer have been updated.
                    if (it.hasNoMore) {
                        getAdapter()?.loadMoreModule?.loadMoreEnd(false)
                    }
                } else if (it is SearchResult.Loading) {
                    val mSearchErrorView = requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                    mSearchErrorView.cancelTimeout(it.trackId)
                    if (it.isLoadMore) {
                        getAdapter()?.loadMoreModule?.loadMoreComplete()
                    } else {
                        // A new first-page search clears old rows and shows the empty view while
                        // it loads.
                        getAdapter()?.setNewInstance(null)
                        getAdapter()?.setEmptyView(getEmptyView()!!)
                    }
                } else if (it is SearchResult.Failure) {
                    val mSearchErrorView = requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView)
                    mSearchErrorView.cancelTimeout(it.trackId)
                    if (it.isLoadMore) {
                        // A failed further page only marks the footer as failed and keeps the rows
                        // already shown.
                        getAdapter()?.loadMoreModule?.loadMoreFail()
                    } else {
                        // A failed first page shows the failure message in the error tips view,
                        // used as the list's empty view.
                        getErrorTipsView()?.setText(it.msg)
                        getAdapter()?.setEmptyView(getErrorTipsView()!!)
                    }
                }
            }
        })
    }
    /**
     * 聊天搜索提示
     */
    override fun getHintTextRes(): Int = R.string.search_chat_hint

    override fun createAdapter(): BaseCategoryAdapter<ChatInfo>? = ChatSearchAdapter(keyword)

    /**
     * 获取搜索分类标题
     */
    override fun getCategoryTitleRes(): Int = R.string.category_chat

    /**
     * Returns the ChatSearchViewModel kept for this fragment, creating it with the application
     * instance on first call.
     */
    fun loadMoreIfNeeded(): ChatSearchViewModel {
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)).get(ChatSearchViewModel::class.java)
    }

    companion object Launcher {
        /**
         * The keywords value, which may be null, is stored in the fragment arguments under
         * "extra_keywords".
         */
        fun newInstance(keywords: String?): ISupportFragment =
            ChatSearchFragment().apply {
                arguments = Bundle().apply { putString("extra_keywords", keywords) }
            }
    }
}
