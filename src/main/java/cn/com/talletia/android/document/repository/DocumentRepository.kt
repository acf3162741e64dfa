/*
 * Wraps document database operations from the local data source in RxJava Singles so callers can
 * choose the thread they run on. Each method puts off its database call until a subscriber
 * arrives, logs the result, and maps a true or non-null result to onSuccess and a false or null
 * result to onError. Both data sources are built once per repository and passed to the base class,
 * which exposes the local one as localDataSource. Nothing is cached here, so every subscription
 * repeats the database call.
 */
package cn.com.talletia.android.document.repository

import cn.com.talletia.android.document.datasource.DocumentLocalDataSource
import cn.com.talletia.android.document.datasource.DocumentRemoteDataSource
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.framework.base.mvvm.repository.LocalRemoteRepository
import cn.com.talletia.framework.data.log.Logger2
import io.reactivex.Single

class DocumentRepository :
    LocalRemoteRepository<DocumentLocalDataSource, DocumentRemoteDataSource>(
        DocumentLocalDataSource(), DocumentRemoteDataSource()
    ) {
    /**
     * 从本地获取所有文件数据
     */
    fun loadUploadFileListFromLocal(): Single<List<DocumentFileEntity>> {
        // An empty list still counts as success and is emitted unchanged; only a null result from
        // the data source becomes an error.
        return Single.create<List<DocumentFileEntity>> {
            val loadAllDataFromDB = localDataSource.loadAllDataFromDB()
            loadAllDataFromDB?.apply {
                Logger2.warn(
                    DocumentRepository::class.java.simpleName,
                    "获取本地数据成功--->${loadAllDataFromDB}"
                )
                it.onSuccess(loadAllDataFromDB)
            } ?: run {
                Logger2.errorWithThrowable(
                    DocumentRepository::class.java.simpleName,
                    "获取本地数据失败--->${loadAllDataFromDB}",
                    Throwable("失败")
                )
                it.onError(Throwable("Sdfa"))
            }
        }
    }

    /**
     * 将数据保存到本地
     */
    fun insertFilesInfo(list: List<DocumentFileEntity>): Single<Boolean> {
        return Single.create<Boolean> {

            // Because the insert sits inside create, it runs once per subscription, and
            // subscribing again calls insertFileInfoToDB again with the same list.
            val dataSaveStatus = localDataSource.insertFileInfoToDB(list)
            Logger2.errorWithThrowable(
                DocumentRepository::class.java.simpleName,
                "DataSaveStatus--->${dataSaveStatus}",
                null
            )
            //数据库插入成功
            if (dataSaveStatus) {
                // Success is signalled only when the status is true, so the emitted Boolean is
                // always true and callers must handle failure on the error path.
                it.onSuccess(dataSaveStatus)
            } else {
                it.onError(Throwable("Sdfa"))
            }
        }
    }

    fun deleteAllData(): Single<Boolean> {
        // Same mapping as insertFilesInfo: a true status from the data source is emitted and false
        // becomes an error.
        return Single.create<Boolean> {
            val dataDeleteStatus = localDataSource.deleteAllData()
            Logger2.errorWithThrowable(
                DocumentRepository::class.java.simpleName,
                "DataDeleteStatus--->${dataDeleteStatus}",
                null
            )
            //数据库删除成功
            if (dataDeleteStatus) {
                it.onSuccess(dataDeleteStatus)
            } else {
                it.onError(Throwable("Sdfa"))
            }

        }
    }

    /**
     * Differs from deleteAllData only in which data source method it calls; the emitted value and
     * the error mapping are the same.
     */
    fun deleteUploadData(): Single<Boolean> {
        return Single.create<Boolean> {
            val dataDeleteStatus =localDataSource.deleteUploadData()
            Logger2.errorWithThrowable(
                DocumentRepository::class.java.simpleName,
                "deleteUploadData--->${dataDeleteStatus}",
                null
            )
            //数据库删除成功
            if (dataDeleteStatus) {
                it.onSuccess(dataDeleteStatus)
            } else {
                it.onError(Throwable("Sdfa"))
            }
        }
    }

    fun deleteSingleData(documentFileEntity: DocumentFileEntity): Single<Boolean> {
        return Single.create<Boolean> {
            // The entity is passed straight through, and the data source decides which stored
            // record it matches.
            val dataDeleteStatus = localDataSource.deleteSingleData(documentFileEntity)
            Logger2.errorWithThrowable(
                DocumentRepository::class.java.simpleName,
                "DataDeleteStatus--->${dataDeleteStatus}",
                null
            )
            //数据库删除成功
            if (dataDeleteStatus) {
                it.onSuccess(dataDeleteStatus)
            } else {
                it.onError(Throwable("Sdfa"))
            }

        }
    }

    fun updateSingleData(
        id: String,
        uploadProgress: Int,
        uploadState: Int
    ): Single<DocumentFileEntity> {
        // This emits the entity when the update returns one. A null result is signalled
        // as an error.
        return Single.create<DocumentFileEntity> {
            val dataUpdateStatus =
                localDataSource.updateSingleData(id, uploadProgress, uploadState)
            // The log reads fileName through a safe call, so a null result from the update does
            // not throw before the error is emitted below.
            Logger2.errorWithThrowable(
                DocumentRepository::class.java.simpleName,
                "DataUpdateStatus--->${dataUpdateStatus?.fileName}",
                null
            )
            //数据库更新成功
            dataUpdateStatus?.apply {
                try {
                    it.onSuccess(this)
                } catch (e: Exception) {
                    it.onError(e)
                }
            } ?: it.onError(Throwable("Sdfa"))
        }
    }
}
