// Stand-in for the company's servers: the settings part's endpoints. The user service (app.settings' UserApi on
// api.example/user-service/ and api.example/user/): personal info, phone numbers, signature and head icon, from the
// table settings_profiles (one row a user: signature, head icons, "contacts" as the numbers saved) and the phone
// areas of settings_areas (list "areaNum": country codes with their provinces and cities, "internalNum": the inline
// cities); the version records (service.example, settings_versions, newest first) and the tenants a user may switch
// to (api.service.example, settings_tenants with their "members"); the head pictures uploaded (table settings_heads,
// served at their addresses; one that a profile names and nobody uploaded is a plain placeholder) and the logs the
// bug report uploads (logs.example's uploadCrashLog, table settings_logs).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class SettingsHandlers implements Handlers {
    static final String PROFILES = "settings_profiles";
    static final String AREAS = "settings_areas";
    static final String VERSIONS = "settings_versions";
    static final String TENANTS = "settings_tenants";
    static final String HEADS = "settings_heads";
    static final String LOGS = "settings_logs";

    @Override
    public MockResponse answer(Call call) throws Exception {
        String path = call.path();
        if (path.startsWith("/user-service/user/")) {
            if (call.is("GET", "/user/personInfo")) return personInfo(call);
            if (call.is("GET", "/user/areaList")) return areas();
            if (call.is("GET", "/user/queryById")) return user(call);
            if (call.is("POST", "/user/signature/update")) return signature(call);
            if (call.is("POST", "/user/contacts/save")) return contacts(call);
            if (call.is("POST", "/user/headIcon/upload")) return upload(call);
        }
        if (call.is("POST", "/user/headIcon/large")) return largeHead(call);
        if ("GET".equals(call.method()) && path.startsWith("/user/head/")) return headPicture(path);
        if (call.is("POST", "/uploadCrashLog")) return crashLog(call);
        if (path.contains("/terminal/version/")) {
            if (call.is("POST", "/terminal/version/getList")) return versions(call);
            if ("POST".equals(call.method())) return version(path.substring(path.lastIndexOf('/') + 1));
        }
        if (call.is("GET", "/tenant/gettenantlist")) return tenants(call);
        if (call.is("POST", "/tenant/setcurrenttenant")) return setTenant(call);
        return null;
    }

    /** The user's head icon, numbers (mobile; inline and outline calls) and signature, as extended info. */
    private static MockResponse personInfo(Call call) {
        JsonObject profile = profile(call.query("userId"));
        if (profile == null) return failure("0004", "unknown user " + call.query("userId"));
        JsonArray mobiles = new JsonArray();
        JsonArray inlines = new JsonArray();
        JsonArray outlines = new JsonArray();
        for (JsonElement e : profile.getAsJsonArray("contacts")) {
            String type = Store.text(e.getAsJsonObject(), "infoType");
            ("2".equals(type) ? mobiles : "3".equals(type) ? inlines : outlines).add(named(e.getAsJsonObject().deepCopy()));
        }
        JsonArray extend = new JsonArray();
        extend.add(Call.obj("name", "Mobile", "code", "mobile", "dataType", "phone", "isShow", "1", "detail", mobiles));
        extend.add(Call.obj("name", "Inline", "code", "inline", "dataType", "phone", "isShow", "1", "detail", inlines));
        extend.add(Call.obj("name", "Outline", "code", "outline", "dataType", "phone", "isShow", "1", "detail", outlines));
        extend.add(Call.obj("name", "Signature", "code", "signature", "dataType", "text", "isShow", "1", "value", Store.text(profile, "signature")));
        JsonObject user = Store.find("users", "userId", call.query("userId"));
        JsonObject location = user == null ? null : Store.find(OfficeLocationHandlers.SAVED, "employeeShortId", Store.text(user, "employeeId"));
        return success(Call.obj("mainInfo", Call.obj("headIcon", Store.text(profile, "headIcon")), "extendInfo", extend,
                "officeLocationInfo", location));
    }

    private static MockResponse areas() {
        JsonArray areaNum = new JsonArray();
        JsonArray internalNum = new JsonArray();
        for (JsonObject row : Store.table(AREAS)) {
            JsonObject area = row.deepCopy();
            area.remove("list");
            ("internalNum".equals(Store.text(row, "list")) ? internalNum : areaNum).add(area);
        }
        return success(Call.obj("areaNum", areaNum, "internalNum", internalNum));
    }

    /** The user's basic info: names, department and the profile's signature and head icon. */
    private static MockResponse user(Call call) {
        String id = call.query("userId");
        JsonObject user = Store.find("users", "userId", id);
        JsonObject profile = profile(id);
        if (user == null || profile == null) return failure("0004", "unknown user " + id);
        return success(Call.obj("id", id, "employeeShortId", Store.text(user, "employeeId"), "name", Store.text(user, "nameZn"),
                "nameEn", Store.text(user, "nameEn"), "email", Store.text(user, "email"), "deptName", Store.text(user, "departmentZh"),
                "deptNameEn", Store.text(user, "departmentEn"), "signature", Store.text(profile, "signature"),
                "headIcon", Store.text(profile, "headIcon")));
    }

    private static MockResponse signature(Call call) {
        JsonObject body = call.jsonObject();
        JsonObject profile = profile(Store.text(body, "userId"));
        if (profile == null) return failure("0004", "unknown user " + Store.text(body, "userId"));
        String signature = Store.text(body, "signature");
        profile.addProperty("signature", signature == null ? "" : signature);
        return success(Call.obj("userId", Store.text(body, "userId"), "signature", Store.text(profile, "signature")));
    }

    /** Replaces the numbers of the user with the ones sent (mobiles and calls in one list), their regions named. */
    private static MockResponse contacts(Call call) {
        JsonObject body = call.jsonObject();
        JsonObject profile = profile(Store.text(body, "userId"));
        if (profile == null) return failure("0004", "unknown user " + Store.text(body, "userId"));
        JsonArray sent = body.has("contactsInfos") && body.get("contactsInfos").isJsonArray() ? body.getAsJsonArray("contactsInfos") : new JsonArray();
        for (JsonElement e : sent) {
            String number = Store.text(e.getAsJsonObject(), "mainNumber");
            if (number == null || !number.matches("[0-9+\\- ]{3,20}")) return failure("0005", "not a phone number: " + number);
        }
        JsonArray kept = sent.deepCopy();
        for (JsonElement e : kept) named(e.getAsJsonObject());
        profile.add("contacts", kept);
        return success(true);
    }

    /** The number with its regions named as a save names them (the seeded numbers read as if saved). */
    private static JsonObject named(JsonObject number) {
        region(number, "country", Store.text(number, "countryMdmCode"));
        region(number, "province", Store.text(number, "provinceMdmCode"));
        region(number, "city", Store.text(number, "cityMdmCode"));
        return number;
    }

    /** Fills a number's region names (and a country's alias, "+1") from settings_areas by the region's code. */
    private static void region(JsonObject number, String level, String id) {
        JsonObject area = null;
        for (JsonObject row : Store.table(AREAS)) if (area == null) area = area(row, id);
        if (area == null) return;
        number.addProperty(level + "Name", Store.text(area, "cnName"));
        number.addProperty(level + "NameEn", Store.text(area, "enName"));
        if ("country".equals(level)) number.addProperty("countryCodeAlias", Store.text(area, "areaNumAlias"));
    }

    /** The region of the given code: this one or one under it; null when none. */
    private static JsonObject area(JsonObject row, String id) {
        if (id == null || id.equals(Store.text(row, "id"))) return id == null ? null : row;
        JsonObject found = null;
        if (row.has("items")) for (JsonElement e : row.getAsJsonArray("items")) if (found == null) found = area(e.getAsJsonObject(), id);
        return found;
    }

    /** Stores an uploaded head icon (the part "filename") under a new address and answers it. */
    private static MockResponse upload(Call call) {
        String id = call.query("userId");
        JsonObject profile = profile(id);
        if (profile == null) return failure("0004", "unknown user " + id);
        byte[] file = filePart(call, "filename");
        if (file == null) return failure("0006", "no file");
        String url = "https://api.example/user/head/" + id + "-" + System.currentTimeMillis() + ".jpg";
        Store.add(HEADS, Call.obj("path", url.substring("https://api.example".length()), "data", Base64.getEncoder().encodeToString(file)));
        profile.addProperty("headIcon", url);
        profile.addProperty("headIconLarge", url);
        return success(Call.obj("url", url));
    }

    /** A head picture uploaded before, at the address its upload answered; else a placeholder for one a profile names. */
    private static MockResponse headPicture(String path) {
        JsonObject head = Store.find(HEADS, "path", path);
        if (head == null) {
            String url = "https://api.example" + path;
            for (JsonObject profile : Store.table(PROFILES)) {
                if (url.equals(Store.text(profile, "headIcon")) || url.equals(Store.text(profile, "headIconLarge"))) return Call.picture(path);
            }
            return Call.status(404, "no picture " + path);
        }
        return new MockResponse().setHeader("Content-Type", "image/jpeg")
                .setBody(new Buffer().write(Base64.getDecoder().decode(Store.text(head, "data"))));
    }

    /** Keeps a log file uploaded by the bug report (LogUploadApi: the part "multipartFile", the query as its details). */
    private static MockResponse crashLog(Call call) {
        byte[] file = filePart(call, "multipartFile");
        if (file == null) return Call.json(Call.obj("code", Call.obj("code", "0006", "msg", "no file"), "bo", null, "other", null));
        JsonObject log = Call.obj("size", file.length, "data", Base64.getEncoder().encodeToString(file));
        for (Map.Entry<String, String> e : call.query().entrySet()) log.addProperty(e.getKey(), e.getValue());
        Store.add(LOGS, log);
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", ""), "bo", true, "other", null));
    }

    /** The bytes of a multipart body's file part (read byte for byte as ISO-8859-1); null when there is none. */
    private static byte[] filePart(Call call, String name) {
        String type = call.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        String raw = new String(call.request.getBody().clone().readByteArray(), StandardCharsets.ISO_8859_1);
        int part = raw.indexOf("name=\"" + name + "\"");
        if (b < 0 || part < 0 || raw.indexOf("\r\n\r\n", part) < 0) return null;
        int start = raw.indexOf("\r\n\r\n", part) + 4;
        int end = raw.indexOf("\r\n--" + type.substring(b + 9).replace("\"", "").split(";")[0], start);
        return end < 0 ? null : raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static MockResponse largeHead(Call call) {
        String id = Store.text(call.jsonObject(), "employeeShortId");
        JsonObject profile = profile(id);
        if (profile == null) return failure("0004", "unknown employee " + id);
        return success(Call.obj("url", Store.text(profile, "headIconLarge")));
    }

    /** The versions published up to the time sent (all when none), newest first, the page asked for. */
    private static MockResponse versions(Call call) {
        JsonObject body = call.jsonObject();
        JsonObject bo = body.has("bo") && body.get("bo").isJsonObject() ? body.getAsJsonObject("bo") : new JsonObject();
        String until = Store.text(bo, "publishTimestamp");
        int page = body.has("page") ? body.get("page").getAsInt() : 1;
        int rows = body.has("rows") ? body.get("rows").getAsInt() : 10;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : Store.table(VERSIONS)) {
            if (until == null || until.isEmpty() || row.get("publishTimestamp").getAsLong() <= Long.parseLong(until)) found.add(row);
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * rows; i >= 0 && i < found.size() && i < page * rows; i++) pageRows.add(found.get(i).deepCopy());
        return success(Call.obj("current", page, "total", found.size(), "rows", pageRows));
    }

    private static MockResponse version(String id) {
        JsonObject row = Store.find(VERSIONS, "id", id);
        return row == null ? failure("0007", "no version " + id) : success(row.deepCopy());
    }

    /** The tenants the employee (header X-Emp-No) belongs to. */
    private static MockResponse tenants(Call call) {
        String emp = call.header("X-Emp-No");
        if (Store.find("users", "userId", emp) == null) return failure("0004", "unknown employee " + emp);
        JsonArray list = new JsonArray();
        for (JsonObject row : memberOf(emp)) {
            JsonObject t = row.deepCopy();
            t.remove("members");
            list.add(t);
        }
        return success(list);
    }

    /** Makes a tenant of the employee's the current one and answers the employee as that tenant knows them. */
    private static MockResponse setTenant(Call call) {
        String emp = call.header("X-Emp-No");
        JsonObject user = Store.find("users", "userId", emp);
        String tenantId = Store.text(call.jsonObject(), "tenant_id");
        JsonObject tenant = null;
        for (JsonObject row : memberOf(emp)) if (row.get("bizId").getAsString().equals(tenantId)) tenant = row;
        if (user == null || tenant == null) return failure("0008", "no tenant " + tenantId + " for " + emp);
        user.addProperty("tenantId", tenantId);
        user.addProperty("tenantName", Store.text(tenant, "bizNameCn"));
        user.addProperty("tenantNameEn", Store.text(tenant, "bizNameEn"));
        return success(Call.obj("mobile", Store.text(user, "mobile"), "user_id", emp, "user_name", Store.text(user, "nameZn"),
                "user_name_en", Store.text(user, "nameEn"), "dept_name", Store.text(user, "departmentZh"),
                "dept_name_en", Store.text(user, "departmentEn"), "user_type", 0, "employee_id", Store.text(user, "employeeId"),
                "tenant_id", tenantId, "tenant_name", Store.text(tenant, "bizNameCn"), "tenant_name_en", Store.text(tenant, "bizNameEn")));
    }

    private static List<JsonObject> memberOf(String emp) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : Store.table(TENANTS)) {
            for (JsonElement m : row.getAsJsonArray("members")) if (m.getAsString().equals(emp)) found.add(row);
        }
        return found;
    }

    private static JsonObject profile(String userId) {
        return userId == null ? null : Store.find(PROFILES, "userId", userId);
    }

    private static MockResponse success(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", ""), "bo", bo, "other", Call.obj("message", "")));
    }

    private static MockResponse failure(String code, String msg) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", msg), "bo", null, "other", Call.obj("message", msg)));
    }
}
