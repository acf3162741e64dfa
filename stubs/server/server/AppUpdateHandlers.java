// Stand-in for the company's servers: the app update part's endpoints (appupdate's AppVersionApi on
// https://update.example/appmc/) from the store's "appupdate" table (stubs/server/data/appupdate.json: one row a
// published version of an app, native or RN, with its notes and the files its package holds). A check answers the
// newest version above the one the app sends; the package is a zip of the row's files, served with byte ranges.
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class AppUpdateHandlers implements Handlers {
    private static final String TABLE = "appupdate";
    private static final String BASE = "http://update.example/appmc/";
    private static final Pattern PACKAGE = Pattern.compile(".*/appmc/package/([^/]+)/([^/]+)$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final String[] DETAIL = {
            "id", "app_id", "app_name", "app_name_en", "package_name", "app_icon", "app_type", "platform", "publish_time",
            "version_code", "version_name", "force_upgrade", "app_schema", "app_schema_url", "summary", "summary_en",
    };

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (!"update.example".equals(call.host())) return null;
        if (call.is("POST", "/appmc/app/client/app/user")) return check(call);
        Matcher m = PACKAGE.matcher(call.path());
        if (m.matches() && ("GET".equals(call.method()) || "HEAD".equals(call.method()))) return download(call, m.group(1), m.group(2));
        return null;
    }

    /** The newest version of the app (app.app_id) on the platform whose code is above app.version_code. */
    private static MockResponse check(Call call) throws Exception {
        JsonObject request = call.jsonObject();
        JsonObject app = request.has("app") && request.get("app").isJsonObject() ? request.getAsJsonObject("app") : new JsonObject();
        String appId = Store.text(app, "app_id");
        String platform = Store.text(request, "platform");
        long current = number(app, "version_code");
        JsonObject newest = null;
        boolean known = false;
        for (JsonObject row : Store.findAll(TABLE, "app_id", appId)) {
            if (platform != null && !platform.equals(Store.text(row, "platform"))) continue;
            known = true;
            if (number(row, "version_code") > current && (newest == null || number(row, "version_code") > number(newest, "version_code"))) {
                newest = row;
            }
        }
        if (!known) return envelope("0002", null, "no app " + appId);
        if (newest == null) return envelope("0001", null, "no version newer than " + current);
        JsonObject bo = new JsonObject();
        for (String field : DETAIL) if (newest.has(field)) bo.add(field, newest.get(field));
        byte[] bytes = pack(newest);
        bo.addProperty("is_patch", 0); // the store keeps whole packages only
        bo.addProperty("url", BASE + "package/" + Store.text(newest, "id") + "/" + Store.text(newest, "file"));
        bo.addProperty("md5", md5(bytes));
        bo.addProperty("size", bytes.length);
        return envelope("0000", bo, null);
    }

    /** The package of a version, whole or the byte range asked for. */
    private static MockResponse download(Call call, String id, String file) throws Exception {
        JsonObject row = Store.find(TABLE, "id", id);
        // a failed download leaves the error's body unread, so the connection is not kept for another request
        if (row == null || !file.equals(Store.text(row, "file"))) return Call.status(404, "no package " + id + "/" + file).setHeader("Connection", "close");
        byte[] bytes = pack(row);
        String type = file.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
        Matcher range = RANGE.matcher(String.valueOf(call.header("Range")));
        MockResponse response = new MockResponse().setHeader("Content-Type", type).setHeader("Accept-Ranges", "bytes");
        int from = 0;
        int to = bytes.length - 1;
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        Buffer body = new Buffer().write(bytes, from, to - from + 1);
        if ("HEAD".equals(call.method())) return response.setHeader("Content-Length", body.size());
        return response.setBody(body);
    }

    /** A zip of the row's files (name to text), the same bytes each time. */
    private static byte[] pack(JsonObject row) throws Exception {
        Map<String, String> files = new TreeMap<>();
        if (row.has("files") && row.get("files").isJsonObject()) {
            for (Map.Entry<String, com.google.gson.JsonElement> e : row.getAsJsonObject("files").entrySet()) {
                files.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> e : files.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                entry.setTime(number(row, "publish_time"));
                zip.putNextEntry(entry);
                zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** AppVersionResponse: code (its value "0000" when there is a new version), bo, other. */
    private static MockResponse envelope(String code, JsonObject bo, String other) {
        return Call.json(Call.obj("code", Call.obj("value", code, "msg", other == null ? "new version" : other), "bo", bo, "other", other));
    }

    private static long number(JsonObject row, String field) {
        String text = Store.text(row, field);
        try {
            return text == null ? 0 : Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
