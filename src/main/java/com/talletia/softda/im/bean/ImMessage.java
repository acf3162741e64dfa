/*
 * Holds one chat message's stored fields together with values derived lazily from them: display
 * time, link-card content, conference and work-share parts, image display size and the long-press
 * menu bit mask. Most getters compute on first use from raw fields (sdkTime, subContent, content,
 * pubAccountMsgArrayList, messageId) and cache the result in a field, caching only non-null or
 * non-zero results, so a later change to the raw field is not seen until the cache is reassigned.
 * Ordering uses message time and then the database id mid, while equality and hashing use only
 * messageId. The long-press menu is built by OR-ing flags into one shared field, so
 * getPubAccMsgLongMenuCapability and getLongMenuShow add to whatever earlier calls left there.
 */
package com.talletia.softda.im.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.bean.GroupSimpleBean;
import com.talletia.softda.moa.transfer.FileTransferInfo;
import com.talletia.softda.moa.transfer.db.FileTransferDbHelper;
import com.talletia.softda.workshare.model2.WorkShareBean;
import com.talletia.softda.workshare.model.WorkShareBodyInfo;
import com.talletia.softda.workshare.model.WorkShareHeadInfo;
import com.talletia.softda.workshare.model.WorkShareSourceInfo;
import com.talletia.softda.sdk.message.bean.Card;
import com.talletia.softda.sdk.message.bean.ContentForShow;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.MessageIdGenerator;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.StringUtil2;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.workshare.util.WorkShareUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Mutable model whose public fields callers write directly, while several private fields serve as
 * lazily filled caches. clone() gives a shallow field copy, and compareTo orders by time with mid
 * breaking ties.
 */
public class ImMessage implements Serializable, Cloneable, Comparable<ImMessage> {
    private static final String TAG = "ImMessage";

    /**
     * 消息未收到
     */
    public static final int UNRECEIVE = -1;

    /**
     * 消息已收到，但是还未读
     */
    public static final int RECEIVE = 2;
    /**
     * 消息已读
     */
    public static final int READED = 1;
    /**
     * 消息小助手
     */
    public static final int TIPS = 0;
    /**
     * 发送消息成功
     */
    public static final int SEND = 1;
    /**
     * 发送未读
     */
    public static final int UNREADE = 2;
    /**
     * 防止消息发送出现异常崩溃的中间状态
     */
    public static final int SENDING = 4;
    /**
     * Send-side states near this one reuse numbers from the read-state constants above (SEND and
     * READED are both 1, UNREADE and RECEIVE both 2), so a value's meaning depends on the field it
     * is compared with; recall success takes 3.
     */
    public static final int RECALL_SUCCESS = 3;

    /**
     * 消息类型为文本消息
     */
    public static final int WORD_MSG = 0;
    public static final int DESTROYED = 5;
    /**
     * 消息类型为过期消息
     */
    public static final int EXPIRED = 6;
    /**
     * 消息类型为测试消息
     */
    public static final int TEST_WORD_MSG = 32;

    public static final int MASS_MSG = 29;

    /**
     * Used only by initVideoShowPix, where a video preview's width is raised until width divided
     * by height is at least 13/21.
     */
    private static final int WIDTH_EXTEND = 21;
    private static final int HEIGHT_EXTEND = 13;
    /**
     * 消息类型为文本消息
     */
    public static final int TXT_MSG = 8;
    /**
     * 消息类型为阅后即焚文本消息
     */
    public static final int SNAP_CHAT_TXT_MSG = 26;
    /**
     * 消息类型为VOIP记录消息
     */
    public static final int VOIP_VIDEO_RECORD_MSG = 24;

    /**
     * 消息类型为VOIP记录消息
     */
    public static final int VOIP_AUDIO_RECORD_MSG = 25;
    /**
     * 消息类型为阅后即焚图片消息
     */
    public static final int SNAP_CHAT_IMAGE_MSG = 27;
    /**
     * 消息类型为阅后即焚语音消息
     */
    public static final int SNAP_CHAT_AUDIO_MSG = 28;
    /**
     * 消息类型图片消息
     */
    public static final int IMAGE_MSG = 1;
    /**
     * 消息类型为音频消息
     */
    public static final int AUDIO_MSG = 2;
    /**
     * 消息类型为视频消息
     */
    public static final int VIDEO_MSG = 5;
    public static final int VISITING_CARD_MSG = 6;
    /**
     * 消息类型为文件消息
     */
    public static final int FILE_MSG = 31;
    /**
     * 常用入口消息
     */
    public static final int GATED_LANNCH_MSG = 23;
    /**
     * 消息类型为公众账户消息
     */
    public static final int PUB_ACC_MSG = 20;
    public static final int APP_MSG = 21;
    /**
     * 有内容链接url消息
     */
    public static final int PUB_ACC_LINK_MSG = 22;
    /**
     * messageType values that each have their own branch in getLongMenuShow.
     */
    public static final int EMOJI_EXT_MSG = 33;
    public static final int COMBINE_MSG = 34;
    public static final int CONF_MSG = 35;
    public static final int FAVORITE_AUDIO_MSG = 36;
    /**
     * 消息类型为视频消息
     */
    public static final int VIDEOIP_RECORD_MSG = 30;
    /**
     * 不是群里的广告消息或通知消息
     */
    public static final int NOT_RECEIPT_MSG = 0;
    /**
     * 群里的广告消息或通知消息
     */
    public static final int RECEIPT_MSG = 1;
    /**
     * 回执消息已展开阅读
     */
    public static final int RECEIPT_MSG_READED = 2;
    /**
     * 回执消息未阅读
     */
    public static final int RECEIPT_MSG_UNREAD = 1;

    /**
     * 视频/音频准备中
     */
    public static final int VIDEO_PREPAREING = 9;

    /**
     * 视频/音频准备失败
     */
    public static final int VIDEO_PREPARE_FAILED = 10;

    /**
     * Key strings; several carry the same spelling as a field of this class, such as chatRoomUri,
     * isShow, isAtMe, isPlay and isReceiptMsg.
     */
    public static final String MSGTYPE = "msgType";
    public static final String CHATROOMURI = "chatRoomUri";
    public static final String CHATROOMNAME = "chatRoomName";
    public static final String MSGID = "msgid";
    public static final String SHOW_TIME = "showTime";
    public static final String ISSHOW = "isShow";
    public static final String ISATME = "isAtMe";
    public static final String ISPLAY = "isPlay";

    /**
     * 扩展字段1
     */
    public static final String EXT1 = "ext1";

    /**
     * 扩展字段2
     */
    public static final String EXT2 = "ext2";

    /**
     * 扩展字段3
     */
    public static final String EXT3 = "ext3";

    public static final String ISRECEIPT = "isReceiptMsg";
    /**
     * 消息发送状态(接受方)
     */
    public static final String RECEIPTSENDSTATUS = "receiptSendStatus";
    /**
     * 未读数
     */
    public static final String UNREADCOUNTER = "unreadCount";
    /**
     * 所有消息
     */
    public static final int ALL_MSG = -1;
    public static final String CALLINGTYPE = "callingTerminalType";
    public static final String PEERSOFTPHONE = "peersoftphone";
    public static final String TERMINAL = "Terminal";
    public static final String SENDURI = "sendUri";
    public static final String DOUBLEVIBRATE = "doublevibrate";
    public static final String TIME = "time";
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String DISPLAYNAME = "displayName";
    public static final String CONTENT = "content";
    public static final String PICPATH = "picPath";
    public static final String MISSEDCALLMSGID = "missedCallMsgId";
    public static final String VOIPID = "voipId";
    public static final String MEMBERSIZE = "memberSize";
    public static final String DONETIME = "DoneTime";
    /**
     * 错误码
     */
    public static final String ERRORCODE = "ErrorCode";
    public static final String FILEURL = "fileurl";
    public static final String VOIPLOG = "voipLog";
    public static final String FILESTATE = "filestate";
    public static final String REPORTTYPE = "ReportType";
    public static final String USERURI = "userUri";
    public static final String STATUS = "status";
    public static final String RESULTCODE = "resultCode";
    public static final String REPORTID = "ReportID";
    public static final String SESSIONTYPE = "sessionType";
    public static final String USERID = "userId";
    public static final String SESSIONID = "sessionId";
    /**
     * 正在接收图片消息或语音消息中
     */
    public static final int RECEIVING = 0;
    /**
     * 接收图片或语音消息失败
     */
    public static final int RECEIVE_FAILED = 1;
    /**
     * 接收图片或语音消息成功
     */
    public static final int RECEIVE_SUCCESS = 2;
    /**
     * 接收图片消息
     */
    public static final int RECEIVE_FILEDOWNLOAD = 4;
    public static final int MESSAGE_TRANSLATE_STATUS_INIT = 0; // 消息翻译状态：初始状态，对应translateStatus取值0
    public static final int MESSAGE_TRANSLATE_STATUS_ING = 1; // 消息翻译状态：翻译中，对应translateStatus取值1
    public static final int MESSAGE_TRANSLAT_ESTATUS_FAILED = 2; // 消息翻译状态：翻译失败，对应translateStatus取值2
    public static final int MESSAGE_TRANSLAT_ESTATUS_SUCCESS = 3; // 消息翻译状态：翻译成功，对应translateStatus取值3
    public static final int MESSAGE_TRANSLAT_ESTATUS_HIDE = 4;  // 消息翻译状态：隐藏译文，对应translateStatus取值4
    private static final long serialVersionUID = 7829335520516193063L;
    /**
     * Static, so one flag is shared by every message in the process rather than held per message,
     * and Java serialization skips it.
     */
    public static boolean isCalling = false;

