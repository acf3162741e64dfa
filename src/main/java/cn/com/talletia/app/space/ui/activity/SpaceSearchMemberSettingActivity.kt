/*
 * Shows a member list handed in by the launcher and lets the viewer open a member's profile,
 * change their admin role or remove them, through a swipe menu or an action sheet. initData reads
 * the extras and creates mAdapter, which initListeners needs, so initData must run first.
 * initListeners then attaches the observers before filling the list and asking for the admin list.
 * The view model answers through three LiveData streams: admins, roleUpdated and memberRemoved.
 * Their handlers refresh the adapter, keep allSearchMembers in step and post a SPACE_MEMBER_UPDATE
 * event.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.base.data.eventbus.ZTELiveEventBus
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.dataentity.SpaceMemberSettingItem
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceMemberInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.SpaceMemberSettingAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceMemberSettingViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.framework.data.extension.None
import cn.com.talletia.framework.data.extension.Some
import cn.com.talletia.framework.data.extension.optionalIf
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.account.AccountInterface
import cn.com.talletia.router.watermark.IWatermark
import cn.com.talletia.zui.widgets.dialog.ActionSheetDialog
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_space_search_member_setting.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SpaceSearchMemberSettingActivity : BaseVMActivity(), IWatermark {
    private val viewModel by lazy { getViewModel<SpaceMemberSettingViewModel>() }
    private lateinit var spaceInfo : SpaceInfo
    /**
     * Replaced wholesale by updateAdmins; its size, not its contents, is what the action sheet
     * reads.
     */
    private var members = listOf<SpaceMemberInfo>()
    private lateinit var mAdapter : SpaceMemberSettingAdapter
    /**
     * Mutable so that removeMember can drop entries from it; it is the list loadMembers turns into
     * adapter rows.
     */
    private lateinit var allSearchMembers: MutableList<SpaceMemberInfo>

    companion object Launcher {
        // The extra keys must match the ones read in initData, and the Serializable cast throws
        // ClassCastException if the runtime class of the passed list does not implement
        // Serializable.
        fun start(context: Context, spaceInfo: SpaceInfo, searchMembers:List<SpaceMemberInfo>) {
            val intent = Intent(context,SpaceSearchMemberSettingActivity::class.java)
            intent.putExtra("spaceInfo",spaceInfo)
            intent.putExtra("memberInfo",searchMembers as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_search_member_setting
    }

    @Suppress("UNCHECKED_CAST")
    override fun initData() {
        // The casts throw if the launcher's extras are missing or of another type;
        // allSearchMembers must support remove, which removeMember calls.
        spaceInfo = intent.getSerializableExtra("spaceInfo") as SpaceInfo
        allSearchMembers = intent.getSerializableExtra("memberInfo") as MutableList<SpaceMemberInfo>
        SpaceLogger.logDebug(className, "spaceInfo:$spaceInfo searchMembers:${allSearchMembers.size}")

        initSwipeMenu()
        // The adapter gets the viewer's role and no initial data; loadMembers supplies the rows.
        mAdapter = SpaceMemberSettingAdapter(spaceInfo.role, null)
        mRecyclerView.layoutManager =
            LinearLayoutManager(this@SpaceSearchMemberSettingActivity)
        mRecyclerView.adapter = mAdapter
    }

    private fun initSwipeMenu() {
        mRecyclerView.setSwipeMenuCreator(RightMenuCreator())
        // The menu is closed first, and removal is requested only for rows of view type 2, the
        // same type the row tap treats as a member.
        mRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            if(mAdapter.getItemViewType(position) == 2){
                val item = mAdapter.data[position]
                val spaceMemberInfo = (item as SpaceMemberSettingItem).spaceMemberInfo!!
                // The adapter position is sent with the request so that memberRemoved can hand it
                // back to removeMember, which drops that row.
                viewModel.removeSpaceMember(this@SpaceSearchMemberSettingActivity, spaceMemberInfo, position, spaceInfo.id!!, arrayOf(spaceMemberInfo.employeeShortId ?: ""))
            }
        }
    }

    inner class RightMenuCreator : SwipeMenuCreator
    {
        // Called for each row as it is bound, so the menu is decided per member; the Some and None
        // values built here are discarded.
        override fun onCreateMenu(menu: SwipeMenu, rightMenu: SwipeMenu, position: Int) {
            // The swipe menu is only offered when the viewer's role in the space is 1
            if (spaceInfo.role == 1) {
                val item = mAdapter.getItem(position)
                val spaceMemberInfo = (item as SpaceMemberSettingItem).spaceMemberInfo!!
                Some(optionalIf(spaceMemberInfo.employeeShortId == AccountApiUtils.getCurrUserNo()) {
                    val deleteItem =
                            SwipeMenuItem(this@SpaceSearchMemberSettingActivity)
                                    .setText(getString(R.string.remove_from_space))
                                    .setTextSize(14)
                                    .setTextColor(ContextCompat.getColor(this@SpaceSearchMemberSettingActivity, R.color.white))
                                    .setBackgroundColor(ContextCompat.getColor(this@SpaceSearchMemberSettingActivity, R.color.red))
                                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .setHeight(-1)
                    rightMenu.addMenuItem(deleteItem)
                })
            } else {
                None
            }
        }
    }

    override fun initListeners() {
        // Observers are attached before loadMembers sends the admin request, so its answer is
        // handled by updateAdmins.
        bindEvents()
        loadMembers()
    }

    private fun loadMembers() {
        // Each member is wrapped as a member row, and setNewInstance makes this list the adapter's
        // data.
        val items = allSearchMembers.map { SpaceMemberSettingItem.createMemberItem(it) }.toMutableList()
        mAdapter.setNewInstance(items)

        // The result arrives later through viewModel.admins.
        viewModel.getSpaceAdmins(spaceInfo.id!!)
    }

    private fun bindEvents() {
        viewModel.admins.observe(this, Observer { admins ->
            admins?.let{ updateAdmins(it) }
        })
        viewModel.roleUpdated.observe(this, Observer { result ->
            result?.let{ handleRoleUpdateResult(it) }
        })
        viewModel.memberRemoved.observe(this, Observer { pair ->
            pair?.let{ removeMember(it) }
        })

        mTopBack.setOnClickListener { finish() }

        // Without this registration the child click listener below would not fire for the more
        // button.
        mAdapter.addChildClickViewIds(R.id.item_space_member_more_layout)
        mAdapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position]  as SpaceMemberSettingItem
            if (view.id == R.id.item_space_member_more_layout) {
                val memberInfo = item.spaceMemberInfo!!
                val actionSheetDialog = ActionSheetDialog(this@SpaceSearchMemberSettingActivity)
                    .build()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setCancelButtonVisible(true)

                // For an admin, a demote option sends role 0. For others, a promote option sends
                // role 1, but only under the limit; for example, with 15 admins loaded, 15 < 15
                // fails and the sheet shows only delete.
                if (memberInfo.isAdmin == 1) {
                    actionSheetDialog.addItem(getString(R.string.space_remove_team_admin), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                        override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { viewModel.updateSpaceMemberRole(this@SpaceSearchMemberSettingActivity, memberInfo, spaceInfo.id!!, memberInfo.employeeShortId ?: "", 0) }
                    })
                } else {
                    // The members field holds the admin list from viewModel.admins, so promotion
                    // is offered only while there are fewer than 15 admins. Until getSpaceAdmins
                    // returns, the list is empty and the option always shows.
                    if (members.size < 15) {
                        actionSheetDialog.addItem(getString(R.string.space_set_as_team_admin), R.color.group_normal_TextColor, object : ActionSheetDialog.OnSheetItemClickListener {
                            override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { viewModel.updateSpaceMemberRole(this@SpaceSearchMemberSettingActivity, memberInfo, spaceInfo.id!!, memberInfo.employeeShortId ?: "", 1) }
                        })
                    }
                }
                // Delete is offered for every member and, like the swipe menu, carries the tapped
                // position for removeMember.
                actionSheetDialog.addItem(getString(R.string.space_delete_member), R.color.red, object : ActionSheetDialog.OnSheetItemClickListener {
                    override fun onItemClick(v: View?, actionSheetDialog: ActionSheetDialog) { viewModel.removeSpaceMember(this@SpaceSearchMemberSettingActivity, memberInfo, position, spaceInfo.id!!, arrayOf(memberInfo.employeeShortId ?: "")) }
                })
                actionSheetDialog.show()
            }
        })

        // A row tap acts only on type 2 rows, opening that member's profile through the account
        // service looked up by route path.
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as SpaceMemberSettingItem
            if(item.itemType == 2) {
                val spaceMemberInfo = item.spaceMemberInfo!!
                val accountService = ARouter.getInstance().build("/cn_com_talletia_app_account/accountService").navigation()
                // The lookup is logged with the service's class name, or "null", and a short stack
                // trace before the cast below.
                Logger2.info(
                    "Router",
                    "[getRouterService]: /cn_com_talletia_app_account/accountService = ${accountService?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
                )
                (accountService as AccountInterface).showPersonalInfo(this@SpaceSearchMemberSettingActivity, spaceMemberInfo.employeeShortId)
            }
        })
    }

    private fun updateAdmins(admins: List<SpaceMemberInfo>) {
        members = admins
    }

    /**
     * The outcome is only logged; the adapter is redrawn and the update event posted whether or
     * not the change succeeded.
     */
    private fun handleRoleUpdateResult(isSuccess: Boolean) {
        SpaceLogger.logDebug(className, "handleUpdateSpaceMemberRoleResult->$isSuccess")
        mAdapter.notifyDataSetChanged()
        ZTELiveEventBus.post(SpaceEvent(EnumEventType.SPACE_MEMBER_UPDATE))
    }

    private fun removeMember(pair: Pair<SpaceMemberInfo, Int>) {
        val spaceMemberInfo: SpaceMemberInfo? = pair.first
        val position: Int = pair.second
        // Removes by equality, so allSearchMembers shrinks only if the reported member equals one
        // of its entries.
        allSearchMembers.remove(spaceMemberInfo)
        // The adapter's data is edited in place, and then the adapter is told about it, instead of
        // the list being replaced.
        mAdapter.data.removeAt(position)
        mAdapter.notifyItemRemoved(position)
        // Rebinds every row after the removed one so their positions are current; for example,
        // removing position 1 from five rows leaves four, and rows 1 to 3 are refreshed.
        mAdapter.notifyItemRangeChanged(position, mAdapter.itemCount - position)
        // Posted so that other screens showing this space's members can refresh.
        ZTELiveEventBus.post(SpaceEvent(EnumEventType.SPACE_MEMBER_UPDATE))
    }
}
