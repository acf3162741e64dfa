/*
 * Shows document search results for a keyword, optionally within a space, with a filter dialog.
 * createViewModel gets a DocumentSearchViewModel scoped to this fragment, and onCreate passes
 * spaceId into it unchanged. The filter button is offered only when there is a keyword and no
 * space. Each click reopens the dialog under the "documentDialog" tag and, without a keyword,
 * posts an empty DocumentFilters. observeViewModel clears the error view's timeouts and the list
 * whenever filterLibraryLiveData emits a non-null value.
 */
package cn.com.talletia.app.ztesearch.view.document

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.DocumentSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.DocumentFilters
import cn.com.talletia.app.ztesearch.bean.DocumentInfo
import cn.com.talletia.app.ztesearch.view.filter.fragment.DocumentDialogFragment
import cn.com.talletia.app.ztesearch.viewmodel.DocumentSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import me.yokeyword.fragmentation.ISupportFragment

/**
 * Description;文档搜索结果页
 *
 */
class DocumentSearchFragment : CategorySearchBaseFragment<DocumentInfo, DocumentSearchViewModel>() {

    private var filterDialog: AppCompatDialogFragment? = null
    override fun getCategoryTitleRes(): Int = R.string.category_document
    override fun createViewModel(): DocumentSearchViewModel = loadMoreIfNeeded()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Unlike the content page, a null spaceId is passed on as null, not as an empty string.
        mViewModel.spaceId = spaceId

    }

    override fun onEmptyKeywordChanged(emptyKeyword: Boolean) {
        // Example: keyword "abc" with spaceId "s1" gives INVISIBLE; keyword "abc" with a null or
        // empty spaceId gives VISIBLE; an empty keyword always gives INVISIBLE.
        requireView().findViewById<TextView>(R.id.mTvFilter).visibility = if (emptyKeyword || !TextUtils.isEmpty(spaceId)) View.INVISIBLE else
            View.VISIBLE
    }

    override fun observeViewModel() {
        super.observeViewModel()

        // With no keyword the adapter only redraws the empty list. With a keyword the loading view
        // becomes the empty view, and the !! throws if getLoadingView returns null.
        mViewModel.filterLibraryLiveData.observe(this, Observer {
            it?.run{
                if(TextUtils.isEmpty(mViewModel.keyword)){
                    requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                    getAdapter()?.setNewInstance(null)
                    getAdapter()?.notifyDataSetChanged()
                }else{
                    requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).clearTimeouts()
                    getAdapter()?.setNewInstance(null)
                    getAdapter()?.setEmptyView(getLoadingView()!!)
                }
            }
        })

    }

    /**
     * 请在此处设置筛选功能
     */
    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.mTvFilter).setOnClickListener {
            Log.d("Test", "mTvFilter ${filterDialog?.isAdded}")
            // An added dialog is dismissed first, allowing state loss so the dismiss can commit
            // after state is saved.
            if (filterDialog != null && filterDialog!!.isAdded){
                filterDialog?.dismissAllowingStateLoss()
            }
            // A dialog found under the tag in the child manager is reused; otherwise a new
            // DocumentDialogFragment is made, with no space id passed.
            filterDialog = if (childFragmentManager.findFragmentByTag("documentDialog")!= null){
                childFragmentManager.findFragmentByTag("documentDialog") as AppCompatDialogFragment
            }else{
                val filterSupport = DocumentDialogFragment()
                filterSupport
            }
            filterDialog?.show(childFragmentManager, "documentDialog")

            // Unlike the content page, the default filters are posted on every click made while
            // the keyword is empty, not once at setup.
            if(keyword.isNullOrEmpty()){
                mViewModel.filters.postValue(DocumentFilters())

            }
        }
    }

    override fun getHintTextRes(): Int = R.string.search_document_hint

    override fun createAdapter(): BaseCategoryAdapter<DocumentInfo>? = DocumentSearchAdapter(keyword)


    /**
     * Returns the DocumentSearchViewModel in this fragment's ViewModelStore, made through the
     * application's AndroidViewModelFactory on the first call; later calls get the same instance.
     */
    fun loadMoreIfNeeded():DocumentSearchViewModel{
        val viewModelProvider:ViewModelProvider = ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance))
        return viewModelProvider.get(DocumentSearchViewModel::class.java)

    }

    companion object{
        /**
         * Create DocumentSearchFragment.
         *
         * @return DocumentSearchFragment
         */
        fun newInstance(keyword: String?, spaceId: String?): ISupportFragment {
            // Null keyword or spaceId values are stored as is, under the keys the activity also
            // uses for its extras.
            val fragment = DocumentSearchFragment()
            val args = Bundle()
            args.putString("extra_keywords", keyword)
            args.putString("extra_space_id", spaceId)
            fragment.arguments = args
            return fragment
        }




    }
}
