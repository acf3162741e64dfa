/*
 * Static bridge from Java into native conference control: server and identity setup, creating,
 * reserving, listing and ending conferences, chairman rights, muting, inviting and removing
 * participants, stream subscription and broadcast, and control-log handling. Most methods are bare
 * native declarations with no Java state. The exceptions are four public wrappers that take a List
 * of ConferenceStreamInfo: each converts it with getInfoArray and forwards the array to the native
 * overload of the same name, so these stream calls reach native code as arrays.
 */
package com.talletia.ucsp.vtcoresdk.jni;

import com.talletia.ucsp.vtcoresdk.jni.conference.ConfInfoBase;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConfMemberInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConfRecordList;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStatusInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ConferenceStreamInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.HistoryConfInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.OrderConfInfo;
import com.talletia.ucsp.vtcoresdk.jni.conference.ParticipantStatusBase;

import java.util.ArrayList;
import java.util.List;

public class ConferenceAgentNative {

    public static native String getServerIP();

    public static native void setServerIP(String ip);

    public static native void setServerPort(String port);

    public static native void setType(int type);

    public static native void initServerInfo(String serverIp,
            String serverDomain, int sipPort);

    public static native int getType();

    public static native void releaseChairman();

    public static native void setConfNumber(String confNumber);

    public static native void setSipID(int sipId);

    public static native void setVideoNum(int localVideoSwPort,
            int localVideoHwPort);

    public static native String getServerDomain();

    public static native void setConfUri(String number, int ip, int port);

    public static native void initiateAConf(String startTime, String duration,
            String description, String chairPwd, String guestPwd, int conType,
            int originalAudio);

    public static native void muteAllParticipant();

    public static native boolean isChair();

    public static native boolean isConfCtrlMeeting();

    public static native void cancelMuteAllParticipant();

    public static native void muteParticipant(String userName);

    public static native void cancelMuteParticipant(String uri);

    public static native void lockOrUnlockConf(String currentLockState);

    public static native void applyChairmanRight(String userName);

    public static native ConfInfoBase getConfInfo();

    public static native void addMember(String userName, String sftpPort);

    public static native void deleteParticipant(String userName);

    public static native void changeChairmanRight(String userName);

    public static native void svcRequestConferenceScreen(boolean isRequest);

    public static native void endConference(String ID);

    public static native boolean login(String user, String passwd);

    public static native ParticipantStatusBase getInviteResult();

    /**
     * Accepts a List for Java callers; the native overload it forwards to is private, so this list
     * form is the only way in from outside the class.
     */
    public static void svcRequestSubscribeScreen(
            List<ConferenceStreamInfo> subscribeInfo, int screenIndex,
            boolean isDoubleStream) {
        svcRequestSubscribeScreen(getInfoArray(subscribeInfo), screenIndex,
                isDoubleStream);
    }

    /**
     * Builds an array of exactly the list's size and copies each element by index in list order;
     * for example, a list of three streams becomes an array of length 3 holding items 0, 1 and 2.
     */
    private static ConferenceStreamInfo[] getInfoArray(
            List<ConferenceStreamInfo> subscribeInfo) {

        // A null list is treated as empty, so each wrapper passes a zero-length array to native
        // code instead of failing here.
        int listSize = subscribeInfo == null ? 0 : subscribeInfo.size();

        ConferenceStreamInfo[] streamInfo = new ConferenceStreamInfo[listSize];

        for (int i = 0; i < listSize; i++) {
            // Only references are copied, so the array and the list share the same
            // ConferenceStreamInfo objects, and a null element stays null.
            streamInfo[i] = subscribeInfo.get(i);
        }
        return streamInfo;
    }

    private static native void svcRequestSubscribeScreen(
            ConferenceStreamInfo[] subscribeInfo, int screenIndex,
            boolean isDoubleStream);

    /**
     * Unlike the other three list wrappers, the array overload this forwards to is public, so
     * callers may also pass an array directly and skip the conversion.
     */
    public static void svcBroadcastStreamType(
            List<ConferenceStreamInfo> broadcastInfo, int streamType) {
        svcBroadcastStreamType(getInfoArray(broadcastInfo), streamType);
    }

    public static native void svcBroadcastStreamType(
            ConferenceStreamInfo[] broadcastInfo, int streamType);

    public static native ArrayList<ParticipantStatusBase> getTerminalList();

    public static native void inviteParticipantWithTerminalIP(String ip,
            String description, int isAudio);

