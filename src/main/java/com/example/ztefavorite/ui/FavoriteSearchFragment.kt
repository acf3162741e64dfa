/*
 * Runs a favorites keyword search: text typed in et_keyword goes into searchSubject, is debounced
 * and filtered, then reaches the presenter as a search for the dataType passed in the arguments.
 * The presenter answers through the View callbacks below, which fill or clear mAdapter, switch
 * paging on favoriteRefreshLayout and show the empty view when no rows remain. A long press leads
 * through an options dialog and a confirm dialog to a removal, or for child rows to a dialog that
 * opens the parent favorite. The keyword subscription is made in initView and disposed on destroy.
 */
package com.example.ztefavorite.ui

import android.app.Application
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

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
import com.example.ztefavorite.util.FavoriteTrack.TrackEventNames
import com.example.ztefavorite.view.FavoriteConfirmDialogFragment
import com.example.ztefavorite.view.FavoriteItemDecoration
import com.example.ztefavorite.view.FavoriteOptionsDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_favorite_search.*

open class FavoriteSearchFragment : BaseFragment(), View.OnClickListener, FavoriteSearchContract.View {

    // Resolved through ARouter on first use only and logged with the resolved class name and a
    // short stack trace; a null or differently typed result makes the cast throw.
    private val mMsgService: IMessageInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.errorWithThrowable("Router", "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}", null)
        service as IMessageInterface
    }
    companion object {
        /**
         * Both values go into the arguments Bundle, which initView reads with arguments!!, so the
         * fragment must be created here or given the same keys.
         */
        fun newInstance(searchType:String?,dataType : String?): FavoriteSearchFragment {
            val args = Bundle()
            args.putString("searchType", searchType)
            args.putString("dataType", dataType)
            val fragment =
                FavoriteSearchFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    // Set in initView; every callback below reads it, so initView must run before any presenter
    // result arrives.
    private lateinit var mAdapter: FavoriteAdapter
    // Assigned right after initView in onViewCreated; the listeners built in initView call it only
    // on later user actions or searches.
    private lateinit var mPresenter: FavoriteSearchContract.Presenter<FavoriteSearchContract.View>
    private var searchSubscription: Disposable? = null
    // Fed from the text watcher with trimmed text and consumed by the debounced subscription built
    // at the end of initView.
    val searchSubject: PublishSubject<String> = PublishSubject.create<String>()
    // Holds the field's whole current text from onTextChanged; search() checks it, not the
    // debounced value, before querying.
    private var keyword : CharSequence? = null
    private var searchType:String? = null
    private var dataType : String?= null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appComponent = FavoriteComponentsImpl(BaseApp.instance)
        initView()
        mPresenter = FavoriteSearchPresenter(appComponent, this)
    }

    fun initView() {
        viewFavoriteSearchEmpty.setTitle(R.string.favorite_empty)
        viewFavoriteSearchEmpty.setSummary(R.string.favorite_empty_summary)
        searchType = arguments!!.getString("searchType")
        dataType = arguments!!.getString("dataType")
        // A null or empty searchType, or the literal 全部, hides the label; any other value, for
        // example a category name, is shown as its text.
        if(TextUtils.isEmpty(searchType)||searchType == "全部"){
            tv_searchType.visibility = View.GONE
        }else{
            tv_searchType.text = searchType
        }
        //初始化时禁用上下拉刷新
        favoriteRefreshLayout.setEnableLoadMore(false)
        favoriteRefreshLayout.setEnableAutoLoadMore(false)
        favoriteRefreshLayout.setDisableContentWhenRefresh(true)
        favoriteRefreshLayout.setDisableContentWhenLoading(true)
        // Fires only after load more is switched on, which happens in the result callbacks when
        // noMore is false.
        favoriteRefreshLayout.setOnLoadMoreListener {
            // The createDate of the last shown item is the paging cursor. It is sent with the
            // field's current text, trimmed as for the first search.
            val favoriteInfo = mAdapter.list.get(mAdapter.itemCount - 1)
            if (favoriteInfo != null) {
                mPresenter.loadMore(favoriteInfo.createDate, et_keyword.text.toString().trim(),dataType)
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        // Draws dividers between rows with the divider colour and the height of the
        // favorite_font_5 dimension.
        recycler_view.addItemDecoration(FavoriteItemDecoration.Builder(context!!)
                .setColor(resources.getColor(R.color.favorite_item_divider))
                .setHeightRes(R.dimen.favorite_font_5).build())

        mAdapter = FavoriteAdapter(activity!!)
        recycler_view.adapter = mAdapter
        // A long press opens the options dialog; its click goes on to confirmDelete for the
        // pressed row.
        mAdapter.setLongClickListener(object : FavoriteAdapter.ItemLongClickListener {
            override fun onItemLongClick(view: View, favoriteInfo: FavoriteInfo) {
                val optionsDialog = FavoriteOptionsDialogFragment.newInstance()
                optionsDialog.setClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        FavoriteTrack.newBuilder()
                                .setTitle(TrackEventNames.cancelEvent)
                                .setUrl(getString(R.string.track_tag_favorite_cancel))
                                .track()
                        // The cancel event is tracked before the confirm dialog opens, and the
                        // options dialog closes afterwards.
                        confirmDelete(favoriteInfo)
                        optionsDialog.dismiss()
                    }
                })
                optionsDialog.show(fragmentManager!!, "favorite_options")
            }
        })

        tv_cancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity!!.onBackPressed()
            }
        })
        et_keyword.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                keyword = charSequence
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Whitespace-only text such as "  " is not empty here, so "" is emitted and later
            // dropped by SearchKeywordFilter; an empty field clears the list at once instead of
            // searching.
            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(keyword.toString())) {
                    searchSubject.onNext(keyword.toString().trim())
                } else {
                    mAdapter.clearList()
                }
            }

        })
        DensityUtils.bindInput(et_keyword)
        // The search key only hides the keyboard and consumes the action; searching itself is
        // driven by the text watcher.
        et_keyword.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            return@OnEditorActionListener when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    DensityUtils.hideInput(et_keyword)
                    true
                }
                else -> false
            }
        })

        // Typing "a" then "ab" within 500 ms yields only "ab", 500 ms after the last change;
        // results are observed on the main thread because search() touches the adapter and views.
        searchSubscription = searchSubject
                .debounce(500, TimeUnit.MILLISECONDS)   //监听输入后500毫秒
                .filter(SearchKeywordFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(object  : Consumer<String> {
                    override fun accept(t: String) {
                        handleKeyword(t)
                    }

                    fun handleKeyword(s : String){
                        search(s)
                    }
                })
                .subscribe()
    }

    // Only rows with an empty parentId are removed through the presenter, which answers via
    // removeSuccess or removeFailure; other rows get the cannot-delete dialog.
    fun confirmDelete(favoriteInfo: FavoriteInfo) {
        val confirmDialog = FavoriteConfirmDialogFragment.create()
        confirmDialog.setConfirmListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(favoriteInfo.parentId)) {
                    mPresenter.remove(favoriteInfo)
                    confirmDialog.dismiss()
                } else {
                    showCannotDeleteDialog(favoriteInfo)
                    confirmDialog.dismiss()
                }
            }
        })
        confirmDialog.show(fragmentManager!!, "favorite_delete_confirm")
    }
    private fun search(key : String) {
        // A keyword debounced before the field was cleared still arrives here; checking the
        // current text drops it, so a cleared list is not filled again.
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        mAdapter.setSearchKeyword(key)
        // The adapter keeps the keyword before the query; dataType!! throws if the fragment was
        // created without a dataType.
        mPresenter.searchByKey(key,dataType!!)
    }

    private fun showCannotDeleteDialog(c : FavoriteInfo){
        //提示不能删除对话框
        val dialog = CommonDialog(activity!!, true, true)
        dialog.setTitle(getString(R.string.favorite_reminder))
        dialog.setContent(getString(R.string.favorite_cannot_delete))
        dialog.setSureText(getString(R.string.favorite_cancel))
        dialog.setCancelText(getString(R.string.favorite_view_contexts))
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The sure button, labelled with favorite_cancel, just dismisses.
        dialog.setSureListener(DismissButtonListener(dialog))
        dialog.setCancelListener(object : CommonDialog.OnButtonClickListener {
            override fun btnClick(view: View?) {
                dialog.dismiss()
                // The row object itself is rewritten so that its id is the parent's and it is
                // marked merged before being serialised.
                c.id = c.parentId      //转为父级收藏进行查看
                c.isMerged = 1
                val param = EnterFavoriteMsgParam()
                param.bigPath = ""
                // The JSON content therefore carries the parent id and merged flag set just above.
                param.content = GsonUtils.toJson2(c)
                param.favoriteId = c.parentId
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

    // First page: ends the refresh, allows paging only when more data exists, replaces the rows
    // and shows the empty view if the page had no rows.
    override fun onInitLoadSearchListSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        favoriteRefreshLayout.finishRefresh(true)
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(noMore)
        mAdapter.replaceList(data)
        showEmpty()
    }

    // New rows are appended after the current last row, whose createDate was the cursor; load more
    // stays on only while noMore is false.
    override fun onLoadMoreFavoriteSuccess(data: List<FavoriteInfo>, noMore: Boolean) {
        mAdapter.appendList(data)
        favoriteRefreshLayout.finishLoadMore(true)
        favoriteRefreshLayout.setEnableLoadMore(!noMore)
        favoriteRefreshLayout.finishLoadMore(noMore)
    }

    // The rows already shown are kept; only the load-more indicator is ended.
    override fun onLoadMoreFavoriteError(throwable: Throwable) {
        favoriteRefreshLayout.finishLoadMore(false)
    }

    // A failed first search leaves no rows, paging off and the empty view visible.
    override fun onInitLoadSearchListError(throwable: Throwable) {
        mAdapter?.clearList()
        favoriteRefreshLayout.setEnableLoadMore(false)
        showEmpty()
    }

    // Visible exactly when the adapter has no rows, for example after removeSuccess takes out the
    // last one.
    override fun showEmpty() {
        if (mAdapter != null) {
            val isEmpty = mAdapter.itemCount < 1
            viewFavoriteSearchEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
    }

    // The row leaves the list only after the presenter reports success, then the empty view is
    // rechecked.
    override fun removeSuccess(favoriteInfo: FavoriteInfo) {
        mAdapter.removeItem(favoriteInfo)
        showEmpty()
    }

    override fun removeFailure() {
        showToast(R.string.favorite_delete_failure)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the keyword the adapter was given and disposes the subscription again, after the
        // same call in onDestroyView.
        mAdapter?.setSearchKeyword("")
        DensityUtils.disposeSubscription(searchSubscription)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing here stops debounced keywords from reaching the adapter and views of a
        // destroyed layout.
        DensityUtils.disposeSubscription(searchSubscription)
    }

    override  fun onClick(v: View?) {

    }
    override fun showProgress() {

    }

    override fun showProgress(touchCancelable: Boolean) {

    }

    override fun hideProgress() {

    }

    override fun showToast(resId: Int) {
    }

    override fun addDestroyable(destroyable: Lifecycle) {
    }


}
