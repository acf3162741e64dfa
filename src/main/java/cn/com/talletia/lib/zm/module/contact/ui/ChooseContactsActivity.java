/*
 * Lets the user pick mail recipients in three tabs (receivers, copy and carbon copy), then returns
 * the chosen contacts to the caller or, in VIP or group mode, acts on them. loadIntentArgs reads
 * the starting lists and the mode flags into fields and a ChooseConfig. onBeforeFinish and
 * onAfterFinish then lay out the views and wire the listeners. Text typed in the search box opens
 * a ContactSearchView after a one-second pause. Picks come back through onContactSelected or
 * onContactsSelected and are added to whichever list selectedTab points at. Every change to a list
 * is followed by refreshTitleCounts and showSelectedContacts so that the counts and chips match
 * the lists.
 */
package cn.com.talletia.lib.zm.module.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.com.talletia.android.app.common.helper.ViewHelper;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ToastUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.app.base.widget.ActionSheet;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.calapplog.R;
import cn.com.talletia.lib.zm.base.BaseZMAppActivity;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.account.CurrentAccountHolder;
import cn.com.talletia.lib.zm.module.account.avatar.AvatarLoader;
import cn.com.talletia.lib.zm.module.account.entity.AccountCredentials;
import cn.com.talletia.lib.zm.module.account.entity.EMailAccountInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo_VIP;
import cn.com.talletia.lib.zm.module.contact.enums.ContactsType;
import cn.com.talletia.lib.zm.module.contact.filter.ContactFilter;
import cn.com.talletia.lib.zm.module.contact.filter.GroupRestrictionUtils;
import cn.com.talletia.lib.zm.module.contact.util.ContactListMerger;
import cn.com.talletia.lib.zm.module.contact.response.ContactPlaceholder;
import cn.com.talletia.lib.zm.module.contact.response.ContactResponse2;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.DialogActionListener;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.ExitDialogs;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.search.ContactSearchView;
import cn.com.talletia.lib.zm.module.contact.ui.view.ChooseBuddyNewLineView;
import cn.com.talletia.lib.zm.view.RoundRectangleImageView;
import cn.com.talletia.lib.zm.view.ViewNetworkRemind;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Content:     <选择联系人界面><br></br>
 ***/
public class ChooseContactsActivity extends BaseZMAppActivity implements ContactSearchView.SearchResultListener {

    private ZMailTopBar topBar;

    /**
     * Set to the activity itself in afterSetContentView, and used for toasts, action sheets, dp
     * conversion and network checks.
     */
    private Context context;

    private ViewNetworkRemind networkRemind;

    private Button receiverButton;

    private View buttonsLine1, buttonsLine2;

    private Button copyButton;

    private Button carbonCopyButton;

    private ChooseBuddyNewLineView buddyShowView;

    private LinearLayout bottomLayout;

    private SlidingDrawer drawer;

    private LinearLayout drawerCloseLayout;

    private LinearLayout drawerOpenLayout;

    private ScrollView buddyScrollView;


    private LayoutInflater inflater;

    private EditText searchEdit;

    private RelativeLayout searchLayout;

    private ChooseBuddyNewLineView generalContactsLayout;

    /**
     * The three lists are the live selection. currentList hands out these same references, so
     * removing a chip changes the field directly.
     */
    private List<T_ZM_ContactInfo> receiverList;

    private List<T_ZM_ContactInfo> copyList;

    private List<T_ZM_ContactInfo> carbonCopyList;

    /**
     * Not read anywhere in this class.
     */
    private boolean autoSelect = true;

    /**
     * Set when the intent carries a "type" extra. It makes the screen read-only: chips open no
     * delete sheet and the finish button is hidden.
     */
    private boolean fromMailDetail = false;// 是否从邮件详情页面跳转过来

    /**
     * Chooses which of the three lists currentList, addContact and addTypedContact work on. It is
     * also sent back as the result code.
     */
    private int selectedTab = 1;// 1为收件人;2为抄送对象;3为密送对象

    /**
     * Follows the SlidingDrawer's open state through its listeners and updateDrawerState.
     * refreshTabs uses it to reopen or close the drawer after a redraw.
     */
    private boolean drawerOpened = false;

    /**
     * Row height in pixels used by adjustScrollHeight. The value 268 is only used until
     * refreshBuddyView replaces it with a measured height.
     */
    private int itemHeight = 268;

    /**
     * Set after the delayed search has shown the dialog, and cleared on each new non-empty text.
     * Together with lastSearchTime it stops several delayed runnables from each opening a dialog.
     */
    private boolean searchDelayed = false;

    /**
     * Time of the latest search text change, compared one second later to tell whether typing has
     * stopped.
     */
    private long lastSearchTime = 0;

    /**
     * Set in onDestroy so that a delayed search runnable arriving after destruction does not
     * create a dialog.
     */
    private boolean destroyed = false;

    /**
     * Account numbers passed to ContactSearchView. The list starts empty and is replaced by the
     * "filterAccNo" extra if present.
     */
    ArrayList<String> filterAccounts;

    private boolean vipMode = false;

    private boolean groupMode = false;

    private boolean addPersonMode = false;

    /**
     * Cleared when chooseType is 6. onContactSelected then rejects contacts that match
     * GroupRestrictionUtils.isValidContact.
     */
    private boolean allowPuGroup = true;

