// Stand-in for the phone's native IM engine (the zxinos library that SdkManager loads, behind sdk/jni/JniNative): no
// build of it can be had here. A small engine in memory, one world for the accounts that sign in: each account's rooms
// (chats) and their messages (a message sent also reaches the other members' rooms, received, delivered with the
// unread counts when that account signs in), the session list made from them, one message box, and the message
// search (by words, or a group member's messages by the member's uri); at login, the user's roster (the staff of their tenant in the server stand-in's data/users.json) and chat groups (data/html_chat_groups.json holding them), as the engine loads its
// roster cache, and the chats and box as it loads its chat cache, after it has told the app the login's result (a session list asked for signed out is refused). Only the natives that the chat, the session list, the message box, the message search and the
// contacts tab call do work here; the others keep the empty answer of an instrumented native. As the
// engine does, each request is answered later, on the engine's own thread, through JniCallback.
package device;

import com.google.gson.JsonObject;
import com.talletia.softda.sdk.group.bean.GroupAttributeOperateInfo;
import com.talletia.softda.sdk.group.bean.GroupMemberInfo;
import com.talletia.softda.sdk.jni.JniCallback;
import com.talletia.softda.sdk.jni.JniNative;
import com.talletia.softda.sdk.login.bean.LoginParam;
import com.talletia.softda.sdk.login.bean.LoginResult;
import com.talletia.softda.sdk.message.bean.ChatLoadCacheNotifyResult;
import com.talletia.softda.sdk.message.bean.ChatRoomMsgNotifyInfo;
import com.talletia.softda.sdk.message.bean.GetMsgsResult;
import com.talletia.softda.sdk.message.bean.Msg;
import com.talletia.softda.sdk.message.bean.MsgBox;
import com.talletia.softda.sdk.message.bean.MsgBoxChatRoomInfo;
import com.talletia.softda.sdk.message.bean.MsgBoxMattersNotifyPara;
import com.talletia.softda.sdk.message.bean.MsgBoxOperInfo;
import com.talletia.softda.sdk.message.bean.MsgResult;
import com.talletia.softda.sdk.message.bean.QueryMsgsResult;
import com.talletia.softda.sdk.message.bean.QuerySession;
import com.talletia.softda.sdk.message.bean.SessionInfo;
import com.talletia.softda.sdk.ps.bean.Roster;
import com.talletia.softda.sdk.ps.bean.RosterCacheNotifyResult;
import com.talletia.softda.sdk.util.TimeUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import server.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(JniNative.class)
public class ShadowJniNative {

    /** A chat: its uri, name, type (0 single, 1 group) and messages, oldest first. */
    static final class Room {
        String uri;
        String name;
        int type;
        final List<Msg> messages = new ArrayList<>();
        /** Messages received that the engine has not yet delivered (their account was signed out), and how many are unread. */
        final List<Msg> waiting = new ArrayList<>();
        int unread;
    }

    /** Each account's rooms, by its uri; {@code rooms} are those of the account signed in. */
    private static final Map<String, Map<String, Room>> accounts = new HashMap<>();
    private static Map<String, Room> rooms = new LinkedHashMap<>();
    private static String account = "";
    private static final MsgBox box = newBox();
    private static int nextRowId = 1;
    static volatile boolean loggedIn;
    private static final ExecutorService engine = Executors.newSingleThreadExecutor();

    private static MsgBox newBox() {
        MsgBox msgBox = new MsgBox();
        msgBox.boxId = "box-1";
        msgBox.boxName = "Message box";
        msgBox.chatList = new HashMap<>();
        return msgBox;
    }

    @Resetter
    public static synchronized void reset() {
        rooms.clear();
        accounts.clear();
        MeetingEngine.reset();
        ImEngineRoster.reset();
        box.chatList.clear();
        nextRowId = 1;
        loggedIn = false;
    }

    private static synchronized Room room(String uri, String name, int type) {
        return room(rooms, uri, name, type);
    }

    private static synchronized Room room(Map<String, Room> of, String uri, String name, int type) {
        Room room = of.get(uri);
        if (room == null) {
            room = new Room();
            room.uri = uri;
            room.type = type;
            of.put(uri, room);
        }
        if (name != null && !name.isEmpty()) {
            room.name = name;
        }
        return room;
    }

