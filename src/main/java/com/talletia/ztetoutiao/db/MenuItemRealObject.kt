/*
 * Realm record for one subscribed channel, written and read by the MenuItemMapper functions.
 */
package com.talletia.ztetoutiao.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 *<steps>
 *描述: 订阅的频道列表
 *  1、String id: 频道id
 *  2、String name：频道名字
 *  3、Int itemType : 频道类型
 *  4、订阅频道列表的顺序使用order
 *</steps>
 */
open class MenuItemRealObject : RealmObject() {

    /**
     * Only id is the primary key, so Realm keeps one record per channel id whatever userNo holds.
     */
    @PrimaryKey
    open var id: String? = ""

    open var name:String? = ""

    open var order:Int?= 0

    open var itemType: Int? = 0

    open  var userNo:String? = ""

    open var isEnable: Boolean = true


    /**
     * Leaves order and isEnable out of the text.
     */
    override fun toString(): String {
        return "MenuItemRealObject(" +
                "name=$name, " +
                "id=$id, " +
                "itemType=$itemType, " +
                "userNo=$userNo" +
                ")"
    }


}
