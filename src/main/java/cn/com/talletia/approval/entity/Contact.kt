/*
 * Realm-persisted contact keyed by id. component1 to component3 let callers destructure it as (id,
 * name, email), leaving uno and dept out.
 */
package cn.com.talletia.approval.entity

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * description Realm 存储的联系人类
 */
open class Contact(@PrimaryKey var id : Long = 0, var name : String = "", var email : String = "", var uno : String = "", var dept : String = "") : RealmObject() {

    operator fun component1() : Long = id

    operator fun component2() : String = name

    operator fun component3() : String = email
}
