/*
 * Gathers the integer and string codes shared by the SDK layer and its callers: message and
 * notification kinds, call, conference and transfer states, result codes, bit-flag masks, UI
 * geometry numbers and tracing event ids. Every member is a public static final int or String, so
 * each is a compile-time constant that the compiler copies into the classes that read it, and a
 * changed value reaches those classes only when they are recompiled. Many groups reuse the same
 * numbers under different names, so a code means something only together with the callback or
 * field that carries it. Nothing here holds state or behaviour.
 */
package com.talletia.softda.sdk.util;

/**
 * 常量定义
 */
public class Const
{

    /**
     * Plain int 5000 with no unit attached; the scheduling code that reads it decides the unit,
     * and a timer taking milliseconds would read it as five seconds.
     */
    public static final int NOTIFY_INTERVAL = 5000;
    /**
     * 消息类型
     */
    public static final int MSG_TYPE_TXT = 1;

    /**
     * The MSG_TYPE_ codes are all distinct, covering 1 to 32 and then 34, 36 and 37, so each can
     * be a case label in one switch over a message's type; 33 and 35 have no name in this class,
     * and a new type needs a number not yet listed here to keep that switch valid.
     */
    public static final int MSG_TYPE_BROADCAST_NOTIFY = 2;

    /**
     * Image is 3 here, but 4 in PUBACCMSG_TYPE_IMAGE and "2" in MONITOR_MSG_TYPE_IMAGE, so
     * converting between these families needs an explicit mapping rather than the raw number.
     */
    public static final int MSG_TYPE_IMAGE = 3;

    public static final int MSG_TYPE_AUDIO = 4;

    /**
     * Video is 5 here, 6 in PUBACCMSG_TYPE_VIDEO and "10" as a monitor type string, another case
     * where the same media kind carries a different number per family.
     */
    public static final int MSG_TYPE_VIDEO = 5;

    public static final int MSG_TYPE_VISITING_CARD = 6;

    public static final int MSG_TYPE_PUBACC_VISITING_CARD = 7;

    /**
     * File sharing (8) and file transfer (MSG_TYPE_FILE_TRANS, 25) are separate message types;
     * MONITOR_MSG_TYPE_FILE is "25", the transfer number, not 8.
     */
    public static final int MSG_TYPE_FILE_SHARED = 8;

    public static final int MSG_TYPE_ZMAIL_SHARED = 9;

    public static final int MSG_TYPE_GROUP_NOTICE = 10;

    public static final int MSG_TYPE_PUBACC_LINK = 11;

    /**
     * 应用消息
     */
    public static final int MSG_TYPE_APP = 12;

    /**
     * 系统命令
     */
    public static final int MSG_TYPE_SYSTEM_CMD = 13;

    /**
     * voip消息
     */
    public static final int MSG_TYPE_VOIP = 14;

    public static final int MSG_TYPE_PUBACC_PUSH = 15;

    /**
     * Sixteen is distinct from MSG_TYPE_MSG_READ_SYNC (26) further down, so a handler matching one
     * of these read-sync types does not receive the other.
     */
    public static final int MSG_TYPE_READ_SYNC = 16;

    /**
     * voip控制消息
     */
    public static final int MSG_TYPE_VOIP_CONTROL = 17;

    /**
     * 振动消息
     */
    public static final int MSG_TYPE_VIBRATION = 18;

    public static final int MSG_TYPE_UPLOAD_LOG_REQ = 19;

    public static final int MSG_TYPE_CUSTOM_SHARE = 20;

    public static final int MSG_TYPE_CUSTOM_NOTIFY = 21;

    public static final int MSG_TYPE_CUSTOM_EVENT = 22;

    public static final int MSG_TYPE_MEETING_CONTROL = 23;

    public static final int MSG_TYPE_LONG_TEXT = 24;

    /**
     * 文件传输消息类型
     */
    public static final int MSG_TYPE_FILE_TRANS = 25;

    /**
     * 消息阅读时间同步消息
     */
    public static final int MSG_TYPE_MSG_READ_SYNC = 26;

    /**
     * 消息通用消息
     */
    public static final int MSG_TYPE_MSG_COMMON_NOTIFY = 27;

    /**
     * 日志定向上传通知
     */
    public static final int MSG_TYPE_UPLOAD_LOG_RSP = 28;

    /**
     * RCS离线消息类型
     */
    public static final int MSG_TYPE_RCS_OFFLINE_MSG_NOTIFY = 29;

    /**
     * 合并转发消息
     */
    public static final int MSG_TYPE_COMBINE = 30;

    /**
     * IT专家助手消息类型
     */
    public static final int MSG_TYPE_IT_ROBOT = 31;

    /**
     * 呼叫通知消息
     */
    public static final int MSG_TYPE_CALL_NOTIFY = 32;

    /**
     * 出差报备
     */
    public static final int MSG_TYPE_BUSINESS_TRIP = 34;
    
    /**
     * 审批消息类型
     */
    public static final int MSG_TYPE_APPLICATION = 36;

    /**
     * 37 is the largest message type in this block; the MSG_BASE_ codes that follow restart at 0,
     * so a MSG_TYPE_ value and a MSG_BASE_ value with the same number are unrelated.
     */
    public static final int MSG_TYPE_RESERVE_NOTIFY = 37;

    /**
     * MSG_BASE_ codes label message-layer callbacks rather than message contents; 0 and 1 here are
     * send and withdraw results, while no MSG_TYPE_ is 0 and 1 there is text, so a value only
     * makes sense next to the field or callback that produced it.
     */
    public static final int MSG_BASE_SEND_RESULT = 0;

    public static final int MSG_BASE_WITHDRAW_RESULT = 1;

    public static final int MSG_BASE_ARRIVED_NOTIFY = 2;

    /**
     * Download results are split across 3 (attachment), 4 (big image), 12 (original image) and 14
     * (video); each is its own code rather than one download code plus a kind.
     */
    public static final int MSG_BASE_DOWNLOAD_ATTACH_RESULT = 3;

    public static final int MSG_BASE_DOWNLOAD_BIG_IMAGE_RESULT = 4;

    /**
     * 消息内容更新
     */
    public static final int MSG_BASE_MSG_CONTENT_UPDATE = 5;

    public static final int MSG_BASE_SEND_PUBACC_MENU_RESULT = 6;

    public static final int MSG_BASE_FILE_TRANSRATE_RESULT = 7;

    /**
     * 8 to 11 cover batches of arrived messages, including trace-back and last-history pages,
     * beside the single-message arrival code 2.
     */
    public static final int MSG_BASE_MULTI_MSG_ARRIVED_NOTIFY = 8;

    public static final int MSG_BASE_MULTI_MSG_TRACK_BACK_MSG_ARRIVED_NOTIFY = 9;

    public static final int MSG_BASE_MULTI_CHAT_ROOM_LAST_ONE_HISTORY_MSG_ARRIVED_NOTIFY = 10;

    public static final int MSG_BASE_ONE_CHAT_ROOM_LAST_ONE_PAGE_HISTORY_MSG_ARRIVED_NOTIFY = 11;

    public static final int MSG_BASE_DOWNLOAD_ORIGINAL_IMAGE_RESULT = 12;

    public static final int MSG_BASE_MSG_TRANS_PERCENT_NOTIFY = 13;

    public static final int MSG_BASE_DOWN_LOAD_VIDEO_RESULT = 14;

    /**
     * MSG_BASE_ numbering jumps from 14 to 30–32 here; 16, 17 and 18 are declared further down and
     * 40 later still, so before adding a MSG_BASE_ code check all these places to keep the numbers
     * distinct. 15, 19–29 and 33–39 have no MSG_BASE_ name in this class.
     */
    public static final int MSG_BASE_MULTI_UPDATE_MSG_READ_STATUS_NOTIFY = 30;

    public static final int MSG_BASE_MULTI_UPDATE_MSG_CONTENT_NOTIFY = 31;

    public static final int MSG_BASE_MULTI_DEL_MSG_NOTIFY = 32;

    /**
     * Public-account callback kinds run 0 to 7 without gaps, covering add, delete and search
     * results, menu and detail, list and logo arrival, and a logo load request.
     */
    public static final int PUBACCOUNT_NOTIFY_TYPE_ADD_PUBACCOUNT_RESULT = 0;

    public static final int PUBACCOUNT_NOTIFY_TYPE_DELETE_PUBACCOUNT_RESULT = 1;

    public static final int PUBACCOUNT_NOTIFY_TYPE_SEARCH_PUBACCOUNT_RESULT = 2;

    public static final int PUBACCOUNT_NOTIFY_TYPE_GET_PUBACCOUNT_MENU_RESULT = 3;

    public static final int PUBACCOUNT_NOTIFY_TYPE_PUBACCOUNT_DETAIL_ARRIVED = 4;

    public static final int PUBACCOUNT_NOTIFY_TYPE_PUBACCOUNT_LIST_ARRIVED = 5;

    public static final int PUBACCOUNT_NOTIFY_TYPE_PUBACCOUNT_LOGO_ARRIVED = 6;

    public static final int PUBACCOUNT_NOTIFY_TYPE_PUBACCOUNT_LOGO_LOADREQ = 7;

    /**
     * Message direction: 0 and 2 are the own-side values, 1 and 3 the other side's, and 2 and 3
     * are the sync variants; so the low bit separates self (0) from other (1), and a value of 2 or
     * more marks a synced copy. Call direction further down uses a different numbering.
     */
    public static final int MSG_DIRECTION_FROM_MY_SELF = 0;

    public static final int MSG_DIRECTION_FROM_OTHER = 1;

    public static final int MSG_DIRECTION_FROM_MY_SELF_SYNC = 2;

    public static final int MSG_DIRECTION_FROM_OTHER_SYNC = 3;

    /**
     * Public-account search keys run 1 to 4; none is 0, so a zero left in a search-type field
     * matches none of them.
     */
    public static final int PUBACCOUNT_SEARCH_BY_NAME = 1;

    public static final int PUBACCOUNT_SEARCH_BY_URI = 2;

    public static final int PUBACCOUNT_SEARCH_BY_SUBCOUNT = 3;

    public static final int PUBACCOUNT_SEARCH_BY_CREATETIME = 4;

    /**
     * Public-account types are powers of two (1, 2, 4, 8), so several can be OR-ed into one value:
     * full-attention plus system-recommended is 1 | 8 = 9, and (type & PUBACCOUNT_TYPE_PRIVATE) !=
     * 0 tests one flag.
     */
    public static final int PUBACCOUNT_TYPE_FULLATTENTION = 1;

    public static final int PUBACCOUNT_TYPE_PRIVATE = 2;

    public static final int PUBACCOUNT_TYPE_SUBSCRIBEGROUP = 4;

    public static final int PUBACCOUNT_TYPE_SYSTEMRECOMMEND = 8;

    /**
     * Declared out of order: 17 and 18 come first and 16 after; together they sit between 14 and
     * 30 in the MSG_BASE_ numbering.
     */
    public static final int MSG_BASE_TRANSLATE_MESSAGE_ARRIVED_NOTIFY = 17;

    public static final int MSG_BASE_AUDIO_TO_TEXT_MESSAGE_ARRIVED_NOTIFY = 18;

    public static final int MSG_BASE_APPLICATION_MSG_ARRIVED_NOTIFY = 16;

    /**
     * A String code, so compare it with equals; == compares references and only matches when both
     * sides are the same interned constant.
     */
    public static final String MSG_SUB_TYPE_RED_POINT = "redpoint";

    /**
     * Roster types are 0 to 3, with 6 for business below; ROSTER_SUB_TYPE_BUSINESS is 2, the same
     * number as ROSTER_TYPE_PUBACCOUNT, so a sub-type value must not be checked against the
     * roster-type constants.
     */
    public static final int ROSTER_TYPE_SINGLE_CONTACT = 0;

    public static final int ROSTER_TYPE_GROUP = 1;

    public static final int ROSTER_TYPE_PUBACCOUNT = 2;

    public static final int ROSTER_TYPE_MEETING = 3;

    public static final int ROSTER_SUB_TYPE_BUSINESS = 2;

    public static final int ROSTER_TYPE_BUSINESS = 6;

    /**
     * Group kinds: 0 is the default group and 1 a task group, so a zero left unset reads as the
     * default kind.
     */
    public static final int GROUP_TYPE_DEFAULT = 0;

    public static final int GROUP_TYPE_TASK = 1;

    /**
     * GET_MSG_NOTIFY_ callback kinds run 0 to 8; 6 is named GET_PUBACC_HISTORY_MESSAGE_LIST
     * without the NOTIFY prefix, though its value fills this sequence.
     */
    public static final int GET_MSG_NOTIFY_DID_ENTER_CHATROOM = 0;

    public static final int GET_MSG_NOTIFY_DID_LEAVE_CHATROOM = 1;

    public static final int GET_MSG_NOTIFY_GET_MSGS_AT_CHATROOM = 2;

    public static final int GET_MSG_NOTIFY_GET_ALL_CHAT_SESSIONINFO = 3;

    public static final int GET_MSG_NOTIFY_GET_ALL_CHAT_SESSION_UNREAD_NUM = 4;

    public static final int GET_MSG_NOTIFY_GET_COLLECT_MSG_INFO = 5;

    public static final int GET_PUBACC_HISTORY_MESSAGE_LIST = 6;

    public static final int GET_MSG_NOTIFY_BUSINESS_PUSH = 7;
    
    public static final int GET_MSG_NOTIFY_GET_SESSION_LIST_READ_SYNC_INFO_RESULT = 8;

    /**
     * Pull directions for fetching messages: 0 down, 1 up, and 2 and 3 for tapping the unread
     * marker or the top message.
     */
    public static final int GET_MSG_PULL_TYPE_DOWN = 0;

    public static final int GET_MSG_PULL_TYPE_UP = 1;

    public static final int GET_MSG_PULL_TYPE_TAP_UNREAD = 2;

    public static final int GET_MSG_PULL_TYPE_TAP_TOP_MSG = 3;

    /**
     * Message operation kinds run 0 to 11; 0–2 are deletions at growing scope (messages, all
     * messages in a room, the room itself), and 7–9 report pinned-message results and changes.
     */
    public static final int MSG_OPERATE_TYPE_DEL_MSGS = 0;

    public static final int MSG_OPERATE_TYPE_DEL_ALL_MSGS_AT_CHATROOM = 1;

    public static final int MSG_OPERATE_TYPE_DEL_CHATROOM = 2;

    /**
     * 更新会话内某条消息阅读状态
     */
    public static final int MSG_OPERATE_TYPE_UPDATE_MSG_READ_STATUS = 3;

