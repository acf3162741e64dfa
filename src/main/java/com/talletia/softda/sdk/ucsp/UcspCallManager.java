package com.talletia.softda.sdk.ucsp;

import com.talletia.softda.MainService;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.ucsp.bean.CallCapabilityReqPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfInfoMattersNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConfManageNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallConferenceBook;
import com.talletia.softda.sdk.ucsp.bean.CallEventNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallLoadCacheNotifyPara;
import com.talletia.softda.sdk.ucsp.bean.CallServerInfo;
import com.talletia.softda.sdk.ucsp.bean.CreateCallAPITrans;
import com.talletia.softda.sdk.ucsp.bean.UcspCallConfMemberInfo;
import com.talletia.softda.sdk.ucsp.observer.UcspCallObserver;
import com.talletia.softda.sdk.util.SdkLog;
import com.talletia.softda.sdk.util.StringUtils;

import java.util.ArrayList;

/**
 * ucsp 呼叫管理器，负责调用jni接口并接收jni的回调
 */
public class UcspCallManager {

    private static final String TAG = "UcspCallManager";

    /**
     * The limit counts bytes from String.getBytes(), which uses the platform default charset, not
     * characters. Under UTF-8 a 64-character ASCII ID passes, but a 22-character ID of CJK
     * characters is 66 bytes and is rejected. Exactly 64 bytes is still accepted.
     */
    private static final int MAX_LENGTH = 64;

    /**
     * Volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see a non-null reference to an instance whose constructor has not finished.
     */
    private static volatile UcspCallManager instance;

    /**
     * This field is neither volatile nor guarded by a lock, and each callback reads it when the
     * callback arrives. While it is null, every callback below is dropped with an error log and
     * nothing is kept for a later observer.
     */
    private UcspCallObserver ucspCallObserver;

    /**
     * The constructor is private, so the only instance is the one that getInstance creates.
     */
    private UcspCallManager()
    {

    }

    /**
     * A new observer receives every callback from then on. Passing null makes every later callback
     * be dropped.
     */
    public void setUcspCallObserver(UcspCallObserver ucspCallObserver) {
        this.ucspCallObserver = ucspCallObserver;
    }

    /**
     * This lazily creates the one shared instance. The outer check skips locking once the instance
     * exists. The inner check stops two threads that both passed the outer check from each
     * creating an instance.
     */
    public static UcspCallManager getInstance()
    {
        if(null == instance)
        {
            synchronized (UcspCallManager.class)
            {
                if(null == instance)
                {
                    instance = new UcspCallManager();
                }
            }
        }

        return instance;
    }

