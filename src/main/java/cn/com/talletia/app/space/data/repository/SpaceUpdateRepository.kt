/*
 * Reads and changes one space through SpaceApi, and every request that names a user takes the
 * current user number from AccountApiUtils. Name, logo and description edits each build a fresh
 * SpaceUpdateRequest with one field set and send it through updateSpace. Image upload wraps a
 * local file as a multipart form part.
 */
package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceUploadImageInfo
import cn.com.talletia.app.space.entity.netentity.request.SpaceRequest
import cn.com.talletia.app.space.entity.netentity.request.SpaceUpdateRequest
import cn.com.talletia.app.space.entity.netentity.response.AppReturnData
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 更新空间仓储类
 */
class SpaceUpdateRepository(
	private val mSpaceApi: SpaceApi,
) {

	/**
	 * 根据空间id获取空间信息
	 */
	suspend fun getSpaceInfo(id: String): BaseResponse<SpaceInfo> = mSpaceApi.loadSpaceById(employeeShortId = AccountApiUtils.getCurrUserNo(), spaceId = id)

	/**
	 * 上传空间图片
	 *
	 * @param image 待上传的图片
	 */
	suspend fun uploadSpaceImage(image: File): BaseResponse<SpaceUploadImageInfo> {
		// The body reads the file only when the request is written, so the file must still exist
		// at that point.
		val file: RequestBody = image.asRequestBody("multipart/form-data".toMediaType())
		// The form field is named filename, and the file's own name is sent as the upload name.
		val part: MultipartBody.Part = MultipartBody.Part.createFormData("filename", image.name, file)
		return mSpaceApi.uploadImage(part)
	}

	suspend fun updateLogo(id: String, logo: String): AppReturnData {
		// Only the id and user are set at construction, and the one field set next is the change
		// being sent.
		val request = SpaceUpdateRequest(spaceId = id, employeeShortId = AccountApiUtils.getCurrUserNo())
		request.logo = logo
		return mSpaceApi.updateSpace(request)
	}

	suspend fun updateName(id: String, name: String): AppReturnData {
		val request = SpaceUpdateRequest(spaceId = id, employeeShortId = AccountApiUtils.getCurrUserNo())
		request.name = name
		return mSpaceApi.updateSpace(request)
	}

	suspend fun updateDesc(id: String, desc: String): AppReturnData {
		val request = SpaceUpdateRequest(spaceId = id, employeeShortId = AccountApiUtils.getCurrUserNo())
		request.desc = desc
		return mSpaceApi.updateSpace(request)
	}

	suspend fun getSpaceStatus(key: String): AppReturnData{
		return mSpaceApi.setSpaceOnTop(SpaceRequest(employeeShortId = AccountApiUtils.getCurrUserNo(), spaceId = key))
	}

	suspend fun removeSpace(key: String): AppReturnData{
		// Builds the same SpaceRequest as getSpaceStatus, with the current user and the space id,
		// and sends it to cancelOnTop.
		return mSpaceApi.cancelOnTop(SpaceRequest(employeeShortId = AccountApiUtils.getCurrUserNo(), spaceId = key))
	}

	suspend fun dissolveSpace(id: String): AppReturnData {
		val request = SpaceUpdateRequest(spaceId = id, employeeShortId = AccountApiUtils.getCurrUserNo())
		return mSpaceApi.exitSpace(request)
	}

	suspend fun transferSpace(id: String): AppReturnData {
		val request = SpaceUpdateRequest(spaceId = id, employeeShortId = AccountApiUtils.getCurrUserNo())
		return mSpaceApi.deleteSpace(request)
	}
}
