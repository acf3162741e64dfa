/*
 * Shows the group category of the search feature. newInstance puts the keyword into the fragment
 * arguments, and the overridden hooks give CategorySearchBaseFragment its view model, adapter,
 * title and hint. createViewModel hands back the fragment-scoped GroupSearchViewModel from
 * loadMoreIfNeeded. initView adds a click listener to the adapter from getAdapter, and each tapped
 * GroupInfo goes to HandlerDispatcher.
 */
package cn.com.talletia.app.ztesearch.view.group

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.HandlerDispatcher
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.GroupSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.GroupInfo
import cn.com.talletia.app.ztesearch.viewmodel.GroupSearchViewModel
import cn.com.talletia.app.ztesearch.widget.SearchNetErrorView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportActivity

/**
 * 功能描述:群组
 *
 */
class GroupSearchFragment : CategorySearchBaseFragment<GroupInfo, GroupSearchViewModel>() {

    companion object Factory {

        /**
         * Stores param1 under "extra_keywords", the same key the activity launchers use, so a null
         * param1 is stored as null.
         */
        fun newInstance(param1: String?): ISupportFragment {

            val fragment = GroupSearchFragment()
            val bundle = Bundle()
            bundle.putString("extra_keywords", param1)
            fragment.arguments = bundle
            return fragment

        }
    }

    override fun createViewModel(): GroupSearchViewModel{
        return loadMoreIfNeeded()
    }

    override fun initView() {
        super.initView()

        // requireView throws IllegalStateException if the fragment view has not been created yet.
        requireView().findViewById<SearchNetErrorView>(R.id.mSearchErrorView).setEnable(false)

        // If getAdapter returns null, no click listener is attached and tapping results does
        // nothing.
        getAdapter()?.run {
            setOnItemClickListener(object : OnItemClickListener {

                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                    // The adapter's items must be GroupInfo, and the next line also treats them as
                    // MultiItemEntity, so any other type throws ClassCastException.
                    val data = adapter.data[position] as GroupInfo


                    // A null spaceId is passed on as an empty string. The !! throws if the
                    // fragment has no context, and the hosting activity must be a SupportActivity
                    // or the cast fails.
                    HandlerDispatcher.dispatch(false,"",data as MultiItemEntity, spaceId?:"",this@GroupSearchFragment.context!!,keyword,position,this@GroupSearchFragment.activity as SupportActivity)

                }
            })
        }

    }

    override fun getCategoryTitleRes(): Int {
        return R.string.category_group
    }

    override fun getHintTextRes(): Int {
        return R.string.search_group_hint
    }

    override fun createAdapter(): BaseCategoryAdapter<GroupInfo>? {
        return GroupSearchAdapter(keyword)
    }

    /**
     * A ViewModelProvider keyed on this fragment returns the GroupSearchViewModel already stored
     * for it, or builds one once through the application-wide AndroidViewModelFactory.
     */
    fun loadMoreIfNeeded():GroupSearchViewModel{
        return ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)).get(
            GroupSearchViewModel::class.java)
    }
}
