/*
 * Shows content search results for a keyword, optionally limited to a space, with a filter dialog.
 * createViewModel gets a ContentSearchViewModel scoped to this fragment, and onCreate copies
 * spaceId into it. initListener wires the filter button and, when no keyword is set, posts an
 * empty ContentsFilters. observeViewModel answers each non-null contentFiltersLiveData value by
 * clearing the error view's timeouts and the adapter's list. The "contentDialog" tag links the
 * dialog lookup to its show call.
 */
package cn.com.talletia.app.ztesearch.view.content

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.ContentSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.bean.ContentsFilters
import cn.com.talletia.app.ztesearch.view.filter.fragment.ContentDialogFragment
import cn.com.talletia.app.ztesearch.viewmodel.ContentSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import me.yokeyword.fragmentation.ISupportFragment

/**
 * Description: 内容搜索结果页，包括筛选功能的弹窗
 *
 */
class ContentSearchFragment:CategorySearchBaseFragment<ContentInfo, ContentSearchViewModel>() {
    /**
     * 筛选弹窗
     */
    private var filterDialog: AppCompatDialogFragment?= null
    override fun getHintTextRes(): Int = R.string.search_content_hint
    override fun createAdapter(): BaseCategoryAdapter<ContentInfo>? = ContentSearchAdapter(keyword)
    /**
     * The view model comes from loadMoreIfNeeded, which keeps one instance per fragment.
     */
    override fun createViewModel(): ContentSearchViewModel = loadMoreIfNeeded()

    override fun getCategoryTitleRes(): Int = R.string.category_contents


    override fun onEmptyKeywordChanged(emptyKeyword: Boolean) {
        // The filter button shows only when the keyword is non-empty; INVISIBLE, unlike GONE,
        // keeps its space in the layout.
        requireView().findViewById<TextView>(R.id.mTvFilter).visibility = if(!emptyKeyword) View.VISIBLE else View.INVISIBLE
    }

    /**
     * 请在此处设置筛选功能
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.mTvFilter).setOnClickListener {
            // A dialog that is already added is dismissed first; state loss is allowed so the
            // dismiss can still commit after state is saved.
            if (filterDialog!= null && filterDialog!!.isAdded){
                filterDialog?.dismissAllowingStateLoss()
            }
            // A dialog already registered under the tag in the child manager is reused; otherwise
            // a new one is built for the current spaceId.
            filterDialog = if(childFragmentManager.findFragmentByTag("contentDialog") != null){
                childFragmentManager.findFragmentByTag("contentDialog") as AppCompatDialogFragment
            }else{
                ContentDialogFragment.newInstance(spaceId) as AppCompatDialogFragment
            }
            filterDialog?.show(childFragmentManager,"contentDialog")
            }
        /**
         * 发送默认的筛选条件
         */
        if (keyword.isNullOrEmpty()){
            // This runs once, when listeners are set up, not on each click; postValue hands the
            // value to observers later on the main thread.
            mViewModel.filtersLiveData.postValue(ContentsFilters())
        }

    }


    override fun observeViewModel() {
        super.observeViewModel()
        // Both branches clear the error view's timeouts and drop the list. With no keyword the
        // adapter only redraws; with a keyword the loading view becomes the empty view.
        mViewModel.contentFiltersLiveData.observe(this, Observer {
            it?.run{
                if(TextUtils.isEmpty(mViewModel.keyword)){
                    requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                    getAdapter()?.setNewInstance(null)
                    getAdapter()?.notifyDataSetChanged()
                }else{
                    requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                    getAdapter()?.setNewInstance(null)
                    // The !! throws if getLoadingView returns null.
                    getAdapter()?.setEmptyView(getLoadingView()!!)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null spaceId is stored as an empty string.
        mViewModel.mSpaceId = spaceId ?: ""
    }



    /**
     * Returns the ContentSearchViewModel in this fragment's ViewModelStore, made through the
     * application's AndroidViewModelFactory on the first call; later calls get the same instance.
     */
    fun loadMoreIfNeeded():ContentSearchViewModel{
        val viewModelProvider = ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance))
        return viewModelProvider.get(ContentSearchViewModel::class.java)

    }

    companion object{
        /**
         * Create ContentSearchFragment.
         *
         * @return ContentSearchFragment
         */
        fun newInstance(keyword: String?, spaceId: String?): ISupportFragment {
            // Either value may be null; it is stored as is under the same keys the activity uses
            // for its extras.
            val fragment = ContentSearchFragment()
            val args = Bundle()
            args.putString("extra_keywords", keyword)
            args.putString("extra_space_id", spaceId)
            fragment.arguments = args
            return fragment
        }


    }


}
