/*
 * Stand-in for the endpoints of the app's backend that the scan screens call. Car models found for a VIN live in the "carModels" collection (each with its
 * "vinCode"), sale models in "saleModels" (with "vin"), short urls of QR codes in "shortUrls"
 * ("shortUrl" and "longUrl"). Every VIN the screens look up is kept in "vinLookups". Picture
 * demands of a car live in "pictureDemands" (with "vin"). The server's OCR of an uploaded picture
 * is not here: each request is kept in "ocrRequests" and the picture comes back not recognised.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ScanEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/inquiries/car_models", r -> {
            String vin = r.query.get("vin");
            remember(backend, "car_models", vin);
            return ok(matching(backend, "carModels", "vinCode", vin));
        });
        backend.on("GET", "/maindata/sale_models_by_vin", r -> {
            String vin = r.query.get("vin");
            remember(backend, "sale_models_by_vin", vin);
            return ok(matching(backend, "saleModels", "vin", vin));
        });
        backend.on("GET", "/public/url_switch", r -> {
            String shortUrl = r.query.get("shortUrl");
            for (JsonObject url : backend.collection("shortUrls")) {
                if (shortUrl != null && shortUrl.equals(text(url, "shortUrl"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("longUrl", text(url, "longUrl"));
                    return ok(data);
                }
            }
            return error(404, "链接不存在");
        });
        // the publish page asks by the V2 path (its CECNameplateReq also carries the vin)
        for (String path : new String[]{"/inquiries/picture_demands", "/inquiries/picture_demandsV2"}) backend.on("POST", path, r -> {
            JsonObject params = r.json();
            String vin = params.has("vin") && !params.get("vin").isJsonNull() ? params.get("vin").getAsString() : null;
            JsonArray found = matching(backend, "pictureDemands", "vin", vin);
            return ok(found.size() > 0 ? found.get(0) : new JsonObject());
        });
        backend.on("POST", "/inquiries/ocr_recognize", r -> {
            JsonObject params = r.json();
            backend.collection("ocrRequests").add(params);
            JsonObject data = new JsonObject();
            data.add("url", params.get("url"));
            data.addProperty("isSuccess", false);
            return ok(data);
        });
    }

    private static void remember(Backend backend, String lookup, String vin) {
        JsonObject entry = new JsonObject();
        entry.addProperty("lookup", lookup);
        entry.addProperty("vin", vin);
        backend.collection("vinLookups").add(entry);
    }

    private static JsonArray matching(Backend backend, String collection, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonObject item : backend.collection(collection)) {
            if (value != null && value.equalsIgnoreCase(text(item, key))) out.add(item);
        }
        return out;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject ok(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("data", data == null ? null : new com.google.gson.Gson().toJsonTree(data));
        return out;
    }

    private static JsonObject error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("message", message);
        return out;
    }
}
