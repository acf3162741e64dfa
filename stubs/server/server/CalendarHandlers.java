// Stand-in for the company's servers: the calendar's endpoints (the mail core's calendar service,
// <main server>/zte-zmail-calendar-manage/Calendar/..., which CalendarHttpUtil and the calendar's server proxies call).
// Every call is a POST of the request's JSON: "C" the function id, "F" the filters ({"K", "V"}), "P" the page
// (start "SD" and end "ED" of the range asked for), "D" the data as JSON text; every answer is the envelope
// AppReturnData reads: "S" "true" or "false", "C" the error code, "M" the message, "D" the data.
// Tables: calendar_events (each event as CALEventInfo / SimpleEventInfo name their fields, plus OWNER, the
// owner's e-mail; its times in the server's zone, Asia/Shanghai, which a new or changed event's are moved to),
// calendar_invites (InviteInfo: the event IEID, the invitee IC, status S "0" open, "1" accepted,
// "2" refused with the reason RR), calendar_records (the modify records of an event: EID, the contact who changed
// it and a label), calendar_takeups (QueryTakeupRespInfo plus OWNER), calendar_memos (CalMemoInfo plus OWNER),
// calendar_auth (AuthMemberInfo: FA the owner, TA the member, AT the access type "1" normal, "4" external),
// calendar_reminds (no file: the reminders, CALRemindInfo, sent with a new event, plus OWNER),
// calendar_notices (no file: the notice settings the account keeps for a person UNO, as ContactLabel, plus OWNER),
// calendar_mail_relations (no file: the mails an event is linked to, CALEventRefMailInfo; nothing adds one yet); the
// contacts searched are the staff of users.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class CalendarHandlers implements Handlers {
    static final String EVENTS = "calendar_events";
    static final String INVITES = "calendar_invites";
    static final String RECORDS = "calendar_records";
    static final String TAKEUPS = "calendar_takeups";
    static final String MEMOS = "calendar_memos";
    static final String AUTH = "calendar_auth";
    static final String REMINDS = "calendar_reminds";
    static final String NOTICES = "calendar_notices";
    static final String RELATIONS = "calendar_mail_relations";
    private static final String BASE = "/zte-zmail-calendar-manage/";

    @Override
    public MockResponse answer(Call call) {
        if (!"POST".equals(call.method())) return null;
        JsonObject body = call.jsonObject();
        String func = Store.text(body, "C");
        if (func == null) return null;
        if (!call.path().startsWith(BASE) && !"SearchUser".equals(func)) return null;
        Request r = new Request(body);
        switch (func) {
            case "GetESimpleList": return ok(month(r));
            case "GetEList": return ok(page(changed(owned(EVENTS, r.account()), r), r));
            case "GetNewEIList": return ok(page(changed(invitesOf(r.account()), r), r));
            case "GetERMList": return ok(page(changed(Store.table(RELATIONS), r), r));
            case "GetEDetail": return detail(r);
            case "AddEvent": return ok(add(r, r.data().getAsJsonObject()));
            case "EditEvent": return edit(r, r.data().getAsJsonObject());
            case "DelEvent": return delete(r);
            case "MAEDEvent": return batch(r);
            case "GetEModRcd": return ok(records(r.filter("ID")));
            case "GetRemindList": return ok(owned(REMINDS, r.account()));
            case "GetEIListByEID": return ok(Store.findAll(INVITES, "IEID", r.filter("EID")));
            case "ReplyEI": return reply(r);
            case "QueryTakeupList": return ok(takeups(r));
            case "ManagerTakeup": return manageTakeup(r);
            case "DeleteTakeup": return removeAll(TAKEUPS, r);
            case "GetMemoList": return ok(page(owned(MEMOS, r.account()), r));
            case "AddMemo": return addMemo(r);
            case "DelMemo": return delMemo(r);
            case "GetCAuthList": return ok(authList(r));
            case "AddCAuth": return ok(addAuth(r));
            case "DeleteCAuth": return removeAll(AUTH, r);
            case "GetCNotifyList": return ok(notices(r.account(), r.filter("AUUNO")));
            case "ManagCalNotify": return saveNotices(r);
            case "SearchUser": return ok(searchUsers(r.filter("K")));
            case "QueryCBC": return ok(userConfigs(r.filter("EMP")));
            default: return error("1000", "unknown function " + func);
        }
    }

    /** The request's filters, page and data. */
    static final class Request {
        final JsonObject body;

        Request(JsonObject body) {
            this.body = body;
        }

        String filter(String key) {
            JsonElement filters = body.get("F");
            if (filters == null || !filters.isJsonArray()) return null;
            for (JsonElement f : filters.getAsJsonArray()) {
                if (f.isJsonObject() && key.equals(Store.text(f.getAsJsonObject(), "K"))) return Store.text(f.getAsJsonObject(), "V");
            }
            return null;
        }

        /** The account the call is for: its "A" filter, else the user number "UNO" the request carries. */
        String account() {
            String a = filter("A");
            return a != null && !a.isEmpty() ? a : Store.text(body, "UNO");
        }

        String page(String key) {
            JsonElement page = body.get("P");
            return page != null && page.isJsonObject() ? Store.text(page.getAsJsonObject(), key) : null;
        }

        JsonElement data() {
            String d = Store.text(body, "D");
            if (d == null || d.isEmpty()) return JsonNull.INSTANCE;
            try {
                return JsonParser.parseString(d);
            } catch (RuntimeException e) {
                return JsonNull.INSTANCE;
            }
        }
    }

    // events

    /** The owner's events of the range asked for (the month shown), by start. */
    private static List<JsonObject> month(Request r) {
        String from = r.page("SD"), to = r.page("ED");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : owned(EVENTS, r.account())) {
            dated(event);
            for (JsonObject e : occurrences(event, to)) {
                String start = Store.text(e, "SD"), end = Store.text(e, "ED");
                if (from != null && end != null && end.compareTo(from) < 0) continue;
                if (to != null && start != null && start.compareTo(to) > 0) continue;
                found.add(e);
            }
        }
        found.sort((a, b) -> String.valueOf(Store.text(a, "SD")).compareTo(String.valueOf(Store.text(b, "SD"))));
        return page(found, r);
    }

    /**
     * A repeating event (RT "1" daily, "2" weekly, "3" monthly, "4" yearly) as one list entry per day it falls on, up to
     * the range's end and its repeat end (RED, when RET is "1"): each a copy with its own start and end, under the event's ID.
     */
    static List<JsonObject> occurrences(JsonObject event, String to) {
        List<JsonObject> list = new ArrayList<>();
        String rt = Store.text(event, "RT"), sd = Store.text(event, "SD"), ed = Store.text(event, "ED");
        if (rt == null || !rt.matches("[1-4]") || sd == null || ed == null || to == null) {
            list.add(event);
            return list;
        }
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        java.time.LocalDateTime start = java.time.LocalDateTime.parse(sd, f);
        java.time.Duration length = java.time.Duration.between(start, java.time.LocalDateTime.parse(ed, f));
        // the repeat ends on its end date RED only when its end type RET is "1" (RepeatEnd.Schedule); "0" never ends
        String red = "1".equals(Store.text(event, "RET")) ? Store.text(event, "RED") : null;
        String last = red != null && red.length() >= 10 ? red.substring(0, 10) + " 23:59:59" : to;
        String until = last.compareTo(to) < 0 ? last : to;
        for (int n = 0; ; n++) {
            java.time.LocalDateTime at = "1".equals(rt) ? start.plusDays(n) : "2".equals(rt) ? start.plusWeeks(n)
                    : "3".equals(rt) ? start.plusMonths(n) : start.plusYears(n);
            if (at.format(f).compareTo(until) > 0) break;
            JsonObject one = event.deepCopy();
            // the app keeps one list entry per BID: a later day's entry gets the event's BID and its day
            if (n > 0) one.addProperty("BID", Store.text(event, "BID") + "-" + at.toLocalDate().toString().replace("-", ""));
            one.addProperty("SD", at.format(f));
            one.addProperty("ED", at.plus(length).format(f));
            list.add(one);
        }
        return list;
    }

    /**
     * The change sync's rows (GetEList, GetNewEIList, GetERMList): those changed (LUD) after the page's LUD, the time
     * the app last synced, or all when it names none; a repeating event comes once, as the series it is.
     */
    private static List<JsonObject> changed(List<JsonObject> rows, Request r) {
        String since = r.page("LUD");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows) {
            dated(row);
            String lud = Store.text(row, "LUD");
            if (since == null || since.isEmpty() || lud == null || lud.compareTo(since) > 0) found.add(row);
        }
        return found;
    }

    /** The invites sent to the account, as the invite table of the app (T_CAL_EventInviteRefInfo) reads them. */
    private static List<JsonObject> invitesOf(String account) {
        JsonObject me = user(account);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject invite : Store.table(INVITES)) {
            JsonObject to = invite.getAsJsonObject("IC"), from = invite.getAsJsonObject("SC");
            String mail = Store.text(to, "E"), no = Store.text(to, "UNO");
            boolean mine = account != null && (account.equals(mail) || account.equals(no))
                    || me != null && (java.util.Objects.equals(Store.text(me, "email"), mail) || java.util.Objects.equals(Store.text(me, "userId"), no));
            if (!mine) continue;
            found.add(Call.obj("BID", Store.text(invite, "BID"), "IEID", Store.text(invite, "IEID"), "SEID", Store.text(invite, "SEID"),
                    "IUNO", no, "SUNO", from == null ? null : Store.text(from, "UNO"), "S", Store.text(invite, "S"),
                    "RF", Store.text(invite, "RF"), "M", Store.text(invite, "RR"), "EF", Store.text(invite, "EF"),
                    "LUD", Store.text(invite, "LUD")));
        }
        return found;
    }

    /** The page asked for (page number PN from 1, page size PS), or all when the request names none. */
    private static List<JsonObject> page(List<JsonObject> rows, Request r) {
        String pn = r.page("PN"), ps = r.page("PS");
        if (pn == null || ps == null || !pn.matches("\\d+") || !ps.matches("\\d+") || Integer.parseInt(ps) == 0) return rows;
        int size = Integer.parseInt(ps), from = Math.max(0, Integer.parseInt(pn) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + size));
    }

    /**
     * A data file's event may give its day as DAY, days from today, with FROM and TO as times ("09:00"): its start
     * SD and end ED are set from them, so the data file's events fall in the month the calendar opens on.
     */
    static void dated(JsonObject e) {
        if (Store.text(e, "SD") != null || Store.text(e, "DAY") == null) return;
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(Long.parseLong(Store.text(e, "DAY")));
        e.addProperty("SD", day + " " + Store.text(e, "FROM") + ":00");
        e.addProperty("ED", day + " " + Store.text(e, "TO") + ":00");
    }

    private static MockResponse detail(Request r) {
        JsonObject event = event(r.filter("ID"));
        if (event == null) return error("1100404", "no event " + r.filter("ID"));
        return ok(Call.obj("EI", event, "RI", new JsonArray(), "EM", new JsonArray()));
    }

    /** Adds the event sent (a CALEventAllInfo) for the account and answers its ids (CALAddEventCallbackInfo). */
    private static JsonObject add(Request r, JsonObject all) {
        JsonObject event = inServerZone(eventOf(all));
        if (Store.text(event, "ID") == null || Store.text(event, "ID").isEmpty()) event.addProperty("ID", UUID.randomUUID().toString());
        event.addProperty("BID", "B" + UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        event.addProperty("SYNNO", "1");
        event.addProperty("EF", "Y");
        event.addProperty("OWNER", r.account());
        event.addProperty("CD", now());
        event.addProperty("LUD", now());
        Store.add(EVENTS, event);
        JsonElement reminds = all.get("RI"); // the event's reminders (CALRemindInfo), kept for the reminder list
        if (reminds != null && reminds.isJsonArray()) {
            for (JsonElement ri : reminds.getAsJsonArray()) {
                JsonObject remind = ri.getAsJsonObject().deepCopy();
                remind.addProperty("OWNER", r.account());
                Store.add(REMINDS, remind);
            }
        }
        record(Store.text(event, "BID"), r.account(), "Created");
        invite(event, r.account());
        return callback(event);
    }

    /** Changes the event sent (found by its BID or ID): its fields are replaced and the change recorded. */
    private static MockResponse edit(Request r, JsonObject all) {
        JsonObject sent = inServerZone(eventOf(all));
        JsonObject event = event(Store.text(sent, "BID"));
        if (event == null) event = event(Store.text(sent, "ID"));
        if (event == null) return error("1100404", "no event " + Store.text(sent, "BID"));
        List<String> changed = new ArrayList<>();
        for (String key : sent.keySet()) {
            if ("BID".equals(key) || "ID".equals(key) || "SYNNO".equals(key) || sent.get(key).isJsonNull()) continue;
            if (!sent.get(key).equals(event.get(key))) {
                changed.add(label(key));
                event.add(key, sent.get(key));
            }
        }
        event.addProperty("SYNNO", String.valueOf(Integer.parseInt(Store.text(event, "SYNNO")) + 1));
        event.addProperty("LUD", now());
        if (!changed.isEmpty()) record(Store.text(event, "BID"), r.account(), "Changed: " + String.join(", ", changed));
        return ok(callback(event));
    }

    /** Cancels the events whose ids (BID or ID) are sent: they and their invites are gone. */
    private static MockResponse delete(Request r) {
        JsonElement ids = r.data();
        if (!ids.isJsonArray()) return error("1000", "no event ids");
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject event = event(id.getAsString());
            if (event == null) return error("1100404", "no event " + id.getAsString());
            Store.remove(INVITES, "IEID", Store.text(event, "BID"));
            Store.table(EVENTS).remove(event);
        }
        return ok(null);
    }

    /** Events sent together: each is added (no BID yet), cancelled (EF "N") or changed. */
    private static MockResponse batch(Request r) {
        JsonElement list = r.data();
        if (!list.isJsonArray()) return error("1000", "no events");
        JsonArray answers = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject sent = eventOf(e.getAsJsonObject());
            String bid = Store.text(sent, "BID");
            // an event the app holds under the server's id (its ID) but without a BID is a change, not a new one
            if ((bid == null || bid.isEmpty()) && event(Store.text(sent, "ID")) != null) bid = Store.text(event(Store.text(sent, "ID")), "BID");
            if (bid == null || bid.isEmpty()) {
                answers.add(add(r, e.getAsJsonObject()));
            } else if ("N".equals(Store.text(sent, "EF"))) {
                JsonObject event = event(bid);
                if (event != null) {
                    Store.remove(INVITES, "IEID", bid);
                    Store.table(EVENTS).remove(event);
                }
                answers.add(Call.obj("ID", Store.text(sent, "ID"), "BID", bid, "SYNNO", Store.text(sent, "SYNNO")));
            } else {
                MockResponse changed = edit(r, e.getAsJsonObject());
                JsonObject event = event(bid);
                if (event == null) return changed;
                answers.add(callback(event));
            }
        }
        return ok(answers);
    }

    /** The modify records of an event as ContactPair: who changed it and what. */
    private static List<JsonObject> records(String eventId) {
        JsonObject event = event(eventId);
        String bid = event == null ? eventId : Store.text(event, "BID");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject row : Store.findAll(RECORDS, "EID", bid)) {
            list.add(Call.obj("contact", row.get("contact"), "label", Store.text(row, "time")));
        }
        return list;
    }

    private static void record(String bid, String by, String label) {
        Store.add(RECORDS, Call.obj("EID", bid, "contact", contact(user(by), by), "label", label, "time", now()));
    }

    /** An invite, open, for each participant of a new event (its P, the participants as JSON text). */
    private static void invite(JsonObject event, String sender) {
        String p = Store.text(event, "P");
        if (p == null || !p.trim().startsWith("[")) return;
        JsonObject from = contact(user(sender), sender);
        for (JsonElement e : JsonParser.parseString(p).getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject who = e.getAsJsonObject();
            String mail = first(who, "Email", "email", "E");
            String no = first(who, "UserID", "userId", "UNO");
            JsonObject to = contact(user(mail != null ? mail : no), mail != null ? mail : no);
            Store.add(INVITES, Call.obj("ID", UUID.randomUUID().toString(), "BID", UUID.randomUUID().toString(),
                    "IEID", Store.text(event, "BID"), "SEID", Store.text(event, "ID"), "S", "0", "RF", "N", "EF", "Y",
                    "LUD", now(), "SC", from, "IC", to));
        }
    }

    /** An invitee's reply (InviteReplyInfo: EID, V "1" accept or "0" refuse, M the reason). */
    private static MockResponse reply(Request r) {
        JsonObject reply = r.data().isJsonObject() ? r.data().getAsJsonObject() : new JsonObject();
        String receiver = r.account();
        for (JsonObject invite : Store.findAll(INVITES, "IEID", Store.text(reply, "EID"))) {
            JsonObject to = invite.getAsJsonObject("IC");
            if (receiver != null && (receiver.equals(Store.text(to, "E")) || receiver.equals(Store.text(to, "UNO")))) {
                boolean yes = "1".equals(Store.text(reply, "V"));
                invite.addProperty("S", yes ? "1" : "2");
                invite.addProperty("RF", "Y");
                invite.addProperty("RR", yes ? "" : Store.text(reply, "M"));
                invite.addProperty("LUD", now());
                return ok("0");
            }
        }
        return error("3", "no invite of " + receiver + " for " + Store.text(reply, "EID"));
    }

    // take-ups (busy times)

    /** The take-ups of the person asked for (QueryTakeupReqInfo: P, SD, ED) that overlap the range. */
    private static List<JsonObject> takeups(Request r) {
        JsonObject q = r.data().isJsonObject() ? r.data().getAsJsonObject() : new JsonObject();
        String from = Store.text(q, "SD"), to = Store.text(q, "ED");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : owned(TAKEUPS, Store.text(q, "P"))) {
            dated(t);
            if (from != null && String.valueOf(Store.text(t, "ED")).compareTo(from) < 0) continue;
            if (to != null && String.valueOf(Store.text(t, "SD")).compareTo(to) > 0) continue;
            found.add(t);
        }
        return found;
    }

    /** OP "1", which the create screen sends, takes up the time sent (ManagerTakeupReqInfo); OP "2" gives the take-up of that ID back. */
    private static MockResponse manageTakeup(Request r) {
        JsonObject t = r.data().isJsonObject() ? r.data().getAsJsonObject().deepCopy() : new JsonObject();
        if ("1".equals(r.filter("OP"))) {
            t.addProperty("ID", UUID.randomUUID().toString());
            t.addProperty("BID", t.get("ID").getAsString());
            t.addProperty("EF", "Y");
            t.addProperty("OWNER", r.account());
            t.addProperty("CD", now());
            t.addProperty("LUD", now());
            t.addProperty("SYNNO", "1");
            Store.add(TAKEUPS, t);
            return ok(Call.obj("ID", Store.text(t, "ID")));
        }
        if (!Store.remove(TAKEUPS, "ID", Store.text(t, "ID"))) return error("1100404", "no take-up " + Store.text(t, "ID"));
        return ok(Call.obj("ID", Store.text(t, "ID")));
    }

    // memos

    private static MockResponse addMemo(Request r) {
        JsonObject memo = r.data().isJsonObject() ? r.data().getAsJsonObject().deepCopy() : new JsonObject();
        if (Store.text(memo, "TI") == null || Store.text(memo, "TI").trim().isEmpty()) return error("1000", "a memo needs a title");
        if (Store.text(memo, "ID") == null || Store.text(memo, "ID").isEmpty()) memo.addProperty("ID", UUID.randomUUID().toString());
        memo.addProperty("OWNER", r.account());
        memo.addProperty("CD", now());
        memo.addProperty("LUD", now());
        Store.add(MEMOS, memo);
        return ok(Store.text(memo, "ID"));
    }

    /** The memos whose ids the app sends as a list. */
    private static MockResponse delMemo(Request r) {
        return removeAll(MEMOS, r);
    }

    // sharing permissions

    /** Who may see the calendar of the account (FUNO its owner's number), or whose calendars it may see. */
    private static List<JsonObject> authList(Request r) {
        String owner = r.filter("FUNO");
        JsonObject me = user(r.account());
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : Store.table(AUTH)) {
            String from = Store.text(a.getAsJsonObject("FA"), "UNO"), to = Store.text(a.getAsJsonObject("TA"), "UNO");
            if (owner != null && !owner.isEmpty() ? owner.equals(from)
                    : me != null && (Store.text(me, "userId").equals(from) || Store.text(me, "userId").equals(to))) {
                found.add(a);
            }
        }
        return found;
    }

    /** Grants the members sent (AuthContactInfo) access to the account's calendar. */
    private static List<JsonObject> addAuth(Request r) {
        JsonObject owner = contact(user(r.account()), r.account());
        List<JsonObject> added = new ArrayList<>();
        JsonElement list = r.data();
        if (!list.isJsonArray()) return added;
        for (JsonElement e : list.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject to = Call.obj("UNO", Store.text(m, "UNO"), "N", Store.text(m, "N"), "E", Store.text(m, "E"),
                    "C", Store.text(m, "C"), "T", Store.text(m, "T"));
            JsonObject row = Call.obj("ID", UUID.randomUUID().toString(), "AT", Store.text(m, "AT") == null ? "1" : Store.text(m, "AT"),
                    "EF", "Y", "AKA", Store.text(m, "AKA"), "FA", owner, "TA", to, "LUD", now());
            Store.add(AUTH, row);
            added.add(row);
        }
        return added;
    }

    // notice settings

    /** The settings the account keeps for the person (their UNO): each kind "1" to "4" as email, "1" on or "0" off as name. */
    private static List<JsonObject> notices(String account, String person) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : owned(NOTICES, account)) {
            if (person != null && person.equals(Store.text(n, "UNO"))) found.add(n);
        }
        return found;
    }

    /** Keeps the settings sent (ContactGroup: the person's contactInfo, its entries each the kind as name, on or off as email). */
    private static MockResponse saveNotices(Request r) {
        JsonElement groups = r.data();
        if (!groups.isJsonArray()) return error("1000", "no settings");
        for (JsonElement g : groups.getAsJsonArray()) {
            JsonObject group = g.getAsJsonObject();
            String person = Store.text(group.getAsJsonObject("contactInfo"), "UNO");
            Store.table(NOTICES).removeAll(notices(r.account(), person));
            for (JsonElement e : group.getAsJsonArray("entries")) {
                Store.add(NOTICES, Call.obj("OWNER", r.account(), "UNO", person,
                        "email", Store.text(e.getAsJsonObject(), "name"), "name", Store.text(e.getAsJsonObject(), "email")));
            }
        }
        return ok(groups);
    }

    // contacts

    /** The staff whose name, e-mail or number holds the words sent, as ContactInfo. */
    private static List<JsonObject> searchUsers(String key) {
        List<JsonObject> found = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        for (JsonObject u : Store.table("users")) {
            String text = (Store.text(u, "userName") + " " + Store.text(u, "nameZn") + " " + Store.text(u, "email") + " "
                    + Store.text(u, "userId")).toLowerCase(Locale.ROOT);
            if (!k.isEmpty() && text.contains(k)) found.add(contact(u, null));
        }
        return found;
    }

    /** The calendar settings of each user asked for: none are set, so each has an empty list. */
    private static List<JsonObject> userConfigs(String users) {
        List<JsonObject> found = new ArrayList<>();
        for (String u : users == null ? new String[0] : users.split(",")) {
            found.add(Call.obj("EMPNO", u, "CIS", new JsonArray()));
        }
        return found;
    }

    // helpers

    /** The rows of a table that belong to the account (its e-mail or user number). */
    private static List<JsonObject> owned(String table, String account) {
        JsonObject user = user(account);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : Store.table(table)) {
            String owner = Store.text(row, "OWNER");
            if (owner == null) continue;
            if (owner.equals(account) || (user != null && (owner.equals(Store.text(user, "email")) || owner.equals(Store.text(user, "userId"))))) {
                found.add(row);
            }
        }
        return found;
    }

    private static JsonObject user(String mailOrNumber) {
        if (mailOrNumber == null) return null;
        JsonObject u = Store.find("users", "email", mailOrNumber);
        return u != null ? u : Store.find("users", "userId", mailOrNumber);
    }

    /** A staff member as ContactInfo reads one. */
    private static JsonObject contact(JsonObject u, String fallback) {
        if (u == null) return Call.obj("UNO", fallback, "E", fallback, "N", fallback);
        return Call.obj("ID", Store.text(u, "userId"), "UNO", Store.text(u, "userId"), "N", Store.text(u, "userName"),
                "E", Store.text(u, "email"), "P", Store.text(u, "mobile"), "C", Store.text(u, "departmentEn"), "Y", Store.text(u, "nameZn"));
    }

    private static JsonObject event(String id) {
        if (id == null) return null;
        JsonObject e = Store.find(EVENTS, "BID", id);
        if (e == null) e = Store.find(EVENTS, "ID", id);
        if (e == null && id.matches(".*-\\d{8}")) e = Store.find(EVENTS, "BID", id.substring(0, id.length() - 9)); // a repeat's later day
        if (e != null) dated(e);
        return e;
    }

    /** The event of a CALEventAllInfo (its EI), or the object itself when it is a plain event. */
    private static JsonObject eventOf(JsonObject all) {
        JsonElement ei = all.get("EI");
        return ei != null && ei.isJsonObject() ? ei.getAsJsonObject() : all;
    }

    /**
     * A copy of the event sent with its start SD, end ED and repeat end RED in the server's zone, Asia/Shanghai, as the
     * app reads them back: it sends them in the event's own zone, at the offset TZ in hours ("8", "-5", "5.50").
     */
    static JsonObject inServerZone(JsonObject sent) {
        JsonObject event = sent.deepCopy();
        String tz = Store.text(event, "TZ");
        if (tz == null || !tz.matches("[-+]?\\d+(\\.\\d+)?")) return event;
        java.time.ZoneOffset from = java.time.ZoneOffset.ofTotalSeconds((int) Math.round(Double.parseDouble(tz) * 3600));
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        for (String key : new String[] {"SD", "ED", "RED"}) {
            String time = Store.text(event, key);
            if (time == null || !time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")) continue;
            event.addProperty(key, java.time.LocalDateTime.parse(time, f).atOffset(from)
                    .atZoneSameInstant(java.time.ZoneId.of("Asia/Shanghai")).format(f));
        }
        return event;
    }

    private static JsonObject callback(JsonObject event) {
        return Call.obj("ID", Store.text(event, "ID"), "BID", Store.text(event, "BID"), "SYNNO", Store.text(event, "SYNNO"),
                "EM", new JsonArray(), "RI", new JsonArray());
    }

    private static String label(String field) {
        switch (field) {
            case "TI": return "title";
            case "SD": return "start";
            case "ED": return "end";
            case "A": return "place";
            case "C": return "notes";
            case "P": return "invitees";
            case "RT": return "repeat";
            default: return field;
        }
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = Store.text(o, k);
            if (v != null && !v.isEmpty()) return v;
        }
        return null;
    }

    private static MockResponse removeAll(String table, Request r) {
        JsonElement ids = r.data();
        if (!ids.isJsonArray()) return error("1000", "no ids");
        for (JsonElement id : ids.getAsJsonArray()) {
            if (!Store.remove(table, "ID", id.getAsString())) return error("1100404", "no row " + id.getAsString());
        }
        return ok(null);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static MockResponse ok(Object data) {
        return Call.json(Call.obj("ID", UUID.randomUUID().toString(), "S", "true", "C", "", "M", "", "D", data));
    }

    private static MockResponse error(String code, String message) {
        return Call.json(Call.obj("ID", UUID.randomUUID().toString(), "S", "false", "C", code, "M", message, "D", null));
    }
}
