@file:JvmName("ProjectInterfaceKt")

package cn.com.talletia.router.projects

/**
 * Extra key for the selected member data. APP_PROJECT_SERVICE below resolves to
 * /cn_com_talletia_app_project/projectService.
 */
const val RESULT_PROJECT_MEMBER_DATA = "projectMemberSelectedData"
// 当前 Module 名称
const val MODULE_NAME = "/cn_com_talletia_app_project"

//项目的服务路径
const val APP_PROJECT_SERVICE = "$MODULE_NAME/projectService"
