/*
 * Supplies the data the space-creation flow needs: service and logo lists from SpaceApi, a
 * template list built locally from string resources, and the create call itself. Apart from
 * getSpaceTemplates, which needs a Context to read strings and makes no network request, each
 * method is a single SpaceApi call whose response is returned unchanged. The literal "30101" used
 * for the service lookup is also sent in the create request.
 */
package cn.com.talletia.app.space.data.repository

import android.content.Context
import cn.com.talletia.account.AccountApiUtils
import cn.com.talletia.app.space.R
import cn.com.talletia.app.space.data.network.SpaceApi
import cn.com.talletia.app.space.entity.netentity.SpaceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceLogoInfo
import cn.com.talletia.app.space.entity.netentity.SpaceServiceInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTemplateInfo
import cn.com.talletia.app.space.entity.netentity.SpaceTemplateItemInfo
import cn.com.talletia.app.space.entity.netentity.request.SpaceCreateRequest
import cn.com.talletia.app.space.entity.netentity.response.BaseListResponse
import cn.com.talletia.app.space.entity.netentity.response.BaseResponse
import cn.com.talletia.app.space.entity.netentity.response.ResponseCode

/**
 * 领地创建页面的仓库类
 * 
 * 封装领地创建相关的数据访问操作：
 * - 获取空间服务列表
 * - 获取空间 Logo 列表（用于 Logo 选择）
 * - 获取空间模板列表（用于模板选择）
 * - 创建空间（提交空间创建请求）
 * 
 * 作为 ViewModel 与 API 之间的中间层。
 */
class SpaceSetupRepository(private val spaceApi: SpaceApi) {

    /**
     * 获取空间服务信息列表（服务编码 30101）
     * 
     * @return 空间服务信息列表响应
     */
    suspend fun getSpaceServices(): BaseListResponse<SpaceServiceInfo> {
        // The second argument is fixed at 1 here, as in SpaceRepository2.getServiceList.
        return spaceApi.loadServiceInfosByCategory("30101", 1)
    }

    /**
     * 获取默认领地 Logo 列表
     * 
     * @return 领地 Logo 信息列表响应
     */
    suspend fun getSpaceLogos(): BaseListResponse<SpaceLogoInfo> {
        return spaceApi.loadDefaultLogos()
    }

    /**
     * 获取空间模板列表（内置数据）
     * 
     * 不请求网络，直接返回一个分类，下含 6 个选项，文字取自字符串资源。
     * 
     * @return 空间模板信息列表响应
     */
    suspend fun getSpaceTemplates(context: Context): BaseListResponse<SpaceTemplateInfo> {
        val bo = mutableListOf<SpaceTemplateInfo>()
        val caseData = SpaceTemplateInfo()
        caseData.sctChName = context.getString(R.string.create_dialog_tip_data_title)
        // Item order is fixed: item1 through item6 are added in resource-number order, so callers
        // see them in that sequence.
        val list = mutableListOf<SpaceTemplateItemInfo>()
        val op = SpaceTemplateItemInfo()
        op.chName = context.getString(R.string.create_dialog_tip_data_item1)
        list.add(op)
        val pt = SpaceTemplateItemInfo()
        pt.chName = context.getString(R.string.create_dialog_tip_data_item2)
        list.add(pt)
        val kf = SpaceTemplateItemInfo()
        kf.chName = context.getString(R.string.create_dialog_tip_data_item3)
        list.add(kf)
        val yw = SpaceTemplateItemInfo()
        yw.chName = context.getString(R.string.create_dialog_tip_data_item4)
        list.add(yw)
        val xq = SpaceTemplateItemInfo()
        xq.chName = context.getString(R.string.create_dialog_tip_data_item5)
        list.add(xq)
        val tv = SpaceTemplateItemInfo()
        tv.chName = context.getString(R.string.create_dialog_tip_data_item6)
        list.add(tv)
        caseData.spaceCategoryList = list
        bo.add(caseData)
        // The hand-built response is given code "0000" and the one-category list as bo, mimicking
        // a server reply.
        return BaseListResponse<SpaceTemplateInfo>().apply {
            code = ResponseCode("0000")
            // The cast holds because mutableListOf creates an ArrayList on the JVM.
            this.bo = bo as ArrayList<SpaceTemplateInfo>
        }
    }

    /**
     * 创建空间
     * 
     * 提交领地创建信息，创建一个新的空间。
     *
     * @param name 空间名称，不能为空
     * @param desc 空间描述
     * @return 空间信息响应
     */
    suspend fun createSpace(name: String, desc: String): BaseResponse<SpaceInfo>{
        // A null current-user number is sent as an empty string rather than failing; the fourth
        // argument is desc and the third is fixed empty.
        return spaceApi.createSpace(SpaceCreateRequest(AccountApiUtils.getCurrUserNo() ?: "", name, "", desc, "30101"))
    }


}
