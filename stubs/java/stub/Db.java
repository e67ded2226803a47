package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The server's tables: records of seed.json kept in memory, changed by the requests. */
public class Db {
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    static Db load() {
        Db db = new Db();
        try (Reader in = new InputStreamReader(Db.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(in).getAsJsonObject().entrySet()) {
                List<JsonObject> rows = db.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        return db;
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonObject o : table(table)) {
            if (value != null && value.equals(str(o, field))) return o;
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, String value) {
        return table(table).stream().filter(o -> value != null && value.equals(str(o, field))).collect(Collectors.toList());
    }

    /** Adds the record, giving it a fresh idField when it has none. */
    public JsonObject insert(String table, String idField, JsonObject rec) {
        if (str(rec, idField) == null) rec.addProperty(idField, newId());
        table(table).add(rec);
        return rec;
    }

    public boolean delete(String table, String field, String value) {
        return table(table).removeIf(o -> value != null && value.equals(str(o, field)));
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static String newId() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss", the form the app parses. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A copy holding only the named fields that the record has. */
    public static JsonObject pick(JsonObject rec, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (rec.has(f)) o.add(f, rec.get(f));
        }
        return o;
    }

    /** Records ordered by a text field (dates as yyyy-MM-dd... order as text). */
    public static List<JsonObject> sorted(List<JsonObject> list, String field, boolean desc) {
        Comparator<JsonObject> c = Comparator.comparing(o -> String.valueOf(str(o, field)));
        return list.stream().sorted(desc ? c.reversed() : c).collect(Collectors.toList());
    }

    /** Page pageIndex (1-based) of pageSize items. */
    public static <T> List<T> page(List<T> list, int pageIndex, int pageSize) {
        int from = Math.max(0, (pageIndex - 1) * pageSize);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    /** [{keyName: key, childrenName: [records with that key]}], groups in first-seen order. */
    public static JsonArray group(List<JsonObject> list, Function<JsonObject, String> key, String keyName, String childrenName) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject o : list) groups.computeIfAbsent(String.valueOf(key.apply(o)), k -> new JsonArray()).add(o);
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty(keyName, g.getKey());
            o.add(childrenName, g.getValue());
            out.add(o);
        }
        return out;
    }

    public static JsonArray group(List<JsonObject> list, String field, String keyName, String childrenName) {
        return group(list, o -> str(o, field), keyName, childrenName);
    }
}
