package json;

import com.google.gson.JsonObject;

/**
 * Builds a JSON object field by field; toString gives its JSON text.
 */
public class JsonBuilder {

    private final JsonObject json = new JsonObject();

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
