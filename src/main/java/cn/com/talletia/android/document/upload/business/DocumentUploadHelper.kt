/*
 * Drives one file upload through a fixed chain of server calls: a status query, chunk sends of
 * 2097152 bytes each, a finish call, and a save of permission and file info as JSON. Each step
 * runs its request on the io scheduler, observes on the Android main thread and, on success,
 * starts the next step from its subscriber. The MD5 and chunk state are passed along from step to
 * step. The context and progress callback are stored in this singleton by upload and read by every
 * later step. Progress goes 0, 20, 40, 70, 90, 100, with status 1 while running, -1 on failure and
 * 2 after the save.
 */
package cn.com.talletia.android.document.upload.business

import android.annotation.SuppressLint
import android.content.Context
import cn.com.talletia.android.document.R
import cn.com.talletia.android.document.upload.entity.DocumentFileEntity
import cn.com.talletia.android.document.upload.entity.FileAccessI
import cn.com.talletia.android.document.upload.http.DocumentUploadManager
import cn.com.talletia.android.document.utils.FileTypeUtils
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.TrackAgentManager
import com.google.gson.JsonArray
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 *  上传处理类
 */
object DocumentUploadHelper {

    private val TAG = javaClass.simpleName

    /**[RETRY_TIMES]失败重试次数*/
    private const val RETRY_TIMES = 3L

    /**
     * Set only by upload and used for tracking events and string lookups, so calling uploadFile,
     * finishUpload or saveData before any upload call throws because this lateinit is still unset.
     */
    private lateinit var mContext: Context

    /**[updateSingleData]回调*/
    private lateinit var updateSingleData: (fileId: String, progress: Int, status: Int) -> Unit

    /**上传入口
     * [context] 主上下文，[documentFileEntity]数据实体 ,[update] 更新回调*/
    fun upload(context: Context,
               documentFileEntity: DocumentFileEntity,
               update: (fileId: String, progress: Int, status: Int) -> Unit) {
        // Both fields are overwritten on every call, so callbacks from uploads still in flight
        // report through the newest update function.
        mContext = context
        updateSingleData = update

        //1、查询状态
        checkFileStatus(documentFileEntity)

    }

