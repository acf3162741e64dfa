/*
 * Drives the contact picker screen with three recipient lists (attendees, copy and blind copy).
 * Only one list is active at a time, picked by currentGroupType (1, 2 or 3), and user actions
 * become calls on the ContactView. onNewIntent must run first because it resets the state and
 * fills the lists from intent extras. Selections, typed email addresses, removals and results from
 * other screens then edit the active list, and each edit is followed by a count update and a
 * redraw. onPause finishes the flow by mode: a posted VIP conversion, a group-creation intent, an
 * add-person result, or all three lists returned to the caller.
 */
package cn.com.talletia.zmail.lib.calendar.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.app.base.commonutils.soft.NetworkUtils;
import cn.com.talletia.app.base.commonutils.soft.ViewUtils;
import cn.com.talletia.lib.log.Logger2;
import cn.com.talletia.lib.zm.base.module.AccountModuleManager;
import cn.com.talletia.lib.zm.commonutils.AddressUtil;
import cn.com.talletia.lib.zm.commonutils.constants.GlobalConfig;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo;
import cn.com.talletia.lib.zm.module.contact.entity.data.T_ZM_ContactInfo_VIP;
import cn.com.talletia.lib.zm.module.contact.enums.ContactsType;
import cn.com.talletia.lib.zm.module.contact.filter.ContactFilter;
import cn.com.talletia.lib.zm.module.contact.filter.GroupRestrictionUtils;
import cn.com.talletia.lib.zm.module.contact.util.ContactListMerger;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.DialogActionListener;
import cn.com.talletia.lib.zm.module.contact.ui.dialog.ExitDialogs;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.base.CalendarBasePresenter;
import cn.com.talletia.zmail.lib.calendar.entity.dataentity.T_Auth_MemberInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择联系人
 */
public class ChooseContactsPresenter extends CalendarBasePresenter<ContactContract.ContactView> implements ContactContract.ContactPresenter {
    /**
     * Account numbers passed in under filterAccNo and returned unchanged by getEmails; onNewIntent
     * resets this to an empty list, so it stays empty when the extra is absent.
     */
    ArrayList<String> filterAccountNos;
    /**
     * 出席者
     */
    private List<T_ZM_ContactInfo> selectedContacts;
    /**
     * 抄送人
     */
    private List<T_ZM_ContactInfo> copyContacts;
    /**
     * 密送人
     */
    private List<T_ZM_ContactInfo> carbonCopyContacts;
    /**
     * Mode code read from the chooseType extra, default 4. Value 7 hides counts, blocks
     * typed-address invites and turns off group support in refreshState. getCount reports it back.
     */
    private int chooseType;
    private String groupName;
    /**
     * True when the active list was empty after onNewIntent, or as last reported by onRefreshed;
     * refreshList only shows contacts when it is false.
     */
    protected boolean emptySelection = false;
    /**
     * Passed to every showSelectedContacts call; cleared once a type extra preselects the lists.
     */
    protected boolean inboxEnabled = true;
    /**
     * Sent with the counts to showConflictCounts; cleared together with inboxEnabled, and also by
     * the visitor subclass.
     */
    protected boolean typeFilterEnabled = true;
    /**
     * 当前选择了 出席者(1)，抄送(2)，密送(3) 中的哪一个
     */
    private int currentGroupType = 1;
    /**
     * VIP
     */
    private boolean isVip = false;
    /**
     * 建群
     */
    private boolean isGroup = false;
    /**
     * 添加人员
     */
    private boolean isAddPerson = false;
    /**
     * Gson type used by loadContactsFromBundle to parse the JSON contact arrays stored under the
     * ContactsType keys.
     */
    final TypeToken<List<T_ZM_ContactInfo>> contactListType = new TypeToken<List<T_ZM_ContactInfo>>() {
    };
    /**
     * Only ever switched off, by refreshState for choose type 7; once false, checkPuGroupSupported
     * rejects restricted contacts for the rest of this presenter's life.
     */
    private boolean supportsPuGroup = true;

