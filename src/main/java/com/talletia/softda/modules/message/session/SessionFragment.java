/*
 * Shows the message tab's list of chat sessions and keeps it current. The presenter is asked to
 * load session snapshots, and the results come back as a SessionDataEvent. They pass through
 * filterSessionList, which folds chat-box members into one row, keeps a single subscribed
 * public-account row and puts the work-notification row first, and are then bound to a
 * ChatListItemAdapter. Other EventBus subscribers patch the list in place, request a reload or
 * redraw rows, and login-status events drive a connection banner. A SessionHandler registered with
 * MainService and ImUiCallbackInterfaceImpl carries message callbacks and the delayed posts that
 * debounce reloads (one second) and adapter refreshes (five seconds). Reloads reuse loadReqId,
 * created in the first onResume, because loadDataFinished drops results tagged with any other
 * non-empty id.
 */
package com.talletia.softda.modules.message.session;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cn.com.talletia.android.util.StatusBarUtils;
import cn.com.talletia.app.AppRouter;
import cn.com.talletia.framework.base.templates.MainTabPage;
import cn.com.talletia.framework.base.templates.TabSortable;
import cn.com.talletia.router.event.IEventInterface;
import cn.com.talletia.router.search.From;
import cn.com.talletia.router.settings.SettingInterface;
import cn.com.talletia.scan.ScanActivity;
import cn.com.talletia.zui.widgets.view.SearchTopBar;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talletia.softda.MainService;
import com.talletia.softda.R;
import com.talletia.softda.ai.AiMsgUtil;
import com.talletia.softda.appservice.params.UiConfig;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.EmptyEvent;
import com.talletia.softda.event2.OneSingleContactArrivedEvent;
import com.talletia.softda.event2.PubAccountArrivedEvent;
import com.talletia.softda.im.bean.ImMessage;
import com.talletia.softda.im.bean.SessionSnapShot;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.adapter.ChatListItemAdapter;
import com.talletia.softda.moa.bean.ShareBean;
import com.talletia.softda.moa.main.BaseMainFragment;
import com.talletia.softda.moa.main.event.DoubleClickEvent;
import com.talletia.softda.moa.main.event.RefreshEvent;
import com.talletia.softda.moa.main.event.SelectedEvent;
import com.talletia.softda.moa.main.event.SingleClickEvent;
import com.talletia.softda.moa.pubaccount.activity.GelPubAccListActivity;
import com.talletia.softda.moa.pubaccount.widget.CountedPopupWindow;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.chatbox.activity.ChatBoxActivity;
import com.talletia.softda.modules.message.chatbox.model.ChatBoxHolder;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.DeleteSessionEvent;
import com.talletia.softda.modules.message.event.LoginStatusEvent;
import com.talletia.softda.modules.message.event.NotifyMsgDataChangeEvent;
import com.talletia.softda.modules.message.event.NotifySessionDataChangeEvent;
import com.talletia.softda.modules.message.event.PortaritChangeEvent;
import com.talletia.softda.modules.message.event.SendMsgResultEvent;
import com.talletia.softda.modules.message.event.SessionDataEvent;
import com.talletia.softda.modules.message.event.ShowToastEvent;
import com.talletia.softda.modules.message.event.UpdataLinkLostEvent;
import com.talletia.softda.modules.message.event.UpdateChatRoomInfoEvent;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.modules.message.session.SessionContract.SessionPresenter;
import com.talletia.softda.modules.message.session.SessionContract.SessionView;
import com.talletia.softda.receiver.NetWorkReceiver;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.message.MsgManager;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.monitor.MonitorManager;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk.util.TimeUtil;
import com.talletia.softda.sdk_groupmodule.contact.GroupNameUtil;
import com.talletia.softda.sdk_ucsp.event.ConfAudioEvent;
import com.talletia.softda.sdk_ucsp.event.ConfStateEvent;
import com.talletia.softda.sdk_ucsp.event.PermissionsCheckEvent;
import com.talletia.softda.sdk_ucsp.util.ConfLog;
import com.talletia.softda.sdk_ucsp.view.UcspMeetingActivity;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.BadgeUtil;
import com.talletia.softda.util.CommonUtils;
import com.talletia.softda.util.DateFormatUtil;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.avatar.UserNameChangeEvent;
import com.talletia.softda.util.chose.ContactSelector;
import com.talletia.softda.widget.XListView.XListView;
import com.talletia.softda.work_notify.util.WorkNotifyParser;
import com.talletia.softda.work_notify.view.WorkNotifyListActivity;
import com.talletia.softda.workshare.util.WorkShareUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The TabSortable methods below let the host order tabs by getPriority, which returns the static
 * filterType. As SessionView it receives presenter callbacks, and as the XListView listener it
 * handles pull-to-refresh and load-more.
 */