    /**
     * 设置服务器属性
     *<pre>
     *必须调用
     *必须先于呼叫相关接口被调用
     *</pre>
     * @param callServerInfoList Type: ArrayList<CallServerInfo>
     *   0 SCS的IP ，1 SCS的端口，2 SCS的scc-proxy-address，RTP-PORT
     *   3 CFS的IP ，4 CFS的端口，5 CFS的scc-proxy-address
     * @param serverType Type: int 0-SCS ，1 CFS
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean setCallServerInfo(ArrayList<CallServerInfo> callServerInfoList,int serverType) throws SdkException {

        SdkLog.i(TAG, "setCallServerInfo callServerInfoList[" + callServerInfoList + "] serverType[" + serverType + "]");

        // Only a null list is rejected. An empty list and any serverType value, including ones
        // other than 0 and 1, go to the native layer unchanged.
        if (null == callServerInfoList) {
            throw new SdkException("callServerInfoList is null");
        }

        // The native boolean is returned unchanged, and this method adds no retry or rollback on
        // false.
        boolean result = JniNative.jniSetCallServerInfo(callServerInfoList,serverType);
        SdkLog.i(TAG, "setCallServerInfo result[" + result + "]");

        return result;
    }

    /**
     * 语音呼叫
     *<pre>
     * 音视频呼叫时，需要根据netstatus判断是否有视频，下同
     * APP主动构造的callID，要能保持唯一性，否则无法向UCSP SDK模块订阅回调信息
     * 呼叫类型为MESSAGE时，对方接收的类型不能被修改
     * 接口成功后，对端接收callID
     * 接口失败后，对端接收ID为空
     *</pre>
     * @param reqId Type: string 业务请求ID
     * @param trans Type: CreateCallAPITrans 创建呼叫用参数
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean createCall(String reqId,CreateCallAPITrans trans) throws SdkException {

        SdkLog.i(TAG, "createCall reqId[" + reqId + "] createCallAPITrans[" + trans + "]");

        // This status check runs before any argument check. When it returns non-zero, the method
        // returns false even for an empty reqId or a null trans, instead of throwing.
        int checkResult = MainService.checkMoaStatus();
        if(checkResult!=0){
            SdkLog.i(TAG, "createCall checkResult:"+checkResult);
            return false;
        }
        // reqId has only an emptiness check. Unlike callID, no byte limit is applied to it
        // anywhere in this class.
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("reqId is empty");
        }
        // trans is only checked for null. Its fields are not inspected here, so field-level rules
        // are left to the native layer.
        if(null==trans){
            throw new SdkException("createCallAPITrans is null");
        }
        boolean result = JniNative.jniUcspCreateCall(reqId, trans);
        SdkLog.i(TAG, "createCall result[" + result + "]");
        return result;
    }

    /**
     *呼叫继续
     *
     * @param callID 呼叫的唯一标识符 Type: string
     * @param isCancel 是否撤销通话 Type: bool false-否；true-是
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean continueCall(String callID,boolean isCancel) throws SdkException {

        SdkLog.i(TAG, "continueCall callID[" + callID + "] isCancel[" + isCancel + "]");

        // The call-control methods below share this pattern: reject an empty ID first, then reject
        // an ID longer than MAX_LENGTH bytes. The emptiness check must stay first so the byte
        // count only runs on a string that passed it.
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        // The check is strictly greater than, so a 64-byte callID is accepted and a 65-byte one is
        // rejected.
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniContinueCall(callID, isCancel);
        SdkLog.i(TAG, "continueCall result[" + result + "]");
        return result;
    }

    /**
     *响应呼叫
     *
     * @param  callID Type: string 呼叫的唯一标识
     * @param  theMediaType Type: int 媒体类型 0 语音 1视频
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean acceptCall(String callID,int theMediaType) throws SdkException {

        SdkLog.i(TAG, "acceptCall callID[" + callID + "] theMediaType[" + theMediaType + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // theMediaType is not range-checked against the documented 0 and 1; any int reaches the
        // native layer.
        boolean result = JniNative.jniUcspAcceptCall(callID, theMediaType);
        SdkLog.i(TAG, "acceptCall result[" + result + "]");
        return result;
    }

    /**
     *拒绝呼叫请求
     *
     * @param  callID Type: string 呼叫的唯一标识符
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean rejectCall(String callID) throws SdkException {

        SdkLog.i(TAG, "rejectCall callID[" + callID + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniUcspRejectCall(callID);
        SdkLog.i(TAG, "rejectCall result[" + result + "]");
        return result;
    }

    /**
     *挂断
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  isLeave Type: bool 是否另一终端继续开会  false-不离开会场  true-离开会场
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean endCall(String callID,boolean isLeave) throws SdkException {

        SdkLog.i(TAG, "endCall callID[" + callID + "] isLeave[" + isLeave + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }

        boolean result = JniNative.jniEndCall(callID, isLeave);
        SdkLog.i(TAG, "endCall result[" + result + "]");
        return result;
    }

    /**
     *添加成员
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  memberUri Type: string 要添加的成员号码
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean addMember(String callID, String memberUri) throws SdkException {

        SdkLog.i(TAG, "addMember callID[" + callID + "] memberUri[" + memberUri + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // This method needs a non-empty memberUri, unlike endCallMember, muteMember and
        // unMuteMember, which accept an empty one.
        if(StringUtils.isEmpty(memberUri)){
            throw new SdkException("memberUri is empty");
        }
        if(memberUri.getBytes().length>MAX_LENGTH){
            throw new SdkException("memberUri length more than 64 bytes");
        }
        boolean result = JniNative.jniAddMember(callID, memberUri);
        SdkLog.i(TAG, "addMember result[" + result + "]");
        return result;
    }

    /**
     *挂断与会成员或者终止正在处理的挂断成员
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  memberUri 要挂断的成员号码 Type: string
     * @param  directDelete bool false-继续挂断 true-直接删除
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean endCallMember(String callID, String memberUri,boolean directDelete) throws SdkException {

        SdkLog.i(TAG, "muteMember callID[" + callID + "] memberUri[" + memberUri + "] directDelete[" + directDelete + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // Only null is rejected here, so an empty memberUri reaches the native layer.
        // deleteMember, by contrast, rejects an empty Uri.
        if(null==memberUri){
            throw new SdkException("memberUri is null");
        }
        if(memberUri.getBytes().length>MAX_LENGTH){
            throw new SdkException("memberUri length more than 64 bytes");
        }
        boolean result = JniNative.jniEndCallMember(callID, memberUri, directDelete);
        SdkLog.i(TAG, "muteMember result[" + result + "]");
        return result;
    }

    /**
     *删除等待成员
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  memberUri Type: string 要挂断的成员号码
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean deleteMember(String callID, String memberUri) throws SdkException {

        SdkLog.i(TAG, "deleteMember callID[" + callID + "] memberUri[" + memberUri + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // An empty memberUri is rejected, so this method cannot target all waiting members at
        // once.
        if(StringUtils.isEmpty(memberUri)){
            throw new SdkException("memberUri is empty");
        }
        if(memberUri.getBytes().length>MAX_LENGTH){
            throw new SdkException("memberUri length more than 64 bytes");
        }
        boolean result = JniNative.jniDeleteMember(callID, memberUri);
        SdkLog.i(TAG, "deleteMember result[" + result + "]");
        return result;
    }

    /**
     *禁言所有成员或单个成员
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  memberUri Type: string 要静音的成员号码，为空时，是所有与会成员
     * @param  isAll Type: bool 是否对所有成员
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean muteMember(String callID, String memberUri,boolean isAll) throws SdkException {

        SdkLog.i(TAG, "muteMember callID[" + callID + "] memberUri[" + memberUri + "] isAll[" + isAll + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // An empty memberUri is allowed. Per the parameter doc, empty means all members, and isAll
        // is passed alongside it unchanged.
        if(null==memberUri){
            throw new SdkException("memberUri is null");
        }
        if(memberUri.getBytes().length>MAX_LENGTH){
            throw new SdkException("memberUri length more than 64 bytes");
        }
        boolean result = JniNative.jniMuteMember(callID, memberUri,isAll);
        SdkLog.i(TAG, "muteMember result[" + result + "]");
        return result;
    }

    /**
     *取消禁言所有成员或单个成员
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  memberUri Type: string 要取消静音的成员号码，为空时，是所有与会成员
     * @param  isAll Type: bool 是否对所有成员
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean unMuteMember(String callID, String memberUri,boolean isAll) throws SdkException {

        SdkLog.i(TAG, "unMuteMember callID[" + callID + "] memberUri[" + memberUri + "] isAll[" + isAll + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // Same rule as muteMember: an empty memberUri passes, and only null is rejected.
        if(null==memberUri){
            throw new SdkException("memberUri is null");
        }
        if(memberUri.getBytes().length>MAX_LENGTH){
            throw new SdkException("memberUri length more than 64 bytes");
        }
        boolean result = JniNative.jniUnMuteMember(callID, memberUri,isAll);
        SdkLog.i(TAG, "unMuteMember result[" + result + "]");
        return result;
    }

    /**
     *请求成员列表
     *
     * @param  reqId Type: string 业务请求ID
     * @param  callID Type: string 呼叫的唯一标识符
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean getMemberStatus(String reqId, String callID) throws SdkException {

        SdkLog.i(TAG, "getMemberStatus reqId[" + reqId + "] callID[" + callID + "]");

        // reqId is checked before callID. When both are invalid, the reqId message is the one
        // thrown.
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("reqId is empty");
        }
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniGetMemberStatus(reqId, callID);
        SdkLog.i(TAG, "getMemberStatus result[" + result + "]");
        return result;
    }

    /**
     *视频点对点转语音点对点
     *
     * @param  callID Type: string 呼叫的唯一标识符
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean video2Audio(String callID) throws SdkException {

        SdkLog.i(TAG, "video2Audio callID[" + callID + "]");
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniVideo2Audio(callID);
        SdkLog.i(TAG, "video2Audio result[" + result + "]");
        return result;
    }

    /**
     *语音点对点转视频点对点
     *
     * @param  callID Type: string 呼叫的唯一标识符
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean jniAudio2Video(String callID) throws SdkException {

        SdkLog.i(TAG, "audio2Video callID[" + callID + "]");
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniAudio2Video(callID);
        SdkLog.i(TAG, "video2Audio result[" + result + "]");
        return result;
    }

    /**
     *返回与手机点对点呼叫，语音转视频
     *
     * @param  callID Type: string 呼叫的唯一标识符
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean backToCall(String callID) throws SdkException {

        SdkLog.i(TAG, "backToCall callID[" + callID + "]");
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniBackToCall(callID);
        SdkLog.i(TAG, "backToCall result[" + result + "]");
        return result;
    }

    /**
     *设置静音状态
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  isMute Type: bool false-取消静音，true-静音
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean setMuteStatus(String callID,boolean isMute) throws SdkException {

        SdkLog.i(TAG, "setMuteStatus callID[" + callID + "] isMute[" + isMute + "]");
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniSetMuteStatus(callID, isMute);
        SdkLog.i(TAG, "setMuteStatus result[" + result + "]");
        return result;
    }

    /**
     *获取我的会议列表
     *
     * @param  reqId Type: string 业务请求ID
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean jniGetMyConfList(String reqId) throws SdkException {

        SdkLog.i(TAG, "jniGetMyConfList reqId[" + reqId + "]");
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("reqId is empty");
        }
        boolean result = JniNative.jniGetMyConfList(reqId);
        SdkLog.i(TAG, "jniGetMyConfList result[" + result + "]");

        return result;
    }

    /**
     *预约会议
     *
     * @param  info Type: CallConferenceBook
     * @param  reqId Type: string 业务请求ID
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean jniBookConference(CallConferenceBook info, String reqId) throws SdkException {

        SdkLog.i(TAG, "jniBookConference info[:" + info + "] reqId[" + reqId + "]");

        // info is checked before reqId, so a null info is reported first even when reqId is also
        // empty. Its fields are not checked.
        if(null==info){
            throw new SdkException("jniBookConference CallConferenceBook info is null");
        }
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("jniBookConference reqId is empty");
        }
        boolean result = JniNative.jniBookConference(info, reqId);
        SdkLog.i(TAG, "jniBookConference result[" + result + "]");

        return result;
    }

    /**
     *修改预约会议
     *
     * @param  info Type: CallConferenceBook
     * @param  reqId Type: string 业务请求ID
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean jniModifyReservedConference(CallConferenceBook info, String reqId) throws SdkException {

        SdkLog.i(TAG, "jniModifyReservedConference info[:" + info + "] reqId[" + reqId + "]");

        if(null==info){
            throw new SdkException("jniModifyReservedConference CallConferenceBook info is null");
        }
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("jniModifyReservedConference reqId is empty");
        }
        boolean result = JniNative.jniModifyReservedConference(info, reqId);
        SdkLog.i(TAG, "jniModifyReservedConference result[" + result + "]");

        return result;
    }

    /**
     *删除预约会议
     *
     * @param  info Type: CallConferenceBook
     * @param  reqId Type: string 业务请求ID
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean jniCancelReservedConference(CallConferenceBook info, String reqId) throws SdkException {

        SdkLog.i(TAG, "jniCancelReservedConference info[:" + info + "] reqId[" + reqId + "]");

        if(null==info){
            throw new SdkException("jniCancelReservedConference CallConferenceBook info is null");
        }
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("jniCancelReservedConference reqId is empty");
        }
        boolean result = JniNative.jniCancelReservedConference(info, reqId);
        SdkLog.i(TAG, "jniCancelReservedConference result[" + result + "]");

        return result;
    }

    /**
     *获取会议详情
     *
     * @param  info Type: CallConferenceBook
     * @param  reqId Type: string 业务请求ID
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean jniGetConfDetail(CallConferenceBook info, String reqId) throws SdkException {

        SdkLog.i(TAG, "jniGetConfDetail info[:" + info + "] reqId[" + reqId + "]");
        // The same line is logged twice, so each call leaves two identical entries before
        // validation.
        SdkLog.i(TAG, "jniGetConfDetail info[:" + info + "] reqId[" + reqId + "]");

        if(null==info){
            throw new SdkException("jniGetConfDetail CallConferenceBook info is null");
        }
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("jniGetConfDetail reqId is empty");
        }
        boolean result = JniNative.jniGetConfDetail(info, reqId);
        SdkLog.i(TAG, "jniGetConfDetail result[" + result + "]");

        return result;
    }

    /**
     *呼叫成员
     *
     * @param  callID Type: string 呼叫ID
     * @param  memberUri Type: string 与会成员Uri，为空时呼叫所有未入会者
     * @param  isAll Type: bool false-否，true-是
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean callMember(String callID, String memberUri,boolean isAll) throws SdkException {

        SdkLog.i(TAG, "callMember callID[" + callID + "] memberUri[" + memberUri + "] isAll[" + isAll + "]");
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // Only null is rejected, so an empty Uri passes through; per the doc, that calls everyone
        // who has not joined. No byte limit applies to memberUri in this method.
        if(null==memberUri){
            throw new SdkException("memberUri is null");
        }
        boolean result = JniNative.jniCallMember(callID, memberUri,isAll);
        SdkLog.i(TAG, "callMember result[" + result + "]");

        return result;
    }

    /**
     *转移会议主席权限
     *
     * @param  reqId Type: string 业务请求ID
     * @param  callID Type: string 呼叫ID
     * @param  newchainManID Type: string 新主席Uri
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean transferConferenceChairman(String reqId, String callID, String newchainManID) throws SdkException {

        SdkLog.i(TAG, "transferConferenceChairman reqId[" + reqId + "] callID[" + callID + "] newchainManID[" + newchainManID + "]");
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("reqId is empty");
        }
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // newchainManID must be non-empty, but it has no byte limit, unlike callID.
        if(StringUtils.isEmpty(newchainManID)){
            throw new SdkException("newchainManID is empty");
        }
        boolean result = JniNative.jniTransferConferenceChairman(reqId, callID, newchainManID);
        SdkLog.i(TAG, "transferConferenceChairman result[" + result + "]");

        return result;
    }

    /**
     *申请成为会议主席
     *
     * @param  reqId Type: string 业务请求ID
     * @param  callConferenceBook Type: CallConferenceBook:
     *         CallID：通话唯一ID
     *         ConfID：会议ID
     *         confUri：会议号
     *         chairManName：成员名称
     *         chairManNameEn：成员名称英文
     *         chairManDeptName：部门名称
     *         chairManDeptNameEn：部门名称英文
     *
     * @return true 成功 false 失败
     * @throws SdkException
     */
    public boolean applyToBeChairman(String reqId, CallConferenceBook callConferenceBook) throws SdkException {

        // callConferenceBook must not be null. Its fields are read to build this log line before
        // any validation, so a null book fails here with a NullPointerException rather than an
        // SdkException.
        SdkLog.i(TAG, "applyConferenceChairman reqId[" + reqId + "] callConferenceBook.callID[" + callConferenceBook.callID + "]"
                + "callConferenceBook.confID[" + callConferenceBook.confID + "]"
                + "callConferenceBook.confUri[" + callConferenceBook.confUri + "]"
                + "callConferenceBook.chairManName[" + callConferenceBook.chairManName + "]"
                + "callConferenceBook.chairManNameEn[" + callConferenceBook.chairManNameEn + "]"
                + "callConferenceBook.chairManDeptName[" + callConferenceBook.chairManDeptName + "]"
                + "callConferenceBook.chairManDeptNameEn[" + callConferenceBook.chairManDeptNameEn + "]");

        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("reqId is empty");
        }
        // Only callID and chairManName are validated. The other fields, such as confID and
        // confUri, go to the native layer as they are.
        if(StringUtils.isEmpty(callConferenceBook.callID)){
            throw new SdkException("callID is empty");
        }
        if(callConferenceBook.callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        if(StringUtils.isEmpty(callConferenceBook.chairManName)){
            throw new SdkException("chairManName is empty");
        }
        if(callConferenceBook.chairManName.getBytes().length>MAX_LENGTH){
            throw new SdkException("chairManName length more than 64 bytes");
        }
        boolean result = JniNative.jniApplyToBeChairman(callConferenceBook, reqId);
        SdkLog.i(TAG, "transferConferenceChairman result[" + result + "]");

        return result;
    }

