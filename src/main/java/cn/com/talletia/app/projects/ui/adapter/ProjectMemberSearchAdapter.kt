/*
 * Shows member search results with the keyword highlighted in each display name, along with the
 * department, a round avatar, and a checkbox when the screen returns a selection. setSearchData
 * records the keyword, writes it onto every member's key field and replaces the adapter data.
 * convert then binds each row from that keyword and the member's fields.
 */
package cn.com.talletia.app.projects.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.com.talletia.android.glide.GlideOptions
import cn.com.talletia.android.glide.GlideUtils
import cn.com.talletia.android.util.setKeyWordHighlight
import cn.com.talletia.app.projects.R
import cn.com.talletia.app.projects.member.getDisplayDept
import cn.com.talletia.app.projects.member.getDisplayName
import cn.com.talletia.router.projects.data.ProjectMember

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProjectMemberSearchAdapter(
    private val needResult: Boolean
) : BaseQuickAdapter<ProjectMember, BaseViewHolder>(R.layout.item_project_member) {

    private var keyword = ""

    fun setSearchData(keyword: String, list: List<ProjectMember>?) {
        this.keyword = keyword
        // map returns the same member objects, so the keyword is written onto the caller's members
        // rather than onto copies; a null list stays null.
        val newList = list?.map {
            it.key = keyword
            it
        }
        setNewInstance(newList?.toMutableList())
    }

    override fun convert(helper: BaseViewHolder, item: ProjectMember) {
        // The checkbox only reflects isChecked, because this adapter sets no click handler on it.
        if (needResult) {
            helper.getView<View>(R.id.projectMemberCheck).visibility = View.VISIBLE
            (helper.getView(R.id.projectMemberCheck) as CheckBox).isChecked = item.isChecked
        } else {
            helper.getView<View>(R.id.projectMemberCheck).visibility = View.GONE
        }
        val textView = helper.getView(R.id.projectMemberName) as TextView
        // A null display name becomes empty text, and keywords containing ? or * leave the name
        // unhighlighted.
        val name = item.getDisplayName() ?: ""
        // 1) 读取搜索关键字，高亮关键词
        val displayName =
            if (keyword.isNotEmpty() && !keyword.contains('?', true)
                && !keyword.contains('*', true)
            ) {
                setKeyWordHighlight(name, keyword, Color.parseColor("#00A0FF"))
            } else {
                name
            }

        textView.text = displayName
        helper.setText(R.id.projectMemberDept, item.getDisplayDept())

        val avatarView = helper.getView(R.id.projectMemberAvatar) as ImageView
        val defaultAvatar = cn.com.talletia.app.base.R.drawable.setting_default_avatar
        // Loading starts with the default avatar and falls back to it on error, cropped to a
        // circle without animation.
        GlideUtils.loadImage(
            context, item.headIcon!!, avatarView,
            GlideOptions.Builder().apply {
                placeHolderResId(defaultAvatar)
                errorResId(defaultAvatar)
                circleCrop()
                donAnimate()
            }.build()
        )
    }
}
