/*
 * Shows search results limited to one space, taking its hint text and space id from the arguments
 * that newInstance stores. initView wires the RecyclerView and adapter. The adapter's empty view
 * switches between the space default page, a loading view and an error tips view. initData
 * observes the view model's LiveData: a keyword change clears the list and the timeouts, a contact
 * keyword starts a timeout and shows loading, and searchState either fills the list or counts
 * toward an error tip. Item clicks go to HandlerDispatcher. Chat icon clicks open a chat and tell
 * the view model which contact to put first.
 */
package cn.com.talletia.app.ztesearch.view.global

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.HandlerDispatcher
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.SearchResult
import cn.com.talletia.app.ztesearch.adapter.GlobalSearchSpaceAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchFragment
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.bean.SortedSearchItems
import cn.com.talletia.app.ztesearch.utils.WatermarkUtils
import cn.com.talletia.app.ztesearch.viewmodel.GlobalSearchSpaceViewModel
import cn.com.talletia.app.ztesearch.widget.CustomClearEditText
import cn.com.talletia.app.ztesearch.widget.LoadingView
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import cn.com.talletia.app.ztesearch.widget.SpaceSearchEmptyView
import cn.com.talletia.app.ztesearch.widget.emptycatetory.DataEmptyView
import cn.com.talletia.app.ztesearch.widget.errorview.ErrorTipsView
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import me.yokeyword.fragmentation.SupportActivity

class GlobalSearchSpaceFragment : BaseSearchFragment<GlobalSearchSpaceViewModel>() {
    private var loadingView: LoadingView? = null

    private var emptyView: DataEmptyView? = null
    private var errorTipsView: ErrorTipsView? = null
    /**
     * Counts Loading and Failure search states since the last keyword change. The keyword observer
     * resets it to 0, and showErrorTip acts only when it reaches exactly 3.
     */
    private var errorCount = 0

    /**
     * 空间搜索生态缺省页
     */
    private var spaceEmptyView: SpaceSearchEmptyView? = null

    companion object {
        /**
         * The keys written here are the ones initView reads back. A null placeHolder makes
         * initView fall back to the default search hint.
         */
        fun newInstance(placeHolder: String?, spaceId: String): GlobalSearchSpaceFragment {
            val args = Bundle()
            args.putString("extra_placeHolder", placeHolder)
            args.putString("extra_space_id", spaceId)
            val fragment = GlobalSearchSpaceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val adapter = GlobalSearchSpaceAdapter()
    private var spaceId: String = ""

    private var placeHolder: String? = ""

    /**
     * Resolved on the first chat icon click. If the route yields null or another type, the cast
     * throws instead of returning a service.
     */
    private val messageService: IMessageInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        // Logs the resolved class name, or "null", together with a formatted stack trace of the
        // caller.
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IMessageInterface
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_fragment_global_search, container, false)
    }

    override fun createViewModel(): GlobalSearchSpaceViewModel {
        return obtainViewModel()
    }

    /**
     * Scoped to this fragment, so repeated calls while the fragment is alive return the same
     * instance.
     */
    fun obtainViewModel(): GlobalSearchSpaceViewModel {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        return ViewModelProvider(this@GlobalSearchSpaceFragment, factory)[GlobalSearchSpaceViewModel::class.java]
    }

    override fun initView() {
        super.initView()

        // The default hint is used only when the argument is missing or null.
        placeHolder = arguments?.getString("extra_placeHolder")
            ?: context?.getString(R.string.zte_search_hint_search)

        val customSearchBar: CustomClearEditText = requireView().findViewById(R.id.mCustomEditText)
        customSearchBar.hint = placeHolder

        // Must be created before the setEmptyView calls below and in the keyword observer, which
        // dereference it with !!.
        spaceEmptyView = SpaceSearchEmptyView(requireContext())

        // A missing space id becomes an empty string rather than null.
        spaceId = arguments?.getString("extra_space_id", "") ?: ""
        // Copies the space id into the view model.
        mViewModel.spaceId = spaceId

        val watermarkView: View = requireView().findViewById(R.id.mWatermark2)
        WatermarkUtils.showWatermark(watermarkView)

        loadingView = LoadingView(requireContext())
        emptyView = DataEmptyView(requireContext())
        errorTipsView = ErrorTipsView(requireContext())

        // This lookup and the one below refer to the same RecyclerView.
        val mRecyclerView: RecyclerView = requireView().findViewById(R.id.mRecyclerView)
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager

        val gsnev: SearchNetErrorView = requireView().findViewById(R.id.mSearchErrorView)
        gsnev.requestFocus()

        val mRecyclerView2: RecyclerView = requireView().findViewById(R.id.mRecyclerView)
        mRecyclerView2.adapter = adapter
        // Paging is off: each search result replaces the whole list through setNewInstance.
        adapter.loadMoreModule?.isEnableLoadMore = false
        spaceEmptyView?.setSpaceId(spaceId)
        // Before any keyword is typed, the list shows the space default page.
        adapter.setEmptyView(spaceEmptyView!!)
    }


