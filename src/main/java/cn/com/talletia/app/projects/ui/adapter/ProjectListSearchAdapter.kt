/*
 * Shows project search results as a load-more list of names, highlighting matches of the current
 * search keyword in a fixed color. setSearchData sets the keyword and the rows together, so each
 * rebind highlights with the keyword that produced those rows.
 */
package cn.com.talletia.app.projects.ui.adapter

import android.graphics.Color
import android.widget.TextView

import cn.com.talletia.android.util.setKeyWordHighlight
import cn.com.talletia.app.projects.R
import cn.com.talletia.router.projects.data.ProjectInfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ProjectListSearchAdapter : BaseQuickAdapter<ProjectInfo, BaseViewHolder>(
    R.layout.item_project_default
), LoadMoreModule {

    private var keyword = ""

    fun setSearchData(keyword: String, list: List<ProjectInfo>?) {
        // The keyword is stored before the data swap so that the convert calls triggered by
        // setNewInstance already see it.
        this.keyword = keyword
        setNewInstance(list)
    }

    override fun convert(helper: BaseViewHolder, item: ProjectInfo) {
        val textView = helper.getView(R.id.projectDefaultName) as TextView

        println("convert item -> $keyword, ${item.projectName}")
        // A null project name shows as empty text, and keywords containing ? or * skip
        // highlighting and show the name as is.
        val name = item.projectName ?: ""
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
    }
}
