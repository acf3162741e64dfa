package cn.com.talletia.router.base

import android.app.Activity

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * Base module service; callers pass the Activity that should handle the result string.
 */
interface IZTEBaseInterface : IBaseServiceInterface{

    /**
     * 处理结果
     * @param activity Activity
     * @param result String 结果
     */
    fun handleResult(activity: Activity, result:String)
}
