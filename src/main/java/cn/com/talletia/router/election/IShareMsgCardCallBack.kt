/*
 * Reports the result of shareMsgCard: success, or failure with a code and a message.
 */
package cn.com.talletia.router.election

interface IShareMsgCardCallBack{
    fun onSuccess()
    fun onFailure(code:Int,msg:String)
}
