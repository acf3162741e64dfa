/*
 * Acts as the single entry point of a tracking SDK. Callers hand it lifecycle, login, event,
 * request and error signals, and nearly every method checks the INIT_SDK gate, swaps in the latest
 * Context through updateContent, and queues a task on the ThreadPoolManager pool instead of doing
 * the work on the calling thread. The public init stores the keys and codes in MmkvUtils, sets
 * BaseManager.baseUrl and the gate, then queues a history upload and OnCrashErrorTask. Start and
 * end calls are joined through persisted timestamps keyed by "onEventStart_" or "onRequestStart_"
 * plus the event id. Under POST_INTERVAL, onResume starts a periodic history upload on a
 * one-thread scheduler that each onPause shuts down, so those calls are meant to come in pairs.
 */
package cn.com.talletia.android.track

import android.content.Context

import cn.com.talletia.android.track.constants.TrackConstants
import cn.com.talletia.android.track.manager.BaseManager
import cn.com.talletia.android.track.manager.ViewTrackManager
import cn.com.talletia.android.track.model.RequestDto
import cn.com.talletia.android.track.thread.ThreadPoolManager
import cn.com.talletia.android.track.thread.UploadHistoryLog
import cn.com.talletia.android.track.track.TrackHelper
import cn.com.talletia.android.track.util.CommonUtil
import cn.com.talletia.android.track.util.DeviceInfoUtil
import cn.com.talletia.android.util.MmkvUtils
import cn.com.talletia.framework.data.log.Logger2

import com.google.gson.JsonObject

import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmOverloads

/**
 * 类描述: 埋点SDK的功能类，提供对外API的封装接口
 */
object TrackAgent {

    /**
     * Description：是否初始化SDK,标志位
     */
    private var INIT_SDK = false

    /**
     * Description：上下文Context扩展
     */
    internal lateinit var contextWR: WeakReference<Context>

    /**
     * Description：是否是第一次启动SDK
     */
    private val isFirst = true

    /**
     * Description：页面信息采集Track-Fragment入口
     */
    internal var mViewTrackManager: ViewTrackManager? = null

    /**
     * Description：发送策略
     */
    enum class SendPolicy {
        /**
         * 启动时
         */
        POST_ONSTART,
        /**
         * 立即发送
         */
        POST_NOW,
        /**
         * 时间间隔
         */
        POST_INTERVAL
    }

    /**
     * 日志级别
     */
    enum class LogLevel {
        /**
         * Stored into TrackConstants.DebugLevel by setDebugLevel; order here has no numeric
         * meaning in the shown code.
         */
        Info, Debug, Warn, Error, Verbose
    }

    /**
     * 默认轮询
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null
    /**
     * Set only by setSystemStartTime, right after the scheduler exists, so a non-null value here
     * tells onPause that scheduledExecutorService is non-null and may be shut down. It is never
     * cleared. Once one interval schedule has been set up, every later onPause calls shutdown, and
     * on an executor that is already stopped that call has no further effect.
     */
    private var uploadHistoryLogRunnable: UploadHistoryLogRunnable? = null

    /**
     * Description：初始化信息，启动时发送历史日志
     */
    private fun init(context: Context) {
        // Called only from the public init, after the gate is set and the context stored. That
        // order lets postHistoryLog read contextWR, and BaseManager.baseUrl is already in place
        // for the upload it queues. The start time written last becomes the anchor that
        // setSystemStartTime aligns its interval ticks to.
        Logger2.info("Track-Agent", "start to init Track-SDK...")

        // 初始化缓存信息
        updateContent(context)

        // 启动时发送历史日志
        postHistoryLog()
        //开启监听异常
        onCrashError()

        // 记录初始化时间
        MmkvUtils.put("system_start_time", System.currentTimeMillis())
    }

    /**
     * Description：应用SDK初始化时调用。
     *
     * @param context        应用上下文Context信息，不能为空
     * @param appKey         应用key，与systemCode不能同时为空
     * @param baseUrl        上传服务器地址
     * @param userId         应用user标识
     * @param systemCode     系统编码，与appKey不能同时为空
     * @param agentId        用户自定义的渠道id
     * @param applicationName 当前app 的名称
     */
    fun init(context: Context, appKey: String, baseUrl: String,
             userId: String, systemCode: String, agentId: String, applicationName: String) {
        // Only the case where both are empty is rejected, so one empty value is accepted. On
        // rejection nothing is stored and INIT_SDK stays false, so every gated method keeps
        // logging and returning.
        if (appKey.isEmpty() && systemCode.isEmpty()) {
            Logger2.errorWithThrowable("Track-Agent", "appkey and systemCode are required", null)
            return
        }

        // 初始化缓存信息
        updateContent(context)

        // 设置上传服务器地址
        BaseManager.baseUrl = baseUrl

        // 设置SDK初始化完成标志位
        INIT_SDK = true

        //mmkv初始化appkey
        MmkvUtils.put("app_key", appKey)

        // Each value is written even when empty, overwriting whatever an earlier init stored under
        // the same key.
        MmkvUtils.put("system_code", systemCode)

        MmkvUtils.put("agent_id", agentId)

        MmkvUtils.put("application_name", applicationName)

        MmkvUtils.put("user_id", userId)

        // The private overload runs last because it reads the context and relies on the baseUrl
        // set above. Calling init again repeats the history upload, the crash task and the
        // start-time reset.
        init(context)
    }

