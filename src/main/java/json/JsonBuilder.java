package json;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Builds a JSON object field by field; toString gives its JSON text.
 */
public class JsonBuilder {

    private JsonObject json = new JsonObject();

    /** Starts from the fields of the given JSON object text; null or blank starts empty. */
    public JsonBuilder setSource(String source) {
        json = source == null || source.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(source).getAsJsonObject();
        return this;
    }

    public JsonBuilder build() {
        return this;
    }

    public JsonBuilder putBoolean(String key, boolean value) {
        return addBoolean(key, value);
    }

    public JsonBuilder put(String key, Object value) {
        json.add(key, new Gson().toJsonTree(value));
        return this;
    }

    public JsonBuilder addString(String key, String value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonBuilder addNumber(String key, Number value) {
        json.addProperty(key, value);
        return this;
    }

    public JsonBuilder addBoolean(String key, boolean value) {
        json.addProperty(key, value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
