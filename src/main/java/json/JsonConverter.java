/*
 * Wraps one Gson instance for writing objects as JSON and reading JSON text back into a Class or a
 * generic Type.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Object to JSON and back, through Gson. Unreadable text gives a JsonException.
 */
public class JsonConverter {

    /**
     * Shared by all calls on this converter rather than created per call.
     */
    private final Gson gson = new Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public JsonElement toJsonTree(Object src) {
        return gson.toJsonTree(src);
    }

    public <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // Gson's parse errors are rethrown unchecked as JsonException, with the original as
            // cause; toJson and toJsonTree are not wrapped.
            throw new JsonException(e);
        }
    }

    public <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new JsonException(e);
        }
    }
}
