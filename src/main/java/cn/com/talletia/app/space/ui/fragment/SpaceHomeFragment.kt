/*
 * Shows a home screen for spaces, with a search bar and an add button, a four-column grid of
 * followed spaces, and two pager tabs whose pages refresh when selected. loadData fires view-model
 * requests, and initListeners observes their LiveData results to fill the grid or open the editor.
 * The add button opens a popup menu that leads to creating a space, starting text content, or
 * picking images from the camera or album. Picked images are parked in pickImageInfo until the
 * save-path request answers, and then they are handed to the editor. initListeners uses mAddBtn,
 * which is assigned in initView.
 */
package cn.com.talletia.app.space.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.android.util.StatusBarUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceFollowingItem
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.ContentSavePathInfo
import cn.com.talletia.app.space.entity.netentity.EditorPickImageInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.activity.EditorActivity
import cn.com.talletia.app.space.ui.activity.SpaceCreateActivity
import cn.com.talletia.app.space.ui.adapter.SpaceHomeFollowingAdapter
import cn.com.talletia.app.space.ui.view.guide.SpaceGuideHelper
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceHomeViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.TopBarButtons
import cn.com.talletia.app.space.utils.manager.TopBarPopupMenu
import cn.com.talletia.commonutils.imagepicker.ImagePickerConstant
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.base.templates.TabSortable
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.search.From
import cn.com.talletia.router.search.ZTESearchService
import cn.com.talletia.zui.widgets.view.ActionBuilder
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_space_home.*
import me.yokeyword.fragmentation.ISupportFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.dispatcher.NeedsPermission

/**
 * Receives menu clicks from its own TopBarPopupMenu and reports its tab order through getPriority.
 */
class SpaceHomeFragment:BaseVMFragment(), TopBarPopupMenu.MenuItemClickListener, TabSortable{



    private val viewModel: SpaceHomeViewModel by viewModel()
    private lateinit var mAdapter: SpaceHomeFollowingAdapter

    /**
     * tabTitles, tabKeys and tabFragments are parallel lists, so the same index always refers to
     * the same tab across all three.
     */
    private val tabTitles = mutableListOf<String>()
    private val tabKeys = mutableListOf<String>()
    private val tabFragments = mutableListOf<SpaceTabRefreshable>()

    /**
     * This is set only by onHiddenChanged. It gates the personal-space guide so the guide is never
     * shown while the fragment is hidden.
     */
    private var visible = false

    companion object {
        /**
         * The index is stored both in the arguments bundle and in the field, so getPriority can
         * recover it after the fragment is recreated from saved state.
         */
        fun newInstance( index:Int): ISupportFragment {
            val fragment = SpaceHomeFragment()
            fragment.arguments = bundleOf("index" to index)
            fragment.setIndex(index)
            return fragment
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_space_home
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }


    /**
     * Each time the fragment is shown, the following list is reloaded. The result path in
     * handleFollowSpaceResult then decides whether to show the guide.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SpaceLogger.logDebug(TAG,"onHiddenChanged hidden:$hidden")
        visible = !hidden
        if(!hidden){
            //每次出现都检测是否有指引需要展示
            viewModel.getFollowingSpace()
        }
    }

    /**
     * This must run before initListeners, because mAddBtn is lateinit and is assigned here.
     */
    override fun initView() {
        mSearchTopBar.getSearchHintTextView().text = getString(R.string.search_space_fragment)
        StatusBarUtils.addMarginTopEqualStatusBarHeight(spaceAppbar)
        mAddBtn = mSearchTopBar.createActionView("space").apply {
            setIconResource(R.drawable.space_nav_add)
        }


        // Four columns pairs with the cap of seven spaces plus one "more" cell in
        // handleFollowSpaceResult, which fills at most two rows.
        mRecyclerView.layoutManager = GridLayoutManager(context,4)
        mAdapter = SpaceHomeFollowingAdapter(null)
        mRecyclerView.adapter = mAdapter


        //设置tab标题
        tabTitles.add(getString(R.string.space_tab_at))
        tabTitles.add(getString(R.string.space_tab_dynamic))

        tabKeys.add("space_home_at")
        tabKeys.add("space_home_dynamic")

        //绑定tab和内容
        tabFragments.add(SpaceHomeAtFragment())
        tabFragments.add(SpaceHomeDynamicFragment())

        // With two tabs, a limit of 2 keeps both pages alive, so switching tabs does not destroy
        // and rebuild either page.
        mViewPager.offscreenPageLimit = tabFragments.size


        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab is moved to the resumed
        // state.
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager,
            BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return tabFragments[position] as Fragment
            }

            // The manager may return an existing fragment found by its tag (for example after
            // recreation) instead of the one in the list. The list entry is replaced so that later
            // autoRefreshIfStale calls reach the attached instance.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                tabFragments[position] = fragment as SpaceTabRefreshable
                return fragment
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        }

