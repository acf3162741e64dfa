package com.talletia.softda.im.bean;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.softda.R;
import com.talletia.softda.MainService;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.moa.bean.GroupSimpleBean;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 包含信息：session概要和pubmsg消息概要
 * session和pubmsg通用的字段包括：
 * id，sessionUri，userUri，content，time，unReadCount，sessionType，ext1，ext2，ext3
 * 除映射字段外，还包括群组、搜索等需要使用的属性，如searchDisplayName，
 * 表示在搜索模式下显示的名字
 */
public class SessionSnapShot implements Serializable, Comparable<SessionSnapShot>
{
	private static final long serialVersionUID = 1L;
	private static final String TAG = "SessionSnapShot";
	public  final static String ID = "id";
	public  final static String SESSIONURI = "sessionUri";
    public  final static String USERURI = "userUri";
    public  final static String CONTENT = "content";
    public  final static String TIME = "time";
    public  final static String SHOW_TIME = "showTime";
    public  final static String UNREADCOUNT = "unReadCount";
    public final static String PUBCC_UNREADCOUNT = "unreadcnt";
    public  final static String SESSIONTYPE = "sessionType";
    public  final static String EXT1 = "ext1";
    public  final static String EXT2 = "ext2";
    public  final static String EXT3 = "ext3";
    public  final static String MESSAGETYPE = "messageType";
    public  final static String MSGID = "msgId";
    public  final static String TYPE = "type";
    public  final static String SENDURI = "sendUri";
    public  final static String DISPLAYNAME = "displayName";
    public  final static String SEARCH_RECORD_COUNT = "searchRecordCount";
    public  final static String FIRST_MSG_ID = "firstMsgId";
    public  final static String SEND_FAILED_FLAG = "SEND_FAILED_FLAG";
    public final static String STICK_SETTING_MSG = "STICK";
    public final static String LASTUNREADTIME = "lastUnreadTime";//免打扰新消息的时间
    public final static String ISFINDME = "isFindMe";//是否有人@所有人
    public final static String ISMARKUNREAD = "isMarkUnread";//是否标记未读，1：标记为未读；否则未读消息数为UNREADCOUNT的值
    
    public int id;
    public String sessionUri;
    public String userUri;
    public String senderUri;//本条session的发送人
    public int groupType;
    public String ext3;
	public String ext1;
	public String ext2;
    public String content;//最新一条消息的文本内容
    public String sdkTime;
    public int sdkMsgType;//消息类型
    private long showTime;
    public int unReadCount = 0;
    public int sessionType;
    public int messageType = 0;
    public String msgId;//最新一条消息id
    public int type;
    public String displayName;
    public int isFindMe = 0;
    public int isMarkUnread = 0;

    public String sdkLastMsgReadTime;
    //最新一条未读免扰消息的时间
    private Long lastUnreadTime = 0L;
    public LinkMessageContent linkMessageContent;

    // 群消息@所有人的次数
    public int findMeTotal = 0;

    /**
     * 群聊属性
     */
    public GroupSimpleBean chatRoom;

    /**
     * pubmsg私有属性
     */
    public PubAccount pubAccount;

    public int sdkChatRoomAttribute;//按位运算取布尔
    /**
     * 搜索私有属性
     */
    public String searchFormatContent;
    public String searchDisplayName;
    public int searchRecordCount;
    public boolean isSearchShowMore;//是否显示更多的搜索结果

    //用于点击搜索记录后定位会话中的首条消息
    public int firstMsgId;
    public ImMessage firstMessage;
	private int sendFailedFlag;
	private Long stickValue;
	public String title;
	public String titleEn;

    HashMap<String,ChatTopMsg> chatTopMsgMap;
    ArrayList<String> validTopMsgList;
    
    public String lastNotSendmsg = null;
    // 是否群撤回消息
    public boolean isMsgRecall=false;

    public SessionSnapShot()
	{
	}
	
