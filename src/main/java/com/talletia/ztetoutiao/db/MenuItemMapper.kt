/*
 * Converts channel entries between the MenuInfo model and the MenuItemRealObject Realm record.
 * Writing stamps the record with the current user number from AccountApiUtils and with the given
 * order, and reading back leaves userNo out.
 */
@file:JvmName("MenuItemMapper")

package com.talletia.ztetoutiao.db

import cn.com.talletia.account.AccountApiUtils
import com.talletia.ztetoutiao.model.MenuInfo

/**
 * 将[item] 转换成对应的 RealmObject
 */
fun toRealmObject(item: MenuInfo, enable :Boolean = true, order:Int) :MenuItemRealObject{
    val realmObject = MenuItemRealObject()
    realmObject.id = item.id
    realmObject.name = item.name
    realmObject.itemType = item.itemType
    realmObject.order = order
    realmObject.userNo = AccountApiUtils.getCurrUserNo()
    realmObject.isEnable = enable
    return realmObject
}

/**
 * 将 realm 对象转换为频道实体类
 */
fun toMenuInfo(realItem: MenuItemRealObject): MenuInfo {
    // A null stored itemType reads back as 1.
    return MenuInfo(
        _itemType = realItem.itemType ?: 1,
        _name = realItem.name,
        _id = realItem.id,
        _order = realItem.order,
        _isEnable = realItem.isEnable
    )
}
