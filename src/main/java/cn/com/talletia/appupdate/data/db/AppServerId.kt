/*
 * A Realm entity that maps an app ID, its primary key, to a server ID. The parameter defaults give
 * Realm a no-argument constructor.
 */
package cn.com.talletia.appupdate.data.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
* @Description 应用ID对应的服务器ID
*/
open class AppServerId(@PrimaryKey var appId: String? = null, var serverId: String? = null) : RealmObject()
{
    override fun toString(): String
    {
        return "AppServerId(appId=$appId, serverId=$serverId)"
    }
}
