/*
 * Shows the address book tab: a contact list sorted by pinyin, a letter index for jumping through
 * it, a contact-count footer, an empty-state guide and an add-contact popup. onCreate registers a
 * Handler and an EventBus subscriber, starts a team lookup and calls loadData. loadData hands the
 * sort and the letter map build to ExecutorUtil.executeCached; the sorted list comes back through
 * MyFriendsHandler to displayRosterList. The letter map lives in DataCache.unreadCounts and both
 * scroll methods read it. Several events reload the list at once while the fragment is resumed, or
 * only set mNeedReloadRosterData otherwise: successful add and delete results, single-contact
 * arrivals and new logo paths. Add results are collected in two sets, and a one-second timer
 * drains them into toasts.
 */
package com.talletia.softda.moa.main;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.com.talletia.android.util.StatusBarUtils;
import cn.com.talletia.app.AppRouter;
import cn.com.talletia.framework.base.templates.TabSortable;
import cn.com.talletia.router.projects.data.ProjectInfo;
import cn.com.talletia.router.search.From;
import cn.com.talletia.zui.widgets.view.SearchTopBar;

import com.talletia.softda.R;
import com.talletia.softda.DataCache;
import com.talletia.softda.MainService;
import com.talletia.softda.appservice.params.UiConfig;
import com.talletia.softda.appservice.router.AppServices;
import com.talletia.softda.appservice.router.ProjectLauncher;
import com.talletia.softda.appservice.event.TeamListResultEvent;
import com.talletia.softda.event.PsDataCache;
import com.talletia.softda.event.PsModuleController;
import com.talletia.softda.event2.AddContactsResultEvent;
import com.talletia.softda.event2.AddSingleContactNotifyEvent;
import com.talletia.softda.event2.ContactListArrivedEvent;
import com.talletia.softda.event2.EmptyEvent;
import com.talletia.softda.event2.KeyValueEvent;
import com.talletia.softda.event2.OneSingleContactArrivedEvent;
import com.talletia.softda.event2.PubAccDeleteEvent;
import com.talletia.softda.event2.PubAccountTypeEvent;
import com.talletia.softda.event2.RemoveSingleContactNotifyEvent;
import com.talletia.softda.moa.adapter.AddressBookListAdapter;
import com.talletia.softda.moa.SelectGroupChatActivity;
import com.talletia.softda.moa.main.event.RefreshEvent;
import com.talletia.softda.moa.main.event.SingleClickEvent;
import com.talletia.softda.moa.pubaccount.activity.PubAcctListActivity;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.receiver.NetWorkReceiver;
import com.talletia.softda.sdk.exception.SdkException;
import com.talletia.softda.sdk.ps.PSManager;
import com.talletia.softda.sdk.ps.bean.ContactNotifyResult;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.util.StringUtils;
import com.talletia.softda.sdk_groupmodule.cache.GroupDataCache;
import com.talletia.softda.uiimpl.ImUiCallbackInterfaceImpl;
import com.talletia.softda.util.RosterPinyinCompare;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.AppConfig2;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.avatar.UserLogoChangeEvent;
import com.talletia.softda.util.ExecutorUtil;
import com.talletia.softda.util.ToastUtil;
import com.talletia.softda.util.UcsLogger;
import com.talletia.softda.util.chose.ContactSelector;
import com.talletia.softda.widget.IndexBar;
import com.talletia.softda.service.NamedThreadFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录
 */
