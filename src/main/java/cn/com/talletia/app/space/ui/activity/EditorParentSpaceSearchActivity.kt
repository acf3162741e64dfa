/*
 * Runs a keyword search for spaces and shows the matches in a list inside a multi-state container
 * that switches among loading, content, empty and error views. Callbacks from the search view
 * start and cancel view-model searches. Three LiveData streams come back: the space list replaces
 * the adapter's data, and member and page counts are passed to the adapter separately. Tapping a
 * result opens the content screen, and a PARENT_NODE_UPDATE event on the event bus closes this
 * screen. initViews must run before initListeners, because the listeners use the lateinit
 * mAdapter.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberCountInfo
import cn.com.talletia.app.space.entity.netentity.SpacePageCountInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.EditorParentSpaceAdapter
import cn.com.talletia.app.space.ui.view.CommonSearchView
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.EditorParentSpaceSearchViewModel
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.router.watermark.IWatermark
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.activity_editor_parent_space_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditorParentSpaceSearchActivity : BaseVMActivity(), CommonSearchView.OnCommonSearchListener, IWatermark {

    private val viewModel by viewModel<EditorParentSpaceSearchViewModel>()
    override fun getViewModel(): BaseViewModel = getSearchViewModel()

    private lateinit var mAdapter: EditorParentSpaceAdapter

    override fun getLayoutId(): Int = R.layout.activity_editor_parent_space_search

    override fun initData() {
    }

    override fun initViews() {
        // The adapter starts with no data; each search and each cleared key resets it with
        // setNewInstance(null).
        mAdapter = EditorParentSpaceAdapter(R.layout.item_editor_parent_space, null)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    fun loadData() {

    }

    override fun initListeners() {
        getSearchViewModel().spaceList.observe(this, Observer {
            // Null emissions are dropped, so the current list stays; only an empty list reaches
            // the empty state in showSpaces.
            it ?: return@Observer
            showSpaces(it)
        })

        // Counts arrive apart from the list and are handed to the adapter for the items it already
        // holds.
        getSearchViewModel().memberCounts.observe(this, Observer {
            it ?: return@Observer
            showMemberCounts(it)
        })

        getSearchViewModel().pageCounts.observe(this, Observer {
            it ?: return@Observer
            showPageCounts(it)
        })

        mSearchView.setOnSearchListener(this)

        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (ClickUtils.isFastClick(1000)) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as SpaceInfo
            // The non-null assertion throws if a result has no id.
            EditorParentContentActivity.start(this, item.id!!, item.chName, item.isCertified, null, true)
        }

        // Hide the soft keyboard as soon as the result list is scrolled
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Any vertical movement, up or down, hides the keyboard; a purely horizontal
                // scroll (dy of 0) does not.
                if (Math.abs(dy) > 0) {
                    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(mSearchView.windowToken, 0)
                }
            }
        })

        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer<SpaceEvent> {
            when(it.type) {
                // Every other event type is ignored and leaves the screen open.
                EnumEventType.PARENT_NODE_UPDATE -> finish()
                else -> {
                }
            }
        })
    }

    private fun showSpaces(list: List<SpaceInfo>?) {
        // A non-empty list shows the content and the tips bar; an empty list shows the empty view
        // and hides the tips.
        if (!list.isNullOrEmpty()) {
            mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
            mTipsLayout.visibility = View.VISIBLE
            mAdapter.setNewInstance(list as MutableList<SpaceInfo>)
        } else {
            mMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
            mTipsLayout.visibility = View.GONE
        }
    }

    private fun showMemberCounts(list: List<SpaceMemberCountInfo>) {
        mAdapter.updateMemberCounts(list)
    }

    private fun showPageCounts(list: List<SpacePageCountInfo>) {
        mAdapter.updatePageCounts(list)
    }

    override fun cancel() {
        hideInput(mSearchInput)
        finish()
    }

    override fun searchKey(key: String) {
        mMultipleStatusView.viewState = MultiStateView.ViewState.LOADING
        mTipsLayout.visibility = View.GONE
        // Pending jobs are cancelled before the new search starts, so results for an earlier key
        // cannot arrive after the new ones.
        getSearchViewModel().cancelAllJobs()
        getSearchViewModel().searchSpaceList(key)
        mAdapter.setNewInstance(null)
    }

    override fun searchKeyEmpty() {
        getSearchViewModel().cancelAllJobs()
        mAdapter.setNewInstance(null)
        // A cleared key shows a blank content state instead of the empty view, so it does not look
        // like a search with no results.
        mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
        mTipsLayout.visibility = View.GONE
    }

    override fun showErrorToast() {
        // The error layout is set again on each call, and the reload button only searches again
        // when the search box holds a key.
        mMultipleStatusView.setViewForState(R.layout.layout_space_error_view, MultiStateView.ViewState.ERROR, true)
        mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(R.id.mReload)?.setOnClickListener {
            if (mSearchView.key.isNotEmpty()) {
                searchKey(mSearchView.key)
            }
        }
    }

    override fun showFailureToast() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // A missing ConnectivityManager or no active network both count as disconnected.
        val networkConnected: Boolean = connectivityManager?.activeNetworkInfo?.isConnected ?: false
        when(networkConnected) {
            true -> {
                mMultipleStatusView.setViewForState(R.layout.layout_space_net_poor_view, MultiStateView.ViewState.ERROR, true)
                mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)?.findViewById<TextView>(R.id.mReload)?.setOnClickListener {
                    if (mSearchView.key.isNotEmpty()) {
                        searchKey(mSearchView.key)
                    }
                }
            }
            false -> {
                // The no-network layout gets no reload listener, so the user retries by searching
                // again.
                mMultipleStatusView.setViewForState(R.layout.layout_space_net_unvailable_view, MultiStateView.ViewState.ERROR, true)
            }
        }
    }

    private fun getSearchViewModel() = viewModel

    companion object Launcher {
        /**
         * The screen is started with no extras and always opens with an empty search.
         */
        fun start(context: Context) {
            val intent = Intent(context, EditorParentSpaceSearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}
