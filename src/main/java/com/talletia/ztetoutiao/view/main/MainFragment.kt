/*
 * Shows a channel menu as a tab bar over a ViewPager, with one CategoryFragment per MenuInfo.
 * initData observes MainViewModel.menuLiveData and compares each loaded list with menuList. On a
 * size change or a reorder, showMenuPages rebuilds the pages, adapter, page listener and tab bar,
 * then restores the selected channel by id. menuList, categoryFragments and selectedMenu are
 * shared by the observer, the page-change listener and the menu dialog callback. loadMenus is
 * started from onSupportVisible, onRefresh and both error views' reload handlers, and the error
 * views appear only while menuList is empty, so a failed refresh keeps the pages already shown.
 */
package com.talletia.ztetoutiao.view.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.topnews.ZTETopNewsInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.talletia.ztetoutiao.R
import com.talletia.ztetoutiao.adapter.CategoryFragmentAdapter
import com.talletia.ztetoutiao.base.BaseCategoryFragment
import com.talletia.ztetoutiao.base.BaseTopNewsFragment
import com.talletia.ztetoutiao.model.MenuInfo
import com.talletia.ztetoutiao.source.LoadState
import com.talletia.ztetoutiao.track.EventType
import com.talletia.ztetoutiao.track.TrackManager
import com.talletia.ztetoutiao.utils.ErrorClassifier
import com.talletia.ztetoutiao.utils.TopNewsLogger
import com.talletia.ztetoutiao.view.config.MenuConfigDialogFragment
import com.talletia.ztetoutiao.view.detail.CategoryFragment
import com.talletia.ztetoutiao.viewmodel.BaseViewModel
import com.talletia.ztetoutiao.viewmodel.MainViewModel
import com.talletia.ztetoutiao.widget.HttpErrorView
import com.talletia.ztetoutiao.widget.ServerErrorView
import kotlinx.android.synthetic.main.layout_main_fragment.*

class MainFragment : BaseTopNewsFragment<MainViewModel>() , ServerErrorView.OnReloadListener{

    // Replaced with a new adapter every time showMenuPages rebuilds the pages.
    private var categoryAdapter:CategoryFragmentAdapter ?= null

    // Channels currently paged, where list index equals ViewPager position; it is an ArrayList
    // because putParcelableArrayList requires one.
    val menuList = ArrayList<MenuInfo>()
    // Cleared and refilled in showMenuPages in the same order as menuList.
    private val categoryFragments = mutableListOf<BaseCategoryFragment<*>>()
    // Holds the fromCache flag of the last list shown.
    private var hasMore = false
    // Last selected channel, matched by id after a rebuild to restore the page.
    private var selectedMenu: MenuInfo? = null