public class WeContactFragment extends BaseMainFragment implements View.OnClickListener,
        OnItemClickListener, OnItemLongClickListener, TabSortable {
    /**
     * 日志标识
     */
    private static final String TAG = "WeContactFragment";

    /**
     * The position is static and shared by all instances. getPriority reports whatever the most
     * recent newInstance call passed in.
     */
    private static int sPosition = 0;
    /**
     * 组件活动有效上下文
     */
    private Context mContext;
    /**
     * 根view
     */
    private View mRootView;

    private View mWatermarkView; // 水印

    private RelativeLayout mAllLayout;// 全部联系人显示列表

    private ListView mFriendsListView; // 联系人列表View
    private TextView mLetterTextView; // 选择字母的临时显示View上的字母内容
    private TextView mContactsFooterTextView; // 联系人列表尾部信息
    private RelativeLayout mContactsFooterLayout; // 联系人列表尾部信息布局
    private ImageView mLetterIndexImageView; // 按字母索引View

    private LinearLayout mNewFriendLayout; // 添加联系人
    private TextView mFriendPrompt;
    private TextView mFriendMsg;

    private LinearLayout mLoadingLayout; // 加载
    private UiConfig mUiConfig;// 状态信息

    private Handler mHandler;
    private ArrayList<Roster> mRosterList = new ArrayList<Roster>();// 联系人列表
    private AddressBookListAdapter mAddressBookListAdapter = null; // 联系人列表适配器
    private boolean mIsRefreshing = false; // 联系人列表是否正在刷新

    private String mSearchKey = ""; // 搜索字段

    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private SearchTopBar mSearchTopBar;
    private IndexBar mIndexBar;          // 右侧字母
    private PopupWindow mAddMenuPopup;   //新增弹出菜单

    /**
     * Set to false whenever loadData starts a reload, and set to true when a reload-worthy event
     * arrives while the fragment is not resumed.
     */
    public boolean mNeedReloadRosterData = true;
    /**
     * True between onResume and onStop; the event handlers check it to choose between reloading
     * now and only marking mNeedReloadRosterData.
     */
    public boolean mIsActiviyResume = false; // 是否在前台显示
    /**
     * Only ever set to true, when the adapter is fed a non-empty roster list.
     */
    public boolean mHasContacts = false; // 是否有联系人

    // 存储添加的人
    private ArrayList<String> mtempNameArray = new ArrayList<String>();
    /**
     * Display names of contacts added successfully since the last toast; being a HashSet, two
     * results with the same name collapse into one entry.
     */
    private HashSet<String> mAddSuccessSet = new HashSet<String>();
    /**
     * Formatted failure messages, drained one per timer tick, and only once no success names are
     * waiting.
     */
    private HashSet<String> mAddFailSet = new HashSet<String>();
    /**
     * Guards startToastTimer so that a burst of add results schedules a single repeating task.
     */
    private boolean mIsToastTimerRunning = false;

    /**
     * Single-thread scheduler that posts ToastEvent each second; startToastTimer creates it
     * lazily, and stopToastTimer shuts it down and clears it.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Team count and project from the latest TeamListResultEvent; they are passed to
     * ProjectLauncher when the project row is tapped, and are 0 and null before that event.
     */
    private int teamCount = 0;

    private ProjectInfo projectInfo = null;
    /**
     * Marker posted from the scheduler thread; dealToastEvent still runs on the main thread
     * because its subscription asks for ThreadMode.MAIN.
     */
    public class ToastEvent {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(TabSortable another) {
        return comparePosition(another);
    }

    /**
     * 根据位置新建Fragment实例
     *
     * @param position
     * @return
     */
    public static WeContactFragment newInstance(int position) {
        sPosition = position;
        return new WeContactFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UcsLogger.logDebug(TAG, "switchLanguage: newConfig:" + newConfig);
        // Reapplies the language stored by PreferenceUtil to mContext after a configuration
        // change.
        PreferenceUtil.applyLanguage(mContext);
    }

    /**
     * Pushes the search top bar down by the status bar height and sets a black status bar without
     * light mode; does nothing when the fragment has no activity.
     */
    public void initStatusBar() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }

        StatusBarUtils.INSTANCE.addMarginTopEqualStatusBarHeight(mSearchTopBar);
        StatusBarUtils.INSTANCE.setStatusBarLightMode (activity,false);
        StatusBarUtils.INSTANCE.setStatusBarColor(activity,Color.BLACK,false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPriority() {
        return sPosition;
    }

    /**
     * Nothing to start or stop when the tab is shown or left (TabSortable's defaults).
     */
    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    /**
     * Orders tabs by ascending priority: a tab at position 1 compared with one at position 3 gives
     * 1 - 3 = -2, so it sorts first.
     */
    public int comparePosition(TabSortable another) {
        return this.getPriority() -another.getPriority();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Context activity) {
        UcsLogger.logInfo(TAG, "onAttach");
        super.onAttach(activity);

        // Kept for dialogs, inflation and strings; the later code uses it in place of
        // getActivity().
        mContext = activity;

        // Clears names left over from an earlier attachment of this same instance.
        if (mtempNameArray != null && mtempNameArray.size() > 0) {
            mtempNameArray.clear();
        }

        UcsLogger.logInfo(TAG, "onAttach end");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before loadData: the sort result is sent through mHandler, and
        // nothing is sent when mHandler is null.
        registerHandler();
        initTeamEntry();
        // Also sets mUiConfig, which initWidget reads in onCreateView to decide which views stay
        // visible.
        loadData();
        UcsLogger.logInfo(TAG, "onCreate");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        UcsLogger.logInfo(TAG, "onCreateView");
        // Keeps the soft keyboard hidden while this tab is shown.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mRootView = inflater.inflate(R.layout.fragment_we_contact, null);
        initWidget(mRootView);
        return mRootView;
    }

    /**
     * 初始化
     *
     * @param rootView
     */
    private void initWidget(View rootView) {
        UcsLogger.logDebug(TAG, "initWidget");
        mWatermarkView = rootView.findViewById(R.id.view_wecontacts_watermark);

        mLoadingLayout = (LinearLayout) rootView.findViewById(R.id.view_load);
        // The loading view stays up only when the contact feature is on; displayRosterList or
        // dealTeamCountResult hides it later.
        if (null == mUiConfig || !mUiConfig.isContact) {
            mLoadingLayout.setVisibility(View.GONE);
        }

        mNewFriendLayout = rootView.findViewById(R.id.ll_new_friend);
        mFriendMsg = rootView.findViewById(R.id.tv_friend_msg);
        mAllLayout = rootView.findViewById(R.id.ll_all);
        mFriendPrompt = (TextView) rootView.findViewById(R.id.tv_friend_prompt);
        mFriendsListView = (ListView) rootView.findViewById(R.id.lv_friend_list);

        // 设置footer主要为了不影响右侧字母显示
        View footerCantacts = LayoutInflater.from(getActivity()).inflate(R.layout.lv_contact_footer, null);
        mContactsFooterTextView = (TextView) footerCantacts.findViewById(R.id.lv_contacts_footer_tv);
        mContactsFooterLayout = footerCantacts.findViewById(R.id.rl_footer_contact);
        // The footer's list position equals the header count plus the roster count; the click
        // handlers use that to ignore it.
        mFriendsListView.addFooterView(footerCantacts);
        mFriendsListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only mirrors the pressed state onto the list and returns false, so scrolling and
                // item clicks still get the event.
                switch (event.getAction()) {
                     case MotionEvent.ACTION_DOWN: // 开始选择列表项
                    case MotionEvent.ACTION_MOVE:
                        mFriendsListView.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP: // 取消选择列表项
                        mFriendsListView.setPressed(false);
                        break;

                }
                return false;
            }
        });
        mFriendsListView.setOnItemClickListener(this);
        mFriendsListView.setOnItemLongClickListener(this);
        mLetterTextView = (TextView) rootView.findViewById(R.id.letterTextView);
        mLetterTextView.setVisibility(View.GONE);
        mLetterIndexImageView = (ImageView) rootView.findViewById(R.id.letterIndexImageView);
        mLetterIndexImageView.setClickable(true);
        mAllLayout.setOnClickListener(this);

        mIndexBar = rootView.findViewById(R.id.letterIndexBar);
        // The IndexBar reports the touched letter; onLetterNone needs no action.
        mIndexBar.setOnLetterUpdateListener(new IndexBar.OnLetterChangeListener() {
            @Override
            public void onLetterUpdate(String letter) {
                scrollToLetter(letter);
            }

            @Override
            public void onLetterNone() {

            }
        });
        mLetterIndexImageView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move scroll by touch height; ACTION_CANCEL and every other action fall
                // into the default branch, which clears the pressed state and hides the floating
                // letter.
                switch (event.getAction()) {
                     case MotionEvent.ACTION_DOWN: // 开始选择列表项
                    case MotionEvent.ACTION_MOVE:
                        mLetterIndexImageView.setPressed(true);
                        scrollToLetterByY(event.getY());
                        break;
                     case MotionEvent.ACTION_UP: // 取消选择列表项
                    default:
                        mLetterIndexImageView.setPressed(false);
                        mLetterTextView.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        // 顶部栏
        mSearchTopBar = rootView.findViewById(R.id.we_contact_topbar);
        LinearLayout search = mSearchTopBar.getSearchView();
        // The search entry is shown only when the msgSearch module is enabled; otherwise the view
        // is hidden.
        if(AppRouter.isModuleEnabled("msgSearch")) {
            search.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppServices.getSearchService().startSearchActivity(From.ENTER_FROM_ADDRESS, "");
                        }
                    });
        }else {
            search.setVisibility(View.GONE);
        }


        // Without a service config no part of the contact list is shown; with one, the index bar
        // and list follow isContact and the add action follows isAddContact.
        if(null == mUiConfig){
            mIndexBar.setVisibility(View.GONE);
            mNewFriendLayout.setVisibility(View.GONE);
            mFriendsListView.setVisibility(View.GONE);
        }else{
            if (!mUiConfig.isContact) {
                mIndexBar.setVisibility(View.GONE);
                mNewFriendLayout.setVisibility(View.GONE);
                mFriendsListView.setVisibility(View.GONE);
            } else {
                mIndexBar.setVisibility(View.VISIBLE);
                mFriendsListView.setVisibility(View.VISIBLE);
            }

            // 添加联系人
            if (mUiConfig.isAddContact) {
                // The action view is created under the add tag string, which showPopupMenu uses to
                // find its anchor.
                mSearchTopBar.createActionView(getString(R.string.tag_we_contact_add))
                        .setIconResource(R.drawable.new_title_popup_window_selector)
                        .setOnClickAction(view -> onAddButtonClick(view));

            }
        }

    }

    /**
     * Returns Kotlin's Unit so that it can serve as the body of the click action passed to
     * setOnClickAction.
     */
    private Unit onAddButtonClick(View view) {
        return showPopupMenu();
    }

    /**
     * Passes the current friend URIs from PsDataCache to the contact selector, so the add flow
     * starts from the existing friends.
     */
    private void exportContacts() {
       ArrayList<String> arrList = PsDataCache.getFriendUris();
        ContactSelector.getInstance().chooseContactsForAdd(arrList);
    }

    private Unit showPopupMenu() {
        // Dims the activity window to 0.9 alpha while the popup is open; the dismiss listener
        // restores it to 1.0.
        setWindowAlpha(0.9f);

        // The popup is built once and reused, so later calls only show it again.
        if (mAddMenuPopup == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_contacts_popmenu,null);
            mAddMenuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a transparent background drawable, so a touch
            // outside the popup closes it.
            mAddMenuPopup.setFocusable(true);
            mAddMenuPopup.setOutsideTouchable(true);
            mAddMenuPopup.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.transparent));

            RelativeLayout rlAddNewContact = view.findViewById(R.id.rl_add_new_contact);
            // The add row follows isAddContact, the same flag that made the action button appear.
            rlAddNewContact.setVisibility(mUiConfig.isAddContact ? View.VISIBLE : View.GONE);
            rlAddNewContact.setOnClickListener(v -> onPopupAddClick(v));

            mAddMenuPopup.setOnDismissListener(() -> restoreWindowAlpha());
            mAddMenuPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mAddMenuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Anchored below the action view found by the same tag string that was used to create it.
        mAddMenuPopup.showAsDropDown(mSearchTopBar.getActionViewByTag(getString(R.string.tag_we_contact_add)),
                0, 0);

        return Unit.INSTANCE;
    }

    /**
     * Dismissing first fires the dismiss listener, which restores the window alpha before the
     * selector opens.
     */
    private void onPopupAddClick(View view) {
        mAddMenuPopup.dismiss();
        exportContacts();
    }

    private void restoreWindowAlpha() {
        setWindowAlpha(1.0f);
    }

    /**
     * Changes the alpha of the whole activity window through its layout params; does nothing when
     * the fragment is detached or has no window.
     */
    private void setWindowAlpha(float windowAlpha) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = windowAlpha;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UcsLogger.logInfo(TAG, "onActivityCreated");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        UcsLogger.logInfo(TAG, "onStart");
        super.onStart();
        UcsLogger.logInfo(TAG, "onStart end");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment as in front, so the event handlers reload immediately.
        mIsActiviyResume = true;
        UcsLogger.logInfo(TAG, "onResume");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
        UcsLogger.logInfo(TAG, "onPause");
        if (null != mIndexBar) {
            // Hides the index bar's floating letter so it does not stay on screen after the tab is
            // left.
            mIndexBar.hideTipView();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        UcsLogger.logInfo(TAG, "onStop");
        super.onStop();
        // Cleared in onStop rather than onPause, so events that arrive while the fragment is
        // paused but still visible reload immediately.
        mIsActiviyResume = false;
        UcsLogger.logInfo(TAG, "onStop end");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.dispose();
        UcsLogger.logInfo(TAG, "onDestroyView");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UcsLogger.logInfo(TAG, "onDestroy");
        // Drops the rosters and config, stops Handler and EventBus delivery, and shuts down the
        // toast timer so no ToastEvent is posted after destruction.
        mRosterList.clear();
        mUiConfig = null;
        unRegisterHandler();
        stopToastTimer();
        // Resetting the flag lets a later add result start a fresh timer.
        mIsToastTimerRunning = false;

        // The progress dialog is closed so it is not left on the activity window.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDetach() {
        UcsLogger.logInfo(TAG, "onDetach");
        super.onDetach();
        // With the adapter dropped, the next displayRosterList or dealTeamCountResult builds a new
        // one and sets it on the list.
        if (null != mAddressBookListAdapter) {
            mAddressBookListAdapter = null;
        }
        UcsLogger.logInfo(TAG, "onDetach end");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSingleClick(SingleClickEvent event) {
        UcsLogger.logInfo(TAG, "OnContactSingleClick event[" + event + "] mFriendsListView["
                + mFriendsListView + "]");
        // Only a SingleClickEvent with position 1 scrolls the list back to the top; every other
        // position is ignored.
        if (null != mFriendsListView && event.getPosition() == 1) {
            // 定位到列表顶部
            mFriendsListView.setSelection(0);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void refresh(RefreshEvent event) {
        UcsLogger.logInfo(TAG, "refresh event[" + event + "]");
        // Reapplies the stored language and redraws the rows so their text is built again.
        PreferenceUtil.applyLanguage(getActivity());
        if (mAddressBookListAdapter != null) {
            mAddressBookListAdapter.notifyDataSetChanged();
        }
    }

    // 设置提示信息
    private void refreshEmptyPrompt() {

        int count = mRosterList.size();

        UcsLogger.logDebug(TAG, "setFriendPromptAndSearchLayout " + " size[" + count
                + "]");

        // When any roster exists, the guide, prompt and message are hidden; when there are none,
        // they are shown with the icon guide text.
        if (count > 0) {
            mFriendPrompt.setVisibility(View.GONE);
            mNewFriendLayout.setVisibility(View.GONE);
            mFriendMsg.setVisibility(View.GONE);
        } else {
            // isAdded guards buildGuideText, because its getResources and getString calls need the
            // fragment attached.
            if (isAdded()) {
                mNewFriendLayout.setVisibility(View.VISIBLE);
                mFriendPrompt.setVisibility(View.VISIBLE);
                mFriendMsg.setVisibility(View.VISIBLE);
                mFriendPrompt.setText(buildGuideText());
            }
        }
    }

    private void updateContactCount() {

        int count = mRosterList.size();

        UcsLogger.logDebug(TAG, "setTitle this[" + this + "] getDispatcher()["
                + EventBus.getDefault() + "] size[" + count
                + "]");

        mContext.getString(R.string.app_contacts);
        // With 0 rosters the footer is hidden; with 5 it shows str_contacts_cnt formatted with 5.
        if (count == 0) {
            mContactsFooterLayout.setVisibility(View.GONE);
        } else {
            mContactsFooterLayout.setVisibility(View.VISIBLE);
            String strText = String.format(mContext.getString(R.string.str_contacts_cnt),
                    count);
            mContactsFooterTextView.setText(strText);
        }
    }

    private void loadData() {
        mUiConfig = AppServices.getServiceState();
        UcsLogger.logDebug(TAG, "initData uiConfig:" + mUiConfig);
        // Reloads only when at least one of the contact, group chat or public account features is
        // on; otherwise only mUiConfig is refreshed.
        if (null != mUiConfig && (mUiConfig.isContact || mUiConfig.isGroupChat || mUiConfig.isPublicAccount)) {
            mNeedReloadRosterData = false;
            // The sort and the letter index build go to ExecutorUtil.executeCached; the result
            // comes back to mHandler as message 140114.
            ExecutorUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    initDataUserNameAndSearch();
                }
            });
        }
    }
    /**
     * Called from MyFriendsHandler on the main looper, because the handler was created in
     * onCreate. It is synchronized on this, like initDataUserNameAndSearch, so the two never
     * overlap. Rosters are copied into mRosterList only when isContact is on; otherwise the
     * adapter receives an empty list.
     */
    private synchronized void displayRosterList(ArrayList<Roster> rosters){

        mRosterList.clear();
        if (mUiConfig.isContact) {
            mRosterList.addAll(rosters); // 根据配置决定是否要刷新联系人列表
        }
        UcsLogger.logDebug(TAG, "initListView start displayRosterList" + mRosterList.size());

        refreshEmptyPrompt();
        updateContactCount();

        mLetterTextView.setVisibility(View.GONE);
        mLoadingLayout.setVisibility(View.GONE); // 隐藏加载进度条
        mFriendsListView.setVisibility(View.VISIBLE);

        // Whichever of this method and dealTeamCountResult runs first creates the adapter and sets
        // it on the list; later calls only refresh its counts and rosters.
        if (mAddressBookListAdapter == null) {

            if (mRosterList.size() > 0) {
                mHasContacts = true;
            }
            mAddressBookListAdapter = new AddressBookListAdapter(mContext);
            mAddressBookListAdapter.setTopItemInfo(AppServices.getServiceState());
            mAddressBookListAdapter.setPublicNoCount(PsDataCache.getGroupCount());
            mAddressBookListAdapter.setGroupCount(GroupDataCache.getGroupCount());
            mAddressBookListAdapter.updateRosters(mRosterList);

            this.mFriendsListView.setAdapter(mAddressBookListAdapter);
            mAddressBookListAdapter.notifyDataSetChanged();
        } else {
            // The top-row config, public account count and group count are read again on every
            // display, not only when the adapter is created.
            mAddressBookListAdapter.setTopItemInfo(AppServices.getServiceState());
            mAddressBookListAdapter.setPublicNoCount(PsDataCache.getGroupCount());
            mAddressBookListAdapter.setGroupCount(GroupDataCache.getGroupCount());
            if (mRosterList.size() > 0) {
                mHasContacts = true;
            }
            mAddressBookListAdapter.updateRosters(mRosterList);

            mAddressBookListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 注册Handler
     */
    private void registerHandler() {
        UcsLogger.logDebug(TAG, "registerHandler");

        // Reuses the existing handler so one instance stays registered; MainService and
        // ImUiCallbackInterfaceImpl both key it by TAG.
        mHandler = null == mHandler ? new MyFriendsHandler(this) : mHandler;
        MainService.registerHandler(TAG, mHandler);

        ImUiCallbackInterfaceImpl.registerHandler(TAG, mHandler);
        try {
            // EventBus throws when the same subscriber registers twice, so registration is checked
            // first; any failure is only logged.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            UcsLogger.logError(TAG, "otto register exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * 注销Handler
     */
    private void unRegisterHandler() {
        UcsLogger.logDebug(TAG, "unRegisterHandler");
        // Removes both TAG registrations and the EventBus subscription; an unregister failure is
        // only logged.
        MainService.unregisterHandler(TAG);

        ImUiCallbackInterfaceImpl.unregisterHandler(TAG);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            UcsLogger.logError(TAG, "otto unregister exception[" + e.getMessage() + "]");
            e.printStackTrace();
        }
    }

    /**
     * Handler消息处理
     *
     */
    private static class MyFriendsHandler extends Handler {
        /**
         * Holds the fragment through a weak reference; a message that arrives after the fragment
         * has been collected is dropped at the null check.
         */
        private static WeakReference<WeContactFragment> mActivity;

        /**
         * 构造MyFriendsHandler对象
         *
         * @param activity 页面
         */
        public MyFriendsHandler(WeContactFragment activity) {
            mActivity = new WeakReference<WeContactFragment>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            super.handleMessage(msg);

            WeContactFragment friendFragment = mActivity.get();
            if (friendFragment == null) {
                return;
            }
            UcsLogger.logDebug(TAG, "[MyFriendsHandler handleMessage] msg.what : " + msg.what);
            // Codes 12 and 61 only refresh the group count, and 140114 carries the sorted roster
            // list from initDataUserNameAndSearch; all other codes are ignored.
            switch (msg.what) {
                case 12:
                case 61: {
                    friendFragment.updateGroupCount();
                    break;
                }
                case 140114: {
                    // The cast to ArrayList relies on the sender passing the list returned by
                    // PsDataCache.getFriendRosterList, which is typed ArrayList.
                    if (null != msg.obj && msg.obj instanceof List<?>) {
                        @SuppressWarnings("rawtypes")
                        List rosters = (List) msg.obj;
                        friendFragment.displayRosterList((ArrayList<Roster>) rosters);
                    }

                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 联系人字母索引
     */
    public void buildLetterIndex(ArrayList<Roster> friendRosterList) {
        // Rebuilds the shared map from letter to first roster index in DataCache.unreadCounts. The
        // map is cleared first, so a null or empty list leaves it empty.
        DataCache.unreadCounts.clear();
        if (friendRosterList == null || friendRosterList.isEmpty()) {
            return;
        }
        // 字母集合
        String letterStr;

        int size = friendRosterList.size();
        for (int i = 0; i < size; i++) {

            String firstLetterStr = friendRosterList.get(i).pinyinName;

            // An empty name, or one whose upper-cased first character is not A to Z, is filed
            // under '#'.
            if (TextUtils.isEmpty(firstLetterStr)) {
                letterStr = "#";
            } else {
                letterStr = firstLetterStr.substring(0, 1).toUpperCase();
                if (Pattern.matches("[A-Z]", letterStr)) {
                    // do nothing
                } else {
                    letterStr = "#";
                }
            }

            // A letter is recorded only where it differs from the previous roster's letter. Pinyin
            // names an, bo, bei, (empty), zhang give A:0, B:1, #:3, Z:4. A letter that appears
            // again after a different one overwrites its earlier index.
            if (i == 0) {
                DataCache.unreadCounts.put(letterStr, i);
            } else {
                String lastFirstLetterStr = friendRosterList.get(i - 1).pinyinName;
                if (!TextUtils.isEmpty(lastFirstLetterStr)) {
                    lastFirstLetterStr = lastFirstLetterStr.substring(0, 1)
                            .toUpperCase();
                }
                if (TextUtils.isEmpty(lastFirstLetterStr)
                        || !Pattern.matches("[A-Z]", lastFirstLetterStr)) {
                    lastFirstLetterStr = "#";
                }
                if (!TextUtils.isEmpty(letterStr)
                        && !letterStr.equals(lastFirstLetterStr)) {
                    DataCache.unreadCounts.put(letterStr, i);
                }
            }
        }
    }

    private void scrollToLetterByY(float y) {
        int listPreffixNum = 28; // 包括#,↑的字符集数目
        // Maps the touch height onto 28 slots. At half the view height, ceil(0.5 * 28) = 14 picks
        // index 13 of the string, which is M. A touch at 0 gives 0, and one below the view gives
        // 29 or more; both are ignored.
        int listIndex = (int) Math.ceil(y * listPreffixNum / mLetterIndexImageView.getHeight());
        if (listIndex <= 0 || listIndex >= 29) {
            return;
        }
        String letter = "↑ABCDEFGHIJKLMNOPQRSTUVWXYZ#".substring(listIndex - 1,
                listIndex);
        mLetterTextView.setText(letter);
        mLetterTextView.setVisibility(View.VISIBLE); // 设置临时字母显示textview
        Integer position = DataCache.unreadCounts.get(letter);
        if (mAddressBookListAdapter == null) {
            UcsLogger.logError(TAG, "calcLetterPos: addressBookListAdapter is null");
            return;
        }

        int headerViewCount = mAddressBookListAdapter.getHeaderCount();// 联系人列表Header个数
        // The ↑ entry jumps to the very top, above the headers; every other letter uses the map
        // plus the header offset.
        if ("↑".equalsIgnoreCase(letter)) {
            mFriendsListView.setSelection(0); // ListView定位到第一个含索引条的Item
        }

        // 由选中的索引条取出位置信息，并转换位置信息为含Header个数位置信息
        if (null != position && !"↑".equalsIgnoreCase(letter)) {
            mFriendsListView.setSelection(headerViewCount + position);
        }
    }

    /**
     * Same lookup as scrollToLetterByY, for letters coming from the IndexBar, so the separate
     * floating letter view is hidden rather than filled.
     */
    private void scrollToLetter(final String scrollLetter) {
        mLetterTextView.setVisibility(View.GONE); // 设置临时字母显示textview

        Integer position = DataCache.unreadCounts.get(scrollLetter);
        if (mAddressBookListAdapter == null) {
            UcsLogger.logError(TAG, "calcLetterPos: addressBookListAdapter is null");
            return;
        }

        int headerViewCount = mAddressBookListAdapter.getHeaderCount();// 联系人列表Header个数
        if ("↑".equalsIgnoreCase(scrollLetter)) {
            mFriendsListView.setSelection(0); // ListView定位到第一个含索引条的Item
        }

        // 由选中的索引条取出定位位置信息，并转换位置信息为含headerViewCount个数位置信息
        if (null != position && !"↑".equalsIgnoreCase(scrollLetter)) {
            mFriendsListView.setSelection(headerViewCount + position);
        }
    }

    /**
     * Builds the empty-state guide with the first '$' of the string resource replaced by an icon
     * span; the resource must contain '$', because indexOf returns -1 otherwise and setSpan
     * rejects a negative start.
     */
    public SpannableString buildGuideText() {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_chatting_action_open);
        ImageSpan imgSpan = new ImageSpan(mContext, imageBitmap, ImageSpan.ALIGN_BASELINE);
        String content = getString(R.string.str_friend_oper_guide); // "$"处替换为图标
        int startIndex = content.indexOf("$");

        SpannableString sp = new SpannableString(content);
        sp.setSpan(imgSpan, startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * 删除联系人对话框
     */
    private Dialog mDeleteDialog;
    private ProgressDialog mProgressDialog;

    /**
     * Creates the dialog once and shows it on each call; it is cancelable, so back can close it
     * before the delete result arrives.
     */
    private void showProgressDialog() {
        if (null == mProgressDialog) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setMessage(mContext.getString(R.string.produce_processing));
            mProgressDialog.show();
        } else {
            mProgressDialog.show();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // 头部项和尾部项不响应长按
        int headerCount = this.mAddressBookListAdapter.getHeaderCount();
        if (position < headerCount || position == (mRosterList.size() + headerCount)) {
            return false;
        }

        Object obj = this.mAddressBookListAdapter.getItem(position);
        // Only rows whose adapter item is a String URI can be deleted.
        if (!(obj instanceof String)) {
            UcsLogger.logWarning(TAG, "onItemLongClick position=" + position + ", obj=" + obj
                    + ", so return.");
            return false;
        }

        String uri = (String) obj;
        String remarkOrName = PsDataCache.getRosterDisplayName(uri);
        // When messaging oneself is not allowed, the user's own row shows no dialog, but returning
        // true still consumes the long press.
        if (!AppConfig2.isAllowedSelfMessage() && uri.equals(MainService.getUserUri())) {
            // 不允许删除自己
        } else {
            showDeleteDialog(uri, remarkOrName);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 尾部项不响应点击
        if (position == (mRosterList.size()
                + this.mAddressBookListAdapter.getHeaderCount())) {
            return;
        }

        // Non-String items are skipped. Item values 2, 3 and 4 open the group chat selector, the
        // public account list and the project screen; any other value is treated as a contact URI
        // and opens a one-to-one chat.
        Object obj = this.mAddressBookListAdapter.getItem(position);
        if (!(obj instanceof String)) {
            UcsLogger.logWarning(TAG, "onItemClick position=" + position + ", obj=" + obj
                    + ", so return.");
            return;
        }
        String uri = (String) obj;

        if ("2".equals(uri)) {
            // 创建临时群组。
            Intent temIntent = new Intent(mContext, SelectGroupChatActivity.class);
            mContext.startActivity(temIntent);
        } else if ("3".equals(uri)) {
            // 公众号列表。
            Intent pubAcctIntent = new Intent(mContext,
                    PubAcctListActivity.class);
            mContext.startActivity(pubAcctIntent);
        } else if("4".equals(uri)){
            //项目列表与文档
            ProjectLauncher.INSTANCE.openProject(getActivity(),0,teamCount,projectInfo);
        } else {
            // 单聊聊天
            String remarkOrName = SipDeviceUtil.getDisplayName2("", uri);
            MessageHelper.startChatActivity(mContext, new MessageInfo(uri, 0, remarkOrName));
        }
    }

    private void showDeleteDialog(final String uri, String remarkOrName) {
        // The dialog is shown before setContentView because AlertDialog installs its own layout
        // when it is first shown, which would replace any view set earlier.
        mDeleteDialog = new AlertDialog.Builder(mContext).create();
        Window window = mDeleteDialog.getWindow();
        mDeleteDialog.show();
        window.setContentView(R.layout.dlg_delete_msgandfriend);

        TextView tvdelFriend = (TextView) window.findViewById(R.id.tv_delete_msgandfriend);
        TextView tvCancelFriend = (TextView) window.findViewById(R.id.btn_cancel);
        TextView tvNickName = (TextView) window.findViewById(R.id.tv_name);
        TextView tvNum = (TextView) window.findViewById(R.id.tv_workno);
        RelativeLayout rl_set_remarks = (RelativeLayout) window
                .findViewById(R.id.rl_set_remarks);
        TextView tvRemarks = (TextView) window.findViewById(R.id.tv_set_remarks);

        tvNickName.setText(remarkOrName);
        tvNum.setText(SipDeviceUtil.getUserFromSipUri(uri));
        tvdelFriend.setText(R.string.delete_thisfriend);
        // 隐藏备注项
        rl_set_remarks.setVisibility(View.GONE);

        tvdelFriend.setOnClickListener(new OnClickListener() {// 点击删除联系人

            @Override
            public void onClick(View view) {
                // Deleting closes the dialog and needs a network connection; the progress dialog
                // then stays up until dealRemoveOneContactNotify closes it on the result.
                mDeleteDialog.dismiss();
                if (!NetWorkReceiver.isNetworkAvailable()) {
                    Toast.makeText(mContext, R.string.str_call_conn_failed,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog();
                // Each delete request gets a fresh unique id from StringUtils.
                PsModuleController.getInstance().removeOneSingleContact2(
                        StringUtils.getUniqueStrId(), uri);
            }
        });

        tvCancelFriend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDeleteDialog.dismiss();
            }
        });

        // 设置备注
        tvRemarks.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remarks row is hidden above, so this listener only closes the dialog.
                mDeleteDialog.dismiss();
            }
        });

        mDeleteDialog.setCanceledOnTouchOutside(true);
    }

    // 联系人列表到达通知
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealContactListArrived(ContactListArrivedEvent event) {
        if (null == event) {
            return;
        }
        // Any contact list arrival reloads at once, even when the fragment is not resumed, unlike
        // the other reload events.
        loadData();

    }

    // 添加新好友处理通知
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealAddOneContactNotify(AddSingleContactNotifyEvent event) {

        // Runs for every add result, including ones not started here: every name is collected, but
        // only results with isMyOperate start the toast timer.
        ContactNotifyResult resultObj = event.getResult();
        UcsLogger.logDebug(TAG, "dealAddOneContactNotify result=" + resultObj);
        // Add results also close the progress dialog when it is showing.
        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        boolean isMyOperate = resultObj.isMyOperate;
        String uri = resultObj.uri;

        // With a roster name and the SD card ready, the roster name is used; without the SD card,
        // the English name is used, or else the pinyin of the name. Without a roster, the result's
        // name is used, turned into pinyin when PsDataCache marks it as a business roster. If it
        // is still empty, the user part of the SIP URI is used.
        Roster roster = event.getResult().roster;
        String name;
        if (null != roster && !TextUtils.isEmpty(roster.name)) {
            if (MainService.isSdCardReady()) {
                name = roster.name;
            } else {
                name = roster.enName;
                if (TextUtils.isEmpty(name)) {
                    name = getPinyinName(roster.name);
                }
            }
        } else {
            name = resultObj.name;
            if (!MainService.isSdCardReady()) {
                if (PsDataCache.isBusinessRoster(name)) {
                    name = getPinyinName(name);
                }
            }
        }

        if (TextUtils.isEmpty(name)) {
            name = SipDeviceUtil.getUserFromSipUri(uri);
        }

        int msgStringId;
        // Codes 0, 200 and 202 count as success and reload the list or mark it for reload. Every
        // other code adds a formatted failure message; 2 and 408 share the timeout text.
        switch (resultObj.resultCode) {


            case 0:
            case 200:
            case 202: {
                // 操作成功
                mAddSuccessSet.add(name);
                if (mIsActiviyResume){
                    loadData();
                }else {
                    mNeedReloadRosterData = true;
                }

                break;
            }
            case 404: {
                // 无此好友
                msgStringId = R.string.add_friend_add_nothing; // 好友不存在fail
                mAddFailSet.add(String.format(getString(msgStringId), name));
                break;
            }
            case 409: {
                //超出添加数量
                msgStringId = R.string.add_friend_add_toplimit;
                mAddFailSet.add(String.format(getString(msgStringId), name));
                break;
            }
            case 2:
            case 408: {
                // 网络连接失败
                msgStringId = R.string.add_friend_add_timeout;
                mAddFailSet.add(String.format(getString(msgStringId), name));
                break;
            }
            default: {
                msgStringId = R.string.add_friend_add_fail;
                mAddFailSet.add(String.format(getString(msgStringId), name));
                break;
            }
        }

        // Toasts are batched, so several results arriving together share one timer and grouped
        // messages.
        if (isMyOperate && !mIsToastTimerRunning) {
            startToastTimer();
            mIsToastTimerRunning = true;
        }
    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealToastEvent(ToastEvent event) {
        UcsLogger.logDebug(TAG, "dealToastEvent addSuccessUriSet.size()=" + mAddSuccessSet.size()+
                ",addFailUriSet.size()=" + mAddFailSet.size());

        // Each tick shows up to ten success names joined by commas and removes them; failures are
        // shown one per tick, and only once no success name is waiting. With 12 successes and 2
        // failures, tick 1 shows 10 names, tick 2 shows 2, and ticks 3 and 4 show one failure
        // each. Which names come first depends on HashSet order.
        if (!mAddSuccessSet.isEmpty()) {
            String displayName = "";
            Iterator<String> it = mAddSuccessSet.iterator();
            for (int i = 0; it.hasNext() && i < 10; i++) {
                displayName += it.next() + ",";
                it.remove();
            }
            if (!TextUtils.isEmpty(displayName)){
                // Cuts off the trailing comma added after the last name.
                displayName = displayName.substring(0, displayName.lastIndexOf(","));
                ToastUtil.showShortToast(getActivity(),
                        String.format(getString(R.string.add_friend_add_success), displayName));
            }
        } else if (!mAddFailSet.isEmpty()){
            String content = "";
            Iterator<String> it = mAddFailSet.iterator();
            if (it.hasNext()) {
                content = it.next();
                it.remove();
            }
            if (!TextUtils.isEmpty(content)) {
                ToastUtil.showShortToast(getActivity(), content);
            }
        }
        // Once both sets are empty, the scheduler is shut down and the flag is cleared, so the
        // next add result starts a fresh timer.
        if (mAddFailSet.isEmpty() && mAddSuccessSet.isEmpty()) {
            stopToastTimer();
            mIsToastTimerRunning = false;
        }
    }

    private void startToastTimer(){
        if (scheduler == null){
            scheduler = new ScheduledThreadPoolExecutor(1,new NamedThreadFactory(TAG));
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ToastEvent());
            }
        };
        // The first tick comes one second after scheduling, then every second; the TimerTask
        // serves only as a Runnable for the executor.
        scheduler.scheduleAtFixedRate(timerTask, 1, 1, TimeUnit.SECONDS);
    }

    private void stopToastTimer(){
        if (scheduler != null){
            // shutdownNow cancels the repeating task, and clearing the field makes startToastTimer
            // build a new executor next time.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    // 删除好友处理通知
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealRemoveOneContactNotify(RemoveSingleContactNotifyEvent event) {

        // Picks the name the same way as the add handler, but shows a single toast at once and
        // only for isMyOperate results, with no batching.
        ContactNotifyResult resultObj = event.getResult();
        UcsLogger.logDebug(TAG, "dealRemoveOneContactNotify result=" + resultObj);
        if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        boolean isMyOperate = resultObj.isMyOperate;
        String uri = resultObj.uri;

        Roster roster = event.getResult().roster;
        String name;
        if (null != roster && !TextUtils.isEmpty(roster.name)) {
            if (MainService.isSdCardReady()) {
                name = roster.name;
            } else {
                name = roster.enName;
                if (TextUtils.isEmpty(name)) {
                    name = getPinyinName(roster.name);
                }
            }
        } else {
            name = resultObj.name;
            if (!MainService.isSdCardReady()) {
                if (PsDataCache.isBusinessRoster(name)) {
                    name = getPinyinName(name);
                }
            }
        }

        if (TextUtils.isEmpty(name)) {
            name = SipDeviceUtil.getUserFromSipUri(uri);
        }

        int msgStringId = R.string.delete_friend_fail;

        // On success the list reloads now or is marked for reload; on failure, codes 2 and 408 use
        // the timeout text and all others the generic failure text.
        if (resultObj.success) {
            msgStringId = R.string.delete_friend_success;
            if (mIsActiviyResume){
                loadData();
            }else {
                mNeedReloadRosterData = true;
            }

        } else {
            switch (resultObj.resultCode) {
                case 2:
                case 408: {
                    // 网络连接失败
                    msgStringId = R.string.delete_friend_timeout;
                    break;
                }
                default: {
                    msgStringId = R.string.delete_friend_fail;
                    break;
                }
            }
        }
        if (isMyOperate) {
            ToastUtil.showShortToast(getActivity(),
                    String.format(getString(msgStringId), name));
        }
    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealSingleContactArrived(OneSingleContactArrivedEvent event) {
        // Only events tagged with this fragment's TAG cause a reload; all others are ignored.
        if (TextUtils.isEmpty(event.getMsgTag()) || !event.getMsgTag().equals(TAG)) {
            return;
        }

        if (mIsActiviyResume){
            loadData();
        }else {
            mNeedReloadRosterData = true;
        }

    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealRosterLogoPathArrived(KeyValueEvent event) {
        UcsLogger.logDebug(TAG, "dealRosterLogoPathArrived");
        String rosterUri = event.getKey();
        String path = event.getValue();

        // Both the roster URI and the logo path must be non-empty to trigger a reload.
        if (!TextUtils.isEmpty(rosterUri) && !TextUtils.isEmpty(path)){
            if (mIsActiviyResume){
                loadData();
            }else {
                mNeedReloadRosterData = true;
            }

        }
    }

    /**
     * The public account list, add and delete events all just refresh the public account count on
     * an existing adapter.
     */
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealPubAccListArrived(EmptyEvent event) {
        updatePubAccountCount();
    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealAddPubAccountNotify(PubAccountTypeEvent event) {
        updatePubAccountCount();
    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealDeletePubAccountNotify(PubAccDeleteEvent event) {
        // A delete event without an account id is ignored.
        if (null == event.getPubAccId()) {
            return;
        }

        updatePubAccountCount();
    }

    /**
     * Does nothing before the adapter exists, because displayRosterList reads the group count
     * itself when it creates one.
     */
    private void updateGroupCount() {
        if(null != mAddressBookListAdapter){
            int groupCount = GroupDataCache.getGroupCount();
            mAddressBookListAdapter.setGroupCount(groupCount);
            mAddressBookListAdapter.notifyDataSetChanged();
        }
    }

    private void updatePubAccountCount() {
        if(null != mAddressBookListAdapter){
            // PsDataCache.getGroupCount supplies the public account count here, as it does in
            // displayRosterList.
            int count = PsDataCache.getGroupCount();
            mAddressBookListAdapter.setPublicNoCount(count);
            mAddressBookListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化数据 设置当前好友和搜索联系人的数据
     */
    private synchronized void initDataUserNameAndSearch() {
        UcsLogger.logDebug(TAG, "initDataUserNameAndSearch run");

        // Sorts the cached friends with RosterPinyinCompare, then builds the letter map from that
        // sorted order, so map indexes match the list rows.
        ArrayList<Roster> friendRosterList = PsDataCache.getFriendRosterList(); // 获得联系人列表

        if (friendRosterList != null && friendRosterList.size() > 0) {
            UcsLogger.logDebug(TAG, "initDataUserNameAndSearch run friendRosterList.size()="
                    + friendRosterList.size());
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(friendRosterList, new RosterPinyinCompare());
        }

        int groupCount = PsDataCache.getGroupCount();

        // Without a handler, neither the letter index nor the displayed list is updated.
        if (mHandler != null) {
            buildLetterIndex(friendRosterList);
            Message msg = Message.obtain();
            msg.what = 140114;
            msg.obj = friendRosterList;
            msg.arg1 = groupCount;
            mHandler.sendMessage(msg);
        }
    }

    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealAddContactChoseResult(AddContactsResultEvent event) {
        //处理联系人选择器返回结果
        UcsLogger.logInfo(TAG, "dealAddContactChoseResult event=" + event);
        // Only selector results of type 107 are handled; each chosen roster gets its own add
        // request with a fresh unique id.
        if (event.getType() != 107) {
            return;
        }
        List<Roster> rosterList = event.getRosterList();
        if (null == rosterList || rosterList.isEmpty()) {
           return;
        }
        for (Roster roster : rosterList) {
            String id = StringUtils.getUniqueStrId();
            PsModuleController.getInstance().addOneSingleContact2(id, roster.uri,
                    roster.name);
        }
    }

    /**
     * 获取拼音
     *
     * @param name
     * @return
     */
    private String getPinyinName(String name) {

        // Returns an empty string for empty input or when the SDK lookup throws, so callers fall
        // back to the SIP user name.
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        try {
            return PSManager.getInstance().getPinyinByNameWithBlank(name);
        } catch (SdkException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void onTabSelected() {
    }

    public void selectWeContact() {
        UcsLogger.logDebug(TAG, "selectWeContact...");
    }

    private void initTeamEntry(){
        // Asks ProjectLauncher for the project list only when the projTeam module is enabled.
        if(AppRouter.isModuleEnabled("projTeam")){
            ProjectLauncher.INSTANCE.loadProjectList("",0,1);
        }
    }


    // 团队列表查询
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealTeamCountResult(TeamListResultEvent event) {
        UcsLogger.logDebug(TAG, "dealTeamCountResult event = " + event);
        // Stores the team count and project for project row clicks, then updates or creates the
        // adapter in the same way as displayRosterList.
        teamCount = event.getTeamCount();
        projectInfo = event.getProject();
        if (mAddressBookListAdapter != null) {
            mAddressBookListAdapter.setTeamCount(event.getTeamCount());
            mAddressBookListAdapter.updateRosters(mRosterList);
            mAddressBookListAdapter.notifyDataSetChanged();
        }else {
            if (mRosterList.size() > 0) {
                mHasContacts = true;
            }
            mAddressBookListAdapter = new AddressBookListAdapter(mContext);
            mAddressBookListAdapter.setTopItemInfo(AppServices.getServiceState());
            mAddressBookListAdapter.setTeamCount(event.getTeamCount());
            mAddressBookListAdapter.setPublicNoCount(PsDataCache.getGroupCount());
            mAddressBookListAdapter.setGroupCount(GroupDataCache.getGroupCount());
            mAddressBookListAdapter.updateRosters(mRosterList);

            this.mFriendsListView.setAdapter(mAddressBookListAdapter);
            mAddressBookListAdapter.notifyDataSetChanged();
        }
        // The list and index bar are hidden only when contacts, group chat and public accounts are
        // all off and the team count is 0. Otherwise the list is shown and the index bar follows
        // isContact, staying visible when mUiConfig is null.
        if(mUiConfig!= null &&!mUiConfig.isGroupChat && !mUiConfig.isPublicAccount && !mUiConfig.isContact && teamCount==0){
            mLoadingLayout.setVisibility(View.GONE);
            mFriendsListView.setVisibility(View.GONE);
            updateContactCount();
            mIndexBar.setVisibility(View.GONE);
        }else {
            mLoadingLayout.setVisibility(View.GONE); // 隐藏加载进度条
            mFriendsListView.setVisibility(View.VISIBLE);
            updateContactCount();
            if (null != mUiConfig && !mUiConfig.isContact) {
                mIndexBar.setVisibility(View.GONE);
            } else {
                mIndexBar.setVisibility(View.VISIBLE);
            }
        }


    }
    //头像更换
    @Subscribe(threadMode  = ThreadMode.MAIN)
    public void dealUserLogoChangeEvent(UserLogoChangeEvent event) {

        // Redraws only when some displayed roster URI contains the changed id as a substring; no
        // reload is done.
        if (mAddressBookListAdapter == null) {
            return;
        }
        boolean needRefresh = false;
        if(mRosterList != null && !mRosterList.isEmpty()){
            for(Roster roster : mRosterList){
                if(roster.uri.contains(event.id)){
                    needRefresh = true;
                }
            }
        }
        if (needRefresh){
            mAddressBookListAdapter.notifyDataSetChanged();
        }
    }
}
