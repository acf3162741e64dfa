/*
 * Shows one space's home page: a header with name, icon and follow state, plus a tabbed pager of
 * the space's content. initData reads the extras and starts loadSpaceBySpaceId. The spaceInfo
 * result fills the header, builds the two fixed tabs and starts the membership check. Membership
 * leads either to the service-bar, log and home-page requests or to an admin lookup that ends in a
 * closing dialog. Service bars append more tabs to three parallel lists that the pager adapter and
 * the indicator read by index. Event-bus events from other screens then update follow state,
 * counts or the header, or close the screen.
 */
package cn.com.talletia.app.space.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceBarInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.fragment.PrivateDocumentFragment
import cn.com.talletia.app.space.ui.fragment.SpaceDetailContentBaseFragment
import cn.com.talletia.app.space.ui.fragment.SpaceDetailDocumentFragment
import cn.com.talletia.app.space.ui.fragment.SpaceDetailLatestFragment
import cn.com.talletia.app.space.ui.fragment.SpaceDetailServiceFragment
import cn.com.talletia.app.space.ui.fragment.SpaceDetailTreeFragment
import cn.com.talletia.app.space.ui.fragment.SpaceTabRefreshable
import cn.com.talletia.app.space.ui.fragment.SpaceTopBarProvider
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceDetailViewModel
import cn.com.talletia.app.space.utils.urls.ApiUrls
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.TopBarButtons
import cn.com.talletia.app.space.utils.manager.TopBarPopupMenu
import cn.com.talletia.app.space.utils.preload.ContentCacheManager
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.ClickUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.search.ZTESearchService
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.AlertDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.JsonObject
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlinx.android.synthetic.main.activity_space_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * @introduction: 空间主页
 */
class SpaceDetailActivity : BaseVMActivity(), TopBarPopupMenu.MenuItemClickListener, IWatermark {