    // The ViewModelProvider is scoped to this fragment, so repeated calls return the same
    // MainViewModel.
    fun provideViewModel(): BaseViewModel<*> {
        return createViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_main_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both error views start hidden; only the observer makes them visible.
        mHttpErrorView.visibility = View.GONE
        mServerErrorView.visibility = View.GONE
        mMenuConfig.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Fast repeated taps are ignored, as are taps before any channel list has been
                // shown.
                if (ClickUtils.isFastClick() || menuList.isEmpty()) {
                    return
                }
                val pager = mViewPager
                if (pager != null) {
                    val currentItem = pager.currentItem
                    val menuConfigDialogFragment = MenuConfigDialogFragment()
                    val bundle = Bundle()
                    // The dialog receives the current page position and the channel list through
                    // its arguments.
                    bundle.putInt("extra_current_item",currentItem)
                    bundle.putParcelableArrayList("extra_menu_list", menuList)
                    menuConfigDialogFragment.arguments = bundle
                    TrackManager.trackNormal(EventType.VIEW_CHANNEL_LIST)
                    menuConfigDialogFragment.listener = (object:
                            MenuConfigDialogFragment.OnMenuItemSelectedListener {
                        override fun onMenuSelected(item: MenuInfo) {
                            // indexOf relies on MenuInfo equality; an item not in menuList gives
                            // -1 and the page stays unchanged.
                            val index = menuList.indexOf(item)
                            if (index != -1) {
                                val vp = mViewPager
                                vp?.currentItem = index
                            }
                        }
                    })
                    menuConfigDialogFragment.show(childFragmentManager, this::javaClass.name)
                }
            }
        })
        mHttpErrorView.setOnReloadListener(object: HttpErrorView.OnReloadListener{
            override fun onReload() {
                // Progress is shown until the observer handles the new load state and calls
                // hideProgress.
                mHttpErrorView.visibility = View.GONE
                mViewModel.loadMenus()
                showProgress(false)
            }
        })
        mServerErrorView.setOnReloadListener(this)
    }

    fun resetRouterMenus() {
        // Looks up the service by its router path, logs its class name (or "null") with a short
        // stack trace, then casts it and resets its menu list.
        val it = ARouter.getInstance().build("/cn_com_talletia_topNews/TopNewsService").navigation()
        val name = it?.javaClass?.simpleName ?: "null"
        Logger2.warn("Router", "[getRouterService]: /cn_com_talletia_topNews/TopNewsService = $name, ${StackTraceUtils.formatStackTrace(3)}")
        (it as ZTETopNewsInterface).resetMenuInfoList()
    }

    fun onRefresh() {
        mViewModel.loadMenus()
        showProgress(false)
    }
    override fun initData() {
        super.initData()
        // Every state except FailureState hides the progress started by a reload.
        mViewModel.menuLiveData.observe(this, Observer {
            if (it != null) {
                when (it) {
                    is LoadState.LoadedData -> {
                        it.response?.let { response->
                            mHttpErrorView.visibility = View.GONE
                            mServerErrorView.visibility = View.GONE
                            // Only List responses update the pages; other non-null responses just
                            // hide the error views.
                            if (response is List<*>) {
                                //判断是否是增加了频道，减少频道，排序有变化
                                var isSortNews = false
                                // With no pages yet, the first list always builds them.
                                if (menuList.isNotEmpty()) {
                                    val sourceList = response as List<MenuInfo>
                                    TopNewsLogger.log("ListTag","增加了频道或者减少了频道")
                                    // With equal sizes, pages are rebuilt only if some new item
                                    // has no equal at the same position in menuList. If every new
                                    // item is found in place, the current pages stay.
                                    if (sourceList.size == menuList.size) {
                                        //频道数量没变，但是排序可能会变
                                        for ((newIndex, newItem) in sourceList.withIndex()) {
                                            // Example: menuList [A,B,C] and new [A,C,B]; at index
                                            // 1 indexOf(C) is 2, so a rebuild follows. An item
                                            // missing from menuList gives -1 and also forces a
                                            // rebuild.
                                            if (menuList.indexOf(newItem) != newIndex) {
                                                isSortNews = true
                                                break
                                            }
                                        }
                                        TopNewsLogger.log("ListTag","频道内容，排序是否有变化  $isSortNews")
                                        if (isSortNews) {
                                            showMenuPages(sourceList, it)
                                        }
                                    }else{
                                        // A different channel count always rebuilds the pages.
                                        showMenuPages(sourceList, it)
                                    }
                                }else{
                                    val sourceList = response as List<MenuInfo>
                                    showMenuPages(sourceList, it)
                                }
                            }
                        }
                        // Runs even when the response is null.
                        hideProgress()

                    }
                    is LoadState.RefreshState2 -> {
                        // An empty channel list hides the errors and progress but keeps any
                        // existing pages.
                        TopNewsLogger.log("ListTag","频道列表为空")
                        mHttpErrorView.visibility = View.GONE
                        mServerErrorView.visibility = View.GONE
                        hideProgress()
                    }

                    is LoadState.ErrorState -> {
                        hideProgress()
                        mServerErrorView.visibility = View.GONE
                        TopNewsLogger.log("ListTag","获取频道出错  ${it.msg}")
                        // The HTTP error view is shown only when there are no pages to fall back
                        // on.
                        if(menuList.isEmpty()){
                            mHttpErrorView.visibility = View.VISIBLE
                        }
                    }
                    is LoadState.NetworkErrorState -> {
                        TopNewsLogger.log("ListTag","获取频道出错  服务器异常  ${it.msg}")
                        hideProgress()
                        mHttpErrorView.visibility = View.GONE
                        if(menuList.isEmpty()){
                            mServerErrorView.visibility = View.VISIBLE
                            // dataError shows the reloading state, responseError shows the server
                            // message, and any other case shows an empty message.
                            if (it.dataError) {
                                mServerErrorView?.showReloading()
                            } else if (it.responseError) {
                                mServerErrorView?.showMessage(it.msg)
                            } else {
                                mServerErrorView?.showMessage("")
                            }
                        }
                    }
                    is LoadState.FailureState -> {
                        // Only logs; the views and progress are left as they are.
                        TopNewsLogger.log("ListTag","没有权限")
                    }
                }
            }
        })
    }

    // Rebuilds all pages from newList and reselects the channel that was selected before, falling
    // back to the first page.
    private fun showMenuPages(newList: List<MenuInfo>, response: LoadState.LoadedData) {
        try {
            categoryFragments.clear()
            for (i in newList.indices) {
                // Each MenuInfo from newList is modified in place before it is handed to its page.
                newList[i].itemType = 2
                categoryFragments.add(CategoryFragment().apply {
                    val bundle = Bundle().apply {
                        putParcelable("extra_config_menu",newList[i])
                    }
                    arguments = bundle
                })
            }
            // menuList is replaced only after the fragments are built, so page positions and
            // menuList indices line up for the listener and the tab bar.
            menuList.clear()
            menuList.addAll(newList)
            hasMore = response.fromCache
            // The new adapter gets the freshly filled categoryFragments list, so old page
            // fragments are no longer referenced from here.
            categoryAdapter = CategoryFragmentAdapter(childFragmentManager,categoryFragments)
            mViewPager.apply {
                adapter = categoryAdapter
                // A limit equal to the channel count keeps every page alive instead of recreating
                // pages on swipe.
                offscreenPageLimit = newList.size
                // Clears the listener added by an earlier rebuild; without this, each page
                // selection would be tracked once per rebuild.
                clearOnPageChangeListeners()
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Keeps selectedMenu current so the next rebuild can restore it, and
                        // tracks the channel id, or an empty id when it is null.
                        selectedMenu = menuList[position]
                        val channelId = selectedMenu?.id ?:""
                        TrackManager.trackClickChannelRequest(channelId)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
            mTabBar.setViewPager(mViewPager, menuList)

            // Example: selectedMenu has id b and the new list is [a,c,b], so position 2 is chosen;
            // if b is absent, position 0 is used.
            var newSelectedPosition = 0
            selectedMenu?.let { selectedMenu ->
                for (j in menuList.indices) {
                    val itemNews = menuList[j]
                    if (selectedMenu.id == itemNews.id) {
                        newSelectedPosition = j
                        break
                    }
                }
            }
            // With an empty list, the selection and current item are left untouched.
            if (menuList.size>0) {
                // Resets selectedMenu to the object from the new list, since the old instance may
                // no longer be in menuList.
                this.selectedMenu = menuList[newSelectedPosition]
                mViewPager.apply {
                    currentItem = newSelectedPosition
                }
            }

        } catch (e: Exception) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.d(this.javaClass.simpleName, "setUserVisibleHint--->$isVisibleToUser");
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        TopNewsLogger.log("ListTag","MainFragment visible----isClicked=${ErrorClassifier.isClicked()}")
        // A set click flag skips this one reload and is reset
        if(ErrorClassifier.isClicked()){
            ErrorClassifier.setClicked(false)
            return
        }
        // Reloads only while resumed, so visibility changes outside the resumed state start no
        // request.
        if (isResumed) {
            try {
                mViewModel.loadMenus()
                TopNewsLogger.log("ListTag","重新获取频道列表")
                // Progress is shown only when there are no pages; a refresh over existing pages
                // runs silently.
                if(menuList.isEmpty()){
                    showProgress(false)
                }
            }catch (e:Exception){
            }
        }
    }
    // Called by mServerErrorView, which was given this fragment as its reload listener in
    // onViewCreated.
    override fun onReload() {
        mServerErrorView
            .visibility = View.GONE
        mViewModel.loadMenus()
        showProgress(false)
    }


    override fun createViewModel(): MainViewModel {
        // The factory uses BaseApp.instance as the Application, and the provider is scoped to this
        // fragment, so the ViewModel lives as long as the fragment does.
        val viewModelProvider = ViewModelProvider(
            this,
            ViewModelProvider.AndroidViewModelFactory.getInstance(BaseApp.instance)
        )
        return viewModelProvider.get(MainViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
