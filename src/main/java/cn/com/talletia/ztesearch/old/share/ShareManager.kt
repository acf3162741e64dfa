/*
 * Creates a chat group, binds it to a business record, shares a message into it, then opens that
 * group chat, with each step started only from the previous step's success. Every request goes
 * through the lazily built IShareApi, runs on the io scheduler and delivers its result on the main
 * thread. A failed or empty response stops the chain and reports which step failed to the
 * ShareMsgCallback. All subscriptions go into one CompositeDisposable, which onDestroy clears; the
 * class is used as one lazily created instance, which also lists recent chat sessions and opens
 * single or group chats through a router-resolved message service.
 */
package cn.com.talletia.ztesearch.old.share

import android.content.Context
import android.util.Log

import cn.com.talletia.account.AccountApiUtils.getCurrUserNo
import cn.com.talletia.framework.base.response.BaseListResponse
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.OkHttpConfig
import cn.com.talletia.framework.data.utils.RetrofitCache
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.message.IMessageInterface
import cn.com.talletia.ztesearch.R
import cn.com.talletia.ztesearch.old.entity.CreateChatGroupResponse
import cn.com.talletia.ztesearch.old.entity.ElectionLatestChattingInfo

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Description : 创建群聊&分享消息辅助类
 */
class ShareManager private constructor() {

    /**
     * Built on first use; the Retrofit comes from RetrofitCache under the base URL key, and the
     * builder lambda adds Gson conversion, RxJava2 Single adapters and the shared OkHttp client.
     */
    val shareApi: IShareApi by lazy {
        val converterFactory = GsonConverterFactory.create()
        val adapterFactory = RxJava2CallAdapterFactory.create()
        val okHttpClient = OkHttpConfig.clientLazy.value
        RetrofitCache.getOrCreate("https://share-api.example:443") {
            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.baseUrl("https://share-api.example:443")
            retrofitBuilder.addConverterFactory(converterFactory)
            retrofitBuilder.addCallAdapterFactory(adapterFactory)
            retrofitBuilder.client(okHttpClient)
            return@getOrCreate retrofitBuilder.build()
        }.create(IShareApi::class.java)
    }

    /**
     * Resolved through ARouter by path on first access and logged with the caller's stack; the
     * final cast throws if navigation returned null or another type.
     */
    private val messageService by lazy {
        val service = ARouter.getInstance().build("/cn_com_talletia_message/messageService").navigation()
        Logger2.info(
            "Router",
            "[getRouterService]: /cn_com_talletia_message/messageService = ${service?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
        )
        service as IMessageInterface
    }

    /**
     * Shared by every request chain and by addDisposable; clear, unlike dispose, leaves it usable,
     * so the single instance can start new chains after onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * 请求业务是否存在群组/绑定成功
     */
    fun requestChatGroupExist(context: Context, paramsObject: JSONObject?): Single<BaseListResponse<BusinessChatGroupResponse>> {
        // A null params object fails the returned Single with a localized message instead of
        // throwing; otherwise only the "baseInfo" sub-object is sent.
        return when (paramsObject) {
            null -> Single.error(IllegalArgumentException(context.getString(R.string.tips_params_error)))
            else -> shareApi.queryBusinessChatGroup(createJsonObjectRequest(getBaseInfoObject(paramsObject).toString()))
        }
    }

