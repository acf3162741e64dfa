/*
 * Turns a list of ImMessage objects into chat rows for a ListView, using one of three layouts: a
 * tip row, a sent row or a received row. The layout is chosen from each message's type, and
 * fileState 3 always gets the tip layout. getView recycles a row through the ViewHolder kept as
 * its tag, and also keeps that row's own listener objects as tags keyed by child view ids. On
 * every call it copies those listeners into adapter-wide fields before it calls bindMessage,
 * bindSendItem or bindItem, so each binder calls setPosition and setEvent on the listeners of the
 * row it is drawing. The binders branch on messageType and fileState to set visibility, text,
 * images and click targets, and they report taps by posting EventBus events. Select mode, the
 * highlighted message, the pinned message that flashes and the holder whose audio icon animates
 * are adapter state: public setters change it and later binds read it.
 */
package com.talletia.softda.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import cn.com.talletia.android.glide.GlideOptions;
import cn.com.talletia.android.glide.GlideUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talletia.jos.tech.android.pluginsdk.ui.AvatarUtil;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.filetransport.filemanager.FileManagerUtil;
import com.talletia.softda.im.bean.ConfMsgContent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.image.download.ImageCacheUtil;
import com.talletia.softda.moa.recall.RecallManager;
import com.talletia.softda.moa.receipt.util.ReceiptCache;
import com.talletia.softda.moa.transfer.db.FileTransferDbHelper;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chat.listener.ChatItemClickListener;
import com.talletia.softda.modules.message.chat.listener.ChatItemTouchListener;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.BaseMsgEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.ConvertViewItemOnclickEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.OpenUrlEvent;
import com.talletia.softda.modules.message.event.ReCompressVideoEvent;
import com.talletia.softda.modules.message.event.ReEditEvent;
import com.talletia.softda.modules.message.event.ReReceiveMsgEvent;
import com.talletia.softda.modules.message.event.ReSendMsgEvent;
import com.talletia.softda.modules.message.event.RemoveForwardMsgSelectedEvent;
import com.talletia.softda.modules.message.event.SendFileTransOperateEvent;
import com.talletia.softda.modules.message.event.ViewPictureEvent;
import com.talletia.softda.modules.message.event.ViewReceiptStateDetailEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.Card;
import com.talletia.softda.sdk.message.bean.ChatTopMsg;
import com.talletia.softda.sdk.message.bean.ContentForShow;
import com.talletia.softda.sdk.message.bean.UpdateMsgInfo;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.BatchDeleteHelper;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.ImUtil;
import com.talletia.softda.util.LinkMovementUtil;
import com.talletia.softda.util.LogUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.UrlPoint;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.widget.CircleImageView;
import com.talletia.softda.widget.CircleProgressView;
import com.talletia.softda.widget.listener.TagIntClickListener;
import com.talletia.softda.widget.selectable.SelectionMarker;
import com.talletia.softda.workshare.model.WorkShareBodyInfo;
import com.talletia.softda.workshare.model.WorkShareButtonInfo;
import com.talletia.softda.workshare.model.WorkShareItemInfo;
import com.talletia.softda.workshare.model.WorkShareSourceInfo;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DialogueMessageAdapter extends BaseAdapter {

	/**
	 * One detector serves every row. handleTouch writes the touched row's position into it before
	 * feeding the event, and TextGestureListener reads that field when it recognises a tap. The
	 * position reported is therefore the one from the latest touch event, whichever row's
	 * ItemTouchListener delivered it.
	 */
	private class TouchGestureDetector extends GestureDetector {
		private int position;

		public TouchGestureDetector(Context context, GestureDetector.OnGestureListener listener) {
			super(context, listener);
		}

		/** Remembers the touched position before handing the event to the gesture detection */
		public boolean handleTouch(MotionEvent event, int position) {
			this.position = position;
			return onTouchEvent(event);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Has no code of its own: a click posts the same AudioPlayEvent and updates lastAudioMessage
	 * exactly as SendAudioClickListener does.
	 */
	private class ReceiveAudioClickListener extends SendAudioClickListener {
		private ReceiveAudioClickListener() {
			super();
		}
	}

	/**
	 * Holds the message from the last setMessage call. A click logs it, posts an AudioPlayEvent
	 * for it with false and the chat account, and records it in lastAudioMessage, which
	 * getLastAudioMessage returns later.
	 */
	private class SendAudioClickListener implements View.OnClickListener {
		private ImMessage message;

		public void setMessage(ImMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			UcsLogger.logDebug("DialogueMessageAdapter", "SendAudioOnclick :" + message);
			EventBus.getDefault().post(new AudioPlayEvent(message, false, DialogueMessageAdapter.this.chatAccount));
			// Written after the post, so lastAudioMessage names the message just handed to the
			// player even if the event is handled later.
			DialogueMessageAdapter.this.lastAudioMessage = message;
		}
	}

	/**
	 * Maps text-bubble gestures to ClickTextContentEvent posts for the row position
	 * TouchGestureDetector stored last. A double tap posts code 2 only outside select mode, and a
	 * single tap up posts code 1 only inside it. Both callbacks return false.
	 */
	public class TextGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTapEvent(MotionEvent event) {
			// Outside select mode a double tap is reported. Inside select mode it is ignored,
			// because single taps already carry the selection toggle there.
			if (!DialogueMessageAdapter.this.selectMode) {
				EventBus.getDefault().post(new ClickTextContentEvent(2, DialogueMessageAdapter.this.chatId,
						DialogueMessageAdapter.this.gestureDetector.position, "", ""));
			}
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Single taps count only in select mode. Outside it, plain taps go to the bubble's
			// other listeners and links.
			if (DialogueMessageAdapter.this.selectMode) {
				EventBus.getDefault().post(new ClickTextContentEvent(1, DialogueMessageAdapter.this.chatId,
						DialogueMessageAdapter.this.gestureDetector.position, "", ""));
			}
			return false;
		}
	}

	/**
	 * Holds the position of the row it is bound to. getView creates one per inflated row and
	 * stores it as a tag, and the binders call setPosition on every bind, so a recycled row
	 * forwards touches with the position it shows now.
	 */
	private class ItemTouchListener implements View.OnTouchListener {
		int position;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Hands the event to the shared detector. The detector's result is returned to the
			// view system as this listener's answer for the touch.
			return DialogueMessageAdapter.this.gestureDetector.handleTouch(event, position);
		}
	}

	/**
	 * Per-row long-click handler. The binders set the position on every bind and disable the
	 * handler from selectMode. When disabled it posts nothing.
	 */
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
			// In select mode the long-press menu is off, so nothing is posted and only the press
			// is consumed.
			if (!disabled) {
				MsgOnLongClickEvent event = new MsgOnLongClickEvent(DialogueMessageAdapter.this.chatId, position, view);
				EventBus.getDefault().post(event);
			}
			// Always true, so the long press is consumed and Android does not follow it with a
			// click when the finger lifts, even while disabled.
			return true;
		}
	}

	/**
	 * Used on tip rows. A click posts a ReEditEvent carrying whatever
	 * RecallManager.getRecallContent returns for the message bindMessage last passed to
	 * setMessage.
	 */
	private class ReEditClickListener implements View.OnClickListener {
		ImMessage message;

		public void setMessage(ImMessage message) {
			this.message = message;
		}

		@Override
		public void onClick(View view) {
			// The recall content is looked up at click time, not at bind time, so it reflects
			// RecallManager's state when the user taps.
			EventBus.getDefault().post(new ReEditEvent(RecallManager.getInstance().getRecallContent(message)));
		}
	}

	/**
	 * Posts ConvertViewItemOnclickEvent with the chat account, the fixed code 160647 and the
	 * stored position. Both the constructor and setPosition write that position.
	 */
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
			// The second event argument is a fixed code; the row position goes into the third.
			ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(DialogueMessageAdapter.this.chatAccount, 160647, position);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Click handler built on TagIntClickListener. The clickType given to the constructor becomes
	 * the event's second argument, and the first int value passed to onTagsClick becomes the
	 * third.
	 */
	private class ConvertViewClickListener extends TagIntClickListener {
		int clickType;

		public ConvertViewClickListener(int clickType, View view, int... values) {
			super(view, values);
			this.clickType = clickType;
		}

		@Override
		public void onTagsClick(View view, int... values) {
			// With no tag values delivered, 0 is sent in place of a position-like value.
			int value = values.length > 0 ? values[0] : 0;
			ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(DialogueMessageAdapter.this.chatAccount, clickType, value);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Posts whatever event was last given to setEvent. One instance belongs to one row, so a
	 * binder has to call setEvent on every bind, or a recycled row posts the event of the message
	 * it showed before.
	 */
	private class EventPostClickListener implements View.OnClickListener {
		BaseMsgEvent event;

		public void setEvent(BaseMsgEvent event) {
			this.event = event;
		}

		@Override
		public void onClick(View view) {
			// The event object is posted as stored; nothing here copies it or rebuilds it with the
			// current position.
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Static, so all adapter instances share it. Each constructor call overwrites it with a
	 * quarter of the display width; for example, 1080 px gives 270.
	 */
	private static int PIC_WIDTH = 240;

	/**
	 * The constructor sets it equal to PIC_WIDTH, so the box is square.
	 */
	private static int PIC_HEIGHT = 240;

	MsgLongClickListener fileLongClickListener;
	MsgLongClickListener videoLongClickListener;
	private Bitmap placeholderBitmap ;
	private Bitmap linkDefaultBitmap;
	/**
	 * Overwritten by every loadLinkBitmap call; it only holds the bitmap from the most recent
	 * decode.
	 */
	private Bitmap errorBitmap ;
	/**
	 * The message id passed to setHolderInfo. bindSendItem and renderAudioMessage compare each
	 * audio row's messageId with it to find the holder autoRefreshAudioIcons should animate.
	 */
	private String draftText;
	/**
	 * The last message handed to an AudioPlayEvent, either by a click listener or by
	 * AudioPlayThread when it finds the next audio. Exposed by getLastAudioMessage.
	 */
	private ImMessage lastAudioMessage;
	/**
	 * Holder whose audio icon autoRefreshAudioIcons changes. setHolderInfo sets it directly, and
	 * binds repoint it when a recycled row starts showing the draftText message.
	 */
	private ViewHolder audioHolder;
	/**
	 * The latest auto-play search. autoPlayNextAudio cancels it before starting a new one, so an
	 * older search stops at its next canceled check.
	 */
	private AudioPlayThread audioThread;
	/**
	 * Compared with ImMessage.mid in bindItem. A match shows the received row's highlightView, and
	 * 0 turns highlighting off. Set through setIconIndex.
	 */
	private int highlightMessageId;
	/**
	 * Set by setFlashMsg. A bound row whose messageId equals its msgId records its holder in
	 * boundHolder and copies its msgDirection here; flashMessage needs both to pick the
	 * background.
	 */
	private ChatTopMsg chatTopMsg;
	private ViewHolder topMsgHolder;
	/**
	 * Touch listener that bindTouch puts on a new row's portrait. Only rows inflated after
	 * setActionCallback get it, because bindTouch runs only when a layout is inflated.
	 */
	private ChatItemTouchListener chatActionCallback;

    MsgLongClickListener chatRoomLongClickListener = null;
	/**
	 * Every binder reads it on each bind to show checkboxes, hints and long-press state. Visible
	 * rows only change on their next bind.
	 */
	private boolean selectMode = false;// 选择模式
	private int selectionCount = 0;
	/**
	 * When true, sent and received rows both show the fixed ico_msg_user_head drawable and no
	 * portrait is loaded. Set by setAllowSelfMessage.
	 */
	private boolean useDefaultHead = false;
	/**
	 * Put into most posted events next to a row position, so a receiver can pair the position with
	 * the list of this chat.
	 */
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
	VideoCallClickListener fileClickListener = null;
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
	/**
	 * Part of the recall test in bindMessage: the re-edit link can only appear while this is true.
	 */
	private boolean scrollEnabled = true;
	private HashSet<String> seenIds = new HashSet<>();
	private Context context;
	/**
	 * The caller's list reference, kept as is. getCount, getItemViewType, getView and
	 * AudioPlayThread read it directly, so callers change the list and then call
	 * notifyDataSetChanged.
	 */
	private List<ImMessage> messages;
	/**
	 * Passed to ImageCacheUtil.ChatImageCacheRequestListener in the constructor; elsewhere it is
	 * only written to the log.
	 */
	private Handler handler;
	/**
	 * Holds the same value as chatType. In getView a local variable named type hides this field
	 * and holds the row layout type instead.
	 */
	private int type;
	/**
	 * Put into audio, picture and item-click events.
	 */
	private String chatAccount;
	/**
	 * Must be a ChatItemClickListener, because batchDeleteListener casts it on every isBatchDelete
	 * call. bindClick and bindItemClick attach it to file and meeting views.
	 */
	private View.OnClickListener clickListener;
	private BatchDeleteHelper.BatchDeleteListener batchDeleteListener;
	/**
	 * A List, not a Set: addSelected stores duplicates, and removeSelected drops one copy per
	 * call.
	 */
	private List<String> selectedMessageIds;
	private LayoutInflater inflater;
	/**
	 * Built once in the constructor and shared by every ItemTouchListener.
	 */
	private TouchGestureDetector gestureDetector;
	/**
	 * One request listener, built on the handler, passed to every chat image and thumbnail load.
	 */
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
		// Keeps the references as given; the messages list is not copied.
		this.context = context;
		this.messages = messages;
		this.handler = handler;
		this.chatId = chatId;
		this.type = type;
		// chatType is what the binders compare against: 0, 1 and 6 change sender lines, tip
		// colors, portraits and meeting cards.
		this.chatType = type;
		this.chatAccount = chatAccount;
		this.clickListener = clickListener;


		// The select state is asked of the click listener on every call, so link handling in text
		// rows follows the ChatItemClickListener's select mode rather than this adapter's
		// selectMode field.
		this.batchDeleteListener  =   new BatchDeleteHelper.BatchDeleteListener() {
			@Override
			public boolean isBatchDelete() {
				// Throws ClassCastException if the listener passed to the constructor is not a
				// ChatItemClickListener.
				return ((ChatItemClickListener) DialogueMessageAdapter.this.clickListener).isSelectMode();
			}
		};
		
		// The same object under a second name; every LinkMessage built by the binders receives
		// this one.
		this.batchDeleteStateListener = this.batchDeleteListener;
		this.selectedMessageIds = new ArrayList<String>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// TextGestureListener is an inner class, so its callbacks read chatId and selectMode from
		// this adapter when the gesture happens.
		gestureDetector = new TouchGestureDetector(context , new TextGestureListener());

		// Reads the full display size in pixels to size the static image box.
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// Integer division: width 1080 gives 270, and width 1081 also gives 270.
		PIC_WIDTH = width / 4;
		PIC_HEIGHT  =   PIC_WIDTH;

		// Created after the handler field is set, because the listener is built from it.
		chatImageCacheListener = new ImageCacheUtil.ChatImageCacheRequestListener(handler);
		UcsLogger.logDebug("DialogueMessageAdapter","DialogueMessageAdapter getDefaultDisplay width:"+width+" height:"+height+" PIC_WIDTH:"+PIC_WIDTH+" PIC_HEIGHT:"+PIC_HEIGHT) ;
	}
	
	/**
	 * Function:设置消息item点击的回调
	 * @param chatActionCallback
	 */
	public void setActionCallback(ChatItemTouchListener chatActionCallback){
		// Must run before rows are inflated; rows that already exist keep whatever listener
		// bindTouch gave them.
		this.chatActionCallback = chatActionCallback;
	}

	private void bindClick(View view){
		// Attaches the shared clickListener. The view's tag must already hold the message, as
		// renderFileMessage sets it on fileLayout just before this call.
		view.setOnClickListener(clickListener);
	}

	private void bindTouch(View view){
	    // Captures chatActionCallback as it is now, which is null if setActionCallback has not
	    // been called yet.
	    view.setOnTouchListener(chatActionCallback);

	}

	/**
	 * Function:添加被选中的消息
	 * @param messageId
	 */
	public void addSelected(String messageId) {
		// No duplicate check; callers add each id once if removeSelected is to clear it in one
		// call.
		this.selectedMessageIds.add(messageId);
	}

	/**
	 * Function:移除被选中的消息
	 * @param messageId
	 */
	public void removeSelected(String messageId) {
		// List.remove(Object) removes only the first equal id.
		if (this.selectedMessageIds.contains(messageId)) {
			this.selectedMessageIds.remove(messageId);
		}
	}

	/**
	 * Function:设置消息的选择模式
	 * @param select
	 */
	public void setSelectMode(boolean select) {
		// Binders read the new value only on their next bind.
		this.selectMode = select;
		// Leaving select mode empties the selection. Entering it keeps any ids already stored.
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
		// ListView requires values from 0 to getViewTypeCount() - 1, so ImMessage.type is expected
		// to be 1 or 2 here.
		ImMessage messageBean = messages.get(id);
		// fileState 3 rows use layout type 0, the tip layout, which getView fills with recall tip
		// text.
		if(messageBean.fileState == 3)
			return 0;
		return messageBean.type;
	}

	@Override
	public Object getItem(int id) {
		int size = messages.size();
		// An id at or past the end gives null and a log line instead of an exception; a negative
		// id still reaches messages.get.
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
		// Only later binds of tip rows read the new value.
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public void notifyDataSetChanged(){
		// The ListView is told to refresh before subscribers hear about it.
		super.notifyDataSetChanged();
		// Every call, including the ones VideoCallClickListener and LongPressClickListener make
		// after marking a message played, posts a new SelectionMarker.
		EventBus.getDefault().post(new SelectionMarker());
	}

	/**
	 * Builds the tip-row holder for dialogue_list_item_chatroom_msg. Each view is found once per
	 * inflation, and the same objects are then stored under the names bindMessage and getView
	 * read.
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
			// The re-edit link starts hidden; bindMessage decides on each bind whether to show it.
			holder1.reEditTip.setVisibility(View.GONE);
			holder1.remindLayout = (LinearLayout) convertView.findViewById(R.id.chatroom_remind_layout);
			// The tip row's binder and getView read these views under their other names.
			holder1.tipContentText = holder1.text8 = holder1.messageText;
			holder1.reEditText = holder1.text7 = holder1.reEditTip;
			holder1.tipDateLayout = holder1.dateLayout;
			holder1.tipTimeText = holder1.timeText;
			holder1.tipLayout = holder1.remindLayout;
			holder1.checkBox1 = holder1.checkBox;
		return holder1;
	}

	/**
	 * Finds every view of dialogue_list_item_send once per inflation, hides the optional content
	 * blocks, applies the font size, and points the generic names the binders read at the same
	 * view objects. The alias block must come after bindSendTranslateViews, because it copies
	 * text24, progressbar_translate, text47 and linearLayout7, which that helper assigns.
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

			// Content blocks start hidden; bindSendItem shows the one the message type needs.
			holder1.messageText.setVisibility(View.GONE);
			holder1.gifImage.setVisibility(View.GONE);
			holder1.linkLayout.setVisibility(View.GONE);
			holder1.shareLayout.setVisibility(View.GONE);
			
			holder1.imageSendingLayout = (RelativeLayout) convertView.findViewById(R.id.rl_image_sending_layout);
			holder1.imageSendingProgress = (CircleProgressView) convertView.findViewById(R.id.pb_image_sending);
			holder1.imageSendingProgressText = (TextView) convertView.findViewById(R.id.text_image_sending_progress);
			// The image upload overlay starts hidden; bindSendItem shows it only for fileState 4
			// images.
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
			// The work-share card and both of its images start hidden.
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
				// The file block starts hidden until renderFileMessage shows it.
				holder1.fileLayout.setVisibility(View.GONE);
			// 字体大小低于14时重置为16
			if (MainService.fontSize< 14){
				MainService.fontSize = 16;
			}
			
				// Always true after the reset above. Sizes are offsets from the base: base 18
				// gives 16sp link summaries and 14sp card title and description.
				if (MainService.fontSize >= 14) {
				holder1.messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
				holder1.audioSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
				holder1.linkTopText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
				// Link summaries are 2sp below the base.
				holder1.linkBottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 2);
				
				holder1.nameCardNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
			// At base 16 the card source line is fixed at 12sp; any other base uses the base
			// itself, so base 20 gives 20sp.
			if (MainService.fontSize == 16) {
				holder1.nameCardFromText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
			} else {
				holder1.nameCardFromText.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
			}
			// Card title and description are 4sp below the base.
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
			// The video upload overlay starts hidden; uiOfVideoState decides on bind.
			holder1.videoLoadingLayout.setVisibility(View.GONE);
			// These helpers store the meeting and translate views in the holder.
			// bindReservedConfViews and bindMeetingNotifyViews also route clicks on some meeting
			// layouts to clickListener.
			bindReservedConfViews(holder1,convertView);
			bindMeetingNotifyViews(holder1,convertView);
			bindSendTranslateViews(holder1,convertView);
			// The send row's binders (bindSendItem, renderFileMessage, bindTranslate) and getView
			// read the same views under these names.
			holder1.bubbleLayout = holder1.messageLayout;
			holder1.image1 = holder1.head_left = holder1.portraitImage;
			holder1.sideView = holder1.portraitImage;
			holder1.layout4 = holder1.dateLayout;
			holder1.layout20 = holder1.dateLayout;
			holder1.text6 = holder1.timeText;
			holder1.text8 = holder1.messageText;
			holder1.gif1 = holder1.gifImage;
			holder1.text9 = holder1.imageSizeText;
			holder1.icon = holder1.imageRight = holder1.audioImage;
			holder1.text10 = holder1.audioSizeText;
			// The failure icon has three names: image17, image3 and sendFailedIcon. bindSendItem
			// uses image3 and renderFileMessage uses sendFailedIcon.
			holder1.image17 = holder1.image3 = holder1.sendFailedIcon = holder1.sendFailedImage;
			// progress1 and progress5 both point at the small sending spinner.
			holder1.progress5 = holder1.progress1 = holder1.sendingProgress;
			holder1.checkBox1 = holder1.checkBox;
			holder1.text23 = holder1.forwardText;
			holder1.snapChatTimeText = holder1.text35 = holder1.countdownText;
			holder1.text36 = holder1.snapChatDeleteText;
			holder1.text38 = holder1.receiptText;
			holder1.linearLayout2 = holder1.layout13 = holder1.linkLayout;
			holder1.text11 = holder1.linkTopText;
			holder1.text12 = holder1.linkBottomText;
			holder1.image4 = holder1.linkLeftImage;
			holder1.image5 = holder1.linkImageTip;
			holder1.layout7 = holder1.shareLayout;
			holder1.text27 = holder1.shareTitleText;
			holder1.text28 = holder1.shareCapacityText;
			holder1.text29 = holder1.shareSummaryText;
			holder1.text30 = holder1.shareComeFromText;
			holder1.image10 = holder1.shareImage;
			holder1.layout8 = holder1.nameCardLayout;
			holder1.text31 = holder1.nameCardNameText;
			holder1.text32 = holder1.nameCardFromText;
			holder1.text33 = holder1.nameCardTitleText;
			holder1.text34 = holder1.nameCardDesText;
			holder1.avatar2 = holder1.nameCardHead;
			holder1.layout10 = holder1.layout14 = holder1.workShareLayout;
			holder1.image11 = holder1.workShareImageTip;
			holder1.layout5 = holder1.fileLayout;
			holder1.fileIcon = holder1.fileImage;
			holder1.fileOperateIcon = holder1.image6 = holder1.filePauseImage;
			holder1.fileProgressBar = holder1.progress2 = holder1.fileProgress;
			holder1.text39 = holder1.fileSourceText;
			holder1.text40 = holder1.combineMsgTip;
			holder1.combineMsgSummary1 = holder1.combineMsgContent1;
			holder1.combineMsgSummary2 = holder1.combineMsgContent2;
			holder1.combineMsgSummary3 = holder1.combineMsgContent3;
			holder1.combineMsgSummary4 = holder1.combineMsgContent4;
			// contentLayout, which isHolderIncomplete2 requires and uiOfDownloadState styles, is
			// the image upload overlay on this layout.
			holder1.layout6 = holder1.contentLayout = holder1.imageSendingLayout;
			holder1.circleProgress1 = holder1.imageSendingProgress;
			// text24 is the translate container that bindSendTranslateViews found, so
			// bindTranslate reaches it as sendTranslateLayout.
			holder1.sendTranslateLayout = holder1.text24;
			holder1.translateProgress = holder1.progressbar_translate;
			holder1.text42 = holder1.text47;
			holder1.linearLayout3 = holder1.layout11 = holder1.linearLayout7;
		return holder1;
	}
    /**
     * Holder of the row getView is binding now. setSendMessageTags, setReceiveMessageTags and
     * setStatusText read it instead of taking a parameter, so they only make sense during that
     * getView call.
     */
    ViewHolder holder = null;

	//点击监听器集合
	AudioPlayClickListener audioClickListener = null;
	/**
	 * The send row's VideoCallClickListener, stored under R.id.videoCallbackOnclick; messageType
	 * 30 rows use it.
	 */
	VideoCallClickListener actionClickListener = null;
	/**
	 * The receive row's listener for the snap-chat placeholder. bindSnapChatState sets a
	 * ReReceiveMsgEvent on it for states 0 and 4.
	 */
	EventClickListener collectClickListener = null;
	/**
	 * The tip row's ReEditClickListener, read back from the row's tag by getView before
	 * bindMessage uses it.
	 */
	ReEditClickListener reEditListener = null;
	/**
	 * Copied from the constructor's type. Compared with 0, 1 and 6 to choose group name lines, tip
	 * colors, portraits and meeting cards.
	 */
	private int chatType;

    /**
     * getView builds these with a fixed code as the position and R.id.adapter_position as the tag
     * argument. On click, the first delivered tag value, or 0, goes into the event's third
     * argument.
     */
    private class ConvertItemClickListener extends TagIntClickListener {
        int position;

        public ConvertItemClickListener(int position, View view, int... tags) {
            super(view, tags);
            this.position = position;
        }

        @Override
        public void onTagsClick(View v, int... tag) {
            // Stays 0 when TagIntClickListener delivers no values.
            int direction = 0;
            if (tag.length > 0) {
                direction = tag[0];
            }
            ConvertViewItemOnclickEvent convertViewItemOnclickEvent = new ConvertViewItemOnclickEvent(chatAccount, position, direction);
            EventBus.getDefault().post(convertViewItemOnclickEvent);
        }


    }



    /**
     * Receive-side counterpart of createSendHolder for dialogue_list_item_receive. It finds the
     * views once, hides the work-share block, scales fonts, adds the meeting and translate views,
     * and then sets the alias names that bindItem and the render methods read.
     */
    private ViewHolder buildReceiveHolder(int msgPosition, View view, ImMessage message) {
        ViewHolder fHolder = new ViewHolder();
        fHolder.linearLayout1 = (LinearLayout)view.findViewById(R.id.dialogueReceiveMessageLinearLayout);
        fHolder.layout5 = (RelativeLayout)view.findViewById(R.id.rl_chating_unReadTips);
        fHolder.layout4 = (RelativeLayout)view.findViewById(R.id.rl_chating_date);
        fHolder.text6 = (TextView)view.findViewById(R.id.dialogueReceiveItemTime);
        fHolder.image1 = (ImageView)view.findViewById(R.id.dialogueReceiveItemPortrait);
        fHolder.text7 = (TextView)view.findViewById(R.id.dialogueReceiveItemMessage);
        fHolder.text8 = (TextView)view.findViewById(R.id.dialogueReceiveItemUnknownMessage);
        fHolder.gif1 = (GifImageView)view.findViewById(R.id.dialogueReceiveItemImage);
        fHolder.text9 = (TextView)view.findViewById(R.id.dialogueReceiveItemImageSize);
        fHolder.image2 = (ImageView)view.findViewById(R.id.dialogueReceiveItemAudio);
        fHolder.text10 = (TextView)view.findViewById(R.id.dialogueReceiveItemAudioSize);
        fHolder.image_progressbar = (ProgressBar)view.findViewById(R.id.dialogueReceivingImage);
        fHolder.text11 = (TextView)view.findViewById(R.id.dialogueRecvName);
        fHolder.text12 = (TextView)view.findViewById(R.id.dialogueRecvNumber);
        fHolder.checkBox1 = (CheckBox)view.findViewById(R.id.iv_check);
        fHolder.linearLayout2 = (LinearLayout)view.findViewById(R.id.ll_msg_right);
        fHolder.linearLayout3 = (LinearLayout)view.findViewById(R.id.dialogueReceiveLinkLinearLayout);
        fHolder.text13 = (TextView)view.findViewById(R.id.dialogueReceiveLinkTopMessage);
        fHolder.text14 = (TextView)view.findViewById(R.id.dialogueReceiveLinkBottomMessage);
        fHolder.image3 = (ImageView)view.findViewById(R.id.dialogueReceiveLinkLeftImage);
        fHolder.image_tip = (ImageView)view.findViewById(R.id.dialogueLink_image_tip);
        fHolder.text_bottom_tip = (TextView)view.findViewById(R.id.dialogueLink_bottom_tip);
        fHolder.layout6 = (RelativeLayout)view.findViewById(R.id.dialogueReceiveShareLayout);
        fHolder.text15 = (TextView)view.findViewById(R.id.dialogueReceiveShareTitle);
        fHolder.image22 = fHolder.image4 = (ImageView)view.findViewById(R.id.dialogueReceiveShareImage);
        fHolder.text16 = (TextView)view.findViewById(R.id.dialogueReceiveShareCapacity);
        // layout7 and layout8 are declared as View but hold TextViews here; the alias block casts
        // them back to TextView.
        fHolder.layout7 = (TextView)view.findViewById(R.id.dialogueReceiveShareSummary);
        fHolder.layout8 = (TextView)view.findViewById(R.id.dialogueReceiveShareComefrom);
        fHolder.image5 = (ImageView)view.findViewById(R.id.dialogueReceiveFailed);
        fHolder.image6 = (ImageView)view.findViewById(R.id.dialogueReceiveStop);
        fHolder.image7 = (ImageView)view.findViewById(R.id.dialogueReceiveUnPlay);
        fHolder.text17 = (TextView)view.findViewById(R.id.tv_countdown);
        fHolder.text18 = (TextView)view.findViewById(R.id.tv_snap_chat_delete_msg);
        fHolder.text19 = (TextView)view.findViewById(R.id.tv_snap_chat_unread_msg);
        fHolder.layout9 = (RelativeLayout)view.findViewById(R.id.rl_snap_chat_unread_msg);
        fHolder.progressbar_receiving = (ProgressBar)view.findViewById(R.id.tv_snap_chat_receiving);
        fHolder.layout1 = (RelativeLayout)view.findViewById(R.id.dialogueReceiveNameCardLayout);
        fHolder.text20 = (TextView)view.findViewById(R.id.dialogueReceiveNameCardName);
        fHolder.text21 = (TextView)view.findViewById(R.id.dialogueNameCardFrom);
        fHolder.iv = (CircleImageView)view.findViewById(R.id.dialogueReceiveNameCardHead);
        fHolder.text22 = (TextView)view.findViewById(R.id.dialogueReceiveNameCardTitle);
        fHolder.text23 = (TextView)view.findViewById(R.id.receiveNameCardDes);
        fHolder.workShareLayout = (LinearLayout)view.findViewById(R.id.work_share_layout);
        fHolder.workShareTitle = (TextView)view.findViewById(R.id.work_share_title);
        fHolder.workShareContent = (TextView)view.findViewById(R.id.work_share_content);
        fHolder.workShareTip = (TextView)view.findViewById(R.id.work_share_tip);
        fHolder.workShareImage = (ImageView)view.findViewById(R.id.work_share_image);
        fHolder.workShareTipImage = (ImageView)view.findViewById(R.id.work_share_image_right);
        fHolder.workShareBottomTipImage = (ImageView)view.findViewById(R.id.work_share_image_tip);
        fHolder.workShareItemList = (LinearLayout)view.findViewById(R.id.work_share_item_list);
        fHolder.workShareBtnList = (LinearLayout)view.findViewById(R.id.work_share_btns_list);

        // The work-share card and its two images start hidden until bindWorkShareBody shows them.
        fHolder.workShareLayout.setVisibility(View.GONE);
        fHolder.workShareImage.setVisibility(View.GONE);
        fHolder.workShareTipImage.setVisibility(View.GONE);
        fHolder.layout2 = (RelativeLayout)view.findViewById(R.id.dialogueRevFileRelativeLayout);
        fHolder.image214 = (ImageView) view.findViewById((R.id.dialogueRevFileImage));
        fHolder.text212 = (TextView) view.findViewById((R.id.dialogueRevFileName));
        fHolder.text213 = (TextView) view.findViewById((R.id.dialogueRevFileSize));
        fHolder.transmission_source = (TextView) view.findViewById(R.id.tv_file_source);
        fHolder.fileProgressbar = (ProgressBar)view.findViewById(R.id.dialogueRevProgress);

        // The same shared reset as in createSendHolder: a base below 14 becomes 16 for every later
        // reader.
        if(MainService.fontSize < 14){
            MainService.fontSize = 16;
        }
        if(MainService.fontSize >= 14){

            fHolder.text7.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text8.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text10.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text11.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);//名字
            fHolder.text12.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);//工号

            fHolder.text13.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            fHolder.text14.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 2);
            fHolder.text20.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);

            if( MainService.fontSize == 16)
            {
                fHolder.text21.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f);
            }else {
                fHolder.text21.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize);
            }
            // Card title and description sit 4sp below the base, e.g. 12sp at base 16.
            fHolder.text22.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);
            fHolder.text23.setTextSize(TypedValue.COMPLEX_UNIT_SP,MainService.fontSize - 4);
        }



        fHolder.alter_detail = (RelativeLayout) view.findViewById((R.id.dialogueReceiveCombineMsg));
        fHolder.forword_title = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgTitle));
        fHolder.forword_content_1 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_1));
        fHolder.forword_content_2 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_2));
        fHolder.forword_content_3= (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_3));
        fHolder.forword_content_4 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgContent_4));
        fHolder.text32 = (TextView) view.findViewById((R.id.dialogueReceiveCombineMsgTip));

        fHolder.text33 = (TextView) view.findViewById(R.id.tv_isForward_receive);

        //视频相关
        fHolder.video_layout = (RelativeLayout)view.findViewById(R.id.dialogueReceiveVideoLayout);
        fHolder.image_snapshot = (ImageView)view.findViewById(R.id.iv_dialogue_receive_video_small_image);
        fHolder.image14 = fHolder.image_play = (ImageView)view.findViewById(R.id.iv_dialogue_receive_video_play);
        fHolder.video_size_tv = (TextView)view.findViewById(R.id.dialogue_receive_video_size);
        fHolder.video_time_tv = (TextView)view.findViewById(R.id.dialogue_receive_video_time);
        fHolder.loadingRelLay = (RelativeLayout)view.findViewById(R.id.rl_receive_video_loading_layout);
        // The meeting and translate helpers run before the alias block, which copies text24,
        // linearLayout7 and text26 from them.
        bindReservedConfViews(fHolder, view);
        bindMeetingNotifyViews(fHolder, view);
        bindReceiveTranslateViews(fHolder, view);
        // The receive row's binders (bindItem, its renderers, bindPictureState, bindSnapChatState) and getView
        // read the same views under these names.
        fHolder.bubbleLayout = fHolder.linearLayout1;
        fHolder.layout20 = fHolder.layout4;
        fHolder.text52 = fHolder.text6;
        fHolder.image15 = fHolder.image1;
        fHolder.contentText = fHolder.text53 = fHolder.text7;
        fHolder.text54 = fHolder.text8;
        fHolder.chatImage = fHolder.gif2 = fHolder.gif1;
        fHolder.extraText = fHolder.text55 = fHolder.text9;
        fHolder.voiceIcon = fHolder.image16 = fHolder.image2;
        fHolder.voiceText = fHolder.text56 = fHolder.text10;
        fHolder.receiveProgress = fHolder.progress5 = fHolder.image_progressbar;
        fHolder.receiveFailedIcon = fHolder.image17 = fHolder.image5;
        fHolder.image18 = fHolder.image6;
        fHolder.unreadDot = fHolder.image19 = fHolder.image7;
        fHolder.text57 = fHolder.text11;
        fHolder.text58 = fHolder.text12;
        fHolder.linearLayout6 = fHolder.linearLayout2;
        fHolder.layout3 = fHolder.layout13 = fHolder.linearLayout3;
        fHolder.text59 = fHolder.text13;
        fHolder.text60 = fHolder.text14;
        fHolder.text62 = fHolder.text2 = fHolder.text15;
        fHolder.text1 = fHolder.text3 = fHolder.text16;
        // The casts succeed because layout7 and layout8 were found as TextViews above.
        fHolder.shareSummaryText = fHolder.text4 = (TextView) fHolder.layout7;
        fHolder.linkSourceText = fHolder.text5 = (TextView) fHolder.layout8;
        fHolder.text35 = fHolder.text17;
        fHolder.text36 = fHolder.text18;
        fHolder.text37 = fHolder.text19;
        fHolder.progress3 = fHolder.progressbar_receiving;
        fHolder.layout10 = fHolder.layout14 = fHolder.workShareLayout;
        fHolder.image11 = fHolder.workShareBottomTipImage;
        fHolder.layout21 = fHolder.workShareBtnList;
        fHolder.linearLayout8 = fHolder.workShareItemList;
        fHolder.fileLayout = fHolder.layout2;
        fHolder.fileIcon = fHolder.image214;
        fHolder.fileNameText = fHolder.text212;
        fHolder.fileSizeText = fHolder.text213;
        fHolder.fileSourceText = fHolder.text39 = fHolder.transmission_source;
        fHolder.fileProgressBar = fHolder.progress2 = fHolder.fileProgressbar;
        fHolder.text40 = fHolder.text32;
        // On this layout sendTranslateLayout is the receive translate container, so the getId
        // checks in bindTranslate and updateAudioWidth see rlDialogueReceiveItemTranslate.
        fHolder.sendTranslateLayout = fHolder.text24;
        fHolder.layout11 = fHolder.linearLayout7;
        // highlightView is rl_center_item; bindItem shows it when the message's mid equals
        // highlightMessageId.
        fHolder.highlightView = fHolder.text26;
        return fHolder;
    }

    /**
     * Binds a tip row. It returns early without touching any view when the holder or message is
     * null or when a view that isHolderIncomplete checks is missing.
     */
    private void bindMessage(int msgPosition, ViewHolder fHolder, ImMessage tempMessage) {
        if (fHolder == null || tempMessage == null) {
            return;
        }
        if (isHolderIncomplete(fHolder)) {
            return;
        }

        // Hides the re-edit link and date that a recycled tip row may still show before the new
        // content is applied.
        resetViewState(fHolder);
        // For fileState 3 rows, getView has already replaced content with the recall tip text.
        fHolder.tipContentText.setText(tempMessage.content);
        //撤回
        boolean isRecall = RecallManager.getInstance().containsMsg(tempMessage) && isScrollEnabled();
        int recallMsgType = RecallManager.getInstance().getRecallMsgType(tempMessage.messageId);
        // The re-edit link needs all of these: RecallManager knows the message, scrolling is
        // enabled, the recalled type is 1 or 24, and the message type is 1, the send side.
        boolean isReEdit = isRecall && (recallMsgType == 1 || recallMsgType == 24);
        // Each other case hides the link, so a recycled row never keeps a link from the message it
        // showed before.
        if(tempMessage.type == 1 && (isReEdit)){
            //展示重新编辑
            if(fHolder.reEditText != null) {
                fHolder.reEditText.setVisibility(View.VISIBLE);
                // In chatType 1 chats the link and its layout get transparent backgrounds.
                if (chatType == 1) {
                    fHolder.reEditText.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
                    if(fHolder.tipLayout != null){
                        fHolder.tipLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
                    }
                }
                if(reEditListener != null){
                    reEditListener.setMessage(tempMessage);
                    fHolder.reEditText.setOnClickListener(reEditListener);
                }
            }
        }else{
            if(fHolder.reEditText != null) {
                fHolder.reEditText.setVisibility(View.GONE);
            }
        }
        // The date line shows only for messages flagged tmIsShow; getView forces that flag on the
        // row at index 0.
        if(tempMessage.tmIsShow) {
            fHolder.tipDateLayout.setVisibility(View.VISIBLE);
            fHolder.tipTimeText.setVisibility(View.VISIBLE);

            fHolder.tipTimeText.setText(DateFormatUtil.formatDateTimeLabel(tempMessage.getShowTime()));
            if (chatType == 1) {
                fHolder.tipTimeText.setTextColor(ContextCompat.getColor(context,R.color.tip_font_color));
                fHolder.tipTimeText.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
            }
        }else {
            fHolder.tipDateLayout.setVisibility(View.GONE);
            fHolder.tipTimeText.setVisibility(View.GONE);
        }
        // Tip rows never take part in selection: on every bind the checkbox is hidden, disabled
        // and unchecked.
        fHolder.checkBox1.setVisibility(View.GONE);
        fHolder.tipContentText.setLongClickable(false);
        fHolder.checkBox1.setEnabled(false);
        fHolder.checkBox1.setChecked(false);
        // chatType 1 tips use tip_font_color text on transparent backgrounds.
        if (chatType == 1) {
            fHolder.tipContentText.setTextColor(ContextCompat.getColor(context,R.color.tip_font_color));
            fHolder.tipContentText.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent_background));
            if(fHolder.tipLayout != null){
                fHolder.tipLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
            }
        }
        // If this tip row's message is among the selected ids in select mode, it is removed, and
        // subscribers learn of it through RemoveForwardMsgSelectedEvent.
        if(selectMode && selectedMessageIds.contains(tempMessage.messageId)) {
            EventBus.getDefault().post(new RemoveForwardMsgSelectedEvent(tempMessage.messageId));
            removeSelected(tempMessage.messageId);
        }
    }

    /**
     * Finds the send-side translate views. The container goes into text24 and stays hidden until
     * bindTranslate shows it.
     */
    private void bindSendTranslateViews(ViewHolder fHolder, View convertView) {
        // 发送translate
        fHolder.text24 = (RelativeLayout) convertView.findViewById(R.id.rlDialogueSendItemTranslate);
        fHolder.text25 = (TextView) convertView.findViewById(R.id.tvDialogueSendItemTranslateContent);
        fHolder.linearLayout7 = (LinearLayout) convertView.findViewById(R.id.llSendMessageTranslateFinish);
        fHolder.progressbar_translate = (ProgressBar) convertView.findViewById(R.id.pbSendItemTranslate);
        fHolder.text47 = (TextView) convertView.findViewById(R.id.tv_finished);
        // Hidden at creation; bindTranslate shows it for translateStatus 1 and 3.
        fHolder.text24.setVisibility(View.GONE);
    }

    /**
     * Receive-side version. It also stores the center highlight layout in text26 and a second
     * checkbox in text46, which starts hidden.
     */
    private void bindReceiveTranslateViews(ViewHolder fHolder, View convertView) {
        // 接收 translate
        fHolder.text24 = (RelativeLayout) convertView.findViewById(R.id.rlDialogueReceiveItemTranslate);
        fHolder.text25 = (TextView) convertView.findViewById(R.id.tvDialogueReceiveItemTranslateContent);
        fHolder.linearLayout7 = (LinearLayout) convertView.findViewById(R.id.llDialogueReceiveItemTranslateFinish);
        fHolder.text26 = (RelativeLayout) convertView.findViewById(R.id.rl_center_item);
        fHolder.progressbar_translate = (ProgressBar) convertView.findViewById(R.id.pbReceiveItemTranslate);
        fHolder.text46 = (CheckBox) convertView.findViewById(R.id.iv_check_seize_a_seat);
        fHolder.text47 = (TextView) convertView.findViewById(R.id.tv_finished);
        // The extra checkbox starts hidden; nothing in the receive binders shows it.
        fHolder.text46.setVisibility(View.GONE);
        fHolder.text24.setVisibility(View.GONE);
    }

    /**
     * Stores the reserved-meeting layout and title. Clicks on the layout go to clickListener, and
     * setSendMessageTags or setReceiveMessageTags put the current message on it as its tag.
     */
    private void bindReservedConfViews(ViewHolder fHolder, View convertView) {
        //预约会议相关
        fHolder.reservedLayout = (RelativeLayout) convertView.findViewById(R.id.rl_reserved_conf);
        fHolder.reservedTitleTv = (TextView) convertView.findViewById(R.id.tv_meeting_title);
        // bindItemClick ignores a null view, so layouts without this block are fine.
        bindItemClick(fHolder.reservedLayout);
    }

    /**
     * Finds the meeting notice views; only the notice layout and the join layout are wired to
     * clickListener.
     */
    private void bindMeetingNotifyViews(ViewHolder fHolder, View view) {
        fHolder.layoutCombineMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_reserved_conf_notify);
        fHolder.textReceipientsReceive = (TextView) view.findViewById(R.id.tv_meeting_top_notify);
        fHolder.textReYuyueTitleTvReceive = (TextView) view.findViewById(R.id.tv_meeting_title_notify);
        fHolder.textReYuyueTimeTvReceive = (TextView) view.findViewById(R.id.tv_meeting_time_notify);
        fHolder.textReYuyueTimeMoreTvReceive = (TextView) view.findViewById(R.id.tv_meeting_more_time_notify);
        fHolder.textReYuyueIdTvReceive = (TextView) view.findViewById(R.id.tv_meeting_id_notify);
        fHolder.textReYuyuePartTvReceive = (TextView) view.findViewById(R.id.tv_meeting_participants_notify);
        fHolder.layoutReJoinMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_start);
        fHolder.layoutReCancleMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_cancel);
        fHolder.layoutReNoMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_no_start);
        fHolder.layoutReFinishedMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_end);
        fHolder.layoutBottomReMeetingReceive = (RelativeLayout) view.findViewById(R.id.rl_meeting_bottom_notify);
        fHolder.imgReMeetingReceive = (ImageView) view.findViewById(R.id.iv_meeting_header_notify);

        // Both clickable views receive the current message as their tag on every bind.
        bindItemClick(fHolder.layoutCombineMeetingReceive);
        bindItemClick(fHolder.layoutReJoinMeetingReceive);
    }

    /**
     * Tags the meeting layouts and the portrait with the message being bound, using the holder
     * field getView set just before this call.
     */
    private void setSendMessageTags(ImMessage convertViewMessage) {
        ViewHolder current = holder;
        if (current == null) {
            return;
        }

        // Dereferenced without null checks, so send layouts must contain the reserved and notice
        // meeting views.
        current.reservedLayout.setTag(convertViewMessage);
        holder.layoutCombineMeetingReceive.setTag(convertViewMessage);
        holder.layoutReJoinMeetingReceive.setTag(convertViewMessage);
        // Stored under R.id.message_of_this_head, so the portrait's plain tag stays free for other
        // uses.
        holder.head_left.setTag(R.id.message_of_this_head, convertViewMessage);
    }

    /**
     * Receive-side version: the same meeting tags, and the portrait image1 tagged with the
     * message.
     */
    private void setReceiveMessageTags(ImMessage convertViewMessage) {
        ViewHolder current = holder;
        if (current == null) {
            return;
        }
        current.reservedLayout.setTag(convertViewMessage);
        holder.layoutCombineMeetingReceive.setTag(convertViewMessage);
        holder.layoutReJoinMeetingReceive.setTag(convertViewMessage);
        // Receive rows keep the message on image1, the same view getView passes to bindTouch.
        holder.image1.setTag(R.id.message_of_this_head, convertViewMessage);
    }

    /**
     * Checks only the four views that bindMessage writes without a null test; the re-edit link and
     * tip layout are optional and null-checked where they are used.
     */
    private boolean isHolderIncomplete(ViewHolder fHolder) {
        return fHolder.tipContentText == null
                || fHolder.tipDateLayout == null
                || fHolder.tipTimeText == null
                || fHolder.checkBox1 == null;
    }
    private static final String TAG = "DialogueMessageAdapter";

    private BatchDeleteHelper.BatchDeleteListener batchDeleteStateListener;
    /**
     * The send row's listener for image taps; bindSendItem sets a ViewPictureEvent on it for the
     * row position.
     */
    EventClickListener baseMsgClickListener = null;
    /**
     * The send row's LongPressClickListener, used for call records of messageType 24 and 25.
     */
    LongPressClickListener audioCallClickListener = null;
    
    /**
     * The send row's long-click listener, stored as a tag under bubbleLayout's id. bindSendItem
     * sets its position and disables it in select mode.
     */
    MsgLongClickListener longClickListener = null;
    /**
     * The receive row's listener for link bubbles; bindLinkMessage sets an OpenUrlEvent on it.
     */
    EventClickListener avatarClickListener = null;
    /**
     * The send row's listener for link bubbles, set to an OpenUrlEvent for the row position.
     */
    EventClickListener openUrlClickListener = null;
    /**
     * The send row's listener for the failure icon, which renderFileMessage also gives to the file
     * operate icon.
     */
    EventClickListener cancelClickListener = null;
    /**
     * The send row's ItemTouchListener for text bubbles, stored under text9's id.
     */
    ItemTouchListener audioTouchListener = null;

    /**
     * Holder of the last bound row whose message id equals chatTopMsg.msgId; flashMessage copies
     * it when it runs.
     */
    private ViewHolder boundHolder;

    /**
     * The receive row's audio listener. It only inherits AudioPlayClickListener, so it handles
     * plain clicks and posts AudioPlayEvent.
     */
    private class AudioMessageLongClickListener extends AudioPlayClickListener {
        private AudioMessageLongClickListener() {
            super();
        }
    }

    /**
     * 消息事件监听器
     */
    private class EventClickListener implements View.OnClickListener {

        /**
         * Same behavior as EventPostClickListener: a click posts the last event given to setEvent.
         */
        private BaseMsgEvent event;

        public void setEvent(BaseMsgEvent event) {
            this.event = event;
        }

        @Override
        public void onClick(View v) {

            EventBus.getDefault().post(event);
        }
    }

    /**
     * Binds a sent row. It resets size, fonts and every optional view, then applies selection
     * hints, send state, time, portrait and listeners, and finally draws the content for
     * messageType. If any view that isHolderIncomplete2 checks is missing, it returns after
     * resetting the bubble size.
     */
    private void bindSendItem(final int position, final ViewHolder viewHolder, final ImMessage messageData) {
        if (viewHolder == null || messageData == null) {
            UcsLogger.logDebug(TAG, "initSendItemValue parameter is null,so return");
            return;
        }

        // Clears any fixed width an audio or translate bind left on a recycled bubble, so text and
        // images measure to their content.
        resetBubbleSize(viewHolder);

        // Missing views mean a holder from another layout; the method logs and stops instead of
        // binding part of the row.
        if (isHolderIncomplete2(viewHolder)) {
            UcsLogger.logDebug(TAG, "initSendItemValue viewHolder has item null,so return");
            return;
        }

        // Set by the send-state checks below. When true, the bubble is hidden and the
        // destroyed-message text is shown.
        boolean isExpired = false;

        float size = 0;
        // The same scale as createSendHolder, applied again on every bind so a changed
        // MainService.fontSize reaches recycled rows.
        if (MainService.fontSize < 14) {
            MainService.fontSize = 16;
        }
        if (MainService.fontSize >= 14) {
            size = MainService.fontSize;
            // 各控件设置字体
            viewHolder.text8.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewHolder.text10.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewHolder.text11.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            viewHolder.text12.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
            viewHolder.text31.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // text32 and text34 are optional here, so they are only sized when present.
            if (viewHolder.text32 != null) {
                if (MainService.fontSize == 16) {
                    //当字符串大小为"标准"的时候
                    viewHolder.text32.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                } else {
                    viewHolder.text32.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
                }
            }
            viewHolder.text33.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 4);
            if(viewHolder.text34!=null){
                viewHolder.text34.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 4);
            }

        }

        // 初始化时默认会都不显示的控件
        viewHolder.text8.setVisibility(View.GONE);
        viewHolder.icon.setVisibility(View.GONE);
        viewHolder.text10.setVisibility(View.GONE);
        viewHolder.gif1.setVisibility(View.GONE);
        viewHolder.image3.setVisibility(View.GONE);
        viewHolder.progress1.setVisibility(View.GONE);
        viewHolder.snapChatTimeText.setVisibility(View.GONE);
        viewHolder.text36.setVisibility(View.GONE);
        viewHolder.text38.setVisibility(View.GONE);
        viewHolder.layout10.setVisibility(View.GONE);
        if (viewHolder.image6 != null) {
            viewHolder.image6.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the file progress bar's space in the layout.
        viewHolder.progress2.setVisibility(View.INVISIBLE);
        viewHolder.text39.setVisibility(View.GONE);
        viewHolder.image11.setVisibility(View.GONE);
        viewHolder.text40.setVisibility(View.GONE);
        viewHolder.linearLayout3.setVisibility(View.GONE);
        viewHolder.layout5.setVisibility(View.GONE);
        // 链接控件外链layout布局
        viewHolder.linearLayout2.setVisibility(View.GONE);
        // 链接控件公众号卡片layout布局
        viewHolder.layout8.setVisibility(View.GONE);
        viewHolder.layout7.setVisibility(View.GONE);
        viewHolder.layout11.setVisibility(View.GONE);
        viewHolder.layout13.setVisibility(View.GONE);
        viewHolder.layout14.setVisibility(View.GONE);
        // Texts that only some messages set are emptied so a recycled row does not carry them
        // over.
        viewHolder.text40.setText("");
        viewHolder.text39.setText("");
        if(viewHolder.text34!=null){
            viewHolder.text34.setText("");
        }

        // Listeners from the previous message on this recycled row are removed before the content
        // switch sets the ones this message needs.
        viewHolder.bubbleLayout.setOnTouchListener(null);
        // 文字
        viewHolder.text8.setOnTouchListener(null);
        viewHolder.text8.setAutoLinkMask(0);
        // 图片
        viewHolder.gif1.setOnLongClickListener(null);
        viewHolder.gif1.setOnClickListener(null);
        viewHolder.bubbleLayout.setOnClickListener(null);
        // 提示
        viewHolder.text36.setOnLongClickListener(null);
        viewHolder.text38.setOnClickListener(null);
        // The translation box starts hidden; bindTranslate shows it again for text and audio rows.
        viewHolder.sendTranslateLayout.setVisibility(View.GONE);
        viewHolder.text25.setText("");

        // Image rows read this path; other types ignore it.
        String path = messageData.getImageShowUrl();
        // Remembers this holder for flashMessage and records which side the pinned message is on.
        if (chatTopMsg != null && messageData.messageId.equals(chatTopMsg.msgId)) {
            boundHolder = viewHolder;
            chatTopMsg.msgDirection = messageData.msgDirection;
        }


        // In select mode every sent row gets an enabled checkbox checked from selectedMessageIds.
        if (selectMode) {
            viewHolder.checkBox1.setVisibility(View.VISIBLE);
            viewHolder.checkBox1.setEnabled(true);
            boolean selected = selectedMessageIds.contains(messageData.messageId);
            viewHolder.checkBox1.setChecked(selected);
            // The hint is chosen from getLongMenuShow bits, first match wins. Bits 2 and 0x40 both
            // clear give the not-forward hint (the forward-and-collect text for messageType 31).
            // Bit 2 clear with 0x40 set gives the no-single-forward hint. Then 0x1000 and 0x40
            // both clear give the no-merge hint, and 0x1000 and 4 both clear give the no-collect
            // hint. Any other mix hides it. Example: flags of 0x40 alone give
            // str_not_allow_single_forward.
            if ((messageData.getLongMenuShow() & 2) == 0 &&
                    (messageData.getLongMenuShow() & 0x40) == 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                if (messageData.messageType == 31) {
                    viewHolder.text23.setText(R.string.str_not_allowed_forward_collect);
                } else {
                    viewHolder.text23.setText(R.string.str_not_allowed_forward);
                }
            } else if ((messageData.getLongMenuShow() & 2) == 0 &&
                    (messageData.getLongMenuShow() & 0x40) != 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                viewHolder.text23.setText(R.string.str_not_allow_single_forward);
            } else if ((messageData.getLongMenuShow() & 0x1000) == 0 &&
                    (messageData.getLongMenuShow() & 0x40) == 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                viewHolder.text23.setText(R.string.str_not_allow_merge_forward_merge_collect);
            } else if ((messageData.getLongMenuShow() & 0x1000) == 0 &&
                    (messageData.getLongMenuShow() & 4) == 0) {
                viewHolder.text23.setVisibility(View.VISIBLE);
                viewHolder.text23.setText(R.string.str_not_allow_collect);
            } else {
                viewHolder.text23.setVisibility(View.GONE);
            }
        } else {
            viewHolder.text23.setVisibility(View.GONE);
            viewHolder.checkBox1.setChecked(false);
            viewHolder.checkBox1.setVisibility(View.GONE);
        }
        // fileState 4 hides the failure icon and receipt. Image rows show the circular percent
        // overlay over a pictures_no placeholder; other types show the small spinner.
        if (messageData.fileState == 4) {
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.text38.setVisibility(View.GONE);
            // Image rows only: the overlay text and circle follow fileSendingPercent, so 42 gives
            // "42%" and a circle at 42.
            if (messageData.messageType == 1) {
                viewHolder.progress1.setVisibility(View.GONE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.VISIBLE);
                }
                if (viewHolder.imageSendingProgressText != null) {
                    viewHolder.imageSendingProgressText.setText(messageData.fileSendingPercent + "%");
                }
                if (viewHolder.circleProgress1 != null) {
                    viewHolder.circleProgress1.setCurrent(messageData.fileSendingPercent);
                }
                viewHolder.gif1.setImageResource(R.drawable.pictures_no);
            } else {
                viewHolder.progress1.setVisibility(View.VISIBLE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.GONE);
                }

            }
        } else if (messageData.fileState != 0 && messageData.fileState != -1) {
            // The states other than 0, -1 and 4: 1 shows the failure icon, 2 handles the snap-chat
            // countdown and receipts, and 5 marks the message expired.
            if (messageData.fileState == 1) {
                viewHolder.image3.setVisibility(View.VISIBLE);
                viewHolder.progress1.setVisibility(View.GONE);
                viewHolder.text38.setVisibility(View.GONE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.GONE);
                }
                viewHolder.gif1.setColorFilter(null);
            } else if (messageData.fileState == 2) {
                // Snap-chat countdown in state 2 comes from the cached copy of the message, not
                // from this list item.
                if (messageData.isSnapChatMsg()) {
                    ImMessage imMessage = ImUtil.getCachedMessage(messageData.messageId);
                    if (imMessage != null) {
                        // A negative calculated time means the count has not started, so neither
                        // countdown nor expiry applies.
                        if (imMessage.snapChatCalculatedTime < 0) {
                            isExpired = false;
                        } else {
                            // remaining = time limit minus counted time. For example, limit 10 and
                            // 7 counted gives 3, shown as 3"; 0 or less expires the message.
                            int remaining = imMessage.getSnapChatTimeLimit() - imMessage.snapChatCalculatedTime;
                            if (remaining <= 0) {
                                isExpired = true;
                            } else {
                                isExpired = false;
                                viewHolder.snapChatTimeText.setVisibility(View.VISIBLE);
                                viewHolder.snapChatTimeText.setText(String.format("%s\"", remaining));
                            }
                        }
                    } else {
                        // No cached copy is treated as expired, so the bubble is hidden.
                        isExpired = true;
                    }
                }
                // Receipt messages show a read-state line under the bubble.
                if (messageData.isReceiptMsg()) {
                    int unreadCount = messageData.unreadCount;
                    // 群聊和单聊回执表现不同
                    int chatType = ImMessage.getChatType(messageData.chatRoomUri);
                    viewHolder.text38.setVisibility(View.VISIBLE);

                    // unreadCount 0: a single chat (0) shows the read or downloaded hint in the
                    // all-read color. Group chats show all-downloaded for files (31), all-read
                    // when isReceiptMsgReaded is true, and otherwise the unread-count hint in the
                    // hint color.
                    if (unreadCount == 0) {
                        if (chatType == 0) {
                            if (messageData.messageType == 31) {
                                viewHolder.text38.setText(R.string.str_receipt_single_downloaded_hint);
                            } else {
                                viewHolder.text38.setText(R.string.str_receipt_single_readed_hint);
                            }
                            viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_state_all_read_color));
                        } else {
                            if (messageData.messageType == 31) {
                                viewHolder.text38.setText(R.string.str_receipt_all_downloaded_hint);
                                viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_state_all_read_color));
                            } else {
                                // Group text messages need both a zero count and
                                // isReceiptMsgReaded to show the all-read text.
                                if (messageData.isReceiptMsgReaded()) {
                                    viewHolder.text38.setText(R.string.str_receipt_all_readed_hint);
                                    viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_state_all_read_color));
                                } else {
                                    String receiptHint = context.getResources().getString(R.string.str_receipt_unread_hint);
                                    viewHolder.text38.setText(String.format(receiptHint, unreadCount));
                                    viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_hint_color));
                                }
                            }
                        }
                    } else {
                        // A non-zero count: single chats show the unread or not-downloaded text,
                        // and group chats format the count into the hint, e.g. 3 into
                        // str_receipt_unread_hint.
                        if (chatType == 0) {
                            if (messageData.messageType == 31) {
                                viewHolder.text38.setText(R.string.str_receipt_single_undownloaded_hint);
                            } else {
                                viewHolder.text38.setText(R.string.str_receipt_single_unread_hint);
                            }
                        } else {
                            if (messageData.messageType == 31) {
                                String hint = context.getResources().getString(R.string.str_receipt_undownloaded_hint);
                                viewHolder.text38.setText(String.format(hint, unreadCount));
                            } else {
                                String hint = context.getResources().getString(R.string.str_receipt_unread_hint);
                                viewHolder.text38.setText(String.format(hint, unreadCount));
                            }
                        }
                        viewHolder.text38.setTextColor(ContextCompat.getColor(context, R.color.receipt_hint_color));
                    }
                    // Receipt rows push the countdown text up with a 20dp bottom padding so it
                    // clears the receipt line.
                    viewHolder.snapChatTimeText.setPadding(0, 0, 0, ScreenUtil.dipToPx(20.0F));
                } else {
                    // Rows without a receipt use a 5dp bottom padding for the countdown.
                    viewHolder.snapChatTimeText.setPadding(0, 0, 0, ScreenUtil.dipToPx(5.0F));
                }
                viewHolder.image3.setVisibility(View.GONE);
                if (viewHolder.layout6 != null) {
                    viewHolder.layout6.setVisibility(View.GONE);
                }
                viewHolder.progress1.setVisibility(View.GONE);
                viewHolder.gif1.setColorFilter(null);
            } else if (messageData.fileState == 5) {
                // fileState 5 hides the bubble and shows the destroyed text, whatever the message
                // type.
                isExpired = true;
            }
        } else {
            // fileState 0 or -1 shows the small spinner and no failure or receipt.
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.text38.setVisibility(View.GONE);
            viewHolder.progress1.setVisibility(View.VISIBLE);
            // Audio rows also drop any fixed bubble width while the spinner shows.
            if (messageData.messageType == 2) {
                resetBubbleSize(viewHolder);
            }
            if (viewHolder.layout6 != null) {
                viewHolder.layout6.setVisibility(View.GONE);
            }
        }

        // 是否显示时间
        if (messageData.tmIsShow) {
            // The time header shows only for messages flagged tmIsShow.
            viewHolder.layout4.setVisibility(View.VISIBLE);
            viewHolder.text6.setVisibility(View.VISIBLE);
            viewHolder.text6.setText(DateFormatUtil.formatDateTimeLabel(messageData.getShowTime()));
            // In chatType 1 chats the time uses tip_font_color on a transparent background.
            if (chatType == 1) {
                viewHolder.text6.setTextColor(ContextCompat.getColor(context, R.color.tip_font_color));
                viewHolder.text6.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_background));
            }
        } else {
            viewHolder.layout4.setVisibility(View.GONE);
            viewHolder.text6.setVisibility(View.GONE);
        }

        // 头像
        viewHolder.image1.setVisibility(View.VISIBLE);

        // 使用默认头像
        if (useDefaultHead) {
            // setAllowSelfMessage(true) makes every sent row use this drawable.
            viewHolder.image1.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head));
        } else {
            // Loads the portrait for MainService.getUserUri() into image1.
            PortraitUtil.fillIcenterPortrait(context, MainService.getUserUri(), viewHolder.image1);
        }

        // The bubble and name-card layout share the row's long-click listener.
        viewHolder.bubbleLayout.setOnLongClickListener(longClickListener);
        viewHolder.layout8.setOnLongClickListener(longClickListener);
        // longClickListener is this row's own instance, so setting the position here fixes which
        // position its long-press event reports.
        longClickListener.setPosition(position);
        // 非选择模式消息长按
        longClickListener.setDisabled(selectMode);

        // The failure icon and the retry action share cancelClickListener; the event set below
        // decides what a tap does.
        viewHolder.image3.setOnClickListener(cancelClickListener);
        // msgDirection 0 posts ReSendMsgEvent; any other direction posts ReReceiveMsgEvent.
        if (messageData.msgDirection == 0) {
            cancelClickListener.setEvent(new ReSendMsgEvent(chatId, position));
        } else {
            cancelClickListener.setEvent(new ReReceiveMsgEvent(chatId, position));
        }
        // Tapping the receipt line posts ViewReceiptStateDetailEvent for this position.
        viewHolder.text38.setOnClickListener(receiptOnClickListener);
        receiptOnClickListener.setEvent(new ViewReceiptStateDetailEvent(chatId, position));

        // An expired snap-chat message hides the whole bubble and shows the destroyed text, which
        // keeps the long-click menu.
        if (isExpired) {
            // 消息过期
            viewHolder.text36.setVisibility(View.VISIBLE);
            viewHolder.text36.setOnLongClickListener(longClickListener);
            viewHolder.bubbleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.text36.setVisibility(View.GONE);
            viewHolder.bubbleLayout.setVisibility(View.VISIBLE);

            // Each case shows only its own content views; everything else was hidden above.
            switch (messageData.messageType) {
                    case 2:
                    case 28:
                        // The icon's tag is the message id, which autoRefreshAudioIcons checks
                        // before it swaps frames.
                        viewHolder.icon.setTag(messageData.messageId);
                        // A recycled row that now shows the message named by setHolderInfo becomes
                        // the holder that autoRefreshAudioIcons animates.
                        if (messageData.messageId.equals(draftText)) {
                            audioHolder = viewHolder;
                        }

                         if (viewHolder.text9 != null)
                             viewHolder.text9.setVisibility(View.GONE);

                        viewHolder.gif1.setVisibility(View.GONE);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);

                        viewHolder.icon
                                .setImageDrawable(ContextCompat.getDrawable(context, R.drawable.audio_play_right_03));

                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);

                        // content holds the length in seconds. With it, a play listener is
                        // attached and the width follows the seconds.
                        if (!TextUtils.isEmpty(messageData.content)) {
                            viewHolder.text10.setVisibility(View.VISIBLE);
                            viewHolder.text10.setText(messageData.content + "\"");
                            // 绑定监听器
                            audioClickListener.setMessage(messageData);
                            viewHolder.bubbleLayout.setOnClickListener(audioClickListener);

                            updateAudioWidth(viewHolder, messageData.content);
                        } else {
                            // Empty content sizes the bubble as for 1 second, 80dp, and attaches
                            // no play listener.
                            updateAudioWidth(viewHolder, "1");
                        }

                        // Audio rows can show a transcription below the bubble.
                        bindTranslate(viewHolder, messageData);

                        break;
                    case 1:
                    case 27:
                    case 33:
                        {
                            // Types 1, 27 and 33 show an image; 33 has no bubble background.
                            viewHolder.gif1.setVisibility(View.VISIBLE);

                            // Type 33 uses no background, so the image stands on its own.
                            if (33 == messageData.messageType) {
                                viewHolder.bubbleLayout.setBackgroundResource(0);
                            } else {
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                            }
                            // 事件绑定
                            viewHolder.gif1.setOnLongClickListener(longClickListener);
                            // Tapping the image or the bubble posts ViewPictureEvent for this
                            // position; long-pressing the image opens the message menu.
                            viewHolder.gif1.setOnClickListener(baseMsgClickListener);
                            viewHolder.bubbleLayout.setOnClickListener(baseMsgClickListener);
                            baseMsgClickListener.setEvent(new ViewPictureEvent(chatId, position, chatAccount));

                            UcsLogger.logDebug(TAG, "messageData.filePath:" + messageData.filePath);

                            // FileUtil.getFilePath decides whether there is anything to load; an
                            // empty result falls to the 100dp placeholder.
                            String url = FileUtil.getFilePath(path);
                            if (!TextUtils.isEmpty(url)) {
                                int showWidth = messageData.getImageShowWidth();
                                int showHeight = messageData.getImageShowHeight();

                                // With a known show size, the image view is fixed to that size
                                // before loading, so the row takes its final size before the
                                // bitmap arrives.
                                if (showWidth != 0 && showHeight != 0) {
                                    File file = new File(path);
                                    // When the file exists, the image is tagged with the path
                                    // under the send-image id.
                                    if (file.exists()) {
                                        viewHolder.gif1.setTag(R.id.dialogueSendItemImage, url);
                                    } else if (messageData.messageType == 33) {

                                    }
                                    // Sets the view to the message's show width and height in
                                    // pixels.
                                    ViewGroup.LayoutParams para = viewHolder.gif1.getLayoutParams();
                                    para.width = showWidth;
                                    para.height = showHeight;
                                    viewHolder.gif1.setLayoutParams(para);
                                    // The upload overlay is resized only if the fileState 4 branch
                                    // above made it visible.
                                    if (viewHolder.layout6 != null && viewHolder.layout6.getVisibility() == View.VISIBLE) {
                                        ViewGroup.LayoutParams para2 = viewHolder.layout6.getLayoutParams();
                                        para2.width = showWidth;
                                        para2.height = showHeight;
                                        viewHolder.layout6.setLayoutParams(para2);
                                    }

                                    // Paths ending in enc show pictures_no while
                                    // MessageHelper.decryptImageAsync runs. Other paths load as a
                                    // GIF when they contain .gif in any letter case, and through
                                    // ImageCacheUtil otherwise.
                                    if (!TextUtils.isEmpty(path) && !path.endsWith("enc")) {
                                        if (path.toLowerCase().contains(".gif")) {
                                            try {
                                                UcsLogger.logDebug(TAG, "gif url:" + path);
                                                GifDrawable gifFromFile = new GifDrawable(path);
                                                viewHolder.gif1.setImageDrawable(gifFromFile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            //加载图片
                                            ImageCacheUtil.loadChatImage(context, path, viewHolder.gif1, chatImageCacheListener);
                                        }
                                    } else {
                                        // Encrypted or empty paths show the generic picture and
                                        // start async decryption of the file.
                                        viewHolder.gif1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
                                        MessageHelper.decryptImageAsync(messageData, path);
                                    }
                                } else {
                                    // Without a known show size the view keeps its current layout
                                    // params, and the non-GIF path goes to loadChatImageOverride
                                    // instead of loadChatImage.
                                    if (33 == messageData.messageType) {
                                        File file = new File(path);
                                        if (file.exists()) {

                                        } else {

                                        }
                                    }
                                    // The same GIF, plain and encrypted choice as in the sized
                                    // branch above.
                                    if (!TextUtils.isEmpty(path) && !path.endsWith("enc")) {
                                        if (path.toLowerCase().contains(".gif")) {
                                            try {
                                                UcsLogger.logDebug(TAG, "gif url:" + path);
                                                GifDrawable gifFromFile = new GifDrawable(path);
                                                viewHolder.gif1.setImageDrawable(gifFromFile);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            //加载图片
                                            ImageCacheUtil.loadChatImageOverride(context, path, viewHolder.gif1, chatImageCacheListener);
                                        }
                                    } else {
                                        viewHolder.gif1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));
                                        MessageHelper.decryptImageAsync(messageData, path);
                                    }
                                }
                                UcsLogger.logDebug(TAG, "initImage " + "send" + " url:" + path + " showWidth:" + showWidth + " showHeight:" + showHeight + " TAG:" + viewHolder.gif1.getTag(R.id.dialogueSendItemImage));
                            } else {
                                // No usable path: a pictures_no placeholder with a 100dp side,
                                // converted to pixels for this screen.
                                int defaultSdLength = ScreenUtil.dipToPx(context, 100.0F);
                                viewHolder.gif1.setImageResource(R.drawable.pictures_no);
                                viewHolder.gif1.setColorFilter(null);
                                ViewGroup.LayoutParams para = viewHolder.gif1.getLayoutParams();
                                para.width = defaultSdLength;
                                para.height = defaultSdLength;
                                // The upload overlay follows the placeholder size only while
                                // visible.
                                if (viewHolder.layout6 != null && viewHolder.layout6.getVisibility() == View.VISIBLE) {
                                    ViewGroup.LayoutParams para2 = viewHolder.layout6.getLayoutParams();
                                    para2.width = defaultSdLength;
                                    para2.height = defaultSdLength;
                                    viewHolder.layout6.setLayoutParams(para2);
                                }
                            }
                        }

                        break;
                    // Video: uiOfVideoState sets progress and failure state first, then
                    // uiOfVideoMsg draws the thumbnail and sizes.
                    case 5:
                        // The order matters: uiOfVideoMsg may hide the progress overlay for a
                        // missing thumbnail after uiOfVideoState showed it.
                        uiOfVideoState(messageData, viewHolder);
                        uiOfVideoMsg(messageData, viewHolder, position);
                        break;
                    // Link messages. The checks run in order: name-card mark or pubAccId, then
                    // appType 1003, then 1001 or the Af mark, then 1002 or the Ab mark, then the
                    // work_share pubAccId, and last the generic link.
                    case 21:
                    case 22: {
                        // 事件绑定
                        openUrlClickListener.setEvent(new OpenUrlEvent(chatId, position));
                        // 链接控件
                        viewHolder.linearLayout2.setVisibility(View.VISIBLE);
                        // In fileState 0 a large receiving placeholder replaces the link layout
                        // and the spinner shows.
                        if (messageData.fileState == 0) {
                            viewHolder.progress1.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams layoutParams = viewHolder.gif1.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            viewHolder.gif1.setLayoutParams(layoutParams);
                            viewHolder.gif1.setVisibility(View.VISIBLE);
                            viewHolder.gif1.setImageDrawable(
                                    ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
                            viewHolder.linearLayout2.setVisibility(View.GONE);
                        }
                        // Without parsed link content, only the placeholder or the empty link
                        // layout remains.
                        LinkMessageContent linkContent2 = messageData.getLinkMessageContent();
                        if (linkContent2 != null) {
                            // Name card: the first part is getTitle when
                            // MainService.isSdCardReady() is true and getTitleEn otherwise,
                            // followed by the name GroupNameUtil.extractName finds in getContent.
                            if (ImUtil.isMarkedAa(messageData.messageId) || "moa_sasac_cardMessage".equals(linkContent2.getPubAccId())) {
                                boolean isChinese = MainService.isSdCardReady();
                                String pubaccnamealias = isChinese ? linkContent2.getTitle() : linkContent2.getTitleEn();
                                String aliasReserveContent = "";
                                if (linkContent2.getContent() != null) {
                                    aliasReserveContent = GroupNameUtil.extractName(linkContent2.getContent());
                                }
                                // Example: a title followed by the extracted name, unless the
                                // content is non-empty, in which case the next step replaces the
                                // title part.
                                String pubaccName = pubaccnamealias +aliasReserveContent;

                                // A non-empty getContent replaces the first part with
                                // GroupNameUtil.getDisplayName of it; the extracted name stays
                                // appended.
                                String pubaccId = linkContent2.getContent();
                                if(!TextUtils.isEmpty(pubaccId)){
                                    String pubName = GroupNameUtil.getDisplayName(pubaccId);
                                    pubaccName = pubName + aliasReserveContent;
                                }
                                // The department line follows the same isSdCardReady choice and
                                // hides when empty.
                                String deptName = isChinese ? linkContent2.getDeptName() : linkContent2.getDeptNameEn();
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.GONE);
                                viewHolder.layout8.setVisibility(View.VISIBLE);
                                viewHolder.text31.setText(pubaccName);
                                if (viewHolder.text32 != null) {
                                    if (!TextUtils.isEmpty(deptName)) {
                                        viewHolder.text32.setVisibility(View.VISIBLE);
                                        viewHolder.text32.setText(deptName);
                                    } else {
                                        viewHolder.text32.setVisibility(View.GONE);
                                    }
                                }
                                viewHolder.text33.setText(R.string.per_card);

                                // The card's roster URI picks the portrait.
                                Card card = messageData.card;
                                // Without a card the portrait is loaded for an empty uri.
                                String rosterUri = card != null ? card.cardRosterURI : "";
                                PortraitUtil.fillIcenterPortrait(context, rosterUri, viewHolder.avatar2);
                            } else if (1003 == linkContent2.getAppType()) {
                                // 公众号卡片
                                String pubAccName = linkContent2.getPubAccName();
                                // appType 1003: public account card. The English name is used only
                                // when isSdCardReady() is false and an English name exists.
                                String displayName = !MainService.isSdCardReady()
                                        && !TextUtils.isEmpty(linkContent2.getPubAccNameEn())
                                        ? linkContent2.getPubAccNameEn() : pubAccName;
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.GONE);
                                viewHolder.layout8.setVisibility(View.VISIBLE);
                                viewHolder.text33.setText(R.string.pubacc_card_title);
                                viewHolder.text32.setVisibility(View.GONE);
                                viewHolder.text31.setText(displayName);
                                // Two loads target avatar2: the image URL through ImageCacheUtil,
                                // then the account logo through PortraitUtil.
                                ImageCacheUtil.loadImageNoDiskCache(context, linkContent2.getImgUrl(),
                                        R.drawable.pub_acc_default_image, viewHolder.avatar2);
                                // PsDataCache supplies the logo path for the account id.
                                String pubAccId = linkContent2.getPubAccId();
                                PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccId,
                                        PsDataCache.getPubAccountLogoPath(pubAccId), viewHolder.avatar2);
                            } else if (ImUtil.isMarkedAf(messageData.messageId) || 1001 == linkContent2.getAppType()) {
                                // appType 1001 or the Af mark: a share card that opens the URL on
                                // tap, with a remote image and the unknown-document bitmap as
                                // fallback.
                                viewHolder.bubbleLayout.setOnClickListener(openUrlClickListener);
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.layout8.setVisibility(View.GONE);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.VISIBLE);
                                viewHolder.text27.setText(linkContent2.getTitle());
                                // The capacity line is cleared for these cards.
                                viewHolder.text28.setText("");
                                viewHolder.text29.setText(linkContent2.getSummary());
                                viewHolder.text30.setText(linkContent2.getSrcShareName());
                                AvatarUtil.loadImageViewDrawable(viewHolder.image10, linkContent2.getImgUrl(),
                                        getUnknownDocBitmap());
                            } else if (ImUtil.isMarkedAb(messageData.messageId) || 1002 == linkContent2.getAppType()) {
                                // appType 1002 or the Ab mark: the same share card, with its image
                                // decoded locally by loadLinkBitmap from the file type.
                                viewHolder.bubbleLayout.setOnClickListener(openUrlClickListener);
                                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                viewHolder.layout8.setVisibility(View.GONE);
                                viewHolder.linearLayout2.setVisibility(View.GONE);
                                viewHolder.layout7.setVisibility(View.VISIBLE);
                                viewHolder.text27.setText(linkContent2.getTitle());
                                viewHolder.text28.setText("");
                                viewHolder.text29.setText(linkContent2.getSummary());
                                viewHolder.text30.setText(linkContent2.getSrcShareName());
                                // 设置位图
                                viewHolder.image10.setImageBitmap(loadLinkBitmap(linkContent2));
                            } else {
                                // A work_share pubAccId draws the work-share card instead of a
                                // link.
                                if ("work_share".equals(linkContent2.getPubAccId())) {
                                    viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                    viewHolder.layout8.setVisibility(View.GONE);
                                    viewHolder.linearLayout2.setVisibility(View.GONE);
                                    viewHolder.layout7.setVisibility(View.GONE);
                                    // 工作共享消息卡片类型
                                    bindWorkShareBody(messageData, viewHolder, position);
                                } else {
                                    // Generic link: it opens on tap and shows the title, the
                                    // summary only when non-empty, two images with link_default as
                                    // fallback, and an address chosen by isSdCardReady.
                                    boolean isChinese = MainService.isSdCardReady();
                                    viewHolder.bubbleLayout.setOnClickListener(openUrlClickListener);
                                    viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                                    viewHolder.layout8.setVisibility(View.GONE);
                                    viewHolder.linearLayout3.setVisibility(View.GONE);
                                    viewHolder.layout7.setVisibility(View.GONE);
                                    // The summary line stays visible even when the summary is
                                    // empty, so it keeps its space.
                                    viewHolder.text12.setVisibility(View.VISIBLE);
                                    viewHolder.text11.setText(linkContent2.getTitle());// 设置标题
                                    if (!TextUtils.isEmpty(linkContent2.getSummary())) {
                                        viewHolder.text12.setText(linkContent2.getSummary());// 设置内容摘要
                                    }

                                    UcsLogger.logDebug(TAG, "initSendItemValue linkContent.getImgUrl():" + linkContent2.getImgUrl());
                                    // image4 gets getImgUrl and image5 gets getReserve3, both with
                                    // the same fallback bitmap.
                                    AvatarUtil.loadImageViewDrawable(viewHolder.image4, linkContent2.getImgUrl(),
                                            getLinkDefaultBitmap());
                                    AvatarUtil.loadImageViewDrawable(viewHolder.image5, linkContent2.getReserve3(),
                                            getLinkDefaultBitmap());

                                    // getReserve1 when isSdCardReady() is true, getReserve2
                                    // otherwise.
                                    String address = isChinese ? linkContent2.getReserve1()
                                            : linkContent2.getReserve2();

                                    // The address is written only when it is non-empty and the
                                    // holder has locationText.
                                    if (!TextUtils.isEmpty(address) && viewHolder.locationText != null) {
                                        viewHolder.locationText.setText(address);
                                    }
                                }
                            }
                        }
                    }
                        break;
                    // File messages go through renderFileMessage, which both row sides share.
                    case 31:
                        renderFileMessage(messageData, viewHolder, position);
                        break;
                    // Type 32 shows getTestMessageContent as plain text with link movement and no
                    // face parsing.
                    case 32:
                        viewHolder.text8.setVisibility(View.VISIBLE);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        // Touches go to the shared detector with this position, so double taps on
                        // the text are reported for the right row.
                        audioTouchListener.setPosition(position);
                        viewHolder.bubbleLayout.setOnTouchListener(audioTouchListener);
                        viewHolder.text8.setOnLongClickListener(longClickListener);
                        viewHolder.text8.setOnTouchListener(audioTouchListener);
                        viewHolder.text8.setMovementMethod(LinkMovementUtil.getInstance());
                        viewHolder.text8.setText(messageData.getTestMessageContent());
                        break;
                    // Merged messages: bindCombineMsgByState handles progress, failure and
                    // content.
                    case 34:
                        bindCombineMsgByState(messageData, viewHolder, position);
                        break;
                    // Meetings: chatType 6 chats draw the reserved-meeting card and other chats
                    // the invite card; the argument 1 tells those methods this is the send side.
                    case 35: {
                        // 会议邀请
                        if (chatType == 6) {
                            uiOfReservedConfMsg(1, messageData, viewHolder);
                        } else {
                            uiOfConfInviteMsg(1, messageData, viewHolder);
                        }
                    }
                        break;
                    // Type 25 call record with the call icon.
                    case 25: {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.text10.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.voip_send_call));
                        // renderAudioDuration turns plain seconds into m:ss, e.g. 75 becomes 1:15;
                        // other text is shown as it is.
                        viewHolder.text10.setText(renderAudioDuration(messageData.content));
                        updateAudioWidth(viewHolder, messageData.content);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        // Calling back uses the chat's uri as the peer.
                        audioCallClickListener.setUserUri(messageData.chatRoomUri);
                        audioCallClickListener.setCallType("1");
                        // setPlay(true) skips the read update in LongPressClickListener, so a tap
                        // only starts a call, with call type 1 here.
                        audioCallClickListener.setPlay(true);
                        audioCallClickListener.setPosition(position);
                        audioCallClickListener.setReadMsgId(messageData.messageId);
                        viewHolder.bubbleLayout.setOnClickListener(audioCallClickListener);
                    }
                        break;
                    // Type 24 video-call record; content is shown as it is and a tap calls back
                    // with call type 2.
                    case 24: {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.text10.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.voip_send_vedio));
                        // The width is not recomputed for this type, so the bubble keeps the
                        // WRAP_CONTENT from resetBubbleSize.
                        viewHolder.text10.setText(messageData.content);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        audioCallClickListener.setUserUri(messageData.chatRoomUri);
                        audioCallClickListener.setCallType("2");
                        audioCallClickListener.setPlay(true);
                        audioCallClickListener.setPosition(position);
                        audioCallClickListener.setReadMsgId(messageData.messageId);
                        viewHolder.bubbleLayout.setOnClickListener(audioCallClickListener);
                    }
                        break;
                    // Type 30 uses actionClickListener, a VideoCallClickListener. With
                    // setPlay(true) a tap only sends the MainService message for call type 2.
                    case 30: {
                        viewHolder.icon.setVisibility(View.VISIBLE);
                        viewHolder.text10.setVisibility(View.VISIBLE);
                        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.voip_send_vedio));
                        viewHolder.text10.setText(messageData.content);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        // The same peer uri as the other call records; msgId carries the numeric
                        // mid, not the string id.
                        actionClickListener.setUserUri(messageData.chatRoomUri);
                        actionClickListener.setCallType("2");
                        actionClickListener.setPlay(true);
                        actionClickListener.setPosition(position);
                        actionClickListener.setMsgId(messageData.mid);
                        viewHolder.bubbleLayout.setOnClickListener(actionClickListener);
                    }
                        break;
                    // All other types are drawn as text.
                    default: {
                        viewHolder.text8.setVisibility(View.VISIBLE);
                        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.bg_chatting_msg_right_selector);
                        audioTouchListener.setPosition(position);
                        // Touch listener on the bubble so double taps anywhere on it reach the
                        // detector.
                        viewHolder.bubbleLayout.setOnTouchListener(audioTouchListener);

                        // Image and bubble clicks are cleared because text rows react only to
                        // touch and long click.
                        viewHolder.gif1.setOnLongClickListener(null);
                        viewHolder.gif1.setOnClickListener(null);
                        viewHolder.bubbleLayout.setOnClickListener(null);

                        // content is read afresh from the message, so a changed content shows on
                        // the next bind.
                        String content = messageData.content;
                        // Group notices get the str_at_all text prepended before face parsing.
                        if (messageData.isGroupNotice) {
                            String startString = context.getString(R.string.str_at_all);
                            content = startString + content;
                        }
                        // FaceParser builds the styled text; the same builder is shown and then
                        // handed to every LinkMessage below.
                        SpannableStringBuilder style = FaceParser.getInstance()
                                .toBracketedSpannable(context, content, new String[]{" "});

                        viewHolder.text8.setText(style);

                        // BatchDeleteHelper.linkify adds URL spans to the displayed text, and the
                        // spans are read back from getText below.
                        BatchDeleteHelper.linkify(viewHolder.text8);

                        // The listeners and the second setText only run when the shown text is
                        // Spannable.
                        CharSequence text = viewHolder.text8.getText();
                        if (text instanceof Spannable) {
                            int end = text.length();
                            Spannable sp = (Spannable) text;
                            // Each URLSpan goes to BatchDeleteHelper.handleLink together with the
                            // style builder, the spannable and one points list shared by every URL
                            // in this message.
                            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                            ArrayList<UrlPoint> points = new ArrayList<>();
                            for (URLSpan ur : urls) {
                                LinkMessage linkMessage = new LinkMessage();
                                linkMessage.url = ur;
                                linkMessage.style = style;
                                linkMessage.sp = sp;
                                linkMessage.context = context;
                                linkMessage.chatUri = chatId;
                                linkMessage.urlPointList = points;
                                linkMessage.imMessage = messageData;
                                linkMessage.isCollect = false;
                                linkMessage.batchDeleteStateListener = batchDeleteStateListener;
                                // handleLink receives batchDeleteStateListener, which asks
                                // ChatItemClickListener for select mode.
                                BatchDeleteHelper.handleLink(linkMessage);
                            }

                            // The text is set again from style after all URLs were handled.
                            viewHolder.text8.setText(style);
                            viewHolder.text8.setOnLongClickListener(longClickListener);
                            viewHolder.text8.setOnTouchListener(audioTouchListener);
                            viewHolder.text8.setMovementMethod(LinkMovementUtil.getInstance());
                        }

                        // Text rows can show a translation below the bubble.
                        bindTranslate(viewHolder, messageData);
                        break;
                    }
            }
        }
    }
    MsgLongClickListener longClickListenerB;
    /**
     * The receive row's audio play listener, stored under image16's id.
     */
    AudioMessageLongClickListener audioPlayListener = null;
    /**
     * The receive row's call-record listener for types 24 and 25, stored under text56's id.
     */
    LongPressClickListener receiveMessageClickListener = null;
    /**
     * The receive row's failure-icon listener; bindItem sets a ReReceiveMsgEvent on it.
     */
    EventClickListener eventClickListener = null;
    
    /**
     * The receive row's long-click listener, the receive binders' counterpart of
     * longClickListener.
     */
    MsgLongClickListener chatLongClickListener = null;

    /**
     * Same behavior as SendAudioClickListener. getView builds the send rows' audio listener from
     * this class, and the receive rows' from a subclass.
     */
    private class AudioPlayClickListener implements View.OnClickListener {

        private ImMessage message;

    public void setMessage(ImMessage message) {
        this.message = message;
    }

        @Override
        public void onClick(View v) {
            UcsLogger.logDebug(TAG, "SendAudioOnclick :" + message);
            EventBus.getDefault().post(new AudioPlayEvent(message, false, chatAccount));
            lastAudioMessage = message;
        }
    }

    /**
     * Shows a translation under the bubble according to translateStatus: 0 and 2 hide it, 1 shows
     * a spinner sized to the bubble, and 3 shows the parsed, linked text. Other values leave the
     * box as the caller reset it.
     */
    private void bindTranslate(ViewHolder holder, ImMessage imMessage) {
        // Holders without a translate container skip the whole step.
        if (holder.sendTranslateLayout == null) {
            return;
        }
        // Hiding also clears the old text, so a recycled row never shows stale translation text.
        if (imMessage.translateStatus == 0 ||
                imMessage.translateStatus == 2) {
            holder.sendTranslateLayout.setVisibility(View.GONE);
            holder.text25.setText("");
        } else if (imMessage.translateStatus == 1) {
            // While translating, long presses on the box are off and only the spinner shows.
            holder.sendTranslateLayout.setVisibility(View.VISIBLE);
            holder.sendTranslateLayout.setOnLongClickListener(null);
            holder.text25.setVisibility(View.GONE);
            holder.translateProgress.setVisibility(View.VISIBLE);

            // Audio rows size the box from the seconds, as updateAudioWidth does. Other rows copy
            // the bubble's current width, which is 0 before the bubble has been laid out.
            if (imMessage.messageType == 2
                    || imMessage.messageType == 28) {
                updateAudioWidth(holder, imMessage.content);
            } else {
                // fitTranslateWidth also resizes the box only while its spinner is visible.
                fitTranslateWidth(holder, imMessage.content);
            }
            holder.linearLayout7.setVisibility(View.GONE);
        } else if (imMessage.translateStatus == 3) {
            // The finished translation box goes back to WRAP_CONTENT; which layout is resized
            // depends on the container's view id.
            holder.sendTranslateLayout.setVisibility(View.VISIBLE);
            // receiveTranslateLayout is only touched when it is set and the container is the
            // receive one.
            if (holder.receiveTranslateLayout != null && holder.sendTranslateLayout.getId() == R.id.rlDialogueReceiveItemTranslate) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.receiveTranslateLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.receiveTranslateLayout.setLayoutParams(layoutParams);
            }
            // On send rows the container itself is resized.
            if (holder.sendTranslateLayout.getId() == R.id.rlDialogueSendItemTranslate) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.sendTranslateLayout.getLayoutParams();
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                holder.sendTranslateLayout.setLayoutParams(layoutParams);
            }
            // Long presses on the translation post MsgOnLongClickEvent with the position getView
            // gave these listeners; select mode removes them.
            if (selectMode) {
                holder.sendTranslateLayout.setOnLongClickListener(null);
                holder.text25.setOnLongClickListener(null);
            } else {
                holder.text25.setOnLongClickListener(receiveTranslateListener);
                holder.sendTranslateLayout.setOnLongClickListener(sendTranslateListener);
            }
            // Order matters: the spinner hides before the text and finished label show.
            holder.translateProgress.setVisibility(View.GONE);
            holder.text25.setVisibility(View.VISIBLE);
            holder.linearLayout7.setVisibility(View.VISIBLE);

            // Audio (messageType 2) translations hide the finished label; others show
            // str_translate_complete.
            if (imMessage.messageType == 2) {
                holder.linearLayout7.setVisibility(View.GONE);
            } else {
                holder.linearLayout7.setVisibility(View.VISIBLE);
                holder.text42.setText(R.string.str_translate_complete);
            }
            // The translation goes through the same face parsing and link handling as message
            // text.
            SpannableStringBuilder sp = FaceParser.getInstance().toBracketedSpannable(context, imMessage.translateContent, new String[]{" "});
            holder.text25.setText(sp);


            // Same URL handling as the text bubble, with the translation's own points list.
            BatchDeleteHelper.linkify(holder.text25);
            CharSequence text = holder.text25.getText();
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp2 = (Spannable) text;
                URLSpan[] urls = sp2.getSpans(0, end, URLSpan.class);
                ArrayList<UrlPoint> urlPointList = new ArrayList<UrlPoint>();
                for (URLSpan urlSpan : urls) {
                    LinkMessage link = new LinkMessage();
                    link.url = urlSpan;
                    link.style = sp;
                    link.sp = sp2;
                    link.context = context;
                    link.chatUri = chatId;
                    link.urlPointList = urlPointList;
                    link.imMessage = imMessage;
                    link.isCollect = false;
                    link.batchDeleteStateListener = batchDeleteStateListener;
                    // Each URL in the translation is handed to BatchDeleteHelper.handleLink with
                    // the translation's spans.
                    BatchDeleteHelper.handleLink(link);
                }
                // Set again from sp after every URL was handled, then link movement is enabled.
                holder.text25.setText(sp);
                holder.text25.setMovementMethod(LinkMovementUtil.getInstance());
            }
        }

        // Receive rows (type 2) with a visible translation: checkBox2 is INVISIBLE in select mode,
        // keeping its space, and GONE otherwise.
        if (imMessage.type == 2 && holder.sendTranslateLayout.getVisibility() == View.VISIBLE) {
            if (holder.checkBox2 != null) {
                if (selectMode) {
                    holder.checkBox2.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkBox2.setVisibility(View.GONE);
                }
            }

        }

    }
    /**
     * Lists every view bindSendItem uses without a null check. If one is missing, the whole bind
     * is skipped.
     */
    private boolean isHolderIncomplete2(ViewHolder holder) {
        if (holder == null) {
            return true;
        }
        return holder.text8 == null ||
                holder.text12 == null ||
                holder.gif1 == null ||
                holder.text10 == null ||
                holder.sideView == null ||
                holder.progress1 == null ||
                holder.text11 == null ||
                holder.image3 == null ||
                holder.text35 == null ||
                holder.text36 == null ||
                holder.text38 == null ||
                holder.layout10 == null ||
                holder.progress2 == null ||
                holder.text39 == null ||
                holder.image11 == null ||
                holder.text40 == null ||
                holder.bubbleLayout == null ||
                holder.linearLayout2 == null ||
                holder.layout8 == null ||
                holder.layout7 == null ||
                holder.checkBox1 == null ||
                holder.text6 == null ||
                holder.image1 == null ||
                holder.text31 == null ||
                holder.avatar2 == null ||
                holder.text27 == null ||
                holder.text28 == null ||
                holder.text29 == null ||
                holder.text30 == null ||
                holder.image10 == null ||
                holder.layout4 == null ||
                holder.contentLayout == null ||
                holder.layout5 == null;
    }

    /**
     * Binds a received row. It resets fonts and optional views, sets selection, highlight, time,
     * sender lines and portrait, then draws either the snap-chat placeholder or the content, and
     * finally sends a read receipt when needed.
     */
    private void bindItem(int i, final ViewHolder holderG, final ImMessage item, boolean isFromHearing) {
        if (holderG == null || item == null) {
            return;
        }
        // Undoes fixed widths left by audio or translate binds on a recycled bubble.
        resetBubbleSize(holderG);
        // The same shared font reset and scale as the receive holder builder, reapplied so a
        // changed size reaches recycled rows.
        if (MainService.fontSize < 14) {
            MainService.fontSize = 16;
        }
        if (MainService.fontSize >= 14) {
            holderG.text53.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            holderG.text56.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            holderG.text57.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
            holderG.text58.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
            holderG.text59.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            holderG.text60.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 2);
            holderG.text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            if (MainService.fontSize == 16) {
                holderG.text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
            } else {
                holderG.text3.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize);
            }
            holderG.text4.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
            holderG.text5.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainService.fontSize - 4);
        }
        // Every optional view is hidden and every variable text is cleared before the content is
        // drawn.
        holderG.text53.setVisibility(View.GONE);
        holderG.text54.setVisibility(View.GONE);
        holderG.text55.setVisibility(View.GONE);
        holderG.progress5.setVisibility(View.GONE);
        holderG.image16.setVisibility(View.GONE);
        holderG.text56.setVisibility(View.GONE);
        holderG.gif2.setVisibility(View.GONE);
        holderG.image17.setVisibility(View.GONE);
        holderG.image18.setVisibility(View.GONE);
        holderG.image19.setVisibility(View.GONE);
        holderG.linearLayout8.setVisibility(View.GONE);
        holderG.layout3.setVisibility(View.GONE);
        holderG.layout21.setVisibility(View.GONE);
        holderG.text35.setVisibility(View.GONE);
        holderG.text36.setVisibility(View.GONE);
        holderG.layout9.setVisibility(View.GONE);
        holderG.progress3.setVisibility(View.GONE);
        holderG.layout10.setVisibility(View.GONE);
        holderG.progress2.setVisibility(View.INVISIBLE);
        holderG.text39.setVisibility(View.GONE);
        holderG.image11.setVisibility(View.GONE);
        holderG.text40.setVisibility(View.GONE);
        holderG.linearLayout3.setVisibility(View.GONE);
        holderG.layout5.setVisibility(View.GONE);
        holderG.layout11.setVisibility(View.GONE);
        holderG.layout13.setVisibility(View.GONE);
        holderG.layout14.setVisibility(View.GONE);
        // Placeholder listeners from a previous snap-chat message are removed.
        holderG.text36.setOnLongClickListener(null);
        holderG.layout9.setOnLongClickListener(null);
        holderG.layout9.setOnClickListener(null);
        holderG.text37.setOnLongClickListener(null);
        holderG.text37.setOnClickListener(null);
        // The bubble stays hidden unless the snap-chat check lets the content show.
        holderG.bubbleLayout.setVisibility(View.GONE);
        holderG.text37.setText("");
        holderG.text36.setText("");
        holderG.text40.setText("");
        holderG.text39.setText("");
        holderG.text5.setText("");
        // The translation box starts hidden; bindTranslate may show it again.
        holderG.sendTranslateLayout.setVisibility(View.GONE);
        holderG.text25.setText("");
        // Remembers this holder for flashMessage and records the pinned message's side.
        if (chatTopMsg != null && item.messageId.equals(chatTopMsg.msgId)) {
            this.boundHolder = holderG;
            chatTopMsg.msgDirection = item.msgDirection;
        }
        if (holderG != null) {
            // Select mode sets the right column's minimum width and the translate box's end margin
            // to 18dp; normal mode uses 46dp.
            if (selectMode) {
                holderG.checkBox1.setVisibility(View.VISIBLE);
                // Converted to pixels for this screen before use.
                holderG.linearLayout6.setMinimumWidth(ScreenUtil.dipToPx(18.0F));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderG.sendTranslateLayout.getLayoutParams();
                layoutParams.setMarginEnd(ScreenUtil.dipToPx(18.0F));
                holderG.sendTranslateLayout.setLayoutParams(layoutParams);
                holderG.checkBox1.setEnabled(true);
                boolean isCheck = selectedMessageIds.contains(item.messageId);
                holderG.checkBox1.setChecked(isCheck);
                // The same bit rules as sent rows pick the selection hint.
                if ((item.getLongMenuShow() & 2) == 0 &&
                        (item.getLongMenuShow() & 0x40) == 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    if (item.messageType == 31) {

                        holderG.text23.setText(R.string.str_not_allowed_forward_collect);
                    } else {
                        holderG.text23.setText(R.string.str_not_allowed_forward);
                    }
                } else if ((item.getLongMenuShow() & 2) == 0 &&
                        (item.getLongMenuShow() & 0x40) != 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    holderG.text23.setText(R.string.str_not_allow_single_forward);
                } else if ((item.getLongMenuShow() & 0x1000) == 0 &&
                        (item.getLongMenuShow() & 0x40) == 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    holderG.text23.setText(R.string.str_not_allow_merge_forward_merge_collect);
                } else if ((item.getLongMenuShow() & 0x1000) == 0 &&
                        (item.getLongMenuShow() & 4) == 0) {
                    holderG.text23.setVisibility(View.VISIBLE);
                    holderG.text23.setText(R.string.str_not_allow_collect);
                } else {
                    holderG.text23.setVisibility(View.GONE);
                }
            } else {
                // Outside select mode the checkbox and hint are hidden.
                holderG.text23.setVisibility(View.GONE);
                holderG.checkBox1.setChecked(false);
                holderG.checkBox1.setVisibility(View.GONE);
                // 46dp here against 18dp in select mode.
                holderG.linearLayout6.setMinimumWidth(ScreenUtil.dipToPx(46.0F));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holderG.sendTranslateLayout.getLayoutParams();
                layoutParams.setMarginEnd(ScreenUtil.dipToPx(46.0F));
                holderG.sendTranslateLayout.setLayoutParams(layoutParams);
            }
        }

        // highlightMessageId 0 never highlights, even a message whose mid is 0.
        if (highlightMessageId != 0 && highlightMessageId == item.mid) {
            holderG.highlightView.setVisibility(View.VISIBLE);
        } else {
            holderG.highlightView.setVisibility(View.GONE);
        }

        // The time header follows tmIsShow, as on sent rows.
        if (item.tmIsShow == true) {
            holderG.layout20.setVisibility(View.VISIBLE);
            holderG.text52.setVisibility(View.VISIBLE);
            holderG.text52.setText(DateFormatUtil.formatDateTimeLabel(item.getShowTime()));
        } else {
            holderG.layout20.setVisibility(View.GONE);
            holderG.text52.setVisibility(View.GONE);
        }
        // The portrait always shows on received rows.
        holderG.image15.setVisibility(View.VISIBLE);

        // Sender lines by chat type: 1 shows the display name and the name extracted from
        // senderUri, 0 hides both, and 6 shows only the display name.
        if (chatType == 1) {
            holderG.text57.setVisibility(View.VISIBLE);
            holderG.text57.setText(item.displayName);
            holderG.text58.setVisibility(View.VISIBLE);
            // GroupNameUtil.extractName pulls the second line out of the sender's uri.
            String pureString = GroupNameUtil.extractName(item.senderUri);
            holderG.text58.setText(pureString);
            holderG.text52.setTextColor(ContextCompat.getColor(context, R.color.tip_font_color));
            holderG.text52.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_background));
        } else if (chatType == 0) {
            holderG.text57.setVisibility(View.GONE);
            holderG.text58.setVisibility(View.GONE);
        } else if (chatType == 6) { // 企业通知消息
            holderG.text57.setVisibility(View.VISIBLE);
            holderG.text57.setText(item.displayName);
            holderG.text58.setVisibility(View.GONE);
        }

        // Touch and link masks from the previous message are cleared before the content sets its
        // own.
        holderG.bubbleLayout.setOnTouchListener(null);
        holderG.text53.setOnTouchListener(null);
        holderG.text53.setAutoLinkMask(0);
        // The bubble and share layout both open the long-press menu through this row's listener.
        holderG.bubbleLayout.setOnLongClickListener(chatLongClickListener);
        holderG.layout3.setOnLongClickListener(chatLongClickListener);
        holderG.gif2.setOnLongClickListener(null);
        holderG.gif2.setOnClickListener(null);
        holderG.bubbleLayout.setOnClickListener(null);
        // chatType 6 rows use the sender's business logo from senderLogo; others load the sender's
        // portrait.
        if (useDefaultHead) {
            holderG.image15.setImageDrawable(context.getDrawable(R.drawable.ico_msg_user_head));
        } else {
            // The false argument goes to fillBusinessAccountLogo unchanged.
            if (chatType == 6) {
                PortraitUtil.fillBusinessAccountLogo(context, item.senderLogo, holderG.image15, false);
            } else {
                PortraitUtil.fillIcenterPortrait(context, item.senderUri, holderG.image15);
            }
        }

        // Tapping the failure icon posts ReReceiveMsgEvent for this position.
        holderG.image17.setOnClickListener(eventClickListener);
        eventClickListener.setEvent(new ReReceiveMsgEvent(chatId, i));
        // The row's long-click listener gets this position and is off in select mode.
        chatLongClickListener.setPosition(i);
        chatLongClickListener.setDisabled(selectMode);

        // Messages that are not snap-chat always show their content.
        boolean showMessage = true;
        // For snap-chat messages, the state and remaining time come from the cached copy, and
        // bindSnapChatState returns whether to show the content.
        if (item.isSnapChatMsg()) {
            int snapChatState = getSnapChatState(item);
            int snapChatLeftTime = getSnapChatLeftTime(item);
            showMessage = bindSnapChatState(item, holderG, snapChatState, snapChatLeftTime, i);
        }
        // The bubble is shown only when the content is drawn.
        if (showMessage) {
            holderG.bubbleLayout.setVisibility(View.VISIBLE);
            // setFileTypeIcon draws the content for the type; dispatchMessageType then adjusts
            // progress, failure and placeholder views for fileState.
            setFileTypeIcon(item, holderG, i);
            // Runs second, so its state views override what the first pass set.
            dispatchMessageType(item, holderG, i);
        }

        // Read receipt for a delivered (fileState 2) receipt message of type 0, 1, 8 or 33 with
        // isReceiptMsg 1.
        if(item.fileState == 2){
            if(item.isReceiptMsg() && item.isReceiptMsg == 1
                    && ((item.messageType == 0) || (item.messageType == 1)
                    || (item.messageType == 8) || (item.messageType == 33))){
                // When enqueueSendMsg returns true, unreadCount becomes 0 and a
                // NotifyMsgDataChangeEvent carrying this one message is posted with tag "DMA_1".
                if (ReceiptCache.enqueueSendMsg(item.messageId, chatType, chatId)) {
                    item.unreadCount = 0;
                    final List<ImMessage> msgList = new ArrayList<>();
                    msgList.add(item);
                    // The list holds only this message; the event's other arguments are passed as
                    // they are.
                    EventBus.getDefault().post(new NotifyMsgDataChangeEvent(2, 1, chatId, msgList, false, "DMA_1"));
                }
            }
        }
    }

    /**
     * Reads the remaining time from the cached copy. It gives 0 when there is no cached copy or
     * when counting has not started, which is a negative calculated time.
     */
    private int getSnapChatLeftTime(ImMessage item) {
        ImMessage tempMsg = ImUtil.getCachedMessage(item.messageId);
        int snapChatLeftTime = 0;
        // A calculated time of 0 counts as started.
        if (tempMsg != null && tempMsg.snapChatCalculatedTime >= 0) {
            snapChatLeftTime = tempMsg.getTimeLeft();
        }
        return snapChatLeftTime;
    }

    /**
     * Maps fileState and the cached copy to a state for bindSnapChatState.
     */
    private int getSnapChatState(ImMessage item) {
        ImMessage tempMsg;
        // fileState 2 gives 0 when counting has not started, 1 while time is left, and 2
        // otherwise, including when no cached copy exists.
        if (item.fileState == 2) {
            tempMsg = ImUtil.getCachedMessage(item.messageId);
            if (tempMsg != null) {
                if (tempMsg.snapChatCalculatedTime < 0) {
                    return 0;
                } else if (tempMsg.getTimeLeft() > 0) {
                    // Copies the cached content into the item so the bubble shows it while the
                    // countdown runs.
                    item.content = tempMsg.content;
                    return 1;// got read, not be destroyed
                }
            }
            return 2;// got read, and be destroyed
        }
        // The other states map as 5 to 2, 0 to 3, -1 to 0, 1 to 4 and 6 to 5.
        if (item.fileState == 5) {
            return 2;// be destroyed
        }
        if (item.fileState == 0) {
            return 3;
        }
        if (item.fileState == -1) {
            return 0;
        }
        if (item.fileState == 1) {
            return 4;
        }
        if (item.fileState == 6) {
            return 5;// expired
        }
        // Any other fileState gives 0, the tappable placeholder.
        return 0;
    }

    /**
     * Returns true only for state 1, the one case where the message itself is shown with its
     * countdown.
     */
    private boolean bindSnapChatState(ImMessage item, ViewHolder holderG, int snapChatState, int snapChatLeftTime, int position) {    //阅后即焚
        boolean showMessage = false;
        switch (snapChatState) {
            // States 0 and 4 make the placeholder tappable to post ReReceiveMsgEvent and
            // long-pressable for the menu.
            case 0:
                holderG.layout9.setVisibility(View.VISIBLE);
                holderG.text37.setOnLongClickListener(chatLongClickListener);
                holderG.layout9.setOnLongClickListener(chatLongClickListener);
                collectClickListener.setEvent(new ReReceiveMsgEvent(chatId, position));
                holderG.text37.setOnClickListener(collectClickListener);
                holderG.layout9.setOnClickListener(collectClickListener);
                // setStatusText writes into the holder field that getView set for this row.
                setStatusText(item.messageType);
                break;
            // State 1 shows the seconds left, e.g. 5 as 5".
            case 1:
                holderG.text35.setVisibility(View.VISIBLE);
                holderG.text35.setText(String.format("%s\"", Integer.valueOf(snapChatLeftTime)));
                // The receipt check here needs type 2 and isReceiptMsg 1 but accepts any
                // messageType.
                if(item.isReceiptMsg() && item.isReceiptMsg == 1 && item.type == 2){
                    if (ReceiptCache.enqueueSendMsg(item.messageId, chatType, chatId)) {
                        item.unreadCount = 0;
                        final List<ImMessage> msgList = new ArrayList<>();
                        msgList.add(item);
                        EventBus.getDefault().post(new NotifyMsgDataChangeEvent(2, 1, chatId, msgList, false, "DMA_2"));
                    }
                }
                showMessage = true;
                break;
            // State 2 shows the destroyed text and keeps the long-click menu.
            case 2:
                holderG.text36.setVisibility(View.VISIBLE);
                holderG.text36.setText(R.string.destroyed);
                holderG.text36.setOnLongClickListener(chatLongClickListener);
                break;
            // State 3 shows a spinner in the placeholder and no click listener.
            case 3:
                holderG.progress3.setVisibility(View.VISIBLE);
                holderG.layout9.setVisibility(View.VISIBLE);
                setStatusText(item.messageType);
                break;
            // State 4 adds the failure icon to the tappable placeholder.
            case 4:
                holderG.image17.setVisibility(View.VISIBLE);
                holderG.layout9.setVisibility(View.VISIBLE);
                holderG.text37.setOnLongClickListener(chatLongClickListener);
                holderG.layout9.setOnLongClickListener(chatLongClickListener);
                collectClickListener.setEvent(new ReReceiveMsgEvent(chatId, position));
                holderG.text37.setOnClickListener(collectClickListener);
                holderG.layout9.setOnClickListener(collectClickListener);
                setStatusText(item.messageType);
                break;
            // State 5 shows the expired text.
            case 5:
                holderG.text36.setVisibility(View.VISIBLE);
                holderG.text36.setText(R.string.expired);
                holderG.text36.setOnLongClickListener(chatLongClickListener);
                break;
        }
        // Every state other than 1 leaves the bubble hidden.
        return showMessage;
    }

    /**
     * Draws the received content for each messageType; dispatchMessageType then adjusts the state
     * views.
     */
    private void setFileTypeIcon(ImMessage message, ViewHolder holderG, int i) {
        switch (message.messageType) {
            case 0:
            case 8:
            case 26:
                renderTextMessage(message, holderG, i);
                break;
            case 1:
            case 27:
            case 33:
                renderImageMessage(message, holderG, i);
                break;
            case 2:
            case 28:
                renderAudioMessage(message, holderG);
                break;
            case 5:
                renderImageMessage(message, holderG, i);
                break;
            // Types 21 and 22 only get the white background here; bindLinkMessage draws their
            // content.
            case 21:
            case 22:
                holderG.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                break;
            case 24:
                renderVoipAudioMessage(message, holderG, i);
                break;
            case 25:
                renderVoipVideoMessage(message, holderG, i);
                break;
            case 30:
                renderVoipVideoWithListener(message, holderG, i);
                break;
            case 31:
                renderFileMessage(message, holderG, i);
                break;
            case 32:
                renderPlainText(message, holderG, i);
                break;
            case 34:
                bindCombineMsgByState(message, holderG, i);
                break;
            // Receive side: chatType 6 gets the invite card and other chats the reserved card, the
            // opposite of the choice in bindSendItem. The 2 marks the receive side.
            case 35:
                if (chatType == 6) {
                    uiOfConfInviteMsg(2, message, holderG);
                } else {
                    uiOfReservedConfMsg(2, message, holderG);
                }
                break;
            // Unknown types show text54, found as dialogueReceiveItemUnknownMessage.
            default:
                holderG.text54.setVisibility(View.VISIBLE);
                holderG.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                break;
        }
    }
    /**
     * The same instance as pictureClickListener and eventListenerN, stored under gif2's id.
     */
    EventClickListener viewPictureClickListener = null;
    /**
     * The send row's listener stored under image6's id.
     */
    EventClickListener fileOpListener = null;

    /**
     * The receive row's ItemTouchListener for text bubbles, stored under progress5's id.
     */
    ItemTouchListener touchListener = null;

    /**
     * The same callbacks as TextGestureListener; the adapter's detector is built with
     * TextGestureListener.
     */
    public class TextContentGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            if (!selectMode) {
                EventBus.getDefault().post(
                        new ClickTextContentEvent(2, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (selectMode) {
                EventBus.getDefault().post(
                        new ClickTextContentEvent(1, chatId, gestureDetector.position, "", ""));
            }
            return false;
        }
    }

    /**
     * Same behavior as ItemPositionClickListener: posts the fixed code 160647 with the stored
     * position.
     */
    private class ConvertViewActionClickListener implements View.OnClickListener {
        private int position;

    public void setPosition(int position) {
        this.position = position;
    }

        public ConvertViewActionClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(
                    new ConvertViewItemOnclickEvent(chatAccount, 160647, position));
        }
    }

    /**
     * Draws a file bubble for either side. For sent files (type 1) the state picks the operate
     * icon and the size suffix; received files only get size and long click. Name, source, type
     * icon and the message tag for clickListener are set for both.
     */
    private void renderFileMessage(ImMessage message, ViewHolder holder, int position) {
        UcsLogger.logDebug(TAG, "uiOfFileMsgType messageData:" + message.testFileMessage());
        // Sent files hide the small spinner; the file's own progress bar shows progress instead.
        if (1 == message.type) {
            if (holder.sendingProgress != null) {
                holder.sendingProgress.setVisibility(View.GONE);
            }

            // A failed send (fileState 1) forces fileTransStatus to 4, so the paused branch cannot
            // catch it and the failure branch below is reached.
            if (1 == message.fileState) {
                message.fileTransStatus = 4;
            }

            // fileTransStatus 1 shows the resend icon, which posts SendFileTransOperateEvent with
            // 3, and the size followed by the str_trt_pause text.
            if (1 == message.fileTransStatus) {
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setImageResource(R.drawable.fire_re_send_icon);
                    holder.fileOperateIcon.setVisibility(View.VISIBLE);
                    // The failure icon set up in bindSendItem uses this same listener instance, so
                    // after this call both views post the file operation event.
                    cancelClickListener.setEvent(
                            new SendFileTransOperateEvent(chatId, position, 3));
                    holder.fileOperateIcon.setOnClickListener(cancelClickListener);
                }
                holder.fileSizeText.setText(
                        FileUtil.formatFileSize(message.fileSize)
                                + " "
                                + context.getResources()
                                .getString(R.string.str_trt_pause));
            } else if ((4 == message.fileState) ||
                    (-1 == message.fileState) ||
                    (0 == message.fileState)) {
                // States 4, -1 and 0 show the pause icon, which posts SendFileTransOperateEvent
                // with 1, and the plain size.
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setImageResource(R.drawable.sending_file_pause);
                    holder.fileOperateIcon.setVisibility(View.VISIBLE);
                    // The operation code 1 goes with the pause icon; 3 goes with the resend icon
                    // above.
                    cancelClickListener.setEvent(
                            new SendFileTransOperateEvent(chatId, position, 1));
                    holder.fileOperateIcon.setOnClickListener(cancelClickListener);
                }
                holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize));
            } else if (2 == message.fileState) {
                // State 2 hides both icons and shows the plain size.
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setVisibility(View.GONE);
                }
                if (holder.sendFailedIcon != null) {
                    holder.sendFailedIcon.setVisibility(View.GONE);
                }
                holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize));
            } else if (1 ==
                    message.fileState) {
                // State 1 hides the operate icon, shows the failure icon and appends the
                // str_trt_up_failed text.
                if (holder.fileOperateIcon != null) {
                    holder.fileOperateIcon.setVisibility(View.GONE);
                }
                if (holder.sendFailedIcon != null) {
                    holder.sendFailedIcon.setVisibility(View.VISIBLE);
                }
                holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize)
                        + " "
                        + context.getResources().getString(R.string.str_trt_up_failed));
            }
            // Sent files use the white bubble and the send long-click listener with this position.
            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
            // Setting the position here also changes what the bubble's long press reports, because
            // it is the same listener.
            longClickListener.setPosition(position);
            holder.fileLayout.setOnLongClickListener(longClickListener);

            // 100 percent hides the bar but keeps its space; any other value, 0 included, shows
            // it.
            if (message.fileSendPercent == 100){
                holder.fileProgressBar.setVisibility(View.INVISIBLE);
            } else {
                holder.fileProgressBar.setVisibility(View.VISIBLE);
                holder.fileProgressBar.setProgress(message.fileSendPercent);
            }
        } else {
            // Received files use the receive long-click listener and never show the bar.
            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
            chatLongClickListener.setPosition(position);
            holder.fileLayout.setOnLongClickListener(chatLongClickListener);
            holder.fileSizeText.setText(FileUtil.formatFileSize(message.fileSize));
            holder.fileProgressBar.setVisibility(View.INVISIBLE);
        }

        // The file layout is shown for both sides.
        holder.fileLayout.setVisibility(View.VISIBLE);
        // The message goes on the layout's tag before bindClick attaches clickListener.
        holder.fileLayout.setTag(message);
        // clickListener is the shared ChatItemClickListener.
        bindClick(holder.fileLayout);
        holder.fileNameText.setVisibility(View.VISIBLE);
        holder.fileNameText.setText(message.fileName);
        // StringUtils.getFileSource turns the numeric source into display text.
        holder.fileSourceText.setText(StringUtils
                .getFileSource(message.fileSource));
        holder.fileIcon.setVisibility(View.VISIBLE);
        holder.fileSizeText.setVisibility(View.VISIBLE);
        // The two-argument overload picks the type icon from the file name.
        setFileTypeIcon(message, holder);
    }

    /**
     * Maps FileManagerUtil.getFileType of the file name to a drawable; a code outside 0 to 11
     * leaves the current image in place.
     */
    private void setFileTypeIcon(ImMessage message, ViewHolder holder) {
        switch (FileManagerUtil.getFileType(message.fileName)) {
            case 0:
                holder.fileIcon.setImageResource(R.drawable.logo_file_nunkown);
                break;
            case 1:
                holder.fileIcon.setImageResource(R.drawable.logo_file_txt);
                break;
            case 2:
                holder.fileIcon.setImageResource(R.drawable.logo_file_iamge);
                break;
            case 3:
                holder.fileIcon.setImageResource(R.drawable.logo_file_audio);
                break;
            case 4:
                holder.fileIcon.setImageResource(R.drawable.logo_file_video);
                break;
            case 5:
                holder.fileIcon.setImageResource(R.drawable.logo_file_excel);
                break;
            case 6:
                holder.fileIcon.setImageResource(R.drawable.logo_file_word);
                break;
            case 7:
                holder.fileIcon.setImageResource(R.drawable.logo_file_ppt);
                break;
            case 8:
                holder.fileIcon.setImageResource(R.drawable.logo_file_pdf);
                break;
            case 9:
                holder.fileIcon.setImageResource(R.drawable.logo_file_zip);
                break;
            case 10:
                holder.fileIcon.setImageResource(R.drawable.logo_file_apk);
                break;
            case 11:
                holder.fileIcon.setImageResource(R.drawable.logo_file_directory);
                break;
            // Codes outside the listed ones change nothing.
            default:
                break;
        }
    }

    /**
     * Second pass over a received row after setFileTypeIcon. Types 8 and 26 go to
     * renderImageState, 1, 27 and 33 to bindPictureState, 5 to bindFileStateLayout, 2 and 28 to
     * bindFileTransferState, and 21 and 22 to bindLinkMessage; other types stay as drawn.
     */
    private void dispatchMessageType(ImMessage message, ViewHolder holder,
                                     int position) {
        // Types 8 and 26 were drawn as text and get their state here.
        if (8 == message.messageType
                || 26 == message.messageType) {
            renderImageState(message, holder);

        /***图片消息***/
        } else if (1 == message.messageType
                || 27 == message.messageType
                || 33 == message.messageType) {
            bindPictureState(message, holder);

        /***文件消息***/
        } else if (5 == message.messageType) {
            bindFileStateLayout(message, holder);

        /***文件传输消息***/
        } else if (2 == message.messageType
                || 28
                == message.messageType) {
            bindFileTransferState(message, holder);

        /***链接消息***/
        } else if ((21 == message.messageType)
                || (22 == message.messageType)) {
            bindLinkMessage(message, holder, position);
        }
    }

    /**
     * Draws a received image. Only fileState 2 loads the image and attaches view and long-click
     * listeners; other states remove them, and bindPictureState shows the placeholder.
     */
    private void renderImageMessage(ImMessage message, ViewHolder holder, int position) {
        if (holder.chatImage == null) {
            return;
        }
        // The same path serves as file name, cache key source and GIF check.
        String fileName = message.getImageShowUrl();
        holder.chatImage.setVisibility(View.VISIBLE);
        // Type 33 has no bubble background.
        if (33 == message.messageType) {
            holder.bubbleLayout.setBackgroundResource(0);
        } else {
            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
        }
        // Only delivered images are tappable; the tap posts ViewPictureEvent for this position.
        if ((2 == message.fileState)) {
            viewPictureClickListener.setEvent(new ViewPictureEvent(chatId, position, chatAccount));
            holder.chatImage.setOnClickListener(viewPictureClickListener);
            holder.bubbleLayout.setOnClickListener(viewPictureClickListener);
            holder.chatImage.setOnLongClickListener(chatLongClickListener);
            // FileUtil.getImageKey gives the key stored as the view tag.
            String newFileName = FileUtil.getImageKey(fileName);

            // An empty key means nothing to load: the view goes back to WRAP_CONTENT with no
            // drawable and the method stops.
            if (TextUtils.isEmpty(newFileName)) {
                UcsLogger.logWarning(TAG, "initReceiveItemValue fileName is empty, " +
                        "messageData=" + message);
                ViewGroup.LayoutParams lp = holder.chatImage.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.chatImage.setLayoutParams(lp);
                holder.chatImage.setImageDrawable(null);
                return;
            }

            // Show sizes decide between the sized loader and the override loader.
            int fileShowWidth = message.getImageShowWidth();
            int fileShowHeight = message.getImageShowHeight();
            // Without a known size the override loader is used; paths ending in _enc stay on
            // pictures_no while decryptImageAsync runs.
            if (fileShowWidth == 0 || fileShowHeight == 0) {
                if (33 == message.messageType) {
                    boolean isDecode = (new File(fileName)).exists();
                }
                // Same GIF, plain and encrypted choice as on sent rows, but with the _enc suffix.
                if (!TextUtils.isEmpty(fileName) && !fileName.endsWith("_enc")) {
                    if (fileName.toLowerCase().contains(".gif")) {
                        try {
                            UcsLogger.logDebug(TAG, "gif url:" + fileName);
                            holder.chatImage.setImageDrawable(
                                    new GifDrawable(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImageCacheUtil.loadChatImageOverride(context, fileName, holder.chatImage, chatImageCacheListener);
                    }
                } else {
                    holder.chatImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pictures_no));
                    MessageHelper.decryptImageAsync(message, fileName);
                }
            } else {
                // When the file exists, the view is tagged with the key under the receive-image
                // id.
                if (new File(fileName).exists()) {
                    holder.chatImage.setTag(R.id.dialogueReceiveItemImage, newFileName);
                } else {
                    int fileMessageType = message.messageType;
                }

                // Fixes the view to the show size before loading.
                ViewGroup.LayoutParams lp = holder.chatImage.getLayoutParams();
                lp.width = fileShowWidth;
                lp.height = fileShowHeight;
                holder.chatImage.setLayoutParams(lp);

                // With a size the plain loadChatImage is used.
                if (!TextUtils.isEmpty(fileName) && !fileName.endsWith("_enc")) {
                    if (fileName.toLowerCase().contains(".gif")) {
                        try {
                            UcsLogger.logDebug(TAG, "gif url:" + fileName);
                            holder.chatImage.setImageDrawable(
                                    new GifDrawable(fileName));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImageCacheUtil.loadChatImage(context, fileName, holder.chatImage, chatImageCacheListener);
                    }
                } else {
                    holder.chatImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.pictures_no));
                    MessageHelper.decryptImageAsync(message, fileName);
                }
            }

            UcsLogger.logDebug(
                    TAG, "initImage receive url:" + fileName
                            + " showWidth:" + fileShowWidth + " showHeight:"
                            + fileShowHeight + " TAG:" + holder.chatImage.getTag(R.id.dialogueReceiveItemImage));

        } else {
            // Undelivered images lose every listener, so taps do nothing until the file arrives.
            holder.chatImage.setOnClickListener(null);
            holder.bubbleLayout.setOnClickListener(null);
            holder.chatImage.setOnLongClickListener(null);
        }
    }

    /**
     * Received call record (type 24). It shows the call icon, the content with its call keywords
     * emphasised, a width from the content, a LongPressClickListener with call type 1, and the
     * unread dot while isPlay is false.
     */
    private void renderVoipAudioMessage(ImMessage message, ViewHolder holder, int position) {
        holder.voiceIcon.setVisibility(View.VISIBLE);
        holder.voiceIcon.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.voip_receive_call));
        holder.voiceText.setVisibility(View.VISIBLE);
        // highlightCallKeywords makes the call-again and call-back words bold at 16dp.
        holder.voiceText.setText(highlightCallKeywords(message.content));

        // Width follows the content; non-numeric text is sized per character.
        updateAudioWidth(holder, message.content);

        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        // Unlike the send side, setPlay gets the message's isPlay, so the first tap marks the
        // record read and played.
        receiveMessageClickListener.setUserUri(message.chatRoomUri);
        receiveMessageClickListener.setCallType("1");
        // The read update uses readMsgId, the string id; msgId, the numeric mid, is only logged.
        receiveMessageClickListener.setPlay(message.isPlay);
        receiveMessageClickListener.setPosition(position);
        receiveMessageClickListener.setMsgId(message.mid);
        receiveMessageClickListener.setReadMsgId(message.messageId);
        holder.bubbleLayout.setOnClickListener(receiveMessageClickListener);

        // The unread dot shows until isPlay becomes true.
        if (!message.isPlay) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
    }

    /**
     * Received video call record (type 25): the same as the audio record with the video icon and
     * call type 2, and the content shown without emphasis.
     */
    private void renderVoipVideoMessage(ImMessage message, ViewHolder holder, int position) {
        holder.voiceIcon.setVisibility(View.VISIBLE);
        holder.voiceIcon.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.voip_receive_vedio));
        holder.voiceText.setVisibility(View.VISIBLE);
        holder.voiceText.setText(message.content);

        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        // The same listener setup as type 24 apart from the call type.
        receiveMessageClickListener.setUserUri(message.chatRoomUri);
        receiveMessageClickListener.setCallType("2");
        receiveMessageClickListener.setPlay(message.isPlay);
        receiveMessageClickListener.setPosition(position);
        receiveMessageClickListener.setMsgId(message.mid);
        receiveMessageClickListener.setReadMsgId(message.messageId);
        holder.bubbleLayout.setOnClickListener(receiveMessageClickListener);

        if (!message.isPlay) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }
    }

    /**
     * Received type 30 record using a VideoCallClickListener; a tap marks it played and, for call
     * type 2, sends the MainService message.
     */
    private void renderVoipVideoWithListener(ImMessage message, ViewHolder holder, int position) {
        holder.voiceIcon.setVisibility(View.VISIBLE);
        holder.voiceIcon.setImageDrawable(
                ContextCompat.getDrawable(context,R.drawable.voip_receive_vedio));
        holder.voiceText.setVisibility(View.VISIBLE);
        holder.voiceText.setText(message.content);

        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        // No read id is set on this listener type, so a tap marks isPlay locally only.
        fileClickListener.setUserUri(message.chatRoomUri);
        fileClickListener.setCallType("2");
        fileClickListener.setPlay(message.isPlay);
        fileClickListener.setPosition(position);
        fileClickListener.setMsgId(message.mid);

        holder.bubbleLayout.setOnClickListener(fileClickListener);

        // The dot follows isPlay, which the listener sets on tap.
        if (!message.isPlay) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        } else {
            holder.unreadDot.setVisibility(View.GONE);
        }

    }

    /**
     * Received audio (types 2 and 28). Icon, length text and play listener appear only when the
     * message is delivered (fileState 2) and content is non-empty; the translation is bound in
     * every state.
     */
    private void renderAudioMessage(ImMessage message, ViewHolder holder) {
        // Undelivered audio leaves the icon and text hidden, as bindItem left them.
        if ((2 == message.fileState)){
            holder.voiceIcon.setTag(message.messageId);
            // A recycled row now showing the setHolderInfo message becomes the animated holder.
            if (message.messageId.equals(draftText)) {
                audioHolder = holder;
            }

            holder.voiceIcon.setImageDrawable(
                    ContextCompat.getDrawable(context,R.drawable.audio_play_left_03));

            holder.voiceIcon.setVisibility(View.VISIBLE);

            holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

            // content holds the seconds, e.g. "7" shows as 7" and gives a 98dp bubble.
            if(!TextUtils.isEmpty(message.content)) {
                holder.voiceText.setVisibility(View.VISIBLE);
                holder.voiceText.setText(message.content + "\"");

                // The row's own play listener now plays this message.
                audioPlayListener.setMessage(message);

                updateAudioWidth(holder, message.content);

                holder.bubbleLayout.setOnClickListener(audioPlayListener);
                if (!message.isPlay) {
                    holder.unreadDot.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadDot.setVisibility(View.GONE);
                }
            }
        }
        // Runs even for undelivered audio, so a transcription state still shows.
        bindTranslate(holder, message);
    }

    /**
     * Received text (types 0, 8 and 26): the same parsing and link handling as the send default
     * case, using touchListener and chatLongClickListener.
     */
    private void renderTextMessage(ImMessage imMessage, ViewHolder holder, int position) {
        holder.contentText.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        // The shared detector gets this position for double taps.
        touchListener.setPosition(position);
        holder.bubbleLayout.setOnTouchListener(touchListener);
        holder.bubbleLayout.setOnClickListener(null);

        // Group notices get str_at_all in front of the content.
        String content = imMessage.content;
        if (imMessage.isGroupNotice) {
            content = context.getString(R.string.str_at_all) + imMessage.content;
        }

        SpannableStringBuilder ssb = FaceParser.getInstance().
                toBracketedSpannable(context, content, new String[] { " " });

        holder.contentText.setText(ssb);

        // Link spans are added, then handled one by one below.
        BatchDeleteHelper.linkify(holder.contentText);

        CharSequence text = holder.contentText.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            ArrayList<UrlPoint> urlPointList = new ArrayList<UrlPoint>();

            // One LinkMessage per URL span, all sharing one points list.
            for (URLSpan url : urls) {
                LinkMessage linkMessage = new LinkMessage();
                linkMessage.url = url;
                linkMessage.style = ssb;
                linkMessage.sp = sp;
                linkMessage.context = context;
                linkMessage.chatUri = chatId;
                linkMessage.urlPointList = urlPointList;
                linkMessage.imMessage = imMessage;
                linkMessage.isCollect = false;
                linkMessage.batchDeleteStateListener = batchDeleteStateListener;

                BatchDeleteHelper.handleLink(linkMessage);
            }

            // Set again after the links were handled; the listeners follow only for Spannable
            // text.
            holder.contentText.setText(ssb);

            holder.contentText.setOnLongClickListener(chatLongClickListener);
            holder.contentText.setOnTouchListener(touchListener);
            holder.contentText.setMovementMethod(LinkMovementUtil.getInstance());
        }

        // Text rows may show a translation.
        bindTranslate(holder, imMessage);
    }

    /**
     * Received type 32: getTestMessageContent as plain text with link movement and no face
     * parsing.
     */
    private void renderPlainText(ImMessage message, ViewHolder holder, int position) {
        holder.contentText.setVisibility(View.VISIBLE);
        holder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);

        touchListener.setPosition(position);
        holder.bubbleLayout.setOnTouchListener(touchListener);
        holder.bubbleLayout.setOnClickListener(null);

        // No linkify step, so only spans already in the text are clickable.
        holder.contentText.setText(message.getTestMessageContent());

        holder.contentText.setOnLongClickListener(chatLongClickListener);
        holder.contentText.setOnTouchListener(touchListener);
        holder.contentText.setMovementMethod(LinkMovementUtil.getInstance());
    }

    /**
     * Receive state pass for types 8 and 26: 0 shows only the spinner, 1 shows the large failed
     * drawable and the failure icon, and 2 shows the text. Other states stay as setFileTypeIcon
     * left them.
     */
    private void renderImageState(ImMessage message, ViewHolder holder) {
        if (holder.chatImage == null) {
            return;
        }
        // State 0 hides the text while the message arrives.
        if (message.fileState == 0) {
            holder.receiveProgress.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            holder.chatImage.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.voiceText.setVisibility(View.GONE);
            holder.receiveFailedIcon.setVisibility(View.GONE);
        } else if (1 == message.fileState) {
            // 传输失败
            holder.contentText.setVisibility(View.GONE);
            // State 1 shows the failed drawable at its natural size.
            holder.receiveProgress.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = holder.chatImage.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.chatImage.setLayoutParams(lp);
            holder.chatImage.setVisibility(View.VISIBLE);
            holder.chatImage.setImageDrawable(ContextCompat.getDrawable(context,
                    R.drawable.msg_receive_large_failed));
            holder.extraText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.voiceText.setVisibility(View.GONE);
            holder.receiveFailedIcon.setVisibility(View.VISIBLE);
        } else if (2 == message.fileState) {
            // State 2 shows the text and hides every placeholder.
            holder.contentText.setVisibility(View.VISIBLE);
            holder.receiveFailedIcon.setVisibility(View.GONE);
            holder.receiveProgress.setVisibility(View.GONE);
            holder.chatImage.setVisibility(View.GONE);
            holder.extraText.setVisibility(View.GONE);
            holder.voiceIcon.setVisibility(View.GONE);
            holder.voiceText.setVisibility(View.GONE);
        }
    }

    //图片点击事件
    EventClickListener pictureClickListener = null;

    /**
     * The receive row's video click listener, stored under layout11's id and given the row index
     * on every getView.
     */
    ConvertItemClickListener2 convertItemClickListener = null;

    /**
     * Posts ConvertViewItemOnclickEvent with the fixed code 160647 and the row position.
     */
    private class ConvertItemClickListener2 implements View.OnClickListener
    {
        private int position;
        public void setPosition(int position)
        {
            this.position = position;
        }

        public ConvertItemClickListener2(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            // The position is the list index set by getView.
            ConvertViewItemOnclickEvent convertViewItemOnclickEvent = new ConvertViewItemOnclickEvent(chatAccount, 160647, position);
            EventBus.getDefault().post(convertViewItemOnclickEvent);
        }
    }

    /**
     * Receive state pass for images. 0 and -1 show the spinner over a WRAP_CONTENT pictures_no
     * placeholder, 1 shows that placeholder with the failure icon, and 2 hides both and attaches
     * pictureClickListener to the image.
     */
    private void bindPictureState(ImMessage message, ViewHolder viewHolder)
    {
        // Holders without the image view skip the pass.
        if(viewHolder.gif2 == null)
        {
            return;
        }

        //不是上传失败的消息
        if((0 == message.fileState) || (-1 == message.fileState))
        {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the placeholder shows at its own size.
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.VISIBLE);

            // Undoes any show size an earlier image left on the recycled view.
            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setOnClickListener(null);
        }
        else if(1==message.fileState)//上传失败
        {
            // The failure icon replaces the spinner.
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.VISIBLE);
            viewHolder.progress5.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pictures_no));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setOnClickListener(null);
        }
        else if(2 == message.fileState)//上传成功
        {
            // The image stays as renderImageMessage drew it; only state views change.
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            // pictureClickListener is the same instance renderImageMessage set to
            // ViewPictureEvent.
            viewHolder.gif2.setOnClickListener(pictureClickListener);
        }
    }

    /**
     * 根据文件状态设置layout11及其图片的显示
     */
    private void bindFileStateLayout(ImMessage message, ViewHolder viewHolder)
    {
        // States 0, -1 and 1 size the video views to 105 by 178 dp through resizeImages and leave
        // layout11 without a click action; only state 2 makes layout11 clickable with
        // convertItemClickListener.
        if(viewHolder.gif2 == null)
        {
            return;
        }
        //不是上传失败的消息
        if((0 == message.fileState) || (-1 == message.fileState))
        {
            //文字提示
            viewHolder.text53.setVisibility(View.GONE);
            //失败图标
            viewHolder.image17.setVisibility(View.GONE);
            //进度条
            viewHolder.progress5.setVisibility(View.VISIBLE);
            // The image view is hidden; the video block in layout11 is what shows.
            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);
            // image14 is the play icon, hidden while the video arrives.
            viewHolder.image14.setVisibility(View.GONE);
            // layout11 shows in every state of this pass.
            viewHolder.layout11.setVisibility(View.VISIBLE);
            viewHolder.layout11.setOnClickListener(null);
            // resizeImages requires messageImage, messageImageMask and messageImageOverlay on the
            // holder.
            resizeImages(viewHolder, ScreenUtil.dipToPx(context, 105.0F), ScreenUtil.dipToPx(context, 178.0F));
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(1 == message.fileState) //上传失败
        {
            //文字提示
            viewHolder.text53.setVisibility(View.GONE);
            //失败图标
            viewHolder.image17.setVisibility(View.VISIBLE);
            //进度条
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.text55.setVisibility(View.GONE);
            // Failed videos still show the play icon with the failure icon.
            viewHolder.image14.setVisibility(View.VISIBLE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);
            viewHolder.layout11.setVisibility(View.VISIBLE);
            viewHolder.layout11.setOnClickListener(null);
            // Same frame size as the loading state.
            resizeImages(viewHolder, ScreenUtil.dipToPx(context, 105.0F), ScreenUtil.dipToPx(context, 178.0F));
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(2 == message.fileState) //上传成功
        {
            //文字提示
            viewHolder.text53.setVisibility(View.GONE);
            //失败图标
            viewHolder.image17.setVisibility(View.GONE);
            //进度条
            viewHolder.progress5.setVisibility(View.GONE);
            // The delivered state keeps the current frame size; no resize here.
            viewHolder.gif2.setVisibility(View.GONE);
            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            //显示layout11
            viewHolder.layout11.setVisibility(View.VISIBLE);
            // The play icon returns for delivered videos.
            viewHolder.image14.setVisibility(View.VISIBLE);
            //绑定点击事件
            viewHolder.layout11.setOnClickListener(convertItemClickListener);
        }
    }

    /**
     * 根据文件状态显示大消息的接收状态
     */
    private void bindFileTransferState(ImMessage message, ViewHolder viewHolder)
    {
        // Holders without the image view skip the pass.
        if(viewHolder.gif2 == null)
        {
            return;
        }

        //不是上传失败的消息
        if((0 == message.fileState) || (-1 == message.fileState))
        {
            // 0 and -1 show the spinner with the receiving placeholder at its own size.
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.VISIBLE);

            // -2 is WRAP_CONTENT, undoing a size left by an earlier image.
            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(1 == message.fileState) //上传失败
        {
            // 1 shows the failed placeholder and the failure icon.
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.VISIBLE);
            viewHolder.progress5.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
            layoutParams.width = -2;
            layoutParams.height = -2;
            viewHolder.gif2.setLayoutParams(layoutParams);
            viewHolder.gif2.setVisibility(View.VISIBLE);
            viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));

            viewHolder.text55.setVisibility(View.GONE);
            viewHolder.image16.setVisibility(View.GONE);
            viewHolder.text56.setVisibility(View.GONE);
            viewHolder.bubbleLayout.setOnClickListener(null);
        }
        else if(2 == message.fileState)//上传成功
        {
            // 2 hides the placeholder and shows the icon and length text.
            viewHolder.text53.setVisibility(View.GONE);
            viewHolder.image17.setVisibility(View.GONE);
            viewHolder.progress5.setVisibility(View.GONE);
            viewHolder.gif2.setVisibility(View.GONE);

            viewHolder.text55.setVisibility(View.GONE);
            // Icon and text show without the listener renderAudioMessage might add.
            viewHolder.image16.setVisibility(View.VISIBLE);
            viewHolder.text56.setVisibility(View.VISIBLE);
        }
    }

    //分享链接消息显示
    private void bindLinkMessage(ImMessage message, ViewHolder viewHolder, int position)
    {
        // Received link bubble by state: 0 shows spinner and receiving placeholder, 1 the failed
        // placeholder and failure icon, and 2 the content. For state 2 the branch order matches
        // bindSendItem, except that the work-share card is chosen by sdkMsgType 20.
        LinkMessageContent linkMessageContent;

        //link消息正在下载
        if(0 == message.fileState)
        {
            // The spinner shows even when the holder has no image view.
            viewHolder.progress5.setVisibility(View.VISIBLE);
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
            }
        }
        else if(1==message.fileState)
        {
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            }
            // The failure icon shows even when the holder has no image view.
            viewHolder.image17.setVisibility(View.VISIBLE);
        }
        else if(2 == message.fileState)
        {
            // Without parsed content nothing more is drawn.
            linkMessageContent = message.getLinkMessageContent();
            if(linkMessageContent == null)
            {
                return;
            }

            // The OpenUrlEvent is set for every branch, but the listener is attached to the bubble
            // only in the 1001, 1002 and generic branches.
            avatarClickListener.setEvent(new OpenUrlEvent(chatId, position));
            // The top title line shows unless a branch below hides it.
            viewHolder.text59.setVisibility(View.VISIBLE);

            // Name card: the same name rule as on sent rows, shown in layout3.
            if(ImUtil.isMarkedAa(message.messageId) || "moa_sasac_cardMessage".equals(linkMessageContent.getPubAccId()))
            {
                boolean sdCardReady = MainService.isSdCardReady();
                String name;
                String deptName;
                if(sdCardReady)
                {
                    name = linkMessageContent.getTitle();
                }
                else
                {
                    name = linkMessageContent.getTitleEn();
                }
                // The extracted name is appended to whichever first part is chosen.
                String group = "";
                if(linkMessageContent.getContent() != null)
                {
                    group = GroupNameUtil.extractName(linkMessageContent.getContent());
                }
                // 显示Content
                name = name + group;

                // A non-empty content swaps the title part for GroupNameUtil.getDisplayName of it.
                String content = linkMessageContent.getContent();
                if(!TextUtils.isEmpty(content))
                {
                    name = GroupNameUtil.getDisplayName(content) + group;
                }

                // The department follows isSdCardReady and hides when empty.
                if(sdCardReady)
                {
                    deptName = linkMessageContent.getDeptName();
                }
                else
                {
                    deptName = linkMessageContent.getDeptNameEn();
                }

                if(!TextUtils.isEmpty(deptName))
                {
                    viewHolder.text3.setVisibility(View.VISIBLE);
                    viewHolder.text3.setText(deptName);
                }
                else
                {
                    viewHolder.text3.setVisibility(View.GONE);
                }
                // The link title and share layout hide so only the card shows.
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.VISIBLE);
                viewHolder.text2.setText(name);
                viewHolder.text4.setText(R.string.per_card);

                // The card portrait uses avatar1; an absent card gives an empty account.
                String userAccount = "";
                Card card = message.card;
                if(card != null)
                {
                    userAccount = card.cardRosterURI;
                }
                // Loaded through PortraitUtil.fillIcenterPortrait like sender portraits.
                PortraitUtil.fillIcenterPortrait(context, userAccount, viewHolder.avatar1);
            }
            else if(1003 == linkMessageContent.getAppType())
            {
                // appType 1003: the public account card, with the English name only when
                // isSdCardReady() is false and one exists.
                String name = linkMessageContent.getPubAccName();

                // The English name applies only in the false case of isSdCardReady.
                if(!MainService.isSdCardReady() && !TextUtils.isEmpty(linkMessageContent.getPubAccNameEn()))
                {
                    name = linkMessageContent.getPubAccNameEn();
                }
                //显示内容
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.VISIBLE);
                viewHolder.text3.setVisibility(View.GONE);
                viewHolder.text2.setText(name);
                viewHolder.text4.setText(R.string.pubacc_card_title);
                String pubAccountId = linkMessageContent.getPubAccId();
                // The logo path comes from PsDataCache for the account id.
                String logoId = PsDataCache.getPubAccountLogoPath(pubAccountId);
                //刷新公共账号头像
                PortraitUtil.fillIcenterPubAccountPortrait(context, pubAccountId, logoId, viewHolder.avatar1);
            }
            else if(ImUtil.isMarkedAf(message.messageId) || 1001 == linkMessageContent.getAppType())
            {
                // appType 1001 or the Af mark: a share card that opens the URL on tap, with the
                // unknown-document bitmap as fallback image.
                viewHolder.bubbleLayout.setOnClickListener(avatarClickListener);
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.VISIBLE);
                viewHolder.text62.setText(linkMessageContent.getTitle());
                viewHolder.text1.setText("");
                viewHolder.shareSummaryText.setText(linkMessageContent.getSummary());
                viewHolder.linkSourceText.setText(linkMessageContent.getSrcShareName());
                // The remote image loads into image22, the share image.
                AvatarUtil.loadImageViewDrawable(viewHolder.image22, linkMessageContent.getImgUrl(), getUnknownDocBitmap());
            }
            else if(ImUtil.isMarkedAb(message.messageId) || 1002 == linkMessageContent.getAppType())
            {
                // appType 1002 or the Ab mark: the same card with a locally decoded type icon.
                viewHolder.bubbleLayout.setOnClickListener(avatarClickListener);
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.VISIBLE);
                viewHolder.text62.setText(linkMessageContent.getTitle());
                viewHolder.text1.setText("");
                viewHolder.shareSummaryText.setText(linkMessageContent.getSummary());
                viewHolder.linkSourceText.setText(linkMessageContent.getSrcShareName());
                // loadLinkBitmap decodes a fresh bitmap on every bind.
                viewHolder.image22.setImageBitmap(loadLinkBitmap(linkMessageContent));
            }
            //工作分享
            else if(20 == message.sdkMsgType)
            {
                // sdkMsgType 20 draws the work-share card.
                viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
                viewHolder.text59.setVisibility(View.GONE);
                viewHolder.layout3.setVisibility(View.GONE);
                viewHolder.layout21.setVisibility(View.GONE);
                // bindWorkShareBody also sets the long-click listener by side.
                bindWorkShareBody(message, viewHolder, position);
            }
            else
            {
                // Generic link: it opens on tap and shows the title, the summary only when
                // non-empty, two images with link_default as fallback, and an app name chosen by
                // isSdCardReady.
                boolean sdCardReady = MainService.isSdCardReady();
                //通过URL用链接的方式打开
                viewHolder.bubbleLayout.setOnClickListener(avatarClickListener);
                viewHolder.text17.setText(linkMessageContent.getTitle());
                if(!TextUtils.isEmpty(linkMessageContent.getSummary()))
                {
                    viewHolder.text18.setText(linkMessageContent.getSummary());
                }
                AvatarUtil.loadImageViewDrawable(viewHolder.image20, linkMessageContent.getImgUrl(), getLinkDefaultBitmap());
                AvatarUtil.loadImageViewDrawable(viewHolder.image21, linkMessageContent.getReserve3(), getLinkDefaultBitmap());
                // getReserve1 when isSdCardReady() is true, getReserve2 otherwise; empty names are
                // not written.
                String appName = "";
                if(sdCardReady)
                {
                    appName = linkMessageContent.getReserve1();
                }
                else
                {
                    appName = linkMessageContent.getReserve2();
                }
                if(!TextUtils.isEmpty(appName))
                {
                    viewHolder.text61.setText(appName);
                }
            }
        }
    }

    /**
     * Merged-message bubble by state: 0 and 1 show placeholders as for links, and 2 shows the
     * title and up to four summary lines. The long-click listener is the send one for type 1 and
     * the receive one otherwise.
     */
    private void bindCombineMsgByState(ImMessage message, ViewHolder viewHolder, int position)
    {
        //link消息正在下载
        if(0 == message.fileState)
        {
            viewHolder.progress5.setVisibility(View.VISIBLE);
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg));
            }
        }
        else if(1 == message.fileState)
        {
            if(viewHolder.gif2 != null)
            {
                ViewGroup.LayoutParams layoutParams = viewHolder.gif2.getLayoutParams();
                layoutParams.width = -2;
                layoutParams.height = -2;
                viewHolder.gif2.setLayoutParams(layoutParams);
                viewHolder.gif2.setVisibility(View.VISIBLE);
                viewHolder.gif2.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed));
            }
            viewHolder.image17.setVisibility(View.VISIBLE);
        }
        else if(2 == message.fileState)
        {
            // Only the delivered state draws the merged card.
            viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
            UcsLogger.logInfo("DialogueMessageAdapter", "uiofCombineMsg msgid=" + message.messageId);
            //显示内容
            viewHolder.combineMsgLayout.setVisibility(View.VISIBLE);
            // Type 1 rows use longClickListener; other types use chatLongClickListener.
            viewHolder.combineMsgLayout.setOnLongClickListener(1 == message.type ? longClickListener : chatLongClickListener);
            viewHolder.combineMsgTip.setText(R.string.str_combine_msg_tip);

            // Falls back to parsing contentForShow through JniNative when no parsed object is
            // attached; the result is not stored on the message.
            ContentForShow contentForShow = message.contentForShowObject;
            if(contentForShow == null){
                UcsLogger.logInfo("DialogueMessageAdapter","uiofCombineMsg contentForShow is null");
                // The second argument 30 is passed to the parser unchanged.
                contentForShow = JniNative.jniParseContentForShow(message.contentForShow, 30);
            }

            // The title shows before the summary check, so a card without summaries still shows
            // its title.
            viewHolder.combineMsgTitle.setText(contentForShow.title);

            // All four lines start visible; the size checks hide the unused ones.
            viewHolder.combineMsgSummary1.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary2.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary3.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary4.setVisibility(View.VISIBLE);

            // A null summary list stops after the title.
            if(null == contentForShow.summaryList){
                UcsLogger.logDebug("DialogueMessageAdapter","uiOfSendCombineMsg contentForShow.summaryList is null ");
                return;
            }
            // Each line goes through parseFaceDescription; a list of 6 shows the first 4.
            int size = contentForShow.summaryList.size();
            if(size == 1){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setVisibility(View.GONE);
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 2){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(1), context));
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 3){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(1), context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(2), context));
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size >= 4){
                // Four or more items fill all four lines.
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(0), context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(1), context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(2), context));
                viewHolder.combineMsgSummary4.setText(FaceParser.getInstance().parseFaceDescription(contentForShow.summaryList.get(3), context));
            }
        }
    }

    /**
     * Like the state 2 branch of bindCombineMsgByState, but it stores the parsed object on the
     * message so later binds reuse it, and it always uses longClickListener.
     */
    private void bindCombineMsg(ImMessage message, ViewHolder viewHolder, int position)
    {
        viewHolder.bubbleLayout.setBackgroundResource(R.drawable.msg_white);
        //显示内容
        viewHolder.combineMsgLayout.setVisibility(View.VISIBLE);
        // Long presses are off in select mode and report this position.
        longClickListener.setDisabled(selectMode);
        longClickListener.setPosition(position);
        viewHolder.combineMsgLayout.setOnLongClickListener(longClickListener);
        viewHolder.combineMsgTip.setText(R.string.str_combine_msg_tip);
        // Parses once and caches the result on the message.
        if(null == message.contentForShowObject){
            message.contentForShowObject = JniNative.jniParseContentForShow(message.contentForShow, 30);
        }
        // A parse that yields null only logs.
        if(null != message.contentForShowObject){
            viewHolder.combineMsgTitle.setText(message.contentForShowObject.title);
            // The summary list is read without a null check here.
            int size = message.contentForShowObject.summaryList.size();

            viewHolder.combineMsgSummary1.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary2.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary3.setVisibility(View.VISIBLE);
            viewHolder.combineMsgSummary4.setVisibility(View.VISIBLE);
            if(size == 1){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setVisibility(View.GONE);
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 2){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(1),context));
                viewHolder.combineMsgSummary3.setVisibility(View.GONE);
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size == 3){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(1),context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(2),context));
                viewHolder.combineMsgSummary4.setVisibility(View.GONE);
            }else if(size >= 4){
                viewHolder.combineMsgSummary1.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(0),context));
                viewHolder.combineMsgSummary2.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(1),context));
                viewHolder.combineMsgSummary3.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(2),context));
                viewHolder.combineMsgSummary4.setText(FaceParser.getInstance().parseFaceDescription(message.contentForShowObject.summaryList.get(3),context));
            }
        }else {
            UcsLogger.logDebug("DialogueMessageAdapter","uiOfSendCombineMsg messageData.contentForShowObject is null");
        }
    }
    /**
     * The send row's video click listener, stored under layout11's id and given the row index on
     * every getView.
     */
    ConvertItemClickListener2 convertItemListener = null;

    /**
     * The position parameter is the side, 1 for send and 2 for receive, as in uiOfDownloadState;
     * it picks the long-click listener.
     */
    private void uiOfConfInviteMsg(int position, ImMessage msg, ViewHolder holder) {
        // Progress and background come first, so the card draws over the right state.
        uiOfDownloadState(position, msg, holder);
        ConfMsgContent confMsgContent = msg.getConfMsgContent();
        if (confMsgContent != null) {
            holder.inviteConfLayout.setVisibility(View.VISIBLE);
            // The send side uses longClickListener and the receive side chatLongClickListener.
            if (position == 1) {
                holder.inviteConfLayout.setOnLongClickListener(longClickListener);
            } else if (position == 2) {
                holder.inviteConfLayout.setOnLongClickListener(chatLongClickListener);
            }
            // The text is ucsp_invites_join_conf filled with the conference name; String.valueOf
            // turns a null name into the text "null".
            String strHint = context.getString(R.string.ucsp_invites_join_conf,
                    String.valueOf(confMsgContent.getConfName()));
            holder.inviteConfText.setText(strHint);
        } else {
            LogUtil.debug("DialogueMessageAdapter", "uiOfReservedConfMsg confMsgContent is null");
        }

    }

    /**
     * Reserved-meeting card. It resets labels and colors, fills name, times, number, members,
     * title and creator portrait, then marks the status from confStatus.
     */
    private void uiOfReservedConfMsg(int position, ImMessage msg, ViewHolder holder) {

        // The receive side hides its state icons and text first.
        if (position == 2) {
            if (holder.receiveStateIcon != null) {
                holder.receiveStateIcon.setVisibility(View.GONE);
            }
            if (holder.receiveStateText != null) {
                holder.receiveStateText.setVisibility(View.GONE);
            }
            if (holder.receiveStateImage != null) {
                holder.receiveStateImage.setVisibility(View.GONE);
            }
        }
        // In select mode the card shows the not-allowed favourite-and-forward hint.
        if (selectMode) {
            holder.forwardTipsText.setVisibility(View.VISIBLE);
            holder.forwardTipsText.setText(R.string.str_not_allowed_favorite_forward_tips);
        } else {
            holder.forwardTipsText.setVisibility(View.GONE);
        }

        // Progress and background are set before the card content.
        uiOfDownloadState(position, msg, holder);
        // Every label starts hidden; the status switch shows the one it needs.
        holder.confMoreTimeText.setVisibility(View.GONE);
        holder.confStartedLabel.setVisibility(View.GONE);
        holder.instantConfCanceledLabel.setVisibility(View.GONE);
        holder.confNotStartedLabel.setVisibility(View.GONE);
        holder.confCanceledLabel.setVisibility(View.GONE);
        holder.confStatusLayout.setVisibility(View.GONE);

        // Colors are reset to watermark_text_color on each bind, because states 3 and 4 grey them.
        holder.confNameText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confTimeText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confMoreTimeText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confNumText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));
        holder.confMembersText.setTextColor(context.getResources().getColor(R.color.watermark_text_color));

        ConfMsgContent confMsgContent = msg.getConfMsgContent();
        if (confMsgContent != null) {

            // The conference's own type changes which status labels show.
            int showType = confMsgContent.getConfMsgType();

            holder.reservedConfLayout.setVisibility(View.VISIBLE);
            if (position == 1) {
                holder.reservedConfLayout.setOnLongClickListener(longClickListener);
            } else if (position == 2) {
                holder.reservedConfLayout.setOnLongClickListener(chatLongClickListener);
            }

            holder.confNameText.setText(confMsgContent.getConfName());
            holder.confTimeText.setText(confMsgContent.getShowUiTime(context));

            // The extra time line shows only when there is text for it.
            if (!TextUtils.isEmpty(confMsgContent.getShowUiMoreTime())) {
                holder.confMoreTimeText.setVisibility(View.VISIBLE);
                holder.confMoreTimeText.setText(confMsgContent.getShowUiMoreTime());
            }


            holder.confNumText.setText(confMsgContent.getConfNum());
            holder.confMembersText.setText(confMsgContent.getShowUiMembers());
            holder.confTitleText.setText(confMsgContent.getShowUiTitle());
            PortraitUtil.fillIcenterPortrait(context, confMsgContent.getCreator(), holder.confCreatorAvatar);

            // 1 shows not-started unless the conference type is 3, 2 shows started, 3 greys the
            // text and adds the instant-cancel label for conference type 2, and 4 greys the text
            // with the canceled label.
            int confStatus = msg.confStatus;
            switch (confStatus) {
                case 1:
                    // Conference type 3 shows no not-started label.
                    if (showType != 3) {
                        holder.confStatusLayout.setVisibility(View.VISIBLE);
                        holder.confNotStartedLabel.setVisibility(View.VISIBLE);
                    }
                    break;
                // Started meetings show only the started label.
                case 2:
                    holder.confStatusLayout.setVisibility(View.VISIBLE);
                    holder.confStartedLabel.setVisibility(View.VISIBLE);
                    break;
                // Greyed with color_999999; the label needs conference type 2.
                case 3:
                    holder.confNameText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMoreTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confNumText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMembersText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    if (showType == 2) {
                        holder.confStatusLayout.setVisibility(View.VISIBLE);
                        holder.instantConfCanceledLabel.setVisibility(View.VISIBLE);
                    }
                    break;
                // Always shows the canceled label and greys the text.
                case 4:
                    holder.confNameText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMoreTimeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confNumText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confMembersText.setTextColor(context.getResources().getColor(R.color.color_999999));
                    holder.confCanceledLabel.setVisibility(View.VISIBLE);
                    holder.confStatusLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            LogUtil.debug("DialogueMessageAdapter", "uiOfReservedConfMsg confMsgContent is null");
        }
    }

    /**
     * 小文件下载状态的UI处理
     *
     * @param position 1 发送 2 接收
     * @param msg      message
     * @param holder   holder
     */
    private void uiOfDownloadState(int position, ImMessage msg, ViewHolder holder) {

        // Send side: chatType 6 uses the reserved-conference background and others msg_white.
        if (position == 1) {//发送
            // Backgrounds go on contentLayout, which differs between the two row layouts.
            if (chatType == 6) {
                holder.contentLayout.setBackgroundResource(R.drawable.bg_chatting_reserved_conf_msg_selector);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            }

            // Sent items still at fileState 0 show a spinner with the receiving placeholder,
            // provided the holder has sendImage and sendProgress.
            if (msg.fileState == 0 && holder.sendImage != null && holder.sendProgress != null) {
                holder.sendProgress.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams para = holder.sendImage.getLayoutParams();
                para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.sendImage.setLayoutParams(para);
                holder.sendImage.setVisibility(View.VISIBLE);
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg);
                holder.sendImage.setImageDrawable(drawable);

            }
        } else {
            //设置不同背景
            if (chatType == 6) {
                // Receive side in chatType 6 sets 12dp left and 15dp right margins; at density 3
                // that is 36 and 45 px.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                // dp 转 px
                DisplayMetrics metrics = holder.contentLayout.getResources().getDisplayMetrics();
                // TypedValue.applyDimension converts with the view's own display metrics; the cast
                // truncates fractions.
                layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0F, metrics);
                layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15.0F, metrics);
                holder.contentLayout.setLayoutParams(layoutParams);

                holder.contentLayout.setBackgroundResource(R.drawable.bg_chatting_reserved_conf_msg_selector);
            } else {
                holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            }

            // State 0 shows a spinner with the receiving placeholder if the views exist.
            if (msg.fileState == 0) {
                if (holder.receiveImage != null && holder.receiveProgress != null) {
                    holder.receiveProgress.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para = holder.receiveImage.getLayoutParams();
                    para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.receiveImage.setLayoutParams(para);
                    holder.receiveImage.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_receiving_large_msg);
                    holder.receiveImage.setImageDrawable(drawable);

                }
            } else if (1 == msg.fileState) {

                // State 1 shows the failed placeholder and the failed view.
                if (holder.receiveFailedView != null && holder.receiveImage != null) {
                    ViewGroup.LayoutParams para = holder.receiveImage.getLayoutParams();
                    para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.receiveImage.setLayoutParams(para);
                    holder.receiveImage.setVisibility(View.VISIBLE);
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.msg_receive_large_failed);
                    holder.receiveImage.setImageDrawable(drawable);
                    holder.receiveFailedView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Progress overlay for video. It runs only when all five overlay views are set on the holder.
     */
    private void uiOfVideoState(ImMessage msg, ViewHolder holder) {

        if (holder == null)
            return;

        // Needs all five views; if any is missing, the method does nothing.
        if (holder.videoProgressLayout != null && holder.videoProgressText != null && holder.videoProgressBar != null
                && holder.videoPlayIcon != null && holder.videoMaskView != null) {
            // msgDirection 0: percent for states -1, 0 and 4, the play icon for 1, 2 and 10, the
            // failure icon for 1 and 10, and a bare overlay for 9.
            if (msg.msgDirection == 0) {

                if (holder.receiveStatusLayout != null) {
                    holder.receiveStatusLayout.setVisibility(View.GONE);
                }

                // Example: fileSendingPercent 37 in state 4 shows "37%" and a circle at 37.
                switch (msg.fileState) {
                    case -1:
                    case 0:
                    case 4:
                        holder.videoProgressLayout.setVisibility(View.VISIBLE);
                        holder.videoProgressText.setVisibility(View.VISIBLE);
                        holder.videoProgressText.setText(String.valueOf(msg.fileSendingPercent) + "%");
                        holder.videoProgressBar.setVisibility(View.VISIBLE);
                        holder.videoProgressBar.setCurrent(msg.fileSendingPercent);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    // Failed uploads keep the play icon next to the failure icon.
                    case 1:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    // State 9, the compressing state, shows the overlay with its text and circle
                    // hidden.
                    case 9:
                        holder.videoProgressLayout.setVisibility(View.VISIBLE);
                        holder.videoProgressText.setVisibility(View.INVISIBLE);
                        holder.videoProgressBar.setVisibility(View.INVISIBLE);
                        break;
                    // State 10 adds the mask over the thumbnail.
                    case 10:
                        if (holder.videoMaskView != null)
                            holder.videoMaskView.setVisibility(View.VISIBLE);
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else if (msg.msgDirection == 2) {

                // msgDirection 2: a spinner for -1, 0 and 4, the failure icon for 1, and the play
                // icon for 2.
                switch (msg.fileState) {
                    case -1:
                    case 0:
                    case 4:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.VISIBLE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.GONE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.videoProgressLayout.setVisibility(View.GONE);
                        holder.videoPlayIcon.setVisibility(View.VISIBLE);
                        holder.sendProgress.setVisibility(View.GONE);
                        holder.failedIcon.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Draws a video bubble. fileState 9 goes to uiOfVideoCompress; otherwise the frame starts at
     * 105 by 178 dp, duration and original size show, and the thumbnail comes from the decrypted
     * small image or imgSmallPath.
     */
    private void uiOfVideoMsg(ImMessage msg, ViewHolder holder, int position) {
        // Compressing videos are drawn by a separate path and return here.
        if (msg.fileState == 9) {
            uiOfVideoCompress(msg, holder, position);
            return;
        }
        if (holder.statusIcon != null) {
            holder.statusIcon.setVisibility(View.GONE);
        }
        // Old content clicks are removed before the video's own listener is attached.
        holder.contentLayout.setOnClickListener(null);
        if (msg.type == 1) {
            holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            if (holder.sendImage != null) {
                holder.sendImage.setOnClickListener(null);
            }
        } else if (msg.type == 2) {
            holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
            if (holder.receiveImage != null) {
                holder.receiveImage.setOnClickListener(null);
            }
        }

        if (holder.videoMaskView != null)
            holder.videoMaskView.setVisibility(View.GONE);

        // The video block shows in every remaining state.
        holder.videoLayout.setVisibility(View.VISIBLE);
        int width = ScreenUtil.dipToPx(context, 105.0F);
        int height = ScreenUtil.dipToPx(context, 178.0F);
        resizeImages(holder, width, height);

        LogUtil.debug("DialogueMessageAdapter", "uiOfVideoMsg msg=" + msg.testVideoMsg());
        // The decrypted thumbnail is preferred; an empty one falls back to imgSmallPath.
        String showUrl = msg.getImgSmallDecryptUrl();
        if (TextUtils.isEmpty(showUrl))
            showUrl = msg.imgSmallPath;
        LogUtil.debug("DialogueMessageAdapter", "uiOfVideoMsg showUrl=" + showUrl);
        if (msg.fileState == 9) {
            holder.videoSizeText.setVisibility(View.GONE);
            holder.videoDurationText.setVisibility(View.GONE);
        } else {
            holder.videoSizeText.setVisibility(View.VISIBLE);
            holder.videoDurationText.setVisibility(View.VISIBLE);
        }
        // Duration and original file size show together.
        holder.videoDurationText.setText(msg.getTimeInterval());
        // Uses originalFileSize, the source size, not the upload size.
        holder.videoSizeText.setText(FileUtil.formatFileSize(msg.originalFileSize));
        // No thumbnail: the progress overlay hides and the default background shows; no click or
        // long-click listener is attached.
        if (TextUtils.isEmpty(showUrl)) {

            holder.videoProgressLayout.setVisibility(View.GONE);
            // These values are passed as width 105dp and height 178dp.
            int h = ScreenUtil.dipToPx(context, 105.0F);
            int w = ScreenUtil.dipToPx(context, 178.0F);
            holder.videoThumbnail.setImageResource(R.drawable.shape_video_msg_default_bg);
            resizeImages(holder, h, w);
        } else {
            // Sent videos use longClickListener and convertItemListener, received ones
            // chatLongClickListener and convertItemClickListener, both set to this position.
            if (msg.type == 1) {
                holder.videoLayout.setOnLongClickListener(longClickListener);
                convertItemListener.setPosition(position);
                holder.videoLayout.setOnClickListener(convertItemListener);
            } else if (msg.type == 2) {
                holder.videoLayout.setOnLongClickListener(chatLongClickListener);
                convertItemClickListener.setPosition(position);
                holder.videoLayout.setOnClickListener(convertItemClickListener);
            }

            LogUtil.debug("DialogueMessageAdapter", "uiOfVideoMsg getTimeInterval=" + msg.getTimeInterval()
                    + ",originalFileSize=" + msg.originalFileSize
                    + ",originalFileStatus=" + msg.originalFileStatus
                    + "");

            // The show size only picks the frame orientation.
            int showWidth = msg.getImageShowWidth();
            int showHeight = msg.getImageShowHeight();
            LogUtil.debug("DialogueMessageAdapter", "uiOfVideoMsg showWidth=" + showWidth + ",showHeight" + showHeight);
            // With a show size, the frame is sized by orientation.
            if (showWidth != 0 && showHeight != 0) {
                String imgKey = FileUtil.getFileKey(showUrl);
                File srcFile = new File(showUrl);
                // The thumbnail is tagged with its file key when the file exists.
                if (srcFile.exists()) {
                    holder.videoThumbnail.setTag(R.id.dialogueSendItemImage, imgKey);
                }

                // Wider than tall gives a frame 178 wide and 105 tall; otherwise 105 wide and 178
                // tall. Example: 1920 by 1080 gives the wide frame.
                int go = (showWidth > showHeight) ? 1 : -1;
                if (go > 0) { // 横
                    int h = ScreenUtil.dipToPx(context, 178.0F);
                    int w = ScreenUtil.dipToPx(context, 105.0F);
                    resizeImages(holder, h, w);
                } else {
                    int h = ScreenUtil.dipToPx(context, 105.0F);
                    int w = ScreenUtil.dipToPx(context, 178.0F);
                    resizeImages(holder, h, w);
                }
            }

            // _enc thumbnails show the default background while MessageHelper.decryptThumbnail
            // runs.
            if (showUrl.endsWith("_enc")) {
                holder.videoThumbnail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.shape_video_msg_default_bg));
                MessageHelper.decryptThumbnail(msg, showUrl);
            } else {
                ImageCacheUtil.loadChatImage(context, showUrl, holder.videoThumbnail, chatImageCacheListener);
            }
        }
    }

    /**
     * Compressing video: the mask shows, the play icon, size and duration hide, the frame is sized
     * from the thumbnail's pixel size, and ReCompressVideoEvent is posted unless the id is already
     * in getCompressingMsgIds.
     */
    private void uiOfVideoCompress(ImMessage msg, ViewHolder holder, int position) {
        if (holder.statusIcon != null) {
            holder.statusIcon.setVisibility(View.GONE);
        }
        holder.contentLayout.setOnClickListener(null);
        holder.contentLayout.setBackgroundResource(R.drawable.msg_white);
        if (holder.sendImage != null) {
            holder.sendImage.setOnClickListener(null);
        }

        // The mask marks the compressing video.
        holder.videoLayout.setVisibility(View.VISIBLE);
        if (holder.videoMaskView != null) {
            holder.videoMaskView.setVisibility(View.VISIBLE);
        }
        holder.videoPlayIcon.setVisibility(View.GONE);

        // Starts square at 105dp until the thumbnail's size is known.
        int width = ScreenUtil.dipToPx(context, 105.0F);
        int height = ScreenUtil.dipToPx(context, 105.0F);
        resizeImages(holder, width, height);

        LogUtil.debug("DialogueMessageAdapter", "uiOfVideoCompress msg=" + msg.testVideoMsg());
        // Reads imgSmallPath directly; no decrypted copy is checked here.
        String showUrl = msg.imgSmallPath;
        LogUtil.debug("DialogueMessageAdapter", "uiOfVideoMsg showUrl=" + showUrl);
        // Long press and tap use the send listeners with this position.
        holder.videoLayout.setOnLongClickListener(longClickListener);
        convertItemListener.setPosition(position);
        holder.videoLayout.setOnClickListener(convertItemListener);

        holder.videoSizeText.setVisibility(View.GONE);
        holder.videoDurationText.setVisibility(View.GONE);
        // inJustDecodeBounds reads only the image header and fills outWidth and outHeight without
        // decoding pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(showUrl, options);
        int showWidth = options.outWidth;
        int showHeight = options.outHeight;

        // The same orientation rule as uiOfVideoMsg, using the decoded size.
        if (showWidth != 0 && showHeight != 0) {
            String imgKey = FileUtil.getFileKey(showUrl);
            File srcFile = new File(showUrl);
            if (srcFile.exists()) {
                holder.videoThumbnail.setTag(R.id.dialogueSendItemImage, imgKey);
            }

            int go = (showWidth > showHeight) ? 1 : -1;
            if (go > 0) { // 横
                int h = ScreenUtil.dipToPx(context, 178.0F);
                int w = ScreenUtil.dipToPx(context, 105.0F);
                resizeImages(holder, h, w);
            } else {
                int h = ScreenUtil.dipToPx(context, 105.0F);
                int w = ScreenUtil.dipToPx(context, 178.0F);
                resizeImages(holder, h, w);
            }
        }
        // The thumbnail loads without a check for a missing or encrypted file.
        ImageCacheUtil.loadChatImage(context, showUrl, holder.videoThumbnail, chatImageCacheListener);
        // True when this message id is already being compressed.
        boolean result = false;
        for (String msgId : MessageHelper.getCompressingMsgIds()) {
            if (msg.messageId.equals(msgId))
                result = true;
        }
        // Only videos not already compressing get a new compression request.
        if (!result) {
            // 未在压缩中的视频才重新压缩
            EventBus.getDefault().post(new ReCompressVideoEvent(msg));
        }
    }
    
    // 各种视图点击响应函数
    AudioPlayClickListener audioPlayClickListener = null;
    
    EventClickListener otherEventClickListener = null;
    
    /**
     * Spare EventClickListener slot that getView does not fill.
     */
    EventClickListener extraEventClickListener = null;
    
    /**
     * 记录触摸所在位置的手势检测
     */
    private class ItemGestureDetector extends GestureDetector
    {
        /**
         * Same as TouchGestureDetector: the stored position travels with the touch.
         */
        private int position;
        
        public ItemGestureDetector(Context context, GestureDetector.OnGestureListener listener)
        {
            super(context, listener);
        }
        
        public boolean handleTouchEvent(MotionEvent event, int position)
        {
            this.position = position;
            return onTouchEvent(event);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            return super.onTouchEvent(event);
        }
    }
    
    /**
     * Adds nothing to AudioPlayClickListener.
     */
    private class PlainAudioPlayClickListener extends AudioPlayClickListener
    {
        private PlainAudioPlayClickListener()
        {
            super();
        }
    }
    
    /**
     * 消息长按响应，非禁用时发送长按事件
     */
    private class MessageLongClickListener implements View.OnLongClickListener
    {
        /**
         * Same behavior as MsgLongClickListener.
         */
        int position;
        
        boolean disabled;
        
        public void setPosition(int position)
        {
            this.position = position;
        }
        
        public void setDisabled(boolean disabled)
        {
            this.disabled = disabled;
        }
        
        @Override
        public boolean onLongClick(View view)
        {
            if (!disabled)
            {
                MsgOnLongClickEvent event = new MsgOnLongClickEvent(DialogueMessageAdapter.this.chatId, position, view);
                EventBus.getDefault().post(event);
            }
            // Returns true in both cases, so the press is always consumed.
            return true;
        }
    }
    
    /**
     * 列表项点击响应，第一个tag作为点击类型随事件发送
     */
    private class ConvertViewItemClickListener extends TagIntClickListener
    {
        /**
         * Same behavior as ConvertItemClickListener.
         */
        int position;
        
        public ConvertViewItemClickListener(int position, View view, int... tags)
        {
            super(view, tags);
            this.position = position;
        }
        
        @Override
        public void onTagsClick(View view, int... tags)
        {
            // No tag values give 0.
            int tag = tags.length > 0 ? tags[0] : 0;
            ConvertViewItemOnclickEvent event = new ConvertViewItemOnclickEvent(DialogueMessageAdapter.this.chatAccount, position, tag);
            EventBus.getDefault().post(event);
        }
    }
    
    /**
     * 工作共享
     * @Description: 绑定工作共享消息内容
     */
    private void bindWorkShareBody(ImMessage message, ViewHolder holder, int position)
    {
        // Cards without parsed work-share data draw nothing.
        WorkShareBodyInfo workShareInfo = message.getWorkShareBodyInfo();
        if (workShareInfo == null)
        {
            return;
        }
        // flag comes from MainService.isSdCardReady(); true picks the plain getters and false the
        // En variants throughout.
        boolean flag = MainService.isSdCardReady();
        //先设置为不可见，下面逻辑设置可见
        holder.workShareLayout.setVisibility(View.INVISIBLE);
        
        // Received cards use chatLongClickListener and sent cards longClickListener, both off in
        // select mode.
        if (message.type == 2)
        {
            chatLongClickListener.setDisabled(selectMode);
            chatLongClickListener.setPosition(position);
            holder.workShareLayout.setOnLongClickListener(chatLongClickListener);
        }
        
        else if (message.type == 1)
        {
            longClickListener.setDisabled(selectMode);
            longClickListener.setPosition(position);
            holder.workShareLayout.setOnLongClickListener(longClickListener);
        }
        
        // The title follows flag and hides when empty.
        holder.workShareTitle.setText(flag ? workShareInfo.getTitle() : workShareInfo.getTitleEn());
        
        // The visibility check reads the text just set, so a null title also hides.
        holder.workShareTitle.setVisibility(TextUtils.isEmpty(holder.workShareTitle.getText()) ? View.GONE : View.VISIBLE);
        
        //每次复用必须重置相关属性
        if (workShareInfo.isExtended())
        {
            // Extended cards: no large image. The small image shows only with an image link, and
            // the icon prefers getIconUrl over getImageLink.
            holder.workShareLargeImage.setVisibility(View.GONE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            // The small image reuses work_share_image_default as placeholder and error image.
            if (!TextUtils.isEmpty(workShareInfo.getImgLink()))
            {
                holder.workShareImage.setVisibility(View.VISIBLE);
                
                loadImage(workShareInfo.getImgLink(),
                        R.drawable.work_share_image_default,
                        holder.workShareImage);
            }
            
            //icon
            if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                // The icon falls back to getImageLink when there is no icon URL.
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            
        }
        else if (workShareInfo.getMsgType() == 1)
        {
            // msgType 1, 9, 10 and 11 share one pattern: a large image from getLargeImgUrl, else
            // the icon URL, else getImageLink, used for both large image and icon. They differ
            // only in the default drawable: link_default for 1, app_default for 10 and 11,
            // space_default for 9.
            holder.workShareLargeImage.setVisibility(View.VISIBLE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            //大图
            if (!TextUtils.isEmpty(workShareInfo.getLargeImgUrl()))
            {
                loadImage(workShareInfo.getLargeImgUrl(),
                        R.drawable.link_default,
                        holder.workShareLargeImage);
                
                //icon
                if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
                {
                    loadImage(workShareInfo.getIconUrl(),
                            R.drawable.link_default,
                            holder.workShareIcon);
                }
                else
                {
                    loadImage(workShareInfo.getImageLink(),
                            R.drawable.link_default,
                            holder.workShareIcon);
                }
            }
            //icon
            else if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                // Without a large image, the icon URL fills both views.
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.link_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.link_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.link_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.link_default,
                        holder.workShareIcon);
            }
            
        }
        //类型11和10使用应用默认图
        else if (workShareInfo.getMsgType() == 11
                || workShareInfo.getMsgType() == 10)
        {
            // msgType 10 and 11 use app_default as placeholder and error image.
            holder.workShareLargeImage.setVisibility(View.VISIBLE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            //大图
            if (!TextUtils.isEmpty(workShareInfo.getLargeImgUrl()))
            {
                loadImage(workShareInfo.getLargeImgUrl(),
                        R.drawable.app_default,
                        holder.workShareLargeImage);
                
                //icon
                if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
                {
                    loadImage(workShareInfo.getIconUrl(),
                            R.drawable.app_default,
                            holder.workShareIcon);
                }
                else
                {
                    loadImage(workShareInfo.getImageLink(),
                            R.drawable.app_default,
                            holder.workShareIcon);
                }
            }
            //icon
            else if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.app_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.app_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.app_default,
                        holder.workShareIcon);
            }
            
        }
        //类型9使用空间默认图
        else if (workShareInfo.getMsgType() == 9)
        {
            // msgType 9 uses space_default as placeholder and error image.
            holder.workShareLargeImage.setVisibility(View.VISIBLE);
            
            holder.workShareImage.setVisibility(View.GONE);
            
            //大图
            if (!TextUtils.isEmpty(workShareInfo.getLargeImgUrl()))
            {
                loadImage(workShareInfo.getLargeImgUrl(),
                        R.drawable.space_default,
                        holder.workShareLargeImage);
                
                //icon
                if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
                {
                    loadImage(workShareInfo.getIconUrl(),
                            R.drawable.space_default,
                            holder.workShareIcon);
                }
                else
                {
                    loadImage(workShareInfo.getImageLink(),
                            R.drawable.space_default,
                            holder.workShareIcon);
                }
            }
            //icon
            else if (!TextUtils.isEmpty(workShareInfo.getIconUrl()))
            {
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.space_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getIconUrl(),
                        R.drawable.space_default,
                        holder.workShareIcon);
            }
            else
            {
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.space_default,
                        holder.workShareLargeImage);
                loadImage(workShareInfo.getImageLink(),
                        R.drawable.space_default,
                        holder.workShareIcon);
            }
            
        }
        
        // Item rows and buttons are rebuilt from scratch on every bind.
        List<WorkShareItemInfo> workShareItems = workShareInfo.getItemList();
        List<WorkShareButtonInfo> btnsList = workShareInfo.getBtnList();
        
        // 设置item，最多50个
        if (workShareItems != null && workShareItems.size() > 0)
        {
            // Rows show only when there is at least one item.
            holder.workShareItemLayout.setVisibility(View.VISIBLE);
            
            // Old rows from a recycled card are removed first.
            holder.workShareItemLayout.removeAllViews();
            
            // Counts items, so the 50-row limit below can stop the loop.
            int wsLineCount = 0;
            
            for (WorkShareItemInfo item : workShareItems)
            {
                wsLineCount++;
                
                // The counter goes up before the check, so the 51st item stops the loop; 60 items
                // give 50 rows.
                if (wsLineCount > 50)
                {
                    break;
                }
                
                // 用于显示冒号和data
                View view = this.inflater.inflate(R.layout.work_share_item_key_value,
                        null);
                
                // Each row comes from a fresh inflation of work_share_item_key_value.
                LinearLayout child = (LinearLayout)view.findViewById(R.id.ll_key_value);
                TextView tvHy = (TextView)child.findViewById(R.id.work_share_key_value);
                
                // A 3dp gap under each row.
                child.setPadding(0, 0, 0, ScreenUtil.dipToPx(3.0F));
                
                // Key and value become one styled text.
                SpannableStringBuilder builder = new SpannableStringBuilder();
                String firstStr = "";
                String endStr = "";
                
                // multiLine puts a line break after the colon, e.g. "Status:\r\nDone"; otherwise
                // the result is "Status:Done" on one line.
                if (item.multiLine)
                {
                    //如果显示回车，需要显示字段和values
                    if (flag)
                    {
                        firstStr = item.itemTitle + ":\r\n";
                        endStr = item.itemValue;
                    }
                    else
                    {
                        firstStr = item.itemTitleEn + ":\r\n";
                        endStr = item.itemValueEn;
                    }
                }
                //key value在一行
                else
                {
                    if (flag)
                    {
                        firstStr = item.itemTitle + ":";
                        endStr = item.itemValue;
                    }
                    else
                    {
                        firstStr = item.itemTitleEn + ":";
                        endStr = item.itemValueEn;
                    }
                }
                
                // The key with its colon is drawn in tip_font_color.
                SpannableString span = new SpannableString(firstStr);
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.tip_font_color)), 0, firstStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(span);
                
                //第二个
                span = new SpannableString(endStr);
                // The value is drawn in font_main_color_2.
                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context,R.color.font_main_color_2)), 0, endStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 设置文字内容和样式
                builder.append(span);
                
                // One TextView per row holds both spans.
                tvHy.setText(builder);
                
                holder.workShareItemLayout.addView(child);
            }
        }
        else
        {
            // No items hide the row list.
            holder.workShareItemLayout.setVisibility(View.GONE);
        }
        
        // 设置button
        if (btnsList != null && btnsList.size() > 0)
        {
            // Buttons show only when the list is non-empty.
            holder.workShareButtonLayout.setVisibility(View.VISIBLE);
            //button都是横向显示，2个以内
            holder.workShareButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
            
            // Old buttons from a recycled card are removed.
            holder.workShareButtonLayout.removeAllViews();
            
            // Counts only types 0 and 1 toward the two-button limit.
            int wsBtnCount = 0;
            
            for (WorkShareButtonInfo btn : btnsList)
            {
                // 类型0为按钮，类型1为文字
                if (btn.btnType == 0 || btn.btnType == 1)
                {
                    // Only types 0 and 1 are drawn and counted; others are skipped without
                    // counting, so types 2, 0, 1, 0 give two buttons.
                    wsBtnCount++;
                    
                    if (wsBtnCount > 2)
                    {
                        break;
                    }
                    
                    // Each button is a new TextView built in code.
                    TextView textView = new TextView(context);
                    textView.setLayoutParams(createItemLayoutParams());
                    
                    int btnPaddingTB = ScreenUtil.dipToPx(5.0F);
                    
                    // At least 50dp wide and 25dp tall, with 12sp text.
                    textView.setMinimumWidth(ScreenUtil.dipToPx(50.0F));
                    
                    textView.setHeight(ScreenUtil.dipToPx(25.0F));
                    
                    // setTextSize without a unit uses scaled pixels.
                    textView.setTextSize(12);
                    
                    String buttonName = flag ? btn.btnName : btn.btnNameEn;
                    
                    textView.setText(buttonName);
                    
                    // Type 0 is a centered button with 20 px side padding; type 1 is left-aligned
                    // text with no background.
                    if (btn.btnType == 0)
                    {
                        textView.setPadding(20, btnPaddingTB, 20, btnPaddingTB);
                        textView.setGravity(Gravity.CENTER);
                    }
                    else if (btn.btnType == 1)
                    {
                        // Text buttons have no left padding.
                        textView.setPadding(0, btnPaddingTB, 20, btnPaddingTB);
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        textView.setBackground(null);
                    }
                    
                    // setButtonStyle sets the background for type 0 and only the color for type 1.
                    setButtonStyle(textView, btn.btnColor, btn.btnType);
                    
                    // Added before the visibility check; an empty name stays in the layout but
                    // GONE.
                    holder.workShareButtonLayout.addView(textView);
                    
                    // 如果buttonName为空，按钮不可见
                    if (!TextUtils.isEmpty(textView.getText()))
                    {
                        textView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
                
            }
        }
        else
        {
            // No buttons hide the button row.
            holder.workShareButtonLayout.setVisibility(View.GONE);
        }
        
        // 如果summary不为空，设置summary
        if (flag)
        {
            // The summary is written only when the chosen text is non-empty.
            if (!TextUtils.isEmpty(workShareInfo.getSummary()))
            {
                holder.workShareSummary.setText(workShareInfo.getSummary());
            }
        }
        else
        {
            if (!TextUtils.isEmpty(workShareInfo.getSummaryEn()))
            {
                holder.workShareSummary.setText(workShareInfo.getSummaryEn());
            }
        }
        
        //控件可见判断下：0折叠显示，1隐藏，2完整显示
        if (workShareInfo.getSummaryShowType() == 0)
        {
            // Show type 0 limits the summary to 3 lines.
            holder.workShareSummary.setMaxLines(3);
            holder.workShareSummary.setVisibility(View.VISIBLE);
        }
        else if (workShareInfo.getSummaryShowType() == 1)
        {
            // Show type 1 hides the summary.
            holder.workShareSummary.setVisibility(View.GONE);
        }
        else if (workShareInfo.getSummaryShowType() == 2)
        {
            // Show type 2 shows every line; other values leave visibility and line limit as they
            // were.
            holder.workShareSummary.setMaxLines(Integer.MAX_VALUE);
            holder.workShareSummary.setVisibility(View.VISIBLE);
        }
        
        // The source line is only touched when source info exists.
        WorkShareSourceInfo shareInfo = workShareInfo.getSource();
        
        if (shareInfo != null)
        {
            // The text follows flag, while visibility follows getShareContent.
            holder.workShareSource.setText(flag ? shareInfo.getShareContent()
                    : shareInfo.getShareContentEn());
            holder.workShareSource.setVisibility(TextUtils.isEmpty(shareInfo.getShareContent()) ? View.GONE
                    : View.VISIBLE);
        }
        
        //设置整个item可见
        holder.workShareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 根据图片URL加载图片，如果加载失败则显示默认图片
     *
     * @param url 图片地址
     * @param defaultImage 默认图片资源
     * @param imageView 显示图片的控件
     */
    private void loadImage(String url,int defaultImage,ImageView imageView)
    {
        // 先显示默认图片
        imageView.setImageResource(defaultImage);
        // Stays null when the view has no size yet; the direct-load branch does not use it.
        CustomTarget target = null;

        // 获取imageView大小
        int imageWidth = imageView.getWidth();

        // Width and height are 0 before the view has been laid out.
        int imageHeight = imageView.getHeight();

        //获取ImageView大小成功
        if (0 != imageWidth && 0 != imageHeight)
        {
            // A measured view gets a CustomTarget, so Glide decodes a bitmap at exactly the view's
            // size.
            target = new CustomTarget<Bitmap>()
            {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder)
                {

                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                {
                    // Passes the bitmap on to be set on the UI thread.
                    showBitmap(resource, transition);
                }

                // Requires context to be an Activity for the loaded bitmap to appear; otherwise
                // the placeholder stays.
                public void showBitmap(@NonNull Bitmap loadedImage, @Nullable Transition<? super Bitmap> transition)
                {
                    // 更新UI
                    if(context instanceof Activity)
                    {
                        ((Activity) context).runOnUiThread(() -> DialogueMessageAdapter.showBitmap(imageView, loadedImage));
                    }

                }
            };
        }


        //获取ImageView大小失败，直接进行默认大小加载
        boolean getImgSiezSuc = (0 == imageWidth || 0 == imageHeight);
        // getImgSiezSuc is true when either dimension is 0; then Glide loads straight into the
        // view with the default as placeholder and error image.
        if(getImgSiezSuc)
        {
            // Direct load into the view, no size override.
            GlideUtils.INSTANCE.loadImage(this.context, url, imageView,
                    new GlideOptions.Builder()
                    .placeHolderResId(defaultImage)
                            .errorResId(defaultImage)
                    .build());

        }
        else
        {

            // Measured views: the bitmap is decoded with an override of the view's width and
            // height and delivered to the target.
            GlideUtils.INSTANCE.loadImage(this.context,url,target,
                    new GlideOptions.Builder()
                            .asBitmap()
                            .placeHolderResId(defaultImage)
                            .override(imageView.getWidth(), imageView.getHeight())
                            .errorResId(defaultImage)
                            .asBitmap()
                            .build());
        }

    }

    /**
     * Runs on the UI thread through runOnUiThread in the target above.
     */
    private static void showBitmap(final ImageView imageView, final Bitmap loadedImage)
    {
        //更新UI
        imageView.setImageBitmap(loadedImage);
    }
    
    /**
     * 根据按钮样式类型设置按钮样式
     * 
     * @param textView
     *            button
     * @param btnColor
     *            按钮颜色
     * @param btnType
     *            按钮类型
     */
    private void setButtonStyle(TextView textView, int btnColor, int btnType)
    {
        // 按钮矩形框的样式
        if (btnType == 0)
        {
            // Codes 0 to 4 map to blue, red, green, orange and dark gray backgrounds with matching
            // text colors; any other code uses blue.
            switch (btnColor)
            {
            case 0:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_blue));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            case 1:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_red));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_red));
                break;
            case 2:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_green));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_green));
                break;
            case 3:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_orange));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_orange));
                break;
            case 4:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_darkgray));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_gray));
                break;
            default:
                textView.setBackground(context.getResources()
                        .getDrawable(R.drawable.bg_button_shape_blue));
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            }
        }
        // 按钮文字的样式
        else if (btnType == 1)
        {
            // Text-style buttons only change the text color, with the same code mapping.
            switch (btnColor)
            {
            case 0:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            case 1:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_red));
                break;
            case 2:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_green));
                break;
            case 3:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_orange));
                break;
            case 4:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_btn_gray));
                break;
            default:
                textView.setTextColor(context.getResources()
                        .getColor(R.color.font_main_color_light));
                break;
            }
        }
    }

    /**
     * 工作共享
     *<p>
     * 创建子item的layout params
     *
     * @return LayoutParams
     */
    private LinearLayout.LayoutParams createItemLayoutParams()
    {
        // Each button wraps its content.
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10dp right margin separates side-by-side buttons.
        lparams.setMargins(0, 0, ScreenUtil.dipToPx(10.0F), 0);
        return lparams;
    }

    /**
     * 重设图片控件的大小，第三个控件仅在可见时调整
     */
    private void resizeImages(ViewHolder holder, int width, int height)
    {
        // messageImage, messageImageMask and messageImageOverlay must be set on the holder,
        // because they are dereferenced without checks.
        ViewGroup.LayoutParams params = holder.messageImage.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.messageImage.setLayoutParams(params);
        
        // The mask always gets the same size as the image.
        params = holder.messageImageMask.getLayoutParams();
        params.width = width;
        params.height = height;
        holder.messageImageMask.setLayoutParams(params);
        
        // The overlay is resized only while visible.
        if (holder.messageImageOverlay.getVisibility() == View.VISIBLE)
        {
            params = holder.messageImageOverlay.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.messageImageOverlay.setLayoutParams(params);
        }
    }

    /**
     * Third name of the receive row's picture listener.
     */
    EventClickListener eventListenerN = null;

    /**
     * The send row's listener for the receipt line; bindSendItem sets ViewReceiptStateDetailEvent
     * on it.
     */
    EventClickListener receiptOnClickListener = null;

    /**
     * Rebuilt with code 160618 on every inflation.
     */
    ConvertItemClickListener convertClickHandler = null;

    /**
     * The send row's click listener on layout5, built with code 160642.
     */
    ConvertItemClickListener fileClickListener2 = null;

    /**
     * The send row's click listener on layout8, built with code 160646.
     */
    ConvertItemClickListener avatarClickListener2 = null;

    /**
     * The receive row's click listener on linearLayout3, built with code 160643.
     */
    ConvertItemClickListener fileClickHandler = null;

    /**
     * The receive row's click listener on layout5, built with code 160642.
     */
    ConvertItemClickListener receiveFileTapListener = null;

    /**
     * The receive row's click listener on layout3, built with code 160646.
     */
    ConvertItemClickListener receiveAvatarTapListener = null;

    /**
     * Long-click listener for the translation box, stored under the translate container's id and
     * repositioned on every getView.
     */
    MsgLongClickListener sendTranslateListener;

    /**
     * Long-click listener for the translation text, stored under text25's id and repositioned on
     * every getView.
     */
    MsgLongClickListener receiveTranslateListener;

    /**
     * The send row's click listener on linearLayout3, built with code 160643.
     */
    ConvertItemClickListener audioPlayListener2 = null;

    /**
     * Reuses a row when its stored ViewHolder has the same viewType. Otherwise it inflates the
     * layout for the type, builds its holder and creates that row's listener objects, storing each
     * as a keyed tag on the row view. Either way, the adapter-wide listener fields point at this
     * row's instances before binding, and that is what lets the binders call setPosition and
     * setEvent on them.
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {

        // Replaced by a newly inflated view whenever the type changes.
        View view = convertView;

        ImMessage message;

        int type;

        // Comes from the convert view's tag or from a holder builder.
        ViewHolder viewHolder = null;

        // Stays true when there is no reusable holder, which forces inflation.
        boolean cellTypeChanged = true;

        // Computed below and passed to bindItem.
        boolean isGroup = false;

        // Not a row index: it is R.id.adapter_position, handed to the ConvertItemClickListener
        // constructors as their tag value.
        int position = R.id.adapter_position;

        try {

            // Reads the message by index; an index past the end is caught below.
            message = messages.get(index);

            // A null entry gives an empty placeholder view.
            if (null == message) {

                UcsLogger.logError(TAG, "getView messageData is null.");

                // An empty View keeps the list drawing when there is no message.
                return new View(context);

            }

            // 每次getView时，将index为0的消息设为已展示
            if (index == 0 && !message.tmIsShow) {

                // Mutates the message object itself, so the flag stays set after this call.
                message.tmIsShow = true;

            }

        } catch (IndexOutOfBoundsException e) {

            // An index outside the list is logged and gives an empty placeholder view.
            UcsLogger.logError(TAG, "getView:IndexOutOfBoundsException:" + e.getMessage());

            // An empty View is returned instead of throwing.
            return new View(context);

        }

        // 撤回的消息按提示行展示
        if (3 == message.fileState) {

            // The recall tip text replaces content on the message object itself, so later readers
            // of content see the tip text.
            if (message.type == 1) {

                message.content = context.getString(R.string.recall_send_tips);

            } else {

                // Other senders get recall_receive_tips filled with the sender's displayName.
                message.content = context.getString(R.string.recall_receive_tips,
                        message.displayName);

            }

            // Recalled messages always use the tip layout.
            type = 0;

        } else {

            // Otherwise the message type picks the layout, as in getItemViewType.
            type = message.type;

        }

        Object tag;

        // Only a convert view whose tag is a ViewHolder can be reused.
        if (convertView != null && (tag = convertView.getTag()) != null
                && tag instanceof ViewHolder) {

            viewHolder = (ViewHolder) tag;

            // A holder of another viewType forces a new inflation; the convert view is then not
            // used.
            cellTypeChanged = type != viewHolder.viewType;

        }

        // The branch below inflates a row and creates all of its listeners.
        if (cellTypeChanged) {

            UcsLogger.logDebug(TAG, "getView msgId=" + message.messageId + ",type=" + type
                    + ",msgSdkType=" + message.sdkMsgType);

            switch (type) {

                case 1:

                    // Inflated without attaching to the parent, as ListView requires.
                    view = inflater.inflate(R.layout.dialogue_list_item_send, parent, false);

                    // The holder builder finds every view once for this row.
                    viewHolder = createSendHolder(index, view, message);

                    // Each listener is stored with setTag(key, value) keyed by a child view's id,
                    // the keys the recycle branch reads back; such keys must be resource ids,
                    // which view ids are.
                    longClickListener = new MsgLongClickListener();

                    // Key: bubbleLayout's id.
                    view.setTag(viewHolder.bubbleLayout.getId(), longClickListener);

                    baseMsgClickListener = new EventClickListener();

                    view.setTag(viewHolder.layout20.getId(), baseMsgClickListener);

                    audioClickListener = new AudioPlayClickListener();

                    view.setTag(viewHolder.imageRight.getId(), audioClickListener);

                    audioCallClickListener = new LongPressClickListener();

                    view.setTag(viewHolder.text10.getId(), audioCallClickListener);

                    actionClickListener = new VideoCallClickListener();

                    // Stored under a fixed resource id, because no child view serves as its key.
                    view.setTag(R.id.videoCallbackOnclick, actionClickListener);

                    cancelClickListener = new EventClickListener();

                    view.setTag(viewHolder.image3.getId(), cancelClickListener);

                    fileOpListener = new EventClickListener();

                    view.setTag(viewHolder.image6.getId(), fileOpListener);

                    audioTouchListener = new ItemTouchListener();

                    view.setTag(viewHolder.text9.getId(), audioTouchListener);

                    openUrlClickListener = new EventClickListener();

                    view.setTag(viewHolder.linearLayout2.getId(), openUrlClickListener);

                    receiptOnClickListener = new EventClickListener();

                    view.setTag(viewHolder.text38.getId(), receiptOnClickListener);

                    // Rebuilt with code 160618 and the adapter_position id as tag value.
                    convertClickHandler = new ConvertItemClickListener(160618, view, position);

                    // Lets a later getView tell this holder's layout type.
                    viewHolder.viewType = type;

                    // The portrait gets chatActionCallback as it is now.
                    bindTouch(viewHolder.image1);

                    // These click listeners are attached once at inflation and carry fixed codes,
                    // so recycling the row does not need to rebind them.
                    audioPlayListener2 = new ConvertItemClickListener(160643, view, position);

                    viewHolder.linearLayout3.setOnClickListener(audioPlayListener2);

                    fileClickListener2 = new ConvertItemClickListener(160642, view, position);

                    viewHolder.layout5.setOnClickListener(fileClickListener2);

                    avatarClickListener2 = new ConvertItemClickListener(160646, view, position);

                    viewHolder.layout8.setOnClickListener(avatarClickListener2);

                    // Created with the index and given the new index on each recycle.
                    convertItemListener = new ConvertItemClickListener2(index);

                    viewHolder.layout11.setOnClickListener(convertItemListener);

                    view.setTag(viewHolder.layout11.getId(), convertItemListener);

                    // The translate listeners get the row index now; the recycle branch updates
                    // it.
                    sendTranslateListener = new MsgLongClickListener();
                    sendTranslateListener.setPosition(index);
                    view.setTag(viewHolder.sendTranslateLayout.getId(), sendTranslateListener);

                    receiveTranslateListener = new MsgLongClickListener();
                    receiveTranslateListener.setPosition(index);
                    view.setTag(viewHolder.text25.getId(), receiveTranslateListener);

                    // The holder goes on the plain tag, where the recycle check looks for it.
                    view.setTag(viewHolder);

                    break;

                case 2:

                    // Receive rows inflate dialogue_list_item_receive.
                    view = inflater.inflate(R.layout.dialogue_list_item_receive, parent, false);

                    viewHolder = buildReceiveHolder(index, view, message);

                    audioPlayListener = new AudioMessageLongClickListener();

                    view.setTag(viewHolder.image16.getId(), audioPlayListener);

                    receiveMessageClickListener = new LongPressClickListener();

                    view.setTag(viewHolder.text56.getId(), receiveMessageClickListener);

                    // Stored under the same fixed id as the send row's call listener; each row
                    // view holds its own.
                    fileClickListener = new VideoCallClickListener();

                    // The fixed key R.id.videoCallbackOnclick is shared across both row layouts.
                    view.setTag(R.id.videoCallbackOnclick, fileClickListener);

                    eventClickListener = new EventClickListener();

                    view.setTag(viewHolder.image17.getId(), eventClickListener);

                    collectClickListener = new EventClickListener();

                    view.setTag(viewHolder.text37.getId(), collectClickListener);

                    // Key: bubbleLayout's id, as on send rows.
                    chatLongClickListener = new MsgLongClickListener();

                    view.setTag(viewHolder.bubbleLayout.getId(), chatLongClickListener);

                    // One instance under three field names; renderImageMessage and
                    // bindPictureState reach it through different ones.
                    viewPictureClickListener = pictureClickListener = eventListenerN = new EventClickListener();

                    view.setTag(viewHolder.gif2.getId(), eventListenerN);

                    avatarClickListener = new EventClickListener();

                    view.setTag(viewHolder.linearLayout8.getId(), avatarClickListener);

                    // Key: progress5's id.
                    touchListener = new ItemTouchListener();

                    view.setTag(viewHolder.progress5.getId(), touchListener);

                    convertClickHandler = new ConvertItemClickListener(160618, view, position);

                    viewHolder.viewType = type;

                    // The received portrait gets chatActionCallback.
                    bindTouch(viewHolder.image15);

                    // Fixed-code click listeners attached once for the link, file and share areas.
                    fileClickHandler = new ConvertItemClickListener(160643, view, position);

                    viewHolder.linearLayout3.setOnClickListener(fileClickHandler);

                    receiveFileTapListener = new ConvertItemClickListener(160642, view, position);

                    viewHolder.layout5.setOnClickListener(receiveFileTapListener);

                    receiveAvatarTapListener = new ConvertItemClickListener(160646, view,
                            position);

                    viewHolder.layout3.setOnClickListener(receiveAvatarTapListener);

                    // Created with the index and given the new index on each recycle.
                    convertItemClickListener = new ConvertItemClickListener2(index);

                    viewHolder.layout11.setOnClickListener(convertItemClickListener);

                    view.setTag(viewHolder.layout11.getId(), convertItemClickListener);

                    sendTranslateListener = new MsgLongClickListener();
                    sendTranslateListener.setPosition(index);
                    view.setTag(viewHolder.sendTranslateLayout.getId(), sendTranslateListener);

                    receiveTranslateListener = new MsgLongClickListener();
                    receiveTranslateListener.setPosition(index);
                    view.setTag(viewHolder.text25.getId(), receiveTranslateListener);

                    // The holder is stored as the plain tag.
                    view.setTag(viewHolder);

                    break;

                case 0:

                    // Tip rows inflate dialogue_list_item_chatroom_msg.
                    view = inflater.inflate(R.layout.dialogue_list_item_chatroom_msg, parent,
                            false);

                    viewHolder = createHeaderHolder(index, view, message);

                    // The tip row's long-click listener, stored under text8's id.
                    chatRoomLongClickListener = new MsgLongClickListener();

                    // The tip row's re-edit listener, stored under text7's id.
                    reEditListener = new ReEditClickListener();

                    view.setTag(viewHolder.text8.getId(), chatRoomLongClickListener);

                    view.setTag(viewHolder.text7.getId(), reEditListener);

                    viewHolder.viewType = type;

                    view.setTag(viewHolder);

                    break;

                // Other types inflate nothing; viewHolder keeps whatever the convert view held, or
                // null.
                default:

            }

        } else {

            // Reads this row's listener instances back from the keyed tags into the adapter-wide
            // fields; positions that the binders do not set are updated here.
            switch (type) {

                case 1:

                    if (convertView != null) {

                        // Must use the same keys as the inflation branch, or the cast gives the
                        // wrong listener or null.
                        longClickListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.bubbleLayout.getId());

                        baseMsgClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.layout20.getId());

                        audioClickListener = (AudioPlayClickListener) convertView.getTag(
                                viewHolder.imageRight.getId());

                        audioCallClickListener = (LongPressClickListener) convertView.getTag(
                                viewHolder.text10.getId());

                        actionClickListener = (VideoCallClickListener) convertView.getTag(
                                R.id.videoCallbackOnclick);

                        cancelClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.image3.getId());

                        fileOpListener = (EventClickListener) convertView.getTag(
                                viewHolder.image6.getId());

                        audioTouchListener = (ItemTouchListener) convertView.getTag(
                                viewHolder.text9.getId());

                        openUrlClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.linearLayout2.getId());

                        receiptOnClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.text38.getId());

                        convertItemListener = (ConvertItemClickListener2) convertView.getTag(
                                viewHolder.layout11.getId());

                        // Only listeners whose position no binder sets get the index here.
                        convertItemListener.setPosition(index);

                        sendTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.sendTranslateLayout.getId());
                        // Both translate listeners get the current index on every recycle.
                        sendTranslateListener.setPosition(index);

                        receiveTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.text25.getId());
                        receiveTranslateListener.setPosition(index);
                    }

                    break;

                case 2:

                    if (convertView != null) {

                        // Key: image16's id.
                        audioPlayListener = (AudioMessageLongClickListener) convertView.getTag(
                                viewHolder.image16.getId());

                        receiveMessageClickListener = (LongPressClickListener) convertView.getTag(
                                viewHolder.text56.getId());

                        fileClickListener = (VideoCallClickListener) convertView.getTag(
                                R.id.videoCallbackOnclick);

                        eventClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.image17.getId());

                        collectClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.text37.getId());

                        chatLongClickListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.bubbleLayout.getId());

                        viewPictureClickListener = pictureClickListener = eventListenerN = (EventClickListener) convertView.getTag(
                                viewHolder.gif2.getId());

                        avatarClickListener = (EventClickListener) convertView.getTag(
                                viewHolder.linearLayout8.getId());

                        touchListener = (ItemTouchListener) convertView.getTag(
                                viewHolder.progress5.getId());

                        convertItemClickListener = (ConvertItemClickListener2) convertView.getTag(
                                viewHolder.layout11.getId());

                        // The receive video listener gets the current index.
                        convertItemClickListener.setPosition(index);

                        sendTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.sendTranslateLayout.getId());
                        sendTranslateListener.setPosition(index);

                        receiveTranslateListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.text25.getId());
                        receiveTranslateListener.setPosition(index);

                    }

                    break;

                case 0:

                    if (convertView != null) {

                        // Tip rows restore their two listeners.
                        chatRoomLongClickListener = (MsgLongClickListener) convertView.getTag(
                                viewHolder.text8.getId());

                        reEditListener = (ReEditClickListener) convertView.getTag(
                                viewHolder.text7.getId());

                        // The re-edit link starts hidden; bindMessage shows it when needed.
                        viewHolder.text7.setVisibility(View.GONE);

                    }

                    break;

                default:

            }

        }

        // From here on, the row's holder is the one setSendMessageTags, setReceiveMessageTags and
        // setStatusText read.
        holder = viewHolder;

        // Reached when the type was none of 0, 1 or 2 and there was no reusable holder.
        if (holder == null) {

            return new View(context);

        }

        if (null != view) {

            // Stores the index under R.id.adapter_position on the row view.
            view.setTag(R.id.adapter_position, Integer.valueOf(index));

        }

        // chatType 1 marks a group chat for bindItem.
        if (chatType == 1) {

            isGroup = true;

        }

        // The layout type decides the binder; the tags are set before binding.
        if (type == 0) {

            bindMessage(index, holder, message);

        } else if (type == 1) {

            // Tags first, so the meeting layouts and portrait carry this message before any click.
            setSendMessageTags(message);

            bindSendItem(index, holder, message);

        } else if (type == 2) {

            // Receive rows get their tags, then the full bind.
            setReceiveMessageTags(message);

            bindItem(index, holder, message, isGroup);

        }

        // Either a recycled view or a new inflation.
        return view;
    }

    /**
     * Decodes only while placeholderBitmap is null. getLinkDefaultBitmap caches its own bitmap in a
     * separate field.
     */
    private Bitmap getUnknownDocBitmap() {

        // Decoded once on first use.
        if (placeholderBitmap == null) {

            placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_unknown_doc_type);

        }

        return placeholderBitmap;

    }

    /**
     * Decoded once on first use and kept for the adapter's lifetime.
     */
    private Bitmap getLinkDefaultBitmap() {

        if (linkDefaultBitmap == null) {

            linkDefaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.link_default);

        }

        return linkDefaultBitmap;

    }

    /**
     * Decodes a new bitmap on every call. appType 1002 uses the icon path FileTransferDbHelper
     * gives for the file type of a name built as a.<imgUrl>, e.g. a.pdf when imgUrl is pdf.
     * Anything else gets icon_unknown_doc_type.
     */
    private Bitmap loadLinkBitmap(final LinkMessageContent linkMessageContent) {

        // A null content object also gets the unknown-document icon.
        if (linkMessageContent == null
                || 1002 != linkMessageContent.getAppType()) {

            errorBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_unknown_doc_type);

        } else {

            // The "a." prefix gives getFileTypeByName a file name whose extension is imgUrl.
            String path = FileTransferDbHelper.getIconPath(FileTransferDbHelper.getFileTypeByName(
                    "a." + linkMessageContent.getImgUrl()));

            // BitmapFactory.decodeFile returns null when the path cannot be decoded.
            errorBitmap = BitmapFactory.decodeFile(path);

        }

        // The same field is overwritten on the next call.
        return errorBitmap;

    }

    /**
     * Changes audioHolder's play icon to frame iconIndex, but only if the icon's tag still equals
     * msgId, so a recycled row now showing another message is left alone. isLeftDisplay picks the
     * receive icon image16 over the send icon imageRight. Errors are logged, not thrown.
     */
    public void autoRefreshAudioIcons(String msgId, boolean isLeftDisplay, int iconIndex) {

        try {

            UcsLogger.logDebug(TAG, "Enter into autoRefreshAudioIcons(msgId=" + msgId
                    + ", isLeftDisplay=" + isLeftDisplay + ", iconIndex=" + iconIndex + ")... ");

            String tagMsgId = null;

            // An empty id gives no frame change.
            if (TextUtils.isEmpty(msgId)) {

                UcsLogger.logDebug(TAG, "Because msgId is empty, so return.");

                return;

            }

            // No holder has been recorded by setHolderInfo or a bind yet.
            if (null == audioHolder) {

                UcsLogger.logDebug(TAG, "holder is null, so return.");

                return;

            }

            // isLeftDisplay true means the received audio icon, false the sent one.
            ImageView imageView = isLeftDisplay ? audioHolder.image16 : audioHolder.imageRight;

            if (null == imageView) {

                UcsLogger.logDebug(TAG, "Because view is null, so return.");

                return;

            }

            // The tag was set by the binders to the message id.
            Object tagObj = imageView.getTag();

            if (null == tagObj) {

                UcsLogger.logDebug(TAG, "Because tagObj is null, so return.");

                return;

            }

            // The tag is expected to be a String; anything else is caught below.
            tagMsgId = (String) tagObj;

            // A mismatch means the row now shows another message.
            if (!tagMsgId.equals(msgId)) {

                UcsLogger.logDebug(TAG, "Because tagMsgId=" + tagMsgId
                        + ", is not equals with msgId=" + msgId + ", so return.");

                return;

            }

            // Frames 0, 1 and 2 cycle the animation; any other index shows the resting frame 03.
            switch (iconIndex) {

                case 1:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                            R.drawable.audio_play_left_02 : R.drawable.audio_play_right_02));

                    break;

                case 2:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                            R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));

                    break;

                case 0:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                                    R.drawable.audio_play_left_01
                                    : R.drawable.audio_play_right_01));

                    break;

                // Unknown indexes show frame 03, the same image the binders set.
                default:

                    imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                                    R.drawable.audio_play_left_03
                                    : R.drawable.audio_play_right_03));

                    break;

            }

            // Checks the tag again after the change and shows frame 03 if it no longer matches.
            if (null == imageView.getTag() || !msgId.equals(imageView.getTag())) {

                UcsLogger.logError(TAG, "setImageResource check result not fit, reset it.");

                imageView.setImageDrawable(ContextCompat.getDrawable(context, isLeftDisplay ?
                        R.drawable.audio_play_left_03 : R.drawable.audio_play_right_03));

            }

        } catch (Exception e) {

            // The exception is logged with the call's arguments and not rethrown.
            UcsLogger.logError(TAG,
                    "Method autoRefreshAudioIcons(msgId=" + msgId + ", isLeftDisplay="
                            + isLeftDisplay + ", iconIndex=" + iconIndex
                            + ") occured Exception: " + e.getMessage());

            e.printStackTrace();

        }

    }

    /**
     * synchronized, so two callers cannot interleave the cancel-and-replace of audioThread. It
     * cancels any running search and starts a new AudioPlayThread for a non-null id; a null id
     * only cancels.
     */
    public synchronized void autoPlayNextAudio(String msgId) {

        UcsLogger.logDebug(TAG, "Enter into autoPlayNextAudio(msgId=" + msgId + ")... ");

        // The old search stops at its next canceled check.
        if (audioThread != null) {

            audioThread.cancel();

        }

        // With a null id no new search starts.
        if (msgId != null) {

            audioThread = new AudioPlayThread(msgId);

            audioThread.start();

        }
    }

    /**
     * Names the message whose icon should animate and the holder showing it; binds move
     * audioHolder when that message is drawn in another row.
     */
    public void setHolderInfo(String draft, ViewHolder holder) {

        draftText = draft;

        audioHolder = holder;

    }

    /**
     * The last message given to an AudioPlayEvent by a click or by AudioPlayThread.
     */
    public ImMessage getLastAudioMessage() {

        return lastAudioMessage;

    }

    /**
     * Text for the snap-chat placeholder in the holder getView is binding: 26, 27 and 28 get the
     * text, picture and audio strings.
     */
    private void setStatusText(int status) {

        switch (status) {

            case 26:

                holder.text37.setText(R.string.stxt_msg);

                break;

            case 27:

                holder.text37.setText(R.string.pic_msg);

                break;

            case 28:

                holder.text37.setText(R.string.audio_msg);

                break;

            // Other types leave text37 empty, as bindItem cleared it.
            default:

        }

    }

    /**
     * Takes effect on each row's next bind.
     */
    public void setAllowSelfMessage(boolean allowSelfMessage) {

        this.useDefaultHead = allowSelfMessage;

    }

    /**
     * The value is compared with received messages' mid; 0 turns highlighting off.
     */
    public void setIconIndex(int iconIndex) {

        this.highlightMessageId = iconIndex;

    }

    /**
     * Builds a regex from the call-again and call-back strings joined with |, lowercased, and
     * matches it against the lowercased content. Each match becomes bold at 16dp, applied to the
     * original content at the same offsets. Null or empty content gives an empty text.
     */
    private SpannableString highlightCallKeywords(String content) {

        SpannableString spannableString = new SpannableString("");

        if (!TextUtils.isEmpty(content)) {

            // 统一转成小写
            String blueText = content.toLowerCase();

            // The resource texts are used as regex alternatives as they are.
            String callText = context.getString(R.string.voip_click_call_again)
                    + "|" + context.getString(R.string.voip_click_call_back);

            // The spans go on the original text, not on the lowercased copy.
            spannableString = new SpannableString(content);

            // Lowercasing the pattern and the content makes the match ignore case.
            Pattern pattern = Pattern.compile(callText.toLowerCase());

            Matcher matcher = pattern.matcher(blueText);

            // Each match gets both spans; finding stops when no match remains.
            while (!TextUtils.isEmpty(matcher.pattern().pattern()) && matcher.find()) {

                spannableString.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(),
                        matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // AbsoluteSizeSpan with true means 16 is in dp.
                spannableString.setSpan(
                        new AbsoluteSizeSpan(16, true),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

        }

        // A string without matches is returned without spans.
        return spannableString;

    }

    /**
     * True when every char is an ASCII digit.
     */
    private boolean isNumeric(String str) {

        // Walks from the last char; signs, spaces and decimal points fail, and the empty string
        // passes.
        for (int i = str.length(); --i >= 0; ) {

            char ch = str.charAt(i);

            if (ch < '0' || ch > '9') {

                return false;

            }

        }

        // An empty string reaches here and counts as numeric.
        return true;

    }

    /**
     * Sets the bubble width from audio seconds, or from text length for other content. It also
     * sizes the translation box while its spinner shows. Null holder or content does nothing.
     */
    private void updateAudioWidth(ViewHolder holder, String content) {

        if (null == holder) {

            return;

        }

        // null content leaves the sizes unchanged.
        if (null != content) {

            // Drops the first double quote, so 12" becomes 12.
            content = content.replaceFirst("\"", "");

            // Digits only give a width from seconds; anything else is sized by character count.
            if (isNumeric(content)) {

                // An empty string passes isNumeric and is treated as 1 second.
                if (TextUtils.isEmpty(content)) {

                    content = "1";

                    UcsLogger.logDebug(TAG,
                            "audio moment is set 1, cause isAllowedSelfMessage() = true");

                }

                // Integer.valueOf throws NumberFormatException for digit strings beyond int range,
                // such as 99999999999.
                int second = Integer.valueOf(content);

                int width;

                // 10秒以内每秒加宽3dp，超过后每10秒加宽30dp
                if (second > 0 && second <= 10) {

                    // Up to 10 s the width grows 3dp per second after the first: 1 s gives 80dp, 5
                    // s 92dp, 10 s 107dp.
                    second--;

                    // second was decremented, so 5 s gives 4 * 3 + 80 = 92.
                    width = second * 3 + 80;

                } else {

                    // Above 10 s and for 0 s the width grows 30dp per 10 seconds.
                    second--;

                    // 12 s gives 11 / 10 * 30 + 108 = 138dp, and 60 s gives 258dp. 0 s gives -1 /
                    // 10, which is 0 in integer division, so 108dp.
                    width = second / 10 * 30 + 108;

                }

                // The bubble is a LinearLayout child in both row layouts.
                if (null != holder.bubbleLayout) {

                    LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

                    // Converted from dp to pixels for this screen.
                    textLayout.width = ScreenUtil.dipToPx(width);

                    textLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;

                    holder.bubbleLayout.setLayoutParams(textLayout);

                }

                // 设置转文本结果宽度

                if (null != holder.sendTranslateLayout && null != holder.translateProgress
                        && holder.translateProgress.getVisibility() == View.VISIBLE) {

                    // The receive box is resized only when receiveTranslateLayout is set and the
                    // container is the receive one.
                    if (null != holder.receiveTranslateLayout
                            && holder.sendTranslateLayout.getId() == R.id.rlDialogueReceiveItemTranslate) {

                        RelativeLayout.LayoutParams translateLayout = (RelativeLayout.LayoutParams) holder.receiveTranslateLayout.getLayoutParams();

                        translateLayout.width = ScreenUtil.dipToPx(width);

                        translateLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        holder.receiveTranslateLayout.setLayoutParams(translateLayout);

                    }

                    // Send rows resize the container itself.
                    if (holder.sendTranslateLayout.getId() == R.id.rlDialogueSendItemTranslate) {

                        RelativeLayout.LayoutParams translateLayout = (RelativeLayout.LayoutParams) holder.sendTranslateLayout.getLayoutParams();

                        translateLayout.width = ScreenUtil.dipToPx(width);

                        translateLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                        holder.sendTranslateLayout.setLayoutParams(translateLayout);

                    }

                }

            } else {

                // Non-numeric content: if every char is single-byte in the default charset, the
                // width is 15 + 8 per char, or 45 + 8 per char when the text contains Duration.
                if (null != holder.bubbleLayout) {

                    LinearLayout.LayoutParams textLayout = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();

                    // Comparing byte count with char count tells ASCII-only text from text with
                    // multi-byte chars.
                    byte[] bytes = content.getBytes();

                    // For example, "Duration 5" has 10 chars and gives 125dp, and "abc" gives
                    // 39dp.
                    if (bytes.length == content.length()) {

                        // The extra 30dp applies only to text containing Duration.
                        if (content.contains("Duration")) {

                            textLayout.width = ScreenUtil.dipToPx(45 + (content.length() * 8));

                        } else {

                            textLayout.width = ScreenUtil.dipToPx(15 + (content.length() * 8));

                        }

                    } else {

                        // Any multi-byte char gives a fixed 168dp.
                        textLayout.width = ScreenUtil.dipToPx(168.0F);

                    }

                    textLayout.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                    holder.bubbleLayout.setLayoutParams(textLayout);

                }

            }

        }

    }
    /**
     * Copy of boundHolder taken at the start of each flashMessage call; the background setters use
     * it.
     */
    private ViewHolder flashMsgHolder;
    
    /**
     * Copies the bubble's current width to the translation box while its spinner shows. The width
     * is 0 before the bubble has been laid out.
     */
    private void fitTranslateWidth(ViewHolder holder, String text) {
		if (holder == null) {
			return;
		}
		// Stays 0 without a bubble, giving a box of width 0.
		int bubbleWidth = 0;
		if (holder.bubbleLayout != null) {
			bubbleWidth = holder.bubbleLayout.getWidth();
		}

		if (holder.sendTranslateLayout != null) {
			// Resizing only happens while the spinner is visible.
			if (holder.translateProgress != null
					&& holder.translateProgress.getVisibility() == View.VISIBLE) {
				if (holder.receiveTranslateLayout != null
						&& holder.sendTranslateLayout.getId() == com.talletia.softda.R.id.rlDialogueReceiveItemTranslate) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.receiveTranslateLayout.getLayoutParams();
					lp.width = bubbleWidth;
					lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.receiveTranslateLayout.setLayoutParams(lp);
				}
				if (holder.sendTranslateLayout.getId() == com.talletia.softda.R.id.rlDialogueSendItemTranslate) { 
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.sendTranslateLayout.getLayoutParams();
					lp.width = bubbleWidth;
					lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					holder.sendTranslateLayout.setLayoutParams(lp);
				}
			}
		}
	}
    /**
     * Returns the bubble to WRAP_CONTENT, undoing widths that updateAudioWidth set on a recycled
     * row.
     */
    private void resetBubbleSize(ViewHolder holder) {
		if (holder == null) {
			return;
		}
		if (holder.bubbleLayout != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
			lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			holder.bubbleLayout.setLayoutParams(lp);
		}
    }
    
    /**
     * Empties the selected ids and selectedMsgs; unlike setSelectMode(false), select mode stays
     * on.
     */
    public void clearSelection() {
    	selectedMessageIds.clear();
    	if (selectedMsgs != null) {
    		selectedMsgs.clear();
    	}
    }
    
    /**
     * Binds compare each message id with this to record boundHolder, so only rows bound after this
     * call can flash.
     */
    public void setFlashMsg(ChatTopMsg topMsg) {
        this.chatTopMsg = topMsg;
    }
    
    /**
     * 闪烁置顶消息：按 count 的奇偶切换气泡背景
     * @param messageId
     * @param count
     */
    public void flashMessage(String messageId, int count){
    	// Uses the holder recorded by the last matching bind.
    	flashMsgHolder = boundHolder;
    	UcsLogger.logInfo(TAG, "flashMsg count=" + count + ",flashMsgHolder=" + flashMsgHolder + ",flashMsg=" + chatTopMsg);
    	// Nothing happens unless the id matches the pinned message and a matching row has been
    	// bound.
    	if (null != chatTopMsg && messageId.equals(chatTopMsg.msgId) && null != flashMsgHolder) {
    		// msgType 11 and 20 flash on white, 1 and 24 on the side's normal bubble, 37 on white;
    		// other types do not flash. An odd count gives msg_purple and an even one restores, so
    		// counts 1 to 4 go purple, normal, purple, normal.
    		switch (chatTopMsg.msgType) {
			case 11:
			case 20:
				setWhiteBubbleBackground(chatTopMsg.msgDirection, count);
				break;
			case 1:
			case 24:
				setLeftBubbleBackground(chatTopMsg.msgDirection, count);
				break;
			case 37:
				setDefaultBubbleBackground(chatTopMsg.msgDirection, count);
				break;
			default:
				break;
			}
    		
    	}
    }
    
	/**
	 * On even counts the side's bubble is restored: the right selector for msgDirection 0 or 2,
	 * the left selector otherwise.
	 */
	private void setLeftBubbleBackground(int msgDirection, int count) {
		if (msgDirection != 2 && msgDirection != 0) {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.bg_chatting_msg_left_selector);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		   }
		}else {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.bg_chatting_msg_right_selector);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		    }
		}
	}
	/**
	 * Both directions restore msg_white on even counts.
	 */
	private void setWhiteBubbleBackground(int msgDirection, int count) {
		if (msgDirection != 2 && msgDirection != 0) {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		   }
		}else {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		    }
		}
	}
	/**
	 * Same as setWhiteBubbleBackground: msg_white on even counts and msg_purple on odd ones, for
	 * both directions.
	 */
	private void setDefaultBubbleBackground(int msgDirection, int count) {
		if (msgDirection != 2 && msgDirection != 0) {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		   }
		}else {
			if (count%2 ==0) {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_white);
			}else {
				flashMsgHolder.bubbleLayout.setBackgroundResource(com.talletia.softda.R.drawable.msg_purple);
		    }
		}
	}
    
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when messages are inserted above.
        return position;
    }

    /**
     * Cleared by clearSelection.
     */
    private HashSet<String> selectedMsgs = new HashSet<>();
    EventClickListener eventClickListener2 = null;
    EventClickListener thirdEventClickListener = null;
    EventClickListener fourthEventClickListener = null;

    /**
     * Background search for the next audio to auto-play after msgId. It walks messages in order:
     * it first finds msgId, then takes the first later entry that is a received (type 2) audio
     * (messageType 2) in fileState 2, not yet played when MainService.onlyPlayUnreadAudio is set,
     * and not older than the current one by compareTo. It posts AudioPlayEvent with that message,
     * or with null when none fits or an exception is thrown.
     */
    private class AudioPlayThread extends Thread {
        private String msgId = null;
        /**
         * Set by cancel from the caller's thread and read by the loop.
         */
        private boolean canceled = false;

        public AudioPlayThread(String msgid) {
            this.msgId = msgid;
        }

        /**
         * Only sets the flag; the loop notices it at its next check.
         */
        public void cancel() {
            UcsLogger.logDebug(TAG,
                    "AutoPlayAudioThread this=" + this + " is canceled.");
            this.canceled = true;
        }

        /**
         * Runs on its own thread and reads the adapter's messages list.
         */
        public void run() {
            UcsLogger.logDebug(TAG,
                    "Enter into AutoPlayAudioThread this=" + this + " run(), msgId=" + msgId);
            try {
                ImMessage currImMessage = null;
                ImMessage nextImMessage = null;
                // The size is read once, at the start of the search.
                int i, count = messages.size();
                for (i = 0; i < count; i++) {
                    // Checked once per entry, so a canceled search stops at its next step.
                    if (canceled) {
                        UcsLogger.logDebug(TAG,
                                "Because isUserCanceled=" + canceled+ ", so retun.");
                        return;
                    }
                    ImMessage tmp = messages.get(i);
                    // Until the current message is found, entries only serve to locate it.
                    if (null == currImMessage) {
                        if (msgId.equals(tmp.messageId)) {
                            currImMessage = tmp;
                            UcsLogger.logDebug(TAG,
                                    "Find current audio message success, currImMessage=" + currImMessage + ", i=" + i);
                        }
                    }else {
                        // Null entries and anything that is not a received audio message are
                        // skipped.
                        if (null == tmp || 2 != tmp.messageType || 2 != tmp.type) {
                            continue;
                        }

                        // Audio not yet fully received is skipped.
                        if (2 != tmp.fileState) {
                            UcsLogger.logError(TAG,
                                    "tmp=" + tmp + " is not a receive success message, so continue.");
                            continue;
                        }
                        // With onlyPlayUnreadAudio set, already played audio is skipped.
                        if (MainService.onlyPlayUnreadAudio && tmp.isPlay) {
                            continue;
                        }
                        // Entries that compareTo ranks before the current one are skipped.
                        if (tmp.compareTo(currImMessage) < 0) {
                            UcsLogger.logError(TAG,
                                    "Because tmp=" + tmp + " is older date than currImMessage=" + currImMessage + ", so continue.");
                            continue;
                        }
                        // The first entry passing every check is the next one to play.
                        nextImMessage = tmp;
                        UcsLogger.logDebug(TAG,
                                "[MEDIA PLAY] Find next audio message success, nextImMessage=" + nextImMessage + ", i=" + i);
                        break;
                    }
                }
                // No match posts an AudioPlayEvent with a null message, unless the search was
                // canceled.
                if (null == nextImMessage && !canceled) {
                    UcsLogger.logDebug(TAG,
                            "[MEDIA PLAY] Not find next fit audio message to play, so send MSG_AUDIO_PLAY width msg.obj=null. ");
                    EventBus.getDefault().post(new AudioPlayEvent(null, false, chatAccount));
                    return;
                }
                UcsLogger.logDebug(TAG,
                        "nextImMessage=" + nextImMessage+" fit conditions, send msg MSG_AUDIO_PLAY, myHandler=" + handler+", isUserCanceled=" + canceled);
                // A search canceled after finding its match posts nothing.
                if (!canceled) {
                    EventBus.getDefault().post(new AudioPlayEvent(nextImMessage, false, chatAccount));
                    lastAudioMessage = nextImMessage;
                }
            } catch (Exception e) {
                e.printStackTrace();
                UcsLogger.logDebug(TAG,
                        "[MEDIA PLAY] AutoPlayAudioThread this="+this+", occured exception: " + e.getMessage() + ", so send MSG_AUDIO_PLAY width msg.obj=null. ");
                // Any exception during the search also ends in an AudioPlayEvent with a null
                // message.
                EventBus.getDefault().post(new AudioPlayEvent(null, false, chatAccount));
            }
        }
    }
    
    @Override
    public int getViewTypeCount() {
        // Three layouts: tip (0), send (1) and receive (2); getItemViewType must stay within 0 to
        // 2.
        return 3;
    }
    /**
     * Call-record click for messageType 30 rows. If the message is not yet played, it marks it
     * played and refreshes the list; then, for call type 2, it broadcasts an Android Message with
     * what 160610 through MainService.sendMessageToAll. userUri and msgId are only logged.
     */
    private class VideoCallClickListener implements View.OnClickListener {

        private String userUri;
        private String callType;
        private boolean isPlay = false;
        private int msgId;

        private int position;
        public void setUserUri(String userUri) {
            this.userUri = userUri;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public void setPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            UcsLogger.logDebug(TAG, "VideoipCallBackOnclick userUri=" + userUri
                    + ", callType=" + callType + ", isPlay=" + isPlay + ", msgId="
                    + msgId);
            // Send rows set isPlay true, so only the broadcast runs.
            if (!isPlay) {
                try {
                    // Reads the message by the position set at bind; an out-of-range position is
                    // logged and skipped.
                    ImMessage msg = messages.get(position);
                    msg.isPlay = true;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    UcsLogger.logDebug(TAG, e.getMessage());
                }
            }

            // Call type 1 sends nothing.
            if ("2".equals(callType)) {
                Message btnMessage = Message.obtain();
                btnMessage.what = 160610;
                MainService.sendMessageToAll(btnMessage);
            }
        }
    }

    /**
     * Call-record click. For an unplayed record it marks readMsgId read through MsgManager
     * (readStatus 2) and sets isPlay. Then, if VoIP is supported and the user's roster allows it,
     * it calls userUri back through MainService.voipCallOut with -2 for call type 1 and -3 for
     * call type 2.
     */
    private class LongPressClickListener implements View.OnClickListener {

        private String userUri;
        private String callType;
        private boolean isPlay = false;
        private int msgId;
        private int position;
        /**
         * The string message id sent in the read update; msgId is the numeric mid and is only
         * logged.
         */
        private String readMsgId;

        public void setReadMsgId(String readMsgId) {
            this.readMsgId = readMsgId;
        }

        public void setUserUri(String userUri) {
            this.userUri = userUri;
        }

        public void setCallType(String callType) {
            this.callType = callType;
        }

        public void setPlay(boolean isPlay) {
            this.isPlay = isPlay;
        }

        public void setMsgId(int msgId) {
            this.msgId = msgId;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            UcsLogger.logDebug(TAG, "VoipCallBackOnclick userUri=" + userUri
                    + ", callType=" + callType + ", isPlay=" + isPlay + ", msgId="
                    + msgId);
            // Played records skip both the read update and the local flag.
            if (!isPlay) {

                try {


                    // An empty readMsgId skips the server read update; an SdkException from it is
                    // printed and the local update still runs.
                    if(!TextUtils.isEmpty(readMsgId)) {
                        UpdateMsgInfo updateMsgInfo = new UpdateMsgInfo();
                        updateMsgInfo.msgId = readMsgId;
                        updateMsgInfo.readStatus = 2;

                        ArrayList<UpdateMsgInfo> updateInfos = new ArrayList<>();	// 更新消息状态列表
                        updateInfos.add(updateMsgInfo);

                        // One update with a new unique request id per click.
                        MsgManager.getInstance().updateMultiMsgReadStatus(StringUtils.getUniqueStrId(), updateInfos);
                    }


                }catch (SdkException e){
                    // The failure is printed only; the local isPlay update below still runs.
                    e.printStackTrace();
                }


                // Marks the record played locally and refreshes every visible row.
                try {
                    ImMessage msg = messages.get(position);
                    msg.isPlay = true;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    UcsLogger.logDebug(TAG, e.getMessage());
                }
            }

            // Without VoIP support the click only marks the record played.
            if (!AppConfig2.isSupportVoip()) {
                return;
            }

            // PsDataCache supplies the current user's roster.
            Roster roster = PsDataCache.getMyRoster();
            // A null roster does not block the call; only a roster without VoIP shows the
            // voip_right_invalid toast and stops.
            if (roster != null && !roster.isHasVOIP()) {
	       UcsLogger.logError(TAG, "self has no right to voice chat with userUri=");
                Toast.makeText(context, context.getString(com.talletia.softda.R.string.voip_right_invalid), Toast.LENGTH_LONG).show();
                return;
	     }
       
	     UcsLogger.logDebug(TAG, "DialogueMessageAdapter check result isContactHasVoip=true, userUri=" +userUri);
	     // Call types other than 1 and 2 place no call.
	     if("1".equals(callType))
          {
            // The context is passed for the call screen; 2 is passed as the last argument
            // unchanged.
            MainService.voipCallOut(userUri, -2,
                            context, 2);
          } 
          else if("2".equals(callType))
          {
            MainService.voipCallOut(userUri, -3,
                            context, 2);
          }
        }
    }

    /** A tip row recycled from another message: its re-edit link and date start hidden. */
    private void resetViewState(ViewHolder holder) {
        // Both views are optional on the holder, so each is null-checked.
        if (holder.reEditText != null) {
            holder.reEditText.setVisibility(View.GONE);
        }
        if (holder.tipDateLayout != null) {
            holder.tipDateLayout.setVisibility(View.GONE);
        }
    }

    /** A conference card's clicks go to the chat's item click listener (ChatItemClickListener). */
    private void bindItemClick(View view) {
        // Null views are skipped, so layouts without the meeting block are fine.
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /** A call's length as the record shows it: seconds as m:ss, any other text as it is. */
    private String renderAudioDuration(String content) {
        // Null and non-digit text come back as they are.
        if (content == null || !content.matches("\\d+")) {
            return content;
        }
        // Digit strings longer than a long can hold make parseLong throw NumberFormatException.
        long seconds = Long.parseLong(content);
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static class ViewHolder {
        // Views the row binders of the merged pieces use.
        RelativeLayout alter_detail;
        ImageView audioImage;
        TextView audioSizeText;
        ImageView avatar1;
        ImageView avatar2;
        ImageView chatImage;
        CheckBox checkBox;
        CheckBox checkBox1;
        CheckBox checkBox2;
        com.talletia.softda.widget.CircleProgressView circleProgress1;
        TextView combineMsgContent1;
        TextView combineMsgContent2;
        TextView combineMsgContent3;
        TextView combineMsgContent4;
        TextView combineMsgSummary1;
        TextView combineMsgSummary2;
        TextView combineMsgSummary3;
        TextView combineMsgSummary4;
        TextView combineMsgTip;
        TextView combineMsgTitle;
        ProgressBar compressVideoProgress;
        TextView confCanceledLabel;
        ImageView confCreatorAvatar;
        TextView confMembersText;
        TextView confMoreTimeText;
        TextView confNameText;
        TextView confNotStartedLabel;
        TextView confNumText;
        TextView confStartedLabel;
        LinearLayout confStatusLayout;
        TextView countdownText;
        RelativeLayout dateLayout;
        TextView extraText;
        ImageView failedIcon;
        ImageView fileImage;
        ImageView fileOperateIcon;
        ImageView filePauseImage;
        ProgressBar fileProgressBar;
        ProgressBar fileProgressbar;
        TextView fileSourceText;
        TextView forwardText;
        TextView forwardTipsText;
        TextView forword_content_1;
        TextView forword_content_2;
        TextView forword_content_3;
        TextView forword_content_4;
        TextView forword_title;
        GifImageView gif1;
        ImageView gif2;
        ImageView head_left;
        View highlightView;
        ImageView icon;
        ImageView image1;
        ImageView image10;
        ImageView image11;
        ImageView image14;
        ImageView image15;
        ImageView image16;
        ImageView image17;
        ImageView image18;
        ImageView image19;
        ImageView image2;
        ImageView image20;
        ImageView image21;
        ImageView image214;
        ImageView image22;
        ImageView image3;
        ImageView image4;
        ImageView image5;
        ImageView image6;
        ImageView image7;
        ImageView imageRight;
        RelativeLayout imageSendingLayout;
        CircleProgressView imageSendingProgress;
        TextView imageSendingProgressText;
        TextView imageSizeText;
        ImageView image_play;
        ProgressBar image_progressbar;
        ImageView image_snapshot;
        ImageView image_tip;
        ImageView imgReMeetingReceive;
        TextView instantConfCanceledLabel;
        LinearLayout inviteConfLayout;
        TextView inviteConfText;
        CircleImageView iv;
        RelativeLayout layout1;
        LinearLayout layout10;
        LinearLayout layout11;
        LinearLayout layout13;
        LinearLayout layout14;
        RelativeLayout layout2;
        View layout20;
        LinearLayout layout21;
        LinearLayout layout3;
        RelativeLayout layout4;
        RelativeLayout layout5;
        RelativeLayout layout6;
        View layout7;
        View layout8;
        RelativeLayout layout9;
        RelativeLayout layoutBottomReMeetingReceive;
        RelativeLayout layoutCombineMeetingReceive;
        RelativeLayout layoutReCancleMeetingReceive;
        RelativeLayout layoutReFinishedMeetingReceive;
        RelativeLayout layoutReJoinMeetingReceive;
        RelativeLayout layoutReNoMeetingReceive;
        LinearLayout linearLayout1;
        LinearLayout linearLayout2;
        LinearLayout linearLayout3;
        LinearLayout linearLayout6;
        LinearLayout linearLayout7;
        LinearLayout linearLayout8;
        TextView linkBottomText;
        TextView linkBottomTip;
        ImageView linkImageTip;
        LinearLayout linkLayout;
        ImageView linkLeftImage;
        TextView linkTopText;
        RelativeLayout loadingRelLay;
        ImageView messageImage;
        View messageImageMask;
        View messageImageOverlay;
        LinearLayout messageLayout;
        TextView messageText;
        TextView nameCardDesText;
        TextView nameCardFromText;
        CircleImageView nameCardHead;
        RelativeLayout nameCardLayout;
        TextView nameCardNameText;
        TextView nameCardTitleText;
        ImageView portraitImage;
        ProgressBar progress1;
        ProgressBar progress2;
        ProgressBar progress3;
        ProgressBar progress5;
        ProgressBar progressbar_receiving;
        ProgressBar progressbar_translate;
        TextView reEditTip;
        TextView receiptText;
        ImageView receiveFailedIcon;
        View receiveFailedView;
        ImageView receiveStateIcon;
        ImageView receiveStateImage;
        LinearLayout receiveStatusLayout;
        LinearLayout remindLayout;
        LinearLayout reservedConfLayout;
        RelativeLayout reservedLayout;
        TextView reservedTitleTv;
        ImageView sendFailedIcon;
        ImageView sendFailedImage;
        ProgressBar sendingProgress;
        TextView shareCapacityText;
        TextView shareComeFromText;
        ImageView shareImage;
        TextView shareSummaryText;
        View sideView;
        TextView snapChatDeleteText;
        TextView snapChatTimeText;
        ImageView statusIcon;
        TextView text1;
        TextView text10;
        TextView text11;
        TextView text12;
        TextView text13;
        TextView text14;
        TextView text15;
        TextView text16;
        TextView text17;
        TextView text18;
        TextView text19;
        TextView text2;
        TextView text20;
        TextView text21;
        TextView text212;
        TextView text213;
        TextView text22;
        TextView text23;
        RelativeLayout text24;
        TextView text25;
        RelativeLayout text26;
        TextView text27;
        TextView text28;
        TextView text29;
        TextView text3;
        TextView text30;
        TextView text31;
        TextView text32;
        TextView text33;
        TextView text34;
        TextView text35;
        TextView text36;
        TextView text37;
        TextView text38;
        TextView text39;
        TextView text4;
        TextView text40;
        TextView text42;
        CheckBox text46;
        TextView text47;
        TextView text5;
        TextView text52;
        TextView text53;
        TextView text54;
        TextView text55;
        TextView text56;
        TextView text57;
        TextView text58;
        TextView text59;
        TextView text6;
        TextView text60;
        TextView text61;
        TextView text62;
        TextView text7;
        TextView text8;
        TextView text9;
        TextView textReYuyueIdTvReceive;
        TextView textReYuyuePartTvReceive;
        TextView textReYuyueTimeMoreTvReceive;
        TextView textReYuyueTimeTvReceive;
        TextView textReYuyueTitleTvReceive;
        TextView textReceipientsReceive;
        TextView text_bottom_tip;
        TextView tipContentText;
        View tipDateLayout;
        LinearLayout tipLayout;
        TextView tipTimeText;
        TextView transmission_source;
        View unreadDot;
        TextView videoDurationText;
        RelativeLayout videoLayout;
        RelativeLayout videoLoadingLayout;
        CircleProgressView videoLoadingProgress;
        TextView videoLoadingText;
        View videoMaskView;
        ImageView videoPlayImage;
        com.talletia.softda.widget.CircleProgressView videoProgressBar;
        ProgressBar videoProgressLayout;
        TextView videoProgressText;
        ImageView videoThumbnail;
        TextView videoTimeText;
        RelativeLayout video_layout;
        TextView video_size_tv;
        TextView video_time_tv;
        ImageView voiceIcon;
        TextView voiceText;
        ImageView workShareBottomTipImage;
        LinearLayout workShareBtnList;
        LinearLayout workShareButtonLayout;
        LinearLayout workShareButtonList;
        TextView workShareContent;
        ImageView workShareIcon;
        ImageView workShareImage;
        ImageView workShareImageRight;
        ImageView workShareImageTip;
        LinearLayout workShareItemLayout;
        LinearLayout workShareItemList;
        ImageView workShareLargeImage;
        LinearLayout workShareLayout;
        TextView workShareSource;
        TextView workShareSummary;
        TextView workShareTip;
        ImageView workShareTipImage;
        TextView workShareTitle;

        TextView timeText;
        TextView nameText;
        TextView contentText;
        RelativeLayout contentLayout;
        CircleImageView avatarImage;
        TextView statusText;
        TextView readStateText;
        TextView unreadCountText;
        TextView tipText;
        RelativeLayout fileLayout;
        TextView fileNameText;
        TextView fileSizeText;
        LinearLayout fileInfoLayout;
        ImageView fileIcon;
        TextView fileStateText;
        GifImageView gifImage;
        TextView audioLengthText;
        ImageView audioIcon;
        TextView audioTipText;
        ImageView audioUnreadIcon;
        ProgressBar sendProgress;
        LinearLayout audioLayout;
        TextView videoLengthText;
        TextView videoSizeText;
        ImageView videoThumbImage;
        ImageView videoPlayIcon;
        TextView locationText;
        ProgressBar fileProgress;
        ImageView locationImage;
        LinearLayout locationLayout;
        TextView cardNameText;
        TextView cardNumberText;
        TextView cardTitleText;
        ImageView cardAvatarImage;
        ImageView sendFailIcon;
        ImageView snapChatIcon;
        LinearLayout snapChatLayout;
        LinearLayout combineLayout;
        RelativeLayout combineMsgLayout;
        TextView combineTitleText;
        TextView combineContentText;
        TextView combineDetailText;
        TextView linkTitleText;
        TextView linkContentText;
        TextView linkSourceText;
        TextView voipText;
        RelativeLayout voipLayout;
        CircleProgressView imageProgress;
        TextView translateText;
        RelativeLayout sendTranslateLayout;
        RelativeLayout receiveTranslateLayout;
        TextView translateStateText;
        TextView recallText;
        RelativeLayout recallLayout;
        TextView reEditText;
        ImageView linkImage;
        TextView meetingTitleText;
        TextView meetingTimeText;
        TextView meetingSubjectText;
        RelativeLayout meetingLayout;
        CircleImageView receiveAvatarImage;
        TextView receiveNameText;
        TextView receiveContentText;
        TextView receiveTimeText;
        TextView noticeTitleText;
        TextView noticeContentText;
        TextView noticeTimeText;
        RelativeLayout noticeLayout;
        TextView sendStateText;
        ProgressBar audioProgress;
        TextView replyText;
        CheckBox selectCheckBox;
        LinearLayout bubbleLayout;
        LinearLayout itemLayout;
        RelativeLayout headerLayout;
        ImageView emotionImage;
        TextView emotionText;
        TextView atTipText;
        RelativeLayout sendItemLayout;
        TextView quoteText;
        ImageView quoteImage;
        LinearLayout quoteLayout;
        ProgressBar translateProgress;
        TextView receiveStateText;
        CheckBox receiveSelectCheckBox;
        RelativeLayout receiveImageLayout;
        ImageView receiveImage;
        RelativeLayout sendImageLayout;
        TextView imageTipText;
        ImageView sendImage;
        TextView confTitleText;
        TextView confTimeText;
        CircleProgressView receiveImageProgress;
        ProgressBar receiveProgress;
        RelativeLayout confLayout;
        TextView confContentText;
        RelativeLayout findMsgLayout;
        RelativeLayout appMsgLayout;
        RelativeLayout shareLayout;
        RelativeLayout publicAccountLayout;
        RelativeLayout voteLayout;
        RelativeLayout taskLayout;
        TextView findMsgTitleText;
        TextView findMsgContentText;
        TextView appMsgTitleText;
        TextView appMsgContentText;
        TextView shareTitleText;
        RelativeLayout receiveItemLayout;
        TextView systemMsgText;
        ImageView resendIcon;
        TextView dateText;
        TextView readCountText;
        GifImageView receiveGifImage;
        TextView groupNoticeText;
        ImageView videoImage;
        ImageView fileTypeIcon;
        ImageView receiveFileIcon;
        TextView receiveFileNameText;
        ProgressBar receiveFileProgress;
        TextView receiveFileSizeText;
        TextView receiveFileStateText;
        ImageView receiveAudioIcon;
        LinearLayout receiveAudioLayout;
        TextView receiveAudioLengthText;
        TextView receiveVideoLengthText;
        ImageView receiveVideoImage;
        ImageView receiveVideoPlayIcon;
        TextView receiveLocationText;
        RelativeLayout receiveLocationLayout;
        TextView receiveCardNameText;
        ImageView receiveCardAvatar;
        int viewType = -1;

        ViewHolder() {}
    }
}
