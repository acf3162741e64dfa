package cn.com.talletia.router.transform

import android.app.Activity

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * 消息卡片服务
 */
interface IMessageCard : IBaseServiceInterface {

    /**
     * 打开消息卡片
     * @param json 卡片内容
     */
    fun openMessageCard(activity: Activity, json: String)
}