    /**
     * 应用进入后台回调
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  status Type: int  0-进入后台  1-进入辅屏  2-回到前台
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onClientStatusNotify(String callID, int status) throws SdkException {

        SdkLog.i(TAG, "onClientStatusNotify callID[" + callID + "] status[" + status + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // status is passed without a range check, although the doc lists only 0, 1 and 2.
        boolean result = JniNative.jniOnClientStatusNotify(callID, status);
        SdkLog.i(TAG, "onClientStatusNotify result[" + result + "]");
        return result;
    }

    /**
     *多媒体会话时移动应用接口
     *
     * @param  callID Type: string 呼叫的唯一标识
     * @param  mediaType Type: int 媒体标识：音频 视频 辅流
     * @param  interruptBeginOrEnd Type: bool true 开始 false 结束
     * @param  isPhoneInterrupt Type: bool true 电话中断
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onMediaSessionInterruptNotify(String callID, int mediaType,boolean interruptBeginOrEnd,boolean isPhoneInterrupt) throws SdkException {
        SdkLog.i(TAG, "onMediaSessionInterruptNotify callID[" + callID + "] mediaType[" + mediaType + "] interruptBeginOrEnd[" + interruptBeginOrEnd + "] isPhoneInterrupt[" + isPhoneInterrupt + "]");

        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }

        // mediaType is not range-checked, and both flags are forwarded exactly as given.
        boolean result = JniNative.jniOnMediaSessionInterruptNotify(callID, mediaType, interruptBeginOrEnd, isPhoneInterrupt);
        SdkLog.i(TAG, "onMediaSessionInterruptNotify result[" + result + "]");
        return result;
    }

    /**
     *在呼叫过程中调用，通知SDK新的IP地址
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  exist Type: bool true,有网络 false 无网络
     * @param  localIp Type: string 新的IP地址
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean jniOnNetworkChangedNotify(String callID, boolean exist,String localIp) throws SdkException {

        SdkLog.i(TAG, "jniOnNetworkChangedNotify callID[" + callID + "] exist[" + exist + "] localIp[" + localIp + "]");

        // Nothing is validated here. callID and localIp go straight to the native layer whatever
        // their value, and this method raises no SdkException itself despite its declaration.
        boolean result = JniNative.jniOnNetworkChangedNotify(callID, exist,localIp);
        SdkLog.i(TAG, "jniOnNetworkChangedNotify result[" + result + "]");

        return result;
    }

    /**
     * 混音成员回调
     *
     * @param  callID Type: string 呼叫的唯一标识
     * @param  memberIDInfo Type: int[] 混音信息
     * @param  mixNum Type: int 是否开启音频硬混音能力 0 不开启 非0开启
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onRtpTalkingMemberIDNotify(String callID, int[] memberIDInfo, int mixNum) throws SdkException {

        SdkLog.i(TAG, "onRtpTalkingMemberIDNotify callID[" + callID + "] mediaType[" + memberIDInfo + "] mixNum[" + mixNum + "]");
        if(StringUtils.isEmpty(callID)){
            throw new SdkException("callID is empty");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // An empty array passes. mixNum is forwarded without being compared with the array length.
        if(null==memberIDInfo){
            throw new SdkException("pMemberIDInfo is null");
        }
        boolean result = JniNative.jniOnRtpTalkingMemberIDNotify(callID, memberIDInfo, mixNum);
        SdkLog.i(TAG, "onRtpTalkingMemberIDNotify result[" + result + "]");

        return result;
    }

    /**
     * 定期调用,检查通道是否阻塞状态
     *
     * @param  channelID Type: int 通道ID
     * @param  status Type: int 0-inactive 1-active
     * @param  inactiveCounts Type: int 链路阻塞计数
     *
     * @return true 成功 false 失败
     */
    public boolean onRtpMediaChannelInActiveStatusNotify(int channelID, int status, int inactiveCounts) {
        SdkLog.i(TAG, "onRtpMediaChannelInActiveStatusNotify channelId[" + channelID + "] status[" + status + "] inactiveCounts[" + inactiveCounts + "]");
        // This method always gives the native call an empty callID, so the channel is identified
        // only by channelID. None of the three ints is range-checked.
        String callID = "";
        return JniNative.jniOnRtpMediaChannelInActiveStatusNotify(callID, channelID, status, inactiveCounts);
    }

