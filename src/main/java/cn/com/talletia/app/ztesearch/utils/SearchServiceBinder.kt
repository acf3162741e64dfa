/*
 * Fills a service row of a list with the service name, with keyword matches colored in the
 * highlight color, and loads the service icon from its URL.
 */
package cn.com.talletia.app.ztesearch.utils

import android.content.Context
import android.text.SpannableString
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.com.talletia.app.ztesearch.R
import cn.com.talletia.app.ztesearch.bean.ServiceInfo
import com.chad.library.adapter.base.viewholder.BaseViewHolder

object SearchServiceBinder {

fun bindServiceItem(helper: BaseViewHolder, item: ServiceInfo, keyword: String, context: Context) {
    // A name that is empty or the text null shows as an empty title.
    val showTitle = StringUtils2.trim(item.getName())
    val name = SpannableString(showTitle)
    StringUtils2.applyHighlight(name, keyword, ContextCompat.getColor(context, R.color.highlight))
    helper.setText(R.id.tv_service_name, name)
    val imgUrl = item.iconUrl
    val iv = helper.getView<ImageView>(R.id.iv_service_icon)
    iv.loadCircleAvatar(context, imgUrl)
}
}
