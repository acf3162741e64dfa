// Stand-in for the company's servers: the events part's endpoints (EventApi on https://api.example/event-service/):
// the events of a topic area, each event's red point check (the redPointUrl its data names) and the event icons,
// on the store's "events" table (stubs/server/data/events.json). A row is an event as EventInfo reads it, plus
// "redPoint", the answer of its red point check.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class EventHandlers implements Handlers {
    private static final String TABLE = "events";
    private static final String BASE = "/event-service/";
    /** A 1x1 PNG, the plain art of every event icon. */
    private static final byte[] ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk0P9fDwAEOgHnqZ2wMQAAAABJRU5ErkJggg==");

    @Override
    public MockResponse answer(Call call) {
        if (!"api.example".equals(call.host()) || !call.path().startsWith(BASE)) return null;
        if (call.is("GET", "/activity/getAppTopics")) return topics(call);
        if (call.is("GET", "/activity/redPoint")) return redPoint(call.query("activityCode"));
        if ("GET".equals(call.method()) && call.path().startsWith(BASE + "icons/")) {
            String id = call.path().substring((BASE + "icons/").length()).replace(".png", "");
            if (Store.find(TABLE, "id", id) == null) return Call.status(404, "no icon " + id);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(ICON));
        }
        return null;
    }

    /** The events of the topic area asked for, by their order; a request without the app's version or area is refused. */
    private static MockResponse topics(Call call) {
        String area = call.query("topicArea");
        if (area == null || !area.matches("\\d+")) return error("1001", "topicArea is required");
        if (call.query("versionId") == null || call.query("versionId").isEmpty()) return error("1001", "versionId is required");
        List<JsonObject> found = new ArrayList<>(Store.findAll(TABLE, "area", area));
        found.sort((a, b) -> Integer.compare(a.get("order").getAsInt(), b.get("order").getAsInt()));
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject row : found) {
            JsonObject event = row.deepCopy();
            event.remove("redPoint");
            events.add(event);
        }
        return ok(events);
    }

    /** Whether the event of this activity code shows its red point; an unknown code gets the error envelope. */
    private static MockResponse redPoint(String code) {
        for (JsonObject row : Store.table(TABLE)) {
            JsonElement data = row.get("data");
            if (data != null && data.isJsonObject() && code != null && code.equals(Store.text(data.getAsJsonObject(), "activityCode"))) {
                return ok(row.has("redPoint") && row.get("redPoint").getAsBoolean());
            }
        }
        return error("1002", "no event " + code);
    }

    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "success"), "bo", bo));
    }

    private static MockResponse error(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msg", msg), "bo", null));
    }
}