    /**
     * Description：程序会话间隔时间
     *
     * @param context 应用上下文Context信息，不能为空
     * @param interval 毫秒级
     */
    fun setSessionContinueMillis(context: Context, interval: Long) {
        // Same gate as most public methods: before init it only logs and returns, leaving both the
        // in-memory value and the stored session value unchanged.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        Logger2.info("Track-Agent", "setSessionContinueMillis = $interval")

        // Zero and negative values are rejected with a log. A positive value is kept in
        // TrackConstants for this process and also written to the "SessionContinueMillis" entry.
        if (interval > 0) {
            TrackConstants.kContinueSessionMillis = interval

            MmkvUtils.put("SessionContinueMillis", interval)
        } else {
            Logger2.errorWithThrowable("Track-Agent", "Incorrect parameters setSessionContinueMillis = $interval", null)
        }
    }

    /**
     * Description：设置是否上报GPS数据
     *
     * @param isLocation true：开启、false：不开启
     */
    fun setAutoLocation(isLocation: Boolean) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        // Only the in-memory flag changes. Unlike the session interval, nothing is written to
        // MmkvUtils here.
        TrackConstants.mProvideGPSData = isLocation

        Logger2.info("Track-Agent", "setAutoLocation = $isLocation")
    }

    /**
     * Description：网络可用时，启动上传历史日志
     */
    fun postHistoryLog() {
        // Has no INIT_SDK check of its own. Because contextWR is lateinit, a call made before
        // anything has run updateContent throws instead of returning. When the network is
        // unavailable it returns quietly and nothing is queued.
        if (!CommonUtil.isNetworkAvailable(contextWR.get())) {
            return
        }

        Logger2.info("Track-Agent", "start to check history log...")

        // 启动线程，发送历史日志
        ThreadPoolManager.instance!!.execute(TrackAgentPostHistoryLog1)
    }

    /**
     * 绑定用户标识
     * @param identifier
     */
    fun bindUserIdentifier(context: Context, identifier: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)
        Logger2.info("Track-Agent", "Bind user identifier")
        // identifier!! makes a null identifier throw, after the gate check and the context refresh
        // have already run.
        CommonUtil.setUserIdentifier(contextWR.get(), identifier!!)
    }

    /**
     * Description：发送策略为POST_INTERVAL时，启动定时上传历史日志的轮询任务
     */
    private fun setSystemStartTime(context: Context) {
        // 获取发送策略
        when (CommonUtil.getReportPolicyMode(context)) {
            // Only POST_INTERVAL sets up a schedule. The other policies fall into the empty else,
            // and nothing is started.
            SendPolicy.POST_INTERVAL -> {

                // 获得系统启动时间
                val startTime = MmkvUtils.getLong("system_start_time")

                // 计算偏移量
                val currentTimer = System.currentTimeMillis()
                // Time elapsed since the "system_start_time" that the private init stored.
                val offTime = currentTimer - startTime

                // 获取轮询间隔时间
                val intervalTime = MmkvUtils.getInt("interval_time", 60 * 1000)

                // 启动轮询任务，线程池在onPause中被关闭后需要重新创建
                if (scheduledExecutorService == null || scheduledExecutorService!!.isShutdown) {
                    // A shut-down executor cannot accept tasks, so the one stopped by onPause is
                    // replaced here. An executor that is still running is reused, and each call
                    // schedules one more runnable on it, adding to any schedule already there.
                    scheduledExecutorService = Executors.newScheduledThreadPool(1)
                }

                uploadHistoryLogRunnable = UploadHistoryLogRunnable()
                // The initial delay aligns ticks to whole intervals counted from the stored start
                // time. With intervalTime 60000 and offTime 150000, offTime % intervalTime is
                // 30000, so the first run comes in 30000 ms, at 180000 ms after start, and then
                // every 60000 ms. When offTime is an exact multiple, the delay is a full interval,
                // never zero.
                scheduledExecutorService!!.scheduleAtFixedRate(uploadHistoryLogRunnable, intervalTime - offTime % intervalTime, intervalTime.toLong(), TimeUnit.MILLISECONDS)
            }

            else -> {
            }
        }
    }
    /**
     * Description：Activity的onResume方法
     *
     * @param context 应用上下文Context信息
     */
    fun onResume(context: Context) {
        // Checks the gate and refreshes the context. The schedule is then set up on the calling
        // thread before the resume task is queued. contextWR.get()!! relies on the Context just
        // stored still being reachable.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // 启动系统轮询任务
        setSystemStartTime(contextWR.get()!!)

        // 启动线程，记录onResume方法
        ThreadPoolManager.instance?.execute(TrackAgentOnResume1)

    }

    /**
     * Description：Activity的onResume方法
     *
     * @param context 应用上下文Context信息
     * @param systemCode 编号
     */
    fun onResume(context: Context, systemCode: String?) {
        // Same steps as the one-argument onResume; the two differ only in the task object they
        // queue.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // 启动系统轮询任务
        setSystemStartTime(contextWR.get()!!)

        // 启动线程，记录onResume方法
        ThreadPoolManager.instance?.execute(TrackAgentOnResume2)
    }

    /**
     * Description：Fragment的onResume方法
     *
     * @param context 应用上下文Context信息
     */
    fun onFragmentResume(context: Context) {
        // Unlike the Activity onResume, it does not touch the interval schedule.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // 启动线程，记录onResume方法
        ThreadPoolManager.instance?.execute(OnFragmentResumeTask)
    }

    /**
     * Description：Acitvity的onPause方法
     *
     * @param context 应用上下文Context信息
     * @param pagePath 页面路径信息
     * @param activityName 页面名
     */
    fun onPause(context: Context, pagePath: String?, activityName: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // 这个时候，shutDown这个线程池
        if (uploadHistoryLogRunnable != null) {
            // A ScheduledThreadPoolExecutor by default cancels its periodic tasks on shutdown, so
            // the history upload runs only between an onResume and the next onPause. The next
            // onResume builds a new executor because this one reports isShutdown.
            scheduledExecutorService!!.shutdown()
        }

        // 启动线程，把该方法放到线程中执行
        ThreadPoolManager.instance?.execute(OnPauseTask(pagePath, activityName))
    }

    /**
     * Description：Acitvity的onPause方法
     *
     * @param context 应用上下文Context信息
     * @param pagePath 页面路径信息
     * @param activityName 页面名
     * @param systemCode 编号
     */
    fun onPause(context: Context, pagePath: String?, activityName: String?, systemCode: String?) {
        // Same steps as the three-argument onPause, with systemCode carried into the queued task.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // 这个时候，shutDown这个线程池
        if (uploadHistoryLogRunnable != null) {
            scheduledExecutorService!!.shutdown()
        }

        // 启动线程，把该方法放到线程中执行
        ThreadPoolManager.instance?.execute(OnPauseSystemCodeTask(pagePath, activityName, systemCode))
    }

    /**
     * Description：Acitvity的onPause方法
     *
     * @param context 应用上下文Context信息
     * @param pagePath 页面路径信息
     * @param activityName 页面名
     * @param customJsonData 自定义参数，JSON格式。
     */
    fun onPauseCustom(context: Context, pagePath: String?, activityName: String?, customJsonData: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        // The JSON check runs before the context refresh. When CommonUtil.isJson rejects the data,
        // it is dropped, and the three-argument onPause does the refresh, the scheduler shutdown
        // and the queueing instead, so the page pause is still recorded without the custom fields.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onPauseCustom customJsonData is not jsonString, please check...", null)
            onPause(context, pagePath, activityName)
            return
        }

        updateContent(context)

        // 这个时候，shutDown这个线程池
        if (uploadHistoryLogRunnable != null) {
            scheduledExecutorService!!.shutdown()
        }

        // 启动线程，把该方法放到线程中执行
        ThreadPoolManager.instance?.execute(OnPauseCustomTask(pagePath, activityName, customJsonData))
    }

    /**
     * Description：Acitvity的onPause方法
     *
     * @param context 应用上下文Context信息
     * @param pagePath 页面路径信息
     * @param activityName 页面名
     * @param customJsonData 自定义参数，JSON格式。
     * @param systemCode 编号
     */
    fun onPauseCustom(context: Context, pagePath: String?, activityName: String?, customJsonData: String?, systemCode: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        // Same fallback as the shorter onPauseCustom: on rejected JSON the three-argument onPause
        // runs.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onPauseCustom customJsonData is not jsonString, please check...", null)
            onPause(context, pagePath, activityName)
            return
        }

        updateContent(context)

        // 这个时候，shutDown这个线程池
        if (uploadHistoryLogRunnable != null) {
            scheduledExecutorService!!.shutdown()
        }

        // 启动线程，把该方法放到线程中执行
        ThreadPoolManager.instance?.execute(TrackAgentOnPauseCustom2(pagePath, activityName, customJsonData, systemCode))
    }

    /**
     * 开启异常捕获
     *
     */
    private fun onCrashError() {
        // Queued from the private init, so OnCrashErrorTask is queued once per init call, before
        // the start time is written.
        ThreadPoolManager.instance?.execute(OnCrashErrorTask)
    }

    /**
     * Description：用户账号登录成功任务
     *
     * @param context 应用上下文Context信息
     */
    fun onLogin(context: Context) {
        // 未初始化，则不能进行日志采集功能
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onLogin sdk is not init...", null)
            return
        }

        Logger2.info("Track-Agent", "start to onLogin...")

        updateContent(context)

        // 启动线程
        ThreadPoolManager.instance?.execute(OnLoginTask)
    }

    /**
     * Description：用户账号登录成功任务
     *
     * @param context 应用上下文Context信息
     * @param customJsonData 自定义参数，JSON格式。
     */

    fun onLoginCustom(context: Context, customJsonData: String?) {
        // 未初始化，则不能进行日志采集功能
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onLoginCustom sdk is not init...", null)
            return
        }

        // Rejected custom JSON falls back to onLogin(context), which applies the same gate and
        // refresh and queues OnLoginTask.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onLoginCustom customJsonData is not jsonString, please check...", null)
            onLogin(context)
            return
        }

        Logger2.info("Track-Agent", "start to onLoginCustom...")

        updateContent(context)

        // 启动线程
        ThreadPoolManager.instance?.execute(OnLoginCustomTask(customJsonData))

    }

    /**
     * Description：用户账号登录成功任务
     *
     * @param context 应用上下文Context信息
     * @param systemCode 编号
     */
    fun onLogin(context: Context, systemCode: String?) {
        // 未初始化，则不能进行日志采集功能
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onLogin sdk is not init...", null)
            return
        }

        Logger2.info("Track-Agent", "start to onLogin...")

        updateContent(context)

        // 启动线程
        ThreadPoolManager.instance?.execute(OnLoginSystemCodeTask(systemCode))
    }

    /**
     * Description：用户账号登录成功任务
     *
     * @param context 应用上下文Context信息
     * @param customJsonData 自定义参数，JSON格式。
     * @param systemCode 编号
     */

    fun onLoginCustom(context: Context, systemCode: String?, customJsonData: String?) {
        // 未初始化，则不能进行日志采集功能
        if (!INIT_SDK) {
            // The argument order here is systemCode before customJsonData, the reverse of
            // onPauseCustom, and the task constructor below takes them in the opposite order
            // again.
            Logger2.errorWithThrowable("Track-Agent", "onLoginCustom sdk is not init...", null)
            return
        }

        // On rejected JSON this falls back to the one-argument onLogin.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onLoginCustom customJsonData is not jsonString, please check...", null)
            onLogin(context)
            return
        }

        Logger2.info("Track-Agent", "start to onLoginCustom...")

        updateContent(context)

        // 启动线程
        ThreadPoolManager.instance?.execute(OnLoginCustomSystemCodeTask(customJsonData, systemCode))
    }

    /**
     * Description：事件开始执行时调用。
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     */
    fun onEventStart(context: Context, eventId: String) {
        // There is no INIT_SDK check: the start time is written and the main trace id created even
        // before init, and the gate is applied later in onCaptureEventInfo. A second start with
        // the same eventId overwrites the earlier timestamp, so the matching end measures from the
        // latest start.
        Logger2.info("Track-Agent", "start to onEventStart...")

        updateContent(context)

        // 设置开始时间
        MmkvUtils.put("onEventStart_" + eventId, System.currentTimeMillis())

        // 生成主追踪Id
        TrackHelper.createMainTrackID(eventId)
    }

    /**
     * Description：事件开始执行时调用。
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param systemCode 编号
     */
    fun onEventStart(context: Context, eventId: String, systemCode: String?) {
        // Same steps and same key as the two-argument form, so both overloads share one start time
        // per eventId.
        Logger2.info("Track-Agent", "start to onEventStart...")

        updateContent(context)

        // 设置开始时间
        MmkvUtils.put("onEventStart_" + eventId, System.currentTimeMillis())

        // 生成主追踪Id
        TrackHelper.createMainTrackID(eventId)
    }

    /**
     * Description：事件结束执行时调用。
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     */
    fun onEventEnd(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String) {
        Logger2.info("Track-Agent", "start to onEventEnd...")
        updateContent(context)
        // The begin time is read back from the key onEventStart wrote, and the end time is taken
        // now. With onEventStart at 1000 and this call at 1450, the task gets 1000 and 1450. The
        // key is not removed, so a later end with the same id reuses that start. Without any
        // start, begin is whatever MmkvUtils.getLong returns for a missing key.
        onCaptureEventInfo(context, eventId, eventPath, eventTag, eventAction, MmkvUtils.getLong("onEventStart_" + eventId), System.currentTimeMillis())
    }

    /**
     * Description：事件结束执行时调用。
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param systemCode 编号
     */
    fun onEventEnd(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, systemCode: String) {
        Logger2.info("Track-Agent", "start to onEventEnd...")
        updateContent(context)
        // Routes to the systemCode overload of onCaptureEventInfo, with the same timestamp lookup.
        onCaptureEventInfo(context, eventId, eventPath, eventTag, eventAction, MmkvUtils.getLong("onEventStart_" + eventId), System.currentTimeMillis(), systemCode)
    }

    /**
     * Description：事件结束执行时调用。
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param customJsonData 自定义参数，JSON格式。
     */
    fun onEventEndCustom(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, customJsonData: String) {
        Logger2.info("Track-Agent", "start to onEventEndCustom...")
        updateContent(context)
        onCaptureEventInfoCustom(context, eventId, eventPath, eventTag, eventAction, MmkvUtils.getLong("onEventStart_" + eventId), System.currentTimeMillis(), customJsonData)
        // setEventMsg runs after the capture call whatever its outcome, including when the gate or
        // the JSON check made the capture return early or fall back.
        TrackHelper.setEventMsg(eventId, eventTag, eventPath)
    }

    /**
     * Description：事件结束执行时调用。
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param customJsonData 自定义参数，JSON格式。
     * @param systemCode 编号
     */
    fun onEventEndCustom(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, customJsonData: String, systemCode: String) {
        Logger2.info("Track-Agent", "start to onEventEndCustom...")
        updateContent(context)
        onCaptureEventInfoCustom(context, eventId, eventPath, eventTag, eventAction, MmkvUtils.getLong("onEventStart_" + eventId), System.currentTimeMillis(), customJsonData, systemCode)
        // Same ordering as the overload above, with systemCode forwarded to the capture.
        TrackHelper.setEventMsg(eventId, eventTag, eventPath)
    }

    /**
     * Description：记录事件各环节所花费的时间
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param eventBeginTime 事件开始采集的时间
     * @param eventEndTime 事件结束采集的时间
     */
    private fun onCaptureEventInfo(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, eventBeginTime: Long, eventEndTime: Long) {
        // Private capture step shared by the onEventEnd paths. The INIT_SDK gate for events is
        // enforced here, after the start time has already been read.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureEventInfo sdk is not init...", null)
            return
        }

        updateContent(context)

        // 启动线程，记录事件各环节时间
        ThreadPoolManager.instance?.execute(OnCaptureEventInfoTask(eventId, eventPath, eventTag, eventAction, eventBeginTime, eventEndTime))
    }

    /**
     * Description：记录事件各环节所花费的时间
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param eventBeginTime 事件开始采集的时间
     * @param eventEndTime 事件结束采集的时间
     * @param customJsonData 自定义参数，JSON格式。
     */
    private fun onCaptureEventInfoCustom(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, eventBeginTime: Long, eventEndTime: Long, customJsonData: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureEventInfo sdk is not init...", null)
            return
        }

        // Rejected JSON downgrades to the plain seven-argument capture, so the timings are still
        // recorded without the custom data.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureEventInfoCustom customJsonData is not jsonString, please check...", null)
            onCaptureEventInfo(context, eventId, eventPath, eventTag, eventAction, eventBeginTime, eventEndTime)
            return
        }

        updateContent(context)

        // 启动线程，记录事件各环节时间
        ThreadPoolManager.instance?.execute(OnCaptureEventInfoCustomTask(eventId, eventPath, eventTag, eventAction, eventBeginTime, eventEndTime, customJsonData))
    }

    /**
     * Description：记录事件各环节所花费的时间
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param eventBeginTime 事件开始采集的时间
     * @param eventEndTime 事件结束采集的时间
     * @param systemCode 编号
     */
    private fun onCaptureEventInfo(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, eventBeginTime: Long, eventEndTime: Long, systemCode: String?) {
        // Same as the seven-argument capture, with systemCode passed into the task.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureEventInfo sdk is not init...", null)
            return
        }

        updateContent(context)

        // 启动线程，记录事件各环节时间
        ThreadPoolManager.instance?.execute(OnCaptureEventInfoSystemCodeTask(eventId, eventPath, eventTag, eventAction, eventBeginTime, eventEndTime, systemCode))

    }

    /**
     * Description：记录事件各环节所花费的时间
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param eventPath 事件路径信息
     * @param eventTag 事件标签
     * @param eventAction 事件行为
     * @param eventBeginTime 事件开始采集的时间
     * @param eventEndTime 事件结束采集的时间
     * @param systemCode 编号
     * @param customJsonData 自定义参数，JSON格式。
     */
    private fun onCaptureEventInfoCustom(context: Context, eventId: String, eventPath: String, eventTag: String, eventAction: String, eventBeginTime: Long, eventEndTime: Long, customJsonData: String?, systemCode: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureEventInfo sdk is not init...", null)
            return
        }

        // On rejected JSON this falls back to the seven-argument capture.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureEventInfoCustom customJsonData is not jsonString, please check...", null)
            onCaptureEventInfo(context, eventId, eventPath, eventTag, eventAction, eventBeginTime, eventEndTime)
            return
        }

        updateContent(context)

        // 启动线程，记录事件各环节时间
        ThreadPoolManager.instance?.execute(OnCaptureEventInfoCustomSystemCodeTask(eventId, eventPath, eventTag, eventAction, eventBeginTime, eventEndTime, customJsonData, systemCode))
    }

    /**
     * Description：请求开始执行时调用
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     */
    fun onRequestStart(context: Context, eventId: String) {
        // Ungated like onEventStart, but it stores only the start time and creates no trace id.
        // The separate key prefix means an event and a request sharing an id do not overwrite each
        // other's start.
        Logger2.info("Track-Agent", "start to onRequestStart...")

        updateContent(context)

        // 设置请求开始时间
        MmkvUtils.put("onRequestStart_" + eventId, System.currentTimeMillis())
    }

    /**
     * Description：请求结束执行时调用
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param serverName 服务名称
     * @param serverUrl 请求的服务URL信息
     */

    fun onRequestEnd(context: Context, eventId: String, serverName: String, serverUrl: String) {
        Logger2.info("Track-Agent", "start to onRequestEnd...")

        updateContent(context)

        // Pairs with onRequestStart through the "onRequestStart_" key. serverUrl moves to the last
        // position in the capture call, after the two timestamps.
        onCaptureRequestInfo(context, eventId, serverName, MmkvUtils.getLong("onRequestStart_" + eventId), System.currentTimeMillis(), serverUrl)
    }

    /**
     * Description：请求结束执行时调用
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param serverName 服务名称
     * @param serverUrl 请求的服务URL信息
     * @param customJsonData 自定义参数，JSON格式。
     */
    fun onRequestEndCustom(context: Context, eventId: String, serverName: String, serverUrl: String, customJsonData: String) {
        Logger2.info("Track-Agent", "start to onRequestEndCustom...")

        updateContent(context)

        // customJsonData cannot be null here, but the capture still checks its JSON shape and
        // falls back to onCaptureRequestInfo when the check fails.
        onCaptureRequestInfoCustom(context, eventId, serverName, MmkvUtils.getLong("onRequestStart_" + eventId), System.currentTimeMillis(), serverUrl, customJsonData)
    }

    /**
     * Description：记录请求各个环境所花费的时间
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param serverName 服务名称
     * @param serverBeginTime 请求响应开始的时间
     * @param serverEndTime 请求响应结束的时间
     * @param serverUrl 请求的服务URL信息
     */
    private fun onCaptureRequestInfo(context: Context, eventId: String, serverName: String, serverBeginTime: Long, serverEndTime: Long, serverUrl: String) {
        // Gate for request timing; by this point the timestamps have already been read.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureRequestInfo sdk is not init...", null)
            return
        }

        updateContent(context)

        // 启动线程，记录请求各环节时间
        ThreadPoolManager.instance?.execute(OnCaptureRequestInfoTask(eventId, serverName, serverBeginTime, serverEndTime, serverUrl))
    }

    /**
     * Description：记录请求各个环境所花费的时间
     *
     * @param context 应用上下文Context信息
     * @param eventId 点击事件的唯一标识Id
     * @param serverName 服务名称
     * @param serverBeginTime 请求响应开始的时间
     * @param serverEndTime 请求响应结束的时间
     * @param serverUrl 请求的服务URL信息
     * @param customJsonData 自定义参数，JSON格式
     */
    private fun onCaptureRequestInfoCustom(context: Context, eventId: String, serverName: String, serverBeginTime: Long, serverEndTime: Long, serverUrl: String, customJsonData: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureRequestInfo sdk is not init...", null)
            return
        }

        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onCaptureRequestInfoCustom customJsonData is not jsonString, please check...", null)
            onCaptureRequestInfo(context, eventId, serverName, serverBeginTime, serverEndTime, serverUrl)
            return
        }

        updateContent(context)

        // 启动线程，记录请求各环节时间
        ThreadPoolManager.instance?.execute(OnCaptureRequestInfoCustomTask(eventId, serverName, serverBeginTime, serverEndTime, serverUrl, customJsonData))
    }

    /**
     * Description：错误执行时调用
     *
     * @param context 应用上下文Context信息
     * @param errorMsg 错误信息内容
     */
    fun onError(context: Context, errorMsg: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onError sdk is not init...", null)
            return
        }

        updateContent(context)

        Logger2.info("Track-Agent", "start to onError...")

        // 启动线程，捕获错误日志信息
        ThreadPoolManager.instance?.execute(OnErrorTask(errorMsg))
    }

    /**
     * Description：错误执行时调用
     *
     * @param context 应用上下文Context信息
     * @param errorMsg 错误信息内容
     * @param customJsonData 自定义参数，JSON格式。
     */
    fun onErrorCustom(context: Context, errorMsg: String?, customJsonData: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "onErrorCustom sdk is not init...", null)
            return
        }

        // Rejected JSON falls back to onError, so the message is still queued without the custom
        // data.
        if (!CommonUtil.isJson(customJsonData)) {
            Logger2.errorWithThrowable("Track-Agent", "onErrorCustom customJsonData is not jsonString, please check...", null)
            onError(context, errorMsg)
            return
        }

        updateContent(context)

        Logger2.info("Track-Agent", "start to onErrorCustom...")

        // 启动线程，捕获错误日志信息
        ThreadPoolManager.instance?.execute(OnErrorCustomTask(errorMsg, customJsonData))
    }

    /**
     * Description：设置Debug调试模式
     *
     * @param isEnableDebug true：开启Debug模式；false：不开启
     */
    fun setDebugEnabled(isEnableDebug: Boolean) {
        // Unlike the other gated setters, this one does not return: before init it logs and still
        // sets the flag.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
        }

        TrackConstants.DebugEnabled = isEnableDebug
    }

    /**
     * Description：设置调试日志的级别
     *
     * @param level 可以为Debug,Info,Warn,Error和Verbose
     */
    private fun setDebugLevel(level: LogLevel) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        // Kept only in memory; nothing is persisted.
        TrackConstants.DebugLevel = level
    }

    /**
     * Description：实时更新配置信息
     *
     * @param context 应用上下文Context信息
     */
    private fun updateOnlineConfig(context: Context) {
        // Refreshes the context and queues TrackAgentUpdateOnlineConfig1, but only after init.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // 启动线程，实时更新配置信息
        ThreadPoolManager.instance?.execute(TrackAgentUpdateOnlineConfig1)
    }

    /**
     * Description：Wifi下实时更新配置信息
     *
     * @param isUpdateonlyWifi true：Wifi下更新；false：不区分网络环境实时更新
     */
    fun setUpdateOnlyWifi(isUpdateonlyWifi: Boolean) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        // The in-memory flag is set before the Context check. If the Context has been collected,
        // the flag changes while "updateOnlyWifiStatus" keeps its old stored value.
        TrackConstants.mUpdateOnlyWifi = isUpdateonlyWifi

        // Passing the gate means init ran updateContent, so contextWR is initialized here. get()
        // returns null only after that Context has been collected.
        if (contextWR.get() == null) {
            Logger2.errorWithThrowable("Track-Agent", "UmsAgent.context is null,please call init() before ", null)
            return
        }

        MmkvUtils.put("updateOnlyWifiStatus", isUpdateonlyWifi)
        Logger2.info("Track-Agent", "setUpdateOnlyWifi = $isUpdateonlyWifi")
    }

    /**
     * Description：设置默认发送策略
     *
     * @param sendPolicy 默认发送策略信息，可以决定在什么情况下上传track-Agent采集的数据
     * @param context 上下文Context信息
     */
    fun setDefaultReportPolicy(context: Context, sendPolicy: SendPolicy) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        TrackConstants.mReportPolicy = sendPolicy

        // Encodes the policy as a number for storage: POST_ONSTART is 0, POST_INTERVAL is 2, and
        // POST_NOW lands in else as 1.
        val mode = when {
            sendPolicy == SendPolicy.POST_ONSTART -> 0
            sendPolicy == SendPolicy.POST_INTERVAL -> 2
            else -> 1
        }

        // Stored as Long, alongside the in-memory TrackConstants.mReportPolicy set above.
        MmkvUtils.put("DefaultReportPolicy", mode.toLong())
        Logger2.info("Track-Agent", "setDefaultReportPolicy = $sendPolicy")
    }

    /**
     * Description：发送当前Web页面信息
     *
     * @param pagePath 当前页面路径
     * @param activityName 当前页面名称
     */
    fun postWebPage(pagePath: String?, activityName: String?) {
        // Takes no Context and never calls updateContent, so contextWR keeps whatever Context an
        // earlier call stored.
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        Logger2.info("Track-Agent", "start to postWebPage...")

        // 启动线程，发送当前页面信息
        ThreadPoolManager.instance?.execute(TrackAgentPostWebPage1(pagePath, activityName))
    }

    /**
     * Description：发送当前Web页面信息
     *
     * @param pagePath 当前页面路径
     * @param activityName 当前页面名称
     * @param customData 自定义参数，JSON格式。
     */
    fun postWebPageCustom(pagePath: String?, activityName: String?, customData: String?) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        // customData is passed to the task as given. Unlike the other Custom methods, there is no
        // CommonUtil.isJson check or fallback.
        Logger2.info("Track-Agent", "start to postWebPageCustom...")

        // 启动线程，发送当前页面信息
        ThreadPoolManager.instance?.execute(TrackAgentPostWebPageCustom1(pagePath, activityName, customData))

    }

    /**
     * Description：设置时间间隔
     *
     * @param context 应用上下文Context信息
     * @param interval 发送时间策略的间隔时间，默认为1分钟
     */
    fun setPostIntervalMillis(context: Context, interval: Long) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)

        // Only the stored value changes; a schedule that is already running keeps the interval it
        // was created with.
        MmkvUtils.put("interval_time", interval)
        Logger2.info("Track-Agent", "interval_time = $interval")
    }

    /**
     * Description：更新自定义参数
     *
     * @param context 应用上下文Context信息
     */
    fun updateCustomParameters(context: Context) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        updateContent(context)
        ThreadPoolManager.instance?.execute(TrackAgentUpdateCustomParameters1)
    }

    /**
     * Description：获得在线参数值
     *
     * @param key 指定参数的键值
     */
    fun getConfigParameter(key: String): String {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            // Before init, callers get an empty string. That is also the default passed for a
            // missing key, so an empty result cannot tell the two cases apart.
            return ""
        }

        return MmkvUtils.getString(key, "")
    }

    /**
     * Gated setter that forwards the id to DeviceInfoUtil; nothing is stored here.
     */
    fun setDeviceId(deviceID: String) {
        if (!INIT_SDK) {
            Logger2.errorWithThrowable("Track-Agent", "sdk is not init!", null)
            return
        }

        DeviceInfoUtil.setDeviceId(deviceID)
    }

    /**
     * Description：刷新Context上下文信息
     *
     * @param context 应用上下文Context信息
     */
    private fun updateContent(context: Context) {
        // Replaces the reference on every call, so the most recent caller's Context wins. Held
        // weakly, it does not keep that Context from being collected, and contextWR.get() returns
        // null once it has been.
        contextWR = WeakReference(context)
    }


    /**
     * ===============http调用相关=============================
     */

    /**
     * 主追踪创建，满足各个应用之间调用
     *
     * @param eventId 事件Id
     * @param eventTag 事件标签
     * @param eventPath 事件路径信息
     */
    fun initTrackHelper(eventId: String?, eventTag: String?, eventPath: String?) {
        // Ungated. Each of the three arguments is force-unwrapped, so a null throws before
        // TrackHelper is called.
        TrackHelper.createMainTrackID(eventId!!, eventTag!!, eventPath!!)
    }

    /**
     * 生成主追踪Id，并返回请求头信息的json字符串
     *
     * @param eventId
     * @param eventTag
     * @param eventPath
     * @return 请求头信息的json字符串
     */
    fun httpHeaderTrackEventStartWithTrackID(context: Context, eventId: String, eventTag: String, eventPath: String): String {
        // 生成主追踪Id
        TrackHelper.createMainTrackID(eventId, eventTag, eventPath)
        //生成当前track的唯一id
        return httpHeaderTrackEventStart(context, eventId, "", "", "")
    }

    /**
     * Like httpHeaderTrackEventStartWithTrackID it creates the main trace id first, but it
     * forwards apmBizKey instead of an empty one. It force-unwraps eventId, eventTag and
     * eventPath.
     */
    fun httpHeaderTrackEventStartWithTrackIDByCoustom(context: Context, eventId: String?, eventTag: String?, eventPath: String?, placeHolder: Any?, apmBizKey: String?): String {
        // 生成主追踪Id
        TrackHelper.createMainTrackID(eventId!!, eventTag!!, eventPath!!)
        //生成当前track的唯一id
        return httpHeaderTrackEventStart(context, eventId, "", "", apmBizKey)
    }

    /**
     * Description：生成请求头信息
     *
     * @param context 接受一个上下文
     * @param eventId 应用程序的标识符，服务端唯一标识
     * @param httpParentApplicationName 上一节点=当前应用的名称
     * @param httpParentApplicationType 上一节点=当前应用的名称的类型
     * @param apmBizKey 业务含义的键值，用于定制统计端分析统计，格式为 key1=value1;key2=value2
     * @return 请求头信息的json字符串
     */
    @JvmOverloads
    fun httpHeaderTrackEventStart(context: Context, eventId: String, httpParentApplicationName: String = "", httpParentApplicationType: String = "", apmBizKey: String? = ""): String {
        // @JvmOverloads gives Java callers overloads that drop trailing defaulted arguments. This
        // overload looks up systemCode through CommonUtil.getSystemCode rather than taking it,
        // which is what sets it apart from the six-argument overload below.
        val systemCode = CommonUtil.getSystemCode(context)
        return httpHeaderStart(context, eventId, httpParentApplicationName, httpParentApplicationType, apmBizKey, systemCode)
    }

    /**
     * Explicit-systemCode overload: it skips the CommonUtil lookup and passes the given code
     * straight through.
     */
    fun httpHeaderTrackEventStart(context: Context, eventId: String, httpParentApplicationName: String, httpParentApplicationType: String, apmBizKey: String?, systemCode: String): String {
        return httpHeaderStart(context, eventId, httpParentApplicationName, httpParentApplicationType, apmBizKey, systemCode)
    }

    /**
     * Description：http请求结束时调用，解析服务器返回的信息
     * @param context 接受一个上下文
     * @param eventId 应用程序的标识符，服务端唯一标识
     * @param traceId 追踪Id
     * @param responseObject 获取服务器返回的httpHeader字符串
     */
    fun httpHeaderTrackEventEnd(context: Context, eventId: String?, traceId: String?, responseObject: String?) {
        // No INIT_SDK check here. traceId!! throws on null before parsing. The end task is queued
        // only when TrackHelper.createReceiveInObject returns true; on false nothing is queued.
        updateContent(context)

        // 解析
        if (TrackHelper.createReceiveInObject(eventId, traceId!!, responseObject)) {
            // 启动线程
            ThreadPoolManager.instance?.execute(HttpHeaderTrackEventEndTask(eventId, traceId))
        }

    }

    /**
     * Description：清理缓存中的数据
     */
    fun clearCacheData() {
        // Delegates entirely to TrackHelper.clear. The start timestamps persisted in MmkvUtils are
        // left in place.
        TrackHelper.clear()
    }

    /**
     * Shared body of both httpHeaderTrackEventStart overloads, and not gated on INIT_SDK. It
     * refreshes the context, gathers the agent id, SSO user id and application name from
     * CommonUtil, asks TrackHelper for a RequestDto, and serializes the result to a JSON string of
     * request-header entries.
     */
    private fun httpHeaderStart(context: Context, eventId: String, httpParentApplicationName: String, httpParentApplicationType: String, apmBizKey: String?, systemCode: String): String {
        Logger2.info("Track-Agent", "start to httpHeaderTrackEventStart...")

        updateContent(context)

        // 获取Json对象值
        val requestDto = TrackHelper.createSendInObject(CommonUtil.getAgentId(context),
                CommonUtil.getUserIDFromSSO(context),
                eventId, CommonUtil.getApplicationName(context),
                httpParentApplicationName, httpParentApplicationType, systemCode, apmBizKey)

        // Gson's JsonObject.toString yields compact JSON with keys in insertion order, so the
        // TraceID entry comes first.
        return formatterJson(requestDto).toString()
    }

    /**
     * Maps RequestDto fields to fixed header names. The block comment below lists each pairing;
     * only the host value is constant.
     */
    private fun formatterJson(requestDto: RequestDto?): JsonObject {
        /*
         * 请求头字段：
         * Pinpoint-TraceID    requestDto.httpTraceId
         * Pinpoint-SpanID     requestDto.nextSpanId
         * Pinpoint-pSpanID    requestDto.httpSpanId
         * Pinpoint-Flags      requestDto.httpFlags
         * Pinpoint-pAppName   requestDto.applicationName
         * Pinpoint-pAppType   requestDto.applicationServiceType
         * Pinpoint-Host       固定为127.0.0.1:8080
         * apm_biz_key         业务键值，格式为 key1=value1;key2=value2
         */

        val jsonObject = JsonObject()
        // Any exception from the property calls is printed and swallowed. The object is then
        // returned with whatever was added before the throw, so a header string is always
        // produced.
        try {
            // apm_biz_key is added with add rather than addProperty, so requestDto.apmBizKey goes
            // in as a JSON element, and a null there becomes JsonNull in the output. The null-DTO
            // branch writes an empty string instead.
            if (requestDto != null) {
                jsonObject.addProperty("Pinpoint-TraceID", requestDto.httpTraceId)
                jsonObject.addProperty("Pinpoint-SpanID", requestDto.nextSpanId)
                jsonObject.addProperty("Pinpoint-pSpanID", requestDto.httpSpanId)
                jsonObject.addProperty("Pinpoint-Flags", requestDto.httpFlags)
                jsonObject.addProperty("Pinpoint-pAppName", requestDto.applicationName)
                jsonObject.addProperty("Pinpoint-pAppType", requestDto.applicationServiceType)
                // 固定信息
                jsonObject.addProperty("Pinpoint-Host", "127.0.0.1:8080")
                // 增加key-value值
                jsonObject.add("apm_biz_key", requestDto.apmBizKey)
            } else {
                // A null DTO yields the same key set filled with empty strings, so callers always
                // see the same shape.
                jsonObject.addProperty("Pinpoint-TraceID", "")
                jsonObject.addProperty("Pinpoint-SpanID", "")
                jsonObject.addProperty("Pinpoint-pSpanID", "")
                jsonObject.addProperty("Pinpoint-Flags", "")
                jsonObject.addProperty("Pinpoint-pAppName", "")
                jsonObject.addProperty("Pinpoint-pAppType", "")
                // 固定信息
                jsonObject.addProperty("Pinpoint-Host", "127.0.0.1:8080")
                // 增加key-value值
                jsonObject.addProperty("apm_biz_key", "")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject
    }

    /**
     * Description：定时发送历史日志
     */
    class UploadHistoryLogRunnable : Runnable {
        /**
         * Fetches UploadHistoryLog.getInstance() on every run; if it is null the tick does nothing.
         */
        override fun run() {
            // Runs on the scheduler thread created in setSystemStartTime, not on the
            // ThreadPoolManager pool.
            val uploadHistoryLog = UploadHistoryLog.getInstance()
            // If the Context has been collected, get()!! throws. An exception thrown from a task
            // scheduled with scheduleAtFixedRate suppresses all its later runs, so the periodic
            // upload stops until onResume schedules a new one.
            uploadHistoryLog?.startPostHistotyLog(contextWR.get()!!)
        }
    }

}
