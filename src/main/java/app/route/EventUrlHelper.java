package app.route;

import android.net.Uri;
import android.text.TextUtils;

import com.velrovex.base.route.action.CECActionService;
import com.velrovex.base.util.StringUtils3;

import java.util.HashMap;
import java.util.Map;

import app.cache.ObjectCacheUtil;
import app.cache.TaggedMap;

import com.google.gson.Gson;

public class EventUrlHelper {
    public static void routeEventUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(!url.startsWith("hqdprice://event/")){
            return;
        }
        Uri uri = Uri.parse(url);
        String eventName = uri.getLastPathSegment();
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Stays an empty map when there is no query. With one, Gson fills a HashMap whose values
        // are untyped, so a JSON number such as {"id":1} comes back as the Double 1.0. Malformed
        // JSON makes Gson throw out of this method.
        Map params = new HashMap();
        String query = uri.getQueryParameter("query");
        if (!TextUtils.isEmpty(query)) {
            params = new Gson().fromJson(query, params.getClass());
        }
        ObjectCacheUtil.enqueueTaggedMap(new TaggedMap(eventName, params));
    }

    public static void performEvent(String eventName, String query) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.authority("event");
        builder.scheme("hqdprice");
        builder.appendPath(eventName);
        // Uri.Builder percent-encodes the JSON query, so it survives the trip and
        // getQueryParameter in routeEventUrl decodes it again.
        if (StringUtils3.isNotEmpty(query)) {
            builder.appendQueryParameter("query", query);
        }
        Uri uri = builder.build();
        String uriString = uri.toString();
        CECActionService.getInstance().performWithUri(uriString);
    }

    public static void performEventWithParams(String eventName, Map params) {
        String query = null;
        if (params != null) {
            query = new Gson().toJson(params);
        }
        performEvent(eventName, query);
    }
}
