/*
 * Shows the discover page's space home: a four-column grid of followed spaces ending in a "more"
 * tile, above two child tabs in a ViewPager with a MagicIndicator tab strip. The followed list is
 * fetched on load, whenever the fragment becomes visible, and on follow, sort or update bus
 * events, and the result reaches the grid through spaceListLiveData. Adding content goes from the
 * popup menu to one of three paths: create a space, request a save path directly, or pick images
 * with the camera or album first. Picked images wait in pickedImageInfo until savePathLiveData
 * delivers a location, which opens the editor. tabTitles, tabKeys and fragments are parallel lists
 * that share the tab index.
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.ViewPager
import cn.com.talletia.android.util.MmkvUtils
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
import cn.com.talletia.commonutils.imagepicker.ImagePickerJsonParamsUtil
import cn.com.talletia.commonutils.imagepicker.bean.ImageItem
import cn.com.talletia.commonutils.imagepicker.ui.ContentImageGridActivity
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_discover_space_home.*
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
 * 发现页 空间主页
 */
class DiscoverSpaceHomeFragment : BaseVMFragment(), TopBarPopupMenu.MenuItemClickListener {

    /**
     * Koin supplies this view model, and getViewModel hands the same instance to the base class.
     */
    private val spaceHomeViewModel: SpaceHomeViewModel by viewModel()

    private var popMenuManager: TopBarPopupMenu? = null
    /**
     * tabTitles, tabKeys and fragments are filled in the same order in initView, so index i in
     * each refers to the same tab.
     */
    private val tabTitles = mutableListOf<String>()
    private val tabKeys = mutableListOf<String>()
    private val fragments = mutableListOf<SpaceTabRefreshable>()
    private lateinit var followingAdapter: SpaceHomeFollowingAdapter
    /**
     * Set in onActivityResult and passed to the editor, then cleared, in
     * handleContentSavePathResult; it stays null when the text item requests the save path
     * directly.
     */
    private var pickedImageInfo: EditorPickImageInfo? = null
    /**
     * Tracks whether the page is shown; it is updated by both visibility callbacks and gates the
     * personal-space guide.
     */
    private var visibleToUser = false

    companion object {}

    override fun getLayoutId(): Int = R.layout.fragment_discover_space_home

    override fun getViewModel(): BaseViewModel = spaceHomeViewModel

    /**
     * Covers show/hide transactions; the list is refetched only when the fragment is also resumed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SpaceLogger.logDebug(TAG, "onHiddenChanged hidden:$hidden isResumed:$isResumed")
        visibleToUser = !hidden
        if (visibleToUser && isResumed) {
            spaceHomeViewModel.getFollowingSpace()
        }
    }

    /**
     * Covers hosting inside a pager; this refetches whenever the page becomes visible, with no
     * resumed check.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SpaceLogger.logDebug(TAG, "setUserVisibleHint isVisibleToUser:$isVisibleToUser")
        visibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            spaceHomeViewModel.getFollowingSpace()
        }
    }

    override fun initView() {
        //初始化我关注的空间列表
        mRecyclerView.layoutManager = GridLayoutManager(context, 4)
        followingAdapter = SpaceHomeFollowingAdapter(null)
        mRecyclerView.adapter = followingAdapter
        //初始化标签和页面
        tabTitles.add(getString(R.string.space_tab_at))
        tabTitles.add(getString(R.string.space_tab_dynamic))
        tabKeys.add("space_home_at")
        tabKeys.add("space_home_dynamic")
        fragments.add(SpaceHomeAtFragment())
        fragments.add(SpaceHomeDynamicFragment())
        // Setting the limit to the tab count keeps both tab fragments alive when the user switches
        // pages.
        mViewPager.offscreenPageLimit = fragments.size
        // Only the current tab reaches the resumed state; the other stays started.
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position] as Fragment

            // After state restore, the FragmentManager can return an existing fragment instead of
            // the one from getItem. Writing it back into the list keeps fragments[position]
            // pointing at the attached instance, so refresh calls reach the live tab.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val item = super.instantiateItem(container, position)
                fragments[position] = item as SpaceTabRefreshable
                return item
            }

            override fun getCount(): Int = fragments.size
        }
        initMagicIndicator(mMagicIndicator)
    }

    /**
     * Fetches the followed spaces and then the content config and the two version checks; the
     * results are observed in initListeners.
     */
    override fun loadData() {
        //请求我关注的空间列表
        spaceHomeViewModel.getFollowingSpace()
        spaceHomeViewModel.getContentConfig()
        spaceHomeViewModel.checkSSRVersion()
        spaceHomeViewModel.checkEditorVersion()
    }

