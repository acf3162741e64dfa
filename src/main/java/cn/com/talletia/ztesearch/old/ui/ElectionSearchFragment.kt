/*
 * Shows search results for one keyword in three lists: contacts, groups and chat groups. Arguments
 * from newInstance give the keyword and a show flag, and onViewCreated starts the search through
 * ElectionSearchPresenter. The presenter answers through the fill methods. Each one registers its
 * list's adapter with ElectionStateCache, sets the keyword on ElectionItemMapper, and shows or
 * hides the list. When an item's check state changes, the fragment clears the input, pops itself
 * and passes control to the host activity.
 */
package cn.com.talletia.ztesearch.old.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import cn.com.talletia.app.base.data.api.model.ContactInfo
import cn.com.talletia.app.base.data.api.model.GroupInfo
import cn.com.talletia.framework.base.mvp.PresentationFragment
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.entity.GroupChatInfo
import cn.com.talletia.ztesearch.old.ifs.IElectionSearchView
import cn.com.talletia.ztesearch.old.presenter.ElectionSearchPresenter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCheckChangeListener
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter.ElectionItem
import cn.com.talletia.ztesearch.old.ui.widget.ElectionSearchResultList
import cn.com.talletia.ztesearch.old.utils.ElectionItemMapper
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import cn.com.talletia.ztesearch.old.utils.TextHelper
import io.reactivex.functions.Function
import kotlinx.android.synthetic.main.fragment_election_search.*
import org.greenrobot.eventbus.EventBus

/**
 * @desc    : 搜索结果
 */
class ElectionSearchFragment : PresentationFragment(), IElectionSearchView, ElectionCheckChangeListener {

    /**
     * 显示标志位
     */
    private var showFlag = 0
    
    private var keyword: String? = null

    /**
     * Created in initData, so search() must not run before onViewCreated or this lateinit access
     * throws.
     */
    private lateinit var presenter: ElectionSearchPresenter

    companion object {
        /**
         * The bundle keys must match the ones read in initData, including their spelling, or the
         * values come back as null and 0.
         */
        fun newInstance(showFlag: Int,keyword: String?): ElectionSearchFragment {
            val instance = ElectionSearchFragment()
            val args = Bundle()
            args.putString("EXTRA_DATA_SRING_KEYWORD", keyword)
            args.putInt("EXTRA_DATA_INTRGER_SHOW_FLAG", showFlag)
            instance.arguments = args
            return instance
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var  rootView= inflater.inflate(R.layout.fragment_election_search,null)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initData runs first, so the search can start before bindAdapters attaches the check
        // listeners.
        initData()
        bindAdapters()
    }

    private fun initData() {
        presenter = ElectionSearchPresenter(this)

        if (arguments != null) {
            // A missing flag defaults to 0, and this value is passed to every searchAll call from
            // this fragment.
            showFlag = arguments!!.getInt("EXTRA_DATA_INTRGER_SHOW_FLAG", 0)
            val search: String? = arguments!!.getString("EXTRA_DATA_SRING_KEYWORD")
            if (!TextUtils.isEmpty(search)) {
                search(search)
            }
        }
    }

    private fun bindAdapters() {
        contactResultList.adapter.checkChangeListener = this
        groupResultList.adapter.checkChangeListener = this
        chatGroupResultList.adapter.checkChangeListener = this
    }

    /**
     * A blank keyword pops this fragment instead of searching. Otherwise all three lists are reset
     * before the presenter is queried, so results from the previous keyword do not stay on screen.
     */
    fun search(keyword: String?) {
        if (TextHelper.isBlank(keyword)) {
            pop()
            return
        }

        contactResultList.resetStatus()
        groupResultList.resetStatus()
        chatGroupResultList.resetStatus()

        // Stored so the fill callbacks can hand the same keyword to ElectionItemMapper when they
        // map results.
        this.keyword = keyword
        presenter.searchAll(showFlag,keyword!!)
    }

    /**
     * Each fill method sets the keyword on ElectionItemMapper itself, not on an instance, right
     * before mapping. This way the mapping uses this fragment's current keyword.
     */
    override fun fillAddressBookData(contactInfos: MutableList<out ContactInfo>, isChooseMutiMode: Boolean) {
        ElectionStateCache.adapterSet.add(contactResultList.adapter)

        ElectionItemMapper.setKeyword(keyword)
        showResults(
            contactResultList,
            contactInfos,
            ElectionItemMapper.contactMapper,
            isChooseMutiMode
        )
    }

    override fun fillGroupData(groupSearchResultInfos: MutableList<GroupInfo>, isChooseMutiMode: Boolean) {
        ElectionStateCache.adapterSet.add(groupResultList.adapter)

        ElectionItemMapper.setKeyword(keyword)
        showResults(
            groupResultList,
            groupSearchResultInfos,
            ElectionItemMapper.groupInfoMapper,
            isChooseMutiMode
        )
    }

    override  fun fillChatGroupData(chatGroupList: MutableList<GroupChatInfo>, isChooseMutiMode: Boolean) {
        ElectionStateCache.adapterSet.add(chatGroupResultList.adapter)

        ElectionItemMapper.setKeyword(keyword)
        showResults(
            chatGroupResultList,
            chatGroupList,
            ElectionItemMapper.groupChatMapper,
            isChooseMutiMode
        )
    }

    /**
     * 显示空界面
     */
    override  fun showNoDataView(isOnlyOneType: Boolean) {
        // Shown only when isOnlyOneType is true; any other call hides the empty view.
        searchNoData!!.visibility = if (isOnlyOneType) VISIBLE else GONE
    }

    override fun showLoading() {
        loadingView.visibility = VISIBLE
    }

    override fun hideLoading() {
        loadingView.visibility = GONE
    }

    /**
     * A null or empty list hides the given result view. Otherwise the view is made visible and
     * maps the data with the mapper. For example, zero chat groups hides chatGroupResultList while
     * the other two lists stay as they are.
     */
    private fun <T> showResults(
        view: ElectionSearchResultList, data: List<T>?,
        mapper: Function<T, ElectionItem>, isChooseMutiMode: Boolean
    ) {
        if (data != null && !data.isEmpty()) {
            view.visibility = VISIBLE
            view.showData(data, mapper, isChooseMutiMode)
        } else {
            view.visibility = GONE
        }
    }


    /**
     * Posts CleanInputEvent and pops this fragment before the host acts. Under
     * ElectionIndexActivity the search input is refocused and the left cancel is set up. Under
     * ShareBridgeActivity a non-null item is passed on for sharing, and a null item does nothing
     * further.
     */
    override fun onItemCheckChanged(item: ElectionItem?, isChecked: Boolean) {
        EventBus.getDefault().post(ElectionIndexActivity.CleanInputEvent())
        pop()

        if (activity != null) {
            if (activity is ElectionIndexActivity) {
                (activity as ElectionIndexActivity).focusSearchInputDelayed()
                (activity as ElectionIndexActivity).setupLeftCancel()
            } else if (activity is ShareBridgeActivity && item != null) {
                (activity as ShareBridgeActivity).onItemClick(item)

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
