/*
 * Collects trace parameters for one request id as string key/value pairs and reports them to
 * MonitorManager as a TraceInfo plus a type-specific detail object. Setters fill the shared params
 * map and return the builder for chaining. start, progress, finish and abort stamp the step and
 * end flag, then submit. Each submission reads the whole map, so values set earlier carry over
 * into later submissions until reset clears them. The trace type given at construction decides the
 * step numbers that finish and progress write and which detail bean gets filled.
 */
package com.talletia.softda.sdk_monitor;

import android.text.TextUtils;

import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.BaseInfo;
import com.talletia.softda.sdk.monitor.bean.CustomContentInfo;
import com.talletia.softda.sdk.monitor.bean.DisbandGroupTraceInfo;
import com.talletia.softda.sdk.monitor.bean.EnterChatRoomInfo;
import com.talletia.softda.sdk.monitor.bean.GroupTraceInfo;
import com.talletia.softda.sdk.monitor.bean.LeaveGroupTraceInfo;
import com.talletia.softda.sdk.monitor.bean.ModifyGroupTraceInfo;
import com.talletia.softda.sdk.monitor.bean.MsgInfo;
import com.talletia.softda.sdk.monitor.bean.TraceInfo;
import com.talletia.softda.sdk.monitor.bean.VideoMsgTraceInfo;
import com.talletia.softda.sdk.monitor.bean.VideoRecodeTraceInfo;
import com.talletia.softda.sdk.monitor.bean.ViewImgInfo;

import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 业务跟踪构建器
 */

public class MonitorTraceBuilder {

    //请求Id
    private String reqId;
    //跟踪链类型
    private int traceType;
    //参数
    private ConcurrentHashMap<String, String> params;


    /**
     * Package-private; MonitorTraceRegistry calls it and stores the builder under reqId.
     */
    MonitorTraceBuilder(String reqId, int traceType) {
        this.reqId = reqId;
        this.traceType = traceType;
        this.params = new ConcurrentHashMap<>();
    }

    public MonitorTraceBuilder setGroupUri(String groupUri) {
        // The emptiness check keeps null out of the ConcurrentHashMap, which rejects null values.
        // It also means an empty argument leaves any earlier groupUri in place.
        if (!TextUtils.isEmpty(groupUri))
            params.put("groupUri", groupUri);
        return this;
    }

    public MonitorTraceBuilder setMemberUri(String memberUri) {
        if (!TextUtils.isEmpty(memberUri))
            params.put("memberUri", memberUri);
        return this;
    }


    public MonitorTraceBuilder setVideoId(String videoId) {
        if (!TextUtils.isEmpty(videoId))
            params.put("videoId", videoId);
        return this;
    }

    public MonitorTraceBuilder setError(String error) {
        if (!TextUtils.isEmpty(error))
            params.put("error", error);
        return this;
    }

    public MonitorTraceBuilder setPlayMode(boolean showMode) {
        // Stored as "1" for true and "0" for false; buildTraceDetail copies it into the mode or
        // playMode field of the message or video bean.
        if (showMode) {
            params.put("playMode", "1");
        } else {
            params.put("playMode", "0");
        }
        return this;
    }

    public MonitorTraceBuilder setEndReason(String endReason) {
        if (!TextUtils.isEmpty(endReason))
            params.put("endReason", endReason);
        return this;
    }

    /**
     * Joins member uris and names into two comma-separated strings; for members A and B it stores
     * "A,B" once the trailing comma is cut. The list must be non-null and non-empty: with no
     * members both builders hold "", and substring(0, -1) throws StringIndexOutOfBoundsException.
     * A null uri or name is appended as the text "null".
     */
    public MonitorTraceBuilder setMembers(ArrayList<GroupMemberInfo> members) {
        StringBuilder sbUri = new StringBuilder();
        StringBuilder sbName = new StringBuilder();
        for (GroupMemberInfo groupMemberInfo : members) {
            sbUri.append(groupMemberInfo.uri).append(",");
            sbName.append(groupMemberInfo.name).append(",");
        }

        String uriContents = sbUri.toString();
        String nameContent = sbName.toString();
        uriContents = uriContents.substring(0, uriContents.length() - 1);
        nameContent = nameContent.substring(0, nameContent.length() - 1);

        // Overwrites any memberUri stored earlier by setMemberUri.
        params.put("memberUri", uriContents);
        params.put("memberName", nameContent);
        return this;
    }