    /**
     * 存草稿
     */
    public static final int MSG_OPERATE_TYPE_SAVE_DRAFT_AT_CHATROOM = 4;

    /**
     * 清除草稿
     */
    public static final int MSG_OPERATE_TYPE_CLEAR_DRAFT_AT_CHATROOM = 5;

    public static final int MSG_OPERATE_TYPE_UPDATE_CHATROOM_INFO = 6;

    // 置顶消息结果通知
    public static final int MSG_OPERATE_TYPE_SET_MSG_TO_TOP_RESULT = 7;

    // 移除置顶消息结果通知
    public static final int MSG_OPERATE_TYPE_REMOVE_MSG_FROM_TOP_RESULT = 8;

    // 上报收到置顶消息通知
    public static final int MSG_OPERATE_TYPE_ON_MSG_TOP_CHANGED_NOTIFY = 9;

    public static final int MSG_OPERATE_TYPE_ON_ADD_FAVORITE_MSG_NOTIFY = 10;

    public static final int MSG_OPERATE_TYPE_ON_GET_FAVORITE_MSG_EXTEND_DATA_RESULT = 11;

    /**
     * Read status 0 unread, 1 read, 2 and 3 tapped; any value of 1 or more is no longer unread,
     * but 2 and 3 carry more than plain read.
     */
    public static final int MSG_READ_STATUS_UNREAD = 0;

    public static final int MSG_READ_STATUS_READ = 1;

    public static final int MSG_READ_STATUS_HADTAP = 2;

    public static final int MSG_READ_STATUS_VOIP_TIP_HADTAP = 3;

    // 阅后即焚状态
    public static final int MSG_BURN_STATUS_UNBURN = 0;

    /**
     * Burn-after-reading progress 0 not burned, 1 burning, 2 burned, 3 expired; these are states
     * of one message, separate from the MSG_ATTRIBUTE_MODE_BURN_AFTER_READING flag.
     */
    public static final int MSG_BURN_STATUS_BURNING = 1;

    public static final int MSG_BURN_STATUS_BURNED = 2;

    public static final int MSG_BURN_STATUS_EXPIRED = 3;

    /**
     * Attribute modes are bit flags: 0 means no flag and every other value is a single bit from 1
     * to 128, so one int can hold several. A burn-after-reading message that also asks for a
     * receipt has mode 1 | 2 = 3; test a flag with (mode & flag) != 0. NORMAL is 0, so it can only
     * be checked with mode == 0, not with &.
     */
    public static final int MSG_ATTRIBUTE_MODE_NORMAL = 0;

    public static final int MSG_ATTRIBUTE_MODE_BURN_AFTER_READING = 1;

    public static final int MSG_ATTRIBUTE_MODE_RECIPT = 2;

    public static final int MSG_ATTRIBUTE_MODE_WITH_DRAWAL = 4;

    public static final int MSG_ATTRIBUTE_MODE_NOT_SHOW = 8;

    // 原图
    public static final int MSG_ATTRIBUTE_MODE_ORIGINAL_IMAGE = 16;

    // 群消息 @ 我
    public static final int MSG_ATTRIBUTE_MODE_AT_ME = 32;

    /**
     * 64 and 128 are the top two flags; bits 1 through 128 are all taken, so the next free single
     * bit is 256.
     */
    public static final int MSG_ATTRIBUTE_MODE_GROUP_HAIR_ASSISTANT = 64;

    public static final int MSG_ATTRIBUTE_MODE_GROUP_BULLETIN = 128;

    /* 没有隐藏，显示“送达” */
    public static final int MSG_RECEIPT_SEND = 0;

    /* 未读回执，显示“未读” */
    public static final int MSG_RECEIPT_QUERY = 1;

    /* 已读回执，显示“已读” */
    public static final int MSG_RECEIPT_NOTIFY = 2;

    /**
     * Position kinds 1 and 2 have no 0 value, so an unset int field matches neither.
     */
    public static final int POSITION_TOP_TYPE = 1;

    public static final int POSITION_REFRESH_TYPE = 2;

    /**
     * 时间选择类型开始时间
     */
    public static final int TIME_PICKER_START_TYPE = 1;

    /**
     * 时间选择类型结束时间
     */
    public static final int TIME_PICKER_END_TYPE = 2;

    /**
     * 公众号类型
     */
    public static final int PUBACCMSG_TYPE_UNKOWN = 0;

    /**
     * Public-account message kinds run 0 to 9 with 0 unknown; image, audio and video are 4, 5 and
     * 6 here, one higher than the MSG_TYPE_ numbers for the same media.
     */
    public static final int PUBACCMSG_TYPE_OPENURL = 1;

    public static final int PUBACCMSG_TYPE_OPENAPP = 2;

    public static final int PUBACCMSG_TYPE_TEXT = 3;

    public static final int PUBACCMSG_TYPE_IMAGE = 4;

    public static final int PUBACCMSG_TYPE_AUDIO = 5;

    public static final int PUBACCMSG_TYPE_VIDEO = 6;

    public static final int PUBACCMSG_TYPE_MENUMESSAGE = 7;

    public static final int PUBACCMSG_TYPE_LOCATION = 8;

    public static final int PUBACCMSG_TYPE_URL = 9;

    /**
     * Public-account menu actions run 1 to 5: navigation, link, app, reply message and entering a
     * group chat.
     */
    public static final int PUBACCOUNT_MENU_TYPE_NAVIGATION = 1;

    public static final int PUBACCOUNT_MENU_TYPE_LINK = 2;

    public static final int PUBACCOUNT_MENU_TYPE_APP = 3;

    public static final int PUBACCOUNT_MENU_TYPE_ANSWERMESSAGE = 4;

    public static final int PUBACCOUNT_MENU_TYPE_ENTERGROUPCHAT = 5;

    public static final int PUBACCOUNT_ATTRIBUTE_RECMSG = 1;

    public static final int TOUCH_POINT_ONE = 1;

    // 操作成功或成功获取结果
    public static final int RESULT_CODE_0 = 0;

    // 操作成功
    public static final int RESULT_CODE_1 = 1;

    // 如果返回SDK错误码小于0，则界面默认为错误码通知
    public static final int RESULT_CODE_1_1 = -1;

    /**
     * Same value, -1, as RESULT_CODE_1_1, so the two names cannot both be case labels in one
     * switch; being negative, -1 falls into the error-notice case the comment above describes.
     */
    public static final int RESULT_CODE_EXTEND_1 = -1;

    // 错误
    public static final int RESULT_CODE_2 = 2;

    // 无效
    public static final int RESULT_CODE_3 = 3;

    // 未注册
    public static final int RESULT_CODE_4 = 4;

    /**
     * RESULT_CODE_ values fall into small codes -1 to 5, HTTP-style codes from 200 to 446, and 999
     * and 1004; 0 and 1 are both documented as success, so a success check has to accept both
     * where both can arrive.
     */
    public static final int RESULT_CODE_5 = 5;

    // 通用错误
    public static final int RESULT_CODE_999 = 999;

    // 通用错误 : 成功
    public static final int RESULT_CODE_200 = 200;

    // 通用错误 :创建成功
    public static final int RESULT_CODE_201 = 201;

    // 通用错误: 已创建成功
    public static final int RESULT_CODE_202 = 202;

    // 通用错误：服务器未响应
    public static final int RESULT_CODE_300 = 300;

    // 通用错误：参数异常
    public static final int RESULT_CODE_400 = 400;

    // 通用错误：没有权限
    public static final int RESULT_CODE_403 = 403;

    // 通用错误：不存在
    public static final int RESULT_CODE_404 = 404;

    /**
     * 408 is also RESULT_CODE_TIME_OUT further down, so both names are the same number and a
     * switch may list only one of them.
     */
    public static final int RESULT_CODE_408 = 408;

    // 通用错误：超出最大个数限制
    public static final int RESULT_CODE_413 = 413;

    // 通用错误：群组删除, 无保存联系人权限
    public static final int RESULT_CODE_419 = 419;

    // 需要验证
    public static final int RESULT_CODE_421 = 421;

    // 密码输入错误
    public static final int RESULT_CODE_422 = 422;

    // 指定群已锁定
    public static final int RESULT_CODE_423 = 423;

    // 用户权限发生变化
    public static final int RESULT_CODE_426 = 426;

    // 指定公众号键盘动作非法
    public static final int RESULT_CODE_446 = 446;

    // 本地从服务器获取最新数据
    public static final int RESULT_CODE_1004 = 1004;

    // 回调成功
    public static final int RESULT_CODE_CALLBACK_SUCCESS = 200;

    /**
     * Zero, the same as RESULT_CODE_0, just as RESULT_CODE_CALLBACK_SUCCESS is 200 like
     * RESULT_CODE_200; these aliases compare equal, so either name matches the same result.
     */
    public static final int RESULT_CODE_NOTIFY = 0;

    /**
     * 100 is not among the RESULT_CODE_ values, so an upload result compared with it does not
     * collide with them.
     */
    public static final int UPLOAD_FILE_RESULT_CODE = 100;

    public static final int RESULT_CODE_TIME_OUT = 408;

    /**
     * Mute flags are the Strings "0" and "1", not ints, so compare them with equals; the int
     * roster attribute for mute, ROSTER_ATTRIBUTE_MUTE, is 2, a separate encoding.
     */
    public static final String NO_MUTE = "0";

    public static final String MUTE = "1";

    // UCSP呼叫类型
    public static final int UCSP_CALL_TYPE_P2P = 1;

    /**
     * UCSP call kinds 1 to 7: 1, 4 and 5 are P2P variants, 2 and 3 conference variants, and 6 and
     * 7 join an existing meeting or group meeting; 0 is not assigned.
     */
    public static final int UCSP_CALL_TYPE_GROUP_CONF = 2;

    public static final int UCSP_CALL_TYPE_PHONE_CONF = 3;

    public static final int UCSP_CALL_TYPE_P2P_PSTN = 4;

    public static final int UCSP_CALL_TYPE_P2P_CONF_TERMINAL = 5;

    // 加入会议
    public static final int UCSP_CALL_TYPE_CONF_JOIN_CONF = 6;

    // 加入群组会议
    public static final int UCSP_CALL_TYPE_CONF_JOIN_GROUP_CONF = 7;

    // UCSP媒体类型：1:音频 2:视频
    public static final int UCSP_MEDIA_TYPE_AUDIO = 1;

    /**
     * UCSP media is 1 audio, 2 video, whereas K_CALL_TYPE_ further down uses 0 audio and 1 video,
     * so a value from one family must be mapped, not copied, into the other: copying 1 would turn
     * audio into video.
     */
    public static final int UCSP_MEDIA_TYPE_VIDEO = 2;

    public static final int PERSONAL_ATTRIBUTE_CONFIG = 3;

    // 关闭手机端语音会议控制
    public static final int CLOSED_USCP_MEETING_CONTROL = 0;

    public static final String EMOTION_SHORT_CUT_DELETE = "emotion_delete";

    public static final String EMOTION_PACKAGE_ID_SYSTEM = "PACKAGE_ID_DEFAULT";

    // 单聊
    public static final int CHAT_ROOM_TYPE_SINGLE_CHAT = 0;

    // 群聊
    public static final int CHAT_ROOM_TYPE_GROUP_CHAT = 1;

    // 公众号聊天
    public static final int CHAT_ROOM_TYPE_PUBLIC_ACC = 2;

    // 群组小助手
    public static final int CHAT_ROOM_TYPE_GROUP_HAIR_ASSISTANT = 3;

    // 工作通知
    public static final int CHAT_ROOM_TYPE_ICENTER_WORK_NOTIFY = 4;

    // IT专家助手
    public static final int CHAT_ROOM_TYPE_IT_ROBOT = 5;

    // 商务账号
    public static final int CHAT_ROOM_TYPE_BUSINESS_ACCOUNT = 6;

    // chatBox聊天
    public static final int CHAT_ROOM_TYPE_CHAT_BOX = 7;

    // 收藏
    public static final int CHAT_ROOM_TYPE_FAVORITE = 98;

    // 公众号历史消息
    public static final int CHAT_ROOM_TYPE_PUBLIC_ACC_HIS = 99;

    // 会话更新类型
    public static final int CHAT_ROOM_UPDATE_TYPE_NONE = 0;

    /**
     * Room update kinds 0 none, 1 mark all read, 2 mark unread; CHAT_ROOM_SET_READ_BY_TIME further
     * down is 3 and does not clash with these.
     */
    public static final int CHAT_ROOM_UPDATE_TYPE_SETALLREAD = 1;

    public static final int CHAT_ROOM_UPDATE_TYPE_SETUNREAD = 2;

    /**
     * Cache-load callback kinds: 0 for the cache load itself and 1 for a room update notification.
     */
    public static final int CHAT_LOAD_CACHE_NOTIFY_TYPE_LOAD_CACHE_NOTIFY = 0;

    public static final int CHAT_LOAD_CACHE_NOTIFY_TYPE_USSDK_CHAT_ROOM_UPDATE_NOTIFY = 1;

    // 会话置顶会议媒体类型
    public static final int CHAT_TOP_MEDIA_TYPE_AUDIO_MEETING = 1;

    /**
     * Pinned meeting media: 1 audio, 2 video, the same numbers as UCSP_MEDIA_TYPE_, unlike
     * K_CALL_TYPE_, which starts at 0.
     */
    public static final int CHAT_TOP_MEDIA_TYPE_VIDEO_MEETING = 2;

    // 未知类型
    public static final int MEMBER_TYPE_UNKNOW = -1;

    // APP类型
    public static final int MEMBER_TYPE_APP = 0;

    // 固话类型
    public static final int MEMBER_TYPE_PHONE = 1;

    /**
     * Member kinds -1 unknown, 0 app, 1 phone, 2 server; -1 sits outside the valid 0–2 range, so
     * unknown stays distinct from app (0). Call member roles below follow the same -1 pattern.
     */
    public static final int MEMBER_TYPE_SERVER = 2;

    // 未知角色
    public static final int CALL_MEMBER_ROLE_UNKNOW = -1;

    // 普通成员
    public static final int CALL_MEMBER_ROLE_MEMBER = 0;

    // 主持人
    public static final int CALL_MEMBER_ROLE_CHAIR_MAN = 1;

    // 自己
    public static final int CALL_MEMBER_ROLE_SELF = 2;

    /**
     * VoIP 0 and PSTN 1 form this call-type pair; they do not line up with UCSP_CALL_TYPE_, where
     * the PSTN call is 4.
     */
    public static final int CALL_TYPE_VOIP = 0;

    public static final int CALL_TYPE_PSTN = 1;

