/*
 * Keeps an in-memory record of each tracked request as an ordered list of TransferModel snapshots,
 * stored per event ID and then per trace ID. createSendInObject opens a trace with a ReceiveBefore
 * entry at index 0 and then calls createSendOutObject, which appends a SendBefore clone at index 1
 * and returns the RequestDto to send. When the reply arrives, createReceiveInObject parses it and
 * adds SendAfter at index 2. It then calls createReceiveOutObject, which adds ReceiveAfter at
 * index 3 and copies totals and business keys across the entries. Each step replaces the event's
 * inner map with one holding only the current trace.
 */
package cn.com.talletia.android.track.track

import cn.com.talletia.android.track.model.RequestDto
import cn.com.talletia.android.track.model.TransferModel
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.framework.data.log.Logger2
import com.annimon.stream.Optional
import com.annimon.stream.function.Function
import com.annimon.stream.function.Predicate
import com.google.gson.JsonIOException
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * This is a singleton, so all callers share these maps. The four steps for one trace must run in
 * order, because each step finds its predecessor only by list size and index.
 */
object TrackHelper {

    /**
     * The outer key is the event ID and the inner key is the trace ID. When a trace runs through
     * all steps, its list holds the ReceiveBefore, SendBefore, SendAfter and ReceiveAfter
     * snapshots at indexes 0 to 3.
     */
    var tempTransferMaps: ConcurrentHashMap<String, ConcurrentHashMap<String, ArrayList<TransferModel>>> =
            ConcurrentHashMap()
    /** 跟踪ID   */
    var mainTrackIDMap: ConcurrentHashMap<String, String>? = ConcurrentHashMap()

    /**
     * Both maps are keyed by event ID. createSendInObject copies these entries into the request,
     * so an event with no entry sends a null tag or path.
     */
    var eventTagMap: ConcurrentHashMap<String, String>? = ConcurrentHashMap()
    var eventPathMap: ConcurrentHashMap<String, String>? = ConcurrentHashMap()

    private const val EMP_NO = "X-Emp-No"
    private const val APM_BIZKEY = "apmBizKey"

    /**
     * These are indexes into a trace's snapshot list, one per Phase, matching the positions used
     * by the add calls.
     */
    private const val NUMBER_0 = 0
    private const val NUMBER_1 = 1
    private const val NUMBER_2 = 2
    private const val NUMBER_3 = 3

    /**
     * These are the JSON member names that createReceiveInObject reads from the response body.
     */
    private const val STATUS_CODE = "statusCode"
    private const val MSG = "msg"
    private const val RET_CODE = "RetCode"

    /**
     * 阶段枚举类
     */
    enum class Phase constructor(private val phase: String) {

        /**
         * Each constant's text equals its name, and that text, not the enum itself, is what gets
         * stored in TransferModel.phase.
         */
        ReceiveBefore("ReceiveBefore"),
        SendBefore("SendBefore"),
        SendAfter("SendAfter"),
        ReceiveAfter("ReceiveAfter");

        fun getPhase(): String {
            return this.phase
        }
    }

    /**
     * Runs after the property initializers above, so each map is replaced by another empty one
     * before first use.
     */
    init {
        tempTransferMaps = ConcurrentHashMap()
        mainTrackIDMap = ConcurrentHashMap()
        eventTagMap = ConcurrentHashMap()
        eventPathMap = ConcurrentHashMap()
    }

    /**
     * 创建主跟踪ID
     * @param eventId 事件ID
     */
    fun createMainTrackID(eventId: String) {
        // Overwrites any earlier ID for the same event, using a fresh value from initID.
        mainTrackIDMap!![eventId] = initID()
    }

    /**
     * 设置事件标签和路径
     * @param eventId 事件ID
     */
    fun setEventMsg(eventId: String, eventTag: String, eventPath: String) {
        eventTagMap!![eventId] = eventTag
        eventPathMap!![eventId] = eventPath
    }

