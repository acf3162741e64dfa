/*
 * Realm record pairing a string id with a stored total count.
 */
package com.talletia.ztetoutiao.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 存储已经请求过的网络数据
 */
open class TotalNumberRealm: RealmObject() {
    @PrimaryKey
    open var id:String? = ""

    open var totalNumber: Long? =0
}
