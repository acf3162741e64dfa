package cn.com.talletia.android.document.upload.http

import cn.com.talletia.android.document.upload.http.reponse.FileSaveResponse
import cn.com.talletia.android.document.upload.http.reponse.FileStatusResponse
import cn.com.talletia.android.document.upload.http.reponse.FileUploadFinishResponse
import cn.com.talletia.android.document.upload.http.reponse.UploadFileResponse
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException

/**
 * The upload calls of DocumentUploadHelper on IUploadFileApi: each answer's envelope is checked,
 * a failed code becomes an error with its message, else its bo is emitted.
 */
class DocumentUploadManager private constructor() {

    private val httpManager = DocumentHttpManager()

    /** Whether the server has the file (exists) and which chunks it holds (chunks, "1" a chunk it has). */
    fun getFileStatus(md5: String, size: Long, libId: Long?, fileName: String, chunksSize: Long,
                      folderId: String?, eventId: String): Single<FileStatusResponse> {
        return httpManager.documentApi(JSON, JSON, eventId)
            .getFileStatus(md5, size, libId, fileName, chunksSize, folderId)
            .map { bo(it) }
    }

    /** Sends one chunk (its bytes in the file part); true when the server took it. */
    fun sendData(fileName: String, fileType: String, filePath: String, fileMd5: String, fileSize: Long,
                 chunk: Int, currentChunkSize: ByteArray, eventId: String): Single<Boolean> {
        val filePart = MultipartBody.Part.createFormData("file", fileName,
            currentChunkSize.toRequestBody(fileType.toMediaTypeOrNull()))
        return httpManager.documentApi(JSON, "multipart/form-data", eventId)
            .sendData(
                filePart,
                MultipartBody.Part.createFormData("fileMd5", fileMd5),
                MultipartBody.Part.createFormData("fileName", fileName),
                MultipartBody.Part.createFormData("chunkSize", currentChunkSize.size.toString()),
                MultipartBody.Part.createFormData("fileSize", fileSize.toString()),
                null,
                MultipartBody.Part.createFormData("chunk", chunk.toString())
            )!!
            .map { it.success() && it.bo == true }
    }

    /** Tells the server that every chunk of the file was sent. */
    fun finish(md5: String, fileName: String): Single<FileUploadFinishResponse> {
        return httpManager.documentApi(JSON, JSON, "")
            .finish(md5, fileName)!!
            .map { bo(it) }
    }

    /** Saves the uploaded file into its library and folder with its permissions. */
    fun save(body: RequestBody, eventId: String): Single<FileSaveResponse> {
        return httpManager.documentApi(JSON, JSON, eventId)
            .save(body)!!
            .map { bo(it) }
    }

    private fun <T> bo(response: UploadFileResponse<T>): T {
        if (!response.success()) throw IOException(response.errorMsg())
        return response.bo ?: throw IOException("no bo in " + response.errorMsg())
    }

    companion object {
        private const val JSON = "application/json"
        private val INS = DocumentUploadManager()

        fun getIns(): DocumentUploadManager {
            return INS
        }
    }
}