    /**
     * 创建主跟踪ID
     * @param eventId 事件ID
     */
    fun createMainTrackID(eventId: String, eventTag: String, eventPath: String) {
        // Replaces all three entries for the event together, so after this call the ID, tag and
        // path all come from it.
        mainTrackIDMap!!.remove(eventId)
        eventTagMap!!.remove(eventId)
        eventPathMap!!.remove(eventId)
        mainTrackIDMap!![eventId] = initID()
        eventTagMap!![eventId] = eventTag
        eventPathMap!![eventId] = eventPath
    }

    /**
     * 初始化ID
     * @return
     */
    private fun initID(): String {
        // Builds an 18-character ID: a leading "1", then the eight and nine characters after "0."
        // in the text of two random doubles. For example, 0.12345678… and 0.987654321… give
        // "112345678987654321".
        return StringBuilder().append("1")
                .append(("" + Math.random()).substring(2, 10))
                .append(("" + Math.random()).substring(2, 11))
                .toString()
    }

    /**
     * 构造入口传递对象
     * @param eventId 事件ID
     */
    fun createSendInObject(
        agentId: String,
        empNo: String?,
        eventId: String,
        applicationName: String?,
        httpParentApplicationName: String?,
        httpParentApplicationType: String?,
        systemCode: String?,
        apmBizKey: String?
    ): RequestDto? {
        // This is the ReceiveBefore snapshot. It is stored at index 0 and later anchors the
        // trace's total time and business key.
        val mTransfer = TransferModel()
        mTransfer.spanUniqueKey = initID()
        mTransfer.phase = Phase.ReceiveBefore.getPhase()
        mTransfer.currentTime = System.currentTimeMillis()

        val agentStartTime = System.currentTimeMillis()
        // The same timestamp feeds both the trace ID and agentStartTime, so the two agree.
        val traceId = getTraceid(agentId, agentStartTime)
        Logger2.errorWithThrowable("TrackHelper", "start to $traceId", null)
        val request = RequestDto()
        request.httpTraceId = traceId
        request.httpSpanId = initID()
        request.httpParentSpanId = "-1"
        request.method = ""
        request.httpFlags = "0"
        request.httpParentApplicationName = httpParentApplicationName
        request.httpParentApplicationType = httpParentApplicationType

        request.agentId = agentId
        request.agentStartTime = agentStartTime
        request.applicationName = applicationName
        request.applicationServiceType = "UI"
        request.businessID = ""
        // These lookups return null unless setEventMsg or the three-argument createMainTrackID was
        // called for this event first.
        request.eventTag = eventTagMap!![eventId]
        request.eventId = eventId
        request.eventPath = eventPathMap!![eventId]
        request.empNo = empNo
        request.systemCode = systemCode

        try {
            // A non-JSON apmBizKey is discarded and replaced by an object holding only the
            // employee number under "X-Emp-No".
            if(!CommonUtil.isJson(apmBizKey)) {
                val bizObject = JsonObject()
                bizObject.addProperty(EMP_NO, empNo)
                request.apmBizKey = bizObject
            }else {
                // For JSON input, only the nested "apmBizKey" object is kept:
                // {"apmBizKey":{"a":1}} becomes {"a":1,"X-Emp-No":empNo}, and the outer keys are
                // dropped.
                val parse = JsonParser().parse(apmBizKey)
                val bizObject = parse.asJsonObject.getAsJsonObject(APM_BIZKEY)
                bizObject.addProperty(EMP_NO, empNo)
                request.apmBizKey = bizObject
            }
        }catch (e: RuntimeException){
            e.printStackTrace()
            // Reached when the JSON is not an object, has no nested "apmBizKey" (getAsJsonObject
            // returns null, so addProperty throws) or has one of another type. The fallback
            // matches the non-JSON branch.
            val bizObject = JsonObject()
            bizObject.addProperty(EMP_NO, empNo)
            request.apmBizKey = bizObject
        }

        mTransfer.requestDto = request
        val mChildTransfer = ArrayList<TransferModel>()
        val map = ConcurrentHashMap<String,ArrayList<TransferModel>>()

        mChildTransfer.add(NUMBER_0,mTransfer)
        map[traceId] = mChildTransfer
        // Replaces the whole inner map for the event, so any earlier trace under this event ID is
        // dropped when a new one starts.
        tempTransferMaps[eventId] = map
        return createSendOutObject(eventId, traceId)
    }

