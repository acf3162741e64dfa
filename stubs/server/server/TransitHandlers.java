// Stand-in for the company's servers: ztetransiturl's URL translation (TransitUrlApi, zte-km-icenter-urltranslate on
// gateway.example), on data/transit_domains.json.
// - listTranslateDomain: the domains whose links the app sends to be translated.
// - geturl: a link of a listed domain, translated for the user that the token and the user name (Base64 twice) name.
//   A domain with a service id gives the portal link that opens the link in the app (EmployeeId: the user's employee
//   number, Base64 twice; p: the service, the link and the link's query parameters as its param, URL-encoded twice);
//   one without gives the link itself, which the app opens as an H5 page. An unknown user or link: the error envelope.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

public final class TransitHandlers implements Handlers {
    private static final String[] TEXT_FIELDS = {"space_id", "document_id", "version_num", "file_name", "content_id",
            "appId", "iconUrl", "appName", "appNameEn", "componentName", "paramValue", "paramKey", "url", "title"};

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("GET", "/zte-km-icenter-urltranslate/listTranslateDomain")) return domains();
        if (call.is("GET", "/zte-km-icenter-urltranslate/geturl")) return translate(call);
        return null;
    }

    private static MockResponse domains() {
        JsonArray list = new JsonArray();
        for (JsonObject row : Store.table("transit_domains")) {
            list.add(Call.obj("id", row.get("id").getAsInt(), "domainName", Store.text(row, "domainName"),
                    "systemName", Store.text(row, "systemName")));
        }
        return ok(list);
    }

    private static MockResponse translate(Call call) throws Exception {
        JsonObject user = Store.find("users", "token", call.query("token"));
        String name = decode64(decode64(call.query("empNo")));
        if (user == null || name == null || !name.equals(Store.text(user, "userName"))) {
            return fail("0401", "The user is not signed in");
        }
        String link = call.query("url") == null ? "" : URLDecoder.decode(call.query("url"), "UTF-8");
        JsonObject domain = null;
        for (JsonObject row : Store.table("transit_domains")) {
            if (link.toLowerCase(Locale.ROOT).startsWith(Store.text(row, "domainName").toLowerCase(Locale.ROOT))) domain = row;
        }
        HttpUrl url = HttpUrl.parse(link);
        if (domain == null || url == null) return fail("0404", "The link is not of a translated domain");
        String service = Store.text(domain, "serviceId");
        if (service == null || service.isEmpty()) return ok(link);

        // every field of the app's OtherAppCharacterParam, those the link's query names with its values
        JsonObject param = Call.obj("task_id", 0, "offline", false, "titleHide", false);
        for (String key : TEXT_FIELDS) param.addProperty(key, "");
        for (String key : url.queryParameterNames()) param.addProperty(key, url.queryParameter(key));
        param.addProperty("url", link);
        JsonObject p = Call.obj("link", link, "service_id", service, "from", call.query("from"), "param", param);
        String employee = encode64(encode64(Store.text(user, "employeeId")));
        return ok("portal://portal.example?EmployeeId=" + encode(employee) + "&p=" + encode(encode(p.toString())));
    }

    private static String encode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    private static String encode64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String decode64(String text) {
        try {
            return text == null ? null : new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return null;
        }
    }

    private static MockResponse ok(Object bo) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", bo));
    }

    private static MockResponse fail(String code, String message) {
        return Call.json(Call.obj("code", Call.obj("code", code, "msgId", "", "msg", message), "bo", null));
    }
}
