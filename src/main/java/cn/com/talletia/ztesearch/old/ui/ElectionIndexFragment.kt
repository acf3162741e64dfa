/*
 * Shows an election index screen with two lists: a redirect group backed by
 * ElectionRedirectAdapter and an item list backed by ElectionCommonAdapter. When the view is
 * created it binds an ElectionIndexPresenter to this view, reads showFlag from the arguments,
 * wires both RecyclerViews, and then asks the presenter for the redirect options for that flag.
 * Data reaches the screen only through the IElectionIndexView callbacks, which replace adapter
 * contents or reveal the list title. On each resume the common adapter is registered in
 * ElectionStateCache.adapterSet.
 */
package cn.com.talletia.ztesearch.old.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.framework.base.mvp.PresentationFragment
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.ifs.IElectionIndexView
import cn.com.talletia.ztesearch.old.presenter.ElectionIndexPresenter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionCommonAdapter.ElectionItem
import cn.com.talletia.ztesearch.old.ui.adapter.ElectionRedirectAdapter
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import kotlinx.android.synthetic.main.fragment_election_index.*

class ElectionIndexFragment : PresentationFragment(), IElectionIndexView {
    private lateinit var presenter: ElectionIndexPresenter
    // Read from the arguments in initPresenter; stays 0 when the fragment has no arguments or the
    // key is absent.
    private var showFlag: Int = 0
    private lateinit var commonAdapter: ElectionCommonAdapter
    private lateinit var redirectAdapter: ElectionRedirectAdapter

    companion object Factory {
        fun newInstance(showFlag: Int): ElectionIndexFragment {
            val fragment = ElectionIndexFragment()
            val args = Bundle()
            // The key must match the one read in initPresenter exactly, spelling included, or
            // showFlag falls back to 0.
            args.putInt("EXTRA_DATA_INTRGER_SHOW_FLAG", showFlag)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_election_index,null)
    }

    // The order matters: loadData needs the presenter and showFlag from initPresenter, and any
    // callback it leads to needs the adapters created in setupViews.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initPresenter()
        setupViews()
        loadData()
    }

    private fun initPresenter() {
        presenter = ElectionIndexPresenter(this)
        if (null != arguments) {
            showFlag = arguments!!.getInt("EXTRA_DATA_INTRGER_SHOW_FLAG", 0)
        }
    }
    override fun onResume() {
        super.onResume()
        // commonAdapter is lateinit and assigned in setupViews during onViewCreated, which runs
        // before onResume, so it is initialized by this point.
        ElectionStateCache.adapterSet.add(commonAdapter)
    }

    private fun setupViews() {
        // Refresh and load-more are switched off, so the lists change only through the view
        // callbacks.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableAutoLoadMore(false)
        smartRefreshLayout.setDisableContentWhenRefresh(true)
        smartRefreshLayout.setDisableContentWhenLoading(true)
        commonAdapter = ElectionCommonAdapter(context!!)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = commonAdapter
        redirectAdapter = ElectionRedirectAdapter(context)
        redirectGroup.layoutManager = LinearLayoutManager(context)
        redirectGroup.adapter = redirectAdapter
    }

    /**
     * 根据显示标志加载数据
     */
    private fun loadData() {
        presenter.showRedirectOptions(showFlag)
    }

    /**
     * 填充 引导项 数据 分组
     */
    override fun fillDisplayGroup(data: List<ElectionRedirectAdapter.RedirectItem>) {
        redirectAdapter.updateAll(data)
    }
    /**
     * 填充 列表 数据
     */
    override fun fillDisplayList(bo: MutableList<ElectionItem>) {
        commonAdapter.updateAll(bo)
    }

    /**
     * 显示列表 标题
     * @param title 标题文字
     */
    override fun setDisplayTitle(title: String?) {
        electionIndexListTitle.visibility = View.VISIBLE
        electionIndexListTitle.text = title
    }

    // Delegates to fillDisplayList, so both interface entry points replace the common adapter's
    // contents in the same way.
    override fun fillListData(bo: MutableList<ElectionItem>) {
        fillDisplayList(bo)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
}