    /**
     *VT100呼叫状态发送
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  status Type: int 状态
     * @param  callType Type: int 呼叫类型
     * @param  remoteNumber Type: string 呼叫号码信息
     * @param  errDesc Type: string 错误描述信息
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onVT100CallStatusNotify(String callID, int status,int callType,String remoteNumber,String errDesc) throws SdkException {

        SdkLog.i(TAG, "onVT100CallStatusNotify callID[" + callID + "] status[" + status + "] callType[" + callType + "] remoteNumber[" + remoteNumber + "] errDesc[" + errDesc + "]");
        // The VT100 notifications check callID for null only. An empty callID passes here, unlike
        // the call-control methods above, which reject empty IDs.
        if(null==callID){
            throw new SdkException("callID is null");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // remoteNumber and errDesc are only checked for null. No byte limit applies to either of
        // them.
        if(null==remoteNumber){
            throw new SdkException("remoteNumber is null");
        }
        if(null==errDesc){
            throw new SdkException("errDesc is null");
        }

        boolean result = JniNative.jniOnVT100CallStatusNotify(callID, status, callType, remoteNumber, errDesc);
        SdkLog.i(TAG, "onVT100CallStatusNotify result[" + result + "]");
        return result;
    }

    /**
     *来自VT100终端的接受会议呼叫
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  callType Type: int 呼叫类型
     * @param  remoteNumber Type: string 入会被叫号码
     * @param  caller Type: string 入会主叫号码
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onVT100SomeOneInviteNotify(String callID,int callType,String remoteNumber,String caller) throws SdkException {

        SdkLog.i(TAG, "onVT100SomeOneInviteNotify callID[" + callID + "] callType[" + callType + "] remoteNumber[" + remoteNumber + "] caller[" + caller + "]");
        if(null==callID){
            throw new SdkException("callID is null");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        // In this notification remoteNumber and caller are each held to the same 64-byte limit as
        // callID. Each null check comes before its length check.
        if(null==remoteNumber){
            throw new SdkException("remoteNumber is null");
        }
        if(remoteNumber.getBytes().length>MAX_LENGTH){
            throw new SdkException("remoteNumber length more than 64 bytes");
        }
        if(null==caller){
            throw new SdkException("caller is null");
        }
        if(caller.getBytes().length>MAX_LENGTH){
            throw new SdkException("caller length more than 64 bytes");
        }
        boolean result = JniNative.jniOnVT100SomeOneInviteNotify(callID, callType, remoteNumber, caller);
        SdkLog.i(TAG, "onVT100SomeOneInviteNotify result[" + result + "]");
        return result;
    }

    /**
     *VT100终端音视频切换通知
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  changeDirection Type: int  音视频切换方向：0-音频到视频；1-视频到音频
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onVT100VideoAudioChangeNotify(String callID,int changeDirection) throws SdkException {

        SdkLog.i(TAG, "onVT100VideoAudioChangeNotify callID[" + callID + "] changeDirection[" + changeDirection + "]");
        if(null==callID){
            throw new SdkException("callID is null");
        }
        if(callID.getBytes().length>MAX_LENGTH){
            throw new SdkException("callID length more than 64 bytes");
        }
        boolean result = JniNative.jniOnVT100VideoAudioChangeNotify(callID, changeDirection);
        SdkLog.i(TAG, "onVT100VideoAudioChangeNotify result[" + result + "]");
        return result;
    }

    /**
     *用于当用户进入到会议控制或者其他操作环节时，本地检查活动成员
     *
     * @param  callID Type: string 呼叫的唯一标识符
     * @param  memberList Type: ArrayList<UcspCallConfMemberInfo>
     * @param  memberCount Type: int 列表数量
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onGetMemberStatusNotify(String callID,ArrayList<UcspCallConfMemberInfo> memberList,int memberCount) throws SdkException {

        SdkLog.i(TAG, "onGetMemberStatusResult callID[" + callID + "] memberList[" + memberList + "] memberCount[" + memberCount + "]");
        // Only memberList is checked. callID may be null or empty, and memberCount is passed as
        // given without being compared with memberList.size().
        if(null==memberList){
            throw new SdkException("memberList is null");
        }
        boolean result = JniNative.jniOnGetMemberStatusNotify(callID, memberList, memberCount);
        SdkLog.i(TAG, "onGetMemberStatusResult result[" + result + "]");
        return result;
    }

    /**
     *VT100终端登录SCS结果
     *
     * @param  reqId Type: string 业务请求ID
     * @param  resultCode Type: int 结果码，其含义描述如下：
     *             0x0 -成功
     *             Any other -错误描述（该消息作为错误提醒）
     *
     * @return true 成功 false 失败
     * @throws SdkException params参数抛出异常
     */
    public boolean onVT100LoginResult(String reqId,int resultCode) throws SdkException {

        SdkLog.i(TAG, "onVT100LoginResult reqId[" + reqId + "] resultCode[" + resultCode + "]");
        // Empty is rejected as well as null, although the message only mentions null.
        if(StringUtils.isEmpty(reqId)){
            throw new SdkException("reqId is null");
        }
        boolean result = JniNative.jniOnVT100LoginResult(reqId, resultCode);
        SdkLog.i(TAG, "onVT100LoginResult result[" + result + "]");
        return result;
    }

