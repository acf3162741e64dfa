/*
 * Shows the application-service category of the search feature. newInstance stores the keyword in
 * the fragment arguments. The overrides give CategorySearchBaseFragment a fragment-scoped
 * ServiceSearchViewModel, a ServiceSearchAdapter built with the current keyword, and the title and
 * hint string resources. No item click handling is set up here.
 */
package cn.com.talletia.app.ztesearch.view.service

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.adapter.ServiceSearchAdapter
import cn.com.talletia.app.ztesearch.base.BaseCategoryAdapter
import cn.com.talletia.app.ztesearch.base.BaseSearchViewModel
import cn.com.talletia.app.ztesearch.base.CategorySearchBaseFragment
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import cn.com.talletia.app.ztesearch.viewmodel.ServiceSearchViewModel
import me.yokeyword.fragmentation.ISupportFragment

/**
 *
 * 应用服务 搜索页面
 *
 */
class ServiceSearchFragment : CategorySearchBaseFragment<ServiceInfo, ServiceSearchViewModel>() {

    override fun createViewModel(): ServiceSearchViewModel {
        return loadMoreIfNeeded()
    }

    companion object Factory {

        /**
         * Stores param1 under "extra_keywords", the same key the activity launchers use, so a null
         * param1 is stored as null.
         */
        fun newInstance(param1: String?): ISupportFragment {

            val fragment = ServiceSearchFragment()
            val bundle = Bundle()
            bundle.putString("extra_keywords", param1)
            fragment.arguments = bundle
            return fragment

        }
    }

    override fun getCategoryTitleRes(): Int {
        return R.string.category_app
    }

    override fun getHintTextRes(): Int {
        return R.string.search_service_hint
    }

    override fun createAdapter(): BaseCategoryAdapter<ServiceInfo>? {
        return ServiceSearchAdapter(keyword)
    }

    /**
     * Because the provider is keyed on this fragment, repeated calls return the same
     * ServiceSearchViewModel, which AndroidViewModelFactory creates once with the BaseApp
     * instance.
     */
    fun loadMoreIfNeeded(): ServiceSearchViewModel {
        return ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        ).get(
            ServiceSearchViewModel::class.java
        )
    }
}
