/*
 * Serializable holder for one detail image's nullable src string.
 */
package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

/**
 * @description: 内容详情图片
 */
class ContentImageInfo : Serializable {
    var src:String? = null
}
