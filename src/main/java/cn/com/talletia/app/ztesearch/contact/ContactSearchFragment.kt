/*
 * Shows contact search results and lets the user jump from a result to a one-to-one chat.
 * Arguments from newInstance carry the keyword and space id. onCreate copies the space id into the
 * ContactSearchViewModel, which obtainViewModel creates scoped to this fragment. initListener
 * wires the chat-icon click, a scroll listener that records the list's scroll state, and a
 * network-reconnect listener; onDestroyView removes the scroll listener again. getDataCount can be
 * made to report zero once through a one-shot flag.
 */
package cn.com.talletia.app.ztesearch.contact

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.ContactSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.viewmodel.ContactSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import me.yokeyword.fragmentation.ISupportFragment

class ContactSearchFragment : CategorySearchBaseFragment<ContactInfo, ContactSearchViewModel>() {

    /**
     * Keeps scrollState current; it is added to the result list in initListener and removed in
     * onDestroyView.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            scrollState = newState
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

        }

    }
    /**
     * Last RecyclerView scroll state; 0 is the idle state, which the reconnect listener compares
     * against.
     */
    private var scrollState = 0

    /**
     * 标识重置startCount
     */
    private var needResetStartCount = false

    companion object {

        /**
         *
         * @param keywords 关键字
         */
        fun newInstance(keywords: String?, spaceId:String?): ISupportFragment {
            // The bundle keys match the extras that ContactSearchActivity puts on its intent.
            val fragment = ContactSearchFragment()
            val bundle = Bundle()
            bundle.putString("extra_keywords", keywords)
            bundle.putString("extra_space_id", spaceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 用于获取消息服务
     */
    val messageService: IMessageInterface by lazy {
        // Resolved through ARouter on first access and cached afterwards; the cast throws if the
        // route yields nothing or another type.
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as IMessageInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing space id becomes an empty string before the view model sees it.
        mViewModel.spaceId = spaceId ?: ""
    }

    /**
     * Always returns a ContactSearchViewModel, so the casts of mViewModel in this class hold.
     */
    override fun createViewModel(): ContactSearchViewModel {
        return obtainViewModel()
    }

    override fun initListener() {
        super.initListener()
        //跳转到单聊
        getAdapter()?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.chat_icon_container) {
                // Only clicks on the chat icon open a chat. The chat uses the contact's short id
                // and an empty name when displayName is null, and the same short id is then passed
                // to setContactTop.
                val contactInfo = adapter.data[position] as ContactInfo?
                if (contactInfo != null) {
                    messageService?.chatTo(context!!, contactInfo.employeeShortId,
                            contactInfo.displayName ?: "")
                    mViewModel.setContactTop(contactInfo.employeeShortId)
                }
            }
        }

        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.addOnScrollListener(scrollListener)

        requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).setOnNetworkConnectListener(object : SearchNetErrorView.OnNetworkConnectListener {
            override fun onNetworkConnected() {
                if (mViewModel.fromLocal) {
                    // 滚动中不处理
                    if (scrollState != 0) return
                }
            }
        })


    }

    override fun getDataCount(): Int {
        Log.d(TAG, "getStartCount  needResetStartCount=" + needResetStartCount)
        // One-shot: when the flag is set, the next call returns 0 and clears it, so later calls
        // fall back to the base count.
        if (needResetStartCount) {
            needResetStartCount = false
            return 0
        }
        return super.getDataCount()
    }

    override fun getHintTextRes(): Int {
        return R.string.search_contact_hint
    }

    override fun createAdapter(): BaseCategoryAdapter<ContactInfo>? {
        return ContactSearchAdapter( keyword)
    }

    override fun getCategoryTitleRes(): Int {
        return R.string.category_contacts
    }

    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.removeOnScrollListener(scrollListener)
    }

    /**
     * 获取 ContactSearchViewModel
     *
     * @return ContactSearchViewModel
     */
    fun obtainViewModel(): ContactSearchViewModel {
        // The provider is scoped to this fragment, so repeated calls return the same view model
        // while the fragment lives; the factory builds it with the application instance.
        val viewModelProvider = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance))
        return viewModelProvider.get(ContactSearchViewModel::class.java)
    }
}
