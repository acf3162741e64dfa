/*
 * Shows one election list whose configuration comes entirely from the fragment arguments built by
 * newInstance. onViewCreated binds an ElectionListPresenter, unpacks the arguments, picks and
 * attaches an adapter, then asks the presenter to load data for the redirect type and the two
 * group flags; results arrive through fillListData. Certain pairs of selectionReturnType and
 * redirectType get an ElectionSearchAdapter whose check changes trigger a refresh of the index.
 * Every other pair gets a plain ElectionCommonAdapter. Whichever adapter is chosen is registered
 * in ElectionStateCache.adapterSet on each resume.
 */
package cn.com.talletia.ztesearch.old.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.framework.base.mvp.PresentationFragment
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.ifs.IElectionListView
import cn.com.talletia.ztesearch.old.presenter.ElectionListPresenter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCheckChangeListener
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter.ElectionItem
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionSearchAdapter
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import kotlinx.android.synthetic.main.fragment_election_list.*
import org.greenrobot.eventbus.EventBus

class ElectionListFragment : PresentationFragment(), IElectionListView {
    /**
     * These are nullable because they are read through arguments?. loadList unwraps redirectType
     * and both group flags with !!, so the fragment must be created with arguments, as newInstance
     * does.
     */
    private var showSpaceGroup: Boolean? = false
    private var showZmailGroup: Boolean? = false
    private var selectionReturnType: Int? = 0
    private var redirectType: Int? = 0
    private lateinit var presenter: ElectionListPresenter
    private var title: String? = null
    private var commonAdapter: ElectionCommonAdapter? = null
    companion object Factory {
        fun newInstance(showFlag: Int, redirectType: Int, title: String?, selectionReturnType: Int): ElectionListFragment {
            val fragment = ElectionListFragment()
            val args = Bundle()
            args.putInt("EXTRA_DATA_INTEGER_REDIRECT_TYPE", redirectType)
            args.putInt("EXTRA_DATA_INTEGER_SELECTION_RETURN_TYPE", selectionReturnType)
            args.putString("EXTRA_DATA_STRING_LIST_TITLE", title)
            // showFlag is a bit mask: bit value 2 enables the space group and bit value 4 the
            // zmail group. For showFlag 6 both flags are true; for 3 only the space group is true,
            // since 3 and 4 is 0.
            args.putBoolean("EXTRA_DATA_BOOLEAN_SHOW_SPACE_GROUP", (showFlag and 2)==2)
            args.putBoolean("EXTRA_DATA_BOOLEAN_SHOW_ZMAIL_GROUP", (showFlag and 4)==4)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_election_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initArguments()
        setupViews()
        loadList()
    }

    private fun initArguments() {
        presenter = ElectionListPresenter(this)
        // No default is given, so a missing key yields 0, the same value the field starts with.
        redirectType = arguments?.getInt("EXTRA_DATA_INTEGER_REDIRECT_TYPE")
        selectionReturnType = arguments?.getInt("EXTRA_DATA_INTEGER_SELECTION_RETURN_TYPE", 0)
        showSpaceGroup = arguments?.getBoolean("EXTRA_DATA_BOOLEAN_SHOW_SPACE_GROUP")
        showZmailGroup = arguments?.getBoolean("EXTRA_DATA_BOOLEAN_SHOW_ZMAIL_GROUP")
        title = arguments?.getString("EXTRA_DATA_STRING_LIST_TITLE")
    }

    /**
     * 搜索列表
     */
    private fun setupSearchAdapter() {
        commonAdapter = ElectionSearchAdapter(context!!).apply {
            this.showAll = true
            // On any check change a RefreshEvent is posted on the default EventBus and pop is
            // called. Only if the hosting activity is an ElectionIndexActivity is its index then
            // reset and refreshed, in that order.
            checkChangeListener = object : ElectionCheckChangeListener {
                override fun onItemCheckChanged(item: ElectionItem?, checked: Boolean) {
                    EventBus.getDefault().post(ElectionIndexActivity.RefreshEvent())
                    pop()
                    if (activity != null && activity is ElectionIndexActivity) {
                        (activity as ElectionIndexActivity?)!!.resetIndex()
                        (activity as ElectionIndexActivity?)!!.refreshIndex()
                    }
                }

            }
        }
    }

    private fun setupViews() {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableAutoLoadMore(false)
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        // The search adapter is used only for these pairs: return type 1 with redirect 1, return
        // type 2 with redirect 2 or 4, and return type 8 with redirect 8 or 16. For example,
        // return type 2 with redirect 4 uses search, while return type 2 with redirect 1 falls
        // through to the common adapter below.
        if (selectionReturnType == 1)
        {
            if (redirectType == 1){
                setupSearchAdapter()
            }
        }else if (selectionReturnType == 2){
            if (redirectType == 2||redirectType == 4){
                setupSearchAdapter()
            }
        }else if (selectionReturnType == 8){
            if (redirectType == 8||redirectType == 16){
                setupSearchAdapter()
            }
        }
        // This guarantees commonAdapter is non-null after setupViews, which the !! in onResume
        // relies on.
        if (commonAdapter == null) {
            commonAdapter = ElectionCommonAdapter(context!!)
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = commonAdapter
        electionIndexListTitle.text = title
    }

    override fun onResume() {
        super.onResume()
        ElectionStateCache.adapterSet.add(commonAdapter!!)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    private fun loadList() {
        presenter.loadData(redirectType!!, showSpaceGroup!!,showZmailGroup!!)
    }

    override fun fillListData(bo: MutableList<ElectionItem>) {
        commonAdapter?.updateAll(bo)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
