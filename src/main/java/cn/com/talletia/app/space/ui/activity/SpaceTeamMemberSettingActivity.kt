/*
 * Lists the members of one team and lets managers change them. The members list accumulates pages:
 * loadPage(0) clears it and starts again, while load-more asks for the next page from offset
 * members.size. The teamMemberPage observer appends each page, keeps total, decides whether more
 * pages remain and redraws. Role changes, removals and imports return through the view model's
 * LiveData. Adding members opens the people picker, whose result is split by type before the
 * request.
 */
package cn.com.talletia.app.space.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingItem
import cn.com.talletia.app.space.entity.netentity.SpaceMemberTitleInfo
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import cn.com.talletia.app.space.ui.adapter.SpaceMemberSettingAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel
import cn.com.talletia.app.space.utils.ElectionHelper
import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import cn.com.talletia.zui.widgets.view.TopBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The members of one team of a space (the whole space for its root team), page by page: a
 * manager sets a member's role, removes a member from the team or adds members through the
 * picker of people.
 */
class SpaceTeamMemberSettingActivity : BaseVMActivity(), IWatermark {

    companion object {
        /**
         * Pages are requested 20 at a time, but the next offset comes from the number of members
         * actually held.
         */
        private const val PAGE_SIZE = 20
        /**
         * Matches the result of the picker in onActivityResult.
         */
        private const val REQUEST_ADD_MEMBER = 30001

        /**
         * Both extras must be Serializable, because initViews reads them back with
         * getSerializableExtra and casts them without a null check.
         */
        fun start(context: Context, spaceInfo: SpaceInfo, teamInfo: SpaceTeamInfo) {
            val intent = Intent(context, SpaceTeamMemberSettingActivity::class.java)
            intent.putExtra("spaceInfo", spaceInfo)
            intent.putExtra("teamInfo", teamInfo)
            context.startActivity(intent)
        }
    }

    /**
     * Built on first access by the creator, with this activity as owner; getViewModel and
     * initViews both trigger it.
     */
    private val viewModel: SpaceMemberSettingViewModel by lazy {
        SpaceTeamMemberSettingViewModelCreator(this, null, null).invoke()
    }
    private lateinit var spaceInfo: SpaceInfo
    private lateinit var teamInfo: SpaceTeamInfo
    private lateinit var mAdapter: SpaceMemberSettingAdapter
    /**
     * The only list of members on screen; showMembers rebuilds the adapter's rows from it each
     * time.
     */
    private val members = mutableListOf<SpaceMemberInfo>()
    /**
     * The server's member count, lowered locally on each removal so the title matches without a
     * reload.
     */
    private var total = 0

    override fun getViewModel(): BaseViewModel = viewModel

    override fun getLayoutId(): Int = R.layout.activity_space_team_member_setting

