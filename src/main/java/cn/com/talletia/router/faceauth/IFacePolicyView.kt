package cn.com.talletia.router.faceauth

import android.content.Context

/**
 * 人脸策略显示的相关接口
 */
interface IFacePolicyView {

    /**
     * 人脸策略请求加载成功后的回调
     *
     * @param content 人脸策略获取成功后返回
     * @param context 当前调用所在的上下文
     */
    fun policyLoadSuccess(context: Context?, content: String?)

    /**
     * 人脸策略失败后的回调
     *
     * @param e 失败原因
     */
    fun policyLoadFail(e: Throwable?)

    /**
     * 展示Loading加载动画
     */
    fun policyShowLoading()

    /**
     * 隐藏Loading加载动画
     */
    fun policyHideLoading()
}
