/*
 * Runs the chat screen for the robot session whose URI is AiMsgUtil.getItRobotChatUri(). It builds
 * the message list and input bar, sends typed or clicked questions through chatPresenter, and
 * reacts to EventBus events for loaded history, arriving messages, send results, emoji clicks,
 * link opens and forwarding. The item list lives in the presenter and is shared with ChatAdapter,
 * so each handler follows the same path: change the presenter, call notifyDataSetChanged, then
 * scrollToBottom. Shared state links the handlers: autoScrollToBottom decides whether new content
 * pulls the list down, isEditZoomOpen with pendingNewlineCount tracks the expanded editor, and
 * monitorSessionId, monitorEnabled and chatStartTime time one visit for MonitorTraceRegistry. The
 * list stays hidden behind a loading view until an EnterItRobotChatRoomEvent arrives.
 */
package com.talletia.softda.ai.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.ai.bean.BusinessTripAction;
import com.talletia.softda.ai.chat.item.BaseMessageItem;
import com.talletia.softda.ai.contract.RobotCallbacks;
import com.talletia.softda.ai.event.AfterSendMessageEvent2;
import com.talletia.softda.ai.event.AfterSendMessageSessionEvent;
import com.talletia.softda.ai.event.BusinessActionClickEvent;
import com.talletia.softda.ai.event.BusinessTripMsgArrivedEvent;
import com.talletia.softda.ai.event.CallHotLineEvent;
import com.talletia.softda.ai.event.DeleteAiMsgEvent;
import com.talletia.softda.ai.event.EnterItRobotChatRoomEvent;
import com.talletia.softda.ai.event.GotoMyHelpEvent;
import com.talletia.softda.ai.event.MoreQuestionClickEvent;
import com.talletia.softda.ai.event.OneQuestionClickEvent;
import com.talletia.softda.ai.event.OpenLinkUrlEvent;
import com.talletia.softda.ai.event.ReReceiveMsgEvent2;
import com.talletia.softda.ai.event.RobotMsgArrivedEvent;
import com.talletia.softda.ai.event.RobotMsgEvent;
import com.talletia.softda.ai.event.SendRobotMsgResultEvent;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.emotion.event.DeleteEmotionEvent;
import com.talletia.softda.emotion.event.EmojiOnClickEvent;
import com.talletia.softda.emotion.face.FaceParser;
import com.talletia.softda.emotion.view.EmotionPanelView;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.moa.pubaccount.activity.ZircoBrowserActivity;
import com.talletia.softda.moa.pubaccount.event.ChatViewMonitorEvent;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.AudioStopEvent;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.ServiceMsgStatusEvent;
import com.talletia.softda.sdk.ai.bean.BaseMessage;
import com.talletia.softda.sdk.ai.bean.BusinessTripMsg;
import com.talletia.softda.sdk.ai.bean.QuestionCard;
import com.talletia.softda.sdk.ai.bean.RobotMsg;
import com.talletia.softda.sdk.emotion.bean.Emotion;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_monitor.MonitorTraceRegistry;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.SoftKeyboardWatcher;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ScreenUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.widget.FaceEditText;
import com.talletia.softda.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also registered as the TextWatcher of the forward dialog's leave-message field, which is why
 * onTextChanged and afterTextChanged check that the text belongs to inputEditText before acting.
 */
public class AiChatActivity extends UcsActivity implements TextWatcher,View.OnClickListener,AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, RobotCallbacks.Refreshable {
	/**
	 * Doubles as the chat tag: the emoji panel is initialised with it, and emoji, delete-emotion
	 * and ChatViewMonitorEvent events are acted on only when their tag equals it.
	 */
	public static String TAG = "AiChatActivity";

	private Context context;
	private LayoutInflater layoutInflater;

	private RelativeLayout titleLayout;
	private TextView firstLineText;
	private TextView secondLineText;
	private LinearLayout aiActionLayout;
	private ImageView btnBack;
	private ImageView btnAddChat;
	private ViewStub funcViewStub;
	private XListView listView;
	private RelativeLayout loadView;

	private FaceEditText inputEditText;
	private TextView sendButton;
	private Button sendTmpButton;
	private RelativeLayout sendButtonLayout;
	private LinearLayout optionLayout;
	private ImageView zoomLargeButton;
	private ImageView zoomSmallButton;
	private LinearLayout inputContainer;

	private ImageView micActionView;
	private LinearLayout emojiLayout;
	private ImageView micButton;
	private ImageView faceButton;
	private ImageView expandButton;
	private LinearLayout sendLayout;
	private RelativeLayout bottomSendLayout;
	private ChatAdapter chatAdapter;
	/**
	 * True while the editor fills the screen; syncEditorText branches on it, and the delayed
	 * runnables re-apply it after keyboard or window changes.
	 */
	private boolean isEditZoomOpen;
	private InputMethodManager inputMethodManager;

	/**
	 * Scaled touch slop from ViewConfiguration; a drag on the list must move farther than this
	 * vertically before auto-scroll is switched off.
	 */
	private int touchSlop = 0;
	private float touchDownY = 0f;

	/**
	 * Owns the list of message items and all message operations; the adapter is built on its
	 * getMenuItems list, so every change made here must be followed by notifyDataSetChanged.
	 */
	RobotCallbacks.RobotChatView chatPresenter = new AiChatPresenter();
	/**
	 * Number of line breaks appended when the editor was expanded, so that collapsing strips only
	 * those; it is set to 2 by syncEditorText and counted down when collapsing.
	 */
	private int pendingNewlineCount = 0;
	private boolean hasPendingSend = false;

	/**
	 * Limit for re-requests after a failed requestType 4 send; helloRetryCount is never reset, so
	 * at most three re-requests happen per activity instance.
	 */
	private final int maxHelloRetries = 3;
	private int helloRetryCount = 0;

	private String robotId="";
	/**
	 * Passed as the question type on every showMessage call, both for typed text and for clicked
	 * questions.
	 */
	private final int questionType=5;
	/**
	 * Type used for questions typed into the editor; clicked questions pass the type carried by
	 * their event.
	 */
	private int sendType = 0;

	/**
	 * Normalises trailing line breaks for the current editor state. Expanded: if the text ends in
	 * fewer than two breaks, two are appended and pendingNewlineCount becomes 2; "hi" with the
	 * cursor at 2 becomes "hi\n\n" with the cursor still at 2. Collapsed: up to
	 * pendingNewlineCount trailing breaks are removed, so "hi\n\n" with a count of 2 returns to
	 * "hi". The post-decrement leaves the count below zero, so later collapses strip nothing until
	 * an expand sets it to 2 again; with two or more breaks already present an expand does not
	 * reset it.
	 */
	public void syncEditorText(boolean trimForSend) {
		if (inputEditText == null) {
			return;
		}
		if (isEditZoomOpen) {
			// keep at least two trailing line breaks while the editor is expanded
			String expandedText = inputEditText.getText().toString();
			int selectionStart = inputEditText.getSelectionStart();
			int trailingNewlines = 0;
			// Counts the trailing breaks by stripping them one at a time.
			while (expandedText.endsWith("\n")) {
				expandedText = expandedText.substring(0, expandedText.length() - 1);
				trailingNewlines++;
			}
			int remaining = trailingNewlines;
			// Puts the same number of breaks back, so expandedText ends up equal to the full text
			// and its length bounds the cursor below.
			while (true) {
				int nextRemaining = remaining - 1;
				if (remaining <= 0) {
					break;
				}
				expandedText = expandedText + "\n";
				remaining = nextRemaining;
			}
			// Only text with zero or one trailing break gets the extra pair; text ending in two or
			// more is left as it is.
			if (trailingNewlines < 2) {
				inputEditText.append("\n\n");
				// Clamps the old cursor to the text length; the appended breaks sit after it, so
				// the cursor stays before them.
				if (expandedText.length() <= selectionStart) {
					selectionStart = expandedText.length();
				}
				inputEditText.setSelection(selectionStart);
				pendingNewlineCount = 2;
			}
		} else {
			int selectionStart2 = inputEditText.getSelectionStart();
			String collapsedText = inputEditText.getText().toString();
			// drop the line breaks appended while expanded
			while (pendingNewlineCount-- > 0 && collapsedText.endsWith("\n")) {
				collapsedText = collapsedText.substring(0, collapsedText.length() - 1);
			}
			// toString() drops spans, so the plain string is run through FaceParser again before
			// setText to rebuild the styled text, then the old cursor is clamped to the shorter
			// text.
			inputEditText.setText(FaceParser.getInstance().buildSpannable(collapsedText, this, ""));
			if (collapsedText.length() <= selectionStart2) {
				selectionStart2 = collapsedText.length();
			}
			inputEditText.setSelection(selectionStart2);
		}

		// With trimForSend true all trailing newlines are stripped. This is the form the text is in when it
		// is sent.
		if (!trimForSend) {
			return;
		}
		String sendText = inputEditText.getText().toString();
		// Removes every trailing break, not only the counted ones; "ok\n\n\n" is sent as "ok".
		while (sendText.endsWith("\n")) {
			sendText = sendText.substring(0, sendText.length() - 1);
		}
		inputEditText.setText(FaceParser.getInstance().buildSpannable(sendText, this, ""));
	}

