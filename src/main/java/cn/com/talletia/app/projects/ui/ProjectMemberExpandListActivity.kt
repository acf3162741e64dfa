/*
 * Shows a project's members grouped by company in an expandable list, with member search and, when
 * `needResult` is set, a picker that returns the chosen members. `onCreate` reads the intent
 * extras and builds the presenter. `onPostCreate` wires the views, subscribes to the presenter's
 * member-change events and only then starts the presenter. The presenter answers through the
 * `View` callbacks, which fill the company list, the per-company member pages and the search
 * results. Every selection goes through `presenter.addMember`/`removeMember`. The resulting
 * `MemberChange` events are the only path that updates `memberSelectionMap` and the chips in
 * `searchContainer`, and the confirm button builds its result from that map.
 */
package cn.com.talletia.app.projects.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.projects.ProjectService
import cn.com.talletia.app.projects.R
import cn.com.talletia.app.projects.member.MemberChange
import cn.com.talletia.app.projects.member.getDisplayName
import cn.com.talletia.app.projects.contract.ProjectMemberListContract
import cn.com.talletia.app.projects.contract.presenter.ProjectMemberListPresenter
import cn.com.talletia.app.projects.ui.adapter.ProjectMemberClickListener
import cn.com.talletia.app.projects.ui.adapter.ProjectMemberExpandableAdapter
import cn.com.talletia.app.projects.ui.adapter.ProjectMemberSearchAdapter
import cn.com.talletia.app.projects.ui.view.ElectionSearchView
import cn.com.talletia.app.projects.utils.toContactInfo
import cn.com.talletia.framework.base.mvp.PresentationActivity
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.projects.data.BasePagedBo
import cn.com.talletia.router.projects.data.ProjectCompany
import cn.com.talletia.router.projects.data.ProjectMember

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.flexbox.FlexboxLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

import kotlinx.android.synthetic.main.activity_project_member_expand_list.*

/**
 * 选择部门成员页面
 */
