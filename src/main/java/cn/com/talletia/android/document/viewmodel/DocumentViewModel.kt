/*
 * Keeps a local table of document upload records in step with the UI and starts uploads. Each
 * repository call is subscribed to here, and its result is published through a private
 * MutableLiveData with postValue, so it can be delivered from a background thread. Each such
 * subscription is handed to the base class's addDisposable. While an upload runs,
 * DocumentUploadHelper reports through updateSingleData, which writes the row and publishes the
 * updated entity. Only the subscription made by uploadFileList is kept in the public disposable
 * field, which closeDisposable disposes.
 */
package cn.com.talletia.android.document.viewmodel

import android.annotation.SuppressLint
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.com.talletia.android.document.repository.DocumentRepository
import cn.com.talletia.android.document.upload.business.DocumentUploadHelper
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.framework.base.mvvm.viewmodel.BaseViewModel
import cn.com.talletia.framework.data.log.Logger2

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DocumentViewModel : BaseViewModel<DocumentRepository>(DocumentRepository()) {

    private val TAG = DocumentViewModel::class.java.simpleName


    /** 本地获取的文件列表 */
    private val _localFileList = MutableLiveData<MutableList<DocumentFileEntity>>()

    /** 本地获取的文件列表 - 外部使用 */
    val localFileList: LiveData<MutableList<DocumentFileEntity>> get() = _localFileList


    /** 删除数据库是否成功 */
    private val _deleteSuccess = MutableLiveData<Boolean>()

    /** 删除数据库是否成功-外部使用 */
    val deleteSuccess: LiveData<Boolean> get() = _deleteSuccess


    /** 删除单条数据是否成功 */
    private val _deleteSingleSuccess = MutableLiveData<String>()

    /** 删除单条数据是否成功-外部使用 */
    val deleteSingleSuccess: LiveData<String> get() = _deleteSingleSuccess


    /** 更新单条数据的结果 */
    private val _updateSingleData = MutableLiveData<DocumentFileEntity>()

    /** 更新单条数据的结果-外部使用 */
    val updateSingleData: LiveData<DocumentFileEntity> get() = _updateSingleData


    /**
     * Holds only the subscription from uploadFileList, and each call replaces it. The other
     * methods' local disposable values shadow this field, so closeDisposable does not reach them.
     */
    var disposable: Disposable? = null


    /**
     * 加载本地所有数据
     */
    fun loadAllDataFromDB(uploadFiles: ((List<DocumentFileEntity>) -> Unit)? = null) {
        val disposable = repository.loadUploadFileListFromLocal()
            .subscribe({
                // Both branches post a list and call the callback, so observers and uploadFiles
                // get an empty list rather than null when the table is empty.
                if (it.isNotEmpty()) {
                    _localFileList.postValue(it.toMutableList())
                    uploadFiles?.invoke(it)
                } else {
                    _localFileList.postValue(mutableListOf())
                    uploadFiles?.invoke(mutableListOf())
                }
            }, {
                // On error, observers and the callback still receive an empty list, so they see
                // the same result as an empty table.
                Logger2.errorWithThrowable(TAG, "获取本地数据出错--->${it.message}", it)
                _localFileList.postValue(mutableListOf())
                uploadFiles?.invoke(mutableListOf())
            })
        addDisposable(disposable)
    }


    /**
     * 插入文件
     */
    fun insertFileInfo(list: MutableList<DocumentFileEntity>, uploadFiles: ((List<DocumentFileEntity>) -> Unit)? = null) {
        // An empty list returns here without reloading, so uploadFiles is never invoked in that
        // case.
        if (list.size == 0) {
            Logger2.warn(TAG, "list为空，不用保存本地数据")
            return
        }
        val disposable = repository.insertFilesInfo(list)
            .subscribe({
                // The reload runs only after the insert succeeds, so localFileList and uploadFiles
                // include the new rows. If the insert fails, nothing is reloaded and the callback
                // is not called.
                loadAllDataFromDB(uploadFiles)
            }, {
                Logger2.errorWithThrowable(TAG, "保存本地数据出错--->${it.message}", it)
            })
        addDisposable(disposable)
    }


    /**
     * 删除单条数据
     */
    fun deleteSingleData(documentFileEntity: DocumentFileEntity) {
        // The id is read before the delete so the posted value identifies the entity that was
        // passed in.
        val fileId = documentFileEntity.id
        val disposable = repository.deleteSingleData(documentFileEntity)
            .subscribe({
                if (it) {
                    Logger2.warn(TAG, "清除单条数据成功--->$it")
                    // Only a true result posts the id. On false or on error, deleteSingleSuccess
                    // gets no new value.
                    _deleteSingleSuccess.postValue(fileId)
                } else {
                    Logger2.warn(TAG, "清除单条数据失败--->$it")
                }
            }, {
                Logger2.errorWithThrowable(TAG, "清除单条数据出错--->${it.message}", it)
            })
        addDisposable(disposable)
    }

    /**
     * 删除本地数据库所有数据
     */
    fun deleteAllData() {
        val disposable = repository.deleteAllData()
            .subscribe({
                // Both true and false are posted. deleteUploadData writes to the same LiveData, so
                // an observer cannot tell which of the two deletes produced the value.
                _deleteSuccess.postValue(it)
            }, {
                Logger2.errorWithThrowable(TAG, "清空本地数据出错--->${it.message}", it)
            })
        addDisposable(disposable)
    }


    /**
     * 删除已上传数据
     */
    fun deleteUploadData() {
        val disposable = repository.deleteUploadData()
            .subscribe({
                _deleteSuccess.postValue(it)
            }, {
                Logger2.errorWithThrowable(TAG, "删除已上传数据出错--->${it.message}", it)
            })
        addDisposable(disposable)
    }


    /**
     * @param id 表id
     * @param uploadProgress 更新的进度
     * @param uploadState 上传状态
     */
    private fun updateSingleData(id: String, uploadProgress: Int, uploadState: Int) {
        // Passed as the progress callback to DocumentUploadHelper.upload. A null result is logged
        // and leaves updateSingleData unchanged.
        val disposable = repository.updateSingleData(id, uploadProgress, uploadState)
            .subscribe({
                it?.let { single ->
                    Logger2.warn(TAG, "更新单条数据成功--->${single.fileName}")
                    _updateSingleData.postValue(single)
                } ?: Logger2.warn(TAG, "更新单条数据失败--->$it")

            }, {
                Logger2.errorWithThrowable(TAG, "更新单条数据出错--->${it.message}", it)
            })
        addDisposable(disposable)
    }


    /**
     * 上传文件--使用合并并行的方法
     */
    @SuppressLint("CheckResult")
    fun uploadFileList(
        context: Context,
        documentFileEntitys: List<DocumentFileEntity>
    ) {
        // The loop calls the helper for each entity in order on the calling thread and adds one
        // Unit per entity. For example, three entities give three upload calls and a list of three
        // Units.
        val list = ArrayList<Unit>()
        for (i in 0 until documentFileEntitys.size) {
            DocumentUploadHelper.upload(context, documentFileEntitys[i], ::updateSingleData)
            list.add(Unit)
        }
        // The Units are split across 5 rails on the io scheduler, merged back with sequential, and
        // each one is logged with its thread name.
        disposable = Flowable.fromIterable(list)
            .parallel(5)
            .runOn(
                Schedulers.io()
            )
            .sequential()
            .subscribe(
                {
                    Logger2.warn(
                        TAG,
                        "当前线程名称${Thread.currentThread().name}，返回值是：" + it
                    )
                },
                {
                    Logger2.warn(
                        TAG,
                        "当前线程名称${Thread.currentThread().name}，返回值是：" + it.message
                    )
                })
    }


    /**
     * Disposes the stored upload subscription only if it exists and is not already disposed. Any
     * exception is logged and not rethrown.
     */
    fun closeDisposable() {
        try {
            disposable?.run {
                if (!isDisposed) {
                    Logger2.warn(TAG, "关闭上传的请求")
                    dispose()
                }
            }
        } catch (e: Exception) {
            Logger2.warn(TAG, "关闭上传的请求出错：$e")
        }
    }
}