    /** The room's row of the session list: its last message. */
    private static SessionInfo session(Room room) {
        SessionInfo info = new SessionInfo();
        info.chatRoomUri = room.uri;
        info.chatType = room.type;
        info.chatRoomName = room.name;
        info.unReadMsgNum = room.unread;
        if (!room.messages.isEmpty()) {
            Msg last = room.messages.get(room.messages.size() - 1);
            info.rowId = last.rowId;
            info.msgId = last.msgId;
            info.msgType = last.msgType;
            info.msgDirection = last.msgDirection;
            info.sendUri = last.sendUri;
            info.time = last.time;
            info.sortTime = last.time;
            info.content = last.content;
        }
        return info;
    }

    /** A callback to the app on the engine's own thread (its meeting half and roster answer on it too). */
    static void answer(Runnable callback) {
        engine.execute(callback);
    }

    @Implementation
    protected static synchronized Msg jniSendMsg(String reqId, Msg msg) {
        Room room = room(msg.chatRoomUri, null, msg.chatRoomType);
        msg.rowId = nextRowId++;
        // the wall clock: an instrumented TimeUtil.getGMT0() reads Robolectric's clock, which starts in 1970
        msg.time = TimeUtil.getGMT0(System.currentTimeMillis());
        msg.msgDirection = 0;
        msg.contentForShow = msg.content;
        kept(msg);
        room.messages.add(msg);
        deliver(msg);
        final MsgResult result = new MsgResult();
        result.reqId = reqId;
        result.type = 0;
        result.success = true;
        result.resultCode = 200;
        result.msg = msg;
        result.sessionInfo = session(room);
        answer(() -> JniCallback.onMessageBaseMatterNotify(result));
        return msg;
    }

    @Implementation
    protected static synchronized boolean jniDidEnterChatRoom(String reqId, String chatRoomUri, String sessionName,
            int chatRoomType, int chatRoomSubType, int maxMessageNum, int startRowId) {
        Room room = room(chatRoomUri, sessionName, chatRoomType);
        read(room);
        final GetMsgsResult result = new GetMsgsResult();
        result.notifyType = 0;
        result.success = true;
        result.resultCode = 200;
        result.reqId = reqId;
        result.chatRoomUri = chatRoomUri;
        int from = Math.max(0, room.messages.size() - (maxMessageNum > 0 ? maxMessageNum : room.messages.size()));
        result.msgList = new ArrayList<>(room.messages.subList(from, room.messages.size()));
        result.boundaryMsgRowID = result.msgList.isEmpty() ? 0 : result.msgList.get(0).rowId;
        result.isEnd = from == 0;
        result.sessionInfo = session(room);
        answer(() -> JniCallback.onGetMessagesMattersNotify(result));
        return true;
    }

    /** A question to the AI assistant (AiChatManager.sendMsgNew): kept in the assistant's room as the user's text; answered. */
    @Implementation
    protected static synchronized Msg jniSendMsgNew(String reqId, com.talletia.softda.sdk.ai.bean.BaseMessage question) {
        Room room = room(question.chatRoomUri, null, question.chatRoomType);
        Msg msg = new Msg();
        msg.rowId = nextRowId++;
        msg.msgId = reqId;
        msg.chatRoomUri = question.chatRoomUri;
        msg.chatRoomType = question.chatRoomType;
        msg.msgType = 1;
        msg.msgDirection = 0;
        msg.sendUri = question.senderUri;
        msg.sendName = question.senderName;
        msg.sendNameEn = question.senderNameEn;
        msg.content = question.content;
        msg.contentForShow = question.content;
        msg.robotMsgContent = question instanceof com.talletia.softda.sdk.ai.bean.ItRobotMessageContent
                ? (com.talletia.softda.sdk.ai.bean.ItRobotMessageContent) question : null;
        msg.time = TimeUtil.getGMT0(System.currentTimeMillis());
        room.messages.add(msg);
        if (msg.robotMsgContent != null && msg.robotMsgContent.requestType == 1) {
            answerQuestion(room, msg);
        }
        return msg;
    }