    /**
     * Call direction starts at 1: 1 self, 2 other, 3 self sync. In MSG_DIRECTION_ 1 means the
     * other side, so the same number reverses meaning between a message and a call.
     */
    public static final int CALL_DIRECTION_FROM_SELF = 1;

    public static final int CALL_DIRECTION_FROM_OTHER = 2;

    public static final int CALL_DIRECTION_FROM_MY_SELF_SYNC = 3;

    /**
     * Meeting message kinds 0 request, 1 response, 2 stop ringing, 3 missed call.
     */
    public static final int MEETING_MSGTYPE_REQ = 0;

    public static final int MEETING_MSGTYPE_RSP = 1;

    public static final int MEETING_MSGTYPE_STOPRING = 2;

    public static final int MEETING_MSGTYPE_MISSEDCALL = 3;

    /**
     * Busy reasons 1 to 4 name what keeps the line busy; VOIP_NO_BUSY below is 0, so any of 1–4 in
     * this family means busy.
     */
    public static final int VOIP_BUSY_FOR_TELCALL = 1;

    public static final int VOIP_BUSY_FOR_UCSP_MEETTING = 2;

    public static final int VOIP_BUSY_FOR_OTHER_APP = 3;

    public static final int VOIP_BUSY_FOR_VOIP = 4;

    /**
     * Where a VoIP call was started: 0 chat, 1 person info, 2 call record.
     */
    public static final int VOIP_EVOK_SCENE_FROM_CHAT = 0;

    public static final int VOIP_EVOK_SCENE_FROM_PERSONINFO = 1;

    public static final int VOIP_EVOK_SCENE_FROM_VOIPRECORD = 2;

    /**
     * Reject reasons are 0 normal and 1 busy; the hang-up reasons below reuse 0 for normal but
     * give 1 to logout, so a 1 means busy or logout depending on which field holds it.
     */
    public static final int VOIP_REJECT_NORMAL = 0;

    public static final int VOIP_REJECT_FOR_BUSY = 1;

    public static final int VOIP_NO_BUSY = 0;

    public static final int VOIP_HUNGUP_NORMAL = 0;

    public static final int VOIP_HUNGUP_FOR_LOGOUT = 1;

    public static final int VOIP_HUNGUP_FOR_TELCALL = 2;

    /**
     * VoIP call status runs 0 to 28 without gaps, then END jumps to 99, leaving 29–98 unnamed so
     * END stays apart from the progress and error values.
     */
    public static final int VOIP_CALL_STATUS_INIT = 0;

    public static final int VOIP_CALL_STATUS_CALLING = 1;

    public static final int VOIP_CALL_STATUS_ABNORMAL = 2;

    public static final int VOIP_CALL_STATUS_ALREADYCALL = 3;

    public static final int VOIP_CALL_STATUS_CALLEEOFFLINE = 4;

    public static final int VOIP_CALL_STATUS_CALLERBINDSBCFAIL = 5;

    public static final int VOIP_CALL_STATUS_CALLERREGSBCFAIL = 6;

    public static final int VOIP_CALL_STATUS_BUSY = 7;

    public static final int VOIP_CALL_STATUS_REJECT = 8;

    public static final int VOIP_CALL_STATUS_NOREACH = 9;

    public static final int VOIP_CALL_STATUS_RING = 10;

    public static final int VOIP_CALL_STATUS_SOMEONECALLME = 11;

    public static final int VOIP_CALL_STATUS_CONNECTING = 12;

    public static final int VOIP_CALL_STATUS_CONNECTED = 13;

    public static final int VOIP_CALL_STATUS_TALKING = 14;

    public static final int VOIP_CALL_STATUS_DISCONECTED = 15;

    /**
     * 16 is this side broken by a new logon; the peer's counterpart is 28, PEERBROKENBYRELOGON.
     */
    public static final int VOIP_CALL_STATUS_BROKENBYRELOGON = 16;

    /**
     * 17 and 18 are a bad/restore pair for caller AQOS and 19 the broken state;
     * CALL_NOTIFY_EVENT_AQOS_BAD and _RESTORE (0x0E, 0x0F) are the similarly named codes in the
     * event family.
     */
    public static final int VOIP_CALL_STATUS_CALLERAQOS_BAD = 17;

    public static final int VOIP_CALL_STATUS_CALLERAQOS_RESTORE = 18;

    public static final int VOIP_CALL_STATUS_CALLAQOS_BROKEN = 19;

    public static final int VOIP_CALL_STATUS_TIMEOUT = 20;

    public static final int VOIP_CALL_STATUS_CALLEEONLYPCONLINE = 21;

    public static final int VOIP_CALL_STATUS_NOTHISCALL = 22;

    public static final int VOIP_CALL_STATUS_CALLEENOANSWER = 23;

    public static final int VOIP_CALL_STATUS_CALLERMEDIAERROR = 24;

    public static final int VOIP_CALL_STATUS_CALLEEMEDIAERROR = 25;

    public static final int VOIP_CALL_STATUS_CALLEEBINDSBCFAIL = 26;

    public static final int VOIP_CALL_STATUS_CALLEEREGSBCFAIL = 27;

    public static final int VOIP_CALL_STATUS_PEERBROKENBYRELOGON = 28;

    public static final int VOIP_CALL_STATUS_END = 99;

    // 联系人属性
    public static final int ROSTER_ATTRIBUTE_NORMAL = 0;

    /**
     * Roster attributes are bit flags 1, 2 and 4 over a 0 base, so a contact both pinned and muted
     * holds 1 | 2 = 3, and all three give 7.
     */
    public static final int ROSTER_ATTRIBUTE_TOP = 1;

    public static final int ROSTER_ATTRIBUTE_MUTE = 2;

    public static final int ROSTER_ATTRIBUTE_STAR = 4;

    // 被移出群组
    public static final int LEAVE_GROUP_TYPE_BE_DELETED = 1;

    // 主动退群
    public static final int LEAVE_GROUP_TYPE_I_DO = 2;

    // 解散群
    public static final int LEAVE_GROUP_TYPE_GROUP_BE_DISSOLVED = 3;

    // 设置星标群
    public static final int SET_GROUP_STAR_TYPE = 2;

    // 取消星标群
    public static final int CANCEL_GROUP_STAR_TYPE = 3;

    /**
     * Value 3 for marking a room read by time, distinct from the 0–2 CHAT_ROOM_UPDATE_TYPE_
     * values.
     */
    public static final int CHAT_ROOM_SET_READ_BY_TIME = 3;

    /**
     * Transfer status 0 init, 1 doing, 2 failed, 3 success, then 4 preparing and 5 prepare failed;
     * values are not in progress order, so a test such as status >= MSG_TRANS_STATUS_SUCCESS also
     * matches 4 and 5.
     */
    public static final int MSG_TRANS_STATUS_INIT = 0;

    public static final int MSG_TRANS_STATUS_DOING = 1;

    public static final int MSG_TRANS_STATUS_FAILED = 2;

    public static final int MSG_TRANS_STATUS_SUCCESS = 3;

    public static final int MSG_TRANS_STATUS_PREPAREING = 4;

    public static final int MSG_TRANS_STATUS_PRePARE_FAILED = 5;
    
    /**
     * Request kinds 0–6 use a different numbering from QUERY_MSG_TYPE_ below: by-date is 2 here
     * but 4 there, and by-image is 4 here but 5 there, so a request kind has to be mapped before
     * it is used as a query type.
     */
    public static final int QUERY_MSG_REQ_TYPE_MSG = 0;
    
    public static final int QUERY_MSG_REQ_TYPE_AT_ME = 1;
    
    public static final int QUERY_MSG_REQ_TYPE_BY_DATE = 2;
    
    public static final int QUERY_MSG_REQ_TYPE_BY_FILE = 3;
    
    public static final int QUERY_MSG_REQ_TYPE_BY_IMG = 4;
    
    public static final int QUERY_MSG_REQ_TYPE_BY_GROUP_MEMBER = 5;
    
    public static final int QUERY_MSG_REQ_TYPE_BY_IMAGE_VIEW = 6;

    /**
     * The room-scoped variants 1 and 3 push the later query kinds up by two against
     * QUERY_MSG_REQ_TYPE_, so by-date is 4 here rather than 2.
     */
    public static final int QUERY_MSG_TYPE_QUERY_MSG = 0;

    public static final int QUERY_MSG_TYPE_QUERY_MSG_AT_CHATROOM = 1;

    public static final int QUERY_MSG_TYPE_QUERY_AT_ME = 2;

    public static final int QUERY_MSG_TYPE_QUERY_AT_ME_MSG_AT_CHATROOM = 3;

    public static final int QUERY_MSG_TYPE_QUERY_MSG_BY_DATE = 4;

    public static final int QUERY_MSG_TYPE_QUERY_MSG_BY_IMG = 5;

    public static final int QUERY_MSG_TYPE_QUERY_MSG_BY_FILE = 6;

    public static final int QUERY_MSG_TYPE_QUERY_MSG_BY_GROUP_MEMBER = 7;
    
    public static final int QUERY_MSG_TYPE_QUERY_MSG_BY_IMAGE_VIEW = 8;

    public static final int QUERY_MSG_FROM_SERVER_QUERY_HISTORY_MSG = 0;

    // 离线信息部分接收类型
    public static final int RECIVE_TYPE_2 = 2;

    // 离线信息中的消息增量
    public static final int SEND_TYPE_3 = 3;

    /**
     * 40 lies outside all the other MSG_BASE_ values (0–14, 16–18, 30–32).
     */
    public static final int MSG_BASE_ADD_DB_SUCCESS = 40;

    public static final int HTTP_REQUEST_QUERY_CARD_URL = 0;

    // 名片名称数量上限
    public static final int CARD_NAME_NUMBER_MAX = 2;

    // 加密文件
    public static final int ENCRYPT_FILE_TYPE_ENCODE = 0x00;

    // 解密文件
    public static final int ENCRYPT_FILE_TYPE_DECODE = 0x01;

    /**
     * Member attributes: 0 none and 1 the number flag; only these two values are named.
     */
    public static final int K_MEMBER_ATTRIBUTE_NONE = 0;// 无属性

    public static final int K_MEMBER_ATTRIBUTE_SSNUMBER = 1;

    /**
     * Call steps are 1–5, then 20 and 30; PAUSE (30) is declared before WAIT_PEER_RING (20), so
     * declaration order does not follow value order, and step 0 has no name.
     */
    public static final int CALL_STEP_N_INIT = 1;

    // 等待
    public static final int CALL_STEP_N_WAIT_LONG_RESULT_AND_UI_CONTINUE = 2;

    public static final int CALL_STEP_N_WAIT_PEER_OPERATE = 3;

    public static final int CALL_STEP_N_CONNECTED = 4;

    public static final int CALL_STEP_N_WAIT_CALL_END_TIMER = 5;

    // 暂停通信状态
    public static final int CALL_STEP_N_PAUSE = 30;

    public static final int CALL_STEP_N_WAIT_PEER_RING = 20;

    /**
     * Member change direction: 0 added, 1 removed.
     */
    public static final int GROUP_MEMBER_CHANGED_NOTIFY_ADDED = 0;

    public static final int GROUP_MEMBER_CHANGED_NOTIFY_REMOVED = 1;

    /**
     * Group callback kinds run 0 to 16 without gaps; 10 and 12 (removed from, added to a group)
     * differ from 3 and 4 (add, remove a member).
     */
    public static final int GROUP_NOTIFY_GROUP_LIST_INFO_ARRIVED = 0;

    public static final int GROUP_NOTIFY_GROUP_INFO_ARRIVED = 1;

    public static final int GROUP_NOTIFY_CREATE_GROUP = 2;

    public static final int GROUP_NOTIFY_ADD_GROUP_MEMBER = 3;

    public static final int GROUP_NOTIFY_REMOVE_GROUP_MEMBER = 4;

    public static final int GROUP_NOTIFY_MODIFY_GROUP_ATTRIBUTE = 5;

    public static final int GROUP_NOTIFY_MODIFY_GROUP_ATTRIBUTE_NOTIFY = 6;

    public static final int GROUP_NOTIFY_LEAVE_GROUP = 7;

    public static final int GROUP_NOTIFY_DEL_GROUP = 8;

    public static final int GROUP_NOTIFY_REQUEST_ADD_GROUP = 9;

    public static final int GROUP_NOTIFY_REMOVED_FROM_GROUP = 10;

    public static final int GROUP_NOTIFY_DISOLVED = 11;

    public static final int GROUP_NOTIFY_ADDED_TO_GROUP = 12;

    public static final int GROUP_NOTIFY_DEL_GROUP_INFO = 13;

    public static final int GROUP_NOTIFY_CREATE_GROUP_SYNC_NOTIFY = 14;

    public static final int GROUP_NOTIFY_LOGO_ARRIVED = 15;

    public static final int GROUP_NOTIFY_BULLETIN_DOWNLOAD_RESSULT = 16;

    /**
     * Group attribute kinds 1 to 6 for name, bulletin, QR sharing, invites, owner transfer and
     * delete-info display; TRACE_MOD_GROUP_ at the end numbers group changes from 0 in another
     * order, so name is 1 here but 0 there.
     */
    public static final int MODIFY_GROUP_NAME = 1;

    public static final int MODIFY_GROUP_BULLETIN = 2;

    public static final int MODIFY_GROUP_FORBID_SHARE_QRCODE = 3;

    public static final int MODIFY_GROUP_ALLOW_INVITE_MEMBER = 4;

    public static final int MODIFY_GROUP_TRANSFER_OWNER = 5;

    public static final int MODIFY_GROUP_ALLOW_DISPLAY_DELETE_INFO = 6;

    /**
     * Limit of 3 for group names; CARD_NAME_NUMBER_MAX holds 2 for cards.
     */
    public static final int GROUP_NAME_MAX_COUNT = 3;

    /**
     * 个人信息修改类型
     */
    public static final int PERSONAL_INFO_MODIFY_TYPE_INIT = 0;

    /**
     * Personal info changes: 0 init, 1 signature, 2 photo.
     */
    public static final int PERSONAL_INFO_MODIFY_TYPE_SIGNATURE = 1;

    public static final int PERSONAL_INFO_MODIFY_TYPE_PHOTO = 2;

    /**
     * 表情缓存加载通知
     */
    public static final int EMOTION_LOAD_CACHE_NOTIFY = 1;

    /**
     * 表情列表更新通知
     */
    public static final int EMOTION_PACKAGE_LIST_ARRIVED_NOTIFY = 1;

    /**
     * 表情更新通知
     */
    public static final int EMOTION_LIST_ARRIVED_NOTIFY = 2;

