package cn.com.talletia.router.faceauth

import android.app.Activity
import android.content.Context

import cn.com.talletia.framework.base.IBaseServiceInterface

/**
 * 封装人脸识别的相关方法
 */
interface FaceAuthService : IBaseServiceInterface {

    /**
     * description：启动人脸识别界面
     */
    fun startFaceAppActivity(activity: Activity,successAction: Runnable?,failAction: Runnable?) ;
    /**
     * description：启动人脸注册界面
     */
    fun startFaceRegisterActivity(activity: Activity,successAction: Runnable?,failAction: Runnable?) ;

    /** 展示人脸认证的弹框*/
    fun showFaceAuthDialog(activity: Activity)

    /**
     * description：判断是否具有人脸登录的权限
     * param userId 用户账号
     * param callback 结果回调
     */
    fun verifyFaceLoginPermission(userId: String, callback: FaceAuthNewCallback)

    /**
     * 获取人脸策略说明，会根据是中文还是英文自动处理
     *
     * @param isChinese 是否中文
     * @param policyView 人脸说明通过此接口回调  IFacePolicyView
     * @param ctx 当前所在activity中的this
     */
    fun getFacePolicyContent(ctx: Context, isChinese: Boolean, policyView: IFacePolicyView?)
    /**
     * description：根据用户是否存在人脸数据进行删除操作
     *
     * param userId 用户账号
     */
    fun delFaceData(userId: String)

    /**
     * description：否是存在人脸数据
     *
     * param userId 用户账号
     */
    fun hasFaceAuthData(userId: String): Boolean

    /**
     * description：是否配置人脸
     */
    fun faceLoginIsOpen(): Boolean

    /**
     * description：设置是否配置人脸
     *
     * param isOpen 是否开启
     */
    fun setFaceLoginIsOpen(isOpen: Boolean)
    /**
     * description：人脸登陆，主界面的人脸登陆布局的显示与隐藏
     *
     * @param userId 用户账号
     */
    fun faceLoginLayout(userId: String): Boolean

    /**用户当前登录userId*/
    fun getFaceUerId():String?

    /**用户当前人脸Pass*/
    fun getFacePass():String?

    /**获取有效的人脸次数*/
    fun getMaxFaceAuth():Int

    /**
     * description：判断当前使用的版本是否具有用人脸的权限
     *
     * @return 具有人脸接口权限
     */
    fun hasFaceUsePermission(): Boolean

    /**
     * 清除旧的人脸数据
     *
     * @param userId 用户账号
     */
    fun clearOldFaceData(userId: String)

    /**
     * 更新人脸权限
     *
     * @param userId 用户账号
     */
    fun updateFacePermission(userId: String)

    /**
     * 更新人脸登录次数
     *
     * @param userId 用户账号
     * @param password 密码
     */
    fun updateFaceCount(userId: String, password: String)

    /**
     * 显示人脸策略说明对话框
     */
    fun showFacePolicyDialog(ctx: Context, content: String?)

    /**
     * 显示人脸验证的弹框
     *
     * @param callBack 原密码的点击事件
     */
    fun showPasAuthDialog(context: Activity, userId:String, password: String, callBack: FaceAuthDialogCallBack)

    /**
     * 展示认证失败的弹窗
     *
     * @param callBack 弹窗按钮的点击事件
     */
    fun showFaceAuthDialog(callBack: FaceAuthDialogCallBack, activity: Activity)

    /***********************把图片录入本地人脸数据的操作***********************************************/
    /**
     * 是否已通过图片注册人脸.
     * @param activity 当前界面.
     */
    fun isRegisteredOfPic(activity: Activity?, userId: String?): Boolean

    /**
     * 通过图片注册人脸.
     * @param activity  当前界面.
     * @param userPhoto 用户头像.
     */
    fun registerFromPic(activity: Activity?, userId: String?, userPhoto: String): Boolean

    /**
     * 启动人脸录入，跳转进入相机
     * param activity 前界面.
     * param userId 用户账号.
     * param reqCode 人脸录入请求码.
     */
    fun startFaceRe(activity: Activity, userId: String, reqCode: Int)

    /**
     * 启动人脸录入，跳转进入相机
     * param activity 前界面.
     * param userId 用户账号.
     * param reqCode 人脸录入请求码.
     * param language 语言.
     */
    fun startFaceRe(activity: Activity?, userId: String?, reqCode: Int, language: String)

    /**
     * 请求人脸登录权限并提示.
     * @param callback 结果回调.
     */
    fun requestFaceAndTip(userId: String, callback: FaceAuthNewCallback)

    /**
     * 从图片启动人脸录入.
     */
    fun startFaceRecFromPic(activity: Activity?, userId: String?, reqCode: Int, language: String)
}
