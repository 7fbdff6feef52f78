/*
 * Helpers for a React Native network bridge. One turns a form map whose _parts list holds [key,
 * value] pairs into an OkHttp multipart form body, adding file parts from name, type and uri
 * fields. The other parses a JSON response string with Gson and stores it under data in a
 * WritableMap as a map, an array or a string.
 */
package networkbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class MultipartBodyBuilder {


    /**
     * 生成multipart_body
     */
    public static RequestBody buildMultipartBody(Map map) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (map == null) {
            return builder.build();
        }

        // Without a _parts list, including when the key is missing, the result is an empty form
        // body rather than an error.
        if(!(map.get("_parts") instanceof List)){
            return builder.build();
        }

        try {
            List _parts = (List) map.get("_parts");
            // The list is wrapped in a JSONArray so nested pairs and file maps can be read as
            // JSONArray and JSONObject; entries that are not arrays are skipped.
            JSONArray jsonArray = new JSONArray(_parts);
            for (int i = 0; i < jsonArray.length(); i++) {
                Object object = jsonArray.get(i);
                if (object instanceof JSONArray) {
                    JSONArray lists = (JSONArray) object;
                    // Each pair needs at least two elements; a shorter one makes get throw
                    // JSONException, which ends in the IllegalArgumentException below.
                    Object key = lists.get(0);
                    Object value = lists.get(1);
                    if ("file".equals(key) && value instanceof JSONObject) {
                        JSONObject data = (JSONObject) value;
                        String fileName = data.get("name").toString();
                        String mediaType = data.get("type").toString();
                        String uri = data.get("uri").toString().replace("file://", "").replace("file:", "");
                        // A file entry with an empty uri is skipped, while a missing name, type or
                        // uri key throws and aborts the whole body.
                        if (!TextUtils.isEmpty(uri)) {
                            File file = new File(uri);
                            builder.addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mediaType), file));
                        }
                    } else {
                        // Other pairs, including a file key whose value is not an object, become
                        // text parts by string concatenation, so a null key becomes the text null
                        // and a JSONObject value becomes its JSON text.
                        builder.addFormDataPart(key + "", value + "");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops the loop and no body is built, so an incomplete form is never sent.
            Logger.error(e.getMessage());
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        return builder.build();
    }


    /**
     * 设置具体json或String之类
     */
    public static void putParsedData(WritableMap writableMap, String byteString) {
        // data is written as a map, an array or a string, depending on the parsed type. If parsing
        // throws JsonSyntaxException, nothing is written under data.
        try {
            Gson jsonConverter = new Gson();
            // Gson maps JSON objects to Map, arrays to List and numbers to Double, so the input 42
            // is stored as the string 42.0.
            Object responseData = jsonConverter.fromJson(byteString, Object.class);
            if (responseData instanceof Map) {
                writableMap.putMap("data", Arguments.makeNativeMap((Map) responseData));
            } else if (responseData instanceof List) {
                writableMap.putArray("data", Arguments.makeNativeArray((List) responseData));
            } else if (responseData != null) {
                writableMap.putString("data", responseData.toString());
            } else {
                // A null parse result, as for the JSON literal null, still writes a data entry,
                // taken from Uri.EMPTY.
                writableMap.putString("data", Uri.EMPTY.toString());
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
