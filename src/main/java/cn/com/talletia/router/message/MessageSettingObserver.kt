package cn.com.talletia.router.message

import cn.com.talletia.router.message.bean.SettingOperateType

/**
 * Set through IMessageInterface.setSettingObserver to learn whether a switch change took effect.
 */
interface MessageSettingObserver {


    /**
     * 系统语音转文字功能开关通知
     * @param success true 表示设置成功， false 表示设置失败
     * @param operateType 返回传入的设置类型 （enable为true 返回OPERATE_TYPE_SET ； enable为false 返回 OPERATE_TYPE_CANCEL）
     */
    fun onSystemAudioAutoConvertResultNotify(success: Boolean, operateType: SettingOperateType, resultCode: Int)

}
