package cn.com.talletia.app

import cn.com.talletia.framework.data.resource.Outcome
import cn.com.talletia.framework.data.resource.SuccessResource

/**
 * <p>
 * AppConfigResult
 *
 * 应用配置请求结果
 */
open class AppConfigResult(status: Outcome, data: AppConfig? = null) : SuccessResource<AppConfig>(status, data)
