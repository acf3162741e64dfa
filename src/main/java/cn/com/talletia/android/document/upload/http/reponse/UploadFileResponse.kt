/*
 * Wraps an upload result; a missing response code counts as failure and gets a fixed error
 * message.
 */
package cn.com.talletia.android.document.upload.http.reponse

/**
 * 上传文件接口结果类
 */
data class UploadFileResponse<T>(val code: ResponseCode?, val bo: T?, val other: Any?) {

    /**
     * 判断接口请求结果是否成功
     * @return Boolean
     */
    fun success(): Boolean {
        return if (code != null) code.isSuccess() else false
    }

    /**
     * Formats the code in brackets, then the message.
     */
    fun errorMsg(): String {
        return if (code != null) {
            "[${code.code}] ${code.msg}"
        } else {
            "ResponseCode code is null"
        }
    }

}
