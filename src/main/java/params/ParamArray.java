package params;

import org.json.JSONArray;

/**
 * A JSON array of request values; nested RequestParams become JSON objects. Put into a
 * RequestParams it is written as a JSON array.
 */
public class ParamArray extends JSONArray {

    public ParamArray add(Object value) {
        put(value instanceof RequestParams ? ((RequestParams) value).toJson() : value);
        return this;
    }
}