    /**
     * Fixed counts 4 and 7, one per emotion kind; EMOTION_TYPE_PROVIDER and EMOTION_TYPE_SYSTEM
     * below tell which applies.
     */
    public static final int EMOTION_PROVIDER_LINE_COUNT = 4;

    public static final int EMOTION_SYSTEM_LINE_COUNT = 7;

    /**
     * QR code callback kinds: 0 get result, 1 query result.
     */
    public static final int QRCODE_NOTIFY_GET_QRCODE_NOTIFY_RESULT = 0;

    public static final int QRCODE_NOTIFY_QUERY_QRCODE_NOTIFY_RESULT = 1;

    // 表情类型
    public static final int EMOTION_TYPE_SYSTEM = 1;

    /**
     * Emotion kinds 1 system, 2 provider, 3 user-defined, 4 user collection; none is 0.
     */
    public static final int EMOTION_TYPE_PROVIDER = 2;

    public static final int EMOTION_TYPE_USER_DEFINED = 3;

    public static final int EMOTION_TYPE_USER_COLLECTION = 4;

    /**
     * Room status values are bit flags combined in one int: 0x0001 at-me, 0x0010 sending, 0x0020
     * send failed, 0x0040 burn, 0x0080 unread, 0x0100 draft, 0x0200 undo. A room with an at-me
     * mention and unread messages holds 0x0001 | 0x0080 = 0x0081. Bits 0x0002 to 0x0008 are
     * unnamed, and the flags are declared out of bit order.
     */
    public static final int CHAT_ROOM_STATUS_NORMAL = 0x0000;

    public static final int CHAT_ROOM_STATUS_AT_ME = 0x0001;

    public static final int CHAT_ROOM_STATUS_BURN_MSG = 0x0040;

    public static final int CHAT_ROOM_STATUS_UNREAD = 0x0080;

    public static final int CHAT_ROOM_STATUS_SENDING = 0x0010;

    public static final int CHAT_ROOM_STATUS_SENDFAILED = 0x0020;

    public static final int CHAT_ROOM_STATUS_DRAFT = 0x0100;

    public static final int CHAT_ROOM_STATUS_UNDO_MSG = 0x0200;

    /**
     * Length limits whose names carry their own values (250, 200, 127, 16, 12, 11, 5, 4); another
     * limit needs a new constant, since changing a value would contradict its name.
     */
    public static final int CHECK_CONTENT_LENGTH_250 = 250;

    public static final int CHECK_CONTENT_LENGTH_200 = 200;

    public static final int CHECK_CONTENT_LENGTH_11 = 11;

    public static final int CHECK_CONTENT_LENGTH_12 = 12;

    public static final int CHECK_CONTENT_LENGTH_16 = 16;

    public static final int CHECK_CONTENT_LENGTH_4 = 4;

    public static final int CHECK_CONTENT_LENGTH_127 = 127;

    public static final int CHECK_CONTENT_LENGTH_5 = 5;

    // 群公告类型：文本
    public static final int GROUP_BULLETIN_TYPE_TEXT = 1;

    /**
     * 电话号码位数
     */
    public static final int TEL_NUMBER_COUNT = 24;

    /**
     * File result codes 1 to 7 are declared out of order (3 after 5); 9, 10 and 13 appear further
     * down and 999 just below, so the DEAL_FILE_RESULT_CODE_ family is spread over those places.
     */
    public static final int DEAL_FILE_RESULT_CODE_1 = 1;

    public static final int DEAL_FILE_RESULT_CODE_2 = 2;

    public static final int DEAL_FILE_RESULT_CODE_4 = 4;

    public static final int DEAL_FILE_RESULT_CODE_5 = 5;

    public static final int DEAL_FILE_RESULT_CODE_3 = 3;

    public static final int DEAL_FILE_RESULT_CODE_6 = 6;

    public static final int DEAL_FILE_RESULT_CODE_7 = 7;

    /**
     * FILE_SIZE_BIT is 1024, FILE_SIZE_KB is 1048576 (1024 × 1024) and FILE_SIZE_MB is 1073741824
     * (1024 × 1024 × 1024); a byte count of 3145728 divided by FILE_SIZE_KB gives 3. The last
     * value is about half of Integer.MAX_VALUE (2147483647), so 2 × FILE_SIZE_MB in int arithmetic
     * overflows to a negative number; multiply in long.
     */
    public static final int FILE_SIZE_BIT = 1024;

    public static final int FILE_SIZE_KB = 1048576;

    public static final int FILE_SIZE_MB = 1073741824;

    public static final int DEAL_FILE_RESULT_CODE_999 = 999;

    /**
     * 初始化app状态
     */
    public static final int MOA_STATUS_NORMAL = 0x0;

    /* 网络断开 */
    public static final int MOA_STATUS_NETWORK_DISCONNECTED = 0x1;

    /* 服务器断开 */
    public static final int MOA_STATUS_SERVER_DISCONNECTED = 0x2;

    /**
     * Flash state has ON as 0 and OFF as 1, the reverse of a true-as-1 reading, so a zero means
     * on.
     */
    public static final int LEN_FLASH_STATE_ON = 0;

    public static final int LEN_FLASH_STATE_OFF = 1;

    /**
     * Capability bits are single-bit masks from 0x01 up to 0x0400, then 0x8000 and 0x20000, so one
     * int holds a user's whole set. A user with VoIP and PSTN has 0x20 | 0x08 = 0x28; test with
     * (caps & USER_CAPABILITY_VOIP) != 0. Bits 0x0800 to 0x4000 and 0x10000 have no name here.
     */
    public static final int USER_CAPABILITY_PC_UCSP_MEETING = 0x01;

    public static final int USER_CAPABILITY_MOBILE_CALL = 0x02;

    public static final int USER_CAPABILITY_OPERATION_REPORT = 0x04;

    public static final int USER_CAPABILITY_PSTN = 0x08;

    public static final int USER_CAPABILITY_SEND_ORIG_IMAGE = 0x10;

    public static final int USER_CAPABILITY_VOIP = 0x20;

    public static final int USER_CAPABILITY_RECEIPT = 0x40;

    public static final int USER_CAPABILITY_TRANS_FILE = 0x80;

    public static final int USER_CAPABILITY_WATER_MARK = 0x0100;

    public static final int USER_CAPABILITY_AUDIO_FORWARD = 0x0200;

    public static final int USER_CAPABILITY_COMBINE_FORWARD = 0x0400;

    public static final int USER_CAPABILITY_FILE_TRANSPORT = 0x20000;

    /**
     * Declared after 0x20000 although 0x8000 is the smaller bit; the two are still distinct.
     */
    public static final int USER_CAPABILITY_MOBILE_ZTE_CONF_SYSTEM = 0x8000;

    /**
     * Join-restriction codes 418, 420, 412 and 409 sit among the 4xx RESULT_CODE_ numbers but
     * equal none of them (those are 400, 403, 404, 408, 413, 419, 421–423, 426, 446).
     */
    public static final int PROHIBIT_JOIN_GROUP_SCAN_TPYE = 418;

    public static final int PROHIBIT_JOIN_GROUP_ALL_TYPE = 420;

    public static final int PERSONAL_GROUP_NUMBER_LIMIT_TYPE = 412;

    public static final int JOIN_MEMBERS_UPPER_LIMIT_TYPE_409 = 409;

    /**
     * Language 0 Chinese, 1 English.
     */
    public static final int LANGUAGE_CHINESE = 0x0;

    public static final int LANGUAGE_ENGLISH = 0x1;
    /**
     * 信息盒子，已添加会话到信息盒子
     */
    public static final int USSDK_MSGBOXMATTERSNOTIFYTYPE_ONADDCHATROOMTOMSGBOXRESULT = 1;

    /**
     * 信息盒子，已从信息盒子移除会话
     */
    public static final int USSDK_MSGBOXMATTERSNOTIFYTYPE_ONREMOVECHATROOMTOMSGBOXRESULT = 2;

    /**
     * 信息盒子，已查询信息盒子下会话信息
     */
    public static final int USSDK_MSGBOXMATTERSNOTIFYTYPE_ONQUERYMSGBOXINFORESULT = 3;

    /**
     * 信息盒子，已查询信息盒子信息
     */
    public static final int USSDK_MSGBOXMATTERSNOTIFYTYPE_ONQUERYMSGBOXLISTINFORESULT = 4;

    /**
     * 信息盒子，已修改信息盒子静音属性
     */
    public static final int USSDK_MSGBOXMATTERSNOTIFYTYPE_ONMODIFYMSGBOXATTRIBUTERESULT = 5;

    /**********************************************
     * 状态上报回调类型
     ************************************************/
    public static final int USSDK_RESOURCEDISPLAYNOTIFYTYPE_NONE = 0;

    /**
     * Resource display callback kinds: 0 none, 1 link lost, 2 login result; LOGIN_CALLBACK and
     * LINKLOST_CALLBACK later use 0 and 3 for similar events in a separate numbering.
     */
    public static final int USSDK_RESOURCEDISPLAYNOTIFYTYPE_LINKLOST = 1;

    public static final int USSDK_RESOURCEDISPLAYNOTIFYTYPE_LOGINRESULT = 2;

    /**********************************************
     * 应用登录场景
     ************************************************/
    public static final int USSDK_LOGINAPPSCENE_DEFAULT = 0;

    /**
     * Login scenes run 0 to 5; LOGIN_CHECK_SCENE_ further down is another scene list with
     * different numbers, such as network changed being 3 here and 0x01 there.
     */
    public static final int USSDK_LOGINAPPSCENE_NETWORKDISCONNECTED = 1;

    public static final int USSDK_LOGINAPPSCENE_NETWORKRECOVERY = 2;

    public static final int USSDK_LOGINAPPSCENE_NETWORKCHANGED = 3;

    public static final int USSDK_LOGINAPPSCENE_ENTERBACKGROUND = 4;

    public static final int USSDK_LOGINAPPSCENE_ENTERFORCEGROUND = 5;

    /**********************************************
     * 文件传输操作类型
     ************************************************/
    public static final int USSDK_FILETRANSOPERATE_INIT = 0;

    /**
     * Transfer operations 0 init, 1 pause, 2 cancel, 3 continue. The status list below agrees on 0
     * and 1 but puts cancel at 3, so an operation code stored as a status would turn cancel (2)
     * into in progress (2).
     */
    public static final int USSDK_FILETRANSOPERATE_PAUSE = 1;

    public static final int USSDK_FILETRANSOPERATE_CANCEL = 2;

    public static final int USSDK_FILETRANSOPERATE_CONTINUE = 3;

    /**********************************************
     * 文件传输状态
     ************************************************/
    public static final int USSDK_FILETRANSSTATUS_INIT = 0;

    /**
     * Statuses 3 cancel, 4 failed and 5 success follow the in-progress value 2.
     */
    public static final int USSDK_FILETRANSSTATUS_PAUSE = 1;

    public static final int USSDK_FILETRANSSTATUS_ING = 2;

    public static final int USSDK_FILETRANSSTATUS_CANCEL = 3;

    public static final int USSDK_FILETRANSSTATUS_FAILED = 4;

    public static final int USSDK_FILETRANSSTATUS_SUCCESS = 5;

    // 原图下载操作类型
    public static final int ORIGINAL_DOWNLOAD_OPERATE_INIT = 0;

    /**
     * Original-image download operations reuse the 0–3 numbering of USSDK_FILETRANSOPERATE_, value
     * for value.
     */
    public static final int ORIGINAL_DOWNLOAD_OPERATE_PAUSE = 1;

    public static final int ORIGINAL_DOWNLOAD_OPERATE_CANCEL = 2;

    public static final int ORIGINAL_DOWNLOAD_OPERATE_CONTINUE = 3;

    // 附件下载类型
    public static final int DOWNLOAD_ATTACH_TYPE_DEFAULT_ATTACH = 0;

    /**
     * Attachment download kinds run 0–5: 0 and 1 are the default kinds, and 2–5 the tap-started
     * ones, including original image (4) and video (5).
     */
    public static final int DOWNLOAD_ATTACH_TYPE_DEFAULT_SECOND = 1;

    public static final int DOWNLOAD_ATTACH_TYPE_TAP_ATTACH = 2;

    public static final int DOWNLOAD_ATTACH_TYPE_TAP_SECOND = 3;

    public static final int DOWNLOAD_ATTACH_TYPE_TAP_ORIGINAL = 4;

    public static final int DOWNLOAD_ATTACH_TYPE_TAP_VIDEO = 5;

    /**
     * Preview URL result is 5 in its own family; it equals DOWNLOAD_ATTACH_TYPE_TAP_VIDEO only by
     * number.
     */
    public static final int FILE_TRANS_MATTERSTYPE_PREVIEWURL_RESULT = 5;

    // 文件消息来源
    public static final int FILE_MSG_SOURCE_WINDOW_PC = 1;

    /**
     * File sources run 1–8 by client platform plus cloud; 0 is unassigned.
     */
    public static final int FILE_MSG_SOURCE_WINDOW_WEB = 2;

    public static final int FILE_MSG_SOURCE_LINUX_PC = 3;

    public static final int FILE_MSG_SOURCE_LINUX_WEB = 4;

    public static final int FILE_MSG_SOURCE_ANDROID = 5;

    public static final int FILE_MSG_SOURCE_IPHONE = 6;

    public static final int FILE_MSG_SOURCE_IPAD = 7;

    public static final int FILE_MSG_SOURCE_CLOUD = 8;

    // 语音转文字操作类型
    public static final int AUDIO_AUTO_TO_TEXT_OPERATE_GET_LIST = 0;

    /**
     * Audio-to-text operations use 0, 3 and 4; 1 and 2 have no name.
     */
    public static final int AUDIO_AUTO_TO_TEXT_OPERATE_SET = 3;

    public static final int AUDIO_AUTO_TO_TEXT_OPERATE_CANCEL = 4;

    // 语音播放状态
    public static final int AUDIO_PLAY_STATUS_UNDO = 0;

    /**
     * Play states: 0 UNDO, 1 init, 2 playing.
     */
    public static final int AUDIO_PLAY_STATUS_INIT = 1;

    public static final int AUDIO_PLAY_STATUS_PLAYING = 2;

    /**
     * Support-capacity bits 0x01, 0x02, 0x04 and 0x08 can be combined, all four giving 0x0F; 0X02
     * with a capital X is the same literal as 0x02 in Java.
     */
    public static final int USSDK_SUPPORT_CAPACITY_SINGLE_CONTACT_LOGO = 0x01;

    public static final int USSDK_SUPPORT_CAPACITY_GROUP_LOGO = 0X02;

