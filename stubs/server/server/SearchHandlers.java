// Stand-in for the company's servers: the global search's endpoints (app.ztesearch SearchApi and SpaceApi, on
// search-api.example). One search path answers every category: the request's apps.name says which (contact,
// document, webPage, service, space); the store's "search" table (stubs/server/data/search.json) holds the rows,
// each with its type. A search keeps the rows whose words hold the keyword (any case), narrowed by the request's
// filters (content: author.raw, space_id, update_time; documents: the icenter/pal/tsm/udm libraries, owner_id.raw,
// update_time, space_id; contacts: space_id), and answers the page from queryParams.start, count rows of it, with the
// total; with agg_mode "1" it adds the filter buckets (aggregations) of all the matches. The matched words come back
// inside the highlight span the app colours; a space is followed (onTop) when the user (X-Emp-No) follows it in the
// spaces' table space_follows. Also: pinning a contact after a chat, following a space (into space_follows) and the
// spaces' member and page counts.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

public final class SearchHandlers implements Handlers {
    private static final String HOST = "search-api.example";
    private static final String TABLE = "search";
    private static final String[] LIBRARIES = {"icenter_library", "pal_library", "tsm_library", "udm_library"};

    @Override
    public MockResponse answer(Call call) {
        if (!HOST.equals(call.host()) || !"POST".equals(call.method())) return null;
        String path = call.path();
        if (path.endsWith("/zte-km-icenter-search/search")) return search(call.jsonObject(), call.header("X-Emp-No"));
        if (path.endsWith("/user/setContactsTop")) return setContactsTop(call.jsonObject());
        if (path.endsWith("/spacemember/onTop")) return follow(call.jsonObject(), true);
        if (path.endsWith("/spacemember/cancelOnTop")) return follow(call.jsonObject(), false);
        if (path.endsWith("/spacemember/getSpaceMemberCount")) return counts(call.json(), "memberCount", "count");
        if (path.endsWith("/space/getSpacePageCount")) return counts(call.json(), "pageCount", "pageCount");
        return null;
    }

    private static MockResponse search(JsonObject request, String user) {
        JsonObject apps = request.has("apps") && request.get("apps").isJsonObject() ? request.getAsJsonObject("apps") : null;
        String type = apps == null ? null : Store.text(apps, "name");
        if (type == null) return error("contact", "1001", "no category", request);
        JsonObject params = apps.has("queryParams") && apps.get("queryParams").isJsonObject()
                ? apps.getAsJsonObject("queryParams") : new JsonObject();
        String keyword = Store.text(request, "keyword");
        String key = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> filters = new ArrayList<>();
        if (params.has("filters") && params.get("filters").isJsonArray()) {
            for (JsonElement f : params.getAsJsonArray("filters")) if (f.isJsonObject()) filters.add(f.getAsJsonObject());
        }
        List<JsonObject> found = new ArrayList<>();
        if (!key.isEmpty()) {
            for (JsonObject row : Store.table(TABLE)) {
                if (type.equals(Store.text(row, "type")) && matches(row, type, key) && passes(row, type, filters)) {
                    found.add(row);
                }
            }
        }
        int start = Math.max(0, number(params, "start", 0));
        int count = Math.max(1, number(params, "count", 10));
        JsonArray items = new JsonArray();
        for (int i = start; i < Math.min(found.size(), start + count); i++) items.add(shown(found.get(i), type, key, i, user));
        JsonObject bo = Call.obj("aggregations", "1".equals(Store.text(params, "agg_mode")) ? aggregations(type, found) : null,
                "items", items, "pageNo", start / count, "pageSize", count, "totalRow", found.size());
        return envelope(type, bo, "0000", "", request);
    }

    /** The words a keyword is looked for in, by category. */
    private static boolean matches(JsonObject row, String type, String key) {
        switch (type) {
            case "contact":
                return holds(row, key, "name", "nameEn", "nameSpell", "employeeShortId", "mobilePhone", "telPhone", "deptName", "deptNameEn");
            case "document":
                return holds(row, key, "title", "creator_name");
            case "webPage":
                return holds(row, key, "title", "content", "author");
            case "service":
                return holds(row, key, "chName", "enName", "chDesc", "enDesc");
            case "space":
                return holds(row, key, "chName", "enName", "chDesc");
            default:
                return false;
        }
    }

