/*
 * Binds one content search hit to a list row: title, optional preview, and an origin line. Items
 * from the workbench show their author in the time line and hide the content line; all other items
 * show the author span and the space name.
 */
package cn.com.talletia.app.ztesearch

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.ztesearch.bean.ContentInfo
import cn.com.talletia.app.ztesearch.utils.StringUtils2

import com.chad.library.adapter.base.viewholder.BaseViewHolder

object ContentUtils {

fun convertContent(context: Context, helper: BaseViewHolder, item: ContentInfo) {
    helper.setText(R.id.tv_content_title, item.getContentTitleSpan(ContextCompat.getColor(context, R.color.highlight)) )
    // An empty preview uses GONE, so the row collapses instead of keeping blank space.
    if (StringUtils2.isEmptyOrNull(item.content)) {
        helper.getView<View>(R.id.preview_text).visibility = View.GONE
    } else {
        helper.setVisible(R.id.preview_text, true)
        helper.setText(R.id.preview_text, item.getContentSpan(ContextCompat.getColor(context, R.color.highlight)) )
    }
    // 来自工作台时显示作者，否则显示空间名称
    if (!StringUtils2.isEmptyOrNull(item.contentFrom) && "WORKBENCH" == item.contentFrom) {
        // INVISIBLE keeps the view's layout space while hiding it.
        helper.getView<View>(R.id.tv_content).visibility = View.INVISIBLE
        val author = item.author ?: ""
        // The author's digits are compared with the current user number. For example, an author
        // "Wang 10086" gives "10086", which matches user number 10086 and selects the "my
        // workbench" text.
        val time = if (StringUtils2.stripNonDigits(author).orEmpty().contains(AccountApiUtils.getCurrUserNo().orEmpty())) {
            context.getString(R.string.content_from_my_workbench)
        } else {
            context.getString(R.string.content_from_workbench, author)
        }
        helper.setText(R.id.tv_create_time, time)
    } else {
        helper.setVisible(R.id.tv_content, true)
        helper.setText(
            R.id.tv_content,
            item.getAuthorSpan(ContextCompat.getColor(context, R.color.highlight), context))
        val spaceName = item.spaceName
        // A null space name becomes empty, so the format string still gets an argument.
        val space = StringUtils2.trim(spaceName ?: "") ?: ""
        helper.setText(R.id.tv_create_time, context.getString(R.string.content_from_space, space))
    }
}
}
