/*
 * Shows the user's favorites in a fragment that acts as the View of an MVP contract.
 * FavoritePresenter loads, refreshes, pages and removes items, and reports back through the
 * contract callbacks. Those callbacks push rows into FavoriteAdapter and switch between the list
 * with its search bar, the empty view and the retry view. The adapter and listeners are wired once
 * in onViewCreated, while the presenter is rebuilt on every resume. From onViewCreated to
 * onDestroyView the fragment is the favorite-message observer of the routed message service, and
 * attachment download notices redraw the list through a Handler.
 */
package com.example.ztefavorite.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.base.mvp.Lifecycle
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.GsonUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.FavoriteMsgObserver
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam
import cn.com.talletia.router.message.bean.FavoriteAttachDownLoadResponse
import cn.com.talletia.zui.widgets.dialog.CommonDialog

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.example.ztefavorite.R
import com.example.ztefavorite.adapter.FavoriteAdapter
import com.example.ztefavorite.bean.FavoriteInfo
import com.example.ztefavorite.contract.FavoriteComponentsImpl
import com.example.ztefavorite.contract.FavoriteContract
import com.example.ztefavorite.contract.FavoritePresenter
import com.example.ztefavorite.util.DensityUtils
import com.example.ztefavorite.util.FavoriteTrack
import com.example.ztefavorite.view.FavoriteConfirmDialogFragment
import com.example.ztefavorite.view.FavoriteItemDecoration
import com.example.ztefavorite.view.FavoriteOptionsDialogFragment

import kotlinx.android.synthetic.main.fragment_favorite_list.*

import cn.com.talletia.account.AccountApiUtils

/**
 * @desc : 收藏列表页面
 *
 **/
class FavoriteFragment : BaseFragment(), View.OnClickListener,FavoriteMsgObserver, FavoriteContract.View {
    /**
     * These contract callbacks, down to showProgress(Boolean), have empty bodies, so presenter
     * calls to them change nothing on screen.
     */
    override fun addDestroyable(destroyable: Lifecycle) {
    }

    override fun showToast(message: Int) {
    }

    override fun hideProgress() {

    }

    override fun showProgress() {
    }

    override fun showProgress(touchCancelable: Boolean) {
    }




    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View?{
        // Passes false for attachToRoot because the fragment machinery adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.fragment_favorite_list,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupViews must run here, once the layout exists, because it reaches the views through
        // synthetic properties and creates mAdapter, which onResume needs.
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Looks the message service up by its router path and logs its class name, or "null", with
        // a short stack trace before the cast.
        val messageService = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (messageService as IMessageInterface).setFavoriteMsgObserver(this)
    }

    override fun onResume() {
        super.onResume()


        mAdapter.resetSearchKeyword()
        // Each resume builds a fresh presenter; isInitialized guards the first resume, when there
        // is no earlier presenter to destroy.
        if (::mPresenter.isInitialized) mPresenter.destroy()
        mPresenter = FavoritePresenter(FavoriteComponentsImpl(BaseApp.instance), this)
        // start begins the initial load, which comes back through showCachedFavorite and the
        // onInitLoad callbacks.
        mPresenter.start()
    }

    /**
     * First assigned in onResume, so the retry, refresh and load-more listeners set up earlier can
     * only use it once the fragment has resumed.
     */
    private lateinit var mPresenter: FavoriteContract.Presenter<FavoriteContract.View>
    private lateinit var mAdapter: FavoriteAdapter



