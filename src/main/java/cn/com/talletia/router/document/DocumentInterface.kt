package cn.com.talletia.router.document

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import cn.com.talletia.framework.base.IBaseServiceInterface

import com.facebook.react.ReactNativeHost

import java.util.ArrayList

import org.json.JSONObject

/**
 * 描述：文档模块接口
 *
 */
interface DocumentInterface : IBaseServiceInterface {

    /**
     * 获取文档的渠道号
     */
    val channelType: Int

    /**
     * 获取RN的Host
     */
    val reactNativeHost: ReactNativeHost
    /**
     * 跳转文档列表页面
     *
     * @param context        Activity
     * @param language       语言
     */
    fun openDocumentList(context: Activity, language: String)

    /**
     * 跳转到文件上传页
     *
     * @param context        Context
     * @param language       语言
     * @param fileList       已经挑选好的文件列表
     */
    fun openDocumentUploadList(context: Context, language: String, fileList: ArrayList<String>?=null)

    /**
     * 跳转文档详情页
     *
     * @param context        Activity
     * @param language       语言
     * @param shareParamInfo 分享参数信息
     */
    fun openDocumentDetail(context: Activity, language: String, shareParamInfo: ShareParamInfo)

    /**
     * 跳转文档详情页
     *
     * @param context        Activity
     * @param language       语言
     * @param shareJson      分享卡片的详细信息
     */
    fun openDocumentDetail(context: Activity, language: String, shareJson: JSONObject)


    /**
     * 获取是否往首页添加文档
     * @return boolean 是否添加
     */
    val isShowDocAddBtn:Boolean

    /**
     * 重置往首页添加文档
     */
    fun resetShowDocAddBtn()

    /**
     * 选择文件
     */
    fun selectFilesToUpload(fragment: Fragment, code: String)

}
