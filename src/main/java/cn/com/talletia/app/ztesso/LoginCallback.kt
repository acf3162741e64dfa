/*
 * Reports a login server call as success, failure, thrown error or HTTP error.
 */
package cn.com.talletia.app.ztesso

interface LoginCallback {
	fun success(token: String?, userNo: String)

	fun failure(code: String?, msg: String?)

	fun error(th: Throwable?)

	fun httpError()
}