    /**
     *会议信息通知
     *
     * @param  callID Type: string 呼叫ID
     * @param  NotifyType Type: int 信息类型
     *                    0：无意义， 参数为空；
     *                    1：会议开始， 参数为 59 位的会议号；
     *                    2：会议结束， 参数为空。
     * @param  notifyInfo Type: string 通知信息
     *
     * @return true 成功 false 失败
     */
    public boolean onConferenceInfoNotify(String callID, int NotifyType, String notifyInfo) {

        SdkLog.i(TAG, "onConferenceInfoNotify callID[" + callID + "] NotifyType[" + NotifyType + "] notifyInfo[" + notifyInfo + "]");
        // There are no argument checks, so callID and notifyInfo go to the native layer as
        // received, and no exception is declared.
        boolean result = JniNative.jniOnConferenceInfoNotify(callID, NotifyType, notifyInfo);
        SdkLog.i(TAG, "onConferenceInfoNotify result[" + result + "]");
        return result;
    }

    /**
     * 辅流状态通知
     *
     * @param callID 通话id
     * @param isOpenSecVideo 辅流开启状态
     * @return true 表示成功 false表示失败
     */
    public boolean onSecondaryVideoStatusChangedNotify(String callID,boolean isOpenSecVideo) throws SdkException {
        SdkLog.i(TAG, "onSecondaryVideoStatusChangedNotify callID[" + callID + "] open[" + isOpenSecVideo + "]");
        // This is a null check only. An empty callID passes, and no byte limit applies.
        if(callID==null){
            throw new SdkException("callID is null");
        }
        boolean result = JniNative.jniOnSecondaryVideoStatusChangedNotify(callID,isOpenSecVideo);
        SdkLog.i(TAG, "onSecondaryVideoStatusChangedNotify result[" + result + "]");
        return result;
    }