class ProjectMemberExpandListActivity : PresentationActivity(),
        ProjectMemberListContract.View, ElectionSearchView.ElectionSearchListener {
    // Filled by `readIntentExtras`; an empty `projectId` shows an error toast and finishes the
    // activity.
    private var projectId = ""
    private var projectName = ""
    // When true, clicks toggle selection and the confirm button returns the picks; when false,
    // clicks open the member's personal info page instead.
    private var needResult = false

    //已选中成员
    private lateinit var selectedIds: List<String>

    // Keyed by `accountId`; each value is the chip view in `searchContainer`, whose tag is the
    // selected `ProjectMember`. Insertion order fixes the chip order and the order of the returned
    // result. Its size is checked against the cap of 200 selected members.
    private var memberSelectionMap = LinkedHashMap<String, View>()

    private lateinit var presenter: ProjectMemberListContract.ProjectMemberListContractPresenter<ProjectMemberListContract.View>
    private lateinit var projectMemberAdapter: ProjectMemberExpandableAdapter
    private lateinit var projectMemberSearchAdapter: ProjectMemberSearchAdapter

    // Resolved on first use through the router path, and the resolved class name (or "null") is
    // logged. It stays null when the result is not an `AccountInterface`, so every call uses `?.`.
    private val accountService: AccountInterface? by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
        val serviceName = if (service != null) service.javaClass.simpleName else "null"
        Logger2.info("Router", "[getRouterService]: /cn_com_talletia_app_account/accountService = $serviceName, ${StackTraceUtils.formatStackTrace(3)}")
        service as? AccountInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_member_expand_list)

        readIntentExtras()

        // Built after `readIntentExtras` so the presenter receives the parsed `projectId`.
        presenter = ProjectMemberListPresenter(this, projectId)
    }

    private fun readIntentExtras() {
        projectId = intent.getStringExtra("cn.com.talletia.app.projects.key.projectId").orEmpty()
        projectName = intent.getStringExtra("cn.com.talletia.app.projects.key.projectName").orEmpty()
        needResult = intent.getBooleanExtra("cn.com.talletia.app.projects.key.needResult", false)
        // A missing list becomes an empty list rather than null.
        selectedIds = intent.getStringArrayListExtra("EXTRA_KEY_SELECTED_IDS") ?: emptyList()
        if (projectId.isEmpty()) {
            Toast.makeText(this, R.string.error_data_trans, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    // `setupViews` runs before the observer and `presenter.start()`, because `handleMemberChange`
    // and the presenter callbacks use the adapters and views created there.
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setupViews()
        showProgress()

        //监听成员变化
        presenter.getEvents().observe(this, Observer {
            // Null events are ignored.
            it?.let {
                handleMemberChange(it)
            }
        })

        presenter.start()
    }

    // Applies a presenter event to local state. An add marks the member checked and creates a chip
    // for it. A delete drops the map entry and its chip. Either way, the confirm button, the chip
    // scroll position and the member list are refreshed afterwards.
    private fun handleMemberChange(change: MemberChange) {
        when (change) {
            is MemberChange.MemberAdd -> {
                ProjectService.logger.info(TAG, "memberChangeObserver MemberAdd accountName->${change.member.accountName}, ${change.member.showName}")
                change.member.isChecked = true
                val view = createMemberChip(change.member)
                // `accountId!!` throws if an added member has no account id.
                memberSelectionMap[change.member.accountId!!] = view
                // Inserting at `childCount - 1` keeps the container's existing last child at the
                // end, so chips always sit before it.
                searchContainer.addView(view, searchContainer.childCount - 1)
            }

            is MemberChange.MemberDel -> {
                ProjectService.logger.info(TAG, "memberChangeObserver MemberDel accountName->${change.member.accountName}, ${change.member.showName}")
                change.member.isChecked = false
                val view = memberSelectionMap.remove(change.member.accountId)
                (view?.tag as ProjectMember?)?.isChecked = false
                view?.let { searchContainer.removeView(it) }
            }
        }

        updateConfirmButton()
        scrollSearchToBottom()

        // A full refresh redraws every row so its checked state matches `isChecked`.
        projectMemberAdapter.notifyDataSetChanged()
    }

    // The dialog cannot be closed by touching outside or pressing back; only its OK button
    // dismisses it.
    fun showMaxLimitDialog() {
        val dialog = LimitDialog(this).apply {
            setLimitText(getString(R.string.project_tips_max_limit, 200).format())
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOkListener(View.OnClickListener { dismiss() })
        }

        dialog.show()
    }

    private fun setupViews() {
        setupTopBar()

        electionSearchView.setElectionSearchAction(this)
        electionSearchView.setHintText(getString(R.string.project_search_member_hint))

        setupRefreshLayout()
        setupIndicatorBounds()

        projectMemberSearchAdapter = ProjectMemberSearchAdapter(needResult)
        memberSearchList.layoutManager = LinearLayoutManager(this)
        memberSearchList.adapter = projectMemberSearchAdapter
        projectMemberSearchAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // With 200 members already selected, only an already-checked member can still be
                // clicked, which removes it. For example, at size 200 an unchecked member shows
                // the limit dialog and returns with nothing changed.
                val member = adapter.getItem(position) as ProjectMember

                //超过最大数量，添加成员是禁止操作
                memberSelectionMap.size.let { selectedSize ->
                    if (selectedSize == 200 && !member.isChecked) {
                        showMaxLimitDialog()
                        return
                    }
                }

                if (needResult) {
                    // The map decides between add and remove. The map itself changes only later,
                    // when the presenter emits the matching `MemberChange`.
                    if (memberSelectionMap.containsKey(member.accountId)) {
                        presenter.removeMember(member)
                    } else {
                        presenter.addMember(member)
                    }

                    //搜索输入框内容置为空
                    electionSearchView.inputText.setText("")
                    //搜索结果置空
                    projectMemberSearchAdapter.setNewInstance(ArrayList())
                    //数据置空
                    memberSearchList.visibility = View.GONE

                } else {
                    //查看名片
                    accountService?.showPersonalInfo(this@ProjectMemberExpandListActivity, member.accountId)
                }
            }
        })

        //成员列表
        projectMemberAdapter = ProjectMemberExpandableAdapter(this, needResult)
        // `isChecked` is the row's state before the click.
        projectMemberAdapter.setProjectMemberClickListener(object : ProjectMemberClickListener {
            override fun onMemberClick(groupPosition: Int, childPosition: Int, member: ProjectMember, isChecked: Boolean) {
                ProjectService.logger.info(TAG, "onMemberClick needResult->${needResult}, ${member.accountName}, ${member.showName}")
                if (needResult) {
                    //超过最大数量，添加成员是禁止操作
                    memberSelectionMap.size.let { selectedSize ->
                        if (selectedSize == 200 && !isChecked) {
                            showMaxLimitDialog()
                            return
                        }
                    }
                    // The flipped state is written into the adapter's copy first, so the row
                    // changes even before the presenter's event triggers a refresh.
                    val nowChecked = !isChecked
                    //修改列表中的数据选中状态
                    projectMemberAdapter.getMember(groupPosition, childPosition).isChecked = nowChecked
                    ProjectService.logger.info(TAG, "onMemberClick nowChecked->${nowChecked}, ${member.accountName}, ${member.showName}")
                    //添加删除成员
                    if (nowChecked) {
                        presenter.addMember(member)
                    } else {
                        presenter.removeMember(member)
                    }

                } else {
                    //查看名片
                    accountService?.showPersonalInfo(this@ProjectMemberExpandListActivity, member.accountId)
                }
            }
        })
        projectMemberList.setAdapter(projectMemberAdapter)
        // Members load lazily: expanding a group that has no children yet requests that company's
        // first page from offset 0.
        projectMemberList.setOnGroupExpandListener { groupPosition ->
            //需要初次加载成员数据
            if (projectMemberAdapter.getChildrenCount(groupPosition) == 0) {
                showProgress()
                // `companyId!!` throws if the company has no id.
                presenter.loadMembers(projectMemberAdapter.getCompany(groupPosition).companyId!!, 0, groupPosition)
            }
        }
        // A child whose `accountId` is null or empty triggers loading more of that company's
        // members. The load starts at the count already held for that company. For example, with
        // 20 loaded, the offset is 20. Returning true consumes the click.
        projectMemberList.setOnChildClickListener { parent, v, groupPosition, childPosition, id ->
            val company = projectMemberAdapter.getCompany(groupPosition)
            val memberId = projectMemberAdapter.getMember(groupPosition, childPosition).accountId
            if (memberId.isNullOrEmpty()) {
                showProgress()
                presenter.loadMembers(company.companyId!!, projectMemberAdapter.getMemberCount(company.companyId!!), groupPosition)
            }

            true
        }
    }

    // Only footer paging is enabled: pull-to-refresh is off and load-more fires automatically.
    // Each load-more calls `presenter.loadMoreMembers()`, and the footer is finished by
    // `showCompanies` or `showMemberError`.
    private fun setupRefreshLayout() {
        val refreshFooter = ClassicsFooter(this)

        projectMemberRefreshLayout.run {
            setRefreshFooter(refreshFooter)
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setEnableAutoLoadMore(true)
            setOnLoadMoreListener {
                presenter.loadMoreMembers()
            }
        }
    }

    private fun setupTopBar() {
        projectTopBarTitle.text = projectName

        // Called here so the button's visibility and state are right before any selection exists.
        updateConfirmButton()

        // Picker mode shows a cancel label; otherwise the text is cleared and a back icon is
        // shown. In both modes a tap returns `RESULT_CANCELED`.
        if (needResult) {
            projectTopBarCancel.setText(R.string.project_text_cancel)
        } else {
            projectTopBarCancel.text = ""
            projectTopBarCancel.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_back), null, null, null)
        }

        projectTopBarCancel.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * 刷新确定button状态
     */
    private fun updateConfirmButton() {
        // Runs at setup and after every member change, so the button always reflects the current
        // size of `memberSelectionMap`.
        if (needResult) {
            projectTopBarConfirm.visibility = View.VISIBLE
            //选中成员列表为空，不能点击
            if (memberSelectionMap.isEmpty()) {
                projectTopBarConfirm.setTextColor(Color.parseColor("#B4BBBF"))
                projectTopBarConfirm.setText(R.string.common_ok)
                // The empty listener replaces any listener set while members were selected, so
                // tapping does nothing.
                projectTopBarConfirm.setOnClickListener { }

                //列表不为空可以点击，按钮显示已选择成员数量
            } else {
                projectTopBarConfirm.setTextColor(Color.parseColor("#0091FF"))
                // For example, 3 selected members formats `ok_count` with 3.
                projectTopBarConfirm.text = getString(R.string.ok_count).format(memberSelectionMap.size)
                projectTopBarConfirm.setOnClickListener {
                    // The result is built from the chips' tags in selection order and converted
                    // with `toContactInfo()`.
                    val collection = memberSelectionMap.values.map { view ->
                        (view.tag as ProjectMember).toContactInfo()
                    }
                    val services = collection.toTypedArray()
                    val intent = Intent().apply {
                        val bundle = Bundle()
                        // Wrapped in an `ArrayList` so the list can be stored with
                        // `putSerializable`.
                        bundle.putSerializable(KEY_PROJECT_SELECTED_DATA, ArrayList(services.asList()))
                        putExtras(bundle)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }

        } else {
            projectTopBarConfirm.visibility = View.INVISIBLE
        }
    }

    // Handles the first page of companies. If the list is empty or the first company has no id,
    // the screen shows a toast and clears progress. Otherwise it replaces the companies and loads
    // group 0's members from offset 0. Progress is then cleared by `showMemberPage` or
    // `showMemberError`.
    override fun appendCompanies(companyList: List<ProjectCompany>, hasMore: Boolean) {
        if (companyList.size < 1 || companyList[0] == null || companyList[0].companyId == null
                || companyList[0].companyId!!.isEmpty()) {
            Toast.makeText(this, R.string.error_data_trans, Toast.LENGTH_SHORT).show()
            hideProgress()
            return
        }
        projectMemberAdapter.setCompanies(companyList)
        presenter.loadMembers(companyList[0].companyId!!, 0, 0)
        // Without more pages, the footer switches to its no-more-data state at once.
        if (!hasMore) {
            projectMemberRefreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    // Appends later company pages. It ends the footer load as successful or as no-more-data,
    // depending on `presenter.canLoadMore()`.
    override fun showCompanies(companyList: List<ProjectCompany>) {
        projectMemberAdapter.addCompanies(companyList)

        if (presenter.canLoadMore()) {
            projectMemberRefreshLayout.finishLoadMore(true)
        } else {
            projectMemberRefreshLayout.finishLoadMoreWithNoMoreData()
        }

        hideProgress()
    }

    override fun showMemberError(throwable: Throwable) {
        throwable.printStackTrace()
        // `false` marks the pending footer load as failed.
        projectMemberRefreshLayout.finishLoadMore(false)
        hideProgress()
    }

    override fun showMemberPage(groupPosition: Int, companyId: String, page: BasePagedBo<ProjectMember>?) {
        // A null page only clears progress. Otherwise the page is stored for its company and the
        // group is expanded with animation.
        page?.let {
            projectMemberAdapter.putMemberData(companyId, page)
            projectMemberList.expandGroup(groupPosition, true)
        }

        hideProgress()
    }

    override fun showCompanyError(throwable: Throwable) {
        throwable.printStackTrace()
        hideProgress()
    }

    // Before the search results reach the adapter, any member whose `accountId` is already in
    // `memberSelectionMap` is marked checked. An empty result shows `emptyView` and hides the
    // list.
    override fun showMembers(key: String, memberList: List<ProjectMember>) {
        if (memberList.isNotEmpty()) {
            emptyView.visibility = View.GONE
            this.memberSearchList.visibility = View.VISIBLE

            mutableListOf<ProjectMember>().apply {
                memberList.forEach { member ->
                    //memberSelectionMap中是否包含member
                    if (memberSelectionMap.containsKey(member.accountId)) {
                        member.isChecked = true //如果包含，则需要勾选状态
                    }
                    add(member)
                }
            }.let {
                projectMemberSearchAdapter.setSearchData(key, it)
            }


        } else {
            emptyView.visibility = View.VISIBLE
            memberSearchList.visibility = View.GONE
        }

    }

    override fun showSearchError(throwable: Throwable) {
        // A failed search only hides the result list.
        memberSearchList.visibility = View.GONE
    }

    // Places the group indicator near the right edge, from width minus 40dp to width minus 10dp.
    // For example, a 1080px width at density 3 gives 960 to 1050.
    private fun setupIndicatorBounds() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        projectMemberList.setIndicatorBoundsRelative(width - DisplayUtil.dp2px(this, 40f), width - DisplayUtil.dp2px(this, 10f))
    }

    private fun scrollSearchToBottom() {
        // `runOnUiThread` runs the scroll at once on the main thread, and posts it otherwise.
        runOnUiThread { electionSearchScrollView.fullScroll(View.FOCUS_DOWN) }
    }

    // On a backspace key-down with an empty search field, the most recent chip is removed through
    // the presenter. That chip is at `childCount - 2`, because the container's last child stays at
    // the end. The event is always passed on to `super`.
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (KeyEvent.ACTION_DOWN == event.action) {
            val keyCode = event.keyCode
            if (KeyEvent.KEYCODE_DEL == keyCode) {
                val text = electionSearchView.inputText.text.toString()
                //输入框内容为空
                if (text.isEmpty() && memberSelectionMap.size > 0) {
                    val preView = searchContainer.getChildAt(searchContainer.childCount - 2)
                    if (preView.tag != null) {
                        val member = preView.tag as ProjectMember
                        presenter.removeMember(member)
                    }
                }
                //长度为1时，删除后输入框为空
                if (text.length == 1) {
                    onSearch("")
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard for the search field whenever the screen pauses.
        hideInput(electionSearchView.inputText)
    }

    // The chip's tag holds the member; the confirm button, the delete handling and the backspace
    // removal all read it back.
    private fun createMemberChip(member: ProjectMember): View {
        return TextView(this).apply {
            setBackgroundResource(R.drawable.shape_election_search_bg)
            setTextColor(Color.parseColor("#313B40"))
            gravity = Gravity.CENTER
            val paddingH = resources.getDimensionPixelSize(R.dimen.dp_10)

            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(paddingH, 0, paddingH, 0)
            layoutParams = FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, resources.getDimensionPixelSize(R.dimen.project_election_item_height))
                    .apply {
                        leftMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
                        rightMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
                        topMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
                        bottomMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
                    }
            text = member.getDisplayName()
            tag = member
        }
    }

    override fun onSearch(keyword: CharSequence?) {
        // A null or empty keyword hides both the result list and the empty view without querying.
        if (!keyword.isNullOrEmpty())
            presenter.searchMembers(projectId, keyword.toString())
        else {
            memberSearchList.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "ProjectMemberExpandListActivity"
        /**
         * Bundle key for the `ArrayList` of contact info that is returned with `RESULT_OK`.
         */
        private const val KEY_PROJECT_SELECTED_DATA = "projectMemberSelectedData"
    }
}