    public MonitorTraceBuilder setModifyType(int modifyType) {
        // Numeric values are always stored, converted to decimal text, since an int cannot be
        // empty.
        params.put("modifyType", "" + modifyType);
        return this;
    }

    public MonitorTraceBuilder setChatUri(String chatUri) {
        if (!TextUtils.isEmpty(chatUri))
            params.put("chatUri", chatUri);
        return this;
    }

    public MonitorTraceBuilder setChatType(int chatType) {
        params.put("chatType", "" + chatType);
        return this;
    }

    public MonitorTraceBuilder setChatName(String chatName) {
        if (!TextUtils.isEmpty(chatName))
            params.put("chatName", chatName);
        return this;
    }

    public MonitorTraceBuilder setMergeMsgId(String mergeMsgId) {
        if (!TextUtils.isEmpty(mergeMsgId))
            params.put("mergeMsgId", mergeMsgId);
        return this;
    }

    public MonitorTraceBuilder setDecImgTime(long decImgTime) {
        params.put("decImgTime", decImgTime + "");
        return this;
    }

    public MonitorTraceBuilder setImgCnt(String imgCnt) {
        if (!TextUtils.isEmpty(imgCnt))
            params.put("imgCnt", imgCnt);
        return this;
    }

    public MonitorTraceBuilder setImgFile(String imgFile) {
        if (!TextUtils.isEmpty(imgFile))
            params.put("imgFile", imgFile);
        return this;
    }

    public MonitorTraceBuilder setImgSize(String imgSize) {
        if (!TextUtils.isEmpty(imgSize))
            params.put("imgSize", imgSize);
        return this;
    }

    public MonitorTraceBuilder setImgDm(String imgDm) {
        if (!TextUtils.isEmpty(imgDm))
            params.put("imgDm", imgDm);
        return this;
    }

    public MonitorTraceBuilder setGetBigPic(long getBigPic) {
        params.put("getBigPic", getBigPic + "");
        return this;
    }

    public MonitorTraceBuilder setMsgId(String msgId) {
        if (!TextUtils.isEmpty(msgId))
            params.put("msgId", msgId);
        return this;
    }

    public MonitorTraceBuilder setRestTime(long restTime) {
        params.put("restTime",  restTime + "");
        return this;
    }

    /**
     * Only currStep is written here, so an isEnd left by an earlier finish, abort or progress is
     * still submitted unless reset ran first.
     */
    public MonitorTraceBuilder start() {
        params.put("currStep", "0");
        submit();
        return this;
    }

    /**
     * Step 501 for type 1000 and 700 for every other type, both with isEnd true.
     */
    public MonitorTraceBuilder finish() {
        if(traceType==1000){
            params.put("currStep", "501");
            params.put("isEnd", "true");
        }else {
            params.put("currStep", "700");
            params.put("isEnd", "true");
        }
        submit();
        return this;
    }

    /**
     * Marks the trace ended at step 0 whatever its type.
     */
    public MonitorTraceBuilder abort() {
        params.put("currStep", "0");
        params.put("isEnd", "true");
        submit();
        return this;
    }

    /**
     * For type 1000 this reports step 700 with isEnd false. Any other type is reported as ended at
     * step 0, the same values abort writes.
     */
    public MonitorTraceBuilder progress() {
        if(traceType==1000){
            params.put("currStep", "700");
            params.put("isEnd", "false");
        }else {
            params.put("currStep", "0");
            params.put("isEnd", "true");
        }
        submit();
        return this;
    }

    /**
     * Both objects are built from the params as they stand at call time. An SdkException from
     * MonitorManager is only printed, so the lifecycle methods still return the builder.
     */
    private void submit() {
        try {
            MonitorManager.getInstance().trace(buildTraceInfo(), buildTraceDetail());
        } catch (SdkException e) {
            e.printStackTrace();
        }
    }