    /**
     * ======
     * 1、查询状态
     * ======*/
    @SuppressLint("CheckResult")
    private fun checkFileStatus(documentFileEntity: DocumentFileEntity) {
        Logger2.warn(TAG, "[checkFileStatus] documentFileEntity isValid:------------->${documentFileEntity.isValid}")
        // An invalid entity ends the chain with no callback at all; the same check is repeated at
        // the start of each later step.
        if (!documentFileEntity.isValid) return
        // The id must be non-null here; a null id throws before any progress is reported.
        val fileId = documentFileEntity.id!!
        //状态变化为开始上传 进度归零
        updateSingleData(fileId, 0, 1)
        val checkFileStatusEventId = "Doc_uploadFile_fileStatus-${documentFileEntity.id}"

        TrackAgentManager.getInstance()?.addCustomTrack(mContext, checkFileStatusEventId, mContext.getString(R.string.document_upload_filestatus), "/iCenter/Doc/", "")

        Logger2.warn(TAG, "状态查询 eventID:------------->$checkFileStatusEventId")
        val filePath = documentFileEntity.filePath
        // The MD5 result is forced non-null, so a file that cannot be hashed throws here, on the
        // caller's thread, before any request is made.
        val file = File(filePath)

        //文件Md5（用于保存）
        val fileMd5 = FileTypeUtils.getFileMd5(filePath)!!
        //文件名称
        val fileName = try {
            // The name is URL-encoded for the query; if UTF-8 encoding were rejected, the raw name
            // is sent instead.
            URLEncoder.encode(file.name, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            file.name
        }
        //状态查询
        DocumentUploadManager
                .getIns()
                .getFileStatus(
                        md5 = fileMd5,
                        size = file.length(),
                        libId = documentFileEntity.libId?.toLong(),
                        fileName = fileName,
                        chunksSize = 2097152L,
                        folderId = documentFileEntity.folderId,
                        eventId = checkFileStatusEventId
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(RETRY_TIMES)
                .subscribe({ fileStatusResponse ->
                    //上传中等
                    Logger2.warn(TAG, "状态查询 成功:------------->${fileStatusResponse?.exists}")
                    //更新进度
                    updateSingleData(fileId, 20, 1)
                    // exists and chunks are passed through unchanged; uploadFile treats a null
                    // exists like false and sends every chunk.
                    uploadFile(documentFileEntity, fileMd5, fileStatusResponse?.exists, fileStatusResponse?.chunks)

                }, { t ->
                    //更新进度 以及状态
                    updateSingleData(fileId, 20, -1)
                    // Reached only after the initial attempt and all 3 retries have failed;
                    // progress stays at 20 and the chain stops.
                    Logger2.warn(TAG, "状态查询 失败:------------->${t.message}")
                })

    }

    /**
     * =======
     * 2、上传数据前参数准备
     * =======*/
    @SuppressLint("CheckResult")
    fun uploadFile(documentFileEntity: DocumentFileEntity, fileMd5: String, exists: Boolean?, uploadedChunks: String?) {
        Logger2.warn(TAG, "[uploadFile] documentFileEntity isValid:------------->${documentFileEntity.isValid}")
        if (!documentFileEntity.isValid) return

        //更新进度
        val fileId = documentFileEntity.id!!
        updateSingleData(fileId, 40, 1)
        val sFileUri = FileAccessI(fileId, documentFileEntity.filePath)
        // The size comes from FileAccessI, not from entity.fileSize, and drives both the chunk
        // count and the last chunk's length.
        val fileSize = sFileUri.getFileLength(fileId)
        val chunks = getChunks(fileSize)
        val list = ArrayList<Single<Boolean>>()
        //如果是续传
        if (exists == true) {
            // uploadedChunks holds one character per chunk index; each '0' is resent, and indexes
            // past the string's end count as not yet sent. Example: "101" with 5 local chunks
            // gives positions [1, 3, 4].
            if (!uploadedChunks.isNullOrEmpty()) {
                val chunksArrays = uploadedChunks!!.toCharArray()
                val positionSize = chunksArrays.size
                val positionList = ArrayList<Int>()
                for (position in 0 until positionSize) {
                    //氛围失败 或者未上传 都是"0"
                    if (chunksArrays[position] == '0') positionList.add(position)
                }
                // This is zero or negative when the server string covers every local chunk, and
                // then no tail positions are added.
                val chunksSize = chunks - positionSize
                if (chunksSize > 0) {
                    for (chunkPosition in 0 until chunksSize) {
                        positionList.add(positionSize + chunkPosition)
                    }
                }
                Logger2.warn(TAG, "失败或者未上传的片数position------------------>$positionList")
                // Every chunk is already on the server, so the chunk send and the 70 progress
                // update are skipped and the finish call runs directly.
                if (positionList.size == 0) {
                    //已经上传好,走完成上传接口
                    finishUpload(documentFileEntity, fileMd5)
                    return
                } else {
                    for (position in positionList) {
                        val byteSize = getByteSize(position, chunks, fileSize)
                        //获取分片文件数据流
                        val content = sFileUri.getContent(documentFileEntity.id, position * 2097152L, byteSize)

                        val element = uploadChunks(documentFileEntity, fileMd5, position, content)
                        list.add(element)
                    }
                }
            }
        }
        //没有待续传的分片时上传全部分片
        if (list.isEmpty()) {
            for (position in 0 until chunks) {
                val byteSize = getByteSize(position, chunks, fileSize)
                val content = sFileUri.getContent(documentFileEntity.id, position * 2097152L, byteSize)
                // The zip result is true when any chunk returned false. In that case the row is
                // marked failed. retry resubscribes the whole zip, not just one chunk.
                list.add(position, uploadChunks(documentFileEntity, fileMd5, position, content))
            }
        }

        //监听里面所有的上传分片数据接口是不是都返回成功了,如果返回失败 则停止保存,更新状态
        Single.zip(list) { objects -> objects.contains(false) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(RETRY_TIMES)
                .subscribe({ t ->
                    if (t) {
                        // Progress stays at 40 with status -1 and finishUpload is not called.
                        Logger2.warn(TAG, "uploadFile保存 失败:------------->$t")
                        updateSingleData(fileId, 40, -1)
                    } else {
                        Logger2.warn(TAG, "uploadFile保存 成功:------------->$t")
                        //进度条设置为百分之七十
                        updateSingleData(fileId, 70, 1)
                        // Only a zip in which no chunk returned false reaches the finish call.
                        finishUpload(documentFileEntity, fileMd5)
                    }
                }, { t ->
                    //更新进度 以及状态
                    updateSingleData(fileId, 70, -1)
                    Logger2.warn(TAG, "uploadFile保存 失败:------------->${t.message}")
                })

    }

    /**获取分片数*/
    private fun getChunks(fileSize: Long): Int {
        // Ceiling division with a minimum of 1. Example: 5000000 bytes is 2 full chunks plus
        // 805696 bytes, so 3; 4194304 bytes divides evenly into 2.
        return if (fileSize > 2097152L) {
            if (fileSize % 2097152L == 0L) {
                (fileSize / 2097152L).toInt()
            } else {
                (fileSize / 2097152L).toInt() + 1
            }
        } else 1
    }

    private fun getByteSize(position: Int, chunks: Int, fileSize: Long = 0L): Int {
        // Only the last position can be short. Example: with 5000000 bytes and 3 chunks, position
        // 2 gets 805696 and positions 0 and 1 get 2097152; with an even 4194304 bytes the last
        // chunk is full.
        return if (position == chunks - 1) {
            if (fileSize % 2097152L != 0L) {
                (fileSize % 2097152L).toInt()
            } else {
                2097152L.toInt()
            }
        } else {
            2097152L.toInt()
        }
    }

    /**
     * =======
     * 3、上传数据(分片上传)
     * =======*/
    @SuppressLint("CheckResult")
    private fun uploadChunks(entity: DocumentFileEntity, eventId: String, i: Int = 0, detail: FileAccessI.Detail): Single<Boolean> {
        // Every chunk of a file records its tracking event under this same per-file id, once per
        // queued chunk.
        val uploadEventId = "Doc_uploadFile_sendData-${entity.id}"
        Logger2.warn(TAG, "文件名：${entity.fileName}------\n当前分片------------------>$i---------------->当前byteSize=$detail")

        TrackAgentManager.getInstance()?.addCustomTrack(mContext, uploadEventId, mContext.getString(R.string.document_upload_senddata), "/iCenter/Doc/", "")

        return DocumentUploadManager
                .getIns()
                .sendData(
                        fileName = URLEncoder.encode(entity.fileName, "UTF-8"),
                        fileType = entity.fileType!!,
                        filePath = entity.filePath!!,
                        fileMd5 = eventId,
                        fileSize = entity.fileSize,
                        chunk = i,
                        currentChunkSize = detail.b,
                        eventId = uploadEventId
                )


    }

    /**
     * =======
     * 4、上传完以后刷新插叙
     * =======*/
    @SuppressLint("CheckResult")
    fun finishUpload(documentFileEntity: DocumentFileEntity, fileMd5: String) {
        Logger2.warn(TAG, "[finishUpload] documentFileEntity isValid:------------->${documentFileEntity.isValid}")
        if (!documentFileEntity.isValid) return

        val fileId = documentFileEntity.id
        // No retry is applied to this call, so a single failure sets status -1 at progress 70 and
        // skips the save.
        DocumentUploadManager
                .getIns()
                .finish(md5 = fileMd5, fileName = documentFileEntity.fileName!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ fileUploadFinishResponse ->
                    Logger2.warn(TAG, "finish 成功:------------->${fileUploadFinishResponse?.fileRight}")
                    //进度条设置为百分之90，保存成功之后设置为100
                    updateSingleData(fileId!!, 90, 1)
                    // Runs with the same MD5 that was used for the status query and the chunks.
                    saveData(documentFileEntity, fileMd5)

                }, { t ->

                    updateSingleData(fileId!!, 70, -1)
                    Logger2.warn(TAG, "finish 失败:------------->${t.message}")

                })

    }

    /**
     * =======7.参数1保存记录
     * =======*/
    @SuppressLint("CheckResult")
    fun saveData(documentFileEntity: DocumentFileEntity, fileMd5: String) {
        Logger2.warn(TAG, "[saveData] documentFileEntity isValid:------------->${documentFileEntity.isValid}")
        if (!documentFileEntity.isValid) return

        Logger2.warn(TAG, "spaceId---------->${documentFileEntity.spaceId}")

        // Three permission entries are built, one per type. Each one names the space as a group
        // object ("objType" G), unless spaceId equals the NoSpaceID marker; in that case perObjId
        // stays an empty array.
        val perType = arrayOf(
                "LIMIT_READ",
                "ONLY_READ",
                "PRE_VIEW"
        )

        //参数1
        val filePerPers = JsonObject()
        val fileInfo = JsonObject()
        val filePers = JsonArray()
        try {
            for (perTypeIndex in perType) {
                val perTypes = JsonObject()
                perTypes.addProperty("perType", perTypeIndex)
                val perObjIds = JsonArray()
                if ("NoSpaceID" != documentFileEntity.spaceId) {
                    val jsonObjectSpace = JsonObject()
                    jsonObjectSpace.addProperty("objType", "G")
                    jsonObjectSpace.addProperty("objID", documentFileEntity.spaceId)
                    perObjIds.add(jsonObjectSpace)
                }
                perTypes.add("perObjId", perObjIds)
                filePers.add(perTypes)
            }

            // folderId is converted to a number and fileName is sent unencoded here, unlike in the
            // status and chunk calls; searchRange, encryptLevel and md5DirectTransfer are fixed
            // values.
            fileInfo.addProperty("libraryId", documentFileEntity.libId)
            fileInfo.addProperty("folderId", documentFileEntity.folderId?.toLong())
            fileInfo.addProperty("fileName", documentFileEntity.fileName)
            fileInfo.addProperty("searchRange", 1)
            fileInfo.addProperty("fileSize", documentFileEntity.fileSize)
            fileInfo.addProperty("fileExname", documentFileEntity.fileExtension)
            fileInfo.addProperty("encryptLevel", 255)
            fileInfo.addProperty("contentType", documentFileEntity.fileType)
            //文件MD5
            fileInfo.addProperty("fileMd5", fileMd5)
            //此字段传true
            fileInfo.addProperty("md5DirectTransfer", true)

            // The resulting body has the shape {filePer:[…], fileMd5, fileName, fileInfo:{…}}.
            filePerPers.add("filePer", filePers)
            filePerPers.addProperty("fileMd5", fileMd5)
            filePerPers.addProperty("fileName", documentFileEntity.fileName)
            filePerPers.add("fileInfo", fileInfo)
        } catch (e: JsonIOException) {
            e.printStackTrace()
        }

        Logger2.warn(TAG, "fileExname---------->${documentFileEntity.fileExtension}")
        Logger2.warn(TAG, "contentType---------->${documentFileEntity.fileType}")

        //上传成功保存
        val saveFileEventId = "Doc_uploadFile_save-${documentFileEntity.id}"
        Logger2.warn(TAG, "保存数据 saveData eventID:------------->${saveFileEventId}")

        TrackAgentManager.getInstance()?.addCustomTrack(mContext, saveFileEventId, mContext.getString(R.string.document_upload_savedata), "/iCenter/Doc/", "")

        val jsonObject = filePerPers.toString()
        // The body is sent as UTF-8 JSON text.
        val requestBody = jsonObject.toRequestBody("application/json;charset=utf-8".toMediaType())
        val fileId = documentFileEntity.id
        DocumentUploadManager
                .getIns()
                .save(requestBody, eventId = saveFileEventId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(RETRY_TIMES)
                .subscribe({ fileSaveResponse ->
                    Logger2.warn(TAG, "save 成功:------------->$fileSaveResponse")
                    //先设置百分之90,接口返回来之后设置成功才是100
                    updateSingleData(fileId!!, 100, 2)

                }, { t ->

                    updateSingleData(fileId!!, 90, -1)
                    Logger2.warn(TAG, "save 失败:------------->${t.message}")

                })
    }
}
