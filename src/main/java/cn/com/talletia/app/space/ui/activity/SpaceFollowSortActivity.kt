/*
 * Lets the user reorder a list of spaces by long-press dragging, then submits the new order of ids
 * through the view model. start passes the list as a Serializable extra, initData reads it back
 * into the adapter and attaches the adapter's touch helper, and initListeners connects the result
 * observer, the buttons, long-press dragging and drag-end tracking. A drag-end sets sortChanged,
 * and only then does the OK button send a request. A successful result posts a SPACE_SORT event
 * and closes the screen, while a failure shows a toast.
 */
package cn.com.talletia.app.space.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.enum_.EnumEventType
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.event.SpaceEvent
import cn.com.talletia.app.space.ui.adapter.SpaceFollowSortAdapter
import cn.com.talletia.app.space.ui.viewmodel.BaseViewModel
import cn.com.talletia.app.space.ui.viewmodel.SpaceFollowSortViewModel
import cn.com.talletia.app.space.utils.SpaceLogger
import cn.com.talletia.app.space.utils.listener.OnRecyclerItemClickListener
import cn.com.talletia.framework.data.utils.TrackAgentManager
import cn.com.talletia.router.watermark.IWatermark

import com.jeremyliao.liveeventbus.LiveEventBus

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_space_follow_sort.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 我的关注空间排序
 */
class SpaceFollowSortActivity : BaseVMActivity(), IWatermark {

    private lateinit var spaceList: MutableList<SpaceInfo>
    private lateinit var adapter: SpaceFollowSortAdapter
    /**
     * Set by onDragEnd and never reset, so after a failed request the user can press OK again to
     * retry.
     */
    private var sortChanged = false

    companion object {
        fun start(context: Context, data: List<SpaceInfo>) {
            val intent: Intent = Intent(context, SpaceFollowSortActivity::class.java)
            // The list is stored under the key "data", which initData reads back with the same
            // key.
            intent.putExtra("data", data as Serializable)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_space_follow_sort
    }

    override fun initData() {
        spaceList = intent.getSerializableExtra("data") as MutableList<SpaceInfo>
        SpaceLogger.logDebug(className, "data:$spaceList")
        adapter = SpaceFollowSortAdapter(R.layout.item_space_follow_sort, spaceList)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        // The long-press listener calls startDrag on this helper, so dragging depends on this
        // attachment.
        adapter.itemTouchHelper.attachToRecyclerView(mRecyclerView)
    }

    override fun initListeners() {
        // The observer is bound to this activity's lifecycle, and null results are ignored.
        getSortViewModel().sortResult.observe(this, Observer {
            it?.run {
                onSortResult(it)
            }
        })
        mBack.setOnClickListener {
            finish()
        }
        mOk.setOnClickListener {
            // If no drag has ended, pressing OK does nothing and the screen stays open.
            if (sortChanged) {
                // Ids are taken in the order the adapter currently shows, and items with a null id
                // are dropped, so A(1), B(null), C(3) becomes [1, 3].
                val idList = adapter.data.mapNotNull {
                    it.id
                }
                getSortViewModel().sortFollowSpace(idList)

                // The tracking event is recorded only when the manager returns an instance.
                TrackAgentManager.getInstance()?.also { trackAgent ->
                    trackAgent.addWithCustomDataTrackAgent("space_my_follow_sort",getString(R.string.track_space_my_follow_sort),"/iCenter/Space/")
                }
            }
        }
        mRecyclerView.addOnItemTouchListener(object : OnRecyclerItemClickListener(mRecyclerView) {
            override fun onItemScroll(vh: RecyclerView.ViewHolder) {
            }

            override fun onItemLongPress(vh: RecyclerView.ViewHolder) {
                adapter.itemTouchHelper.startDrag(vh)

            }

            override fun onItemClick(vh: RecyclerView.ViewHolder) {
            }

        })
        adapter.setDragListener(object : SpaceFollowSortAdapter.DragStateListener{
            override fun onDragStart() {
            }

            override fun onDragEnd() {
                // Any finished drag counts as a change, even one that drops the item back in its
                // old position.
                sortChanged = true
                mOk.setTextColor(ContextCompat.getColor(this@SpaceFollowSortActivity, R.color.space_category_title))
            }
        })
    }

    private fun onSortResult(success: Boolean) {
        if (success) {
            // Other subscribers to SpaceEvent are told the sort succeeded before this screen
            // closes.
            LiveEventBus.get(SpaceEvent::class.java).post(SpaceEvent(EnumEventType.SPACE_SORT))
            finish()
        } else {
            Toast.makeText(this, getString(R.string.operate_fail), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Lazy, so getSortViewModel() and getViewModel() share one instance.
     */
    private val viewModel: SpaceFollowSortViewModel by lazy {
        getViewModel<SpaceFollowSortViewModel>()
    }

    private fun getSortViewModel(): SpaceFollowSortViewModel {
        return viewModel
    }

    /**
     * This returns the same lazy instance, so the base class works with the view model this
     * activity observes.
     */
    override fun getViewModel(): BaseViewModel {
        return getSortViewModel()
    }
}
