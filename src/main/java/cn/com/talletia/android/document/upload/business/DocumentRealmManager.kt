/*
 * Stores document upload records in Realm and reads them back. Each write method opens the
 * entity's Realm instance, makes its change inside a transaction, and reports the outcome as a
 * Boolean or as the updated entity. Read methods return Realm query results. Most queries keep
 * only ids that begin with the current user number, so other accounts' records stay untouched.
 * Upload state 0 means waiting, 1 uploading and 2 finished, and the counting and cleanup queries
 * rely on those values. A separate in-memory list is kept alongside and is never written to the
 * database here.
 */
package cn.com.talletia.android.document.upload.business

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.framework.data.log.Logger2
import com.vicpin.krealmextensions.getRealmInstance
import io.realm.Realm
import io.realm.RealmResults
import io.realm.exceptions.RealmException

/**
 * Desc：Realm数据库数据增删改查
 */
class DocumentRealmManager() {

    private val TAG = DocumentRealmManager::class.java.simpleName

    companion object {
        var instance: DocumentRealmManager? = null

        /**
         * The first read creates the instance, and later reads return that same object; the public
         * instance field can also be assigned directly.
         */
        val ins: DocumentRealmManager?
            get() {
                if (instance == null) {
                    instance = DocumentRealmManager()
                }
                return instance
            }
    }

    private val mDatas: ArrayList<DocumentFileEntity> = ArrayList()

    /**
     * Returns the backing list object itself, so callers see later removals made through
     * removeDatas.
     */
    fun getDatas(): List<DocumentFileEntity>? {
        return mDatas
    }

    fun removeDatas(entity: DocumentFileEntity?) {
        if (mDatas != null) {
            mDatas.remove(entity)
        }
    }

    /**
     * 根据id插入或更新数据
     *
     * @param id          数据id
     * @param uploadState 0代表等待上传，1代表正在上传，2代表上传完成
     *
     * @return DocumentFileEntity 返回更新后的数据，查询不到或出错时返回null
     */
    fun batchInsertOrUpdatData(
        id: String,
        uploadProgress: Int,
        uploadState: Int
    ): DocumentFileEntity? {
        try {
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            Logger2.warn(TAG, "--【batchInsertOrUpdatData】---数据库地址-----" + realm.path)
            // Holds every row whose id equals the argument; only the first of them is updated
            // below.
            val documentFileEntities: List<DocumentFileEntity> =
                realm.where(DocumentFileEntity::class.java).equalTo("id", id).findAll()
            Logger2.warn(TAG, "-----[batchInsertOrUpdatData] 根据id查询到的数据是-----$documentFileEntities")
            // With no match nothing is written, and the method falls through to return null.
            if (documentFileEntities != null && documentFileEntities.isNotEmpty() && documentFileEntities.size > 0) {
                realm.beginTransaction()
                Logger2.warn(TAG, "----[batchInsertOrUpdatData] - 根据id查询到的数据不为空，值是-----$documentFileEntities")
                val documentFileEntity: DocumentFileEntity = documentFileEntities[0]
                documentFileEntity.uploadState = uploadState
                documentFileEntity.uploadProgress = uploadProgress
                // Dividing by 100.0 keeps the fraction, because integer division would give 0 for
                // any progress below 100. For example, fileSize 2048 and progress 50 give 1024.0,
                // which is stored as the string 1024.0.
                documentFileEntity.fileUploadSize =
                    (documentFileEntity.fileSize * (uploadProgress / 100.0)).toString()
                realm.commitTransaction()
                Logger2.warn(TAG, "-----更新成功-----")
                // The returned object is the Realm-managed row taken from the query results, not a
                // detached copy.
                return documentFileEntity
            } else {
                Logger2.warn(TAG, "-----根据id查询到的数据为空 -----")
            }
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-----更新出错-----$e")
            return null
        } finally {
        }
        return null
    }

    /**
     * 批量插入或更新列表数据
     *
     * @param documentFileEntityList 数据集合
     *
     * @return true 更新成功，false：更新失败
     */
    fun batchInsertOrUpdatData(documentFileEntityList: List<DocumentFileEntity>): Boolean {
        var result = false
        try {
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            Logger2.warn(TAG, "--【batchInsertOrUpdatData】---数据库地址-----" + realm.path)
            realm.beginTransaction()
            // The whole list is written in one transaction, so an empty list commits nothing and
            // still reports true.
            realm.insertOrUpdate(documentFileEntityList)
            realm.commitTransaction()
            // Reached only when no RealmException was thrown by the write or the commit.
            result = true
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-----保存出错-----$e")
            result = false
        }
        return result
    }

