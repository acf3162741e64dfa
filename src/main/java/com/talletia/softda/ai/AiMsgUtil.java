/*
 * Turns stored IM messages into robot-chat and business-trip message objects for the chat screens
 * and posts them to the UI on the EventBus. toBaseMessages sends msgType 31 to toRobotMsg and
 * msgType 34 to toBusinessTripMsg. toRobotMsg picks a builder or JSON parser from the direction,
 * msgType and robotMsgContent.requestType, and the parsers read the JSON carried in subContent.
 * dispatchMessages runs that conversion and posts either one arrival event or a single room-entry
 * event holding the whole batch. The only shared state is the robot chat URI, cached in a static
 * field on first use, which toItRobotContent and dispatchMessages both read.
 */
package com.talletia.softda.ai;

import android.text.TextUtils;

import com.talletia.softda.R;
import com.talletia.softda.ai.bean.BusinessTripAction;
import com.talletia.softda.ai.event.BusinessTripMsgArrivedEvent;
import com.talletia.softda.ai.event.EnterItRobotChatRoomEvent;
import com.talletia.softda.ai.event.RobotMsgArrivedEvent;
import com.talletia.softda.MainService;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.sdk.ai.bean.Answer;
import com.talletia.softda.sdk.ai.bean.Attachment;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.BusinessTripMsg;
import com.talletia.softda.sdk.ai.bean.ItRobotMessageContent;
import com.talletia.softda.sdk.ai.bean.QuestionCard;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiMsgUtil
{
    private static final String TAG = "AiMsgUtil";

    /**
     * Stays null until getItRobotChatUri first runs, and is re-read from the property on each call
     * while it is still null or empty.
     */
    private static String cachedChatUri;
    
    /**
     * Returns null for a null msg, for a received message with no robotMsgContent, for an
     * unhandled requestType, or when the chosen parser rejects the JSON. The branches are checked
     * in a fixed order, so an outgoing text message is built as a user message before requestType
     * 5 is ever looked at. Example: direction 1 with requestType 3 goes to parseHotQuestionCards.
     * A message with direction 0 and msgType 2 that is not a service menu matches no branch and
     * yields null.
     */
    public static BaseMessage toRobotMsg(Msg msg)
    {
        UcsLogger.logDebug(TAG, "changeMsgToRobotMsg start");
        if (msg == null)
        {
            UcsLogger.logDebug(TAG, "changeMsgToRobotMsg msg is null");
            return null;
        }
        
        boolean isNeedInformLauncher = false;
        RobotMsg robotMsg = null;
        
        // Directions 0 and 2 are both treated as the local user's side; only direction 1 reaches
        // the requestType switch below.
        boolean isSponsorMsg = msg.msgDirection == 0 || msg.msgDirection == 2;
        
        if(isSponsorMsg && msg.msgType == 1)
        {
            isNeedInformLauncher = true;
        }
        
        if (isNeedInformLauncher)
        {
            robotMsg = buildUserRobotMsg(msg);
        }
        else if(msg.robotMsgContent != null && msg.robotMsgContent.requestType == 5)//服务菜单
        {
            robotMsg = parseServiceMenuMsg(msg);
        }
        else if(msg.msgDirection == 1)//仅处理接收类型信息
        {
            // Needed because the switch below dereferences robotMsgContent; the first branch never
            // reads it, and the second checks it for null itself.
            if (msg.robotMsgContent == null)
            {
                UcsLogger.logDebug(TAG, "changeMsgToRobotMsg msg.robotMsgContent is null");
                return null;
            }
            
            switch(msg.robotMsgContent.requestType)
            {
                case 1: //请求问答
                    robotMsg = parseAnswer(msg);
                    break;
                case 2: //联想问
                    robotMsg = parseAssociateCards(msg);
                    break;
                case 3: //热门问
                    robotMsg = parseHotQuestionCards(msg);
                    break;
                case 4: //语音
                    robotMsg = buildTextRobotMsg(msg);
                    break;
                default:
                    break;
            }
        }
        
        return robotMsg;
    }
    
    /**
     * Only msgType 31 and 34 are converted, and every other type is dropped. A null from
     * toRobotMsg is still added, so the list can hold null entries, and dispatchMessages skips
     * them. A null input gives null, and an empty input gives an empty list.
     */
    public static List<BaseMessage> toBaseMessages(List<Msg> imMsgs)
    {
        if (imMsgs == null)
        {
            return null;
        }
        
        List<BaseMessage> baseMessages = new ArrayList<BaseMessage>();
        for (Msg imMsg : imMsgs)
        {
            if (imMsg.msgType == 31)
            {
                baseMessages.add(toRobotMsg(imMsg));
                
            } else if (imMsg.msgType == 34)
            {
                baseMessages.add(toBusinessTripMsg(imMsg));
            }
        }
        return baseMessages;
    }

    /**
     * Copies the raw text content without parsing it and marks the message as user-sent with
     * direction 1 and subtype 6. It cannot return null. The display name comes from
     * MainService.isSdCardReady(): sendName when it returns true, sendNameEn otherwise. Every
     * builder in this class makes the same choice.
     */
    public static RobotMsg buildUserRobotMsg(Msg msg)
    {
        RobotMsg robotMsg = new RobotMsg();
        
        robotMsg.msgId = msg.msgId;
        robotMsg.mid = msg.rowId;
        robotMsg.msgTime = msg.time;
        robotMsg.direction = 1;
        robotMsg.senderUri = msg.sendUri;
        robotMsg.msgStatus = msg.msgTransStatus;
        robotMsg.readStatus = msg.readStatus;
        
        robotMsg.senderName = msg.sendName;
        robotMsg.senderNameEn = msg.sendNameEn;
        robotMsg.chatRoomType = msg.chatRoomType;
        robotMsg.chatRoomUri = msg.chatRoomUri;
        
        robotMsg.robotMsgContent = msg.robotMsgContent;
        robotMsg.msgSubType = 6;
        
        robotMsg.content = msg.content;
        
        if (MainService.isSdCardReady())
        {
            robotMsg.displayName = msg.sendName;
        }
        else
        {
            robotMsg.displayName = msg.sendNameEn;
        }
        
        return robotMsg;
    }
    
    /**
     * Expects subContent to be JSON with errorCode 0 and a "result" object. A missing errorCode
     * reads as 0 through optInt, so it passes the check. Any JSONException is caught and yields
     * null. Robot replies always get direction 2.
     */
    public static RobotMsg parseAnswer(Msg msg)
    {
        if (msg == null)
        {
            return null;
        }
        
        String jsonResult = msg.subContent;
        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        
        UcsLogger.logDebug(TAG, "parseAnswer jsonResult=" + jsonResult);
        
        try
        {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.optInt("errorCode") != 0)
            {
                return null;
            }
            
            // getJSONObject throws if "result" is absent or not an object, and the catch at the
            // end then returns null.
            JSONObject resultJson = jsonObject.getJSONObject("result");  //result的内容json对象
            if (resultJson == null)
            {
                return null;
            }
 
            RobotMsg robotMsg = new RobotMsg();
            
            robotMsg.msgId = msg.msgId;
            robotMsg.mid = msg.rowId;
            robotMsg.msgTime = msg.time;
            robotMsg.direction = 2;
            robotMsg.senderUri = msg.sendUri;
            robotMsg.msgStatus = msg.msgTransStatus;
            robotMsg.readStatus = msg.readStatus;
            
            robotMsg.senderName = msg.sendName;
            robotMsg.senderNameEn = msg.sendNameEn;
            robotMsg.chatRoomType = msg.chatRoomType;
            robotMsg.chatRoomUri = msg.chatRoomUri;
            
            robotMsg.robotMsgContent = msg.robotMsgContent;
            
            if (MainService.isSdCardReady())
            {
                robotMsg.displayName = msg.sendName;
            }
            else
            {
                robotMsg.displayName = msg.sendNameEn;
            }
            
            Answer answer = new Answer();
            // When isGetNull is false, resultType decides the layout. Type 1 is plain text with
            // subtype 1 and the bug button hidden. Type 2 is text plus a link with subtype 2,
            // using stdQuestion as the title. Any other resultType leaves content and msgSubType
            // as the new RobotMsg has them.
            answer.isGetNull = resultJson.optBoolean("isGetNull");
            if (!answer.isGetNull)
            {
                answer.answerType = resultJson.optInt("resultType");
                answer.stdQuestion = resultJson.optString("stdQuestion");
                answer.answer = resultJson.optString("answer");
                answer.url = resultJson.optString("url");
                
                // isNull is true for a missing key as well as a JSON null, so getJSONArray runs
                // only when a value is present. It still throws if that value is not an array.
                if (!resultJson.isNull("attachments"))
                {
                    JSONArray attArray = resultJson.getJSONArray("attachments");
                    if (attArray != null && attArray.length() > 0)
                    {
                        List<Attachment> list = new ArrayList<Attachment>();
                        for (int i = 0; i < attArray.length(); i++)
                        {
                            JSONObject json = (JSONObject)attArray.get(i);
                            Attachment attachment = new Attachment();
                            attachment.attachmentId = json.optString("attachmentId");
                            attachment.attachmentName = json.optString("attachmentName");
                            list.add(attachment);
                        }
                        answer.attachmentList = list;
                        // The attachments reach robotMsg only when the array has at least one
                        // element. An empty array leaves robotMsg.attachmentList untouched.
                        if (answer.attachmentList != null)
                        {
                            robotMsg.attachmentList = answer.attachmentList;
                        }
                    }
                }
                if (answer.answerType == 1) //只有文字
                {
                    robotMsg.content = answer.answer;
                    robotMsg.msgSubType = 1;
                    robotMsg.isShowBugBtn = false;
                }
                else if (answer.answerType == 2) //文字和链接
                {
                    robotMsg.content = answer.answer;
                    robotMsg.msgSubType = 2;
                    robotMsg.title = answer.stdQuestion;
                    robotMsg.linkUrl = answer.url;
                }
            }
            else
            {
                // When isGetNull is true, the fallback text in "answer" is shown as plain text
                // with the bug button visible. Example: {"isGetNull":true,"answer":"x"} gives
                // content "x" and subtype 1.
                answer.answerType = 1;
                answer.answer = resultJson.optString("answer");
                robotMsg.content = answer.answer;
                robotMsg.msgSubType = 1;
                robotMsg.isShowBugBtn = true;
            }
            
            return robotMsg;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Used for requestType 4. It shows msg.content as plain robot text with subtype 1 and
     * direction 2, does no JSON parsing, and never returns null.
     */
    public static RobotMsg buildTextRobotMsg(Msg msg)
    {
        RobotMsg robotMsg = new RobotMsg();
        
        robotMsg.msgId = msg.msgId;
        robotMsg.mid = msg.rowId;
        robotMsg.msgTime = msg.time;
        robotMsg.direction = 2;
        robotMsg.senderUri = msg.sendUri;
        robotMsg.msgStatus = msg.msgTransStatus;
        robotMsg.readStatus = msg.readStatus;
        
        robotMsg.senderName = msg.sendName;
        robotMsg.senderNameEn = msg.sendNameEn;
        robotMsg.chatRoomType = msg.chatRoomType;
        robotMsg.chatRoomUri = msg.chatRoomUri;
        
        robotMsg.robotMsgContent = msg.robotMsgContent;
        robotMsg.msgSubType = 1;
        robotMsg.content = msg.content;
        
        if (MainService.isSdCardReady())
        {
            robotMsg.displayName = msg.sendName;
        }
        else
        {
            robotMsg.displayName = msg.sendNameEn;
        }
        
        return robotMsg;
    }
    
    /**
     * Always returns subtype 3 once errorCode and "result" pass. If "associateResult" is missing
     * or empty, the card is a fresh QuestionCard with none of its fields set here. Unlike
     * parseAnswer, it copies no sender names, chat-room fields or robotMsgContent from msg.
     */
    public static RobotMsg parseAssociateCards(Msg msg)
    {
        if (msg == null)
        {
            return null;
        }
        
        String jsonResult = msg.subContent;
        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        
        try
        {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.optInt("errorCode") != 0)
            {
                return null;
            }
            
            JSONObject resultJson = jsonObject.getJSONObject("result");  //result的内容json对象
            if (resultJson == null)
            {
                return null;
            }
            
            RobotMsg robotMsg = new RobotMsg();
            
            robotMsg.msgId = msg.msgId;
            robotMsg.mid = msg.rowId;
            robotMsg.msgTime = msg.time;
            robotMsg.direction = 2;
            robotMsg.senderUri = msg.sendUri;
            robotMsg.msgStatus = msg.msgTransStatus;
            robotMsg.readStatus = msg.readStatus;
            if (MainService.isSdCardReady())
            {
                robotMsg.displayName = msg.sendName;
            }
            else
            {
                robotMsg.displayName = msg.sendNameEn;
            }
            
            QuestionCard questionCard = new QuestionCard();
            if (!resultJson.isNull("associateResult"))
            {
                List<String> list = new ArrayList<String>();
                JSONArray jsonArray = resultJson.getJSONArray("associateResult");
                if (jsonArray != null && jsonArray.length() > 0)
                {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // toString keeps string elements as they are, and turns a number or a
                        // nested JSON value into its text form.
                        list.add(jsonArray.get(i).toString());
                    }
                    // The title comes from app resources, so it follows the device locale rather
                    // than the server payload.
                    questionCard.title = GlobalVarManager.getAppContext().getString(R.string.str_associate_title);
                    questionCard.type = 2;
                    questionCard.questions = list;
                }
            }
            
            robotMsg.questionCard = questionCard;
            robotMsg.msgSubType = 3;
            
            return robotMsg;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Builds one QuestionCard of type 3 from each "resultArray" entry, with its page numbers and
     * "hotQuestions" strings. If any entry lacks "hotQuestions", getJSONArray throws and the whole
     * result becomes null. A present but empty resultArray returns null, but a missing one carries
     * on with no cards.
     */
    public static RobotMsg parseHotQuestionCards(Msg msg)
    {
        if (msg == null)
        {
            return null;
        }
        
        String jsonResult = msg.subContent;
        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        
        try
        {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.optInt("errorCode") != 0)
            {
                return null;
            }
            JSONObject resultJson = jsonObject.getJSONObject("result");  //result的内容json对象
            if (resultJson == null)
            {
                return null;
            }
            
            // sessionId is read from the top-level object, not from "result".
            String sessionId = jsonObject.optString("sessionId");
            RobotMsg robotMsg = new RobotMsg();
            
            robotMsg.msgId = msg.msgId;
            robotMsg.mid = msg.rowId;
            robotMsg.msgTime = msg.time;
            robotMsg.direction = 2;
            robotMsg.senderUri = msg.sendUri;
            robotMsg.msgStatus = msg.msgTransStatus;
            
            robotMsg.sessionId = sessionId;
            robotMsg.readStatus = msg.readStatus;
            if (MainService.isSdCardReady())
            {
                robotMsg.displayName = msg.sendName;
            }
            else
            {
                robotMsg.displayName = msg.sendNameEn;
            }
            
            List<QuestionCard> questionCards = new ArrayList<QuestionCard>();
            if (!resultJson.isNull("resultArray"))
            {
                JSONArray cardArray = resultJson.getJSONArray("resultArray");
                
                if (cardArray != null && cardArray.length() > 0)
                {
                    for (int i = 0; i < cardArray.length(); i++)
                    {
                        JSONObject json = (JSONObject)cardArray.get(i);
                        QuestionCard questionCard = new QuestionCard();
                        questionCard.title = json.optString("title");
                        questionCard.type = 3;
                        questionCard.page = json.optInt("page");
                        questionCard.totalPage = json.optInt("totalPage");
                        
                        List<String> list = new ArrayList<String>();
                        JSONArray quesionArray = json.getJSONArray("hotQuestions");
                        for (int j = 0; j < quesionArray.length(); j++)
                        {
                            list.add(quesionArray.get(j).toString()) ;
                        }
                        questionCard.questions = list;
                        questionCards.add(questionCard);
                    }
                }
                else
                {
                    return null;
                }
            }
            
            // If robotMsgContent is null, neither branch runs, and the message comes back with no
            // subtype and no cards. Example: two cards with type 1 give subtype 3 showing only the
            // first card, while type 0 gives subtype 4 with both.
            if(msg.robotMsgContent != null)
            {
                if (msg.robotMsgContent.type == 0) // 换一换
                {
                    robotMsg.msgSubType = 4;
                    robotMsg.questionCardList = questionCards;
                }
                else
                {
                    robotMsg.msgSubType = 3;
                    // An empty card list, which happens when resultArray is missing, falls back to
                    // an empty QuestionCard so questionCard is never null in this branch.
                    robotMsg.questionCard = questionCards.isEmpty() ? new QuestionCard() : questionCards.get(0);
                }
            }
            
            return robotMsg;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Fills in and returns the same robotMsgContent object that robotMsg holds, so robotMsg sees
     * these changes too. robotMsg and its robotMsgContent must be non-null. Sender fields come
     * from the logged-in user, and the room URI comes from getItRobotChatUri. msgType 31 matches
     * the robot type that toBaseMessages converts.
     */
    public static ItRobotMessageContent toItRobotContent(RobotMsg robotMsg)
    {
        ItRobotMessageContent msgModel = robotMsg.robotMsgContent;
        msgModel.chatRoomUri = getItRobotChatUri();
        msgModel.senderUri = MainService.getUserUri();
        msgModel.msgType = 31;
        msgModel.senderName = LoginUtil.getChineseName();
        msgModel.senderNameEn = LoginUtil.getEnglishName();
        msgModel.messageAttributeMode = 0;
        msgModel.chatRoomType = 5;
        msgModel.chatRoomSubType = 0;
        msgModel.isForward = robotMsg.isForward;
        msgModel.mid = robotMsg.mid;
        msgModel.msgTime = robotMsg.msgTime;
        msgModel.direction = robotMsg.direction;
        msgModel.msgStatus = 1;
        
        return msgModel;
    }
    
    /**
     * Joins the user number, the literal "_AD_" and the current time from DateFormatUtil. Example:
     * user number u1 at time value T gives "u1_AD_T". The result differs between calls only as far
     * as that time value does.
     */
    public static String buildAdUri()
    {
        return LoginUtil.getUserNo() + "_AD_" + DateFormatUtil.getCurrentDateTimeMillis();
    }
    
    /**
     * Unlike the other parsers, this one checks "resultCode" instead of "errorCode", and a missing
     * code reads as 0. msg must be non-null, since there is no null check; toRobotMsg only calls
     * it after its own null check. A successful parse gives subtype 7 with the title and both
     * language descriptions.
     */
    public static RobotMsg parseServiceMenuMsg(Msg msg)
    {
        String jsonResult = msg.subContent;
        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        
        try
        {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.optInt("resultCode") != 0)
            {
                return null;
            }
            
            RobotMsg robotMsg = new RobotMsg();
            
            robotMsg.msgId = msg.msgId;
            robotMsg.mid = msg.rowId;
            robotMsg.msgTime = msg.time;
            robotMsg.direction = 1;
            robotMsg.senderUri = msg.sendUri;
            robotMsg.msgStatus = msg.msgTransStatus;
            
            robotMsg.title = jsonObject.optString("title");
            robotMsg.typeDescEn = jsonObject.optString("typeDescEn");
            robotMsg.typeDescZh = jsonObject.optString("typeDescZh");
            robotMsg.msgSubType = 7;
            
            if (MainService.isSdCardReady())
            {
                robotMsg.displayName = msg.sendName;
            }
            else
            {
                robotMsg.displayName = msg.sendNameEn;
            }
            
            return robotMsg;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Fills the common fields and subtype 8 before parsing, so an empty subContent or a JSON error
     * still returns a usable trip message. The method never returns null, but msg must be
     * non-null.
     */
    public static BusinessTripMsg toBusinessTripMsg(Msg msg)
    {
        UcsLogger.logInfo(TAG, "getBusinessTripMsg  msg=" + msg);
        BusinessTripMsg tripMsg = new BusinessTripMsg();
        tripMsg.msgId = msg.msgId;
        tripMsg.mid = msg.rowId;
        tripMsg.msgTime = msg.time;
        tripMsg.direction = 2;//差旅消息接收
        tripMsg.senderUri = msg.sendUri;
        tripMsg.msgStatus = msg.msgTransStatus;
        tripMsg.senderName = msg.sendName;
        tripMsg.senderNameEn = msg.sendNameEn;
        tripMsg.chatRoomType = msg.chatRoomType;
        tripMsg.chatRoomUri = msg.chatRoomUri;
        tripMsg.serverFilePath = msg.serverFilePath;
        tripMsg.localFilePath = msg.filePath;
        tripMsg.readStatus = msg.readStatus;
        
        tripMsg.msgSubType = 8;
        
        if (MainService.isSdCardReady())
        {
            tripMsg.displayName = msg.sendName;
        }
        else
        {
            tripMsg.displayName = msg.sendNameEn;
        }
        
        if(TextUtils.isEmpty(msg.subContent))
        {
            return tripMsg;
        }
        String jsonResult = msg.subContent;
        try
        {
            JSONObject resultJson = new JSONObject(jsonResult);
            // forward is read before "show", so it is kept even when getJSONObject then throws
            // because "show" is missing. In that case the catch returns the message with only the
            // fields set so far.
            tripMsg.isForward = resultJson.optBoolean("forward");
            JSONObject jsonObject = resultJson.getJSONObject("show");
            if(jsonObject == null)
            {
                return tripMsg;
            }
            
            tripMsg.tripMsgType = jsonObject.optInt("msgType");//消息类型， 3为行程单
            
            // Only show.msgType 3 keeps subtype 8 and fills in the text and link fields. Example:
            // show.msgType 5 gives subtype -1 with content, title and actions left unset.
            if(tripMsg.tripMsgType != 3)
            {
                tripMsg.msgSubType = -1;//不是行程单则子类型为-1
            }
            else
            {
                tripMsg.content = jsonObject.optString("content");
                tripMsg.empNo = jsonObject.optString("empNo");
                tripMsg.title = jsonObject.optString("title");
                tripMsg.titleEn = jsonObject.optString("titleEn");
                tripMsg.summary = jsonObject.optString("summary");
                tripMsg.logoUrl = jsonObject.optString("logoUrl");
                tripMsg.linkUrl = jsonObject.optString("url");
                
                tripMsg.sourceZh = jsonObject.optString("sourceZh");    //业务平台中文名称
                tripMsg.sourceEn = jsonObject.optString("sourceEn");    //业务平台英文名称
             
                // actions are read from the top-level object, not from "show". A missing key, a
                // non-array value or an empty array gives null. The list is attached before
                // filtering, so if no entry has actionType 2 it stays empty but non-null. Example:
                // actions of type 1 and type 2 give a list with one entry.
                if(!resultJson.has("actions"))
                {
                    tripMsg.actionList = null;
                }
                else
                {
                    JSONArray actionArray = resultJson.optJSONArray("actions");
                    if (actionArray != null && actionArray.length() > 0)
                    {
                        List<BusinessTripAction> actionList = new ArrayList<BusinessTripAction>();
                        tripMsg.actionList = actionList;
                        for (int i = 0; i < actionArray.length(); i++)
                        {
                            JSONObject actionItemJsonObject = (JSONObject)actionArray.get(i);
                            BusinessTripAction action = new BusinessTripAction();
                
                            action.actionDescZh = actionItemJsonObject.optString("actionDescZh");
                            action.actionDescEn = actionItemJsonObject.optString("actionDescEn");
                            action.paramJson = actionItemJsonObject.optString("param");//跳转业务带的参数
                            action.actionType = actionItemJsonObject.optInt("actionType");//跳转类型，仅保留 2 拉起APP
                            action.appId = actionItemJsonObject.optString("appId");//App ID [适用于actionType为 2 拉起APP]
                            action.appName = actionItemJsonObject.optString("appName");//App 名称[适用于actionType为 2 拉起APP]
                            action.appPackage = actionItemJsonObject.optString("appPackage");//App 包名[适用于actionType为 2 拉起APP]
                            action.appIcon = actionItemJsonObject.optString("appIcon");//App 图标[适用于actionType为 2 拉起APP]
                            
                            if(action.actionType == 2)
                            {
                                actionList.add(action);
                            }
                            
                        }
                    }
                    else
                    {
                        tripMsg.actionList = null;
                    }
                }
                
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return tripMsg;
    }

    /**
     * @param msgList 消息列表
     * @param isEventCallBack 是否事件数据回调
     * @param isTrackBack 是否是向后继续收取
     */
    public static void dispatchMessages(String reqId, String logicStartMsgRowId,
            List<Msg> msgList, boolean isEventCallBack, boolean isTrackBack)
    {
        // msgList must be non-null, because its size is logged before anything else reads it.
        UcsLogger.logInfo(TAG,"dealBatchMessageArrived  reqId:"
        + reqId
        + ",msglist.size:"
        + msgList.size()
        + ",isEventCallBack:"
        + isEventCallBack
        + ",isTrackBack:"
        + isTrackBack);
        // In the direct path, the batch is converted and at most one event is posted. The loop
        // stops at the first element with msgType 34 or the first message whose chatRoomUri
        // matches the robot chat URI, ignoring case. Null entries and messages from other rooms
        // are skipped. Example: a robot message from another room, then a trip message, then a
        // robot-room message, posts only the trip event.
        if(!isEventCallBack)
        {
            List<BaseMessage>  tempMessages = AiMsgUtil.toBaseMessages(msgList);
            if(tempMessages ==null){
                return;
            }
            for (BaseMessage tempMessage : tempMessages)
            {
                if (tempMessage == null)
                {
                    continue;
                }
                if(tempMessage.msgType == 34)
                {
                    BusinessTripMsgArrivedEvent businessTripMsgArrivedEvent = new BusinessTripMsgArrivedEvent(
                            tempMessage.chatRoomUri, (BusinessTripMsg)tempMessage);
                    EventBus.getDefault().post(businessTripMsgArrivedEvent);
                    break;
                }
                else if(AiMsgUtil.getItRobotChatUri().equalsIgnoreCase(tempMessage.chatRoomUri))
                {
                    RobotMsgArrivedEvent robotMsgArrivedEvent = new RobotMsgArrivedEvent(tempMessage.chatRoomUri, tempMessage);
                    // The request id travels with the event so the receiver can match this reply
                    // to its request.
                    robotMsgArrivedEvent.setReqId(reqId);
                    EventBus.getDefault().post(robotMsgArrivedEvent);
                    break;
                }
            }
        }
        else
        {
            // In the callback path, the whole converted list, null entries included, goes out as
            // one room-entry event without any filtering by room or type. isTrackBack becomes the
            // event's first flag.
            EnterItRobotChatRoomEvent enterItRobotChatRoomEvent = new EnterItRobotChatRoomEvent(logicStartMsgRowId, false,
                    0, 0, AiMsgUtil.toBaseMessages(msgList), false);
            enterItRobotChatRoomEvent.setFirst(isTrackBack);
            EventBus.getDefault().post(enterItRobotChatRoomEvent);
        }
    }

    /**
     * Reads the "itRobotChatUri" property only while the cache is null or empty, so a missing
     * property is looked up again on every call. It returns "" instead of null.
     */
    public static String getItRobotChatUri()
    {
        if (TextUtils.isEmpty(cachedChatUri))
        {
            cachedChatUri = CommonUtils.getProperty2("itRobotChatUri");
        }
        return cachedChatUri == null ? "" : cachedChatUri;
    }
}
