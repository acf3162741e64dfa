// Stand-in for the company's servers: the e-signing part's endpoints (android.sign's SignApi, .../treaty/*.serv):
// the documents to sign and who signed which version, from the store's "signs" table (stubs/server/data/signs.json:
// one row a document version, its "signedBy" maps the account to the signing date). A signing adds the account,
// a rejection or withdrawal removes it, so the next status or list shows the new state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class SignHandlers implements Handlers {
    private static final String TABLE = "signs";

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (!call.path().contains("/treaty/")) return null;
        if (call.is("POST", "/treaty/getTreatyStatus.serv")) return status(call);
        if (call.is("POST", "/treaty/addInfo.serv")) return submit(call);
        if (call.is("POST", "/treaty/getUserLastSignTreatyList.serv")) return list(call);
        if (call.is("POST", "/treaty/getSysInfo.serv")) return detail(call);
        return null;
    }

    /** Whether the account signed the newest version, with that version's text (SignQueryOther). */
    private static MockResponse status(Call call) {
        JsonObject latest = latest(call);
        if (latest == null) return failure("0001", "no document for " + call.param("systemNo") + "/" + call.param("fromArea"));
        JsonObject other = new JsonObject();
        other.addProperty("isSign", signedOn(latest, call.param("account")) != null ? 1 : 0);
        other.add("treatyVersion", latest.get("treatyVersion"));
        other.add("treatyFrom", latest.get("treatyFrom"));
        other.add("treatyContentCn", latest.get("treatyContentCn"));
        other.add("treatyContentEn", latest.get("treatyContentEn"));
        return success(other);
    }

    /**
     * Signs (treatyStatus 1) or rejects/withdraws (0) a version, the newest when none is named. The verifyCode is
     * the MD5 of account, systemNo, [treatyVersion], terminal, status, fromArea and treatyFrom, as the app makes it.
     */
    private static MockResponse submit(Call call) throws Exception {
        String account = call.param("account");
        if (account == null || Store.find("users", "userId", account) == null) return failure("0003", "unknown account " + account);
        String version = call.param("treatyVersion");
        String status = call.param("treatyStatus");
        String expected = md5(account + call.param("systemNo") + (version == null || version.isEmpty() ? "" : version)
                + call.param("signSourceTerminal") + status + call.param("fromArea") + call.param("treatyFrom"));
        if (!expected.equals(call.param("verifyCode"))) return failure("0002", "verify code mismatch");
        JsonObject row = version == null || version.isEmpty() ? latest(call) : document(call, version);
        if (row == null) return failure("0001", "no document version " + version);
        if (!row.has("signedBy") || !row.get("signedBy").isJsonObject()) row.add("signedBy", new JsonObject());
        JsonObject signedBy = row.getAsJsonObject("signedBy");
        if ("1".equals(status)) {
            signedBy.addProperty(account, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        } else {
            signedBy.remove(account);
        }
        JsonObject other = new JsonObject();
        other.addProperty("UUID", UUID.randomUUID().toString());
        return success(other);
    }

    /** Every version of the system's document, newest first, each with the account's signing date ("" if unsigned). */
    private static MockResponse list(Call call) {
        String account = call.param("account");
        if (account == null || Store.find("users", "userId", account) == null) return failure("0003", "unknown account " + account);
        boolean content = "true".equals(call.param("showContent"));
        JsonArray list = new JsonArray();
        for (JsonObject row : documents(call)) {
            JsonObject e = new JsonObject();
            e.add("id", row.get("id"));
            e.addProperty("treatyFrom", Store.text(row, "treatyFrom"));
            e.add("treatyVersion", row.get("treatyVersion"));
            // the app shows a version's text from its name fields (history detail, stored record)
            e.add("treatyNameCn", row.get("treatyContentCn"));
            e.add("treatyNameEn", row.get("treatyContentEn"));
            e.add("businessTreatyVersion", row.get("businessTreatyVersion"));
            e.add("treatyContent", content ? row.get("treatyContentEn") : null);
            String signed = signedOn(row, account);
            e.addProperty("createDate", signed == null ? "" : signed);
            e.add("publicDate", row.get("publicDate"));
            e.add("systemName", row.get("systemName"));
            e.add("customVersion", row.get("customVersion"));
            list.add(e);
        }
        JsonObject other = new JsonObject();
        other.add("userSignList", list);
        return success(other);
    }

    /** The newest version's text (SignDetails). */
    private static MockResponse detail(Call call) {
        JsonObject latest = latest(call);
        if (latest == null) return failure("0001", "no document for " + call.param("systemNo") + "/" + call.param("fromArea"));
        JsonObject other = new JsonObject();
        for (String field : new String[]{"treatyVersion", "treatyContentCn", "treatyContentEn", "customVersion"}) {
            other.add(field, latest.get(field));
        }
        return success(other);
    }

    /** The versions of the system and area asked for, newest first. */
    private static List<JsonObject> documents(Call call) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : Store.findAll(TABLE, "systemNo", call.param("systemNo"))) {
            if (String.valueOf(call.param("fromArea")).equals(Store.text(row, "fromArea"))) rows.add(row);
        }
        rows.sort((a, b) -> Double.compare(version(b), version(a)));
        return rows;
    }

    private static JsonObject latest(Call call) {
        List<JsonObject> rows = documents(call);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject document(Call call, String version) {
        for (JsonObject row : documents(call)) {
            if (version.equals(Store.text(row, "treatyVersion"))) return row;
        }
        return null;
    }

    private static String signedOn(JsonObject row, String account) {
        JsonObject signedBy = row.has("signedBy") && row.get("signedBy").isJsonObject() ? row.getAsJsonObject("signedBy") : null;
        return account == null ? null : Store.text(signedBy, account);
    }

    private static double version(JsonObject row) {
        return Double.parseDouble(Store.text(row, "treatyVersion"));
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The SignHttpResponse envelope: code {code, msgId, msg}, bo, other. */
    private static MockResponse success(JsonObject other) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", null, "other", other));
    }

    private static MockResponse failure(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", msg), "bo", null, "other", null));
    }
}