    private LinearLayout buttonsLayout;

    /**
     * Mode code from the intent, 4 by default. The value 7 hides the finish button, skips the
     * title counts, stops the Done key from adding typed text and is passed to ContactSearchView.
     * The value 6 clears allowPuGroup.
     */
    private int chooseType;

    private RelativeLayout searchCancelLayout;

    private RelativeLayout loadingLayout;

    private String groupName;

    /**
     * 该界面要显示的项目
     */
    ChooseConfig config;

    /**
     * The current search popup, or null. showSearchDialog dismisses the old one before it makes a
     * new one, so at most one is held.
     */
    private ContactSearchView contactDialog;

    /**
     * The three listener fields are kept so onDestroy can detach them from searchEdit.
     */
    View.OnKeyListener searchKeyListener;

    TextView.OnEditorActionListener searchEditorListener;

    TextWatcher searchWatcher;

    /**
     * Binds every view field and the inflater. onBeforeFinish and onAfterFinish use these fields
     * without null checks, so they need this to have run first.
     */
    @Override
    protected void afterSetContentView() {
        topBar = (ZMailTopBar) ViewHelper.findById(this, R.id.topbar_choose_contacts);
        networkRemind = (ViewNetworkRemind) ViewHelper.findById(this, R.id.view_network_remind);
        receiverButton = (Button) ViewHelper.findById(this, R.id.receivers_choose_contacts);
        buttonsLine1 = ViewHelper.findById(this, R.id.buttons_choose_contacts_line1);
        buttonsLine2 = ViewHelper.findById(this, R.id.buttons_choose_contacts_line2);
        copyButton = (Button) ViewHelper.findById(this, R.id.copy_choose_contacts);
        carbonCopyButton = (Button) ViewHelper.findById(this, R.id.carbon_copy_choose_contacts);
        buddyShowView = (ChooseBuddyNewLineView) ViewHelper.findById(this, R.id.buddy_show_layout);
        bottomLayout = (LinearLayout) ViewHelper.findById(this, R.id.general_contacts_bottom_linearlayout);
        drawer = (SlidingDrawer) ViewHelper.findById(this, R.id.general_contacts_bottom);
        drawerCloseLayout = (LinearLayout) ViewHelper.findById(this, R.id.general_contacts_bottom_close);
        drawerOpenLayout = (LinearLayout) ViewHelper.findById(this, R.id.general_contacts_bottom_open);
        buddyScrollView = (ScrollView) ViewHelper.findById(this, R.id.buddy_show_layout_scrollview);
        searchEdit = (EditText) ViewHelper.findById(this, R.id.search_contacts_edittext);
        searchLayout = (RelativeLayout) ViewHelper.findById(this, R.id.choose_contacts_search_layout);
        generalContactsLayout = (ChooseBuddyNewLineView) ViewHelper.findById(this, R.id.general_contacts_layout);
        buttonsLayout = (LinearLayout) ViewHelper.findById(this, R.id.choose_contacts_buttons);
        searchCancelLayout = (RelativeLayout) ViewHelper.findById(this, R.id.search_contacts_cancle_layout);
        loadingLayout = (RelativeLayout) ViewHelper.findById(this, R.id.rl_loading);
        context = this;
        inflater = LayoutInflater.from(this);
    }

    /**
     * Reads the intent arguments right after event bus registration. Config and the lists must be
     * ready before onBeforeFinish reads them.
     */
    @Override
    protected void registerEventBus() {
        super.registerEventBus();
        loadIntentArgs();
    }

    /**
     * Builds the starting state from the intent. receiverList always ends non-null. copyList and
     * carbonCopyList stay null when there is no intent or no extras, which is why later code calls
     * ensureLists or checks for null.
     */
    private void loadIntentArgs() {
        filterAccounts = new ArrayList<String>(0);
        receiverList = new ArrayList<T_ZM_ContactInfo>();
        config = new ChooseConfig();
        Intent intent = getIntent();

        if (intent != null) {
            vipMode = intent.getBooleanExtra("vip", false);
            groupMode = intent.getBooleanExtra("Group", false);
            addPersonMode = intent.getBooleanExtra("isAddPerson", false);
            chooseType = intent.getIntExtra("chooseType", 4);
            if (6 == chooseType) {
                allowPuGroup = false;
            }
            selectedTab = intent.getIntExtra("Flag", 1);

            // Any of the three special modes hides the receiver, copy and carbon copy tab buttons,
            // so only the receiver list is used in practice.
            if (vipMode || addPersonMode || groupMode) {
                // 该界面只显示搜索框
                config.showButtons = false;
            }

            if (groupMode) {
                groupName = intent.getStringExtra("groupName");
                config.titleRes = R.string.choose_contacts_group;
            }

            Bundle extras = intent.getExtras();
            if (extras != null) {
                if (extras.containsKey("filterAccNo")) {
                    filterAccounts = extras.getStringArrayList("filterAccNo");
                }

                if (extras.containsKey("ciList")) {
                    receiverList = (List<T_ZM_ContactInfo>) extras.getSerializable("ciList");
                }

                if (extras.containsKey("copyciList")) {
                    copyList = (List<T_ZM_ContactInfo>) extras.getSerializable("copyciList");
                }

                if (extras.containsKey("carbon_copy_ciList")) {
                    carbonCopyList = (List<T_ZM_ContactInfo>) extras.getSerializable("carbon_copy_ciList");
                }

                // A key that is present but holds a null value would leave the list null, so each
                // list is reset to empty here.
                if (receiverList == null) {
                    receiverList = new ArrayList<T_ZM_ContactInfo>();
                }

                if (copyList == null) {
                    copyList = new ArrayList<T_ZM_ContactInfo>();
                }

                if (carbonCopyList == null) {
                    carbonCopyList = new ArrayList<T_ZM_ContactInfo>();
                }

                // A non-empty "type" extra switches to mail-detail mode. Each list gets more
                // contacts parsed from a JSON string stored under the matching ContactsType name,
                // and the tab named by type is selected. A type value that matches no name leaves
                // the "Flag" tab in place.
                String type = intent.getStringExtra("type");

                if (!StringUtil.isEmpty(type)) {
                    receiverList.addAll(parseContacts(extras, ContactsType.INBOX.toString()));
                    copyList.addAll(parseContacts(extras, ContactsType.COPY.toString()));
                    carbonCopyList.addAll(parseContacts(extras, ContactsType.SECRET.toString()));
                    if (ContactsType.INBOX.toString().equals(type)) {
                        selectedTab = 1;
                    } else if (ContactsType.COPY.toString().equals(type)) {
                        selectedTab = 2;
                    } else if (ContactsType.SECRET.toString().equals(type)) {
                        selectedTab = 3;
                    }
                    config.titleRes = R.string.choose_contacts_MailDetail;
                    fromMailDetail = true;
                    config.showSearch = false;
                    config.showBottomBar = false;
                }
            }
        }
    }

