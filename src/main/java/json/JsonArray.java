package json;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import params.RequestParams;

/**
 * An ordered list of JSON values (strings, numbers, booleans, RequestParams objects, nested
 * arrays) that goes into a RequestParams; toString gives it as a JSON array.
 */
public class JsonArray {

    private final List<Object> items = new ArrayList<>();

    public void add(Object item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (Object item : items) {
            array.put(RequestParams.toJsonValue(item));
        }
        return array;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
