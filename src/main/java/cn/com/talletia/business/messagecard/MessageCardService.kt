/*
 * Opens the screen that a message card points to, based on JSON carrying msg_type and service_id.
 * openMessageCard branches on msg_type. Web cards go to the HTML service or an ACTION_VIEW intent,
 * document and common RN cards go to services looked up through ARouter, and in-app cards go to
 * dispatchAppService, which branches again on service_id. Every router lookup is logged with a
 * short stack trace. Any exception in the whole flow is caught and logged as a warning, so none
 * reaches the caller.
 */
package cn.com.talletia.business.messagecard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import cn.com.talletia.app.base.logger.LogManager2
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.LanguageUtils
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.document.DocumentInterface
import cn.com.talletia.router.html.IHtmlInterfce
import cn.com.talletia.router.rn.RNContainerInterface
import cn.com.talletia.router.rn.RNServiceParams
import cn.com.talletia.router.space.SpaceInterface
import cn.com.talletia.router.transform.IMessageCard
import cn.com.talletia.zmail.lib.calendar.CalendarConfig
import cn.com.talletia.zmail.lib.calendar.CalendarManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject

/**
 * 消息转移到微服务
 */
@Route(path = "/cn_com_talletia_transform/messageCard")
class MessageCardService : IMessageCard {
    /**
     * Tag for this class's own log lines; router lookups log under Router through Logger2 instead.
     */
    private val tag = "microservice"

    companion object{
        private val log = LogManager2.getModule("ZTEBase")
    }


    override fun openMessageCard(activity: Activity, json: String) {
        log.info(tag, "openMessageCard--json::$json")
        try {
            val jsonObject = JSONObject(json)
            // optInt and optString return defaults rather than throwing when a key is missing; a
            // missing msg_type reads as 0 and ends in the toast unless some MessageType has that
            // value.
            val msgType = jsonObject.optInt("msg_type")
            val serviceId = jsonObject.optString("service_id")
            if(msgType == MessageType.WEB.value){
                // Internal-share web cards open in the in-app HTML container with the whole JSON;
                // all other web cards need a link field.
                if(MessageServiceId.ZTE_H5_INTERNAL_SHARE.value == serviceId) {
                    val service = ARouter.getInstance().build("/cn_com_talletia_html2/htmlService").navigation()
                    Logger2.info("Router", "[getRouterService]: /cn_com_talletia_html2/htmlService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                    // A null lookup result, or a service of another type, makes this cast throw,
                    // and the outer catch turns that into a logged warning.
                    val htmlService = service as IHtmlInterfce
                    htmlService.startHtmlActivity(serviceId,jsonObject)
                }else{
                    //web类型
                    val link = jsonObject.getString("link")
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val url = Uri.parse(link)
                    intent.data = url
                    activity.startActivity(intent)
                }

            }else if(msgType == MessageType.DOCUMENT_RN.value){
                val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                val documentService = service as DocumentInterface
                // The current locale's language code is passed to the document service along with
                // the JSON.
                documentService.openDocumentDetail(activity, LanguageUtils.getLocale().language, jsonObject)
            }else if(msgType == MessageType.COMMON_RN.value){
                val service = ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation()
                Logger2.info("Router", "[getRouterService]: /cn_com_talletia_rn/rnService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
                val rnService = service as RNContainerInterface
                rnService.startRNServiceActivity(jsonObject)
            }else if (msgType == MessageType.APP_INNTER.value){
                //app内部路由处理
                dispatchAppService(activity, serviceId, jsonObject)
            }else{
                // Unrecognised types show a short toast in the activity and do nothing else.
                val toast = Toast.makeText(activity,"暂时不支持的类型",Toast.LENGTH_SHORT)
                toast.show()
            }
        }catch (e:Exception){
            // A null exception message is logged as the text null.
            log.warn(tag,e.message.toString())
        }
    }

    /**
     *app内部服务分发对应处理
     */
    private fun dispatchAppService(activity: Activity, serviceId:String, jsonObject: JSONObject){
        // Service ids that match no branch are ignored silently; the old and new document system
        // ids share the same document route.
        if(serviceId == MessageServiceId.CONTENT_SYS.value){
            val service = ARouter.getInstance().build("/cn_com_talletia_space/spaceService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_space/spaceService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            val spaceService = service as SpaceInterface
            spaceService.openWiKiUri(activity, jsonObject)
        }else if(serviceId == MessageServiceId.DOCUMENT_SYS.value || serviceId == MessageServiceId.DOCUMENT_SYS_NEW.value){
            val service = ARouter.getInstance().build("/cn_com_talletia_document/DocumentService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_document/DocumentService = ${service?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            val documentService = service as DocumentInterface
            documentService.openDocumentDetail(activity, LanguageUtils.getLocale().language, jsonObject)
        }else if(serviceId == MessageServiceId.ZTE_KM_COMM_APPROVE.value){
            // The approval branch opens a fixed RN component and app name and does not pass the
            // card's JSON.
            val rnServiceParams = RNServiceParams()
            rnServiceParams.componentName = "com.talletia.rn.Approval"
            rnServiceParams.appName = "A03063"
            val rnService = ARouter.getInstance().build("/cn_com_talletia_rn/rnService").navigation()
            Logger2.info("Router", "[getRouterService]: /cn_com_talletia_rn/rnService = ${rnService?.javaClass?.simpleName}, ${StackTraceUtils.formatStackTrace(3)}")
            val rnContainerService = rnService as RNContainerInterface
            rnContainerService.startRNServiceActivity(rnServiceParams)
        }else if(serviceId == MessageServiceId.ZTE_KM_COMM_CAL.value){
            // The calendar opens with the current locale and also ignores the JSON.
            CalendarManager.start(activity, CalendarConfig(LanguageUtils.getLocale()))
        }

    }

    /**
     * init and onDestroy are empty; no state is held between calls, and services are looked up
     * anew for each card.
     */
    override fun onDestroy() {

    }

    override fun init(context: Context) {

    }
}
