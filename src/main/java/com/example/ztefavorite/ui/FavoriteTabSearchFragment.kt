/*
 * Shows favorites of one data type under a title taken from the search type, and lets the user
 * page through them and delete entries. The fragment is the View side of FavoriteSearchPresenter.
 * onResume builds a fresh presenter and starts a search. The presenter reports back through the
 * load, load-more and remove callbacks, which update FavoriteAdapter and the empty view. Paging
 * asks for the next page using the createDate of the last loaded item. Long-pressing an item leads
 * to a delete confirmation, or, for an item with a parentId, to a dialog that can open the parent
 * favorite through the message service.
 */
package com.example.ztefavorite.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam
import cn.com.talletia.zui.widgets.dialog.CommonDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.example.ztefavorite.R
import com.example.ztefavorite.adapter.FavoriteAdapter
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.contract.FavoriteComponentsImpl
import com.example.ztefavorite.contract.FavoriteSearchContract
import com.example.ztefavorite.contract.FavoriteSearchPresenter
import com.example.ztefavorite.util.DensityUtils
import com.example.ztefavorite.util.FavoriteTrack
import com.example.ztefavorite.view.FavoriteConfirmDialogFragment
import com.example.ztefavorite.view.FavoriteItemDecoration
import com.example.ztefavorite.view.FavoriteOptionsDialogFragment
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.fragment_favorite_tab_search.*

class FavoriteTabSearchFragment : BaseFragment(), View.OnClickListener, FavoriteSearchContract.View {

    companion object Factory {
        /**
         * Arguments are stored under the same "searchType" and "dataType" keys that initViews
         * reads back. A fragment created any other way has null arguments, and initViews then
         * throws on arguments!!.
         */
        fun newInstance(searchType: String?, dataType: String?): FavoriteTabSearchFragment {
            val args = Bundle()
            args.putString("searchType", searchType)
            args.putString("dataType", dataType)

            val fragment = FavoriteTabSearchFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Created in initViews during onViewCreated, which runs before onResume and onDestroy use it.
    private lateinit var mAdapter: FavoriteAdapter
    private var searchType: String? = null
    private var dataType: String? = null
    // Replaced on every onResume. The isInitialized check there lets the first resume skip
    // destroying a presenter that does not exist yet.
    private lateinit var mPresenter: FavoriteSearchContract.Presenter<FavoriteSearchContract.View>
    /**
     * 信息中心消息服务
     */
    private val mMsgService: IMessageInterface by lazy {
        // Resolved lazily, on the first tap of the parent-favorite dialog's second button. The log
        // records the resolved class name, or "null" when navigation returns nothing.
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info(
                "Router",
                "[getRouterService]: /cn_com_talletia_message/messageService = " + serviceName + ", " +
                        StackTraceUtils.formatStackTrace(3)
        )
        service as IMessageInterface
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favorite_tab_search, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        mAdapter.resetSearchKeyword()
        // The presenter from an earlier resume is destroyed before its replacement starts a new
        // search and reloads the list.
        if (::mPresenter.isInitialized) mPresenter.destroy()
        mPresenter = FavoriteSearchPresenter(FavoriteComponentsImpl(BaseApp.instance), this)
        // dataType!! requires the arguments to carry a dataType. Results arrive through
        // onInitLoadSearchListSuccess or onInitLoadSearchListError.
        mPresenter.searchByKey("", dataType!!)
    }

    private fun initViews() {
        viewFavoriteSearchEmpty.setTitle(R.string.favorite_empty)
        viewFavoriteSearchEmpty.setSummary(R.string.favorite_empty_summary)

        val args = arguments!!
        searchType = args.getString("searchType")
        dataType = args.getString("dataType")
        // searchType is used only as the top bar title; the search itself uses dataType.
        favoriteTopBar.setTitleText(searchType)
        favoriteTopBar.setLeftImageClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.finish()
            }
        })

        rlFavoriteSearch.setOnClickListener(SearchRouteClickListener)

