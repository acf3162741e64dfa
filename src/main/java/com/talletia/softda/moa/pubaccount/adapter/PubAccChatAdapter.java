/*
 * Builds the rows of a chat screen for an account conversation, choosing one chatting-item class
 * per message and letting it inflate and fill the row. getView maps each message's type and
 * sub-type onto a numeric app type and picks the item class from that. It also decides whether a
 * timestamp header is shown, using per-position flags in timeFlagArray. The adapter remembers the
 * audio item whose message is playing in AudioPlayManager, so that refreshAudioIcons and
 * setCurrentPlayMsgId can swap that row's bubble frame later.
 */
package com.talletia.softda.moa.pubaccount.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.media.AudioPlayManager;
import com.talletia.softda.moa.pubaccount.activity.ChattingUI;
import com.talletia.softda.moa.pubaccount.bean.BaseChattingItem;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemAudioReceive;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemBizReceive;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemDefaultReceive;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemPicReceive;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemPicSend;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemReceiving;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemTextReceive;
import com.talletia.softda.moa.pubaccount.bean.ChattingItemTextSend;
import com.talletia.softda.moa.pubaccount.util.DisplayUtil2;
import com.talletia.softda.moa.pubaccount.holder.ChattingItemHolder;
import com.talletia.softda.moa.pubaccount.widget.AudioFileClickListener;
import com.talletia.softda.moa.pubaccount.widget.ChattingListClickListener;
import com.talletia.softda.moa.pubaccount.widget.FileRetryClickListener;
import com.talletia.softda.moa.pubaccount.widget.PicMsgClickListener;
import com.talletia.softda.moa.pubaccount.widget.PubAccLongClickListener;
import com.talletia.softda.moa.pubaccount.widget.ReReceiveClickListener;
import com.talletia.softda.moa.pubaccount.widget.ResendClickListener;
import com.talletia.softda.util.UcsLogger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PubAccChatAdapter extends BaseAdapter
{

    private List<ImMessage> messageList;
    private Context context;
    /**
     * Set by getView only when an audio-receive row is bound for the message AudioPlayManager
     * reports as current. Read by refreshAudioIcons to reach that row's icon.
     */
    protected ChattingItemAudioReceive currentAudioItem = null;
    /**
     * Starts empty, so refreshAudioIcons returns at once until setCurrentPlayMsgId stores an id.
     */
    protected String currentPlayMsgId = "";
    private LayoutInflater inflater;
    private PubAccLongClickListener longClickListener;
    private ChattingListClickListener chattingListClickListener;
    private ResendClickListener resendListener;
    private ReReceiveClickListener reReceiveListener;
    private PicMsgClickListener picClickListener;
    private FileRetryClickListener fileRetryListener;
    private AudioFileClickListener audioClickListener;

    ChattingUI chattingUI;

    /**
     * One flag per list position for isShowTime: 0 means not yet computed, 1 means show the time,
     * 2 means hide it. Its length follows the list size.
     */
    private short[] timeFlagArray;
    private ConcurrentHashMap<String, ImageView> imageViews = new ConcurrentHashMap<String, ImageView>();
    private int sourceType;

    /**
     * The ChattingUI serves both as the listeners' host and as the plain Context for inflating and
     * loading drawables.
     */
    public PubAccChatAdapter(ChattingUI context,List<ImMessage> messageList,int sourceType)
    {
        super();
        this.chattingUI = context;
        this.context = context;
        this.messageList = messageList;
        this.sourceType = sourceType;

        // A null list gives an empty flag array rather than a null one. getCount still reads
        // messageList directly, though.
        if (messageList != null)
        {
            this.timeFlagArray = new short[messageList.size()];
        }
        else
        {
            this.timeFlagArray = new short[0];
        }
        this.inflater = DisplayUtil2.createScaledInflater(context);
    }

    /**
     * Replaces the list reference and resizes the flag array to match. The caller is left to
     * trigger a data refresh afterwards.
     */
    public void setMessages(List<ImMessage> messages)
    {
        this.messageList = messages;
        if (this.messageList != null)
        {
            this.timeFlagArray = new short[this.messageList.size()];
        }
        else
        {
            this.timeFlagArray = new short[0];
        }
    }

    public int getCount()
    {
        return messageList.size();
    }

    public Object getItem(int position)
    {
            return messageList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The item is read before the null and range guards below, so those guards only cover what
        // happens after this read.
        ImMessage msg = (ImMessage)getItem(position);
        if(messageList == null)
        {
            return new View(context);
        }
        try {
            if(position>=messageList.size())
            {
                return new View(context);
            }

        }catch(IndexOutOfBoundsException e){
            UcsLogger.logError("ChattingListAdapter","getView:IndexOutOfBoundsException:"+e.getMessage());
            return new View(context);
        }

        if (msg == null)
        {
            return new View(context);
        }
        // App type stays 0 for a sent message whose send sub-type is not 0, 1 or 2, which sends it
        // to the default item below. Example: type 1 with send sub-type 1 gives app type 4, which
        // selects ChattingItemPicSend.
        int appType = 0;
        if (msg.type == 1)
        {
            switch (msg.getPubAccMsgTypeSend())
            {
                case 0:
                    appType = 3;
                    break;
                case 1:
                    appType = 4;
                    break;
                case 2:
                    appType = 5;
                    break;
            }
        }
        else
        {
            appType = msg.getPubAccMsgType();
        }
        //初始化监听器
        longClickListener = new PubAccLongClickListener(chattingUI);
        resendListener = new ResendClickListener(chattingUI);
        reReceiveListener = new ReReceiveClickListener(chattingUI);
        chattingListClickListener = new ChattingListClickListener(chattingUI);
        picClickListener = new PicMsgClickListener(chattingUI, context);
        fileRetryListener = new FileRetryClickListener(chattingUI);
        audioClickListener = new AudioFileClickListener();

        UcsLogger.logDebug("ChattingListAdapter","getView appType="+appType+"msg="+msg);
        BaseChattingItem chattingItem;
        //文件类型接收状态分别为待接收或接收中
        if (msg.type == 2 && (msg.fileState == 0 || msg.fileState == 1))
        {
	  chattingItem = new ChattingItemReceiving(chattingUI, reReceiveListener);
        }
            //图文 和 活动公众号
        else if (appType == 1 || appType == 2)
        {
            // App types 1 and 2 use the same item regardless of message type. The literal 2 passed
            // here is forwarded to the item unchanged.
            chattingItem = new ChattingItemBizReceive(context, 2, sourceType, longClickListener, chattingListClickListener);
        }
                //文本消息接收
        else if (appType == 3 && msg.type == 2)
        {
            chattingItem = new ChattingItemTextReceive(sourceType, longClickListener);
        }
        //文本消息发送
        else if (appType == 3 && msg.type == 1)
        {
            chattingItem = new ChattingItemTextSend(context, longClickListener, resendListener);
        }
        //图片消息接收
        else if (appType == 4 && msg.type == 2)
        {
            chattingItem = new ChattingItemPicReceive(picClickListener, longClickListener);
        }
         //图片消息发送
        else if (appType == 4 && msg.type == 1)
        {
            chattingItem = new ChattingItemPicSend(context, picClickListener, longClickListener, resendListener);
        }
        //语音消息接收
        else if (appType == 5 && msg.type == 2)
        {
            chattingItem = new ChattingItemAudioReceive(context, audioClickListener, longClickListener, fileRetryListener);
        }
        else
        {
            chattingItem = new ChattingItemDefaultReceive();
        }

        // Reallocates the flag array at the current list size on every call. All flags are
        // therefore 0 when isShowTime runs next.
        if (messageList != null)
        {
        this.timeFlagArray = new short[messageList.size()];
        }
        	else
	        	{
	        	this.timeFlagArray = new short[0];
	        	}

        // The item inflates or reuses convertView and puts a ChattingItemHolder in the view's tag,
        // which is read back on the next line.
        View view = chattingItem.getView(inflater, convertView);
        ChattingItemHolder holder = (ChattingItemHolder) view.getTag();
        boolean showTime = isShowTime(position);
        chattingItem.bindViewData(holder, position, chattingUI, msg, showTime);

        // Records this row as the playing audio item when its id matches the player's current id.
        // Later icon refreshes then target this row's bubble.
        if ((chattingItem instanceof ChattingItemAudioReceive) && (msg.messageId.equals(AudioPlayManager.getInstance().getCurrentMsgId())))
        {
            currentAudioItem = ((ChattingItemAudioReceive)chattingItem);
        }
        return view;
    }

    /**
     * 是否显示时间
     * 1. 与上一条消息的时间间隔不小于三分钟时显示时间
     * 2. 第一条消息总是显示时间（时间需有效）
     */
    private boolean isShowTime(int position)
    {
        ImMessage msg = (ImMessage)getItem(position);
        UcsLogger.logDebug("ChattingListAdapter","[isShowTime] timeFlagArray.length="+timeFlagArray.length);
        if (position != 0 && timeFlagArray[position] == 0)
        {
            ImMessage preMsg = (ImMessage)getItem(position - 1);
            long delta = msg.getShowTime() - preMsg.getShowTime();
            // The one-minute test is already covered by the three-minute quotient test on the next
            // line. Either one being true hides the time.
            boolean show = Math.abs(delta) < 60000;
            boolean show1 = Math.abs(delta) / (3 * 60000) < 1;
            if (show || show1)
            {
                timeFlagArray[position] = 2;
            }
            else
            {
                timeFlagArray[position] = 1;
            }
        }
        return (timeFlagArray[position] == 1 || position == 0)
                && msg.getShowTime() > 1000;
    }

    /**
     * Resets the previously playing row to the static frame before switching ids. Passing 3 hits
     * the default branch of autoRefreshAudioIcon, so the old bubble shows its 03 frame on the left
     * side.
     */
    public void setCurrentPlayMsgId(String currentPlayMsgId)
    {
        UcsLogger.logDebug("ChattingListAdapter", "setCurrentPlayMsgId msgId=" + currentPlayMsgId);
        refreshAudioIcons(true, 3);
        this.currentPlayMsgId = currentPlayMsgId;
    }

    /**
     * 刷新播放音频消息气泡图片
     */
    public void refreshAudioIcons(boolean isLeft, int anim)
    {
        if (TextUtils.isEmpty(currentPlayMsgId) || currentAudioItem == null)
        {
            return;
        }
        ImageView view = currentAudioItem.getAudioIcon();
        autoRefreshAudioIcon(currentPlayMsgId, isLeft, anim, view);
    }

    /**
     * 根据消息Id自动刷新该消息对应的音频气泡
     */
    private void autoRefreshAudioIcon(String msgId,boolean isLeftDisplay,int iconPlayInfo,ImageView holder)
    {
        try
        {
            if(TextUtils.isEmpty(msgId))
            {
                UcsLogger.logDebug("ChattingListAdapter", "autoRefreshAudioIcons Because msgId is empty, so return.");
                return;
            }
            if(holder == null)
            {
                UcsLogger.logDebug("ChattingListAdapter", "autoRefreshAudioIcons holder is null, so return.");
                return;
            }
            Object tagObj = holder.getTag();
            if(tagObj == null)
            {
                //如果tag是null，代表该消息已被释放，所以不用刷新
                UcsLogger.logDebug("ChattingListAdapter", "autoRefreshAudioIcons Because tagObj is null, so return.");

                return;
            }
            String tagMsgId = (String)tagObj;
            if(!tagMsgId.equals(msgId))
            {
                UcsLogger.logDebug("ChattingListAdapter", "autoRefreshAudioIcons Because tagMsgId=" +tagMsgId+", is not equals with msgId="+msgId+", so return.");
                return;
            }

            // 按图标序号切换气泡图片
            switch (iconPlayInfo)
            {
                case 0:
                    holder.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ? R.drawable.audio_play_left_01 : R.drawable.audio_play_right_01));
                    break;
                case 1:
                    holder.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ? R.drawable.audio_play_left_02 : R.drawable.audio_play_right_02));
                    break;
                case 2:
                    holder.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ? R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));
                    break;
                default:
                    holder.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ? R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));
                    break;
            }
            //再次检验修改成功了没有
            if(!(holder.getTag() != null && msgId.equals(holder.getTag())))
            {
                UcsLogger.logError("ChattingListAdapter", "autoRefreshAudioIcons setImageResource check result not fit, reset it.");
                holder.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ? R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));
            }
        }
        catch (Exception e)
        {
            String errorMsg = " autoRefreshAudioIcons(msgId=" + msgId + ", isLeftDisplay=" + isLeftDisplay + ", iconIndex=" + iconPlayInfo + ") occured Exception: " + e.getMessage();
            UcsLogger.logError("ChattingListAdapter", errorMsg);
            e.printStackTrace();
        }
    }
}