    /**
     *通话事件推送
     *
     * @param  callEventNotifyPara Type: CallEventNotifyPara 通话媒体事件传递消息
     *
     */
    public void onCallEventNotify(CallEventNotifyPara callEventNotifyPara) {
        // The observer is checked before the payload is logged, so a dropped event leaves only
        // this error line in the log.
        UcspCallObserver observer = ucspCallObserver;
        if (null == observer) {
            SdkLog.e(TAG, "onCallEventNotify ucspObserver is null return");
            return;
        }

        SdkLog.i(TAG, "onCallEventNotify callEventNotifyPara[" + callEventNotifyPara + "]");
        observer.onCallEventNotify(callEventNotifyPara);
    }

    /**
     *通话能力查询
     *
     * @param  callCapabilityReqPara Type: CallCapabilityReqPara
     *
     * @return 订阅ID，未设置观察者时为-1
     */
    public long onCallCapabilityReq(CallCapabilityReqPara callCapabilityReqPara) {
        if (null == ucspCallObserver) {
            SdkLog.e(TAG, "onCallCapabilityReq ucspObserver is null return");
            // -1 tells the native caller that no observer was set. Any other value is exactly what
            // the observer returned.
            return -1;
        }

        SdkLog.i(TAG, "onCallCapabilityReq callCapabilityReqPara[" + callCapabilityReqPara + "]");
        // The observer's return value is passed back to the native caller without any change.
        return ucspCallObserver.onCallCapabilityReq(callCapabilityReqPara);
    }

