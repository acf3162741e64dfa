// Stand-in for the roster side of the phone's native IM engine (with ShadowJniNative, behind sdk/jni/JniNative): the
// chat groups are one world for the run (loaded from data/html_chat_groups.json as they are first met: the members, each
// named from data/users.json, the first of them the owner); at login it hands over those the user is in, as they now
// are, and the public accounts (data/pub_accounts.json: those whose followers hold the user are followed at their
// first login; each account's follows, pinned and auto-translated chats are its own for the run). The group natives
// (rename and the other attributes, the announcement, members added and removed, leaving, the group's details and QR
// code), the public-account natives (search, follow, unfollow, details, menu,
// history), pinning a chat, the translate languages, names in pinyin (pinyin4j) and the quick search work on what it
// holds in memory; each answer goes through JniCallback on the engine's own thread, as the engine does.
package device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talletia.softda.sdk.group.bean.GroupAttributeOperateInfo;
import com.talletia.softda.sdk.group.bean.GroupInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.group.bean.GroupNotifyResult;
import com.talletia.softda.sdk.jni.JniCallback;
import com.talletia.softda.sdk.message.bean.GetMsgsResult;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.PubAccountMsg;
import com.talletia.softda.sdk.ps.bean.MuteStarTopResult;
import com.talletia.softda.sdk.ps.bean.PubAccount;
import com.talletia.softda.sdk.ps.bean.PubAccountMenuItem;
import com.talletia.softda.sdk.ps.bean.PubAccountNotifyResult;
import com.talletia.softda.sdk.ps.bean.QRCodeResult;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.ps.bean.RosterQueryMattersNotifyPara;
import com.talletia.softda.sdk.ps.bean.RosterSearchBaseResult;
import com.talletia.softda.sdk.ps.bean.RosterSearchResult;
import com.talletia.softda.sdk.util.TimeUtil;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import server.Store;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class ImEngineRoster {

    /** The languages a message can be translated into, as the engine lists them: "key|name" joined by "#". */
    static final String TRANSLATE_LANGUAGES = "简体中文|Simplified Chinese#英语|English#日语|Japanese#法语|French#德语|German";

    private static final Map<String, GroupInfo> groups = new LinkedHashMap<>();
    private static final Map<String, PubAccount> pubAccounts = new LinkedHashMap<>();
    private static final Map<String, List<Msg>> pubMessages = new HashMap<>();
    /** Each account's own side (public accounts followed, chats pinned, chats auto-translated), kept for the run. */
    private static final Map<String, Set<String>> followedOf = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, String>> pinnedOf = new HashMap<>();
    private static final Map<String, Map<String, String>> autoTranslatedOf = new HashMap<>();
    private static Set<String> followed = new LinkedHashSet<>();
    private static LinkedHashMap<String, String> pinned = new LinkedHashMap<>();
    private static Map<String, String> autoTranslated = new HashMap<>();
    private static String userUri;
    private static String domain;

    private ImEngineRoster() {
    }

    /** A new run (ShadowJniNative's reset): the groups are loaded again as they are met. */
    static synchronized void reset() {
        groups.clear();
        followedOf.clear();
        pinnedOf.clear();
        autoTranslatedOf.clear();
    }

    /** The login: the user's groups and public accounts into the roster cache being handed over. */
    static synchronized void load(String userId, String userDomain, RosterCacheNotifyResult result) {
        pubAccounts.clear();
        pubMessages.clear();
        domain = userDomain;
        userUri = "sip:" + userId + userDomain;
        boolean firstLogin = !followedOf.containsKey(userUri);
        followed = followedOf.computeIfAbsent(userUri, uri -> new LinkedHashSet<>());
        pinned = pinnedOf.computeIfAbsent(userUri, uri -> new LinkedHashMap<>());
        autoTranslated = autoTranslatedOf.computeIfAbsent(userUri, uri -> new HashMap<>());
        for (JsonObject row : Store.table("html_chat_groups")) {
            List<String> members = new ArrayList<>();
            for (JsonElement member : row.getAsJsonArray("members")) {
                members.add(member.getAsString());
            }
            if (!groups.containsKey("sip:" + Store.text(row, "groupId"))) {
                GroupInfo group = new GroupInfo();
                group.groupUri = "sip:" + Store.text(row, "groupId");
                group.groupName = Store.text(row, "name");
                group.groupDefaultNameZh = group.groupName;
                group.groupDefaultNameEn = Store.text(row, "nameEn");
                group.memberList = new ArrayList<>();
                for (String member : members) {
                    group.memberList.add(member(sipUri(member), null));
                }
                group.groupOwnerUri = group.memberList.get(0).uri;
                group.groupOwnerName = group.memberList.get(0).name;
                group.memberLimit = 500;
                group.isAllowAddGroupMemberByOther = true;
                group.isValid = true;
                group.isNoticeEmpty = true;
                groups.put(group.groupUri, group);
            }
        }
        for (GroupInfo group : groups.values()) {
            if (isMember(group)) {
                result.groupList.add(copy(group));
                result.validGroupUriList.add(group.groupUri);
            }
        }
        for (JsonObject row : Store.table("pub_accounts")) {
            PubAccount account = new PubAccount();
            account.uri = Store.text(row, "uri");
            account.name = Store.text(row, "name");
            account.enName = Store.text(row, "nameEn");
            account.description = Store.text(row, "description");
            account.enDescription = account.description;
            account.type = row.get("type").getAsInt();
            account.subscribeCount = Store.text(row, "subscribeCount");
            account.menuItemList = new ArrayList<PubAccountMenuItem>();
            pubAccounts.put(account.uri, account);
            List<Msg> messages = new ArrayList<>();
            for (JsonElement element : row.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                Msg msg = new Msg();
                msg.msgId = account.uri + "-" + messages.size();
                msg.msgType = 1;
                msg.chatRoomType = 2;
                msg.chatRoomUri = account.uri;
                msg.sendUri = account.uri;
                msg.sendName = account.name;
                msg.msgDirection = 1;
                msg.readStatus = 1;
                msg.msgTransStatus = 2;
                msg.content = Store.text(message, "content");
                msg.contentForShow = msg.content;
                msg.time = Store.text(message, "time");
                msg.seqStr = String.valueOf(messages.size() + 1);
                PubAccountMsg text = new PubAccountMsg();
                text.msgId = msg.msgId;
                text.pubAccId = account.uri;
                text.appType = 3;
                text.title = account.name;
                text.content = msg.content;
                text.msgTime = msg.time;
                msg.pubAccMsgList = new ArrayList<>();
                msg.pubAccMsgList.add(text);
                messages.add(msg);
            }
            pubMessages.put(account.uri, messages);
            for (JsonElement follower : row.getAsJsonArray("followers")) {
                if (firstLogin && userId.equals(follower.getAsString())) {
                    followed.add(account.uri);
                }
            }
        }
        for (String uri : followed) {
            result.pubAccountUriList.add(uri);
            result.pubAccountList.add(pubAccounts.get(uri));
        }
    }

    /** A group that the user signed in is in (a dissolved one is no one's). */
    private static boolean isMember(GroupInfo group) {
        return group.isValid && group.memberList.contains(new GroupMemberInfo(userUri, null));
    }

    private static String sipUri(String userId) {
        return "sip:" + userId + domain;
    }

    /** The uris of a group's members, as the engine holds them now. */
    static synchronized List<String> memberUris(String groupUri) {
        List<String> uris = new ArrayList<>();
        GroupInfo group = groups.get(groupUri);
        for (GroupMemberInfo member : group == null ? new ArrayList<GroupMemberInfo>() : group.memberList) {
            uris.add(member.uri);
        }
        return uris;
    }

    /** A member by uri, named from users.json when no name is given. */
    private static GroupMemberInfo member(String uri, String name) {
        GroupMemberInfo member = new GroupMemberInfo(uri, name);
        member.memberId = uri.substring(uri.indexOf(':') + 1, uri.indexOf('@'));
        JsonObject user = Store.find("users", "userId", member.memberId);
        if (user != null) {
            if (name == null || name.isEmpty()) {
                member.name = Store.text(user, "nameZn");
            }
            member.enName = Store.text(user, "nameEn");
        }
        member.joinTime = TimeUtil.getGMT0();
        return member;
    }

    /** A copy, so that what the app does with an answer does not change the engine's own group. */
    private static GroupInfo copy(GroupInfo group) {
        try {
            return (GroupInfo) group.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A group answer: found (200) with the group as it now is, or not found (404). */
    private static void answerGroup(int notifyType, String reqId, String groupUri, GroupInfo group) {
        final GroupNotifyResult result = new GroupNotifyResult();
        result.notifyType = notifyType;
        result.reqId = reqId;
        result.groupUri = groupUri;
        result.success = group != null;
        result.resultCode = group != null ? 200 : 404;
        result.groupInfo = group == null ? null : copy(group);
        ShadowJniNative.answer(() -> JniCallback.groupCallback(result));
    }

    /** Renaming (1), the QR code's (3) and inviting's (4) switches, the owner (5), the removal notice (6). */
    static synchronized boolean modifyGroup(String reqId, String groupUri, int modifyType, int intValue, String strValue) {
        GroupInfo group = groups.get(groupUri);
        if (group != null) {
            if (modifyType == 1) {
                group.groupName = strValue;
                ShadowJniNative.renameRoom(groupUri, strValue);
            } else if (modifyType == 3) {
                group.isForbidShareQRCode = intValue == 0;
            } else if (modifyType == 4) {
                group.isAllowAddGroupMemberByOther = intValue == 1;
            } else if (modifyType == 5) {
                group.groupOwnerUri = strValue;
                group.groupOwnerName = member(strValue, null).name;
            } else if (modifyType == 6) {
                group.isAllowDisplayDeleteInfo = intValue == 1;
            }
        }
        answerModified(reqId, groupUri, modifyType, group);
        return true;
    }

    private static void answerModified(String reqId, String groupUri, int modifyType, GroupInfo group) {
        final GroupNotifyResult result = new GroupNotifyResult();
        result.notifyType = 5;
        result.reqId = reqId;
        result.groupUri = groupUri;
        result.modifyType = modifyType;
        result.success = group != null;
        result.resultCode = group != null ? 200 : 404;
        result.groupInfo = group == null ? null : copy(group);
        ShadowJniNative.answer(() -> JniCallback.groupCallback(result));
    }

    /** The announcement (type 2): kept in a file, as the engine keeps it, with who wrote it and when. */
    static synchronized boolean modifyGroup(String reqId, GroupAttributeOperateInfo info) {
        GroupInfo group = groups.get(info.groupUri);
        if (group != null && info.modifyType == 2) {
            try {
                File file = File.createTempFile("group-notice", ".txt");
                file.deleteOnExit();
                Files.write(file.toPath(), (info.content == null ? "" : info.content).getBytes(StandardCharsets.UTF_8));
                group.noticeFilePath = file.getAbsolutePath();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            group.notice = info.content;
            group.noticeSummary = info.content;
            group.isNoticeEmpty = info.content == null || info.content.isEmpty();
            group.isNoticeLastest = true;
            group.noticeEditorUri = userUri;
            group.noticeEditorName = info.operName;
            group.noticeEditorNameEn = info.operNameEn;
            // the wall clock: an instrumented TimeUtil.getGMT0() reads Robolectric's clock, which starts in 1970
            group.noticeEditorTime = TimeUtil.getGMT0(System.currentTimeMillis());
        }
        answerModified(reqId, info.groupUri, info.modifyType, group);
        return true;
    }

    /** The group's announcement as it now is: once checked, the engine's copy of it is the latest. */
    static synchronized boolean checkBulletin(String reqId, String groupUri) {
        GroupInfo group = groups.get(groupUri);
        if (group != null) {
            group.isNoticeLastest = true;
        }
        answerGroup(16, reqId, groupUri, group);
        return true;
    }

    static synchronized boolean addMembers(String reqId, String groupUri, List<GroupMemberInfo> members) {
        GroupInfo group = groups.get(groupUri);
        final GroupNotifyResult result = new GroupNotifyResult();
        result.notifyType = 3;
        result.reqId = reqId;
        result.groupUri = groupUri;
        if (group != null) {
            for (GroupMemberInfo added : members) {
                GroupMemberInfo member = member(added.uri, added.name);
                if (!group.memberList.contains(member)) {
                    group.memberList.add(member);
                }
                result.memberUri = added.uri;
            }
            result.groupInfo = copy(group);
        }
        result.success = group != null;
        result.resultCode = group != null ? 200 : 404;
        ShadowJniNative.answer(() -> JniCallback.groupCallback(result));
        return true;
    }

    static synchronized boolean removeMembers(String reqId, String groupUri, List<String> memberUris) {
        GroupInfo group = groups.get(groupUri);
        final GroupNotifyResult result = new GroupNotifyResult();
        result.notifyType = 4;
        result.reqId = reqId;
        result.groupUri = groupUri;
        if (group != null) {
            for (String uri : memberUris) {
                group.memberList.remove(new GroupMemberInfo(uri, null));
                result.memberUri = uri;
            }
            result.groupInfo = copy(group);
        }
        result.success = group != null;
        result.resultCode = group != null ? 200 : 404;
        ShadowJniNative.answer(() -> JniCallback.groupCallback(result));
        return true;
    }

    /**
     * A new group (answer 2): the user its owner, with the members picked; unnamed, it is called by its members' names,
     * and kept in the store's chat groups, where its members find it when they sign in.
     */
    static synchronized boolean createGroup(String reqId, String groupName, List<GroupMemberInfo> members) {
        GroupInfo group = new GroupInfo();
        group.groupUri = "sip:g-" + reqId + "@gm";
        group.groupName = groupName;
        group.memberList = new ArrayList<>();
        group.memberList.add(member(userUri, null));
        for (GroupMemberInfo picked : members) {
            group.memberList.add(member(picked.uri, null));
        }
        List<String> names = new ArrayList<>();
        List<String> enNames = new ArrayList<>();
        JsonArray ids = new JsonArray();
        for (GroupMemberInfo member : group.memberList) {
            names.add(member.name);
            enNames.add(member.enName);
            ids.add(member.memberId);
        }
        group.groupDefaultNameZh = String.join(",", names);
        group.groupDefaultNameEn = String.join(",", enNames);
        group.groupOwnerUri = userUri;
        group.groupOwnerName = group.memberList.get(0).name;
        group.memberLimit = 500;
        group.isAllowAddGroupMemberByOther = true;
        group.isValid = true;
        group.isNoticeEmpty = true;
        groups.put(group.groupUri, group);
        JsonObject row = new JsonObject();
        row.addProperty("groupId", group.groupUri.substring(4));
        row.addProperty("name", groupName.isEmpty() ? group.groupDefaultNameZh : groupName);
        row.addProperty("nameEn", groupName.isEmpty() ? group.groupDefaultNameEn : groupName);
        row.add("members", ids);
        Store.add("html_chat_groups", row);
        answerGroup(2, reqId, group.groupUri, group);
        return true;
    }

    /**
     * Leaving (7) or, as its owner, dissolving (8) a group: the user is no longer in it, nor its chat in their sessions;
     * a group left stays for its other members.
     */
    static synchronized boolean leaveGroup(String reqId, String groupUri, int notifyType) {
        GroupInfo group = groups.get(groupUri);
        ShadowJniNative.dropRoom(groupUri);
        if (group != null) {
            group.memberList.remove(new GroupMemberInfo(userUri, null));
            group.isValid = notifyType == 7;
        }
        answerGroup(notifyType, reqId, groupUri, group);
        return true;
    }

    /** A group's (1) or a public account's (2) details; a colleague's (0) are not kept here. */
    static synchronized boolean checkRoster(String reqId, int rosterType, String uri) {
        if (rosterType == 1) {
            answerGroup(1, reqId, uri, groups.get(uri));
        } else if (rosterType == 2) {
            answerPubAccount(4, reqId, uri);
        }
        return true;
    }

    /** The QR code of a group or a public account: an image file of the code for its uri, valid for 30 days. */
    static synchronized boolean getQRCode(String reqId, String uri) {
        final QRCodeResult result = new QRCodeResult();
        result.reqId = reqId;
        result.notifyType = 0;
        result.rosterUri = uri;
        result.dataStr = "https://qr.company.example/join?uri=" + uri;
        result.validTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(result.dataStr, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            File file = File.createTempFile("qrcode", ".png");
            file.deleteOnExit();
            ImageIO.write(image, "png", file);
            result.filePath = file.getAbsolutePath();
            result.resultCode = 200;
        } catch (Exception e) {
            result.resultCode = 500;
        }
        ShadowJniNative.answer(() -> JniCallback.onQRCodeNotify(result));
        return true;
    }

    /**
     * Pinning a chat (attribute 1): set puts it first, cancel takes it out; the answer carries the pinned order. Auto
     * translation (32): the chat's language and switch kept, the answer carries every chat's (JSON, as
     * jniParseAutoTransSession reads it).
     */
    static synchronized boolean setChatRoomAttribute(String chatUri, int attributeType, boolean enable, String reqId,
            String targetLanguage, boolean followSystem) {
        if (attributeType == 32) {
            JsonObject session = new JsonObject();
            session.addProperty("autoTrans", enable ? 1 : 0);
            session.addProperty("followSystem", followSystem ? 1 : 0);
            session.addProperty("target", targetLanguage);
            autoTranslated.put(chatUri, session.toString());
            final MuteStarTopResult result = new MuteStarTopResult();
            result.notifyType = 4;
            result.setAutoTranslateType = enable ? 1 : 2;
            result.reqId = reqId;
            result.chatUri = chatUri;
            result.success = true;
            result.resultCode = 200;
            result.chatUriMap = new HashMap<>(autoTranslated);
            ShadowJniNative.answer(() -> JniCallback.onChatRoomAttributeNotify(result));
            return true;
        }
        if (attributeType != 1) {
            return false;
        }
        pinned.remove(chatUri);
        if (enable) {
            pinned.put(chatUri, String.valueOf(System.currentTimeMillis()));
        }
        final MuteStarTopResult result = new MuteStarTopResult();
        result.notifyType = 2;
        result.setTopResultType = enable ? 1 : 2;
        result.reqId = reqId;
        result.chatUri = chatUri;
        result.success = true;
        result.resultCode = 200;
        result.chatUriMap = new HashMap<>(pinned);
        ShadowJniNative.answer(() -> JniCallback.onChatRoomAttributeNotify(result));
        return true;
    }

    /**
     * The quick search: the user's chat groups (1, and 4 for the valid ones, which are all of them) whose names hold the
     * words, a group's members (3) whose names do, followed public accounts (2) whose names do.
     */
    static synchronized boolean quickSearch(String reqId, String key, int range, int maxResultNum, String uri) {
        final RosterQueryMattersNotifyPara result = new RosterQueryMattersNotifyPara();
        result.reqId = reqId;
        result.searchKey = key;
        result.maxResultExpectNum = maxResultNum;
        result.success = true;
        result.hitKeys = new ArrayList<>();
        result.hitKeys.add(key);
        if (range == 1 || range == 4) {
            result.searchRange = 1;
            result.groupNameResultList = new ArrayList<>();
            for (GroupInfo group : groups.values()) {
                if (isMember(group) && holds(key, group.groupName, group.groupDefaultNameEn)) {
                    RosterSearchResult found = new RosterSearchResult();
                    found.uri = group.groupUri;
                    found.name = group.groupName;
                    found.nameEn = group.groupDefaultNameEn;
                    found.hitType = 1;
                    found.memberList = new ArrayList<>();
                    for (GroupMemberInfo member : group.memberList) {
                        found.memberList.add(searchMember(group, member));
                    }
                    result.groupNameResultList.add(found);
                }
            }
        } else if (range == 3) {
            result.searchRange = 3;
            result.groupMemberSearchResult = new RosterSearchResult();
            result.groupMemberSearchResult.uri = uri;
            result.groupMemberSearchResult.memberList = new ArrayList<>();
            GroupInfo group = groups.get(uri);
            for (GroupMemberInfo member : group == null ? new ArrayList<GroupMemberInfo>() : group.memberList) {
                if (holds(key, member.name, member.enName)) {
                    result.groupMemberSearchResult.memberList.add(searchMember(group, member));
                }
            }
        } else if (range == 2) {
            result.searchRange = 2;
            result.pubaccResultList = new ArrayList<>();
            for (String followedUri : followed) {
                PubAccount account = pubAccounts.get(followedUri);
                if (holds(key, account.name, account.enName)) {
                    RosterSearchResult found = new RosterSearchResult();
                    found.uri = account.uri;
                    found.name = account.name;
                    found.nameEn = account.enName;
                    result.pubaccResultList.add(found);
                }
            }
        } else {
            return false;
        }
        ShadowJniNative.answer(() -> JniCallback.onRosterQueryMattersNotify(result));
        return true;
    }

    private static RosterSearchBaseResult searchMember(GroupInfo group, GroupMemberInfo member) {
        RosterSearchBaseResult found = new RosterSearchBaseResult();
        found.memberURI = member.uri;
        found.memberName = member.name;
        found.memberNameEn = member.enName;
        found.isGroupOwner = member.uri.equals(group.groupOwnerUri);
        return found;
    }

    private static boolean holds(String key, String... names) {
        for (String name : names) {
            if (name != null && key != null && name.toLowerCase().contains(key.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** A name in pinyin, each Chinese character's syllable capitalised (without tone), the other characters as they are. */
    static String pinyin(String name, String separator) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        boolean syllable = false;
        for (char c : name.toCharArray()) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            boolean chinese = readings != null && readings.length > 0;
            if (pinyin.length() > 0 && (chinese || syllable) && c != ' ' && pinyin.charAt(pinyin.length() - 1) != ' ') {
                pinyin.append(separator);
            }
            pinyin.append(chinese ? Character.toUpperCase(readings[0].charAt(0)) + readings[0].substring(1) : String.valueOf(c));
            syllable = chinese;
        }
        return pinyin.toString();
    }

    /** The public-account search: recommended ones (type 4, those not followed) or those whose names hold the words. */
    static synchronized boolean searchPubAccount(String reqId, int searchType, String match, int page, int pageSize) {
        List<PubAccount> found = new ArrayList<>();
        for (PubAccount account : pubAccounts.values()) {
            if (searchType == 4 ? !followed.contains(account.uri) : holds(match, account.name, account.enName)) {
                found.add(account);
            }
        }
        final PubAccountNotifyResult result = new PubAccountNotifyResult();
        result.notifyType = 2;
        result.reqId = reqId;
        result.searchType = searchType;
        result.success = true;
        result.resultCode = 200;
        result.pubAccSearchResultList = new ArrayList<>();
        int from = Math.max(0, (page - 1) * pageSize);
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            result.pubAccSearchResultList.add(found.get(i));
        }
        ShadowJniNative.answer(() -> JniCallback.onPubAccountNotify(result));
        return true;
    }

    /** Following a public account: its messages come into its chat (those followed before login keep theirs in the history). */
    static synchronized boolean addPubAccount(String reqId, String uri) {
        PubAccount account = pubAccounts.get(uri);
        if (account != null && !followed.contains(uri)) {
            follow(account);
        }
        answerPubAccount(0, reqId, uri);
        return true;
    }

    private static void follow(PubAccount account) {
        followed.add(account.uri);
        for (Msg msg : pubMessages.get(account.uri)) {
            ShadowJniNative.receive(account.uri, account.name, 2, msg);
        }
    }

    static synchronized boolean deletePubAccount(String reqId, String uri) {
        final PubAccountNotifyResult result = new PubAccountNotifyResult();
        result.notifyType = 1;
        result.reqId = reqId;
        result.rosterUri = uri;
        result.success = followed.remove(uri);
        result.resultCode = result.success ? 200 : 404;
        ShadowJniNative.answer(() -> JniCallback.onPubAccountNotify(result));
        return true;
    }

    /** Following's answer (0), the menu (3) or the details (4) of a public account. */
    static synchronized boolean answerPubAccount(int notifyType, String reqId, String uri) {
        PubAccount account = pubAccounts.get(uri);
        final PubAccountNotifyResult result = new PubAccountNotifyResult();
        result.notifyType = notifyType;
        result.reqId = reqId;
        result.rosterUri = uri;
        result.success = account != null;
        result.resultCode = account != null ? 200 : 404;
        try {
            result.pubAccount = account == null ? null : (PubAccount) account.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        ShadowJniNative.answer(() -> JniCallback.onPubAccountNotify(result));
        return true;
    }

    /** A public account's history: the latest page, or the page before the message of the given sequence. */
    static synchronized boolean pubAccHistory(String reqId, String uri, int pullType, int maxMessageNum, String seqStr) {
        List<Msg> messages = pubMessages.containsKey(uri) ? pubMessages.get(uri) : new ArrayList<Msg>();
        int end = messages.size();
        if (seqStr != null && !seqStr.isEmpty()) {
            end = Math.min(end, Integer.parseInt(seqStr) - 1);
        }
        final GetMsgsResult result = new GetMsgsResult();
        result.notifyType = 6;
        result.reqId = reqId;
        result.chatRoomUri = uri;
        result.success = true;
        result.resultCode = 200;
        result.msgList = new ArrayList<>(messages.subList(Math.max(0, end - maxMessageNum), Math.max(0, end)));
        result.isEnd = end <= maxMessageNum;
        ShadowJniNative.answer(() -> JniCallback.onGetMessagesMattersNotify(result));
        return true;
    }
}