    /**
     * 创建群聊并分享消息
     */
    fun createGroupAndShareMessage(jsonObject: JSONObject, chatGroupType: Int, shareMsgCallback: ShareMsgCallback) {
        Log.d(TAG, "创建群聊并分享消息")
        val createGroupParams = getChatGroupInfoObject(jsonObject).toString()
        // subscribeOn/observeOn here makes the callbacks below run on the main thread; the same
        // pattern repeats in each later step.
        compositeDisposable.add(shareApi.createChatGroup(createJsonObjectRequest(createGroupParams))
            .compose(SingleTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) })
            .subscribe({ response ->
                if (response != null && response.isSuccess && response.bo != null) {
                    // The chain moves on only when the response is a success and carries bo; bo
                    // supplies groupUri for binding and groupId for sharing.
                    bindBusinessGroup(jsonObject, chatGroupType, response.bo!!, shareMsgCallback)
                } else {
                    shareMsgCallback.onFailure(EnumFailure.CreateChatGroupFailure)
                }
            }, { shareMsgCallback.onFailure(EnumFailure.CreateChatGroupFailure) }))
    }

    /**
     * Second step: sends the caller's baseInfo plus the new group's URI and type, and on success
     * calls shareMessage as a group share.
     */
    private fun bindBusinessGroup(paramsObject: JSONObject, chatGroupType: Int, createGroupResponse: CreateChatGroupResponse, shareMsgCallback: ShareMsgCallback) {
        Log.d(TAG, "业务&群聊关系绑定")
        val paramsJSONObject = getBaseInfoObject(paramsObject).also {
            try {
                // putOpt skips null values, so a null groupUri leaves chatGroupId out of the
                // request.
                it.putOpt("chatGroupId", createGroupResponse.groupUri)
                it.putOpt("chatGroupType", chatGroupType)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        compositeDisposable.add(shareApi.addBusinessChatGroup(createJsonObjectRequest(paramsJSONObject.toString()))
            .compose(SingleTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) })
            .subscribe({ response ->
                if (response != null && response.isSuccess) {
                    shareMessage(paramsObject, createGroupResponse, true, shareMsgCallback)
                } else {
                    shareMsgCallback.onFailure(EnumFailure.BindBusinessFailure)
                }
            }, { shareMsgCallback.onFailure(EnumFailure.BindBusinessFailure) }))
    }

    private fun shareMessage(paramsObject: JSONObject, createGroupResponse: CreateChatGroupResponse, isChatGroup: Boolean, shareMsgCallback: ShareMsgCallback) {
        Log.d(TAG, "分享消息")
        // A missing "shareMsg" still sends a request, built from an empty JSONObject.
        val requestShareParams = try {
            val shareMessage = paramsObject.getJSONObject("shareMsg")
            createShareParams(createGroupResponse.groupId, shareMessage, isChatGroup)
        } catch (e: JSONException) {
            e.printStackTrace()
            JSONObject()
        }
        compositeDisposable.add(shareApi.shareMsg(createJsonObjectRequest(requestShareParams.toString()))
            .compose(SingleTransformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) })
            .subscribe({ response ->
                if (response != null && response.isSuccess) {
                    // The group is opened with a null context before onSuccess is reported.
                    enterChatGroup(null, createGroupResponse.groupUri)
                    shareMsgCallback.onSuccess()
                } else {
                    shareMsgCallback.onFailure(EnumFailure.ShareMessageFailure)
                }
            }, { shareMsgCallback.onFailure(EnumFailure.ShareMessageFailure) }))
    }

    /**
     * 进入个人聊天
     */
    private fun enterChatSingle(context: Context?, chatUri: String?, chatName: String?) {
        // Chat type flag 0 marks a single chat; null URI or name become empty strings.
        messageService?.gotoChat(context, chatUri ?: "", chatName ?: "", 0, 0)
    }

    /**
     * 进入群聊
     */
    private fun enterChatGroup(context: Context?, chatUri: String?) {
        // Chat type flag 1 marks a group chat; no name is passed.
        messageService?.gotoChat(context, chatUri ?: "", "", 1, 0)
    }

    /**
     * 关系绑定上传参数
     */
    private fun getBaseInfoObject(paramsObject: JSONObject) = try {
        // A missing or non-object "baseInfo" becomes an empty JSONObject, so both the existence
        // query and the binding still send a "{}" body.
        paramsObject.getJSONObject("baseInfo")
    } catch (e: JSONException) {
        e.printStackTrace()
        JSONObject()
    }

    /**
     * 群聊内部數據
     */
    private fun getChatGroupInfoObject(paramsObject: JSONObject) = try {
        // Unlike baseInfo, a missing "group" yields null instead of an empty object.
        paramsObject.getJSONObject("group")
    } catch (e: JSONException) {
        e.printStackTrace()
        null
    }

    /**
     * The string must be non-null, since the !! throws on null; the body is sent as
     * application/json.
     */
    fun createJsonObjectRequest(jsonString: String?): RequestBody = RequestBody.create("application/json".toMediaTypeOrNull(), jsonString!!)

    /**
     * For example, chatGroupId "g1" with isChatGroup true gives forward 0, from_id of the current
     * user, msg_body as given, target_id ["g1"] and type 2; false gives type 1.
     */
    fun createShareParams(chatGroupId: String?, shareMsgJson: JSONObject?, isChatGroup: Boolean): JSONObject {
        return JSONObject().also {
            try {
                it.putOpt("forward", 0)
                it.putOpt("from_id", getCurrUserNo())
                it.putOpt("msg_body", shareMsgJson)
                it.putOpt("target_id", JSONArray().put(chatGroupId))
                it.putOpt("type", if (isChatGroup) 2 /*群聊*/ else 1 /*单聊*/)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 进入聊天室
     */
    fun enterChatRoom(context: Context, chatType: Int, chatId: String, chatName: String) {
        // Only 1 opens a single chat; 2, 0 or any other value opens a group chat.
        when (chatType) {
            1 -> enterChatSingle(context, chatId, chatName)
            else -> enterChatGroup(context, chatId)
        }
    }

    /**
     * 查询最近联系人
     */
    fun queryLatestChatting(): Single<List<ElectionLatestChattingInfo>> {
        // No scheduler is set here, so the session read runs on whatever scheduler the subscriber
        // chooses; an exception thrown inside create reaches the subscriber as onError.
        return Single.create(SingleOnSubscribe<List<ElectionLatestChattingInfo>> { e ->
            val recentSession = messageService.getRecentChatSession()
            val latestSessionList = ArrayList<ElectionLatestChattingInfo>().also {
                recentSession.forEach { info ->
                    val chatId = info.employeeId
                    val chatName = info.name
                    val chatType = info.chatType
                    val chatJson = JSONObject()
                    // A session chatType of 0 becomes 1 and any other value becomes 2, the same
                    // codes enterChatRoom expects.
                    chatJson.putOpt("chatType", if (chatType == 0) 1 /*单聊*/ else 2 /*群聊*/)
                    it.add(ElectionLatestChattingInfo(chatId, chatName, null, "", chatJson.toString()))
                }
            }
            e.onSuccess(latestSessionList)
        })
    }

    fun addDisposable(disposable: Disposable?) {
        // A null disposable throws because of the !!.
        compositeDisposable.add(disposable!!)
    }

    fun onDestroy() {
        // Disposes every pending request, so no callback fires for chains still in flight.
        compositeDisposable.clear()
    }

    companion object {

        const val TAG = "ShareManager"

        /**
         * 创建群聊&分享消息辅助类【单例模式】
         */
        val instance: ShareManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // SYNCHRONIZED lazy makes concurrent first callers share one instance.
            ShareManager()
        }

        @Synchronized
        fun getIns(): ShareManager = instance
    }
}
