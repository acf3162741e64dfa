/*
 * Reports changes to a list of ImMessage objects in one session. eventType says which kind of
 * event happened, and changeType holds bit flags for what changed. Two booleans tell a handler
 * whether to add missing messages and whether to refresh the session list. The from label
 * identifies the caller.
 */
package com.talletia.softda.modules.message.event;

import com.talletia.softda.im.bean.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知IMMessage数据变化的事件
 */

public class NotifyMsgDataChangeEvent extends BaseMsgEvent{

	/**
	 * 记录发送事件消息
	 */
	public static final int EVENT_TYPE_SEND = 1;
	
	/**
	 * 记录除发送、接收、更新文件路径外的其他Update事件消息
	 */
	public static final int EVENT_TYPE_UPDATE_OTHER = 2;
	
	/**
	 * 记录接收事件消息
	 */
	public static final int EVENT_TYPE_RECEIVE = 3;
	
	/**
	 * 记录更新文件路径的事件消息
	 */
	public static final int EVENT_TYPE_UPDATE_FILE = 4;

	/**
	 * 更新未读消息数
	 */
	public static final int CHANGE_TYPE_MSG_UNREAD_COUNT = 1;

	/**
	 * 更新消息文件发送状态
	 */
	public static final int CHANGE_TYPE_MSG_FILE_STATE = 1 << 1;

	/**
	 * 更新消息的文件资源路径
	 */
	public static final int CHANGE_TYPE_MSG_FILE_PATH = 1 << 2;

	/**
	 * 更新消息的内容
	 */
	public static final int CHANGE_TYPE_MSG_CONTENT = 1 << 3;

    /**
     * 更新消息的卡片
     */
    public static final int CHANGE_TYPE_MSG_CARD = 1 << 4;

    /**
     * 更新消息的公众号消息列表
     */
    public static final int CHANGE_TYPE_MSG_PUBACCMSGLIST = 1 << 5;

	/**
     * 更新消息的MID
     */
    public static final int CHANGE_TYPE_MSG_MID = 1 << 6;

	/**
	 * 更新消息的子消息
	 */
	public static final int CHANGE_TYPE_COMBINE_SUB_MSG = 1 << 7;

	/**
	 * 更新消息翻译状态
	 */
	public static final int CHANGE_TYPE_TRANSLATE_STATE = 1 << 8;

	/**
	 * Caller labels for the from field. Each equals its constant name without the FROM_ prefix,
	 * and within this class from appears only in toString output.
	 */
	public static final String FROM_DMA_1 = "DMA_1";
	public static final String FROM_DMA_2 = "DMA_2";

	public static final String FROM_MH_1 = "MH_1";

	public static final String FROM_MOI_1 = "MOI_1";
	public static final String FROM_MOI_2 = "MOI_2";
	public static final String FROM_MOI_3 = "MOI_3";
	public static final String FROM_MOI_4 = "MOI_4";
	public static final String FROM_MOI_5 = "MOI_5";
	public static final String FROM_MOI_6 = "MOI_6";
	public static final String FROM_MOI_7 = "MOI_7";
	public static final String FROM_MOI_8 = "MOI_8";
	public static final String FROM_MOI_9 = "MOI_9";
	public static final String FROM_MOI_10 = "MOI_10";
	public static final String FROM_MOI_11 = "MOI_11";
	public static final String FROM_MOI_12 = "MOI_12";
	public static final String FROM_MOI_13 = "MOI_13";

	public static final String FROM_CP_1 = "CP_1";

	public static final String FROM_CA_1 = "CA_1";

	public static final String FROM_PMB_1 = "PMB_1";

	public static final String FROM_MNT_1 = "MNT_1";
	public static final String FROM_MNT_2 = "MNT_2";
	public static final String FROM_MNT_3 = "MNT_3";

	public static final String FROM_RMSS_1 = "RMSS_1";

	/**
	 * Holds one of EVENT_TYPE_SEND (1) to EVENT_TYPE_UPDATE_FILE (4). These numbers overlap the
	 * CHANGE_TYPE flags; for example, 1 is both EVENT_TYPE_SEND and CHANGE_TYPE_MSG_UNREAD_COUNT,
	 * so the two constructor arguments must not be swapped.
	 */
	private int eventType;									// 事件类型
	/**
	 * Each CHANGE_TYPE constant is a distinct power of two from 1 to 256, so several can be OR-ed
	 * together. A file state plus file path change is 2 | 4 = 6, and a single flag is tested with
	 * changeType & flag.
	 */
	private int changeType;									// 更新类型(数据变化的类型)
	private boolean isSaveWhenNotExists; 		 			// 更新时当数据集中不存此条消息时，是否存入数据集
	/**
	 * Set only through setUpdateSessionView(); both constructors leave it false.
	 */
	private boolean isUpdateSessionView;					// 是否更新会话列表UI
	private String from;									// 事件触发者（调试用）
	private List<ImMessage> datas;                          // 数据集合
	
	/**
	 *
	 * @param eventType			  事件类型
	 * @param changeType		  更新类型(数据变化的类型)
	 * @param sessionUri	  	  数据对应的sessionUri
	 * @param datas			      数据集合
	 * @param isSaveWhenNotExists 更新时当数据集中不存此条消息时，是否存入数据集
	 * @param from                事件触发者（调试用）
     */
	public NotifyMsgDataChangeEvent(int eventType, int changeType, String sessionUri, List<ImMessage> datas, boolean isSaveWhenNotExists, String from) {
		// Stores the datas reference as passed, so a null list stays null and the caller's later
		// edits show through getDatas().
		super(sessionUri);
		this.eventType = eventType;
		this.changeType = changeType;
		this.datas = datas;
		this.isSaveWhenNotExists = isSaveWhenNotExists;
		this.from = from;
	}
	
	public List<ImMessage> getDatas() {
		return datas;
	}
	
	public int getEventType() {
		return eventType;
	}
	
	public int getChangeType() {
		return changeType;
	}
	
	public boolean isSaveWhenNotExists(){
		return isSaveWhenNotExists;
	}
	
	public boolean isUpdateSessionView() {
		return isUpdateSessionView;
	}
	
	public void setUpdateSessionView(boolean isUpdateSessionView) {
		this.isUpdateSessionView = isUpdateSessionView;
	}

	@Override
    public String toString() {
        // Prints every element of datas through its own toString, so the output grows with the
        // size of the list.
        return "NotifyMsgDataChangeEvent{" +
                "eventType=" + eventType +
                ", changeType=" + changeType +
                ", isSaveWhenNotExists=" + isSaveWhenNotExists +
                ", isUpdateSessionView=" + isUpdateSessionView +
                ", from='" + from + '\'' +
                ", sessionUri='" + sessionUri + '\'' +
                ", datas=" + datas +
                '}';
    }

    /**
     * Wraps one message in a fresh single-element list, so a null message gives a list holding
     * null. isSaveWhenNotExists stays false and from stays null here.
     */
    public NotifyMsgDataChangeEvent(int eventType, int changeType, String sessionUri, ImMessage message) {
        super(sessionUri);
        this.eventType = eventType;
        this.changeType = changeType;
        this.datas = new ArrayList<>();
        this.datas.add(message);
    }
}
