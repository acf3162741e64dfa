/*
 * Serializable request for forwarding or sharing a message: sender, bilingual subject and summary,
 * a view with URL and app data, recipients with their type, and the provider's service ID.
 * Subject, summary, view and recipients are lateinit, so reading one before assignment throws
 * UninitializedPropertyAccessException.
 */
package cn.com.talletia.html.bean

import java.io.Serializable

/**
 * Description :转发分享消息
 *
 */
class H5CommForwardReqInfo :Serializable{

    /**是否转发，默认true*/
    private var forward:Boolean=true

    /** 消息来源. */
    var from:String? = null

    private var bannerUrl:String? = null

    /** 消息的子标题。 */
    class H5CommSubject :Serializable {
        var zh:String? = null
        var en:String? = null
    }


    /** 消息的子标题。内容 */
    lateinit var subject:H5CommSubject

    /** 消息的内容导览。 */
    class H5CommSummary:Serializable {
        var zh:String? = null
        var en:String? = null
    }

    /** 消息的内容导览。内容 */
    lateinit var summary:H5CommSummary

    /** 视图内容.  */
    lateinit var view:H5CommView

    /** 节点系统code.  */
    var sysCode:String? = null

    /** 接收转发的用户或群.  */
    lateinit var to:List<String>

    /** 接收方的类型.  */
    var toType:Int = 0

    /** h5提供方的唯一标识.  */
    var serviceId:String? = null

    /**
     * Optional app data for the view: a system code plus Chinese and English navigation titles.
     */
    class H5CommAppData :Serializable {
        /** 系统编码. */
        var sysCode:String? = null

        /** 系统名称. */
        var navTitle:String? = null

        /** 系统名称英文. */
        var navTitleEn:String? = null
    }

    /**
     * View payload: message URL, app data, a custom message type defaulting to 0, and raw
     * extension data.
     */
    class H5CommView :Serializable {

        /** 消息URL.  */
        var url:String? = null

        /** appData */
        var appData: H5CommAppData?=null

        /** 自定义消息类型. */
        var customMsgType:Int=0

        /** 原始数据（扩展）. */
        var originData:String?=null

    }
}
