/*
 * Holds shared int and string constants for AI assistant messages: message types, where query text
 * came from, transfer status, direction, question and request types, query result codes, and the
 * name, id and package of one trip-application app. It has no methods or state.
 */
package com.talletia.softda.sdk.ai;

public class AiConst {

    /**
     * 智能助手消息类型 -1:无效,1:富文本,2:文本链接,3:卡片,4:卡片列表
     */
    public static final int AIMSG_TYPE_UNKNOWN = -1;
    public static final int AIMSG_TYPE_RTEXT = 1;
    public static final int AIMSG_TYPE_LINK = 2;
    public static final int AIMSG_TYPE_CARD = 3;
    public static final int AIMSG_TYPE_CARD_LIST = 4;
    /**
     * No message type uses 5, so the defined values jump from 4 to 6; code that checks types must
     * not assume a continuous range.
     */
    public static final int AIMSG_TYPE_STEXT = 6;
    public static final int AIMSG_TYPE_BUG = 7;
    public static final int AIMSG_TYPE_BUSINESS_TRIP_RECEIVE = 8;
    /**
     * 0: 用户输入的文本, 1: 相关性问题中的文本,2: 联想中的文本
     */

    public static final int ORIGIN_TYPE_INPUT = 0;
    public static final int ORIGIN_TYPE_RECOMMD = 1;
    public static final int ORIGIN_TYPE_ASSOCIATE = 2;
    /**
     * ORIGIN_TYPE_HOT (3) is not covered by the comment above, which lists only 0 to 2.
     */
    public static final int ORIGIN_TYPE_HOT = 3;

    /// 消息传输状态，0:初始， 1:发送中， 2:发送失败, 3:成功
    public static final int MSG_TRANS_STATUS_Init = 0;
    public static final int MSG_TRANS_STATUS_DOING = 1;
    public static final int MSG_TRANS_STATUS_FAILED = 2;
    public static final int MSG_TRANS_STATUS_SUCCESS = 3;

    /**
     * Direction values start at 1, so no direction constant uses 0.
     */
    public static final int DIRECTION_SEND = 1;
    public static final int DIRECTION_RECEIVE = 2;

    public static final int QUESTION_TYPE_ALL = 0;
    public static final int QUESTION_TYPE_NOMAL = 1;

    /// 消息类型，0:无， 1：查询， 2：联想， 3：查询IT问题， 4：查询名片， 5：故障报修
    public static final int REQUEST_TYPE_NONE = 0;
    public static final int REQUEST_TYPE_QUERY = 1;
    public static final int REQUEST_TYPE_ASSOCIATE = 2;
    public static final int REQUEST_TYPE_QUERY_QUESTION = 3;
    public static final int REQUEST_TYPE_GET_USER_CARD = 4;
    public static final int REQUEST_TYPE_GET_FAULTREPORT = 5;

    /**
     * 查询接口返回状态，0成功，1失败
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * Query results use 0 for success, whereas MSG_TRANS_STATUS_SUCCESS is 3, so the two sets of
     * codes cannot be swapped.
     */
    public static final int RESULT_FAIL = 1;

    public static final String IT_ROBOT_HOT_LINE = "0000 00000000";

    /**
     * These three values describe one app entry. As static final String constants they are copied
     * into the classes that use them when those classes are compiled, so a change here needs those
     * classes recompiled.
     */
    public static final String RN_TRIPAPPLICATION_APP_NAME = "tripapplication";
    public static final String RN_TRIPAPPLICATION_APP_ID = "A05068";
    public static final String RN_TRIPAPPLICATION_APP_PACKAGE = "com.talletia.tripapplication";
}
