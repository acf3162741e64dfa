/*
 * Parcelable record for a space that also serves as a multi-type list entry and a sortable item.
 * Its derived properties turn raw fields into display values: a name picked by UI language, a
 * certified flag from a string, and a follow flag backed by onTop. Ordering between items comes
 * only from itemType.
 */
package cn.com.talletia.app.ztesearch.bean

import android.os.Parcelable
import android.text.TextUtils
import cn.com.talletia.framework.data.utils.LanguageUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

@Parcelize
class SpaceInfo(
    var id: String? = "",
    var jgGroupId: String? = "",
    /**
     * 空间名称（中文）
     */
    var chName: String? = "",
    /**
     * 空间名称（英文）
     */
    var enName: String? = "",
    /**
     * 空间描述（中文）
     */
    var chDesc: String? = "",
    var logoIcon: String? = "",
    /**
     * 审核状态 审核中 - 0 通过 - 1 拒绝 -2 -1 已注销
     */
    var status: Int? = 0,
    /**
     * 关注标志，1 为已关注
     */
    var onTop: Int? = 0,
    var hideMessage: Int? = 0,
    /**
     * 成员标志位 0-管理员（创建者） 1-成员 -1 - 未添加
     */
    var role: Int? = 0,
    /**
     * 成员人数
     */
    var memberCount: Int? = 0,
    /**
     * 创建组织编码
     */
    var scCode: String? = "",
    /**
     * 创建组织中文名称
     */
    var scChName: String? = "",
    /**
     * 创建组织英文名称
     */
    var scEnName: String? = "",
    /**
     * 创建人
     */
    var createBy: String? = "",
    /**
     * 创建时间
     */
    var createDate: String? = "",
    /**
     * 更新人
     */
    var updateBy: String? = "",
    /**
     * 更新时间
     */
    var updateDate: String? = "",

    /**
     * 加入日期
     */
    var joinDate: Long? = 0,
    /**
     * 置顶时间
     */
    var topTime: Long? = 0,
    /**
     * 接口返回的结果中的顺序
     */
    var itemNo: Int? = 0,
    /**
     * 是否认证
     */
    var certified: String? = null,

    /**
     * 空间有多少新闻，即pageCount
     */
    var pageCount: String? = null,

    override val itemType: Int = 33
) : Parcelable, ItemSortable, MultiItemEntity {

    /**
     * In Simplified Chinese the name is always chName. Otherwise it is enName, falling back to
     * chName when enName is null or empty. A null result becomes "".
     */
    val displayName: String
        get() {
            if (LanguageUtils.isSimplifiedChinese()) {
                return chName ?: ""
            } else {
                return if (TextUtils.isEmpty(enName)) {
                    chName ?: ""
                } else {
                    enName ?: ""
                }
            }
        }


    /**
     * Only the exact string "1" counts as certified, so null, "0" or any other text gives false.
     */
    val isCertified: Boolean
        get() = if (certified != null) {
            val result: Boolean = certified == "1"
            result
        } else {
            false
        }

    /**
     * The sort index mirrors itemType, which is 33 unless set otherwise.
     */
    override val index: Int
        get() = itemType

    /**
     * This reads true only when onTop equals 1. Setting it writes 1 or 0, which overwrites any
     * other value onTop held.
     */
    var isFollow:Boolean
        get() = (onTop != null && onTop == 1)
    set(isFollow) {this.onTop = (if(isFollow) 1 else 0)}

    /**
     * Higher itemType sorts first: if this is 33 and other is 40, the result is 40 - 33 = 7, so
     * this item goes after the other.
     */
    override fun compareTo(other: ItemSortable): Int {
        return other.itemType - this.itemType
    }
}
