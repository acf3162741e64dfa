// Stand-in for the company's servers: the tracking agent's event upload (android.track's TrackApi, POST mobile/event
// on https://tracking-partner.example/itpdcs/, the base that CenterAppDelegate gives the agent). The body is
// {"data": [event, ...]}, one event as it is posted at once, the stored ones as a batch; each goes to the table
// track_events, and the answer is the empty object that the agent logs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class TrackHandlers implements Handlers {
    static final String EVENTS = "track_events";

    @Override
    public MockResponse answer(Call call) {
        if (!"tracking-partner.example".equals(call.host()) || !call.is("POST", "/itpdcs/mobile/event")) return null;
        JsonElement data = call.jsonObject().get("data");
        JsonArray events = data != null && data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
        for (JsonElement event : events) {
            if (event.isJsonObject()) Store.add(EVENTS, event.getAsJsonObject());
        }
        return Call.json(new JsonObject());
    }
}
