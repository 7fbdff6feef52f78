/*
 * Collects key-value pairs into one Gson JsonObject. Callers fill it through chained put methods
 * or the void add methods, then read it as text through toString or as the live object through
 * toJsonObject. put picks how to store a value by its runtime type.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A JSON object being built as request or route parameters; toString gives its JSON text.
 */
public class RequestParams {

    private final JsonObject json = new JsonObject();

    /** Strings, numbers, booleans and JSON elements go in as they are; other objects as their JSON. */
    public RequestParams put(String key, Object value) {
        // Null is kept as an explicit JSON null, so the key stays present; putting an existing key
        // again replaces its value.
        if (value == null) {
            json.add(key, JsonNull.INSTANCE);
        } else if (value instanceof String) {
            json.addProperty(key, (String) value);
        } else if (value instanceof Number) {
            json.addProperty(key, (Number) value);
        } else if (value instanceof Boolean) {
            json.addProperty(key, (Boolean) value);
        } else if (value instanceof Character) {
            json.addProperty(key, (Character) value);
        } else if (value instanceof JsonElement) {
            json.add(key, (JsonElement) value);
        } else if (value instanceof RequestParams) {
            // The nested params' own JsonObject is added, not a copy, so later puts on that
            // RequestParams also change this one.
            json.add(key, ((RequestParams) value).json);
        } else {
            // Anything else goes through a fresh Gson: a List of strings becomes a JSON array, a
            // plain object its fields.
            json.add(key, new Gson().toJsonTree(value));
        }
        return this;
    }

    public RequestParams putString(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public RequestParams putBoolean(String key, boolean value) {
        json.addProperty(key, value);
        return this;
    }

    public RequestParams putInt(String key, int value) {
        json.addProperty(key, value);
        return this;
    }

    public RequestParams putNumber(String key, Number value) {
        json.addProperty(key, value);
        return this;
    }

    public RequestParams putElement(String key, JsonElement value) {
        json.add(key, value);
        return this;
    }

    /** Puts JSON text as a nested value. */
    public RequestParams putJson(String key, String jsonText) {
        // The text is parsed, so putJson("ids", "[1,2]") stores an array where putString would
        // store the string; malformed text makes JsonParser throw.
        json.add(key, jsonText == null ? JsonNull.INSTANCE : JsonParser.parseString(jsonText));
        return this;
    }

    public void add(String key, JsonElement value) {
        json.add(key, value);
    }

    public void addProperty(String key, String value) {
        json.addProperty(key, value);
    }

    public void addProperty(String key, Number value) {
        json.addProperty(key, value);
    }

    public void addProperty(String key, Boolean value) {
        json.addProperty(key, value);
    }

    public void addProperty(String key, Character value) {
        json.addProperty(key, value);
    }

    public JsonObject toJsonObject() {
        // Returns the live object: changes to it show in this RequestParams and its toString.
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
