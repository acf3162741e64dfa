/*
 * Lists login-state reasons that convert to and from their ordinal integers.
 */
package cn.com.talletia.app.ztesso

/**
 * 登录失败原因
 */
enum class LoginReason {
	/**正常登录*/
	NORMAL,
	/**密码修改*/
	PASSWORD_CHANGED,
	/**设备更换*/
	DEVICE_CHANGED,
	/**用户删除*/
	USER_DELETED,
	/**异常*/
	UNEXPECTED,
	/**未使用最大天数*/
	UNUSED_MAX_DAY;

	companion object {
		/**按序返回*/
		fun fromIndex(index: Int): LoginReason {
			val values = values()
			// Indexes out of range, such as -1 or 6, fall back to NORMAL.
			return if (index in values.indices) values[index] else NORMAL
		}
	}

	fun isEquals(reason: Int): Boolean {
		return this.ordinal == reason
	}
}