    public static native void inviteParticipantWithTerminalNumber(String number,
            String description, int isAudio);

    /**
     * Same conversion as svcRequestSubscribeScreen but without the double-stream flag; the array
     * overload is private, so this is the only entry from outside.
     */
    public static void svcSubscribeStream(
            List<ConferenceStreamInfo> subscribeInfo, int screenIndex) {
        svcSubscribeStream(getInfoArray(subscribeInfo), screenIndex);
    }

    private static native void svcSubscribeStream(
            ConferenceStreamInfo[] subscribeInfo, int screenIndex);

    /**
     * Converts the list with getInfoArray and passes index and enable unchanged to the private
     * native overload.
     */
    public static void svcSpeakerEnable(List<ConferenceStreamInfo> subscribeInfo, int index,
            boolean enable)
    {
        svcSpeakerEnable(getInfoArray(subscribeInfo), index, enable);
    }
    
    private static native void svcSpeakerEnable(ConferenceStreamInfo[] streamInfo, int index,
            boolean enable);
    
    public static native void subscribeConf();

    public static native void testClassLoader(ConferenceStatusInfo conferenceStatusInfo);

    public static native void initCurrentUserInfo(String username, String password);
    
    
    /**
     * The member list is a raw ArrayList, so the compiler checks no element type and callers must
     * supply elements the native code can read.
     */
    public static native void createConferenceArray(
            ArrayList conferenceMemberInfos, int conferenceType,
            String startTime, String duration, String description,
            String chargePwd, String originalAudio);
    
    public static native void SetConfCtrlMode(int confControlMode);
    public static native ArrayList<ConfRecordList> GetConfLiveRecordList();
    public static native ArrayList<ConfMemberInfo> GetMemByConfDetail(String confid,int confMode);
    public static native ArrayList<HistoryConfInfo> GetHistoryConfRecord(int confMode,String startDate , String endDate,int pageSize,int currentPage);
    public static native void SetConfVideoShow(String confId);
    public static native String SetOrderConfInfo(OrderConfInfo orderConfInfo);
    public static native int ModifyConferenceReserved(String confId,OrderConfInfo orderConfInfo);
    public static native int CancelOrderConf(String confId,String password);
    public static native int NotifyParticipantCameraState(boolean cameraState);
    public static native int SetNickName(String confId,String siteUri,String nickName);
    public static native ArrayList<ConfMemberInfo> getConfMemberInfo(String confmode,int pageSize);
    public static native ArrayList<OrderConfInfo> getMS90ConfList(String confTye, int type);
    public static native ArrayList<OrderConfInfo> getMMCConfList(String confTye, int type);
    /**
     * Takes one more String than ModifyConferenceReserved; both return an int from native code.
     */
    public static native int ModifyConferenceReserved1(String confId,OrderConfInfo orderConfInfo,String string);
    public static native int CancelOrderConf1(String confId,String password,String string);
    public static native String GetConfPasswd();
    /**
     * Like getConfMemberInfo but with a CountryAreaNum argument added.
     */
    public static native ArrayList<ConfMemberInfo> getConfMemberInfo1(
            String confmode, int pageSize, String CountryAreaNum);
    public static native void createConference(String prefix,int conferenceType,String startTime,
            String duration,String aConfPsw,String aGuestPsw,String CountryAreaNum);
    public static native int doReferResult(int id, int statusCode,int res,String reason);
    
	/**
	 * Takes a domain string and an int, whereas getConfListByConfType below takes only the int
	 * conference type.
	 */
	public static native ArrayList<OrderConfInfo> getConfListByConfType2(String confdomain,int type);
	public static native boolean logout();
	public static native String getOrderConfmem(String confId,String CountryAreaNum);
	public static native String getVirtualPublicConfList(String name,int startIndex);
	/**
	 * Of the four control-log methods only this one takes an argument, the log path; the other
	 * three take none and return nothing.
	 */
	public static native void initConfCtrlLog(String path);
	public static native void destroyConfCtrlLog();
	public static native void startConfCtrlLog();
	public static native void stopConfCtrlLog();
	public static native ArrayList<OrderConfInfo> getConfListByConfType(int confType);
	public static native void clearMemberAndConfStatusInf();
	/**
	 * Passes an XML string to native code and returns an int result whose meaning is not defined
	 * on the Java side.
	 */
	public static native int ParseXmlConfStatus(String xml);
}
