// Stand-in for the company's servers: the office location endpoints (officelocation's DivisionApi on the
// master-data bus, OfficeLocationApi's user/saveOfficeLocation). Divisions: data/officelocations.json, one row a
// country (PARENTCODE "0"), province or city; saved locations: table officelocation_saved, one row an employee.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public final class OfficeLocationHandlers implements Handlers {
    static final String DIVISIONS = "officelocations";
    static final String SAVED = "officelocation_saved";

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("POST", "/esbmule/services/custom/queryPatchGJDQ")) return children(call);
        if (call.is("POST", "/esbmule/services/custom/queryMenutreeGJDQ")) return tree(call);
        if (call.is("POST", "/user/saveOfficeLocation")) return save(call);
        return null;
    }

    /** The divisions under the parent code sent (countries under "0"), the page asked for. */
    private MockResponse children(Call call) {
        String parent = Store.text(firstRow(call), "PARENTCODE");
        if (parent == null || (!"0".equals(parent) && Store.find(DIVISIONS, "CODE", parent) == null)) {
            return busError("E404", "no division " + parent);
        }
        return page(call, Store.findAll(DIVISIONS, "PARENTCODE", parent));
    }

    /** The division of the code sent and the divisions above it, country first (a city's country, province and city). */
    private MockResponse tree(Call call) {
        String code = Store.text(firstRow(call), "CODE");
        JsonObject row = Store.find(DIVISIONS, "CODE", code);
        if (row == null) return busError("E404", "no division " + code);
        List<JsonObject> rows = new ArrayList<>();
        for (; row != null; row = Store.find(DIVISIONS, "CODE", Store.text(row, "PARENTCODE"))) rows.add(0, row);
        return page(call, rows);
    }

    /** Stores the employee's office location when the employee is known and each code lies under the one before. */
    private MockResponse save(Call call) {
        JsonObject info = call.jsonObject();
        String employee = Store.text(info, "employeeShortId");
        if (employee == null || Store.find("users", "employeeId", employee) == null) return saveError("no employee " + employee);
        String country = Store.text(info, "countryCode");
        if (!under(country, "0") || !under(Store.text(info, "provinceCode"), country)
                || !under(Store.text(info, "cityCode"), Store.text(info, "provinceCode"))) {
            return saveError("no such location");
        }
        Store.remove(SAVED, "employeeShortId", employee);
        Store.add(SAVED, info.deepCopy());
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", ""), "bo", true, "other", Call.obj("message", "")));
    }

    private static boolean under(String code, String parent) {
        JsonObject row = Store.find(DIVISIONS, "CODE", code);
        return row != null && parent != null && parent.equals(Store.text(row, "PARENTCODE"));
    }

    private static JsonObject firstRow(Call call) {
        JsonElement bo = call.jsonObject().get("bo");
        JsonElement rows = bo != null && bo.isJsonObject() ? bo.getAsJsonObject().get("rows") : null;
        JsonArray array = rows != null && rows.isJsonArray() ? rows.getAsJsonArray() : new JsonArray();
        return array.size() > 0 && array.get(0).isJsonObject() ? array.get(0).getAsJsonObject() : new JsonObject();
    }

    /** The bus envelope: status, then data with the page number, that page's rows and the total. */
    private static MockResponse page(Call call, List<JsonObject> all) {
        JsonObject body = call.jsonObject();
        int page = Math.max(1, body.has("page") ? body.get("page").getAsInt() : 1);
        int size = body.has("rows") && body.get("rows").getAsInt() > 0 ? body.get("rows").getAsInt() : all.size();
        int from = Math.min(all.size(), (page - 1) * size);
        List<JsonObject> rows = all.subList(from, Math.min(all.size(), from + size));
        return Call.json(Call.obj("status", Call.obj("code", "0000", "msg", ""),
                "data", Call.obj("current", String.valueOf(page), "rows", rows, "total", all.size())));
    }

    private static MockResponse busError(String code, String msg) {
        return Call.json(Call.obj("status", Call.obj("code", code, "msg", msg), "data", null));
    }

    private static MockResponse saveError(String msg) {
        return Call.json(Call.obj("code", Call.obj("code", "0001", "msgId", "", "msg", msg), "bo", false, "other", Call.obj("message", msg)));
    }
}
