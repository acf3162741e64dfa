/*
 * Shows one discover section as a top bar plus a tab strip over a pager with one page per menu
 * entry. The section type comes in through the arguments, its name becomes the title, and the view
 * model's load result fills `menuList` and builds the pages. The menu button opens an editor
 * screen. Its result replaces `menuList`, rebuilds the pages and selects a tab again, either by
 * the id the editor returns or by the page shown before. `menuList` and `fragments` must stay
 * equal in size and order, because the adapter reads both by position.
 */
package com.talletia.ztebigzee.view.old

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.zui.widgets.view.TopBar
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.base.BaseRecommandFragment
import com.talletia.ztebigzee.base.BaseRecommandViewModel
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.DiscoverType
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.utils.ContentUtils
import com.talletia.ztebigzee.utils.ErrorHandler
import com.talletia.ztebigzee.utils.ViewUtils
import com.talletia.ztebigzee.view.filters.DiscoverMenuManagerDragActivity
import com.talletia.ztebigzee.view.main.MicroserviceFragment
import com.talletia.ztebigzee.viewmodel.MainViewModel
import com.talletia.ztebigzee.widget.EasyTabBarTxtScroll

class DiscoverFragment : BaseRecommandFragment<MainViewModel>(){

    private var discoverType:DiscoverType? =  null
    private var discoverTypeCode:String? =  null
    /**
     * Links the editor launch in initListener to the check in onActivityResult.
     */
    private val menuRequestCode = 1001
    /**
     * A var because onActivityResult swaps in a whole new list rather than editing this one.
     */
    private var menuList = arrayListOf<DiscoverMenu>()
    private val fragments = mutableListOf<MicroserviceFragment>()
    /**
     * Id of the page on screen before the editor returned, so the same menu can be selected again
     * after positions shift.
     */
    private var selectedMenuId: String? = null
    private var clickedId: String? = null


    companion object {
        fun newInstance(currentType: DiscoverType): DiscoverFragment {
            val fragment = DiscoverFragment()
            // 这里就是传递数据的方式
            var bundle= Bundle().apply {
                // This key must match the one read back in onCreate.
                putParcelable("DISCOVER_TYPE", currentType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without a type in the arguments, both fields stay null and initView sets no title.
            discoverType = it.getParcelable("DISCOVER_TYPE")
            discoverType?.let {type ->  discoverTypeCode = type.type }
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover,null)
    }

    override fun initView() {
        super.initView()
        ViewUtils.showWatermark(
            requireView().findViewById(R.id.mRootView))
        discoverType?.run {
            requireView().findViewById<TopBar>(R.id.mTopBar).setTitleText(name)
        }
        // The result is not returned here; it arrives through the observer set up in observeData.
        mViewModel.loadData()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<LinearLayout>(R.id.mConfigMenus).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Hands the current list to the editor, whose result comes back through
                // onActivityResult with this request code.
                DiscoverMenuManagerDragActivity.start(this@DiscoverFragment.requireActivity(),menuList,menuRequestCode)
            }
        })
        requireView().findViewById<TopBar>(R.id.mTopBar).setLeftImageClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.left_in,R.anim.right_out)
            }
        })
        requireView().findViewById<TopBar>(R.id.mTopBar).setRightImageClickListener(SearchRouteClickListener)
    }

    override fun createViewModel(): MainViewModel {
        // A provider scoped to this fragment returns the same MainViewModel for every call, so
        // each read of mainViewModel yields one shared instance.
        return mainViewModel
    }

    private fun setupViewPager() {
        // Cleared first, so a second load or an editor result replaces the pages instead of
        // appending to them.
        fragments.clear()
        val size=menuList.size
        for (i in 0 until size){
            fragments.add(MicroserviceFragment.newInstance(menuList[i],i))
        }
        val adapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): androidx.fragment.app.Fragment = fragments[position]

            // FragmentPagerAdapter names and reuses pages by this id, so mixing in the menu id
            // keeps a reordered list from reusing another menu's page; for example, an id hash of
            // 5 at position 2 gives 31 * 5 + 2 = 157.
            override fun getItemId(position: Int): Long =
                31L * menuList[position].id.hashCode() + position

            override fun getPageTitle(position: Int): CharSequence? {
                return menuList[position].name
            }
        }
        requireView().findViewById<ViewPager>(R.id.mViewPager).let {
            it.adapter = adapter
            // Keeps every page attached, so with six menus none is destroyed when swiping.
            it.offscreenPageLimit =menuList.size
        }
        // Bound after the adapter is set, so the tab bar can read the page titles.
        requireView().findViewById<EasyTabBarTxtScroll>(R.id.mTabBar).setViewPager(requireView().findViewById(R.id.mViewPager))
    }
    override fun observeData() {
        mViewModel.liveData.observe(this, Observer{
            it?.run {
                when (it) {
                    is LoadResult.Success -> {
                        Log.d("TAG", "observeLiveData mConfigLiveData ")
                        menuList.clear()
                        // The response is taken as the full menu list and replaces the old one.
                        menuList.addAll(it.response as List<DiscoverMenu>)
                        setupViewPager()
                    }
                    is  LoadResult.Failure -> {
                        // On failure the current menus and pages stay as they are.
                        ErrorHandler.show(it.msg)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == menuRequestCode && resultCode == android.app.Activity.RESULT_OK && data != null){
            data.getParcelableArrayListExtra<DiscoverMenu>("DISCOVER_MENU")?.let {
                // Read before the list is swapped; getOrNull yields null when the old list was
                // empty, and then no tab is selected again.
                selectedMenuId = menuList.getOrNull(requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem)?.id
                menuList  = data.getParcelableArrayListExtra<DiscoverMenu>("DISCOVER_MENU") as ArrayList<DiscoverMenu>
                setupViewPager()
                // Reselects by the old id only when the editor gave no clickId; if that menu was
                // removed, no tab matches and none is clicked.
                if (ContentUtils.isNullText(data.getStringExtra("clickId"))) {
                    // 未指定clickId时，按selectedMenuId重新选中Tab
                    for (i in 0 until menuList.size){
                        if (selectedMenuId == menuList[i].id) {
                            requireView().findViewById<EasyTabBarTxtScroll>(R.id.mTabBar).setClick(i)
                        }
                    }
                }
            }
            // A clickId is applied even when the menu extra is missing; for example, clickId "b"
            // with menus [a, b, c] calls setClick(1).
            if (!ContentUtils.isNullText(data.getStringExtra("clickId"))){
                clickedId = data.getStringExtra("clickId")
                for (i in 0 until menuList.size){
                    if (clickedId == menuList[i].id) {
                        requireView().findViewById<EasyTabBarTxtScroll>(R.id.mTabBar).setClick(i)
                    }
                }
            }
        }
    }
    /**
     * 带入动画的通用startActivityForResult
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        // Adds a slide-in-from-bottom animation to every launch made through this fragment's
        // startActivityForResult.
        activity!!.overridePendingTransition(R.anim.bottom_in,0)
    }
    val mainViewModel: MainViewModel get() {
        return  ViewModelProvider(this,ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)).get(MainViewModel::class.java)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