    /**
     * Sets the top bar and panel visibility from config. The drawer state is decided before
     * refreshTabs, because refreshTabs reopens or closes the drawer according to drawerOpened.
     */
    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        if (7 == chooseType) {
            topBar.setVisible(ZMailTopBar.rightThirdTextId, false);
        } else {
            topBar.setText(ZMailTopBar.rightThirdTextId, getString(R.string.creat_new_zmail_finish));
        }

        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.image_pick_ico_back);
        networkRemind.setEnabled(false);
        // The finish-button and back-icon setup above still runs on a finishing activity, but the
        // content setup below is skipped.
        if (isActivityFinishing()) {
            return;
        }
        topBar.setText(ZMailTopBar.titleId, config.getTitle());
        buttonsLayout.setVisibility(config.showButtons ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(config.showSearch ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(config.showBottomBar ? View.VISIBLE : View.GONE);
        updateDrawerState();
        refreshTabs();
    }

    /**
     * Attaches every click, drawer and search listener. The back icon returns the lists like the
     * default finish path does, and the tab buttons redraw only when the tab actually changes.
     */
    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        topBar.setClickListener(ZMailTopBar.leftLayoutId, new ZMailTopBar.TopBarClickListener() {

            @Override
            public void onClick(View view) {
                returnResult();
            }
        });
        bindFinishButton();
        receiverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    selectedTab = 1;
                    refreshTabs();
                }
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    selectedTab = 2;
                    refreshTabs();
                }
            }
        });

        carbonCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedTab != 3) {
                    selectedTab = 3;
                    refreshTabs();
                }
            }

        });

        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                Logger2.info(logTag, "滑动到顶部,常用联系人打开", new Object[0]);
                drawerOpened = true;
                drawerCloseLayout.setVisibility(View.GONE);
                drawerOpenLayout.setVisibility(View.VISIBLE);
            }
        });

        // Closing the drawer makes room for the chip area, so its height is recomputed for the
        // current list.
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                Logger2.info(logTag, "滑动到底部,常用联系人关闭", new Object[0]);
                drawerOpened = false;
                drawerCloseLayout.setVisibility(View.VISIBLE);
                drawerOpenLayout.setVisibility(View.GONE);
                adjustScrollHeight(currentList());
            }
        });

        // Each edit passes the full current text to onSearchTextChanged, which handles the delay
        // before searching. previousText is recorded but not read.
        searchEdit.addTextChangedListener(searchWatcher = new TextWatcher() {
            CharSequence currentText = "";
            CharSequence previousText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                currentText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(currentText);
            }
        });

        searchEdit.setOnKeyListener(searchKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // The Done action or the Search key is consumed. When the popup has found nothing, the
        // typed text itself is tried as an email address, and the popup is closed only if that
        // succeeds. VIP mode and chooseType 7 skip this.
        searchEdit.setOnEditorActionListener(searchEditorListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
                    if (vipMode == false && contactDialog != null && 7 != chooseType) {
                        List<T_ZM_ContactInfo> contacts = contactDialog.getContacts();
                        if (contacts == null || contacts.isEmpty()) {
                            if (addTypedContact()) {
                                dismissDialog();
                            }
                        }

                    }

                    return true;
                }
                return false;
            }
        });
        // Clearing the text also sends an empty string through the watcher, which dismisses the
        // popup there as well.
        searchCancelLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                searchCancelLayout.setVisibility(View.GONE);
                dismissDialog();
            }
        });
    }

    /**
     * Description: [完成按钮事件绑定]<br>
     */
    private void bindFinishButton() {
        topBar.setClickListener(ZMailTopBar.rightThirdTextId, new ZMailTopBar.TopBarClickListener() {

            @Override
            public void onClick(View view) {
                Logger2.info("FinishClick","点击完成了"+vipMode, new Object[0]);
                finishWithAction();
            }
        });
    }

    /**
     * Turns the search text into a contact when it is a valid email address, using the address as
     * name and user ID too. The contact goes into the list for the current tab. It returns true
     * for a valid address even when it was already listed, but in that case the counts and chips
     * are not redrawn. An invalid address returns false and leaves the text as it was.
     */
    private boolean addTypedContact() {
        boolean added = false;
        if (AddressUtil.isValidEmail(String.valueOf(searchEdit.getText()))) {
            T_ZM_ContactInfo contact = new T_ZM_ContactInfo();
            contact.setEmail(String.valueOf(searchEdit.getText()));
            contact.setName(contact.getEmail());
            contact.setUserId(contact.getEmail());
            ensureLists();

            switch(selectedTab) {
                case 1:{
                    int previousSize = receiverList.size();
                    addIfAbsent(receiverList, contact);

                    if (previousSize != receiverList.size()) {
                        refreshTitleCounts();
                        showSelectedContacts(receiverList);
                    }
                    added = true;
                }break;

                case 2:{
                    int previousSize = copyList.size();
                    addIfAbsent(copyList, contact);
                    if (previousSize != copyList.size()) {
                        refreshTitleCounts();
                        showSelectedContacts(copyList);
                    }
                    added = true;
                }break;

                case 3:{
                    int previousSize = carbonCopyList.size();
                    addIfAbsent(carbonCopyList, contact);
                    if (previousSize != carbonCopyList.size()) {
                        refreshTitleCounts();
                        showSelectedContacts(carbonCopyList);
                    }
                    added = true;
                }break;
            }

            searchEdit.setText("");
        }

        return added;
    }

    private void ensureLists() {
        if (receiverList == null) {
            receiverList = new ArrayList<T_ZM_ContactInfo>();
        }

        if (copyList == null) {
            copyList = new ArrayList<T_ZM_ContactInfo>();
        }

        if (carbonCopyList == null) {
            carbonCopyList = new ArrayList<T_ZM_ContactInfo>();
        }

    }

    /**
     * Handles a picker result. A result code of 1 to 3 replaces that tab's whole list with the
     * returned "CIlist", or with an empty list if it is absent, and switches to that tab. Request
     * code 5 with text still in the box runs the search again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            List<T_ZM_ContactInfo> list = new ArrayList<T_ZM_ContactInfo>();
            Bundle extras = data.getExtras();
            if (extras.getSerializable("CIlist") != null) {
                list = (List<T_ZM_ContactInfo>) extras.getSerializable("CIlist");
            }

            switch (resultCode) {
                case 1: {
                    selectedTab = 1;
                    receiverList = list;
                }
                break;
                case 2: {
                    selectedTab = 2;
                    copyList = list;
                }
                break;
                case 3: {
                    selectedTab = 3;
                    carbonCopyList = list;
                }
                break;
                default:
                    break;
            }
            refreshTabs();
        }

        if (requestCode == 5 && !TextUtils.isEmpty(searchEdit.getText().toString())) {
            onSearchTextChanged(searchEdit.getText().toString());
            Logger2.debug(logTag, "search result...", new Object[0]);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Description: [刷新选项卡及数据]<br>
     */
    private void refreshTabs() {
        refreshTitleCounts();
        refreshBuddyView();
        showSelectedContacts(currentList());

        if (drawerOpened) {
            drawer.open();
        } else {
            adjustScrollHeight(currentList());
            drawer.close();
        }

        if (selectedTab == 2) {
            copyButton.setBackgroundResource(R.drawable.bg_tab_text_select);
            buttonsLine1.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
            buttonsLine2.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
        } else {
            copyButton.setBackgroundResource(R.drawable.bg_tab_text);
            buttonsLine1.setBackgroundColor(getFrameworkRes(R.color.pop_cancle_color));
            buttonsLine2.setBackgroundColor(getFrameworkRes(R.color.pop_cancle_color));
        }

        if (selectedTab == 1) {
            receiverButton.setBackgroundResource(R.drawable.bg_tab_text_left_selected);
            buttonsLine1.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
        } else {
            receiverButton.setBackgroundResource(R.drawable.bg_tab_text_left);
        }

        if (selectedTab == 3) {
            carbonCopyButton.setBackgroundResource(R.drawable.bg_tab_text_right_selected);
            buttonsLine2.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
        } else {
            carbonCopyButton.setBackgroundResource(R.drawable.bg_tab_text_right);
        }
    }

    /**
     * Description: [网络异常提醒]<br>
     */
    protected void refreshNetworkState() {
        if (networkRemind != null && !NetworkUtils.isNetworkAvailable(context) && !networkRemind.isRemindVisible()) {
            networkRemind.showTemporarily();
        } else if (networkRemind != null && NetworkUtils.isNetworkAvailable(context)) {
            networkRemind.hide();
        }
    }

    /**
     * Description: [刷新联系人布局]<br>
     */
    private void refreshBuddyView() {
        View view = inflater.inflate(R.layout.view_select_buddy_view_layout, null);
        buddyShowView.addBuddyView(view);
        itemHeight = ViewUtils.measureHeight(view);
    }

    /**
     * 显示选中的联系人布局
     *
     * @param contacts 联系人集合
     */
    private void showSelectedContacts(List<T_ZM_ContactInfo> contacts) {
        buddyShowView.clearItems();
        if (contacts != null && contacts.size() != 0) {
            for (int i = contacts.size() - 1; i > -1; i--) {
                final T_ZM_ContactInfo contact = contacts.get(i);
                final View row = inflater.inflate(R.layout.view_select_buddy_view_layout, null);
                final ContactViewHolder holder = new ContactViewHolder(row);
                int position = i;
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        holder.bindData(row, position, contact);
                    }
                });
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!fromMailDetail) {
                            final ActionSheet sheet = new ActionSheet(context);
                            sheet.build().setCancelable(true).setCanceledOnTouchOutside(true);
                            sheet.addItem(getStringRes(R.string.contact_edit_del), new ActionSheet.ItemClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // contacts is the same list object as the field for the tab
                                    // shown, so this removal changes the real selection. Redrawing
                                    // from the same list then drops the chip.
                                    contacts.remove(contact);
                                    buddyShowView.clearItems();
                                    refreshTitleCounts();
                                    showSelectedContacts(contacts);
                                    sheet.dismissIfShowing();
                                }
                            });
                            sheet.show();
                        }
                    }
                });
                buddyShowView.addBuddyView(row);
            }
        }
    }

    /**
     * Holds the icon, name and ID views of one chip row and fills them from a contact.
     */
    public static class ContactViewHolder {
        private final String tag = "ContactsViewHolder";
        public RoundRectangleImageView icon;
        public TextView nameView;
        public TextView uidView;

        public ContactViewHolder(View view) {
            icon = (RoundRectangleImageView) ViewHelper.findById(view, R.id.select_friend_and_group_icon_view);
            nameView = (TextView) ViewHelper.findById(view, R.id.select_friend_and_group_name_view);
            uidView = (TextView) ViewHelper.findById(view, R.id.select_friend_and_group_uid_view);
        }

        /**
         * Shows getKey as the name, or blank. The second line prefers the user ID and falls back
         * to the email. The email is blanked if it is longer than 11 characters and ends with the
         * 11-character suffix tested below. The icon's hover state mirrors isChoosed.
         */
        public void bindData(View contentView, int position, T_ZM_ContactInfo contact) {
            String nickName = contact.getKey();
            String token = contact.getEmail();
            Logger2.debug(tag," initViewData(" + nickName + ") ",contact);
            if (StringUtil.isNotEmpty(nickName)) {
                nameView.setText(nickName);
            } else {
                nameView.setText("");
            }

            if(StringUtil.isNotEmpty(contact.getUserId())){
                uidView.setText(contact.getUserId());
            }else if(!StringUtil.isEmpty(contact.getEmail())){
                int mailFixLength=11;
                int tokenLength=token.length();
                uidView.setText(token);
                if(tokenLength>mailFixLength&&token.substring(tokenLength-mailFixLength,tokenLength).equals("@co.example")){
                    uidView.setText("");
                }
            }

            // 设置头像
            loadAvatar(icon, contact);

            if (contact.isChoosed()) {
                icon.setHovered(true);
                icon.setHovering(true);
                Logger2.info(tag,"addFriendView()+一个已选",new Object[0]);
            } else {
                icon.setHovered(false);
                icon.setHovering(false);
            }
        }

        /**
         * Packs the contact's key, user ID, email and name2 into an AccountCredentials and has the
         * current account's AvatarLoader module draw the avatar into the icon.
         */
        private void loadAvatar(RoundRectangleImageView icon, T_ZM_ContactInfo contact) {
            AccountCredentials credentials=new AccountCredentials();
            credentials.setToken(contact.getKey());
            credentials.setPassword(contact.getUserId());
            credentials.setUser(contact.getEmail());
            credentials.setSecret(contact.getName2());
            AccountModuleManager.getModule(CurrentAccountHolder.getInstance().getAccountInfo(),AvatarLoader.class).loadAvatar(icon.getContext(),credentials,icon);
        }
    }

    /**
     * Description: [获取总的联系人数]<br>
     */
    private void refreshTitleCounts() {
        if (7 == chooseType) {
            return;
        }
        // 刷新标题
        int totalCount = 0;

        if (receiverList != null && receiverList.size() != 0) {
            totalCount += receiverList.size();
        }

        if (copyList != null && copyList.size() != 0) {
            totalCount += copyList.size();
        }

        if (carbonCopyList != null && carbonCopyList.size() != 0) {
            totalCount += carbonCopyList.size();
        }

        if (totalCount != 0) {
            topBar.setText(ZMailTopBar.rightThirdTextId, getString(R.string.creat_new_zmail_finish) + Html.fromHtml("<font  color=#2C92FD>(" + totalCount + ")</font>"));
        } else {
            topBar.setText(ZMailTopBar.rightThirdTextId, getString(R.string.creat_new_zmail_finish));
        }

        // 刷新底部按钮文字
        if (receiverList != null && receiverList.size() != 0) {
            receiverButton.setText(getString(R.string.choose_contacts_receiver) + "(" + receiverList.size() + ")");
            Logger2.info(logTag, "收件人(" + receiverList.size() + ")", new Object[0]);
        } else {
            receiverButton.setText(getString(R.string.choose_contacts_receiver) + "(0)");
        }

        if (copyList != null && copyList.size() != 0) {
            copyButton.setText(getString(R.string.choose_contacts_copy) + "(" + copyList.size() + ")");
            Logger2.info(logTag, "抄送(" + copyList.size() + ")", new Object[0]);
        } else {
            copyButton.setText(getString(R.string.choose_contacts_copy) + "(0)");
        }

        if (carbonCopyList != null && carbonCopyList.size() != 0) {
            carbonCopyButton.setText(getString(R.string.choose_contacts_carbon_copy) + "(" + carbonCopyList.size() + ")");
            Logger2.info(logTag, "密送(" + carbonCopyList.size() + ")", new Object[0]);
        } else {
            carbonCopyButton.setText(getString(R.string.choose_contacts_carbon_copy) + "(0)");
        }

        // 高亮选中的
        switch (selectedTab) {
            case 1:
                int size = (receiverList != null && receiverList.size() != 0) ? receiverList.size() : 0;
                receiverButton.setText(Html.fromHtml("<font  color=#1388ff>"
                        + getString(R.string.choose_contacts_receiver) + "</font>" + "<font  color=#1388ff>(" + size
                        + ")</font>"));
                break;
            case 2:
                size = (copyList != null && copyList.size() != 0) ? copyList.size() : 0;
                copyButton.setText(Html.fromHtml("<font  color=#1388ff>"
                        + getString(R.string.choose_contacts_copy) + "</font>" + "<font  color=#1388ff>(" + size
                        + ")</font>"));
                break;
            case 3:
                size = (carbonCopyList != null && carbonCopyList.size() != 0) ? carbonCopyList.size() : 0;
                carbonCopyButton.setText(Html.fromHtml("<font  color=#1388ff>"
                        + getString(R.string.choose_contacts_carbon_copy) + "</font>"
                        + "<font  color=#1388ff>(" + size + ")</font>"));
                break;
            default:
                break;
        }

        // Runs after the counts are written, so in mail-detail mode the finish button stays hidden
        // even though its text was set.
        if (fromMailDetail) {
            topBar.hide(ZMailTopBar.rightThirdTextId);
        }
    }

    /**
     * Returns the field reference for tabs 1 to 3, which may be null if that list was never made.
     * Any other tab value gets a new empty list that is not stored.
     */
    private List<T_ZM_ContactInfo> currentList() {
        List<T_ZM_ContactInfo> buddyList = new ArrayList<T_ZM_ContactInfo>();
        switch (selectedTab) {
            case 1:
                buddyList = receiverList;
                break;
            case 2:
                buddyList = copyList;
                break;
            case 3:
                buddyList = carbonCopyList;
                break;
            default:
                break;
        }
        return buddyList;
    }

    private int getItemHeight() {
        return itemHeight;
    }

    /**
     * With fewer than 8 contacts, or a null list, the chip area is fixed at two rows plus 16dp.
     * With the default row height that is 268 × 2 = 536 pixels plus the converted padding. With 8
     * or more it wraps its content.
     */
    private void adjustScrollHeight(List<T_ZM_ContactInfo> contacts) {
        ViewGroup.LayoutParams params = buddyScrollView.getLayoutParams();
        if (contacts != null) {
            if (contacts.size() < 8) {
                // 只显示两行
                params.height = getItemHeight() * 2 + ViewUtils.dpToPx(context, 16f);
                buddyScrollView.setLayoutParams(params);
            } else {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                buddyScrollView.setLayoutParams(params);
            }
        } else {
            // 只显示两行
            params.height = getItemHeight() * 2 + ViewUtils.dpToPx(context, 16f);
            buddyScrollView.setLayoutParams(params);
        }
    }

    /**
     * Replaces any existing popup with a new ContactSearchView anchored to the search layout. The
     * activity is both the result listener and the retry listener.
     */
    private void showSearchDialog(View anchor, EditText editText) {
        if (!destroyed) {
            if (contactDialog != null) {
                contactDialog.dismiss();
            }
            contactDialog = new ContactSearchView(anchor, editText, this, filterAccounts, this, 7 == chooseType);
        }
    }

    /**
     * A contact that passes GroupRestrictionUtils while the theme setting is on needs two checks.
     * allowPuGroup must be true, or a toast is shown. The account's ContactFilter must then accept
     * it. If the filter rejects it, a dialog names the contact, both its buttons only close the
     * search popup, and the contact is not added.
     */
    @Override
    public void onContactSelected(T_ZM_ContactInfo contact) {
        if (contact != null) {
            Logger2.verbose("GroupRestrictionInfo", "搜索点击数据::", JsonUtil.toJson(contact));
            if (GlobalConfig.isThemeEnabled() && GroupRestrictionUtils.isValidContact(contact)) {
                if (!allowPuGroup) {
                    ToastUtils.showShortToast(context, getString(R.string.not_support_pu_group));
                    return;
                }
                ContactFilter contactFilter = AccountModuleManager.getModule(getAccountInfo(), ContactFilter.class);
                boolean canCreatePhoneGroup = contactFilter.accept(contact);
                if (canCreatePhoneGroup) {
                    addContact(contact);
                } else {
                    ExitDialogs.showExitConfirm(this, String.format(context.getString(R.string.group_permission_one_msg), contact.getKey().toString()), new DialogActionListener() {
                        @Override
                        public void onCancel() {
                            dismissDialog();
                        }

                        @Override
                        public void onConfirm() {
                            dismissDialog();
                        }
                    });
                }
            } else {
                addContact(contact);
            }
        }
    }

    /**
     * 统一添加联系人
     * @param contact   联系人
     */
    private void addContact(T_ZM_ContactInfo contact) {
        if (contact != null) {
            ensureLists();
            switch (selectedTab) {
                case 1:
                    addIfAbsent(receiverList, contact);
                    break;

                case 2:
                    addIfAbsent(copyList, contact);
                    break;

                case 3:
                    addIfAbsent(carbonCopyList, contact);
                    break;
            }
            refreshTitleCounts();
            showSelectedContacts(currentList());
            if (!drawerOpened) {
                adjustScrollHeight(currentList());
            }
            if (contactDialog != null) {
                contactDialog.dismiss();
            }
            dismissDialog();
            searchEdit.setText("");
        }
    }

    @Override
    public void onContactsSelected(List<T_ZM_ContactInfo> contacts) {
        dismissDialog();
        addContacts(contacts);
    }

    /**
     * 统一添加多个联系人（合并）
     * @param contacts  联系人集合
     */
    private void addContacts(List<T_ZM_ContactInfo> contacts) {
        if(contacts != null) {
            ensureLists();
            switch (selectedTab) {
                case 1:
                    new ContactListMerger().mergeContacts(receiverList, contacts);
                    break;

                case 2:
                    new ContactListMerger().mergeContacts(copyList, contacts);
                    break;

                case 3:
                    new ContactListMerger().mergeContacts(carbonCopyList, contacts);
                    break;
            }
        }
        refreshTitleCounts();
        showSelectedContacts(currentList());
        if (!drawerOpened) {
            adjustScrollHeight(currentList());
        }
        if (contactDialog != null) {
            contactDialog.dismiss();
        }
        dismissDialog();
        searchEdit.setText("");
    }

    /**
     * Compares email strings exactly, so "a@x" and "A@x" count as different contacts. A contact
     * with an empty email is never added. The list passed in is returned unchanged or with one
     * contact appended.
     */
    private List<T_ZM_ContactInfo> addIfAbsent(List<T_ZM_ContactInfo> contacts, T_ZM_ContactInfo contact) {
        if (!StringUtil.isEmpty(contact.getEmail()) && contacts != null) {
            boolean exist = false;
            for (int i = 0; i < contacts.size(); i++) {
                if (!StringUtil.isEmpty(contacts.get(i).getEmail())) {
                    if (contacts.get(i).getEmail().equals(contact.getEmail())) {
                        exist = true;
                    }
                }
            }

            if (!exist) {
                contacts.add(contact);
            }

        }
        return contacts;
    }

    @Override
    public void onRetryRequested() {
        refreshNetworkState();
    }

    /**
     * Detaches the search and drawer listeners and sets destroyed, so a pending delayed search
     * cannot open a new popup.
     */
    @Override
    protected void onDestroy() {
        Logger2.info(logTag, "onDestroy", new Object[0]);

        searchEdit.removeTextChangedListener(searchWatcher);
        searchEdit.setOnKeyListener(null);
        searchEdit.setOnEditorActionListener(null);
        drawer.setOnDrawerCloseListener(null);
        drawer.setOnDrawerOpenListener(null);

        searchWatcher = null;

        super.onDestroy();
        topBar = null;
        searchKeyListener = null;
        searchEditorListener = null;
        searchEditorListener = null;
        destroyed = true;
    }

    public void dismissDialog() {
        if (contactDialog != null) {
            contactDialog.dismiss();
        }
    }

    /**
     * Sends back all three lists with the current tab as the result code. This is the same payload
     * as the default branch of finishWithAction.
     */
    private void returnResult() {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("cilist", (Serializable) receiverList);
        extras.putSerializable("copyCIList", (Serializable) copyList);
        extras.putSerializable("carbonCopyCIList", (Serializable) carbonCopyList);
        intent.putExtras(extras);
        setResult(selectedTab, intent);
        finish();
    }

    /**
     * An empty tab opens the common-contacts drawer, and a non-empty one closes it. The flags and
     * layouts are set here directly as well as through the drawer listeners.
     */
    private void updateDrawerState() {
        if (currentList() == null || currentList().isEmpty()) {
            drawer.open();
            drawerOpened = true;
            drawerCloseLayout.setVisibility(View.GONE);
            drawerOpenLayout.setVisibility(View.VISIBLE);
        } else {
            drawer.close();
            drawerOpened = false;
            drawerCloseLayout.setVisibility(View.VISIBLE);
            drawerOpenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Description: [完成按钮事件处理]<br>
     */
    private void finishWithAction() {
        bindEditText(searchEdit);

        if (vipMode) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                refreshNetworkState();
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Converts the receivers to the VIP type through a JSON round trip, so the
                        // original list objects are not modified.
                        List<T_ZM_ContactInfo_VIP> vips = JsonUtil.fromJson(JsonUtil.toJson(receiverList),
                                new TypeToken<List<T_ZM_ContactInfo_VIP>>() {
                                });
                        List<T_ZM_ContactInfo_VIP> updatedVips = new ArrayList<T_ZM_ContactInfo_VIP>();
                        for (T_ZM_ContactInfo_VIP vip : vips) {
                            if (!vip.isVip()) {
                                vip.setVip(true);
                                vip.setEnabledFlag("Y");
                                updatedVips.add(vip);
                            }
                        }
                    }
                });
            }
        } else if (groupMode) {
            // Builds a create-group intent off the main thread. finish() below is called without
            // waiting for it, and the current account's UID is looked up inside.
            runInBackground(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.talletia.moa.action.CREATE_GROUP");
                    intent.putExtra("MSG_ID", "" + System.currentTimeMillis());
                    intent.putExtra("groupName", getString(R.string.contact_group_default_name));
                    EMailAccountInfo email = getAccountInfo();
                    if (email == null) {
                        return;
                    }
                    String uid = email.getUserInfo().getUID();
                    List<String> temp = new ArrayList<String>();
                    for (int i = 0; i < receiverList.size(); i++) {
                        T_ZM_ContactInfo contact = receiverList.get(i);
                        String member = contact.getUserId();
                        // Skips the current user. The member list becomes a comma-separated
                        // string: [u1, u2] prints as "[u1, u2]", becomes "[u1,u2]" once spaces are
                        // removed, and "u1,u2" once the brackets are cut off. Spaces inside IDs
                        // are removed too.
                        if (!uid.equals(member)) {
                            temp.add(member.trim());
                        }
                    }
                    String result = temp.toString();
                    result = result.replace(" ", "");
                    String str = result.substring(1, result.length() - 1);
                    Logger2.info("GroupMembers", "替换后的String--->string::" + str, new Object[0]);
                    intent.putExtra("GROUP_MEMBER_LIST", str.trim());
                    // Overwrites the default group name set above with the one from the launching
                    // intent, which may be null.
                    intent.putExtra("groupName", groupName);
                    startActivity(intent);
                }
            });
            finish();
        } else if (addPersonMode) {
            Logger2.info("AddPerson", "添加人员操作", new Object[0]);
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("person", (Serializable) receiverList);
            intent.putExtras(extras);
            setResult(chooseType, intent);
            finish();
        } else {
            Intent intent = new Intent();
            Bundle extras = new Bundle();
            extras.putSerializable("cilist", (Serializable) receiverList);
            extras.putSerializable("copyCIList", (Serializable) copyList);
            extras.putSerializable("carbonCopyCIList", (Serializable) carbonCopyList);
            intent.putExtras(extras);
            setResult(selectedTab, intent);
            finish();
        }

    }

    /**
     * Reads a JSON array of contacts stored as a string under key. A missing key, an empty string
     * or an empty parse result gives a new empty list, so the caller's addAll always gets a list.
     */
    private List<T_ZM_ContactInfo> parseContacts(Bundle extras, String key) {
        LinkedList<T_ZM_ContactInfo> result = new LinkedList<T_ZM_ContactInfo>();
        if (extras.containsKey(key)) {
            String jsonString = extras.getString(key);
            if (!StringUtil.isEmpty(jsonString)) {
                List<T_ZM_ContactInfo> list = ViewUtils.parseList(jsonString, new TypeToken<List<T_ZM_ContactInfo>>() {
                }, new Gson());
                if (!ViewUtils.isListEmpty(list)) {
                    return list;
                }
            }
        }

        return result;
    }

    /**
     * Delays the search by one second. Every change stamps lastSearchTime and posts a runnable for
     * one second later. Only a runnable that finds at least 1000ms since the last change opens the
     * popup. For example, edits at 0 and 400ms post runnables that run at 1000 and 1400ms. The
     * first sees only 600ms and does nothing. The second sees 1000ms and searches.
     */
    private void onSearchTextChanged(CharSequence text) {
        lastSearchTime = System.currentTimeMillis();
        CharSequence newText = text.toString().trim();
        if (newText == null || newText.length() == 0) {
            dismissDialog();
        } else {
            searchCancelLayout.setVisibility(View.VISIBLE);
            if (searchDelayed) {
                searchDelayed = false;
            }
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinishing()) {
                        return;
                    }
                    Logger2.error("SearchDelay", "System.currentTimeMillis()----->" + System.currentTimeMillis());
                    // 超过一秒
                    if (System.currentTimeMillis() - lastSearchTime >= 1000 && searchDelayed == false) {
                        Logger2.info("", "延迟1秒", new Object[0]);
                        showSearchDialog(searchLayout, searchEdit);
                        searchDelayed = true;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Inner, not static, so getTitle can resolve the title string through the activity.
     * showBottomBar starts false, and loadIntentArgs changes the other flags and the title by
     * mode.
     */
    public class ChooseConfig {
        public boolean showBottomBar;
        boolean showButtons = true;
        public int titleRes = R.string.choose_contacts;
        public boolean showSearch = true;

        public String getTitle() {
            return getString(titleRes);
        }
    }

    /**
     * 添加VIP联系人的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactResponse2 response) {
        Logger2.info("TAG","添加vip联系人",new Object[0]);
        loadingLayout.setVisibility(View.GONE);
        if(response.getResponse().isSuccess()){
            postEvent(new ContactPlaceholder());
            finish();
        }else{
            ToastUtils.showShortToast(context, getString(R.string.connect_server_fail));
        }
    }
}