    /**
     * 构造出口对象
     * @param childContextId
     * @return
     */
    private fun createSendOutObject(eventId: String, childContextId: String): RequestDto? {
        var currentTransfer: TransferModel? = null

        var requestDto: RequestDto? = null
        try {
            val mChildTransfer = AtomicReference<ArrayList<TransferModel>>()
            // Each map step yields an empty Optional when its lookup returns null, so a missing
            // event or trace ends the chain. The filter requires the index-0 entry, and the last
            // step also saves the list itself for the later add.
            val mTransfer = Optional.ofNullable(tempTransferMaps)
                    .map(Function { map -> map[eventId] })
                    .map(Function { map -> map!![childContextId] })
                    .filter(Predicate { list -> list!!.size > 0 })
                    .map(Function { list ->
                        mChildTransfer.set(list)
                        list!![0]
                    })

            if (!mTransfer.isPresent) {
                return null
            }
            val transferModel = mTransfer.get() as TransferModel
            // The stored entry is cloned rather than changed, so index 0 keeps its ReceiveBefore
            // phase and time.
            currentTransfer = transferModel.clone() as TransferModel
            val storedRequestDto = transferModel.requestDto
            if (storedRequestDto != null) {
                requestDto = storedRequestDto.clone() as RequestDto
            } else{
                requestDto = null
            }
            if (requestDto != null) {
                currentTransfer.phase = Phase.SendBefore.getPhase()
                currentTransfer.currentTime = System.currentTimeMillis()
                // The new span ID goes on the cloned request, which becomes the index-1 entry and
                // the return value.
                requestDto.nextSpanId = initID()
                currentTransfer.requestDto = requestDto
                val mTempMap = ConcurrentHashMap<String, ArrayList<TransferModel>>()
                if (mChildTransfer.get() != null) {
                    // Inserting at index 1 relies on the index-0 entry that the filter above
                    // required.
                    mChildTransfer.get()!!.add(1, currentTransfer)
                    mTempMap[childContextId] = mChildTransfer.get()
                }
                tempTransferMaps[eventId] = mTempMap
                return currentTransfer.requestDto
            }
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
        } catch (e: NullPointerException) {
        }

        // Reached after any caught exception, or when the stored entry had no request. The caller
        // gets null and nothing is added to the list.
        return null
    }

