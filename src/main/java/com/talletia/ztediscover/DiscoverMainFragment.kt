/*
 * Hosts the discovery tab, a ViewPager whose pages come from the space and top-news modules
 * through ARouter services, depending on which modules AppRouter reports as enabled. onViewCreated
 * builds the page list, shows either the two-tab DiscoverTopBar or the SingleItemTopBar, wires the
 * adapter and picks the starting page. Icon clicks from both bars come back to this fragment and
 * are routed by the page the adapter reports as current. Search and the add menu act only when the
 * space home page is current, while the left search always opens top-news search. The sort
 * priority is the index kept in the arguments bundle.
 */
package com.talletia.ztediscover

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.app.space.ui.fragment.DiscoverSpaceHomeFragment
import cn.com.talletia.framework.base.templates.BaseFragment
import cn.com.talletia.framework.base.templates.TabSortable
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.search.From
import cn.com.talletia.router.search.ZTESearchService
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.topnews.ShowTopEvent
import cn.com.talletia.router.topnews.ZTETopNewsInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.talletia.ztediscover.adapter.DiscoverFragmentApdapter
import com.talletia.ztediscover.widget.DiscoverTopBar
import com.talletia.ztediscover.widget.SingleItemTopBar
import me.yokeyword.fragmentation.ISupportFragment

