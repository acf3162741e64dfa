package cn.com.talletia.android.document.upload.http.api

import cn.com.talletia.android.document.upload.http.reponse.FileSaveResponse
import cn.com.talletia.android.document.upload.http.reponse.FileStatusResponse
import cn.com.talletia.android.document.upload.http.reponse.FileUploadFinishResponse
import cn.com.talletia.android.document.upload.http.reponse.UploadFileResponse

import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 *@Description: 上传文件接口
 */

//发送数据
const val SEND_DATA = "sendData"

//保存数据
const val SAVE = "save2"

//获取文件状态
const val FILE_STATUS = "fileStatus"

//上传成功
const val FINISH = "finish"

//upload路径，前缀路径zte-km-cloududm-core/
const val PATH = "zte-km-cloududm-core/upload"

/**
 * Retrofit endpoints for chunked file upload, all POST under PATH. PATH has no leading slash, so
 * each route resolves relative to the base URL's own path rather than its host root. getFileStatus
 * and finish send their values as query parameters, not a body. In sendData, each chunk carries
 * its md5, name, chunk size, file and chunk index as separate multipart parts. Retrofit leaves a
 * null part out of the request.
 */
interface IUploadFileApi{

    /**
     * 获取文件状态
     * @param fileMd5 文件md5值
     * @param fileSize 文件大小
     * @param libID 库id
     * @param chunkSize 分片大小
     * @param fileName 文件名
     * @param parentUuid 父级文件夹
     * @param md5DirectTransfer 默认true，文件秒传,文件存在进行秒传
     * */
    @POST("${PATH}/${FILE_STATUS}")
    fun getFileStatus(
        @Query("fileMd5")fileMd5:String?,
        @Query("fileSize")fileSize: Long,
        @Query("libID")libID: Long?,
        @Query("fileName")fileName:String?,
        @Query("chunkSize")chunkSize:Long?,
        @Query("folderId")parentUuid:String?,
        @Query("md5DirectTransfer")md5DirectTransfer:Boolean = true,
    ):Single<UploadFileResponse<FileStatusResponse>>

    /**
     * 多部上传表单数据
     * @param filePart 文件信息
     * @param md5Part 文件MD5值
     * @param fileNamePart 文件name信息
     * @param chunkSizePart 上传文件分片大小
     * @param fileNumPart 当前文件序号
     * @param folderIdPart 父级文件夹Id
     * @param currentChunkIndexPart 当前分片序号
     */
    @Multipart
    @POST("${PATH}/${SEND_DATA}")
    fun sendData(
        @Part filePart:MultipartBody.Part?,
        @Part md5Part:MultipartBody.Part?,
        @Part fileNamePart:MultipartBody.Part?,
        @Part chunkSizePart:MultipartBody.Part?,
        @Part fileNumPart:MultipartBody.Part?,
        @Part folderIdPart:MultipartBody.Part?,
        @Part currentChunkIndexPart:MultipartBody.Part?,
    ):Single<UploadFileResponse<Boolean>>?

    /**
     * 保存文件
     * */
    @POST("${PATH}/${SAVE}")
    fun save(@Body body: RequestBody?):Single<UploadFileResponse<FileSaveResponse>>?

    /**
     * 上传成功
     * 接口：/finish
     * fileMd5 文件md5值
     * fileName文件名称
     * */
    @POST("${PATH}/${FINISH}")
    fun finish(
        @Query("fileMd5")fileMd5:String?,
        @Query("fileName")fileName: String?
    ):Single<UploadFileResponse<FileUploadFinishResponse>>?
}