    /**
     * 是否已读
     */
    public int readState;
    /**
     * 发送方showName
     */
    public String sendName;
    //国际化
    public String sendNameEn;
    public String displayName;
    public String ext1;
    public String ext2;
    public String ext3;
    /**
     * 自己主动取消通话
     */
    public static boolean isMyselfClickCancle = false;
    public int fileTransStatus;
    public long originalFileSize;
    /**
     * Read by getOriginalImgStatus: 0 counts as not started, 1 to 99 as downloading, and 100 or
     * more as done once the file exists.
     */
    public int originalFilePercent;
    /**
     * im数据库自增长id
     */
    public int mid;
    /**
     * 群聊 单聊的uri
     */
    public String chatRoomUri = "";
    /**
     * 用户的uri
     */
    public String loginUserUri;
    /**
     * 群聊Type
     */
    public int chatRoomType;
    public int groupType;
    // 服务器消息id
    public String messageId;
    /**
     * 消息时间 比较先后顺序
     */
    private String msgTime;
    /**
     * Raw server time text that getShowTime converts with Msg.gmtConvertLong while showTime is
     * still 0.
     */
    public String sdkTime;
    /**
     * 0 marks the time as unknown; getShowTime fills it from sdkTime, and getMsgTime mirrors it as
     * text into msgTime.
     */
    private long showTime;
    /**
     * 正常消息类型
     */
    public int messageType = 0;
    /**
     * 1:发送 2:接收
     */
    public int type;
    /**
     * Kept apart from type; getLongMenuShow treats 0 as a case that allows forwarding even before
     * fileState reaches 2.
     */
    public int msgDirection;
    /**
     * 消息内容
     */
    public String content;
    public String fileName;
    public String fileLocalPath;
    public String fileMD5;
    public String filePath = "";

    /**
     * 小图路径
     */
    public String imgSmallPath;
    /**
     * 大图的路径
     */
    public String imgBigPath;
    /**
     * 是否有原图(目前用于图片消息)
     */
    public boolean hasOriginalImage;
    /**
     * 原图路径
     */
    public String originalFilePath = "";
    /**
     * 原图文件服务器路径
     */
    public String originalFileServerPath;
    /**
     * 原图文件状态
     */
    public int originalFileStatus;
    // 原图发送百分比
    public int fileSendingPercent;

    /**
     * 该item是否被选中
     */
    public boolean isInselect = false;
    /**
     * 控制显示时间
     */
    public boolean tmIsShow = true;
    // 控制显示阅读状态
    public boolean isShow = true;
    /**
     * 是否播放
     */
    public boolean isPlay = false;
    /**
     * 是否展开
     */
    public boolean bodyIsShow = false;
    /**
     * SDK-level type code: 6 and 7 select the two card paths in getLinkMessageContent, and 20
     * selects work-share parsing there and in the three WorkShare getters.
     */
    public int sdkMsgType;
    /**
     * 当一条通知下发多条通知时，用于控制显示部门个数
     */
    public Integer noticeSum = 0;

    /**
     * clone() shares this list object with the copy, so changes through either message show in
     * both.
     */
    public List<Item> itemList = new ArrayList<>();

    /**
     * 卡片消息类型
     */
    public Card card;
    /**
     * 消息内容
     */
    public String subContent;
    public String fileurl = "";

    /**
     * Cache that getConfMsgContent fills from subContent; it stays null until a parse succeeds.
     */
    public ConfMsgContent confMsgContent;
    /**
     * Cache that getLinkMessageContent fills; once it is non-null it is returned unchanged even if
     * card, subContent or the article list change later.
     */
    public LinkMessageContent linkMessageContent;
    /**
     * Only element 0 drives link content, pub-account type and media duration; a size above 1
     * marks a multi-article message.
     */
    public ArrayList<PubAccountMsg> pubAccountMsgArrayList = new ArrayList<>();

    // 预览内容
    public String contentForShow;
    public ContentForShow contentForShowObject;
    public int confStatus;

    /**
     * Transfer or send state: getLongMenuShow treats 2 as finished (recall, collect, forward,
     * top), 3 empties the whole menu, and VIDEO_PREPAREING or VIDEO_PREPARE_FAILED block video
     * forwarding.
     */
    public int fileState = 0;

    /**
     * 发送者
     */
    public String senderUri;
    public String serverFilePath;
    public String fileServerPath;
    // 阅后即焚读后设置有效时间（秒）
    private int snapChatTimeLimit = -1;
    // 阅后即焚消息已使用的阅后时间，防止长时间更新数据库操作
    public int snapChatCalculatedTime = -1;
    // 回执消息
    public int isReceiptMsg = 0;
    // 回执消息状态
    public int receiptSendStatus = 0;
    // 未读数
    public int unreadCount = 0;
    // 公众号群通知
    public boolean isGroupNotice = false;
    public String senderLogo;
    public String atName;
    public int isAtMe = 0;
    public int userId = 0;
    public int sessionId = 0;
    public int sessionType = 0;
    public GroupSimpleBean chatRoom;

    /**
     * Seconds of audio, formatted as m:ss by getTimeInterval and as plain seconds by
     * getTimeSecond.
     */
    public int audioInterval;

    public int collectionForward = 0;

    public int seq;
    public String seqStr;

    /**
     * Decrypted small and big image locations, set only through their setters and read by
     * getImageShowUrl and by the size probe in initImageShowWidthAndHeight.
     */
    private String imgSmallDecryptUrl;
    private String imgBigDecryptUrl;

    // 下载进度
    public int fileDownloadPercent;
    // 上传进度
    public int fileSendPercent;

    public int bigImgPercent;

    public long fileSize;
    public String bigImgServerPath;

    /**
     * Checked only for received file messages: a non-zero value keeps both forward entries off the
     * menu.
     */
    public int unAllowForward;
    public int orientation;
    public WorkShareHeadInfo workShareHeadInfo;
    public WorkShareBodyInfo workShareBodyInfo;
    public WorkShareSourceInfo workShareSourceInfo;

    /**
     * Attributes of the sub-messages of a combined message, each held as a single string; this
     * class only stores and carries them.
     */
    public String multiContentForShowOfSubMsg;
    public String multiMsgTypeOfSubMsg;

    public String multiServerAttachPathOfSubMsg;
    public String multiAttachTransStatusOfSubMsg;
    public String multiAttachLocalPathOfSubMsg;

    public String multiLargeImageServerPathOfSubMsg;
    public String multiLargeImageDownloadSizeOfSubMsg;
    public String multiOriginImageServerPathOfSubMsg;
    public String multiOriginAttachLocalPathOfSubMsg;
    public String multiOriginImageDownloadSizeOfSubMsg;
    public String multiThumbnailImageLocalPathOfSubMsg;

    // 记录多消息内部需要查询下挂文件路径的子消息信息
    public String multiSubMsgInfoOfNeedQueryAttachServerpath;
    public boolean isUpdate;

    public int fileSource;


    // 群聊、单聊文件消息是否来自文档云
    public boolean isFromDocCloud;

    /**
     * 公众账号消息是否真实文件
     */
    public int pubAccRealFileStatus = -1;//消息文件状态
    public int translateStatus = MESSAGE_TRANSLATE_STATUS_INIT; // 消息翻译状态
    public String translateTarget; // 消息翻译目标，对应翻译成什么语言
    public String translateContent; // 消息翻译结果
    public boolean isAutoTranslate;//是否是自动翻译

    public boolean prepare;

    /**
     * 图片消息等消息的显示宽度
     */
    private int imageShowWidth;

    /**
     * 图片消息等图片消息的显示高度
     */
    private int imageShowHeight;


    /**
     * 图片显示地址
     */
    private String imageShowUrl;

    /**
     * 测试消息的显示内容
     */
    private String testMessageContent;

    /**
     * 长图标识
     */
    private Boolean isLongPic;

    /**
     * 图片原图的解密地址
     */
    private String imgOriginalDecryptUrl;

    /**
     * 长菜单显示功能
     */
    private int longMenuCapability = 0;

    /**
     * 长菜单:无
     */
    public static final int MSG_LONG_MENU_NULL = 0;

    /**
     * 长菜单:复制
     */
    public static final int MSG_LONG_MENU_COPY = 1;

    /**
     * 长菜单:转发
     */
    public static final int MSG_LONG_MENU_FORWARD = 1 << 1;

    /**
     * 长菜单:收藏
     */
    public static final int MSG_LONG_MENU_COLLECTION = 1 << 2;

    /**
     * Bit 12 sits out of order among these flags; each flag is a distinct power of two, so masks
     * combine with | and are tested with &.
     */
    public static final int MSG_LONG_MENU_COLLECT_COMBINE = 1 << 12;

    /**
     * 长菜单:扬声器播放
     */
    public static final int MSG_LONG_MENU_SPEAKER = 1 << 4;

