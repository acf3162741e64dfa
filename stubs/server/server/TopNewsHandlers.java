// Stand-in for the company's servers: the news feed's endpoints (ztetoutiao's ApiService on
// https://api.example/km-search-toutiaocontent/): the channels in the user's order, a channel's articles by page,
// the search of the articles and the read records, on the store's tables "toutiao_channels",
// "toutiao_channel_orders" (each user's order of the channels, by employee number), "toutiao_articles" and
// "toutiao_reads" (no file: the articles each user has read); and an article's page, which the app opens in its web
// view (https://news-api.example/search-mobileui?feedId=...): its title, source, time and text; and the articles'
// pictures (news-api.example/img/...), each a plain placeholder of its own colour.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

public final class TopNewsHandlers implements Handlers {
    private static final String BASE = "/km-search-toutiaocontent/";
    private static final String CHANNELS = "toutiao_channels";
    private static final String ORDERS = "toutiao_channel_orders";
    private static final String ARTICLES = "toutiao_articles";
    private static final String READS = "toutiao_reads";

    @Override
    public MockResponse answer(Call call) {
        if ("news-api.example".equals(call.host()) && call.is("GET", "/search-mobileui")) return page(call.query("feedId"));
        if ("news-api.example".equals(call.host()) && "GET".equals(call.method()) && call.path().startsWith("/img/")) return picture(call);
        if (!"api.example".equals(call.host()) || !call.path().startsWith(BASE)) return null;
        String user = call.header("X-Emp-No");
        if (call.is("GET", BASE + "channel")) return channels(user);
        if (call.is("POST", BASE + "feed")) return search(call.jsonObject(), user);
        if (call.is("POST", BASE + "feed/refreshChannel")) return channelFeed(call.jsonObject(), user);
        if ("POST".equals(call.method()) && call.path().startsWith(BASE + "feed/read/")) {
            return read(call.path().substring((BASE + "feed/read/").length()), user);
        }
        return null;
    }

    /** The channels in the user's own order when the store holds one, else in their order. */
    private static MockResponse channels(String user) {
        List<JsonObject> all = new ArrayList<>(Store.table(CHANNELS));
        all.sort(Comparator.comparingInt(c -> c.get("order").getAsInt()));
        JsonObject own = user == null ? null : Store.find(ORDERS, "empNo", user);
        List<JsonObject> ordered = new ArrayList<>();
        if (own != null) {
            for (JsonElement id : own.getAsJsonArray("channels")) {
                JsonObject channel = Store.find(CHANNELS, "id", id.getAsString());
                if (channel != null) ordered.add(channel);
            }
        } else {
            ordered.addAll(all);
        }
        List<JsonObject> menus = new ArrayList<>();
        for (int i = 0; i < ordered.size(); i++) {
            menus.add(Call.obj("id", Store.text(ordered.get(i), "id"), "name", Store.text(ordered.get(i), "name"),
                    "order", i, "itemType", 2));
        }
        return ok(menus, null);
    }

    /** A page of a channel's articles, newest first; a later page keeps to those not newer than its end time. */
    private static MockResponse channelFeed(JsonObject request, String user) {
        String id = Store.text(request, "channel");
        JsonObject channel = Store.find(CHANNELS, "id", id);
        if (channel == null) return error("0001", "no channel " + id, request);
        if (channel.has("offline") && channel.get("offline").getAsBoolean()) return error("0007", "channel offline", request);
        String end = Store.text(request, "end_time");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : Store.findAll(ARTICLES, "channel", id)) {
            if (end == null || Store.text(article, "pub_time").compareTo(end) <= 0) rows.add(article);
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "pub_time")).reversed());
        return page(rows, request, user, null);
    }

    /** The articles whose title or text holds every word asked for, newest first, the words marked when asked. */
    private static MockResponse search(JsonObject request, String user) {
        String q = Store.text(request, "q");
        if (q == null || q.trim().isEmpty()) return error("0001", "q is required", request);
        String[] words = q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject article : Store.table(ARTICLES)) {
            JsonObject channel = Store.find(CHANNELS, "id", Store.text(article, "channel"));
            if (channel != null && channel.has("offline") && channel.get("offline").getAsBoolean()) continue;
            String text = (Store.text(article, "title") + " " + Store.text(article, "content")).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) all &= text.contains(word);
            if (all) rows.add(article);
        }
        rows.sort(Comparator.comparing((JsonObject a) -> Store.text(a, "pub_time")).reversed());
        boolean highlight = request.has("highlight") && request.get("highlight").getAsBoolean();
        return page(rows, request, user, highlight ? words : null);
    }

    /** The article's page: its title, source and time over its text; an unknown article is not found. */
    private static MockResponse page(String feedId) {
        JsonObject article = feedId == null ? null : Store.find(ARTICLES, "id", feedId);
        if (article == null) return new MockResponse().setResponseCode(404);
        String title = escape(Store.text(article, "title"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + escape(Store.text(article, "source")) + " " + escape(Store.text(article, "pub_time")) + "</p>"
                + Store.text(article, "content") + "</body></html>";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    /** A picture that an article names: a placeholder; one that none names is not found. */
    private static MockResponse picture(Call call) {
        for (JsonObject article : Store.table(ARTICLES)) {
            for (JsonElement image : article.getAsJsonArray("image")) {
                if (call.url().equals(image.getAsString())) return Call.picture(call.path());
            }
        }
        return Call.status(404, "no picture " + call.path());
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Records that the user read the article; an unknown article gets the error envelope. */
    private static MockResponse read(String feedId, String user) {
        if (Store.find(ARTICLES, "id", feedId) == null) return error("0001", "no article " + feedId, null);
        boolean known = false;
        for (JsonObject row : Store.findAll(READS, "feedId", feedId)) known |= String.valueOf(user).equals(Store.text(row, "empNo"));
        if (!known) Store.add(READS, Call.obj("empNo", user, "feedId", feedId));
        return ok(true, null);
    }

    private static MockResponse page(List<JsonObject> rows, JsonObject request, String user, String[] marked) {
        int start = request.has("start") ? request.get("start").getAsInt() : 0;
        int size = request.has("size") ? request.get("size").getAsInt() : 10;
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(rows.size(), start + size); i++) {
            JsonObject article = rows.get(i).deepCopy();
            article.remove("channel");
            boolean read = false;
            for (JsonObject row : Store.findAll(READS, "feedId", Store.text(article, "id"))) {
                read |= String.valueOf(user).equals(Store.text(row, "empNo"));
            }
            article.addProperty("have_read", read);
            if (marked != null) article.addProperty("title", mark(Store.text(article, "title"), marked));
            page.add(article);
        }
        JsonObject bo = Call.obj("rows", page, "total", rows.size(), "current", start);
        return ok(bo, Store.text(request, "track_id"));
    }

    private static String mark(String title, String[] words) {
        for (String word : words) {
            Matcher m = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(title);
            title = m.replaceAll("<em>$0</em>");
        }
        return title;
    }

    private static MockResponse ok(Object bo, String trackId) {
        return Call.json(Call.obj("code", Call.obj("code", "0000", "msg", "success"), "bo", bo,
                "other", Call.obj("track_id", trackId == null ? "" : trackId)));
    }

    private static MockResponse error(String code, String msg, JsonObject request) {
        String trackId = request == null ? "" : String.valueOf(Store.text(request, "track_id"));
        return Call.json(Call.obj("code", Call.obj("code", code, "msg", msg), "bo", null, "other", Call.obj("track_id", trackId)));
    }
}
