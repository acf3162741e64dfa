/*
 * Describes a scene by id and two names and holds its ZappCategory list, forming a scene, category
 * and app tree together with ZappCategory.apps.
 */
package cn.com.talletia.app.work.domain.model

import java.io.Serializable
import java.util.ArrayList

/**
 * Zapp的场景类
 * @param serverId 服务端id
 * @param name 名称
 * @param nameEn 英文名称
 */
class ZappScene(var serverId: String?, var name: String?, var nameEn: String?) : Serializable {

    var categories: ArrayList<ZappCategory> = arrayListOf()

    override fun toString(): String {
        return "ZappScene{" +
                "serverId='" + serverId + '\''.toString() +
                ", name='" + name + '\''.toString() +
                '}'.toString()
    }
}