    /**
     * 删除单条数据
     *
     * @param documentFileEntity
     *
     * @return true 删除成功，false：删除失败
     */
    fun deleteSingleData(documentFileEntity: DocumentFileEntity): Boolean {
        var result = false
        try {
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            realm.beginTransaction()
            // Matches on id alone, so every row sharing that id is deleted. Finding none still
            // commits and returns true.
            val documentFileEntities: RealmResults<DocumentFileEntity> =
                realm.where(DocumentFileEntity::class.java).equalTo("id", documentFileEntity.id)
                    .findAll()
            documentFileEntities.deleteAllFromRealm()
            realm.commitTransaction()
            result = true
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-----删除单条数据出错-----$e")
            result = false
        }
        return result
    }

    /**
     * 不做任何操作
     *
     * @param documentFileEntityList
     */
    fun deleteListData(documentFileEntityList: List<DocumentFileEntity>?) {
    }

    /**
     * 清空表数据
     *
     * @return true 删除成功，false：删除失败
     */
    fun clearTableData(): Boolean {
        var result = false
        try {
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            realm.beginTransaction()
            if ("ctyun" == "ctyun") {
                val userId = AccountApiUtils.getCurrUserNo(false)
                val documentFileEntities: RealmResults<DocumentFileEntity> =
                    realm.where(DocumentFileEntity::class.java).like("id", "$userId*").findAll()
                documentFileEntities.deleteAllFromRealm()
            } else {
                val documentFileEntities: RealmResults<DocumentFileEntity> =
                    realm.where(DocumentFileEntity::class.java).findAll()
                documentFileEntities.deleteAllFromRealm()
            }
            realm.commitTransaction()
            result = true
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-----清空数据库出错-----$e")
            result = false
        } finally {
        }
        return result
    }

    /**
     * 查询当前表全部数据
     *
     * @return 所有数据集合
     */
    fun getAllUploadFiles(): List<DocumentFileEntity> {
        // This empty list is what the method returns if the query throws.
        var documentFileEntities: List<DocumentFileEntity> = ArrayList()
        try {
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            if ("ctyun" == "ctyun") {
                val userId = AccountApiUtils.getCurrUserNo(false)
                // Realm results are live, so the returned list keeps reflecting later changes to
                // matching rows while the instance stays open.
                documentFileEntities =
                    realm.where(DocumentFileEntity::class.java).like("id", "$userId*").findAll()

            } else {
                documentFileEntities = realm.where(DocumentFileEntity::class.java).findAll()
            }
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-----查询全部出错-----$e")
        }
        return documentFileEntities
    }

    /**
     * 获取正在上传的文件总数
     *
     * @return
     */
    fun getUploadingFileNum(): Int? {
        var num: Int? = 0
        try {
            val documentFileEntities: RealmResults<DocumentFileEntity>?
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            if ("ctyun" == "ctyun") {
                val userId = AccountApiUtils.getCurrUserNo(false)
                // The group joins the waiting and uploading states, so the user-prefix filter
                // applies to both alternatives rather than to just one.
                documentFileEntities =
                    realm.where(DocumentFileEntity::class.java)
                        .beginGroup()
                        .equalTo("uploadState", 0)
                        .or()
                        .equalTo("uploadState", 1)
                        .endGroup()
                        .like("id", "$userId*")
                        .findAll()
            } else {
                documentFileEntities =
                    realm.where(DocumentFileEntity::class.java)
                        .equalTo("uploadState", 0)
                        .or()
                        .equalTo("uploadState", 1)
                        .findAll()
            }
            // The count of unfinished uploads. It stays 0 when the query throws.
            num = documentFileEntities?.size
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-----查询全部出错-----$e")
        }
        return num
    }

    /**
     * 删除已上传的数据
     *
     * @return
     */
    fun deleteUploadData(): Boolean {
        var result = false
        try {
            val realm: Realm = DocumentFileEntity().getRealmInstance()
            // executeTransaction commits when the block returns and cancels the transaction if the
            // block throws, so no manual begin or commit is needed.
            realm.executeTransaction { realm ->
                if ("ctyun" == "ctyun") {
                    val userId = AccountApiUtils.getCurrUserNo(false)
                    // Only finished uploads (state 2) whose id starts with the current user number
                    // are removed. Waiting and uploading rows stay.
                    val documentFileEntities: RealmResults<DocumentFileEntity> =
                        realm.where(DocumentFileEntity::class.java).equalTo("uploadState", 2)
                            .like("id", "$userId*").findAll()
                    documentFileEntities.deleteAllFromRealm()
                } else {
                    val documentFileEntities: RealmResults<DocumentFileEntity> =
                        realm.where(DocumentFileEntity::class.java).equalTo("uploadState", 2)
                            .findAll()
                    documentFileEntities.deleteAllFromRealm()
                }
            }
            result = true
        } catch (e: RealmException) {
            Logger2.warn(TAG, "-【deleteUploadData】----删除已上传数据出错-----$e")
            result = false
        }
        return result
    }

}
