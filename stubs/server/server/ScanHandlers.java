// Stand-in for the company's servers: small.features' endpoints.
// - The scan screen's short links (ShortLinkApi, GET shortLink/transfer on mdm.example): a link https://zte/key-<id>
//   stands for the long URL that data/short_links.json holds under its key; an unknown key stands for no URL.
// - WeChat's access_token and ticket (WeiXinApi on api.weixin.qq.com): a token for an app of data/wx_apps.json
//   sent with its secret, a ticket for a token given out here; else WeChat's error codes.
package server;

import com.google.gson.JsonObject;

import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public final class ScanHandlers implements Handlers {
    static final int EXPIRES_IN = 7200;

    @Override
    public MockResponse answer(Call call) {
        if (call.is("GET", "/emp/itp-emp-config/shortLink/transfer")) return shortLink(call);
        if (!"api.weixin.qq.com".equals(call.host())) return null;
        if (call.is("GET", "/cgi-bin/token")) return token(call);
        if (call.is("GET", "/cgi-bin/ticket/getticket")) return ticket(call);
        return null;
    }

    private static MockResponse shortLink(Call call) {
        String link = call.query("shortLink");
        if (link == null || link.isEmpty()) {
            return Call.json(Call.obj("code", Call.obj("code", "1001", "msgId", "", "msg", "shortLink is missing"), "bo", null, "other", null));
        }
        JsonObject row = Store.find("short_links", "key", link.substring(link.lastIndexOf('/') + 1));
        JsonObject bo = row == null
                ? Call.obj("url", "", "code", "404", "msg", "unknown short link")
                : Call.obj("url", Store.text(row, "url"), "code", "0000", "msg", "");
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msgId", "", "msg", "Success"), "bo", bo, "other", null));
    }

    private static MockResponse token(Call call) {
        JsonObject app = Store.find("wx_apps", "appid", call.query("appid"));
        if (!"client_credential".equals(call.query("grant_type"))) return error(40002, "invalid grant_type");
        if (app == null) return error(40013, "invalid appid");
        if (!Store.text(app, "secret").equals(call.query("secret"))) return error(40125, "invalid appsecret");
        JsonObject token = Store.add("wx_tokens", Call.obj("access_token", UUID.randomUUID().toString(),
                "appid", Store.text(app, "appid")));
        return Call.json(Call.obj("access_token", Store.text(token, "access_token"), "expires_in", EXPIRES_IN));
    }

    private static MockResponse ticket(Call call) {
        if (Store.find("wx_tokens", "access_token", call.query("access_token")) == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        String type = call.query("type");
        if (!"jsapi".equals(type) && !"wx_card".equals(type)) return error(40097, "invalid args");
        return Call.json(Call.obj("errcode", 0, "errmsg", "ok", "ticket", type + "-" + UUID.randomUUID(),
                "expires_in", EXPIRES_IN));
    }

    private static MockResponse error(int code, String message) {
        return Call.json(Call.obj("errcode", code, "errmsg", message));
    }
}
