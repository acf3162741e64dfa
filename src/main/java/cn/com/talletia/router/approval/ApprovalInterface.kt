package cn.com.talletia.router.approval

import android.os.Bundle

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * 审批相关对外接口
 */
const val MODULE_NAME = "/cn_com_talletia_approval"

/**
 * Resolves to "/cn_com_talletia_approval/approvalService", built on the module prefix.
 */
const val APPROVAL_SERVICE = MODULE_NAME + "/approvalService"

interface ApprovalInterface: IBaseServiceInterface {


    fun showApprovalMain(data: Bundle)
}
