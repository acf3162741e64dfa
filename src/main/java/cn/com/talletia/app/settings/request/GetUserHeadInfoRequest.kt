package cn.com.talletia.app.settings.request

/**
 *
 * <pre>
 *     desc   : 获取用户大头像信息的请求
 * </pre>
 */
data class GetUserHeadInfoRequest(
    var employeeShortId: String?
)
