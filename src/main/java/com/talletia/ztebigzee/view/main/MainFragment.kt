package com.talletia.ztebigzee.view.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.ZTESearchService
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztebigzee.R
import com.talletia.ztebigzee.bootstrap.BigZeeTracker
import com.talletia.ztebigzee.adapter.DiscoverFragmentPagerAdapter
import com.talletia.ztebigzee.base.BaseRecommandFragment
import com.talletia.ztebigzee.base.BaseRecommandViewModel
import com.talletia.ztebigzee.bean.DiscoverMenu
import com.talletia.ztebigzee.bean.LoadResult
import com.talletia.ztebigzee.utils.CollectionUtils
import com.talletia.ztebigzee.utils.ErrorHandler
import com.talletia.ztebigzee.view.filters.DiscoverMenuManagerDragActivity
import com.talletia.ztebigzee.viewmodel.MainViewModel
import com.talletia.ztebigzee.widget.EasyTabBarTxtScroll
import java.io.Serializable

class MainFragment : BaseRecommandFragment<MainViewModel>() {
    /**
     * Holds one page per entry of menuList, in the same order.
     */
    private val fragments: MutableList<MicroserviceFragment> = ArrayList()
    private var menuList :ArrayList<DiscoverMenu> = ArrayList()
    private var selectedMenuId : String? = null
    private var selectedClickId : String? = null

    override fun createViewModel(): MainViewModel {
        return getMainViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_fragment_layout,container,false)
    }

    override fun initView() {
        mViewModel.loadData()
        var searchText = getString(R.string.big_zee_search_label_text)
        requireView().findViewById<TextView>(R.id.mSearchLabel).text = searchText

        GlideUtils.loadImageFromRes(context, R.drawable.ic_mkt02, requireView().findViewById<ImageView>(R.id.mIvBg))

        BigZeeTracker.trackView()
        BigZeeTracker.trackKnowledge()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.mIvBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                activity?.finish()
                // Called after finish so the closing activity leaves with the left/right
                // animation.
                activity?.overridePendingTransition(R.anim.left_in,R.anim.right_out)
            }

        })
        requireView().findViewById<RelativeLayout>(R.id.mSearchLayout).setOnClickListener(SearchClickListener)
        requireView().findViewById<LinearLayout>(R.id.mConfigMenus).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // Also keeps the currentItem lookup below from indexing an empty list.
                if(menuList.isEmpty()){
                    return
                }
                if (ClickUtils.isFastClick()) return

                BigZeeTracker.trackKnowledgeConfig()
                // The id, not the index, is kept because the index may change after the menus are
                // reordered.
                selectedMenuId = menuList[requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem].id

                val linkIntent = Intent(context, DiscoverMenuManagerDragActivity::class.java)
                linkIntent.putExtra("DISCOVER_MENU", menuList as Serializable)
                // 1001 must match the request code checked in onActivityResult.
                startActivityForResult(linkIntent,1001)
            }
        })
        requireView().findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(pageChangeListener)
    }

    override fun observeData() {
        mViewModel.liveData.observe(this,object :Observer<LoadResult>{
            override fun onChanged(result: LoadResult?) {
                if (result != null) {
                    when(result){
                        is LoadResult.Success -> {
                            with(menuList){
                                // Clearing first makes a repeated Success replace the menus rather
                                // than append duplicates.
                                clear()
                                addAll(result.response as List<DiscoverMenu>)
                                setupViewPager()
                            }
                        }
                        is LoadResult.Failure -> {
                            ErrorHandler.show(result.msg )
                        }
                    else ->{
                    }
                    }
                }
            }
        })
    }

    // Opens the search screen through the search service registered with the router.
    private object SearchClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
            // The resolved class name, or "null", is logged before the cast so the log shows what
            // the route returned.
            val serviceName = if (service != null) service.javaClass.simpleName else "null"
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = " + serviceName + ", " + StackTraceUtils.getStackInfo(3))
            (service as ZTESearchService).startBigZeeActivity()
        }
    }

    /**
     * Every activity started for a result from this fragment slides in from the bottom.
     */
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
        activity?.overridePendingTransition(R.anim.bottom_in,0)
    }

    private fun setupViewPager(){

        // Pages are rebuilt from scratch so each MicroserviceFragment gets the menu and index at
        // its current position.
        fragments.clear()
        for (i in menuList.indices){
            fragments.add(MicroserviceFragment.newInstance(menuList[i],i))
        }
        val discoverFragmentPagerAdapter
                = DiscoverFragmentPagerAdapter(childFragmentManager, menuList, fragments);
        requireView().findViewById<ViewPager>(R.id.mViewPager).setAdapter(discoverFragmentPagerAdapter);
        // Keeps every page alive; with 5 menus all 5 fragments stay loaded instead of being
        // recreated on swipe.
        requireView().findViewById<ViewPager>(R.id.mViewPager).setOffscreenPageLimit(menuList.size)
        requireView().findViewById<EasyTabBarTxtScroll>(R.id.mTabBar).
        setViewPager(requireView().findViewById(R.id.mViewPager))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<ViewPager>(R.id.mViewPager).removeOnPageChangeListener(pageChangeListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==1001 && resultCode==Activity.RESULT_OK && data != null) {
            if (null!=data.getSerializableExtra("DISCOVER_MENU")) {
                // Replaces the list with the order returned by the menu manager, then rebuilds the
                // pager so tabs and pages follow that order.
                menuList = data.getParcelableArrayListExtra<DiscoverMenu>("DISCOVER_MENU")!!
                setupViewPager()
                // Without a clickId, the tab that was showing before the manager opened is
                // reselected by its id, since reordering may have moved it to another index.
                if(TextUtils.isEmpty(data.getStringExtra("clickId"))){
                    for(i in menuList.indices){
                        if(selectedMenuId == menuList[i].id){
                            requireView().findViewById<EasyTabBarTxtScroll>(R.id.mTabBar).setClick(i)
                            break
                        }
                    }
                }
            }
            // A returned clickId wins over the previous tab and is matched against whichever list
            // is current, even when no new list came back.
            if(!TextUtils.isEmpty(data.getStringExtra("clickId"))){
                selectedClickId = data.getStringExtra("clickId")
                for(i in menuList.indices){
                    if(selectedClickId == menuList[i].id){
                        requireView().findViewById<EasyTabBarTxtScroll>(R.id.mTabBar).setClick(i)
                        break
                    }
                }
            }
        }
    }

    fun getMainViewModel():MainViewModel{
        // Scoped to this fragment, so calls during its lifetime return the same MainViewModel.
        return ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                requireActivity().application
            )
        ).get(MainViewModel::class.java)
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener{
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            // Page views are only tracked once menus have loaded.
            if (!CollectionUtils.isEmpty(menuList)) {
                BigZeeTracker.trackView()
            }
        }

    }

}
