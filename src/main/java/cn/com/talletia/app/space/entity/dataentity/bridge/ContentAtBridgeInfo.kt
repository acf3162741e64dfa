/*
 * Carries the selected people and groups as two nullable arrays. It is Serializable, so every
 * element must be serializable too.
 */
package cn.com.talletia.app.space.entity.dataentity.bridge

import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import java.io.Serializable

class ContentAtBridgeInfo : Serializable {

    /**
     * 选中的人员
     */
    val employees: Array<ContentContactInfo>? = null

    /**
     * 选中的群组
     */
    val groups: Array<ContentGroupInfo>? = null
}
