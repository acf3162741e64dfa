/*
 * Bundles six values from a history message request: request id, notify type, success flag, result
 * code, end flag and chat room uri. All six fields are public and set by the single constructor.
 * The getters read those same fields, so a direct write to a field changes what its getter
 * returns.
 */
package com.talletia.softda.modules.message.event;

public class HistoryMsgEvent {
   public String reqId;
   public int notifyType;
   public boolean isSuccess;
   public int resultCode;
   public boolean isEnd;
   public String chatRoomUri;

   public HistoryMsgEvent(String reqId, int notifyType, boolean isSuccess, int resultCode, boolean isEnd, String chatRoomUri) {
      this.reqId = reqId;
      this.notifyType = notifyType;
      this.isSuccess = isSuccess;
      this.resultCode = resultCode;
      this.isEnd = isEnd;
      this.chatRoomUri = chatRoomUri;
   }

    public String getReqId() {
        return reqId;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public String getChatRoomUri() {
        return chatRoomUri;
    }
}