    public static final int USSDK_SUPPORT_CAPACITY_PUBACC_LOGO = 0x04;

    public static final int USSDK_SUPPORT_CAPACITY_DEVICE_CHECK = 0x08;

    /**
     * 资源文件下载回调通知类型
     */
    public static final int RESOURCE_DOWN_FILE_NOTIFY_NONE = 0;

    /**
     * Resource download callbacks: 0 none, 1 result, 2 progress percentage.
     */
    public static final int RESOURCE_DOWN_FILE_RESULT = 1;

    public static final int RESOURCE_DOWN_FILE_PERCENT_NOTIFY = 2;

    public static final int LOOK_ADD_INDEX_ADD_1 = 1;

    // 视频宽度
    public static final int VIDEO_WIDTH = 105;

    // 视频高度
    public static final int VIDEO_HEIGHT = 178;

    /**
     * More DEAL_FILE_RESULT_CODE_ values, 9, 10 and 13, apart from 1–7 and 999 above.
     */
    public static final int DEAL_FILE_RESULT_CODE_9 = 9;

    public static final int DEAL_FILE_RESULT_CODE_10 = 10;

    public static final int DEAL_FILE_RESULT_CODE_13 = 13;

    // ICENTER视频会议类型
    public static final int SERVER_TYPE_ICENTER = 0;

    // 云会议的视频会议类型
    public static final int SERVER_TYPE_CLOUD_MEETING = 1;

    /**
     * Conference member states run 0 to 5, from waiting for a call to deleted; 3 connected follows
     * 2 ring.
     */
    public static final int CONF_MEMBER_STATUS_WAIT_CALL = 0;

    public static final int CONF_MEMBER_STATUS_CONNECTING = 1;

    public static final int CONF_MEMBER_STATUS_RING = 2;

    public static final int CONF_MEMBER_STATUS_CONNECTED = 3;

    public static final int CONF_MEMBER_STATUS_DISCONNECTED = 4;

    public static final int CONF_MEMBER_STATUS_DELETED = 5;

    // 会议SIP传输协议
    public static final int CONF_SIP_UDP = 0;

    /**
     * SIP transport 0 UDP, 1 TCP; the encryption codes below split by transport, 1 and 2 for TCP
     * and 50 and 51 for UDP, with -1 unknown outside both.
     */
    public static final int CONF_SIP_TCP = 1;

    // SIP传输加密方式
    public static final int SIP_ON_UNKOWN = -1;

    public static final int SIP_ON_TCP_AES128 = 1;

    public static final int SIP_ON_TCP_TEA = 2;

    public static final int SIP_ON_UDP_SWITCH16 = 50;

    public static final int SIP_ON_UDP_PARITY16 = 51;

    /**
     * Call display states span several ranges: -1 not changed, 0 none, 1–5 and 20–24 for P2P,
     * 50–53 and 70–74 for conferences, 100–104 for joining, 200–203 for returning to a call.
     * Within P2P, 20–22 are declared in descending order, and caller connected (5) and callee
     * connected (22) are far apart.
     */
    public static final int CALL_DISPLAY_STATUS_NOT_CHANGED = -1;

    public static final int CALL_DISPLAY_STATUS_NONE = 0;

    public static final int CALL_DISPLAY_STATUS_P2P_DIALING = 1;

    public static final int CALL_DISPLAY_STATUS_P2P_WAIT_LOGIN_RESULT = 2;

    public static final int CALL_DISPLAY_STATUS_P2P_WAIT_PEER_OPERATE = 3;

    public static final int CALL_DISPLAY_STATUS_P2P_PEER_RING = 4;

    public static final int CALL_DISPLAY_STATUS_P2P_CALLER_CONNECTED = 5;

    public static final int CALL_DISPLAY_STATUS_P2P_CALLEE_CONNECTED = 22;

    public static final int CALL_DISPLAY_STATUS_P2P_CONNECTING = 21;

    public static final int CALL_DISPLAY_STATUS_P2P_ON_INVITED_TO_CALL = 20;

    public static final int CALL_DISPLAY_STATUS_P2P_ON_INVITED_TO_AUDIO_CALL = 23;

    public static final int CALL_DISPLAY_STATUS_P2P_ON_INVITED_TO_VIDEO_CALL = 24;

    // 呼叫类型：音频视频
    public static final int K_CALL_TYPE_AUDIO = 0;

    /**
     * 0 audio and 1 video; UCSP_MEDIA_TYPE_ encodes the same pair as 1 and 2.
     */
    public static final int K_CALL_TYPE_VIDEO = 1;

    // 默认
    public static final int CHAT_ROOM_ATTRIBUTE_DEFAULT = 0;

    // 置顶
    public static final int CHAT_ROOM_ATTRIBUTE_SET_TOP = 0x01;

    // 属性设置回调：设置/取消
    public static final int CHAT_ROOM_ATTRIBUTE_CALLBACK_SET = 0x01;

    /**
     * Room attribute bits 0x01 top, 0x02 mute, 0x04 set start, 0x08 subscribe group, 0x10 default
     * name and 0x40 auto convert to text are distinct, so a pinned muted room holds 0x03.
     * CALLBACK_SET/UNSET (0x01, 0x02) and the NOTIFY_ values (0x00–0x02) reuse those numbers as
     * separate enumerations, and NOTIFY_LIST and NOTIFY_TYPE_MUTE are both 0.
     */
    public static final int CHAT_ROOM_ATTRIBUTE_CALLBACK_UNSET = 0x02;

    // 默认群名称
    public static final int CHAT_ROOM_ATTRIBUTE_DEFAULT_GROUP_NAME = 0x0010;

    public static final int CHAT_ROOM_ATTRIBUTE_MESSAGE_MUTE = 0x02;

    public static final int CHAT_ROOM_ATTRIBUTE_AUTO_CONVERT_TO_TXT = 0x40;

    public static final int CHAT_ROOM_ATTRIBUTE_NOTIFY_LIST = 0x00;

    public static final int CHAT_ROOM_ATTRIBUTE_NOTIFY_TYPE_MUTE = 0x00;

    public static final int CHAT_ROOM_ATTRIBUTE_NOTIFY_TYPE_STAR = 0x01;

    public static final int CHAT_ROOM_ATTRIBUTE_NOTIFY_TYPE_TOP = 0x02;

    public static final int CHAT_ROOM_ATTRIBUTE_SET_START = 0x04;

    public static final int CHAT_ROOM_ATTRIBUTE_SUBSCRIBE_GROUP = 0x08;
    
    /**
     * 0x04 and 0x05 are plain codes, not masks: 0x05 is 0x04 | 0x01, so a test like (v & 0x05) !=
     * 0 would also match a value holding only the 0x01 bit.
     */
    public static final int CHAT_ROOM_AUTO_TRANSLATE_NOTIFY_OPERATE_RESULT = 0x04;
    
    public static final int CHAT_ROOM_AUTO_AUDIO_TO_TEXT_NOTIFY_OPERATE_RESULT = 0x05;

    // 搜索，-1代表搜索信息盒子和会话
    public static final int SEARCH_RANGE_ALL = -1;

    // 搜索范围
    public static final int SEARCH_RANGE_SINGLE_CONTACT = 0x00;

    /**
     * Search ranges run 0x00–0x05, plus -1 for all; -1 is negative, so code that uses these as
     * array indexes or bit positions has to handle it first.
     */
    public static final int SEARCH_RANGE_GROUP = 0x01;

    public static final int SEARCH_RANGE_PUBACC = 0x02;

    public static final int SEARCH_RANGE_GROUPMEMBER = 0x03;

    public static final int SEARCH_RANGE_VALID_GROUP = 0x04;

    public static final int SEARCH_RANGE_BusinessAcc = 0x05;

    // 搜索命中类型
    public static final int ROSTER_SEARCH_HIT_TYPE_DEFAULT = 0;

    /**
     * Hit kinds: 0 default, 1 group name fully matched, 2 member fully matched, 3 group name
     * partly matched.
     */
    public static final int ROSTER_SEARCH_HIT_TYPE_GROUP_NAME_ALL_HIT = 1;

    public static final int ROSTER_SEARCH_HIT_TYPE_GROUP_MEMBER_ALL_HIT = 2;

    public static final int ROSTER_SEARCH_HIT_TYPE_GROUP_NAME_SOME_HIT = 3;

    public static final int ROSTER_INFO_GET_TYPE_INCREMENT = 0;

    /**
     * Roster fetch 0 increment, 1 full; RESOURCE_GET_TYPE_ below uses the same 0/1 split.
     */
    public static final int ROSTER_INFO_GET_TYPE_FULL = 1;

    // 资源获取类型
    public static final int RESOURCE_GET_TYPE_INCREASE = 0;

    public static final int RESOURCE_GET_TYPE_ALL = 1;

    /**
     * Network types are Strings compared by content; "wifi" is lower case while the cellular ones
     * are upper case like "4G", so "WIFI" does not equal NETWORK_TYPE_WIFI.
     */
    public static final String NETWORK_TYPE_WIFI = "wifi";

    public static final String NETWORK_TYPE_2G = "2G";

    public static final String NETWORK_TYPE_3G = "3G";

    public static final String NETWORK_TYPE_4G = "4G";

    public static final String NETWORK_TYPE_5G = "5G";

    public static final String NETWORK_TYPE_UNKNOWN = "unknown";

    /**
     * OS 0 Android, 1 iOS, 2 Windows, a list separate from TERMINAL_TYPE_ (phone, Mac, PC) and
     * APP_TYPE_.
     */
    public static final int OS_TYPE_ANDROID = 0;

    public static final int OS_TYPE_IOS = 1;

    public static final int OS_TYPE_WINDOWS = 2;

    // 终端类型
    public static final int TERMINAL_TYPE_PHONE = 0;

    public static final int TERMINAL_TYPE_MAC = 1;

    public static final int TERMINAL_TYPE_PC = 2;

    // 应用类型
    public static final int APP_TYPE_MOA_MOBILE = 0;

    /**
     * App types 0, 1, 2 and 4; 3 has no name.
     */
    public static final int APP_TYPE_ICENTER_MOBILE = 1;

    public static final int APP_TYPE_MOA_PC = 2;

    public static final int APP_TYPE_ICENTER_EXT_MOBILE = 4;

    // 异常通知类型
    public static final int EXCEPTION_NOTIFY_TYPE_NONE = 0;

    /**
     * Exception kinds: 0 none, 1 database error, 2 empty server info, 3 empty account in login
     * info.
     */
    public static final int EXCEPTION_NOTIFY_TYPE_DATABASE_ERROR = 1;

    public static final int EXCEPTION_NOTIFY_TYPE_SERVER_INFO_EMPTY = 2;

    public static final int EXCEPTION_NOTIFY_TYPE_LOGIN_INFO_ACCOUNT_EMPTY = 3;

    /**
     * 搜索从==焦点消失到===焦点获取的间隔时间
     */
    public static final int REFOCUS_TIME = 0;

    /**
     * Named small integers standing in for literals; their names carry their values, so INT_TWO
     * has to stay 2.
     */
    public static final int INT_TWO = 2;

    public static final int INT_THREE = 3;

    public static final int INT_FOUR = 4;

    public static final int INT_ZERO = 0;

    public static final int INT_ONE = 1;

    public static final int INT_SIXTY = 60;

    /**
     * -1 is what String.indexOf and List.indexOf return when nothing is found, so comparing a
     * result with this name tests for no match.
     */
    public static final int INDEXOF_NOT_FIND = -1;

    public static final int HMSTR_LENGTH = 5;

    public static final int SLIDE_FLAG = 2;

    // 自动/手动
    public static final int AUTO = 0;

    /**
     * 0 auto, 1 manual.
     */
    public static final int MANUAL = 1;

    // LOG LEVEL
    public static final int LOG_LEVEL_MUST = 0;

    /**
     * Log levels ascend from 0 must to 5 trace; a lower number is the more severe name, so level
     * <= LOG_LEVEL_WARNING selects must, error and warning.
     */
    public static final int LOG_LEVEL_ERROR = 1;

    public static final int LOG_LEVEL_WARNING = 2;

    public static final int LOG_LEVEL_INFORMATION = 3;

    public static final int LOG_LEVEL_DEBUG = 4;

    public static final int LOG_LEVEL_TRACE = 5;

    /**
     * 图片编辑来源页面
     */
    public static final int FROM_PREVIEWIMAGESACITIVITY = 0x01;

    /**
     * Image-edit source pages 0x01 to 0x03; the hex form does not make them flags, since 0x03
     * equals 0x01 | 0x02.
     */
    public static final int FROM_NEWIMAGEVIEWACITIVITY = 0x02;

    public static final int FROM_TAKEPICTUREACITIVITY = 0x03;

    /**
     * 关闭图片编辑
     */
    public static final int CLOSED_EDIT_IMAGE = 1;

    // 图片矩阵
    public static final int MARTIX_SCALE_1 = 1;

    /**
     * Scale factors 1 and -1; multiplying a coordinate by -1 mirrors it about the origin.
     */
    public static final int MARTIX_SCALE_MUNUS_1 = -1;

    /**
     * Scale limits: images from 1 up to 4, text up to 3.
     */
    public static final int EDIT_IMAGE_TEXT_SCALE_MAX = 3;

    public static final int EDIT_IMAGE_SCALE_1 = 1;

    public static final int EDIT_IMAGE_SCALE_MAX = 4;

    /**
     * 对焦圆圈画笔宽度
     */
    public static final int FOCUS_CIRCLE_PAINT_WIDTH = 5;

    /**
     * 屏幕长度
     */
    public static final int SCREEN_LENTH_2000 = 2000;

    public static final int FOCUS_CIRCLE_REDIO_DIVISION = 10;

    /**
     * 拍照分辨率
     */
    public static final int TAKE_PHOTO_RESOLVING = 1980;

    /**
     * Margins 8 and 15 and the negative offset -10 for selection list borders; the negative one
     * shifts rather than pads.
     */
    public static final int SELETE_LIST_BORDER_MARGIN_8 = 8;

    public static final int SELETE_LIST_BORDER_MARGIN_15 = 15;

    public static final int SELETE_LIST_MARGIN_MUNUS_10 = -10;

    public static final int FOCUS_AREA_LENGTH_100 = 100;

    /**
     * -1000 and 1000 bound a symmetric range 2000 wide, the same span as SCREEN_LENTH_2000; a
     * value v in 0..2000 maps into it as v - 1000.
     */
    public static final int FOCUS_SCREEN_LENTH_MUNUS_1000 = -1000;

    public static final int FOCUS_SCREEN_LENTH_1000 = 1000;

