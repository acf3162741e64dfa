package com.talletia.softda.moa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.talletia.router.message.bean.EnterFavoriteMsgParam;

import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.media.MediaMsgPlayTool;
import com.talletia.softda.moa.adapter.CombineMsgDetailAdapter;
import com.talletia.softda.moa.model.ImageViewModel;
import com.talletia.softda.moa.pubaccount.activity.ZircoBrowserActivity;
import com.talletia.softda.modules.message.CombineSubMsgBigImageCache;
import com.talletia.softda.modules.message.FavoriteMsgHelper;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chat.listener.ChatItemClickListener;
import com.talletia.softda.modules.message.chat.notification.CombineMsgAudioIconsCountDownTimer;
import com.talletia.softda.modules.message.event.AudioPlayErrorEvent;
import com.talletia.softda.modules.message.event.AudioPlayEvent;
import com.talletia.softda.modules.message.event.AudioPlayNextEvent;
import com.talletia.softda.modules.message.event.AudioResumeEvent;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.ClickTextContentEvent;
import com.talletia.softda.modules.message.event.CombineSubMsgDecryptFinishedEvent;
import com.talletia.softda.modules.message.event.EnterCombineDetailResultEvent;
import com.talletia.softda.modules.message.event.EnterFavoriteMsgResultEvent;
import com.talletia.softda.modules.message.event.FavoriteFileDownLoadEvent;
import com.talletia.softda.modules.message.event.MsgOnLongClickEvent;
import com.talletia.softda.modules.message.event.NotifyCombineSubMsgChangeEvent;
import com.talletia.softda.modules.message.event.NotifyDataSetChangedEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.OpenUrlEvent;
import com.talletia.softda.modules.message.event.OriginalFilePercentResultEvent;
import com.talletia.softda.modules.message.event.ReDownLoadSubMsgAttachEvent;
import com.talletia.softda.modules.message.event.VideoMsgPlayEvent;
import com.talletia.softda.modules.message.event.ViewPictureEvent;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.CombineMsg;
import com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo;
import com.talletia.softda.sdk.message.bean.EnterCombineMsgDetailPara;
import com.talletia.softda.sdk.message.bean.MergeFavoriteMsg;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.resource.bean.DownloadInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.util.UcspManager;
import com.talletia.softda.util.CommonBottomMenu;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.widget.XListView.XListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The TextWatcher callbacks are empty; the activity is attached as a watcher only to the forward
 * dialog's leave-message field. The list item click, long-click and load-more callbacks do nothing
 * either, because row actions are handled through EventBus events.
 */
public class CombineMsgDetailActivity extends UcsActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView.IXListViewListener {

	/**
	 * Fixed key used both as the log tag and as this page's identity: events such as
	 * ViewPictureEvent, OpenUrlEvent and ChoseResultEvent are accepted only when their session uri
	 * equals it, it is sent to the image viewer as DialogueURI, and replay events carry it as
	 * their activity name.
	 */
	private String sessionUri = "CombineMsgDetailActivity";
	
	private RelativeLayout loadingLayout;

	/* 音频播放资源(扬声器/听筒等) */

	/** 相应传感器管理对象 */
	private SensorManager sensorManager;
	/** 距离传感器 */
	private Sensor proximitySensor;
	/** 传感器变化事件派发监听器，用来实现音频的“切耳”功能 */
	private SensorEventListener proximityListener;

	/** 是否贴近耳朵 */
	private boolean isNearEar;
	/** 距离传感器是否激活 */
	private boolean isSensorActive;
	/** 电源管理服务句柄 */
	private PowerManager powerManager;
	/** 距离感应熄屏锁 */
	private PowerManager.WakeLock wakeLock;
	/** 音频管理对象 */
	private AudioManager audioManager = null;
	/** 消息跨越多天时为true */
	private boolean isDateRange;

	private Context context;

	/**长按提示对话框*/
	private Dialog longPressDialog;

	/**
	 * 父消息id
	 */
	private String parentMsgId;

	/**
	 * Per-instance unique id made in onCreate and handed to the adapter, the item click listener
	 * and MediaMsgPlayTool; events keyed by chat tag, such as ClickTextContentEvent and
	 * NotifyDataSetChangedEvent, are ignored unless they carry this exact value, so two open
	 * copies of this page do not react to each other's events.
	 */
	private String chatTag;

	/**
	 * 是否是从收藏页过来
	 */
	private boolean isFromFavorite;
	/**
	 * 收藏消息的标识
	 */
	private EnterFavoriteMsgParam favoriteParam;
	/**
	 * 收藏消息的标题
	 */
	private String favoriteTitle;
	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 返回按钮
	 */
	private ImageView backButton;
	/**
	 * 右上角菜单按钮
	 */
	private ImageButton menuButton;
	/**
	 * 日期
	 */
	private TextView dateView;

	/**
	 * 聊天内容列表控件
	 */
	private XListView listView;
	/**
	 * 列表的头部布局
	 */
	private RelativeLayout headerLayout;

	/**
	 * 右上角弹出菜单
	 */
	private CommonBottomMenu popMenu;

	/**
	 * 当前选择的消息
	 */
	private ImMessage parentMsg;
	private Handler handler;
	// 合并转发转发对话框
	private Dialog forwardDialog;

	/** 消息音频播放动画管理对象 */
	private CombineMsgAudioIconsCountDownTimer audioPlayer;

	/** 是否在播放中的语音标识 */
	private boolean isMediaPlaying;

	/**
	 * 听筒模式提示外层控件
	 */
	private RelativeLayout speakerOffLayout;
	/**
	 * 听筒模式提示
	 */
	private TextView speakerOffText;

	/**
	 * 听筒模式提示最后显示时间戳，用于判断是否需要自动隐藏提示
	 */
	private long lastSpeakerTime;

	/**
	 * 听筒模式开启提示
	 */
	private ImageView speakerOffIcon;

	/** 列表适配器 */
	private CombineMsgDetailAdapter adapter = null;

