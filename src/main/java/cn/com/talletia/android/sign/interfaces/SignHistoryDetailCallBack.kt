package cn.com.talletia.android.sign.interfaces

/**
 * Tells the history list whether the detail screen changed a signing, so it reloads when shown again.
 */
interface SignHistoryDetailCallBack {
    fun onSuccess(isRefresh: Boolean)
}
