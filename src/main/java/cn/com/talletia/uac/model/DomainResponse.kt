/*
 * UACHttpResponse subtype that adds a nullable GlobalDeploy payload named other.
 */
package cn.com.talletia.uac.model

import cn.com.talletia.uac.model.base.GlobalDeploy
import cn.com.talletia.uac.model.base.UACHttpResponse

class DomainResponse : UACHttpResponse() {
    var other: GlobalDeploy? = null
}