    public ChooseContactsPresenter(ContactContract.ContactView contactView) {
        super(contactView);
    }

    /**
     * 创建 意图
     */
    public static Intent buildIntent(Activity activity, boolean isAddPerson,
                                     int chooseType, ArrayList<String> filterAccNo,
                                     String presenterType) {
        Intent intent = new Intent(activity, ChooseContactsActivity.class);
        intent.putExtra("isAddPerson", isAddPerson);
        intent.putExtra("chooseType", chooseType);
        // filterAccNo goes in a separate Bundle merged into the extras, so onNewIntent can read it
        // with getStringArrayList; the presenter name is added only when non-empty.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("filterAccNo", filterAccNo);
        intent.putExtras(bundle);
        if (!TextUtils.isEmpty(presenterType)) {
            intent.putExtra("extra_presenter", presenterType);
        }
        return intent;
    }

    /**
     * 启动 选择联系人 界面
     */
    public static void startChooseContacts(Activity activity,
                                           boolean isAddPerson, int chooseType,
                                           ArrayList<String> filterAccNo,
                                           Class presenterType) {
        // The class name, not the class, travels in the intent, and a null class leaves
        // extra_presenter unset; the result comes back under request code 505.
        Intent intent = buildIntent(activity, isAddPerson, chooseType, filterAccNo,
                presenterType != null ? presenterType.getName() : null);
        activity.startActivityForResult(intent, 505);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The attendee list and filter are reset here; the copy and blind-copy lists are only
        // created by ensureLists below, which runs only when the intent carries extras.
        emptySelection = false;
        filterAccountNos = new ArrayList<>(0);
        selectedContacts = new ArrayList<>();

        if (intent != null) {
            isVip = intent.getBooleanExtra("vip", false);
            isGroup = intent.getBooleanExtra("Group", false);
            isAddPerson = intent.getBooleanExtra("isAddPerson", false);
            chooseType = intent.getIntExtra("chooseType", 4);
            // Flag picks the initial active list; a type extra below can override it.
            currentGroupType = intent.getIntExtra("Flag", 1);
            if (isGroup) {
                groupName = intent.getStringExtra("groupName");
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("filterAccNo")) {
                    filterAccountNos = bundle.getStringArrayList("filterAccNo");
                }
                if (bundle.containsKey("ciList")) {
                    // Serialized lists replace the fresh defaults outright; the JSON lists below
                    // are then appended to them.
                    selectedContacts = (List<T_ZM_ContactInfo>) bundle.getSerializable("ciList");
                }
                if (bundle.containsKey("copyciList")) {
                    copyContacts = (List<T_ZM_ContactInfo>) bundle.getSerializable("copyciList");
                }
                if (bundle.containsKey("carbon_copy_ciList")) {
                    carbonCopyContacts = (List<T_ZM_ContactInfo>) bundle.getSerializable("carbon_copy_ciList");
                }
                // Must run before the addAll calls and getCurrentList so none of the three lists
                // is null.
                ensureLists();

                // A non-empty type extra means the caller preselected recipients as JSON strings
                // keyed by ContactsType names. For example, a type equal to COPY's string makes
                // the copy list active (2). Any other value keeps the Flag choice but still
                // disables the inbox and the type filter.
                String type = intent.getStringExtra("type");
                if (!StringUtil.isEmpty(type)) {
                    selectedContacts.addAll(loadContactsFromBundle(bundle, ContactsType.INBOX.toString()));
                    copyContacts.addAll(loadContactsFromBundle(bundle, ContactsType.COPY.toString()));
                    carbonCopyContacts.addAll(loadContactsFromBundle(bundle, ContactsType.SECRET.toString()));

                    if (ContactsType.INBOX.toString().equals(type)) {
                        currentGroupType = 1;
                    } else if (ContactsType.COPY.toString().equals(type)) {
                        currentGroupType = 2;
                    } else if (ContactsType.SECRET.toString().equals(type)) {
                        currentGroupType = 3;
                    }
                    inboxEnabled = false;
                    typeFilterEnabled = false;
                }
                view.showInviteState(isVip, isAddPerson, isGroup, type);
            }

            // The list can still be null here when no extras were present and the active group is
            // copy or blind copy, so both null and empty count as an empty selection.
            List<T_ZM_ContactInfo> list = getCurrentList();
            emptySelection = (list == null || list.isEmpty());
            view.setLoading(emptySelection);
        }
    }

    /**
     * Returns the live list for the active group, so callers edit it in place. For a group value
     * outside 1–3 it returns a new empty list that is not kept, so edits to it are lost.
     */
    private List<T_ZM_ContactInfo> getCurrentList() {
        List<T_ZM_ContactInfo> list = new ArrayList<>();
        switch (currentGroupType) {
            case 1:
                list = selectedContacts;
                break;

            case 2:
                list = copyContacts;
                break;

            case 3:
                list = carbonCopyContacts;
                break;
        }
        return list;
    }

    private void ensureLists() {
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }

        if (copyContacts == null) {
            copyContacts = new ArrayList<>();
        }

        if (carbonCopyContacts == null) {
            carbonCopyContacts = new ArrayList<>();
        }
    }

    /**
     * Returns an empty LinkedList when the key is missing, its string is empty or parsing yields
     * no items; otherwise it returns the parsed list itself.
     */
    private List<T_ZM_ContactInfo> loadContactsFromBundle(Bundle bundle, String type) {
        List<T_ZM_ContactInfo> ret = new LinkedList<>();
        if (bundle.containsKey(type)) {
            String inbox = bundle.getString(type);
            if (!StringUtil.isEmpty(inbox)) {
                List<T_ZM_ContactInfo> list = ViewUtils.parseList(inbox, contactListType, new Gson());
                if (!ViewUtils.isListEmpty(list)) {
                    ret = list;
                }
            }
        }
        return ret;
    }

    @Override
    public void onResume() {
        // Builds the same three-list result as the default onPause branch, with the active group
        // as the code.
        Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("cilist", (Serializable) selectedContacts);
        b.putSerializable("copyCIList", (Serializable) copyContacts);
        b.putSerializable("carbonCopyCIList", (Serializable) carbonCopyContacts);
        returnIntent.putExtras(b);

        view.showActivityResult(currentGroupType, returnIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // resultCode 1–3 names the list that the returned CIlist replaces and makes it active, and
        // other codes leave the lists alone but still refresh. A missing CIlist yields an empty
        // list, so resultCode 2 without CIlist clears the copy list.
        if (intent != null) {
            List<T_ZM_ContactInfo> list = new ArrayList<>();
            Bundle bundle = intent.getExtras();

            if (bundle.getSerializable("CIlist") != null) {
                list = (List<T_ZM_ContactInfo>) bundle.getSerializable("CIlist");
            }

            switch (resultCode) {
                case 1:
                    currentGroupType = 1;
                    selectedContacts = list;
                    break;

                case 2:
                    currentGroupType = 2;
                    copyContacts = list;
                    break;

                case 3:
                    currentGroupType = 3;
                    carbonCopyContacts = list;
                    break;
            }
            refreshState();
        }

        // Checked whether or not an intent came back.
        switch (requestCode) {
            case 5:
                view.showNoNetwork();
                break;
        }
    }

    @Override
    public void onContactRemoved(T_ZM_ContactInfo contact) {
        // Removal relies on the contact's equals and acts on the live active list.
        List<T_ZM_ContactInfo> list = getCurrentList();
        list.remove(contact);
        notifyCountChanged();
        refreshView(list);
    }

    /**
     * 更新标题显示中的联系人数量
     */
    private void notifyCountChanged() {
        // Choose type 7 shows no counts at all.
        if (7 == chooseType) {
            return;
        }

        // Null and empty both count as zero; lists of size 3, null and 0 report 3, 0, 0.
        int inbox = (selectedContacts != null && !selectedContacts.isEmpty()) ? selectedContacts.size() : 0;
        int copy = (copyContacts != null && !copyContacts.isEmpty()) ? copyContacts.size() : 0;
        int carbonCopy = (carbonCopyContacts != null && !carbonCopyContacts.isEmpty()) ? carbonCopyContacts.size() : 0;
        view.showConflictCounts(typeFilterEnabled, currentGroupType, inbox, copy, carbonCopy);
    }

    public void setContacts(List<T_ZM_ContactInfo> list) {
        // A null list skips merging but still redraws. The merge target is the live active list,
        // and group values outside 1–3 merge nothing.
        if (list != null) {
            switch (currentGroupType) {
                case 1:
                    new ContactListMerger().
                            mergeContacts(selectedContacts, list);
                    break;

                case 2:
                    new ContactListMerger().mergeContacts(copyContacts, list);
                    break;

                case 3:
                    new ContactListMerger().mergeContacts(carbonCopyContacts, list);
                    break;
            }
        }
        refreshList(emptySelection, getCurrentList());
    }

    @Override
    public void onInvite(String search, List<T_ZM_ContactInfo> list) {
        // A typed address is only offered when not in VIP mode, not in choose type 7, and the
        // search found no contacts.
        if (!isVip && 7 != chooseType) {
            if (ViewUtils.isListEmpty(list)) {
                boolean showing = showConflictDialog(search);

                if (showing) {
                    view.showRetry();
                }
            }
        }
    }

    private boolean showConflictDialog(String search) {
        boolean showing = false;
        // Returns true only when the search text is a valid email and the active group is 1–3. The
        // address then becomes a contact whose name and user id are the email itself.
        if (AddressUtil.isValidEmail(String.valueOf(search))) {
            T_ZM_ContactInfo contact = new T_ZM_ContactInfo();
            contact.setEmail(search);
            contact.setName(contact.getEmail());
            contact.setUserId(contact.getEmail());
            ensureLists();
            switch (currentGroupType) {
                case 1:
                    // Comparing sizes before and after tells whether addIfAbsent actually added
                    // the contact; a duplicate email skips the recount and redraw but still
                    // returns true.
                    int previous = selectedContacts.size();
                    addIfAbsent(selectedContacts, contact);

                    if (previous != selectedContacts.size()) {
                        notifyCountChanged();
                        refreshView(selectedContacts);
                    }
                    showing = true;
                    break;

                case 2:
                    int previousOne = copyContacts.size();
                    addIfAbsent(copyContacts, contact);
                    if (previousOne != copyContacts.size()) {
                        notifyCountChanged();
                        refreshView(copyContacts);
                    }
                    showing = true;
                    break;

                case 3:
                    int previousTwo = carbonCopyContacts.size();
                    addIfAbsent(carbonCopyContacts, contact);
                    if (previousTwo != carbonCopyContacts.size()) {
                        notifyCountChanged();
                        refreshView(carbonCopyContacts);
                    }
                    showing = true;
                    break;
            }

            // Shown for every valid address, whatever the group.
            view.showLoadError();
        }
        return showing;
    }

    private void refreshView(List<T_ZM_ContactInfo> list) {
        view.showSelectedContacts(inboxEnabled, list);
    }

    @Override
    public void onPause() {
        Logger2.info("ChooseContactsDone", "点击完成了" + isVip, new Object[0]);
        if (isVip) {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                view.showProgress();
            } else {
                view.showEmptyView();

                // Round-trips the attendees through JSON to get VIP-typed copies; of three
                // attendees with one already VIP, the other two are flagged VIP with enabled flag
                // Y.
                post2(new Runnable() {
                    @Override
                    public void run() {
                        String json = JsonUtil.toJson(selectedContacts);
                        List<T_ZM_ContactInfo_VIP> vips = JsonUtil.fromJson(json, new TypeToken<List<T_ZM_ContactInfo_VIP>>() {

                        });
                        List<T_ZM_ContactInfo_VIP> result = new ArrayList<>();
                        for (T_ZM_ContactInfo_VIP vip : vips) {
                            if (!vip.isVip()) {
                                vip.setVip(true);
                                vip.setEnabledFlag("Y");
                                result.add(vip);
                            }
                        }
                    }
                });
            }
        } else if (isGroup) {

            post2(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("com.talletia.moa.action.CREATE_GROUP");
                    intent.putExtra("MSG_ID", "" + System.currentTimeMillis());
                    // The account's own UID is dropped so the creator is not listed among the
                    // members.
                    String email = getAccountInfo().getUserInfo().getUID();
                    String string = "";
                    List<String> mList = new ArrayList<>();
                    for (int i = 0; i < selectedContacts.size(); i++) {
                        string = selectedContacts.get(i).getUserId();
                        if (!email.equals(string)) {
                            mList.add(string.trim());
                        }
                    }
                    // Joins the ids with commas: a list of a and b prints as "[a, b]", spaces are
                    // stripped to "[a,b]" and the brackets are cut to "a,b". Spaces inside ids are
                    // removed too.
                    string = mList.toString().replace(" ", "");
                    String str = string.substring(1, string.length() - 1);
                    Logger2.info("ChooseContactsGroup", "替换后的String--->string::" + str, new Object[0]);
                    intent.putExtra("GROUP_MEMBER_LIST", str.trim());
                    intent.putExtra("groupName", groupName);
                    getContext().startActivity(intent);
                }
            });

            // Finish is requested right after posting, without waiting for the posted task.
            view.finish();
        } else if (isAddPerson) {
            Logger2.info(tag, "添加人员操作", new Object[0]);
            Intent returnIntent = new Intent();
            Bundle b = new Bundle();
            // Only the attendee list is returned, under key person, with chooseType as the result
            // code.
            b.putSerializable("person", (Serializable) selectedContacts);
            returnIntent.putExtras(b);
            view.showActivityResult(chooseType, returnIntent);
        } else {
            Intent returnIntent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("cilist", (Serializable) selectedContacts);
            b.putSerializable("copyCIList", (Serializable) copyContacts);
            b.putSerializable("carbonCopyCIList", (Serializable) carbonCopyContacts);
            returnIntent.putExtras(b);
            view.showActivityResult(currentGroupType, returnIntent);
        }
    }

    /**
     * Shows a message and returns false once group support is off.
     */
    protected boolean checkPuGroupSupported() {
        if (!supportsPuGroup) {
            view.showMessageRes(R.string.not_support_pu_group);
            return false;
        }
        return true;
    }

    @Override
    public void onContactSelected(T_ZM_ContactInfo contact) {
        if (contact != null) {
            Logger2.logVerbose("GroupRestrictionInfo", "搜索点击数据::", JsonUtil.toJson(contact));
            // Contacts are added directly unless theming is on and the restriction utility marks
            // the contact. Such contacts must pass the account's ContactFilter, and a rejected one
            // gets a dialog naming its key where either button just calls closeView.
            if (!GlobalConfig.isThemeEnabled() || !GroupRestrictionUtils.isValidContact(contact)) {
                addContact(contact);
            } else {
                if (!checkPuGroupSupported()) {
                    return;
                }

                ContactFilter filter = AccountModuleManager.getModule(getAccountInfo(), ContactFilter.class);
                if (filter.accept(contact)) {
                    addContact(contact);
                } else {
                    String message = String.format(getString2(R.string.group_permission_one_msg), contact.getKey());
                    DialogActionListener listener = new DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            closeView();
                        }

                        @Override
                        public void onCancel() {
                            closeView();
                        }
                    };
                    ExitDialogs.showExitConfirm((Activity) getContext(), message, listener);
                }
            }
        }
    }

    /**
     * Always refreshes the counts and the selected chips, then ends with showLoadError and
     * closeView, which shows retry. The contact list itself is redrawn only when not empty.
     */
    public void refreshList(boolean empty, List<T_ZM_ContactInfo> list) {
        notifyCountChanged();
        refreshView(list);
        if (!empty) {
            view.showContacts(empty, list);
        }
        view.showLoadError();

        closeView();
    }

    @Override
    public void onContactsSelected(List<T_ZM_ContactInfo> contacts) {
        setContacts(contacts);
    }

    @Override
    public void onRetryRequested() {
        view.showProgress();
    }

    @Override
    public void onDeleteItem(int position) {

    }

    @Override
    public void onAuthChanged(String email, T_Auth_MemberInfo member) {

    }

    /**
     * Duplicates are judged by exact email string equality, and a contact with an empty email, or
     * a null list, is never added. With a@x in the list, adding a@x again changes nothing while
     * A@x is added; the same list is returned.
     */
    private List<T_ZM_ContactInfo> addIfAbsent(List<T_ZM_ContactInfo> list, T_ZM_ContactInfo cic) {
        if (!StringUtil.isEmpty(cic.getEmail()) && list != null) {
            boolean required = false;
            for (int i = 0; i < list.size(); i++) {
                if (!StringUtil.isEmpty(list.get(i).getEmail()) &&
                        list.get(i).getEmail().equals(cic.getEmail())) {
                    required = true;
                }
            }

            if (!required) {
                list.add(cic);
            }
        }
        return list;
    }

    /**
     * Adds to the active list, then redraws; group values outside 1–3 only redraw.
     */
    private void addContact(T_ZM_ContactInfo contact) {
        if (contact != null) {
            switch (currentGroupType) {
                case 1:
                    addIfAbsent(selectedContacts, contact);
                    break;

                case 2:
                    addIfAbsent(copyContacts, contact);
                    break;

                case 3:
                    addIfAbsent(carbonCopyContacts, contact);
                    break;
            }
            refreshList(emptySelection, getCurrentList());
        }
    }

    void closeView() {
        view.showRetry();
    }

    /**
     * Pushes the current state to every part of the view and is called after any change of the
     * active group.
     */
    void refreshState() {
        if (7 == chooseType) {
            supportsPuGroup = false;
        }
        notifyCountChanged();
        refreshView(getCurrentList());

        view.showSelection(ContactContract.ContactSelection
                .create(getCurrentList(), chooseType, currentGroupType, emptySelection));
    }

    @Override
    public void onRefreshed(boolean empty) {
        // Records the view's empty flag for later refreshList calls.
        this.emptySelection = empty;
        view.showContacts(this.emptySelection, getCurrentList());
    }

    @Override
    public ArrayList<String> getEmails() {
        return filterAccountNos;
    }

    /**
     * Reports the choose type, not a contact count.
     */
    @Override
    public int getCount() {
        return chooseType;
    }

    /**
     * These interface callbacks act as group switches: onConfirm selects attendees (1), onCancel
     * copy (2) and onDestroy blind copy (3). The view is refreshed only when the group actually
     * changes.
     */
    @Override
    public void onConfirm() {
        if (currentGroupType != 1) {
            currentGroupType = 1;
            refreshState();
        }
    }

    @Override
    public void onCancel() {
        if (currentGroupType != 2) {
            currentGroupType = 2;
            refreshState();
        }
    }

    @Override
    public void onDestroy() {
        if (currentGroupType != 3) {
            currentGroupType = 3;
            refreshState();
        }
    }
}
