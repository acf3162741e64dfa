/*
 * Displays a link message in an embedded web view and connects that page back to the messaging
 * app. onCreate reads the link message and chat message from the intent, then builds the web view,
 * its clients and the title. It then loads the link, with login info appended and auth headers for
 * matching hosts, or hands wiki page links to AppServices. One ActivityHandler is registered with
 * ImUiCallbackInterfaceImpl and MainService and passed to both web clients; it handles page-load,
 * monitor and group or friend results and answers the page by loading javascript: URLs. The
 * top-right menu either forwards the message through a contact chooser and an EventBus result, or
 * collects it, while pendingUri, pendingType and keyBackLocked link a recorded page request to its
 * result.
 */
package com.talletia.softda.moa.pubaccount.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.softda.R;
import com.talletia.softda.UcsActivity;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.MainService;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.LinkMessageContent;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.pubaccount.pluginlib.interfaces.MoaClientImpl;
import com.talletia.softda.moa.pubaccount.widget.CustomWebView;
import com.talletia.softda.moa.pubaccount.widget.CustomWebViewClient;
import com.talletia.softda.moa.pubaccount.widget.CustomWebChromeClient;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.ForwardMsgFinishedEvent;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.monitor.bean.OpenLinkInfo;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.CommonBottomMenu;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.PortraitUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WebView打开应用消息界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class ZircoBrowserActivity extends UcsActivity implements View.OnClickListener
{
	/**
	 * Address actually loaded: rawUrl after any prefix is added and
	 * PsDataCache.appendLoginUserInfo has run; stays null when that call returns null, and then no
	 * page is loaded.
	 */
	private String url;

	private ProgressBar progressBar;

	//上下文
	private Context context;

    private String title;

	/**
	 * ActivityHandler instance shared by the IM callback registry, MainService and both web
	 * clients; onDestroy unregisters it and then sets it to null, so the unregister runs at most
	 * once.
	 */
	private Handler handler;

	private TextView titleView;

	private TextView closeButton;

    //底部菜单弹框
    private CommonBottomMenu bottomMenu;

	// Intent Data, 点开应用页面，会传递
	private String rawUrl = "";

	/**
	 * True from a 100703 request message until its matching result or timeout message; while true,
	 * onKeyDown neither navigates back nor finishes.
	 */
	private boolean keyBackLocked = false;

	// 当前操作类型
	private int pendingType = 0;

	// web端带过来的URI
	private String pendingUri = "";

	/**
	 * Assigned in initWidget and may be replaced by a 100706 message; onDestroy detaches it,
	 * destroys it and sets it to null.
	 */
	private CustomWebView webView;

	private RelativeLayout titleLayout;

	/**
	 * Set for app types 1001 and 1002, which also leave rawUrl empty so no page is loaded at
	 * start.
	 */
	private boolean zmailShare = false;

	// 分享入口控制
	private boolean shareEnabled = true;

	/**
	 * Built around the web view in initWidget and later handed upload results from
	 * onActivityResult.
	 */
	private MoaClientImpl clientImpl;

	/**
	 * Consulted first on back, so a full-screen custom view is hidden before page history is used.
	 */
	private CustomWebChromeClient chromeClient;

	//转发消息
	private LinkMessageContent linkMessage;

	private Dialog dialog;

	/**
	 * Original chat message, present when opened from a conversation; it is the source copied or
	 * cloned for forwarding and the message collected by the second menu entry.
	 */
	private ImMessage chatMessage;

	/**
	 * Position in chatMessage.pubAccountMsgArrayList of the article shown; 0 forwards the whole
	 * message, any other value forwards only that entry.
	 */
	private int msgIndex;

	private RelativeLayout progressLayout;
	/**
	 * When true the action button is hidden and the collect entry of the menu is turned off.
	 */
	private boolean fromFavorite = false;
	private ImageButton actionButton;

	// 监控上报ID
	private String monitorId;

	// Activity创建
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		UcsLogger.logDebug("ZircoBrowserActivity", "ZircoBrowserActivity onCreate");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_zirco_browser);

		// One id per screen instance, so the opening report here and the later load reports from
		// the handler share it.
		monitorId = StringUtils.getUniqueStrId();
		context = this;

		// Created before registerCallbacks, because that method registers this handler instance.
		handler = new ActivityHandler(this);

		registerCallbacks();

		try {

			String pubAccName = getIntent().getStringExtra("pubAccName");
			// A missing link message makes the screen toast an error and finish, and initWidget
			// and showTitle are then skipped.
			linkMessage = (LinkMessageContent)getIntent().getSerializableExtra("linkMsg");
			chatMessage = (ImMessage)getIntent().getSerializableExtra("ImMessage");
			msgIndex = getIntent().getIntExtra("index", 0);
			fromFavorite = getIntent().getBooleanExtra("isFromFavorite",false);
			UcsLogger.logInfo("ZircoBrowserActivity",
					"linkMsg[" + linkMessage + "] pubAccName[" + pubAccName + "]");

			if (null == linkMessage) {
				Toast.makeText(context, R.string.str_error, Toast.LENGTH_LONG).show();
				finish();
			} else {
				// The title prefers the public-account name from the intent and falls back to the
				// link's own title.
				if (TextUtils.isEmpty(pubAccName)) {
					title = linkMessage.getTitle();
				} else {
					title = pubAccName;
				}

				// App types 1001 and 1002 only set zmailShare; rawUrl stays empty, so the whole
				// load block below is skipped.
				if (1001 == linkMessage.getAppType()) {
					zmailShare = true;
				}else if (1002 == linkMessage.getAppType()) {
					zmailShare = true;
				} else {
					rawUrl = linkMessage.getLinkUrl();
				}

				String pubAccId = linkMessage.getPubAccId();

				// Links from the account whose id equals AiMsgUtil.getItRobotChatUri(), ignoring
				// case, turn shareEnabled off; handleRequestTimeout returns that flag.
				if (!TextUtils.isEmpty(pubAccId) && pubAccId.equalsIgnoreCase(
						AiMsgUtil.getItRobotChatUri())) {
					shareEnabled = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != linkMessage) {
			initWidget();
			showTitle();
		}

		try {
			UcsLogger.logDebug("ZircoBrowserActivity",
					"layerType[" + webView.getLayerType() + "] isHardwareAccelerated[" + webView.isHardwareAccelerated() + "]");
			// Everything below runs only when a link URL was taken from the message.
			if (!TextUtils.isEmpty(rawUrl)) {
				// An address beginning with WWW_PREFIX gets HTTP_PREFIX put in front before login
				// info is appended.
				if(rawUrl.startsWith(SipDeviceUtil.WWW_PREFIX)) {
					rawUrl = SipDeviceUtil.HTTP_PREFIX + rawUrl;
				}

				// A null result means login info could not be added; the toast is shown and the
				// null check further down skips loading.
				url = PsDataCache.appendLoginUserInfo(rawUrl);
				if (url == null) {
					Toast.makeText(context, context
							.getString(R.string.str_get_token_fail), Toast.LENGTH_LONG).show();
				}

				UcsLogger.logDebug("ZircoBrowserActivity",
						"rawUrl = " + rawUrl);

				Map<String, String> extraHeaders = new HashMap<>();
				String auth = LoginUtil.getToken();//获取头部存的Auth
				String employee = LoginUtil.loadUserNo();//获取头部存的empNo
				// the user's token and number go only to the company's own hosts
				String host = Uri.parse(rawUrl).getHost();
				// The host comes from rawUrl rather than url and is lower-cased, so the suffix
				// match ignores case; any other host, or a URL with no host, is loaded without
				// these headers.
				if (host != null && host.toLowerCase().endsWith(".corp.example")) {
					extraHeaders.put("X-Auth-Value", auth);
					extraHeaders.put("X-Emp-No", employee);
				}

				// On API 21 and above, every cookie in the shared CookieManager is removed before
				// the page loads.
				clearCookies();
				// Only http and https URLs, checked case-insensitively, are loaded or routed to
				// the wiki screen.
				if (null != url && (url.toLowerCase().startsWith("http://") || url.toLowerCase()
						.startsWith("https://"))) {
					if(url.contains("wiki/page") && url.contains("view")) {
						String[] urls = url.split("/");
						if(urls.length > 8) {
							String name = urls[5];
							String id = urls[8];
							AppServices.openWiki(name, id, context);
							// The screen closes once the wiki screen has been asked to open.
							finish();
						}
					} else {
						// The header map is empty unless the host matched above.
						webView.loadUrl(url, extraHeaders);
					}
				}

				// Reports the opening with flag false and code 0; the handler later reports the
				// load outcome under the same monitorId.
				if (null != linkMessage) {
					OpenLinkInfo info = new OpenLinkInfo();
					info.title = title;
					info.linkUrl = rawUrl;
					info.msgId = linkMessage.getMsgId();
					info.pubAccId = linkMessage.getPubAccId();
					info.desc = "";
					MonitorManager.getInstance().openLinkMsg(monitorId, info, false, 0);
				}
			}
		} catch (Exception e) {
			UcsLogger.logError("ZircoBrowserActivity",
					"load url exception[" + e.toString() + "]");
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered only while resumed and paired with the unregister in onPause; orientation is
		// synced again each time the screen comes back.
		rotationObserver.registerObserver();
        syncOrientationWithSetting();
	}

	@Override
	protected void onPause()
	{
		rotationObserver.unregisterObserver();
		super.onPause();
	}

	/* **********************************************
	 * *           转发消息部分start
	 * **********************************************/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealChoseContactEvent(ChoseResultEvent event) {
		UcsLogger.logDebug("ZircoBrowserActivity", "dealChoseContactEvent event:" + event);
		if (event == null) {
			return;
		}
		// Only type-103 events reach the confirm dialog, and only when their session uri equals
		// the public-account id plus this class's name, the key showPopMenu passes to
		// startChooseContact. MessageHelper must also still hold messages to forward; results
		// meant for other screens are ignored.
		if (event.getType() == 103
				&& event.getSessionUri().equals(linkMessage.getPubAccId()+"ZircoBrowserActivity")
				&& MessageHelper.getForwardMessageList() != null && !MessageHelper.getForwardMessageList()
				.isEmpty()) {
			// event.getData() becomes the uri argument and event.getUriNames() the recipient map.
			showForwardSubmitDialog(event.getData(), event.getUriNames());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealForwardMsgFinishedEvent(ForwardMsgFinishedEvent event) {
		UcsLogger.logDebug("ZircoBrowserActivity", "dealForwardMsgFinishedEvent event:" + event);
	}

	/**
	 * Confirm dialog for a forward: shows one avatar and name for a single recipient or a
	 * scrolling row of avatars for several. It then either cancels the pending forward or sends it
	 * with an optional note.
	 */
	private void showForwardSubmitDialog(final String uri, final Map<String, String> data){
		UcsLogger.logInfo("ZircoBrowserActivity", "showForwardSubmitDialog ");
		dialog = new AlertDialog.Builder(this, R.style.DialogTransparent).create();
		Window window = dialog.getWindow();
		dialog.show();
		dialog.setCancelable(false);
		window.setContentView(R.layout.dlg_forward_submit);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the note field in this
		// dialog window.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		RelativeLayout oneHeader = (RelativeLayout) window.findViewById(R.id.rl_one_header);

		HorizontalScrollView moreHeader = (HorizontalScrollView) window.findViewById(R.id.rl_more_header);

		TextView title = (TextView) window.findViewById(R.id.tv_title);

		LinearLayout headerListLayout = (LinearLayout) window.findViewById(R.id.ll_header_list);

		ImageView headerView = (ImageView) window.findViewById(R.id.iv_header);
		TextView nameView = (TextView) window.findViewById(R.id.tv_name);
		TextView forwardContent = (TextView) window.findViewById(R.id.tv_forward_txt);
		final EditText editText = (EditText) window.findViewById(R.id.et_forward_leave_message);
		TextView cancelBtn = (TextView)window.findViewById(R.id.btn_cancel);
		TextView submitBtn = (TextView)window.findViewById(R.id.btn_ok);

		// Recipient uris are the map's keys; its values are the display names.
		final List<String> uris = new ArrayList<>();
		for (Map.Entry<String, String> entry : data.entrySet()) {
			uris.add(entry.getKey());
		}

		if (uris.size() == 1){
			oneHeader.setVisibility(View.VISIBLE);
			moreHeader.setVisibility(View.GONE);
			String uri1 = uris.get(0);
			PortraitUtil.fillIcenterPortrait(context, uri1, headerView);
			nameView.setText(data.get(uri1));
			title.setText(R.string.str_send_to);
		} else {
			title.setText(R.string.str_send_to_more);
			oneHeader.setVisibility(View.GONE);
			moreHeader.setVisibility(View.VISIBLE);
			headerListLayout.removeAllViews();
			// One LayoutParams object is shared by every avatar view, each with a 5 pixel right
			// margin.
			LinearLayout.LayoutParams param = checkFlowWindowPermission();
			param.rightMargin = 5;
			for (String singleUri : uris) {
				ImageView imageView = new ImageView(getApplicationContext());
				imageView.setLayoutParams(param);
				imageView.setMaxHeight(40);
				imageView.setMaxWidth(40);
				PortraitUtil.fillIcenterPortrait(context, singleUri, imageView);
				headerListLayout.addView(imageView);
			}
		}

		// append adds to whatever text the layout already holds.
		forwardContent.append(context.getString(R.string.pub_accounts) + linkMessage.getTitle());


		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MessageHelper.cancelForward();
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// An empty note gives a null sub-message, so only the link is forwarded; otherwise
				// the note goes as a text message with a fresh id.
				String sendTxt = editText.getText().toString();
				ImMessage subMessage = new ImMessage();
				if (!TextUtils.isEmpty(sendTxt)){
					subMessage.messageType = 0;
					subMessage.sdkMsgType = 1;
					subMessage.content = sendTxt;
					subMessage.messageId = StringUtils.getUniqueStrId();
				} else {
					subMessage = null;
				}
				MessageHelper.forwardToContacts(linkMessage.getPubAccId(), uri, data, subMessage);
			}
		});
	}


	/**
	 * Returns a new MATCH_PARENT by WRAP_CONTENT LayoutParams on each call, so the caller may
	 * change its margins.
	 */
	private LinearLayout.LayoutParams checkFlowWindowPermission(){
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return params;
	}

	/* **********************************************
	 * *           转发消息部分end
	 * **********************************************/


	private void registerCallbacks()
	{
		// Both registries key the handler by this class name, the same key unregisterCallbacks
		// removes; the EventBus registration lets the @Subscribe methods receive chooser events.
		ImUiCallbackInterfaceImpl.registerHandler("ZircoBrowserActivity", handler);
		MainService.registerHandler("ZircoBrowserActivity", handler);

		EventBus.getDefault().register(this);
	}

	private void unregisterCallbacks()
	{
		ImUiCallbackInterfaceImpl.unregisterHandler("ZircoBrowserActivity");
		MainService.unregisterHandler("ZircoBrowserActivity");

		EventBus.getDefault().unregister(this);
	}

	// 按下返回键
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event)
	{
		UcsLogger.logDebug("ZircoBrowserActivity",
				"onKeyDown keyCode[" + keyCode + "] keyBackLock[" + keyBackLocked + "]");

		// While keyBackLocked is set the key is skipped here and false is returned. Only the
		// history-back branch returns true; the custom-view and finish branches fall through to
		// return false.
		if (!keyBackLocked && KeyEvent.KEYCODE_BACK == keyCode) {
			// 如果弹出的是自定义的View，按下返回键优先隐藏掉自定义的View
			if (chromeClient.isCustomViewShowing()) {
				chromeClient.onHideCustomView();
			} else if (webView.canGoBack()) {
				//webView回退
				webView.goBack();
				return true;
			} else {
				finish();
			}

		}
		return false;
	}

	private void initWidget()
	{
		UcsLogger.logDebug("ZircoBrowserActivity", "---------------initWidget---------------");
		titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
		titleView = (TextView) findViewById(R.id.tv_title);

		closeButton = (TextView) findViewById(R.id.btn_web_close);
		closeButton.setOnClickListener(this);

		actionButton = (ImageButton) findViewById(R.id.ibtn_action);
		actionButton.setOnClickListener(this);

		// The action button hides for favorites, and for a missing chat message when the forward
		// flag is 1.
		if (fromFavorite){
			actionButton.setVisibility(View.GONE);
		}else if(chatMessage == null && linkMessage.getForward() == 1){//若消息不可转发则不显示转发按钮
			actionButton.setVisibility(View.GONE);
		}else {
			actionButton.setVisibility(View.VISIBLE);
		}

		progressLayout = (RelativeLayout) findViewById(R.id.rel_progress);

		progressBar = (ProgressBar) findViewById(R.id.title_progress);
		progressBar.setMax(100);

		webView = (CustomWebView) findViewById(R.id.wv_page_content);
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");

		// clientImpl must exist before the web client, which receives it.
		clientImpl = new MoaClientImpl(ZircoBrowserActivity.this, webView);

		//创建webView相关客户端
		CustomWebViewClient webViewClient = new CustomWebViewClient(webView, context,
				handler, progressBar, clientImpl);
		webView.setWebViewClient(webViewClient);
		// The same client object also handles downloads started by the page.
		webView.setDownloadListener(webViewClient);

		chromeClient = new CustomWebChromeClient(webView, ZircoBrowserActivity.this,
				progressBar, titleLayout, handler);
		webView.setWebChromeClient(chromeClient);

		webView.setZmailShare(zmailShare);
		// initSettings runs after the zmailShare flag and both clients have been set.
		webView.initSettings();
	}

	private void showTitle() {
		titleView.setText(title);
	}

	// 点击页面控件
	@Override
	public void onClick(View view)
	{
		int viewId = view.getId();
		// Back steps through page history first and finishes only when there is none; unlike
		// onKeyDown it skips the custom-view check and the lock.
		if (R.id.btn_back == viewId) {
			if (webView.canGoBack()) {
				UcsLogger.logDebug("ZircoBrowserActivity", "wvLinkPage.canGoBack()[" + webView.canGoBack() + "]");
				webView.goBack();
			} else {
				finish();
			}
			return;
		} else if (R.id.btn_web_close == viewId) {
			finish();
            return;
		}
		else if (R.id.ibtn_action == viewId) {
			showPopMenu();
		}
	}


	/**
	 * 点击右上角操作按钮,底部弹窗
	 */
	private void showPopMenu(){
		UcsLogger.logInfo("ZircoBrowserActivity", "showPopMenu ");
		// A new menu is built on every tap: forward flag 1 hides the forward entry, favorites hide
		// collect, and the third entry is always hidden. When not from favorites and chatMessage
		// is null, collect visibility is left as the menu sets it.
		bottomMenu = new CommonBottomMenu(this);
		bottomMenu.setTitleVisible(false);
		if(linkMessage.getForward() == 1){
			bottomMenu.setMenu1Visible(false);
		}else {
			bottomMenu.setMenu1Visible(true);
		}
		if(fromFavorite){
			bottomMenu.setMenu2Visible(false);
		}else if (null != chatMessage){
			bottomMenu.setMenu2Visible(true);
		}
		bottomMenu.setMenu3Visible(false);
		bottomMenu.setMenu1Text(R.string.forward);
		bottomMenu.setMenu2Text(R.string.str_menu_collect);
		bottomMenu.setMenu1TextColor(R.color.combine_msg_title);
		bottomMenu.setMenu2TextColor(R.color.combine_msg_title);

		bottomMenu.setMenu1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomMenu.dismiss();

				// Forwarding acts only when the forward flag is 0 and a chat message exists;
				// otherwise the tap just closes the menu.
				if (linkMessage.getForward() == 0 && null != chatMessage) {
					ImMessage sendData = new ImMessage();
					// A nonzero index builds a new type-22 message whose subContent and single
					// list entry are that one article. Example: index 2 forwards only
					// pubAccountMsgArrayList.get(2) but keeps the original's id, time, direction
					// and mid.
					if (msgIndex != 0)
					{
					 	sendData.messageId = chatMessage.messageId;
						sendData.messageType = 22;
						sendData.sdkMsgType = 11;
						sendData.senderUri = LoginUtil.getSipUri();
						sendData.content = chatMessage.content;
						sendData.subContent = chatMessage.pubAccountMsgArrayList.get(msgIndex).formatForXml();
						sendData.type = chatMessage.type;
						sendData.setMsgTime(chatMessage.getMsgTime());
						sendData.msgDirection = chatMessage.msgDirection;
						sendData.mid = chatMessage.mid;
						sendData.fileState = 2;
						sendData.pubAccountMsgArrayList.add(0, chatMessage.pubAccountMsgArrayList.get(msgIndex));
						UcsLogger.logDebug("ZircoBrowserActivity",
								"onclick ll_popupwindow_item1 index="+msgIndex + "sendData[" + sendData + "]");
					} else {
						// Index 0 sets fileState 2 on the original before cloning, so the original
						// object changes too and the clone carries the whole message.
						chatMessage.fileState = 2;
						sendData = (ImMessage)chatMessage.clone();
						UcsLogger.logDebug("ZircoBrowserActivity",
								"onclick ll_popupwindow_item1 index="+msgIndex + "sendData[" + sendData + "]");
					}

					// The key is the public-account id plus this class's name;
					// dealChoseContactEvent matches the chooser result against the same key.
					MessageHelper.startChooseContact(103, linkMessage.getPubAccId()+"ZircoBrowserActivity", sendData);
				}
			}
		});

		bottomMenu.setMenu2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomMenu.dismiss();

				List<ImMessage> messageList = new ArrayList<ImMessage>();

				messageList.add(chatMessage);
				int chatType = chatMessage.getChatType();
				//单条收藏
				if (chatMessage.sdkMsgType == 15) {
					// Type-15 messages are collected as a single public-account article at
					// msgIndex; any other type is collected whole through collectMessages with its
					// chat type.
					MessageHelper.collectPubAccountMessage(context, StringUtils.getUniqueStrId(), 1, msgIndex, chatMessage.chatRoomUri, chatMessage);
				} else {
					MessageHelper.collectMessages(context, 1, chatType, chatMessage.chatRoomUri, messageList);
				}
			}
		});
	}

	// Activity回收
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UcsLogger.logDebug("ZircoBrowserActivity", "onDestroy");
		try {

			// The view is removed from its parent and its cache, including disk files, is cleared
			// before destroy.
			if (null != webView) {
				((ViewGroup) webView.getParent()).removeView(webView);
				webView.removeAllViews();
				clearWebCache();
				webView.destroy();
				webView = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			UcsLogger.logError("ZircoBrowserActivity", "cancel timer tasker exception");
		}

		// A non-null handler means the callbacks are still registered. Pending messages are
		// dropped so none reach this destroyed activity.
		if (null != handler) {
			unregisterCallbacks();
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	public String execute2()
	{
		// Returns rawUrl with any prefix added in onCreate, without the appended login info.
		return rawUrl;
	}


	/**
	 * Holds the activity weakly so queued messages do not keep a closed screen in memory; messages
	 * that arrive after it is collected are logged and dropped.
	 */
	private static class ActivityHandler extends Handler
	{
		private WeakReference<ZircoBrowserActivity> activityRef;

		public ActivityHandler(ZircoBrowserActivity activity)
		{
			activityRef = new WeakReference<ZircoBrowserActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			UcsLogger.logDebug("ZircoBrowserActivity", " ZircoBrowserActivityHandler msg.what[" + msg.what + "]");

			ZircoBrowserActivity activity = activityRef.get();
			if (null == activity) {
				UcsLogger.logDebug("ZircoBrowserActivity", " ZircoBrowserActivityHandler handleMessage mActivity is null");
				return;
			}

			switch (msg.what)
			{
				// Example: arg1 201 is reported to the page as 200 with the group uri from
				// msg.obj; arg1 403 is reported as 403 with an empty group uri. Either way the
				// back lock is released.
				case 100704: {
					int resultCode = msg.arg1;
					if (resultCode != 200 && resultCode != 201) {
						activity.callCreatePublicGroupResult(activity.pendingUri, "", resultCode);
					} else {
						activity.callCreatePublicGroupResult(activity.pendingUri, (String) msg.obj, 200);
					}

					activity.keyBackLocked = false;

					UcsLogger.logDebug("ZircoBrowserActivity", "[ZircoBrowserActivityHandler create_group_result:] result[" + resultCode + "]groupUri[" + msg.obj + "] ");
					break;
				}
				// Same pattern with 200 and 202 as success; both uris come from the bundle and are
				// passed even on failure.
				case 150101: {
					Bundle temDatas = msg.getData();
					String inviteGroupUri = temDatas.getString("GROUP_URI");
					String inviteFriendUri = temDatas.getString("SOME_ONE_URI");

					if (msg.arg1 != 200 && msg.arg1 != 202) {
						activity.callInviteMemberResult(activity.pendingUri, inviteGroupUri, inviteFriendUri, msg.arg1);
					} else {
						activity.callInviteMemberResult(activity.pendingUri, inviteGroupUri, inviteFriendUri, 200);
					}

					activity.keyBackLocked = false;
					UcsLogger.logDebug("ZircoBrowserActivity", "[ZircoBrowserActivityHandler invited_member_result:] result[" + msg.arg1
							+ "] groupUri[" + inviteGroupUri + "] userUri[" + inviteFriendUri + "]");
					break;
				}
				// Messages 6 and 5 each show their own toast and close the screen.
				case 6: {
					ToastUtil.postLongToastRes(R.string.str_request_timeout);
					activity.finish();
					break;
				}
				case 5: {
					ToastUtil.postLongToastRes(R.string.toast_data_fail);
					activity.finish();
					break;
				}
				// The pendingType recorded by message 100703 picks which page callback gets code
				// 408; any other type only releases the lock.
				case 1: {
					// 请求超时，按当前操作类型回调js
					if (activity.pendingType == 1) {
						activity.callCreatePublicGroupResult(activity.pendingUri, "", 408);
					} else if (activity.pendingType == 2) {
						activity.callInviteMemberResult(activity.pendingUri, "", "", 408);
					} else if (activity.pendingType == 3) {
						activity.callAddFriendResult(activity.pendingUri, 408);
					}
					activity.keyBackLocked = false;
					break;
				}
				case 53: {
					Bundle tempData = msg.getData();
					String inviteURI = (String) (tempData.getCharSequence("AddFriendUri"));
					int inviteResult =tempData.getInt("AddFriendiResult") ;
					UcsLogger.logDebug("ZircoBrowserActivity", "[ZircoBrowserActivityHandler add_friend_result:] result["
							+ inviteResult + "] userUri[" + inviteURI  + "]");

					// Both branches pass inviteResult through unchanged, so the page sees the raw
					// result code.
					if(200==inviteResult) {
						activity.callAddFriendResult(inviteURI, 200);
					}else{
						activity.callAddFriendResult(inviteURI, inviteResult);
					}
					activity.keyBackLocked = false;
					break;
				}
				case 100706: {

					// Replaces the activity's web view reference with the one in msg.obj, so later
					// page callbacks and onDestroy act on it.
					activity.webView = (CustomWebView) msg.obj;
					activity.progressBar.setVisibility(View.VISIBLE);

					break;
				}

				// Monitor report with the code from arg1 and the description from msg.obj, sent
				// with the same true flag as the report in 100702.
				case 100701: {
					int code = msg.arg1;
					String desc = (String) msg.obj;
					OpenLinkInfo info = new OpenLinkInfo();
					info.title = activity.linkMessage.getTitle();
					info.linkUrl = activity.rawUrl;
					info.msgId = activity.linkMessage.getMsgId();
					info.pubAccId = activity.linkMessage.getPubAccId();
					info.desc = desc;
					MonitorManager.getInstance().openLinkMsg(activity.monitorId, info, true, code);
					break;
				}

				// The close button appears only when history exists, and the title's max width
				// shrinks from 220 to 140 dp to leave room for it. The load is then reported with
				// code 0.
				case 100702: {

					//可回退时显示关闭按钮
					if (activity.webView != null && activity.webView.canGoBack()) {
						activity.closeButton.setVisibility(View.VISIBLE);
						activity.titleView.setMaxWidth(ScreenUtil.dipToPx(activity, 140.0F));
					} else {
						activity.closeButton.setVisibility(View.GONE);
						activity.titleView.setMaxWidth(ScreenUtil.dipToPx(activity, 220.0F));
					}

					OpenLinkInfo info = new OpenLinkInfo();
					info.title = activity.linkMessage.getTitle();
					info.linkUrl = activity.rawUrl;
					info.msgId = activity.linkMessage.getMsgId();
					info.pubAccId = activity.linkMessage.getPubAccId();
					info.desc = activity.getString(R.string.login_modual_success);
					MonitorManager.getInstance().openLinkMsg(activity.monitorId, info, true, 0);
					break;
				}

				// Records a page request: arg1 becomes pendingType and msg.obj pendingUri, and the
				// back key stays locked until a result or timeout message arrives.
				case 100703: {
					activity.keyBackLocked = true;

					// 记录请求的信息
					activity.pendingUri = (String) msg.obj;
					activity.pendingType = msg.arg1;
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	/**
	 * 回调方法, 返回创建公共号结果
	 * @param groupUri
	 * @param code
	 */
	public void callCreatePublicGroupResult(final String traceID,
											final String groupUri, final int code)
	{
		// The code becomes a string and each argument is wrapped in single quotes; e.g. traceID
		// t1, groupUri g1 and code 200 load javascript:eGroupOnCreatePublicGroupResult('t1', 'g1',
		// '200').
		final String result = "" + code;
		UcsLogger.logDebug("ZircoBrowserActivity",
				"url = javascript:eGroupOnCreatePublicGroupResult('" + traceID + "', '" + groupUri + "', '" + result + "')");
		webView.loadUrl("javascript:eGroupOnCreatePublicGroupResult('" + traceID + "', '" + groupUri + "', '" + result + "')");
	}

	/**
	 * 回调方法, 返回邀请成员结果
	 * @param groupUri
	 * @param memberUri
	 * @param code
	 */
	public void callInviteMemberResult(final String traceID,
									   final String groupUri, final String memberUri, final int code)
	{
		// Same scheme with four arguments; on timeout both uris are empty strings.
		final String result = "" + code;
		UcsLogger.logDebug("ZircoBrowserActivity",
				"url = javascript:eGroupOnInviteSomeoneToMyPublicGroupResult('" + traceID + "', '" + groupUri + "', '" + memberUri + "', '" + result + "')");
		webView.loadUrl("javascript:eGroupOnInviteSomeoneToMyPublicGroupResult('" + traceID + "', '" + groupUri + "', '" + memberUri + "', '" + result + "')");
	}

	/**
	 * 回调方法, 返回添加通讯录结果
	 * @param memberUri
	 * @param code
	 */
	public void callAddFriendResult(final String memberUri, final int code)
	{
		// Two arguments only: unlike the other callbacks there is no trace id, just the member uri
		// and code.
		final String result = "" + code;
		UcsLogger.logDebug("ZircoBrowserActivity",
				"url = javascript:eGroupAddOneAddressListResult('" + memberUri + "', '" + result + "')");
		webView.loadUrl("javascript:eGroupAddOneAddressListResult('" + memberUri + "', '" + result + "')");
	}

	private void clearWebCache() {
		webView.clearCache(true);
	}

	@TargetApi(21)
	private void clearCookies() {
		// Below API 21 cookies are left untouched.
		if (Build.VERSION.SDK_INT >= 21) {
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.flush();
			cookieManager.removeAllCookies(null);
		}
	}

	/**
	 * Returns the title shown in the header.
	 */
	public String unregisterScreenShotReceiver() {
		return title;
	}

	/**
	 * Returns shareEnabled, which onCreate sets to false for the account matched against
	 * AiMsgUtil.getItRobotChatUri().
	 */
	public boolean handleRequestTimeout() {
		return shareEnabled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UcsLogger.logInfo("ZircoBrowserActivity",
				"onActivityResult requestCode[" + requestCode + "] resultCode[" + resultCode + "] data[" + data + "]");
		// Only request codes 1001 and 1002 with result code 100 pass data to
		// clientImpl.startUpload; other results are only logged.
		switch (requestCode) {
			case 1001:
			case 1002:
				if (clientImpl != null && 100 == resultCode) {
					clientImpl.startUpload(data);
				}
				break;
		}
	}

}
