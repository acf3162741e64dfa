package cn.com.talletia.app.space.data.repository

import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.data.network.ContentService
import cn.com.talletia.app.space.data.network.EditorService
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.ContentConfigInfo
import cn.com.talletia.app.space.entity.netentity.ContentSavePathInfo
import cn.com.talletia.app.space.entity.netentity.EditorConfigResponse
import cn.com.talletia.app.space.entity.netentity.SpaceListInfo
import cn.com.talletia.app.space.entity.netentity.UdmConfigInfo
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.entity.netentity.response.ContentStaticResponse

/**
 * 获取空间配置的仓储类
 *
 */
class SpaceConfigRepository(
	private val mSpaceApi: SpaceApi,
	private val mContentApi: ContentService,
	private val mEditorApi: EditorService,
) {

	/**
	 * 获取空间列表
	 */
	suspend fun getSpaceList(): BaseResponse<SpaceListInfo> = mSpaceApi.loadMyTopSpacesPage(employeeShortId = AccountApiUtils.getCurrUserNo())

	/**
	 * 获取文件保存路径配置
	 */
	suspend fun getContentSavePath(): BaseResponse<ContentSavePathInfo> = mContentApi.getSavePath(empNo = AccountApiUtils.getCurrUserNo())

	/**
	 * 获取内容配置
	 */
	suspend fun getContentConfig(): BaseResponse<ContentConfigInfo> = mContentApi.getContentConfig()

	/**
	 * 获取UDM配置
	 */
	suspend fun getUdmConfig(): BaseResponse<UdmConfigInfo> = mContentApi.getUdmConfig()

	/**
	 * 获取静态资源配置
	 */
	suspend fun getContentStatic(): ContentStaticResponse = mContentApi.getStaticSourceIndex()

	/**
	 * 获取编辑相关配置
	 */
	suspend fun getEditorConfig(): EditorConfigResponse = mEditorApi.getEditorConfig()
}
