/*
 * Adapts contact search results for two uses: toFilterBuckets turns contacts into FilterBucket
 * entries for a filter list, and convertContact binds one contact to a list row. The row shows
 * either a phone match or a short-id match, and the chat icon depends on whether the message
 * module is enabled.
 */
package cn.com.talletia.app.ztesearch

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import cn.com.talletia.app.AppRouter
import cn.com.talletia.app.ztesearch.bean.BucketOthers
import cn.com.talletia.app.ztesearch.bean.ContactInfo
import cn.com.talletia.app.ztesearch.bean.FilterBucket
import cn.com.talletia.app.ztesearch.utils.HttpImageUtils
import cn.com.talletia.app.ztesearch.utils.SearchLogger
import cn.com.talletia.app.ztesearch.utils.StringUtils2

import com.chad.library.adapter.base.viewholder.BaseViewHolder

object ContactUtils {

/**
 * A null contact list gives an empty bucket list. Each bucket's value is always empty, and its
 * details live in others.
 */
fun toFilterBuckets(contacts: List<ContactInfo>?, byShortId: Boolean): List<FilterBucket> {
    val buckets = ArrayList<FilterBucket>()
    contacts?.forEach {
        val bucket = FilterBucket().apply {
            // With byShortId the key is the short id alone; otherwise the name and short id are
            // joined, e.g. name "Li" and id "123" give "Li123".
            this.key = if (byShortId)
                it.employeeShortId else
                it.name + it.employeeShortId
            this.value = ""
            this.others = BucketOthers().apply {
                this.deptFullName =
                    if (StringUtils2.isEmptyOrNull(it.newDeptFullName))
                        it.deptFullName else it.newDeptFullName
                this.deptFullNameEn =
                    if (StringUtils2.isEmptyOrNull(it.newDeptFullNameEn))
                        it.deptFullNameEn else it.newDeptFullNameEn
                this.headIcon = it.headIcon
                this.employeeShortId = it.employeeShortId
                // id and employeeShortId hold the same value here.
                this.id = it.employeeShortId
                this.name = it.name
                this.nameEn = it.nameEn
            }
        }
        buckets.add(bucket)
    }
    return buckets
}

fun convertContact(context: Context, keyword: String, helper: BaseViewHolder, info: ContactInfo?) {
    if (info != null) {
        // 根据falg判断是姓名还是手机号
        helper.setText(R.id.tv_contact_name,
            StringUtils2.highlightKeyword(StringUtils2.trim(info.displayName) ?: "", keyword, context)
        )
        // A null or blank-trimmed short id becomes an empty string, so the text views never
        // receive null.
        val newTelIndexNumber: String = StringUtils2.trim(info.employeeShortId) ?: ""
        // A null phoneMatch counts as false. On a phone match, the short id is shown plain and the
        // department line shows the highlighted phone span. Otherwise the short id gets the
        // keyword highlight and the department line shows the trimmed department.
        if (info.phoneMatch == true) {
            helper.setText(R.id.tv_contact_no, newTelIndexNumber
             )
            helper.setText(R.id.tv_contact_department,
                info.getPhoneOrTelSpan(context, ContextCompat.getColor(context, R.color.highlight))
            )
        } else {
            helper.setText(R.id.tv_contact_no, StringUtils2.highlightKeyword(newTelIndexNumber, keyword, context))
            helper.setText(R.id.tv_contact_department,
                StringUtils2.trim(info.displayDeptFullName)
            )
        }
        HttpImageUtils.loadCircleAvatar(helper.getView(R.id.iv_contact_icon), context, info.headIcon)
        // The container is always made visible, but the chat icon inside it shows only when the
        // message module is enabled. Rows are recycled, so both are set on every bind.
        helper.getView<View>(R.id.chat_icon_container).visibility = View.VISIBLE
        val hasMessageModule = AppRouter.isModuleEnabled("message")
        SearchLogger.log("convertContact", "hasMessageModule=$hasMessageModule")
        helper.setVisible(R.id.iv_chat_icon, hasMessageModule)
    }
}
}