	/**
	 * Re-applies the current expand state 100 ms later on the UI thread; onStart and the face
	 * button use it so the layout matches isEditZoomOpen after the window or keyboard has changed.
	 */
	public void applyEditorStateDelayed() {
		if (inputEditText != null) {
			inputEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					AiChatActivity.this.applyEditorExpand(isEditZoomOpen);
				}
			}, 100L);
		}
	}

	/**
	 * Looks up all views, wires listeners and creates the adapter. It must run after
	 * setContentView and after context is assigned, because the drawable lookups and the adapter
	 * use context.
	 */
	private void initViews() {
		inputContainer = (LinearLayout) findViewById(R.id.input_content);
		titleLayout = (RelativeLayout) findViewById(R.id.chatroom_title);

		firstLineText = (TextView) findViewById(R.id.firstline_tv);
		secondLineText = (TextView) findViewById(R.id.secondline_tv);
		aiActionLayout = (LinearLayout) findViewById(R.id.ll_ai_action);
		btnBack = (ImageView) findViewById(R.id.btn_back);
		btnAddChat = (ImageView) findViewById(R.id.btn_addchat);
		listView = (XListView)findViewById(R.id.lv_msg_list);
		// Item clicks are switched off; long clicks reach onItemLongClick, which consumes them.
		listView.setOnItemClickListener(null);
		listView.setOnItemLongClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		// Pull down loads older history (j); the Refreshable onRefresh only ends the pull.
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				j();
			}

			@Override
			public void onLoadMore() {
				k();
			}
		});
		// The list is hidden and the loading view shown until dealEnterAiRobotChatRoom swaps them.
		listView.setVisibility(View.GONE);
		loadView=(RelativeLayout)findViewById(R.id.view_load);
		loadView.setVisibility(View.VISIBLE);

		inputEditText = (FaceEditText) findViewById(R.id.et_send_input);
		sendButton = (TextView) findViewById(R.id.ibtn_send);
		sendTmpButton = (Button) findViewById(R.id.ibtn_send_tmp);
		sendButtonLayout = (RelativeLayout) findViewById(R.id.rl_send_btn);
		optionLayout = (LinearLayout)findViewById(R.id.ll_option);
		optionLayout.setVisibility(View.VISIBLE);
		zoomLargeButton = (ImageView) findViewById(R.id.imgbt_send_edit_zoom_large);
		zoomSmallButton = (ImageView) findViewById(R.id.imgbt_send_edit_zoom_small);
		inputEditText.addTextChangedListener(this);
		sendButton.setBackground(ContextCompat.getDrawable(context, R.drawable.quexiao_txv_bg));
		sendButton.setVisibility(View.VISIBLE);
		sendLayout = (LinearLayout) findViewById(R.id.rl_send);
		sendLayout.setVisibility(View.VISIBLE);
		// Both micActionView and micButton are looked up from the same id, so they hold one view;
		// setMicIcon and the GONE calls all act on that single image.
		micActionView = (ImageView) findViewById(R.id.ibtn_mic_action_ext);
		micActionView.setImageResource(R.drawable.ic_edit_mic);
		micActionView.setVisibility(View.GONE);
		micButton = (ImageView) findViewById(R.id.ibtn_mic_action_ext);
		faceButton = (ImageView) findViewById(R.id.ibtn_face_ext);
		expandButton = (ImageView) findViewById(R.id.ibtn_expand);
		helpButton = (TextView) findViewById(R.id.btn_help);
		helpButton.setOnClickListener(this);
		unreadTipsView = (TextView) findViewById(R.id.unReadMessageTips);
		funcViewStub = (ViewStub) findViewById(R.id.func_vs);
		setMicIcon(false);
		setFaceIcon(false);
		micButton.setVisibility(View.GONE);
		expandButton.setVisibility(View.GONE);
		btnAddChat.setVisibility(View.GONE);
		// The send button starts hidden; onTextChanged shows it once the editor holds text.
		setSendButtonState(false);
		btnBack.setOnClickListener(this);
		sendTmpButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		zoomLargeButton.setOnClickListener(this);
		zoomSmallButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		bottomSendLayout = (RelativeLayout) findViewById(R.id.rl_send_large_bottom);
		bottomSendLayout.setVisibility(View.GONE);
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes a soft keyboard that may already be open for the editor.
		if (inputEditText.isFocused() && inputEditText.getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
		}
		SoftKeyboardWatcher.attach(this, new SoftKeyboardWatcher.KeyboardListener() {
			@Override
			public void onKeyboardShown(int i) {

			}
			@Override
			public void onKeyboardHidden(int i) {
			}
		});
		touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();

		// Any touch on the editor other than a move closes the emoji panel, restores the face
		// icon, turns auto-scroll back on and jumps to the newest message; returning false lets
		// the EditText still handle focus and cursor placement.
		inputEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					if (emojiLayout != null) {
						emojiLayout.setVisibility(View.GONE);
						setFaceIcon(false);
					}
					autoScrollToBottom = true;
					scrollToBottom();
				}
				return false;
			}
		});

		unreadTipsView = (TextView) findViewById(R.id.unReadMessageTips);
		// Tapping the unread tip turns auto-scroll off first, so the jump to the first unread
		// message is not undone by a later scrollToBottom, then slides the tip out over 200 ms.
		unreadTipsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				autoScrollToBottom = false;
				Animation animation = AnimationUtils.loadAnimation(AiChatActivity.this, R.anim.push_right_out);
				animation.setDuration(200L);
				unreadTipsView.startAnimation(animation);
				unreadTipsView.setVisibility(View.GONE);
				scrollToUnread();
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				onListScroll(absListView,firstVisibleItem,visibleItemCount,totalItemCount);
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (emojiLayout != null && emojiLayout.getVisibility() == View.VISIBLE) {
					emojiLayout.setVisibility(View.GONE);
					setFaceIcon(false);
				}
				if (inputEditText.isFocused() && inputEditText.getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(),0);
				}
				return false;
			}
		});

		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Auto-scroll is turned off once a move's vertical distance from the touch-down
				// point exceeds the touch slop. This keeps new messages from pulling the list down
				// while the user reads.
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownY = motionEvent.getY();
				}
				if(motionEvent.getAction()==MotionEvent.ACTION_MOVE && Math.abs(motionEvent.getY()-touchDownY)>touchSlop) {
					autoScrollToBottom = false;
				}
				// Any touch on the list also closes the emoji panel and the keyboard; returning
				// false leaves scrolling to the list itself.
				if (emojiLayout != null && emojiLayout.getVisibility() == View.VISIBLE) {
					emojiLayout.setVisibility(View.GONE);
					setFaceIcon(false);
				}
				if (inputEditText != null && inputEditText.isFocused() && inputEditText.getWindowToken() != null) {
					inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
				}
				return false;
			}
		});
		// The adapter shares the presenter's item list and the presenter itself, so rows change
		// only through presenter calls.
		chatAdapter = new ChatAdapter(context, chatPresenter.getMenuItems(), chatPresenter);
		listView.setAdapter(chatAdapter);
	}

	/**
	 * Runs on every scroll. It hides the unread tip once the row at the top is the boundary
	 * message: with one header and firstVisibleItem 5, row 4 is checked, and if its message mid
	 * equals getPosition() the tip slides out over 400 ms. A position of 0 means no boundary is
	 * set.
	 */
	private void onListScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		final List<BaseMessageItem> textItemList = this.chatPresenter.getMenuItems();
		int firstUnreadMsgRowId = this.chatPresenter.getPosition();
		int row = firstVisibleItem - this.listView.getHeaderViewsCount();
		if (this.unreadTipsView.getVisibility() == View.VISIBLE && firstUnreadMsgRowId != 0 && row >= 0 && textItemList.size() > row && textItemList.get(row).getMessage().mid == firstUnreadMsgRowId) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			animation.setDuration(400L);
			unreadTipsView.startAnimation(animation);
			unreadTipsView.setVisibility(View.GONE);
		}
		// At the very top the method returns early, so a list short enough to show every row
		// without scrolling never re-enables auto-scroll here.
		if (firstVisibleItem == 0) {
			View firstView = this.listView.getChildAt(0);
			return;
		}
		// Auto-scroll comes back only when the last adapter row is visible and its bottom lines up
		// exactly with the list's bottom edge.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			final View lastView = this.listView.getChildAt(this.listView.getChildCount() - 1);
			if (lastView != null && lastView.getBottom() == this.listView.getHeight()) {
				autoScrollToBottom = true;
			}
		}
	}


	/**
	 * Inflates the ViewStub the first time only; after inflation the stub is no longer in the
	 * hierarchy and getParent() returns null, so later calls skip it. The panel is filled by
	 * EmotionPanelView while emojiLayout has no children.
	 */
	private void initFuncUI() {
		UcsLogger.logInfo(TAG, "initFuncUI()");
		if (funcViewStub.getParent() != null) {
			View funcStubView = funcViewStub.inflate();
			emojiLayout = (LinearLayout) funcStubView.findViewById(R.id.ll_emoji_layout);
		}
		int emojiChildNum = (emojiLayout == null) ? 0 : emojiLayout.getChildCount();
		if (emojiChildNum <= 0) {
			initEmojiPanel();
		}
	}

	private void initEmojiPanel() {
		if (emojiLayout != null) {
			// TAG is passed so the panel's click events carry this screen's tag and are accepted
			// by dealEmojiOnClickEvent and dealDeleteEmotionEvent.
			EmotionPanelView.getInstance().init4(this, emojiLayout, TAG);
		}
	}


	private void hideFuncPanel() {
		if (emojiLayout != null) {
			emojiLayout.setVisibility(View.GONE);
			setFaceIcon(false);
		}
	}

	/**
	 * Switches the editor between full-screen and compact layouts. The flag is stored before
	 * syncEditorText runs, since that method branches on it. Expanding allows 500 lines, hides the
	 * title bar and AI action row, stretches the option layout, input container and editor to
	 * match_parent, and swaps the side send button for the bottom send bar. Collapsing restores
	 * four lines, wrap_content sizes, the title and the side send button.
	 */
	private void applyEditorExpand(boolean expand) {
		UcsLogger.logInfo(TAG, "editorSpanToggle isEditZoomOpen=" + expand);
		isEditZoomOpen = expand;
		if (inputEditText == null) {
			return;
		}
		syncEditorText(false);
		inputEditText.setExpand(isEditZoomOpen);
		if (expand) {
			// If the layouts are missing, the method returns after the text sync and setExpand but
			// before any layout change.
			if (optionLayout == null || titleLayout == null) {
				return;
			}
			inputEditText.setMaxLines(500);
			firstLineText.setVisibility(View.GONE);
			secondLineText.setVisibility(View.GONE);
			aiActionLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			optionLayout.setLayoutParams(layoutParams);
			optionLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.large_state_edictor_bg));
			LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
			layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams2.height = ViewGroup.LayoutParams.MATCH_PARENT;
			inputContainer.setLayoutParams(layoutParams2);
			LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) inputEditText.getLayoutParams();
			layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams3.height = ViewGroup.LayoutParams.MATCH_PARENT;
			inputEditText.setLayoutParams(layoutParams3);
			zoomSmallButton.setVisibility(View.VISIBLE);
			zoomLargeButton.setVisibility(View.INVISIBLE);
			titleLayout.setVisibility(View.GONE);
			if (bottomSendLayout != null) {
				LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) bottomSendLayout.getLayoutParams();
				// The negative 39 dp top margin pulls the bottom send bar up over the lower edge
				// of the stretched editor.
				layoutParams4.setMargins(0, ScreenUtil.dipToPx(-39.0F), ScreenUtil.dipToPx(2.0F), 0);
				bottomSendLayout.setLayoutParams(layoutParams4);
				bottomSendLayout.setVisibility(View.VISIBLE);
			}
			if (sendButtonLayout != null) {
				sendButtonLayout.setVisibility(View.GONE);
			}
		} else {
			if (optionLayout == null || titleLayout == null) {
				return;
			}
			inputEditText.setMaxLines(4);
			firstLineText.setVisibility(View.VISIBLE);
			secondLineText.setVisibility(View.VISIBLE);
			aiActionLayout.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) inputContainer.getLayoutParams();
			layoutParams5.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams5.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			inputContainer.setLayoutParams(layoutParams5);
			LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) inputEditText.getLayoutParams();
			layoutParams6.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams6.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			inputEditText.setLayoutParams(layoutParams6);
			RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
			layoutParams7.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams7.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			optionLayout.setLayoutParams(layoutParams7);
			optionLayout.setBackground(ContextCompat.getDrawable(context, R.color.main_background));
			zoomSmallButton.setVisibility(View.GONE);
			// Deferred by 100 ms so getLineCount is read after the wrap_content layout has been
			// applied; the zoom-large button shows only at four or more lines.
			inputEditText.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (inputEditText.getLineCount() >= 4) {
						zoomLargeButton.setVisibility(View.VISIBLE);
					} else {
						zoomLargeButton.setVisibility(View.INVISIBLE);
					}
				}
			},100L);
			titleLayout.setVisibility(View.VISIBLE);
			if (bottomSendLayout != null) {
				LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) bottomSendLayout.getLayoutParams();
				layoutParams8.setMargins(0, 0, ScreenUtil.dipToPx(2.0F), 0);
				bottomSendLayout.setLayoutParams(layoutParams8);
				bottomSendLayout.setVisibility(View.GONE);
			}
			if (sendButtonLayout != null) {
				sendButtonLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setEditorExpand(boolean expand) {
		applyEditorExpand(expand);
	}

	/**
	 * True shows the keyboard icon, false the microphone icon.
	 */
	private void setMicIcon(boolean showKeyboardIcon) {
		if (showKeyboardIcon) {
			micButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_chatting_key_board_selector));
		} else {
			micButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_chatting_mic_record_selector));
		}
	}

	/**
	 * True shows the keyboard icon while the emoji panel is open, so the next tap returns to the
	 * keyboard; false restores the face icon.
	 */
	private void setFaceIcon(boolean showKeyboardIcon) {
		if (showKeyboardIcon) {
			faceButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_chatting_key_board_selector));
		} else {
			faceButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.btn_chatting_ic_edit_face_selector));
		}
	}

	private TextView helpButton;
	private TextView unreadTipsView;
	private Dialog forwardDialog;

	private String monitorSessionId;
	private boolean hasRequestedUserCard = false;
	private boolean hasHandledSubType4 = false;
	/**
	 * Gate for scrollToBottom. It turns off when the user drags the list past the touch slop or
	 * taps the unread tip, and turns back on on editor touches, question clicks and when the list
	 * is scrolled flush to its bottom.
	 */
	private boolean autoScrollToBottom = true;
	/**
	 * Unread counts below 10 show no tip and set no boundary through showStatus.
	 */
	private final int unreadThreshold = 10;
	private final int questionPageType=18;

	/**
	 * reportDuration reports nothing while this is false; it is cleared before leaving for a link
	 * page or a phone call, and by ChatViewMonitorEvent type 1.
	 */
	private boolean monitorEnabled=true;
	private long chatStartTime = 0L;

	/**
	 * The presenter is given this activity through onResult and EventBus is registered before the
	 * views are built, and initMonitorSession runs last, once the views exist, so the session id
	 * is ready for showTitle.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		UcsLogger.logInfo(TAG, "---------------AiChatActivity onCreate--------------- ");
		super.onCreate(bundle);
		setContentView(R.layout.activity_ai_chat);
		context = this;
		layoutInflater = LayoutInflater.from(context);
		chatPresenter.onResult(this);
		ARouter.getInstance().inject(this);
		EventBus.getDefault().register(this);
		EventBus.getDefault().post(new AudioStopEvent(""));
		robotId= AiMsgUtil.buildAdUri();
		initViews();
		initMonitorSession();
	}

	@Override
	protected void onStart() {
		super.onStart();
		applyEditorStateDelayed();
	}

	/**
	 * reportDuration clears monitorSessionId when the screen stops, so returning starts a fresh
	 * trace with a new id and restarts the timer; if stop reported 90 seconds, the restart begins
	 * counting from zero.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (TextUtils.isEmpty(monitorSessionId)) {
			monitorSessionId = StringUtils.getUniqueStrId();
			MonitorTraceRegistry.createBuilder(monitorSessionId, 1000).setChatUri(AiMsgUtil.getItRobotChatUri()).setChatType(3).setChatName(getString(R.string.ai_name)).start();
			stopMonitor();
			chatStartTime = System.currentTimeMillis();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		monitorEnabled = true;
	}

	/**
	 * The keyboard is always hidden; if the emoji panel is open, the first back press only closes
	 * it and the activity stays.
	 */
	@Override
	public void onBackPressed() {
		UcsLogger.logDebug(TAG, "onBackPressed");
		InputMethodManager inputMethodManager2 = this.inputMethodManager;
		if (inputMethodManager2 != null) {
			inputMethodManager2.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		if (emojiLayout != null && emojiLayout.getVisibility() == View.VISIBLE) {
			this.emojiLayout.setVisibility(View.GONE);
			setFaceIcon(false);
			return;
		}
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		reportDuration();
	}

	/**
	 * Posts the id and display time of the last message so other screens can update the session
	 * entry, then reports duration. This is usually a no-op because onStop has already cleared the
	 * id. EventBus is unregistered after super.onDestroy and the shared emoji panel is released.
	 */
	@Override
	protected void onDestroy() {
		UcsLogger.logDebug(TAG, "onDestroy-----");
		BaseMessage lastMessage = this.chatPresenter.getLastMessage();
		if (lastMessage != null) {
			UcsLogger.logDebug(TAG, "lastMsg-----" + lastMessage.toString());
			EventBus.getDefault().post(new ServiceMsgStatusEvent(lastMessage.msgId, lastMessage.getShowTime()));
		}
		reportDuration();
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EmotionPanelView.getInstance().release();
	}

	/**
	 * Reports whole seconds since chatStartTime, so 125400 ms gives 125. Clearing monitorSessionId
	 * makes a second call return early, so a visit is reported once even though onStop and
	 * onDestroy both call this.
	 */
	private void reportDuration() {
		if(!monitorEnabled || TextUtils.isEmpty(monitorSessionId)) {
			return;
		}
		long l1 = (System.currentTimeMillis()-chatStartTime) / 1000L;
		MonitorTraceRegistry.createBuilder(monitorSessionId, 1000).setRestTime(l1).finish();
		monitorEnabled=true;
		monitorSessionId = "";
	}

	/**
	 * Opens a trace under a new unique id for the robot chat URI and starts the timer; the same id
	 * is later compared with the reqId of arriving robot messages.
	 */
	private void initMonitorSession() {
		monitorSessionId = StringUtils.getUniqueStrId();
		MonitorTraceRegistry.createBuilder(monitorSessionId,1000).setChatUri(AiMsgUtil.getItRobotChatUri()).setChatType(3).start();
		chatStartTime = System.currentTimeMillis();
		String name=getString(R.string.ai_name);
		chatPresenter.showTitle(monitorSessionId,name);
	}

	/**
	 * Shows the list for any event, but only events for the robot chat URI change content. A null
	 * list ends here. On the first load with 10 or more unread, the boundary is passed to
	 * showStatus; if the unread count exceeds the delivered list, the presenter is asked through
	 * showTextWithType to load from that boundary and this list is not rendered. Otherwise the
	 * items are replaced and the list jumps to the bottom. A later load adds the page at index 0
	 * and keeps the reading position.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEnterAiRobotChatRoom(EnterItRobotChatRoomEvent event) {
		UcsLogger.logDebug(TAG, "dealEnterAiRobotChatRoom event=" + event);
		String receivedUri = event.getSessionUri();
		listView.setVisibility(View.VISIBLE);
		loadView.setVisibility(View.GONE);
		if (receivedUri != null && AiMsgUtil.getItRobotChatUri().equals(receivedUri)) {
			List<BaseMessage> sessionMsgList = event.getMsgList();
			if(sessionMsgList==null){
				stopMonitor();
				return;
			}
			// hasMore from the event enables or disables further history requests in the
			// presenter.
			chatPresenter.setEnabled(event.hasMore());
			int firstUnreadMsgRowId = event.getBoundaryMsgRowId();
			int unReadCount = event.getUnreadCount();
			if(event.isFirst()){
				if (unReadCount > 0) {
					if (unReadCount >= unreadThreshold) {
						chatPresenter.showStatus(firstUnreadMsgRowId);
					}
					showUnreadCount(unReadCount);

					if (unReadCount > sessionMsgList.size()) {
						chatPresenter.showTextWithType(AiMsgUtil.getItRobotChatUri(), firstUnreadMsgRowId);
						chatAdapter.notifyDataSetChanged();
						stopMonitor();
						return;
					}
				}
				chatPresenter.clearView();
				chatPresenter.showHistory(0, sessionMsgList);
				chatPresenter.setLoading(false);
				listView.stopRefresh();
				listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
				listView.setVisibility(View.VISIBLE);
				if (chatAdapter != null) {
					chatAdapter.notifyDataSetChanged();
				}
				scrollToBottom();
				stopMonitor();
				return;
			}
			listView.stopRefresh();
			chatPresenter.setLoading(false);
			listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
			// sessionMsgList is known to be non-null here; an empty page gives -1 and no selection
			// change.
			int findPosition = (sessionMsgList != null && sessionMsgList.size() > 0) ? sessionMsgList.size() - 1 : -1;
			chatPresenter.showHistory(0, sessionMsgList);
			if (chatAdapter != null) {
				chatAdapter.notifyDataSetChanged();
			}
			if (findPosition != -1) {
				// With one header and a 20-message page this selects row 20, the newest message of
				// the page just added, so the view stays next to what was on screen before.
				int pos=listView.getHeaderViewsCount() + findPosition;
				listView.setSelection(pos);
			}
			stopMonitor();
			return;
		}
		stopMonitor();
	}

	/**
	 * Records a progress step with decode time 0 only while a trace is open for the current
	 * session id; after reportDuration has cleared the id the lookup finds nothing.
	 */
	private void stopMonitor() {
		if(MonitorTraceRegistry.obtainBuilder(monitorSessionId)!=null) {
			MonitorTraceRegistry.obtainBuilder(monitorSessionId).setDecImgTime(0L).progress();
		}
	}

	/**
	 * Counts of 10 or more fill the tip text, capped at "999+" (1500 shows as 999+); smaller
	 * counts hide the tip.
	 */
	private void showUnreadCount(int i) {
		UcsLogger.logDebug(TAG, "setUnreadLayoutVis unReadCount:" + i);
		if (i >= unreadThreshold) {
			String countStr = String.valueOf(i);
			if (i > 999) {
				countStr = "999+";
			}
			unreadTipsView.setText(String.format(getString(R.string.unread_message_tips), countStr));
			unreadTipsView.setVisibility(View.VISIBLE);
			return;
		}
		unreadTipsView.setVisibility(View.GONE);
	}

	/**
	 * Handles a message this screen has just sent: appendMessage adds it and also clears the
	 * editor, which the send click itself does not do.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealAfterSendRobotMsg(AfterSendMessageSessionEvent event) {
		if (event == null) {
			return;
		}
		UcsLogger.logDebug(TAG, "dealAfterSendRobotMsg event=" + event.toString());
		String receivedUri = event.getSessionUri();
		if (!receivedUri.equals(AiMsgUtil.getItRobotChatUri())) {
			return;
		}
		BaseMessage baseMessage = event.getMessage();
		appendMessage(baseMessage);
	}

	/**
	 * Accepts only RobotMsg instances for the robot URI. A message with msgSubType 4 is shown only
	 * if its reqId matches this visit's monitorSessionId, and only the first one. A message with
	 * requestType 4 needs a matching reqId, non-empty content and is likewise shown once. The
	 * message is then appended and, when readStatus is 2, marked with status 1 through MsgManager;
	 * an SdkException there is printed and the message stays shown.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealRobotMsgArrivedEvent(RobotMsgArrivedEvent event) {
		if (event == null) {
			return;
		}
		UcsLogger.logDebug(TAG, "dealRobotMsgArrivedEvent event=" + event);
		String receivedUri = event.getSessionUri();
		if (!receivedUri.equals(AiMsgUtil.getItRobotChatUri())) {
			return;
		}
		BaseMessage baseMessage = event.getMessage();
		if(baseMessage==null){
			return;
		}
		RobotMsg robotMsg=null;
		if (baseMessage instanceof RobotMsg) {
			robotMsg = (RobotMsg) baseMessage;
		}
		String reqId = event.getReqId();
		if(robotMsg==null) {
			return;
		}
		if (robotMsg.msgSubType == 4) {
			if(!monitorSessionId.equals(reqId)) {
				return;
			}
			if(hasHandledSubType4) {
				return;
			}
			hasHandledSubType4 = true;
		}
		if (robotMsg.robotMsgContent != null && robotMsg.robotMsgContent.requestType == 4) {
			if (!reqId.equals(monitorSessionId)) {
				return;
			}
			if(TextUtils.isEmpty(robotMsg.content)){
				UcsLogger.logDebug(TAG, "dealRobotMsgResultEvent REQUEST_TYPE_GET_USER_CARD content is empty,so return");
				return;
			}
			if(hasRequestedUserCard) {
				return;
			}
			hasRequestedUserCard = true;
		}
		chatPresenter.appendMessage(baseMessage, true);
		if (robotMsg.readStatus == 2) {
			try {
				MsgManager.getInstance().updateMessageReadStatus(robotMsg.msgId, 1);
			} catch (SdkException e) {
				e.printStackTrace();
			}
		}
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
			scrollToBottom();
		}
	}

	/**
	 * Replaces the item whose id is the event's reqId with the returned message; both must be
	 * present.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealAfterReSendRobotMsgEvent(AfterSendMessageEvent2 event) {
		if (event == null) {
			return;
		}
		UcsLogger.logDebug(TAG, "dealAfterReSendRobotMsgEvent event=" + event);
		BaseMessage baseMessage = event.getMessage();
		String resendMsgId = event.getReqId();
		if(resendMsgId==null){
			return;
		}
		if(baseMessage==null){
			return;
		}
		chatPresenter.updateMessage(resendMsgId,baseMessage);
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Result codes 200, 202 and 0 count as success. A failed requestType 4 send is re-requested
	 * through showText up to three times and is never appended: with four failures, the first
	 * three trigger retries and the fourth is dropped. Other failures toast the code only if the
	 * message is already in the list, and the message is then appended either way so its row
	 * reflects the result.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealSendRobotMsgResultEvent(SendRobotMsgResultEvent event) {
		if (event == null) {
			return;
		}
		UcsLogger.logDebug(TAG, "dealSendRobotMsgResultEvent event=" + event.toString());
		String receivedUri = event.getSessionUri();
		if (!receivedUri.equals(AiMsgUtil.getItRobotChatUri())) {
			return;
		}
		RobotMsg robotMsg = (RobotMsg) event.getMessage();
		if(robotMsg==null){
			return;
		}
		int result=event.getResultCode();
		if(result != 200 && result != 202 && result != 0) {
			if (robotMsg.robotMsgContent != null && robotMsg.robotMsgContent.requestType == 4) {
				UcsLogger.logInfo(TAG, "dealSendRobotMsgResultEvent REQUEST_TYPE_GET_USER_CARDresult=" + result + ",helloTime=" + helloRetryCount);
				if (helloRetryCount < maxHelloRetries) {
					chatPresenter.showText(monitorSessionId);
					helloRetryCount++;
				}
				return;
			}
			if(chatPresenter.hasItem(robotMsg.msgId)) {
				String errorStr = ToastUtil.getFormattedString(R.string.msg_send_fail, new Object[]{String.valueOf(result)});
				ToastUtil.postShortToast(errorStr);
			}
		}
		chatPresenter.appendMessage(robotMsg, false);
		if(chatAdapter!=null) {
			chatAdapter.notifyDataSetChanged();
			scrollToBottom();
		}
	}

	/**
	 * Clears the editor and hides the send button even when message is null, then appends the
	 * message and scrolls.
	 */
	public void appendMessage(BaseMessage message) {
		inputEditText.setText("");
		setSendButtonState(false);
		if (message != null) {
			chatPresenter.appendMessage(message,true);
		}
		if(chatAdapter!=null) {
			chatAdapter.notifyDataSetChanged();
			scrollToBottom();
		}
	}

	/**
	 * Passes the message to the presenter's showRobotMsg without refreshing the adapter here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealReSendRobotMsgEvent(RobotMsgEvent event) {
		UcsLogger.logInfo(TAG, "dealReSendRobotMsgEvent event=" + event);
		if(event==null){
			return;
		}
		RobotMsg robotMsg=event.getRobotMsg();
		if(robotMsg==null){
			return;
		}
		chatPresenter.showRobotMsg(robotMsg);
	}

	/**
	 * Only type 1 questions carry the event's extra; other types send an empty extra. Auto-scroll
	 * is forced on so the answer comes into view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealOneQuestionClick(OneQuestionClickEvent event) {
		if(event==null){
			return ;
		}
		String question=event.getText();
		if(TextUtils.isEmpty(question)){
			return;
		}
		int type=event.getType();
		String extra="";
		if(type==1){
			extra=event.getExtra();
		}
		autoScrollToBottom=true;
		chatPresenter.showMessage(type,question,questionType, extra);
	}

	/**
	 * Stops with a toast when the card's page has reached totalPage; otherwise asks for the next
	 * page with the card title prefixed by the more-questions label. Page 2 of 3 requests page 3,
	 * and page 3 of 3 toasts.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealMoreQuestionClick(MoreQuestionClickEvent event) {
		UcsLogger.logDebug(TAG, "dealMoreQuestionClick event:" + event);
		if(event==null){
			return;
		}
		String msgId=event.getMsgId();
		if(msgId==null){
			return;
		}
		QuestionCard card=event.getCard();
		if(card==null){
			return;
		}
		if(card.page>=card.totalPage){
			ToastUtil.postShortToastRes(R.string.str_no_more);
			return;
		}
		autoScrollToBottom=true;
		String question=getString(R.string.str_btn_question_more) + card.title;
		int page=card.page+1;
		chatPresenter.showChoice(question,msgId,card.type,page );
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealCallHotLineEvent(CallHotLineEvent event) {
		if(event==null){
			return;
		}
		String phone = event.getNumber();
		showCallDialog(phone);
	}



	/**
	 * Opens the forward confirmation only for type 103 results aimed at the robot chat, with at
	 * least one chosen receiver and a non-empty forward map in MessageHelper.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealChoseContactEvent(ChoseResultEvent event) {
		UcsLogger.logDebug(TAG, "dealChoseContactEvent event:" + event);
		if(event==null){
			return;
		}
		String uri=event.getSessionUri();
		if(TextUtils.isEmpty(uri)){
			return;
		}
		if (!AiMsgUtil.getItRobotChatUri().equals(uri)) {
			return;
		}

		int type=event.getType();
		if (type == 103) {
			Map<String, String> uriNames = event.getUriNames();
			if (uriNames == null || uriNames.isEmpty()) {
				return;
			}
			if(MessageHelper.getForwardMsgMap()==null || MessageHelper.getForwardMsgMap().isEmpty()) {
				return;
			}
			String data = event.getData();
			showForwardDialog(data, event.getUriNames());
		}
	}

	/**
	 * Inserts the emoji at the cursor only for events carrying this screen's tag, so panels of
	 * other chat screens do not type here. Whitespace-only shortcut codes are ignored, and the
	 * code is converted by FaceParser before insertion.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEmojiOnClickEvent(EmojiOnClickEvent event) {
		UcsLogger.logDebug(TAG, "dealEmojiOnClickEvent event=" + event);
		String chatTag = event.getChatTag();
		if(TextUtils.isEmpty(chatTag)){
			return ;
		}
		if (!chatTag.equals(TAG)) {
			return;
		}
		Emotion emotion=event.getEmotion();
		if(emotion==null){
			return ;
		}
		String emojiCode = emotion.shortCut;
		if(SipDeviceUtil.isWhitespaceOnly(emojiCode)){
			return ;
		}
		SpannableStringBuilder spannableStringBuilder = FaceParser.getInstance().buildSpannable(emojiCode, this, " ");
		int selection = inputEditText.getSelectionStart();
		Editable mEditable = inputEditText.getText();
		if(mEditable!=null) {
			mEditable.insert(selection, spannableStringBuilder);
		}
	}

	/**
	 * Sends a delete key press to the editor, so removing an emoji behaves like backspace at the
	 * cursor.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealDeleteEmotionEvent(DeleteEmotionEvent event) {
		if (event.getChatTag().equals(TAG)) {
			KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
			inputEditText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEvent);
		}
	}

	/**
	 * Hands the message id to the presenter's showHint and redraws; events without an id are
	 * ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealDeleteAiMsgEvent(DeleteAiMsgEvent event) {
		if(event==null){
			return;
		}
		if(TextUtils.isEmpty(event.getMsgId())){
			return ;
		}
		chatPresenter.showHint(event.getMsgId());
		if(chatAdapter!=null){
			chatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (s != null) {
			s.length();
		}
	}

	/**
	 * Text from any other field, such as the forward dialog's leave-message box, is ignored
	 * through the identity check. Empty text hides the send button. When exactly one character is
	 * added it is logged: typing "a" after "h" gives start 1, before 0, count 1 and logs "a".
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (inputEditText != null && s != inputEditText.getText()) {
			return;
		}
		if (s == null || s.length() <= 0) {
			setSendButtonState(false);
			return;
		}
		if (count > before) {
			int after = count - before;
			if (after == 1) {
				String add = s.toString().substring(start, start + 1);
				UcsLogger.logDebug(TAG, "onTextChanged add String:" + add);
			}

		}
		if(!TextUtils.isEmpty(s.toString())) {
			setSendButtonState(true);
		}
	}

	/**
	 * Shows the zoom-large button at four or more lines, then checks again 200 ms later because
	 * the line count can lag behind the edit until layout has run.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		UcsLogger.logDebug(TAG, "--------------- afterTextChanged----------");
		if (inputEditText == null || zoomLargeButton == null || s != inputEditText.getText()) {
			return;
		}
		if (inputEditText.getLineCount() >= 4) {
			zoomLargeButton.setVisibility(View.VISIBLE);
		} else {
			zoomLargeButton.setVisibility(View.INVISIBLE);
		}
		updateZoomButtonDelayed();
	}

	public void updateZoomButtonDelayed() {
		inputEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (inputEditText.getLineCount() >= 4) {
					zoomLargeButton.setVisibility(View.VISIBLE);
				} else {
					zoomLargeButton.setVisibility(View.INVISIBLE);
				}
			}
		},200L);
	}



	/**
	 * A send click takes the normalised text from getInputContent and passes it to the presenter
	 * with sendType and questionType; the editor is cleared only later, when appendMessage handles
	 * the send event. Blank input stops in getInputContent with a toast.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			this.finish();
		} else if (id == R.id.imgbt_send_edit_zoom_large) {
			setEditorExpand(true);
		} else if (id == R.id.imgbt_send_edit_zoom_small) {
			setEditorExpand(false);
		} else {
			if (id == R.id.ibtn_send_tmp || id == R.id.ibtn_send) {
				String question = getInputContent();
				if(TextUtils.isEmpty(question)){
					return;
				}
				chatPresenter.showMessage(sendType, question, questionType, "");
			}else if (id == R.id.ibtn_face_ext) {
				// The face button toggles between panel and keyboard. With the panel open, it
				// hides the panel, focuses the editor and shows the keyboard. Otherwise it hides
				// the keyboard and, 100 ms later, re-applies the editor layout and shows the
				// refreshed panel with the keyboard icon, giving the keyboard time to close first.
				initFuncUI();
				if (emojiLayout.getVisibility() == View.VISIBLE) {
					hideFuncPanel();
					if (inputEditText != null) {
						if (inputEditText.getWindowToken() != null) {
							inputEditText.setFocusable(true);
							inputEditText.setFocusableInTouchMode(true);
							inputEditText.requestFocus();
							inputMethodManager.showSoftInput(inputEditText, 2);
							applyEditorStateDelayed();
						}
					}
				} else{
					if(inputEditText!=null && inputMethodManager!=null){
						if(inputEditText.getWindowToken()!=null) {
							inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
							inputEditText.postDelayed(new Runnable() {
								@Override
								public void run() {
									applyEditorExpand(isEditZoomOpen);
									if (emojiLayout != null) {
										emojiLayout.setVisibility(View.VISIBLE);
										EmotionPanelView.getInstance().refresh();
										setFaceIcon(true);
									}
								}
							},100L);
						}
					}
				}
			}else if(id == R.id.btn_help) {
				gotoMyHelp(true);
			}
		}
	}

	/**
	 * True sets the background and shows the send button; false hides it.
	 */
	public void setSendButtonState(boolean state) {
		UcsLogger.logInfo(TAG, "setSendButtonImage state=" + state);
		if (state) {
			sendButton.setBackground(ContextCompat.getDrawable(context, R.drawable.quexiao_txv_bg));
			sendButton.setVisibility(View.VISIBLE);
		} else {
			sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Strips all trailing line breaks from the editor itself before reading it, so the field is
	 * changed as a side effect. "  \n\n" becomes "  ", which trims to empty, so the user gets a
	 * toast and null is returned.
	 */
	public String getInputContent() {
		syncEditorText(true);
		Editable contentEdit = inputEditText.getText();
		if (contentEdit == null) {
			Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
			return null;
		}
		String content = contentEdit.toString();
		if (content.trim().length() == 0) {
			Toast.makeText(this, R.string.enter_chat_content_tip, Toast.LENGTH_SHORT).show();
			return null;
		}
		return content;
	}

	/**
	 * Builds a non-cancelable confirmation dialog for forwarding. One receiver shows a single
	 * portrait with its name; several show a row of portraits. The preview shows the first forward
	 * message: type 1 its text, type 11 the public-account label followed by the link title. OK
	 * dismisses the dialog and forwards on a background thread, adding the typed leave message as
	 * a separate text message with a fresh id when one is present.
	 */
	private void showForwardDialog(final String data, final Map<String, String> uriNames) {
		UcsLogger.logInfo(TAG, "showForwardSubmitDialog ");
		forwardDialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
		final Window window = forwardDialog.getWindow();
		forwardDialog.show();
		forwardDialog.setCancelable(false);
		window.setContentView(R.layout.dlg_forward_submit);
		window.clearFlags(131072);
		RelativeLayout oneHeader  = (RelativeLayout) window.findViewById(R.id.rl_one_header);
		HorizontalScrollView moreHeader = (HorizontalScrollView) window.findViewById(R.id.rl_more_header);
		TextView titleView = (TextView) window.findViewById(R.id.tv_title);
		LinearLayout headerList = (LinearLayout) window.findViewById(R.id.ll_header_list);
		ImageView headerIcon = (ImageView) window.findViewById(R.id.iv_header);
		TextView nameView = (TextView) window.findViewById(R.id.tv_name);
		TextView forwardTxtView = (TextView) window.findViewById(R.id.tv_forward_txt);

		final EditText leaveMessageEdit = (EditText) window.findViewById(R.id.et_forward_leave_message);
		leaveMessageEdit.addTextChangedListener(this);
		TextView cancelButton = (TextView) window.findViewById(R.id.btn_cancel);
		TextView okButton = (TextView) window.findViewById(R.id.btn_ok);
		// The map keys are the receiver URIs and the values their display names.
		List<String> userList = new ArrayList<String>();
		for (Map.Entry<String, String> entry : uriNames.entrySet()) {
			userList.add(entry.getKey());
		}
		if(userList.size()==1) {
			oneHeader.setVisibility(View.VISIBLE);
			moreHeader.setVisibility(View.GONE);
			String receiver=userList.get(0);
			PortraitUtil.fillIcenterPortrait(this,receiver, headerIcon);
			nameView.setText(uriNames.get(receiver));
			titleView.setText(R.string.str_send_to);
		}else {
			titleView.setText(R.string.str_send_to_more);
			oneHeader.setVisibility(View.GONE);
			moreHeader.setVisibility(View.VISIBLE);

			headerList.removeAllViews();
			LinearLayout.LayoutParams lp = newListParams();
			// One LayoutParams object with a 5-pixel right margin is shared by every portrait in
			// the row.
			lp.rightMargin = 5;
			for (String uri : userList) {
				ImageView oneHeaderIcon = new ImageView(this.getApplicationContext());
				oneHeaderIcon.setLayoutParams(lp);
				oneHeaderIcon.setMaxHeight(40);
				oneHeaderIcon.setMaxWidth(40);
				PortraitUtil.fillIcenterPortrait(this,uri, oneHeaderIcon);
				headerList.addView(oneHeaderIcon);
			}
		}

		ImMessage forwardMsg = MessageHelper.getFirstForwardMsg();
		if (forwardMsg != null) {
			int msgType=forwardMsg.sdkMsgType;
			if(msgType==1) {
				forwardTxtView.setText(forwardMsg.content);
			} else if (msgType == 11) {
				LinkMessageContent linkMsg = forwardMsg.getLinkMessageContent();
				if (linkMsg != null) {
					linkMsg.getPubAccId();
				}
				if (linkMsg != null) {
					linkMsg.getAppType();
				}
				String title = linkMsg == null ? "" : linkMsg.getTitle();
				String label = context.getString(R.string.pub_accounts);
				forwardTxtView.append(label + title);
			}
		}
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardDialog.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v8) {
				forwardDialog.dismiss();
				ExecutorUtil.executeCached(new Runnable() {
					@Override
					public void run() {
						String leaveMessage = leaveMessageEdit.getText().toString();
						ImMessage leaveMsg =null;
						if(!TextUtils.isEmpty(leaveMessage)) {
							leaveMsg = new ImMessage();
							leaveMsg.messageType = 0;
							leaveMsg.sdkMsgType = 1;
							leaveMsg.content = leaveMessage;
							leaveMsg.messageId = StringUtils.getUniqueStrId();
						}
						MessageHelper.forwardMessage(AiMsgUtil.getItRobotChatUri(), data, uriNames, leaveMsg);
					}
				});
			}
		});
	}

	private LinearLayout.LayoutParams newListParams(){
		 return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Sets the list's transcript mode if it differs, and only while autoScrollToBottom is on
	 * selects the last row; with one header and 30 items that is position 30.
	 */
	private void scrollToBottom() {
		UcsLogger.logDebug(TAG, "listViewScrollToBottom");
		if (listView == null) {
			return;
		}
		if (listView.getTranscriptMode() != 1) {
			listView.setTranscriptMode(1);
		}
		if (autoScrollToBottom) {
			int selection = listView.getHeaderViewsCount() + chatPresenter.getCount() - 1;
			listView.setSelection(selection);
		}
	}

	/**
	 * Only link messages for the robot chat are handled, and monitorEnabled is cleared so leaving
	 * for the link page is not reported as the end of the visit. Wiki page links are opened
	 * through AppServices when both the path segment after "page" and the spaceId query parameter
	 * exist, so a path ending in /page/ABC with spaceId=S opens page ABC in space S; either way
	 * the method returns there. Other links are wrapped in LinkMessageContent and ImMessage extras
	 * and shown in ZircoBrowserActivity, and a failure to start it is logged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealOpenLinkUrlEvent(OpenLinkUrlEvent event) {
		UcsLogger.logDebug(TAG, "dealOpenLinkUrlEvent event:" + event);
		if(event==null){
			return ;
		}
		String receivedUri = event.getSessionUri();
		if(TextUtils.isEmpty(receivedUri)){
			return ;
		}
		if (!AiMsgUtil.getItRobotChatUri().equals(receivedUri)) {
			return;
		}
		BaseMessage baseMessage = event.getMessage();
		if(baseMessage==null){
			return ;
		}
		if(TextUtils.isEmpty(baseMessage.linkUrl)){
			return ;
		}
		monitorEnabled = false;
		String linkUrl = baseMessage.linkUrl;
		if(linkUrl.contains("zte-rd-icenter-ssr/wiki/page/")) {
			List<String> pathSegments = Uri.parse(linkUrl).getPathSegments();
			int pageIndex = pathSegments.indexOf("page");
			String codePageId = (pageIndex >= 0 && pageIndex + 1 < pathSegments.size()) ? pathSegments.get(pageIndex + 1) : null;
			String spaceId = android.net.Uri.parse(linkUrl).getQueryParameter("spaceId");
			if(codePageId!=null && spaceId!=null) {
				AppServices.openWiki(spaceId, codePageId, context);
			}
			return ;
		}

		LinkMessageContent linkMessageContent = new LinkMessageContent();
		linkMessageContent.setMsgId(baseMessage.msgId);
		linkMessageContent.setPubAccId(baseMessage.chatRoomUri);
		linkMessageContent.setTitle(baseMessage.title);
		linkMessageContent.setForward(0);
		linkMessageContent.setSummary(baseMessage.content);
		linkMessageContent.setLinkUrl(linkUrl);
		linkMessageContent.setContent(baseMessage.content);

		ImMessage linkImMessage = new ImMessage();
		linkImMessage.sdkTime = baseMessage.msgTime;
		linkImMessage.chatRoomUri = AiMsgUtil.getItRobotChatUri();
		linkImMessage.sdkMsgType = 11;
		linkImMessage.messageType = 22;
		linkImMessage.messageId = baseMessage.msgId;
		linkImMessage.linkMessageContent = linkMessageContent;
		linkImMessage.subContent = linkMessageContent.formatForXml();
		linkImMessage.fileState = 2;

		Intent intent = new Intent();
		intent.putExtra("linkMsg", linkMessageContent);
		intent.putExtra("ImMessage",linkImMessage);
		intent.setClass(this, ZircoBrowserActivity.class);
		try {
			startActivity(intent);
		} catch (Exception e) {
			int appType = 1;
			UcsLogger.logError(TAG, "dealOpenUrlEvent appType:" + appType + "  error:" + e.getMessage());
		}
	}

	/**
	 * Passes the event's detail flag to gotoMyHelp, which writes it to the log.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealGotoMyBugEvent(GotoMyHelpEvent event) {
		UcsLogger.logInfo(TAG, "dealGotoMyBugEvent event:" + event.toString());
		gotoMyHelp(event.isDetail());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created once and reused: each showCallDialog call sets the content view again and rebinds
	 * both buttons for the new number.
	 */
	private Dialog callDialog;
	private void gotoMyHelp(boolean isDetail) {
		UcsLogger.logInfo(TAG, "gotoMyHelp isDetail:" + isDetail);
	}

	/**
	 * Shows the number with call and cancel buttons. Calling clears monitorEnabled and starts
	 * ACTION_CALL with a tel: URI, which places the call directly and requires the CALL_PHONE
	 * permission.
	 */
	private void showCallDialog(final String number) {
		UcsLogger.logInfo(TAG, "[showCallHotLineDialog] number=" + number);
		if (callDialog == null) {
			callDialog = new AlertDialog.Builder(this).create();
		}
		final Window window = callDialog.getWindow();
		callDialog.setCanceledOnTouchOutside(false);
		callDialog.show();
		window.setContentView(R.layout.dlg_common_box);
		TextView numberText = (TextView) window.findViewById(R.id.tv_dlg_msg);
		TextView yesBtn = (TextView) window.findViewById(R.id.btn_ok);
		TextView noBtn = (TextView) window.findViewById(R.id.btn_cancel);
		numberText.setText(number);
		numberText.setTextColor(ContextCompat.getColor(this,R.color.gray_title));
		noBtn.setText(R.string.alert_dialog_cancel);
		yesBtn.setText(R.string.str_btn_call);
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v3) {
				monitorEnabled = false;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:"+number));
				startActivity(intent);
				callDialog.dismiss();
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});
	}

	/**
	 * Appends a business trip message and, when its readStatus is 0, marks it with status 1
	 * through MsgManager; an SdkException there is only printed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealBusinessTripMsgArrived(BusinessTripMsgArrivedEvent event) {
		UcsLogger.logInfo(TAG, "dealBusinessTripMsgArrived event=" + event);
		BusinessTripMsg businessTripMsg=event.getTripMsg();
		if(businessTripMsg==null){
			return;
		}
		chatPresenter.appendMessage(businessTripMsg, true);
		if(businessTripMsg.readStatus==0) {
			try {
				MsgManager.getInstance().updateMessageReadStatus(businessTripMsg.msgId,1);
			} catch (SdkException e) {
				e.printStackTrace();;
			}
		}
		if (chatAdapter != null) {
			chatAdapter.notifyDataSetChanged();
			scrollToBottom();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealBusinessActionClickEvent(BusinessActionClickEvent event) {
		UcsLogger.logInfo(TAG, "dealBusinessActionClickEvent event=" + event);
		BusinessTripAction action = event.getAction();
		if (action == null) {
			return;
		}
		doBusinessAction(action);
	}

	/**
	 * Only actionType 2 goes on to handleBusinessAction; types 1, 3, 4 and any other value show
	 * the unsupported-action toast.
	 */
	private void doBusinessAction(BusinessTripAction action) {
		UcsLogger.logInfo(TAG, "doBusinessAction action=" + action);
		switch (action.actionType) {
			case 1:
				ToastUtil.showShortToast(this,getString(R.string.str_unsupport_action));
				break;
			case 2:
				handleBusinessAction(action);
				break;
			case 3:
				ToastUtil.showShortToast(this,getString(R.string.str_unsupport_action));
				break;
			case 4:
				ToastUtil.showShortToast(this,getString(R.string.str_unsupport_action));
				break;
			default:
			ToastUtil.showShortToast(this,getString(R.string.str_unsupport_action));
		}
	}

	private void handleBusinessAction(BusinessTripAction action) {
		String paramJson=action.paramJson;
	}

	/**
	 * Looks up the item whose message mid equals the presenter's boundary by a linear search and
	 * selects it past the headers; with one header and a match at index 7, position 8 is selected.
	 * A boundary of 0 or no match leaves the list where it is.
	 */
	private void scrollToUnread() {
		int firstUnreadMsgRowId = this.chatPresenter.getPosition();
		if (firstUnreadMsgRowId == 0) {
			UcsLogger.logInfo(TAG, "setUnReadMessageSelection chatMessageList is null or firstUnreadMsgRowId = 0.");
			return;
		}
		UcsLogger.logInfo(TAG, "setUnReadMessageSelection  firstUnreadMsgRowId:" + firstUnreadMsgRowId);
		List<BaseMessageItem> uiList = this.chatPresenter.getMenuItems();
		int firstUnreadMsgTipsPosition = -1;
		for (int i = 0; i < uiList.size(); i++) {
			int rowId = uiList.get(i).getMessage().mid;
			if (firstUnreadMsgRowId == rowId) {
				firstUnreadMsgTipsPosition = i;
				UcsLogger.logInfo(TAG, "setUnReadMessageSelection firstUnreadMsgTipsPosition:" + firstUnreadMsgTipsPosition);
				break;
			}
		}
		if (firstUnreadMsgTipsPosition != -1) {
			listView.setSelection(listView.getHeaderViewsCount() + firstUnreadMsgTipsPosition);
		}
	}

	public void j() {
		UcsLogger.logInfo(TAG, "onRefresh");
		// Asks the presenter for more robot-chat history using page type 18; the refresh header
		// stays up until onRefresh or dealEnterAiRobotChatRoom calls stopRefresh.
		chatPresenter.showHintWithCode(AiMsgUtil.getItRobotChatUri(), questionPageType);
	}

	/**
	 * Presenter callback that ends the pull-to-refresh state and updates its time label; it does
	 * not load anything.
	 */
	@Override
	public void onRefresh() {
		if(listView!=null) {
			listView.stopRefresh();
			listView.setRefreshTime(DateFormatUtil.formatRelativeDate(DateFormatUtil.getCurrentMillisStr()));
		}
	}

	public void k() {

	}

	/**
	 * Marks the message with status 1 in the list before requesting its attachment download (type
	 * 2, fresh request id). If the request throws SdkException, the old status is restored and
	 * shown again, so a message at status 3 shows 1 and returns to 3 on failure.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealReReceiveMsgEvent(ReReceiveMsgEvent2 event) {
		UcsLogger.logInfo(TAG, "dealReReceiveMsgEvent event=" + event);
		BaseMessage baseMessage = event.getMessage();
		if(baseMessage==null){
			return;
		}
		final int oldStatus = baseMessage.msgStatus;
		baseMessage.msgStatus = 1;
		chatPresenter.appendMessage(baseMessage,false);
		if(chatAdapter!=null) {
			chatAdapter.notifyDataSetChanged();
		}
		try {
			ArrayList<DownLoadMessageAttachInfo> fileList = new ArrayList<DownLoadMessageAttachInfo>();
			DownLoadMessageAttachInfo fileInfo = new DownLoadMessageAttachInfo();
			fileInfo.msgId = baseMessage.msgId;
			fileInfo.downLoadType = 2;
			fileInfo.msgTime = baseMessage.msgTime;
			fileInfo.reqId = StringUtils.getUniqueStrId();
			fileList.add(fileInfo);
			MsgManager.getInstance().downLoadMsgAttach(AiMsgUtil.getItRobotChatUri(),fileList);
		} catch (SdkException e) {
			e.printStackTrace();
			baseMessage.msgStatus = oldStatus;
			chatPresenter.appendMessage(baseMessage,false);
			if(chatAdapter!=null) {
				chatAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Accepts events tagged with TAG or "backGround". Type 1 pauses duration reporting; type 0
	 * re-enables it and reports at once, which closes the current session id.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealChatViewMonitorEvent(ChatViewMonitorEvent event) {
		if(event==null){
			return;
		}
		String chatTag=event.getChatTag();
		if(!TAG.equals(chatTag) && !"backGround".equals(chatTag)){
			return;
		}
		int eventType=event.getEventType();
		if(eventType==1){
			monitorEnabled = false;
		} else if(eventType==0) {
			monitorEnabled = true;
			reportDuration();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * Returning true consumes every long click, so nothing else handles it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return true;
	}
}
