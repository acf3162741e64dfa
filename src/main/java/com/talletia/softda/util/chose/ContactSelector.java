/*
 * Keeps one shared selector that opens ChoseActivity for a numbered chose type and later turns the
 * people it returns into chats, groups, contact lists or meeting members. A choose method first
 * stores its context in the singleton's fields: the target uri, data, meeting id and the uris
 * already chosen. It then launches the activity with the type in the intent. The selection comes
 * back through onResult with the same type, and the handlers read those stored fields. Picked ids
 * are normalised into sip uris with the company domain unless they hold the group domain, and
 * results leave as EventBus events or group-service calls.
 */
package com.talletia.softda.util.chose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.talletia.app.base.data.api.model.ElectionResultParcelable;
import cn.com.talletia.router.election.bean.ElectionInitParcelable;

import com.talletia.softda.appservice.ChoseActivity;
import com.talletia.softda.callback.StateCallback;
import com.talletia.softda.edit_image.imaging.core.cache.ImageCache;
import com.talletia.softda.event2.AddContactsResultEvent;
import com.talletia.softda.login.LoginUtil;
import com.talletia.softda.moa.bean.ShareBean;
import com.talletia.softda.modules.message.MessageHelper;
import com.talletia.softda.modules.message.event.ChoseResultEvent;
import com.talletia.softda.modules.message.event.EditImageEvent;
import com.talletia.softda.modules.message.model.MessageInfo;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk_groupmodule.GroupModuleController;
import com.talletia.softda.sdk_groupmodule.MoaGroupService;
import com.talletia.softda.sdk_ucsp.bean.BookMeetingMember;
import com.talletia.softda.sdk_ucsp.event.MeetingMemberEvent;
import com.talletia.softda.util.DepartmentInfo;
import com.talletia.softda.util.FileUtil;
import com.talletia.softda.util.GlobalVarManager;
import com.talletia.softda.util.SipDeviceUtil;
import com.talletia.softda.util.UcsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactSelector {
    /**
     * Created lazily by getInstance; volatile so a thread that reads a non-null value also sees a
     * fully built object, which the double-checked locking there relies on.
     */
    private static volatile ContactSelector instance = null;

    /**
     * Target of the current pick, set by the choose methods: a group or package uri, or for images
     * the file suffix plus "image". It is read when the result is posted, so a second choose call
     * before the result arrives replaces it.
     */
    private String uri = "";
    /**
     * Extra payload carried into the result event: the group-owner title, or the image path that
     * onChoseCancelled deletes for type 109.
     */
    private String data = "";
    private String extra = "";
    /**
     * Meeting the picked members belong to; copied onto the MeetingMemberEvent.
     */
    private String meetingId = "";

    /**
     * Uris given by the caller as already chosen; getSelected converts them and handleCreateGroup
     * adds them to the new group. Null means none.
     */
    public ArrayList<String> unSelList = null;

    /**
     * Intent extra key under which both launch methods put the chose type.
     */
    public final String CHOSE_TYPE_KEY = "CHOSE_TYPE";

    private ContactSelector() {
    }

    /**
     * Puts every stored field back to empty or null so the next pick starts without the previous
     * target or list.
     */
    public void reset(){
        uri = "";
        data = "";
        unSelList = null;
        extra = "";
        meetingId = "";
    }

    public static ContactSelector getInstance() {
        // The check without the lock lets later calls skip synchronisation; the second check
        // inside the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (ContactSelector.class) {
                if (instance == null) {
                    instance = new ContactSelector();
                }
            }
        }
        return instance;
    }


    /**
     * Starts the picker with startActivity, so no activity result is delivered to any caller.
     */
    private void launchChose(int choseType) {
        Context cxt = GlobalVarManager.getAppContext();
        Intent intent = new Intent(cxt, ChoseActivity.class);
        intent.putExtra(CHOSE_TYPE_KEY, choseType);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws, as with an application context.
        if (!(cxt instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        cxt.startActivity(intent);
    }


    /**
     * Starts the picker from the given activity with request code 0, so that activity's
     * onActivityResult runs when the picker finishes.
     */
    private void launchChoseForResult(int choseType, Activity activity){
        Context cxt = activity;
        Intent intent = new Intent(cxt, ChoseActivity.class);
        intent.putExtra(CHOSE_TYPE_KEY, choseType);
        activity.startActivityForResult(intent, 0);
    }


    /**
     * Stores the group uri that handleAddGroupMember later adds members to, plus the current
     * members, then opens type 101.
     */
    public void chooseGroupMembers(String uri, ArrayList<String> unSelList) {
        this.unSelList = unSelList;
        this.uri = uri;
        launchChose(101);
    }


    /**
     * Type 107: the picks are posted as an AddContactsResultEvent.
     */
    public void chooseContactsForAdd(ArrayList<String> unSelList) {
        this.unSelList = unSelList;
        launchChose(107);
    }

    /**
     * Type 100, which onResult sends to handleCreateGroup, so every uri in unSelList also joins
     * the new group.
     */
    public void chooseForCreateChat(ArrayList<String> unSelList){
        this.unSelList = unSelList;
        launchChose(100);
    }

    /**
     * Type 102; the package name is stored in uri and passed to the ChoseResultEvent constructor.
     */
    public void chooseSingleUri(String packageName){
        uri = packageName;
        launchChose(102);
    }

    /**
     * Type 103; the title goes in data and the package name in uri, and both are placed on the
     * posted ChoseResultEvent.
     */
    public void chooseGroupOwner(String packageName, String mtrTitle){
        data = mtrTitle;
        uri = packageName;
        launchChose(103);
    }

    public void chooseForUri(String uri){
        this.uri = uri;
        launchChose(105);
    }

    /**
     * Type 104 leaves uri untouched, so the event carries whatever the last pick or reset left
     * there.
     */
    public void chooseForShare(){
        launchChose(104);
    }

    /**
     * Type 106; this and the ForResult variant both set unSelList and meetingId before launching,
     * so handleMeetingMembers tags its event with this meeting.
     */
    public void chooseMeetingMembers(String meetingID, ArrayList<String> unSelList ) {
        this.unSelList = unSelList;
        meetingId = meetingID;
        launchChose(106);
    }

    public void chooseMeetingMembersForResult(String meetingID, ArrayList<String> unSelList,Activity activity ) {
        this.unSelList = unSelList;
        meetingId = meetingID;
        launchChoseForResult(106, activity);
    }

    /**
     * Type 109; for example suffix "jpg" gives uri "jpgimage". If the pick is cancelled, the path
     * in data is deleted along with its cache entry.
     */
    public void chooseForImage(String imagePath, String file_suffix){
        data = imagePath;
        uri = file_suffix+"image";
        launchChose(109);
    }


    /**
     * Type 99, which onResult sends to handleCreateChat: one pick opens a chat, several create a
     * group.
     */
    public void chooseForCreateGroup() {
        launchChose(99);
    }

    // Dispatches the selection by the chose type the selector was launched with
    public void onResult(int choseType, ArrayList<ElectionResultParcelable> uriList){
        // Types 104 and 105 post straight away; 102 and 103 reach the same postResult through
        // their handlers. Unknown types are ignored.
        switch (choseType){
            case 99:
                handleCreateChat(uriList);
                break;
            case 100:
                handleCreateGroup(uriList);
                break;
            case 101:
                handleAddGroupMember(uriList);
                break;
            case 102:
                handleSingleUri(uriList);
                break;
            case 103:
                handleGroupOwner(uriList);
                break;
            case 104:
                postResult(104, uriList);
                break;
            case 105:
                postResult(105, uriList);
                break;
            case 106:
                handleMeetingMembers(uriList);
                break;
            case 107:
                postAddContacts(uriList);
                break;
            case 108:
                handleAddMeetingMembers(uriList);
                break;
            case 109:
                postImageResult(uriList);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the member map from the picks, then adds each unSelList uri with a name from
     * SipDeviceUtil. A uri present in both keeps the resolved name, because put replaces the
     * earlier value.
     */
    private void handleCreateGroup(ArrayList<ElectionResultParcelable> list){
        Map<String, String> uriNames = toUriNameMap(list);
        if (unSelList != null) {
            for (String user : unSelList) {
                uriNames.put(user, SipDeviceUtil.resolveDisplayName("", user));
            }
        }
        createGroupAndNotify(uriNames);
    }

    private void handleCreateChat(ArrayList<ElectionResultParcelable> list){
        Context context = GlobalVarManager.getAppContext();
        UcsLogger.logDebug("ChoseUtil","postResult onCreateChat list="+list);
        // One pick opens a chat directly without a group request. An id with the group domain
        // opens a group chat (type 1); any other id opens a single chat (type 0).
        if (list.size() == 1) {
            ElectionResultParcelable resultParcelable = list.get(0);
            String name = resultParcelable.getName();
            int chatType = 0;
            String keyString = resultParcelable.getId();
            if (keyString.contains(SipDeviceUtil.GM_DOMAIN)) {
                chatType = 1;
            } else {
                // Normalises a bare id: "alice" becomes "sip:alice" followed by COMPANY_DOMAIN,
                // while an id already holding the company domain keeps it.
                if (!keyString.contains("sip:")) {
                    keyString = "sip:" + keyString;
                }
                if (!keyString.contains(SipDeviceUtil.COMPANY_DOMAIN) &&
                        !keyString.contains(SipDeviceUtil.GM_DOMAIN)) {
                    keyString = keyString + SipDeviceUtil.COMPANY_DOMAIN;
                }
            }
            MessageHelper.startChatActivity(context,
                    new MessageInfo(keyString,
                            chatType, name));
        } else {
            Map<String, String> uriNames = toUriNameMap(list);

            // The current user is removed so the remaining count covers only the other people.
            if (uriNames.containsKey(LoginUtil.getSipUri())) {
                uriNames.remove(LoginUtil.getSipUri());
            }

            //剔除本端用户后，如果只剩一个成员，会话类型需要调整为单聊会话类型
            if (uriNames.size() == 1) {
                for (Map.Entry<String, String> uriNameEntry : uriNames.entrySet()) {
                    MessageHelper.startChatActivity(context, new MessageInfo(uriNameEntry.getKey(), 0, uriNameEntry.getValue()));
                }
            } else {
                // The current user goes back in on the group path so the creator is a member of
                // the new group.
                uriNames.put(LoginUtil.getSipUri(), LoginUtil.getChineseName());
                //创建群聊并跳转
                createGroupAndNotify(uriNames);
            }
        }
    }

    /**
     * Asks the group service to create a group from the map. The chat opens only when onRestore
     * gets a non-null bundle, using its groupUri as a group chat with an empty name; onSave does
     * nothing here.
     */
    private void createGroupAndNotify(Map<String, String> uriNames){
        final Context context = GlobalVarManager.getAppContext();
        MoaGroupService.getInstance().addGroupMembers(uriNames, new StateCallback() {
            @Override
            public void onSave(Bundle retData) {

            }

            @Override
            public void onRestore(Bundle param) {
                if (param != null) {
                    MessageHelper.startChatActivity(
                            context,
                            new MessageInfo(param.getString("groupUri"), 1, ""));
                }
            }
        });
    }

    /**
     * Turns picks into uri-to-name entries. Group-domain ids keep their id and name. Bare ids get
     * the sip prefix and company domain, and take nameCh from the extras JSON or else the pick's
     * name. An id already containing sip: without the group domain is kept with an empty name, and
     * a duplicate uri keeps the last name.
     */
    private Map<String, String> toUriNameMap(ArrayList<ElectionResultParcelable> list){
        Map<String, String> uriNames = new HashMap<>(list.size());
        for (ElectionResultParcelable resultParcelable : list) {
            String keyString = resultParcelable.getId();
            String name = "";
            if (resultParcelable == null) {
                continue;
            }
            if (keyString.contains(SipDeviceUtil.GM_DOMAIN)) {
                name = resultParcelable.getName();
            } else if (!keyString.contains("sip:")) {
                keyString = "sip:" + keyString;
                if (!keyString.contains(SipDeviceUtil.COMPANY_DOMAIN)) {
                    keyString = keyString + SipDeviceUtil.COMPANY_DOMAIN;
                }
                // Bad extras JSON is only printed; the name then falls back to the pick's own name
                // below.
                if (!TextUtils.isEmpty(resultParcelable.getExtrasJson())) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultParcelable.getExtrasJson());
                        name = jsonObject.optString("nameCh");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    name = resultParcelable.getName();
                }
            }
            uriNames.put(keyString, name);
        }

        return uriNames;
    }

    /**
     * Uses the same key normalisation as toUriNameMap, but each value carries Chinese and English
     * names plus department names. A group-domain id gets only its name, and an id already
     * containing sip: gets an empty DepartmentInfo.
     */
    private Map<String, DepartmentInfo> toDeptMap(ArrayList<ElectionResultParcelable> list){
        Map<String, DepartmentInfo> deptInfos = new HashMap<>(list.size());
        for (ElectionResultParcelable resultParcelable : list) {
            String keyString = resultParcelable.getId();
            DepartmentInfo departmentInfo = new DepartmentInfo();
            if (resultParcelable == null) {
                continue;
            }
            if (keyString.contains(SipDeviceUtil.GM_DOMAIN)) {
                departmentInfo.setName(resultParcelable.getName());
            } else if (!keyString.contains("sip:")) {
                keyString = "sip:" + keyString;
                if (!keyString.contains(SipDeviceUtil.COMPANY_DOMAIN)) {
                    keyString = keyString + SipDeviceUtil.COMPANY_DOMAIN;
                }
                if (!TextUtils.isEmpty(resultParcelable.getExtrasJson())) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultParcelable.getExtrasJson());
                        departmentInfo.setName(jsonObject.optString("nameCh"));
                        departmentInfo.setNameEn(jsonObject.optString("nameEn"));
                        String newDeptName = jsonObject.optString("newDeptFullName");
                        String newDeptNameEn = jsonObject.optString("newDeptFullNameEn");
                        String deptName = jsonObject.optString("deptFullName");
                        String deptNameEn = jsonObject.optString("deptFullNameEn");
                        // The newer full department name wins; deptFullName is used only when the
                        // new one is missing or empty, and the English pair works the same way.
                        if (TextUtils.isEmpty(newDeptName)) {
                            newDeptName = deptName;
                        }
                        departmentInfo.setDeptName(newDeptName);
                        if (TextUtils.isEmpty(newDeptNameEn)) {
                            newDeptNameEn = deptNameEn;
                        }
                        departmentInfo.setDeptNameEn(newDeptNameEn);
                        departmentInfo.setDept(jsonObject.optString("dept"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // When the extras gave no name in either language, the pick's name fills both.
                if(TextUtils.isEmpty(departmentInfo.getName()) && TextUtils.isEmpty(departmentInfo.getNameEn())) {
                    departmentInfo.setName(resultParcelable.getName());
                    departmentInfo.setNameEn(resultParcelable.getName());
                }
            }
            deptInfos.put(keyString, departmentInfo);
        }

        return deptInfos;
    }

    /**
     * Unlike the map builders, this adds the sip prefix to every id lacking it, then appends the
     * company domain unless either domain is present; for example "sip:bob" becomes "sip:bob" plus
     * COMPANY_DOMAIN.
     */
    private void postAddContacts(ArrayList<ElectionResultParcelable> list){
        List<Roster> rosters = new ArrayList<>();
        for (ElectionResultParcelable resultParcelable : list) {
            if (resultParcelable == null) {
                continue;
            }
            String keyString = resultParcelable.getId();
            if (!keyString.contains("sip:")) {
                keyString = "sip:" + keyString;
            }
            if (!keyString.contains(SipDeviceUtil.COMPANY_DOMAIN) &&!keyString.contains(SipDeviceUtil.GM_DOMAIN) ) {
                keyString = keyString + SipDeviceUtil.COMPANY_DOMAIN;
            }

            // An entry whose extras fail to parse is left out of the list; one with no extras is
            // added with its plain name and an empty English name.
            if (!TextUtils.isEmpty(resultParcelable.getExtrasJson())) {
                try {
                    JSONObject jsonObject = new JSONObject(resultParcelable.getExtrasJson());
                    rosters.add(new Roster(keyString, jsonObject.optString("nameCh"),
                            jsonObject.optString("nameEn"), 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                rosters.add(new Roster(keyString, resultParcelable.getName(), "", 0));
            }
        }
        AddContactsResultEvent event = new AddContactsResultEvent(107, rosters);
        EventBus.getDefault().post(event);
        UcsLogger.logDebug("ChoseUtil","postResult onAddContacts event ="+event);
    }

    /**
     * Adds the picks to the group stored in uri. The callbacks only log, with onSave logged as
     * failure and onRestore as success.
     */
    private void handleAddGroupMember(ArrayList<ElectionResultParcelable> list){
        Map<String, String> uriNames = toUriNameMap(list);
        MoaGroupService.getInstance().addMembersToGroup(uriNames, uri, new StateCallback() {
            @Override
            public void onSave(Bundle retData) {
                UcsLogger.logInfo("ChoseUtil","addGroupMember failure");
            }

            @Override
            public void onRestore(Bundle param) {
                UcsLogger.logInfo("ChoseUtil","addGroupMember success");
            }
        });
    }

    private void handleGroupOwner(ArrayList<ElectionResultParcelable> list){
        postResult(103, list);
    }

    private void handleSingleUri(ArrayList<ElectionResultParcelable> list){
        postResult(102, list);
    }

    /**
     * A null or empty result posts nothing.
     */
    private void handleMeetingMembers(ArrayList<ElectionResultParcelable> list){
        if (list == null || list.isEmpty()) {
            return;
        }

        ArrayList<BookMeetingMember> memberList = new ArrayList<>();
        for (ElectionResultParcelable resultParcelable : list) {
            String keyString = resultParcelable.getId();
            // Only bare ids are rewritten; ids with the group domain or already carrying sip: keep
            // their form.
            if (!keyString.contains(SipDeviceUtil.GM_DOMAIN) && !keyString.contains("sip:")) {
                keyString = "sip:" + keyString;
                if (!keyString.contains(SipDeviceUtil.COMPANY_DOMAIN)) {
                    keyString = keyString + SipDeviceUtil.COMPANY_DOMAIN;
                }
            }
            // Picks without extras JSON, or whose extras fail to parse, are not turned into
            // members.
            if (!TextUtils.isEmpty(resultParcelable.getExtrasJson())) {
                try {
                    JSONObject jsonObject = new JSONObject(resultParcelable.getExtrasJson());
                    // The member keeps the raw id as its account, while userUri gets the
                    // normalised sip uri.
                    String thridAccount = resultParcelable.getId();
                    String nameCh = jsonObject.optString("nameCh");
                    String nameEn = jsonObject.optString("nameEn");
                    String newDeptName = jsonObject.optString("newDeptFullName");
                    String newDeptNameEn = jsonObject.optString("newDeptFullNameEn");
                    String deptName = jsonObject.optString("deptFullName");
                    String deptNameEn = jsonObject.optString("deptFullNameEn");

                    if (TextUtils.isEmpty(newDeptName)){
                        newDeptName = deptName;
                    }
                    if (TextUtils.isEmpty(newDeptNameEn)){
                        newDeptNameEn = deptNameEn;
                    }
                    BookMeetingMember member = new BookMeetingMember(thridAccount,nameCh,nameEn,
                            newDeptName,newDeptNameEn);
                    member.userUri = keyString;
                    memberList.add(member);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The event goes out only if at least one member was built, tagged with the meetingId
        // stored at launch.
        if (memberList.size() > 0) {
            MeetingMemberEvent event = new MeetingMemberEvent(memberList, MeetingMemberEvent.TYPE.ADD_MEMBER);
            event.meetingId = meetingId;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Sends the uri-to-name map to the group module controller; its callbacks only log the
     * outcome.
     */
    private void handleAddMeetingMembers(ArrayList<ElectionResultParcelable> list){
        Map<String, String> uriNames = toUriNameMap(list);
        if (uriNames != null) {
            //添加会议成员
            GroupModuleController.getInstance().addMeetingMember(uriNames, new StateCallback() {
                @Override
                public void onSave(Bundle retData) {
                    UcsLogger.logInfo("ChoseUtil", "onAddMeetingMember failure");
                }

                @Override
                public void onRestore(Bundle param) {
                    UcsLogger.logInfo("ChoseUtil", "onAddMeetingMember success");
                }
            });
        }
    }
    /**
     * Wraps the same ChoseResultEvent that postResult builds, typed 109, inside an EditImageEvent.
     * Unlike postResult, it leaves uri set afterwards.
     */
    public void postImageResult(ArrayList<ElectionResultParcelable> resultParcelables) {
        Map<String, String> uriNames = toUriNameMap(resultParcelables);
        Map<String, DepartmentInfo> departmentInfos = toDeptMap(resultParcelables);
        ChoseResultEvent choseEvent = new ChoseResultEvent(uri);
        choseEvent.setType(109);
        choseEvent.setUriNames(uriNames);
        choseEvent.setData(data);
        choseEvent.setDeptData(departmentInfos);
        EditImageEvent event = new EditImageEvent(true, choseEvent);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts names and department data for the picks together with the stored uri and data. It then
     * clears uri so a later pick does not reuse this target; data and the other fields stay until
     * reset.
     */
    private void postResult(int resultType, ArrayList<ElectionResultParcelable> resultParcelables) {
        Map<String, String> uriNames = toUriNameMap(resultParcelables);
        Map<String, DepartmentInfo> departmentInfos = toDeptMap(resultParcelables);
        ChoseResultEvent event = new ChoseResultEvent(uri);
        event.setType(resultType);
        event.setUriNames(uriNames);
        event.setData(data);
        event.setDeptData(departmentInfos);

        EventBus.getDefault().post(event);
        UcsLogger.logDebug("ChoseUtil","postResult event="+event);
        uri = "";
    }

    /**
     * Converts each unSelList uri into an init entry with type 1 and the domain stripped by
     * SipDeviceUtil. Returns null rather than an empty list when nothing is stored.
     */
    public ArrayList<ElectionInitParcelable> getSelected() {
        UcsLogger.logDebug("ChoseUtil","getSelected unSelList"+unSelList);
        if (unSelList == null || unSelList.isEmpty()) {
            return null;
        }
        ArrayList<ElectionInitParcelable> initParcelables = new ArrayList<>();
        for (String user : unSelList) {
            initParcelables.add(new ElectionInitParcelable(1,
                    SipDeviceUtil.stripSipDomain(user),""));
        }

        return initParcelables;
    }

    /**
     * Cleans up after a cancelled pick. A cancelled share clears the pending ShareBean, and a
     * cancelled image pick deletes the file at data and its cache entry; other types need nothing.
     */
    public void onChoseCancelled(int choseType) {
        if(104 == choseType) {
            MessageHelper.setShareBean((ShareBean)null);
        } else if(109 == choseType) {
            FileUtil.deleteFile(data);
            ImageCache.remove(data);
        }
    }
}
