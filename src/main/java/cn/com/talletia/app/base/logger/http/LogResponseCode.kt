package cn.com.talletia.app.base.logger.http

data class LogResponseCode(val code: String, val msg: String) {
    /**
     * 网络请求成功的标识。
     */
    companion object{
        const val SUCCESS_CODE = "0000"
    }
    /**
     * Determine if request is success.
     *
     * @return boolean is success.
     */
    fun isSuccess(): Boolean {
        // Only an exact match on "0000" counts as success.
        return code == SUCCESS_CODE
    }
}