class DiscoverMainFragment : BaseFragment(), TabSortable,
    DiscoverTopBar.OnTopBarIconClickListener {
    companion object {
        /**
         * The index goes both into the arguments bundle and into the field that getPriority()
         * returns.
         */
        fun newInstance(index: Int): ISupportFragment {
            val fragment = DiscoverMainFragment()
            fragment.arguments = bundleOf("index" to index)
            fragment.setIndex(index)
            return fragment
        }
    }

    /**
     * Created anew on each onViewCreated; the click handlers ask it for the visible page, so
     * before the view exists they do nothing.
     */
    private var pagerAdapter: DiscoverFragmentApdapter? = null
    private var index: Int = 0

    /**
     * Resolved on first use and then cached for this fragment instance; the lookup is logged with
     * the resolved class name, or "null", plus the caller's stack, then cast to the interface.
     */
    private val spaceService:SpaceInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as SpaceInterface
    }

    /**
     * Same lazy, logged lookup as spaceService, for the top-news service.
     */
    private val topNewsService: ZTETopNewsInterface by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_topNews/TopNewsService").navigation()
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_topNews/TopNewsService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
        service as ZTETopNewsInterface
    }

    /**
     * Page list handed to the adapter; its order decides page positions, which onPageSelected and
     * setCurrentItem depend on.
     */
    private val fragments = ArrayList<Fragment>()

    override fun getPriority(): Int {
        // Arguments survive the system recreating the fragment, while a value set only through
        // setIndex does not, so the bundle wins and the field is the fallback.
        index = arguments?.getInt("index", index) ?: index
        Log.d("TabHomeSortable","index="+index)
        return index
    }
    fun setIndex(index: Int) {
        this.index = index
    }
    /**
     * Turns light status-bar mode off, paints the status bar black, and records a discover click
     * each time the tab starts.
     */
    override fun start() {
        activity?.let {
            if( it is Activity) {
                StatusBarUtils.setStatusBarLightMode(it, false)
                StatusBarUtils.setStatusBarColor(it, Color.BLACK, false)
            }
        }
        topNewsService?.trackClickDiscover()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_discover_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is rebuilt whenever the view is recreated, so clearing it stops pages from
        // piling up.
        fragments.clear()

        // 同时集成了space和headline
        if (DiscoverFeatures.isSpaceEnabled()
            && DiscoverFeatures.isHeadlineEnabled()) {
            // Headline sits at position 0 and space at position 1; onPageSelected tracks position
            // 0 as the news page and setCurrentItem opens position 1.
            fragments.addAll(listOf(
                    topNewsService.getZTETopNewsFragment() as Fragment,
                    spaceService.getDiscoverSpaceMainFragment() as Fragment))
            requireView().findViewById<DiscoverTopBar>(R.id.mTabBar)?.visibility = View.VISIBLE
            requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar)?.visibility = View.GONE
            // Pushes the visible bar down by the status-bar height so it is not drawn under the
            // status bar.
            StatusBarUtils.addMarginTopEqualStatusBarHeight(requireView().findViewById<DiscoverTopBar>(R.id.mTabBar))
        } else if( DiscoverFeatures.isSpaceEnabled()) {
            // 仅集成了space
            val discoverSpaceMainFragment = spaceService.getDiscoverSpaceMainFragment() as Fragment
            fragments.add(discoverSpaceMainFragment)
            requireView().findViewById<DiscoverTopBar>(R.id.mTabBar)?.visibility = View.GONE
            requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar)?.visibility = View.VISIBLE
            StatusBarUtils.addMarginTopEqualStatusBarHeight(requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar))
            // Only the space-only branch passes true; the headline-only branch below passes false.
            requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar).setIsPaceMenuSeted(true)
        } else {
            // 未集成space，仅显示headline
            requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar).setIsPaceMenuSeted(false)
            val zteTopNewsFragment = topNewsService.getZTETopNewsFragment() as Fragment
            fragments.add(zteTopNewsFragment)
            requireView().findViewById<DiscoverTopBar>(R.id.mTabBar)?.visibility = View.GONE
            requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar)?.visibility = View.VISIBLE
            StatusBarUtils.addMarginTopEqualStatusBarHeight(requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar))
            // 隐藏右侧加号
            requireView().findViewById<ImageView>(R.id.mIconAdd)?.visibility = View.GONE
        }
        // Both bars report clicks to this fragment; the two-tab bar is registered further down.
        requireView().findViewById<SingleItemTopBar>(R.id.mSingleTabBar)?.setOnIconClickListener(this)

        pagerAdapter = DiscoverFragmentApdapter(childFragmentManager, fragments)
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = pagerAdapter
        // A limit equal to the page count keeps every page alive while swiping, so at most two
        // pages are ever held.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = fragments.size
        // Drops listeners added by an earlier onViewCreated, so the click tracking below is
        // registered once.
        requireView().findViewById<ViewPager>(R.id.mViewPager).clearOnPageChangeListeners()
        requireView().findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Position 0 is the headline page when both modules are on; in a single-page setup
                // it is the only page.
                if( position ==0 ){
                    topNewsService?.trackClickZTENews()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The tab bar is bound to the pager even when hidden in single-page setups.
        requireView().findViewById<DiscoverTopBar>(R.id.mTabBar).setViewPager(requireView().findViewById<ViewPager>(R.id.mViewPager))
        requireView().findViewById<DiscoverTopBar>(R.id.mTabBar).setOnIconClickListener(this)
        // Two pages open on index 1, the space page; one page opens on index 0.
        requireView().findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(if (fragments.size<=1) 0 else 1)
    }


    /**
     * Does nothing unless the current page is the space home page, so headline pages get no action
     * from this icon.
     */
    override fun onRightSearchClick(view: View) {
        val currFragment = pagerAdapter?.getCurrentFragment()
        if (currFragment is DiscoverSpaceHomeFragment) {
            val service =
                ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService")
                    .navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
            val searchService = service as ZTESearchService
            searchService.startSearchActivity(
                From.ENTER_FROM_DISCOVER,
                ""
            )
        }
    }

    override fun onAddClick(view: View) {
        val currFragment = pagerAdapter?.getCurrentFragment()
        if (currFragment is DiscoverSpaceHomeFragment) {
                // The popup menu belongs to the space home page, so the click is passed to it with
                // the tapped view.
                currFragment.showPopMenu(view)
        }
    }

    fun postShowTopEvent() {
        // Posts a fresh ShowTopEvent for any LiveEventBus observers of that type.
        LiveEventBus.get(ShowTopEvent::class.java).post(ShowTopEvent())
    }

    /**
     * Needs no current-page check: this icon always opens top-news search.
     */
    override fun onLeftSearchClick(view: View) {
        topNewsService?.startTopNewsSearchActivity()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<DiscoverTopBar>(R.id.mTabBar)?.setOnIconClickListener(null)
    }

}