    /**
     * 接收进入数据
     * @param traceId
     * @param responseObject
     * @return
     */
    fun createReceiveInObject(
        eventId: String?,
        traceId: String,
        responseObject: String?
    ): Boolean {
        var currentTransfer: TransferModel? = null
        var statusCode = 0
        var msg = ""
        var retCode = ""
        try {
            // A malformed or non-object response throws here or on asJsonObject and lands in the
            // catch, leaving status 0 and an empty message.
            val parse = JsonParser().parse(responseObject)

            val asJsonObject = parse.asJsonObject
            // A missing statusCode gives 0, while a non-numeric one throws NumberFormatException
            // and is handled by the catch.
            statusCode = if (asJsonObject.get(STATUS_CODE) != null) {
                asJsonObject.getAsJsonPrimitive(STATUS_CODE).asInt
            }else{
                0
            }
            // toString serialises the JSON element, so a string value keeps its quotes:
            // {"msg":"ok"} yields "\"ok\"". RetCode behaves the same way.
            msg = if (asJsonObject.get(MSG) != null) {
                asJsonObject.get(MSG).toString()
            } else {
                ""
            }
            retCode = if (asJsonObject.get(RET_CODE) != null) {
                asJsonObject.get(RET_CODE).toString()
            } else {
                ""
            }
        } catch (e: RuntimeException) {
            // retCode is not reset here, but it is only assigned after the status and message
            // reads that can throw.
            statusCode = 0
            msg = ""
        }

        try {
            val mChildTransfer = AtomicReference<ArrayList<TransferModel>>()
            // Uses the same lookup as createSendOutObject but needs the SendBefore entry at index
            // 1, so a trace whose send-out step never ran returns false. A null eventId makes
            // ConcurrentHashMap.get throw, and the NullPointerException catch turns that into
            // false.
            val mTransfer = Optional.ofNullable(tempTransferMaps)
                    .map(Function { mTempMap -> mTempMap[eventId] })
                    .map(Function { mTempMap -> mTempMap!![traceId] })
                    .filter(Predicate { mTransfers -> mTransfers!!.size > 1 })
                    .map(Function { mTransfers ->
                        mChildTransfer.set(mTransfers)
                        mTransfers!![1]
                    })
            if (mTransfer.isPresent) {
                val transferModel = mTransfer.get() as TransferModel
                if (transferModel != null) {
                    currentTransfer = transferModel.clone() as TransferModel
                }
            } else {
                return false
            }

            if (currentTransfer != null) {
                currentTransfer.phase = Phase.SendAfter.getPhase()
                currentTransfer.currentTime = System.currentTimeMillis()
                // The status code is set on the clone's request before the clone is stored at
                // index 2.
                val requestDto = currentTransfer.requestDto!!
                requestDto.statusCode = statusCode
                val mTempMap = ConcurrentHashMap<String, ArrayList<TransferModel>>()
                // Index 2 is valid because the filter required at least two entries.
                mChildTransfer.get()!!.add(2, currentTransfer)
                mTempMap[traceId] = mChildTransfer.get()
                // eventId cannot be null here, since a null one would already have failed the
                // lookup above.
                tempTransferMaps[eventId!!] = mTempMap
                val childTransferOptional = Optional.ofNullable(tempTransferMaps)
                        .map(Function { mTempMap -> mTempMap[eventId] })
                        .map(Function { mTempMap -> mTempMap!![traceId] })
                if (childTransferOptional.isPresent) {
                    if (childTransferOptional.get() != null) {
                        val transfers = childTransferOptional.get() as ArrayList<TransferModel>
                        // Copies the parsed response fields onto the index-0 request, so the first
                        // snapshot carries the outcome of the whole trace.
                        if (transfers.size > 2) {
                            val mStartTransfer = transfers[0]
                            val startRequestDto = mStartTransfer.requestDto
                            if (startRequestDto != null) {
                                startRequestDto.statusCode = statusCode
                                startRequestDto.msg = msg
                                startRequestDto.retCode = retCode
                            }
                        }
                    }
                    // The overall result now comes from the ReceiveAfter step.
                    return createReceiveOutObject(eventId, traceId)
                } else {
                    return false
                }
            } else {
                return true
            }

        } catch (e: CloneNotSupportedException) {
        } catch (e: ClassCastException) {
        } catch (e: NullPointerException) {
        }

        // Reached only through a caught clone, cast or null failure.
        return false
    }

