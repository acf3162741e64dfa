// Stand-in for the company's servers: the H5 container's endpoint (html's HtmlApiService, POST chat/shareMessage
// on api.portal.example/knowledge-console): a workbench page forwarded as a message card. The sender is the signed-in
// user that the token (X-Auth-Value) names; the card goes to people (toType 1, users of data/users.json) or groups
// (toType 2, data/html_chat_groups.json) and is kept in the table html_shared_messages. An unknown token or
// recipient gets the error envelope.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class HtmlHandlers implements Handlers {
    static final String SHARED = "html_shared_messages";

    @Override
    public MockResponse answer(Call call) {
        if ("api.portal.example".equals(call.host()) && call.is("POST", "/knowledge-console/chat/shareMessage")) {
            return share(call);
        }
        return null;
    }

    private static MockResponse share(Call call) {
        JsonObject sender = Store.find("users", "token", call.header("X-Auth-Value"));
        if (sender == null) return failure("0005", "not signed in");
        JsonObject card = call.jsonObject();
        int toType = card.has("toType") ? card.get("toType").getAsInt() : 0;
        String table = toType == 1 ? "users" : toType == 2 ? "html_chat_groups" : null;
        if (table == null) return failure("0001", "unknown toType " + toType);
        if (!card.has("to") || !card.get("to").isJsonArray() || card.getAsJsonArray("to").size() == 0) {
            return failure("0001", "no recipient");
        }
        for (JsonElement to : card.getAsJsonArray("to")) {
            String id = to.getAsString();
            if (Store.find(table, toType == 1 ? "userId" : "groupId", id) == null) {
                return failure("0002", "unknown recipient " + id);
            }
        }
        card.addProperty("sender", Store.text(sender, "userId"));
        Store.add(SHARED, card);
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", null, "other", null));
    }

    private static MockResponse failure(String code, String message) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", message), "bo", null, "other", null));
    }
}