public class SessionFragment extends BaseMainFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, MainTabPage, SessionView,
		XListView.IXListViewListener {

	/**
	 * Set in onAttach to this.toString(), so each instance logs under its own tag and registers
	 * its handler with MainService under a distinct key; it stays null until the fragment is
	 * attached.
	 */
	public String logTag;

	/**
	 * The work-notice views are filled by refreshWorkNotify from workNotifySession.
	 */
	private TextView workNoticeTime;

	private TextView workNoticeContent;
	private TextView workNoticeUnreadCount;

	/**
	 * Single SessionHandler, created lazily in registerHandler or handleLoginStatus. It carries
	 * the one-second reload, the five-second adapter refresh and the three-second link-lost timer,
	 * so removing callbacks on it cancels those.
	 */
	private Handler handler29;
	/**
	 * Context captured in onAttach and used for intents, dialogs, toasts and the adapter; it is
	 * null before attach, which dealEvent(ShowToastEvent) and loadDataFinished check for.
	 */
	private Context context5;
	/**
	 * Static, so every instance shares it. onItemClick ignores a tap arriving within 1000 ms of
	 * the last accepted one, and onPause resets it to 0 so the first tap after returning is never
	 * swallowed.
	 */
	private static long lastClickTime = 0;

	/**
	 * The long-press menu; each long press replaces it, and onDestroy dismisses whichever one was
	 * shown last.
	 */
	private Dialog menuDialog;

	private Dialog tipDialog;

	/**
	 * Created anew by each menu action that waits for a result. dismissProgressDialog closes and
	 * nulls it, and dealChatBoxResult only closes it.
	 */
	private ProgressDialog progressDialog;
	private static final String TAG = "SessionFragment";
	/**
	 * Connection banner: handleLoginStatus, onResume and dealUpdataLinkLostEvent switch it and the
	 * retry button between the waiting, failure and no-network states.
	 */
	private LinearLayout disconnectLayout;

	private TextView connectTipText;
	private Button retryButton;
	/**
	 * The row matching the configured work-notify uri with session type 4. filterSessionList and
	 * dealNotifySessionDataChangeEvent set it, and it is shown in the header and also kept at
	 * index 0 of sessionList.
	 */
	private SessionSnapShot workNotifySession;

	private TextView chatPromptText;
	private ListView chatListView;

	private LinearLayout workNotifyLayout;
	private LinearLayout viewLoad;
	private LinearLayout newChatLayout;
	private TextView chatTipText;
	private TextView noContactsTipText;
	private LinearLayout newFriendLayout;
	private TextView addFriendText;
	private LinearLayout atMeLayout;
	private LinearLayout unreadLayout;
	private View watermarkView;
	private LinearLayout workNotifyContainer;

	/**
	 * The list bound to the adapter. loadDataFinished replaces it with a new list, while the event
	 * handlers rewrite its contents in place with clear and addAll so the adapter keeps the same
	 * reference. It is null until the first load result arrives.
	 */
	private List<SessionSnapShot> sessionList;

	/**
	 * Created lazily by whichever result handler first finds it null; onDetach nulls it so the
	 * next result builds a fresh adapter for the new list view.
	 */
	private ChatListItemAdapter sessionAdapter = null;
	private long lastUpdateTime = 0L;

	private Long lastShowTime = null;
	/**
	 * Static, so every instance reports the value from the most recent newInstance call.
	 */
	private static int filterType;
	private long lastRefreshTime = 0L;

	/**
	 * Attached to this view in onCreateView and finished in onDestroy; every reload in this class
	 * goes through its loadData.
	 */
	SessionPresenter presenter = new SessionPresenterImpl();

	/**
	 * Records whether the network was available at the last onResume, so that coming back from
	 * offline triggers LoginUtil.checkLoginStatus2(1) exactly once.
	 */
	private boolean networkConnected = true;
	/**
	 * Holds the fragment only through a WeakReference, so pending messages do not keep a destroyed
	 * fragment reachable; a message that arrives after the fragment is collected is logged and
	 * dropped.
	 */
	private static class SessionHandler extends Handler {

		private WeakReference<SessionFragment> fragmentRef;

		public SessionHandler(SessionFragment fragment)
		{
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg == null)
			{
				UcsLogger.logError(TAG, " handleMessage(msg= " + msg + "), param msg is null so return. ");
				return;
			}
			else
			{
				UcsLogger.logDebug(TAG, " Enter into handleMessage(msg.what=" + msg.what + ", msg.obj=" + msg.obj
						+ ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2 + ")... ");
			}

			SessionFragment fragment = fragmentRef.get();
			if (fragment == null)
			{
				UcsLogger.logDebug(TAG, " because theActivity is null, so return.");
				return;
			}

			// Message codes: 12 requests a debounced refresh, 10002 is the refresh itself, and 61
			// carries a uri result in arg1 and the "uri" bundle entry.
			switch (msg.what)
			{
			// Schedules at most one 10002 message five seconds out, so a burst of 12s causes a
			// single adapter redraw.
			case 12:
				fragment.notifyDataSetChangedDelayed();
				break;

			case 10002:
				if (fragment.sessionAdapter != null)
				{
					fragment.sessionAdapter.notifyDataSetChanged();
				}
				break;

			// handleUriMessage already calls initData when arg1 is 200 and a uri is present, and
			// the block below calls it again for 200 or 0. Example: arg1=200 after the first load
			// has run schedules one delayed reload, and the second call finds delayedLoadPending
			// true and adds nothing.
			case 61:
				fragment.handleUriMessage(msg);

				int result = msg.arg1;
				Bundle bdl = msg.getData();
				if (null != bdl)
				{
					String uri = bdl.getString("uri");
					if ((200 == result || 0 == result) && uri
							!= null)
					{
						// update all the session
						fragment.initData();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * True while a five-second adapter refresh is scheduled; further requests in that window are
	 * merged into it.
	 */
	private boolean notifyPending = false; // pending to notify session list

	/**
	 * True from the moment initData schedules a one-second reload until loadSessionDataNow runs
	 * it.
	 */
	private boolean delayedLoadPending = false;

	/**
	 * Only the very first initData loads immediately; every later call is debounced.
	 */
	private boolean firstLoad = true;
	/**
	 * Read from AppServices in onCreate, before onCreateView, because initTopBar decides from it
	 * whether to add the action menu and showAddMorePopup reads its flags.
	 */
	private UiConfig uiConfig;


	/**
	 * Orders tabs by comparePriority, so a lower filterType sorts first.
	 */
	@Override
	public int compareTo(TabSortable o)
	{

		return comparePriority(o);
	}

	@Override
	public int getPriority()
	{
		return filterType;
	}

	// TabSortable's start/stop defaults are Kotlin interface bodies, not seen from Java: the
	// session page does nothing on them either.
	@Override
	public void start()
	{
	}

	@Override
	public void stop()
	{
	}

	/**
	 * Returns the difference of the two priorities. Example: this tab at 0 against one at 2 gives
	 * -2, so this tab sorts first.
	 */
	public int comparePriority(TabSortable tabSortable)
	{
		return getPriority() - tabSortable.getPriority();
	}



	/**
	 * Only the retry button's id is acted on; the retry is handed to presenter.reLogin.
	 */
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btn_retry)
		{
			presenter.reLogin();
		}
	}

	/**
	 * Presenter callback: shows the waiting text and hides retry, but leaves the banner's own
	 * visibility as it was.
	 */
	@Override
	public void onSessionInvalid()
	{
		connectTipText.setText(getString(R.string.str_connect_server_waiting));
		retryButton.setVisibility(View.GONE);
	}

	/**
	 * Opens the tapped session. Type 7 opens ChatBoxActivity, and type 2 opens either the
	 * subscribed public-account list or that account's chat through MessageHelper. Every other
	 * type gets a resolved title and goes to MessageHelper.startChatActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		UcsLogger.logDebug(logTag, "onItemClick position[" + position + "]id[" + id + "]");
        // Runs before the double-tap guard, so even a tap that is dropped can record the
        // first-entry and chat-box-tips flags.
        checkFirstEnterChat();
		long currentTime = System.currentTimeMillis();
		// Example: an accepted tap at 10000 ms followed by one at 10600 ms returns here, and the
		// dropped tap does not move lastClickTime, so a tap at 11100 ms is accepted.
		if (currentTime - lastClickTime < 1000)
		{
			UcsLogger.logDebug(logTag, "onItemClick not allowed double CLICK,so return.");
			return;
		}
		lastClickTime = currentTime;
		// The list can shrink between drawing and tapping, so a stale position is ignored rather
		// than read.
		if (sessionList == null || position >= sessionList.size())
		{
			return;
		}
		if (sessionAdapter != null)
		{
			sessionAdapter.logItemAt(position);
		}
		Intent intent = null;
		SessionSnapShot snapShot = sessionList.get(position);
		UcsLogger.logDebug(logTag, "onItemClick position[" + position + "]msg:" + snapShot);
		// Clears the unread badge locally for immediate feedback; the subscribed public-account
		// row and the type 7 chat-box row keep their counts.
		if (snapShot.getShowUnreadNum() > 0 && !snapShot.isSubscribePubAccMsg()
				&& snapShot.sessionType != 7)
		{
			snapShot.unReadCount = 0;
		}
		if (sessionAdapter != null)
		{
			sessionAdapter.notifyDataSetChanged();
		}
		if (snapShot.sessionType == 7)
		{
			intent = new Intent(context5, ChatBoxActivity.class);
			UcsLogger.logDebug(logTag, "ChatBoxActivity start");
		}
		else
		{
			if (snapShot.sessionType == 2)
			{
				if (snapShot.isSubscribePubAccMsg())
				{
					intent = new Intent(context5, GelPubAccListActivity.class);
				}
				else
				{
					MessageHelper.startPubAccMsgActivity(context5, snapShot.sessionUri, false);
				}
			}
			else
			{
				String title = "";
				// Group title fallback chain: GroupNameUtil name, then snapshot.title, then
				// chatRoom.name, and finally the generic group-chat string when all of them are
				// empty.
				if (snapShot.sessionType == 1)
				{
					title = context5.getString(R.string.str_group_chat_title);
					String displayName = GroupNameUtil.getDisplayName(snapShot.sessionUri);
					if (TextUtils.isEmpty(displayName))
					{
						displayName = snapShot.title;
						if (TextUtils.isEmpty(displayName) && null != snapShot.chatRoom)
						{
							displayName = snapShot.chatRoom.name;
						}
					}
					if (!TextUtils.isEmpty(displayName))
					{
						title = displayName;
					}
				}
				else if (snapShot.sessionType == 0)
				{
					// A resolved name that is empty or contained in the uri is replaced by
					// snapshot.title. Example: uri "sip:1234@host" with resolved name "1234" is
					// contained, so the stored title is used instead.
					title = SipDeviceUtil
							.getDisplayName2("", snapShot.sessionUri);
					if (TextUtils.isEmpty(title) || snapShot.sessionUri.contains(title))
					{
						title = snapShot.title;
					}
				}
				else if (snapShot.sessionType == 6)
				{
					title = SipDeviceUtil
							.getDisplayName2("", snapShot.sessionUri);
					if (TextUtils.isEmpty(title) || snapShot.sessionUri.contains(title))
					{
						// For type 6 the fallback picks title or titleEn according to
						// MainService.isSdCardReady().
						if (MainService.isSdCardReady())
							title = snapShot.title;
						else
						{
							title = snapShot.titleEn;
						}
					}
				}
				// Types other than 0, 1 and 6 reach here with an empty title.
				MessageInfo msg = new MessageInfo(snapShot.sessionUri, snapShot.sessionType,
						title);
				MessageHelper.startChatActivity(context5, msg);
			}
		}
		// Only the type 7 and subscribed public-account branches set an intent; the other branches
		// have already started their activity through MessageHelper.
		if (null != intent)
		{
			UcsLogger.logInfo(logTag, "SessionFragment intent start class");
			startActivity(intent);
		}
	}

	/**
	 * Chooses the menu arguments: public-account rows pass type 2 with their display name, message
	 * type 29 rows pass type 0 with their display name, and all others pass their own type with an
	 * empty name. Returning true consumes the long press, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (position < sessionList.size())
		{
			SessionSnapShot snapShot = sessionList.get(position);
			if (snapShot.sessionType == 2)
			{
				showSessionMenu(snapShot, snapShot.sessionUri,
						2, snapShot.messageType,
						snapShot.displayName);
			}
			else if (snapShot.messageType == 29)
			{
				showSessionMenu(snapShot,
						snapShot.sessionUri, 0,
						snapShot.messageType, snapShot.displayName);
			}
			else
				showSessionMenu(snapShot, snapShot.sessionUri, snapShot.sessionType, snapShot.messageType, "");
		}
		return true;
	}

	/**
	 * Pull-to-refresh goes through initData, so it is debounced like any other reload after the
	 * first.
	 */
	@Override
	public void onRefresh()
	{
		UcsLogger.logDebug(logTag, "[onRefresh]");
		// load data
		initData();
	}

	/**
	 * Subscribed without a thread mode, so it runs on the posting thread; because it sets view
	 * text, posters must be on the main thread. The language is applied first so the strings
	 * reload in the new locale.
	 */
	@Subscribe
	public void refresh(RefreshEvent event)
	{
        PreferenceUtil.applyLanguage(context5);
		chatTipText.setText(R.string.str_chat_msg_promp);
		setChatPromptText();
		noContactsTipText.setText(R.string.str_friend_promp);
		setFriendPromptText();
	}

	/**
	 * Checks run in this order: a 404 for a uri in the GM domain shows the kicked notice even when
	 * isSuccess is set; other successes are silent; 1004 shows the missing-file toast; anything
	 * else shows the generic failure with its code. Example: failure code 500 shows msg_send_fail
	 * with "500".
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealSendMsgResult(SendMsgResultEvent event)
	{
		int resultCode = event.getResultCode();
		boolean isSuccess = event.isSuccess();
		String uri = event.getSessionUri();
		if (resultCode == 404 && !TextUtils.isEmpty(uri)
				&& uri.contains(SipDeviceUtil.GM_DOMAIN))
		{
			ToastUtil.postShortToast(ToastUtil.getFormattedString(R.string.str_be_kicked_notice, String.valueOf(resultCode)));
			return;
		}
		if (isSuccess == true)
		{
			return;
		}
		if (resultCode == 1004)
		{
			ToastUtil.postShortToastRes(R.string.file_not_exit);
		}
		else
		{
			ToastUtil.postShortToast(ToastUtil.getFormattedString(R.string.msg_send_fail, String.valueOf(resultCode)));
		}
	}

	/**
	 * Only events flagged to update the session view count; the spinner from a menu action is
	 * closed before the reload is requested.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealNotifyMsgDataChangeEvent(NotifyMsgDataChangeEvent event)
	{
		UcsLogger.logDebug(logTag, "dealNotifyMsgDataChangeEvent event:" + event);
		if (null == event || event.isUpdateSessionView() == false)
		{
			return;
		}
		dismissProgressDialog();
		initData();
	}

	/**
	 * Applies a single-session change without a full reload. Type 1 adds the session if it is
	 * absent, type 2 removes it, and type 3 replaces it and refilters. The work-notify row is then
	 * pulled out, the rest is reverse-sorted, and that row goes back at index 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealNotifySessionDataChangeEvent(NotifySessionDataChangeEvent event)
	{
		UcsLogger.logDebug(logTag, "dealNotifySessionDataChangeEvent event:" + event);
		if (null == event)
		{
			return;
		}
		SessionSnapShot newSnapShot = event.getData();
		if (null == newSnapShot)
		{
			return;
		}

		dismissProgressDialog();
		// Works on a copy, which is written back into the same sessionList object at the end so
		// the adapter's reference stays valid.
		List<SessionSnapShot> list = new ArrayList<>();
		if (null != sessionList)
		{
			list.addAll(sessionList);
		}
		else
		{
			return;
		}
		synchronized (sessionList) {
			SessionSnapShot oldSnapShot = null;
			SessionSnapShot workNoticeSnapShot = null;
			for (SessionSnapShot session : list)
			{
				if (session != null)
				{
					// Matching is by sessionUri; if two rows share a uri, the later one in the
					// list is the one replaced or removed.
					if(!TextUtils.isEmpty(session.sessionUri) && session.sessionUri.equals(newSnapShot.sessionUri))
					{
						oldSnapShot = session;
					}
					// The work-notify row is recognised by session type 4 together with a uri
					// equal to the configured icenterWorkNotifyUri property.
					if (session.sessionType == 4
							&& session.sessionUri.equals(CommonUtils
							.getProperty2("icenterWorkNotifyUri")))
					{
						workNoticeSnapShot = session;
					}
				}
			}
			int eventType = event.getEventType();
			switch (eventType)
			{
			case 2:
				if (oldSnapShot != null)
				{
					list.remove(oldSnapShot);
				}
				break;

			case 1:
				if (null == oldSnapShot)
				{
					list.add(newSnapShot);
				}
				break;

			case 3:
				if (null != oldSnapShot)
				{
					list.remove(oldSnapShot);
					list.add(newSnapShot);
					// filterSessionList also regroups chat-box members, posts the unread count and
					// updates the badge; the work-notify row it puts first is taken out again
					// below before sorting.
					list = filterSessionList(list, 0, false);
				}
				break;
			default:
				break;
			}
			this.workNotifySession = workNoticeSnapShot;
			if (null != workNoticeSnapShot)
			{
				list.remove(workNoticeSnapShot);
			}
			if (null != list && !list.isEmpty())
			{
				// Descending by SessionSnapShot's own ordering; the work-notify row is re-inserted
				// afterwards so the sort never moves it.
				Collections.sort(list, Collections.reverseOrder());
				if (null != workNoticeSnapShot)
				{
					list.add(0, workNoticeSnapShot);
				}
			}
			sessionList.clear();
			sessionList.addAll(list);
			refreshWorkNotify();
			if (sessionAdapter != null)
			{
				sessionAdapter.setSessions(sessionList);
				sessionAdapter.notifyDataSetChanged();
			}
		}
	}

	public void refreshWorkNotify()
	{
		UcsLogger.logDebug(logTag, "workNotifySession---->" + workNotifySession);
		if (null == workNotifySession)
		{
			workNotifyContainer.setVisibility(View.GONE);
			return;
		}
		workNotifyContainer.setVisibility(View.GONE);
		// The listener reads workNotifySession when it is clicked, so a later replacement of that
		// field is the one opened.
		workNotifyLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				Intent intent = new Intent(context5, WorkNotifyListActivity.class);
				intent.putExtra("ChatType", 4);
				intent.putExtra("DialogueURI", workNotifySession.sessionUri);
				startActivity(intent);
			}
		});
		workNoticeTime.setText(DateFormatUtil.formatDateLabel(workNotifySession.getShowTime()));
		String content = workNotifySession.content;
		// Empty content falls back to WorkNotifyParser.describe(msgId); if that is empty too, the
		// old text stays and a gray placeholder background is shown.
		if (TextUtils.isEmpty(content))
		{
			content = WorkNotifyParser.describe(workNotifySession.msgId);
		}

		if (!TextUtils.isEmpty(content))
		{
			workNoticeContent.setText(content);
			workNoticeContent.setBackgroundResource(R.color.tran);
		}
		else
		{
			workNoticeContent.setBackgroundResource(R.color.little_gray);
		}
		// Example: 0 hides the badge, 42 shows "42", and 120 shows "99+".
		workNoticeUnreadCount.setVisibility(workNotifySession.getShowUnreadNum() > 0 ? View.VISIBLE : View.GONE);
		workNoticeUnreadCount.setText(workNotifySession.getShowUnreadNum() < 100
				? String.valueOf(workNotifySession.getShowUnreadNum()) : "99+");

	}

	/**
	 * Sticky delivery hands over the last status even if it was posted before registration in
	 * onCreateView; removing it stops the same status from replaying on a later registration.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void dealLoginStatusChangedNotify(LoginStatusEvent event)
	{
		UcsLogger.logDebug(logTag, "dealLoginStatusChangedNotify event:" + event);
		EventBus.getDefault().removeStickyEvent(event);
		handleLoginStatus(event);

	}

	/**
	 * Only selection type 104 is handled. For a share bean of type 2, its content is sent as the
	 * single entry of the image array to each selected uri, with the chat type derived from that
	 * uri; the share bean is cleared afterwards whatever its type.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealChoseContactEvent(ChoseResultEvent event)
	{
		UcsLogger.logDebug(logTag, "dealChoseContactEvent event:" + event);
		if (null == event)
		{
			return;
		}
		Map<String, String> uriNames = event.getUriNames();
		if (null == uriNames)
		{
			return;
		}
		switch (event.getType())
		{
		case 104:
			ShareBean shareBean = MessageHelper.getShareBean();

			UcsLogger.logDebug(logTag, "dealChoseContactEvent shareBean:" + shareBean);
			if (null == shareBean)
			{
				return;
			}
			int type = shareBean.getType();
			if (type == 2)
			{
				String originContent = shareBean.getContent();
				if (TextUtils.isEmpty(originContent))
				{
					return;
				}
				for (Map.Entry<String, String> uriname : uriNames.entrySet())
				{
					//sessionUri
					String sessionUri = uriname.getKey();
					int chatType = ImMessage.getChatType(sessionUri);
					MessageHelper.doSendSelectedImages("", false, new String[] { originContent }, false,
							false, sessionUri, false, false, 0, chatType, 0);
				}

			}

			MessageHelper.setShareBean((ShareBean) null);
			break;

		default:
			break;
		}
	}

	/**
	 * Reacts only when a snapshot exists for the arrived account's uri.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealPubAccountDetailArrived(PubAccountArrivedEvent ev)
	{

		if(ev.getPubAccount() == null)
		{
			return;
		}
		if (MessageHelper.hasSnapShot(ev.getPubAccount().uri))
		{
			updateSessionsByPubAccount(ev.getPubAccount());

		}

	}

	/**
	 * Copies the title, English title, account and chat-room attribute of the arrived account onto
	 * every row with its uri, writes the rows back into sessionList, and then does the same
	 * adapter, empty-view and first-load timing work as loadDataFinished.
	 */
	private void updateSessionsByPubAccount(PubAccount pubAccount)
	{
		long start = System.nanoTime();
		List<SessionSnapShot> snapshots = new ArrayList<SessionSnapShot>();
		if (null == sessionList)
		{
			return;
		}
		snapshots.addAll(sessionList);
		for (int i = 0; i < snapshots.size(); i++)
		{
			if (pubAccount.uri.equals(snapshots.get(i).getSessionUri()))
			{
				if (pubAccount.isSubscribeGroup())
				{
					snapshots.get(i).setSdkChatRoomAttribute(8);//8为群发公共号属性
				}
				else
				{
					snapshots.get(i).setSdkChatRoomAttribute(0);//0为正常公共号属性
				}
				snapshots.get(i).title = pubAccount.name;
				snapshots.get(i).titleEn = pubAccount.enName;
				snapshots.get(i).pubAccount = pubAccount;
			}
		}
		sessionList.clear();
		sessionList.addAll(snapshots);
		if (sessionAdapter == null)
		{
			sessionAdapter = new ChatListItemAdapter(getActivity(), sessionList, true,
					null);
			chatListView.setAdapter(sessionAdapter);
		}
		sessionAdapter.setSessions(sessionList);
		sessionAdapter.notifyDataSetChanged();
		// When empty, only newChatLayout is shown, whatever the filter type, unlike
		// loadDataFinished which picks the empty view by type.
		if (sessionList.isEmpty())
		{
			UcsLogger.logDebug(logTag, "no message");
			viewLoad.setVisibility(View.GONE);
			chatListView.setVisibility(View.GONE);
			newChatLayout.setVisibility(View.GONE);
			newFriendLayout.setVisibility(View.GONE);
			atMeLayout.setVisibility(View.GONE);
			unreadLayout.setVisibility(View.GONE);

			newChatLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			UcsLogger.logDebug(logTag, "have message");
			viewLoad.setVisibility(View.GONE);
			chatListView.setVisibility(View.VISIBLE);
			newChatLayout.setVisibility(View.GONE);
			newFriendLayout.setVisibility(View.GONE);
			atMeLayout.setVisibility(View.GONE);
			unreadLayout.setVisibility(View.GONE);
		}

		// Reports first-load timing exactly once. Example: a start time of 1000 and a now of 1450
		// give msgListLoad=450. loadState then moves to 2 so later loads report nothing.
		if (loadState == 1)
		{
			long loadMsgListStartTime = MonitorManager.getInstance().loadMsgListStartTime;
			long msgListLoad = System.currentTimeMillis() - loadMsgListStartTime;
			long appstarttime = MonitorManager.getInstance().getAppStartTime() + 320;
			String extra = "appStart=" + appstarttime + ";msgListLoad=" + msgListLoad;
			MonitorManager.getInstance().sessionListLoadEnd(loadTraceId, 0, extra);
			MonitorManager.getInstance().loadMsgListStartTime = 0;
			MonitorManager.getInstance().setStartTimeStamp(0);
			loadState = 2;
		}
		long end = System.nanoTime();
		UcsLogger.logDebug(logTag, "updateUIByPubAccountDetailArrived took " + (end - start) / 1000000 + "ms");
	}

	/**
	 * Recomputes sdkChatRoomAttribute for every row from PsDataCache, 8 for subscribe-group
	 * accounts and 0 otherwise; the IT robot row and rows with no cached account are left
	 * unchanged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealPubAccountDetailArrived(EmptyEvent ev)
	{
		List<SessionSnapShot> snapshots = new ArrayList<SessionSnapShot>();
		if (null == sessionList)
		{
			return;
		}
		snapshots.addAll(sessionList);
		for (SessionSnapShot snapshot : snapshots)
		{
			if (!TextUtils.equals(snapshot.sessionUri, AiMsgUtil.getItRobotChatUri()))
			{
				PubAccount acct = PsDataCache.getPubAccount(snapshot.sessionUri);
				if (acct != null)
				{
					if (acct.isSubscribeGroup())
					{
						snapshot.sdkChatRoomAttribute = 8;
					}
					else
					{
						snapshot.sdkChatRoomAttribute = 0;
					}
				}
			}
		}
		sessionList.clear();
		sessionList.addAll(snapshots);
		if (sessionAdapter == null)
		{
			sessionAdapter = new ChatListItemAdapter(getActivity(), sessionList, true,
					null);
			chatListView.setAdapter(sessionAdapter);
		}
		sessionAdapter.setSessions(sessionList);
		sessionAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Context context)
	{
		// Assigned before anything else so that all later logs and the MainService handler key use
		// this instance's tag.
		logTag = this.toString();
		UcsLogger.logInfo(logTag, "onAttach activity[" + context + "] this[" + this + "]");
		super.onAttach(context);
		context5 = context;
		UcsLogger.logInfo(logTag, "onAttach end");
	}

	/**
	 * Load tracking: loadReqId tags presenter requests and is checked in loadDataFinished, and
	 * loadTraceId identifies the monitor trace. loadState only moves 0 to 1 in onResume and 1 to 2
	 * when the first result is reported.
	 */
	private String loadReqId;
	private String loadTraceId;
	private int loadState = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		UcsLogger.logDebug(logTag, "onCreate");
		super.onCreate(savedInstanceState);
		uiConfig = AppServices.getServiceState();
		UcsLogger.logInfo(TAG, "getUiConfig config=" + uiConfig);

	}

	/**
	 * Inflates without a parent, wires the widgets, attaches the presenter and registers for
	 * EventBus. The isRegistered guard keeps a recreated view from registering twice, which
	 * EventBus rejects with an exception.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		UcsLogger.logDebug(logTag, "onCreateView");
		View mainView = inflater
				.inflate(R.layout.fragment_we_chat, null);
		initWidget(mainView);
		presenter.attachView(this);
		try
		{
            if(!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
		}
		catch (Exception e)
		{
			UcsLogger.logError(logTag, "otto register exception[" + e.getMessage() + "]");
			e.printStackTrace();
		}
		MainService.initFontSize();
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle saveInstanceState)
	{
		UcsLogger.logInfo(logTag, "onActivityCreated");
		super.onActivityCreated(saveInstanceState);
		// The handler must exist before any non-first initData, because the debounced reload is
		// posted on it.
		registerHandler();
	}

	/**
	 * Resume steps in order: reopen a pending share, set feature flags, start the load trace once,
	 * check the network, show any deferred link-lost banner, reload, initialise the session cache,
	 * check the chat-box tips and query the message-box list.
	 */
	@Override
	public void onResume()
	{

		UcsLogger.logInfo(logTag, "onResume");
		super.onResume();

		clearShareIfActive();
		boolean MoaStatus = MainService.isSdCardReady();
		WorkNotifyParser.setEnabled(MoaStatus);
		WorkShareUtil.setEnabled(MoaStatus);
		// loadReqId is created only here and only once, so every later loadData call reuses it and
		// loadDataFinished keeps accepting those results.
		if (loadState == 0)
		{
			MonitorManager.getInstance().loadMsgListStartTime = System.currentTimeMillis();
			MonitorManager.getInstance().setEndTimeStamp();
			loadTraceId = MonitorManager.getInstance().sessionListLoadStart();
			loadReqId = StringUtils.getUniqueStrId();
			loadState = 1;
		}
		// Offline: feeds handleLoginStatus the same code it treats as network disconnect, which
		// shows the banner without a retry button.
		if (!NetWorkReceiver.isNetworkAvailable())
		{
			networkConnected = false;
			LoginStatusEvent loginStatus = new LoginStatusEvent(200202);
			handleLoginStatus(loginStatus);
		}
		else
		{
			if (!networkConnected)
			{
				LoginUtil.checkLoginStatus2(1);
			}
			networkConnected = true;
		}

		// Still flagged here means onPause removed the three-second runnable before it fired, so
		// the banner it would have shown is shown now and the flag is cleared.
		if (linkLostDelayed)
		{
			UcsLogger.logInfo(logTag, "onResume show linklost");
			if (null != connectTipText)
				connectTipText.setText(getString(R.string.str_connnect_server_error));
			if (null != disconnectLayout)
				disconnectLayout.setVisibility(View.VISIBLE);
			if (null != retryButton)
				retryButton.setVisibility(View.VISIBLE);
			linkLostDelayed = false;
		}

		initData();
		MessageHelper.initSessionCache(StringUtils.getUniqueStrId());
		checkShowChatBoxTips();
		queryMsgBoxList();
	}

	@Override
	public void onDetach()
	{
		UcsLogger.logInfo(logTag, "onDetach");
		super.onDetach();

		// Nulled so the next load result builds an adapter for whatever list view exists then.
		if (sessionAdapter != null)
		{
			sessionAdapter = null;
		}

		UcsLogger.logInfo(logTag, "onDetach end");
	}

	@Override
	public void onPause()
	{
		UcsLogger.logInfo(logTag, "onPause");
		super.onPause();
		lastClickTime = 0;
		UcsLogger.logInfo(logTag, "onPause end");
		// The pending link-lost runnable is removed but linkLostDelayed stays true, which makes
		// onResume show the banner directly.
		if (linkLostDelayed)
		{
			if (handler29 != null && linkLostRunnable != null)
			{
				UcsLogger.logInfo(logTag, "onPause remove linkLostRunnable");
				handler29.removeCallbacks(linkLostRunnable);
			}
		}
	}

	/**
	 * Teardown: detach the handler from both registries, finish the presenter, post 0 to the
	 * unread LiveData, cancel notifications, leave EventBus, close the dialogs, then clear the
	 * session cache before super.onDestroy.
	 */
	@Override
	public void onDestroy()
	{

		UcsLogger.logInfo(logTag, " onDestroy---SessionFragment----");
		unRegisterHandler();
		presenter.onFinish();
		unReadCount.postValue(0);
		MainService.cancelAllNotifications();
		try
		{
			EventBus.getDefault().unregister(this);
		}
		catch (Exception e)
		{
			UcsLogger.logError(logTag, "otto unregister exception[" + e.getMessage() + "]");
			e.printStackTrace();
		}
		if (null != menuDialog)
		{
			menuDialog.dismiss();
		}
		if (null != tipDialog)
		{
			tipDialog.dismiss();
		}
		MessageHelper.clearSessionCache();
		super.onDestroy();
	}

	/**
	 * Reuses an existing handler, for example one created early by handleLoginStatus, and
	 * registers it under the fixed key "SessionFragment" with ImUiCallbackInterfaceImpl and under
	 * logTag with MainService.
	 */
	private Handler registerHandler()
	{
		UcsLogger.logDebug(logTag, "registerHandler start handlerTag:" + logTag);
		if (null == handler29)
		{
			handler29 = new SessionHandler(SessionFragment.this);
		}

		ImUiCallbackInterfaceImpl.registerHandler("SessionFragment", handler29);
		// The MainService registration needs the per-instance tag set in onAttach; a blank tag
		// skips it, and unRegisterHandler applies the same test.
		if (!SipDeviceUtil.isBlank(logTag))
		{
			MainService.registerHandler(logTag, handler29);
		}

		return handler29;
	}

	private void unRegisterHandler()
	{
		UcsLogger.logDebug(logTag, "unRegisterHandler handlerTag:" + logTag);
		ImUiCallbackInterfaceImpl.unregisterHandler("SessionFragment");
		if (!SipDeviceUtil.isBlank(logTag))
		{
			MainService.unregisterHandler(logTag);
		}
	}


	/**
	 * Looks up and wires the views once per created view. The work-notify container starts hidden,
	 * and both prompt texts are set here so they match the current language.
	 */
	private void initWidget(View v)
	{
		UcsLogger.logDebug(logTag, "initWidget start");
		initTopBar(v);
		disconnectLayout = (LinearLayout) v
				.findViewById(R.id.disconnect_layout);
		connectTipText = (TextView) v.findViewById(R.id.connect_tip);
		retryButton = (Button) v.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(this);
		retryButton.setText(R.string.str_connect_server_retry);
		chatPromptText = (TextView) v.findViewById(R.id.tv_chat_prompt);
		chatListView = (ListView) v.findViewById(R.id.lv_chat_list);
		viewLoad = (LinearLayout) v.findViewById(R.id.view_load);

		newChatLayout = (LinearLayout) v.findViewById(R.id.ll_new_chat);
		chatTipText = (TextView) v.findViewById(R.id.tv_chat_tip);
		noContactsTipText = (TextView) v.findViewById(R.id.tv_no_contacts_tip);
		newFriendLayout = (LinearLayout) v.findViewById(R.id.ll_new_friend);
		addFriendText = (TextView) v.findViewById(R.id.tv_add_friend);
		atMeLayout = (LinearLayout) v.findViewById(R.id.ll_at_me);
		unreadLayout = (LinearLayout) v.findViewById(R.id.ll_unread);
		watermarkView = v.findViewById(R.id.we_chat_watermark);
		// The stub is inflated only on demand by checkShowChatBoxTips.
		chatBoxTipsStub = (ViewStub) v.findViewById(R.id.vs_chatbox_tips);
		workNotifyLayout = (LinearLayout) v.findViewById(R.id.work_notify_layout);
		workNotifyContainer = (LinearLayout) v
				.findViewById(R.id.work_notify_container);
		workNoticeTime = (TextView) v.findViewById(R.id.work_notice_time);
		workNoticeContent = (TextView) v.findViewById(R.id.work_notice_content);
		workNoticeUnreadCount = (TextView) v.findViewById(R.id.work_notice_unread_count);
		workNotifyContainer.setVisibility(View.GONE);
		addFriendText.setOnClickListener(this);
		chatListView.setOnItemClickListener(this);
		chatListView.setOnItemLongClickListener(this);
		setChatPromptText();
		setFriendPromptText();

		UcsLogger.logDebug(logTag, " initWidget initWidget end");

	}

	private SearchTopBar searchTopBar;
	/**
	 * Builds the top bar. The search entry exists only if the "msgSearch" module is enabled, and
	 * the meeting action is always created, its visibility then set by updateMeetingEntry. The
	 * action menu is added only when uiConfig enables feedback, scan or start-chat, and the badge
	 * service is attached when routing returns one.
	 */
	private void initTopBar(View v)
	{

		searchTopBar = (SearchTopBar) v.findViewById(R.id.we_chat_topbar);
		StatusBarUtils.INSTANCE.addMarginTopEqualStatusBarHeight(searchTopBar);
		LinearLayout searchView = searchTopBar.getSearchView();

		if (AppRouter.isModuleEnabled("msgSearch"))
			searchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppServices.getSearchService()
							.startSearchActivity(From.ENTER_FROM_MESSAGE, "");
				}
			});
		else
			searchView.setVisibility(View.GONE);

		// The same tag string is used later by getActionViewByTag to find this view, so both must
		// use R.string.tag_we_chat_meeting.
		searchTopBar.createActionView(getString(R.string.tag_we_chat_meeting))
				.setIconResource(R.drawable.icon_search_bar_metting)
				.setOnClickAction(this::onMeetingClick);
		updateMeetingEntry();

		if (uiConfig != null)
		{
			boolean isShowTopMenu = uiConfig.isFeedback || uiConfig.isScan || uiConfig.isStartChat;
			UcsLogger.logInfo(TAG, "initTopBar isShowTopMenu=" + isShowTopMenu);
			if (isShowTopMenu)
				searchTopBar.createActionView(getString(R.string.tag_we_chat_action))
						.setIconResource(R.drawable.new_title_popup_window_selector)
						.setOnClickAction(this::onActionClick);
		}

		// The navigation result is checked for null, so a missing badge service only skips the
		// badge wiring.
		IEventInterface redBadgesService = (IEventInterface) ARouter.getInstance().build("/event/router_service")
				.navigation();
		FragmentManager fragmentManager = getFragmentManager();
		if (redBadgesService != null && fragmentManager != null)
		{
			redBadgesService.attachView(searchTopBar, 1);
			redBadgesService.bindFragment(this);
		}
	}


	/**
	 * Returns kotlin Unit so the method reference matches what setOnClickAction accepts.
	 */
	private Unit onMeetingClick(View view) {
		return openMeeting();
	}

	private Unit onActionClick(View view) {
		return showAddMorePopup();
	}

	private void setChatPromptText()
	{
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_chatting_action);
		ImageSpan imageSpan = new ImageSpan(context5, b, ImageSpan.ALIGN_BASELINE);
		String text = getString(R.string.str_chat_msg_promp);
		chatPromptText.setText(text);
	}

	/**
	 * Puts the chatting-action icon in place of the "$" in the guide string. Example: "Tap $ to
	 * add" gets the icon at index 4. The string resource must contain a "$", since indexOf returns
	 * -1 otherwise and setSpan rejects that range.
	 */
	private void setFriendPromptText()
	{
		Bitmap b = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_chatting_action);
		ImageSpan imageSpan = new ImageSpan(context5, b, ImageSpan.ALIGN_BASELINE);
		String text = getString(R.string.str_msg_oper_guide_addf);
		int inx = text.indexOf("$");
		SpannableString spannableString = new SpannableString(text);
		spannableString.setSpan(imageSpan, inx, inx + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		addFriendText.setText(spannableString);
	}

	/**
	 * The first call loads at once; later calls are merged into one load a second after the first
	 * call of a burst. Example: calls at 0, 0.3 s and 0.8 s produce a single load at 1.0 s.
	 */
	private void initData()
	{
		UcsLogger.logDebug(logTag, "[initData] start isFirstload:" + firstLoad + " cacheAlreadyNotify:" + cacheAlreadyNotify);
		if (firstLoad == true)
		{
			presenter.loadData(loadReqId, CountedPopupWindow.getCount(),cacheAlreadyNotify);
			firstLoad = false;
		}
		else
		{
			if (delayedLoadPending == false)
			{
				delayedLoadPending = true;
				handler29.postDelayed(() -> loadSessionDataNow(), 1000L);
			}
		}
	}

	/**
	 * Clears the pending flag after the request so the next burst can schedule its own reload.
	 */
	private void loadSessionDataNow()
	{
		presenter.loadData(loadReqId, CountedPopupWindow.getCount(),cacheAlreadyNotify);
		delayedLoadPending = false;
		firstLoad = false;
	}

	/**
	 * True from scheduling linkLostRunnable until the banner is shown or another status cancels
	 * it.
	 */
	boolean linkLostDelayed = false;
	/**
	 * Maps a login status onto the banner. Kick-out shows it with retry. A login failure shows the
	 * codes with retry when online, unless the extended code is 446, and the no-network text when
	 * offline. Link lost waits three seconds when online, and network disconnect shows the
	 * no-network text. Any other status hides the banner.
	 */
	private void handleLoginStatus(LoginStatusEvent loginStatus)
	{
		UcsLogger.logInfo(logTag, "tipsNotify loginStatus[" + loginStatus + "]");

		// Any status other than link lost cancels a pending link-lost banner, so a brief drop
		// followed by recovery never shows it.
		if (loginStatus.getLoginStatus() != 900023)
		{
			if (linkLostDelayed)
			{
				UcsLogger.logInfo(logTag, " remove linkLostRunnable Callback ");
				if (handler29 != null)
				{
					UcsLogger.logInfo(logTag, " remove linkLostRunnable Callback 0108");
					handler29.removeCallbacks(linkLostRunnable);
				}
				linkLostDelayed = false;
			}
		}

		if (loginStatus.getLoginStatus() == 900031)
		{
			UcsLogger.logInfo(logTag, "tipsNotify LOGIN_STATUS_NOTIFY_KICK_OUT");
			connectTipText.setText(getString(R.string.str_connnect_kickout_tip));
			disconnectLayout.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
		}
		else if (loginStatus.getLoginStatus() == 900021)
		{
			if (GlobalVarManager.isNetworkConnected())
			{
				UcsLogger.logInfo(logTag,
						"tipsNotify LOGIN_STATUS_NOTIFY_LOGIN_FAILED");
				if (loginStatus.getExtendResultCode() != 446)
				{
					connectTipText
							.setText(String.format(getString(R.string.str_connect_login_failed),
									loginStatus.getCode(), loginStatus.getExtendResultCode()));
					disconnectLayout.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				UcsLogger.logInfo(logTag,
						"tipsNotify LOGIN_STATUS_NOTIFY_LOGIN_FAILED network disconnected");
				connectTipText.setText(getString(R.string.str_connnect_wrong_tip));
				disconnectLayout.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.GONE);
			}
		}
		else if (loginStatus.getLoginStatus() == 900023)
		{
			if (GlobalVarManager.isNetworkConnected())
			{
				UcsLogger.logInfo(logTag, "tipsNotify LOGIN_STATUS_NOTIFY_LINK_LOST isLinkLostDelayed:" + linkLostDelayed);
				// A repeated link-lost status while one is pending is ignored, so the three-second
				// timer is not restarted.
				if(linkLostDelayed)
					return;

				// Sticky delivery can arrive during registration in onCreateView, before
				// onActivityCreated has created the handler, so it is created here;
				// registerHandler then reuses it.
				if (handler29 == null)
					handler29 = new SessionHandler(SessionFragment.this);
				handler29.postDelayed(linkLostRunnable, 3000L);
				linkLostDelayed = true;
			}
			else
			{
				UcsLogger.logInfo(logTag, "tipsNotify LOGIN_STATUS_NOTIFY_LINK_LOST network disconnected");
				connectTipText.setText(getString(R.string.str_connnect_wrong_tip));
				disconnectLayout.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.GONE);
			}
		}
		else if (loginStatus.getLoginStatus() == 200202)
		{
			UcsLogger.logInfo(logTag, "tipsNotify MSG_BROADCAST_NETWORK_DISCONNECT");
			connectTipText.setText(getString(R.string.str_connnect_wrong_tip));
			disconnectLayout.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
		}
		else
		{
			UcsLogger.logInfo(logTag, "tipsNotify return to normal");
			disconnectLayout.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		}

		// Kick-out and status 900022 are only logged here.
		int desc = loginStatus.getLoginStatus();
		if (desc == 900031
				|| desc == 900022)
		{
			UcsLogger.logInfo(logTag, "loginStatus.getLoginStatus() is " + desc + ",so exit and clearCache");
		}
	}

	/**
	 * Instead of touching views, the runnable posts an UpdataLinkLostEvent with a fresh request
	 * id, and the main-thread subscriber shows the banner only if that id is still the latest one.
	 */
	private Runnable linkLostRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			if (linkLostDelayed)
			{
				linkLostReqId = StringUtils.getUniqueStrId();
				UcsLogger.logInfo(logTag," show linkLost tips updataLinkLostReq:" + linkLostReqId);
				EventBus.getDefault().post(new UpdataLinkLostEvent(linkLostReqId));

			}
		}
	};

	private String linkLostReqId;
	/**
	 * Drops events with an empty id, events arriving while the fragment is not added, and events
	 * whose id is not this instance's latest, which also filters out events posted by other
	 * instances.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealUpdataLinkLostEvent(UpdataLinkLostEvent event)
	{
		UcsLogger.logDebug(logTag, "dealUpdataLinkLostEvent event :" + event);
		if (null == event || TextUtils.isEmpty(event.reqId))
		{
			return;
		}

		if (!isAdded())
		{
			return;
		}

		if (!event.reqId.equals(linkLostReqId))
		{
			return;
		}

		connectTipText.setText(getString(R.string.str_connnect_server_error));
		disconnectLayout.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.VISIBLE);
		linkLostDelayed = false;
	}

	/**
	 * Double-tap jump to the next unread row. It assumes the list view count does not exceed
	 * sessionList's size, since the view count is used to index sessionList.
	 */
	private void scrollToUnread()
	{
		if (chatListView == null)
		{
			UcsLogger.logDebug(logTag, "mChatListView is null");
			return;
		}
		int nTotalCount = chatListView.getCount();
		int nFirstVisible = chatListView.getFirstVisiblePosition();
		int nLastVisible = chatListView.getLastVisiblePosition();
		int nVisibleCount = nLastVisible - nFirstVisible + 1;
		UcsLogger.logDebug(logTag, "mChatListView Count=" + nTotalCount + ", firstVisiblePos = "
				+ nFirstVisible + ", lastVisiblePos = " + nLastVisible);

		SparseArray<SessionSnapShot> sparseArrayForUnreadMessage = new SparseArray<SessionSnapShot>();
		List<Integer> unReadMessagePosList = new ArrayList<>();
		boolean isAllPeerContainer = true;//判断是否含有公共号之外的消息
		// Target positions: if any unread row is neither a special uri nor a subscribed
		// public-account row, the targets are exactly those rows. Otherwise they are the unread
		// special-uri rows, plus subscribed rows when PreferenceUtil.isSubscribePubaccTip() is
		// set.
		for (int i = 0; i < nTotalCount; ++i)
		{
			int unReadMessageCount = sessionList.get(i).getShowUnreadNum();
			String uri = sessionList.get(i).getSessionUri();
			boolean isCatalogRest = sessionList.get(i).isSubscribePubAccMsg();

			if (unReadMessageCount > 0)
			{
				if (unReadMessagePosList.contains(i) == false)
				{

					if (isAllPeerContainer && false == PsDataCache.isSpecialUri(uri)
							&& isCatalogRest == false)
					{
						isAllPeerContainer = false;
						unReadMessagePosList.clear();
					}
					if (isAllPeerContainer)
					{

						if (!isCatalogRest)
						{
							unReadMessagePosList.add(Integer.valueOf(i));
						}
						else
						{
							if (PreferenceUtil.isSubscribePubaccTip())
								unReadMessagePosList.add(Integer.valueOf(i));
						}
					}
					else if (!isAllPeerContainer && false == PsDataCache.isSpecialUri(uri)
							&& isCatalogRest == false)
					{
						unReadMessagePosList.add(Integer.valueOf(i));
					}
				}
			}

		}

		if (unReadMessagePosList.size() > 0)
		{
			Collections.sort(unReadMessagePosList);
		}

		UcsLogger.logDebug(logTag, "mChatListView unReadMessagePosList---list: " + unReadMessagePosList.toString());

		// Walks the rows to pick the next target below the current view and wraps to the first
		// target at the end. Example: 20 rows, rows 0 to 7 visible, targets [0,3,15]. Row 0 is
		// first visible with row 1 not a target, so it is skipped and row 3 is selected. The next
		// double-tap, with rows 3 to 10 visible, selects 15. Once row 19 is visible, the next one
		// selects 0.
		if (nTotalCount > 0)
		{
			for (int i = 0; i < nTotalCount; ++i)
			{
				UcsLogger.logDebug(logTag, "i=" + i);

				if (unReadMessagePosList.size() == 0)
				{
					chatListView.setSelection(0);
					break;
				}

				if (unReadMessagePosList.contains(i) == true)
				{
					// With the last row already on screen there is nothing further down, so the
					// jump wraps to the first target.
					if (nLastVisible == nTotalCount - 1)
					{
						UcsLogger.logDebug(logTag, "lastVisiblePos=" + nLastVisible);
						chatListView
								.setSelection(unReadMessagePosList.get(0));
						break;
					}
					if (i >= nFirstVisible && i <= nLastVisible)// 在可视区域内
					{
						int next = -1;
						if (unReadMessagePosList.contains(i + 1))
						{
							next = i + 1;
						}
						if (i == unReadMessagePosList
								.get(unReadMessagePosList.size() - 1)
								&& i > nTotalCount - nVisibleCount)
						{
							chatListView
									.setSelection(unReadMessagePosList.get(0));
							break;
						}
						// The target already at the top is skipped unless the row after it is also
						// a target, in which case that row is selected, or the first target when
						// it lies within the last screenful.
						if (i == nFirstVisible)
						{
							if (next > 0)
							{
								if (next > nTotalCount - nVisibleCount)
								{
									chatListView.setSelection(unReadMessagePosList.get(0));
									break;
								}
								chatListView.setSelection(next);
								break;
							}
						}
						else if (i > nFirstVisible || i == nLastVisible)
						{
							chatListView.setSelection(i);
							break;
						}

					}
					else if (i > nLastVisible)// 在可视区域下方
					{
						chatListView.setSelection(i);
						break;
					}
					else if (i < nFirstVisible)// 在可视区域上方
					{
						if (i == unReadMessagePosList
								.get(unReadMessagePosList.size() - 1))
						{
							chatListView
									.setSelection(unReadMessagePosList.get(0));
							break;
						}
					}
				}
				else
				{
					// Reaching the last row without selecting anything wraps to the first target.
					if (i == nTotalCount - 1)
					{
						chatListView
								.setSelection(unReadMessagePosList.get(0));
						break;
					}
				}

			}
		}
	}

	/**
	 * Builds the long-press menu. Which entries show depends on the message and session type, the
	 * pin whitelist and the unread count. Each entry closes the menu and sends its request, and
	 * most open a progress dialog that a later result event closes.
	 */
	private void showSessionMenu(final SessionSnapShot snapShot, final String uri,
								 final int sessionType, int messageType, String displayName)
	{
		menuDialog = new AlertDialog.Builder(context5).create();
		Window window = menuDialog.getWindow();
		// show() comes before setContentView so the window's content is replaced after the dialog
		// has installed its own; all views below are looked up in that window.
		menuDialog.show();
		window.setContentView(R.layout.dlg_delete_msgandfriend);

		TextView deleteSession = (TextView) window
				.findViewById(R.id.tv_delete_msgandfriend);
		TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
		TextView title = (TextView) window.findViewById(R.id.tv_name);
		TextView sipUri = (TextView) window.findViewById(R.id.tv_workno);
		TextView stick_divider = (TextView) window.findViewById(R.id.tv_sticky_divider);
		TextView stick = (TextView) window.findViewById(R.id.tv_sticky);
		TextView star_divider = (TextView) window.findViewById(R.id.tv_tv_star_divider);
		TextView star = (TextView) window.findViewById(R.id.tv_star);
		TextView mark_read_divider = (TextView) window.findViewById(R.id.tv_mark_as_read_divider);
		TextView mark_as_read = (TextView) window.findViewById(R.id.tv_mark_as_read);
		TextView mark_as_unread_divider = (TextView) window.findViewById(R.id.tv_mark_as_unread_divider);
		TextView mark_as_unread = (TextView) window.findViewById(R.id.tv_mark_as_unread);
		deleteSession.setText(R.string.delete_thischat);

		boolean isStick = false;
		int titleId = R.string.str_msg_sticky_on_top;
		boolean isMarkRead = false;
		boolean isMarkUnread = false;

		TextView moveChatBox = (TextView) window.findViewById(R.id.tv_move_chatbox);

		MsgBox msgBox = ChatBoxHolder.getCurrentMsgBox();
		boolean isChatBox = false;
		// Moving into the chat box is offered when the user's message box is supported and the row
		// is not the subscribed public-account row; type 7 and subscribed rows hide it again
		// below.
		if (MessageHelper.getUserMsgBoxSupport() && !snapShot.isSubscribePubAccMsg())
		{
			isChatBox = true;
		}
		if (isChatBox)
		{
			moveChatBox.setVisibility(View.VISIBLE);
		}
		else
		{
			moveChatBox.setVisibility(View.GONE);
		}

		// Message type 29 rows get only a title: no pin entry and no read or unread marks.
		if (messageType == 29)
		{
			isStick = false;
			title.setText(displayName);
		}
		else if (snapShot.sessionType == 7)
		{
			moveChatBox.setVisibility(View.GONE);
			sipUri.setVisibility(View.GONE);
			deleteSession.setVisibility(View.GONE);
			title.setText(getString(R.string.str_chatbox));

			if (!MainService.defaultEnabled)
			{
				sipUri.setVisibility(View.GONE);
			}
			else
			{
				sipUri.setText(SipDeviceUtil.getUserFromSipUri(uri));
			}
			isStick = true;
			// The chat-box row is pinned by its box id rather than a session uri; msgBox comes
			// from ChatBoxHolder.
			if (PsDataCache.whiteList.contains(msgBox.boxId))
			{
				titleId = R.string.str_msg_remove_from_top;
			}
		}
		else
		{
			if (sessionType == 0)
			{
				title.setText(SipDeviceUtil.resolveDisplayName("", uri));

				if (!MainService.defaultEnabled)
				{
					sipUri.setVisibility(View.GONE);
				}
				else
				{
					sipUri.setText(SipDeviceUtil.getUserFromSipUri(uri));
				}

				isStick = true;
				// A uri in PsDataCache.whiteList means the session is pinned, so the entry is
				// labelled as removing it from the top; the read or unread mark is offered by
				// whether the row shows unread messages.
				if (PsDataCache.whiteList.contains(snapShot.sessionUri))
				{
					titleId = R.string.str_msg_remove_from_top;
				}
				if (snapShot.getShowUnreadNum() > 0)
				{
					isMarkRead = true;
				}
				else
				{
					isMarkUnread = true;
				}
			}
			else if (sessionType == 6)
			{
				String displayname = SipDeviceUtil
						.getDisplayName2("", snapShot.sessionUri);
				if (TextUtils.isEmpty(displayname))
				{
					if (MainService.isSdCardReady())
						displayname = snapShot.title;
					else
					{
						displayname = snapShot.titleEn;
					}
				}
				title.setText(displayname);

				if (!MainService.defaultEnabled)
				{
					sipUri.setVisibility(View.GONE);
				}
				else
				{
					sipUri.setText(SipDeviceUtil.getUserFromSipUri(uri));
				}
				isStick = true;
				if (PsDataCache.whiteList.contains(snapShot.sessionUri))
				{
					titleId = R.string.str_msg_remove_from_top;
				}
				if (snapShot.getShowUnreadNum() > 0)
				{
					isMarkRead = true;
				}
				else
				{
					isMarkUnread = true;
				}
			}
			else if (sessionType == 1)
			{
				String titleGroup = GroupNameUtil.getDisplayName(uri);
				String tip = getString(R.string.str_group_chat_title);
				if (TextUtils.isEmpty(titleGroup))
				{
					title.setText(tip);
				}
				else
				{
					title.setText(titleGroup);
				}
				isStick = true;

				if (PsDataCache.whiteList.contains(snapShot.sessionUri))
				{
					titleId = R.string.str_msg_remove_from_top;
				}
				if (snapShot.getShowUnreadNum() > 0)
				{
					isMarkRead = true;
				}
				else
				{
					isMarkUnread = true;
				}
				// The star entry keeps its operation in tag 0 (3 removes the star, 2 adds it) and
				// the uri in tag 1; the click listener reads both tags back.
				if (PsDataCache.blackList != null && PsDataCache.blackList.contains(snapShot.sessionUri))
				{
					star.setText(R.string.str_msg_remove_star);
					star.setTag(R.id.star_tag_id_0,Integer.valueOf(3));
				}
				else
				{
					star.setText(R.string.str_msg_star);
					star.setTag(R.id.star_tag_id_0,Integer.valueOf(2));
				}
				star.setTag(R.id.star_tag_id_1,snapShot.sessionUri);
			}
			else if (sessionType == 2)
			{
				// Subscribed public-account rows get a fixed list title, no pin and no read or
				// unread marks.
				sipUri.setVisibility(View.GONE);
				if (!snapShot.isSubscribePubAccMsg())
				{
					String pubName = PsDataCache.getPubAccountDisplayName(snapShot.sessionUri);

					title.setText(pubName);
					isStick = true;

				}
				else
				{
					title.setText(R.string.str_gel_pubacc_list_title);
					moveChatBox.setVisibility(View.GONE);
				}

				if (PsDataCache.whiteList.contains(snapShot.sessionUri))
				{
					titleId = R.string.str_msg_remove_from_top;
				}
				if (!snapShot.isSubscribePubAccMsg() && snapShot.getShowUnreadNum() > 0)
				{
					isMarkRead = true;
				}
				else if (!snapShot.isSubscribePubAccMsg() && snapShot.getShowUnreadNum() == 0 )
				{
					isMarkUnread = true;
				}

			}
		}
		if (true == isStick)
		{
			stick_divider.setVisibility(View.VISIBLE);
			stick.setVisibility(View.VISIBLE);
			stick.setText(titleId);
		}
		else
		{
			stick_divider.setVisibility(View.GONE);
			stick.setVisibility(View.GONE);
		}


		if (isMarkRead)
		{
			mark_read_divider.setVisibility(View.VISIBLE);
			mark_as_read.setVisibility(View.VISIBLE);
		}
		else
		{
			mark_read_divider.setVisibility(View.GONE);
			mark_as_read.setVisibility(View.GONE);
		}

		if (isMarkUnread)
		{
			mark_as_unread_divider.setVisibility(View.VISIBLE);
			mark_as_unread.setVisibility(View.VISIBLE);
		}
		else
		{
			mark_as_unread_divider.setVisibility(View.GONE);
			mark_as_unread.setVisibility(View.GONE);
		}

		star.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				menuDialog.dismiss();
				progressDialog = new ProgressDialog(context5);
				progressDialog.setMessage(getString(R.string.produce_processing));
				progressDialog.setCancelable(true);
				progressDialog.show();
				// Reads the uri and operation from the view's tags set when the menu was built,
				// then calls the controller matching tag 0.
				String sessionUri = (String) view.getTag(R.id.star_tag_id_1);
				int operaType = (Integer) view.getTag(R.id.star_tag_id_0);
				if (operaType == 3)
				{
					PsModuleController.getInstance().cancelGroupStar(sessionUri);
				}
				else if (operaType == 2)
				{
					PsModuleController.getInstance().setGroupStar(sessionUri);
				}
			}
		});

		deleteSession.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuDialog.dismiss();
				// Deletion runs on a cached executor. A subscribe-group public account deletes
				// every row from getSubscribeGroupPubList, other accounts delete just this row,
				// and a type 2 row with no cached account deletes nothing.
				ExecutorUtil.executeCached(new Runnable()
				{

					@Override
					public void run()
					{
						if (snapShot.sessionType == 2)
						{
							PubAccount pa = PsDataCache.getPubAccount(snapShot.sessionUri);
							if (pa != null)
							{
								if (pa.isSubscribeGroup())
								{
									List<SessionSnapShot> snapShotList = MessageHelper.getSubscribeGroupPubList();
									for (int i = 0; i < snapShotList.size(); i++)
									{
										SessionSnapShot snapShot = snapShotList.get(i);
										MessageHelper.deleteSession(snapShot.id,
												snapShot.sessionUri, sessionType);
									}
								}
								else
								{
									MessageHelper.deleteSession(snapShot.id,
											uri, sessionType);
								}
							}
						}
						else
						{
							MessageHelper.deleteSession(snapShot.id,
									uri, sessionType);
						}
					}
				});
			}
		});

		stick.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuDialog.dismiss();
				progressDialog = new ProgressDialog(context5);
				progressDialog.setMessage(getString(R.string.produce_processing));
				progressDialog.setCancelable(true);
				progressDialog.show();
				// Pin toggle: the chat-box row uses its box id, other whitelisted rows call the
				// cancel method for their type (0 chat, 1 group, anything else public account),
				// and unpinned rows call the matching set method.
				if (snapShot.sessionType == 7)
				{
					if (PsDataCache.whiteList != null && PsDataCache.whiteList
							.contains(msgBox.boxId))
					{
						PsModuleController.getInstance().cancelChatBoxTop(msgBox.boxId);
					}
					else
					{
						PsModuleController.getInstance().setChatBoxTop(msgBox.boxId);
					}

				}
				else if (PsDataCache.whiteList != null && PsDataCache.whiteList
						.contains(snapShot.sessionUri))
				{
					if (sessionType == 0)
					{
						PsModuleController.getInstance().cancelChatTop(snapShot.sessionUri);
					}
					else if (sessionType == 1)
					{
						PsModuleController.getInstance().cancelGroupTop(snapShot.sessionUri);
					}
					else
					{
						PsModuleController.getInstance().cancelPubTop(snapShot.sessionUri);
					}
				}
				else
				{
					if (sessionType == 0)
					{
						PsModuleController.getInstance().setChatTop(snapShot.sessionUri);
					}
					else if (sessionType == 1)
					{
						PsModuleController.getInstance().setGroupTop(snapShot.sessionUri);
					}
					else
					{
						PsModuleController.getInstance().setPubTop(snapShot.sessionUri);
					}
				}
			}
		});

		mark_as_read.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuDialog.dismiss();
				progressDialog = new ProgressDialog(context5);
				progressDialog.setMessage(getString(R.string.produce_processing));
				progressDialog.setCancelable(true);
				progressDialog.show();
				try
				{
					// Update type 1 marks the room read; the row's show time is then sent as a GMT
					// string to sync the read position and recorded in the read-time map. If the
					// SDK throws, those later steps are skipped and only the stack trace is
					// printed.
					MsgManager.getInstance().updateChatRoomInfo(snapShot.sessionUri, 1, "");
					lastShowTime = snapShot.getShowTime();
					presenter.syncReadMessage(snapShot.sessionUri,
							TimeUtil.getGmtStr(lastShowTime.longValue()), sessionType);
					MessageHelper.getReadTimeMap().put(snapShot.sessionUri, lastShowTime);
				}
				catch (SdkException e)
				{
					e.printStackTrace();
				}
			}
		});

		mark_as_unread.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuDialog.dismiss();
				progressDialog = new ProgressDialog(context5);
				progressDialog.setMessage(getString(R.string.produce_processing));
				progressDialog.setCancelable(true);
				progressDialog.show();
				try
				{
					// Update type 2 marks the room unread; no read time is synced.
					MsgManager.getInstance().updateChatRoomInfo(snapShot.sessionUri, 2, "");
				}
				catch (SdkException e)
				{
					e.printStackTrace();
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				menuDialog.dismiss();
			}
		});

		moveChatBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				menuDialog.dismiss();
				// A non-zero status only closes the menu without sending anything.
				int status = MainService.checkMoaStatus();
				if (status != 0)
				{
					return;
				}
				progressDialog = new ProgressDialog(context5);
				progressDialog.setMessage(getString(R.string.produce_processing));
				progressDialog.setCancelable(true);
				progressDialog.show();
				ExecutorUtil.executeCached(new Runnable()
				{
					@Override
					public void run()
					{
						// Built off the main thread with a fresh request id; the box id is filled
						// only when a current message box exists. dealChatBoxResult shows the
						// move-failed toast for failures of notify type 1.
						String reqId = StringUtils.getUniqueStrId();
						MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
						msgBoxOperInfo.userId = snapShot.userUri;
						msgBoxOperInfo.chatRoomUri = snapShot.sessionUri;
						msgBoxOperInfo.chatRoomType = snapShot.sessionType;
						msgBoxOperInfo.chatRoomName = snapShot.displayName;
						if (msgBox != null)
						{
							msgBoxOperInfo.boxId = msgBox.boxId;
						}
						MessageHelper.addChatRoomToMsgBox(reqId, msgBoxOperInfo);
					}
				});
			}
		});
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
	}
	/**
	 * No paging: the whole list arrives with each load.
	 */
	@Override
	public void onLoadMore()
	{}

	/**
	 * Each time the tab is shown, the status bar is set to black and light mode is switched off.
	 */
	@Override
	public void onPageShow()
	{
		FragmentActivity activity = getActivity();
		if(activity != null)
		{
			StatusBarUtils.INSTANCE.setStatusBarLightMode(activity, false);
			StatusBarUtils.INSTANCE.setStatusBarColor(activity, Color.BLACK, false);

		}
	}

	@Override public void onPageHidden()
	{

	}

	/**
	 * Closes the dialog only while it is showing, then drops the reference so a later call does
	 * nothing.
	 */
	private void dismissProgressDialog()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Merges adapter refresh requests into one per five seconds. Example: requests at 0 s and 2 s
	 * yield one 10002 message at 5 s. With no handler the request is dropped and the flag stays
	 * false.
	 */
	private void notifyDataSetChangedDelayed()
	{
		UcsLogger.logDebug(logTag, "notifyUIDataSetChanged() isNotifyDataChange[" + notifyPending + "] handler==null["
				+ (handler29 == null) + "]");
		if (!notifyPending)
		{
			if (handler29 != null)
			{
				notifyPending = true;
				handler29.postDelayed(() -> sendDataSetChangedMessage(), 5000L);
			}
		}
	}

	private void sendDataSetChangedMessage()
	{
		UcsLogger.logDebug(logTag, "notifyUIDataSetChanged() send MSG_NOTIFY_UI_DATASET_CHANGE");
		// SessionHandler answers 10002 with notifyDataSetChanged; the flag is cleared so the next
		// request can schedule again.
		handler29.sendEmptyMessage(10002);
		notifyPending = false;
	}

	/**
	 * Only result code 200 with a uri present reloads the list.
	 */
	private void handleUriMessage(Message msg)
	{
		int resultCode = msg.arg1;
		Bundle bdl = msg.getData();
		if (null != bdl)
		{
			String uri = bdl.getString("uri");
			switch (resultCode)
			{
			case 200:
				if (uri != null)
				{
					// update all the session
					initData();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Binds a presenter result. Results carrying another non-empty request id are dropped.
	 * Example: loadReqId "A" with event id "B" returns early, while an event with an empty id is
	 * accepted. The list is filtered, bound, and the empty view is chosen by filter type: 0 new
	 * chat, 1 unread, 2 at-me; other types show none.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loadDataFinished(SessionDataEvent ev)
	{
		UcsLogger.logDebug(logTag, "initDataFinished event:" + ev);
		if (null == ev)
		{
			return;
		}

		if (!TextUtils.isEmpty(ev.getReqId()) && !ev.getReqId().equals(loadReqId))
		{
			UcsLogger.logDebug(logTag, "initDataFinished return.loadReqId:" + loadReqId + " reqId:"
					+ ev.getReqId());
			return;
		}

		long start = System.nanoTime();
		List<SessionSnapShot> list = ev.getSessionList();
		int type = ev.getSessionFilterType();
		sessionList = filterSessionList(list, type,ev.isCacheNotify());

		if (null == sessionList)
		{
			return;
		}

		// Set once a cache-sourced result has been seen and passed with every later loadData call;
		// nothing in this class resets it.
		if (ev.isCacheNotify())
		{
			cacheAlreadyNotify = true;
		}

		if (sessionAdapter == null)
		{
			// Without a context the new list is stored but not bound; the next result after attach
			// creates the adapter.
			if (null == context5)
			{
				return;
			}
			sessionAdapter = new ChatListItemAdapter(context5, sessionList, true,
					null);
			chatListView.setAdapter(sessionAdapter);
		}
		sessionAdapter.setSessions(sessionList);
		sessionAdapter.notifyDataSetChanged();

		if (sessionList.isEmpty())
		{
			UcsLogger.logDebug(logTag, "no message");
			viewLoad.setVisibility(View.GONE);
			chatListView.setVisibility(View.GONE);
			newChatLayout.setVisibility(View.GONE);
			newFriendLayout.setVisibility(View.GONE);
			atMeLayout.setVisibility(View.GONE);
			unreadLayout.setVisibility(View.GONE);

			if (type == 0)
			{
				newChatLayout.setVisibility(View.VISIBLE);
			}
			else if (type == 1)
			{
				unreadLayout.setVisibility(View.VISIBLE);
			}
			else if (type == 2)
			{
				atMeLayout.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			UcsLogger.logDebug(logTag, "have message");
			viewLoad.setVisibility(View.GONE);
			chatListView.setVisibility(View.VISIBLE);
			newChatLayout.setVisibility(View.GONE);
			newFriendLayout.setVisibility(View.GONE);
			atMeLayout.setVisibility(View.GONE);
			unreadLayout.setVisibility(View.GONE);
		}
		if (loadState == 1)
		{
			long loadMsgListStartTime = MonitorManager.getInstance().loadMsgListStartTime;
			long msgListLoad = System.currentTimeMillis() - loadMsgListStartTime;
			long appstarttime = MonitorManager.getInstance().getAppStartTime() + 320;
			String extra = "appStart=" + appstarttime + ";msgListLoad=" + msgListLoad;
			MonitorManager.getInstance().sessionListLoadEnd(loadTraceId, 0, extra);
			MonitorManager.getInstance().loadMsgListStartTime = 0;
			MonitorManager.getInstance().setStartTimeStamp(0);
			loadState = 2;
		}
		long end = System.nanoTime();
		UcsLogger.logDebug(logTag, "initData took " + (end - start) / 1000000 + "ms");
	}

	//收到有效catch notify后置该标记，初始值false
	boolean cacheAlreadyNotify = false;

	/**
	 * Returns a new list. It drops the IT robot row, keeps only the first subscribed
	 * public-account row after reverse sorting, pulls out the work-notify row, and collapses rows
	 * whose uri is in MessageHelper.getSessionIds into one synthetic type 7 row carrying the
	 * current box id and the first member's show time. The rest is reverse-sorted with the
	 * work-notify row prepended. Every sessionUri must be non-null.
	 */
	public List<SessionSnapShot> filterSessionList(List<SessionSnapShot> list, int type, boolean isNeedPostCount)
	{
		List<SessionSnapShot> filterList = new ArrayList<SessionSnapShot>();
		List<SessionSnapShot> baseChatList = new ArrayList<>();
		if (null != list && !list.isEmpty())
		{
			UcsLogger.logDebug(logTag, "[filterSessionList] list.size()=" + list.size() + " isNeedPostCount:" + isNeedPostCount);

			List<SessionSnapShot> pubAccSnapShots = new ArrayList<>();
			SessionSnapShot workNotifySnapShot = null;
			for (int i = 0; i < list.size(); i++)
			{
				SessionSnapShot mSessionSnapShot = list.get(i);
				if (mSessionSnapShot.sessionUri.equals(AiMsgUtil.getItRobotChatUri()))
					continue;
				if (mSessionSnapShot.isSubscribePubAccMsg())
				{
					pubAccSnapShots.add(mSessionSnapShot);
					continue;
				}
				if (mSessionSnapShot.sessionType == 4
						&& mSessionSnapShot.sessionUri.equals(CommonUtils
						.getProperty2("icenterWorkNotifyUri")))
				{
					workNotifySnapShot = mSessionSnapShot;
					continue;
				}
				if (MessageHelper.getSessionIds().contains(
						mSessionSnapShot.sessionUri))
				{

					baseChatList.add(mSessionSnapShot);
				}
				else
				{
					if (type == 2)
					{
						// In the at-me filter the snapshot itself is rewritten: its content
						// becomes the mentioned-times text built from findMeTotal, and its message
						// type and recall flag are cleared.
						mSessionSnapShot.messageType = 0;
						mSessionSnapShot.isMsgRecall = false;
						mSessionSnapShot.content = String.format(getString(R.string.mentioned_times), mSessionSnapShot.findMeTotal);
					}
					filterList.add(mSessionSnapShot);
				}
			}
			if (!pubAccSnapShots.isEmpty())
			{
				if (pubAccSnapShots.size() > 1)
				{
					Collections.sort(pubAccSnapShots, Collections.reverseOrder());
				}
				filterList.add(pubAccSnapShots.get(0));
			}
			if (!baseChatList.isEmpty())
			{
				if (baseChatList.size() > 1)
				{
					Collections.sort(baseChatList, Collections.reverseOrder());
				}
				// Reset before choosing which member's avatar represents the chat box: the first
				// non-special member with unread messages, or else the first member after sorting.
				ChatBoxHolder.currentSnapShot = null;
				for (SessionSnapShot
						mSessionSnapShot : baseChatList)
				{

					// 该消息不是免打扰消息且未读消息数不为0，选取提醒用来展示的头像
					if (!PsDataCache.specialUris.contains(
							mSessionSnapShot.sessionUri)
							&& mSessionSnapShot.getShowUnreadNum() > 0)
					{
						ChatBoxHolder.currentSnapShot = mSessionSnapShot;
						break;
					}
				}
				if (ChatBoxHolder.currentSnapShot != null)
				{
					SessionSnapShot baseChatSnapshot = new SessionSnapShot();
					baseChatSnapshot.sessionType = 7;
					// A current message box must exist whenever any row belongs to the chat box,
					// since its boxId is read here.
					baseChatSnapshot.sessionUri = ChatBoxHolder
							.getCurrentMsgBox().boxId;
					baseChatSnapshot.setShowTime(baseChatList.get(0).getShowTime());
					filterList.add(baseChatSnapshot);
				}
				else
				{
					SessionSnapShot baseChatSnapshot = new SessionSnapShot();
					baseChatSnapshot.sessionType = 7;
					baseChatSnapshot.sessionUri = ChatBoxHolder
							.getCurrentMsgBox().boxId;
					baseChatSnapshot.setShowTime(baseChatList.get(0).getShowTime());
					ChatBoxHolder.currentSnapShot = baseChatList.get(0);
					filterList.add(baseChatSnapshot);
				}
			}
			Collections.sort(filterList, Collections.reverseOrder());
			if (workNotifySnapShot != null)
			{
				this.workNotifySession = workNotifySnapShot;
				refreshWorkNotify();
				filterList.add(0, workNotifySnapShot);
			}
			// The unread count and app badge are updated whenever the input is non-empty, whatever
			// isNeedPostCount says; that flag is only logged.
			int unReadMsgNum = MessageHelper.getUnreadMsgCount();
			UcsLogger.logDebug(logTag,
					"[filterSessionList] unReadMsgNum:" + unReadMsgNum);
			unReadCount.postValue(unReadMsgNum);
			BadgeUtil.updateBadgeCount(context5, unReadMsgNum);
			UcsLogger.logDebug(logTag, "[filterSessionList] filterList.size()=" + filterList.size());
		}
		return filterList;
	}

	/**
	 * Cancels the deleted session's notification on a background thread, then reloads at once
	 * without the initData debounce and confirms with a toast.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealDeleteSessionEvent(DeleteSessionEvent event)
	{
		UcsLogger.logDebug(logTag, "dealDeleteSessionEvent event:" + event);
		if (null == event)
		{
			return;
		}
		final String sessionUri = event.getSessionUri();
		ExecutorUtil.executeCached(new Runnable()
		{
			@Override
			public void run()
			{
				MainService.cancelNotification(sessionUri, 0);
			}
		});

		presenter.loadData(loadReqId, CountedPopupWindow.getCount(),cacheAlreadyNotify);
		ToastUtil.postShortToastRes(R.string.str_friends_clear_finish);
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onSingleClick(SingleClickEvent event)
	{
		UcsLogger.logInfo(logTag, "onSingleClick event[" + event + "]");
		// Position 0 returns this list to the top.
		if (event.getPosition() == 0)
		{
			this.chatListView.setSelection(0);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onDoubleClick(DoubleClickEvent event)
	{
		UcsLogger.logInfo(logTag, "onDoubleClick event[" + event + "]");
		// Position 0 runs scrollToUnread to jump to the next unread row.
		if (event.getPosition() == 0)
		{
			scrollToUnread();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onSelected(SelectedEvent event)
	{
		UcsLogger.logInfo(logTag, "onSelected event[" + event + "]");
		// Reloads immediately, bypassing the initData debounce.
		presenter.loadData(loadReqId, CountedPopupWindow.getCount(),cacheAlreadyNotify);
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void onPortraitChange(PortaritChangeEvent event)
	{
		UcsLogger.logInfo(logTag, "onPortraitChange event[" + event + "]");
		if (null != sessionAdapter)
		{
			sessionAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void dealEvent(ConfAudioEvent event)
	{
		UcsLogger.logDebug(logTag, "dealEvent event:" + event);
		if (null != sessionAdapter)
		{
			sessionAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void dealEvent(ConfStateEvent event)
	{
		UcsLogger.logDebug(logTag, "dealEvent event:" + event);
		if (null != sessionAdapter)
		{
			sessionAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * Update type 1, the same value mark-as-read sends, also cancels that session's notification;
	 * every update then reloads immediately.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealUpdateChatRoomInfoEvent(UpdateChatRoomInfoEvent event)
	{
		UcsLogger.logDebug(logTag, "UpdateChatRoomInfoEvent event:" + event);
		if (null == event)
		{
			return;
		}
		final String sessionUri = event.getSessionUri();
		if (event.getChatRoomUpdateType() == 1)
		{
			ExecutorUtil.executeCached(new Runnable()
			{
				@Override
				public void run()
				{
					MainService.cancelNotification(sessionUri, 0);
				}
			});
		}
		presenter.loadData(loadReqId, CountedPopupWindow.getCount(),cacheAlreadyNotify);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealSingleContactArrived(OneSingleContactArrivedEvent ev)
	{

		// Redraws only when the contact has a session snapshot. When the contact is the logged-in
		// user, the meeting entry is re-evaluated as well.
		if(ev.getRoster() != null)
		{
			String uri = ev.getRoster().uri;
			if(sessionList != null && MessageHelper.hasSnapShot(uri))
			{
				if(sessionAdapter != null)
				{
					sessionAdapter.notifyDataSetChanged();
				}
			}

			if(uri.equals(LoginUtil.getSipUri()) && null != searchTopBar)
			{
				updateMeetingEntry();
			}
		}
	}

	/**
	 * Shows the meeting action when PsDataCache reports either call flag; searchTopBar must
	 * already exist, which initTopBar guarantees and dealSingleContactArrived checks.
	 */
	private void updateMeetingEntry(){
		if(PsDataCache.hasJoinCall() || PsDataCache.hasMobileCall())
		{
			searchTopBar.getActionViewByTag(getString(R.string.tag_we_chat_meeting))
					.setVisibility(View.VISIBLE);
		}
		else
		{
			searchTopBar.getActionViewByTag(getString(R.string.tag_we_chat_meeting))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * A share still pending on resume sends the user straight back to the contact chooser for
	 * sharing.
	 */
	private void clearShareIfActive(){
		ShareBean shareBean = MessageHelper.getShareBean();
		if (shareBean != null)
		{
			ContactSelector.getInstance().chooseForShare();
		}
	}

	/**
	 * The static field is set before construction, so getPriority on any instance returns this
	 * value until the next call.
	 */
	public static SessionFragment newInstance(int filterType){
		SessionFragment.filterType = filterType;
		return new SessionFragment();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		UcsLogger.logDebug(TAG, "switchLanguage: newConfig:" + newConfig);
		// Reapplies the stored language after the system configuration changes.
		PreferenceUtil.applyLanguage(context5);
	}


	@Override
	public @NotNull LiveData<Integer> getUnReadCount()
	{
		// Fed by filterSessionList and reset to 0 in onDestroy.
		UcsLogger.logDebug(TAG, "getUnReadCount allUnreadMsgCount" + unReadCount);
		return unReadCount;
	}

	/**
	 * Written with postValue, so writes from any thread reach observers on the main thread.
	 */
	MutableLiveData<Integer> unReadCount = new MutableLiveData<>();

	/**
	 * Handles message-box operation results. A failure shows a toast for notify types 1 and 2. On
	 * success, types 1 and 3 rebuild the chat-box member list from the returned box and reload,
	 * and type 4 rebuilds it from the box list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN) public void dealChatBoxResult(MsgBoxMattersNotifyPara paraObj)
	{
		UcsLogger.logDebug(TAG, "dealChatBoxResult: " + paraObj);
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		// Results whose request id is already in MessageHelper.getReqIds() are ignored; the type 4
		// branch below adds box keys to that set.
		if (MessageHelper.getReqIds().contains(paraObj.reqId))
		{
			return;
		}
		if (!paraObj.success)
		{
			if (paraObj.notifyType == 1)
			{
				ToastUtil.showShortToast(context5,
						context5.getString(R.string.chatbox_move_fail, paraObj.resultCode));
			}
			else if (paraObj.notifyType == 2)
			{
				ToastUtil.showShortToast(context5,
						context5.getString(R.string.chatbox_remove_fail, paraObj.resultCode));
			}
			return;
		}
		switch (paraObj.notifyType)
		{
		case 1:
		case 3:
			List<String> sessionIds = new ArrayList<>();
			if (paraObj.msgBox != null)
			{
				for (String key : paraObj.msgBox.chatList.keySet())
				{
					sessionIds.add(key);
				}
			}

			MessageHelper.setSessionIds(sessionIds);
			if (paraObj.msgBox != null)
			{
				ChatBoxHolder.setCurrentMsgBox(paraObj.msgBox);
			}
			presenter.loadData(loadReqId, CountedPopupWindow.getCount(),cacheAlreadyNotify);
			break;

		case 4:
			List<String> sessionUris = new ArrayList<>();
			if (!MessageHelper.getUserMsgBoxSupport())
				return;
			if (paraObj.msgBoxInfos == null || paraObj.msgBoxInfos.isEmpty())
			{
				// An empty box list clears the current box and, with no uris collected, empties
				// the member list set below.
				ChatBoxHolder.setCurrentMsgBox(null);
			}
			else
			{
				// Each box key is recorded and set as the current box in turn, so the last one
				// iterated stays current; member uris from all boxes are collected together.
				for (String key : paraObj.msgBoxInfos.keySet())
				{
					MessageHelper.setReqId(key);
					ChatBoxHolder
							.setCurrentMsgBox(paraObj.msgBoxInfos.get(key));
					for (String key1 : paraObj.msgBoxInfos
							.get(key).chatList.keySet())
					{
						sessionUris.add(key1);
					}
				}
			}
			MessageHelper.setSessionIds(sessionUris);

		default:
			break;
		}
	}

	/**
	 * Dims the activity window, builds the popup only on first use with rows shown according to
	 * uiConfig, and anchors it under the action view. The dismiss listener restores full opacity.
	 * uiConfig is non-null on this path because initTopBar adds the action only when it is.
	 */
	private Unit showAddMorePopup(){
		setWindowAlpha(0.9f);
		if(null == addMorePopup)
		{
			UcsLogger.logInfo(TAG, "showAddMore addMorePopWindow == null");
			View empView = LayoutInflater.from(context5)
					.inflate(R.layout.dialog_msg_fragment_popup, null);
			addMorePopup = new PopupWindow(empView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			addMorePopup.setFocusable(true);
			addMorePopup.setOutsideTouchable(true);
			addMorePopup.setBackgroundDrawable(
					ContextCompat.getDrawable(context5, R.color.transparent));
			int chatNum = uiConfig.isStartChat ? View.VISIBLE : View.GONE;
			int feedbackNum = uiConfig.isFeedback ? View.VISIBLE : View.GONE;
			int scanNum = uiConfig.isScan ? View.VISIBLE : View.GONE;
			RelativeLayout rl_startchat = (RelativeLayout) empView.findViewById(R.id.rl_startchat);
			RelativeLayout rl_scan = (RelativeLayout) empView.findViewById(R.id.rl_scan);
			RelativeLayout rl_feedback = (RelativeLayout) empView.findViewById(R.id.rl_feedback);
			rl_feedback.setVisibility(feedbackNum);
			rl_scan.setVisibility(scanNum);
			rl_startchat.setVisibility(chatNum);
			rl_feedback.setOnClickListener(this::onLogReportClick);
			rl_scan.setOnClickListener(this::onScanClick);
			rl_startchat.setOnClickListener(this::onStartChatClick);
			addMorePopup.setOnDismissListener(this::onAddMoreDismiss);
			addMorePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			addMorePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		addMorePopup.showAsDropDown(searchTopBar.getActionViewByTag(getString(R.string.tag_we_chat_action)),
				0, 0);
		return Unit.INSTANCE;
	}

	/**
	 * Opens the log report through the settings service found by routing; if no service is found,
	 * nothing opens but the popup still closes.
	 */
	private void onLogReportClick(View v)
	{
		SettingInterface service = (SettingInterface) ARouter.getInstance().build(
				"/cn_com_talletia_settings/settingService").navigation();
		if(service != null)
		{
			service.openLogReportActivity(getActivity());
		}
		addMorePopup.dismiss();
	}

	private void onScanClick(View v)
	{
		//扫一扫
		startActivity(new Intent(context5, ScanActivity.class));
		addMorePopup.dismiss();
	}

	private void onStartChatClick(View v)
	{
		ContactSelector.getInstance().chooseForCreateGroup();
		addMorePopup.dismiss();
	}


	private PopupWindow addMorePopup;

	private void onAddMoreDismiss(){
		setWindowAlpha(1.0f);
	}

	/**
	 * Changes the whole activity window's alpha; it does nothing when the fragment has no activity
	 * or the activity has no window.
	 */
	private void setWindowAlpha(float alpha){
		FragmentActivity activity = getActivity();
		if(activity != null){
			Window window = activity.getWindow();
			if(window != null){
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.alpha = alpha;
				window.setAttributes(lp);
			}
		}
	}
	private Unit openMeeting(){
		startActivity(new Intent(context5, UcspMeetingActivity.class));
		return Unit.INSTANCE;
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void dealUserLogoChangeEvent(
			UserLogoChangeEvent event)
	{
		if (null != sessionAdapter)
		{
			sessionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The tips flag is stored per user. A ViewStub leaves its parent once inflated, so the
	 * getParent check inflates the tips at most once per view.
	 */
	private void checkShowChatBoxTips()
	{
		UcsLogger.logDebug("SessionFragment", "checkShowChatBox: start ");
		this.showChatBoxTips = PreferenceUtil.getBoolean("SHOW_CHAT_BOX_TIPS_" + MainService.getUserUri(), false);
		if (this.showChatBoxTips)
		{
			UcsLogger.logDebug("SessionFragment", "ShowChatBoxTips");
			if (chatBoxTipsStub.getParent() != null)
			{
				View view = chatBoxTipsStub.inflate();
				chatBoxTipsLayout = (RelativeLayout) view.findViewById(R.id.rl_chat_box_tips);
				chatBoxLayout = (RelativeLayout)view.findViewById(R.id.rl_chatbox);
				chatBoxLayout.setOnClickListener(this::onChatBoxTipsClick);
			}
		}
	}

	/**
	 * Hides the tips and stores false for this user so later resumes skip them.
	 */
	private void onChatBoxTipsClick(View v)
	{
		chatBoxTipsLayout.setVisibility(View.GONE);
		PreferenceUtil.setBoolean("SHOW_CHAT_BOX_TIPS_" + MainService.getUserUri(), false);
	}

	private void queryMsgBoxList()
	{
		// Queries the logged-in user's message boxes under a fresh request id.
		String reqId = StringUtils.getUniqueStrId();
		MsgBoxOperInfo msgBoxOperInfo = new MsgBoxOperInfo();
		msgBoxOperInfo.userId = LoginUtil.getSipUri();
		MessageHelper.queryMsgBoxListInfo(reqId, msgBoxOperInfo);
		UcsLogger.logDebug("SessionFragment", "queryMsgBoxListInfo() msgBoxOperInfo" + msgBoxOperInfo.toString());
	}
	private boolean showChatBoxTips;
	private RelativeLayout chatBoxTipsLayout;
	private RelativeLayout chatBoxLayout;
	private ViewStub chatBoxTipsStub;
	@Subscribe(threadMode = ThreadMode.MAIN) public void dealUserNameChangeEvent(
			UserNameChangeEvent event)
	{
		if (null != sessionAdapter)
		{
			sessionAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN) public void dealEvent(PermissionsCheckEvent event)
	{
		ConfLog.logInfo(logTag, "PermissionsCheckEvent " + event);
		// Only what-code 121003 calls scheduleFlowWindowCheck; every other code is ignored.
		if (event.getWhat() == 121003)
		{
			scheduleFlowWindowCheck();
		}
		else
		{
			return;
		}
	}

	/**
	 * One Toast is reused, so new text replaces the message on screen instead of queueing behind
	 * it.
	 */
	public Toast toast;
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void dealEvent(ShowToastEvent ev)
	{
		if (null == context5)
		{
			UcsLogger.logDebug(logTag, "ShowToastEvent mContext is null,so return");
			return;
		}
		int duration = ev.getDuration();
		// Non-empty text takes precedence over the resource id; an empty text with resource id 0
		// is only logged.
		if (!TextUtils.isEmpty(ev.getText()))
		{
			if (toast == null)
			{
				toast = Toast.makeText(context5, ev.getText(), duration);
			}
			toast.setDuration(duration);
			toast.setText(ev.getText());
			toast.show();
		}
		else if (ev.getResId() != 0)
		{
			if (toast == null)
			{
				toast = Toast.makeText(context5, ev.getResId(), duration);

			}
			toast.setDuration(duration);
			toast.setText(ev.getResId());
			toast.show();

		}
		else
		{
			UcsLogger.logError(logTag, "deal ShowToastEvent error");
		}
	}

	/**
	 * Runs on each item tap until a first entry is recorded for the current user. That record is
	 * written only when the message box is supported, together with the flag that shows the
	 * chat-box tips; without support the check repeats on every tap.
	 */
	public void checkFirstEnterChat(){
		if (!PreferenceUtil.getBoolean("IS_FIRST_ENERT_CHAT_SESSION_" + MainService
				.getUserUri(), false))
		{
			boolean isMsgBoxSupport = MessageHelper.getUserMsgBoxSupport();
			if (isMsgBoxSupport)
			{
				PreferenceUtil.setBoolean("SHOW_CHAT_BOX_TIPS_" + MainService
						.getUserUri(), true);
				PreferenceUtil.setBoolean("IS_FIRST_ENERT_CHAT_SESSION_" + MainService
						.getUserUri(), true);
			}
		}
	}
}
