package cn.com.talletia.app.settings.response

/**
 *
 * <pre>
 *     desc   : 用户大头像信息
 * </pre>
 */
class GetUserHeadBigIconBody {
    //头像信息
    var url: String = ""
}
