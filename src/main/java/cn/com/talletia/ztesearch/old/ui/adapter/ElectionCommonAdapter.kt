/*
 * Shows election candidates as RecyclerView rows with a title, subtitle, icon and checkbox, backed
 * by ElectionItem entries in the base adapter's list. Binding runs from onBindViewHolder to
 * bindItem and then bindSelection, and subclasses can swap the layout or the selection binding
 * through the two open hooks. A row's checked state is read from ElectionStateCache, and toggles
 * are announced as ElectionAddEvent or ElectionDelEvent on EventBus and to checkChangeListener.
 * selectMatchingItems and deselectMatchingItems push selection changes made elsewhere back into
 * the rows, matching by eId.
 */
package cn.com.talletia.ztesearch.old.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.app.base.data.api.model.ItemModel
import cn.com.talletia.app.base.ui.adapter.BaseRecyclerViewAdapter
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.ui.ElectionIndexActivity
import cn.com.talletia.ztesearch.old.utils.ElectionLog
import cn.com.talletia.ztesearch.old.utils.ElectionStateCache
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus

open class ElectionCommonAdapter(mContext: Context) :BaseRecyclerViewAdapter<ElectionCommonAdapter.ElectionItem, RecyclerView.ViewHolder>(mContext) {


    /**
     * Resolved through ARouter only on first access, which happens when a group row needs its
     * portrait; the lookup is logged with the caller's stack, and a result that is not an
     * IMessageInterface makes the cast throw.
     */
    private val messageService by lazy {
        val service = ARouter.getInstance()
            .build("/cn_com_talletia_message/messageService")
            .navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = " +
                (service?.javaClass?.simpleName ?: "null") + ", " + StackTraceUtils.formatStackTrace(3)
        )
        service as IMessageInterface
    }

    /**
     * Upper bound on the size of ElectionStateCache.viewCache, checked in bindSelection only while
     * limitListener is non-null.
     */
    private var maxSelectCount = 0
    private var limitListener: SelectionLimitListener? = null

    var checkChangeListener: ElectionCheckChangeListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       // Holders come from inflateViewHolder, so this cast holds as long as overrides return a
       // CommonViewHolder.
       bindItem(holder as CommonViewHolder,position)
    }


    /**
     * 实际绘制类
     */
    open inner class CommonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val titleView: TextView = itemView.findViewById(R.id.text1)
        val subtitleView: TextView = itemView.findViewById(R.id.text2)
        val iconView: ImageView = itemView.findViewById(R.id.election_icon)
        val checkBox: CheckBox = itemView.findViewById(R.id.election_check)
    }

    /**
     * 选中已选人员
     */
    fun selectMatchingItems(result: ItemModel) {
        val size = list.size
         if(size >0 ){
             (0 until size).forEach {
                 list[it].apply {
                     // Every row whose originData eId equals result.eId is marked selected and
                     // redrawn, so duplicate entries are all updated; a row with null originData
                     // throws here.
                     if (TextUtils.equals(result.eId, (this as ElectionItem).originData!!.eId)) {
                         selected = true
                         notifyItemChanged(it)
                     }
                 }
             }
         }
    }
    protected open fun inflateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_election_common, parent, false)
        return CommonViewHolder(view)
    }

    open protected fun bindItem(holder: CommonViewHolder, position: Int){
        val item : ElectionItem  = list[position] as ElectionItem
        if (!TextUtils.isEmpty(item.title)) {
            holder.titleView.text = item.title
            holder.titleView.visibility = View.VISIBLE
        } else {
            holder.titleView.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.subtitleView.text = item.subtitle
            holder.subtitleView.visibility = View.VISIBLE
        } else {
            holder.subtitleView.visibility = View.GONE
        }
        // The icon source is chosen in order: a positive resource id, then a URL loaded as a
        // circle through Glide, then a group portrait for eType 8 or 16, otherwise cleared; the
        // default iconRes of -1 skips the first case.
        if (item.iconRes > 0) {
            holder.iconView.setImageResource(item.iconRes)
        } else if (!TextUtils.isEmpty(item.iconUrl)) {
            ElectionLog.debug("ElectionCommonAdapter", "item.iconUrl-->" + item.iconUrl)
            GlideUtils.loadCircleImage(context, item.iconUrl!!, holder.iconView)
        }else if (item.originData!!.eType==8||item.originData!!.eType==16){
            // 群聊类型的条目加载群头像
            messageService.fillGroupPortrait(context,item.originData!!.eId,holder.iconView)
        } else {
            // Clearing is needed because holders are recycled and would otherwise keep the
            // previous row's image.
            holder.iconView.setImageDrawable(null)
        }
        bindSelection(holder, item)
    }



    /**
     * 绑定选择状态，即多选按钮
     */
    protected open  fun bindSelection(holder: CommonViewHolder, item: ElectionItem) {
        // Detached first so that restoring isChecked on a recycled holder does not fire the
        // previous item's listener and post add or delete events for it.
        holder.checkBox.setOnCheckedChangeListener(null)
        if (ElectionStateCache.isSelectable(item)) {
            holder.checkBox.isEnabled = true
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                if (limitListener != null && isChecked && ElectionStateCache.viewCache.size >= maxSelectCount) {
                    holder.checkBox.isChecked = false
                    limitListener!!.onLimitReached()
                    return@setOnCheckedChangeListener
                }
                item.selected = isChecked
                if (isChecked) {
                    EventBus.getDefault().post(ElectionIndexActivity.ElectionAddEvent(item.originData!!))
                } else {
                    EventBus.getDefault().post(ElectionIndexActivity.ElectionDelEvent(item.originData!!))
                }
                if (checkChangeListener != null) {
                    checkChangeListener!!.onItemCheckChanged(item, isChecked)
                }
            }
            // The checked state is taken from ElectionStateCache rather than from item.selected.
            holder.checkBox.isChecked = ElectionStateCache.isViewCached(item)
            // Tapping anywhere on the row flips the checkbox, which runs the listener set above.
            holder.itemView.setOnClickListener { holder.checkBox.isChecked = !holder.checkBox.isChecked }
        } else {
            // Rows that cannot be selected show as checked and disabled, with row taps removed and
            // the checkbox listener left detached.
            holder.checkBox.isChecked = true
            holder.checkBox.isEnabled = false
            holder.itemView.setOnClickListener(null)
        }

    }

    /**
     * 反选取消选择时，需要将取消的状态绑定到列表中
     */
    fun deselectMatchingItems(result: ItemModel) {
        val size = list.size
        if(size >0 ){
            for (i in 0 until size) {
                // Uses safe calls, so null entries are skipped and items without originData are
                // compared by a null eId instead of throwing.
                val mItem: ElectionItem? = list[i] as ElectionItem?
                if (mItem != null) {
                    if (TextUtils.equals(result.eId, mItem.originData?.eId)) {
                        mItem.selected = false
                        notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * List entry wrapping an ItemModel together with display fields; equality is by
     * originData.eId, and an item without originData equals nothing.
     */
    class ElectionItem(val originData: ItemModel?) {
        @JvmField
        var selected = false
        var title: CharSequence? = null
        var subtitle: CharSequence? = null
        /**
         * -1 means no resource; bindItem uses this value only when it is greater than zero.
         */
        var iconRes=-1
        var iconUrl: String? = null

        override fun equals(other: Any?): Boolean {

            if (originData != null && other is ElectionItem) {
                return originData.eId == other.originData?.eId
            }
            return false
        }

    }

}
