package cn.com.talletia.app.space.entity.netentity

import java.io.Serializable

/**
 * 空间应用服务访问url信息
 */
class SpaceServiceUrlInfo2: Serializable {

    /**
    服务访问url
     */
    var url: String? = null

    /**
    终端类型（1：PC 2：其他PC 3：手机web 4端 5：app）
     */
    var terminalType: Int = 0

    /**
     * 是否为内部应用
     */
    var isInternalApp = 0
}