        initTabIndicator(mMagicIndicator)

    }

    /**
     * These four requests are independent. Only the following list and the save path have
     * observers in this class.
     */
    override fun loadData() {
        viewModel.getFollowingSpace()
        viewModel.getContentConfig()
        viewModel.checkSSRVersion()
        viewModel.checkEditorVersion()

    }



    override fun initListeners() {
        // Null emissions are ignored, so the grid is rebuilt only when a real result arrives.
        viewModel.spaceListLiveData.observe(this, Observer {
            if(it!=null){
                handleFollowSpaceResult(it)
            }
        })
        viewModel.savePathLiveData.observe(this, Observer {
            if(it!=null){
                handleContentSavePathResult(it)
            }
        })
        mAddBtn.setOnClickAction {
            showAddMenu()
        }



        // The search service is looked up by route path and cast directly. If the route yields
        // null or another type, the cast throws.
        mSearchTopBar.getSearchView().setOnClickListener {
            val service = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            (service as ZTESearchService).startSearchActivity(From.ENTER_FROM_DISCOVER)
            TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("space_search", getString(R.string.track_space_search), "/iCenter/Space/")
        }



        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Selecting a page by swipe or by setCurrentItem asks that tab to refresh itself if it
            // considers its data stale.
            override fun onPageSelected(position: Int) {
                tabFragments[position].autoRefreshIfStale()
            }

        })





        // Events that arrive before isLoaded() returns true are dropped. loadData fetches the list
        // anyway, so nothing is missed.
        LiveEventBus.get(SpaceEvent::class.java).observe(this, Observer<SpaceEvent> {
            if(!isLoaded()){
                return@Observer
            }

            SpaceLogger.logDebug(TAG, "receive event, type = ${it.type}")

            // Only follow, sort and update events reload the grid. All other event types are
            // ignored here.
            when(it.type){
                EnumEventType.SPACE_FOLLOW,
                EnumEventType.SPACE_SORT,
                EnumEventType.SPACE_UPDATE -> {
                    viewModel.getFollowingSpace()
                }
                else -> {}
            }
        })
    }

    /**
     * The navigator reads tabTitles, so the titles must be filled before this runs, as initView
     * does. ViewPagerHelper then syncs the indicator with page scrolling.
     */
    private fun initTabIndicator(indicator: MagicIndicator) {
        indicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ColorTransitionPagerTitleView(context)
                titleView.text = tabTitles[index]
                titleView.textSize = 16f
                titleView.paint.isFakeBoldText = true
                titleView.normalColor = ContextCompat.getColor(context,R.color.space_message_describe)
                titleView.selectedColor = ContextCompat.getColor(context,R.color.space_message_title)
                titleView.setOnClickListener {
                    // Rapid repeated taps are filtered out, so one burst of taps triggers at most
                    // one switch or refresh.
                    if (ClickUtils.isFastClick()) {
                        return@setOnClickListener
                    }


                    // Tapping the tab that is already current clears its "update_<key>" flag in
                    // the "space.mmkv" store and refreshes it. For example, tapping the dynamic
                    // tab while it is showing removes "update_space_home_dynamic". Tapping another
                    // tab only switches pages, and onPageSelected does the refresh.
                    if (mViewPager.currentItem == index) {
                        //点击当前页时清除更新标记并刷新
                        MmkvUtils.removeValueForKey("update_${tabKeys[index]}", "space.mmkv")
                        tabFragments[index].autoRefreshIfStale()
                    } else {
                        mViewPager.setCurrentItem(index)
                    }

                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY makes the line use the fixed width of 38 instead of matching the
                // width of the title text.
                indicator.lineHeight = 12f
                indicator.lineWidth = 38f
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(
                    ContextCompat.getColor(context,R.color.space_tab_indicator)
                )
                return indicator
            }
        }
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator,mViewPager)

    }

    /**
     * The first element of the pair marks success. On failure the grid still shows the single
     * "more" cell, because that cell is appended in every case.
     */
    private fun handleFollowSpaceResult(result: Pair<Boolean, List<SpaceInfo>?>) {
        val items = mutableListOf<SpaceFollowingItem>()
        if(result.first){
            // A null list becomes empty. Otherwise at most 7 spaces are kept in server order: with
            // 10 spaces returned, the grid shows 7 plus "more", which is 8 cells.
            val spaceItems = result.second?.map {
                SpaceFollowingItem.createSpaceItem(it)
            }?.take(7) ?: emptyList()
            SpaceLogger.logDebug(TAG,"handleFollowSpaceResult size:${spaceItems.size}")
            items.addAll(spaceItems)
        }

        items.add(SpaceFollowingItem.createMoreItem())
        mAdapter.setNewInstance(items)
        if(visible){
            // Index 0 always exists because the "more" cell is always added. When no spaces
            // loaded, spaceInfo there is presumably absent, and the check is false.
            if(items[0].spaceInfo?.isPersonalSpace() == true){
                // The delay lets the adapter lay out its first child before the guide anchors to
                // it. The isAdded and view checks skip the guide if the fragment left the screen
                // during the 300 ms.
                Handler().postDelayed({
                    if (isAdded && view != null) {
                        showGuide()
                    }
                },300)
            }
        }
    }

    /**
     * Images from the picker are held here between onActivityResult and the save-path result, then
     * cleared after the editor is launched.
     */
    private var pickImageInfo: EditorPickImageInfo? = null
    /**
     * On success the editor opens at the returned location, with isDefault treated as false if
     * absent. On failure it opens with no location. Either way any picked images are passed along,
     * so text creation (no images) and image creation share this path.
     */
    private fun handleContentSavePathResult(result: Pair<Boolean, ContentSavePathInfo?>) {
        if(result.first){
            context?.let { context ->
                result.second.let {
                    EditorActivity.startHomeNew(context, it?.spaceId, it?.parentId, it?.parentTitle, it?.parentPath, it?.isDefault ?: false,pickImageInfo)
                }
                pickImageInfo = null
            }
        }else{
            context?.let { context ->
                EditorActivity.startHomeNew(context, null, null, null, null, false,pickImageInfo)
            }
            pickImageInfo = null
        }
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("EVENT_SPACE_HOMEPAGE_CONTENT_NEW", getString(R.string.track_wiki_homepage_new), "/iCenter/Wiki/")

    }

    /**
     * The guide anchors to the first grid cell, which handleFollowSpaceResult has checked is a
     * personal space.
     */
    private fun showGuide(){
        val helper = SpaceGuideHelper.init(activity as Activity)
            .setClickableOutside(false)
        helper.bindGuide(
            mRecyclerView.getChildAt(0),
            "personal_space_guide",
            getString(R.string.personal_space_guide)
        )
        helper.show()
    }


    private fun showAddMenu() {
        // The popup is built once and reused, anchored to the add button created in initView.
        if(!(this::mPopMenuManager.isInitialized)) {
            mPopMenuManager = TopBarPopupMenu(activity as Activity, this, mAddBtn as View)
        }
        // The cast fails if context is null, because the let then yields null.
        mPopMenuManager.show(context?.let { TopBarButtons.buildNewItemButtons(it) } as MutableList<SpaceTopBarBtn>)
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent(
            "Wiki_space_addbtn_click",
            getString(R.string.track_space_add_content),
            "/iCenter/Space/"
        )
    }




    private lateinit var mPopMenuManager: TopBarPopupMenu
    private lateinit var mAddBtn: ActionBuilder

    override fun onMenuItemClick(position: Int, item: SpaceTopBarBtn) {
        // A null id throws. Ids outside the four handled values do nothing. Text creation first
        // requests a save path and opens the editor when that result arrives.
        when(item.id!!){
            "1000" -> {
                SpaceCreateActivity.startCreateSpace(context!!)
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("space_home_create_space_click", getString(R.string.track_space_home_create_space), "/iCenter/Space/")
            }

            "1001" -> {
                viewModel.getSavePath()
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_space_page_new_text_click", getString(R.string.track_space_text_add_content), "/iCenter/Space/")
            }

            "1002" -> {
                openCamera()
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_space_page_new_camera_click", getString(R.string.track_space_camera_add_content), "/iCenter/Space/")
            }

            "1003" -> {
                openAlbum()
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_space_page_new_album_click", getString(R.string.track_space_album_add_content), "/iCenter/Space/")
            }
        }
    }


    /**
     * Camera and album share request code 10011. The "TAKE" extra is what distinguishes them when
     * the picker opens.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun openCamera(){
        val intent = Intent(context, ContentImageGridActivity::class.java)
        intent.putExtra("TAKE", true)
        startActivityForResult(intent, 10011)
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    fun openAlbum(){
        val intent = Intent(context, ContentImageGridActivity::class.java)
        startActivityForResult(intent, 10011)
    }

    /**
     * Only results carrying the picker's own result code are handled. A cancelled or other result
     * leaves pickImageInfo unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SpaceLogger.logDebug(TAG,"requestCode:$requestCode resultCode:$resultCode")
        if (requestCode == 10011 && resultCode == ImagePickerConstant.getResultCode()) {
            data?.let {
                val images = it.getSerializableExtra(ImagePickerConstant.getResultData())
                val isOriginal = it.getBooleanExtra(ImagePickerConstant.getIsOriginal(), false)
                // The extra is cast to ArrayList<ImageItem> without a check. After the images are
                // stored, the save-path request continues the flow in handleContentSavePathResult.
                pickImageInfo = EditorPickImageInfo(images as ArrayList<ImageItem>, isOriginal)
                viewModel.getSavePath()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The popup exists only if the add menu was opened at least once, so its dismissal is
        // guarded.
        if(this::mPopMenuManager.isInitialized){
            mPopMenuManager.dismiss2()
        }
    }

    override fun onLoading() {
        showProgress()
    }

    override fun hideLoading() {
        hideProgress()
    }

    /**
     * Defaults to 0 until setIndex or newInstance assigns a value.
     */
    private var index = 0
    fun setIndex(index: Int) {
        this.index = index
        arguments?.putInt("index", index)
    }

    override fun getPriority(): Int {
        // The arguments value takes precedence, and the field is the fallback when there are no
        // arguments or no "index" key.
        index = arguments?.getInt("index", index) ?: index
        SpaceLogger.logInfo("TabHomeSortable",""+"index=$index")
        return index
    }

    /**
     * Each time this tab starts, it switches the status bar to a black background with light-mode
     * icons turned off.
     */
    override fun start() {
        if (activity is Activity) {
            StatusBarUtils.setStatusBarLightMode((activity as Activity), false)
            StatusBarUtils.setStatusBarColor((activity as Activity), Color.BLACK, false)
        }
    }


}
