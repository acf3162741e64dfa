// Stand-in for the company's servers: the workbench's endpoints (app.work's PlatformAppApi, WorkbenchAppApi and
// ConsoleApi on https://api.example/): all apps by scene and category, one app, a user's "my apps" (read and saved)
// and the to-do counts shown on their icons. Data: the store's "work_apps" table (stubs/server/data/work_apps.json:
// one row an app, with its scene, category and version info; appInfo.appType is 1 native, 2 H5, 3 RN) and
// "work_myapps" (work_myapps.json: a user's apps in order and the to-do count by app sysCode).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public final class WorkHandlers implements Handlers {
    private static final String APPS = "work_apps";
    private static final String MY = "work_myapps";
    private static final String[] APP = {"id", "sysCode", "icon", "chName", "enName", "appId", "isEnSupport", "faceRecognition", "appInfo"};

    @Override
    public MockResponse answer(Call call) {
        if (!"api.example".equals(call.host())) return null;
        String path = call.path();
        if (path.endsWith("/platform/getVersionAppList")) return list(scenes(Store.table(APPS)));
        if (path.endsWith("/platform/getAppInfo")) {
            JsonObject app = Store.find(APPS, "appId", call.query("appId"));
            return app == null ? envelope("1002", null, "no app " + call.query("appId")) : envelope("0000", app(app), null);
        }
        if (path.endsWith("/workbench/getMyApps")) return list(myApps(call.query("userId")));
        if (path.endsWith("/mergeVersion/getMyApps") && "POST".equals(call.method())) {
            return list(myApps(Store.text(call.jsonObject(), "userId")));
        }
        if (path.endsWith("/mobile/saveMyAppsInfo") && "POST".equals(call.method())) return save(call.jsonObject());
        if (path.endsWith("superscript/getSuperscript")) return counts(Store.text(call.jsonObject(), "userId"));
        return null;
    }

    /** The apps grouped as the app reads them: scenes, each with its categories ("category"), each with its apps ("rows"). */
    private static List<JsonObject> scenes(List<JsonObject> apps) {
        Map<String, JsonObject> scenes = new LinkedHashMap<>();
        Map<String, JsonObject> categories = new LinkedHashMap<>();
        for (JsonObject row : apps) {
            JsonObject scene = scenes.computeIfAbsent(Store.text(row, "sceneId"), id -> {
                JsonObject s = Call.obj("sceneId", id, "scenesName", Store.text(row, "scenesName"), "sceneEnName", Store.text(row, "sceneEnName"));
                s.add("category", new JsonArray());
                return s;
            });
            String key = Store.text(row, "sceneId") + "/" + Store.text(row, "categoryId");
            JsonObject category = categories.computeIfAbsent(key, k -> {
                JsonObject c = Call.obj("id", Store.text(row, "categoryId"), "chName", Store.text(row, "categoryName"), "enName", Store.text(row, "categoryNameEn"));
                c.add("rows", new JsonArray());
                scene.getAsJsonArray("category").add(c);
                return c;
            });
            category.getAsJsonArray("rows").add(app(row));
        }
        return new ArrayList<>(scenes.values());
    }

    private static JsonObject app(JsonObject row) {
        JsonObject app = new JsonObject();
        for (String field : APP) if (row.has(field)) app.add(field, row.get(field));
        return app;
    }

    private static List<JsonObject> myApps(String userId) {
        List<JsonObject> apps = new ArrayList<>();
        JsonObject mine = Store.find(MY, "userId", userId);
        if (mine == null) return apps;
        for (JsonElement id : mine.getAsJsonArray("apps")) {
            JsonObject row = Store.find(APPS, "appId", id.getAsString());
            if (row != null) apps.add(app(row));
        }
        return apps;
    }

    /** Replaces the user's apps with the ones sent (serviceIdList: the apps' server ids), in that order. */
    private static MockResponse save(JsonObject request) {
        JsonObject terminal = request.has("userTerminalInfo") ? request.getAsJsonObject("userTerminalInfo") : new JsonObject();
        String userId = Store.text(terminal, "userId");
        JsonObject mine = Store.find(MY, "userId", userId);
        if (mine == null) {
            mine = Call.obj("userId", userId);
            mine.add("todo", new JsonObject());
            Store.add(MY, mine);
        }
        JsonArray apps = new JsonArray();
        if (request.has("serviceIdList")) {
            for (JsonElement id : request.getAsJsonArray("serviceIdList")) {
                JsonObject row = Store.find(APPS, "id", id.getAsString());
                if (row == null) return envelope("1002", null, "no app " + id.getAsString());
                apps.add(Store.text(row, "appId"));
            }
        }
        mine.add("apps", apps);
        return envelope("0000", true, null);
    }

    /** The to-do counts of the user's apps: the total and one entry per app sysCode. */
    private static MockResponse counts(String userId) {
        JsonObject mine = Store.find(MY, "userId", userId);
        JsonArray entries = new JsonArray();
        int total = 0;
        if (mine != null && mine.has("todo")) {
            for (Map.Entry<String, JsonElement> e : mine.getAsJsonObject("todo").entrySet()) {
                entries.add(Call.obj("sysCode", e.getKey(), "number", e.getValue().getAsInt()));
                total += e.getValue().getAsInt();
            }
        }
        JsonObject bo = Call.obj("total", total);
        bo.add("appSupercript", entries);
        return envelope("0000", bo, null);
    }

    private static MockResponse list(List<JsonObject> rows) {
        JsonArray bo = new JsonArray();
        for (JsonObject row : rows) bo.add(row);
        return envelope("0000", bo, null);
    }

    private static MockResponse envelope(String code, Object bo, String msg) {
        JsonObject body = new JsonObject();
        body.add("code", Call.obj("code", code, "msgId", "", "msg", msg == null ? "" : msg));
        body.add("bo", Call.GSON.toJsonTree(bo));
        return Call.json(body);
    }
}
