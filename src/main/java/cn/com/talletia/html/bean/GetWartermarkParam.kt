package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * Description :设置/取消水印请求参数
 *
 */
data class GetWartermarkParam(var isShow: String = "") :Serializable {

}
