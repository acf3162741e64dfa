package cn.com.talletia.android.sign.http.request

import cn.com.talletia.android.sign.http.base.SignHttpRequest

/**
 * 隐私声明查询请求
 *
 * @property fromArea String
 */
class SignQueryHttpRequest constructor(var fromArea: String) : SignHttpRequest()
