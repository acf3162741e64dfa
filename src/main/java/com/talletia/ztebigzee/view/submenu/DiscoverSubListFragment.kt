/*
 * Shows one sub-category's list page inside the parent activity's pager, reusing the list
 * behaviour of MicroserviceFragment. The sub-category id, name, parent menu and type travel in the
 * fragment arguments built by newInstance and are read back in initView. The id and name are then
 * handed to the DiscoverListViewModel, and paging asks that same view model for the next page.
 */
package com.talletia.ztebigzee.view.submenu

import android.os.Bundle
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.view.main.MicroserviceFragment
import com.talletia.ztebigzee.viewmodel.DiscoverListViewModel

class DiscoverSubListFragment : MicroserviceFragment() {

    private var secondId: String? = null
    private var secondName: String? = null
    private var menu4: DiscoverMenu? = null
    private var type: String? = null

    companion object {
        @JvmStatic
        fun newInstance(
            secondId: String?,
            secondName: String?,
            secondMenu: DiscoverMenu?,
            menuType: String?
        ): DiscoverSubListFragment {
            // The argument keys written here must match the keys read in initView, or those values
            // come back null.
            return DiscoverSubListFragment()
                .apply {
                    arguments = Bundle()
                        .also {
                            it.putString("DISCOVER_SECOND_ID", secondId)
                            it.putString("DISCOVER_SECOND_NAME", secondName)
                            it.putParcelable("DISCOVER_MENU", secondMenu)
                            it.putString("DISCOVER_TYPE", menuType)
                        }
                }
        }
    }

    /**
     * Arguments are read and the view model's category and keyword are set before
     * super.initView(), so the base setup runs with them in place; baseViewModel must be a
     * DiscoverListViewModel or the casts throw.
     */
    override fun initView() {
        arguments?.run {
            secondId = this.getString("DISCOVER_SECOND_ID")
            secondName = this.getString("DISCOVER_SECOND_NAME")
            menu4 = this.getParcelable("DISCOVER_MENU")
            type = this.getString("DISCOVER_TYPE")
        }
        (baseViewModel as DiscoverListViewModel).category = secondId  //设置分类id
        (baseViewModel as DiscoverListViewModel).setKeyword(secondName)
        super.initView()
    }

    /**
     * Left empty, so this list adds no sub-category header.
     */
    override fun addSubCategoryHeader(categoryId: Int) {

    }

    /**
     * The next page starts at the number of items already shown: with 20 items loaded,
     * setPage(20); with no adapter or data, setPage(0).
     */
    override fun onLoadMore() {
        //获取分页起始位置
        (baseViewModel as DiscoverListViewModel).setPage(adapter?.data?.size ?: 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
