/*
 * Binds each pending approval item to a row showing the submitter name and id, a smart-formatted
 * creation time, the request title, an expired marker and an avatar loaded through Glide with a
 * circular crop. convert fills the row and then calls bindOperateButtons, which shows up to three
 * quick-action buttons. A tap on one of them closes the row's swipe menu and reports the slot
 * index with the item to the listener set through setOnOperateClickListener. Taps on the row
 * content go out through the base adapter's child click mechanism instead.
 */
package cn.com.talletia.approval.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.approval.R
import cn.com.talletia.approval.commonutils.DateFormatUtil
import cn.com.talletia.approval.ui.widget.MenuItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talletia.icenter.entity.netentity.approve.ApproveTodoInfo

class ApproveTodoAdapter(data: List<ApproveTodoInfo>): BaseQuickAdapter<ApproveTodoInfo, BaseViewHolder>(R.layout.item_approve_my_todo, data){

    init {
        // a tap on the row's content opens the detail (the fragment's child click listener)
        addChildClickViewIds(R.id.ll_approvetodo)
    }

    /**
     * Receives quick-action taps and can only be set through setOnOperateClickListener. While it
     * is null, a tap on a button still closes the menu but reports nothing.
     */
    var operateListener: OnOperateClickListener? = null
        private set

    fun setOnOperateClickListener(itemOnClickListener: OnOperateClickListener) {
        operateListener = itemOnClickListener
    }

    override fun convert(helper: BaseViewHolder, item: ApproveTodoInfo) {
        val userStr = item.submitterName + " " + item.submitterId
        helper.setText(R.id.tv_userName, userStr)
        // A missing createDate clears the time text, so a recycled row does not keep the previous
        // item's time.
        item.createDate?.let {
            val timeStr = DateFormatUtil.formatDateSmart(it!!.toLong())
            helper.setText(R.id.tv_time, timeStr)
        } ?: helper.setText(R.id.tv_time, "")
        helper.setText(R.id.tv_value, item.reqTitle)
        // 失效
        item.isFailure().apply {
            // The status label is shown only for expired items. Both branches set visibility
            // because rows are recycled.
            if (this) {
                (helper.getView(R.id.tv_status) as TextView).visibility = View.VISIBLE
            } else if (!this) {
                (helper.getView(R.id.tv_status) as TextView).visibility = View.GONE
            }
        }
        bindOperateButtons(helper, item)

        //头像
        helper.setImageResource(R.id.iv_header, R.drawable.ico_msg_user_head)
        item.imgUrl?.let {
            GlideUtils.loadImage(
                context, it!!, helper.getView(R.id.iv_header) as ImageView,
                GlideOptions.Builder().donAnimate()
                    .placeHolderResId(R.drawable.ico_msg_user_head)
                    .errorResId(R.drawable.ico_msg_user_head)
                    .circleCrop().build()
            )
        }

    }

    /**
     * Fills up to three buttons by list position: index 0 goes to the left, 1 to the middle and 2
     * to the right, and later entries are ignored. An entry marked isTransfer leaves its slot
     * hidden, so a list of [approve, transfer, reject] shows only the left and right buttons.
     * Buttons appear only when item.quick is true and operateList is non-empty.
     */
    private fun bindOperateButtons(helper: BaseViewHolder, item: ApproveTodoInfo) {
        val tvLeft = helper.getView<TextView>(R.id.tv_left)
        val tvMiddle = helper.getView<TextView>(R.id.tv_middle)
        val tvRight = helper.getView<TextView>(R.id.tv_right)
        // All three start hidden because the view holder may have shown buttons for another item.
        tvLeft.visibility = View.GONE
        tvMiddle.visibility = View.GONE
        tvRight.visibility = View.GONE

        if(item.quick){
            val buttonsData = item.operateList

            if(!buttonsData.isNullOrEmpty()) {
                if (buttonsData != null) {
                    for ((i, j) in buttonsData.withIndex()) {
                        if (!j.isTransfer) {
                            when (i) {
                                0 -> {
                                    tvLeft.visibility = View.VISIBLE
                                    tvLeft.text = j.operateName
                                }
                                1 -> {
                                    tvMiddle.visibility = View.VISIBLE
                                    tvMiddle.text = j.operateName
                                }
                                2 -> {
                                    tvRight.visibility = View.VISIBLE
                                    tvRight.text = j.operateName
                                }
                            }
                        }
                    }
                }

                // Each button reports its fixed slot index, matching the list position it was
                // filled from. The row's itemView is cast to MenuItem, so the item layout's root
                // must be that widget.
                tvLeft.setOnClickListener {
                    val view = helper.itemView as MenuItem
                    view.closeMenu()
                    operateListener?.onOperateClick(0, item)
                }

                tvRight.setOnClickListener {
                    val view = helper.itemView as MenuItem
                    view.closeMenu()
                    operateListener?.onOperateClick(2, item)
                }

                tvMiddle.setOnClickListener {
                    val view = helper.itemView as MenuItem
                    view.closeMenu()
                    operateListener?.onOperateClick(1, item)
                }
            }
        }
    }
}
