// Stand-in for the company's servers: the React Native apps' bundle update (rn part), on the store's "rn_apps" table
// (stubs/server/data/rn_apps.json: each app's id, names, component, newest version and its JS bundle text).
// RNServiceActivity checks an app through appupdate's AppVersionApi (POST update.example/appmc/app/client/app/user,
// the app id and the version code on the phone): a newer version in the table is answered with "0000" and the
// download URL, else with no new version. The download is that version's zip, made from the row: main.jsbundle and
// the app.json that the phone reads its version from. A check of an id that is no RN app here is left to the
// other parts' handlers.
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class RnHandlers implements Handlers {
    private static final String TABLE = "rn_apps";
    private static final Pattern DOWNLOAD = Pattern.compile(".*/appmc/rn/([^/]+)/([^/]+)_V(\\d+)\\.zip$");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    @Override
    public MockResponse answer(Call call) throws IOException {
        if (call.is("POST", "/appmc/app/client/app/user")) return check(call);
        Matcher m = DOWNLOAD.matcher(call.path());
        if (("GET".equals(call.method()) || "HEAD".equals(call.method())) && m.matches()) {
            return download(call, m.group(1), Integer.parseInt(m.group(3)));
        }
        return null;
    }

    /** The version check: the app's newest version when it is newer than the one the phone has. */
    private static MockResponse check(Call call) {
        JsonObject app = call.jsonObject().has("app") ? call.jsonObject().getAsJsonObject("app") : new JsonObject();
        JsonObject row = Store.find(TABLE, "appId", Store.text(app, "app_id"));
        if (row == null) return null;
        int onPhone = app.has("version_code") ? app.get("version_code").getAsInt() : 0;
        int newest = row.get("versionCode").getAsInt();
        if (newest <= onPhone) return Call.json(Call.obj("code", Call.obj("value", "0001"), "bo", null, "other", null));
        String appId = Store.text(row, "appId");
        JsonObject bo = Call.obj(
                "id", appId + "-" + newest, "app_id", appId, "app_name", Store.text(row, "appName"),
                "app_name_en", Store.text(row, "appNameEn"), "package_name", appId, "app_type", 2, "platform", 4,
                "version_code", newest, "version_name", Store.text(row, "versionName"), "is_patch", 0,
                "url", "http://update.example/appmc/rn/" + appId + "/" + appId + "_V" + newest + ".zip",
                "force_upgrade", 0, "summary", Store.text(row, "summary"), "summary_en", Store.text(row, "summaryEn"),
                "size", Store.text(row, "bundle").length());
        return Call.json(Call.obj("code", Call.obj("value", "0000"), "bo", bo, "other", null));
    }

    /** The zip of an app's version, whole or the byte range asked for: 404 for one the table doesn't hold. */
    private static MockResponse download(Call call, String appId, int version) throws IOException {
        JsonObject row = Store.find(TABLE, "appId", appId);
        if (row == null || row.get("versionCode").getAsInt() != version) return Call.status(404, "no such bundle");
        JsonObject appJson = Call.obj(
                "app_name", Store.text(row, "appName"), "app_name_en", Store.text(row, "appNameEn"), "os", 2,
                "package_name", appId, "version_code", version, "version_name", Store.text(row, "versionName"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "main.jsbundle", Store.text(row, "bundle"));
            put(zip, "app.json", Call.GSON.toJson(appJson));
        }
        byte[] zipped = bytes.toByteArray();
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/zip").setHeader("Accept-Ranges", "bytes");
        int from = 0;
        int to = zipped.length - 1;
        Matcher range = RANGE.matcher(String.valueOf(call.header("Range")));
        if (range.matches()) {
            from = Integer.parseInt(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(range.group(2)));
            if (from > to) return response.setResponseCode(416).setHeader("Content-Range", "bytes */" + zipped.length);
            response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + zipped.length);
        }
        Buffer body = new Buffer().write(zipped, from, to - from + 1);
        return "HEAD".equals(call.method()) ? response.setHeader("Content-Length", body.size()) : response.setBody(body);
    }

    /** An entry of fixed time, so that the zip is the same bytes at each request (ranges stay whole). */
    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1577836800000L);
        zip.putNextEntry(entry);
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