    /**
     * 接收出去数据
     * @param childContextId
     * @return
     */
    private fun createReceiveOutObject(eventId: String?, childContextId: String): Boolean {
        var currentTransfer: TransferModel? = null
        try {
            val mChildTransfer = AtomicReference<ArrayList<TransferModel>>()
            // Requires the SendAfter entry at index 2, so this must run after
            // createReceiveInObject has added it.
            val mTransfer = Optional.ofNullable(tempTransferMaps)
                    .map(Function { mTempMap -> mTempMap[eventId] })
                    .map(Function { mTempMap -> mTempMap!![childContextId] })
                    .filter(Predicate { mTransfers -> mTransfers!!.size > 2 })
                    .map(Function { mTransfers ->
                        mChildTransfer.set(mTransfers)
                        mTransfers!![2]
                    })

            if (mTransfer.isPresent) {
                val transferModel = mTransfer.get() as TransferModel
                if (transferModel != null) {
                    currentTransfer = transferModel.clone() as TransferModel
                }
            } else {
                return false
            }

            if (currentTransfer != null) {
                currentTransfer.phase = Phase.ReceiveAfter.getPhase()
                currentTransfer.currentTime = System.currentTimeMillis()
                val mTempMap = ConcurrentHashMap<String, ArrayList<TransferModel>>()
                if (mChildTransfer.get() != null) {
                    // Index 3 is valid because the filter required at least three entries.
                    mChildTransfer.get()!!.add(3, currentTransfer)
                    mTempMap[childContextId] = mChildTransfer.get()
                }
                // Again replaces the event's inner map with one holding only this trace.
                tempTransferMaps[eventId!!] = mTempMap
                val childTransferOptional = Optional.ofNullable(tempTransferMaps)
                        .map(Function { mTempMap -> mTempMap[eventId] })
                        .map(Function { mTempMap -> mTempMap!![childContextId] })
                if (childTransferOptional.isPresent) {
                    if (childTransferOptional.get() != null) {
                        val mTransfers = childTransferOptional.get() as ArrayList<TransferModel>
                        if (mTransfers.size > 3) {
                            val startTransfer = mTransfers[0]
                            val sendInTransfer = mTransfers[NUMBER_1]
                            val sendOutTransfer = mTransfers[NUMBER_2]
                            val endTransfer = mTransfers[NUMBER_3]

                            // Total time runs from the ReceiveBefore snapshot to the ReceiveAfter
                            // one: a start of 1000 ms and an end of 1450 ms give alltimes of 450.
                            startTransfer.alltimes = endTransfer.currentTime!! - startTransfer.currentTime!!

                            // The business key built in createSendInObject is assigned to the
                            // other three requests, so all four hold the same JsonObject instance.
                            val apmBizKey = startTransfer.requestDto!!.apmBizKey
                            sendInTransfer.requestDto!!.apmBizKey = apmBizKey
                            sendOutTransfer.requestDto!!.apmBizKey = apmBizKey
                            endTransfer.requestDto!!.apmBizKey = apmBizKey
                        }
                    }

                } else {
                    return false
                }
            } else {
                return true
            }
            // Reached once ReceiveAfter is recorded, whether or not the totals above were filled.
            return true
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        } catch (e: ClassCastException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * 获取trace id
     * @param agentId
     * @param beginTime
     * @return
     */
    private fun getTraceid(agentId: String, beginTime: Long): String {
        // The format is agentId^startMillis^ followed by the eight characters after "0." in a
        // random double's text. For example, agent "A" at 1000 gives "A^1000^" plus those eight
        // characters.
        return StringBuilder().append(agentId).append('^').append(beginTime).append('^')
                .append(("" + Math.random()).substring(2, 10)).toString()
    }

    /**
     * 初始化数据
     */
    fun clear() {
        // Drops every trace and every per-event ID, tag and path at once.
        tempTransferMaps.clear()
        mainTrackIDMap?.clear()
        eventTagMap?.clear()
        eventPathMap?.clear()
    }
    /**
     * 清除单独traceId跟踪数据
     * @param traceId
     */
    fun clear(eventId: String, traceId: String) {
        if (isContains(tempTransferMaps,eventId)) {
            // Removes only this trace; the event's inner map stays in tempTransferMaps, even if it
            // is now empty.
            tempTransferMaps[eventId]!!.remove(traceId)
        }
    }


    /**
     *  判定跟踪map是否含有当前key键
     */
    private fun isContains(map: ConcurrentHashMap<out String, out Serializable>?, key: String): Boolean{
        // ConcurrentHashMap.get throws on a null key, so the key must not be null; a null map
        // simply gives false.
        return map != null && map[key] != null
    }
}
