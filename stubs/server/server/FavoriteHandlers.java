// Stand-in for the company's servers: the favourites' endpoints (ztefavorite's FavoriteApi on
// https://server.example/zte-km-icenter-console/favorite/): the user's favourites by type and words, a page at a time,
// newest first; add (also a space's page, from app.space's ContentService); delete by id. On the store's table "favorites" (owner by employee number in "empNo").
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class FavoriteHandlers implements Handlers {
    private static final String BASE = "/zte-km-icenter-console/favorite/";
    private static final String FAVORITES = "favorites";

    @Override
    public MockResponse answer(Call call) {
        if (!call.path().startsWith(BASE) || !"POST".equals(call.method())) return null;
        String user = call.header("X-Emp-No");
        String rest = call.path().substring(BASE.length());
        if (rest.equals("queryFavoriteList")) return list(call.jsonObject(), user);
        if (rest.equals("add")) return add(call.jsonObject(), user);
        if (rest.startsWith("delete/")) return delete(rest.substring("delete/".length()), user);
        return null;
    }

    /** The user's favourites of the types asked for (bo.dataType, comma separated; empty is all) holding the words. */
    private static MockResponse list(JsonObject request, String user) {
        JsonObject bo = request.has("bo") && request.get("bo").isJsonObject() ? request.getAsJsonObject("bo") : new JsonObject();
        String types = Store.text(bo, "dataType");
        List<String> wanted = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
        String key = Store.text(bo, "searchKey");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject fav : Store.table(FAVORITES)) {
            if (user != null && !user.equals(Store.text(fav, "empNo"))) continue;
            if (wanted != null && !wanted.contains(Store.text(fav, "dataType"))) continue;
            if (key != null && !key.isEmpty() && !holds(fav, key)) continue;
            rows.add(fav);
        }
        rows.sort(Comparator.comparing((JsonObject f) -> String.valueOf(Store.text(f, "createDate"))).reversed());
        int page = Math.max(1, request.has("page") ? request.get("page").getAsInt() : 1);
        int size = request.has("rows") ? request.get("rows").getAsInt() : 0;
        if (size <= 0) size = rows.size();
        int from = Math.min(rows.size(), (page - 1) * size);
        List<JsonObject> shown = rows.subList(from, Math.min(rows.size(), from + size));
        return ok(Call.obj("current", page, "total", rows.size(), "rows", new ArrayList<>(shown)));
    }

    private static boolean holds(JsonObject fav, String key) {
        String text = (Store.text(fav, "title") + " " + Store.text(fav, "summary")).toLowerCase(Locale.ROOT);
        return text.contains(key.toLowerCase(Locale.ROOT));
    }

    private static MockResponse add(JsonObject fav, String user) {
        fav.addProperty("id", "fav-" + UUID.randomUUID());
        if (user != null) fav.addProperty("empNo", user);
        // a space's page (sourceApp content, as app.space sends it) is of type 6, the "page" tab's
        if (!fav.has("dataType") && "content".equals(Store.text(fav, "sourceApp"))) fav.addProperty("dataType", 6);
        if (!fav.has("createDate")) {
            fav.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date()));
        }
        Store.add(FAVORITES, fav);
        return ok(true);
    }

    /** Deletes the user's favourite; an unknown id answers bo false, which the code takes as a failed delete. */
    private static MockResponse delete(String id, String user) {
        JsonObject fav = Store.find(FAVORITES, "id", id);
        if (fav == null || (user != null && !user.equals(Store.text(fav, "empNo")))) return ok(false);
        Store.table(FAVORITES).remove(fav);
        return ok(true);
    }

    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "success"), "bo", bo));
    }
}
