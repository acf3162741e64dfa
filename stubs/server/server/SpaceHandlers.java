// Stand-in for the company's servers: the knowledge spaces' endpoints (app.space SpaceApi, ContentService and
// EditorService, on api.example). One store: space_spaces (the spaces; "open" ones any user may read, the others
// only their members), space_members (role 1 super admin, 2 admin, 0 member), space_follows (a user's followed
// spaces with their order), space_teams (a space's teams with their parent "fid" and members), space_contents (the
// pages of each space, parentId "0" at the top, "main" the space's main page), space_comments, space_at_msgs,
// space_visits, space_services and space_logos (stubs/server/data/space_*.json); drafts, praises, space visits,
// saved places, old versions, favourites and shares go to tables of their own. Answers are the space envelope
// {code: {code, msg}, bo}; "0000" is success. The user is X-Emp-No, else the employeeShortId sent. A space the user
// may not read still answers its pages without body or title, and their authority with singlePageView false (the
// app then shows its no-permission page); an unknown or deleted space answers 8009 (dissolved); an unknown page
// 0004; a parent that is gone or not writable 0003; a change of an older version than the stored one 0007; an empty
// title or text 0002. Paging is an offset of rows (start, startIndex, offset) and a count. A page's comments page
// (the web page that the content screen loads) is HTML rendered from the store, its code in a header. A logo that a
// space or space_logos names, and the head (heads/<id>.png) that its answers name for a user of users.json, is a
// plain placeholder of its own colour; the editor's scripts that sourceIndex.html
// names, a short placeholder text each, as its package (dist<version>.zip) is made here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class SpaceHandlers implements Handlers {
    private static final String SPACES = "space_spaces";
    private static final String MEMBERS = "space_members";
    private static final String FOLLOWS = "space_follows";
    private static final String TEAMS = "space_teams";
    private static final String CONTENTS = "space_contents";
    private static final String COMMENTS = "space_comments";
    private static final String ATS = "space_at_msgs";
    private static final String VISITS = "space_visits";
    private static final String SERVICES = "space_services";
    /** The editor's version: its package is dist<version>.zip. */
    private static final String EDITOR_VERSION = "20261201";
    private static final AtomicInteger IDS = new AtomicInteger(9000);
    /**
     * The scripts of the pages' web editor that the app preloads (sourceIndex.html): each a path from the wiki's web
     * base, with its leading "/", under static/ where the page's WebView takes them from that cache.
     */
    private static final JsonObject SSR_INDEX = Call.obj("APP", "/static/js/app.js", "DLL_ICENTER_CORE_LIB", "/static/js/core-lib.js",
            "DOM_POLYFILL", "/static/js/dom-polyfill.js", "ICONFONT", "/static/js/iconfont.js", "MANIFEST", "/static/js/manifest.js",
            "SYSTEMJS", "/static/js/system.js", "SYSTEM_POLYFILLS", "/static/js/system-polyfills.js", "VENDOR", "/static/js/vendor.js",
            "timestamp", EDITOR_VERSION);

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (!"api.example".equals(call.host())) return null;
        String p = call.path();
        String m = call.method();
        if (p.contains("/zte-km-icenter-space/") || p.contains("/zte-km-icenter-spamember/")
                || p.contains("/zte-km-icenter-spacecategory/")) {
            return space(call, p.substring(p.indexOf("/zte-km-icenter-sp")), m);
        }
        if (p.contains("/zte-rd-icenter-contents/")) return content(call, p.substring(p.indexOf("/zte-rd-icenter-contents/") + 24), m);
        if (p.contains("/zte-rd-icenter-extend/")) return extend(call, p.substring(p.indexOf("/zte-rd-icenter-extend/") + 22), m);
        if (p.contains("/zte-rd-icenter-advanced/")) return advanced(call, p.substring(p.indexOf("/zte-rd-icenter-advanced/") + 24), m);
        if (p.contains("/zte-rd-icenter-auth/authority/")) return authority(call, p);
        if (p.contains("/zte-rd-icenter-message/atMsg/")) return atMsgs(call, p, m);
        if (p.endsWith("/zte-km-icenter-search/search") && "POST".equals(m)) return search(call);
        if (p.contains("/zte-km-icenter-wiki/comments/") && "GET".equals(m)) return commentsPage(call, p);
        if (p.matches("/heads/[^/]+\\.png") && "GET".equals(m)) {
            if (Store.find("users", "employeeId", p.substring(7, p.length() - 4)) == null) return Call.status(404, "no head " + p);
            return Call.picture(p);
        }
        if (p.endsWith("/zte-rd-icenter-forward/udm/config")) {
            return ok(Call.obj("accessKey", "udm-space", "verifyCode", "udm-verify", "supportExts", "doc,docx,xls,xlsx,ppt,pptx,pdf,txt",
                    "uploadSizeLimit", "104857600"));
        }
        if (p.endsWith("/zte-rd-icenter-ssr/static/sourceIndex.html")) return Call.json(SSR_INDEX);
        if (p.contains("/zte-km-icenter-wiki/static/") && "GET".equals(m)) return ssrScript(p);
        if (p.endsWith("/zte-km-icenter-filetransfer/file/uploadImage") && "POST".equals(m)) return uploadEditorImages(call);
        if (p.endsWith("/zte-km-icenter-mobileeditor/meditor/config.html")) {
            return Call.json(Call.obj("zipPath", "/dist" + EDITOR_VERSION + ".zip", "updateDate", EDITOR_VERSION));
        }
        if (p.contains("/example-km-mobileeditor/") && p.endsWith(".zip") && "GET".equals(m)) return editorZip(p);
        return null;
    }

    // ---- spaces, members, follows, teams, services

    private static MockResponse space(Call call, String p, String m) {
        String user = user(call);
        JsonObject body = call.jsonObject();
        if (p.endsWith("/space/loadMyTopSpacesWithPage")) {
            List<JsonObject> follows = new ArrayList<>(Store.findAll(FOLLOWS, "employeeShortId", user));
            follows.sort(Comparator.comparingInt(f -> num(f, "sortNo", 0)));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : follows) {
                JsonObject s = Store.find(SPACES, "id", Store.text(f, "spaceId"));
                if (s != null) rows.add(spaceInfo(s, user));
            }
            return ok(listInfo(rows, 0, rows.size()));
        }
        if (p.endsWith("/space/searchMySpaceWithPage")) {
            boolean admins = "1".equals(call.query("role"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mem : Store.findAll(MEMBERS, "employeeShortId", user)) {
                JsonObject s = Store.find(SPACES, "id", Store.text(mem, "spaceId"));
                if (s != null && isAdminRole(num(mem, "role", 0)) == admins) rows.add(spaceInfo(s, user));
            }
            return ok(listInfo(rows, num(call.query("start"), 0), num(call.query("count"), 20)));
        }
        if (p.endsWith("/space/searchMySpace")) {
            String key = lower(Store.text(body, "keyword"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : Store.table(SPACES)) {
                if ((member(id(s), user) != null || follow(id(s), user) != null) && holds(s, key, "chName", "chDesc")) rows.add(spaceInfo(s, user));
            }
            return ok(rows);
        }
        if (p.endsWith("/space/filterSpacePermission")) {
            String key = lower(call.query("keyword"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : Store.table(SPACES)) {
                if (member(id(s), user) != null && (holds(s, key, "chName") || key.equals(lower(id(s))))) rows.add(spaceInfo(s, user));
            }
            return ok(listInfo(rows, 0, rows.size()));
        }
        if (p.endsWith("/spaceLog/loadLatestSpace/")) {
            List<JsonObject> logs = new ArrayList<>(Store.findAll("space_logs", "employeeShortId", user));
            logs.sort(Comparator.comparingLong((JsonObject l) -> l.get("time").getAsLong()).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject l : logs) {
                JsonObject s = Store.find(SPACES, "id", Store.text(l, "spaceId"));
                if (s != null && rows.size() < num(call.query("count"), 7)) rows.add(spaceInfo(s, user));
            }
            return ok(rows);
        }
        if (p.endsWith("/spaceLog/updateSpaceLog/")) {
            String spaceId = call.query("spaceId");
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "no space " + spaceId);
            Store.table("space_logs").removeIf(l -> spaceId.equals(Store.text(l, "spaceId")) && user.equals(Store.text(l, "employeeShortId")));
            Store.add("space_logs", Call.obj("spaceId", spaceId, "employeeShortId", user, "time", System.currentTimeMillis()));
            return ok(null);
        }
        if (p.endsWith("/space/loadSpaceById")) {
            JsonObject s = Store.find(SPACES, "id", call.query("spaceId"));
            return s == null ? error("8009", "the space is dissolved") : ok(spaceInfo(s, user));
        }
        if (p.endsWith("/spacemember/isSpaceMember")) {
            if (Store.find(SPACES, "id", call.query("spaceId")) == null) return error("8009", "the space is dissolved");
            return ok(member(call.query("spaceId"), user) != null);
        }
        if (p.endsWith("/spacemember/getSpaceMemberCount") || p.endsWith("/space/getSpacePageCount")) {
            boolean members = p.endsWith("getSpaceMemberCount");
            List<JsonObject> rows = new ArrayList<>();
            if (call.json().isJsonArray()) {
                for (JsonElement e : call.json().getAsJsonArray()) {
                    String id = e.getAsString();
                    String n = String.valueOf(Store.findAll(members ? MEMBERS : CONTENTS, "spaceId", id).size());
                    rows.add(members ? Call.obj("spaceId", id, "count", n) : Call.obj("spaceId", id, "pageCount", n));
                }
            }
            return ok(rows);
        }
        if (p.endsWith("/space/loadDefaultLogos")) return ok(Store.table("space_logos"));
        if (p.startsWith("/zte-km-icenter-space/logos/") && "GET".equals(m)) {
            if (Store.find(SPACES, "logoIcon", call.url()) == null && Store.find("space_logos", "logo", call.url()) == null) {
                return Call.status(404, "no logo " + p);
            }
            return Call.picture(p);
        }
        if (p.endsWith("/space/uploadImage") && "POST".equals(m)) {
            if (call.parts().isEmpty()) return error("0002", "no image");
            String url = "https://api.example/zte-km-icenter-space/images/" + IDS.incrementAndGet() + ".png";
            Store.add("space_images", Call.obj("url", url, "employeeShortId", user));
            return ok(Call.obj("url", url));
        }
        if (p.endsWith("/spacemember/onTop") || p.endsWith("/spacemember/cancelOnTop")) {
            String spaceId = Store.text(body, "spaceId");
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
            setFollowed(spaceId, user, p.endsWith("/onTop"));
            return ok(null);
        }
        if (p.endsWith("/space/sortTopSpace")) {
            if (!call.json().isJsonArray()) return error("0002", "no order");
            int i = 0;
            for (JsonElement e : call.json().getAsJsonArray()) {
                JsonObject f = follow(e.getAsString(), user);
                if (f != null) f.addProperty("sortNo", ++i);
            }
            return ok(null);
        }
        if (p.endsWith("/space/createSpace")) {
            String name = Store.text(body, "name");
            if (name == null || name.trim().isEmpty()) return error("0002", "the space's name is empty");
            JsonObject owner = Store.find("users", "employeeId", user);
            String id = "s" + IDS.incrementAndGet();
            JsonObject s = Store.add(SPACES, Call.obj("id", id, "chName", name.trim(), "chDesc", Store.text(body, "desc"),
                    "logoIcon", Store.text(body, "logo"), "owner", user, "ownerName", Store.text(owner, "nameZn"),
                    "ownerNameEn", Store.text(owner, "nameEn"), "scCode", Store.text(body, "scCode"), "spaceType", 1, "certified", 0,
                    "status", 1, "open", true, "mobileView", true, "createBy", user, "createDate", now(), "updateDate", now()));
            Store.add(MEMBERS, Call.obj("spaceId", id, "employeeShortId", user, "role", 1, "joinDate", System.currentTimeMillis()));
            // the space's root team (fid "0"), holding all its members
            addString(Store.add(TEAMS, Call.obj("id", "t" + IDS.incrementAndGet(), "spaceId", id, "fid", "0", "chName", name.trim(),
                    "enName", name.trim(), "teamType", 1)), "members", user);
            Store.add(CONTENTS, page(id, "0", name.trim(), "", "page", user)).addProperty("main", true);
            return ok(spaceInfo(s, user));
        }
        if (p.endsWith("/space/updateSpace") || p.endsWith("/space/deleteSpace") || p.endsWith("/spacemember/exitSpace")) {
            String spaceId = Store.text(body, "spaceId");
            JsonObject s = Store.find(SPACES, "id", spaceId);
            if (s == null) return error("8009", "the space is dissolved");
            JsonObject mem = member(spaceId, user);
            if (p.endsWith("/exitSpace")) {
                if (mem == null || user.equals(Store.text(s, "owner"))) return error("0003", "the owner can't leave the space");
                Store.table(MEMBERS).remove(mem);
                Store.table(FOLLOWS).removeIf(f -> spaceId.equals(Store.text(f, "spaceId")) && user.equals(Store.text(f, "employeeShortId")));
                return ok(null);
            }
            if (mem == null || !isAdminRole(num(mem, "role", 0))) return error("0003", "only an admin may change the space");
            if (p.endsWith("/deleteSpace")) {
                Store.remove(SPACES, "id", spaceId);
                for (String t : new String[] {MEMBERS, FOLLOWS, TEAMS, CONTENTS}) Store.remove(t, "spaceId", spaceId);
                return ok(null);
            }
            String name = Store.text(body, "name");
            if (name != null && name.trim().isEmpty()) return error("0002", "the space's name is empty");
            if (name != null) s.addProperty("chName", name.trim());
            if (Store.text(body, "desc") != null) s.addProperty("chDesc", Store.text(body, "desc"));
            if (Store.text(body, "logo") != null) s.addProperty("logoIcon", Store.text(body, "logo"));
            s.addProperty("updateDate", now());
            return ok(null);
        }
        if (p.endsWith("/spacemember/loadSpaceAdmins")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mem : Store.findAll(MEMBERS, "spaceId", call.query("spaceId"))) {
                if (isAdminRole(num(mem, "role", 0))) rows.add(memberInfo(Store.text(mem, "employeeShortId"), num(mem, "role", 0)));
            }
            return Store.find(SPACES, "id", call.query("spaceId")) == null ? error("8009", "the space is dissolved") : ok(rows);
        }
        if (p.endsWith("/spacemember/loadMemberInfosWithPageBySpaceId")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject mem : Store.findAll(MEMBERS, "spaceId", call.query("spaceId"))) {
                rows.add(memberInfo(Store.text(mem, "employeeShortId"), num(mem, "role", 0)));
            }
            return ok(listInfo(rows, num(call.query("startIndex"), 0), num(call.query("pageSize"), 20)));
        }
        if (p.endsWith("/spacemember/updateRole")) {
            String spaceId = Store.text(body, "spaceId");
            if (!isAdmin(spaceId, user)) return error("0003", "only an admin may change roles");
            JsonObject mem = member(spaceId, Store.text(body, "employeeShortId"));
            if (mem == null) return error("0004", "not a member");
            mem.addProperty("role", num(Store.text(body, "role"), 0));
            return ok(null);
        }
        if (p.endsWith("/spacemember/updateMembers")) {
            String spaceId = Store.text(body, "spaceId");
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
            if (!isAdmin(spaceId, user)) return error("0003", "only an admin may change the members");
            for (String add : strings(body, "add")) addMember(spaceId, add);
            for (String remove : strings(body, "remove")) {
                Store.table(MEMBERS).removeIf(r -> spaceId.equals(Store.text(r, "spaceId")) && remove.equals(Store.text(r, "employeeShortId")));
                for (JsonObject t : Store.findAll(TEAMS, "spaceId", spaceId)) removeString(t, "members", remove);
            }
            return ok(null);
        }
        if (p.contains("/team/")) return teams(call, p, body, user);
        if (p.endsWith("/spaceCategoryServ/loadServInfosByScCode")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : Store.findAll(SERVICES, "scCode", call.query("scCode"))) rows.add(service(s, false));
            return ok(rows);
        }
        if (p.endsWith("/space/servs/getMobileServListInfo")) {
            if (Store.find(SPACES, "id", call.query("spaceId")) == null) return error("8009", "the space is dissolved");
            JsonArray bar = new JsonArray();
            for (JsonObject s : Store.table(SERVICES)) if (strings(s, "spaces").contains(call.query("spaceId"))) bar.add(service(s, true));
            JsonObject info = Call.obj("bar", bar, "services", bar, "delete", new JsonArray());
            return ok(info);
        }
        return null;
    }

    private static MockResponse teams(Call call, String p, JsonObject body, String user) {
        if (p.endsWith("/team/create")) {
            String spaceId = Store.text(body, "spaceId");
            String name = Store.text(body, "name");
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
            if (!isAdmin(spaceId, user)) return error("0003", "only an admin may add teams");
            if (name == null || name.trim().isEmpty()) return error("0002", "the team's name is empty");
            String fid = Store.text(body, "fid");
            JsonObject root = rootTeam(spaceId);
            JsonObject t = Call.obj("id", "t" + IDS.incrementAndGet(), "spaceId", spaceId, "fid", fid == null || fid.isEmpty() ? id(root) : fid,
                    "chName", name.trim(), "enName", name.trim(), "teamType", num(Store.text(body, "teamType"), 1), "sourceSys", Store.text(body, "sourceSys"));
            t.add("members", new JsonArray());
            Store.add(TEAMS, t);
            return ok(teamInfo(t, false));
        }
        if (p.endsWith("/team/loadTeamHierarchy")) {
            String parent = call.query("teamId") == null || call.query("teamId").isEmpty() ? "0" : call.query("teamId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : Store.findAll(TEAMS, "spaceId", call.query("spaceId"))) {
                if (!parent.equals(Store.text(t, "fid"))) continue;
                JsonObject info = teamInfo(t, true);
                // whether the user may manage it (the member screen shows its add menu so)
                info.addProperty("isAdmin", isAdmin(call.query("spaceId"), user) || strings(t, "admins").contains(user) ? 1 : 0);
                rows.add(info);
            }
            return ok(rows);
        }
        if (p.endsWith("/team/loadMyMoveTeamInfos")) {
            String who = call.query("moveEmployeeShortId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : Store.findAll(TEAMS, "spaceId", call.query("spaceId"))) {
                if (!strings(t, "members").contains(who)) rows.add(teamInfo(t, false));
            }
            return ok(rows);
        }
        if (p.endsWith("/team/search")) {
            String key = lower(call.query("keyword"));
            String spaceId = call.query("spaceId");
            JsonArray teams = new JsonArray();
            JsonArray members = new JsonArray();
            for (JsonObject t : Store.findAll(TEAMS, "spaceId", spaceId)) if (!"0".equals(Store.text(t, "fid")) && holds(t, key, "chName", "enName")) teams.add(teamInfo(t, false));
            for (JsonObject mem : Store.findAll(MEMBERS, "spaceId", spaceId)) {
                JsonObject info = memberInfo(Store.text(mem, "employeeShortId"), num(mem, "role", 0));
                if (holds(info, key, "name", "nameEn", "employeeShortId")) members.add(info);
            }
            return ok(Call.obj("teams", teams, "members", members));
        }
        if (p.endsWith("/team/loadMembersWithPageByTeamId")) {
            JsonObject t = Store.find(TEAMS, "id", call.query("teamId"));
            if (t == null) return error("0004", "no team " + call.query("teamId"));
            List<String> ids = new ArrayList<>(strings(t, "members"));
            if ("true".equals(call.query("isIncludeChilrenTeam"))) {
                for (JsonObject child : descendants(t)) for (String id : strings(child, "members")) if (!ids.contains(id)) ids.add(id);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (String id : ids) {
                JsonObject mem = member(Store.text(t, "spaceId"), id);
                JsonObject info = memberInfo(id, mem == null ? 0 : num(mem, "role", 0));
                info.addProperty("isAdmin", strings(t, "admins").contains(id) ? 1 : 0);
                rows.add(info);
            }
            return ok(listInfo(rows, num(call.query("startIndex"), 0), num(call.query("pageSize"), 20)));
        }
        String teamId = p.endsWith("/team/delete") ? call.query("teamId") : Store.text(body, p.endsWith("/moveMember") ? "fromTeamId" : "teamId");
        JsonObject t = Store.find(TEAMS, "id", teamId);
        if (t == null) return error("0004", "no team " + teamId);
        String spaceId = Store.text(t, "spaceId");
        if (!isAdmin(spaceId, user)) return error("0003", "only an admin may change teams");
        if (p.endsWith("/team/update")) {
            String name = Store.text(body, "name");
            if (name == null || name.trim().isEmpty()) return error("0002", "the team's name is empty");
            t.addProperty("chName", name.trim());
            t.addProperty("enName", name.trim());
            return ok(teamInfo(t, false));
        }
        if (p.endsWith("/team/delete")) {
            List<JsonObject> gone = descendants(t);
            gone.add(t);
            for (JsonObject g : gone) {
                Store.table(TEAMS).remove(g);
                if ("true".equals(call.query("isRemoveMember"))) {
                    for (String id : strings(g, "members")) {
                        Store.table(MEMBERS).removeIf(r -> spaceId.equals(Store.text(r, "spaceId")) && id.equals(Store.text(r, "employeeShortId"))
                                && !isAdminRole(num(r, "role", 0)));
                    }
                }
            }
            return ok(null);
        }
        if (p.endsWith("/team/member/updateRole")) {
            for (JsonElement e : array(body, "roles")) {
                String id = Store.text(e.getAsJsonObject(), "employeeShortId");
                removeString(t, "admins", id);
                if (num(Store.text(e.getAsJsonObject(), "role"), 0) == 1) addString(t, "admins", id);
            }
            return ok(null);
        }
        if (p.endsWith("/team/member/update")) {
            JsonArray added = new JsonArray();
            JsonArray removed = new JsonArray();
            for (String id : strings(body, "add")) {
                if (Store.find("users", "employeeId", id) == null) continue;
                boolean fresh = !strings(t, "members").contains(id);
                addMember(spaceId, id);
                addString(t, "members", id);
                if (fresh) added.add(memberInfo(id, 0));
            }
            for (String id : strings(body, "remove")) if (removeString(t, "members", id)) removed.add(memberInfo(id, 0));
            return ok(Call.obj("id", teamId, "add", added, "remove", removed, "update", new JsonArray(), "importZMGroupTeamInfos", new JsonArray()));
        }
        if (p.endsWith("/teammember/moveMember")) {
            String who = Store.text(body, "employeeShortId");
            if (!strings(t, "members").contains(who)) return error("0004", who + " is not in the team");
            for (String to : strings(body, "toTeamIds")) {
                JsonObject target = Store.find(TEAMS, "id", to);
                if (target == null || !spaceId.equals(Store.text(target, "spaceId"))) return error("0004", "no team " + to);
                addString(target, "members", who);
            }
            if ("true".equals(Store.text(body, "isMove"))) removeString(t, "members", who);
            return ok(null);
        }
        return null;
    }

    // ---- pages

    private static MockResponse content(Call call, String p, String m) {
        String user = user(call);
        if (p.equals("/content/tree") || p.equals("/content/subtree")) {
            String spaceId = call.query("spaceId");
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
            if (!canRead(spaceId, user)) return error("0003", "no permission to read the space");
            String contentId = call.query("contentId");
            if (p.endsWith("/subtree")) {
                JsonObject node = Store.find(CONTENTS, "id", contentId);
                if (node == null || !spaceId.equals(Store.text(node, "spaceId"))) return error("0004", "no page " + contentId);
                return ok(children(spaceId, contentId, level(node) + 1, null));
            }
            List<String> open = new ArrayList<>();
            for (JsonObject n = Store.find(CONTENTS, "id", contentId); n != null; n = Store.find(CONTENTS, "id", Store.text(n, "parentId"))) {
                open.add(Store.text(n, "id"));
            }
            return ok(children(spaceId, "0", 0, open));
        }
        if (p.equals("/content/mainPage")) {
            String spaceId = call.query("spaceId");
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
            for (JsonObject c : Store.findAll(CONTENTS, "spaceId", spaceId)) if ("true".equals(Store.text(c, "main"))) return ok(node(c, user, true));
            return error("0004", "the space has no main page");
        }
        if (p.equals("/content/latestSpaceItems")) {
            List<JsonObject> rows = new ArrayList<>();
            String spaceId = call.query("spaceId");
            if (!canRead(spaceId, user)) return error("0003", "no permission to read the space");
            for (JsonObject c : byUpdate(Store.findAll(CONTENTS, "spaceId", spaceId))) {
                rows.add(Call.obj("id", id(c), "title", Store.text(c, "title"), "currentVersion", Store.text(c, "currentVersion"), "type", "CONTENT",
                        "operateType", operation(c, call), "operatorName", Store.text(c, "updateBy"), "parentPath", parentPath(c),
                        "updateDate", Store.text(c, "updateDate"), "level", level(c), "docSize", 0));
            }
            return ok(page(rows, num(call.query("offset1"), 0), num(call.query("limit"), 20)));
        }
        if (p.equals("/content/config")) return ok(Call.obj("commentDepth", 3, "titleLength", 100, "treeDepth", 8, "spaceSecurityLink", ""));
        if (p.equals("/content/") && "POST".equals(m)) return create(call, user, call.query("spaceId"), "0", null);
        if (p.startsWith("/templates/") && p.endsWith("/createPage")) {
            return create(call, user, call.query("spaceId"), "0", "");
        }
        if (!p.startsWith("/content/")) return null;
        String[] parts = p.substring("/content/".length()).split("/");
        JsonObject c = Store.find(CONTENTS, "id", parts[0]);
        if (c == null) return error("0004", "no page " + parts[0]);
        String spaceId = Store.text(c, "spaceId");
        if (parts.length == 1 && "GET".equals(m)) {
            boolean readable = canRead(spaceId, user);
            JsonObject node = node(c, user, readable && !"true".equals(call.query("withoutBody")));
            if (!readable) node.remove("title");
            return ok(node);
        }
        if (parts.length == 2 && parts[1].equals("edit")) {
            return member(spaceId, user) == null ? error("0003", "no permission to edit the page") : ok(node(c, user, true));
        }
        if (parts.length == 1 && "POST".equals(m)) {
            if (member(spaceId, user) == null) return error("0003", "no permission to edit the page");
            JsonObject body = call.jsonObject();
            String version = Store.text(body, "currentVersion");
            if (version != null && !version.equals(Store.text(c, "currentVersion"))) return error("0007", "the page was changed by someone else");
            String title = Store.text(body, "title");
            if (title != null && title.trim().isEmpty()) return error("0002", "the title is empty");
            JsonObject old = c.deepCopy();
            Store.add("space_content_versions", old);
            if (title != null) c.addProperty("title", title.trim());
            if (Store.text(body, "contentBody") != null) c.addProperty("contentBody", Store.text(body, "contentBody"));
            c.addProperty("currentVersion", String.valueOf(num(Store.text(c, "currentVersion"), 0) + 1));
            touch(c, user);
            dropDraft(Store.text(body, "draftId"));
            return ok(node(c, user, true));
        }
        if (parts.length == 1 && "DELETE".equals(m)) {
            if (!isAdmin(spaceId, user) && !user.equals(Store.text(c, "createNo"))) return error("0003", "no permission to delete the page");
            List<JsonObject> gone = new ArrayList<>();
            gone.add(c);
            for (int i = 0; i < gone.size(); i++) gone.addAll(Store.findAll(CONTENTS, "parentId", id(gone.get(i))));
            Store.table(CONTENTS).removeAll(gone);
            return ok(node(c, user, false));
        }
        if (parts.length == 2 && (parts[1].equals("shareContent") || parts[1].equals("msgForward")) && "POST".equals(m)) {
            if (!canRead(spaceId, user)) return error("0003", "no permission to read the page");
            JsonObject share = call.jsonObject();
            share.addProperty("contentId", id(c));
            share.addProperty("kind", parts[1]);
            share.addProperty("employee", user);
            Store.add("space_shares", share);
            return ok(null);
        }
        return null;
    }

    /** Adds a page (or, with a template, a page of that title) under the parent sent. */
    private static MockResponse create(Call call, String user, String spaceId, String defaultParent, String templateBody) {
        JsonObject body = call.jsonObject();
        if (spaceId == null) spaceId = Store.text(body, "spaceId");
        if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
        if (member(spaceId, user) == null) return error("0003", "no permission to add pages to the space");
        String parentId = Store.text(body, "parentId");
        if (parentId == null || parentId.isEmpty()) parentId = defaultParent;
        JsonObject parent = Store.find(CONTENTS, "id", parentId);
        if (!"0".equals(parentId) && (parent == null || !spaceId.equals(Store.text(parent, "spaceId")))) {
            return error("0003", "the place to save in is gone");
        }
        String title = Store.text(body, "title");
        if (title == null || title.trim().isEmpty()) return error("0002", "the title is empty");
        if (title.trim().length() > 100) return error("0002", "the title is too long");
        String text = templateBody != null ? templateBody : Store.text(body, "contentBody");
        String type = Store.text(body, "contentType");
        JsonObject c = Store.add(CONTENTS, page(spaceId, parentId, title.trim(), text == null ? "" : text, type == null ? "page" : type, user));
        dropDraft(Store.text(body, "draftId"));
        JsonObject node = node(c, user, true);
        if (templateBody != null) return ok(Call.obj("id", id(c), "title", Store.text(c, "title"), "rawContent", ""));
        return ok(node);
    }

    // ---- comments, drafts, praise, history, at messages, visits

    private static MockResponse extend(Call call, String p, String m) {
        String user = user(call);
        JsonObject body = call.jsonObject();
        if (p.startsWith("/comments/businessTypes/") && "POST".equals(m)) {
            String[] parts = p.split("/"); // "", comments, businessTypes, type, businesses, id
            JsonObject c = parts.length > 5 ? Store.find(CONTENTS, "id", parts[5]) : null;
            if (c == null) return error("0004", "no page " + (parts.length > 5 ? parts[5] : ""));
            if (!canRead(Store.text(c, "spaceId"), user)) return error("0003", "no permission to comment on the page");
            String text = Store.text(body, "commentDetail");
            if (text == null || text.trim().isEmpty()) return error("0002", "the comment is empty");
            String parentId = Store.text(body, "parentId");
            JsonObject parent = parentId == null ? null : Store.find(COMMENTS, "id", parentId);
            if (parentId != null && parent == null) return error("0004", "no comment " + parentId);
            JsonObject who = Store.find("users", "employeeId", user);
            JsonObject comment = Store.add(COMMENTS, Call.obj("id", "m" + IDS.incrementAndGet(), "contentId", id(c), "spaceId", Store.text(c, "spaceId"),
                    "parentId", parentId, "level", parent == null ? 1 : num(parent, "level", 1) + 1, "commentDetail", text,
                    "createNo", user, "createBy", Store.text(who, "nameZn"), "createDate", now()));
            return ok(comment(comment));
        }
        if (p.startsWith("/callback/at/content/") && "POST".equals(m)) {
            String contentId = p.split("/")[4];
            JsonObject c = Store.find(CONTENTS, "id", contentId);
            if (c == null) return error("0004", "no page " + contentId);
            JsonObject who = Store.find("users", "employeeId", user);
            String[] parts = p.split("/");
            for (JsonElement e : array(body, "employees")) {
                Store.add(ATS, Call.obj("id", "a" + IDS.incrementAndGet(), "targetShortEmpNo", Store.text(e.getAsJsonObject(), "employeeNo"),
                        "fromEmp", Store.text(who, "nameZn"), "spaceId", Store.text(c, "spaceId"), "contentId", contentId,
                        "businessId", parts.length > 6 ? parts[6] : null, "sourceType", "COMMENT", "title", Store.text(c, "title"),
                        "isRead", false, "atDateTime", now()));
            }
            return ok(null);
        }
        if (p.equals("/drafts/") && "GET".equals(m)) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : Store.findAll("space_drafts", "createNo", user)) {
                if (same(d, "spaceId", call.query("spaceId")) && same(d, "contentId", call.query("contentId"))) rows.add(d);
            }
            rows.sort(Comparator.comparing((JsonObject d) -> Store.text(d, "updateDate")).reversed());
            return ok(Call.obj("rows", page(rows, num(call.query("offset"), 0), num(call.query("limit"), 20)), "total", rows.size()));
        }
        if (p.startsWith("/drafts/")) {
            String draftId = p.substring("/drafts/".length());
            if (draftId.isEmpty() && "POST".equals(m)) {
                if (Store.text(body, "title") == null && Store.text(body, "contentBody") == null) return error("0002", "the draft is empty");
                JsonObject d = Store.add("space_drafts", Call.obj("id", "d" + IDS.incrementAndGet(), "title", Store.text(body, "title"),
                        "contentBody", Store.text(body, "contentBody"), "spaceId", call.query("spaceId") != null ? call.query("spaceId") : Store.text(body, "spaceId"),
                        "contentId", Store.text(body, "contentId"), "currentVersion", Store.text(body, "currentVersion"), "createNo", user,
                        "disabled", "false", "updateDate", now()));
                return ok(d);
            }
            JsonObject d = Store.find("space_drafts", "id", draftId);
            if (d == null || !user.equals(Store.text(d, "createNo"))) return error("0004", "no draft " + draftId);
            if ("DELETE".equals(m)) {
                Store.table("space_drafts").remove(d);
                return ok(d);
            }
            if (Store.text(body, "title") != null) d.addProperty("title", Store.text(body, "title"));
            if (Store.text(body, "contentBody") != null) d.addProperty("contentBody", Store.text(body, "contentBody"));
            d.addProperty("updateDate", now());
            return ok(d);
        }
        if (p.startsWith("/content/") && p.endsWith("/flower")) {
            String contentId = p.split("/")[2];
            if (Store.find(CONTENTS, "id", contentId) == null) return error("0004", "no page " + contentId);
            if ("GET".equals(m)) return flower(contentId, user);
            // a praise adds the user's, the change of state takes it back
            Store.table("space_flowers").removeIf(f -> contentId.equals(Store.text(f, "contentId")) && user.equals(Store.text(f, "employee")));
            if ("POST".equals(m)) Store.add("space_flowers", Call.obj("contentId", contentId, "employee", user));
            return ok(null);
        }
        if (p.startsWith("/content/") && p.contains("/history/")) {
            String contentId = p.split("/")[2];
            String version = call.query("version");
            JsonObject c = Store.find(CONTENTS, "id", contentId);
            if (c == null) return error("0004", "no page " + contentId);
            if (!canRead(Store.text(c, "spaceId"), user)) return error("0003", "no permission to read the page");
            if (version == null || version.equals(Store.text(c, "currentVersion"))) return ok(node(c, user, true));
            for (JsonObject old : Store.findAll("space_content_versions", "id", contentId)) {
                if (version.equals(Store.text(old, "currentVersion"))) return ok(node(old, user, true));
            }
            return error("0004", "no version " + version);
        }
        if (p.equals("/visit/record") && "POST".equals(m)) {
            JsonObject c = Store.find(CONTENTS, "id", call.query("contentId"));
            if (c == null) return error("0004", "no page " + call.query("contentId"));
            Store.table(VISITS).removeIf(v -> id(c).equals(Store.text(v, "contentId")) && user.equals(Store.text(v, "visitorNo")));
            Store.add(VISITS, Call.obj("visitorNo", user, "spaceId", Store.text(c, "spaceId"), "contentId", id(c),
                    "viewTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+08:00'", Locale.ROOT).format(new Date())));
            return ok(null);
        }
        return null;
    }

    private static MockResponse flower(String contentId, String user) {
        List<JsonObject> all = Store.findAll("space_flowers", "contentId", contentId);
        boolean mine = false;
        for (JsonObject f : all) mine |= user.equals(Store.text(f, "employee"));
        return ok(Call.obj("isFlower", mine, "count", all.size()));
    }

    private static MockResponse advanced(Call call, String p, String m) {
        String user = user(call);
        JsonObject body = call.jsonObject();
        int start = num(Store.text(body, "start"), 0);
        int count = num(Store.text(body, "count"), 20);
        if (p.equals("/edited/page")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : byUpdate(Store.table(CONTENTS))) {
                if (!user.equals(Store.text(c, "updateNo")) && !user.equals(Store.text(c, "createNo"))) continue;
                rows.add(Call.obj("contentId", id(c), "contentName", Store.text(c, "title"), "editTime", Store.text(c, "updateDate"),
                        "spaceId", Store.text(c, "spaceId"), "spaceName", spaceName(Store.text(c, "spaceId"))));
            }
            return ok(Call.obj("items", page(rows, start, count)));
        }
        if (p.equals("/visit/page")) {
            List<JsonObject> visits = new ArrayList<>(Store.findAll(VISITS, "visitorNo", user));
            visits.sort(Comparator.comparing((JsonObject v) -> Store.text(v, "viewTime")).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject v : visits) {
                JsonObject c = Store.find(CONTENTS, "id", Store.text(v, "contentId"));
                if (c == null) continue;
                rows.add(Call.obj("author", Store.text(c, "createBy"), "spaceId", Store.text(c, "spaceId"), "spaceName", spaceName(Store.text(c, "spaceId")),
                        "contentId", id(c), "content_From", Store.text(c, "contentType"), "title", Store.text(c, "title"),
                        "viewTime", Store.text(v, "viewTime"), "visitorNo", user));
            }
            return ok(Call.obj("items", page(rows, start, count)));
        }
        if (p.equals("/dynamicState/onTopSpace")) {
            String key = call.query("key");
            List<String> spaces = new ArrayList<>();
            if (key != null && !key.isEmpty()) spaces.add(key);
            else for (JsonObject f : Store.findAll(FOLLOWS, "employeeShortId", user)) spaces.add(Store.text(f, "spaceId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : byUpdate(Store.table(CONTENTS))) {
                String spaceId = Store.text(c, "spaceId");
                if (!spaces.contains(spaceId) || !canRead(spaceId, user)) continue;
                rows.add(Call.obj("contentId", id(c), "spaceId", spaceId, "title", Store.text(c, "title"), "operateType", operation(c, call),
                        "operateTime", Store.text(c, "updateDate"), "operator", Store.text(c, "updateBy")));
            }
            return ok(page(rows, num(call.query("startIndex"), 0), num(call.query("pageSize"), 20)));
        }
        if (p.equals("/statistics/recommendSpaces")) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject s : Store.table(SPACES)) {
                if ("true".equals(Store.text(s, "open")) && member(id(s), user) == null && follow(id(s), user) == null) rows.add(spaceInfo(s, user));
            }
            return ok(listInfo(rows, 0, rows.size()));
        }
        if (p.equals("/savePath") && "GET".equals(m)) {
            JsonObject saved = Store.find("space_save_paths", "employee", user);
            if (saved != null && Store.find(SPACES, "id", Store.text(saved, "spaceId")) != null && member(Store.text(saved, "spaceId"), user) != null) {
                JsonObject parent = Store.find(CONTENTS, "id", Store.text(saved, "parentId"));
                if (parent != null || "0".equals(Store.text(saved, "parentId"))) {
                    return ok(Call.obj("spaceId", Store.text(saved, "spaceId"), "isDefault", "true".equals(Store.text(saved, "isDefault")),
                            "parentId", Store.text(saved, "parentId"), "parentPath", parent == null ? "0" : parentPath(parent) + "-" + id(parent),
                            "parentTitle", parent == null ? spaceName(Store.text(saved, "spaceId")) : Store.text(parent, "title")));
                }
            }
            for (JsonObject s : Store.table(SPACES)) {
                if (user.equals(Store.text(s, "owner")) && num(s, "spaceType", 0) == 4) {
                    return ok(Call.obj("spaceId", id(s), "isDefault", true, "parentId", "0", "parentPath", "0", "parentTitle", Store.text(s, "chName")));
                }
            }
            return ok(null);
        }
        if (p.startsWith("/savePath/space/") && "POST".equals(m)) {
            String spaceId = p.substring("/savePath/space/".length());
            if (Store.find(SPACES, "id", spaceId) == null) return error("8009", "the space is dissolved");
            if (member(spaceId, user) == null) return error("0003", "no permission to save in the space");
            Store.remove("space_save_paths", "employee", user);
            Store.add("space_save_paths", Call.obj("employee", user, "spaceId", spaceId, "parentId", Store.text(body, "parentId"),
                    "isDefault", "true".equals(Store.text(body, "isDefault"))));
            return ok(null);
        }
        return null;
    }

    private static MockResponse authority(Call call, String p) {
        String user = user(call);
        String spaceId = call.query("spaceId");
        JsonObject s = Store.find(SPACES, "id", spaceId);
        if (s == null) return error("8009", "the space is dissolved");
        if (p.contains("/authority/businessType/")) {
            boolean read = canRead(spaceId, user);
            boolean member = member(spaceId, user) != null;
            boolean admin = isAdmin(spaceId, user);
            return ok(Call.obj("singlePageView", read, "spaceAllView", read, "spaceMobileView", read && "true".equals(Store.text(s, "mobileView")),
                    "spaceCommentAdd", read, "singlePageForward", read, "singlePageEdit", member, "spacePageAdd", member,
                    "spaceAllDeleteself", member, "spaceContentManager", admin, "spacePageDelete", admin));
        }
        if (p.endsWith("/authority/resource/admin")) return ok(String.valueOf(isAdmin(spaceId, user)));
        if (p.endsWith("/authority/resource/viewNumber")) {
            String contentId = call.query("businessId");
            int visitors = 0;
            for (JsonObject v : Store.table(VISITS)) {
                if (contentId == null ? spaceId.equals(Store.text(v, "spaceId")) : contentId.equals(Store.text(v, "contentId"))) visitors++;
            }
            return ok(Call.obj("memberCount", String.valueOf(Store.findAll(MEMBERS, "spaceId", spaceId).size()), "visitorCount", String.valueOf(visitors)));
        }
        return null;
    }

    private static MockResponse atMsgs(Call call, String p, String m) {
        String user = user(call);
        if (p.endsWith("/atMsg/list")) {
            String who = user.isEmpty() ? call.query("key") : user;
            List<JsonObject> rows = new ArrayList<>(Store.findAll(ATS, "targetShortEmpNo", who));
            rows.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "atDateTime")).reversed());
            return ok(Call.obj("count", rows.size(), "list", page(rows, num(call.query("offset"), 0), num(call.query("limit"), 20))));
        }
        if ("POST".equals(m)) {
            JsonObject a = Store.find(ATS, "id", p.substring(p.lastIndexOf('/') + 1));
            if (a == null) return error("0004", "no message");
            a.addProperty("isRead", true);
            return ok(null);
        }
        return null;
    }

    /** The space search's contents: the readable pages whose title or text holds the keyword, a page of them. */
    private static MockResponse search(Call call) {
        String user = user(call);
        JsonObject request = call.jsonObject();
        String key = lower(Store.text(request, "keyword"));
        JsonObject params = new JsonObject();
        JsonArray apps = array(request, "apps");
        if (apps.size() > 0 && apps.get(0).getAsJsonObject().has("queryParams")) params = apps.get(0).getAsJsonObject().getAsJsonObject("queryParams");
        List<JsonObject> rows = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject c : byUpdate(Store.table(CONTENTS))) {
                if (!canRead(Store.text(c, "spaceId"), user) || !holds(c, key, "title", "contentBody")) continue;
                rows.add(Call.obj("id", id(c), "title", Store.text(c, "title"), "content", Store.text(c, "contentBody").replaceAll("<[^>]*>", ""),
                        "space_id", Store.text(c, "spaceId"), "space_name", spaceName(Store.text(c, "spaceId")), "update_time", Store.text(c, "updateDate"),
                        "author", Store.text(c, "createBy"), "current_version", Store.text(c, "currentVersion"), "content_from", Store.text(c, "contentType"),
                        "track_id", Store.text(request, "track_id")));
            }
        }
        int start = num(Store.text(params, "start"), 0);
        int count = Math.max(1, num(Store.text(params, "count"), 20));
        JsonObject list = Call.obj("items", page(rows, start, count), "pageNo", start / count, "pageSize", count, "totalRow", rows.size());
        return Call.json(Call.obj("code", code("0000", "success"), "webPage", Call.obj("code", code("0000", "success"), "bo", list)));
    }

    private static MockResponse uploadEditorImages(Call call) {
        JsonArray rows = new JsonArray();
        for (String name : call.parts().keySet()) {
            String n = String.valueOf(IDS.incrementAndGet());
            rows.add(Call.obj("groupName", "space", "fileName", name, "remoteFileName", n + ".png", "fileType", "png",
                    "fileSize", String.valueOf(call.parts().get(name).length()), "imgKey", n, "path", "/images/" + n + ".png",
                    "compressImagePath", "/images/" + n + "_c.png", "thumbImagePath", "/images/" + n + "_t.png"));
        }
        return rows.size() == 0 ? error("0002", "no image") : ok(rows);
    }

    /** A script that the sourceIndex names, as a short placeholder of its version (Robolectric runs no script); others 404. */
    private static MockResponse ssrScript(String path) {
        String name = path.substring(path.indexOf("/zte-km-icenter-wiki/") + 20);
        for (String key : SSR_INDEX.keySet()) {
            if (name.equals(Store.text(SSR_INDEX, key))) {
                // Each script that the sourceIndex names gets back only a one-line JavaScript
                // comment carrying its path and the editor version, so nothing in it runs; the
                // real service's scripts are the working code of the web editor.
                return new MockResponse().setHeader("Content-Type", "application/javascript; charset=utf-8")
                        .setBody("/* " + name + " of the editor " + EDITOR_VERSION + " */\n");
            }
        }
        return Call.status(404, "no script " + name);
    }

    /** The editor's package: dist<version>/index.html, the page the editor screen loads. */
    private static MockResponse editorZip(String path) throws Exception {
        if (!path.endsWith("dist" + EDITOR_VERSION + ".zip")) return Call.status(404, "no editor package " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("dist" + EDITOR_VERSION + "/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("dist" + EDITOR_VERSION + "/index.html"));
            // The package holds just this index.html, one empty editable div with no script or
            // style, so the editor screen loads a page but none of the real editor's code.
            zip.write("<!DOCTYPE html><html><body><div id=\"editor\" contenteditable=\"true\"></div></body></html>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(out.toByteArray()));
    }

    /**
     * The page with its comments that the content screen's WebView loads (ApiUrls.commentsUrl), rendered from the store:
     * title and body, then the comments, replies under theirs. The user is the SSO cookie the app's clients send. The
     * headers carry the backend's code and the page's version, which the app's preload reads; no client may store it,
     * since the next comment changes it.
     */
    private static MockResponse commentsPage(Call call, String p) {
        JsonObject c = Store.find(CONTENTS, "id", p.substring(p.lastIndexOf('/') + 1));
        if (c == null) return Call.status(404, "no page " + p).setHeader("X-Backend-Response-Code", "0004");
        java.util.regex.Matcher login = java.util.regex.Pattern.compile("ICENTERSSOLoginName=([^;]*)").matcher(String.valueOf(call.header("Cookie")));
        boolean read = canRead(Store.text(c, "spaceId"), login.find() ? login.group(1) : user(call));
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (read) {
            List<JsonObject> comments = Store.findAll(COMMENTS, "contentId", id(c));
            html.append("<h1>").append(Store.text(c, "title").replace("&", "&amp;").replace("<", "&lt;")).append("</h1><div>")
                    .append(Store.text(c, "contentBody")).append("</div><h2>Comments (").append(comments.size()).append(")</h2>");
            comments.removeIf(r -> Store.text(r, "parentId") != null);
            commentList(html, comments);
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setHeader("Cache-Control", "no-store")
                .setHeader("X-Backend-Response-Code", read ? "0000" : "0003").setHeader("X-Backend-Current-Vserion", Store.text(c, "currentVersion"))
                .setBody(html.append("</body></html>").toString());
    }

    private static void commentList(StringBuilder html, List<JsonObject> rows) {
        if (rows.isEmpty()) return;
        html.append("<ul>");
        for (JsonObject r : rows) {
            html.append("<li><b>").append(Store.text(r, "createBy")).append(":</b> ").append(Store.text(r, "commentDetail"));
            commentList(html, Store.findAll(COMMENTS, "parentId", id(r)));
            html.append("</li>");
        }
        html.append("</ul>");
    }

    // ---- shapes

    private static JsonObject spaceInfo(JsonObject s, String user) {
        JsonObject info = new JsonObject();
        for (String f : new String[] {"id", "chName", "chDesc", "logoIcon", "owner", "ownerName", "ownerNameEn", "scCode", "scChName", "scEnName",
                "spaceType", "certified", "status", "mobileView", "createBy", "createDate", "updateBy", "updateDate", "authenticationInfo"}) {
            if (s.has(f)) info.add(f, s.get(f));
        }
        JsonObject owner = Store.find("users", "employeeId", Store.text(s, "owner"));
        info.addProperty("ownerHeadIcon", owner == null ? null : "https://api.example/heads/" + Store.text(owner, "employeeId") + ".png");
        JsonObject mem = member(id(s), user);
        JsonObject f = follow(id(s), user);
        info.addProperty("role", mem == null ? 0 : num(mem, "role", 0));
        info.addProperty("joinDate", mem == null ? 0 : mem.get("joinDate").getAsLong());
        info.addProperty("spacePageAdd", mem != null);
        info.addProperty("onTop", f == null ? 0 : 1);
        info.addProperty("topTime", f == null ? 0 : f.get("topTime").getAsLong());
        info.addProperty("memberCount", String.valueOf(Store.findAll(MEMBERS, "spaceId", id(s)).size()));
        info.addProperty("pageCount", String.valueOf(Store.findAll(CONTENTS, "spaceId", id(s)).size()));
        info.add("relations", new JsonArray());
        return info;
    }

    private static JsonObject memberInfo(String id, int role) {
        JsonObject u = Store.find("users", "employeeId", id);
        return Call.obj("id", id, "employeeShortId", id, "employeeFullId", id, "name", Store.text(u, "nameZn"), "nameEn", Store.text(u, "nameEn"),
                "deptName", Store.text(u, "departmentZh"), "deptNameEn", Store.text(u, "departmentEn"), "email", Store.text(u, "email"),
                "headIcon", "https://api.example/heads/" + id + ".png", "isAdmin", isAdminRole(role) ? 1 : 0, "employeeStatus", "1");
    }

    private static JsonObject teamInfo(JsonObject t, boolean withChildren) {
        JsonObject info = Call.obj("id", id(t), "spaceId", Store.text(t, "spaceId"), "fid", Store.text(t, "fid"), "chName", Store.text(t, "chName"),
                "enName", Store.text(t, "enName"), "teamType", num(t, "teamType", 1), "memberCount", strings(t, "members").size());
        JsonArray members = new JsonArray();
        for (String id : strings(t, "members")) members.add(memberInfo(id, 0));
        info.add("members", members);
        JsonArray children = new JsonArray();
        if (withChildren) {
            for (JsonObject c : Store.findAll(TEAMS, "fid", id(t))) children.add(teamInfo(c, true));
        }
        info.add("teams", children);
        return info;
    }

    private static JsonObject service(JsonObject s, boolean bar) {
        JsonObject url = Call.obj("url", Store.text(s, "url"), "terminalType", 1, "available", 1, "isInternalApp", 0, "serviceId", id(s));
        JsonArray urls = new JsonArray();
        urls.add(url);
        JsonObject info = Call.obj("id", id(s), "serviceId", id(s), "sysCode", Store.text(s, "sysCode"), "chName", Store.text(s, "chName"),
                "enName", Store.text(s, "enName"), "chDesc", Store.text(s, "chDesc"), "enDesc", Store.text(s, "enDesc"), "available", 1,
                "serviceType", num(s, "serviceType", 1), "urls", urls);
        info.addProperty(bar ? "icon" : "iconUrl", Store.text(s, "iconUrl"));
        if (!bar) info.addProperty("url", Store.text(s, "url"));
        return info;
    }

    private static JsonObject node(JsonObject c, String user, boolean withBody) {
        JsonObject n = new JsonObject();
        for (String f : new String[] {"id", "title", "currentVersion", "parentId", "createNo", "updateNo", "updateDate", "createDate", "createBy",
                "updateBy", "sortNo", "contentType", "spaceId"}) {
            if (c.has(f)) n.add(f, c.get(f));
        }
        if (withBody) n.addProperty("contentBody", Store.text(c, "contentBody"));
        n.addProperty("contentFrom", Store.text(c, "contentType"));
        n.addProperty("parentPath", parentPath(c));
        n.addProperty("spaceName", spaceName(Store.text(c, "spaceId")));
        n.addProperty("level", level(c));
        n.addProperty("isLeaf", Store.findAll(CONTENTS, "parentId", id(c)).isEmpty());
        n.addProperty("disabled", false);
        return n;
    }

    /** The pages under the parent, by their order; those in open get their children too. */
    private static List<JsonObject> children(String spaceId, String parentId, int level, List<String> open) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject c : Store.findAll(CONTENTS, "parentId", parentId)) if (spaceId.equals(Store.text(c, "spaceId"))) kids.add(c);
        kids.sort(Comparator.comparingInt(c -> num(c, "sortNo", 0)));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : kids) {
            JsonObject n = node(c, null, false);
            if (open != null && open.contains(id(c))) n.add("child", Call.GSON.toJsonTree(children(spaceId, id(c), level + 1, open)));
            rows.add(n);
        }
        return rows;
    }

    private static JsonObject comment(JsonObject row) {
        JsonObject info = row.deepCopy();
        JsonObject c = Store.find(CONTENTS, "id", Store.text(row, "contentId"));
        info.addProperty("businessId", Store.text(row, "contentId"));
        info.addProperty("businessType", "content");
        info.addProperty("headIcon", "https://api.example/heads/" + Store.text(row, "createNo") + ".png");
        info.addProperty("spaceName", spaceName(Store.text(row, "spaceId")));
        info.addProperty("summary", c == null ? null : Store.text(c, "title"));
        info.addProperty("disabled", false);
        JsonArray children = new JsonArray();
        for (JsonObject reply : Store.findAll(COMMENTS, "parentId", id(row))) children.add(comment(reply));
        info.add("children", children);
        return info;
    }

    private static JsonObject page(String spaceId, String parentId, String title, String body, String type, String user) {
        JsonObject who = Store.find("users", "employeeId", user);
        int sort = 0;
        for (JsonObject c : Store.findAll(CONTENTS, "parentId", parentId)) if (spaceId.equals(Store.text(c, "spaceId"))) sort = Math.max(sort, num(c, "sortNo", 0));
        return Call.obj("id", "c" + IDS.incrementAndGet(), "spaceId", spaceId, "parentId", parentId, "title", title, "contentBody", body,
                "contentType", type, "currentVersion", "1", "sortNo", sort + 1, "createNo", user, "createBy", Store.text(who, "nameZn"),
                "createDate", now(), "updateNo", user, "updateBy", Store.text(who, "nameZn"), "updateDate", now());
    }

    // ---- rules

    private static boolean canRead(String spaceId, String user) {
        JsonObject s = Store.find(SPACES, "id", spaceId);
        return s != null && ("true".equals(Store.text(s, "open")) || member(spaceId, user) != null);
    }

    private static boolean isAdmin(String spaceId, String user) {
        JsonObject mem = member(spaceId, user);
        return mem != null && isAdminRole(num(mem, "role", 0));
    }

    private static boolean isAdminRole(int role) {
        return role == 1 || role == 2;
    }

    private static JsonObject member(String spaceId, String user) {
        for (JsonObject r : Store.findAll(MEMBERS, "spaceId", spaceId)) if (user != null && user.equals(Store.text(r, "employeeShortId"))) return r;
        return null;
    }

    /** The user's follow of the space (the global search asks too), or null. */
    static JsonObject follow(String spaceId, String user) {
        for (JsonObject r : Store.findAll(FOLLOWS, "spaceId", spaceId)) if (user != null && user.equals(Store.text(r, "employeeShortId"))) return r;
        return null;
    }

    /** Following a space puts it last of the user's follows; unfollowing takes it out (the global search follows so too). */
    static void setFollowed(String spaceId, String user, boolean on) {
        Store.table(FOLLOWS).removeIf(f -> spaceId.equals(Store.text(f, "spaceId")) && String.valueOf(user).equals(Store.text(f, "employeeShortId")));
        if (on) {
            int last = 0;
            for (JsonObject f : Store.findAll(FOLLOWS, "employeeShortId", user)) last = Math.max(last, num(f, "sortNo", 0));
            Store.add(FOLLOWS, Call.obj("spaceId", spaceId, "employeeShortId", user, "sortNo", last + 1, "topTime", System.currentTimeMillis()));
        }
    }

    private static void addMember(String spaceId, String id) {
        if (member(spaceId, id) == null && Store.find("users", "employeeId", id) != null) {
            Store.add(MEMBERS, Call.obj("spaceId", spaceId, "employeeShortId", id, "role", 0, "joinDate", System.currentTimeMillis()));
            JsonObject root = rootTeam(spaceId);
            if (root != null) addString(root, "members", id);
        }
    }

    /** The space's root team (fid "0"): all its members, its groups below it. */
    private static JsonObject rootTeam(String spaceId) {
        for (JsonObject t : Store.findAll(TEAMS, "spaceId", spaceId)) if ("0".equals(Store.text(t, "fid"))) return t;
        return null;
    }

    private static List<JsonObject> descendants(JsonObject team) {
        List<JsonObject> all = new ArrayList<>(Store.findAll(TEAMS, "fid", id(team)));
        for (int i = 0; i < all.size(); i++) all.addAll(Store.findAll(TEAMS, "fid", id(all.get(i))));
        return all;
    }

    /** "0" for a top page, else "0-" and its ancestors' ids from the top, as the tree's paths read. */
    private static String parentPath(JsonObject c) {
        StringBuilder path = new StringBuilder();
        for (JsonObject p = Store.find(CONTENTS, "id", Store.text(c, "parentId")); p != null; p = Store.find(CONTENTS, "id", Store.text(p, "parentId"))) {
            path.insert(0, "-" + id(p));
        }
        return "0" + path;
    }

    private static int level(JsonObject c) {
        return parentPath(c).split("-").length - 1;
    }

    /** A page's last operation, in the language the app asks for (X-Lang-Id "en", else Chinese). */
    private static String operation(JsonObject c, Call call) {
        boolean en = "en".equals(call.header("X-Lang-Id"));
        return Store.text(c, "createDate").equals(Store.text(c, "updateDate")) ? (en ? "Created" : "新建") : (en ? "Edited" : "编辑");
    }

    private static void touch(JsonObject c, String user) {
        c.addProperty("updateNo", user);
        c.addProperty("updateBy", Store.text(Store.find("users", "employeeId", user), "nameZn"));
        c.addProperty("updateDate", now());
    }

    private static void dropDraft(String draftId) {
        if (draftId != null) Store.remove("space_drafts", "id", draftId);
    }

    private static List<JsonObject> byUpdate(List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparing((JsonObject c) -> String.valueOf(Store.text(c, "updateDate"))).reversed());
        return sorted;
    }

    private static String spaceName(String spaceId) {
        return Store.text(Store.find(SPACES, "id", spaceId), "chName");
    }

    // ---- helpers

    private static String user(Call call) {
        String user = call.header("X-Emp-No");
        if (user == null || user.isEmpty()) user = call.param("employeeShortId");
        if (user == null || user.isEmpty()) user = call.query("empNo");
        return user == null ? "" : user;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ROOT).format(new Date());
    }

    private static JsonObject code(String code, String msg) {
        return Call.obj("code", code, "msg", msg, "msgId", null, "requestId", null);
    }

    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", code("0000", "success"), "bo", bo));
    }

    private static MockResponse error(String code, String msg) {
        return Call.json(Call.obj("code", code(code, msg), "bo", null));
    }

    private static JsonObject listInfo(List<JsonObject> rows, int start, int count) {
        return Call.obj("current", count <= 0 ? 0 : start / count, "rows", page(rows, start, count), "total", rows.size());
    }

    private static List<JsonObject> page(List<JsonObject> rows, int start, int count) {
        int from = Math.max(0, Math.min(start, rows.size()));
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + Math.max(0, count))));
    }

    private static String id(JsonObject row) {
        return Store.text(row, "id");
    }

    private static boolean same(JsonObject row, String field, String value) {
        return value == null || value.isEmpty() || value.equals(Store.text(row, field));
    }

    private static boolean holds(JsonObject row, String key, String... fields) {
        if (key.isEmpty()) return true;
        for (String f : fields) {
            String v = Store.text(row, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(key)) return true;
        }
        return false;
    }

    private static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    private static int num(JsonObject row, String field, int otherwise) {
        return num(Store.text(row, field), otherwise);
    }

    private static int num(String s, int otherwise) {
        try {
            return s == null ? otherwise : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonArray array(JsonObject row, String field) {
        return row != null && row.has(field) && row.get(field).isJsonArray() ? row.getAsJsonArray(field) : new JsonArray();
    }

    private static List<String> strings(JsonObject row, String field) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : array(row, field)) if (e.isJsonPrimitive()) list.add(e.getAsString());
        return list;
    }

    private static boolean addString(JsonObject row, String field, String value) {
        if (strings(row, field).contains(value)) return false;
        if (!row.has(field) || !row.get(field).isJsonArray()) row.add(field, new JsonArray());
        row.getAsJsonArray(field).add(value);
        return true;
    }

    private static boolean removeString(JsonObject row, String field, String value) {
        JsonArray a = array(row, field);
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i).isJsonPrimitive() && a.get(i).getAsString().equals(value)) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }
}
