package cn.com.talletia.router.faceauth

import androidx.annotation.UiThread

import io.reactivex.Completable
import io.reactivex.Single

/**
 * description：人脸认证所需要的成功失败的回调
 */
interface FaceAuthCallbacks{
    /** 获取人脸配置失败的回调，在主线程中回调UI界面*/
    @UiThread
    fun onGetFaceAuthConfigErr(e: Throwable)
    /** 帐号密码登录的回调*/
    fun doPasswordAuth(password: String): Completable
    /** 获取token*/
    fun getToken(): Single<String>
    /** 人脸登录成功的回调*/
    @UiThread
    fun getAuthSuccessAction(): Runnable?
    /** 登出动作是否要在主线程中运行*/
    fun isLogoutActionRunOnUiThread():Boolean
    /** 强制登出的回调*/
    fun getForceLogoutAction(): Runnable
}
