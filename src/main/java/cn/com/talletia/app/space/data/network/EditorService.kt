package cn.com.talletia.app.space.data.network

import cn.com.talletia.app.space.entity.netentity.EditorConfigResponse
import cn.com.talletia.app.space.entity.netentity.EditorUploadInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse

import okhttp3.MultipartBody

import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * 文档编辑器相关API接口
 */
interface EditorService {

    /**
     * 上传编辑器图片
     */
    @Multipart
    @POST("zte-km-icenter-filetransfer/file/uploadImage")
    suspend fun uploadImage(
        @Part files: List<MultipartBody.Part>
    ): BaseListResponse<EditorUploadInfo>

    /**
     * 获取编辑器配置信息
     */
    @GET("zte-km-icenter-mobileeditor/meditor/config.html")
    suspend fun getEditorConfig(): EditorConfigResponse

}