    /**
     * Movement threshold of 20, in whatever units the caller measures movement.
     */
    public static final int MOVE_LENGTH_IS_static = 20;

    // 旋转传感器类型
    public static final int ROTATO_SENSOR_TYPE_4 = 4;

    /**
     * Rotation sensor kinds -1 to 4, with 4 declared first; -1 sits below the valid 0–4 values.
     */
    public static final int ROTATO_SENSOR_TYPE_0 = 0;

    public static final int ROTATO_SENSOR_TYPE_1 = 1;

    public static final int ROTATO_SENSOR_TYPE_2 = 2;

    public static final int ROTATO_SENSOR_TYPE_3 = 3;

    public static final int ROTATO_SENSOR_TYPE_MUNUS_1 = -1;

    /**
     * Callback kinds: 0 login, 1 logout, 3 link lost, 4 re-register; 2 has no name here, and the
     * STATUS_ values below restart at 0 as a separate list.
     */
    public static final int LINKLOST_CALLBACK = 3;/* 链路断开回调 */

    public static final int LOGIN_CALLBACK = 0; /* 登录回调 */

    public static final int LOGOUT_CALLBACK = 1; /* 登出回调 */

    public static final int REREGISTER_CALLBACK = 4; /* 重注册回调 */

    /* 登录状态 */

    public static final int STATUS_LOGIN_SUCCESS = 0; /* 登录成功 */

    public static final int STATUS_LOGIN_FAILED = 1; /* 登录失败 */

    public static final int STATUS_EXIT = 2; /* 退出 */

    /**
     * Switcher indexes 1 and 0, declared high first.
     */
    public static final int SWITCHER_INDEX_1 = 1;

    public static final int SWITCHER_INDEX_0 = 0;

    /**
     * 四边界长度
     */
    public static final int CLIP_EDGE_NUM = 4;

    /**
     * 图片矩阵得到下标
     */
    public static final int CLIP_LIST_GET_INDEX = 2;

    public static final int SEND_MESSAGE_LENGTH_1 = 1;

    public static final int SEND_MESSAGE_LENGTH_2 = 2;

    public static final int SEND_MESSAGE_LENGTH_3 = 3;

    // 整数
    public static final int INT_ONE_HUNDR = 100;

    /**
     * Plain numbers 100, 260, 420 and 210 named by value; CONST_LENGTH_0 below is another 0.
     */
    public static final int INT_NUMBER_260 = 260;

    public static final int INT_NUMBER_420 = 420;

    public static final int INT_PARAM_210 = 210;

    public static final int CONST_LENGTH_0 = 0;

    // 角度
    public static final int DIRECTION_MUNUS_90 = -90;

    /**
     * Angles from -90 to 360 in steps of 90; -90 and 270 name the same direction, as do 0 and 360,
     * but compare unequal as ints, so reduce modulo 360 before comparing: (-90 + 360) % 360 = 270.
     */
    public static final int DIRECTION_0 = 0;

    public static final int DIRECTION_90 = 90;

    public static final int DIRECTION_180 = 180;

    public static final int DIRECTION_270 = 270;

    public static final int DIRECTION_360 = 360;

    /**
     * Value 7, equal to NET_HTTP_LENGTH below though named for another purpose.
     */
    public static final int NET_POINT_NUMBER_COUNT = 7;

    // http字符长度
    public static final int NET_HTTP_LENGTH = 7;

    // https字符长度
    public static final int NET_HTTPS_LENGTH = 8;

    // 小时
    public static final int HOUR_0 = 0;

    /**
     * Hour marks 0, 6, 12 and 18 split a day into four six-hour spans; hour 14 falls in [HOUR_12,
     * HOUR_18).
     */
    public static final int HOUR_6 = 6;

    public static final int HOUR_12 = 12;

    public static final int HOUR_18 = 18;

    //////////////////////////////////////////////////////////////////////////////
    public static final String ACTION_SDK_LOGIN_EVENT = "action.com.zte.softda.sdk.login.event"; // 登录结果广播

    /**
     * 自动登录场景-手动登录
     */
    public static final int LOGIN_CHECK_SCENE_DEFAULT = 0x00;

    /**
     * 自动登录场景-网络变化
     */
    public static final int LOGIN_CHECK_SCENE_NETWORK_CHANGED = 0x01;

    /**
     * 自动登录场景-用户点击重新登录
     */
    public static final int LOGIN_CHECK_SCENE_USER_CLICK_RELOGIN = 0x02;

    /**
     * 自动登录场景-SSO回调
     */
    public static final int LOGIN_CHECK_SCENE_SSO_CALLBACK = 0x03;

    /**
     * 自动登录场景-APP进入前台
     */
    public static final int LOGIN_CHECK_SCENE_APPLICATION_WILL_ENTER_FOREGROUND = 0x04;

    /**
     * 自动登录场景-应用从休眠中唤醒
     */
    public static final int LOGIN_CHECK_SCENE_AD_APPLICATION_AWAKE_FROM_DOZE_MODULE = 0x06;

    /**
     * 手机点亮屏幕
     */
    public static final int LOGIN_CHECK_SCENE_AD_PHONE_LIGHT_UP_SCREEN = 0x07;

    /**
     * Login-check scenes are 0x00–0x04 and 0x06–0x08, with 0x05 unnamed. These are scene codes,
     * not masks: 0x06 equals 0x02 | 0x04.
     */
    public static final int LOGIN_CHECK_SCENE_ALGRITHM_CHANGED = 0x08;

    /**
     * 登陆状态（推送通知）
     */

    public static final int LOGIN_STATUS_NOTIFY_UNLOGIN = 900000;

    /**
     * Login status codes sit in the 900000 range, grouped by the tens digit: 0 not logged in, 1x
     * success (11, 12), 2x failure, logout or link loss (21–23), 3x kick-out (31).
     */
    public static final int LOGIN_STATUS_NOTIFY_LOGIN_SUCCESS = 900011;

    public static final int LOGIN_STATUS_NOTIFY_REGISTER_SUCCESS = 900012;

    public static final int LOGIN_STATUS_NOTIFY_LOGIN_FAILED = 900021;

    public static final int LOGIN_STATUS_NOTIFY_LOGOUT = 900022;

    public static final int LOGIN_STATUS_NOTIFY_LINK_LOST = 900023;

    public static final int LOGIN_STATUS_NOTIFY_KICK_OUT = 900031;

    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_GET_TER_CONF_INFO_LIST = 1;

    // 预约会议的查询列表显示
    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_GET_TER_CONF_RESERVED_LIST = 2;

    /**
     * Booking and the other conference results reuse 1 and 2 from the two list-query kinds above,
     * so BOOK_CONF_RESULT equals GET_TER_CONF_INFO_LIST and CANCEL_RESERVED_CONF_RESULT equals
     * GET_TER_CONF_RESERVED_LIST; only one of each pair can be a case label in a switch.
     */
    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_BOOK_CONF_RESULT = 1;

    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_CANCEL_RESERVED_CONF_RESULT = 2;

    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_MODIFY_RESERVED_CONF_RESULT = 3;

    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_GET_CONF_DETAIL_RESULT = 4;

    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_GET_MY_CONF_LIST_RESULT = 5;

    /**
     * Result kinds continue at 9, 10 and 11 after 5; 6 to 8 have no name.
     */
    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_QUERY_RESERVED_CONF_PWD_CHECK_RULE_INFO_RESULT = 9;

    // 申请成为主持人结果通知
    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_APPLY_TO_BE_CHAIRMAN_RESULT = 10;

    public static final int CALL_CONF_MANAGE_NOTIFY_TYPE_ON_PROLONG_CONFT_RESULT = 11;

    /**
     * Conference info kinds: 1 create, 2 end, 3 member info, 4 conference info, 5 batch message
     * result.
     */
    public static final int CALL_CONF_INFO_MATTERS_NOTIFY_TYPE_CONF_CREATE = 1;

    public static final int CALL_CONF_INFO_MATTERS_NOTIFY_TYPE_CONF_END = 2;

    public static final int CALL_CONF_INFO_MATTERS_NOTIFY_TYPE_MEMBER_INFO_NOTIFY = 3;

    public static final int CALL_CONF_INFO_MATTERS_NOTIFY_TYPE_CONF_INFO_NOTIFY = 4;

    public static final int CALL_CONF_INFO_MATTERS_NOTIFY_TYPE_CALL_INFO_MULTI_DEAL_MSG_NOTIFY_RESULT = 5;

    public static final int CALL_LOAD_CACHE_NOTIFY_TYPE = 1;

    /**
     * 当前UCSP已在其他客户端登录
     */
    public static final int ALREADY_LOGIN_SOME_WHERE = 2;

    /**
     * The 200–203 range marks returning to a running call, parallel to the 100–103 join states:
     * each adds 100 to the matching join value, so dialing is 100 for joining and 200 for
     * returning.
     */
    public static final int CALL_DISPLAY_STATUS_BACK_TO_CALL_DIALING = 200;

    public static final int CALL_DISPLAY_STATUS_BACK_TO_CALL_WAIT_LOGIN_RESULT = 201;

    public static final int CALL_DISPLAY_STATUS_BACK_TO_CALL_JOIN_CONFING = 202;

    public static final int CALL_DISPLAY_STATUS_BACK_TO_CALL_JOIN_CONF_SUCCEED = 203;

    /*************************************************************************************
     * 群组视频通话相关
     *************************************************************************************/

    public static final int CALL_DISPLAY_STATUS_JOIN_CONF_DIALING = 100;

    public static final int CALL_DISPLAY_STATUS_JOIN_CONF_WAIT_LOGIN_RESULT = 101;

    public static final int CALL_DISPLAY_STATUS_JOIN_CONF_JOIN_CONFING = 102;

    public static final int CALL_DISPLAY_STATUS_JOIN_CONF_JOIN_CONF_SUCCEED = 103;

    /**
     * 104 marks a paused call and has no 200-range counterpart.
     */
    public static final int CALL_DISPLAY_STATUS_CALL_PAUSED = 104;

    /**
     * Conference creation states 50–53 and invitation or joining states 70–74 are two separate
     * blocks of the display-state numbering.
     */
    public static final int CALL_DISPLAY_STATUS_CONF_DIALING = 50;

    public static final int CALL_DISPLAY_STATUS_CONF_WAIT_LOGIN_RESULT = 51;

    public static final int CALL_DISPLAY_STATUS_CONF_CREATE_CONF_ING = 52;

    public static final int CALL_DISPLAY_STATUS_CONF_CREATE_CONF_SUCCESS = 53;

    public static final int CALL_DISPLAY_STATUS_CONF_ON_INVITED_TO_CONF = 70;

    public static final int CALL_DISPLAY_STATUS_CONF_JOIN_CONF_ING = 71;

    public static final int CALL_DISPLAY_STATUS_CONF_JOIN_CONF_SUCCEED = 72;

    public static final int CALL_DISPLAY_STATUS_CONF_ON_INVITED_TO_AUDIO_CONF = 73;

    public static final int CALL_DISPLAY_STATUS_CONF_ON_INVITED_TO_VIDEO_CONF = 74;

    // 呼叫能力请求类型
    public static final int CALL_CAPABILITY_REQ_TYPE_NONE = 0;

    /**
     * Capability request kinds run 0 to 15 without gaps; 0 means no request.
     */
    public static final int CALL_CAPABILITY_REQ_TYPE_LOGIN = 1;

    public static final int CALL_CAPABILITY_REQ_TYPE_INVITE_SOME_ONE = 2;

    public static final int CALL_CAPABILITY_REQ_TYPE_DO_JOIN_CONF = 3;

    public static final int CALL_CAPABILITY_REQ_TYPE_DO_VT100_CREATE_CONF = 4;

    public static final int CALL_CAPABILITY_REQ_TYPE_REJECT_PEER = 5;

    public static final int CALL_CAPABILITY_REQ_TYPE_ACCEPT_PEER = 6;

    public static final int CALL_CAPABILITY_REQ_TYPE_END_CALL = 7;

    public static final int CALL_CAPABILITY_REQ_TYPE_ADD_MEMBER = 8;

    public static final int CALL_CAPABILITY_REQ_TYPE_DELETE_MEMBER = 9;

    public static final int CALL_CAPABILITY_REQ_TYPE_MUTE_MEMBER = 10;

    public static final int CALL_CAPABILITY_REQ_TYPE_UNMUTE_MEMBER = 11;

    public static final int CALL_CAPABILITY_REQ_TYPE_GET_MEMBER_STATUS = 12;

    public static final int CALL_CAPABILITY_REQ_TYPE_VIDEO_2_AUDIO = 13;

    public static final int CALL_CAPABILITY_REQ_TYPE_DATA_CLEAR = 14;

    public static final int CALL_CAPABILITY_REQ_TYPE_GET_AUDIO_PACKET_RECEIVE_TIMES = 15;
    
    // 上报自定义事件
    public static final int CALL_NOTIFY_EVENT_NONE = 0x00;

    // 已在呼叫中
    public static final int CALL_NOTIFY_EVENT_ALREADY_CALLING = 0x01;

    // 呼叫拨出
    public static final int CALL_NOTIFY_EVENT_CALL_BEGIN = 0x02;

    // 呼叫登录失败
    public static final int CALL_NOTIFY_EVENT_LOGIN_FAILED = 0x03;

    // 对端响铃
    public static final int CALL_NOTIFY_EVENT_PEER_RING = 0x04;

    // 对端长时间无响应
    public static final int CALL_NOTIFY_EVENT_PEER_LONG_TIME_NO_RESPONSE = 0x05;

    // 呼叫将要挂断
    public static final int CALL_NOTIFY_EVENT_CALL_WILL_END = 0x08;

    // 媒体类型变更
    public static final int CALL_NOTIFY_EVENT_MEDIA_TYPE_CHANGED = 0x07;

    /**
     * 通话已接通
     */
    public static final int CALL_NOTIFY_EVENT_CALL_CONNECTED = 0x06;

    /**
     * 通话结束
     */
    public static final int CALL_NOTIFY_EVENT_CALL_END = 0x09;

    /**
     * Notify events together cover every value from 0x00 to 0x1F exactly once, but the
     * declarations are out of order (0x08 before 0x07 and 0x06, 0x11 before 0x10, 0x1C before
     * 0x1B, 0x1f before 0x1E), so scan the whole list before choosing a value; 0x20 is the first
     * free one.
     */
    public static final int CALL_NOTIFY_EVENT_MEMBER_STATUS_CHANGED = 0x0A;

    public static final int CALL_NOTIFY_EVENT_VT100_CALL_STATUS_CHANGED = 0x0B;