    /**
     * The assistant itself is a service that can't be had here: a question (request 1) gets a plain text answer (result
     * type 1) saying so and echoing it, arriving in the assistant's room as the engine delivers a message (notify 2).
     */
    private static void answerQuestion(Room room, Msg question) {
        JsonObject result = new JsonObject();
        result.addProperty("resultType", 1);
        result.addProperty("answer", "The assistant's stand-in got your question: " + question.content);
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", 0);
        body.add("result", result);
        Msg answer = new Msg();
        answer.rowId = nextRowId++;
        answer.msgId = question.msgId + "-answer";
        answer.chatRoomUri = room.uri;
        answer.chatRoomType = question.chatRoomType;
        answer.msgType = 31;
        answer.msgDirection = 1;
        answer.msgTransStatus = 2;
        answer.sendUri = room.uri;
        answer.sendName = "AI assistant";
        answer.sendNameEn = answer.sendName;
        answer.content = result.get("answer").getAsString();
        answer.subContent = body.toString();
        answer.robotMsgContent = question.robotMsgContent;
        answer.time = TimeUtil.getGMT0(System.currentTimeMillis());
        room.messages.add(answer);
        final MsgResult arrived = new MsgResult();
        arrived.reqId = question.msgId;
        arrived.type = 2;
        arrived.success = true;
        arrived.resultCode = 200;
        arrived.msg = answer;
        arrived.sessionInfo = session(room);
        answer(() -> JniCallback.onMessageBaseMatterNotify(arrived));
    }

    @Implementation
    protected static synchronized boolean jniGetALLChatSessionInfo(String reqId) {
        if (!loggedIn) {
            return false;
        }
        final GetMsgsResult result = new GetMsgsResult();
        result.notifyType = 3;
        result.success = true;
        result.resultCode = 200;
        result.reqId = reqId;
        result.sessionInfoList = sessions();
        answer(() -> JniCallback.onGetMessagesMattersNotify(result));
        return true;
    }

