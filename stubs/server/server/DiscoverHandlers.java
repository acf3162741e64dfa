// Stand-in for the company's servers: the discover feed of ztebigzee (DiscoverApi on content-service.example/api/),
// on data/discover_menus.json (the menus with their sub-menus, in the default order), data/discover_contents.json (the
// recommend feed: each content names its menu and sub-menu) and the kept menu order (table discover_favor).
// - GET category: every menu. GET category/favor: the user's menus in the kept order, else the default order.
// - POST category/favor: keeps the order of the menus sent (ids of known menus only); an unknown id: the error envelope.
// - POST recommend: the page (start, count) of the contents of filters.firstLayer (and secondLayer), newest first,
//   with the keyword (if sent) in title or content; bo {items, count, total}, others {trackId}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

public final class DiscoverHandlers implements Handlers {
    private static final String BASE = "/api/";

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (!"content-service.example".equals(call.host()) || !call.path().startsWith(BASE)) return null;
        if (call.is("GET", BASE + "category")) return ok(menus(false));
        if (call.is("GET", BASE + "category/favor")) return ok(menus(true));
        if (call.is("POST", BASE + "category/favor")) return saveFavor(call.json());
        if (call.is("POST", BASE + "recommend")) return recommend(call.jsonObject());
        return null;
    }

    private static JsonArray menus(boolean favor) {
        List<JsonObject> menus = new ArrayList<>(Store.table("discover_menus"));
        if (favor && !Store.table("discover_favor").isEmpty()) {
            menus.clear();
            for (JsonObject row : Store.table("discover_favor")) {
                JsonObject menu = Store.find("discover_menus", "id", Store.text(row, "id"));
                if (menu != null) menus.add(menu);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject menu : menus) list.add(menu.deepCopy());
        return list;
    }

    private static MockResponse saveFavor(JsonElement body) {
        if (body == null || !body.isJsonArray()) return fail("0400", "No menus sent");
        List<JsonObject> order = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            String id = e.isJsonObject() ? Store.text(e.getAsJsonObject(), "id") : null;
            if (Store.find("discover_menus", "id", id) == null) return fail("0404", "Unknown menu " + id);
            order.add(Call.obj("id", id));
        }
        Store.table("discover_favor").clear();
        Store.table("discover_favor").addAll(order);
        return ok(true);
    }

    private static MockResponse recommend(JsonObject params) {
        if (params == null) return fail("0400", "No request sent");
        int start = params.has("start") ? params.get("start").getAsInt() : 0;
        int count = params.has("count") ? params.get("count").getAsInt() : 10;
        JsonObject filters = params.has("filters") && params.get("filters").isJsonObject()
                ? params.getAsJsonObject("filters") : new JsonObject();
        String first = Store.text(filters, "firstLayer");
        String second = Store.text(filters, "secondLayer");
        String keyword = Store.text(params, "keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : Store.table("discover_contents")) {
            if (first != null && !first.equals(Store.text(row, "menu_id"))) continue;
            if (second != null && !second.isEmpty() && !second.equals(Store.text(row, "sub_menu_id"))) continue;
            if (keyword != null && !keyword.isEmpty() && !contains(row, keyword)) continue;
            found.add(row);
        }
        found.sort((a, b) -> String.valueOf(Store.text(b, "update_time")).compareTo(String.valueOf(Store.text(a, "update_time"))));
        JsonArray items = new JsonArray();
        for (int i = Math.max(start, 0); i < found.size() && i < start + count; i++) items.add(found.get(i).deepCopy());
        String trackId = Store.text(params, "trackId");
        JsonObject bo = Call.obj("items", items, "count", items.size(), "total", found.size());
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", bo,
                "others", Call.obj("trackId", trackId == null ? "" : trackId)));
    }

    private static boolean contains(JsonObject row, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        for (String field : new String[]{"title", "content"}) {
            String text = Store.text(row, field);
            if (text != null && text.toLowerCase(Locale.ROOT).contains(k)) return true;
        }
        return false;
    }

    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", bo));
    }

    private static MockResponse fail(String code, String message) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", message), "bo", null));
    }
}
