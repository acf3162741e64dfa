// Stand-in for the company's servers: the mail core's account, user config and contact endpoints that lib.zm's
// module calls (<main server>/zte-zmail-calendar-manage/..., the main server being the one the mail server list
// names, mail.zm.example). Every call is a POST of the request's JSON: "C" the function id, "F" the filters
// ({"K", "V"}); every answer is the envelope AppReturnData reads: "S" "true" or "false", "C" the error code,
// "M" the message, "D" the data.
// - GetSDT: the server's date and time (the net check that picks a reachable server).
// - MobileOutTokenLogin: the token sign-in of the calendar account: TK the staff app's token, LT the user number;
//   a user of users.json with that token gets its LoginReturnInfo (session T, the user F), any other token the
//   code 1100005 (token invalid).
// - QueryBC / EditBC: the user's calendar settings (UserConfigInfo K/V pairs), table zm_user_configs (OWNER the
//   user number, sent as the X-Emp-No header); EditBC replaces the pairs sent.
// - GetUser: one member of staff by number or e-mail, as ContactInfo; an unknown one gets 1100404.
// - GetGUL: the members of a contact group (filter ID, the group's address), as ContactInfo: zm_groups.json, one
//   row a member with GID its group.
// - GetUDDicData: the system dictionary (SysDicInfo: ID, code C, value V, LUD its last change), zm_dictionary.json:
//   the entries changed after the page's LUD (the last one the app saw); its "timeZone" entry makes the app fetch
//   the time zones.
// - GetTimeZoneData: the time zones (T_ZM_TimeZone: tzId the list's key, code the zone id, utcTime, names),
//   zm_timezones.json.
// Functions it does not know go on to the other handlers (the calendar's, CalendarHandlers).
// The contacts' heads (GET <head server>/image/head/m2/<last three digits>/u<number>.jpg, ContactConfig's M2 path) of
// the staff of users.json are plain placeholders.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class ZmHandlers implements Handlers {
    static final String CONFIGS = "zm_user_configs";
    static final String GROUPS = "zm_groups";
    static final String DICTIONARY = "zm_dictionary";

    private static final java.util.regex.Pattern HEAD = java.util.regex.Pattern.compile(".*/image/head/m2/\\d{3}/u(\\d+)\\.jpg");

    @Override
    public MockResponse answer(Call call) {
        java.util.regex.Matcher head = HEAD.matcher(call.path());
        if ("GET".equals(call.method()) && head.matches()) {
            return Store.find("users", "userId", head.group(1)) == null ? Call.status(404, "no head " + call.path()) : Call.picture(call.path());
        }
        if (!"POST".equals(call.method()) || !call.path().startsWith("/zte-zmail-calendar-manage/")) return null;
        JsonObject body = call.jsonObject();
        String func = Store.text(body, "C");
        if (func == null) return null;
        switch (func) {
            case "GetSDT": return ok(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            case "MobileOutTokenLogin": return login(filter(body, "TK"), filter(body, "LT"));
            case "QueryBC": return ok(Store.findAll(CONFIGS, "OWNER", owner(call)));
            case "EditBC": return editConfig(body, owner(call));
            case "GetUser": return user(filter(body, "K"));
            case "GetGUL": return ok(Store.findAll(GROUPS, "GID", filter(body, "ID")));
            case "GetUDDicData": return ok(changedSince(body.get("P")));
            case "GetTimeZoneData": return ok(Store.table("zm_timezones"));
            default: return null;
        }
    }

    private static MockResponse login(String token, String userNo) {
        JsonObject u = token == null ? null : Store.find("users", "token", token);
        if (u == null || (userNo != null && !userNo.isEmpty() && !userNo.equals(Store.text(u, "userId")))) {
            return error("1100005", "token invalid");
        }
        JsonObject user = Call.obj("UID", Store.text(u, "userId"), "UNO", Store.text(u, "userId"), "UN", Store.text(u, "userName"),
                "MB", Store.text(u, "mobile"), "TEL", Store.text(u, "mobile"), "EM", Store.text(u, "email"),
                "UEN", Store.text(u, "nameEn"), "UA", "cn", "IP", "", "VIP", "0");
        return ok(Call.obj("T", "zm-session-" + Store.text(u, "userId"), "K", "", "F", user));
    }

    private static MockResponse editConfig(JsonObject body, String owner) {
        JsonElement filters = body.get("F");
        if (owner == null || filters == null || !filters.isJsonArray()) return error("1000", "no settings");
        List<JsonObject> saved = new ArrayList<>();
        for (JsonElement f : filters.getAsJsonArray()) {
            JsonObject pair = f.getAsJsonObject();
            String key = Store.text(pair, "K");
            if (key == null || "F".equals(key)) continue;
            for (JsonObject row : new ArrayList<>(Store.findAll(CONFIGS, "OWNER", owner))) {
                if (key.equals(Store.text(row, "K"))) Store.table(CONFIGS).remove(row);
            }
            saved.add(Store.add(CONFIGS, Call.obj("OWNER", owner, "K", key, "V", Store.text(pair, "V"))));
        }
        return ok(saved);
    }

    private static MockResponse user(String key) {
        JsonObject u = key == null ? null : Store.find("users", "userId", key.trim());
        if (u == null && key != null) u = Store.find("users", "email", key.trim());
        if (u == null) return error("1100404", "no user " + key);
        return ok(Call.obj("ID", Store.text(u, "userId"), "UNO", Store.text(u, "userId"), "N", Store.text(u, "userName"),
                "E", Store.text(u, "email"), "P", Store.text(u, "mobile"), "C", Store.text(u, "departmentEn"), "Y", Store.text(u, "nameZn")));
    }

    /** The dictionary's entries changed after the page's LUD (all of them when the page has none). */
    private static List<JsonObject> changedSince(JsonElement page) {
        String since = page != null && page.isJsonObject() ? Store.text(page.getAsJsonObject(), "LUD") : null;
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject row : Store.table(DICTIONARY)) {
            if (since == null || String.valueOf(Store.text(row, "LUD")).compareTo(since) > 0) changed.add(row);
        }
        return changed;
    }

    /** The signed-in user's number: the X-Emp-No header that lib.zm's requests carry (EMailHeaderBuilder). */
    private static String owner(Call call) {
        String no = call.header("X-Emp-No");
        return no == null || no.isEmpty() || "null".equals(no) ? null : no;
    }

    private static String filter(JsonObject body, String key) {
        JsonElement filters = body.get("F");
        if (filters == null || !filters.isJsonArray()) return null;
        for (JsonElement f : (JsonArray) filters) {
            if (f.isJsonObject() && key.equals(Store.text(f.getAsJsonObject(), "K"))) return Store.text(f.getAsJsonObject(), "V");
        }
        return null;
    }

    private static MockResponse ok(Object data) {
        return Call.json(Call.obj("ID", UUID.randomUUID().toString(), "S", "true", "C", "", "M", "", "D", data));
    }

    private static MockResponse error(String code, String message) {
        return Call.json(Call.obj("ID", UUID.randomUUID().toString(), "S", "false", "C", code, "M", message, "D", null));
    }
}