    /**
     * Configures the empty and retry views, the refresh layout, the search shortcuts, the list and
     * its long-click delete flow.
     */
    fun setupViews() {
        viewFavoriteEmpty.setTitle(R.string.favorite_empty)
        viewFavoriteEmpty.setSummary(R.string.favorite_empty_summary)
        viewFavoriteRetry.setTitle(R.string.favorite_error)
        viewFavoriteRetry.setSummary(R.string.favorite_error_summary)
        viewFavoriteRetry.setRetryBtnText(R.string.favorite_retry)
        viewFavoriteRetry.setOnRetryClickListener {
            // The retry view is hidden right away; showEmpty or showRetryView shows the right view
            // again when the reload result arrives.
            mPresenter.retry()
            viewFavoriteRetry.visibility = View.GONE
        }
        favoriteTopBar.setLeftImageClickListener { activity?.finish() }
        // Paging starts disabled and is turned on only when a load or refresh callback reports
        // noMore as false.
        favoriteRefreshLayout.setEnableLoadMore(false)
        favoriteRefreshLayout.setEnableAutoLoadMore(false)
        favoriteRefreshLayout.setDisableContentWhenRefresh(true)
        favoriteRefreshLayout.setDisableContentWhenLoading(true)
        favoriteRefreshLayout.setOnRefreshListener{
            mPresenter.refresh()
        }
        favoriteRefreshLayout.setOnLoadMoreListener() {
            // The next page is keyed by the createDate of the last row shown; with 20 rows, row
            // 19's createDate goes to loadMore.
            val itemCount: Int = mAdapter.itemCount
            val info: FavoriteInfo = mAdapter.list[itemCount - 1]!!
            mPresenter.loadMore(info.createDate)
        }
        rlFavoriteSearch.setOnClickListener(this)
        tvFavoriteSearchPage.setOnClickListener(this)
        tvFavoriteSearchDoc.setOnClickListener(this)
        tvFavoriteSearchAudio.setOnClickListener(this)
        tvFavoriteSearchChat.setOnClickListener(this)
        tvFavoriteSearchLink.setOnClickListener(this)
        tvFavoriteSearchPicOrVideo.setOnClickListener(this)

        favoriteRecyclerView.layoutManager = LinearLayoutManager(context)
        // Adds a divider between rows in the favorite_item_divider color, with its height taken
        // from the favorite_font_5 dimension.
        favoriteRecyclerView.addItemDecoration(FavoriteItemDecoration.Builder(context!!)
                .setColor(resources.getColor(R.color.favorite_item_divider))
                .setHeightRes(R.dimen.favorite_font_5).build())
        mAdapter = FavoriteAdapter(activity!!)
        favoriteRecyclerView.adapter = mAdapter
        mAdapter.setLongClickListener(object :FavoriteAdapter.ItemLongClickListener{
            override fun onItemLongClick(view: View, favoriteInfo: FavoriteInfo) {
                val optionsFragment = FavoriteOptionsDialogFragment.newInstance()
                // The option's click records a cancel event for tracking, then hands over to
                // confirmDelete and closes the options sheet.
                optionsFragment.setClickListener {
                    FavoriteTrack.newBuilder().setTitle(FavoriteTrack.TrackEventNames.cancelEvent)
                    .setUrl(getString(R.string.track_tag_favorite_cancel)).track()
                    confirmDelete(favoriteInfo)
                    optionsFragment.dismiss()
                }
                optionsFragment.show(fragmentManager!!,"favorite_options")
            }

        })

    }


    /**
     * Asks for confirmation before deleting. Only items with an empty parentId go to the
     * presenter; the others get the cannot-delete dialog instead.
     */
    fun confirmDelete(favoriteInfo: FavoriteInfo) {
        val confirmFragment = FavoriteConfirmDialogFragment.create()
        confirmFragment.setConfirmListener {
            if (TextUtils.isEmpty(favoriteInfo.parentId)) {
                mPresenter.remove(favoriteInfo)
                confirmFragment.dismiss()
            } else {
                showCannotDeleteDialog(favoriteInfo)
                confirmFragment.dismiss()
            }
        }
        confirmFragment.show(fragmentManager!!, "favorite_delete_confirm")
    }

    /**
     * Modal dialog that cannot be dismissed by a touch outside or by back. The sure button just
     * closes it, and the cancel button opens the parent favorite.
     */
    private fun showCannotDeleteDialog(info: FavoriteInfo) {
        val alertDialog = CommonDialog(activity!!, true, true)
        alertDialog.setTitle(getString(R.string.favorite_reminder))
        alertDialog.setContent(getString(R.string.favorite_cannot_delete))
        alertDialog.setSureText(getString(R.string.favorite_cancel))
        alertDialog.setCancelText(getString(R.string.favorite_view_contexts))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.setSureListener(FavoriteDeleteDialogDismisser(alertDialog))
        alertDialog.setCancelListener(ViewContextsListener(alertDialog, info))
        alertDialog.show()
    }