    override fun initViews() {
        spaceInfo = intent.getSerializableExtra("spaceInfo") as SpaceInfo
        teamInfo = intent.getSerializableExtra("teamInfo") as SpaceTeamInfo
        val topBar = findViewById<TopBar>(R.id.mTopBar)
        topBar.setTitleText(teamInfo.name)
        topBar.setLeftImageClickListener(View.OnClickListener { finish() })
        // Only roles 1 and 2 see the add button; the adapter receives the role too.
        val canManage = spaceInfo.role == 1 || spaceInfo.role == 2
        topBar.setRightTextVisiable(canManage)
        topBar.setRightText(getString(R.string.space_add_member))
        topBar.setRightTextClickListener(View.OnClickListener {
            ElectionHelper.startElectionWithList(this, REQUEST_ADD_MEMBER, null)
        })
        mAdapter = SpaceMemberSettingAdapter(spaceInfo.role, null)
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.addChildClickViewIds(R.id.item_space_member_more_layout)
        // Position counts the title row at index 0, so the nth member (from 0) is at n + 1; that
        // adapter position is what removeTeamMember receives.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            mAdapter.getItem(position).spaceMemberInfo?.let { showMemberMenu(it, position) }
        }
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
        // A refresh restarts from offset 0, and loadPage clears the list first.
        refreshLayout.setOnRefreshListener { loadPage(0) }
        // For example, after two full pages members.size is 40, so the next request starts at 40.
        refreshLayout.setOnLoadMoreListener { loadPage(members.size) }
    }

    override fun initData() {
        loadPage(0)
    }

    override fun initListeners() {
        // Each page is a pair of that page's members and the total. Both finish calls run so
        // whichever spinner is active stops.
        viewModel.teamMemberPage.observe(this, Observer { page ->
            val refreshLayout = findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // A null page only stops the spinners and keeps the current list.
            if (page == null) {
                return@Observer
            }
            total = page.second
            members.addAll(page.first)
            // With a total of 45, load-more stays on at 20 and 40 members and turns off at 45.
            refreshLayout.setEnableLoadMore(members.size < total)
            showMembers()
        })
        // Redraws every row from the current items without fetching again.
        viewModel.teamMemberRoleUpdated.observe(this, Observer { mAdapter.notifyDataSetChanged() })
        // The member is removed by equality with the returned info, and the count drops by one.
        viewModel.teamMemberRemoved.observe(this, Observer { (info, _) ->
            members.remove(info)
            total--
            showMembers()
        })
        // Any import result reloads from offset 0, which replaces the whole list.
        viewModel.teamMemberImportResult.observe(this, Observer { loadPage(0) })
    }

    private fun loadPage(offset: Int) {
        // The list is cleared when the request is sent, not when the response arrives.
        if (offset == 0) {
            members.clear()
        }
        // A team with no id is requested as an empty string.
        viewModel.loadTeamMember(teamInfo.id ?: "", offset, PAGE_SIZE)
    }

    private fun showMembers() {
        val items = members.map { SpaceMemberSettingItem.createMemberItem(it) }.toMutableList()
        // The title row goes first and shows the team name and the total.
        items.add(0, SpaceMemberSettingItem.createTitleItem(SpaceMemberTitleInfo(teamInfo.name ?: "", total, false)))
        mAdapter.setNewInstance(items)
    }

    /**
     * Empty strings stand in for missing space, team or employee ids.
     */
    private fun showMemberMenu(memberInfo: SpaceMemberInfo, position: Int) {
        val spaceId = spaceInfo.id ?: ""
        val teamId = teamInfo.id ?: ""
        val employee = memberInfo.employeeShortId ?: ""
        ActionSheetDialog(this).build()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setCancelButtonVisible(true)
            .addItem(getString(if (memberInfo.isAdmin == 2) R.string.space_cancel_manager else R.string.space_set_manager),
                R.color.item_normal_color, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) {
                        // Toggles the manager role: isAdmin 2 sends 0, and any other value sends
                        // 2.
                        viewModel.updateTeamMemberRole(this@SpaceTeamMemberSettingActivity, memberInfo, spaceId, teamId,
                            employee, if (memberInfo.isAdmin == 2) 0 else 2)
                    }
                })
            .addItem(getString(R.string.space_remove_from_group), R.color.red, object : ActionSheetDialog.OnSheetItemClickListener {
                override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) {
                    // The member is removed as a one-element array, along with its adapter
                    // position.
                    viewModel.removeTeamMember(this@SpaceTeamMemberSettingActivity, memberInfo, position,
                        arrayOf(employee), spaceId, teamId)
                }
            })
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ADD_MEMBER && resultCode == Activity.RESULT_OK && data != null) {
            // With no picker results, the method returns without any message.
            val results: ArrayList<ElectionResultParcelable> = data.getParcelableArrayListExtra("ELECTION_RESULTS") ?: return
            val (contactIds, publicGroupIds, spaceGroupIds) = ElectionHelper.splitIdsByType(results)
            // If the picker yields no ids of any type, a toast is shown and no request is made.
            if (contactIds.isEmpty() && publicGroupIds.isEmpty() && spaceGroupIds.isEmpty()) {
                Toast.makeText(this, getString(R.string.operate_fail), Toast.LENGTH_SHORT).show()
                return
            }
            viewModel.addTeamMember(this, contactIds, publicGroupIds, spaceGroupIds, spaceInfo.id ?: "", teamInfo.id ?: "")
        }
    }
}