    private TraceInfo buildTraceInfo() {
        TraceInfo traceInfo = new TraceInfo();
        traceInfo.traceType = traceType;
        traceInfo.reqId = reqId;

        // isEnd is parsed with contains, while isIgnoreInterval below needs an exact "true". The
        // lifecycle methods only write "true" or "false", so the two readings agree.
        String isEnd = params.get("isEnd");
        traceInfo.isEnd = !TextUtils.isEmpty(isEnd) && isEnd.contains("true");
        String result = params.get("result");
        // Missing, empty or non-digit text, such as a negative number, falls back to 0. The
        // lifecycle methods write only fixed step values, all of which parse.
        traceInfo.result = !TextUtils.isEmpty(result) && TextUtils.isDigitsOnly(result)
                ? Integer.valueOf(result) : 0;
        String currStep = params.get("currStep");
        traceInfo.curStep = !TextUtils.isEmpty(currStep) && TextUtils.isDigitsOnly(currStep)
                ? Integer.valueOf(currStep) : 0;
        // isIgnoreInterval is set only for an ended type-1000 trace, meaning after finish or abort
        // on that type. progress on type 1000 writes isEnd false, so it leaves the flag off.
        if(traceInfo.traceType == 1000 && "true".equals(isEnd)){
            traceInfo.isIgnoreInterval = true;
        }else{
            traceInfo.isIgnoreInterval = false;
        }

        return traceInfo;
    }

    /**
     * Empties every parameter, including currStep and isEnd. MonitorTraceRegistry.obtainBuilder
     * calls it before handing an existing builder out again.
     */
    public void reset() {
        params.clear();
    }