	/** 聊天记录中的全部子消息 */
	List<ImMessage> messageList = new ArrayList<>();
	/** 聊天记录中的图片和视频子消息 */
	ArrayList<ImMessage> picMessageList = new ArrayList<>();
	/**
	 * Header data of the parsed record; only dealEnterDetailResult assigns it, and
	 * initDataListView reads its chatRoomType and names to build the title when not in favorite
	 * mode.
	 */
	public CombineMsg combineMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		UcsLogger.logDebug(sessionUri, "onCreate");
		chatTag = StringUtils.getUniqueStrId();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combine_message_detail);
		context = this;

		// The launch intent decides the mode: with isFromFavorite the favorite descriptor is read
		// and parentMsg stays null, otherwise the parent ImMessage is read and favoriteParam stays
		// null; most later code branches on isFromFavorite to choose between them.
		isFromFavorite = getIntent().getBooleanExtra("isFromFavorite", false);
		if(isFromFavorite){
			favoriteParam = (EnterFavoriteMsgParam) getIntent().getSerializableExtra("enterFavoriteParam");
		}else{
			parentMsg = (ImMessage) getIntent().getSerializableExtra("imMessage");
		}

		// Registration must come before initData because the worker started there reports its
		// result as a posted event, and a non-sticky event posted before registering would be
		// lost.
		EventBus.getDefault().register(this);

		initSensor();

		// initView has to run before initData, since the result handlers and the worker's fallback
		// runnables switch listView and loadingLayout.
		initView();

		initData();

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only collapses: refreshing stops at once and the XListView header is
		// hidden and removed, so nothing is reloaded.
		listView.stopRefresh();
		headerLayout = (RelativeLayout) listView.findViewById(R.id.xlistview_header_content);
		if (headerLayout != null) {
			headerLayout.setVisibility(View.GONE);
			listView.removeHeaderView(headerLayout);

		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing the forward dialog keeps it from outliving the activity window;
		// terminatePlayback then stops any voice clip and gives back the wake lock, the sensor
		// listener and the audio mode.
		dismissForwardDialog();
		// 停止语音播放
		terminatePlayback(false);
		// Unregistering last means no event handler runs on this page after it is torn down.
		EventBus.getDefault().unregister(this);
	}

	private void initView() {

		titleView = (TextView) findViewById(R.id.tv_title_name);
		backButton = (ImageView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		menuButton = (ImageButton) findViewById(R.id.btn_sumbit);
		menuButton.setOnClickListener(this);
		menuButton.setImageResource(R.drawable.title_popup_action_selector);
		// Forward and collect both act on parentMsg, which is null for favorites, so the menu
		// button is hidden in that mode.
		if (isFromFavorite)
		{
			menuButton.setVisibility(View.GONE);
		}
		else
		{
			menuButton.setVisibility(View.VISIBLE);
		}

		speakerOffText = (TextView)findViewById(R.id.speaker_mode_off_tv);
		speakerOffLayout = (RelativeLayout) findViewById(R.id.speaker_mode_off_rl);

		speakerOffIcon = (ImageView) findViewById(R.id.iv_speakerOff);
		dateView = (TextView) findViewById(R.id.tv_detail_date);
		listView = (XListView) findViewById(R.id.combine_msg_detail_listview);
		// Load-more is off; rows come only from the one-time parse started in initData.
		listView.setPullLoadEnable(false);

		loadingLayout = (RelativeLayout) findViewById(R.id.view_load);
		// The loading view stays up and the list hidden until a result handler or one of
		// initData's fallback runnables swaps them.
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		headerLayout = (RelativeLayout) listView.findViewById(R.id.xlistview_header_content);
		if (headerLayout != null) {
			headerLayout.setVisibility(View.GONE);
		}

		// The small icon mirrors the global speaker-off setting held by MainService; the
		// long-press speaker menu keeps it in step when the setting is toggled.
		if (MainService.getSpeakerOff()){
			speakerOffIcon.setVisibility(View.VISIBLE);
		} else {
			speakerOffIcon.setVisibility(View.GONE);
		}

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The proximity wake lock is only created here; switchAudioResource acquires it while a
		// clip plays so the screen goes dark near the ear, and releases it otherwise.
		wakeLock=powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, sessionUri);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	/**
	 *
	 * <子消息已经下载解密完成>
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
    public void dealCombineSubMsgChangeEvent(NotifyCombineSubMsgChangeEvent  event)
    {
		UcsLogger.logDebug(sessionUri, "dealCombineSubMsgChangeEvent event="+event);
		ImMessage subMsg = event.getSubMsg();
		ImMessage parentMessage = event.getParentMsg();
		String parentId = parentMessage.messageId;
	    // Only events for this page's parent message count; parentMsgId is assigned only on
	    // initData's chat-record path.
	    if(subMsg == null || !parentMsgId.equals(parentId))
	    {
	        return;
	    }
		UcsLogger.logDebug(sessionUri,"dealCombineSubMsgChange subMsg=" + subMsg.messageId);

		// The parent's per-sub-message attachment tables are refreshed first so parentMsg matches
		// what the SDK now holds; then the matching row is patched and the list redrawn.
		syncParentMsgFields(parentMessage);
		updateSubMsg( subMsg);

		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

    }

	/**
	 * 父消息下载状态改变
	 * @param event
	 */
    @Subscribe(threadMode = ThreadMode.MAIN)
	public void dealNotifyMsgDataChangeEvent(NotifyMsgDataChangeEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealNotifyMsgDataChangeEvent event:" + event);
		if (event == null)
		{
			return;
		}
		// This local shadows the sessionUri field: here it is the chat room of the changed
		// messages and is matched against the parent message's chat room, not against the page
		// key.
		String sessionUri = event.getSessionUri();
		if (TextUtils.isEmpty(sessionUri) || !sessionUri.equals(parentMsg.chatRoomUri))
		{
			return;
		}

		List<ImMessage> msgArrayList = event.getDatas();
		if (msgArrayList == null)
		{
			return;
		}

		int changeType = event.getChangeType();
		// Bit 2 of the change type must be set; other bits alone leave the parent untouched.
		if ((changeType & 2) != 0)
		{
			for(ImMessage messageItem:msgArrayList)
			{
				if(messageItem != null && !TextUtils.isEmpty(messageItem.messageId) && messageItem.messageId.equals(parentMsg.messageId))
				{
					// Only file states 1 and 2 are copied onto parentMsg; any other state reported
					// for the parent is ignored.
					if (messageItem.fileState == 2 || messageItem.fileState == 1)
					{
						parentMsg.fileState = messageItem.fileState;
					}
				}
			}
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void dealViewPictureEvent(ViewPictureEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealViewPictureEvent event:" + event);
		if (event == null)
		{
			return;
		}
		// Only picture clicks raised for this page are handled, and the row is found by its
		// position in messageList.
		if (!event.getSessionUri().equals(sessionUri))
		{
			return;
		}
		int position = event.getPosition();
		ImMessage imMessage = messageList.get(position);
		if (imMessage == null) {
			return;
		}

		UcsLogger.logDebug(sessionUri, "dealViewPictureEvent imMessage:" + imMessage);
		// Message types 1 and 27 need the local file to exist; when it does not, only a not-found
		// toast appears and no viewer opens.
		if (imMessage.messageType == 1 || imMessage.messageType == 27)
		{
			File mFile = new File(imMessage.filePath);
			if (!mFile.exists())
			{
				Toast.makeText(context, getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
			}
			else
			{
				// When the row lacks a big-image path, CombineSubMsgBigImageCache is asked for one
				// keyed by parent id and sub-message id; a hit is written into the row and into
				// the matching picMessageList entry, so the viewer's gallery sees the same paths.
				if (TextUtils.isEmpty(imMessage.imgBigPath))
				{
					CombineSubMsgBigImageCache.BigImgInfo bigImgInfo = CombineSubMsgBigImageCache.getBigImg(parentMsgId, imMessage.messageId);
					if(bigImgInfo != null)
					{
						imMessage.imgBigPath = bigImgInfo.bigPath;
						imMessage.setImgBigDecryptUrl(bigImgInfo.bigPathDecrypt);
						messageList.set(position, imMessage);
						for(int i = 0; i < picMessageList.size(); i++)
						{
							if(picMessageList.get(i).messageId.equals(imMessage.messageId))
							{
								picMessageList.set(i, imMessage);
								break;
							}
						}
					}
				}
				UcsLogger.logDebug(sessionUri, "dealViewPictureEvent picList=" + picMessageList);
				// The viewer gets its data from ImageViewModel as well as from the intent: the
				// clicked message is preloaded, and the whole picture list is stored under
				// sessionUri, the same key sent as DialogueURI.
				ImageViewModel.getIns().loadFutureImg(imMessage);
				ImageViewModel.getIns().putFilesMsgs(sessionUri, picMessageList);
				Intent intent = new Intent();
				intent.setClass(context, NewImageViewActivity.class);
				intent.putExtra("ImMessage", imMessage);
				intent.putExtra("DialogueURI", sessionUri);
				intent.putExtra("path", imMessage.filePath);
				intent.putExtra("size", mFile.length());
				// This ChatTag comes from the launch intent, not from the chatTag field, and is
				// forwarded only when the caller supplied one.
				String chatTag = getIntent().getStringExtra("ChatTag");
				if(!TextUtils.isEmpty(chatTag))
				{
					intent.putExtra("ChatTag", chatTag);
				}
				// For favorites, the path extra is replaced by the decrypted big-image url,
				// falling back to the decrypted small one, and the favorite id is added; a chat
				// record instead passes the parent's chat room, id and chat type.
				if(isFromFavorite)
				{
					String filepath = imMessage.getImgBigDecryptUrl();
					if(TextUtils.isEmpty(filepath))
					{
						filepath = imMessage.getImgSmallDecryptUrl();
					}
					intent.putExtra("path", filepath);
					intent.putExtra("isFromFavorite", true);
					intent.putExtra("favoriteId", favoriteParam.favoriteId);
				}
				else
				{
					intent.putExtra("parentMsgChatRoomUri", parentMsg.chatRoomUri);
					intent.putExtra("parentMsgId", parentMsgId);
					intent.putExtra("ChatType", parentMsg.getChatType());
				}
				startActivity(intent);
			}
		}
		else if (33 == imMessage.messageType)
		{
			// Message type 33 skips the file and cache checks and opens the viewer straight away
			// with the parent's chat room.
			Intent intent = new Intent();
			intent.putExtra("ImMessage", imMessage);
			intent.setClass(context, NewImageViewActivity.class);
			intent.putExtra("DialogueURI", sessionUri);
			intent.putExtra("path", imMessage.filePath);
			intent.putExtra("parentMsgChatRoomUri", parentMsg.chatRoomUri);
			String chatTag = getIntent().getStringExtra("ChatTag");
			if(!TextUtils.isEmpty(chatTag))
			{
				intent.putExtra("ChatTag", chatTag);
			}
			startActivity(intent);
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealVideoMsgPlayEvent(VideoMsgPlayEvent  event)
    {
    	UcsLogger.logDebug(sessionUri, "dealVideoMsgPlayEvent event:" + event);
		if (event == null)
		{
			return;
		}
		if (!sessionUri.equals(event.getSessionUri()))
		{
			return;
		}
		int position = event.getPosition();
		final ImMessage imMessage = messageList.get(position);
		if (imMessage == null) {
			return;
		}
		// A video opens only once a thumbnail exists: the decrypted small-image url for favorites,
		// imgSmallPath for chat records; otherwise the click is ignored.
		if(isFromFavorite)
		{
			// 解密地址是否为空
			if (TextUtils.isEmpty(imMessage.getImgSmallDecryptUrl()))
			{
				return;
			}
		}
		else
		{
			// 缩略图路径是否为空
			if (TextUtils.isEmpty(imMessage.imgSmallPath))
			{
				return;
			}
		}

		// While UcspManager reports a meeting, a toast is shown instead of opening the player.
		if (UcspManager.getInstance().isMeeting())
		{
			ToastUtil.showShortToastRes(context, R.string.str_ucsp_ismeeting);
			return;
		}
		UcsLogger.logDebug(sessionUri, "VideoMsgOnClick message =" + imMessage.testVideoMsg());
		// As with pictures, the viewer's list comes from ImageViewModel, so videos and pictures
		// share one gallery built from picMessageList.
		ImageViewModel.getIns().loadFutureImg(imMessage);
		ImageViewModel.getIns().putFilesMsgs(sessionUri, picMessageList);
		Intent intent = new Intent();
		intent.setClass(context, NewImageViewActivity.class);
		intent.putExtra("ImMessage", imMessage);
		intent.putExtra("DialogueURI", sessionUri);
		String chatTag = getIntent().getStringExtra("ChatTag");
		if(!TextUtils.isEmpty(chatTag))
		{
			intent.putExtra("ChatTag", chatTag);
		}
		if(isFromFavorite)
		{
			intent.putExtra("isFromFavorite", true);
			intent.putExtra("favoriteId", favoriteParam.favoriteId);
		}
		else
		{
			intent.putExtra("parentMsgChatRoomUri", parentMsg.chatRoomUri);
			intent.putExtra("parentMsgId", parentMsgId);
			intent.putExtra("ChatType", parentMsg.getChatType());
		}
		startActivity(intent);
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealOpenUrlEvent(OpenUrlEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealOpenUrlEvent event:" + event);
		if (event == null)
		{
			return;
		}
		if (!event.getSessionUri().equals(sessionUri))
		{
			return;
		}
		int position = event.getPosition();
		final ImMessage imMessage = messageList.get(position);

		if (imMessage == null)
		{
			return;
		}
		LinkMessageContent linkMsg = imMessage.getLinkMessageContent();
		if (linkMsg != null)
		{
			int appType = linkMsg.getAppType();
			// App types 0, 1 and 1001 are web links: a url containing wiki/page opens through
			// AppServices.openWiki, and any other url opens in ZircoBrowserActivity, where a
			// launch failure is only logged.
			if (appType == 0 || appType == 1 || appType == 1001)
			{
				String hrefUrl = linkMsg.getLinkUrl();
				if(hrefUrl != null && hrefUrl.contains("wiki/page"))
				{
					// The link id is the seventh element after splitting the whole url on slashes,
					// and the space id is the spaceId query parameter; openWiki is called only
					// when both are non-null.
					String linkId = hrefUrl.split("/")[6];
					String spaceId = Uri.parse(hrefUrl).getQueryParameter("spaceId");
					if(linkId != null && spaceId != null)
					{
						AppServices.openWiki(spaceId, linkId,context);
					}
				}
				else
				{
					// 打开内置资源浏览器
					Intent intent = new Intent();
					intent.putExtra("linkMsg", linkMsg);
					intent.putExtra("ImMessage", imMessage);
	    			intent.putExtra("isFromFavorite",isFromFavorite);
					intent.setClass(this, ZircoBrowserActivity.class);
					try
					{
						startActivity(intent);
					}
					catch (Exception e)
					{
						UcsLogger.logError(sessionUri, "dealOpenUrlEvent appType:1  error:" + e.getMessage());
					}
				}
			}
			else if (appType == 2)
			{
				// App type 2 launches another installed app: the link url holds its package name
				// and getActiveEntry the activity class, and the current user's number and name
				// plus the link content are sent as extras.
				String sendUserId = MainService.getUserUri();
				String packageName = linkMsg.getLinkUrl();
				if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(sendUserId))
				{
					UcsLogger.logError(sessionUri, "dealOpenUrlEvent  packageName is null !");
					return;
				}
				// If the package is not installed, a toast is shown and nothing starts; launch
				// failures are only logged.
				if(SipDeviceUtil.isPackageInstalled(this, packageName)){
					Intent openAppIntent = new Intent();
					openAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName component = new ComponentName(
							packageName,linkMsg.getActiveEntry());
					openAppIntent.setComponent(component);
					openAppIntent.setAction("android.intent.action.VIEW");
					openAppIntent.putExtra("USER_ID", LoginUtil.getUserNo());
					openAppIntent.putExtra("USER_NAME",LoginUtil.getChineseName());
					openAppIntent.putExtra("USER_PIC_PATH", "");
					openAppIntent.putExtra("EXTRA_DATA", linkMsg.getContent());
					try
					{
						startActivity(openAppIntent);
					}
					catch (Exception e)
					{
						UcsLogger.logError(sessionUri, "dealOpenUrlEvent appType:2  error:" + e.getMessage());
					}
				}else{
					String  message = context.getString(R.string.notify_app_message);
					ToastUtil.showShortToast(context, message);
					UcsLogger.logDebug(sessionUri, "dealOpenUrlEvent  app is not install ! packageName:"
							+packageName);
				}
			}
		}
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEnterDetailResult(EnterCombineDetailResultEvent event){
		UcsLogger.logInfo(sessionUri, "dealEnterDetailResult event=" + event);
		if (event == null){
			return;
		}

		// The loading view is swapped for the list before the result is checked, so a null or
		// empty result leaves an empty list on screen instead of the spinner.
		listView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);

		combineMsg = event.getCombineMsg();

		// Rows are appended to the existing list object, which initData emptied before the parse
		// began.
		messageList.addAll(event.getMsgList());

		// Null header data or no rows stops here, before any adapter is built.
		if (combineMsg == null || messageList.isEmpty()){
			return;
		}

		initDataListView();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEnterFavoriteMsgResult(EnterFavoriteMsgResultEvent event){
		UcsLogger.logInfo(sessionUri, "dealEnterDetailResult event=" + event);
		// A failed favorite load hides both the list and the loading view and shows a toast.
		if(!event.isSuccess()){
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			ToastUtil.showShortToastRes(context, R.string.str_load_failed);
			return;
		}

		MergeFavoriteMsg mergeFavoriteMsg = event.getFavoriteMsg();
		List<ImMessage> tempMsgList =  MessageHelper.convertToImMessages(parentMsgId, mergeFavoriteMsg.msgList, 1);

		// The title is stored in favoriteTitle because combineMsg is never assigned in this mode.
		// Type 0 uses the single-chat pattern with sender and source names, taking the En variants
		// when MainService.isSdCardReady() is false; type 1 uses a fixed group title.
		if(mergeFavoriteMsg.chatRoomType == 0)
	    {
			if(MainService.isSdCardReady()) {
				favoriteTitle = String.format(context.getString(R.string.str_combineMsg_title_single), mergeFavoriteMsg.senderName, mergeFavoriteMsg.source);
			}else{
				favoriteTitle = String.format(context.getString(R.string.str_combineMsg_title_single), mergeFavoriteMsg.senderNameEn, mergeFavoriteMsg.sourceEn);
			}
	    }
	    else if(mergeFavoriteMsg.chatRoomType == 1)
	    {
	    	favoriteTitle = getString(R.string.str_combingMsg_title_group);
	    }
		if(tempMsgList == null)
		{
			listView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			ToastUtil.showShortToastRes(context, R.string.str_load_failed);
			return;
		}

		// Each row starts its file work here. Finished downloads return as
		// FavoriteFileDownLoadEvent, whose urlType is passed to updateSubMsgFile. Types 3 and 5
		// are also gathered into picMessageList for the viewer.
		for (ImMessage msg : tempMsgList){
			switch(msg.sdkMsgType){

				case 3:{
					picMessageList.add(msg);
					// A server path containing _s requests file kinds 1 and 2; any other path
					// requests only kind 2.
					if(msg.serverFilePath.contains("_s")){
						FavoriteMsgHelper.downLoadFavoriteFile(msg, favoriteParam.favoriteId, 1);
						FavoriteMsgHelper.downLoadFavoriteFile(msg, favoriteParam.favoriteId, 2);
					}else {
						FavoriteMsgHelper.downLoadFavoriteFile(msg, favoriteParam.favoriteId, 2);
					}
					// A row that has an original-file server path gets kind 3 passed to
					// updateFavoriteFilePath and is flagged as having an original image.
					if(!TextUtils.isEmpty(msg.originalFileServerPath))
					{
						FavoriteMsgHelper.updateFavoriteFilePath(msg, favoriteParam.favoriteId, 3);
						msg.hasOriginalImage = true;
					}
				}
					break;

				case 4:{
					// Type 4 calls updateFavoriteFilePath for kind 4, and downloads kind 4 only if
					// filePath is still empty after that call.
					FavoriteMsgHelper.updateFavoriteFilePath(msg, favoriteParam.favoriteId, 4);
					if(TextUtils.isEmpty(msg.filePath))
					{
						FavoriteMsgHelper.downLoadFavoriteFile(msg,favoriteParam.favoriteId, 4);
					}
				}
					break;

				case 5:
				{
					picMessageList.add(msg);
					// Type 5 updates kinds 1 and 5, and downloads kind 1 only while the decrypted
					// small-image url is still empty.
					FavoriteMsgHelper.updateFavoriteFilePath(msg, favoriteParam.favoriteId, 1);
					FavoriteMsgHelper.updateFavoriteFilePath(msg, favoriteParam.favoriteId, 5);

					if(TextUtils.isEmpty(msg.getImgSmallDecryptUrl()))
					{
						FavoriteMsgHelper.downLoadFavoriteFile(msg, favoriteParam.favoriteId, 1);
					}
				}
				   break;
			}
		}
		// The converted list replaces messageList rather than being appended, so initDataListView
		// hands this new list object to the adapter.
		messageList = tempMsgList;
		listView.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		initDataListView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealReDownLoadSubMsg(ReDownLoadSubMsgAttachEvent event)
	{
		if(event == null)
		{
			return;
		}
		// The row is looked up by the event's position, and the download is requested without the
		// login-state check, as a video download when the event says so.
		ImMessage  imMessage =  messageList.get(event.getPosition());
		if(imMessage == null)
		{
			return;
		}
		downloadSubMsgAttach(imMessage, false, event.isVideo());

	}

	/**
	 * 在后台线程中解析聊天记录或收藏消息
	 */
	private void initData()
	{
		// Both lists are emptied on the main thread before the worker starts filling them.
		messageList.clear();
		picMessageList.clear();
		ExecutorUtil.executeCached(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				// Runs on a worker thread; the outcome reaches the page through the posted result
				// events, and the views are changed on the main thread.
				if (!isFromFavorite && parentMsg != null)
				{
					// parentMsgId is assigned only on this path, from the parent message.
					parentMsgId = parentMsg.messageId;
					UcsLogger.logInfo(sessionUri, "initdata()--COMBINE_MSG mParentMsgId=" + parentMsgId + ",sessionUri="
							+ parentMsg.chatRoomUri);
					// The request copies the parent's per-sub-message attachment tables (local,
					// server, thumbnail, large and original paths, transfer states and sizes) so
					// the SDK can rebuild the rows from them.
					EnterCombineMsgDetailPara para = new EnterCombineMsgDetailPara();
					para.subContent = parentMsg.subContent;
					para.boundaryMsgID = "";
					para.maxMessageNum = 0;
					para.multiAttachLocalPathOfSubMsg = parentMsg.multiAttachLocalPathOfSubMsg;
					para.multiAttachTransStatusOfSubMsg = parentMsg.multiAttachTransStatusOfSubMsg;
					para.multiThumbnailImageLocalPathOfSubMsg = parentMsg.multiThumbnailImageLocalPathOfSubMsg;
					para.chatUri = parentMsg.chatRoomUri;
					para.multiServerAttachPathOfSubMsg = parentMsg.multiServerAttachPathOfSubMsg;
					para.multiContentForShowOfSubMsg = parentMsg.multiContentForShowOfSubMsg;
					para.multiLargeImageServerPathOfSubMsg = parentMsg.multiLargeImageServerPathOfSubMsg;
					para.multiOriginImageServerPathOfSubMsg = parentMsg.multiOriginImageServerPathOfSubMsg;
					para.multiOriginAttachLocalPathOfSubMsg = parentMsg.multiOriginAttachLocalPathOfSubMsg;
					para.multiLargeImageDownloadSizeOfSubMsg = parentMsg.multiLargeImageDownloadSizeOfSubMsg;
					para.multiOriginImageDownloadSizeOfSubMsg = parentMsg.multiOriginImageDownloadSizeOfSubMsg;
					UcsLogger.logInfo(sessionUri, "initdata()--COMBINE_MSG para=" + para);
					CombineMsg detailMsg = MsgManager.getInstance().enterCombineMsgDetail(para);
					if (detailMsg != null && detailMsg.messageList != null)
					{
						List<ImMessage> list = MessageHelper.convertToImMessages(parentMsgId, detailMsg.messageList, 1);
						for (ImMessage message : list)
						{
							// Rows of sdkMsgType 3 or 5 are collected into picMessageList here on
							// the worker thread, before the result event is posted.
							if (message.sdkMsgType == 3 || message.sdkMsgType == 5)
							{
								picMessageList.add(message);
							}
						}
						EventBus.getDefault().post(new EnterCombineDetailResultEvent(detailMsg, list));
						UcsLogger.logInfo(sessionUri, "initdata()--COMBINE_MSG took "
								+ (System.currentTimeMillis() - startTime) + "ms");
					}
					else
					{
						UcsLogger.logDebug(sessionUri, "initData() COMBINE_MSG.messageList is empty");
						// A null parse, or one without a message list, hides both views and leaves
						// a blank page with no toast.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
							}
						});
					}
				}
				else if (isFromFavorite && !TextUtils.isEmpty(favoriteParam.content))
				{
					MergeFavoriteMsg favoriteMsg = MsgManager.getInstance().enterMergeFavoriteMsg(favoriteParam.reqId,
							favoriteParam.favoriteId, favoriteParam.content);
					UcsLogger.logInfo(sessionUri, "initdata()--mergeFavoriteMsg " + favoriteMsg);
					// A result is posted only when it is available locally, with getDataFromServer
					// false; otherwise the loading view is kept and nothing is posted from here.
					if (favoriteMsg != null && !favoriteMsg.getDataFromServer)
					{
						EventBus.getDefault().post(new EnterFavoriteMsgResultEvent(favoriteMsg, favoriteParam.reqId, true));
						UcsLogger.logInfo(sessionUri, "initdata()--MergeFavoriteMsg took "
								+ (System.currentTimeMillis() - startTime) + "ms");
					}
					else
					{
						UcsLogger.logDebug(sessionUri, "initData() MergeFavoriteMsg getDataFromServer true.... ");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}
						});
					}
				}
				else
				{
					// With neither a parent message nor favorite content, a parameter-error toast
					// is shown and both views are hidden.
					UcsLogger.logDebug(sessionUri, "initData() imMessage is null");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showShortToastRes(context, R.string.str_common_param_error);
							loadingLayout.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
						}
					});
				}
			}
		});
	}

	/**
	 * 刷新日期、标题和消息列表
	 */
	public void initDataListView()
	{
		String chatRoomName = "";
		// At least one row is needed, because the first and last rows bound the date line.
		if (messageList == null || messageList.isEmpty())
		{
			return;
		}
		UcsLogger.logDebug(sessionUri, "initDataListView start msglist.size()=" + messageList.size());
		// The first eight characters of sdkTime are read as yyyyMMdd and reformatted to
		// yyyy/MM/dd. If the first and last days differ, the line shows start ~ end and
		// isDateRange becomes true, which setUseShortTime passes to the adapter at the end.
		String firstTime = messageList.get(0).sdkTime;
		String lastTime = messageList.get(messageList.size() - 1).sdkTime;
		if (!TextUtils.isEmpty(firstTime) && !TextUtils.isEmpty(lastTime))
		{
			String startDay = firstTime.substring(0, 4) + "/" + firstTime.substring(4, 6) + "/" + firstTime.substring(6, 8);
			String endDay = lastTime.substring(0, 4) + "/" + lastTime.substring(4, 6) + "/" + lastTime.substring(6, 8);
			if (!startDay.equals(endDay))
			{
				dateView.setText(startDay + " ~ " + endDay);
				isDateRange = true;
			}
			else
			{
				dateView.setText(startDay);
				isDateRange = false;
			}
		}
		if (isFromFavorite)
		{
			titleView.setText(favoriteTitle);
		}
		else if (combineMsg.chatRoomType == 0)
		{
			// When MainService.isSdCardReady() is true, the stored names go straight into the
			// single-chat title; otherwise the En names are used, falling back to PSManager's
			// pinyin of the plain names.
			if (MainService.isSdCardReady())
			{
				titleView.setText(String.format(context.getString(R.string.str_combineMsg_title_single),
						combineMsg.participantName, combineMsg.chatRoomName));
			}
			else
			{
				String participantName = "";
				// If PSManager throws, the exception is printed and the names found so far,
				// possibly still empty, fill the title anyway.
				try
				{
					if (!TextUtils.isEmpty(combineMsg.participantNameEn))
					{
						participantName = combineMsg.participantNameEn;
					}
					else
					{
						participantName = PSManager.getInstance().getPinyinByNameWithBlank(combineMsg.participantName);
					}
					chatRoomName = !TextUtils.isEmpty(combineMsg.chatRoomNameEn) ? combineMsg.chatRoomNameEn
							: PSManager.getInstance().getPinyinByNameWithBlank(combineMsg.chatRoomName);
				}
				catch (SdkException e)
				{
					e.printStackTrace();
				}
				titleView.setText(String.format(context.getString(R.string.str_combineMsg_title_single),
						participantName, chatRoomName));
			}
		}
		else if (combineMsg.chatRoomType == 1)
		{
			titleView.setText(R.string.str_combingMsg_title_group);
		}
		// The adapter is built once; later calls only swap in the current list and redraw.
		if (adapter == null)
		{
			UcsLogger.logDebug(sessionUri, "new CombineMsgDetailAdapter ");
			// The click listener's call check always allows a call.
			ChatItemClickListener clickListener = new ChatItemClickListener(chatTag,
					new ChatItemClickListener.CallChecker() {
				@Override
				public boolean canStartCall() {
					return true;
				}
			});
			// In favorite mode the listener's session is the favorite id, named with the collect
			// label; otherwise it is the parent's recipient uri, with its display name from
			// GroupNameUtil.
			if (isFromFavorite && favoriteParam != null)
			{
				clickListener.setSessionUri(favoriteParam.favoriteId);
				clickListener.setSessionName(getString(R.string.str_menu_collect));
				adapter = new CombineMsgDetailAdapter(context, chatTag, messageList, handler, clickListener);
				adapter.setParentMsgId(favoriteParam.favoriteId);
				adapter.setCombineMsg(combineMsg);
			}
			else
			{
				String recipientUri = parentMsg.getRecipientUri();
				clickListener.setSessionUri(recipientUri);
				clickListener.setSessionName(GroupNameUtil.getDisplayName(recipientUri));
				adapter = new CombineMsgDetailAdapter(context, chatTag, messageList, handler, clickListener);
				adapter.setChatMessage(parentMsg);
				adapter.setCombineMsg(combineMsg);
			}
			listView.setAdapter(adapter);
			adapter.setParentMsgId(parentMsgId);
			adapter.notifyDataSetChanged();
			// The adapter holds this activity only through a weak reference, so the adapter does
			// not keep a finished page in memory.
			adapter.setActivityRef(new WeakReference<CombineMsgDetailActivity>(this));
		}
		else
		{
			UcsLogger.logDebug(sessionUri, "setData ");
			adapter.setMessages(messageList);
			adapter.notifyDataSetChanged();
		}
		// This runs on both paths, so the short-time flag follows the latest date range.
		adapter.setUseShortTime(isDateRange);
	}

	@Override
	public void onClick(View view)
	{
		// Only the menu button and the back button send their clicks here.
		int id = view.getId();
		if (id == R.id.btn_sumbit)
		{
			showPopMenu();
		}
		else if (id == R.id.btn_back)
		{
			finish();
		}
	}

	/**初始化距离传感器*/
	private void initSensor() {
		//获取传感器管理器
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		//实例化距离传感器
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		// Tracks the near/far state used to switch between earpiece and speaker;
		// switchAudioResource registers it only while a clip plays.
		proximityListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				UcsLogger.logDebug(sessionUri, "Enter into onAccuracyChanged(sensor=" + sensor + ", accuracy=" + accuracy + ")... ");
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if(null != event) {
					//监听距离感变化值
					float currRange = event.values[0];
					float maxRange = proximitySensor.getMaximumRange();
					UcsLogger.logDebug(sessionUri, "onSensorChanged currRange=" + currRange + ", maxRange=" + maxRange + ", isNearEar=" + isNearEar + ", isSensorActive=" + isSensorActive);
					// Near means closer than half the sensor's maximum range: with a maximum of
					// 5.0 the threshold is 2.5, so a reading of 0 counts as near and 5.0 as far.
					if (currRange < maxRange / 2.0f) {
						// Only a change of state acts, so repeated near or repeated far readings
						// do not restart playback; going near also marks the sensor active.
						if(!isNearEar)
						{
							isNearEar = true;
							isSensorActive=true;
							UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] onSensorChanged reset isSensorActive to true.");
							UcsLogger.logDebug(sessionUri, "distance sensor change to near, xiaomi phone try to replay.");
							// replayAudio restarts the current clip so that changeMediaPlayMode
							// can move it to the earpiece or the speaker.
							replayAudio();
						}
					} else {
						if(isNearEar)
						{
							isNearEar = false;
							UcsLogger.logDebug(sessionUri, "distance sensor change to far, xiaomi phone try to replay.");
							replayAudio();
						}
					}
				}
			}
		};

	}


	private void replayAudio() {

		// Acts only while a clip plays: the current clip is recorded as ended in MonitorManager,
		// and a replay event for it is posted under this page's key, which dealAudioPlayEvent
		// handles on its replay branch.
		if(isMediaPlaying)
		{
			ImMessage imMessage = adapter.getPlayingMessage();
			UcsLogger.logDebug(sessionUri, "[MEDIA PLAY]  replay imMessage=" + imMessage);
			MonitorManager.getInstance().audioPlayEnd(imMessage.messageId, 0, "");
			AudioPlayEvent event = new AudioPlayEvent(imMessage, true);
			event.setActivityName(sessionUri);
			EventBus.getDefault().post(event);
		}
	}

	/***
	 * <合并转发右上角菜单>
	 */
	private void showPopMenu() {
		UcsLogger.logInfo(sessionUri, "showPopMenu ");
		// A new menu is built on every call; item 1 forwards the parent message, and item 2,
		// hidden for favorites, collects it.
		popMenu = new CommonBottomMenu(this);
		popMenu.setTitleVisible(false);
		if (isFromFavorite) {
			popMenu.setMenu2Visible(false);
		} else {
			popMenu.setMenu2Visible(true);
			popMenu.setMenu2Text(R.string.str_menu_collect);
			popMenu.setMenu2TextColor(R.color.combine_msg_title);
		}
		popMenu.setMenu3Visible(false);
		popMenu.setMenu1Text(R.string.forward);
		popMenu.setMenu1TextColor(R.color.combine_msg_title);
		popMenu.setMenu1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				// The parent is staged in MessageHelper's forward set, then the contact picker
				// opens with type 103 and this page's key. The choice comes back as
				// ChoseResultEvent to dealChoseContactEvent, which opens the confirm dialog.
				MessageHelper.addForwardMessage(parentMsg);
				MessageHelper.forwardToContact(103, sessionUri, parentMsg);
			}
		});
		popMenu.setMenu2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popMenu.dismiss();
				// Collecting sends a one-item list holding the parent message.
				List<ImMessage> list  = new ArrayList<ImMessage>();
				list.add(parentMsg);
				MessageHelper.addFavoriteMsgs(context, 1, parentMsg.getChatType(),parentMsg.chatRoomUri, list);
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealChoseContactEvent(ChoseResultEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealChoseContactEvent event:" + event);
		if (event == null)
		{
			return;
		}
		// Only picker results addressed to this page, with the type 103 used by the forward menu
		// item, go further; an empty selection stops there.
		if (!event.getSessionUri().equals(sessionUri))
		{
			return;
		}

		int type = event.getType();
		// 合并转发
		if (type == 103)
		{
			Map<String, String> selectedMembers = event.getUriNames();
			if (selectedMembers == null || selectedMembers.isEmpty())
			{
				return;
			}
			// The event's data is the target chat uri, which is handed on to the confirm dialog.
			String ChatRoomUri = event.getData();
			showForwardDialog(ChatRoomUri, selectedMembers);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealCombineSubMsgDecryptFinished(CombineSubMsgDecryptFinishedEvent  event)
	{
		if(event == null)
		{
			return;
		}
		UcsLogger.logInfo(sessionUri, "dealCombineSubMsgDecryptFinished event =" + event);
		String pId = event.getParentMsgId();
		ImMessage subMsg = event.getSubMsg();
		// The parent id is checked first, then the row is patched and redrawn; unlike
		// dealCombineSubMsgChangeEvent, the parent's tables are not synced here.
		if(!pId.equals(parentMsgId))
		{
			return;
		}
		if(subMsg == null)
		{
			return;
		}

		updateSubMsg(subMsg);
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * <更新第一条匹配子消息的附件>
	 * @param subMsgId 子消息id
	 * @param filePathType 附件类型：1：小图 2：大图 3、5：原图 4：文件
	 * @param contentForShow 图片时为宽*高
	 * @param isLongPic 是否长图
	 * @param savePath 本地路径
	 */
	public void updateSubMsgFile(String subMsgId, int filePathType, String contentForShow, boolean isLongPic, String savePath) {
		// Used for favorite downloads: it finds the first row with this id and fills the slot
		// named by filePathType only while that slot is empty, so a repeated result cannot
		// overwrite it. The loop stops at the first id match even when nothing is written.
		if(messageList == null || messageList.isEmpty())
		{
			return;
		}
		UcsLogger.logInfo(sessionUri,"updateSubMsg msgId=" + subMsgId + ",urlType=" + filePathType + ",savePath=" + savePath);
		for (ImMessage messageItem:messageList) {
			if (messageItem == null || !messageItem.messageId.equals(subMsgId)){
				continue;
			}
			if(filePathType == 1 && TextUtils.isEmpty(messageItem.getImgSmallDecryptUrl()))
			{
				messageItem.setImgSmallDecryptUrl(savePath);
				messageItem.filePath = savePath;
				messageItem.setLongPic(isLongPic);
				if(!TextUtils.isEmpty(contentForShow)){
					// contentForShow has the form width*height: 640*480 gives a width of 640 and a
					// height of 480, and a value without a star changes neither.
					String[] wh = contentForShow.split("\\*");
					if (wh != null && wh.length > 1) {
						messageItem.setImageShowWidth(Integer.parseInt(wh[0]));
						messageItem.setImageShowHeight(Integer.parseInt(wh[1]));
					}
				}
				messageItem.fileState = 2;
				return ;
			}
			if(filePathType == 2 && TextUtils.isEmpty(messageItem.getImgBigDecryptUrl()))
			{
				messageItem.setImgBigDecryptUrl(savePath);
				messageItem.filePath = savePath;
				messageItem.setLongPic(isLongPic);
				if(!TextUtils.isEmpty(contentForShow)){
					String[] wh = contentForShow.split("\\*");
					if (wh != null && wh.length > 1) {
						messageItem.setImageShowWidth(Integer.parseInt(wh[0]));
						messageItem.setImageShowHeight(Integer.parseInt(wh[1]));
					}
				}
				messageItem.fileState = 2;
				return ;
			}
			// Kinds 3 and 5 both set the original-image url and mark it 100 percent; kind 3 also
			// flags hasOriginalImage, and kind 5 sets fileState to 2.
			if(filePathType == 3 && TextUtils.isEmpty(messageItem.getImgOriginalDecryptUrl()))
			{
				messageItem.setImgOriginalDecryptUrl(savePath);
				messageItem.originalFilePercent = 100;
				messageItem.hasOriginalImage = true;
				return;
			}
			if(filePathType == 5 && TextUtils.isEmpty(messageItem.getImgOriginalDecryptUrl()))
			{
				messageItem.setImgOriginalDecryptUrl(savePath);
				messageItem.originalFilePercent = 100;
				messageItem.fileState = 2;
				return;
			}
			// Kind 4 also takes contentForShow as the displayed content, with its double quotes
			// removed.
			if(filePathType == 4 && TextUtils.isEmpty(messageItem.filePath))
			{
				messageItem.filePath = savePath;
				messageItem.contentForShow = contentForShow;
				messageItem.content = contentForShow.replace("\"", "");
				messageItem.fileState = 2;
			}
			return;
		}
	}


	/**
	 * 用新的子消息内容更新列表中第一条id相同的子消息
	 */
	public void updateSubMsg(ImMessage subMsg) {
		// Copies a refreshed sub-message into the first row with the same non-empty id. On a
		// match, the text, local path and server path are copied as they are, the file state only
		// when it is 1 or 2, and then the type-specific fields.
		if(messageList == null || messageList.isEmpty())
		{
			return;
		}
		UcsLogger.logInfo(sessionUri,"updateSubMsg subMsg =" + subMsg.messageId);
		for (ImMessage messageItem:messageList) {
			if (messageItem == null
					|| TextUtils.isEmpty(messageItem.messageId)
					|| !subMsg.messageId.equals(messageItem.messageId)){
				continue;
			}

			messageItem.content = subMsg.content;
			messageItem.contentForShow = subMsg.contentForShow;
			messageItem.subContent = subMsg.subContent;
			messageItem.filePath = subMsg.filePath;
			messageItem.serverFilePath = subMsg.serverFilePath;
			if (subMsg.fileState == 2 || subMsg.fileState == 1){
				messageItem.fileState = subMsg.fileState;
			}
			// Rows of sdkMsgType 11 and 6 take only their list or card and stop here.
			if(messageItem.sdkMsgType == 11)
			{
				messageItem.pubAccountMsgArrayList = subMsg.getPubAccountMsgArrayList();
				return;
			}

			if(messageItem.sdkMsgType == 6){
				messageItem.card = subMsg.card;
				return;
			}


			// For image rows, paths and urls are copied only when non-empty, so a partial update
			// never blanks a known path. Progress values are copied as they are, and
			// original-image data only when the row already has an original image.
			if (messageItem.isImgMsg())
			{
				if (!TextUtils.isEmpty(subMsg.imgBigPath)) {
					messageItem.imgBigPath = subMsg.imgBigPath;
				}

				if (!TextUtils.isEmpty(subMsg.imgSmallPath)) {
					messageItem.imgSmallPath = subMsg.imgSmallPath;
				}

				if (!TextUtils.isEmpty(subMsg.getImgSmallDecryptUrl())) {
					messageItem.setImgSmallDecryptUrl(subMsg.getImgSmallDecryptUrl());
				}

				if (!TextUtils.isEmpty(subMsg.getImgBigDecryptUrl())) {
					messageItem.setImgBigDecryptUrl(subMsg.getImgBigDecryptUrl());
				}


				if (!TextUtils.isEmpty(subMsg.getImageShowUrl()))
				{
					messageItem.setImageShowUrl(subMsg.getImageShowUrl());
				}
				UcsLogger.logInfo(sessionUri,"updateSubMsg original =" + subMsg.testOriginalImage());
				messageItem.bigImgPercent = subMsg.bigImgPercent;
				messageItem.fileSendingPercent = subMsg.fileSendingPercent;
				if(messageItem.hasOriginalImage)
				{
					messageItem.originalFilePath = subMsg.originalFilePath;
					messageItem.originalFilePercent = subMsg.originalFilePercent;
					messageItem.setImgOriginalDecryptUrl(subMsg.getImgOriginalDecryptUrl());
				}
				return;
			}
			// Non-image rows of sdkMsgType 5 take the thumbnail and original paths when non-empty,
			// and take progress and original file status unconditionally.
			if (messageItem.sdkMsgType == 5)
			{
				if (!TextUtils.isEmpty(subMsg.imgSmallPath)) {
					messageItem.imgSmallPath = subMsg.imgSmallPath;
				}

				if (!TextUtils.isEmpty(subMsg.originalFilePath)) {
					messageItem.originalFilePath = subMsg.originalFilePath;
				}

				if (!TextUtils.isEmpty(subMsg.getImgSmallDecryptUrl())) {
					messageItem.setImgSmallDecryptUrl(subMsg.getImgSmallDecryptUrl());
				}
				if (!TextUtils.isEmpty(subMsg.getImgOriginalDecryptUrl()))
				{
					messageItem.setImgOriginalDecryptUrl(subMsg.getImgOriginalDecryptUrl());
				}
				messageItem.fileSendingPercent = subMsg.fileSendingPercent;
				messageItem.originalFilePercent = subMsg.originalFilePercent;
				messageItem.originalFileStatus = subMsg.originalFileStatus;
			}
			// Only the first match is updated; the loop ends after it.
			return;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealAudioPlayEvent(AudioPlayEvent event)
	{
		UcsLogger.logInfo(sessionUri, "[MEDIA PLAY] Enter into dealAudioPlayEvent event:" + event);
		// Play requests are handled only when their activity name equals this page's key.
		if (TextUtils.isEmpty(event.getActivityName()) || !event.getActivityName().equals(sessionUri)){ return;}
		ImMessage imMessage = event.getImMessage();
		boolean isReplay = event.isReplay();


		try
		{

			// While MainService.isVoipBusy() is true, a toast is shown and nothing plays.
			if(MainService.isVoipBusy()){
				UcsLogger.logDebug(sessionUri, "voip call is evoked, so forbidden to play audio msg.");
				// 显示提示框
				Toast.makeText(CombineMsgDetailActivity.this, R.string.sipvoicechattingforbidden, Toast.LENGTH_LONG).show();
				return;
			}

			// A request without a message stops whatever is playing.
			if(imMessage == null)
			{
				UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] imMessage is null, so terminate audio play.");
				// 结束并释放音频播放资源
				terminatePlayback(false);
				return;
			}

			String msgId = imMessage.messageId;

			String sessionName;
			int sessionType;
			String chatRoomUri;
			String parentId;
			// 收藏添加埋点
			if (isFromFavorite) {
				// Favorites report session type 98, with the favorite id as both chat room and
				// parent; chat records report the parent's chat type, display name, chat room and
				// id.
				sessionName = getString(R.string.str_menu_collect);
				sessionType = 98;
				chatRoomUri = favoriteParam.favoriteId;
				parentId = favoriteParam.favoriteId;
			} else {
				sessionType = parentMsg.getChatType();
				sessionName = MessageHelper.getSessionDisplayName(sessionType, parentMsg.chatRoomUri);
				chatRoomUri = parentMsg.chatRoomUri;
				parentId = parentMsgId;
			}

			// 音频文件是否正在播放
			boolean isPlaying;
			// 是否为同一条语音消息
			boolean isPlayingSameAudio;
			String playAudioMsgId;
			// With no timer, or an idle one, nothing counts as playing and no current clip id is
			// known.
			if (audioPlayer != null)
			{
				isPlaying = audioPlayer.isPlaying2();
				if (isPlaying)
				{
					isPlayingSameAudio = audioPlayer.isPlayingSameAudio2(msgId);
					playAudioMsgId = audioPlayer.getMsgId();
				}
				else
				{
					isPlayingSameAudio = false;
					playAudioMsgId = null;
				}
			}
			else
			{
				isPlaying = false;
				isPlayingSameAudio = false;
				playAudioMsgId = null;
			}

			UcsLogger.logDebug(sessionUri, "msgId=" + msgId + ", isPlaying=" + isPlaying + ", isPlayingSameAudio=" + isPlayingSameAudio + ", isReplay=" + isReplay);
			// 判断是否为重播
			if(isReplay)
			{
				// Replay keeps the animation and resources, re-applies speaker or earpiece, and
				// restarts the same clip; replayAudio sends this kind of request.
				UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] replay this message msgId=" + msgId);
				// 切换程序播放模式到扬声器/听筒
				changeMediaPlayMode();

				MediaMsgPlayTool.getInstance().replay(imMessage,chatTag);
				MonitorManager.getInstance().mergeMsgAudioPlayStart(sessionName,String.valueOf(sessionType),chatRoomUri, imMessage.messageId, parentId);
				return;
			}

			// Tapping the clip that is already playing stops it, so one tap toggles playback.
			if(isPlayingSameAudio)
			{
				UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] release audio play resource, msgId=" + msgId + ", so it means to terminate audio play.");
				terminatePlayback(false);
				return;
			}

			// 判断录音是否在播放中，且当前消息不是正在播放的消息
			if(isPlaying)
			{
				// Another clip is playing: it is stopped, its animation cleared and its end
				// recorded, while the wake lock and sensor listener already held stay in place.
				UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] stop play this message msgId=" + msgId);
				MediaMsgPlayTool.getInstance().stop();
				// 停止播放动画
				switchPlayingMsg((String)null);
				MonitorManager.getInstance().audioPlayEnd(playAudioMsgId, 0, "");
			}
			else
			{
				// Nothing was playing, so the wake lock, the sensor listener and the
				// keep-screen-on flag are taken first.
				UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] apply audio play resource, msgId=" + msgId);
				// 当前没有音频在播放，需要申请播放资源
				switchAudioResource(false);
			}

			UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] begin play new message msgId=" + msgId);
			// 开启语音动画
			switchPlayingMsg(msgId);
			MonitorManager.getInstance().mergeMsgAudioPlayStart(sessionName,String.valueOf(sessionType),chatRoomUri, imMessage.messageId, parentId);
			// 切换程序播放模式到扬声器/听筒
			changeMediaPlayMode();

			// The order is: start the animation, record the start, route the audio, highlight the
			// row, and only then hand the clip to MediaMsgPlayTool.
			if (adapter != null){
				adapter.setHighlight(imMessage.messageId,null);
				adapter.notifyDataSetChanged();
			}
			MediaMsgPlayTool.getInstance().play(imMessage, false, chatTag);
			MonitorManager.getInstance().mergeMsgAudioPlayStart(sessionName,String.valueOf(sessionType),chatRoomUri, imMessage.messageId, parentId);

			// When the speaker is forced off, a hint saying so appears for two seconds.
			if (MainService.getSpeakerOff()) {
				showSpeakerModeHint();
			}

		}
		catch (Exception e)
		{
			UcsLogger.logError(sessionUri, "[MEDIA PLAY] Method dealAudioPlayEvent(imMessage=" + imMessage +
					", isReplay=" + isReplay + ") occured Exception: " + e.getMessage());
			e.printStackTrace();
		}
		finally
		{
			UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] Method dealAudioPlayEvent(imMessage=" + imMessage + ", isReplay=" + isReplay + ") end.");
		}

	}


	/**
	 * 申请或释放音频的播放资源
	 * @param isNeedRelease 是否需要释放音频资源，true-释放； false-申请资源
	 */
	private synchronized void switchAudioResource(boolean isNeedRelease)
	{
		UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] Enter into dealAudioPlayResource(isNeedRelease=" + isNeedRelease + ")... ");


		// 电源锁释放
		wakeLock.setReferenceCounted(false);
		// Both branches first drop the wake lock and the sensor listener. With reference counting
		// off, one release undoes any number of acquires, so acquire and release calls need not
		// pair up.
		wakeLock.release();

		sensorManager.unregisterListener(proximityListener);

		// Releasing clears the playing flag, lets the screen lock again and resets audio to
		// speakerphone in normal mode. Acquiring sets the flag, holds the proximity lock, listens
		// to the sensor at the fastest rate and keeps the screen on.
		if(isNeedRelease)
		{
			// 正在播放的标识
			isMediaPlaying = false;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

			if (isSensorActive){
				isSensorActive = false;
			}

			// The audio manager reset runs off the main thread and is synchronized on the manager,
			// so overlapping resets do not interleave.
			ExecutorUtil.executeCached(new Runnable() {
				@SuppressWarnings("deprecation")
				@Override
				public void run() {
					if(null != audioManager) {
						synchronized(audioManager) {
							audioManager.setSpeakerphoneOn(true);
							audioManager.setMode(AudioManager.MODE_NORMAL);
						}
					}
				}
			});
		}
		else
		{
			// 正在播放的标识
			isMediaPlaying = true;

			// 贴近耳朵时熄屏
			wakeLock.acquire();
			// 监听距离传感器，实现切换听筒/扬声器
			sensorManager.registerListener(proximityListener, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);

			//保持屏幕常亮
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		}

		UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] Method dealAudioPlayResource(isNeedRelease=" + isNeedRelease + ") end. ");
	}

	/** 终止并释放音频播放资源(含播发资源/监听器/动画等)*/
	private void terminatePlayback(boolean isUploadMonitor)
	{
		UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] Enter into terminateAndReleasePlayResorce(). isMediaPlaying=" + isMediaPlaying + " isUploadMonitor:" + isUploadMonitor);

		// 如果录音没有播放，则无需进行任何操作
		if(!isMediaPlaying)
		{
			return;
		}
		// The playing row is read from the adapter before stopping, so the end record names the
		// clip that was actually playing; when nothing plays the method returns before this point.
		ImMessage currentPlayingMsg = adapter.getPlayingMessage();
		MediaMsgPlayTool.getInstance().stop();
		if (currentPlayingMsg != null) {
			MonitorManager.getInstance().audioPlayEnd(currentPlayingMsg.messageId, 0, "");
		}
		// 结束动画
		switchPlayingMsg((String)null);

		switchAudioResource(true);

	}

	/** 切换到听筒/扬声器播放模式 */
	private void changeMediaPlayMode()
	{
		// These screen and device values are only logged; the route depends on the ear state and
		// the speaker-off setting alone.
		final boolean isScreenLightOn = GlobalVarManager.isScreenInteractive();
		final boolean xiaomi = GlobalVarManager.isXiaomi();

		boolean isFixedSpeakerOff = MainService.getSpeakerOff();
		UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] changeMediaPlayMode isScreenLightOn=" + isScreenLightOn
				+ ", isXiaoMiPhone=" + xiaomi + ", isFixedSpeakerOff=" + isFixedSpeakerOff);

		// Speakerphone goes off (earpiece) when the phone is near the ear or the speaker is forced
		// off, and on otherwise.
		if(isNearEar || isFixedSpeakerOff){
			applySpeakerphone(audioManager, false);
		}else{
			applySpeakerphone(audioManager, true);
		}
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void dealAudioResumeEvent(AudioResumeEvent event)
	{
		// A resume event only clears the playing animation.
		switchPlayingMsg((String)null);
	}


    @Subscribe(threadMode = ThreadMode.MAIN)
	public void dealAudioPlayNextEvent(AudioPlayNextEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealAudioPlayNextEvent event =" + event);
		String msgId = event.getMessageId();
		// A next-clip event without an id ends playback and releases resources; with an id, only
		// the animation is cleared here.
		if(TextUtils.isEmpty(msgId))
		{
			UcsLogger.logDebug(sessionUri, "dealAudioPlayNextEvent msgid is null,so terminate audio play.");
			terminatePlayback(false);
			return;
		}
		switchPlayingMsg((String)null);

	}

	/**
	 * 切换新的播放动画
	 * @param trackId 当前播放的录音id，为null时只停止当前动画
	 */
	private synchronized void switchPlayingMsg(String trackId)
	{
		// A running timer is cancelled and its onFinish is run directly to end the current
		// animation.
		if(audioPlayer !=null && audioPlayer.isPlaying2()){
			audioPlayer.cancel();
			audioPlayer.onFinish();
			UcsLogger.logInfo(sessionUri, " play audio onFinish() ");
		}
		// Long.MAX_VALUE使动画一直保持
		if (trackId != null) {
			// A duration of Long.MAX_VALUE with a 200 ms step ticks every 200 ms until it is
			// cancelled.
			audioPlayer = new CombineMsgAudioIconsCountDownTimer(Long.MAX_VALUE, 200L, trackId, adapter);
			audioPlayer.start();
		}
	}

	// 合并转发转发对话框
	private void showForwardDialog(final String targetUri, final Map<String, String> selectedMembers)
	{
		UcsLogger.logInfo(sessionUri, "showForwardSubmitDialog ");
		// Confirm dialog listing the chosen targets, with an optional leave message sent along
		// with the forward.
		forwardDialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
		Window window = forwardDialog.getWindow();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		forwardDialog.show();
		window.setContentView(R.layout.dlg_forward_submit);

		// Clearing FLAG_ALT_FOCUSABLE_IM lets the leave-message field bring up the soft keyboard
		// inside the dialog.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		RelativeLayout rl_one_header = (RelativeLayout)window.findViewById(R.id.rl_one_header);
		HorizontalScrollView rl_more_header = (HorizontalScrollView)window.findViewById(R.id.rl_more_header);
		TextView tv_title = (TextView)window.findViewById(R.id.tv_title);

		LinearLayout ll_header_list = (LinearLayout)window.findViewById(R.id.ll_header_list);

		ImageView iv_header = (ImageView)window.findViewById(R.id.iv_header);
		TextView tv_name = (TextView)window.findViewById(R.id.tv_name);

		TextView tv_forward_txt = (TextView) window.findViewById(R.id.tv_forward_txt);

		final EditText et_forward_leave_message = (EditText)window.findViewById(R.id.et_forward_leave_message);
		et_forward_leave_message.addTextChangedListener(this);
		TextView btn_cancel = (TextView)window.findViewById(R.id.btn_cancel);
		TextView btn_ok = (TextView)window.findViewById(R.id.btn_ok);

		List<String> list_uri = new ArrayList<String>();

		for(Map.Entry<String ,String> entry:selectedMembers.entrySet())
		{
			String uri = entry.getKey();
			list_uri.add(uri);
		}
		// One target shows a single portrait with its name; several show a row of portraits, all
		// sharing one match-width layout object with a 5 px right margin.
		if(list_uri.size() == 1)
		{
			rl_one_header.setVisibility(View.VISIBLE);
			rl_more_header.setVisibility(View.GONE);
			String uri = list_uri.get(0);
			PortraitUtil.fillIcenterPortrait(context, uri, iv_header);
			tv_name.setText(selectedMembers.get(uri));
			tv_title.setText(R.string.str_send_to);
		}
		else
		{
			tv_title.setText(R.string.str_send_to_more);
			rl_one_header.setVisibility(View.GONE);
			rl_more_header.setVisibility(View.VISIBLE);
			ll_header_list.removeAllViews();
			LinearLayout.LayoutParams layoutParams = createMatchWrapParams();
			layoutParams.rightMargin = 5;
			for(String uri:list_uri)
			{
				ImageView mImageView = new ImageView(getApplicationContext());
				mImageView.setLayoutParams(layoutParams);
				mImageView.setMaxHeight(40);
				mImageView.setMaxWidth(40);
				PortraitUtil.fillIcenterPortrait(context, uri, mImageView);
				ll_header_list.addView(mImageView);
			}
		}
		// The type label comes from the first staged forward message; if none is staged, the
		// dialog closes at once.
		ImMessage fisrtMsg = MessageHelper.getForwardMessages().valueAt(0);
		if(fisrtMsg == null)
		{
			UcsLogger.logInfo(sessionUri, "showForwardSubmitDialog  fisrtMsg  is null ,so return");
			forwardDialog.dismiss();
			return;
		}
		// Message types 1, 34 and 5 append their own labels; any other type adds nothing.
		if(fisrtMsg.messageType == 1)
		{
			tv_forward_txt.append(context.getString(R.string.pic));
		}
		else if(fisrtMsg.messageType == 34)
		{
			tv_forward_txt.append(context.getString(R.string.combine_msg));
		}
		else if (fisrtMsg.messageType == 5)
		{
			tv_forward_txt.append(context.getString(R.string.video_msg));
		}

		// Cancel also clears the staged forward messages, while OK leaves them to
		// MessageHelper.forwardMessage.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardDialog.dismiss();
				MessageHelper.clearForwardMessages();
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forwardDialog.dismiss();
				String leaveMsg = et_forward_leave_message.getText().toString();
				ImMessage leaveImMessage = new ImMessage();
				// A non-empty leave message becomes a separate new message with a fresh id; empty
				// text sends null instead.
				if(!TextUtils.isEmpty(leaveMsg))
				{
					leaveImMessage.messageType = 0;
					leaveImMessage.sdkMsgType = 1;
					leaveImMessage.content = leaveMsg;
					leaveImMessage.messageId = StringUtils.getUniqueStrId();
				}
				else
				{
					leaveImMessage = null;
				}
				MessageHelper.forwardMessage(parentMsg.chatRoomUri,targetUri,selectedMembers, leaveImMessage);
			}
		});
	}

	private void dismissForwardDialog() {
		// Dismisses the dialog only when one exists and is showing.
		if (null != forwardDialog && forwardDialog.isShowing()) {
			forwardDialog.dismiss();
		}
	}

	private LinearLayout.LayoutParams createMatchWrapParams() {
		LinearLayout.LayoutParams layoutParams_parent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		return  layoutParams_parent;
	}

	private void showSpeakerModeHint() {
		int speakerModeTextId = R.string.speaker_mode_on;

		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.speaker_on);
		// lastSpeakerTime stamps each showing, and the delayed hide checks the stamp. If the hint
		// is shown at 1000 and again at 1500, the check at 3000 sees 1000, not 1500, and does
		// nothing; the check at 3500 matches and hides.
		lastSpeakerTime = System.currentTimeMillis();
		final long startTime = lastSpeakerTime;
		if (MainService.getSpeakerOff()){
			drawable = ContextCompat.getDrawable(context, R.drawable.speaker_off);
			speakerModeTextId = R.string.speaker_mode_off;
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		speakerOffText.setCompoundDrawables(drawable, null, null, null);
		speakerOffText.setText(speakerModeTextId);
		speakerOffLayout.setVisibility(View.VISIBLE);

		if (null != dateView) {
			// dateView only serves to post the delayed hide, 2000 ms after the hint appears.
			dateView.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (startTime == lastSpeakerTime) {
						hideSpeakerModeHint();
					}
				}
			}, 2000L);
		}
	}

	private void hideSpeakerModeHint() {
		// Resetting the stamp to 0 makes any pending delayed hide do nothing, since its saved
		// start time no longer matches.
		lastSpeakerTime = 0L;
		if (null != speakerOffLayout) {
			speakerOffLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a clip plays, the volume keys adjust the music stream with the volume panel and a
		// tone, and returning true skips default handling; otherwise keys behave normally.
		int code = event.getKeyCode();

		switch (code){
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (isMediaPlaying) {
					AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
					//显示音量调节界面并播放提示音
					audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (isMediaPlaying) {
					AudioManager audio2 = (AudioManager) getSystemService(AUDIO_SERVICE);
					//显示音量调节界面并播放提示音
					audio2.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
				default:
					return super.onKeyDown(keyCode, event);
		}

	}

	public void openFullscreenText(ClickTextContentEvent event)
	{
		// Opens the full-text page for one row. It is called only by dealClickTextContent, so the
		// chat-tag check there and this session check must both pass; messageType 32 uses its full
		// test content, other types their plain content.
		String activityName = event.getSessionUri();
		if(TextUtils.isEmpty(activityName) || !sessionUri.equals(activityName))
		{
			return;
		}
		int position = event.getPosition();
		ImMessage message = messageList.get(position);
		if (message == null) {
			return;
		}

		String content = "";

		if (message.messageType == 32) {
			content = message.getTestMessageFullContent();
		}else{
			content = message.content;
		}

		Intent intent = new Intent();
		intent.setClass(this, FullscreenMessageActivity.class);
		intent.putExtra("msg", content);
		startActivity(intent);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent,
			final View view, final int position, long id)
	{
		// Long clicks are consumed here; the row menu comes from dealMsgOnLongClickEvent.
		return true;
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
	public void dealMsgOnLongClickEvent(MsgOnLongClickEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealMsgOnLongClickEvent event[" + event + "]");
		if (event == null)
		{
			return;
		}

		// The local sessionUri shadows the field and is compared with this.sessionUri.
		String sessionUri = event.getSessionUri();
		if (TextUtils.isEmpty(sessionUri) || !sessionUri.equals(this.sessionUri))
		{
			return;
		}

		int position = event.getPosition();
		ImMessage msg = messageList.get(position);
		if (msg == null)
		{
			return;
		}

		UcsLogger.logDebug(sessionUri, "showLongClickMenu msg[" + msg + "]");
		// As with the forward dialog, the dialog is shown before its layout is set; it closes on a
		// touch outside.
		longPressDialog = new AlertDialog.Builder(this).create();
		Window mWindow = longPressDialog.getWindow();
		longPressDialog.show();
		longPressDialog.setCanceledOnTouchOutside(true);

		View.OnClickListener menuClickListener = new SpeakerMenuClickListener(longPressDialog, msg, position);
		mWindow.setContentView(R.layout.dlg_menu_msg);
		LinearLayout llSpeaker = (LinearLayout)mWindow.findViewById(R.id.ll_msg_speaker);
		llSpeaker.setOnClickListener(menuClickListener);

		// Only messageType 2 rows show the speaker item, and its label names the opposite of the
		// current setting, which is what a tap will do.
		if (msg.messageType == 2) {
			if (!MainService.getSpeakerOff()) {
				TextView tv = (TextView) llSpeaker.getChildAt(0);
				tv.setText(R.string.turn_off_speaker);
			} else {
				TextView tv = (TextView) llSpeaker.getChildAt(0);
				tv.setText(R.string.turn_on_speaker);
			}
			llSpeaker.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Toggles the global speaker-off setting from the long-press menu, shows the hint for the new
	 * mode, sets the title icon to match, and re-routes any playing audio at once through
	 * changeMediaPlayMode.
	 */
	private class SpeakerMenuClickListener implements View.OnClickListener
	{
		ImMessage message;
		Dialog dialog;
		int position;

		public SpeakerMenuClickListener(Dialog dialog, ImMessage msg, int position)
		{
			super();
			this.message = msg;
			this.dialog = dialog;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (v.getId() == R.id.ll_msg_speaker) {
				boolean speakerOff = MainService.getSpeakerOff();
				MainService.setSpeakerOff(Boolean.valueOf(!speakerOff));
				if (speakerOff){
					showSpeakerModeHint();
					speakerOffIcon.setVisibility(View.GONE);
				}else{
					showSpeakerModeHint();
					speakerOffIcon.setVisibility(View.VISIBLE);
				}
				changeMediaPlayMode();
			}

		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealClickTextContent(ClickTextContentEvent event)
	{
		UcsLogger.logInfo(sessionUri, "dealClickTextContent "+sessionUri +" event:"+event);
		if (event == null)
		{
			return;
		}
		// Matched by chatTag; only event type 2 opens the full text.
		String uri = event.getChatTag();
		if (TextUtils.isEmpty(uri))
		{
			return;
		}
		UcsLogger.logInfo(sessionUri, "dealClickTextContent chatTag :"+ chatTag);
		if (!event.getChatTag().equals(chatTag)) {
			return;
		}
		int eventType = event.getEventType();
		if (eventType == 2) {// 全文按钮
			openFullscreenText(event);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealAudioPlayErrorEvent(AudioPlayErrorEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealAudioPlayErrorEvent event=" + event);
		// Error 2 re-requests the file when a server path exists, and otherwise reports it
		// missing; other codes show the failure text with the code in brackets, so code 5 ends in
		// (5). Every error then ends playback.
		int errorCode = event.getErrorCode();
		String message;
		switch (errorCode)
		{
		case 2:
			// 语音文件丢失
			ImMessage imMessage = (ImMessage) event.getObject();
			if (imMessage != null && !TextUtils.isEmpty(imMessage.serverFilePath)){
				message = getString(R.string.file_no_exsit_repair);
				downloadSubMsgAttach(imMessage, false, false);
			}else {
				message = getString(R.string.file_no_exsit);
			}
			break;
		default:
			message = getString(R.string.play_audio_failed) + "(" + errorCode + ")";
			break;
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();

		UcsLogger.logDebug(sessionUri, "[MEDIA PLAY] MSG_AUDIO_PLAY_ERROR, so terminate audio play.");
		terminatePlayback(false);
	}

	/**
	 * 重新下载子消息附件
	 * @param checkLoginState 为true时仅在登录状态正常时下载
	 * @param isVideo 是否视频
	 */
	private void downloadSubMsgAttach(ImMessage subMsg, boolean checkLoginState, boolean isVideo ){

		// Requests a new download of one sub-message's attachment through the parent message's
		// chat room.
		if (subMsg == null) {
			return;
		}

		// With checkLoginState true, nothing is requested unless MainService.checkMoaStatus()
		// returns 0; the callers shown here pass false.
		if (checkLoginState && MainService.checkMoaStatus() != 0) {
			return;
		}

		try {
			ArrayList<DownLoadMessageAttachInfo> downLoadAttachs = new ArrayList<>();
			DownLoadMessageAttachInfo downLoadAttachInfo = new DownLoadMessageAttachInfo();
			// The request is keyed on the parent's id and time plus the sub-message id, with a
			// fresh request id; the download type is 2, or 0 for video.
			downLoadAttachInfo.msgId = parentMsg.messageId;
			downLoadAttachInfo.subMsgId = subMsg.messageId;
			downLoadAttachInfo.downLoadType = 2;
			if (isVideo){
				downLoadAttachInfo.downLoadType = 0;
			}
			downLoadAttachInfo.msgTime = parentMsg.sdkTime;
			downLoadAttachInfo.reqId  = StringUtils.getUniqueStrId();
			downLoadAttachs.add(downLoadAttachInfo);
			MsgManager.getInstance().downLoadMsgAttach(parentMsg.chatRoomUri, downLoadAttachs);
		} catch (SdkException e) {
			e.printStackTrace();
		}

		// The row is set to fileState 4 and redrawn even when the SDK call threw.
		subMsg.fileState = 4;
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealNotifyDataSetChangedEvent(NotifyDataSetChangedEvent event)
	{
		// The event needs a non-empty chat tag equal to this page's, and a matching event redraws
		// the list only when its target set contains 2.
		UcsLogger.logDebug(sessionUri, "dealNotifyDataSetChangedEvent event:" + event);
		if (event == null)
		{
			return;
		}

		// 标志位判断
		String eventChatTag = event.getChatTag();
		// 标志位为空时不刷新
		if (TextUtils.isEmpty(eventChatTag))
		{
			return;
		}
		// 排除其他页面的事件
		if (!chatTag.equals(eventChatTag))
		{
			return;
		}
		// 只刷新列表
		if (event.targetSet != null
				&& event.targetSet.contains(2))
		{
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}

		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealOriginalFilePercentResultEvent(OriginalFilePercentResultEvent event)
	{
		UcsLogger.logDebug(sessionUri, "dealOriginalFilePercentResultEvent event=" + event);
		// Handles original-file progress for a sub-message of this parent: the parent's tables are
		// synced and the row is patched, with no redraw here.
		if(!event.isSubMsg())
		{
			return;
		}
		if(!parentMsgId.equals(event.getParentMsgId()))
		{
			return;
		}
		ImMessage subMsg = event.getSubMessage();
		if(subMsg == null)
		{
			return;
		}
		ImMessage parentMsg = event.getMessage();
		syncParentMsgFields(parentMsg);

		updateSubMsg( subMsg);
	}

	/**
	 * Copies the per-sub-message attachment tables from a fresh parent into this page's parentMsg,
	 * keeping the object itself. These are the tables initData hands to the SDK, plus
	 * multiMsgTypeOfSubMsg and multiSubMsgInfoOfNeedQueryAttachServerpath.
	 */
	public void syncParentMsgFields(ImMessage parentMsg){
		//同步多附件参数
		this.parentMsg.multiAttachLocalPathOfSubMsg = parentMsg.multiAttachLocalPathOfSubMsg;
		this.parentMsg.multiAttachTransStatusOfSubMsg = parentMsg.multiAttachTransStatusOfSubMsg;
		this.parentMsg.multiMsgTypeOfSubMsg = parentMsg.multiMsgTypeOfSubMsg;
		this.parentMsg.multiServerAttachPathOfSubMsg = parentMsg.multiServerAttachPathOfSubMsg;
		this.parentMsg.multiContentForShowOfSubMsg = parentMsg.multiContentForShowOfSubMsg;
		this.parentMsg.multiSubMsgInfoOfNeedQueryAttachServerpath = parentMsg.multiSubMsgInfoOfNeedQueryAttachServerpath;

		this.parentMsg.multiThumbnailImageLocalPathOfSubMsg = parentMsg.multiThumbnailImageLocalPathOfSubMsg;
		this.parentMsg.multiLargeImageServerPathOfSubMsg = parentMsg.multiLargeImageServerPathOfSubMsg;
		this.parentMsg.multiOriginImageServerPathOfSubMsg = parentMsg.multiOriginImageServerPathOfSubMsg;
		this.parentMsg.multiOriginAttachLocalPathOfSubMsg = parentMsg.multiOriginAttachLocalPathOfSubMsg;
		this.parentMsg.multiLargeImageDownloadSizeOfSubMsg = parentMsg.multiLargeImageDownloadSizeOfSubMsg;
		this.parentMsg.multiOriginImageDownloadSizeOfSubMsg = parentMsg.multiOriginImageDownloadSizeOfSubMsg;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealFavoriteFileDownLoadEvent(FavoriteFileDownLoadEvent event){
		UcsLogger.logDebug(sessionUri, "dealFavoriteFileDownLoadEvent event=" + event);
		DownloadInfo downloadInfo = event.getResult();
		// Results for other favorites are ignored; a match fills the row slot named by the
		// result's urlType and redraws.
		if(TextUtils.isEmpty(favoriteParam.favoriteId)||!favoriteParam.favoriteId.equals(downloadInfo.favoriteId)){
			return;
		}
		updateSubMsgFile(downloadInfo.msgId,downloadInfo.urlType,downloadInfo.contentForShow,downloadInfo.isLongPic,downloadInfo.filePath);
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealUserLogoChangeEvent(UserLogoChangeEvent event){
		// Any avatar change redraws the whole list.
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Load-more is disabled in initView, so this stays empty.
	 */
	@Override
	public void onLoadMore() {
		
	}


}
