/*
 * Saves, prunes and looks up Realm records of operated content. saveOperateInfo schedules an
 * asynchronous cleanup transaction and then an asynchronous insert. Each runs on its own Realm
 * instance, which its success or error callback closes. The lookup runs synchronously on the
 * calling thread and returns live Realm results. A RealmException thrown by the save path while
 * scheduling is only logged, so callers get no failure signal.
 */
package cn.com.talletia.app.space.data.db

import cn.com.talletia.app.space.utils.SpaceLogger

import com.vicpin.krealmextensions.getRealmInstance

import io.realm.Realm
import io.realm.exceptions.RealmException
import io.realm.kotlin.where

/**
 * @description 空间动态操作记录的数据库操作
 */
class SpaceDao {

    private val tag: String = "SpaceDao"


    /**
     * @description 保存一条处理记录
     */
    fun saveOperateInfo(contentId: String, operateTime: String) {
        try {
            val spaceDynamicOperateInfoRealm = SpaceDynamicOperateInfo().getRealmInstance()
            //检查数据库数据数量，并删除
            cleanupOldRecords()

            // cleanupOldRecords returns as soon as its transaction is scheduled, so the insert is
            // created without waiting for the cleanup's outcome.
            val spaceDynamicOperateInfo = SpaceDynamicOperateInfo(contentId,operateTime)
            // Because contentId is the primary key, saving the same id twice leaves one record
            // holding the newer operateTime.
            spaceDynamicOperateInfoRealm.executeTransactionAsync(InsertOperateInfoTransaction(spaceDynamicOperateInfo), Realm.Transaction.OnSuccess {
                SpaceLogger.logInfo(tag, "-----插入成功-----")
                // The Realm opened for this save is closed only here or in OnError, once the
                // transaction has finished.
                spaceDynamicOperateInfoRealm.close()
            }, Realm.Transaction.OnError {
                SpaceLogger.logInfo(tag, "-----插入出错-----${it.message}")
                spaceDynamicOperateInfoRealm.close()
            })


        } catch (e: RealmException) {
            SpaceLogger.logInfo(tag, "-----插入出错-----$e")
        }
    }

    /**
     * @description 按需删除数据
     */
    private fun cleanupOldRecords() {
        try {
            val cleanupRealm = SpaceDynamicOperateInfo().getRealmInstance()
            // The transaction body gets its own realm argument and runs off the calling thread,
            // separate from cleanupRealm.
            cleanupRealm.executeTransactionAsync(object : Realm.Transaction {
                override fun execute(realm: Realm) {
                    val results = realm.where<SpaceDynamicOperateInfo>().findAll()
                    SpaceLogger.logInfo(tag, "-----数据库数据总条数-----${results.size}")
                    // Pruning starts only above 3000 records: 3000 stored records trigger nothing,
                    // while 3001 do. It then deletes by positions 0 to 99 of findAll results,
                    // which are not sorted by operateTime.
                    if (results.size > 3000) {
                        for (i in 0 until 100) {
                            results.deleteFromRealm(i).also { value ->
                                SpaceLogger.logInfo(tag, "-----删除第${i}条-----$value")
                            }
                        }
                    }
                }
            }, Realm.Transaction.OnSuccess {
                SpaceLogger.logInfo(tag, "-----检查成功-----")
                cleanupRealm.close()
            }, Realm.Transaction.OnError {
                SpaceLogger.logInfo(tag, "-----检查出错-----${it.message}")
                cleanupRealm.close()
            })


        } catch (e: RealmException) {
            SpaceLogger.logInfo(tag, "-----检查出错-----$e")
        }
    }

    /**
     * @description 依据id列表查询数据
     */
    fun queryByContentIds(contentIds: List<String>):List<SpaceDynamicOperateInfo>?{
            try {
                val realm = SpaceDynamicOperateInfo().getRealmInstance()

                SpaceLogger.logInfo(tag, "-----数据库地址-----${realm.path}")

                val query = realm.where<SpaceDynamicOperateInfo>()

                // Matches records whose contentId equals any id in the list. Ids with no stored
                // record are simply absent, so the result can be shorter than contentIds.
                val queryByContentIds = query.`in`(SpaceDynamicOperateInfo::contentId.name, contentIds.toTypedArray()).findAll()

                SpaceLogger.logInfo(tag, "-----已经阅读条数-----${queryByContentIds.size}")

                // The returned list is the live RealmResults of this Realm instance, which this
                // method leaves open.
                return queryByContentIds

            } catch (e : Exception){
                SpaceLogger.logInfo(tag, "-----查询出错-----$e")
            }
        // Reached only when the query threw. No matches yield an empty list instead.
        return null
    }

}