    /** The session list: a row for each of the signed-in account's rooms that holds a message. */
    private static synchronized ArrayList<SessionInfo> sessions() {
        ArrayList<SessionInfo> list = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (!room.messages.isEmpty()) {
                list.add(session(room));
            }
        }
        return list;
    }

    /** The message search over all rooms: one row per room holding the words, with its last such message. */
    @Implementation
    protected static synchronized boolean jniQueryMessage(String reqId, int queryType, String key, int maxPreviewMsgNum) {
        final QueryMsgsResult result = new QueryMsgsResult();
        result.notifyType = 0;
        result.resultCode = 200;
        result.reqId = reqId;
        result.chatRoomUri = key;
        result.sessionInfoList = new ArrayList<>();
        for (Room room : rooms.values()) {
            List<Msg> found = found(room, key);
            if (!found.isEmpty()) {
                Msg last = found.get(found.size() - 1);
                QuerySession session = new QuerySession();
                session.chatRoomUri = room.uri;
                session.queryMsgNum = found.size();
                session.lastMsgID = last.msgId;
                session.lastMsgContent = last.content;
                session.rowId = last.rowId;
                result.sessionInfoList.add(session);
                result.msgNum += found.size();
            }
        }
        result.sessionsNum = result.sessionInfoList.size();
        answer(() -> JniCallback.onQueryMessageMattersNotify(result));
        return true;
    }

    /** The message search in one room: its messages holding the words. */
    @Implementation
    protected static synchronized boolean jniQueryMessageAtChatRoom(String reqId, int queryType, String key,
            int maxMessageNum, String chatRoomUri, int pageItemStart, int pageItemEnd) {
        final QueryMsgsResult result = new QueryMsgsResult();
        result.notifyType = queryType == 3 ? 6 : queryType == 4 ? 5 : queryType == 6 ? 8 : queryType == 5 ? 7 : 1;
        result.resultCode = 200;
        result.reqId = reqId;
        result.chatRoomUri = chatRoomUri;
        Room room = rooms.get(chatRoomUri);
        result.msgList = new ArrayList<>(room == null ? new ArrayList<Msg>() : ofKind(room, queryType, key));
        result.msgNum = result.msgList.size();
        answer(() -> JniCallback.onQueryMessageMattersNotify(result));
        return true;
    }

    private static List<Msg> found(Room room, String key) {
        List<Msg> found = new ArrayList<>();
        for (Msg msg : room.messages) {
            if (msg.content != null && key != null && msg.content.toLowerCase().contains(key.toLowerCase())) {
                found.add(msg);
            }
        }
        return found;
    }

    // ---- the chat's message kinds: a sent picture or file is kept with its file, the room's pictures (query 4, 6:
    // answered as notify 5, 8) and files (query 3: notify 6) are listed, a message deleted is dropped from its room.

    /** A message sent, whatever its kind, is kept as sent (status 2) with its file's name and size. */
    private static void kept(Msg msg) {
        msg.msgTransStatus = 2;
        if (msg.filePath != null && !msg.filePath.isEmpty()) {
            java.io.File file = new java.io.File(msg.filePath);
            if (msg.fileName == null) msg.fileName = file.getName();
            if (msg.fileSize == 0) msg.fileSize = file.length();
            msg.fileSendPercent = 100;
        }
    }

    private static List<Msg> ofKind(Room room, int queryType, String key) {
        if (queryType != 3 && queryType != 4 && queryType != 5 && queryType != 6) return found(room, key);
        List<Msg> kind = new ArrayList<>();
        for (Msg msg : room.messages) {
            boolean picture = msg.msgType == 1 || msg.msgType == 27;
            if (queryType == 5 ? key.equals(msg.sendUri) : queryType == 3 ? msg.msgType == 31 : picture) kind.add(msg);
        }
        return kind;
    }

    /**
     * A file's preview: the engine hands the message's file to the file server (server.ImFileHandlers, the table
     * im_files), which keeps it by the MD5 of its content, and answers that file's preview address (notify type 5).
     */
    @Implementation
    protected static synchronized boolean jniGetPreviewUrl(String reqId, com.talletia.softda.sdk.message.bean.GetPreviewUrlInfo info) {
        final com.talletia.softda.sdk.message.bean.FileTransResult result = new com.talletia.softda.sdk.message.bean.FileTransResult();
        result.notifyType = 5;
        result.reqId = reqId;
        result.msgId = info.msgId;
        result.resultCode = 404;
        for (Room room : rooms.values()) {
            for (Msg msg : room.messages) {
                if (info.msgId.equals(msg.msgId) && msg.filePath != null) {
                    try {
                        byte[] content = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(msg.filePath));
                        String md5 = okio.ByteString.of(content).md5().hex();
                        Store.add("im_files", server.Call.obj("md5", md5, "name", msg.fileName, "content", java.util.Base64.getEncoder().encodeToString(content)));
                        result.previewUrl = "https://im.company.example/preview/" + md5;
                        result.success = result.supportPreview = true;
                        result.resultCode = 200;
                    } catch (java.io.IOException e) {
                        result.resultCode = 500;
                    }
                }
            }
        }
        answer(() -> JniCallback.onFileTransMattersNotify(result));
        return true;
    }

    /** A received message's content fetched (a burn-after-reading one opened): kept as received, answered (notify 3). */
    @Implementation
    protected static synchronized boolean jniDownLoadMsgsAttach(String chatRoomUri,
            ArrayList<com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo> infos) {
        Room room = rooms.get(chatRoomUri);
        for (Msg msg : room == null ? Collections.<Msg>emptyList() : room.messages) {
            for (com.talletia.softda.sdk.message.bean.DownLoadMessageAttachInfo info : infos) {
                if (info.msgId.equals(msg.msgId)) {
                    msg.msgTransStatus = 2;
                    final MsgResult result = new MsgResult();
                    result.reqId = info.reqId;
                    result.type = 3;
                    result.success = true;
                    result.resultCode = 200;
                    result.msg = msg;
                    result.sessionInfo = session(room);
                    answer(() -> JniCallback.onMessageBaseMatterNotify(result));
                }
            }
        }
        return true;
    }

    @Implementation
    protected static synchronized boolean jniDelMsg(String reqId, java.util.ArrayList<String> msgIdList, String chatRoomUri) {
        Room room = rooms.get(chatRoomUri);
        if (room != null) room.messages.removeIf(msg -> msgIdList.contains(msg.msgId));
        return true;
    }

    /** The user's account has the message box. */
    @Implementation
    protected static boolean jniGetUserMsgBoxSupport() {
        return true;
    }

    @Implementation
    protected static synchronized boolean jniQueryMsgBoxListInfo(String reqId, MsgBoxOperInfo info) {
        final MsgBoxMattersNotifyPara para = boxAnswer(reqId, 4);
        para.msgBoxInfos = new HashMap<>();
        para.msgBoxInfos.put(box.boxId, para.msgBox);
        answer(() -> JniCallback.onMsgBoxMattersNotify(para));
        return true;
    }

    @Implementation
    protected static synchronized boolean jniAddChatRoomToMsgBox(String reqId, MsgBoxOperInfo info) {
        MsgBoxChatRoomInfo chat = new MsgBoxChatRoomInfo();
        chat.chatRoomUri = info.chatRoomUri;
        chat.chatRoomType = info.chatRoomType;
        box.chatList.put(info.chatRoomUri, chat);
        final MsgBoxMattersNotifyPara para = boxAnswer(reqId, 1);
        answer(() -> JniCallback.onMsgBoxMattersNotify(para));
        return true;
    }

    /** The box as it is now (a copy: later changes are not in an answer already given). */
    private static MsgBoxMattersNotifyPara boxAnswer(String reqId, int notifyType) {
        MsgBoxMattersNotifyPara para = new MsgBoxMattersNotifyPara();
        para.success = true;
        para.resultCode = 200;
        para.reqId = reqId;
        para.notifyType = notifyType;
        para.msgBox = newBox();
        para.msgBox.chatList.putAll(box.chatList);
        return para;
    }

    /**
     * The login (account "sip:<user>@<domain>"): the engine answers its result through onLoginMatterNotify (a login,
     * notify type 0), then loads the user's roster cache, the colleagues of their tenant and the chat groups they are
     * in, and hands it over through onRosterLoadCacheNotify.
     */
    @Implementation
    protected static boolean jniLogin(LoginParam loginInfo) {
        loggedIn = true;
        signedIn(loginInfo.account);
        final LoginResult login = new LoginResult();
        login.notifyType = 0;
        login.isSuccess = true;
        login.resultCode = 200;
        login.account = loginInfo.account;
        answer(() -> JniCallback.onLoginMatterNotify(login));
        Store.load();
        String domain = loginInfo.account.substring(loginInfo.account.indexOf('@'));
        String userId = loginInfo.account.substring(4, loginInfo.account.indexOf('@'));
        JsonObject me = Store.find("users", "userId", userId);
        final RosterCacheNotifyResult result = new RosterCacheNotifyResult();
        result.reqId = "";
        result.userUri = loginInfo.account;
        result.rosterUriList = new ArrayList<>();
        result.rosterList = new ArrayList<>();
        result.groupList = new ArrayList<>();
        result.validGroupUriList = new ArrayList<>();
        result.pubAccountUriList = new ArrayList<>();
        result.pubAccountList = new ArrayList<>();
        MeetingEngine.login(loginInfo.account, result);
        for (JsonObject user : Store.findAll("users", "tenantId", Store.text(me, "tenantId"))) {
            if (!userId.equals(Store.text(user, "userId"))) {
                Roster roster = new Roster();
                roster.uri = "sip:" + Store.text(user, "userId") + domain;
                roster.name = Store.text(user, "nameZn");
                roster.enName = Store.text(user, "nameEn");
                result.rosterUriList.add(roster.uri);
                result.rosterList.add(roster);
            }
        }
        ImEngineRoster.load(userId, domain, result);
        answer(() -> JniCallback.onRosterLoadCacheNotify(result));
        loadChats(loginInfo.account);
        deliverWaiting();
        return true;
    }

    /** The account's chat cache, loaded at login (the cache notify, type 0): its session list and its message box. */
    private static synchronized void loadChats(String userUri) {
        final ChatLoadCacheNotifyResult chats = new ChatLoadCacheNotifyResult();
        chats.reqId = "";
        chats.userUri = userUri;
        chats.sessionList = sessions();
        chats.msgBoxInfos = new HashMap<>();
        chats.msgBoxInfos.put(box.boxId, boxAnswer("", 0).msgBox);
        answer(() -> JniCallback.onChatLoadCacheNotify(chats));
    }

    @Implementation
    protected static boolean jniIsLoginSuccess() {
        return loggedIn;
    }

    @Implementation
    protected static boolean jniLogout() {
        loggedIn = false;
        return true;
    }

    // ---- one world: each account's rooms; a message sent reaches the rooms of the chat's other members, and waits
    // there until its account signs in; reading a chat goes back to its senders' side.

    private static synchronized void signedIn(String loginAccount) {
        account = loginAccount;
        rooms = accounts.computeIfAbsent(account, uri -> new LinkedHashMap<>());
    }

    /** Into the room of each other member (a group's members, or the person written to): received from the sender. */
    private static void deliver(Msg sent) {
        List<String> members = sent.chatRoomType == 1 ? ImEngineRoster.memberUris(sent.chatRoomUri)
                : sent.chatRoomType == 0 ? Collections.singletonList(sent.chatRoomUri) : Collections.<String>emptyList();
        JsonObject sender = Store.find("users", "userId", account.substring(4, account.indexOf('@')));
        for (String member : members) {
            if (member.equals(account)) continue;
            Msg msg;
            try {
                msg = (Msg) sent.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
            msg.msgDirection = 1;
            msg.readStatus = 0;
            // a burn-after-reading message arrives unopened: its countdown starts when it is fetched (jniDownLoadMsgsAttach)
            if (msg.msgType >= 26 && msg.msgType <= 28) msg.msgTransStatus = -1;
            msg.sendUri = account;
            msg.sendName = Store.text(sender, "nameZn");
            msg.sendNameEn = Store.text(sender, "nameEn");
            if (sent.chatRoomType == 0) msg.chatRoomUri = account;
            Room room = room(accounts.computeIfAbsent(member, uri -> new LinkedHashMap<>()), msg.chatRoomUri, null, sent.chatRoomType);
            msg.rowId = nextRowId++;
            room.messages.add(msg);
            room.waiting.add(msg);
            room.unread++;
        }
        if ((sent.msgMode & 2) != 0) sent.unReceiptNum = members.contains(account) ? members.size() - 1 : members.size();
    }

    /** The messages that waited for the account signing in, delivered together, each room with its unread count. */
    private static synchronized void deliverWaiting() {
        final MsgResult result = new MsgResult();
        result.type = 8;
        result.success = true;
        result.resultCode = 200;
        result.multiMsgs = new HashMap<>();
        result.multiChatRoomMsgs = new HashMap<>();
        for (Room room : rooms.values()) {
            if (room.waiting.isEmpty()) continue;
            ChatRoomMsgNotifyInfo info = new ChatRoomMsgNotifyInfo();
            info.normalMsgList = new ArrayList<>();
            for (Msg msg : room.waiting) {
                result.multiMsgs.put(msg.msgId, msg);
                info.normalMsgList.add(msg.msgId);
            }
            info.chatRoom = session(room);
            result.multiChatRoomMsgs.put(room.uri, info);
            room.waiting.clear();
        }
        if (!result.multiChatRoomMsgs.isEmpty()) answer(() -> JniCallback.onMessageBaseMatterNotify(result));
    }

    /** A chat read: nothing in it is unread, and each sender's copy of what was received is read (a receipt message's count goes down). */
    private static void read(Room room) {
        room.unread = 0;
        for (Msg msg : room.messages) {
            if (msg.msgDirection != 1 || msg.readStatus == 1) continue;
            msg.readStatus = 1;
            Map<String, Room> senderRooms = accounts.get(msg.sendUri);
            Room theirs = senderRooms == null ? null : senderRooms.get(room.type == 1 ? room.uri : account);
            for (Msg sent : theirs == null ? Collections.<Msg>emptyList() : theirs.messages) {
                if (msg.msgId.equals(sent.msgId)) {
                    sent.readStatus = 1;
                    sent.unReceiptNum = Math.max(0, sent.unReceiptNum - 1);
                }
            }
        }
    }

    @Implementation
    protected static synchronized boolean jniSyncChatMsgReadStatus(String reqId, String chatRoomUri, String msgTime,
            int chatRoomType, int chatRoomSubType) {
        Room room = rooms.get(chatRoomUri);
        if (room != null) read(room);
        return true;
    }

    // Meetings and calls: the engine's meeting and call half is device.MeetingEngine.
    @Implementation
    protected static boolean jniGetMyConfList(String reqId) {
        return MeetingEngine.getMyConfList(reqId);
    }

    @Implementation
    protected static boolean jniBookConference(
            com.talletia.softda.sdk.ucsp.bean.CallConferenceBook book, String reqId) {
        return MeetingEngine.bookConference(book, reqId);
    }

    @Implementation
    protected static boolean jniCancelReservedConference(
            com.talletia.softda.sdk.ucsp.bean.CallConferenceBook book, String reqId) {
        return MeetingEngine.cancelReservedConference(book, reqId);
    }

    @Implementation
    protected static boolean jniModifyReservedConference(
            com.talletia.softda.sdk.ucsp.bean.CallConferenceBook book, String reqId) {
        return MeetingEngine.modifyReservedConference(book, reqId);
    }

    @Implementation
    protected static boolean jniGetConfDetail(
            com.talletia.softda.sdk.ucsp.bean.CallConferenceBook book, String reqId) {
        return MeetingEngine.getConfDetail(book, reqId);
    }

    /** A meeting's QR code (type 3), else a group's (ImEngineRoster). */
    @Implementation
    protected static boolean jniGetQRCode(String reqId, String code, int type, String callId, String confNum,
            String confId, int format) {
        return type == 3 ? MeetingEngine.getMeetingQRCode(reqId, callId, confNum, confId) : ImEngineRoster.getQRCode(reqId, code);
    }

    @Implementation
    protected static boolean jniUcspCreateCall(String reqId,
            com.talletia.softda.sdk.ucsp.bean.CreateCallAPITrans trans) {
        return MeetingEngine.createCall(reqId, trans);
    }

    @Implementation
    protected static boolean jniContinueCall(String callID, boolean isCancel) {
        return MeetingEngine.continueCall(callID, isCancel);
    }

    @Implementation
    protected static boolean jniEndCall(String callID, boolean isLeave) {
        return MeetingEngine.endCall(callID, isLeave);
    }

    @Implementation
    protected static boolean jniVideo2Audio(String callID) {
        return MeetingEngine.changeMedia(callID);
    }

    @Implementation
    protected static boolean jniAudio2Video(String callID) {
        return MeetingEngine.changeMedia(callID);
    }

    @Implementation
    protected static boolean jniOnVT100VideoAudioChangeNotify(String callID, int changeDirection) {
        return MeetingEngine.onMediaChanged();
    }

    @Implementation
    protected static boolean jniOnVT100CallStatusNotify(String callId, int status, int callType, String remoteNumber,
            String errDesc) {
        return MeetingEngine.onMediaCallStatus(callId, status);
    }

    @Implementation
    protected static boolean jniUcspAcceptCall(String callID, int mediaType) {
        return MeetingEngine.acceptCall(callID, mediaType);
    }

    @Implementation
    protected static boolean jniUcspRejectCall(String callID) {
        return MeetingEngine.rejectCall(callID);
    }

    @Implementation
    protected static boolean jniAddMember(String callID, String memberUri) {
        return MeetingEngine.callMember(callID, memberUri);
    }

    @Implementation
    protected static boolean jniCallMember(String callID, String memberUri, boolean isAll) {
        return MeetingEngine.callMember(callID, memberUri);
    }

    @Implementation
    protected static boolean jniTransferConferenceChairman(String reqId, String callID, String memberUri) {
        return MeetingEngine.transferChairman(callID, memberUri);
    }

    // ---- groups, public accounts, pinning, translation and the quick search (ImEngineRoster holds them) ----

    /** A message that comes into a room (a public account's), as the engine receives one. */
    static synchronized void receive(String uri, String name, int type, Msg msg) {
        Room room = room(uri, name, type);
        msg.rowId = nextRowId++;
        room.messages.add(msg);
    }

    static synchronized void renameRoom(String uri, String name) {
        if (rooms.containsKey(uri)) {
            room(uri, name, 1);
        }
    }

    /** A group left or dissolved: its chat leaves the user's session list, as the engine drops its room. */
    static synchronized void dropRoom(String uri) {
        rooms.remove(uri);
    }

    @Implementation
    protected static boolean jniModifyGroupAttributes(String reqId, String groupUri, int modifyType, int intValue, String strValue) {
        return ImEngineRoster.modifyGroup(reqId, groupUri, modifyType, intValue, strValue);
    }

    @Implementation
    protected static boolean jniModifyGroupAttributesNew(String reqId, GroupAttributeOperateInfo info) {
        return ImEngineRoster.modifyGroup(reqId, info);
    }

    @Implementation
    protected static boolean jniCheckPublicGroupBulletin(String reqId, String groupUri) {
        return ImEngineRoster.checkBulletin(reqId, groupUri);
    }

    @Implementation
    protected static boolean jniCreateGroup(String reqId, String groupName, String userName, ArrayList<GroupMemberInfo> members) {
        return ImEngineRoster.createGroup(reqId, groupName, members);
    }

    @Implementation
    protected static boolean jniAddGroupMembers(String reqId, String groupUri, ArrayList<GroupMemberInfo> members) {
        return ImEngineRoster.addMembers(reqId, groupUri, members);
    }

    @Implementation
    protected static boolean jniAddGroupMember(String reqId, String groupUri, GroupMemberInfo member) {
        return ImEngineRoster.addMembers(reqId, groupUri, Collections.singletonList(member));
    }

    @Implementation
    protected static boolean jniRemoveGroupMembers(String reqId, String groupUri, ArrayList<String> memberUris) {
        return ImEngineRoster.removeMembers(reqId, groupUri, memberUris);
    }

    @Implementation
    protected static boolean jniRemoveGroupMember(String reqId, String groupUri, String memberUri) {
        return ImEngineRoster.removeMembers(reqId, groupUri, Collections.singletonList(memberUri));
    }

    @Implementation
    protected static boolean jniLeaveGroup(String reqId, String groupUri) {
        return ImEngineRoster.leaveGroup(reqId, groupUri, 7);
    }

    @Implementation
    protected static boolean jniDelGroup(String reqId, String groupUri) {
        return ImEngineRoster.leaveGroup(reqId, groupUri, 8);
    }

    @Implementation
    protected static boolean jniCheckRoster(String reqId, int rosterType, String uri, int getType, String name, int resultNum) {
        return ImEngineRoster.checkRoster(reqId, rosterType, uri);
    }

    @Implementation
    protected static boolean jniSetChatRoomAttribute(String chatUri, int rosterType, int attributeType, boolean enable,
            String reqId, String targetLanguage, boolean followSystem) {
        return ImEngineRoster.setChatRoomAttribute(chatUri, attributeType, enable, reqId, targetLanguage, followSystem);
    }

    /** A chat's auto translation as the engine keeps it (ImEngineRoster.setChatRoomAttribute). */
    @Implementation
    protected static com.talletia.softda.sdk.message.bean.AutoTransSession jniParseAutoTransSession(String content) {
        return new com.google.gson.Gson().fromJson(content, com.talletia.softda.sdk.message.bean.AutoTransSession.class);
    }

    /** The account may have its messages translated. */
    @Implementation
    protected static boolean jniGetTranslateMsgEnable() {
        return true;
    }

    @Implementation
    protected static String jniGetSupportTranslateLang() {
        return ImEngineRoster.TRANSLATE_LANGUAGES;
    }

    @Implementation
    protected static String jniNameToPinyin(String name) {
        return ImEngineRoster.pinyin(name, "");
    }

    @Implementation
    protected static String jniNameToPinyinWithBlank(String name) {
        return ImEngineRoster.pinyin(name, " ");
    }

    @Implementation
    protected static boolean jniQuickSearchContent(String reqId, String key, int range, int maxResultNum, String uri) {
        return ImEngineRoster.quickSearch(reqId, key, range, maxResultNum, uri);
    }

    @Implementation
    protected static boolean jniSearchPubAccount(String reqId, int searchType, String match, int page, int pageSize) {
        return ImEngineRoster.searchPubAccount(reqId, searchType, match, page, pageSize);
    }

    @Implementation
    protected static boolean jniAddOnePubAccount(String reqId, String uri) {
        return ImEngineRoster.addPubAccount(reqId, uri);
    }

    @Implementation
    protected static boolean jniDeleteOnePubAccount(String reqId, String uri) {
        return ImEngineRoster.deletePubAccount(reqId, uri);
    }

    @Implementation
    protected static boolean jniGetPubAccountMenu(String reqId, String uri) {
        return ImEngineRoster.answerPubAccount(3, reqId, uri);
    }

    @Implementation
    protected static boolean jniGetPubAccHistoryMsg(String reqId, String uri, int pullType, int maxMessageNum, String seqStr) {
        return ImEngineRoster.pubAccHistory(reqId, uri, pullType, maxMessageNum, seqStr);
    }
}