    /** Every filter field the category knows must hold; the libraries count as one choice (any of them). */
    private static boolean passes(JsonObject row, String type, List<JsonObject> filters) {
        boolean libraryAsked = false;
        boolean libraryHit = false;
        for (JsonObject filter : filters) {
            for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
                String name = e.getKey();
                JsonElement want = e.getValue();
                if (want == null || want.isJsonNull()) continue;
                if ("document".equals(type) && isLibrary(name)) {
                    if (want.isJsonArray() && want.getAsJsonArray().size() > 0) {
                        libraryAsked = true;
                        String tenant = name.substring(0, name.indexOf('_'));
                        if (tenant.equals(Store.text(row, "tenant")) && in(want, Store.text(row, "library"))) libraryHit = true;
                    }
                    continue;
                }
                String field = field(type, name);
                if (field == null) continue;
                if ("update_time".equals(name)) {
                    if (!since(want.getAsString(), Store.text(row, field))) return false;
                } else if (!fits(want, row.get(field))) {
                    return false;
                }
            }
        }
        return !libraryAsked || libraryHit;
    }

    /** The row's field a filter names, or null when the category has no such filter. */
    private static String field(String type, String filter) {
        switch (type + "/" + filter) {
            case "webPage/author.raw": return "author";
            case "webPage/space_id": return "space_id";
            case "webPage/update_time": return "update_time";
            case "document/owner_id.raw": return "creator_id";
            case "document/space_id": return "space_id";
            case "document/update_time": return "update_date";
            case "contact/space_id": return "space_ids";
            default: return null;
        }
    }

    private static boolean isLibrary(String name) {
        for (String l : LIBRARIES) if (l.equals(name)) return true;
        return false;
    }

    /** A wanted value (one, or a list of which any will do) against the row's value (one, or a list). */
    private static boolean fits(JsonElement want, JsonElement have) {
        if (want.isJsonArray() && want.getAsJsonArray().size() == 0) return true;
        if (have == null || have.isJsonNull()) return false;
        if (have.isJsonArray()) {
            for (JsonElement h : have.getAsJsonArray()) if (fits(want, h)) return true;
            return false;
        }
        return in(want, have.getAsString());
    }

    private static boolean in(JsonElement want, String value) {
        if (value == null) return false;
        if (want.isJsonArray()) {
            for (JsonElement w : want.getAsJsonArray()) if (value.equals(w.getAsString())) return true;
            return false;
        }
        return value.equals(want.getAsString());
    }

    private static final Pattern SINCE = Pattern.compile("now-(\\d+)([dwMy])(/d)?");

    /** The time filter as the app sends it ("now-1w/d", "now-1M/d", ...): the row's date on or after that. */
    private static boolean since(String want, String date) {
        Matcher m = SINCE.matcher(want == null ? "" : want);
        if (!m.matches()) return true;
        if (date == null || date.isEmpty()) return false;
        int n = Integer.parseInt(m.group(1));
        OffsetDateTime now = OffsetDateTime.now();
        OffsetDateTime from;
        switch (m.group(2)) {
            case "d": from = now.minusDays(n); break;
            case "w": from = now.minusWeeks(n); break;
            case "M": from = now.minusMonths(n); break;
            default: from = now.minusYears(n); break;
        }
        if (m.group(3) != null) from = from.toLocalDate().atStartOfDay().atOffset(from.getOffset());
        return !OffsetDateTime.parse(date).isBefore(from);
    }

    /** A copy of the row as the app reads it: without the store's own fields, its words highlighted, numbered. */
    private static JsonObject shown(JsonObject row, String type, String key, int index, String user) {
        JsonObject item = row.deepCopy();
        item.remove("type");
        item.remove("space_ids");
        item.addProperty("itemNo", index);
        switch (type) {
            case "contact":
                boolean phone = contains(Store.text(row, "mobilePhone"), key) || contains(Store.text(row, "telPhone"), key);
                item.addProperty("phoneMatch", phone);
                break;
            case "document":
                mark(item, key, "title", "creator_name");
                break;
            case "webPage":
                mark(item, key, "title", "content");
                break;
            case "space":
                item.addProperty("onTop", SpaceHandlers.follow(Store.text(row, "id"), user) != null ? 1 : 0);
                break;
            default:
                break;
        }
        return item;
    }

    /** The filter buckets of all the matches: authors and spaces of contents; libraries and owners of documents. */
    private static JsonArray aggregations(String type, List<JsonObject> found) {
        JsonArray all = new JsonArray();
        if ("webPage".equals(type)) {
            all.add(buckets("author.raw", found, "author", null, null));
            all.add(buckets("space_id", found, "space_id", "space_name", null));
        } else if ("document".equals(type)) {
            for (String library : LIBRARIES) {
                String tenant = library.substring(0, library.indexOf('_'));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : found) if (tenant.equals(Store.text(row, "tenant"))) rows.add(row);
                if (!rows.isEmpty()) all.add(buckets(library, rows, "library", "library_name", library));
            }
            all.add(buckets("owner_id.raw", found, "creator_id", "creator_name", null));
        }
        return all;
    }

    private static JsonObject buckets(String name, List<JsonObject> rows, String keyField, String nameField, String libraryType) {
        Map<String, JsonObject> byKey = new LinkedHashMap<>();
        for (JsonObject row : rows) {
            String key = Store.text(row, keyField);
            if (key == null || key.isEmpty()) continue;
            JsonObject bucket = byKey.get(key);
            if (bucket == null) {
                JsonObject others = Call.obj("id", key);
                String label = nameField == null ? key : Store.text(row, nameField);
                if ("space_id".equals(name)) {
                    others.addProperty("space_name", label);
                    others.addProperty("space_name_en", label);
                } else if ("owner_id.raw".equals(name)) {
                    others.addProperty("employeeShortId", key);
                    others.addProperty("name", label);
                    others.addProperty("nameEn", label);
                } else if ("author.raw".equals(name) && label.matches(".*\\D\\d+")) {
                    // an author is kept as name and number ("Chen Jing10010002"); the app sends back name + id
                    String number = label.replaceAll(".*\\D(\\d+)", "$1");
                    String person = label.substring(0, label.length() - number.length());
                    others.addProperty("id", number);
                    others.addProperty("name", person);
                    others.addProperty("nameEn", person);
                } else {
                    others.addProperty("name", label);
                    others.addProperty("nameEn", label);
                }
                if (libraryType != null) others.addProperty("library_type", libraryType);
                bucket = Call.obj("key", key, "value", label, "doc_count", "0", "others", others);
                byKey.put(key, bucket);
            }
            bucket.addProperty("doc_count", String.valueOf(Integer.parseInt(bucket.get("doc_count").getAsString()) + 1));
        }
        JsonArray list = new JsonArray();
        for (JsonObject b : byKey.values()) list.add(b);
        return Call.obj("name", name, "buckets", list, "sum_of_others", "0", "error", "");
    }

    private static MockResponse setContactsTop(JsonObject request) {
        String user = Store.text(request, "employeeShortId");
        if (user == null || Store.find("users", "employeeId", user) == null) {
            return Call.json(Call.obj("bo", null, "code", Call.obj("code", "0401", "msg", "unknown user " + user)));
        }
        JsonArray ids = request.has("contactsShortId") ? request.getAsJsonArray("contactsShortId") : new JsonArray();
        for (JsonElement id : ids) {
            Store.remove("search_contacts_top", "key", user + "/" + id.getAsString());
            Store.add("search_contacts_top", Call.obj("key", user + "/" + id.getAsString(), "user", user, "contact", id.getAsString()));
        }
        return Call.json(Call.obj("bo", Call.obj("items", new JsonArray()), "code", Call.obj("code", "0000", "msg", "")));
    }

    private static MockResponse follow(JsonObject request, boolean on) {
        String spaceId = Store.text(request, "spaceId");
        JsonObject space = spaceId == null ? null : findSpace(spaceId);
        if (space == null) return Call.json(Call.obj("code", Call.obj("code", "1002", "msg", "no space " + spaceId)));
        String user = Store.text(request, "employeeShortId");
        SpaceHandlers.setFollowed(spaceId, user, on);
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "")));
    }

    /** For each space id asked: its count (spaces the store doesn't know are left out). */
    private static MockResponse counts(JsonElement ids, String field, String answerField) {
        JsonArray bo = new JsonArray();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject space = findSpace(id.getAsString());
                if (space != null) bo.add(Call.obj("spaceId", id.getAsString(), answerField, Store.text(space, field)));
            }
        }
        return Call.json(Call.obj("bo", bo, "code", Call.obj("code", "0000", "msg", "")));
    }

    private static JsonObject findSpace(String id) {
        for (JsonObject row : Store.findAll(TABLE, "id", id)) if ("space".equals(Store.text(row, "type"))) return row;
        return null;
    }

    /** The response of one category: {<type>: {bo, code, others, trans_id}}. */
    private static MockResponse envelope(String type, JsonObject bo, String code, String msg, JsonObject request) {
        JsonObject part = Call.obj("bo", bo, "code", Call.obj("code", code, "msg", msg),
                "others", Call.obj("track_id", Store.text(request, "track_id")), "trans_id", Store.text(request, "trans_id"));
        return Call.json(Call.obj(type, part));
    }

    private static MockResponse error(String type, String code, String msg, JsonObject request) {
        return envelope(type, null, code, msg, request);
    }

    private static boolean holds(JsonObject row, String key, String... fields) {
        for (String f : fields) if (contains(Store.text(row, f), key)) return true;
        return false;
    }

    private static boolean contains(String text, String key) {
        return text != null && !key.isEmpty() && text.toLowerCase(Locale.ROOT).contains(key);
    }

    /** Puts the matched words of these fields inside the highlight span. */
    private static void mark(JsonObject item, String key, String... fields) {
        for (String f : fields) {
            String text = Store.text(item, f);
            if (text == null || key.isEmpty()) continue;
            Matcher m = Pattern.compile(Pattern.quote(key), Pattern.CASE_INSENSITIVE).matcher(text);
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(out, Matcher.quoteReplacement("<span class='highlight' style='color:red'>" + m.group() + "</span>"));
            }
            m.appendTail(out);
            item.addProperty(f, out.toString());
        }
    }

    private static int number(JsonObject o, String field, int otherwise) {
        try {
            String text = Store.text(o, field);
            return text == null ? otherwise : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