    /**
     * Shows cached rows without touching the refresh layout, so the initial server load that
     * follows still owns the refresh and paging state.
     */
    override fun showCachedFavorite(data: List<FavoriteInfo>) {
        viewFavoriteRetry.visibility = View.GONE
        favorite_ll_search.visibility = View.VISIBLE
        mAdapter.replaceList(data)
        showEmpty()
    }

    /**
     * Ends the refresh as a success and enables paging only when more data exists; noMore true
     * disables paging and is also passed to finishLoadMore.
     */
    override fun onInitLoadFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        viewFavoriteRetry.visibility = View.GONE
        favorite_ll_search.visibility = View.VISIBLE
        favoriteRefreshLayout.finishRefresh(true)
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(noMore)
        // The server result replaces the current, possibly cached, list, and showEmpty
        // decides from the adapter count.
        mAdapter.replaceList(data)
        showEmpty()
    }

    /**
     * The load failed, so paging is turned off and the retry view replaces both the list chrome
     * and the empty view.
     */
    override fun onInitLoadFavoriteError(throwable: Throwable?) {
        favoriteRefreshLayout.setEnableLoadMore(false)
        showRetryView()
    }

    override fun onRefreshFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        favoriteRefreshLayout.finishRefresh(true)
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(noMore)
        // The refresh result replaces the rows already shown, and showEmpty decides from the adapter count.
        mAdapter.replaceList(data)
        showEmpty()
    }

    /**
     * The rows already shown stay in place; only the refresh indicator ends with a failure, and
     * paging is turned off.
     */
    override fun onRefreshFavoriteError(throwable: Throwable?) {
        favoriteRefreshLayout.finishRefresh(false)
        favoriteRefreshLayout.setEnableLoadMore(false)
    }

    override fun onLoadMoreFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        // Appends the page after the existing rows, then sets paging exactly as a refresh does,
        // from noMore.
        mAdapter.appendList(data)
        favoriteRefreshLayout.finishLoadMore(true)
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(noMore)
    }

    override fun onLoadMoreFavoriteError(throwable: Throwable?) {
        favoriteRefreshLayout.finishLoadMore(false)
    }

    /**
     * Works from the adapter's count, so every caller updates the adapter first. For example,
     * removing the last row leaves 0 items, which shows the empty view and hides the search bar.
     */
    override fun showEmpty() {

        val isEmpty: Boolean = mAdapter.itemCount < 1
        viewFavoriteRetry.visibility = View.GONE
        if (isEmpty) {
            viewFavoriteEmpty.visibility = View.VISIBLE
            favorite_ll_search.visibility = View.GONE
        } else {
            viewFavoriteEmpty.visibility = View.GONE
            favorite_ll_search.visibility = View.VISIBLE
        }


    }


    /**
     * The row leaves the adapter only after the presenter reports success; showEmpty then switches
     * to the empty view if none are left.
     */
    override fun removeSuccess(favoriteInfo: FavoriteInfo) {
        mAdapter.removeItem(favoriteInfo)
        showEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val messageService = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        (messageService as IMessageInterface).setFavoriteMsgObserver(null)
    }



    override fun onDestroy() {
        super.onDestroy()
        // The presenter is also destroyed and replaced on every resume; this releases the last
        // one.
        mPresenter.destroy()
    }


    override fun removeFailure() {
        showToast(R.string.favorite_delete_failure)
    }

    /**
     * The top search row opens the general search with a fixed label and an empty dataType. Each
     * tab opens the tab search with its visible label and a fixed dataType code, or two codes for
     * pictures and video.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.rlFavoriteSearch -> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritesearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritesearch")
                postcard.withString("searchType", "全部")
                postcard.withString("dataType", "")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }

            R.id.tvFavoriteSearchPage-> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritetabsearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritetabsearch")
                postcard.withString("searchType", tvFavoriteSearchPage.text.toString())
                postcard.withString("dataType", "6")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }

            R.id.tvFavoriteSearchDoc-> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritetabsearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritetabsearch")
                postcard.withString("searchType", tvFavoriteSearchDoc.text.toString())
                postcard.withString("dataType", "4")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }

            R.id.tvFavoriteSearchAudio-> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritetabsearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritetabsearch")
                postcard.withString("searchType", tvFavoriteSearchAudio.text.toString())
                postcard.withString("dataType", "2")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }

            R.id.tvFavoriteSearchChat-> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritetabsearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritetabsearch")
                postcard.withString("searchType", tvFavoriteSearchChat.text.toString())
                postcard.withString("dataType", "1")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }

            R.id.tvFavoriteSearchLink-> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritetabsearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritetabsearch")
                postcard.withString("searchType", tvFavoriteSearchLink.text.toString())
                postcard.withString("dataType", "7")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }

            R.id.tvFavoriteSearchPicOrVideo-> {
                Logger2.debug("Router", "[startNavigation]: /zetfavorite/favoritetabsearch, ${StackTraceUtils.formatStackTrace(3)}")
                val postcard: Postcard = ARouter.getInstance().build("/zetfavorite/favoritetabsearch")
                postcard.withString("searchType", tvFavoriteSearchPicOrVideo.text.toString())
                postcard.withString("dataType", "3,5")
                postcard.navigation(null as Context?, null as NavigationCallback?)
            }
        }
    }

    /**
     * Hides the search bar and the empty view so that only the retry view shows.
     */
    private fun showRetryView() {
        favorite_ll_search.visibility=View.GONE
        viewFavoriteEmpty.visibility = View.GONE
        viewFavoriteRetry.visibility = View.VISIBLE

    }

    override fun onDownLoadFavoriteMsgAttachNotify(response: FavoriteAttachDownLoadResponse) {
        if (response.success){
            // Only successful downloads trigger a redraw, which is posted as message 0 to the
            // handler instead of touching the adapter directly.
            handler.sendEmptyMessageDelayed(0,0)
        }
    }

    @SuppressLint("HandlerLeak")
    private val handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0->{
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    companion object FavoriteFragmentFactory {
        /**
         * Builds a fragment with no arguments.
         */
        fun create(): FavoriteFragment {
            return FavoriteFragment()
        }
    }

    /**
     * Listener for the sure button of the cannot-delete dialog, which only closes the dialog.
     */
    private class FavoriteDeleteDialogDismisser(private val dialog: CommonDialog) :
            CommonDialog.OnButtonClickListener {
        override fun btnClick(button: View?) {
            dialog.dismiss()
        }
    }

    private class ViewContextsListener(private val dialog: CommonDialog, private val favoriteInfo: FavoriteInfo) :
            CommonDialog.OnButtonClickListener {
        /**
         * Opens the parent favorite through the message service after closing the dialog.
         */
        override fun btnClick(button: View?) {
            dialog.dismiss()
            // The given FavoriteInfo is changed in place before it is serialized, so the JSON in
            // content carries the parent's id and isMerged set to 1.
            favoriteInfo.id = favoriteInfo.parentId
            favoriteInfo.isMerged = 1
            val param = EnterFavoriteMsgParam()
            param.bigPath = ""
            param.content = GsonUtils.toJson2(favoriteInfo)
            param.favoriteId = favoriteInfo.parentId
            // openType is 3, both image paths are empty, and the request id, save path and current
            // user number are filled in from helpers.
            param.openType = 3
            param.reqId = DensityUtils.getReqId()
            param.originPath = ""
            param.savePath = DensityUtils.getSavePath()
            param.userId = AccountApiUtils.getCurrUserNo()
            val messageService = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${messageService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            (messageService as IMessageInterface).enterFavoriteMsg(param)
        }
    }
}