	/**
	 * session按定义的显示要求排序，加入固定排序和最新有效消息排序
	 * */
	@Override
	public int compareTo(SessionSnapShot oth) 
	{
        // Ordering reads the shared whitelist and the stored session ids on every call, so the
        // result can change between calls if either is updated while a list is being sorted.
        Set<String> whiteList = PsDataCache.whiteList;
        //获取持久化sids
        List<String> sids = MessageHelper.getSessionIds();
        boolean isTop1 = whiteList == null ? false : whiteList.contains(sessionUri);
        boolean isTop2 = whiteList == null ? false : whiteList.contains(oth.sessionUri);
        boolean isSession1 = sids == null ? false : sids.contains(sessionUri);
        boolean isSession2 = sids == null ? false : sids.contains(oth.sessionUri);
		/*
		 * 做出如下排序规定：
		 * 1.如果同时都是持久化sessionUri，则根据时间戳比较
		 * 2.如果同时都是whiteList，时间戳都为零按置顶值比较，否则根据时间戳比较
		 * 3.只有一条为whiteList时，whiteList一条较大
		 * 4.其余根据时间戳比较
		 */
        try {
            // The persisted-session check comes first, so two persisted sessions are ordered by
            // show time even when either is whitelisted. A larger result sorts later in an
            // ascending sort.
            if (isSession1 && isSession2){
                //使用会话时间排序
                if (getShowTime() == oth.getShowTime()) {
                    return 0;
                } else if (getShowTime() > oth.getShowTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }else if (isTop1 && isTop2) {
                //时间都为零时使用置顶顺序排序
                if (getShowTime()==0 && oth.getShowTime()==0){
                    long value1 = this.getStickSession();
                    long value2 = oth.getStickSession();
                    if (value1 == value2) {
                        return 0;
                    } else if (value1 > value2) {
                        return 1;
                    } else {
                        return -1;
                    }
                }else{
                    if (getShowTime() == oth.getShowTime()) {
                        return 0;
                    } else if (getShowTime() > oth.getShowTime()) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            } else if (isTop1 && (!isTop2)) {
                return 1;
            } else if (!isTop1 && isTop2) {
                return -1;
            } else {
                if (getShowTime() == oth.getShowTime()) {
                    return 0;
                } else if (getShowTime() > oth.getShowTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        } catch (Exception e) {
            UcsLogger.logError(TAG, "compareTo is Error !  this.time:" + getTime() + " oth.time: " + oth.getTime()
                + " isTop1: " + isTop1 + " isTop2: " + isTop2 +" e:"+e.toString());
        }
        return 0;
    }

	/**
	 * 获取置顶值
	 */
	public long getStickSession() {
		// The cached value is cleared on every read, so a value given to setStickSession is
		// replaced by the whitelist lookup here. Returns 0 when the uri is not whitelisted or has
		// no number.
		stickValue =null;
		if(PsDataCache.inWhiteList(sessionUri)){
			stickValue = PsDataCache.getUriNumber(sessionUri);
		}
		return stickValue == null ? 0 : stickValue;
	}
	
	public void setStickSession(long value) {
		this.stickValue = value;
	}

    public int getSendFailedFlag() {
		return sendFailedFlag;
	}

	public void setSendFailedFlag(int sendFailedFlag) {
		this.sendFailedFlag = sendFailedFlag;
	}

    /**
     * Built once from the current fields and then reused, so later changes to content, type or
     * sender are not reflected.
     */
    public ImMessage getFirstMessage() {
        if(firstMessage==null){
            firstMessage =new ImMessage();
            firstMessage.mid = firstMsgId;
            firstMessage.content = this.content;
            firstMessage.messageType = this.messageType;
            firstMessage.senderUri=this.senderUri;
        }
        return firstMessage;
    }

    /**
     * The result is cached in searchFormatContent and only computed while that is empty. Text that
     * is null or shorter than 18 chars, or a null or empty term list, is returned unchanged and
     * not cached.
     */
    public String getFormatSearchContent(String contentStr, String[] searchs) {

        if(TextUtils.isEmpty(searchFormatContent)){
            if(contentStr==null||contentStr.length()<18||searchs==null||searchs.length<=0){
                return contentStr;
            }
            searchFormatContent = contentStr;
            int tmp = -1;
            for(String s:searchs){
                int searchIndex = contentStr.indexOf(s);
                if(searchIndex>=0){
                    // A term within the first 18 chars is already visible, so the full text is
                    // cached and returned untrimmed.
                    if(searchIndex<18){
                        return contentStr;
                    }else if(tmp==-1||searchIndex<tmp){
                        tmp = searchIndex;
                    }
                }
            }
            // Start 7 chars before the earliest match, e.g. a match at 30 keeps text from index 23
            // after "...". With no match the text is kept as is and only capped.
            if(tmp>0){
                int startIndex = tmp-7;
                searchFormatContent = "..."+contentStr.substring(startIndex<0?0:startIndex);
            }
            // Cap the shown snippet at 50 chars, "..." included.
            if(!TextUtils.isEmpty(searchFormatContent)&&searchFormatContent.length()>50){
                searchFormatContent = searchFormatContent.substring(0,50);
            }
        }
        return searchFormatContent;
    }

    /**
     * Key is "<own uri>#SESSION#<sessionUri>", with nothing after the last '#' when sessionUri is
     * blank.
     */
    private String getKey() {
		String key ="";
		if(!SipDeviceUtil.isWhitespaceOnly(sessionUri)){
			key = MainService.getUserUri()+"#"+"SESSION"+"#"+sessionUri;
		}else{
			key = MainService.getUserUri()+"#"+"SESSION"+"#";
		}
		return key;
	}


    public boolean isSnapChatMsg() {
        // 阅后即焚消息类型
        return messageType == 26 || messageType == 27
                || messageType == 28;

    }

    /**
     * 名称格式化，防止空字符串出现
     */
    public String getSessionName(Context context) {
    	//群聊取群名称，单聊取联系人显示名
    	String name = "";
    	// Chat type 1 falls back from the group display name to title and then to a generic group
    	// title; type 0 falls back to the "unknown" string; any other type returns "".
    	int chatType = ImMessage.getChatType(sessionUri);
        if (chatType == 1) {
            name = context.getString(R.string.str_group_chat_title);
            String tmp = GroupNameUtil.getDisplayName(sessionUri);
            if (!TextUtils.isEmpty(tmp)) {
                name = tmp;
            }else if (!TextUtils.isEmpty(title)){
                name = title;
            }
        } else if (chatType == 0){
        	name = SipDeviceUtil.getDisplayName2("",sessionUri);
            if (TextUtils.isEmpty(name)) {
                name = context.getString(R.string.unkonw);
            }
        }
		return name;
	}
	
	//语音或图片文件大小
    public long imgAudiofileSize;
    public long getImgAudiofileSize() {
		return imgAudiofileSize;
	}

	public void setImgAudiofileSize(long imgAudiofileSize) {
		this.imgAudiofileSize = imgAudiofileSize;
	}

    
	@Override
	public String toString() 
	{
        // Logs only the content length and a masked display name, not the text itself.
        String s = String.format(Locale.US,"SessionSnapShot{id:%d,sessionUri:%s,userUri:%s," +
            "content.length:%d,time:%s,showTime:%d,unReadCount:%d,sessionType:%d,ext1:%s," +
            "ext2:%s,ext3：%s,messageType:%d,msgId:%s,type:%d,senderUri:%s,displayName:%s," +
            "searchRecordCount:%d,firstMsgId:%d,isFindMe:%d,searchDisplayName:%s," +
            "lastUnreadTime:%d,isMarkUnread:%d}",
            id,
            sessionUri,
			userUri,
			content==null?0:content.length(),
			getTime(),
			getShowTime(),
            unReadCount,
			sessionType,
			ext1,
			ext2,
			ext3,
            messageType,
			msgId,
			type,
			senderUri,
			StringUtils.shieldWithStar(displayName),
			searchRecordCount,
			firstMsgId,
            isFindMe,
			searchDisplayName,
			getLastUnreadTime(),
            isMarkUnread);
        return s;
	}

	public String getSessionUri() {
		return sessionUri;
	}

	public void setSessionUri(String sessionUri) {
		this.sessionUri = sessionUri;
	}

    public boolean isSubscribePubAccMsg() {
        // Bit value 8 of sdkChatRoomAttribute marks a subscribed public-account message.
        return (this.sdkChatRoomAttribute&8) != 0 ;
    }

    public void setSdkChatRoomAttribute(int sdkChatRoomAttribute) {
        this.sdkChatRoomAttribute = sdkChatRoomAttribute;
    }

    public Long getLastUnreadTime() {
        // 0 counts as unset, so a stored 0 is derived again from sdkLastMsgReadTime on each read.
        if (lastUnreadTime == null || lastUnreadTime == 0) {
            lastUnreadTime = TextUtils.isEmpty(sdkLastMsgReadTime) ? 0l : Msg.gmtConvertLong(sdkLastMsgReadTime);
        }
        return lastUnreadTime;
    }

    public void setLastUnreadTime(Long lastUnreadTime) {
        this.lastUnreadTime = lastUnreadTime;
    }

    public long getShowTime() {
        // 0 means not yet parsed; with an empty sdkTime it stays 0 and is checked again on every
        // call.
        if(showTime==0){
            showTime = TextUtils.isEmpty(sdkTime) ? 0l : Msg.gmtConvertLong(sdkTime);
        }
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    private String time;
    public String getTime() {
        // Cached as text on first use and not refreshed if showTime changes afterwards.
        if(TextUtils.isEmpty(time)){
            time= String.valueOf(getShowTime());
        }
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getShowUnreadNum() {
        // A session marked unread shows a count of exactly 1, whatever unReadCount holds.
        if(1 == isMarkUnread){
            return 1;
        }
        return unReadCount;
    }

    public String getTitle() {
        // The choice between title and titleEn depends only on MainService.isSdCardReady().
        if(MainService.isSdCardReady()) {
            return title;
        } else {
            return titleEn;
        }
    }
}
