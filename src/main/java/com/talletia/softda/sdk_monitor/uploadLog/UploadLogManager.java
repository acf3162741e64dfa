/*
 * Turns an incoming log command message into a queued upload request. When the message carries
 * logCmdReq, its message id, network type and log name, plus the sender URI, are packed into a
 * LogReqInfo and handed to the MoaLogAutoUploadTool singleton. Messages without it are only
 * logged.
 */
package com.talletia.softda.sdk_monitor.uploadLog;

import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.util.MoaLogAutoUploadTool;
import com.talletia.softda.util.UcsLogger;

public class UploadLogManager {

    public void handleUploadLogReq(Msg req){
        UcsLogger.logDebug("UploadLogManager","   dealUploadLogReq "+ req);
        if(req.logCmdReq != null) {
            String msgId = req.logCmdReq.msgId;
            int networkType = req.logCmdReq.networkType;
            String logName = req.logCmdReq.logName;
            String sender = req.sendUri;

            MoaLogAutoUploadTool.LogReqInfo logReqInfo = new MoaLogAutoUploadTool.LogReqInfo(msgId,networkType,logName,sender);
            MoaLogAutoUploadTool.getInstance().addLogReqInfo(logReqInfo);
        }
    }


}
