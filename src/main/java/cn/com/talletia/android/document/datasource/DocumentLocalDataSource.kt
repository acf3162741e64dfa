/*
 * Forwards each upload-record operation to DocumentRealmManager.ins and returns its result. Every
 * method except updateSingleData applies !!, so it throws NullPointerException when ins or the
 * returned value is null. updateSingleData instead passes a null result through to the caller.
 */
package cn.com.talletia.android.document.datasource

import cn.com.talletia.android.document.upload.business.DocumentRealmManager
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.framework.base.mvvm.datasource.BaseDataSource

class DocumentLocalDataSource : BaseDataSource() {


    override fun onDestroy() {
    }
    /**
     * 获取DB中所有的文件信息
     */
    fun loadAllDataFromDB(): List<DocumentFileEntity> = DocumentRealmManager.ins?.getAllUploadFiles()!!

    /**
     * 批量插入数据
     */
    fun insertFileInfoToDB(list: List<DocumentFileEntity>): Boolean = DocumentRealmManager.ins?.batchInsertOrUpdatData(list)!!

    /**
     * 清空当前表数据
     */
    fun deleteAllData(): Boolean = DocumentRealmManager.ins?.clearTableData()!!


    fun deleteUploadData(): Boolean = DocumentRealmManager.ins?.deleteUploadData()!!

    /**
     * 删除单个数据
     */
    fun deleteSingleData(documentFileEntity: DocumentFileEntity): Boolean = DocumentRealmManager.ins?.deleteSingleData(documentFileEntity)!!


    /**
     *  根据id 更新单个数据
     *  @param id 唯一标识
     *  @param uploadProgress 更新进度
     *  @param uploadState 更新状态
     */
    fun updateSingleData(id: String, uploadProgress: Int, uploadState: Int): DocumentFileEntity? =
            DocumentRealmManager.ins?.batchInsertOrUpdatData(id, uploadProgress, uploadState)



}
