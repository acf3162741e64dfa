/*
 * Shows a space's teams, or its members page by page when it has no teams, and lets an admin
 * search, add, remove, promote or demote members and create, rename or delete teams. Each
 * pull-to-refresh resets pageNo and asks the view model for the team hierarchy. showRootTeam then
 * either renders the team list or starts paged member loading, whose pages arrive in
 * showMemberPage. Every server call goes through SpaceMemberSettingViewModel, and its LiveData
 * results come back to the handle methods bound in bindEvents, which either patch the adapter in
 * place or start another refresh. Search input is debounced by 500 ms into a separate list, and
 * member picking returns through onActivityResult with request code 30001, so currentTeam must be
 * set before the picker is launched.
 */
package cn.com.talletia.app.space.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingItem
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingSearchItem
import cn.com.talletia.app.space.entity.dataentity.SpaceTopBarBtn
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberTitleInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamAndMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.SpaceMemberSettingAdapter
import cn.com.talletia.app.space.ui.adapter.SpaceMemberSettingSearchAdapter
import cn.com.talletia.app.space.ui.view.GroupCreateDialog
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel
import cn.com.talletia.app.space.utils.ElectionHelper
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.TopBarButtons
import cn.com.talletia.app.space.utils.manager.TopBarPopupMenu
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.election.bean.ElectionInitParcelable
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import cn.com.talletia.zui.widgets.dialog.AlertDialog
import cn.com.talletia.zui.widgets.dialog.ConfirmDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.activity_space_member_setting.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList

/**
 * The activity is its own refresh and load-more listener, so mRefreshLayout drives all list
 * loading, and it is also the click listener handed to TopBarPopupMenu.
 */
