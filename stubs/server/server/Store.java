// Stand-in for the company's servers: their data, one in-memory store loaded from stubs/server/data/*.json
// (each file a JSON array of objects; the file name is the table name). Handlers read and change it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store {
    private static final Map<String, List<JsonObject>> TABLES = new ConcurrentHashMap<>();
    private static boolean loaded;

    private Store() { }

    /** The data folder: the system property server.data, else stubs/server/data under the working folder. */
    public static File dir() {
        String dir = System.getProperty("server.data", "");
        return dir.isEmpty() ? new File("stubs/server/data") : new File(dir);
    }

    /** Loads the data files once (Server.start() does it). */
    public static synchronized void load() {
        if (!loaded) reset();
    }

    /** Drops every change and reads the data files again. */
    public static synchronized void reset() {
        TABLES.clear();
        File[] files = dir().listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) throw new IllegalStateException("no server data folder at " + dir().getAbsolutePath());
        for (File file : files) {
            List<JsonObject> rows = table(file.getName().substring(0, file.getName().length() - 5));
            try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                JsonArray array = JsonParser.parseReader(in).getAsJsonArray();
                for (JsonElement e : array) rows.add(e.getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("can't read " + file + ": " + e, e);
            }
        }
        loaded = true;
    }

    /** The rows of a table (a live, thread-safe list; empty and new if no data file holds it). */
    public static List<JsonObject> table(String name) {
        return TABLES.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
    }

    /** The first row whose field equals the value (compared as text), or null. */
    public static JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (matches(row, field, value)) return row;
        }
        return null;
    }

    /** Every row whose field equals the value (compared as text). */
    public static List<JsonObject> findAll(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (matches(row, field, value)) found.add(row);
        }
        return found;
    }

    /**
     * The first row of any table that names the URL (without its query): holds it in a field, or in a list or object
     * under one, a URL held with a query or a fragment ("#/...") naming it without them; null when none does.
     */
    public static JsonObject naming(String url) {
        for (List<JsonObject> rows : TABLES.values()) {
            for (JsonObject row : rows) {
                if (names(row, url)) return row;
            }
        }
        return null;
    }

    private static boolean names(JsonElement e, String url) {
        if (e.isJsonPrimitive()) return e.getAsString().split("[?#]", 2)[0].equals(url);
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) if (names(item, url)) return true;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) if (names(field.getValue(), url)) return true;
        }
        return false;
    }

    /** Adds a row and returns it. */
    public static JsonObject add(String table, JsonObject row) {
        table(table).add(row);
        return row;
    }

    /** Removes the rows whose field equals the value; true if any was removed. */
    public static boolean remove(String table, String field, Object value) {
        return table(table).removeIf(row -> matches(row, field, value));
    }

    /** The field of a row as text, or null when it is missing, null or not a plain value. */
    public static String text(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static boolean matches(JsonObject row, String field, Object value) {
        String text = text(row, field);
        return text != null && value != null && text.equals(String.valueOf(value));
    }
}
