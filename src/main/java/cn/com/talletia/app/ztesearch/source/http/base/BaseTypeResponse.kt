/*
 * Models a search response whose results sit in a nested page object, next to a status code, extra
 * tracking info and a transaction id. The getters read through the nullable bo and code and fall
 * back to 0, an empty string or null, so callers need not unwrap them.
 */
package cn.com.talletia.app.ztesearch.source.http.base

import android.annotation.SuppressLint

import cn.com.talletia.app.base.ui.BaseApp
import cn.com.talletia.app.ztesearch.R

import com.google.gson.annotations.SerializedName

/**
 * 模糊搜索返回数据的基本格式
 */
data class BaseTypeResponse<out T>
(
    var bo: BaseBoResonse<@UnsafeVariance T>?,
    var code: ResponseCode? = null,
    var others: Others? = null,
    @SerializedName("trans_id")
    var transId: String = ""
) {

    /**
     * 接口调用是否成功
     */
    val isSuccess: Boolean
        get() = code?.code == "0000"


    /**
     * 错误信息
     */
    @get:SuppressLint("StringFormatMatches")
    val errorMsg: String
        get() {
            // Starts from the server message, or "" when code is null.
            var msg = code?.msg ?: ""
            code?.let {
                // A null or empty code string keeps the server message; any other code, such as
                // "1002", swaps in the localized template filled with that code.
                if (it.code?.isNotEmpty() == true) {
                    msg = BaseApp.instance
                            .getString(R.string.search_error_tips_something_wrong_with_errocode, it.code ?: "")
                }
            }
            return msg
        }


    /**
     * 返回结果
     */
    val items: List<T>?
        get() = bo?.items

    /**
     * 总数
     */
    val totalRow: Int
        get() = bo?.totalRow ?: 0

    /**
     * 当前页码
     */
    val pageNo: Int
        get() = bo?.pageNo ?: 0

    /**
     * 是否为空
     */
    val isEmpty: Boolean
        get() = size == 0

    /**
     * 唯一搜索ID
     */
    val uniqueTransId: String
        get() = transId

    /**
     * items中的数量
     */
    val size: Int
        get() = bo?.items?.size ?: 0
}