    /**
     * 会议状态变更
     */
    public static final int CALL_NOTIFY_EVENT_CALL_STATUS_CHANGED = 0x0C;

    /**
     * 第二路视频
     */
    public static final int CALL_NOTIFY_EVENT_SECONDARY_VIDEO_STATUS_CHANGED = 0x0D;

    // 进入aqos不好状态
    public static final int CALL_NOTIFY_EVENT_AQOS_BAD = 0x0E;

    // 退出aqos不好状态
    public static final int CALL_NOTIFY_EVENT_AQOS_RESTORE = 0x0F;

    /**
     * 通话可恢复
     */
    public static final int CALL_NOTIFY_EVENT_CALL_CAN_RESUME = 0x11;

    /**
     * 通话暂停
     */
    public static final int CALL_NOTIFY_EVENT_CALL_PAUSE = 0x10;

    public static final int CALL_NOTIFY_EVENT_CALL_HAD_PAUSE = 0x12;

    /**
     * 回到通话
     */

    public static final int CALL_NOTIFY_EVENT_BACK_TO_CALL_BEGIN = 0x13;

    // 群组已存在会议
    public static final int CALL_NOTIFY_EVENT_GROUP_HAD_EXIST_CONFERENCE = 0x14;

    public static final int CALL_NOTIFY_EVENT_CALL_NOT_EXIST_AT_CHAT_ROOM = 0x15;

    /**
     * 通话基本信息变更
     */
    public static final int CALL_NOTIFY_EVENT_CALL_BASE_INFO_CHANGED = 0x16;

    public static final int CALL_NOTIFY_EVENT_SET_MUTE_FAILED_BECAUSE_REMOTE_MUTE = 0x17;

    public static final int CALL_NOTIFY_EVENT_SET_MUTE_SUCCESS_RESULT = 0x18;

    public static final int CALL_NOTIFY_EVENT_TRANSFER_CHAIRMAN_RESULT = 0x19;

    public static final int CALL_NOTIFY_EVENT_NOT_THE_CHAIRMAN = 0x1A;

    public static final int CALL_NOTIFY_EVENT_GET_MEMBER_STATUS_RESULT = 0x1C;

    public static final int CALL_NOTIFY_EVENT_MULTI_DEAL_MSG_NOTIFY_RESULT = 0x1B;

    public static final int CALL_NOTIFY_EVENT_TALKING_STATUS_CHANGED = 0x1D;

    public static final int CALL_NOTIFY_EVENT_DOMAIN_PARSE_FAILED = 0x1f;

    /**
     * 音视频降级上报结果
     */
    public static final int CALL_NOTIFY_EVENT_VIDEO_AUDIO_CHANGE_RESULT = 0x1E;

    // 呼叫通知状态
    public static final int CALL_NOTIFY_STATUS_CONNECTING = 10050;

    /**
     * Call notify statuses: 10050 connecting and 10052 connected, then blocks opened by BEGIN
     * markers at 40000 (connecting), 50000 (connected) and 60000 (no state change); 50001 lies in
     * the connected block, so a range test like status >= 50000 && status < 60000 sorts it.
     */
    public static final int CALL_NOTIFY_STATUS_CONNECTED = 10052;

    public static final int CALL_NOTIFY_STATUS_CONNECTING_BEGIN = 40000;

    public static final int CALL_NOTIFY_STATUS_CONNECTING_RING = 40001;

    public static final int CALL_NOTIFY_STATUS_CONNECTED_BEGIN = 50000;

    public static final int CALL_NOTIFY_STATUS_CONNECTED_SERVER_CHECK_MEDIA_TOTAL_LOSS = 50001;

    public static final int CALL_NOTIFY_STATUS_CONNECTED_SERVER_CHECK_MEDIA_LOSS_RECOVER = 50002;

    public static final int CALL_NOTIFY_STATUS_NO_CHANGED_BEGIN = 60000;

    public static final int CALL_NOTIFY_STATUS_NO_CHANGED_PHONE_INCOMING = 60001;

    public static final int CALL_NOTIFY_STATUS_NO_CHANGED_PHONE_REJECT = 60002;

    public static final int CALL_NOTIFY_STATUS_NO_CHANGED_PHONE_ACCEPT = 60003;

    public static final int CALL_NOTIFY_STATUS_NO_CHANGED_PHONE_END = 60004;

    public static final int CALL_NOTIFY_STATUS_NO_CHANGED_PHONE_INCOMING_WITH_MEDIA_TOTAL_LOSS = 60005;

    // 通话结束原因
    public static final int CALL_END_REASON_UI_PWD_ERROR = 432;

    /**
     * End reasons form blocks starting at 10000 (UI and user actions), 20000 and 30000. In the
     * 10000 and 20000 blocks each reason is odd and its _SELF variant the next even number, as
     * with BUSY 20003 and BUSY_SELF 20004. UI_PWD_ERROR (432) lies outside all blocks and equals
     * K_EVENT_CALL_STATUS_ERROR_PASSWORD.
     */
    public static final int CALL_END_REASON_BEGIN = 10000;

    public static final int CALL_END_REASON_UI_CANCEL = 10001;

    public static final int CALL_END_REASON_UI_CANCEL_SELF = 10002;

    public static final int CALL_END_REASON_UI_HUNG_UP_CALL = 10003;

    public static final int CALL_END_REASON_UI_HUNG_UP_CALL_SELF = 10004;

    public static final int CALL_END_REASON_UI_END_CALL = 10005;

    public static final int CALL_END_REASON_UI_END_CALL_SELF = 10006;

    public static final int CALL_END_REASON_UI_LEAVE_CALL = 10007;

    public static final int CALL_END_REASON_UI_LEAVE_CALL_SELF = 10008;

    public static final int CALL_END_REASON_CONTINUE_CALL_CANCEL = 10009;

    public static final int CALL_END_REASON_CONTINUE_CALL_CANCEL_SELF = 10010;

    public static final int CALL_END_REASON_USER_REJECT_CALL = 10011;

    public static final int CALL_END_REASON_USER_REJECT_CALL_SELF = 10012;

    public static final int CALL_END_REASON_AUTO_END_CALL = 10013;

    public static final int CALL_END_REASON_AUTO_END_CALL_SELF = 10014;

    public static final int CALL_END_REASON_EXTEND_REASON_BOUNDY_BEGIN = 20000;

    public static final int CALL_END_REASON_TOTAL_TIMEOUT = 20001;

    public static final int CALL_END_REASON_TOTAL_TIMEOUT_SELF = 20002;

    public static final int CALL_END_REASON_BUSY = 20003;

    public static final int CALL_END_REASON_BUSY_SELF = 20004;

    public static final int CALL_END_REASON_SERVER_END = 20005;

    public static final int CALL_END_REASON_SERVER_END_SELF = 20006;

    public static final int CALL_END_REASON_LOGIN_FAILED = 20007;

    public static final int CALL_END_REASON_LOGIN_FAILED_SELF = 20008;

    public static final int CALL_END_REASON_REMOVE_CACHE = 20009;

    public static final int CALL_END_REASON_REMOVE_CACHE_SELF = 20010;

    public static final int CALL_END_REASON_AQOS_UNREACHABLE = 20011;

    public static final int CALL_END_REASON_AQOS_UNREACHABLE_SELF = 20012;

    public static final int CALL_END_REASON_AUDIO_MEDIA_SESSION_INTERRUPT = 20013;

    public static final int CALL_END_REASON_AUDIO_MEDIA_SESSION_INTERRUPT_SELF = 20014;

    public static final int CALL_END_REASON_PHONE_INTERRUPT = 20015;

    public static final int CALL_END_REASON_PHONE_INTERRUPT_SELF = 20016;

    /**
     * 20017 and 20018 are skipped; the RTP pair keeps the odd/even rule at 20019 and 20020.
     */
    public static final int CALL_END_REASON_RTP_AUDIO_MEDIA_UNREACHABLE = 20019;

    public static final int CALL_END_REASON_RTP_AUDIO_MEDIA_UNREACHABLE_SELF = 20020;

    /**
     * Reasons from 30000 have no _SELF pairs and use sub-blocks: 30001–30015 (without 30012),
     * login failures 30020–30028 and meeting-side ends 30050–30053.
     */
    public static final int CALL_END_REASON_SINGLE_REASON_BEGIN = 30000;

    public static final int CALL_END_REASON_HAD_ACCEPT_IN_OTHER_CLIENT = 30001;

    public static final int CALL_END_REASON_HAD_REJECT_IN_OTHER_CLIENT = 30002;

    public static final int CALL_END_REASON_HAD_CANCEL_IN_OTHER_CLIENT = 30003;

    public static final int CALL_END_REASON_PEER_APP_VERSION_UNSUPPORT_AV_CALL = 30004;

    public static final int CALL_END_REASON_GROUP_CONF_HAD_EXIST = 30005;

    public static final int CALL_END_REASON_SERVER_NOTIFY_CALL_END_FROM_MSG = 30006;

    public static final int CALL_END_REASON_SERVER_NOTIFY_CALL_END_FROM_SIP = 30007;

    public static final int CALL_END_REASON_SERVER_NOTIFY_BY_DELETE_FROM_SIP = 30008;

    public static final int CALL_END_REASON_SERVER_NOTIFY_BY_NO_MEDIA_STREAM_FROM_SIP = 30009;

    public static final int CALL_END_REASON_SERVER_NOTIFY_BY_MEDIA_TOTAL_LOSS_FROM_MSG = 30010;

    public static final int CALL_END_REASON_OWNER_HUNG_UP_MEMBER_END_FROM_MSG = 30011;

    public static final int CALL_END_REASON_TOTAL_TIMEOUT_UCSP_OPEN_MEDIA_FAILED = 30013;

    public static final int CALL_END_REASON_TOTAL_TIMEOUT_UN_ACCEPT = 30014;

    public static final int CALL_END_REASON_TOTAL_TIMEOUT_INVITE_TIMEOUT = 30015;

    public static final int CALL_END_REASON_LOGIN_FAILED_SBC_PARSE_FAILED = 30020;

    public static final int CALL_END_REASON_LOGIN_FAILED_SBC_CHOOSE_FAILED = 30021;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_TCP_FAILED_400 = 30022;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_TCP_FAILED_402 = 30023;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_SERVER_403 = 30024;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_UCSP_408 = 30025;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_SERVER_503 = 30026;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_RESULT_0 = 30027;

    public static final int CALL_END_REASON_LOGIN_FAILED_REGISTER_UCSP_LOCK = 30028;

    public static final int CALL_END_REASON_EXCEED_THE_LARGEST_VENUE = 30050;

    public static final int CALL_END_REASON_SERVER_NOTIFY_BY_CLOSE_CONF_BY_TIME = 30051;

    public static final int CALL_END_REASON_SERVER_NOTIFY_BY_BATCH_HUNG_UP = 30052;

    public static final int CALL_END_REASON_INVALID_MEETING_NUMBER = 30053;

    /**
     * Upper boundary 60006, above the 30000 block; it equals no call notify status, which stop at
     * 60005.
     */
    public static final int CALL_END_REASON_EXTEND_REASON_BOUNDY_END = 60006;

    /**
     * Call event statuses are not all distinct: K_EVENT_AUDIO_2_VIDEO is 3 like TALKING and
     * K_EVENT_VIDEO_2_AUDIO is 5 like LEAVE, so a switch can hold only one name of each pair, and
     * the media-change meaning depends on which callback delivered the value.
     */
    public static final int K_EVENT_CALL_STATUS_UNKNOWN = -1;

    public static final int K_EVENT_CALL_STATUS_IDLE = 0;

    public static final int K_EVENT_CALL_STATUS_WAITING = 1;

    public static final int K_EVENT_CALL_STATUS_RINGING = 2;

    public static final int K_EVENT_CALL_STATUS_TALKING = 3;

    public static final int K_EVENT_AUDIO_2_VIDEO = 3;

    public static final int K_EVENT_VIDEO_2_AUDIO = 5;

    public static final int K_EVENT_CALL_STATUS_LEAVE = 5;

    public static final int K_EVENT_CALL_STATUS_NO_ANSWER = 6;

    public static final int K_EVENT_CALL_STATUS_NO_REACHABLE = 7;

    public static final int K_EVENT_CALL_STATUS_ROUTE_FAILED = 8;

    public static final int K_EVENT_CALL_STATUS_USER_NOT_AVAILABLE = 9;

    /**
     * BUSY (4) is declared after 9, and CALL_FAIL (19) and LOCAL_BUSY (37) further down; of 0–26,
     * only 10 has no name in this block.
     */
    public static final int K_EVENT_CALL_STATUS_BUSY = 4;

    public static final int K_EVENT_CALL_STATUS_CONNECTING = 11;

    public static final int K_EVENT_CALL_STATUS_MUTE = 12;

    public static final int K_EVENT_CALL_STATUS_BEGIN = 13;

    public static final int K_EVENT_CALL_STATUS_FORWARD = 14;

    public static final int K_EVENT_CALL_STATUS_WAIT = 15;

    public static final int K_EVENT_CALL_STATUS_HOLD = 16;

    public static final int K_EVENT_CALL_STATUS_HOLDING = 17;

    public static final int K_EVENT_CALL_STATUS_REJECT = 18;

    public static final int K_EVENT_CALL_STATUS_EED = 20;

    public static final int K_EVENT_CALL_STATUS_CALL_SELF = 21;

    public static final int K_EVENT_CALL_STATUS_USER_NO_RIGHT = 22;

    public static final int K_EVENT_CALL_STATUS_KEEPLIVE_TIMEOUT = 23;

    public static final int K_EVENT_CALL_STATUS_NOT_FOUND = 24;

    public static final int K_EVENT_CALL_STATUS_SERVER_INTERNAL_ERROR = 25;

    public static final int K_EVENT_CALL_STATUS_CHANNEL_UNACCEPTABLE = 26;

    public static final int K_EVENT_CALL_STATUS_FEC_REPORT_NETWORK_BUSY = 38;

    public static final int K_EVENT_CALL_STATUS_FEC_REPORT_VIDEO_2_AUDIO = 39;

    public static final int K_EVENT_CALL_STATUS_CALL_FAIL = 19;

    public static final int K_EVENT_CALL_STATUS_LOCAL_BUSY = 37;

    public static final int K_EVENT_CALL_STATUS_SERVER_TIMEOUT = 32;

    public static final int K_EVENT_CALL_STATUS_UNSUSPPORTED_MEDIA_TYPE = 33;

    public static final int K_EVENT_CALL_STATUS_MSG_TOO_LARGE = 34;

    public static final int K_EVENT_CALL_STATUS_NORMAL_UNSPECISFIED = 31;

