/*
 * Shows a dialog listing space teams, lets the user toggle each team's selection by tapping, and
 * returns the chosen team ids. The init block builds the content view, wires both buttons to
 * listeners held in Config, and sets the window width. Callers adjust Config through config { },
 * fill the list with showLoading and setData, then call show, which applies the title, button
 * texts and colors before display. dismiss empties the adapter, so hasData is false until setData
 * runs again.
 */
package cn.com.talletia.app.space.ui.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.util.DisplayUtil
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.entity.netentity.SpaceTeamInfo
import cn.com.talletia.app.space.ui.adapter.SpaceMemberAddToGroupAdapter
import com.kennyc.view.MultiStateView

/**
 *@desc : 空间成员添加至空间组弹窗
 */
class SpaceMemberAddToGroupDialog(context: Context, themeResId: Int = R.style.DialogNoTitle) : Dialog(context, themeResId) {

    /**
     * The button listeners read leftClick and rightClick from this object at click time, so
     * listeners set after construction still take effect.
     */
    private var config: Config = Config(this )
    /**
     * Row count at which setData fixes the list height: 5 or more teams get 250dp, while 4 teams
     * keep whatever height the list already had.
     */
    private val MAX = 5
    private lateinit var mAdapter:SpaceMemberAddToGroupAdapter

    init {
        //去掉窗体默认的背景灰色半透明，不然会看到dialog外切的直角
        window?.setBackgroundDrawable(ColorDrawable(0))
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_space_member_add_to_group, null)
        // Starts with no data; rows arrive only through setData.
        mAdapter = SpaceMemberAddToGroupAdapter(R.layout.item_move_to_group, null)
        view.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        view.findViewById<Button>(R.id.btnLeft).setOnClickListener {
            config.leftClick?.onClick(it)
        }
        view.findViewById<Button>(R.id.btnRight).setOnClickListener {
            config.rightClick?.onClick(it)
        }
        setContentView(view)
        val metrics: DisplayMetrics = context.resources.displayMetrics
        //对话框大小设置
        val lp = window?.attributes
        // Converts the dp width to pixels, for example 295dp at density 2.0 gives 590 px,
        // truncated by toInt.
        lp?.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            config.defaultWidth, metrics
        ).toInt()
        window?.attributes = lp
        // Flips isSelect on the item object itself, which is the state that getChooseTeams later
        // reads.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as SpaceTeamInfo
            data.isSelect = !data.isSelect
            mAdapter.notifyDataSetChanged()
        }
    }

    class Config(var dialog:SpaceMemberAddToGroupDialog, var leftText: String? = null,var  rightText: String? = null, var  leftTextColor: Int? = null,var  rightTextColor: Int? = null, var  boldTitle: Boolean = true,var  leftClick: View.OnClickListener? = null,var  rightClick: View.OnClickListener? = null){
        val defaultWidth = 295F
    }

    fun setData(data: List<SpaceTeamInfo>) {
        if (data.isEmpty()) {
            findViewById<MultiStateView>(R.id.mMultipleStatusView).viewState =
                MultiStateView.ViewState.EMPTY
        } else {
            findViewById<MultiStateView>(R.id.mMultipleStatusView).viewState =
                MultiStateView.ViewState.CONTENT
           mAdapter.setNewInstance(data)
            // The height is only fixed here and never reset for shorter lists. showLoading
            // restores WRAP_CONTENT, so calling it before setData stops a short list from keeping
            // 250dp.
            if (data.size >= MAX) {
                findViewById<MultiStateView>(R.id.mMultipleStatusView).apply {
                    val params = layoutParams as LinearLayout.LayoutParams
                    params.height = DisplayUtil.dip2px(this@SpaceMemberAddToGroupDialog.context, 250f).toInt()
                    layoutParams = params
                }
            }
        }
    }

    /**
     * Counts the rows in the adapter, not the selected ones.
     */
    fun hasData(): Boolean {
        return mAdapter.data.size > 0
    }

    fun showLoading() {
        findViewById<MultiStateView>(R.id.mMultipleStatusView).viewState =
            MultiStateView.ViewState.LOADING
        findViewById<MultiStateView>(R.id.mMultipleStatusView).apply {
            val params = layoutParams as LinearLayout.LayoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params
        }
    }


    /**
     * A null id becomes an empty string, so the array length always equals the number of selected
     * rows.
     */
    fun getChooseTeams() = mAdapter.data.filter { it.isSelect }.map {
        it.id?:""
    }.toTypedArray()

    /**
     * Runs the block on the existing Config and returns this dialog so calls can be chained.
     */
    fun config(config: Config.() -> Unit): SpaceMemberAddToGroupDialog {
        config.invoke(this.config)
        return this
    }

    fun show(title:String ="") {
        // An empty title hides the title view entirely.
        if (title.isNotEmpty()) {
            findViewById<TextView>(R.id.tvTitle).apply {
                text = title
                paint.isFakeBoldText = config.boldTitle
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tvTitle).apply {
                visibility = View.GONE
            }
        }
        config.leftText?.let {
            // An empty string keeps the button text from the layout.
            if (it.isNotEmpty()) findViewById<Button>(R.id.btnLeft).text = it
        }
        config.rightText?.let {
            if (it.isNotEmpty()) findViewById<Button>(R.id.btnRight).text = it
        }
        config.leftTextColor?.let {
            // The color values are resource ids, resolved through ContextCompat.
            findViewById<Button>(R.id.btnLeft).setTextColor(ContextCompat.getColor(context, it))
        }
        config.rightTextColor?.let {
            findViewById<Button>(R.id.btnRight).setTextColor(ContextCompat.getColor(context, it))

        }
        // Called last so every view change is in place before the dialog appears.
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
        // Clears the list after closing. Selection flags stay on the SpaceTeamInfo objects, so the
        // same objects passed in again keep their state.
        mAdapter.setNewInstance(null)
    }


}
