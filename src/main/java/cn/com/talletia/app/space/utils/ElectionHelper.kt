/*
 * Wraps the routed election service: three entry points open the picker with different start
 * arguments, and two helpers sort the picker's returned items by numeric type code. The service is
 * looked up once, when the object is first touched, and every start call shares it. Both split
 * helpers keep input order and drop items whose type code they do not handle.
 */
package cn.com.talletia.app.space.utils

import android.content.Context

import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable
import cn.com.talletia.app.space.entity.netentity.ContentContactInfo
import cn.com.talletia.app.space.entity.netentity.ContentGroupInfo
import cn.com.talletia.framework.data.log.Logger2
import cn.com.talletia.framework.data.utils.StackTraceUtils
import cn.com.talletia.router.election.ElectionInterface
import cn.com.talletia.router.election.bean.ElectionInitParcelable

import com.alibaba.android.arouter.launcher.ARouter

import org.json.JSONObject

/**
 * 功能描述：选人框帮助类
 */
object ElectionHelper {

    /**
     * Tag for the per-item log line written by both split helpers.
     */
    private var logTag = "SpaceGosUtils"

    /**
     * Resolved through ARouter when the object initializes; the cast throws if navigation yields
     * null or an object that is not an ElectionInterface, so the first call into this object then
     * fails.
     */
    private val electionService: ElectionInterface =
        ARouter.getInstance().build("/cn_com_talletia_election/electionService").navigation().also {
            // Logs the resolved class name, or "null", with a formatted stack trace before the
            // cast runs.
            Logger2.warn(
                "Router",
                "[getRouterService]: /cn_com_talletia_election/electionService = ${it?.javaClass?.simpleName ?: "null"}, ${StackTraceUtils.formatStackTrace(3)}"
            )
        } as ElectionInterface

    /**
     * 根据初始化参数进行选人
     * @param requestCode   requestCode
     * @param data          已选择初始化参数 [ElectionInitParcelable]
     */
    fun startElectionWithList(
        context: Context,
        requestCode: Int,
        data: java.util.ArrayList<ElectionInitParcelable>?
    ) {
        // Same call as startSecondaryElection except for the third argument taken from
        // ConstantValues; data may be null.
        electionService.start(
            context,
            requestCode,
            ConstantValues.getEleven(),
            data
        )
    }

    /**
     * 选人
     * @param requestCode   requestCode
     */
    fun startElection(
        context: Context,
        requestCode: Int
    ) {
        electionService.start(
            context,
            requestCode,
            49,
            null
        )
    }

    /**
     * 二次选人
     * @param requestCode requestCode
     * @param data        已选择初始化参数
     */
    fun startSecondaryElection(
        context: Context,
        requestCode: Int,
        data: java.util.ArrayList<ElectionInitParcelable>?
    ) {
        electionService.start(
            context,
            requestCode,
            ConstantValues.getNine(),
            data
        )
    }

    /**
     * 将选人框返回结果，拆分为联系人列表与群组列表
     */
    fun splitContactsAndGroups(result: ArrayList<ElectionResultParcelable>): Pair<Array<ContentContactInfo>, Array<ContentGroupInfo>> {
        val contacts = ArrayList<ContentContactInfo>()
        val groups = ArrayList<ContentGroupInfo>()
        for (item in result) {
            SpaceLogger.logInfo(logTag, "$item")
            // Types 1 and 16 can yield contacts, and 4, 8 and 16 can yield groups; any other type
            // is skipped without a log.
            when (item.type) {
                1 ->
                    contacts.add(ContentContactInfo(item.id, item.name))
                4 -> {
                    // org.json throws JSONException if extrasJson is not a JSON object or lacks
                    // routerName, which aborts the whole split.
                    val extraJson = JSONObject(item.extrasJson)
                    groups.add(ContentGroupInfo(item.id, item.name, extraJson.getString("routerName")))
                }
                8 ->
                    groups.add(ContentGroupInfo(item.id, item.name))
                // Substring match anywhere in the id: "a1@gm" becomes a group, "a1" a contact.
                16 ->
                    if (item.id.contains("@gm")) {
                        groups.add(ContentGroupInfo(item.id, item.name))
                    } else {
                        contacts.add(ContentContactInfo(item.id, item.name))
                    }
            }
        }
        // An empty input yields two empty arrays.
        return Pair(contacts.toTypedArray(), groups.toTypedArray())
    }

    /**
     * 从选人结果中按类型取得三组ID列表
     */
    fun splitIdsByType(result: ArrayList<ElectionResultParcelable>): Triple<Array<String>, Array<String>, Array<String>> {
        val personal = ArrayList<String>()
        val webGroups = ArrayList<String>()
        val localGroups = ArrayList<String>()
        for (item in result) {
            SpaceLogger.logInfo(logTag, "$item")
            // The codes differ from splitContactsAndGroups: here 2 means local groups and 8 and 16
            // are ignored, so types [1, 4, 2, 8] give one id per array and drop the last.
            when (item.type) {
                1 ->
                    personal.add(item.id)
                4 ->
                    webGroups.add(item.id)
                2 ->
                    localGroups.add(item.id)
            }
        }
        return Triple(personal.toTypedArray(), webGroups.toTypedArray(), localGroups.toTypedArray())
    }
}
