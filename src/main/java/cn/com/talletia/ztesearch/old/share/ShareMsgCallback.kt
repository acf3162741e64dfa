/*
 * Receives the share chain's result: success, or which step failed.
 */
package cn.com.talletia.ztesearch.old.share

interface ShareMsgCallback {

    fun onSuccess()

    fun onFailure(failure: EnumFailure?)
}