    /**
     * 会议结束原因
     */
    public static final int K_EVENT_CALL_STATUS_P152 = 74;

    // 被主持人挂断
    public static final int K_EVENT_CALL_STATUS_DISCONNECTED_BY_HOST = 75;

    // 密码输入错误
    public static final int K_EVENT_CALL_STATUS_ERROR_PASSWORD = 432;

    // 指定会议已锁定
    public static final int K_EVENT_CALL_STATUS_CONF_LOCKED = 423;

    // 对端进入会议抄送群组
    public static final int K_EVENT_CALL_STATUS_PEER_TO_CONFERENCE = 77;

    /**
     * Codes 74–87 follow, with 80–84 declared out of order (83, 81, 80, 82, 84); ERROR_PASSWORD
     * 432 and CONF_LOCKED 423 jump to three-digit values, and 423 is also RESULT_CODE_423.
     */
    public static final int K_EVENT_CALL_STATUS_SERVER_TEMPORARILY_NOT_AVAILABLE = 76;

    public static final int K_EVENT_CALL_STATUS_MCU_INSUFFICIENT_RESOURCES = 78;

    public static final int K_EVENT_CALL_STATUS_MEETING_NOT_EXIST = 79; // 会议不存在

    public static final int K_EVENT_CALL_STATUS_CAPABILITY_NEGOTIATION_FAILED = 83;

    public static final int K_EVENT_CALL_STATUS_NOT_LOGIN = 81; // ps未登录

    public static final int K_EVENT_CALL_STATUS_MEETING_NOT_STARTED = 80;

    public static final int K_EVENT_CALL_STATUS_TCP_DISCONNECTED_CALLEE_AND_TFS2000 = 82;
    
    public static final int K_EVENT_CALL_STATUS_PRODUCTID_NOT_SUITABLE = 84;

    // 会议keepalive超时呼叫状态
    public static final int K_EVENT_CALL_STATUS_MEETING_KEEP_ALIVE_TIMEOUT = 85;
    
    // 注册keepalive超时呼叫状态
    public static final int K_EVENT_CALL_STATUS_REGISTRATION_KEEPALIVE_TIMEOUT = 86;
    
    public static final int K_EVENT_CALL_STATUS_REGISTRATION_NUMBER_OCCUPIED = 87;

    /**
     * Login-result value 9 in its own family; it equals K_EVENT_CALL_STATUS_USER_NOT_AVAILABLE
     * only numerically.
     */
    public static final int K_EVENT_LOGIN_RESULT_IS_VIDEO_CONF_DISABLED = 9;

    /**
     * Favorite URL kinds 1 to 6 for small, big and original image, audio, video and other.
     */
    public static final int FAVORITE_URL_TYPE_SMALL_IMAGE = 1;

    public static final int FAVORITE_URL_TYPE_BIG_IMAGE = 2;

    public static final int FAVORITE_URL_TYPE_ORIGIN_IMAGE = 3;

    public static final int FAVORITE_URL_TYPE_AUDIO = 4;

    public static final int FAVORITE_URL_TYPE_VIDEO = 5;

    public static final int FAVORITE_URL_TYPE_OTHER = 6;

    // 收藏文本过长
    public static final int FAVORITE_TEXT_TOO_LONG = 2001;

    // 监控消息类型
    public static final String MONITOR_MSG_TYPE_CHATROOM = "0";

    /**
     * Monitor types are numeric Strings that do not track the int message types: video is "10"
     * here while MSG_TYPE_VIDEO is 5, yet file is "25", matching MSG_TYPE_FILE_TRANS; convert
     * through an explicit mapping and compare with equals.
     */
    public static final String MONITOR_MSG_TYPE_TXT = "1";

    public static final String MONITOR_MSG_TYPE_IMAGE = "2";

    public static final String MONITOR_MSG_TYPE_AUDIO = "3";

    public static final String MONITOR_MSG_TYPE_LINK = "4";

    public static final String MONITOR_MSG_TYPE_PERSON_CARD = "5";

    public static final String MONITOR_MSG_TYPE_PUCACC_CARD = "6";

    public static final String MONITOR_MSG_TYPE_CHAT_RECORD = "7";

    public static final String MONITOR_MSG_TYPE_CUSTOM_SHARE = "8";

    public static final String MONITOR_MSG_TYPE_VOIP = "9";

    public static final String MONITOR_MSG_TYPE_VIDEO = "10";

    public static final String MONITOR_MSG_TYPE_FILE = "25";

    public static final String MONITOR_MSG_TYPE_UNKOWN = "999";

    // 联系人通知类型
    public static final int SINGLE_CONTACT_NOTIFY_TYPE_ONE_SINGLE_CONTACT_INFO_ARRIVED = 0;

    /**
     * Contact callback kinds run 0 to 10, then 14; 11 to 13 have no name.
     */
    public static final int SINGLE_CONTACT_NOTIFY_TYPE_ONE_SINGLE_CONTACT_SUB_INFO_ARRIVED = 1;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_ONE_SINGLE_CONTACT_LIST_INFO_ARRIVED = 2;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_ADD_SINGLE_CONTACT_RESULT = 3;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_REMOVE_SINGLE_CONTACT_RESULT = 4;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_MODIFY_MY_PHOTO_ESULT = 5;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_MODIFY_MY_SIGN_RESULT = 6;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_CHECK_IS_MOA_RESULT = 7;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_SEARCH_FROM_ITP_RESULT = 8;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_ADD_SINGLE_CONTACT_NOTIFY = 9;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_REMOVE_SINGLE_CONTACT_NOTIFY = 10;

    public static final int SINGLE_CONTACT_NOTIFY_TYPE_QUERYVERSION_RESULT = 14;
    
    //埋点-类型
    public static final int TRACE_TYPE_INIT = 0;

    /**
     * Trace ids partition by range: 0–14 setup and sending, 50–65 receiving, 120 delete, 200–205
     * public groups, 501 and 700 steps, 504–505 conferences, 1000–1036 user actions, 3000–3001
     * problems and 5000 login report. TRACE_TYPE_STEP_INIT and TRACE_TYPE_INIT are both 0.
     */
    public static final int TRACE_TYPE_SYSTEM_INFO = 1;

    public static final int TRACE_TYPE_TERMINAL_OS_INFO = 2;

    public static final int TRACE_TYPE_ENV_CHECK = 3;

    public static final int TRACE_TYPE_LOGIN_INFO = 4;

    public static final int TRACE_TYPE_SEND_TEXT = 5;

    public static final int TRACE_TYPE_SEND_IMAGE = 6;

    public static final int TRACE_TYPE_SEND_AUDIO = 7;

    public static final int TRACE_TYPE_SEND_PUBACC_LINK = 8;

    public static final int TRACE_TYPE_SEND_PERSON_CARD = 9;

    public static final int TRACE_TYPE_SEND_PUBACC_CARD = 10;

    public static final int TRACE_TYPE_SEND_FILE_TRANS = 11;

    public static final int TRACE_TYPE_SEND_CUSTOM_SHARE = 12;

    public static final int TRACE_TYPE_SEND_COMBINE_MSG = 13;
    
    public static final int TRACE_TYPE_SEND_VIDEO_MSG = 14;

    // 接收消息
    public static final int TRACE_TYPE_RECEIVE_TEXT = 50;

    public static final int TRACE_TYPE_RECEIVE_LONG_TEXT = 51;

    public static final int TRACE_TYPE_RECEIVE_PUBACC_LINK = 52;

    public static final int TRACE_TYPE_RECEIVE_AUDIO = 53;

    public static final int TRACE_TYPE_RECEIVE_IMAGE = 54;

    public static final int TRACE_TYPE_RECEIVE_PERSON_CARD = 55;

    public static final int TRACE_TYPE_RECEIVE_PUBACC_CARD = 56;

    public static final int TRACE_TYPE_RECEIVE_FILE_TRANS = 57;

    public static final int TRACE_TYPE_RECEIVE_CUSTOM_SHARE = 58;

    public static final int TRACE_TYPE_RECEIVE_CUSTOM_NOTIFY = 59;

    public static final int TRACE_TYPE_RECEIVE_COMBINE_MSG = 60;

    public static final int TRACE_TYPE_RECEIVE_PUBACC_MSG = 65;

    /**
     * Receive ids are not sequential: 62 is declared after 65, and 61, 63 and 64 have no name.
     */
    public static final int TRACE_TYPE_RECEIVE_APPLICATION_MSG = 62;

    // 企业公众号
    public static final int TRACE_TYPE_DOWNLOAD_PUBACC_ATTACH = 0x42;

    /**
     * Delete is 120; the hex 0x42 just above is decimal 66, one past the receive ids.
     */
    public static final int TRACE_TYPE_DEL_MSG = 120;

    // 步骤
    public static final int TRACE_TYPE_STEP_INIT = 0;

    public static final int TRACE_TYPE_STEP_NO_STEP_CALCULATE = 501;

    public static final int TRACE_TYPE_STEP_UIEND = 700;

    // 会议
    public static final int TRACE_TYPE_CONFERENCE_SHARE = 504;

    public static final int TRACE_TYPE_CONFERENCE_OPERATE = 505;

    // 公共群组
    public static final int TRACE_TYPE_CREATE_PUBLIC_GROUP = 200;

    /**
     * Public group trace ids 200–205 in order: create, invite, delete members, leave, delete
     * group, modify attribute.
     */
    public static final int TRACE_TYPE_INVITE_SOME_TO_PUBLIC_GROUP = 201;

    public static final int TRACE_TYPE_DELETE_SOME_TO_PUBLIC_GROUP = 202;

    public static final int TRACE_TYPE_LEAVE_PUBLIC_GROUP = 203;

    public static final int TRACE_TYPE_DELETE_PUBLIC_GROUP = 204;

    public static final int TRACE_TYPE_MODIFY_PUBLIC_GROP_ATTRIBUTE = 205;

    // 异常问题
    public static final int TRACE_TYPE_APP_LAGGING = 3000;

    /**
     * 3000 lag and 3001 crash.
     */
    public static final int TRACE_TYPE_APP_CRASH = 3001;

    // 用户操作
    public static final int TRACE_TYPE_VIEW_PICTURES = 1001;

    /**
     * User-action ids 1001–1010 and 1012, with 1011 taken by TRACE_TYPE_SEARCH_AT_CHAT_ROOM
     * further down; before adding a 10xx id check every block from here to the end of the class,
     * since 1000 and 1013–1036 are spread across them.
     */
    public static final int TRACE_TYPE_COPY_TEXT = 1002;

    public static final int TRACE_TYPE_SAVE_IMAGE = 1003;

    public static final int TRACE_TYPE_SELECT_EMOJI = 1004;

    public static final int TRACE_TYPE_SEARCH_ADDRESS_BOOK = 1005;

    public static final int TRACE_TYPE_SELECT_IMAGE_FROM_ALBUM = 1006;

    public static final int TRACE_TYPE_SELECT_IMAGE_FROM_CAMERA = 1007;

    public static final int TRACE_TYPE_AT_ME = 1008;

    public static final int TRACE_TYPE_TEXT_EDIT_ZOOM = 1009;

    public static final int TRACE_TYPE_WIDTHDRAW_REEDIT = 1010;

    public static final int TRACE_TYPE_SEND_MSG_TO_MYSELF = 1012;

    // 登录上报
    public static final int TRACE_TYPE_LOGIN_REPORT = 5000;

    // 界面下钻
    public static final int TRACE_TYPE_OPEN_CHAT_VIEW = 1000;

    public static final int TRACE_TYPE_SEARCH_AT_CHAT_ROOM = 1011;

    // 会话列表
    public static final int TRACE_TYPE_PAGE_VIEW = 1015;

    public static final int TRACE_TYPE_SESSION_LIST_LOAD = 1017;

    // 前后台切换
    public static final int TRACE_TYPE_BACKGROUND_TO_FOREGROUND = 1013;

    /**
     * 1013 and 1014 record the two directions of a foreground/background switch.
     */
    public static final int TRACE_TYPE_FOREGROUND_TO_BACKGROUND = 1014;

    // 音频播放
    public static final int TRACE_TYPE_PLAY_AUDIO = 1016;
    // 视频录制与播放
    public static final int TRACE_TYPE_VIDEO_RECORD = 1019;
    public static final int TRACE_TYPE_VIDEO_PLAY = 1020;
    
    // 用户点击IM中link调用流程
    public static final int TRACE_TYPE_OPEN_LINK = 1018;
    
    /**
     * 1030–1033, then 1036 and 1035, declared out of order; 1034 has no name.
     */
    public static final int TRACE_TYPE_SEND_CUSTOM_SHARE_FROM_OUT = 1030;
    public static final int TRACE_TYPE_OPEN_CUSTOM_SHARE_MSG = 1031;
    public static final int TRACE_TYPE_OPEN_PERSONAL_CARD = 1032;
    public static final int TRACE_TYPE_OPEN_PUB_ACC_CARD = 1033;
    
    public static final int TRACE_TYPE_OPEN_TXT_LINK = 1036;
    
    public static final int TRACE_TYPE_IMG_EDIT = 1035;

    // 埋点-登录类型
    public static final int TRACE_LOGIN_TYPE_MANUAL = 0;

    /**
     * Login trace types 0, 1, 2 and 4; 3 has no name, foreground auto-login is 1 and background
     * auto-login 4.
     */
    public static final int TRACE_LOGIN_TYPE_AUTO_FOREGROUND = 1;

    public static final int TRACE_LOGIN_TYPE_LOGOUT = 2;

    public static final int TRACE_LOGIN_TYPE_AUTO_BACKGROUND = 4;

    // 埋点-群组修改项
    public static final int TRACE_MOD_GROUP_NAME = 0;

    /**
     * Group change trace items 0–8, numbered apart from MODIFY_GROUP_: owner transfer is 1 here
     * and 5 there.
     */
    public static final int TRACE_MOD_GROUP_OWNER = 1;

    public static final int TRACE_MOD_GROUP_ADD = 2;

    public static final int TRACE_MOD_GROUP_QRCODE = 3;

    public static final int TRACE_MOD_GROUP_TOP = 4;

    public static final int TRACE_MOD_GROUP_MUTE = 5;

    public static final int TRACE_MOD_GROUP_STAR = 6;

    public static final int TRACE_MOD_GROUP_NOTICE = 7;

    public static final int TRACE_MOD_GROUP_ALLOW_DISPLAY_DELETE_INFO = 8;

    /**
     * Private and empty, so no code outside this class can create a Const or subclass it; every
     * member is reached statically, as Const.MSG_TYPE_TXT.
     */
    private Const()
    {
    }

}
