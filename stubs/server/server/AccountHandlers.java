// Stand-in for the company's servers: the account part's endpoint, the privacy terms (PrivacyApi.getLastTreatyInfo),
// read from the store's "treaties" table (stubs/server/data/treaties.json).
package server;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public final class AccountHandlers implements Handlers {
    private static final String[] ENTITY = {
            "customVersion", "isSign", "treatyContentCn", "treatyContentEn", "treatyFrom", "treatyType", "treatyVersion",
    };

    @Override
    public MockResponse answer(Call call) {
        if (call.is("POST", "/treaty/getLastTreatyInfo.serv")) return lastTreaty(call);
        return null;
    }

    /** The newest terms of the system and area asked for, in the BaseResponse envelope; code 0001 when there are none. */
    private static MockResponse lastTreaty(Call call) {
        String system = call.param("systemNo");
        String area = call.param("fromArea");
        JsonObject last = null;
        for (JsonObject row : Store.table("treaties")) {
            if (!String.valueOf(system).equals(Store.text(row, "systemNo"))
                    || !String.valueOf(area).equals(Store.text(row, "fromArea"))) continue;
            if (last == null || version(row) > version(last)) last = row;
        }
        if (last == null) return Call.json(envelope("0001", "no terms for " + system + "/" + area, null));
        JsonObject bo = new JsonObject();
        for (String field : ENTITY) bo.add(field, last.get(field));
        return Call.json(envelope("0000", "Success", bo));
    }

    private static JsonObject envelope(String code, String msg, JsonObject bo) {
        return Call.obj("code", Call.obj("code", code, "msgId", "", "msg", msg), "bo", bo, "other", null);
    }

    private static int version(JsonObject row) {
        return Integer.parseInt(Store.text(row, "treatyVersion"));
    }
}
