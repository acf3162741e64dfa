/*
 * Realm-persisted project record, unique by projectId, holding name, codes and owning user id.
 */
package cn.com.talletia.app.work.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class ProjectInfoRealm: RealmObject() {

    @PrimaryKey
    var projectId:String=""

    var projectName:String=""

    var projectCode:String =""

    var systemCode:String=""

    var userId:String=""
}
