/*
 * Java-side call control layer: one lazily created, process-wide instance passes call, audio, CTD,
 * meeting-message and image-scaling requests to JniNative, and routes incoming notifications to a
 * single registered CallObserver. Outgoing methods first log their arguments, then check required
 * strings or objects and throw SdkException before anything reaches native code. The boolean
 * setters skip all checks and return the native result directly. The on* methods are the reverse
 * path: each reads the observer once and hands it the notify object, or drops the event with an
 * error log when no observer is set. setObserver must therefore be called before notifications
 * arrive, or those events are lost.
 */
package com.talletia.softda.sdk.call;

import com.talletia.softda.sdk.call.bean.CTD_BIND;
import com.talletia.softda.sdk.call.bean.CallBindNotify;
import com.talletia.softda.sdk.call.bean.MeettingMsgNotify;
import com.talletia.softda.sdk.call.bean.SendMeetingMsgPara;
import com.talletia.softda.sdk.call.bean.VoipCallStatusNotify;
import com.talletia.softda.sdk.call.observer.CallObserver;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;

public class CallManager
{
    private static final String TAG = "CallManager";//log

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object;
     * without it, another thread could see a non-null reference before the constructor finishes.
     */
    private static volatile CallManager instance;//单例模式

    /**
     * Only one listener is held: each setObserver call replaces the previous one, and passing null
     * unregisters it, so later notifications are only logged as errors.
     */
    private CallObserver observer = null;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private CallManager() {
    }