    /**
     *加载通话过程缓存通知
     *
     * @param  onCallLoadCacheNotifyPara Type: CallLoadCacheNotifyPara
     *
     */
    public void onCallLoadCacheNotify(CallLoadCacheNotifyPara onCallLoadCacheNotifyPara) {
        // Same rule as onCallEventNotify: with no observer set, the notification is discarded and
        // not retried.
        if (null == ucspCallObserver) {
            SdkLog.e(TAG, "onCallLoadCacheNotify ucspObserver is null return");
            return;
        }

        SdkLog.i(TAG, "onCallLoadCacheNotify callLoadCacheNotifyPara[" + onCallLoadCacheNotifyPara + "]");
        ucspCallObserver.onCallLoadCacheNotify(onCallLoadCacheNotifyPara);
    }

    /**
     * 基础会议能力指令
     *
     * @param  callConfInfoMattersNotifyPara Type: CallConfInfoMattersNotifyPara
     *
     */
    public void onCallConfInfoMattersNotify(CallConfInfoMattersNotifyPara callConfInfoMattersNotifyPara) {
        // Same rule as above: with no observer set, the notification is discarded.
        if (null == ucspCallObserver) {
            SdkLog.e(TAG, "onCallConfInfoMattersNotify ucspObserver is null return");
            return;
        }

        SdkLog.i(TAG, "onCallConfInfoMattersNotify callConfInfoMattersNotifyPara[" + callConfInfoMattersNotifyPara + "]");
        ucspCallObserver.onCallConfInfoMattersNotify(callConfInfoMattersNotifyPara);
    }

    /**
     *会议管理通知
     *
     * @param  callConfManageNotifyPara Type: CallConfManageNotifyPara
     *
     */
    public void onCallConfManageNotify(CallConfManageNotifyPara callConfManageNotifyPara) {
        // Same rule as above: with no observer set, the notification is discarded.
        if (null == ucspCallObserver) {
            SdkLog.e(TAG, "onCallConfManageNotify ucspObserver is null return");
            return;
        }

        SdkLog.i(TAG, "onCallConfManageNotify callConfManageNotifyPara[" + callConfManageNotifyPara + "]");
        ucspCallObserver.onCallConfManageNotify(callConfManageNotifyPara);
    }

    /**
     * 提前延长接口
     *
     * @param  info Type: CallConferenceBook
     * @param  reqId Type: string 业务请求ID
     *
     * @throws SdkException
     */
    public void jniProlongConf(CallConferenceBook info, String reqId) throws SdkException
    {
        // Unlike the other conference requests, this method validates neither info nor reqId and
        // does not return the native result. Callers therefore cannot tell whether the request was
        // accepted.
        JniNative.jniProlongConf(info, reqId);
    }
}
