/*
 * Holds the global deployment list, which is null until set rather than empty.
 */
package cn.com.talletia.uac.model.base

import cn.com.talletia.uac.model.DeployInfo

/**
 * UAC全局属性部署信息
 *
 */
class GlobalDeploy {

    var globalDeployList: ArrayList<DeployInfo> ?= null

}