    override fun initEvents() {
        super.initEvents()
        val trigger = mViewModel

        // search bar buttons
        val tvCancel: TextView = requireView().findViewById(R.id.mTvCancel)
        tvCancel.setOnClickListener {
            activity?.finish()
        }

        val customEditText: CustomClearEditText = requireView().findViewById(R.id.mCustomEditText)
        customEditText.setOnEditClickListener(object : CustomClearEditText.EditClickListener {
            override fun onKeywordChanged(keyword: String) {
                // Stores every edit in the view model. Clearing the field stores an empty string.
                mViewModel.mKeywords = keyword
            }

            override fun onClear() {
                mViewModel.mKeywords = ""
            }
        })

        // search item click
        adapter.setOnItemClickListener(object : com.chad.library.adapter.base.listener.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = this@GlobalSearchSpaceFragment.adapter.getItem(position) as com.chad.library.adapter.base.entity.MultiItemEntity
                // Picks the keyword that belongs to the item's type. It falls back to an empty
                // string when that LiveData has no value or the type is not one of the three
                // listed.
                val keywords = when (item) {
                    is ContactInfo -> {
                        trigger.contactKeyword.value ?: ""
                    }
                    is DocumentInfo -> {
                        trigger.documentKeyword.value ?: ""
                    }
                    is ContentInfo -> {
                        trigger.contentKeyword.value ?: ""
                    }
                    else -> {
                        ""
                    }
                }
                // Passes both the type-specific keyword and the raw typed text, plus the row
                // position. It requires the host activity to be a SupportActivity.
                HandlerDispatcher.dispatch(true, keywords, item, spaceId, requireContext(), trigger.mKeywords, position, activity as SupportActivity)
            }
        })

        // item child click, for icon
        adapter.setOnItemChildClickListener(object : com.chad.library.adapter.base.listener.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Only the chat icon is handled. The cast assumes that this child view exists only
                // in contact rows.
                if (view.id == R.id.chat_icon_container) {
                    val item = adapter.data[position] as ContactInfo
                    // A null display name is passed as an empty string.
                    messageService.chatTo(
                        requireContext(),
                        item.employeeShortId,
                        item.displayName ?: ""
                    )
                    trigger.setContactTop(item.employeeShortId)
                }
            }
        })
    }

    override fun initData() {
        super.initData()
        val trigger = mViewModel
        // search keyword
        trigger.keyword.observe(this, Observer {
            // Null values are ignored. Every new keyword clears the list, resets the error count
            // and clears pending timeouts. An empty keyword also restores the space default page,
            // while a non-empty one waits for the contact keyword to show loading.
            if (it != null) {
                adapter.setNewInstance(null)
                errorCount = 0
                val gsnev: SearchNetErrorView = requireView().findViewById(R.id.mSearchErrorView)
                gsnev.clearTimeouts()
                if (TextUtils.isEmpty(it)) {
                    adapter.setEmptyView(spaceEmptyView!!)
                }
            }
        })

        // contact search
        trigger.contactKeyword.observe(this, Observer {
            it?.let {
                val gsnev: SearchNetErrorView = requireView().findViewById(R.id.mSearchErrorView)
                // Starts a timeout for this search. The searchState branches below cancel it using
                // the result's trackId.
                gsnev.startTimeout(it)
                // While the list is empty, the loading view stands in as the empty view.
                adapter.setEmptyView(loadingView!!)
                adapter.setKeyword(trigger.mKeywords)
            }
        })

        trigger.searchState.observe(this, Observer {
            it?.let { result ->
                if (result is SearchResult.Success) {
                    val gsnev: SearchNetErrorView = requireView().findViewById(R.id.mSearchErrorView)
                    gsnev.cancelTimeout(result.trackId)
                    // A null response leaves the list as the keyword observer cleared it.
                    result.response?.let {
                        val items = it as SortedSearchItems
                        adapter.setNewInstance(items.getSortedItems())
                    }
                } else if (result is SearchResult.Loading) {
                    // A Loading state also counts toward the error tip, using the no-result hint
                    // as its text.
                    showErrorTip(context?.getString(R.string.search_no_result_hint) ?: "")
                    val gsnev: SearchNetErrorView = requireView().findViewById(R.id.mSearchErrorView)
                    gsnev.cancelTimeout(result.trackId)
                } else if (result is SearchResult.Failure) {
                    val gsnev: SearchNetErrorView = requireView().findViewById(R.id.mSearchErrorView)
                    gsnev.cancelTimeout(result.trackId)

                    // Uses the failure's own message as the tip text.
                    showErrorTip(result.msg)
                }
            }
        })
    }

    private fun showErrorTip(errorMsg: String) {
        // Example: the first and second errors only raise the count. The third shows its message
        // in the tips view. The fourth and later errors change nothing until a keyword change sets
        // the count back to 0.
        errorCount++
        if (errorCount == 3) {
            val tipsView = errorTipsView
            if (tipsView != null) {
                tipsView.setText(errorMsg)
                adapter.setEmptyView(tipsView)
            }
        }
    }

    override fun onDestroyView() {
        // Only delegates. The views held in fields are not released here.
        super.onDestroyView()
    }
}
