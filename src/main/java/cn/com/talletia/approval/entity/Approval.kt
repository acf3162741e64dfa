/*
 * Realm-persisted approval record keyed by id, holding text fields and a list of Contact objects;
 * time is marked @Ignore, so Realm never stores it.
 */
package cn.com.talletia.approval.entity

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

@Suppress("PropertyName")
open class Approval(@PrimaryKey var id: Long = 0,
                    var title: String = "",
                    var des: String = "",
                    var content: String="",
                    var users: RealmList<Contact> = RealmList(),
                    @Ignore var time: Long = 0) : RealmObject()
