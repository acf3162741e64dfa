package com.talletia.softda.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.modules.message.chat.listener.ChatItemClickListener;
import com.talletia.softda.modules.message.chat.listener.ChatItemTouchListener;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.widget.CircleImageView;
import com.talletia.softda.widget.CircleProgressView;
import com.talletia.softda.widget.c.SelectionMarker;
import com.talletia.softda.widget.a.TagIntClickListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows chat messages as list rows and turns user actions on them into EventBus events. Listener
 * objects carry a position or message, which must be updated before they fire for a different row.
 */
public class DialogueMessageAdapter extends BaseAdapter {

	/**
	 * One instance is shared by all rows. It carries the touched row's position so that the
	 * gesture callbacks, which receive no position, can report it.
	 */
	private class TouchGestureDetector extends GestureDetector {
		private int position;

		public TouchGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
			super(context, listener);
		}

		/** Remembers the touched position before handing the event to the gesture detection */
		public boolean handleTouch(MotionEvent event, int position) {
			// The position has to be stored before onTouchEvent runs, because TextGestureListener
			// reads gestureDetector.position inside the callbacks that onTouchEvent fires
			// synchronously. One detector serves every row, so the value is always that of the
			// latest touch.
			this.position = position;
			return onTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Behaves exactly like the send listener; only the type differs.
	 */
	private class ReceiveAudioClickListener extends SendAudioClickListener {
		private ReceiveAudioClickListener() {
			super();
		}
	}

	private class SendAudioClickListener implements View.OnClickListener {
		private ImMessage message;

		public void setMessage(ImMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			UcsLogger.logDebug("DialogueMessageAdapter", "SendAudioOnclick :" + message);
			// The listener holds one message for all clicks, so it must be given the right message
			// before it fires for another row. The flag is always false, for both sent and
			// received audio.
			EventBus.getDefault().post(new AudioPlayEvent(message, false, DialogueMessageAdapter.this.chatAccount));
			DialogueMessageAdapter.this.lastAudioMessage = message;
		}
	}

	public class TextGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			// Double tap acts only outside select mode, and single tap only inside it, so only one
			// of the two posts in any given mode.
			if (!DialogueMessageAdapter.this.selectMode) {
				EventBus.getDefault().post(new ClickTextContentEvent(2, DialogueMessageAdapter.this.chatId,
						DialogueMessageAdapter.this.gestureDetector.position, "", ""));
			}
			// Returning false from both tap callbacks keeps them from marking the touch as
			// handled. That lets the view's own click and long-click handling run as well.
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			if (DialogueMessageAdapter.this.selectMode) {
				EventBus.getDefault().post(new ClickTextContentEvent(1, DialogueMessageAdapter.this.chatId,
						DialogueMessageAdapter.this.gestureDetector.position, "", ""));
			}
			return false;
		}
	}

	private class ItemTouchListener implements View.OnTouchListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return DialogueMessageAdapter.this.gestureDetector.handleTouch(event, position);
		}
	}

	private class MsgLongClickListener implements View.OnLongClickListener {
		int position;
		boolean disabled;

		public void setPosition(int position) {
			this.position = position;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		@Override
		public boolean onLongClick(View view) {
			if (!disabled) {
				MsgOnLongClickEvent event = new MsgOnLongClickEvent(DialogueMessageAdapter.this.chatId, position, view);
				EventBus.getDefault().post(event);
			}
			// Returns true even when disabled, so a long press is always consumed and no click
			// follows it. Disabling only stops the event from being posted.
			return true;
		}
	}

	private class ReEditClickListener implements View.OnClickListener {
		ImMessage message;

		public void setMessage(ImMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			// The content is looked up at click time, so it reflects the message as it is then.
			EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getReEditContent(message)));
		}
	}

	private class ItemPositionClickListener implements View.OnClickListener {
		private int position;

		public void setPosition(int position) {
			this.position = position;
		}

		public ItemPositionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The click type is fixed here, unlike ConvertViewClickListener, which takes it as a
			// parameter.
			ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(DialogueMessageAdapter.this.chatAccount, 160647, position);
			EventBus.getDefault().post(event);
		}
	}

	private class ConvertViewClickListener extends TagIntClickListener {
		int clickType;

		public ConvertViewClickListener(int clickType, View view, int... values) {
			super(view, values);
			this.clickType = clickType;
		}

		@Override
		public void onItemClick(View view, int... values) {
			// An empty value array sends 0.
			int value = values.length > 0 ? values[0] : 0;
			ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(DialogueMessageAdapter.this.chatAccount, clickType, value);
			EventBus.getDefault().post(event);
		}
	}

	private class EventPostClickListener implements View.OnClickListener {
		BaseMsgEvent event;

		public void setEvent(BaseMsgEvent event) {
			this.event = event;
		}

		@Override
		public void onClick(View view) {
			// Posts whichever event was set last, and posts the same event object again on each
			// click.
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Static, so all adapters share one size, and each new adapter overwrites it for the others.
	 * 240 only holds until the first constructor runs.
	 */
	private static int PIC_WIDTH = 240;

	private static int PIC_HEIGHT = 240;

	MsgLongClickListener fileLongClickListener;
	MsgLongClickListener videoLongClickListener;
	private Bitmap placeholderBitmap ;
	private Bitmap errorBitmap ;
	private String draftText;
	private ImMessage lastAudioMessage;
	private ViewHolder audioHolder;
	private AudioPlayThread audioThread;
	private int highlightMessageId;
	private ChatTopMsg chatTopMsg;
	private ViewHolder topMsgHolder;
	private ChatItemTouchListener chatActionCallback;
	MsgLongClickListener chatRoomLongClickListener;
	private boolean selectMode = false;// 选择模式
	private int selectionCount = 0;
	private boolean useDefaultHead = false;
	private String chatId = "";
	ViewHolder currentHolder = null;
	EventPostClickListener headClickListener = null;
	SendAudioClickListener sendAudioClickListener = null;
	ContentClickListener sendContentClickListener = null;
	PortraitClickListener sendPortraitClickListener = null;
	MsgLongClickListener imageLongClickListener = null;
	ReceiveAudioClickListener receiveAudioClickListener = null;
	ContentClickListener receiveContentClickListener = null;
	PortraitClickListener receivePortraitClickListener = null;
	EventPostClickListener linkClickListener = null;
	EventPostClickListener shareClickListener = null;
	MsgLongClickListener audioLongClickListener = null;
	EventPostClickListener nameCardClickListener = null;
	EventPostClickListener workShareClickListener = null;
	EventPostClickListener combineMsgClickListener = null;
	EventPostClickListener fileClickListener = null;
	ReEditClickListener reEditClickListener = null;
	EventPostClickListener videoClickListener = null;
	EventPostClickListener receiptClickListener = null;
	ItemTouchListener sendTouchListener = null;
	ItemTouchListener receiveTouchListener = null;
	ConvertViewClickListener imageConvertClickListener = null;
	ConvertViewClickListener fileConvertClickListener = null;
	ConvertViewClickListener videoConvertClickListener = null;
	ConvertViewClickListener linkConvertClickListener = null;
	ItemPositionClickListener sendPositionClickListener = null;
	ConvertViewClickListener shareConvertClickListener = null;
	ConvertViewClickListener nameCardConvertClickListener = null;
	ConvertViewClickListener combineConvertClickListener = null;
	ItemPositionClickListener receivePositionClickListener = null;
	private boolean scrollEnabled = true;
	private HashSet<String> seenIds = new HashSet<>();
	private Context context;
	private List<ImMessage> messages;
	private Handler handler;
	private int type;
	private String chatAccount;
	private View.OnClickListener clickListener;
	private BatchDeleteHelper.BatchDeleteListener batchDeleteListener;
	private List<String> selectedMessageIds;
	private LayoutInflater inflater;
	private TouchGestureDetector gestureDetector;
	private ImageCacheUtil.ChatImageCacheRequestListener chatImageCacheListener;

	/*
	 * Constructor
	 */
	public DialogueMessageAdapter(Context context
			, List<ImMessage> messages
			, Handler handler
			, String chatId
			, int type
			, String chatAccount
			,View.OnClickListener clickListener) {
		this.context = context;
		this.messages = messages;
		this.handler = handler;
		this.chatId = chatId;
		this.type = type;
		this.chatAccount = chatAccount;
		this.clickListener = clickListener;


		// The cast runs on every call, not here, so clickListener must be a ChatItemClickListener
		// by the time batch delete asks for the mode. Any other type throws ClassCastException,
		// and null throws NullPointerException.
		this.batchDeleteListener  =   new BatchDeleteHelper.BatchDeleteListener() {
			@Override
			public boolean isSelectMode() {
				return ((ChatItemClickListener) DialogueMessageAdapter.this.clickListener).isSelectMode();
			}
		};
		
		this.selectedMessageIds = new ArrayList<String>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		gestureDetector = new TouchGestureDetector(context , new TextGestureListener());

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// The size is read once, at construction, so a later rotation does not change the picture
		// size until a new adapter is built.
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Pictures are square, a quarter of the display width. A display 1080 px wide gives 1080 /
		// 4 = 270 by 270 px. Integer division drops the remainder, so 1082 / 4 is also 270.
		PIC_WIDTH = width / 4;
		PIC_HEIGHT  =   PIC_WIDTH;

		chatImageCacheListener = new ImageCacheUtil.ChatImageCacheRequestListener(handler);
		UcsLogger.logDebug("DialogueMessageAdapter","DialogueMessageAdapter getDefaultDisplay width:"+width+" height:"+height+" PIC_WIDTH:"+PIC_WIDTH+" PIC_HEIGHT:"+PIC_HEIGHT) ;
	}
	
	/**
	 * Function:设置消息item点击的回调
	 * @param chatActionCallback
	 */
	public void setActionCallback(ChatItemTouchListener chatActionCallback){
		this.chatActionCallback = chatActionCallback;
	}

	private void bindClick(View view){
		view.setOnClickListener(clickListener);
	}

	private void bindTouch(View view){
	    // If setActionCallback has not been called yet, this sets a null listener and clears touch
	    // handling on the view. The callback must therefore be set before views are bound.
	    view.setOnTouchListener(chatActionCallback);

	}

	/**
	 * Function:添加被选中的消息
	 * @param messageId
	 */
	public void addSelected(String messageId) {
		// Duplicates are kept. removeSelected drops one occurrence per call, so an id added twice
		// stays selected after one removal.
		this.selectedMessageIds.add(messageId);
	}

	/**
	 * Function:移除被选中的消息
	 * @param messageId
	 */
	public void removeSelected(String messageId) {
		if (this.selectedMessageIds.contains(messageId)) {
			this.selectedMessageIds.remove(messageId);
		}
	}

	/**
	 * Function:设置消息的选择模式
	 * @param select
	 */
	public void setSelectMode(boolean select) {
		// Leaving select mode empties the selection. Entering it keeps whatever was added in the
		// meantime.
		this.selectMode = select;
		if (!select)
			this.selectedMessageIds.clear();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * Function:根据view的位置id判断应该使用哪种类型的item布局
	 * @param id
	 * @return
	 */
	@Override
	public int getItemViewType(int id) {
		// A message with fileState 3 uses view type 0 whatever its own type. BaseAdapter requires
		// every returned value to lie between 0 and getViewTypeCount() - 1. An out-of-range index
		// throws here, unlike in getItem.
		ImMessage messageBean = messages.get(id);
		if(messageBean.fileState == 3)
			return 0;
		return messageBean.type;
	}

	@Override
	public Object getItem(int id) {
		// Indexes at or past the end return null instead of throwing. A negative index still
		// throws from List.get.
		int size = messages.size();
		if(id < size) {
			return messages.get(id);
		}
		UcsLogger.logDebug("DialogueMessageAdapter","DialogueMessageAdapter getItem  is null ! position:"+id+" messageList.size():"+size);
		return null;
	}

	public boolean isScrollEnabled() {
		return scrollEnabled;
	}

	public void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public void notifyDataSetChanged(){
		// The marker is posted after the observers are notified, on every refresh, whether or not
		// the selection changed.
		super.notifyDataSetChanged();
		EventBus.getDefault().post(new SelectionMarker());
	}

	/**
	 * Only the date, time, notice text, check box, re-edit tip and remind views are looked up.
	 * Every other holder field stays null for these rows, and the re-edit tip starts hidden.
	 */
	private ViewHolder createHeaderHolder(int id , View convertView , ImMessage messageBean) {
		ViewHolder holder1;
		holder1 = new ViewHolder();
			holder1.dateLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_chating_date);
			holder1.timeText = (TextView) convertView
					.findViewById(R.id.dialogueSendItemTime);
			holder1.messageText = (TextView) convertView
					.findViewById(R.id.chatroom_remind_msg);
			holder1.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
			holder1.reEditTip = (TextView) convertView.findViewById(R.id.reedit_tip);
			holder1.reEditTip.setVisibility(View.GONE);
			holder1.remindLayout = (LinearLayout) convertView.findViewById(R.id.chatroom_remind_layout);
		return holder1;
	}

	/**
	 * Looks up every sub-view once, so a row can be rebound without repeated findViewById. All
	 * optional content blocks start hidden, and binding must show the one a message needs. The
	 * layout must contain each id, or the first setVisibility on a missing view throws.
	 */
	private ViewHolder createSendHolder(int id , View convertView , ImMessage messageBean) {
		ViewHolder holder1;
		holder1 = new ViewHolder();
		holder1.messageLayout = (LinearLayout) convertView
				.findViewById(R.id.dialogueSendMessageLinearLayout);
			holder1.dateLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_chating_date);
			holder1.timeText = (TextView) convertView
					.findViewById(R.id.dialogueSendItemTime);
			holder1.portraitImage = (ImageView) convertView
					.findViewById(R.id.dialogueSendItemPortrait);
			holder1.messageText = (TextView) convertView
					.findViewById(R.id.dialogueSendItemMessage);

			holder1.gifImage = (GifImageView) convertView
					.findViewById(R.id.dialogueSendItemImage);

			holder1.imageSizeText = (TextView) convertView
					.findViewById(R.id.dialogueSendItemImageSize);

			holder1.audioImage = (ImageView) convertView
					.findViewById(R.id.dialogueSendItemAudio);
			holder1.audioSizeText = (TextView) convertView
					.findViewById(R.id.dialogueSendItemAudioSize);

			holder1.sendFailedImage = (ImageView) convertView
					.findViewById(R.id.dialogueSendFailed);
			holder1.sendingProgress = (ProgressBar) convertView
					.findViewById(R.id.dialogueSending);
			holder1.checkBox = (CheckBox) convertView.findViewById(R.id.iv_check);
			
			holder1.linkLayout = (LinearLayout) convertView.findViewById(R.id.dialogueSendLinkLinearLayout);
			holder1.linkTopText = (TextView) convertView.findViewById(R.id.dialogueSendLinkTopMessage);
			holder1.linkBottomText = (TextView) convertView.findViewById(R.id.dialogueSendLinkBottomMessage);

		holder1.linkLeftImage = (ImageView) convertView.findViewById(R.id.dialogueSendLinkLeftImage);
		holder1.linkImageTip = (ImageView) convertView.findViewById(R.id.dialogueLink_image_tip);
		holder1.linkBottomTip = (TextView) convertView.findViewById(R.id.dialogueLink_bottom_tip);
		holder1.shareLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendShareLayout);
		holder1.shareTitleText = (TextView) convertView.findViewById(R.id.dialogueSendShareTitle);
		holder1.shareImage = (ImageView) convertView.findViewById(R.id.dialogueSendShareImage);
		holder1.shareCapacityText = (TextView) convertView.findViewById(R.id.dialogueSendShareCapacity);
		holder1.shareSummaryText = (TextView) convertView.findViewById(R.id.dialogueSendShareSummary);
		holder1.shareComeFromText = (TextView) convertView.findViewById(R.id.dialogueSendShareComefrom);
			holder1.countdownText = (TextView) convertView.findViewById(R.id.tv_countdown);
			holder1.snapChatDeleteText=(TextView) convertView.findViewById(R.id.tv_snap_chat_delete_msg);
			holder1.nameCardLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendNameCardLayout);
		holder1.nameCardHead = (CircleImageView) convertView.findViewById(R.id.dialogueSendNameCardHead);
		holder1.nameCardNameText = (TextView) convertView.findViewById(R.id.dialogueNameCardName);
		holder1.nameCardFromText = (TextView) convertView.findViewById(R.id.dialogueNameCardFrom);
		holder1.nameCardTitleText = (TextView) convertView.findViewById(R.id.dialogueSendNameCardTitle);
		holder1.nameCardDesText = (TextView) convertView.findViewById(R.id.sendNameCardDes);
		holder1.receiptText = (TextView) convertView.findViewById(R.id.tv_msg_receipt);

			holder1.messageText.setVisibility(View.GONE);
			holder1.gifImage.setVisibility(View.GONE);
			holder1.linkLayout.setVisibility(View.GONE);
			holder1.shareLayout.setVisibility(View.GONE);
			
			holder1.imageSendingLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image_sending_layout);
			holder1.imageSendingProgress = (CircleProgressView) convertView.findViewById(R.id.pb_image_sending);
			holder1.imageSendingProgressText = (TextView) convertView.findViewById(R.id.text_image_sending_progress);
			holder1.imageSendingLayout.setVisibility(View.GONE);
			
			holder1.workShareLayout = (LinearLayout) convertView.findViewById(R.id.work_share_layout);
			holder1.workShareTitle = (TextView) convertView.findViewById(R.id.work_share_title);
			holder1.workShareContent = (TextView) convertView.findViewById(R.id.work_share_content);
			holder1.workShareTip = (TextView) convertView.findViewById(R.id.work_share_tip);
			holder1.workShareImage = (ImageView) convertView.findViewById(R.id.work_share_image);
			holder1.workShareImageRight = (ImageView) convertView.findViewById(R.id.work_share_image_right);
			holder1.workShareImageTip = (ImageView) convertView.findViewById(R.id.work_share_image_tip);
			holder1.workShareItemList = (LinearLayout) convertView.findViewById(R.id.work_share_item_list);
			holder1.workShareButtonList = (LinearLayout) convertView.findViewById(R.id.work_share_btns_list);
			holder1.workShareLayout.setVisibility(View.GONE);
			holder1.workShareImage.setVisibility(View.GONE);
			holder1.workShareImageRight.setVisibility(View.GONE);
				
				holder1.fileLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendFileRelativeLayout);
				holder1.fileImage = (ImageView) convertView.findViewById(R.id.dialogueSendFileImage);
				holder1.fileNameText = (TextView) convertView.findViewById(R.id.dialogueSendFileName);
				holder1.fileSizeText = (TextView) convertView.findViewById(R.id.dialogueSendFileSize);
				holder1.fileSourceText = (TextView) convertView.findViewById(R.id.tv_file_source);
				holder1.fileProgress = (ProgressBar) convertView.findViewById(R.id.dialogueSendProgress);
				holder1.filePauseImage = (ImageView) convertView.findViewById(R.id.dialogueSendFilePause);
				holder1.fileLayout.setVisibility(View.GONE);
			// 字体大小低于14时重置为16
			if (MainService.fontSize< 14){
				MainService.fontSize = 16;
			}
			
				// After the reset above, the value is at least 14, so this block always runs.
				if (MainService.fontSize >= 14) {
				holder1.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
				holder1.audioSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
				holder1.linkTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
				// Secondary texts are sized relative to the main size. At 16 the link bottom line
				// is 14 sp, and the name card title and description are 12 sp.
				holder1.linkBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 2);
				
				holder1.nameCardNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
			// Only at exactly 16 does the origin text use a fixed 12 sp. Any other size makes it
			// as large as the main text.
			if (MainService.fontSize == 16) {
				holder1.nameCardFromText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
			} else {
				holder1.nameCardFromText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
			}
			holder1.nameCardTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
			holder1.nameCardDesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
			}
			
			holder1.combineMsgLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendCombineMsg);
			holder1.combineMsgTitle = (TextView) convertView.findViewById(R.id.dialogueSendCombineMsgTitle);
			holder1.combineMsgContent1 = (TextView) convertView.findViewById(R.id.dialogueSendCombineMsgContent_1);
			holder1.combineMsgContent2 = (TextView) convertView.findViewById(R.id.dialogueSendCombineMsgContent_2);
			holder1.combineMsgContent3 = (TextView) convertView.findViewById(R.id.dialogueSendCombineMsgContent_3);
			holder1.combineMsgContent4 = (TextView) convertView.findViewById(R.id.dialogueSendCombineMsgContent_4);
			holder1.combineMsgTip = (TextView) convertView.findViewById(R.id.dialogueSendCombineMsgTip);

			holder1.forwardText = (TextView) convertView.findViewById(R.id.tv_isForward_send);

			holder1.videoLayout = (RelativeLayout) convertView.findViewById(R.id.dialogueSendVideoLayout);
			holder1.videoThumbnail = (ImageView) convertView.findViewById(R.id.iv_dialogue_send_video_small_image);
			holder1.videoPlayImage = (ImageView) convertView.findViewById(R.id.iv_dialogue_send_video_play);
			holder1.videoSizeText = (TextView) convertView.findViewById(R.id.dialogue_send_video_size);
			holder1.videoTimeText =  (TextView)convertView.findViewById(R.id.dialogue_send_video_time);
			// 发送中布局
			holder1.videoLoadingLayout = (RelativeLayout) convertView.findViewById(R.id.rl_send_video_loading_layout);
			holder1.videoLoadingProgress = (CircleProgressView) convertView.findViewById(R.id.pb_video_loading);
			holder1.videoLoadingText = (TextView) convertView.findViewById(R.id.text_video_loading_progress);
			holder1.compressVideoProgress = (ProgressBar) convertView.findViewById(R.id.compress_video_progress);
			holder1.videoLoadingLayout.setVisibility(View.GONE);
			bindReservedConfViews(holder1,convertView);
			bindMeetingNotifyViews(holder1,convertView);
			bindSendTranslateViews(holder1,convertView);
		return holder1;
	}

}