    companion object {
        /**
         * The extra keys "spaceId", "contentId" and "source" must match the ones initData reads.
         * selectContentId may be null, which opens on the first tab instead of the directory tab.
         */
        fun start(context: Context, spaceId: String, selectContentId: String?, source: String) {
            val intent = Intent(context, SpaceDetailActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("contentId", selectContentId)
            intent.putExtra("source", source)
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initData before any request is made. All view-model calls and event filters
     * compare against it.
     */
    private lateinit var spaceId: String
    private var contentId: String? = null
    private lateinit var source: String

    /**
     * Set by the first spaceInfo emission and replaced by SPACE_UPDATE events. The offset
     * listener, the search button and onFollowClick check isInitialized so they do nothing before
     * the first load.
     */
    private lateinit var spaceInfo: SpaceInfo

    /**
     * Rebuilt by setupTabs on every spaceInfo emission. getItem returns whatever tabFragments
     * holds at that index.
     */
    private lateinit var pagerAdapter: FragmentStatePagerAdapter

    /**
     * Created lazily on the first tap of the more button, then reused. onDestroy dismisses it only
     * if it was created.
     */
    private lateinit var popMenuManager: TopBarPopupMenu

    /**
     * Set only by handleHomePageResult and never cleared in this class. CustomPageIndicator reads
     * it to decide whether the add button shows on the latest and directory tabs.
     */
    private var homePageReady: Boolean = false

    private val viewModel by viewModel<SpaceDetailViewModel>()

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_detail
    }


    /**
     * Runs before the first request: it reads the launch extras and starts the load chain that
     * every observer in initListeners continues.
     */
    override fun initData() {
        spaceId = intent.getStringExtra("spaceId")
        contentId = intent.getStringExtra("contentId")
        source = intent.getStringExtra("source")

        SpaceLogger.logDebug(className,
                "spaceId:[$spaceId] selectContentId:[$contentId] source:[$source]")

        // An empty id ends the screen before any request is made, so no observer ever fires.
        if (spaceId.isEmpty()) {
            finish()
            return
        }

        viewModel.loadSpaceBySpaceId(spaceId, contentId, source)
    }

    override fun initListeners() {
        // Each observer drops null values, so a handler only runs for a real result. The order of
        // registration does not set the order of results; the handlers chain the requests
        // themselves.
        viewModel.spaceInfo.observe(this, Observer { it?.let { handleSpaceInfoResult(it) } })
        viewModel.memberState.observe(this, Observer { it?.let { handleIsSpaceMemberResult(it) } })
        viewModel.memberList.observe(this, Observer { it?.let { handleSpaceAdminResult(it) } })
        viewModel.authHomeState.observe(this, Observer { it?.let { handleHomePageResult(it) } })
        viewModel.memberAndPageCount.observe(this, Observer { it?.let { handleSpaceMemberAndPageResult(it) } })
        viewModel.followState.observe(this, Observer { it?.let { handleFollowResult(it) } })
        viewModel.serviceBars.observe(this, Observer { it?.let { handleSpaceServiceResult(it) } })
        viewModel.message.observe(this, Observer { it?.let { handleErrorMessageResult(it) } })

        // Shows the collapsed-bar title and follow button once the header is scrolled at least
        // half of its own height short of fully collapsed. Example: totalScrollRange 400 and
        // header height 200 give a threshold of 300, so offset -300 shows them and -250 hides
        // them.
        findViewById<AppBarLayout>(R.id.mAppBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (!::spaceInfo.isInitialized) {
                return@OnOffsetChangedListener
            }
            val totalScrollRange = appBarLayout.totalScrollRange
            val abs = Math.abs(verticalOffset)

            val layout = findViewById<RelativeLayout>(R.id.mHeaderLayout)
            if (abs >= totalScrollRange - layout.height / 2) {
                findViewById<TextView>(R.id.mTopTitle).alpha = 1f
                findViewById<Button>(R.id.mTopFollow).visibility = View.VISIBLE

            } else {
                findViewById<TextView>(R.id.mTopTitle).alpha = 0f
                findViewById<Button>(R.id.mTopFollow).visibility = View.GONE
            }
        })

        findViewById<ImageView>(R.id.mTopBack).setOnClickListener { finish() }

        findViewById<ImageView>(R.id.mTopMore).setOnClickListener {
            showPopMenuManager()
        }

        findViewById<Button>(R.id.mTopFollow).setOnClickListener {
            onFollowClick()
        }
        findViewById<Button>(R.id.mFollowBtn).setOnClickListener {
            onFollowClick()
        }

        // The search service is looked up by router path and cast without a null check. The search
        // is scoped to the loaded space's id.
        findViewById<ImageView>(R.id.mTopSearch).setOnClickListener {
            if (::spaceInfo.isInitialized) {
                val searchService = ARouter.getInstance().build("/cn_com_talletia_app_ztesearch/searchService").navigation()
                Logger2.info("Router",
                        "[getRouterService]: /cn_com_talletia_app_ztesearch/searchService = ${searchService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
                (searchService as ZTESearchService)
                        .startSearchSpaceActivity(spaceInfo.id!!, getString(R.string.search_in_space_fragment))
            }
        }

        // Only the document and personal-document tabs react. They receive a freshly built
        // SpaceTopBarBtn with id "1000023" together with the current spaceInfo; any other tab
        // ignores the tap.
        findViewById<ImageView>(R.id.mTopTransfer).setOnClickListener {
            if (pagerAdapter.getItem(mViewPager.currentItem) is SpaceDetailDocumentFragment) {
                val fragment = pagerAdapter.getItem(mViewPager.currentItem) as SpaceDetailDocumentFragment
                val mSpaceTopBarBtn = SpaceTopBarBtn()
                mSpaceTopBarBtn.id = "1000023"
                fragment.updateTopBarBtn(mSpaceTopBarBtn, spaceInfo)
            } else if (pagerAdapter.getItem(mViewPager.currentItem) is PrivateDocumentFragment) {
                val fragment = pagerAdapter.getItem(mViewPager.currentItem) as PrivateDocumentFragment
                val mSpaceTopBarBtn = SpaceTopBarBtn()
                mSpaceTopBarBtn.id = "1000023"
                fragment.updateTopBarBtn(mSpaceTopBarBtn, spaceInfo)
            }
        }

        findViewById<ImageView>(R.id.mAddBtn).setOnClickListener {
            // Taps within 1000 ms of the previous one are dropped, so the add menu cannot open
            // twice.
            if (ClickUtils.isFastClick(1000L)) {
                return@setOnClickListener
            }
            // Every tab fragment is cast to SpaceTopBarProvider. The buttons it supplies populate
            // the add menu, whose choice comes back through onActivityResult under request code
            // 10001.
            val fragment: SpaceTopBarProvider = pagerAdapter.getItem(mViewPager.currentItem) as SpaceTopBarProvider
            val buttons = fragment.getTopBarButtons()
            SpaceAddMenuActivity.start(this, buttons, 10001)

            // The checks run in this order, so a fragment that is a SpaceDetailContentBaseFragment
            // is logged under that event even if it also matches a later type.
            if (fragment is SpaceDetailContentBaseFragment) {
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Wiki_space_addbtn_click", getString(R.string.track_space_add_content), "/iCenter/Space/",
                        JsonObject().apply {
                            addProperty("space_id", spaceId)
                        })
            } else if (fragment is SpaceDetailDocumentFragment) {
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("document_addbtn_click", getString(R.string.track_space_document_add_click), "/iCenter/Space/",
                        JsonObject().apply {
                            addProperty("space_id", spaceId)
                        })
            } else if (fragment is PrivateDocumentFragment) {
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("document_addbtn_click", getString(R.string.track_space_document_add_click), "/iCenter/Space/",
                        JsonObject().apply {
                            addProperty("space_id", spaceId)
                        })
            }
        }

        // This undoes the error state set by showErrorToast and showFailureToast, then restarts
        // the whole loading chain.
        findViewById<TextView>(R.id.mReload).setOnClickListener {
            mErrorLayout.visibility = View.GONE
            mTopSearch.visibility = View.VISIBLE
            mTopMore.visibility = View.VISIBLE
            // A new spaceInfo emission re-runs handleSpaceInfoResult, which calls setupTabs again
            // and resets the tabs to the two fixed ones before the service bars return.
            viewModel.loadSpaceBySpaceId(spaceId, contentId, source)
        }

        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The pager position indexes tabFragments directly, so that list must stay aligned
                // with the adapter's pages.
                tabFragments[position].autoRefreshIfStale()
            }
        })

        // Observed with this activity as the lifecycle owner, so events are delivered only while
        // the screen is active and stop after it is destroyed.
        LiveEventBus.get(SpaceEvent::class.java)
                .observe(this, Observer {
                    SpaceLogger.logDebug(className, "receive event, type = ${it.type}")
                    when (it.type) {
                        EnumEventType.SPACE_EXIT, EnumEventType.SPACE_DISSOLVE -> {
                            finish()
                        }
                        EnumEventType.CONTENT_CREATE -> {
                            // Adds one to the page count and keeps the member count. With no value
                            // yet, both default to 1, so the first create posts (1, 2); (5, 12)
                            // becomes (5, 13). handleSpaceMemberAndPageResult then rewrites the
                            // description text.
                            viewModel.memberAndPageCount.apply {
                                val pair = this.value
                                this.postValue((pair?.first ?: 1) to ((pair?.second ?: 1) + 1))
                            }
                        }
                        EnumEventType.CONTENT_DELETE -> {
                            // The mirror of CONTENT_CREATE: it subtracts one from the page count,
                            // so (5, 12) becomes (5, 11), and an absent value becomes (1, 0).
                            viewModel.memberAndPageCount.apply {
                                val pair = this.value
                                this.postValue((pair?.first ?: 1) to ((pair?.second ?: 1) - 1))
                            }
                        }
                        EnumEventType.SPACE_FOLLOW -> {
                            // Only follow changes for this space's id are applied. The event data
                            // must hold a String "spaceId" and a Boolean "follow".
                            if (it.data["spaceId"] as String == spaceId) {
                                spaceInfo.isFollow = it.data["follow"] as Boolean
                                updateFollowButtons(spaceInfo.isFollow)
                            }
                        }
                        EnumEventType.SPACE_UPDATE -> {
                            // The local val shadows the field, so the field is replaced through
                            // this@SpaceDetailActivity. Only the titles and icon are refreshed;
                            // the badges, follow buttons and tabs keep their earlier state.
                            val spaceInfo = it.data["spaceInfo"] as SpaceInfo
                            if (spaceInfo.id.equals(spaceId)) {
                                this@SpaceDetailActivity.spaceInfo = spaceInfo

                                findViewById<TextView>(R.id.mTopTitle).text = spaceInfo.chName
                                findViewById<TextView>(R.id.mTitle).text = spaceInfo.chName
                                GlideUtils.loadImage(this@SpaceDetailActivity, spaceInfo.logoIcon,
                                        findViewById<ImageView>(R.id.mSpaceIcon), GlideOptions.Builder()
                                        .centerCrop().noDiskCacheEnable()
                                        .placeHolderResId(R.drawable.space_icon_share)
                                        .errorResId(R.drawable.space_icon_share)
                                        .build())
                            }
                        }
                        else -> {}
                    }
                })
    }

    /**
     * Assigns the field first, because setupTabs and the tab factories read spaceInfo. The
     * certified and personal badges are only ever made visible here, never hidden, so on a
     * repeated emission they keep any earlier visibility.
     */
    private fun handleSpaceInfoResult(value: SpaceInfo) {
        SpaceLogger.logDebug(className, "handleSpaceInfoResult:" + value)
        spaceInfo = value
        findViewById<TextView>(R.id.mTopTitle).text = value.chName
        findViewById<TextView>(R.id.mTitle).text = value.chName
        GlideUtils.loadImage(this@SpaceDetailActivity, value.logoIcon,
                findViewById<ImageView>(R.id.mSpaceIcon), GlideOptions.Builder()
                .centerCrop().noDiskCacheEnable()
                .placeHolderResId(R.drawable.space_icon_share)
                .errorResId(R.drawable.space_icon_share)
                .build())
        if (value.isCertified) {
            findViewById<ImageView>(R.id.mAuthIcon).visibility = View.VISIBLE
        }
        if(value.isPersonalSpace()){
            findViewById<ImageView>(R.id.mPersonalIcon).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.mFollowBtn).visibility = View.VISIBLE
        updateFollowButtons(value.isFollow)

        // Continues the load chain. The membership answer arrives through memberState in
        // handleIsSpaceMemberResult.
        viewModel.isSpaceMember(spaceId)

        setupTabs()
    }

    /**
     * A member triggers the visit-log update, the service-bar fetch that adds extra tabs, and the
     * home-page authority check. A non-member triggers the admin lookup that ends in
     * handleSpaceAdminResult.
     */
    private fun handleIsSpaceMemberResult(value: Boolean) {
        SpaceLogger.logDebug(className, "handleIsSpaceMemberResult:" + value)
        if (value) {
            viewModel.updateSpaceLog(spaceId)
            viewModel.getSpaceServiceInfo(spaceId)
            // When the screen was opened with source "create", the authority request is skipped
            // and true is posted directly, so handleHomePageResult still runs and shows the add
            // button.
            if (source == "create") {
                viewModel.authHomeState.postValue(true)
            } else {
                viewModel.getAuthHomePage(spaceId)
            }
        } else {
            viewModel.getSpaceAdmins(spaceId)
        }
    }

    /**
     * Uses the first admin in the list, with the Chinese or English name depending on the current
     * language. The dialog cannot be cancelled, and its button both dismisses it and closes the
     * screen.
     */
    private fun handleSpaceAdminResult(value: List<SpaceMemberInfo>) {
        SpaceLogger.logDebug(className, "handleSpaceAdminResult:" + value)

        val adminName = if (LanguageUtils.isSimplifiedChinese()) {
            value[0].name ?: ""
        } else {
            value[0].nameEn ?: ""
        }
        val hintMsg = getString(R.string.space_no_permission_contact,
                spaceInfo.chName,
                adminName,
                value[0].employeeShortId)
        AlertDialog(this)
                .configure {
                    btnClick = View.OnClickListener {
                        dialog.dismiss()
                        finish()
                    }
                }
                .apply {
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    showMessage(hintMsg)
                }
    }

    /**
     * A false value changes nothing, so the add button stays hidden and homePageReady stays false.
     */
    private fun handleHomePageResult(value: Boolean) {
        SpaceLogger.logDebug(className, "handleHomePageResult:" + value)
        if (value) {
            homePageReady = true
            findViewById<ImageView>(R.id.mAddBtn).visibility = View.VISIBLE
        }
    }

    /**
     * first is the member count and second is the page count. For example, (3, 10) yields the
     * member text for 3, a space, then the page text for 10.
     */
    private fun handleSpaceMemberAndPageResult(value: Pair<Int, Int>) {
        val output = StringBuilder()
                .append(getString(R.string.space_members_count, value.first.toString()))
                .append(" ")
                .append(getString(R.string.space_pages_count, value.second.toString()))
                .toString()
        SpaceLogger.logDebug(className, "handleSpaceMemberAndPageResult:" + output)
        findViewById<TextView>(R.id.mDes).text = output
    }

    /**
     * The value is treated as the state onFollowClick requested. The toast reports that request
     * failing, and the flag and buttons are set to its opposite, undoing the optimistic toggle.
     */
    private fun handleFollowResult(value: Boolean) {
        if (value) {
            Toast.makeText(this, getString(R.string.attention_fail), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, getString(R.string.attention_cancle_fail), Toast.LENGTH_SHORT).show()
        }
        spaceInfo.isFollow = !value
        updateFollowButtons(!value)
    }

    /**
     * Any message posted by the view model is shown as a toast and closes the screen.
     */
    private fun handleErrorMessageResult(value: String) {
        SpaceLogger.logDebug(className, "handleErrorMessageResult:" + value)
        Toast.makeText(this, value, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Entries with sysCode "100004" are dropped first. Of the rest, an entry matching
     * ApiUrls.appId adds the document tab, and all other entries go together into one application
     * tab. Example: bars with codes [appId, X, "100004"] give the tabs latest, directory,
     * document, and application holding [X].
     */
    private fun handleSpaceServiceResult(value: List<SpaceServiceBarInfo>) {
        SpaceLogger.logDebug(className, "handleSpaceServiceResult:" + value)
        val hasDocumentService = value.filter { item ->
            item.sysCode != "100004"
        }
        if (hasDocumentService.isNotEmpty()) {
            val find = hasDocumentService.filter { item ->
                item.sysCode == ApiUrls.appId
            }
            if (find.isNotEmpty()) {
                // The tabIds checks keep the document and application tabs from being added twice
                // when service bars arrive more than once for the same tab set.
                if (!tabIds.contains("space_detail_document")) {
                    tabTitles.add(getString(R.string.space_category_document))
                    tabIds.add("space_detail_document")
                    tabFragments.add(SpaceDetailDocumentFragment.newInstance(spaceInfo))
                }
            }

            val systemAppServices = hasDocumentService.filter {
                it.sysCode != ApiUrls.appId
            }
            if (systemAppServices.isNotEmpty()) {
                if (!tabIds.contains("space_detail_application")) {
                    tabTitles.add(getString(R.string.space_category_apps))
                    tabIds.add("space_detail_application")
                    tabFragments.add(SpaceDetailServiceFragment.newInstance(spaceInfo, systemAppServices))
                }
            }
        }

        // The personal tab has no tabIds check and is appended on every call for a personal space.
        if(spaceInfo.isPersonalSpace()){
            tabTitles.add(getString(R.string.space_category_personal))
            tabIds.add("space_detail_personal")
            tabFragments.add(PrivateDocumentFragment.newInstance(spaceInfo))
        }

        // The adapter, the page limit and the indicator must all be told about the new tab count.
        // The indicator rebuilds its titles from tabTitles.
        pagerAdapter.notifyDataSetChanged()
        mViewPager.offscreenPageLimit = tabTitles.size
        mMagicIndicator.navigator.notifyDataSetChanged()
    }

    /**
     * These three lists run in parallel: index i of each describes the same tab. Both adapters,
     * the page listener and the indicator read them by position, so any add or remove must touch
     * all three.
     */
    private val tabTitles: MutableList<String> = ArrayList()
    private val tabIds: MutableList<String> = ArrayList()
    private val tabFragments: MutableList<SpaceTabRefreshable> = ArrayList()

    /**
     * Resets the tabs to latest and directory, then installs a new adapter and indicator. Extra
     * tabs are appended later by handleSpaceServiceResult.
     */
    private fun setupTabs() {
        tabTitles.clear()
        tabTitles.add(getString(R.string.space_category_latest))
        tabTitles.add(getString(R.string.space_category_directory))

        tabIds.clear()
        tabIds.add("space_detail_latest")
        tabIds.add("space_detail_tree")

        tabFragments.clear()
        tabFragments.add(SpaceDetailLatestFragment.newInstance(spaceId, spaceInfo.chName))
        tabFragments.add(SpaceDetailTreeFragment.newInstance(spaceId, spaceInfo.chName, contentId))

        // With this behaviour only the visible tab fragment is moved to the resumed state; the
        // others stop at started.
        pagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return tabFragments[position] as Fragment
            }

            // FragmentStatePagerAdapter can return a fragment it already holds or has restored
            // instead of calling getItem. Storing the returned instance makes autoRefreshIfStale
            // and updateTopBarBtn reach the fragment actually on screen.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position)
                tabFragments[position] = fragment as SpaceTabRefreshable
                return fragment
            }

            override fun getCount(): Int {
                return tabFragments.size
            }
        }

        mViewPager.adapter = pagerAdapter

        // Keeps every tab's fragment alive so switching tabs does not recreate them.
        mViewPager.offscreenPageLimit = tabTitles.size

        setupMagicIndicator()

        // A selected content id opens the directory tab at index 1, whose fragment was built with
        // that contentId.
        if (!contentId.isNullOrEmpty()) {
            mViewPager.currentItem = 1
        }
    }

    /**
     * The navigator adapter reads tabTitles when it is asked, so the notifyDataSetChanged call in
     * handleSpaceServiceResult is enough to show added tabs.
     */
    private fun setupMagicIndicator() {
        mMagicIndicator.setBackgroundColor(Color.WHITE)
        val navigator = CommonNavigator(this)
        val adapter: CommonNavigatorAdapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val title = ColorTransitionPagerTitleView(context)
                title.text = tabTitles[index]
                title.textSize = 14.0f
                title.paint.isFakeBoldText = true
                title.normalColor = ContextCompat.getColor(context, R.color.space_message_describe)
                title.selectedColor = ContextCompat.getColor(context, R.color.space_message_title)
                // Tapping the current tab deletes the stored "update_<tabId>" entry in
                // "space.mmkv" before calling autoRefreshIfStale, so the refresh check runs
                // without that entry. Tapping another tab switches pages, and the page listener
                // then refreshes it.
                title.setOnClickListener {
                    if (ClickUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    if (mViewPager.currentItem == index) {
                        MmkvUtils.removeValueForKey("update_${tabIds[index]}", "space.mmkv")
                        tabFragments[index].autoRefreshIfStale()
                    } else {
                        mViewPager.currentItem = index
                    }
                }
                return title
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // lineHeight and lineWidth are in pixels as passed. MODE_EXACTLY draws the line at
                // the fixed lineWidth rather than the title's width.
                val indicator = CustomPageIndicator(context)
                indicator.lineHeight = 12.0f
                indicator.lineWidth = 38.0f
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setColors(ContextCompat.getColor(context, R.color.space_tab_indicator))
                return indicator
            }
        }
        navigator.adapter = adapter
        mMagicIndicator.navigator = navigator
        ViewPagerHelper.bind(mMagicIndicator, mViewPager)
    }

    /**
     * Inner class so it can reach tabTitles, homePageReady and the activity's bar helpers. Tabs
     * are matched by their localized title text, so a title not listed here leaves the add and
     * transfer buttons as they were.
     */
    inner class CustomPageIndicator(ctx: Context) : LinePagerIndicator(ctx) {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            when (tabTitles[position]) {
                context.getString(R.string.space_category_apps) -> {
                    setTopBarVisibility(View.GONE, View.GONE)
                }
                context.getString(R.string.space_category_document) -> {
                    setAppBarExpanded(true)
                    // The document service is fetched by router path and cast without a null
                    // check. Its isShowDocAddBtn decides whether the add and transfer buttons show
                    // on this tab.
                    val documentService = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
                    Logger2.info("Router",
                            "[getRouterService]: /cn_com_talletia_document/DocumentService = ${documentService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}")
                    if((documentService as DocumentInterface).isShowDocAddBtn){
                        setTopBarVisibility(View.VISIBLE,View.VISIBLE)
                    }else{
                        setTopBarVisibility(View.GONE, View.GONE)
                    }
                }
                context.getString(R.string.space_category_personal) -> {
                    setAppBarExpanded(true)
                    setTopBarVisibility(View.VISIBLE,View.VISIBLE)
                }
                context.getString(R.string.space_category_latest) -> {
                    // The add button shows on latest and directory only after home-page authority
                    // is confirmed. Transfer is always hidden on these tabs.
                    if (homePageReady) {
                        setTopBarVisibility(View.VISIBLE, View.GONE)
                    } else {
                        setTopBarVisibility(View.GONE, View.GONE)
                    }
                }
                context.getString(R.string.space_category_directory) -> {
                    if (homePageReady) {
                        setTopBarVisibility(View.VISIBLE, View.GONE)
                    } else {
                        setTopBarVisibility(View.GONE, View.GONE)
                    }

                }
            }
        }

    }

    /**
     * The first argument sets the add button and the second the transfer button;
     * CustomPageIndicator sets both on every page change it recognizes.
     */
    fun setTopBarVisibility(addVisibility: Int, transferVisibility: Int) {
        mAddBtn.visibility = addVisibility
        mTopTransfer.visibility = transferVisibility
    }

    fun setAppBarExpanded(expanded: Boolean) {
        mAppBarLayout.setExpanded(expanded)
    }

    /**
     * The menu is built once and reused. Its items are rebuilt on each show, and the activity
     * receives the taps in onMenuItemClick.
     */
    private fun showPopMenuManager() {
        if (!::popMenuManager.isInitialized) {
            popMenuManager = TopBarPopupMenu(this, this, mTopMore)
        }
        popMenuManager.show(TopBarButtons.buildMemberButtons(this) as MutableList<SpaceTopBarBtn>)
    }

    /**
     * Optimistic toggle: the request is sent with the new state, and the flag and both buttons
     * flip at once. A failure comes back through followState and is undone in handleFollowResult.
     * Example: isFollow false sends followSpace(id, true) and tracks follow = true.
     */
    private fun onFollowClick() {

        if (!::spaceInfo.isInitialized) {
            return
        }

        viewModel.followSpace(spaceId, !spaceInfo.isFollow)
        spaceInfo.isFollow = !spaceInfo.isFollow
        updateFollowButtons(spaceInfo.isFollow)
        TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Space_single_follow", getString(R.string.track_space_single_follow), "/iCenter/Space/", JsonObject().apply {
            addProperty("space_id", spaceId);
            addProperty("follow", spaceInfo.isFollow)
        })
    }

    private fun updateFollowButtons(follow: Boolean) {
        // The header button and the collapsed-bar button always show the same state.
        findViewById<Button>(R.id.mTopFollow).isSelected = follow
        findViewById<Button>(R.id.mFollowBtn).isSelected = follow
        if (follow) {
            findViewById<Button>(R.id.mTopFollow).setText(R.string.space_follow_state_yes)
            findViewById<Button>(R.id.mFollowBtn).setText(R.string.space_follow_state_yes)
        } else {
            findViewById<Button>(R.id.mTopFollow).setText(R.string.space_follow_state_no)
            findViewById<Button>(R.id.mFollowBtn).setText(R.string.space_follow_state_no)
        }
    }

    /**
     * Shows the server-error overlay with reload, and hides search and more so they cannot be used
     * without loaded data.
     */
    override fun showErrorToast() {
        mErrorLayout.visibility = View.VISIBLE
        mTopSearch.visibility = View.GONE
        mTopMore.visibility = View.GONE
        mErrorImg.setImageResource(R.drawable.space_icon_server_error)
        mReload.visibility = View.VISIBLE
        mErrorTitle.text = getString(R.string.server_error)
        mErrorDes.text = ""
    }

    override fun showFailureToast() {
        mErrorLayout.visibility = View.VISIBLE
        mTopSearch.visibility = View.GONE
        mTopMore.visibility = View.GONE
        // A missing ConnectivityManager or no active network counts as offline. When offline the
        // reload button is hidden; a connected device gets the slow-network text with reload.
        val manager: ConnectivityManager? = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        var available = manager?.activeNetworkInfo?.isConnected ?: false
        if (available) {
            mErrorImg.setImageResource(R.drawable.space_icon_net_unavailable)
            mReload.visibility = View.VISIBLE
            mErrorTitle.text = getString(R.string.network_poor)
            mErrorDes.text = getString(R.string.network_slowly)
        } else {
            mErrorImg.setImageResource(R.drawable.space_icon_net_unavailable)
            mReload.visibility = View.GONE
            mErrorTitle.text = getString(R.string.network_null)
            mErrorDes.text = getString(R.string.network_unavailable)
        }
    }

    override fun onMenuItemClick(position: Int, item: SpaceTopBarBtn) {
        // Only ids "2000" and "2001" act; any other id is ignored. The id must not be null.
        when (item.id!!) {
            "2000" -> {
                SpaceMemberSettingActivity.start(this, spaceInfo)
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Space_clickUsers", getString(R.string.track_space_member_setting), "/iCenter/Space/")
            }
            "2001" -> {
                SpaceInfoSettingActivity.launch(this, spaceId)
                TrackAgentManager.getInstance()?.addWithCustomDataTrackAgent("Space_clickSetting", getString(R.string.track_space_info_setting), "/iCenter/Space/")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10001 matches the request code used by the add button. The chosen SpaceTopBarBtn comes
        // back under "source" and is passed with spaceInfo to the current tab's updateTopBarBtn.
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK && (null != data)) {
                (data.getSerializableExtra("source") as SpaceTopBarBtn).let {
                    val fragment = pagerAdapter.getItem(mViewPager.currentItem) as SpaceTopBarProvider
                    optionalIf((fragment as Fragment).isDetached) {
                        fragment.updateTopBarBtn(it, spaceInfo)
                    }
                }
            }
        }
    }

    /**
     * Dismisses the popup menu only if it was created, then sets ContentCacheManager.preloading to
     * true on teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::popMenuManager.isInitialized) {
            popMenuManager.dismiss2()
        }
        ContentCacheManager.preloading = true
    }

}
