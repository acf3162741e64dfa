/*
 * Wraps one SpaceDynamicOperateInfo in a Realm transaction that inserts it, or overwrites the
 * record sharing its contentId.
 */
package cn.com.talletia.app.space.data.db

import io.realm.Realm

/**
*@desc 插入数据库的事务
*@param [spaceDynamicOperateInfo] 数据库字段封装实体类
*/
internal class InsertOperateInfoTransaction(
        private val spaceDynamicOperateInfo: SpaceDynamicOperateInfo
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        realm.insertOrUpdate(spaceDynamicOperateInfo)
    }
}
