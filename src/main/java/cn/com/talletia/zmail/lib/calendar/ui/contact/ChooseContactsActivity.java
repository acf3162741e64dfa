/*
 * Drives a contact-picking screen whose decisions are made by a ContactContract presenter: the
 * activity passes its own view into that presenter, forwards button, drawer, search and result
 * events to it, and exposes show and set callbacks that update the UI. Selected contacts appear as
 * removable chips, and a sliding drawer holds the general contacts list. Three tab buttons show
 * per-category counts. Typing in the search box starts a one-second debounced search that opens a
 * ContactSearchView popup. A DisplayState object, filled before the views are bound, decides the
 * title and which sections are visible. Listeners are attached in onAfterFinish and released in
 * onDestroy, which also sets the destroyed flag so pending searches stop.
 */
package cn.com.talletia.zmail.lib.calendar.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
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
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.tools.ReflectUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.app.base.widget.ActionSheet;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.entity.net.ResponseInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.response.ContactPlaceholder;
import cn.com.talletia.lib.zm.module.contact.response.ContactResponse2;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.search.ContactSearchView;
import cn.com.talletia.lib.zm.module.contact.ui.view.ChooseBuddyNewLineView;
import cn.com.talletia.lib.zm.view.ViewNetworkRemind;
import cn.com.talletia.lib.zm.view.widget.topbar.ZMailTopBar;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.activity.CalendarAccountCommonActivity;
import cn.com.talletia.zmail.lib.calendar.commonutils.CalendarPermissionUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseContactsActivity extends CalendarAccountCommonActivity implements ContactContract.ContactView {
    /**
     * HTML template for a tab label: the first font element is empty, so only the "(count)" part
     * after the label gets the colour; the %s and %d take the label string and the count.
     */
    final String titleFormat = "<font  color=#1388ff></font>%s<font  color=#1388ff>(%d)</font>";
    private LayoutInflater inflater;
    private Context context;
    private SlidingDrawer drawer;
    private LinearLayout drawerOpenLayout;
    private LinearLayout drawerCloseLayout;
    private ScrollView buddyScrollView;
    private EditText searchEdit;
    private RelativeLayout searchLayout;
    private ChooseBuddyNewLineView generalContactsLayout;
    private LinearLayout buttonsLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout searchCancelLayout;
    private ContactSearchView contactDialog;
    ContactContract.ContactPresenter presenter;
    DisplayState state;
    private ZMailTopBar topBar;
    private ViewNetworkRemind networkRemind;
    private Button receiversButton;
    private View line1;
    private View line2;
    private Button copyButton;
    private Button carbonCopyButton;
    private ChooseBuddyNewLineView buddyShowLayout;
    private LinearLayout bottomLayout;
    private boolean firstLoad = true;
    /**
     * Fallback chip height in pixels, used by adjustScrollHeight until addHeaderView replaces it
     * with a measured value.
     */
    private int buddyItemHeight = 268;

    /**
     * Lazily builds a default ChooseContactsPresenter when none was injected by registerEventBus
     * or when onDestroy has cleared the field, so callers never get null here.
     */
    private ContactContract.ContactPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChooseContactsPresenter(this);
        }
        return presenter;
    }

    /**
     * 初始化视图，绑定视图和数据
     */
    @Override
    protected void afterSetContentView() {
        context = this;
        inflater = LayoutInflater.from(this);
        topBar = (ZMailTopBar) ViewHelper.findById(this, R.id.topbar_choose_contacts);
        networkRemind = (ViewNetworkRemind) ViewHelper.findById(this, R.id.view_network_remind);
        receiversButton = (Button) ViewHelper.findById(this, R.id.receivers_choose_contacts);
        line1 = ViewHelper.findById(this, R.id.buttons_choose_contacts_line1);
        line2 = ViewHelper.findById(this, R.id.buttons_choose_contacts_line2);
        copyButton = (Button) ViewHelper.findById(this, R.id.copy_choose_contacts);
        carbonCopyButton = (Button) ViewHelper.findById(this, R.id.carbon_copy_choose_contacts);
        buddyShowLayout = (ChooseBuddyNewLineView) ViewHelper.findById(this, R.id.buddy_show_layout);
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
    }

    /**
     * DisplayState is created before anything else so that presenter callbacks such as
     * showInviteState, which write into it, have an object to use.
     */
    @Override
    protected void registerEventBus() {
        state = new DisplayState();
        super.registerEventBus();
        // The presenter class is chosen by name through the "extra_presenter" intent extra and
        // built with a (ContactView) constructor; if that yields null, getPresenter falls back to
        // ChooseContactsPresenter.
        ContactContract.ContactPresenter presenter = (ContactContract.ContactPresenter) ReflectUtil.createInstanceWithArgs(getIntent().getStringExtra("extra_presenter"), new Class[]{ContactContract.ContactView.class}, new Object[]{this});
        if (presenter != null) {
            this.presenter = presenter;
        }
        // The presenter receives the launching intent only after the injected or default presenter
        // has been settled, so the intent goes to the one that stays in use.
        getPresenter().onNewIntent(getIntent());
    }

    /**
     * Sets the back icon and turns the network reminder off, then applies DisplayState to the
     * title and to the button, search and bottom sections.
     */
    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        topBar.setImageResource(ZMailTopBar.leftImageId, R.drawable.image_pick_ico_back);
        networkRemind.setEnabled(false);
        // When the activity is already finishing, the state-driven view setup is skipped, but the
        // icon and reminder changes above still run.
        if (isActivityFinishing()){
            return;
        }
        topBar.setText(ZMailTopBar.titleId, state.getTitle());
        // showBottom defaults to false, so the bottom drawer section stays GONE unless something
        // sets it to true.
        buttonsLayout.setVisibility(state.showButtons ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(state.showSearch ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(state.showBottom ? View.VISIBLE : View.GONE);
    }


    /**
     * 绑定事件
     */
    @Override
    protected void onAfterFinish() {
        super.onAfterFinish();
        // The right third text view is ensured before the click listener below is attached to its
        // id.
        topBar.ensureViews(new int[]{ZMailTopBar.rightThirdTextId});
        // The back area is handled by the presenter's onResume rather than by finishing directly,
        // so leaving the screen is up to the presenter.
        topBar.setClickListener(ZMailTopBar.leftLayoutId, new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View v) {
                ChooseContactsActivity.this.getPresenter().onResume();
            }
        });
        // The right text binds the search field before it calls the presenter's onPause.
        topBar.setClickListener(ZMailTopBar.rightThirdTextId, new ZMailTopBar.TopBarClickListener() {
            @Override
            public void onClick(View v) {
                bindEditText(ChooseContactsActivity.this.searchEdit);
                getPresenter().onPause();
            }
        });
        // Each tab button only forwards to the presenter; the highlighted tab and the counts come
        // back through showSelection and showConflictCounts.
        receiversButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onConfirm();
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCancel();
            }
        });
        carbonCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onDestroy();
            }
        });
        // Opening and closing the drawer notifies the presenter through onRefreshed(true/false)
        // and swaps the open and closed header layouts; setLoading does the same swap when it
        // opens or closes the drawer itself.
        drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                getPresenter().onRefreshed(true);
                Logger2.info(logTag, "滑动到顶部,常用联系人打开", new Object[0]);
                drawerCloseLayout.setVisibility(View.GONE);
                drawerOpenLayout.setVisibility(View.VISIBLE);
            }
        });
        drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                Logger2.info(logTag, "滑动到底部,常用联系人关闭", new Object[0]);
                drawerCloseLayout.setVisibility(View.VISIBLE);
                drawerOpenLayout.setVisibility(View.GONE);
                getPresenter().onRefreshed(false);
            }
        });
        // latestText is captured in onTextChanged and handed to scheduleSearch after each edit, so
        // every keystroke, including clearing via setText(""), restarts the debounce.
        searchEdit.addTextChangedListener(textWatcher = new TextWatcher() {
            CharSequence latestText = "";
            CharSequence previousText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                latestText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                scheduleSearch(latestText);

            }
        });
        // Returning false leaves every key event to the default EditText handling.
        searchEdit.setOnKeyListener(keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        // The IME "done" action or the hardware search key submits the query with the popup's
        // current contacts; the event is consumed even when no popup exists, and then nothing is
        // sent.
        searchEdit.setOnEditorActionListener(editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
                    if (contactDialog != null) {
                        getPresenter().onInvite(searchEdit.getText().toString(), contactDialog.getContacts());
                    }
                    return true;
                }
                return false;
            }
        });
        // setText("") already passes an empty string through the watcher, which dismisses the
        // popup; the cancel icon is then hidden and showRetry runs again.
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                searchCancelLayout.setVisibility(View.GONE);
                showRetry();
            }
        });
    }


    /**
     * Set at the end of onDestroy; showContactDialog checks it so a delayed search cannot open a
     * popup after teardown.
     */
    private boolean destroyed = false;

    @Override
    public void showEmptyView() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The presenter passes back the result code and data, and the activity returns them to its
     * caller and finishes.
     */
    @Override
    public void showActivityResult(int resultCode, Intent data) {

        setResult(resultCode, data);
        finish();
    }

    /**
     * The presenter sees the result before the base class handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getPresenter().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A scheduleCount of 7 hides the right top-bar text; any other value shows the finish label. A
     * header view is added on every call, which also re-measures the chip height.
     */
    @Override
    public void showSelection(ContactContract.ContactSelection selection) {

        if (7 == selection.scheduleCount) {
            topBar.setVisible(ZMailTopBar.rightThirdTextId, false);
        } else {
            // 完成
            topBar.setText(ZMailTopBar.rightThirdTextId, getString(R.string.creat_new_zmail_finish));
        }

        addHeaderView();

        // disturbCount marks one of the three tabs: 1 is the receiver tab, 2 the copy tab and 3
        // the carbon-copy tab. Each divider stays in the highlight colour only when a tab next to
        // it is the marked one; otherwise it is reset.
        if (selection.disturbCount == 2) {
            copyButton.setBackgroundResource(R.drawable.bg_tab_text_select);
            line1.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
            line2.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
        } else {
            copyButton.setBackgroundResource(R.drawable.bg_tab_text);
            line1.setBackgroundColor(getFrameworkRes(R.color.pop_cancle_color));
            line2.setBackgroundColor(getFrameworkRes(R.color.pop_cancle_color));
        }
        if (selection.disturbCount == 1) {
            receiversButton.setBackgroundResource(R.drawable.bg_tab_text_left_selected);
            line1.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
        } else {
            receiversButton.setBackgroundResource(R.drawable.bg_tab_text_left);
        }
        if (selection.disturbCount == 3) {
            carbonCopyButton.setBackgroundResource(R.drawable.bg_tab_text_right_selected);
            line2.setBackgroundColor(getFrameworkRes(R.color.pop_contacts_color));
        } else {
            carbonCopyButton.setBackgroundResource(R.drawable.bg_tab_text_right);
        }
    }

    /**
     * 加载常用联系人，并打开或关闭抽屉
     *
     * @param showRight
     * @param contactsList
     */
    @Override
    public void showContacts(boolean showRight, List<T_ZM_ContactInfo> contactsList) {
        // The scroll height is adjusted only when the drawer is being closed; the isOpened check
        // then avoids calling open or close when the drawer is already in the requested state.
        if (!showRight) {
            adjustScrollHeight(contactsList);
        }
        if (drawer.isOpened() == showRight) {
            return;
        }
        if (showRight) {
            drawer.open();
        } else {
            drawer.close();
        }
    }

    /**
     * 根据网络状态显示或隐藏网络提醒
     */
    @Override
    public void showProgress() {
        // With no network and the reminder not yet shown, it is shown for a while; with the
        // network back it is hidden; when offline and it is already visible, nothing changes.
        if (networkRemind != null && !NetworkUtils.isNetworkAvailable(context) && !networkRemind.isRemindVisible()) {
            networkRemind.showTemporarily();
        } else if (networkRemind != null && NetworkUtils.isNetworkAvailable(context)) {
            networkRemind.hide();
        }
    }

    /**
     * Inflates a chip, adds it to the selected area and measures it, so buddyItemHeight follows
     * the real layout instead of the fixed fallback.
     */
    private void addHeaderView() {
        View nullView = inflater.inflate(R.layout.view_select_buddy_view_layout, null);
        buddyShowLayout.addBuddyView(nullView);
        buddyItemHeight = ViewUtils.measureHeight(nullView);

    }

    /**
     * 显示已选取的人员列表
     *
     * @param removable
     * @param contacts
     */
    @Override
    public void showSelectedContacts(final boolean removable, List<T_ZM_ContactInfo> contacts) {
        // The selected area is rebuilt from scratch on each call; null or empty input leaves it
        // empty.
        buddyShowLayout.clearItems();

        if (contacts == null || contacts.size() == 0) {
            return;
        }

        // Iterating from the last index means the last contact is added first. For example, with
        // contacts [A, B, C] the order added is C, B, A, and each chip keeps its original index.
        for (int i = contacts.size() - 1; i > -1; i--) {
            final T_ZM_ContactInfo contact = contacts.get(i);
            final int index = i;
            final View contactView = inflater.inflate(R.layout.view_select_buddy_view_layout, null);
            final ContactViewHolder holder = new ContactViewHolder(contactView);
            // Data binding is deferred through postToHandler, while the chip is added to the
            // layout right away in this loop.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    holder.bindData(contactView, index, contact);
                }
            });

            contactView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Chips always get a click listener, but nothing happens unless the presenter
                    // asked for removable chips.
                    if (!removable) {
                        return;
                    }

                    final ActionSheet actionSheet = new ActionSheet(context);
                    actionSheet.build()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);

                    actionSheet.addItem(getStringRes(R.string.contact_edit_del), new ActionSheet.ItemClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The chips are cleared before the presenter removes the contact, so
                            // the presenter must call showSelectedContacts again to redraw the
                            // remaining ones.
                            buddyShowLayout.clearItems();
                            getPresenter().onContactRemoved(contact);

                            actionSheet.dismissIfShowing();
                        }
                    });
                    actionSheet.show();
                }
            });
            buddyShowLayout.addBuddyView(contactView);
        }

    }


    /**
     * 显示收件人、抄送和密送的数量
     *
     * @param showRight
     * @param selected
     * @param receiverCount
     * @param copyCount
     * @param carbonCopyCount
     */
    @Override
    public void showConflictCounts(boolean showRight, int selected, int receiverCount, int copyCount, int carbonCopyCount) {
        // Example: 2 receivers, 1 copy and 0 carbon copies give a total of 3, so the finish label
        // gets "(3)" appended; a total of 0 shows the bare label.
        int totalCount = receiverCount + copyCount + carbonCopyCount;
        if (totalCount == 0) {
            topBar.setText(ZMailTopBar.rightThirdTextId, getString(R.string.creat_new_zmail_finish));
        } else {
            topBar.setText(ZMailTopBar.rightThirdTextId, getString(R.string.creat_new_zmail_finish) + Html.fromHtml("<font  color=#2C92FD>(" + totalCount + ")</font>"));
        }

        receiversButton.setText(getString(R.string.choose_contacts_receiver) + "(" + receiverCount + ")");
        Logger2.info(logTag, "收件人(" + receiverCount + ")", new Object[0]);
        copyButton.setText(getString(R.string.choose_contacts_copy) + "(" + copyCount + ")");
        Logger2.info(logTag, "抄送(" + copyCount + ")", new Object[0]);
        carbonCopyButton.setText(getString(R.string.choose_contacts_carbon_copy) + "(" + carbonCopyCount + ")");
        Logger2.info(logTag, "密送(" + carbonCopyCount + ")", new Object[0]);

        // After all three tabs get plain "label(count)" text, the selected tab (1, 2 or 3) is
        // rewritten with formatTitle so its count is coloured; any other value leaves all three
        // plain.
        switch (selected) {
            case 1:
                receiversButton.setText(formatTitle(R.string.choose_contacts_receiver, receiverCount));
                break;
            case 2:
                copyButton.setText(formatTitle(R.string.choose_contacts_copy, copyCount));
                break;
            case 3:
                carbonCopyButton.setText(formatTitle(R.string.choose_contacts_carbon_copy, carbonCopyCount));
                break;
        }
        // The right text is hidden after its label has been set, so showRight false overrides the
        // count shown above.
        if (!showRight) {
            topBar.hide(ZMailTopBar.rightThirdTextId);
        }
    }

    /**
     * 格式化数字颜色
     * @param titleRes
     * @param photoCount
     * @return
     */
    Spanned formatTitle(int titleRes, int photoCount){
        // Example: label "To" and count 4 give "<font ...></font>To<font ...>(4)</font>", which
        // Html.fromHtml turns into "To(4)" with only "(4)" coloured.
        return Html.fromHtml(String.format(titleFormat, getString(titleRes), Integer.valueOf(photoCount)));
    }
    /**
     * Sizes the selected-contacts scroll area from the general contacts list: null or fewer than 8
     * entries fix it at two chip rows plus dpToPx(16); 8 or more let it wrap its content.
     */
    private void adjustScrollHeight(List<T_ZM_ContactInfo> contactInfoList) {

        ViewGroup.LayoutParams scrollLayoutParams = buddyScrollView.getLayoutParams();
        if (contactInfoList == null) {
            scrollLayoutParams.height = buddyItemHeight * 2 + ViewUtils.dpToPx(context, 16.0F);
            buddyScrollView.setLayoutParams(scrollLayoutParams);
            return;
        }
        // Example: with a measured chip height of 100 and dpToPx(16) returning 32, a list of 5
        // contacts gives a height of 100 * 2 + 32 = 232.
        if (contactInfoList.size() < 8) {
            scrollLayoutParams.height = buddyItemHeight * 2 + ViewUtils.dpToPx(context, 16.0F);
            buddyScrollView.setLayoutParams(scrollLayoutParams);
        } else {
            scrollLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            buddyScrollView.setLayoutParams(scrollLayoutParams);
        }
    }

    /**
     * True once the current round of typing has opened its popup, or once the activity is
     * finishing; scheduleSearch resets it on the next edit.
     */
    private boolean searchDelayed = false;

    /**
     * Clearing the text goes through the watcher, which closes any open search popup.
     */
    @Override
    public void showLoadError() {
        searchEdit.setText("");
    }

    /**
     * 显示选取联系人对话框
     *
     * @param view
     * @param editText
     */
    private void showContactDialog(View view, EditText editText) {
        // Any earlier popup is dismissed before a new one is made, so only one ContactSearchView
        // is kept in contactDialog for later dismissal and for submitting a query.
        if (destroyed) {
            return;
        }
        if (contactDialog != null) {
            contactDialog.dismiss();
        }
        // The popup is anchored to the search layout and gets the presenter's emails, the
        // presenter itself, and a flag that is true when the presenter's count equals 7.
        ContactSearchView searchView = new ContactSearchView(view, editText, this, getPresenter().getEmails(), getPresenter(), 7 == getPresenter().getCount());
        contactDialog = searchView;
    }

    /**
     * 释放监听器和资源
     */
    @Override
    protected void onDestroy() {
        // Listeners are removed and the presenter is detached before super.onDestroy; the popup is
        // dismissed through showRetry, and destroyed is set last.
        Logger2.info(logTag, "onDestroy", new Object[0]);
        searchEdit.removeTextChangedListener(textWatcher);
        searchEdit.setOnKeyListener(null);
        searchEdit.setOnEditorActionListener(null);
        drawer.setOnDrawerCloseListener(null);
        drawer.setOnDrawerOpenListener(null);
        textWatcher = null;
        if (this.presenter != null) {
            this.presenter.detachView();
        }
        // Dismisses the search popup if one is open, so it does not outlive the activity.
        showRetry();
        presenter = null;
        super.onDestroy();
        topBar = null;
        keyListener = null;
        editorActionListener=null;
        editorActionListener=null;
        destroyed = true;
    }

    /**
     * 关闭联系人搜索弹出框
     */
    @Override
    public void showRetry() {
        if (contactDialog != null) {
            contactDialog.dismiss();
        }
    }

    /**
     * 打开或关闭常用联系人抽屉
     */
    @Override
    public void setLoading(boolean loading) {
        // true opens the drawer and shows the "open" header; false closes it and shows the
        // "closed" header. The drawer listeners then also notify the presenter.
        if (!loading) {
            drawer.close();
            drawerCloseLayout.setVisibility(View.VISIBLE);
            drawerOpenLayout.setVisibility(View.GONE);
        } else {
            drawer.open();
            drawerCloseLayout.setVisibility(View.GONE);
            drawerOpenLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 邀请联系人
     *
     * @param isReadOnly
     * @param isSearched
     * @param isGroup
     * @param invitationMessage
     */
    @Override
    public void showInviteState(boolean isReadOnly, boolean isSearched, boolean isGroup, String invitationMessage) {

        // Each flag can only turn sections off or change the title; nothing here turns them back
        // on. A non-empty invitation message wins over the group title because it is applied last,
        // and it also hides the search and bottom sections.
        if (isReadOnly || isSearched || isGroup) {
            state.showButtons = false;
        }
        if (isGroup) {
            //选择群
            state.titleResId = R.string.choose_contacts_group;
        }
        if (!StringUtil.isEmpty(invitationMessage)) {
            // 转发邮件
            state.titleResId = R.string.choose_contacts_MailDetail;
            state.showSearch = false;
            state.showBottom = false;
        }


    }

    // delay search
    private long lastSearchTime = 0;

    /**
     * Debounces searching: every edit stamps lastSearchTime and queues a check for one second
     * later. Only the check that finds a full second of quiet opens the popup.
     */
    private void scheduleSearch(final CharSequence latest) {
        lastSearchTime = System.currentTimeMillis();


        // Blank or whitespace-only text closes the popup and queues no search; the cancel icon
        // keeps its current visibility.
        if (latest.toString().trim().isEmpty()) {
            showRetry();
            return;
        }

        searchCancelLayout.setVisibility(View.VISIBLE);

        // A new edit clears the flag, so the new burst of typing may open a popup again.
        if (searchDelayed) {
            searchDelayed = false;
        }
        // Example: keys at t=0 and t=400 ms queue checks for t=1000 and t=1400; the first sees 600
        // ms of quiet and returns, the second sees 1000 ms, opens the popup and sets searchDelayed
        // so no other check in this burst opens another.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityFinishing()) {
                    searchDelayed = true;
                    return;
                }
                Logger2.error(logTag, "System.currentTimeMillis()----->" + System.currentTimeMillis());
                // 只有最后一次输入后满1秒才搜索
                if (System.currentTimeMillis() - lastSearchTime < 1000 || searchDelayed) {
                    return;
                }
                Logger2.info("", "延迟1秒", new Object[0]);
                showContactDialog(searchLayout, searchEdit);
                searchDelayed = true;
            }
        }, 1000L);
    }

    /**
     * Re-runs the debounced search for any non-empty query, so results are requested again once
     * the presenter calls this.
     */
    @Override
    public void showNoNetwork() {
        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            scheduleSearch(searchEdit.getText().toString());
            Logger2.logDebug(logTag, "search result...", new Object[0]);
        }
    }

    /**
     * Kept as fields so onDestroy can detach the same listener instances that onAfterFinish
     * installed.
     */
    TextWatcher textWatcher;
    View.OnKeyListener keyListener;
    TextView.OnEditorActionListener editorActionListener;

    /**
     * Holds the display choices that showInviteState can change and that onBeforeFinish applies;
     * it is an inner class so getTitle can resolve the string through the activity.
     */
    public class DisplayState {
        boolean showButtons = true;
        public int titleResId = R.string.choose_contacts;
        public boolean showSearch = true;
        public boolean showBottom;

        public String getTitle() {
            return getString(titleResId);
        }
    }

    /**
     * 添加联系人 完成
     *
     * @param contactAddEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactResponse2 contactAddEvent) {
        // Delivered on the main thread by EventBus. The loading overlay is hidden first, whatever
        // the outcome.
        Logger2.info("TAG", "添加vip联系人", new Object[0]);
        // 停止动画
        loadingLayout.setVisibility(View.GONE);
        ResponseInfo dataParser = contactAddEvent.getResponse();
        // On success a ContactPlaceholder event is posted before finishing, so subscribers hear
        // about it even as this screen closes.
        if (dataParser.isSuccess()) {
            postEvent(new ContactPlaceholder());
            finish();
        } else {
            // Permission errors return without the generic server-failure message; every other
            // failure shows that message and keeps the screen open.
            if (CalendarPermissionUtil.isPermissionError(dataParser)) {
                return;
            }
            showMessageRes(R.string.connect_server_fail);
        }
    }
}
