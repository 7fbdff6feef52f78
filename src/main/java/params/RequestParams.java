/*
 * Collects request values in a LinkedHashMap and writes them out as org.json or Gson objects.
 * Every put and add variant goes through put, which overwrites an existing key and returns this
 * for chaining. toJsonObject builds the Gson object by reparsing the org.json text.
 */
package params;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named request values, in insertion order; toString gives them as a JSON object (nested
 * RequestParams become nested objects).
 */
public class RequestParams {

    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public RequestParams put(String key, Object value) {
        // A repeated key replaces the old value but keeps its first position. For example,
        // put("a",1), put("b",2), put("a",3) writes {"a":3,"b":2}.
        values.put(key, value);
        return this;
    }

    public RequestParams add(String key, Object value) {
        return put(key, value);
    }

    public RequestParams putString(String key, String value) {
        return put(key, value);
    }

    public RequestParams addString(String key, String value) {
        return put(key, value);
    }

    public RequestParams putInt(String key, int value) {
        return put(key, value);
    }

    public RequestParams putNumber(String key, Number value) {
        return put(key, value);
    }

    public RequestParams addNumber(String key, Number value) {
        return put(key, value);
    }

    public RequestParams putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public HashMap<String, Object> toHashMap() {
        // The copy is a plain HashMap, so the insertion order is lost.
        return new HashMap<>(values);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            try {
                // A nested RequestParams is converted recursively. Other values go through
                // JSONObject.wrap, which turns collections, maps and arrays into JSON types.
                json.put(entry.getKey(), value instanceof RequestParams ? ((RequestParams) value).toJson() : JSONObject.wrap(value));
            } catch (org.json.JSONException e) {
                // A non-finite number cannot be written; the key is left out.
            }
        }
        return json;
    }

    public JsonObject toJsonObject() {
        // Reparses the org.json text, so any key left out by toJson is also absent from the Gson
        // object.
        return JsonParser.parseString(toString()).getAsJsonObject();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