    /**
     * The unlocked check serves the common case cheaply; the second check under the class lock
     * makes sure two threads racing on first use create only one instance.
     */
    public static CallManager getInstance() {
        if (null == instance) {
            synchronized (CallManager.class) {
                if (null == instance) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置音视频通话观察对象
     * @param observer
     */
    public void setObserver(CallObserver observer) {
        SdkLog.i(TAG, "setObserver observer[" + observer + "]");
        this.observer = observer;
    }

    /**
     * 设置SDK是否启动VOIP
     * @param bEnable：是否启动VOIP
     * @return
     */
    public boolean setEnableVoip(boolean bEnable)
    {
        SdkLog.i(TAG, "setEnableVoip bEnable[" + bEnable + "]");
        // There is no argument check here; the boolean comes straight from native code, and no
        // exception is thrown.
        return JniNative.jniSetEnableVoip(bEnable);
    }

    /**
     * 建立会话
     * @param reqId : 事件处理消息标识符
     * @param callType : 通话类型
     * @param callUri : 被叫的URI号码
     * @param extendType : 扩展类型
     * @throws SdkException
     */
    public void createCall(
            final String reqId,
            final int callType,
            final String callUri,
            final int extendType) throws SdkException
    {
        // The log line runs before validation, so rejected requests are recorded too.
        SdkLog.i(TAG, "createCall callType[" + callType + "] callUri[" + callUri + "] reqId[" + reqId + "] extendType[" + extendType + "]");
        // callUri is checked before reqId, so when both are empty the exception names callUri;
        // either failure stops the native call.
        if (StringUtils.isEmpty(callUri))
        {
            throw new SdkException("callUri is empty");
        }
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        // Native argument order differs from this method's: callType, callUri, reqId, extendType.
        JniNative.jniCreateCall(callType, callUri, reqId, extendType);
    }

    /**
     * 接受呼入的通话请求
     * @param reqId : 事件处理消息标识符
     * @param callUri : 对端的URI号码
     * @throws SdkException
     */
    public void acceptCall(final String reqId, final String callUri) throws SdkException
    {
        SdkLog.i(TAG, "acceptCall callUri[" + callUri + "] reqId[" + reqId + "]");
        if (StringUtils.isEmpty(callUri))
        {
            throw new SdkException("callUri is empty");
        }
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        // In this native call and the reject and hang-up ones, callUri comes first and reqId last.
        JniNative.jniAcceptCall(callUri, reqId);
    }

    /**
     * 对于已经创建的会话，但尚未接听，通过此接口给主叫一个忙回应或者拒绝当前会话
     * @param reqId : 事件处理消息标识符
     * @param callUri : 对端的URI号码
     * @param rejectType : 拒绝当前会话的原因
     * @throws SdkException
     */
    public void rejectCall(final String reqId, final String callUri, final int rejectType) throws SdkException
    {
        SdkLog.i(TAG, "rejectCall callUri[" + callUri + "] reqId[" + reqId + "]");
        if (StringUtils.isEmpty(callUri))
        {
            throw new SdkException("callUri is empty");
        }
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        JniNative.jniRejectCall(callUri, rejectType, reqId);

    }

    /**
     * 挂断通话
     * @param reqId : 事件处理消息标识符
     * @param callUri : 对端的URI号码
     * @param hungupType : 挂断类型
     * @throws SdkException
     */
    public void hungUpCall(final String reqId, final String callUri, final int hungupType) throws SdkException
    {
        SdkLog.i(TAG, "hungUpCall callUri[" + callUri + "] reqId[" + reqId + "]");
        if (StringUtils.isEmpty(callUri))
        {
            throw new SdkException("callUri is empty");
        }
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        JniNative.jniHungupCall(callUri, hungupType, reqId);
    }

    /**
     * 设置麦克风是否mute
     * @param bEnable：麦克风mute:true 或者 非mute:false
     * @return
     */
    public boolean setMicMute(boolean bEnable)
    {
        SdkLog.i(TAG, "setMicMute bEnable[" + bEnable + "]");
        // The result is passed back unchanged from native code; nothing is validated.
        return JniNative.jniSetMicMute(bEnable);
    }

    /**
     * 设置扬声器模式，切换内放和听筒
     * @param bEnable：扬声器模式开关
     * @return
     */
    public boolean setSpeakerMode(boolean bEnable)
    {
        SdkLog.i(TAG, "setSpeakerMode bEnable[" + bEnable + "]");
        return JniNative.jniSetSpeakerMode(bEnable);
    }
    /***
     * 设置语音增强
     * @param aStatus：语音增强模式
     * @param bEnable：true 打开 false 关闭
     * */
    public boolean setExternalRelateStatus(int aStatus, boolean bEnable) {
        SdkLog.i(TAG, "setExternalRelateStatus aStatus[" + aStatus + "] bEnable[" + bEnable + "]");
       // aStatus is not range-checked here; any int goes straight to native code.
       return JniNative.jniSetExternalRelateStatus(aStatus, bEnable);
    }

    /**
     * 设置电话结束参数（通话时间）
     * @param reqId : 事件处理消息标识符
     * @param talkTime ：通话时间
     * @throws SdkException
     */
    public void setEndParamter(final String reqId, final int talkTime) throws SdkException
    {
        SdkLog.i(TAG, "setEndParamter iTalkTime[" + talkTime + "] reqId[" + reqId + "]");
        // Only reqId is checked; talkTime is passed on unchanged, including zero or negative
        // values.
        if (StringUtils.isEmpty(reqId))
        {
            throw new SdkException("reqId is empty");
        }
        JniNative.jniSetEndParamter(talkTime, reqId);
    }
    /**
     * CTD相关的调用接口
     * @param method :方法类型
     * @param ctdBind : bind信息
     * @throws SdkException
     */
    public void ctdCallMethod(int  method, CTD_BIND ctdBind) throws SdkException
    {
        SdkLog.i(TAG,"ctdCallMethod ctdBind[" + ctdBind + "] type[" + method + "]");
        // Only a null bind aborts; method is forwarded without any range check.
        if (ctdBind == null) {
            throw new SdkException("ctdBind is null");
        }
        JniNative.jniCtdCallMethod(method, ctdBind);
    }

    /**
     * 发送会议消息
     * @param msgType 会议消息类型
     * @param meetingPara
     * @return 消息ID
     * @throws SdkException
     */
    public String sendMeetingMsg(int msgType, SendMeetingMsgPara meetingPara) throws SdkException {
        SdkLog.i(TAG, "sendMeetingMsg para[" + meetingPara + "] msgType[" + msgType + "]");
        if (meetingPara == null) {
            throw new  SdkException("ctdBind is null");
        }
        // Whatever native returns is logged and handed back to the caller as the message ID.
        String ret =  JniNative.jniSendMeetingMsg(msgType, meetingPara);
        SdkLog.i(TAG, "sendMeetingMsg msgId[" + ret + "]");
        return ret;
    }

    /**
     * 生成会议消息ID
     */
    public String genMeetingMsgId(String uri) throws SdkException {
        SdkLog.i(TAG, "genMeetingMsgId Uri[" + uri);
        // Only null is rejected here, so an empty uri still reaches native code.
        if (uri == null) {
            throw new SdkException("uri is null");
        }
        return JniNative.jniGenMeetingMsgId(uri);
    }

    /**
     * 缩放图片到指定大小
     * @param inImageFilePath 输入图片路径
     * @param stdWidth 标准宽度
     * @param stdHeight 标准高度
     * @param outImageFilePath 输出iamge路径
     * @return 返回码
     */
    public int scaleToRect(String inImageFilePath, int stdWidth,int stdHeight ,String outImageFilePath) throws SdkException {
        SdkLog.i(TAG, "scaleToRect inFilePath[" + inImageFilePath + "] width[" + stdWidth + "] height["
                + stdHeight + "] outFilePath["+ outImageFilePath + "]");
        if (StringUtils.isEmpty(inImageFilePath))
        {
            throw new SdkException("inFilePath is empty");
        }
        if (StringUtils.isEmpty(outImageFilePath))
        {
            throw new SdkException("outFilePath is empty");
        }
        // Both sizes must be positive: for example, stdWidth 640 and stdHeight 0 pass this check
        // and fail the next one with "height<=0", so native code is never called.
        if (stdWidth <= 0) {
            throw new SdkException("width<=0");
        }
        if (stdHeight <= 0) {
            throw new SdkException("height<=0");
        }
        // The native return code is logged and returned unchanged; this method gives it no
        // meaning.
        int callRet = JniNative.jniScaleToRect(inImageFilePath, stdWidth, stdHeight, outImageFilePath);
        SdkLog.i(TAG, "scaleToRect retCode[" + callRet + "]");
        return callRet;
    }

    /**
     * CALLBIND结果通知
     * @param notify
     */
    public void onCallBindResultNotify(CallBindNotify notify) {
        // Copying the field into a local once means a concurrent setObserver(null) between the
        // check and the call cannot cause a NullPointerException.
        CallObserver observer = this.observer;
        if (null == observer)
        {
            SdkLog.e(TAG, "onCallBindResultNotify observer is null notify failed.");
            return;
        }
        observer.onCallBindResultNotify(notify);
    }

    /**
     * VOIP事件通知
     * @param notify
     */
    public void onVoipCallStatusNotify(VoipCallStatusNotify notify) {
        // Same single-read pattern as onCallBindResultNotify, so the check and the call use the
        // same observer.
        CallObserver observer = this.observer;
        if (null == observer)
        {
            SdkLog.e(TAG, "onVoipCallStatusNotify observer is null notify failed.");
            return;
        }
        observer.onVoipCallStatusNotify(notify);
    }
    /**
     * 会议信息通知
     * @param notify
     */
    public void onMeettingMsgNotify(MeettingMsgNotify notify) {
        // Reads the observer once, like the other two notification methods; with none set, the
        // meeting message is dropped after an error log.
        CallObserver observer = this.observer;
        if (null == observer)
        {
            SdkLog.e(TAG, "onMeettingMsgNotify observer is null notify failed.");
            return;
        }
        observer.onMeettingMsgNotify(notify);
    }

}