class SpaceMemberSettingActivity : BaseVMActivity(),
        TopBarPopupMenu.MenuItemClickListener, IWatermark, OnLoadMoreListener, OnRefreshListener {

    companion object Launcher {

        /**
         * 启动成员设置界面
         * @param context 上下文
         * @param spaceInfo 空间信息
         */
        fun start(context: Context, spaceInfo: SpaceInfo) {
            // The "spaceInfo" key must match the one initData reads with getSerializableExtra, or
            // the screen cannot start.
            val intent = Intent(context, SpaceMemberSettingActivity::class.java)
            intent.putExtra("spaceInfo", spaceInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Set once in initData; nearly every request afterwards uses spaceInfo.id!!, so a SpaceInfo
     * without an id makes those calls throw.
     */
    private lateinit var spaceInfo: SpaceInfo

    private lateinit var mAdapter: SpaceMemberSettingAdapter

    private lateinit var mSearchAdapter: SpaceMemberSettingSearchAdapter

    /** 弹出菜单的管理类 */
    private lateinit var mPopMenuManager: TopBarPopupMenu

    /**
     * Assigned only in showRootTeam. onMenuItemClick checks isInitialized before using it, but
     * showMemberPage and handleCreateTeamResult read it directly and rely on the hierarchy having
     * loaded first.
     */
    private lateinit var rootTeam: SpaceTeamInfo

    /**
     * Target team for the next member addition; it is assigned just before the picker opens and
     * read in onActivityResult and handleAddMemberResult, which throw if it was never set.
     */
    private lateinit var currentTeam: SpaceTeamInfo

    /**
     * Holds the latest search response and is replaced on every result.
     */
    private var searchResult: SpaceTeamAndMemberInfo? = null

    private val viewModel: SpaceMemberSettingViewModel by viewModel()

    override fun getViewModel(): BaseViewModel = viewModel

    /**
     * Replaced whenever the admins LiveData emits; showMemberMenu compares its size with 15 to
     * decide whether to offer promotion.
     */
    private var adminMembers: List<SpaceMemberInfo> = listOf()

    /**
     * Copy of rootTeam.teams. When it is empty the screen is in flat member mode, which changes
     * the behaviour of title clicks, handleAddMemberResult and the picker's initial list.
     */
    private val allTeams: MutableList<SpaceTeamInfo> = mutableListOf()

    /**
     * Members accumulated across loaded pages; cleared when a page arrives while pageNo is 1.
     */
    private val members: MutableList<SpaceMemberInfo> = mutableListOf()

    /**
     * One-based page counter; onRefresh resets it to 1 and onLoadMore increments it before
     * computing the offset.
     */
    private var pageNo: Int = 1

    /**
     * Number of members requested per page; it also serves as the threshold for detecting the last
     * page.
     */
    private var pageSize: Int = 20

    override fun getLayoutId(): Int {
        return R.layout.activity_space_member_setting
    }

    override fun initData() {
        // The cast fails if the extra is absent, so this screen can only be opened through
        // Launcher.start.
        spaceInfo = this.intent.getSerializableExtra("spaceInfo") as SpaceInfo
        SpaceLogger.logDebug(className, "spaceInfo:$spaceInfo")

        mTopTitle.text = getString(R.string.space_setting_member)

        //菜单项目创建器
        setupSwipeMenus()

        // Both adapters start empty with spaceInfo.role; showRootTeam later overrides the role
        // with the hierarchy's isAdmin value.
        mAdapter = SpaceMemberSettingAdapter(spaceInfo.role, null)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        mSearchAdapter = SpaceMemberSettingSearchAdapter(spaceInfo.role, null)
        mSearchRecyclerView.layoutManager = LinearLayoutManager(this)
        mSearchRecyclerView.adapter = mSearchAdapter

        mRefreshLayout.setRefreshHeader(ClassicsHeader(this).setSpinnerStyle(SpinnerStyle.Translate))
        mRefreshLayout.setRefreshFooter(ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Translate))
        mRefreshLayout.setOnRefreshListener(this)
        mRefreshLayout.setOnLoadMoreListener(this)
        // Load-more starts in the no-more-data state; showRootTeam enables it again only when the
        // space has no teams.
        mRefreshLayout.finishLoadMoreWithNoMoreData()
        // Without this, a short first page would immediately trigger onLoadMore.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
    }

    /**
     * Registers swipe menus for both lists. The creators run lazily per row, so mAdapter and
     * mSearchAdapter only need to exist by the time rows are bound, not when this is called.
     */
    private fun setupSwipeMenus() {
        //成员界面
        mRecyclerView.setSwipeMenuCreator { _, rightMenu, position ->
            if (spaceInfo.role != 1) return@setSwipeMenuCreator
            // Only member rows (type 2) compute isTopUser. For the current user's own row,
            // addSwipeMenuItems gets an empty title and adds no item, so a user cannot swipe to
            // remove themselves.
            val viewType = mAdapter.getItemViewType(position)
            var isTopUser = false
            if (viewType == 2) {//成员
                val memberInfo = (mAdapter.getItem(position) as SpaceMemberSettingItem).spaceMemberInfo
                isTopUser = memberInfo!!.employeeShortId == AccountApiUtils.getCurrUserNo()
            }
            addSwipeMenuItems(viewType, rightMenu, isTopUser)
        }
        //搜索界面
        mSearchRecyclerView.setSwipeMenuCreator { _, rightMenu, position ->
            if (spaceInfo.role != 1) return@setSwipeMenuCreator
            // The search list uses its own view types, 20 for members and 50 for teams, which
            // addSwipeMenuItems handles alongside 2 and 3.
            val viewType = mSearchAdapter.getItemViewType(position)
            var isTopUser = false
            if (viewType == 20) {//成员
                val memberInfo = (mSearchAdapter.getItem(position) as SpaceMemberSettingSearchItem).spaceMemberInfo
                isTopUser = memberInfo!!.employeeShortId == AccountApiUtils.getCurrUserNo()
            }
            addSwipeMenuItems(viewType, rightMenu, isTopUser)
        }

        //成员界面
        mRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            // position indexes adapter.data directly, and for members it is forwarded to the view
            // model so handleRemoveMemberResult can later drop that same row.
            val viewType = mAdapter.getItemViewType(position)
            when (viewType) {
                2 -> {//成员
                    val memberInfo = (mAdapter.data[position] as SpaceMemberSettingItem).spaceMemberInfo
                    // Member removal is sent at once with no confirmation, while team deletion
                    // below goes through showDeleteTeamDialog first.
                    viewModel.removeSpaceMember(this, memberInfo!!, position, spaceInfo.id!!, arrayOf(memberInfo.employeeShortId?:""))
                }
                3 -> {//群组
                    val teamInfo = (mAdapter.data[position] as SpaceMemberSettingItem).spaceTeamInfo
                    showDeleteTeamDialog(teamInfo!!)
                }
            }
        }

        //搜索界面
        mSearchRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val viewType = mSearchAdapter.getItemViewType(position)
            when (viewType) {
                20 -> {//成员
                    val memberInfo = (mSearchAdapter.data[position] as SpaceMemberSettingSearchItem).spaceMemberInfo
                    // This position belongs to the search list, which is why
                    // handleRemoveMemberResult re-runs the search instead of removing by index
                    // when the search panel is visible.
                    viewModel.removeSpaceMember(this, memberInfo!!, position, spaceInfo.id!!, arrayOf(memberInfo.employeeShortId?:""))
                }
                50 -> {//群组
                    val teamInfo = (mSearchAdapter.data[position] as SpaceMemberSettingSearchItem).spaceTeamInfo
                    showDeleteTeamDialog(teamInfo!!)
                }
            }
        }
    }

    /**
     * Observers are bound before the first refresh, so the hierarchy result cannot arrive with
     * nothing listening.
     */
    override fun initListeners() {
        bindEvents()
        loadMembers()
    }

    /**
     * autoRefresh shows the header and calls onRefresh, which starts the whole load chain.
     */
    private fun loadMembers() {
        //加载成员
        mRefreshLayout.autoRefresh()
    }

    /**
     * Each observer ignores null values, so only real results reach the handlers.
     */
    private fun bindEvents() {
        //加载层级结构
        viewModel.teamHierarchy.observe(this, { if (it != null) showRootTeam(it) })

        //加载管理
        viewModel.admins.observe(this, { if (it != null) setAdminMembers(it) })

        //加载成员
        viewModel.memberPage.observe(this, { if (it != null) showMemberPage(it) })

        //搜索结果
        viewModel.teamAndMembers.observe(this, { if (it != null) showSearchResult(it) })

        //更新用户或者群角色
        viewModel.roleUpdated.observe(this, { if (it != null) handleUpdateRoleResult(it) })

        //成员移除完成
        viewModel.memberRemoved.observe(this, { if (it != null) handleRemoveMemberResult(it) })

        //添加组成员完成
        viewModel.teamMemberImportResult.observe(this, { if (it != null) handleAddMemberResult(it) })

        //创建群组完成
        viewModel.createdTeam.observe(this, { if (it != null) handleCreateTeamResult(it) })

        //修改群名完成
        viewModel.updatedTeam.observe(this, { if (it != null) handleUpdateTeamResult(it) })

        //删除群完成
        viewModel.teamDeleted.observe(this, { if (it != null) handleDeleteTeamResult(it) })


        mTopBack.setOnClickListener { finish() }
        mTopMore.setOnClickListener { showPopMenu() }

        // The search panel overlays the main list; its visibility is what later handlers check to
        // decide which list a result belongs to.
        mSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Closes any open swipe menu before the list content changes under it.
                mRecyclerView.smoothCloseMenu()//关闭侧滑菜单
                mSearchRecyclerView.smoothCloseMenu()//关闭侧滑菜单
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val searchStr = s.toString()
                mSearchAdapter.setKeyword(searchStr)
                // Clears every pending message on the activity handler, including an earlier
                // debounced search, and asks the view model to cancel running jobs before
                // scheduling a new one.
                getHandler().removeCallbacksAndMessages(null)
                viewModel.cancelAllJobs()
                // Empty text hides the search panel again and reveals the main list.
                if (searchStr.isEmpty()) {
                    mSearchHint.visibility = View.VISIBLE
                    mSearchDelete.visibility = View.GONE
                    mSearchMultipleStatusView.visibility = View.GONE
                } else {
                    // Debounce example: typing "a" then "b" within 500 ms removes the "a" post in
                    // the next afterTextChanged call, so only "ab" is searched.
                    getHandler().postDelayed({
                        mSearchHint.visibility = View.GONE
                        mSearchDelete.visibility = View.VISIBLE
                        mSearchMultipleStatusView.visibility = View.VISIBLE
                        mSearchMultipleStatusView.viewState = MultiStateView.ViewState.LOADING
                        viewModel.searchSpaceTeamAndMember(this@SpaceMemberSettingActivity, searchStr, spaceInfo.id!!)
                    }, 500)
                }
            }
        })

        // Enter or search on key-up runs the search at once, skipping the 500 ms delay; returning
        // false lets the key continue to normal handling.
        mSearchEdit.setOnKeyListener { _, keyCode, event ->
            val searchStr = mSearchEdit.text.toString()
            // With empty text the key is passed on untouched, and no search starts.
            if (searchStr.isEmpty()) return@setOnKeyListener false
            if (event.action == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                    getHandler().removeCallbacksAndMessages(null)
                    viewModel.cancelAllJobs()
                    mSearchHint.visibility = View.GONE
                    mSearchDelete.visibility = View.VISIBLE
                    mSearchMultipleStatusView.visibility = View.VISIBLE
                    mSearchMultipleStatusView.viewState = MultiStateView.ViewState.LOADING
                    viewModel.searchSpaceTeamAndMember(this, searchStr, spaceInfo.id!!)
                }
            }
            return@setOnKeyListener false
        }

        // Setting empty text fires afterTextChanged, which hides the search panel and cancels any
        // pending search.
        mSearchDelete.setOnClickListener {
            mSearchEdit.setText("")
            //收起软键盘
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(mSearchEdit.windowToken, 0)
        }

        // Registering these ids routes taps on the row "more" areas to setOnItemChildClickListener
        // instead of the row click.
        mAdapter.addChildClickViewIds(R.id.item_space_member_more_layout)
        mAdapter.addChildClickViewIds(R.id.item_space_team_more_layout)

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as SpaceMemberSettingItem
            if (view.id == R.id.item_space_member_more_layout) {//用户操作
                val memberInfo = item.spaceMemberInfo
                showMemberMenu(memberInfo!!, position)
            } else if (view.id == R.id.item_space_team_more_layout) {//群组操作
                val teamInfo = item.spaceTeamInfo
                showTeamActions(teamInfo!!)
            }
        }

        // Dispatches by item type: the title row opens the root team, member rows open a profile
        // and team rows open that team's settings.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as SpaceMemberSettingItem
            when (item.itemType) {
                1 -> {//显示全员
                    // In flat member mode (no teams) tapping the title row does nothing.
                    if (allTeams.isNotEmpty()) {
                        SpaceTeamMemberSettingActivity.start(this, spaceInfo, rootTeam)
                    }
                }
                2 -> {//显示用户信息
                    val memberInfo = item.spaceMemberInfo
                    // The account service is looked up by router path; the cast throws if
                    // navigation returns null or a different type.
                    val accountService = ARouter.getInstance()
                            .build("/cn_com_talletia_app_account/accountService")
                            .navigation()
                    val serviceName = accountService?.javaClass?.simpleName ?: "null"
                    Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
                    (accountService as AccountInterface)
                            .showPersonalInfo(this@SpaceMemberSettingActivity, memberInfo!!.employeeShortId)
                }
                3 -> {//群组
                    val teamInfo = item.spaceTeamInfo
                    // Teams of type 3, the same ones counted as isPublicGroupExist, only show a
                    // hint dialog instead of opening team settings.
                    if (teamInfo!!.teamType == 3) {
                        val dialog = AlertDialog(this@SpaceMemberSettingActivity)
                        dialog.showMessage(getString(R.string.str_space_public_group_hint))
                    } else {
                        SpaceTeamMemberSettingActivity.start(this@SpaceMemberSettingActivity, spaceInfo, teamInfo)
                    }
                }
            }
        }

        // Only the member "more" area is registered for search rows, so team rows in search
        // results have no action sheet.
        mSearchAdapter.addChildClickViewIds(R.id.item_space_member_more_layout)
        mSearchAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as SpaceMemberSettingSearchItem
            if (view.id == R.id.item_space_member_more_layout) {//用户操作
                val memberInfo = item.spaceMemberInfo
                showMemberMenu(memberInfo!!, position)
            }
        }

        mSearchAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as SpaceMemberSettingSearchItem
            when (item.itemType) {
                // The "more" row carries the full member list captured in showSearchResult when
                // there were more than three matches.
                30 -> {//更多成员
                    SpaceSearchMemberSettingActivity.start(this, spaceInfo, item.spaceMemberMoreInfo!!)
                }
                20 -> {//显示用户信息
                    val memberInfo = item.spaceMemberInfo
                    val accountService = ARouter.getInstance()
                            .build("/cn_com_talletia_app_account/accountService")
                            .navigation()
                    val serviceName = accountService?.javaClass?.simpleName ?: "null"
                    Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
                    (accountService as AccountInterface)
                            .showPersonalInfo(this@SpaceMemberSettingActivity, memberInfo!!.employeeShortId)
                }
                50 -> {//群组
                    val teamInfo = item.spaceTeamInfo
                    if (teamInfo!!.teamType == 3) {
                        val dialog = AlertDialog(this@SpaceMemberSettingActivity)
                        dialog.showMessage(getString(R.string.str_space_public_group_hint))
                    } else {
                        SpaceTeamMemberSettingActivity.start(this@SpaceMemberSettingActivity, spaceInfo, teamInfo)
                    }
                }
            }
        }

        //事件总线
        LiveEventBus.get(SpaceEvent::class.java).observe(this) {
            // Other screens post SpaceEvent; a SPACE_MEMBER_UPDATE triggers a full reload through
            // autoRefresh, and every other type is ignored.
            SpaceLogger.logDebug(className, "receive event, type = ${it.type}")
            when (it.type) {
                EnumEventType.SPACE_MEMBER_UPDATE -> mRefreshLayout.autoRefresh()
                else -> {
                }
            }

        }
    }

    /**
     * 加载团队层级结构
     */
    private fun showRootTeam(team: SpaceTeamInfo) {
        // Any earlier error view is replaced by the content state once a hierarchy arrives.
        mMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT

        rootTeam = team
        // Both adapters receive the caller's admin flag from the hierarchy, overriding the initial
        // spaceInfo.role.
        mAdapter.updateRole(team.isAdmin)
        mSearchAdapter.setRole(team.isAdmin)
        // The top-bar add menu is only made visible when isAdmin is 1; nothing here hides it
        // again.
        if (team.isAdmin == 1) {
            mTopMore.visibility = View.VISIBLE
        }

        //加载所有分组信息
        allTeams.clear()

        val teams = team.teams
        // Teams present: the list shows teams and paging is off. No teams: paging is enabled and
        // the first member page is requested.
        if (!teams.isNullOrEmpty()) {
            allTeams.addAll(teams)
            //隐藏刷新控件
            mRefreshLayout.finishRefresh(true)
            //禁止加载更多
            mRefreshLayout.setEnableLoadMore(false)
            //显示分组列表
            val itemList = allTeams.map { SpaceMemberSettingItem.createTeamItem(it) }.toMutableList()
            // The title row needs to know whether any type 3 team exists.
            val isPublicGroupExist = allTeams.any { it.teamType == 3 }
            // The title row always sits at index 0; the remove and add handlers update its count
            // by reading mAdapter.data[0].
            itemList.add(0, SpaceMemberSettingItem.createTitleItem(SpaceMemberTitleInfo(getString(R.string.space_subgroup_allgroup), rootTeam.memberCount, isPublicGroupExist)))
            mAdapter.setNewInstance(itemList)
        } else {
            //没有分组加载所有人员
            mRefreshLayout.setEnableLoadMore(true)
            // Offset 0 requests the first page, and pageNo is still 1 from onRefresh, so
            // showMemberPage replaces the list.
            viewModel.loadSpaceMember(spaceInfo.id!!, 0, pageSize)
        }
    }

    /**
     * Stored only for the admin-count check in showMemberMenu.
     */
    private fun setAdminMembers(list: List<SpaceMemberInfo>) {
        adminMembers = list
    }

    /**
     * 更新用户列表
     */
    private fun showMemberPage(pair: Pair<List<SpaceMemberInfo>, Int>) {
        // Page 1 replaces the list. On later pages, a short page ends paging: with pageSize 20, a
        // third page of 7 items calls finishLoadMoreWithNoMoreData, while a full page of 20 leaves
        // load-more enabled.
        if (pageNo == 1) {
            members.clear()
            mRefreshLayout.finishRefresh()
        } else if (pair.first.size < pageSize) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mRefreshLayout.finishLoadMore()
        }
        members.addAll(pair.first)
        //显示用户列表
        val itemList = members.map { SpaceMemberSettingItem.createMemberItem(it) }.toMutableList()
        // The whole list is rebuilt on every page with the title row first, so position 0 is
        // always the title and members start at index 1.
        itemList.add(0, SpaceMemberSettingItem.createTitleItem(SpaceMemberTitleInfo(getString(R.string.space_subgroup_allgroup), rootTeam.memberCount, false)))
        mAdapter.setNewInstance(itemList)
    }

    /**
     * 搜索结果
     */
    private fun showSearchResult(result: SpaceTeamAndMemberInfo) {
        searchResult = result

        // The panel shows content when either list has entries and ends in the empty state only
        // when both are null or empty.
        if (!result.members.isNullOrEmpty() || !result.teams.isNullOrEmpty()) {
            mSearchMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
        } else {
            //为空时显示空布局
            if (result.members.isNullOrEmpty()) {
                if (result.teams.isNullOrEmpty()) {
                    mSearchMultipleStatusView.viewState = MultiStateView.ViewState.EMPTY
                } else {
                    mSearchMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
                }
            } else {
                mSearchMultipleStatusView.viewState = MultiStateView.ViewState.CONTENT
            }
        }

        // Row order is a member label, at most three members, a "more" row when there are over
        // three, then a team label and every team. Example: 5 members and 2 teams give 8 rows:
        // label, 3 members, more, label, 2 teams.
        val searchData: MutableList<SpaceMemberSettingSearchItem> = mutableListOf()
        //显示用户
        if (!result.members.isNullOrEmpty()) {
            searchData.add(SpaceMemberSettingSearchItem.createMemberLabelItem())
            val users = result.members!!.take(3).map { SpaceMemberSettingSearchItem.createMemberItem(it) }
            searchData.addAll(users)
            //显示更多用户
            if (result.members!!.size > 3)
                searchData.add(SpaceMemberSettingSearchItem.createMemberMoreItem(result.members!!))
        }
        //显示群组
        if (!result.teams.isNullOrEmpty()) {
            searchData.add(SpaceMemberSettingSearchItem.createTeamLabelItem())
            val groups = result.teams!!.map { SpaceMemberSettingSearchItem.createTeamItem(it) }
            searchData.addAll(groups)
        }
        mSearchAdapter.setNewInstance(searchData)
    }

    /**
     * 更新成员角色
     */
    private fun handleUpdateRoleResult(result: Boolean) {
        SpaceLogger.logDebug(className, "handleUpdateSpaceMemberRoleResult->$result")
        // A visible search panel means the change came from a search row, so the search list is
        // rebound and the main list is reloaded as well.
        if (mSearchMultipleStatusView.visibility == View.VISIBLE) {
            mSearchAdapter.notifyDataSetChanged()
            mRefreshLayout.autoRefresh()
        } else {
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 移除成员结果
     */
    private fun handleRemoveMemberResult(result: Pair<SpaceMemberInfo, Int>) {
        // The index in result.second belongs to whichever list made the request, so while
        // searching the search is repeated with the current text and the main list is reloaded
        // instead of patched.
        if (mSearchMultipleStatusView.visibility == View.VISIBLE) {
            viewModel.searchSpaceTeamAndMember(this, mSearchEdit.text.toString(), spaceInfo.id!!)
            mRefreshLayout.autoRefresh()
        } else {
            // Removes by equality from the page cache so a later page append does not bring the
            // member back.
            members.remove(result.first)
            // Example: removing index 4 leaves itemCount 10, so notifyItemRangeChanged rebinds the
            // 6 rows from 4 to 9 to refresh their positions.
            mAdapter.data.removeAt(result.second)
            mAdapter.notifyItemRemoved(result.second)
            mAdapter.notifyItemRangeChanged(result.second, mAdapter.itemCount - result.second)

            //更新人数
            val titleItem = mAdapter.data[0] as SpaceMemberSettingItem
            // Decrements the title row's count in place instead of reloading.
            titleItem.spaceMemberTitleInfo?.apply {
                memberCount = memberCount - 1
            }
            mAdapter.notifyItemChanged(0)
        }
    }

    /**
     * 添加成员结果
     */
    private fun handleAddMemberResult(result: Pair<Int, Int>) {
        SpaceLogger.logDebug(className, "handleAddTeamMemberResult allTeamData size:${allTeams.size} addTeam Size:${result.first} addContact size:${result.second}")
        // result.first counts added teams and result.second added contacts. In flat mode, or when
        // teams were added, the list structure changes, so it is fully reloaded; otherwise counts
        // are adjusted in place.
        if (allTeams.isEmpty() || result.first > 0) {
            //刷新列表
            mRefreshLayout.autoRefresh()
        } else {
            //更新当前群人数
            currentTeam.memberCount += result.second
            // The title row shows the root total, so it only changes when members were added to
            // rootTeam itself.
            if (currentTeam == rootTeam && result.second > 0) {
                //更新人数
                val titleItem = mAdapter.data[0] as SpaceMemberSettingItem
                titleItem.spaceMemberTitleInfo?.apply {
                    memberCount += result.second
                }
                mAdapter.notifyItemChanged(0)
            }
            Toast.makeText(this@SpaceMemberSettingActivity, getString(R.string.operate_success), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 创建群组结果
     */
    private fun handleCreateTeamResult(result: SpaceTeamInfo) {
        SpaceLogger.logDebug(className, "handleCreateTeamResult $result")
        // The main list only shows rootTeam.teams, so a new top-level team needs a reload, while a
        // new sub-team only gets a toast.
        if (result.fid == rootTeam.id) {
            //刷新
            mRefreshLayout.autoRefresh()
        } else {
            Toast.makeText(this@SpaceMemberSettingActivity, getString(R.string.operate_success), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 更新成群组结果
     */
    private fun handleUpdateTeamResult(result: SpaceTeamInfo) {
        SpaceLogger.logDebug(className, "handleUpdateTeamResult $result")
        // Rebinds all rows; nothing in the adapter data is replaced here.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 删除群组结果
     */
    private fun handleDeleteTeamResult(result: Boolean) {
        SpaceLogger.logDebug(className, "handleDeleteTeamResult->$result")
        // Any deletion result triggers a full reload rather than an in-place removal.
        mRefreshLayout.autoRefresh()
    }

    /**
     * 添加侧滑菜单Item
     */
    private fun addSwipeMenuItems(viewType: Int, menu: SwipeMenu, isSelf: Boolean) {
        // Member types 2 and 20 get "remove" unless the row is the current user; team types 3 and
        // 50 get "delete"; any other type gets an empty title.
        val title: String = when (viewType) {
            20, 2 -> {
                if (isSelf) "" else getString(R.string.remove_from_space)
            }
            50, 3 -> getString(R.string.group_del_group)
            else -> ""
        }
        // An empty title means no menu item, so title rows, label rows and the user's own row
        // cannot be swiped open.
        if (title.isNotEmpty()) {
            val deleteItem = SwipeMenuItem(this)
                    .setText(title)
                    .setTextSize(14)
                    .setTextColor(ContextCompat.getColor(this, R.color.white))
                    .setBackgroundColor(ContextCompat.getColor(this, R.color.red))
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            menu.addMenuItem(deleteItem)
        }
    }

    /**
     * 显示成群操作菜单
     */
    private fun showTeamActions(teamInfo: SpaceTeamInfo) {
        // The sheet starts with only a cancel button; which items are added depends on teamType.
        val actionSheetDialog = ActionSheetDialog(this)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelButtonVisible(true)
        // Types 2 and 4 get add sub-group, add member and rename; types 2, 3 and 4 get delete; any
        // other type shows only cancel.
        if (teamInfo.teamType == 2 || teamInfo.teamType == 4) {
            actionSheetDialog.addItem(getString(R.string.space_add_sub_group), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { showCreateSubTeamDialog(teamInfo) }
            })
                    .addItem(getString(R.string.space_add_member), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) {
                            // Must be set before the picker opens, because onActivityResult adds
                            // the picked people to currentTeam; the null list means nothing is
                            // preselected.
                            currentTeam = teamInfo
                            ElectionHelper.startElectionWithList(this@SpaceMemberSettingActivity,
                                    30001,
                                    null)
                        }
                    })
                    .addItem(getString(R.string.space_rename_group), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { showRenameTeamDialog(teamInfo) }
                    })
        }
        if (teamInfo.teamType == 2 || teamInfo.teamType == 4 || teamInfo.teamType == 3) {
            actionSheetDialog.addItem(getString(R.string.space_delete_group), R.color.red, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { showDeleteTeamDialog(teamInfo) }
            })
        }
        actionSheetDialog.show()
    }

    /**
     * 显示成员菜单
     */
    private fun showMemberMenu(memberInfo: SpaceMemberInfo, position: Int) {
        ActionSheetDialog(this)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCancelButtonVisible(true)
                .apply {
                    // Admins are offered demotion (role 0); others are offered promotion (role 1)
                    // only while fewer than 15 admins are known. With 15 admins, a non-admin sees
                    // only the delete item.
                    if (memberInfo.isAdmin == 1) {
                        addItem(getString(R.string.space_remove_team_admin), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                            //取消管理员
                            override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { viewModel.updateSpaceMemberRole(this@SpaceMemberSettingActivity, memberInfo, spaceInfo.id!!, memberInfo.employeeShortId?:"", 0) }
                        })
                    } else if (adminMembers.size < 15) {//最高支持15个管理
                        addItem(getString(R.string.space_set_as_team_admin), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                            //设为管理员
                            override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { viewModel.updateSpaceMemberRole(this@SpaceMemberSettingActivity, memberInfo, spaceInfo.id!!, memberInfo.employeeShortId?:"", 1) }
                        })
                    }
                }
                .addItem(getString(R.string.space_delete_member), R.color.red, object : ActionSheetDialog.OnSheetItemClickListener {
                    // Delete is always offered, and position lets the main list drop the row
                    // without reloading.
                    override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { viewModel.removeSpaceMember(this@SpaceMemberSettingActivity, memberInfo, position, spaceInfo.id!!, arrayOf(memberInfo.employeeShortId?:"")) }
                })
                .show()
    }

    /**
     * 添加一级组
     */
    private fun showCreateTeamDialog() {
        // Passing null as the parent creates a top-level team, which handleCreateTeamResult
        // answers with a reload.
        GroupCreateDialog(this).config {
            leftTextColor = R.color.ui_confirm_dialog_content
            leftClick = View.OnClickListener {
                dialog.dismiss()
            }
            rightClick = View.OnClickListener {
                // An empty name shows a toast and keeps the dialog open; only a non-empty name
                // dismisses it and sends the request.
                if (dialog.getContent().isNotEmpty()) {
                    dialog.dismiss()
                    viewModel.createTeam(this@SpaceMemberSettingActivity, null, dialog.getContent(), spaceInfo.id!!, 2)
                } else
                    Toast.makeText(this@SpaceMemberSettingActivity, getString(R.string.error_tip_please_input_name), Toast.LENGTH_SHORT).show()
            }
        }.show(getString(R.string.space_create_group))
    }

    /**
     * 添加子组
     */
    private fun showCreateSubTeamDialog(parentTeam: SpaceTeamInfo) {
        GroupCreateDialog(this).config {
            leftTextColor = R.color.ui_confirm_dialog_content
            leftClick = View.OnClickListener {
                dialog.dismiss()
            }
            rightClick = View.OnClickListener {
                if (dialog.getContent().isNotEmpty()) {
                    dialog.dismiss()
                    // Same flow as showCreateTeamDialog but with parentTeam as the parent, so the
                    // result's fid differs from rootTeam.id unless the parent is the root.
                    viewModel.createTeam(this@SpaceMemberSettingActivity, parentTeam, dialog.getContent(), spaceInfo.id!!, 2)
                } else
                    Toast.makeText(this@SpaceMemberSettingActivity, getString(R.string.error_tip_please_input_name), Toast.LENGTH_SHORT).show()
            }
        }.show(getString(R.string.space_add_sub_group))
    }

    /**
     * 重命名
     */
    private fun showRenameTeamDialog(teamInfo: SpaceTeamInfo) {
        GroupCreateDialog(this).config {
            leftTextColor = R.color.ui_confirm_dialog_content
            leftClick = View.OnClickListener {
                dialog.dismiss()
            }
            rightClick = View.OnClickListener {
                if (dialog.getContent().isNotEmpty()) {
                    dialog.dismiss()
                    // The dialog is prefilled with the current chName, and the team's id must be
                    // non-null.
                    viewModel.updateTeam(this@SpaceMemberSettingActivity, teamInfo, dialog.getContent(), spaceInfo.id!!, teamInfo.id!!)
                } else
                    Toast.makeText(this@SpaceMemberSettingActivity, getString(R.string.error_tip_please_input_name), Toast.LENGTH_SHORT).show()
            }
        }.show(getString(R.string.space_rename_group), teamInfo.chName ?: "")
    }

    /**
     * 删除组 包含子组
     */
    private fun showDeleteTeamDialog(teamInfo: SpaceTeamInfo) {
        // Deletion only happens on the right button; the dialog text warns that sub-groups are
        // included.
        ConfirmDialog(this)
                .configure {
                    leftText = getString(R.string.cancel)
                    rightText = getString(R.string.content_delete)
                    leftTextColor = R.color.ui_confirm_dialog_content
                    rightTextColor = R.color.red
                    leftClick = View.OnClickListener {
                        dialog.dismiss()
                    }
                    // The dialog closes before the request, and the list reloads when teamDeleted
                    // emits.
                    rightClick = View.OnClickListener {
                        dialog.dismiss()
                        //移除群组
                        viewModel.deleteTeam(this@SpaceMemberSettingActivity, null, teamInfo, true)
                    }
                }
                .showContent(getString(R.string.group_del_group), getString(R.string.del_group_tip_info))
    }

    /**
     * 增加成员/添加群
     */
    private fun showPopMenu() {
        mRecyclerView.smoothCloseMenu()//关闭侧滑菜单
        mSearchRecyclerView.smoothCloseMenu()//关闭侧滑菜单
        // The popup manager is created once and reused on later taps.
        if (!::mPopMenuManager.isInitialized) {
            mPopMenuManager = TopBarPopupMenu(this, this, mTopMore)
        }
        // The result is cast to MutableList, and the cast throws if the builder returns an
        // immutable list implementation.
        mPopMenuManager.show(TopBarButtons.buildAddMemberButtons(this, true) as MutableList<SpaceTopBarBtn>)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the next member page replace the list; member loading only follows
        // if the hierarchy has no teams.
        pageNo = 1
        //加载层级结构
        viewModel.loadTeamHierarchy(spaceInfo.id!!)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Example: from pageNo 1 this becomes 2 and requests offset (2 - 1) × 20 = 20 with size
        // 20.
        pageNo++
        //加载成员
        viewModel.loadSpaceMember(spaceInfo.id!!, (pageNo - 1) * pageSize, pageSize)
    }

    override fun onMenuItemClick(position: Int, item: SpaceTopBarBtn) {
        // Ignores menu taps until the hierarchy has loaded, since both actions depend on rootTeam
        // and allTeams.
        if (!::rootTeam.isInitialized) return
        when (item.id!!) {
            "20001" -> {//添加成员
                currentTeam = rootTeam
                val contacts = ArrayList<ElectionInitParcelable>()
                // The picker's initial list holds every type 3 team and every member loaded so
                // far; members on pages not yet loaded are not included.
                allTeams.filter { it.teamType == 3 }.forEach { contacts.add(ElectionInitParcelable(4, it.id ?: "")) }
                members.forEach { contacts.add(ElectionInitParcelable(1, it.employeeShortId ?: "")) }
                ElectionHelper.startElectionWithList(this, 30001, contacts)
            }
            "20002" -> {//添加群组
                showCreateTeamDialog()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SpaceLogger.logDebug(className, "data:$data")
        if (requestCode == 30001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The non-null assertion throws if an OK result comes back without the results
                // extra.
                val results: ArrayList<ElectionResultParcelable> = data.getParcelableArrayListExtra("ELECTION_RESULTS")!!
                //解析人/组信息
                val (contactIds, publicGroupIds, spaceGroupIds) = ElectionHelper.splitIdsByType(results)
                SpaceLogger.logInfo(className, "contactIds:${contactIds.contentToString()} publicGroupIds:${publicGroupIds.contentToString()} spaceGroupIds:${spaceGroupIds.contentToString()}")
                // Adds to whichever team was set as currentTeam before the picker opened; if it
                // was never set, the lateinit read throws.
                viewModel.addTeamMember(this, contactIds, publicGroupIds, spaceGroupIds, spaceInfo.id!!, currentTeam.id ?: "")
            }
        }
    }

    override fun showErrorToast() {
        // Swaps in the error layout, switches the status view to it and wires its reload button to
        // rerun onRefresh.
        mMultipleStatusView.setViewForState(R.layout.layout_space_error_view, MultiStateView.ViewState.ERROR, true)
        val errorView = mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)
        errorView?.findViewById<TextView>(R.id.mReload)?.setOnClickListener {
            onRefresh(mRefreshLayout)
        }
    }

    override fun showFailureToast() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // The connected state picks the layout: online shows a poor-network view with reload;
        // offline shows an unavailable view without a reload handler.
        val networkConnected = connectivityManager?.activeNetworkInfo?.isConnected ?: false
        if (networkConnected) {
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_poor_view, MultiStateView.ViewState.ERROR, true)
            val weakErrorView = mMultipleStatusView.getView(MultiStateView.ViewState.ERROR)
            weakErrorView?.findViewById<TextView>(R.id.mReload)?.setOnClickListener {
                onRefresh(mRefreshLayout)
            }
        } else {
            mMultipleStatusView.setViewForState(R.layout.layout_space_net_unvailable_view, MultiStateView.ViewState.ERROR, true)
        }
    }

    override fun showLoading() {
        SpaceLogger.logDebug(className, "state:${mRefreshLayout.state}")
        // A progress dialog appears only when the refresh layout is idle, so a pull-to-refresh
        // does not show two indicators.
        if (mRefreshLayout.state == RefreshState.None) {
            showProgress()
        }
    }

    override fun hideLoading() {
        super.hideLoading()
        // Ends both the refresh header and the load-more footer, whichever one started the
        // request.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
    }
}
