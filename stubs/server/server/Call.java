// Stand-in for the company's servers: one request as the handlers see it (method, host, path, parameters, body),
// and the answers they give.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Call {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final RecordedRequest request;
    private final HttpUrl url;
    private final String body;
    private Map<String, String> form;
    private Map<String, String> parts;
    private JsonElement json;

    Call(RecordedRequest request) {
        this.request = request;
        this.body = request.getBody().clone().readUtf8();
        // through the http proxy the request line holds the whole URL; through the https tunnel, the path only
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl absolute = HttpUrl.parse(target);
        String host = request.getHeader("Host");
        this.url = absolute != null ? absolute
                : HttpUrl.parse((request.getTlsVersion() != null ? "https://" : "http://") + host + target);
    }

    public String method() { return request.getMethod(); }

    /** The host the code called (api.example, account.example, ...). */
    public String host() { return url.host(); }

    public int port() { return url.port(); }

    /** The path, without the query. */
    public String path() { return url.encodedPath(); }

    /** The URL the code called. */
    public String url() { return url.toString(); }

    /** True for this method and a path that ends with the given one (base URLs add prefixes). */
    public boolean is(String method, String pathEnd) {
        return method.equalsIgnoreCase(method()) && path().endsWith(pathEnd);
    }

    public String header(String name) { return request.getHeader(name); }

    public String query(String name) { return url.queryParameter(name); }

    public Map<String, String> query() {
        Map<String, String> all = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) all.put(name, url.queryParameter(name));
        return all;
    }

    /** The body as text. */
    public String body() { return body; }

    /** The fields of a form body (application/x-www-form-urlencoded). */
    public Map<String, String> form() {
        if (form == null) {
            form = new LinkedHashMap<>();
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded") && !body.isEmpty()) {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
        }
        return form;
    }

    public String form(String name) { return form().get(name); }

    /** The parts of a multipart body by name: the text of each (a file's bytes read as UTF-8). */
    public Map<String, String> parts() {
        if (parts == null) {
            parts = new LinkedHashMap<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (type != null && type.startsWith("multipart/") && b >= 0) {
                String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0];
                for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                    int end = part.indexOf("\r\n\r\n");
                    int name = part.indexOf("name=\"");
                    if (end < 0 || name < 0 || name > end) continue;
                    String content = part.substring(end + 4);
                    if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                    parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content);
                }
            }
        }
        return parts;
    }

    /** The body parsed as JSON (JsonNull when it is empty or no JSON). */
    public JsonElement json() {
        if (json == null) {
            try {
                json = body.trim().isEmpty() ? com.google.gson.JsonNull.INSTANCE : JsonParser.parseString(body);
            } catch (RuntimeException e) {
                json = com.google.gson.JsonNull.INSTANCE;
            }
        }
        return json;
    }

    /** The body as a JSON object (empty when it is none). */
    public JsonObject jsonObject() {
        return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
    }

    /** The body's JSON object as a map. */
    public Map<String, Object> jsonMap() {
        return GSON.fromJson(jsonObject(), new TypeToken<Map<String, Object>>() { }.getType());
    }

    /** A parameter sent in any form: query, form field, multipart field or JSON member (as text). */
    public String param(String name) {
        String v = query(name);
        if (v == null) v = form(name);
        if (v == null) v = parts().get(name);
        if (v == null) v = Store.text(jsonObject(), name);
        return v;
    }

    // answers

    /** 200 with the object as JSON (a JsonElement, a Map, a List or any object Gson writes). */
    public static MockResponse json(Object body) {
        return status(200, body instanceof String ? (String) body : GSON.toJson(body))
                .setHeader("Content-Type", "application/json; charset=utf-8");
    }

    /** The status with this body (JSON when the body is an object, text when it is a String). */
    public static MockResponse status(int code, Object body) {
        MockResponse response = new MockResponse().setResponseCode(code);
        if (body == null) return response;
        if (!(body instanceof String)) return response.setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
        return response.setHeader("Content-Type", "text/plain; charset=utf-8").setBody((String) body);
    }

    /**
     * 200 with a small PNG of one colour, the plain art of a picture that the data names and no file holds: its colour
     * comes from the picture's path, so that pictures side by side tell apart.
     */
    public static MockResponse picture(String path) {
        CRC32 crc = new CRC32();
        crc.update(path.getBytes(StandardCharsets.UTF_8));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(crc.getValue() % 360 / 360f, 0.6f, 0.85f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        Buffer png = new Buffer();
        try {
            ImageIO.write(image, "png", png.outputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(png);
    }

    /** 200 with a plain HTML page of the title, for a page that the data names and no file holds. */
    public static MockResponse page(String title) {
        String text = title.replace("&", "&amp;").replace("<", "&lt;");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + text + "</title></head><body><h1>" + text + "</h1></body></html>");
    }

    /** A JSON object of keys and values: obj("code", 0, "data", list). */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.add(String.valueOf(keysAndValues[i]), GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    @Override
    public String toString() {
        return method() + " " + url();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