    override fun initListeners() {
        // Null emissions are ignored, so the grid keeps its last content.
        spaceHomeViewModel.spaceListLiveData.observe(this, Observer { result ->
            result?.apply {
                handleFollowSpaceResult(this)
            }
        })
        spaceHomeViewModel.savePathLiveData.observe(this, Observer { result ->
            result?.apply {
                handleContentSavePathResult(this)
            }
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                
            }

            // Selecting a tab, whether by swipe or by tapping another title, asks that tab to
            // refresh if its data is stale.
            override fun onPageSelected(position: Int) {
                fragments[position].autoRefreshIfStale()
            }
        })
        LiveEventBus.get(SpaceEvent::class.java).observe(this, object : Observer<SpaceEvent> {
            override fun onChanged(event: SpaceEvent) {
                // Events that arrive while the page is hidden are dropped; the visibility
                // callbacks above refetch the list once it is shown again.
                if (!isSupportVisible()) {
                    return
                }
                SpaceLogger.logDebug(TAG, "receive event, type = ${event.type}")
                when (event.type) {
                    // Only these three event types affect the followed list; all other types are
                    // ignored.
                    EnumEventType.SPACE_FOLLOW, EnumEventType.SPACE_SORT, EnumEventType.SPACE_UPDATE -> {
                        //更新后关注空间列表
                        spaceHomeViewModel.getFollowingSpace()
                    }
                    else -> {}
                }
            }
        })
    }

    /**
     * Titles come from tabTitles by index, and ViewPagerHelper.bind keeps the indicator in step
     * with the pager's scrolling and selection.
     */
    private fun initMagicIndicator(magicIndicator: MagicIndicator) {
        magicIndicator.setBackgroundColor(Color.WHITE)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context).apply {
                    text = tabTitles[index]
                    textSize = 16f
                    paint.isFakeBoldText = true
                    normalColor = ContextCompat.getColor(context, R.color.space_message_describe)
                    selectedColor = ContextCompat.getColor(context, R.color.space_message_title)
                    // Rapid repeat taps are ignored. Tapping the tab that is already selected
                    // removes its "update_<key>" value from the space.mmkv store and then calls
                    // autoRefreshIfStale; for example, tapping the selected second tab removes
                    // "update_space_home_dynamic".
                    setOnClickListener {
                        if (ClickUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        val currentPagerIndex = mViewPager.currentItem
                        if (currentPagerIndex == index) {
                            MmkvUtils.removeValueForKey("update_${tabKeys[index]}", "space.mmkv")
                            fragments[index].autoRefreshIfStale()
                        } else {
                            //自动刷新
                            mViewPager.currentItem = index
                        }
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    lineHeight = 12f
                    lineWidth = 38f
                    mode = LinePagerIndicator.MODE_EXACTLY
                    setColors(ContextCompat.getColor(context, R.color.space_tab_indicator))
                }
            }
        }

        magicIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }

    /**
     * On success, every space is mapped and only the first seven are kept. On failure or a null
     * list, no spaces are added. The "more" tile is always appended, so the list is never empty
     * and index 0 is always valid. For example, 10 spaces give 8 tiles, and a failure gives 1
     * tile.
     */
    private fun handleFollowSpaceResult(result: Pair<Boolean, List<SpaceInfo>?>) {
        val spaceItemList = mutableListOf<SpaceFollowingItem>()
        if (result.first) {
            val spaceList = result.second?.map {
                SpaceFollowingItem.createSpaceItem(it)
            }?.take(7) ?: listOf()
            SpaceLogger.logDebug(TAG, "handleFollowSpaceResult size:${spaceList.size}")
            spaceItemList.addAll(spaceList)
        }
        spaceItemList.add(SpaceFollowingItem.createMoreItem())
        followingAdapter.setNewInstance(spaceItemList)
        // The guide is offered only while the page is shown and only when the first tile's space
        // is a personal space.
        if (visibleToUser) {
            val first = spaceItemList[0].spaceInfo
            if (first != null && first.isPersonalSpace()) {
                // The 300 ms delay gives the grid time to lay out its first child, which the guide
                // uses as its anchor. The view check skips the guide if the view was destroyed
                // during the wait.
                Handler().postDelayed({ if (view != null) showPersonalSpaceGuide() }, 300L)
            }
        }
    }

    /**
     * On success, the editor opens at the returned space and parent location, and isDefault falls
     * back to false. On failure, it opens with no location. In both cases any picked images go
     * along. The tracking event is sent either way.
     */
    private fun handleContentSavePathResult(result: Pair<Boolean, ContentSavePathInfo?>) {
        var context = context
        if (result.first) {
            context?.let {
                EditorActivity.startHomeNew(it, result.second?.spaceId, result.second?.parentId,
                    result.second?.parentTitle, result.second?.parentPath, result.second?.isDefault
                        ?: false, pickedImageInfo)
                pickedImageInfo = null
            }
        } else {
            context?.let {
                EditorActivity.startHomeNew(it, null, null, null,
                    null, false, pickedImageInfo)
            }
            pickedImageInfo = null
        }
        //埋点
        val mTrackAgent = TrackAgentManager.getInstance()
        mTrackAgent?.addWithCustomDataTrackAgent(
            "EVENT_SPACE_HOMEPAGE_CONTENT_NEW",
            getString(R.string.track_wiki_homepage_new), "/iCenter/Wiki/"
        )
    }

    /**
     * Outside taps are disabled, so the guide has to be dismissed through its own controls; it is
     * anchored on the first grid tile.
     */
    private fun showPersonalSpaceGuide() {
        val spaceGuideHelper = SpaceGuideHelper.init(activity as Activity).setClickableOutside(false)
        spaceGuideHelper.bindGuide(
            mRecyclerView.getChildAt(0),
            "personal_space_guide",
            getString(R.string.personal_space_guide)
        )
        spaceGuideHelper.show()
    }

    /**
     * The popup is built once and anchored to the view passed on the first call; later calls reuse
     * it and only supply a fresh button list.
     */
    fun showPopMenu(view: View) {
        if (popMenuManager == null) {
            popMenuManager = TopBarPopupMenu(activity as Activity, this, view)
        }
        popMenuManager!!.show(context?.let { TopBarButtons.buildNewItemButtons(it) } as MutableList<SpaceTopBarBtn>)

        val mTrackAgent = TrackAgentManager.getInstance()
        mTrackAgent?.addWithCustomDataTrackAgent(
            "Wiki_space_addbtn_click",
            getString(R.string.track_space_add_content), "/iCenter/Space/"
        )
    }

    /**
     * Ids map to actions as follows: "1000" creates a space, "1001" requests a save path so the
     * editor opens without images, "1002" uses the camera and "1003" uses the album. Unknown ids
     * do nothing, and a null id throws.
     */
    override fun onMenuItemClick(position: Int, item: SpaceTopBarBtn) {
        when (item.id!!) {
            "1000" -> {
                SpaceCreateActivity.start(context!!)
                val mTrackAgent = TrackAgentManager.getInstance()
                mTrackAgent?.addWithCustomDataTrackAgent(
                    "space_home_create_space_click",
                    getString(R.string.track_space_home_create_space), "/iCenter/Space/"
                )
            }
            "1001" -> {
                spaceHomeViewModel.getSavePath()
                val mTrackAgent = TrackAgentManager.getInstance()
                mTrackAgent?.addWithCustomDataTrackAgent(
                    "Wiki_space_page_new_text_click",
                    getString(R.string.track_space_text_add_content), "/iCenter/Space/"
                )
            }
            "1002" -> {
                tryLazyLoad()
                val mTrackAgent = TrackAgentManager.getInstance()
                mTrackAgent?.addWithCustomDataTrackAgent(
                    "Wiki_space_page_new_camera_click",
                    getString(R.string.track_space_camera_add_content), "/iCenter/Space/"
                )
            }
            "1003" -> {
                openAlbum()
                val mTrackAgent = TrackAgentManager.getInstance()
                mTrackAgent?.addWithCustomDataTrackAgent(
                    "Wiki_space_page_new_album_click",
                    getString(R.string.track_space_album_add_content), "/iCenter/Space/"
                )
            }
            else -> {
            }
        }
    }

    /**
     * Opens the picker in take-photo mode through the "TAKE" extra. It shares request code 10011
     * with the album, so both results are handled the same way.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    private fun tryLazyLoad() {
        val intent = Intent(context, ContentImageGridActivity::class.java)
        intent.putExtra("TAKE", true)
        startActivityForResult(intent, 10011)
    }

    /**
     * Opens the same picker without the extra, which puts it in album mode, under the same request
     * code.
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    private fun openAlbum() {
        val intent = Intent(context, ContentImageGridActivity::class.java)
        startActivityForResult(intent, 10011)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SpaceLogger.logDebug(TAG, "requestCode:$requestCode resultCode:$resultCode")
        // Only a picker result carrying RESULTCODE_IMAGE and data is accepted. The picks are
        // stored first, because the save-path reply is asynchronous and reads pickedImageInfo when
        // it arrives.
        if (requestCode == 10011 && resultCode == ImagePickerJsonParamsUtil.RESULTCODE_IMAGE && data != null) {
            val pickedImagePaths = data.getSerializableExtra(ImagePickerJsonParamsUtil.FIELD_IMAGE_LIST) as ArrayList<ImageItem>
            val isFromOriginPicture = data.getBooleanExtra(ImagePickerJsonParamsUtil.FIELD_ORIGIN_PICTURE, false)
            pickedImageInfo = EditorPickImageInfo(pickedImagePaths, isFromOriginPicture)
            spaceHomeViewModel.getSavePath()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses the popup so it is not left showing over a view that has been destroyed.
        if (popMenuManager != null) {
            popMenuManager!!.dismiss2()
        }
    }

    /**
     * The base class's loading hooks are forwarded to the shared progress indicator.
     */
    override fun onLoading() {
        showProgress()
    }

    override fun hideLoading() {
        hideProgress()
    }
}