    /**
     * 长菜单:撤回
     */
    public static final int MSG_LONG_MENU_RECALL = 1 << 3;

    /**
     * 长菜单:删除一个消息
     */
    public static final int MSG_LONG_MENU_DEL_ONE = 1 << 5;

    /**
     * 长菜单:多选删除
     */
    public static final int MSG_LONG_MENU_DEL_MORE = 1 << 7;

    /**
     * 长菜单:多选转发
     */
    public static final int MSG_LONG_MENU_FORWARD_MORE = 1 << 6;

    /**
     * 长菜单:置顶
     */
    public static final int MSG_LONG_MENU_TOP = 1 << 8;

    /**
     * 长菜单:免打扰
     */
    public static final int MSG_LONG_MENU_SILENT = 1 << 9;

    /**
     * 长菜单:多选
     */
    public static final int MSG_LONG_MENU_MORE_SELECT = 1 << 10;

    /**
     * 消息翻译
     */
    public static final int MSG_LONG_MENU_TRANSLATE = 1 << 11;

    /**
     * 消息全选
     */
    public static final int MSG_LONG_MENU_SELECT_ALL = 1 << 13;

    /**
     * 消息语音转文字
     */
    public static final int MSG_LONG_MENU_AUDIO_TO_TEXT = 1 << 14;

    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }

    /**
     * Converts sdkTime on demand and caches the result; since 0 marks "unknown", a conversion that
     * yields 0 is repeated on every call, and an empty sdkTime leaves 0.
     */
    public long getShowTime() {
        if (showTime == 0 && !TextUtils.isEmpty(sdkTime)) {
            showTime = Msg.gmtConvertLong(sdkTime);
        }
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    /**
     * Falls back to the decimal text of getShowTime when msgTime is empty, e.g. showTime 12345
     * becomes "12345", which compareTo then parses back into a long.
     */
    public String getMsgTime() {
        if (TextUtils.isEmpty(msgTime)) {
            msgTime = String.valueOf(getShowTime());
        }
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Orders ascending by the millisecond value in getMsgTime, then by mid, the database's
     * auto-increment id. If either time text is not a number, Long.valueOf throws, the catch logs
     * it and 0 is returned, so such a pair compares as equal.
     */
    @Override
    public int compareTo(ImMessage other) {
        ImMessage oth = other;
        if (getMsgTime() != null && oth.getMsgTime() != null) {
            try {
                Date dateY = new Date(Long.valueOf(getMsgTime()));
                Date dateZ = new Date(Long.valueOf(oth.getMsgTime()));
                if (dateY.before(dateZ)) {
                    return -1;
                } else if (dateZ.before(dateY)) {
                    return 1;
                } else {
                    // Equal times: the lower mid sorts first, e.g. mid 7 against mid 9 gives -1.
                    if (this.mid > oth.mid) {
                        return 1;
                    } else if (this.mid < oth.mid) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            } catch (Exception e) {
                UcsLogger.logError(TAG, "compareTo is Error !" + "  this.msgTime:" + getMsgTime() + " oth.msgTime: " + oth.getMsgTime() + " e:" + e.toString());
            }
        }
        return 0;
    }

    /**
     * Names are masked through StringUtils.shieldWithStar, and content and contentForShow appear
     * only as lengths, except that image messages also append content and their path fields. The
     * call can fill the msgTime, showTime and image-url caches as a side effect.
     */
    @Override
    public String toString() {
        String result = "ImMessage{" + "mid=" + mid + ", chatRoomUri='" + chatRoomUri + '\'' +
            ", chatRoom=" + chatRoom + ", loginUserUri='" + loginUserUri + '\'' + ", senderUri='"
            + senderUri + '\'' + ", senderLogo='" + senderLogo + '\'' + ", messageType="
            + messageType + ", type=" + type + ", messageId='" + messageId + '\'' + ", msgTime='"
            + getMsgTime() + '\'' + ", showTime='" + getShowTime() + '\'' + ", content_len='" +
            (content == null ? 0 : content.length()) + '\'' + ", filePath='" + filePath + '\'' +
            ", readState=" + readState + ", tmIsShow=" + tmIsShow + ", isShow=" + isShow +
            ", isPlay=" + isPlay + ", bodyIsShow=" + bodyIsShow + ", sendName='" +
            StringUtils.shieldWithStar(sendName) + '\'' + ", sendNameEn='" +
            StringUtils.shieldWithStar(sendNameEn) + '\'' + ", displayName='" +
            StringUtils.shieldWithStar(displayName) + '\'' + ", noticeSum=" + noticeSum +
            ", itemList=" + itemList +
            ", serverFilePath='" + serverFilePath + '\'' + ", filestate='" + fileState + '\'' +
            ", isReceiptMsg='" + isReceiptMsg + '\'' + ", receiptSendStatus='" + receiptSendStatus
            + '\'' + ", unreadCount='" + unreadCount + '\'' + ", ext1='" + ext1 + '\'' +
            ", isatme='" + isAtMe + '\'' + ", userId='" + userId + '\'' + ", sessionId='" +
            sessionId + '\'' + ", sessionType='" + sessionType + '\'' + ",contentForShow:" +
            (contentForShow != null ? contentForShow.length() : 0);
        if (isImgMsg()) {
            result += ",imgSmallPath=" + imgSmallPath +
                ",imgBigPath=" + imgBigPath + ",hasOriginalImage=" + hasOriginalImage +
                ",originalFilePercent=" + originalFilePercent + ",originalFileSize=" +
                originalFileSize + ",originalFilePath=" + originalFilePath +
                ",originalFileServerPath=" + originalFileServerPath + ",content=" + content +
                ",getImgSmallDecryptUrl=" + getImgSmallDecryptUrl() + ",getImgBigDecryptUrl=" +
                getImgBigDecryptUrl() +
                ",getImgOriginalDecryptUrl=" + getImgOriginalDecryptUrl() + ",imageShowUrl:"
                + imageShowUrl + ",isLongPic:" + isLongPic;
        }
        result += '}';
        return result;
    }

    /**
     * 根据uri的格式获取chattype int
     * @param chatUri
     * @return
     */
    public static int getChatType(String chatUri) {
        // Checks run in order: the robot uri (exact, case-insensitive) gives 5, a uri containing
        // the group domain gives 1, the company domain gives 6 only for business rosters and
        // otherwise stays 0, and anything else gives single chat 2. A null or empty uri gives 0.
        // E.g. a uri holding both domains yields 1, because the group check runs first.
        int type = 0;
        if (chatUri != null && chatUri.length() > 0) {
            if (chatUri.equalsIgnoreCase(AiMsgUtil.getItRobotChatUri())) {
                type = 5;// 智能助手使用新增的TYPE
            } else if (chatUri.trim().contains(SipDeviceUtil.GM_DOMAIN)) {
                type = 1; // 群聊
            } else if (chatUri.trim().contains(SipDeviceUtil.COMPANY_DOMAIN)) {
                if (PsDataCache.isBusinessRoster(chatUri)) {
                    type = 6; // 业务公众号, Type=6
                }
            } else {
                type = 2;// 单聊
            }
        }
        UcsLogger.logDebug(TAG, "[getChatType] chatUri=" + chatUri + ",type=" + type);
        return type;
    }

    /**
     * 根据uri的格式,返回chatType的int值
     * @return
     */
    public int getChatType() {
        // chatRoomUri defaults to "", which maps to type 0.
        return getChatType(chatRoomUri);
    }

    /**
     * An empty chatRoomUri, which is the default, is treated as one-to-one, so the peer comes from
     * senderUri.
     */
    public String getRecipientUri() {
        if (TextUtils.isEmpty(chatRoomUri)) {
            //单聊
            return senderUri;
        } else {
            //群聊
            return chatRoomUri;
        }
    }


    /**
     * Builds the link view model once and caches it. The source is chosen by sdkMsgType: 7 and 6
     * read card, 20 parses work-share data from subContent, otherwise the first pub-account
     * article is used, otherwise the JSON in subContent. When the chosen source is missing (no
     * card uri, or a work share that fails to parse) nothing is cached and null comes back, so the
     * work repeats on the next call.
     */
    public LinkMessageContent getLinkMessageContent() {
        if (linkMessageContent == null) {
            // Type 7 card: appType 1003, with the roster's Chinese name as title and pub-account
            // name, and its English name stored separately.
            if (sdkMsgType == 7) {
                if (card != null && !TextUtils.isEmpty(card.cardRosterURI)) {
                    linkMessageContent = new LinkMessageContent();
                    linkMessageContent.setTitle(card.cardRosterCnName);
                    linkMessageContent.setPubAccId(card.cardRosterURI);
                    linkMessageContent.setImgUrl(card.logoUrl);
                    linkMessageContent.setPubAccName(card.cardRosterCnName);
                    linkMessageContent.setPubAccNameEn(card.cardRosterEnName);
                    linkMessageContent.setAppType(1003);
                }
            } else if (sdkMsgType == 6) {
                if (card != null && !TextUtils.isEmpty(card.cardRosterURI)) {
                    // Type 6 personal card: appType 1, a fixed pub-account id, the roster uri
                    // stored as content, and the department names added.
                    linkMessageContent = new LinkMessageContent();
                    linkMessageContent.setTitle(card.cardRosterCnName);
                    linkMessageContent.setTitleEn(card.cardRosterEnName);
                    linkMessageContent.setAppType(1);//1:名片文档
                    linkMessageContent.setPubAccId("moa_sasac_cardMessage");
                    linkMessageContent.setImgUrl(card.logoUrl);//用户海报图标URL

                    String content_ = card.cardRosterURI;
                    if (!TextUtils.isEmpty(content_)) {
                        linkMessageContent.setContent(content_);
                    }
                    linkMessageContent.setDeptName(card.cardDeptCnName);//部门
                    linkMessageContent.setDeptNameEn(card.cardDeptEnName);
                }
            } else if (sdkMsgType == 20 && !TextUtils.isEmpty(subContent)) {
                // Reached only when subContent is non-empty; an empty subContent with type 20
                // falls through to the article or JSON branches below.
                WorkShareBean beanV2 = WorkShareUtil.getWorkShareShortInfo(subContent);
                // Which language's title, summary and content are copied depends on
                // MainService.isSdCardReady(); the forward flag and link url are copied the same
                // way in both branches.
                if (MainService.isSdCardReady()) {//中文
                    if (null != beanV2) {
                        linkMessageContent = new LinkMessageContent();
                        linkMessageContent.setTitle(beanV2.getTitle());
                        linkMessageContent.setPubAccId("work_share");
                        linkMessageContent.setSummary(beanV2.getSummary());
                        linkMessageContent.setContent(beanV2.getContent());        // 原生消息内容部分，为HTML格式
                        linkMessageContent.setForward(beanV2.getForward());
                        linkMessageContent.setLinkUrl(beanV2.getLinkUrl());
                    }
                } else {//英文
                    if (null != beanV2) {
                        linkMessageContent = new LinkMessageContent();
                        linkMessageContent.setTitle(beanV2.getTitleEn());
                        linkMessageContent.setPubAccId("work_share");
                        linkMessageContent.setSummary(beanV2.getSummaryEn());
                        linkMessageContent.setContent(beanV2.getContentEn());        // 原生消息内容部分，为HTML格式
                        linkMessageContent.setForward(beanV2.getForward());
                        linkMessageContent.setLinkUrl(beanV2.getLinkUrl());
                    }
                }
            } else if (pubAccountMsgArrayList != null && pubAccountMsgArrayList.size() > 0) {
                // Only the first article is used even when the list holds several; display names
                // are looked up in PsDataCache by pubAccId.
                PubAccountMsg msg = pubAccountMsgArrayList.get(0);
                if (msg != null) {
                    linkMessageContent = new LinkMessageContent();
                    linkMessageContent.setTitle(msg.title);
                    linkMessageContent.setContent(msg.content);
                    linkMessageContent.setLinkUrl(msg.link);
                    linkMessageContent.setSummary(msg.summary);
                    linkMessageContent.setForward(msg.forbiddenForward);
                    linkMessageContent.setPubAccId(msg.pubAccId);
                    linkMessageContent.setMsgId(msg.msgId);
                    linkMessageContent.setSubMsgId(msg.subMsgId);
                    linkMessageContent.setAppType(msg.appType);
                    linkMessageContent.setPubAccName(PsDataCache.getPubAccountName(msg.pubAccId));
                    linkMessageContent.setPubAccNameEn(PsDataCache.getPubAccountEnName(msg.pubAccId));
                    linkMessageContent.setIsPublic(msg.isPublic);
                    linkMessageContent.setReserve1(msg.reserve1);
                    linkMessageContent.setReserve2(msg.reserve2);
                    linkMessageContent.setReserve3(msg.reserve3);
                    linkMessageContent.setImgUrl(msg.img);
                    linkMessageContent.setActiveEntry(msg.activeEntry);
                    linkMessageContent.setAppType(msg.appType);
                }
            } else {
                // Fallback path: returns null without caching when subContent is empty, otherwise
                // the JSON in subContent is parsed by StringUtil2.parseLinkMessage.
                if (TextUtils.isEmpty(subContent)) {
                    return null;
                }
                //旧版的有内容链接消息处理方式 ( 非富文本类型的实现，是自己手动创建的json对象)
                linkMessageContent = StringUtil2.parseLinkMessage(subContent);
            }
        }
        return linkMessageContent;
    }

    /**
     * Parses subContent as JSON into ConfMsgContent on the first call. A parse exception is
     * printed and leaves the cache null, and Gson returns null for null input, so in both cases
     * each later call parses again.
     */
    public ConfMsgContent getConfMsgContent() {
        if (confMsgContent == null) {
            Gson gson = new Gson();
            try {
                confMsgContent = gson.fromJson(subContent, ConfMsgContent.class);
                UcsLogger.logDebug(TAG, "getConfMsgContent:"+confMsgContent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return confMsgContent;
    }

    /**
     * This parser and the two below run only for sdkMsgType 20 with a non-empty subContent, each
     * caching its own part; for other types they return whatever was assigned directly to the
     * public field.
     */
    public WorkShareBodyInfo getWorkShareBodyInfo() {
        if (workShareBodyInfo == null && sdkMsgType == 20) {
            if (!TextUtils.isEmpty(subContent)) {
                workShareBodyInfo = WorkShareUtil.parseBodyInfo(subContent);
            }
        }
        return workShareBodyInfo;
    }

    public WorkShareHeadInfo getWorkShareHeadInfo() {
        if (workShareHeadInfo == null && sdkMsgType == 20) {
            if (!TextUtils.isEmpty(subContent)) {
                workShareHeadInfo = WorkShareUtil.parseHeadInfo(subContent);
            }
        }
        return workShareHeadInfo;
    }

    public WorkShareSourceInfo getWorkShareSourceInfo() {
        if (workShareSourceInfo == null && sdkMsgType == 20) {
            if (!TextUtils.isEmpty(subContent)) {
                workShareSourceInfo = WorkShareUtil.parseSourceInfo(subContent);
            }
        }
        return workShareSourceInfo;
    }

    /**
     * Returns null rather than an empty list when there are no articles, so callers must
     * null-check.
     */
    public ArrayList<PubAccountMsg> getPubAccountMsgArrayList() {
        if (pubAccountMsgArrayList != null && !pubAccountMsgArrayList.isEmpty()) {
            return pubAccountMsgArrayList;
        }
        return null;
    }

    /**
     * Writes into the first article only when its appType is 5, the audio kind tested by
     * isPubAccAudioMsg; otherwise the call has no effect.
     */
    public void setMediaDuration(String duration) {
        if (pubAccountMsgArrayList != null && !pubAccountMsgArrayList.isEmpty()
            && getPubAccMsgType() == 5) {
            pubAccountMsgArrayList.get(0).mediaDuration = duration;
        }
    }

    /**
     * Same appType 5 guard as setMediaDuration.
     */
    public void setPubAccMsgSummary(String summary) {
        if (pubAccountMsgArrayList != null && !pubAccountMsgArrayList.isEmpty()
            && getPubAccMsgType() == 5) {
            pubAccountMsgArrayList.get(0).summary = summary;
        }
    }

    /**
     * Returns "" rather than null when the guard fails or no duration was stored.
     */
    public String getMediaDuration() {
        if (pubAccountMsgArrayList != null && !pubAccountMsgArrayList.isEmpty()
            && getPubAccMsgType() == 5
            && pubAccountMsgArrayList.get(0).mediaDuration != null) {
            return pubAccountMsgArrayList.get(0).mediaDuration;
        }
        return "";
    }

    /**
     * Only ordinary and snap-chat image types count; pub-account images are tested by
     * isPubAccImgMsg.
     */
    public boolean isImgMsg() {
        if (messageType == IMAGE_MSG
            || messageType == SNAP_CHAT_IMAGE_MSG) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 公众账号图片消息
     * @return
     */
    public boolean isPubAccImgMsg() {
        return getPubAccMsgType() == 4;
    }

    /**
     * 公众账号语音消息
     * @return
     */
    public boolean isPubAccAudioMsg() {
        return getPubAccMsgType() == 5;
    }

    public boolean isAudioMsg() {
        return messageType == AUDIO_MSG || messageType == SNAP_CHAT_AUDIO_MSG;
    }

    /**
     * getLongMenuShow tests SNAP_CHAT_AUDIO_MSG in its own branch before it calls this, so its
     * snap-chat branch sees only the text and image kinds.
     */
    public boolean isSnapChatMsg() {
        return messageType == SNAP_CHAT_TXT_MSG
            || messageType == SNAP_CHAT_IMAGE_MSG
            || messageType == SNAP_CHAT_AUDIO_MSG;
    }

    /**
     * 拼接阅后即焚消息有效时间（test）
     * @return TimeLimit/30
     */
    public String getFormatSnapTimeLimitStr() {
        // E.g. a limit of 30 gives "TimeLimit/30"; reading the limit may first store the default
        // through getSnapChatTimeLimit.
        return String.format("TimeLimit/%s", getSnapChatTimeLimit());
    }

    /**
     * 阅后即焚消息有效时间（秒）
     * @return
     */
    public int getSnapChatTimeLimit() {
        // A negative value means unset, so the default from MessageHelper is stored and fetched
        // only once; setting a negative value later makes it fall back to the default again.
        if (snapChatTimeLimit < 0) {
            snapChatTimeLimit = MessageHelper.getDefaultSnapChatTimeLimit();
        }
        return snapChatTimeLimit;
    }

    public void setSnapChatTimeLimit(int timeLimit) {
        this.snapChatTimeLimit = timeLimit;
    }

    /**
     * 阅后即焚消息剩余有效时间（秒）
     * @return
     */
    public int getTimeLeft() {
        // Limit minus the seconds already counted, e.g. 30 - 12 = 18.
        return getSnapChatTimeLimit() - snapChatCalculatedTime;
    }

    public static int getSnapChatTimeLimitByUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Reads the TimeLimit query parameter, e.g. "...?TimeLimit=30" gives 30. If Uri finds
            // no such parameter, the text after the first "TimeLimit=" is used instead, 10 being
            // that marker's length. Any exception, including a non-numeric value, gives -1, as
            // does an empty url.
            try {
                Uri uri = Uri.parse(url);
                String item = uri.getQueryParameter("TimeLimit");
                if (item == null) {
                    // 查询参数取不到时，直接截取TimeLimit=之后的内容
                    item = url.substring(url.indexOf("TimeLimit=") + 10, url.length());
                }
                return Integer.parseInt(item);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return -1;
    }

    public static String getRealMessageFileUrl(String url) {
        // Drops the query part, e.g. "a/b.jpg?TimeLimit=30" becomes "a/b.jpg". A '?' at index 0 is
        // not stripped, and null or empty input comes back unchanged.
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) {
                try {
                    url = url.substring(0, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return url;
    }

    /**
     * 获取当前要发送的消息的messageId
     * @param type
     * @return
     */
    public static String getMsgId(String type) {

        // Id = caller's prefix + current account name + next generator value, e.g. prefix "T",
        // account "u1" and counter 5 give "Tu15".
        return type + MainService.getAccountName() + MessageIdGenerator.nextMessageId();
    }

    /**
     * Values 1 and 2 both count as receipts and 0 (NOT_RECEIPT_MSG) does not; RECEIPT_MSG and
     * RECEIPT_MSG_UNREAD share the value 1.
     */
    public boolean isReceiptMsg() {
        return isReceiptMsg == RECEIPT_MSG_READED || isReceiptMsg == RECEIPT_MSG_UNREAD;
    }

    public boolean isReceiptMsgReaded() {
        return isReceiptMsg == RECEIPT_MSG_READED;
    }

    /**
     * 测试消息在聊天界面需要实时生成一条文字类型的信息显示
     * @return
     */
    public String getTestMessageContent() {
        // Builds the summary once and caches it in testMessageContent; content must hold
        // TestMessage JSON. Success and failure counts are the numbers of comma-separated entries,
        // e.g. "a,b,c" counts 3. For any type other than send or receive the cache stays null and
        // the parse repeats on later calls.
        if (TextUtils.isEmpty(testMessageContent) && !TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            TestMessage testMsg = gson.fromJson(content, TestMessage.class);
            if (testMsg == null) {
                return "";
            }
            int successNum = 0;
            int failedNum = 0;
            String successNumList = testMsg.getSuccessNumList();
            String failedNumList = testMsg.getFailedNumList();
            String failedCodeList = testMsg.getFailedCodeList();
            if (!TextUtils.isEmpty(successNumList)) {
                String[] successStrs = successNumList.split(",");
                UcsLogger.logDebug(TAG, " successNumList:" + successNumList + " successStrs.length:" + successStrs.length);
                if (successStrs.length > 0) {
                    successNum = successStrs.length;
                }
            }
            if (!TextUtils.isEmpty(failedNumList)) {
                String[] failedStrs = failedNumList.split(",");
                if (failedStrs.length > 0) {
                    failedNum = failedStrs.length;
                }
            }
            // type is the direction field (1 sent, 2 received), compared here against SEND and
            // RECEIVE; sent summaries add grouped failure codes, received ones add the start and
            // end times.
            if (type == ImMessage.SEND) {
                String failedCodeStr = "";
                if (!TextUtils.isEmpty(failedCodeList)) {
                    // Failure codes are grouped as "(code=count,...)" by formatfailedCodeList.
                    failedCodeStr = String.format("(%s)", formatfailedCodeList(failedCodeList));
                }
                testMessageContent = String.format(GlobalVarManager.getAppContext().getString(R.string.test_message_send),
                        DateFormatUtil.formatRecordDate(Long.valueOf(getShowTime())),
                        testMsg.getTotalCount(), successNum, failedNum, failedCodeStr);
            } else if (type == ImMessage.RECEIVE) {
                testMessageContent = String.format(GlobalVarManager.getAppContext().getString(R.string.teset_message_receive),
                        DateFormatUtil.formatRecordDate(Long.valueOf(getShowTime())), testMsg.getTotalCount(), successNum,
                        DateFormatUtil.formatRecordDate(testMsg.getStartTime()), DateFormatUtil.formatRecordDate(testMsg.getEndTime()));
            }
        }
        UcsLogger.logDebug(TAG, "getTestMessageContent :" + testMessageContent);
        return testMessageContent;
    }

    /**
     * 点击测试消息的 弹窗时 需要显示的完整消息
     * @return
     */
    public String getTestMessageFullContent() {
        // Parses content on every call without caching, and returns "" when content is empty or
        // parses to null.
        if (!TextUtils.isEmpty(content)) {
            Gson gson = new Gson();
            TestMessage testMsg = gson.fromJson(content, TestMessage.class);
            if (testMsg != null) {
                return testMsg.toFullString();
            }

        }

        return "";
    }

    /**
     * Transfer record for this message's messageId, loaded by getFileTransferInfo.
     */
    private FileTransferInfo fileTransferInfo;

    public FileTransferInfo getFileTransferInfo() {
        // A null query result is not cached, so the database is queried again on the next call.
        if (fileTransferInfo == null) {
            fileTransferInfo = FileTransferDbHelper.queryByMsgId(messageId);
        }
        return fileTransferInfo;
    }

    public String getImageShowUrl() {
        // Resolves once and caches: long pictures prefer the small decrypted image and fall back
        // to the big one, other pictures the reverse. getLongPic may first run
        // initImageShowWidthAndHeight; an empty result is not cached.
        if (TextUtils.isEmpty(imageShowUrl)) {
            Boolean longPic = getLongPic();
            if (longPic!=null && longPic) {
                imageShowUrl = getImgSmallDecryptUrl();
                if (TextUtils.isEmpty(imageShowUrl)) {
                    imageShowUrl = getImgBigDecryptUrl();
                }
            } else {
                imageShowUrl = getImgBigDecryptUrl();
                if (TextUtils.isEmpty(imageShowUrl)) {
                    imageShowUrl = getImgSmallDecryptUrl();
                }
            }
        }
        return imageShowUrl;
    }

    /**
     * 设置小图解密后的路径/地址
     * @param decryptUrl
     */
    public void setImgSmallDecryptUrl(String decryptUrl) {
        this.imgSmallDecryptUrl = decryptUrl;
    }

    /**
     * 获取小图解密后的路径/地址
     * @return
     */
    public String getImgSmallDecryptUrl() {
        return imgSmallDecryptUrl;
    }

    /**
     * 设置大图解密后的路径/地址
     * @param decryptUrl
     */
    public void setImgBigDecryptUrl(String decryptUrl) {
        this.imgBigDecryptUrl = decryptUrl;
    }

    /**
     * 获取大图解密后的路径/地址
     * @return
     */
    public String getImgBigDecryptUrl() {
        return imgBigDecryptUrl;
    }

    /**
     * 获取图片原图的解密地址
     * @return
     */
    public String getImgOriginalDecryptUrl() {
        // An empty decrypted address falls back to the local originalFilePath.
        if (TextUtils.isEmpty(imgOriginalDecryptUrl)) {
            return originalFilePath;
        }
        return imgOriginalDecryptUrl;
    }

    /**
     * 设置图片原图的解密地址
     */
    public void setImgOriginalDecryptUrl(String imgOriginalDecryptUrl) {
        this.imgOriginalDecryptUrl = imgOriginalDecryptUrl;
    }

    /**
     * 设置消息显示的图片的地址
     * @param imageUrl
     */
    public void setImageShowUrl(String imageUrl) {
        // Replaces the choice cached by getImageShowUrl; passing null or "" lets that getter
        // resolve again.
        UcsLogger.logDebug(TAG, "setImageShowUrl imageShowUrl:" + imageUrl);
        this.imageShowUrl = imageUrl;
    }


    /**
     * 获取消息显示图片显示的宽度
     * @return
     */
    public int getImageShowWidth() {
        return imageShowWidth;
    }

    /**
     * 设置消息显示的图片显示的宽度
     * @param width
     */
    public void setImageShowWidth(int width) {
        this.imageShowWidth = width;
    }

    /**
     * 获取消息显示图片显示的高度
     * @return
     */
    public int getImageShowHeight() {
        return imageShowHeight;
    }

    /**
     * 设置消息显示的图片显示的高度
     * @param height
     */
    public void setImageShowHeight(int height) {
        this.imageShowHeight = height;
    }

    /**
     * 获取是否是长图
     * @return
     */
    public Boolean getLongPic() {
        // null means unknown. Both branches run the same initializer, which sets the flag only for
        // image messages whose display size is still 0 and whose dimensions parse to non-zero
        // values; in every other case null is returned and the work repeats on the next call.
        if (isLongPic == null) {
            UcsLogger.logDebug(TAG, "getLongPic is null, so init data.");
            if (isImgHadContent()) {//初始化下宽高拿到长图数据
                initImageShowWidthAndHeight();
            } else if (isImgHadContentForShow()) {
                initImageShowWidthAndHeight();
            }
        }
        return isLongPic;
    }

    /**
     * Tests the cache without the initialization that getLongPic runs.
     */
    public Boolean longPicIsNull(){
        return isLongPic == null;
    }
    /**
     * 设置是否是长图
     */
    public void setLongPic(Boolean longPic) {
        this.isLongPic = longPic;
    }

    /**
     * 初始化图片消息的显示宽高
     * @return contentForShow是否新生成了图片尺寸
     */
    public boolean initImageShowWidthAndHeight() {
        // content is expected as "height*width". If it has no '*', the size comes from
        // contentForShow, or is probed from the big (else small) decrypted image through
        // ImUtil.getImageSize when contentForShow has none, and is then copied into content.
        // Returns true only when that probe produced a new non-empty contentForShow, telling the
        // caller the message may need saving.
        boolean isNeedUpdate = false;
        if (isImgMsg()) {
            int w = 0;
            int h = 0;
            if (!isImgHadContent()) { // 图片大小为空
                //contentForShow为空的条件下才生成
                if (!isImgHadContentForShow()) {
                    String imgUrl = "";
                    if (!TextUtils.isEmpty(getImgBigDecryptUrl())) {
                        imgUrl = getImgBigDecryptUrl();
                    } else {
                        imgUrl = getImgSmallDecryptUrl();
                    }
                    contentForShow = ImUtil.getImageSize(imgUrl);
                    if (!TextUtils.isEmpty(contentForShow)) {
                        isNeedUpdate = true;
                    }
                }
                // Runs whenever content had no '*', so content is replaced even when
                // contentForShow already held the size.
                content = contentForShow; //原始大图内容content赋值
            }

            //解析图片的高宽
            if (!TextUtils.isEmpty(content)) {
                // Height comes first, so "1200*400" gives h=1200 and w=400. Fewer than two parts
                // leaves both at 0, which the helper ignores; the parts go to Integer.parseInt
                // without a catch.
                String[] size = content.split("\\*");
                if (size != null && size.length > 1) {
                    h = Integer.parseInt(size[0]);
                    w = Integer.parseInt(size[1]);
                }

                initImageShowWidthAndHeight(h, w);// 设置相关图片宽高
            }
        }
        return isNeedUpdate;
    }

    /**
     * Acts only while no display size is set, so later calls keep the first result and leave
     * isLongPic alone. A side at least twice the other marks a long picture and is cut to twice
     * the other side; the longer side then becomes the chat thumbnail width and the other is
     * scaled in proportion. E.g. 1200*400 is long, h becomes 800, and with a thumbnail width of
     * 300 the display is 150 wide by 300 high.
     */
    private void initImageShowWidthAndHeight(int h, int w) {
        UcsLogger.logDebug(TAG, "initImageShowWidthAndHeight realHeight:" + h + " realWidth:" + w);
        if (getImageShowWidth() == 0 || getImageShowHeight() == 0) {
            if (h != 0 && w != 0) {
                //判断长图
                if (h >= 2 * w) { // 高大于宽两倍则半剪切
                    setLongPic(true);//设置长图
                    h = 2 * w;
                } else if (w >= 2 * h) {
                    setLongPic(true);//设置长图
                    w = 2 * h;
                } else {
                    setLongPic(false);
                }
                //获取消息显示图片显示的宽高
                int showWidth = 0;
                int showHeight = 0;
                // A square image takes the else branch, so its width is the thumbnail width and
                // its height the same.
                if (h > w) {
                    showHeight = ImageCacheUtil.getChatThumbnailWidth();
                    if ((0 != w) && (0 != h) && (0 != showHeight)) {
                        showWidth = w * showHeight / h;
                    }
                } else {
                    showWidth = ImageCacheUtil.getChatThumbnailWidth();
                    if ((0 != w) && (0 != h) && (0 != showWidth)) {
                        showHeight = h * showWidth / w;
                    }
                }
                // A thumbnail width of 0 leaves both sizes at 0, so nothing is stored and the next
                // call tries again.
                if ((0 != showWidth) && (0 != showHeight)) {
                    UcsLogger.logDebug(TAG, "initImageShowWidthAndHeight setImageShowWidth:" + showWidth + " setImageShowHeight:" + showHeight);
                    this.setImageShowWidth(showWidth);
                    this.setImageShowHeight(showHeight);
                }
            }
        }
        UcsLogger.logDebug(TAG,"Method initImageShowWidthAndHeight end, getImageShowWidth()=" + getImageShowWidth()
                + ", getImageShowHeight()=" + getImageShowHeight());
    }

    /**
     * 判断content是否有图片分辨率值
     * @return
     */
    public boolean isImgHadContent() {
        // Any '*' counts, without checking that the parts around it are numbers.
        if (this.content == null) {
            return false;
        }
        boolean isHadContent = false;
        if (!TextUtils.isEmpty(this.content)) {
            isHadContent = this.content.contains("*");
        }
        UcsLogger.logDebug(TAG, "isImgHadContent:" + isHadContent + " messageId:" + messageId);
        return isHadContent;
    }

    /**
     * 判断contentForShow是否有图片分辨率值
     * @return
     */
    public boolean isImgHadContentForShow() {
        boolean isHadContent = false;
        if (!TextUtils.isEmpty(this.contentForShow)) {
            isHadContent = this.contentForShow.contains("*");
        }
        UcsLogger.logDebug(TAG, "isImgHadContentForShow:" + isHadContent + " messageId:" + messageId);
        return isHadContent;
    }

    /**
     * 判断content是否有音频时间
     * @return true代表包含音频时间
     */
    public boolean isAudioHadContent() {
        // Any non-empty content counts; its format is not checked.
        return !TextUtils.isEmpty(this.content);
    }

    public void initVideoShowPix(int realWidth, int realHeight) {
        // Arguments come width first, unlike the image helper's (h, w). Uses the same proportional
        // scaling without the long-picture cut, then widens narrow results. E.g. 720 by 1280 with
        // a thumbnail width of 300 gives height 300 and width 720*300/1280 = 168; 168*21 = 3528 is
        // below 300*13 = 3900, so the width becomes 3900/21 = 185. Skipped when a display size is
        // already set.
        UcsLogger.logDebug(TAG, "initVideoShowPix realWidth:" + realWidth + " realHeight:" + realHeight);
        if (getImageShowWidth() == 0 || getImageShowHeight() == 0) {
            if (realHeight != 0 && realWidth != 0) {
                //获取消息显示图片显示的宽高
                int showWidth = 0;
                int showHeight = 0;
                if (realHeight > realWidth) {
                    showHeight = ImageCacheUtil.getChatThumbnailWidth();
                    if ((0 != realWidth) && (0 != realHeight) && (0 != showHeight)) {
                        showWidth = realWidth * showHeight / realHeight;
                    }
                } else {
                    showWidth = ImageCacheUtil.getChatThumbnailWidth();
                    if ((0 != realWidth) && (0 != realHeight) && (0 != showWidth)) {
                        showHeight = realHeight * showWidth / realWidth;
                    }
                }
                if ((showWidth != 0) && (showHeight != 0)) {
                    //显示视频消息需要更宽
                    int temp = showHeight * HEIGHT_EXTEND;
                    if (showWidth * WIDTH_EXTEND < temp) {
                        showWidth = temp / WIDTH_EXTEND;
                    }

                    UcsLogger.logDebug(TAG, "initVideoShowPix setImageShowWidth:" + showWidth + " setImageShowHeight:" + showHeight);
                    this.setImageShowWidth(showWidth);
                    this.setImageShowHeight(showHeight);
                }
            }
        }
    }

    /**
     * 测试消息统计失败原因
     * @param failedCodeList
     * @return
     */
    public static String formatfailedCodeList(String failedCodeList) {
        // Counts each distinct code: "E1,E2,E1" yields E1=2 and E2=1, joined by commas in HashMap
        // iteration order rather than input order, and the trailing comma is removed. Null or
        // empty input returns "".
        StringBuilder failedCode = new StringBuilder();
        if (!TextUtils.isEmpty(failedCodeList)) {
            HashMap<String, Integer> codeMap = new HashMap<>();
            String[] failedStrs = failedCodeList.split(",");
            if (failedStrs != null) {
                for (String code : failedStrs) {
                    Integer counter = codeMap.get(code);
                    if (counter == null) {
                        codeMap.put(code, 1);
                    } else {
                        codeMap.put(code, counter + 1);
                    }

                }
                Iterator<Map.Entry<String, Integer>> it = codeMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Integer> en = it.next();
                    failedCode.append(String.format("%s=%d", en.getKey(), en.getValue()));
                    failedCode.append(",");
                }
                failedCode.deleteCharAt(failedCode.length() - 1);
            }
        }

        return failedCode.toString();
    }

    /**
     * Inner, non-static class, so each Item holds a reference to its enclosing ImMessage; toString
     * leaves out params.
     */
    public class Item implements Serializable {

        public String content;
        public String imgUrl;
        public String msgType;
        public String objectId;
        public String params;

        @Override
        public String toString() {
            return String.format("content=%s,imgUri=%s,msgType=%s,objectId=%s", content, imgUrl, msgType, objectId);
        }
    }

    /**
     * Object.clone copies fields shallowly: the copy shares itemList, pubAccountMsgArrayList, card
     * and every other referenced object, along with cached values such as linkMessageContent and
     * longMenuCapability. If cloning threw, null would be returned.
     */
    @Override
    public Object clone() {
        ImMessage stu = null;
        try {
            stu = (ImMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }


    /**
     * 获取云消息的消息类型
     * @return
     */
    public int getPubAccMsgType() {
        // appType of the first article, or 0 when there are none; elsewhere in this class 3, 4 and
        // 5 are handled as text, image and audio.
        if (pubAccountMsgArrayList != null && !pubAccountMsgArrayList.isEmpty()) {
            return pubAccountMsgArrayList.get(0).appType;
        } else {
            UcsLogger.logDebug(TAG, "getPubAccMsgType pubAccountMsgArrayList is null,so return 0");
            return 0;
        }
    }

    /**
     * 获取云消息发送的消息类型
     * @return
     */
    public int getPubAccMsgTypeSend() {
        // Returns messageType unchanged.
        return messageType;
    }

    public boolean isMultipPubAccMsg() {
        // True only with more than one article.
        return pubAccountMsgArrayList != null && pubAccountMsgArrayList.size() > 1;
    }

    /**
     * 是否能多条转发
     * @return
     */
    public boolean getMutilForward() {
        return (getLongMenuShow() & MSG_LONG_MENU_FORWARD_MORE)  != 0;
    }

    public boolean canMultiSelected() {
        // True if any of forward, multi-forward, multi-delete or combine-collect is set. Each test
        // calls getLongMenuShow again; while the message's fields stay unchanged those calls
        // return the same mask.
        if ((getLongMenuShow() & MSG_LONG_MENU_FORWARD_MORE)  != 0
            || (getLongMenuShow() & MSG_LONG_MENU_FORWARD)  != 0
            || (getLongMenuShow() & MSG_LONG_MENU_DEL_MORE)  != 0
            || (getLongMenuShow() & MSG_LONG_MENU_COLLECT_COMBINE)  != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when the objects are identical or share a non-null messageId; two distinct objects
        // with null ids are never equal, and mid and time are ignored. hashCode matches this by
        // hashing messageId alone, giving 0 when it is null.
        if (o == null) {
            return false;
        } else if (o instanceof ImMessage) {
            ImMessage other = (ImMessage) o;
            return this == other || (messageId != null && messageId.equals(other.messageId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return messageId == null ? 0 : messageId.hashCode();
    }

    /**
     * 获取原图状态
     * @return 0-代表没有原图 1-有原图但没有下载 2-正在下载原图 3-原图下载完成
     */
    public int getOriginalImgStatus() {
        // Trace: no original gives 0; a percent of 0 or an empty originalFilePath gives 1; 1 to 99
        // gives 2; 100 or more gives 3 with the file present and 2 without it; a negative percent
        // with a path also ends at 1.
        if (!hasOriginalImage) {
            return 0;
        }
        if (originalFilePercent != 0
            && !TextUtils.isEmpty(originalFilePath)) {
            if (originalFilePercent > 0 && originalFilePercent < 100
                && !TextUtils.isEmpty(originalFilePath)) {
                return 2;
            } else if (originalFilePercent >= 100
                && !TextUtils.isEmpty(originalFilePath)) {
                File originalFile = new File(originalFilePath);
                if (originalFile.exists()) {
                    return 3;
                } else {
                    return 2;
                }
            }
        }
        return 1;
    }

    public String testOriginalImage() {
        // Debug text covering only the original-image transfer fields.
        return "info:msgId=" + messageId + " ,hasOriginalImage=" + hasOriginalImage + " ,originalFileSize=" + originalFileSize
            + " ,sendingPct=" + fileSendingPercent + " ,downLoadPct=" + originalFilePercent + " ,originalFilePath=" + originalFilePath;
    }

    /**
     * 公众号消息长菜单
     * @param isLocalMsg 是否是本地化的公众号消息
     * @return
     */
    public int getPubAccMsgLongMenuCapability(boolean isLocalMsg) {
        // ORs flags into the same longMenuCapability field that getLongMenuShow uses and never
        // clears it, so flags from either method stay for later calls. Non-local messages always
        // gain single delete. Text (appType 3, or messageType 0 or 8) gains copy, forward,
        // collect, translate and select-all; image (4, or messageType 1) gains collect and
        // forward; audio (5) gains collect, plus speech-to-text when pubAccRealFileStatus is 2 and
        // contentForShow is set; 1, 2 and 7 in fileState 2 gain collect, and forward unless the
        // article forbids it.
        if (!isLocalMsg) {
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE;
        }

        if (getPubAccMsgType() == 3 || messageType == 0 || messageType == 8) {//对应之前的文本类型
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_COPY | MSG_LONG_MENU_FORWARD
                    | MSG_LONG_MENU_COLLECTION | MSG_LONG_MENU_TRANSLATE | MSG_LONG_MENU_SELECT_ALL;
        } else if (getPubAccMsgType() == 4 || messageType == 1) {//对应之前的图片类型
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_COLLECTION | MSG_LONG_MENU_FORWARD;
        } else if (getPubAccMsgType() == 5) {//对应之前的语音类型
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_COLLECTION;
            if (pubAccRealFileStatus == 2 && !TextUtils.isEmpty(contentForShow)) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_AUDIO_TO_TEXT;
            }
        } else if (getPubAccMsgType() == 1
                || getPubAccMsgType() == 2
                || getPubAccMsgType() == 7) {
            if (fileState == 2) {
                if (pubAccountMsgArrayList != null && pubAccountMsgArrayList.size() > 0) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_COLLECTION;
                    PubAccountMsg mMsg = pubAccountMsgArrayList.get(0);
                    if (mMsg != null && mMsg.forbiddenForward == 0) {
                        longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD;
                    }
                }
            }
        }

        return longMenuCapability;
    }


    /**
     * 返回消息长菜单能力
     * @return
     */
    public int getLongMenuShow() {
        // Starts from the field's current value, adds multi-select, then recall for sent messages
        // (type 1) in fileState 2, then collect and combine-collect for finished messages other
        // than sdkMsgType 6, 7, 37 and file messages. The messageType branch then adds
        // type-specific entries; the favourite-audio and fallback branches reset the mask instead,
        // dropping everything added so far. The result is also kept in longMenuCapability.
        longMenuCapability = longMenuCapability | MSG_LONG_MENU_MORE_SELECT;
        if (type == 1 && fileState == 2) {//发送的消息发送成功后才可以撤回
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_RECALL;
        }
        if (fileState == 2 && sdkMsgType != 7
            && sdkMsgType != 6 && sdkMsgType != 37 && messageType != ImMessage.FILE_MSG) {
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_COLLECTION | MSG_LONG_MENU_COLLECT_COMBINE;
        }

        if (messageType == WORD_MSG) {
            // E.g. a sent WORD_MSG (type 1, sdkMsgType 0, fileState 2) with an empty starting mask
            // outside a self chat ends as 15855: bits 0 to 3, 5 to 8 and 10 to 13.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_COPY
                | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_FORWARD_MORE
                | MSG_LONG_MENU_DEL_MORE | MSG_LONG_MENU_TRANSLATE | MSG_LONG_MENU_SELECT_ALL;
            if (fileState == 2) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_TOP;
            }
        } else if (messageType == TXT_MSG) {
            // Plain text gets both forward entries only once finished; msgDirection 0 allows
            // single forward before that.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_COPY
                | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE | MSG_LONG_MENU_TRANSLATE | MSG_LONG_MENU_SELECT_ALL;
            if (fileState == 2) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE | MSG_LONG_MENU_TOP;
            } else if (msgDirection == 0) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD;
            }
        } else if (messageType == ImMessage.EMOJI_EXT_MSG) {  //扩展表情消息
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE
                | MSG_LONG_MENU_DEL_MORE | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
        } else if (messageType == IMAGE_MSG) {  // 图片消息
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (fileState == 2) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
            } else if (msgDirection == 0) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD;
            }
        } else if (messageType == PUB_ACC_LINK_MSG) {  //公众账号卡片类
            // For sdkMsgType 20, 11 and 15 the link content's forward flag must be 0 to forward,
            // and a non-zero msgDirection also needs fileState 2; other sdkMsgTypes skip the flag
            // check. getLinkMessageContent may build and cache the link content here.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            //多选转发
            if (sdkMsgType == 20 || sdkMsgType == 11 || sdkMsgType == 15) {
                int forward = 0;
                LinkMessageContent linkMessageContent = getLinkMessageContent();
                if (linkMessageContent != null) {
                    forward = linkMessageContent.getForward();
                }
                if (msgDirection == 0 && (forward == 0)) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
                } else if (msgDirection != 0 && forward == 0 && fileState == 2) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
                }
                if (fileState == 2) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_TOP;
                }
            } else if (msgDirection == 0) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
            } else if (msgDirection != 0 && fileState == 2) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
            }
        } else if (messageType == AUDIO_MSG) {
            // Sent audio always gets speech-to-text; received audio gets it, with multi-forward
            // only, once fileState is 2.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_SPEAKER;
            if (type == 1) { //我发出去的消息
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_AUDIO_TO_TEXT; //发出去的语音都能进行语音转文字
                if (fileState == 2) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
                } else if (msgDirection == 0) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD;
                }
            } else {
                if (fileState == 2) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD_MORE | MSG_LONG_MENU_AUDIO_TO_TEXT;
                }
            }
        } else if (messageType == APP_MSG) {
            // Same forward rule as the link branch above, without the sdkMsgType filter.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            //多选转发
            LinkMessageContent linkMessageContent = getLinkMessageContent();
            int forward = 0;
            if (linkMessageContent != null) {
                forward = linkMessageContent.getForward();
            }
            if (msgDirection == 0 && (forward == 0)) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
            } else if (msgDirection != 0 && forward == 0 && fileState == 2) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE;
            }
        } else if (messageType == SNAP_CHAT_AUDIO_MSG) {  //阅后即焚语音消息
            ImMessage msg = ImUtil.getCachedMessage(messageId);
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (msg != null) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            }
        } else if (isSnapChatMsg()) {
            // Recall of a sent, finished snap-chat text or image message also needs the message to
            // be found by ImUtil.getCachedMessage.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (type == 1 && fileState == 2) {//发送的消息发送成功后才可以撤回
                if (ImUtil.getCachedMessage(messageId) != null) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_RECALL;
                }
            }
        } else if (messageType == FILE_MSG) {
            // Sent files forward once finished; received files also need unAllowForward to be 0.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (type == 1) { //我发出去的消息
                if (fileState == 2) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD_MORE | MSG_LONG_MENU_FORWARD;
                }

            } else {
                if (fileState == 2 && unAllowForward == 0) {
                    longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD_MORE | MSG_LONG_MENU_FORWARD;
                }
            }
        } else if (messageType == COMBINE_MSG) {
            // Only single forward, once finished; the &= below undoes the combine-collect bit that
            // the common fileState 2 step may have set.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (fileState == 2) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD;
            }
            //合并消息不支持合并收藏
            longMenuCapability &= ~MSG_LONG_MENU_COLLECT_COMBINE;

        } else if (messageType == VIDEO_MSG) {
            // Forward, multi-forward and the silent flag need a thumbnail path in imgSmallPath and
            // a fileState other than preparing or failed; fileState 2 itself is not required.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (!TextUtils.isEmpty(imgSmallPath) && fileState != VIDEO_PREPAREING
                && fileState != VIDEO_PREPARE_FAILED) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_FORWARD_MORE | MSG_LONG_MENU_SILENT;
            }
        }  else if (messageType == CONF_MSG) {//会议邀请消息
            // Business pub-account chats (chat type 6) get no forward; top needs a group chat
            // (type 1) in fileState 2, and each getChatType call logs.
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
            if (getChatType() != 6) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_FORWARD | MSG_LONG_MENU_COLLECT_COMBINE | MSG_LONG_MENU_FORWARD_MORE;
            }
            //普通群
            if ((getChatType() == 1) && (fileState == 2)) {
                longMenuCapability = longMenuCapability | MSG_LONG_MENU_TOP;
            }
        } else if (messageType == FAVORITE_AUDIO_MSG) { // 收藏的语音消息只保留扬声器播放
            longMenuCapability = MSG_LONG_MENU_NULL;
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_SPEAKER;

        } else {//其他类型消息只保留删除
            // Reached by any messageType without a branch, e.g. VISITING_CARD_MSG (6), which keeps
            // only the delete entries.
            longMenuCapability = MSG_LONG_MENU_NULL;
            longMenuCapability = longMenuCapability | MSG_LONG_MENU_DEL_ONE | MSG_LONG_MENU_DEL_MORE;
        }
        // Runs after every branch and so overrides them all, leaving an empty mask.
        if (fileState == 3 || type == 0) {
            longMenuCapability = MSG_LONG_MENU_NULL;
        }
        //与自己的会话中不支持删除
        if (AppConfig2.isSelfChatDeleteDisabled()&&(!TextUtils.isEmpty(chatRoomUri) && chatRoomUri.equals(loginUserUri))) {
            // A self chat is one whose chatRoomUri equals loginUserUri; only the two delete bits
            // are cleared and the other flags stay.
            longMenuCapability = longMenuCapability & ~MSG_LONG_MENU_DEL_ONE & ~MSG_LONG_MENU_DEL_MORE;
        }
        return longMenuCapability;
    }

    /**
     * 返回消息时长
     * @return
     */
    public String getTimeInterval() {
        // Formats seconds as m:ss: 75 gives "1:15", 65 gives "1:05", 7 gives "0:07", and 0 or a
        // negative value "0:00". Minutes are not capped, so 3600 gives "60:00".
        if (audioInterval <= 0) {
            return "0:00";
        }
        String result;
        if (audioInterval >= 60) {
            int minute = audioInterval / 60;
            String seconStr = String.valueOf(audioInterval % 60);
            if (!TextUtils.isEmpty(seconStr) && seconStr.length() == 1) {
                seconStr = "0" + seconStr;
            }
            result = String.valueOf(minute) + ":" + seconStr;
        } else {
            String seconStr = String.valueOf(audioInterval);
            if (!TextUtils.isEmpty(seconStr) && seconStr.length() == 1) {
                seconStr = "0" + seconStr;
            }
            result = "0:" + seconStr;
        }
        return result;
    }

    /**
     * 返回消息时长 秒
     * @return
     */
    public String getTimeSecond() {
        // Raw seconds without padding, e.g. "7".
        return String.valueOf(audioInterval);
    }

    public String testVideoMsg() {
        // Debug text of video-related fields, printing contentForShow in full.
        String result = "testVideoMsg{" + "messageId=" + messageId +
            ",messageType=" + messageType +
            ",fileState=" + fileState +
            ",originalFileStatus=" + originalFileStatus +
            ",originalFilePercent=" + originalFilePercent +
            ",audioInterval=" + audioInterval +
            ",contentForShow=" + contentForShow +
            '}';
        return result;
    }

    public String testWorkShareMsg() {
        // Prints only subContent's length and the cached workShareBodyInfo, without triggering its
        // parse.
        String result = "ImMessage{" + "messageId=" + messageId +
            ",messageType=" + messageType +
            ",sdkMsgType=" + sdkMsgType +
            ",fileState=" + fileState +
            ",subContent " + (subContent == null ? "null" : "length =" + subContent.length()) +
            ",workShareBodyInfo=" + workShareBodyInfo +
            '}';
        return result;
    }

    public String testImageMsg() {
        // Debug text of image fields; reads the display size without computing it.
        String result = "ImMessage{" + "messageId=" + messageId +
            ",messageType=" + messageType +
            ",messageType=" + messageType +
            ",sdkMsgType=" + sdkMsgType +
            ",fileState=" + fileState +
            ",pubAccRealFileStatus=" + pubAccRealFileStatus +
            ",filePath=" + filePath +
            ",getImgSmallDecryptUrl=" + getImgSmallDecryptUrl() +
            ",getImgBigDecryptUrl=" + getImgBigDecryptUrl() +
            ",getImageShowWidth=" + getImageShowWidth() +
            ",getImageShowHeight=" + getImageShowHeight() +
            '}';
        return result;
    }

    public String testTranslateMsg() {
        // Debug text of translation fields, printing contentForShow and translateContent in full.
        String result = "ImMessage{" + "messageId=" + messageId +
            ",messageType=" + messageType +
            ",sdkMsgType=" + sdkMsgType +
            ",contentForShow=" + contentForShow +
            ",translateStatus=" + translateStatus +
            ",translateTarget=" + translateTarget +
            ",translateContent=" + translateContent +
            ",isAutoTranslate=" + isAutoTranslate +
            '}';
        return result;
    }

    public String testFileMessage() {
        // Debug text of file-transfer fields, read straight from the public fields without any of
        // the lazy getters.
        return "ImMessage{" +
            "messageId='" + messageId + '\'' +
            ", messageType=" + messageType +
            ", chatRoomUri='" + chatRoomUri + '\'' +
            ", sdkMsgType='" + sdkMsgType + '\'' +
            ", sendName='" + sendName + '\'' +
            ", sendNameEn='" + sendNameEn + '\'' +
            ", fileLocalPath='" + fileLocalPath + '\'' +
            ", fileName=" + fileName +
            ", fileTransStatus='" + fileTransStatus + '\'' +
            ", fileState='" + fileState + '\'' +
            ", fileSendPercent='" + fileSendPercent + '\'' +
            ", fileDownloadPercent='" + fileDownloadPercent + '\'' +
            ", fileSize='" + fileSize + '\'' +
            ", filePath='" + filePath + '\'' +
            ", fileMD5=" + fileMD5 + '\'' +
            ", fileServerPath=" + fileServerPath + '\'' +
            ", unAllowForward=" + unAllowForward + '\'' +
            ", fileSource=" + fileSource + '\'' +
            '}';
    }
}
