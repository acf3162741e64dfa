// Stand-in for the company's servers: the picker's and the share bridge's endpoints (ztesearch). The people are the
// staff of data/users.json (ContactInfo rows); the groups are data/election_groups.json (departments type 1, space
// groups type 0, mail groups type 2 private and 3 public, each with its members). Searching
// (user/docs/search, spacegroup/docs/search on api.search.example, search.example, search-gateway.example and
// search-api.example) filters by the words sent; without words it lists the signed-in user's frequent contacts (those
// they confirmed last, table election_contact_tops, else their tenant's colleagues) and their own groups. Sharing
// (share-api.example) creates chat groups (table election_chat_groups), binds them to a business
// (election_business_groups) and sends messages to a person or a chat group (election_shared_messages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public final class ElectionHandlers implements Handlers {
    private static final String[] SEARCH_HOSTS = {"api.search.example", "search.example", "search-gateway.example", "search-api.example", "contacts.example"};

    @Override
    public MockResponse answer(Call call) {
        String host = call.host();
        if (host.equals("share-api.example")) return share(call);
        boolean searchHost = false;
        for (String h : SEARCH_HOSTS) searchHost |= h.equals(host);
        if (!searchHost) return null;
        String path = call.path();
        // on search-api.example the picker's searchers are under these two folders; the rest is the global search's
        if (host.equals("search-api.example") && !path.startsWith("/km-icenter-addresearch/") && !path.startsWith("/addresearch/")) return null;
        JsonObject user = signedIn(call);
        if (path.endsWith("/user/docs/search") || path.endsWith("/rest/user/queryUserCard")
                || path.endsWith("/spacegroup/docs/search") || path.endsWith("/setContactsTop")) {
            if (user == null) return error("0401", "not signed in");
        } else {
            return null;
        }
        if (path.endsWith("/user/setContactsTop")) return setContactsTop(call, user);
        if (path.endsWith("/spacegroup/setContactsTop")) return ok(null);
        if (path.endsWith("/rest/user/queryUserCard")) {
            JsonObject card = Store.find("users", "employeeId", call.query("employeeShortId"));
            if (card == null) return error("1002", "no employee " + call.query("employeeShortId"));
            JsonArray list = new JsonArray();
            list.add(contact(card));
            return ok(list);
        }
        String key = call.query("keyword") == null ? "" : call.query("keyword").trim().toLowerCase();
        if (path.endsWith("/user/docs/search")) return ok(contacts(user, key));
        return ok(groups(user, key, !"false".equals(call.query("isIncludeSpaceGroup")),
                !"false".equals(call.query("isIncludeZMailGroup"))));
    }

    private static JsonObject signedIn(Call call) {
        String empNo = call.header("X-Emp-No");
        if (empNo == null) empNo = call.query("employeeShortId");
        JsonObject user = Store.find("users", "employeeId", empNo);
        String token = call.header("X-Auth-Value");
        if (user == null || token == null || !token.equals(Store.text(user, "token"))) return null;
        return user;
    }

    /** The staff whose names, number, mail or department hold the words; without words, the frequent contacts. */
    private static JsonArray contacts(JsonObject user, String key) {
        JsonArray found = new JsonArray();
        if (key.isEmpty()) {
            List<String> ids = new ArrayList<>();
            JsonObject tops = Store.find("election_contact_tops", "owner", Store.text(user, "employeeId"));
            if (tops != null) {
                for (JsonElement e : tops.getAsJsonArray("ids")) ids.add(e.getAsString());
            } else {
                for (JsonObject u : Store.table("users")) {
                    if (Store.text(u, "tenantId").equals(Store.text(user, "tenantId"))
                            && !Store.text(u, "employeeId").equals(Store.text(user, "employeeId"))) ids.add(Store.text(u, "employeeId"));
                }
            }
            for (String id : ids) {
                JsonObject u = Store.find("users", "employeeId", id);
                if (u != null) found.add(contact(u));
            }
            return found;
        }
        for (JsonObject u : Store.table("users")) {
            if (holds(u, key, "employeeId", "userName", "nameEn", "nameZn", "email", "departmentZh", "departmentEn")) found.add(contact(u));
        }
        return found;
    }

    /** The groups (departments, spaces, mail groups as asked) whose names hold the words; without words, the user's own. */
    private static JsonArray groups(JsonObject user, String key, boolean spaces, boolean mail) {
        JsonArray found = new JsonArray();
        for (JsonObject g : Store.table("election_groups")) {
            int type = g.get("type").getAsInt();
            if (type == 0 && !spaces || (type == 2 || type == 3) && !mail) continue;
            if (key.isEmpty() ? !isMember(g, Store.text(user, "employeeId")) : !holds(g, key, "chName", "enName", "parent")) continue;
            found.add(Call.obj("groupId", Store.text(g, "groupId"), "chName", Store.text(g, "chName"), "enName", Store.text(g, "enName"),
                    "type", type, "parent", Store.text(g, "parent"), "logoIcon", ""));
        }
        return found;
    }

    /** The contacts picked last come first in the frequent contacts (the newest first). */
    private static MockResponse setContactsTop(Call call, JsonObject user) {
        JsonObject body = call.jsonObject();
        JsonArray picked = body != null && body.has("contactsShortId") && body.get("contactsShortId").isJsonArray()
                ? body.getAsJsonArray("contactsShortId") : null;
        if (picked == null) return error("1001", "no contacts");
        String owner = Store.text(user, "employeeId");
        JsonObject tops = Store.find("election_contact_tops", "owner", owner);
        JsonArray ids = new JsonArray();
        for (JsonElement e : picked) ids.add(e.getAsString());
        if (tops != null) {
            for (JsonElement e : tops.getAsJsonArray("ids")) if (!ids.contains(e)) ids.add(e);
            Store.remove("election_contact_tops", "owner", owner);
        }
        Store.add("election_contact_tops", Call.obj("owner", owner, "ids", ids));
        return ok(null);
    }

    private static MockResponse share(Call call) {
        String path = call.path();
        if (!"POST".equals(call.method())) return null;
        JsonObject body = call.jsonObject();
        if (body == null) body = new JsonObject();
        if (path.endsWith("/infoCenter/listBusinessChatGroups")) {
            JsonArray list = new JsonArray();
            for (JsonObject b : Store.table("election_business_groups")) {
                if (sameBusiness(b, body)) list.add(Call.obj("chatGroupId", Store.text(b, "chatGroupId"), "chatGroupName", Store.text(b, "chatGroupName")));
            }
            return ok(list);
        }
        if (path.endsWith("/chat/createGroup")) {
            String id = "chatgroup-" + (Store.table("election_chat_groups").size() + 1);
            JsonObject group = Call.obj("groupId", id, "groupUri", "group:" + id, "request", body);
            Store.add("election_chat_groups", group);
            return ok(Call.obj("groupId", id, "groupUri", "group:" + id));
        }
        if (path.endsWith("/infoCenter/addBusinessChatGroup")) {
            JsonObject row = body.deepCopy();
            row.addProperty("chatGroupName", row.has("chatGroupName") ? Store.text(row, "chatGroupName") : Store.text(row, "chatGroupId"));
            Store.add("election_business_groups", row);
            return ok("");
        }
        if (path.endsWith("/chat/shareMsg")) {
            int type = body.has("type") ? body.get("type").getAsInt() : 0;
            JsonArray targets = body.has("target_id") ? body.getAsJsonArray("target_id") : new JsonArray();
            if (targets.size() == 0) return error("1001", "no target");
            for (JsonElement t : targets) {
                String target = t.getAsString();
                boolean known = type == 1 ? Store.find("users", "employeeId", target) != null
                        : Store.find("election_chat_groups", "groupId", target) != null || Store.find("election_chat_groups", "groupUri", target) != null;
                if (!known) return error("1002", "no chat " + target);
            }
            Store.add("election_shared_messages", body.deepCopy());
            return ok("");
        }
        return null;
    }

    private static boolean sameBusiness(JsonObject bound, JsonObject asked) {
        for (String field : asked.keySet()) {
            if (!asked.get(field).isJsonPrimitive()) continue;
            if (!bound.has(field) || !bound.get(field).equals(asked.get(field))) return false;
        }
        return true;
    }

    /** A row of users.json as ContactInfo reads it. */
    private static JsonObject contact(JsonObject u) {
        return Call.obj("employeeShortId", Store.text(u, "employeeId"), "id", Store.text(u, "userId"),
                "name", Store.text(u, "nameZn"), "nameEn", Store.text(u, "nameEn"),
                "deptName", Store.text(u, "departmentZh"), "deptNameEn", Store.text(u, "departmentEn"),
                "deptFullName", Store.text(u, "tenantName") + "/" + Store.text(u, "departmentZh"),
                "deptFullNameEn", Store.text(u, "tenantNameEn") + "/" + Store.text(u, "departmentEn"),
                "email", Store.text(u, "email"), "mobilePhone", Store.text(u, "mobile"), "headIcon", "", "status", 1);
    }

    private static boolean isMember(JsonObject group, String employeeId) {
        for (JsonElement e : group.getAsJsonArray("members")) if (e.getAsString().equals(employeeId)) return true;
        return false;
    }

    private static boolean holds(JsonObject row, String key, String... fields) {
        for (String field : fields) {
            String text = Store.text(row, field);
            if (text != null && text.toLowerCase().contains(key)) return true;
        }
        return false;
    }

    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "success"), "bo", bo));
    }

    private static MockResponse error(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msg", msg), "bo", null));
    }
}
