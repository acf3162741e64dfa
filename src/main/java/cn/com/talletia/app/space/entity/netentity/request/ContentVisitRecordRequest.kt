package cn.com.talletia.app.space.entity.netentity.request

import android.annotation.SuppressLint
import cn.com.talletia.android.util.PhoneUtils
import cn.com.talletia.app.base.ui.BaseApp
import java.io.Serializable

/**
 * 功能描述：  请求参数实体
 */
@SuppressLint("MissingPermission")
class ContentVisitRecordRequest constructor(
    /*期望行为*/
    private val action: String,
    /*来源*/
    private val source: String = "android",
    /*使用客户端*/
    private val browser: String = PhoneUtils.getSystemVersion(),
        /*版本号*/
    private val appVersion:String = PhoneUtils.getVersion(BaseApp.instance)?:"",
        /*设备ID*/
    private val deviceId:String = PhoneUtils.getSerial(),
        /*设备型号*/
    private val deviceType:String = PhoneUtils.getSystemModel()
) : Serializable