    /**
     * Maps the trace type to its detail bean and copies the matching params into it; any key never
     * set leaves its field null. Unknown types get an empty CustomContentInfo, and so does -99999,
     * which the registry assigns when reqId is missing.
     */
    private BaseInfo buildTraceDetail() {
        BaseInfo baseInfo;

        switch (traceType) {
            case 12:
                // The chat room name is looked up from chatUri through GroupNameUtil at submit
                // time; the chatName key is not read for this type.
                baseInfo = new MsgInfo();
                ((MsgInfo) baseInfo).chatType = params.get("chatType");
                ((MsgInfo) baseInfo).chatUri = params.get("chatUri");
                ((MsgInfo) baseInfo).chatRoomName = GroupNameUtil.getDisplayName(((MsgInfo) baseInfo).chatUri);
                ((MsgInfo) baseInfo).msgId = params.get("msgId");
                ((MsgInfo) baseInfo).mode = params.get("playMode");
                break;
            // Types 1013 and 1014 submit a CustomContentInfo with no parameters copied.
            case 1013:
                baseInfo = new CustomContentInfo();
                break;
            case 1014:
                baseInfo = new CustomContentInfo();
                break;
            case 1000:
                // uri comes from the chatUri key, and the two timing values stay as the decimal
                // text the setters stored.
                baseInfo = new EnterChatRoomInfo();
                ((EnterChatRoomInfo) baseInfo).chatType = params.get("chatType");
                ((EnterChatRoomInfo) baseInfo).uri = params.get("chatUri");
                ((EnterChatRoomInfo) baseInfo).decImgTime = params.get("decImgTime");
                ((EnterChatRoomInfo) baseInfo).restTime = params.get("restTime");
                break;
            case 1001:
                baseInfo = new ViewImgInfo();
                ((ViewImgInfo) baseInfo).chatType = params.get("chatType");
                ((ViewImgInfo) baseInfo).uri = params.get("chatUri");
                ((ViewImgInfo) baseInfo).imgCnt = params.get("imgCnt");
                ((ViewImgInfo) baseInfo).imgFile = params.get("imgFile");
                ((ViewImgInfo) baseInfo).imgDM = params.get("imgDm");
                ((ViewImgInfo) baseInfo).imgSize = params.get("imgSize");
                ((ViewImgInfo) baseInfo).getBigPic = params.get("getBigPic");
                ((ViewImgInfo) baseInfo).chatName = params.get("chatName");
                ((ViewImgInfo) baseInfo).mergeMsgId = params.get("mergeMsgId");
                ((ViewImgInfo) baseInfo).msgId = params.get("msgId");
                break;
            case 201:
                // Types 201 and 202 fill the same GroupTraceInfo fields. memberUri and memberName
                // come from setMembers, or memberUri alone from setMemberUri.
                baseInfo = new GroupTraceInfo();
                ((GroupTraceInfo) baseInfo).groupUri = params.get("groupUri");
                ((GroupTraceInfo) baseInfo).memberUri = params.get("memberUri");
                ((GroupTraceInfo) baseInfo).memberName = params.get("memberName");
                ((GroupTraceInfo) baseInfo).groupName = GroupNameUtil.getDisplayName(((GroupTraceInfo) baseInfo).groupUri);
                break;
            case 204:
                baseInfo = new DisbandGroupTraceInfo();
                ((DisbandGroupTraceInfo) baseInfo).groupUri = params.get("groupUri");
                ((DisbandGroupTraceInfo) baseInfo).groupName = GroupNameUtil.getDisplayName(((DisbandGroupTraceInfo) baseInfo).groupUri);
                break;
            case 203:
                baseInfo = new LeaveGroupTraceInfo();
                ((LeaveGroupTraceInfo) baseInfo).groupUri = params.get("groupUri");
                ((LeaveGroupTraceInfo) baseInfo).groupName = GroupNameUtil.getDisplayName(((LeaveGroupTraceInfo) baseInfo).groupUri);
                break;
            case 202:
                baseInfo = new GroupTraceInfo();
                ((GroupTraceInfo) baseInfo).groupUri = params.get("groupUri");
                ((GroupTraceInfo) baseInfo).memberUri = params.get("memberUri");
                ((GroupTraceInfo) baseInfo).memberName = params.get("memberName");
                ((GroupTraceInfo) baseInfo).groupName = GroupNameUtil.getDisplayName(((GroupTraceInfo) baseInfo).groupUri);
                break;
            case 200:
                // Type 200 sets groupUri to the empty string and looks up no group name.
                baseInfo = new GroupTraceInfo();
                ((GroupTraceInfo) baseInfo).groupUri = "";
                ((GroupTraceInfo) baseInfo).memberUri = params.get("memberUri");
                ((GroupTraceInfo) baseInfo).memberName = params.get("memberName");
                break;
            case 205:
                baseInfo = new ModifyGroupTraceInfo();
                ((ModifyGroupTraceInfo) baseInfo).groupUri = params.get("groupUri");
                ((ModifyGroupTraceInfo) baseInfo).groupName = GroupNameUtil.getDisplayName(((ModifyGroupTraceInfo) baseInfo).groupUri);
                ((ModifyGroupTraceInfo) baseInfo).modifyType = params.get("modifyType");
                break;
            case 1020:
                // Video types 1020 and 1019 flatten their bean to text with toString and wrap it
                // in CustomContentInfo, so the detail carries one string rather than separate
                // fields.
                VideoMsgTraceInfo videoTraceInfo = new VideoMsgTraceInfo();
                videoTraceInfo.chatType = params.get("chatType");
                videoTraceInfo.chatUri = params.get("chatUri");
                videoTraceInfo.chatName = params.get("chatName");
                videoTraceInfo.mergeMsgId = params.get("mergeMsgId");
                videoTraceInfo.msgid = params.get("msgId");
                videoTraceInfo.playMode = params.get("playMode");
                videoTraceInfo.error= params.get("error");
                videoTraceInfo.endReason= params.get("endReason");
                baseInfo = new CustomContentInfo(videoTraceInfo.toString());
                break;
            case 1019:
                VideoRecodeTraceInfo videoRecordTraceInfo=new VideoRecodeTraceInfo();
                videoRecordTraceInfo.chatType=params.get("chatType");
                videoRecordTraceInfo.chatUri=params.get("chatUri");
                videoRecordTraceInfo.chatName=params.get("chatName");
                videoRecordTraceInfo.videoId=params.get("videoId");
                videoRecordTraceInfo.error=params.get("error");
                baseInfo = new CustomContentInfo(videoRecordTraceInfo.toString());
                break;
            default:
                baseInfo = new CustomContentInfo();
                break;
        }

        return baseInfo;
    }
}