        // Pull-to-refresh stays off and load-more starts off. onInitLoadSearchListSuccess turns
        // load-more on only when more data remains, and content is blocked while a request runs.
        favoriteRefreshLayout.setEnableRefresh(false)
        favoriteRefreshLayout.setEnableLoadMore(false)
        favoriteRefreshLayout.setEnableAutoLoadMore(false)
        favoriteRefreshLayout.setDisableContentWhenRefresh(true)
        favoriteRefreshLayout.setDisableContentWhenLoading(true)
        favoriteRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The next page is keyed by the createDate of the last adapter item. For example,
                // with 20 items loaded, item 19's createDate is sent, and the results are appended
                // in onLoadMoreFavoriteSuccess.
                val lastItem = mAdapter.getItemCount()
                val lastData = mAdapter.list.get(lastItem - 1)
                lastData?.let { mPresenter.loadMore(it.createDate, "", dataType) }
            }
        })

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.addItemDecoration(
                FavoriteItemDecoration.Builder(requireContext())
                        .setColor(resources.getColor(R.color.favorite_item_divider))
                        .setHeightRes(R.dimen.favorite_font_5)
                        .build()
        )

        mAdapter = FavoriteAdapter(requireActivity())
        recycler_view.adapter = mAdapter

        mAdapter.setLongClickListener(object : FavoriteAdapter.ItemLongClickListener{
            override fun onItemLongClick(view: View, favoriteInfo: FavoriteInfo) {
                val dialog = FavoriteOptionsDialogFragment.newInstance()
                dialog.setClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The cancel tracking event is sent before branching, so it is recorded
                        // whether or not the favorite can actually be deleted.
                        FavoriteTrack.newBuilder()
                                .setTitle(FavoriteTrack.TrackEventNames.cancelEvent)
                                .setUrl(this@FavoriteTabSearchFragment.getString(R.string.track_tag_favorite_cancel))
                                .track()

                        // An item without a parentId goes to the delete confirmation. An item with
                        // a parentId belongs to a merged favorite and only gets the explanatory
                        // dialog. In both cases the options dialog is dismissed after the next
                        // dialog is shown.
                        if (TextUtils.isEmpty(favoriteInfo.parentId)) {
                            showDeleteConfirm(favoriteInfo)
                            dialog.dismiss()
                        } else {
                            showParentFavoriteDialog(favoriteInfo)
                            dialog.dismiss()
                        }
                    }
                })
                dialog.show(requireFragmentManager(), "favorite_options")
            }
        })
    }

    /**
     * 显示删除确认对话框
     */
    fun showDeleteConfirm(favoriteInfo: FavoriteInfo){
        val dialog = FavoriteConfirmDialogFragment.create()
        dialog.setConfirmListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Removal is asynchronous. The list changes only when the presenter calls
                // removeSuccess, while removeFailure leaves it as it is.
                mPresenter.remove(favoriteInfo)
                dialog.dismiss()
            }
        })
        dialog.show(requireFragmentManager(), "favorite_delete_confirm")
    }

    /**
     * 显示属于合并收藏的条目无法删除的提示对话框
     */
    private fun showParentFavoriteDialog(favoriteInfo: FavoriteInfo) {
        val dialog = CommonDialog(requireActivity(), true, true)
        dialog.setTitle(getString(R.string.favorite_reminder))
        dialog.setContent(getString(R.string.favorite_cannot_delete))
        dialog.setSureText(getString(R.string.favorite_cancel))
        dialog.setCancelText(getString(R.string.favorite_view_contexts))
        // With outside touches and Back both disabled, the dialog can be closed only through its
        // two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The sure button, labelled with favorite_cancel, only closes the dialog. The cancel
        // button, labelled with favorite_view_contexts, opens the parent favorite.
        dialog.setSureListener(DismissClickListener(dialog))
        dialog.setCancelListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                dialog.dismiss()
                // The passed FavoriteInfo is changed in place before it is serialized to JSON as
                // the message content: its id becomes the parentId and isMerged is set to 1. Any
                // other holder of this object sees the changed id.
                favoriteInfo.id = favoriteInfo.parentId
                favoriteInfo.isMerged = 1
                val param = EnterFavoriteMsgParam()
                param.bigPath = ""
                param.content = GsonUtils.toJson2(favoriteInfo)
                param.favoriteId = favoriteInfo.parentId
                param.openType = 3
                param.reqId = DensityUtils.getReqId()
                param.originPath = ""
                param.savePath = DensityUtils.getSavePath()
                param.userId = AccountApiUtils.getCurrUserNo()
                mMsgService.enterFavoriteMsg(param)
            }
        })
        dialog.show()
    }

    override fun onInitLoadSearchListSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        favoriteRefreshLayout.finishRefresh(true)
        // Load-more stays available only when noMore is false.
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(noMore)

        // An empty result clears the current list. showEmpty then decides visibility from
        // the adapter's item count.
        mAdapter.replaceList(data)
        showEmpty()
    }

    override fun onInitLoadSearchListError(throwable: Throwable) {
        // A failed initial load drops any items shown before and disables paging, so the empty
        // view appears.
        mAdapter.clearList()
        favoriteRefreshLayout.setEnableLoadMore(false)
        showEmpty()
    }

    override fun showEmpty() {
        // The empty view shows only when the adapter holds no items: 0 items gives VISIBLE, and 1
        // or more gives GONE.
        val show = mAdapter.getItemCount() < 1
        viewFavoriteSearchEmpty.visibility = if (show) View.VISIBLE else View.GONE
    }
    override fun removeSuccess(favoriteInfo: FavoriteInfo) {
        // The empty check runs again after removal, so deleting the last item reveals the empty
        // view.
        mAdapter.removeItem(favoriteInfo)
        showEmpty()
    }

    override fun removeFailure() {
        showToast(R.string.favorite_delete_failure)
    }

    override fun onLoadMoreFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        // New items go after the current ones, and paging stays enabled only while noMore is
        // false.
        mAdapter.appendList(data)
        favoriteRefreshLayout.finishLoadMore(true)
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(true)
    }

    override fun onLoadMoreFavoriteError(throwable: Throwable) {
        // A failed page leaves the loaded items and the load-more setting unchanged, so the user
        // can pull to load again.
        favoriteRefreshLayout.finishLoadMore(false)
    }

    override fun showToast(resId: Int) {
    }

    override fun showProgress() {
    }

    override fun showProgress(isOutSideCancel: Boolean) {
    }

    override fun hideProgress() {
    }

    override fun addDestroyable(destroyable: Lifecycle) {
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the adapter's search keyword when the fragment is destroyed; onResume resets it
        // on each return.
        mAdapter.setSearchKeyword("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
