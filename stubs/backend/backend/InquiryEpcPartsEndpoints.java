/*
 * Stand-in for the main-data endpoints of the app's backend that the part search calls (part 5,
 * inquiry-epc-parts). Standard part names known for a car live in the "standardNames" collection
 * (each with its "vin", "standard" and "alias"); fast OE results in "fastOes" (with "vin",
 * "standardName" and/or "oeCode", plus the fields the app reads); original parts of OE codes in
 * "originParts" (with "vin" and "oeCode", plus the fields the app reads). Every search the app
 * makes is kept in "partSearches".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class InquiryEpcPartsEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/maindata/standard_names", r -> {
            String vin = r.query.get("vin");
            String keyWord = r.query.get("keyWord");
            remember(backend, "standard_names", vin, keyWord);
            JsonArray names = new JsonArray();
            for (JsonObject name : backend.collection("standardNames")) {
                String standard = text(name, "standard");
                if (same(vin, text(name, "vin")) && standard != null && keyWord != null
                        && (standard.contains(keyWord) || String.valueOf(text(name, "alias")).contains(keyWord))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("standard", standard);
                    item.addProperty("alias", text(name, "alias"));
                    names.add(item);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("keyWords", keyWord);
            data.add("partNameInfos", names);
            return Backend.ok(data);
        });
        backend.on("POST", "/maindata/batch_origin_part_info", r -> Backend.ok(originParts(backend, r.json())));
        backend.on("GET", "/maindata/fast_oe/v2", r -> {
            String vin = r.query.get("vin");
            String standardName = r.query.get("standardName");
            String oeCode = r.query.get("oeCode");
            remember(backend, "fast_oe", vin, standardName != null ? standardName : oeCode);
            JsonArray found = new JsonArray();
            for (JsonObject oe : backend.collection("fastOes")) {
                if (!same(vin, text(oe, "vin"))) continue;
                if (standardName != null && standardName.equals(text(oe, "standardName"))
                        || oeCode != null && oeCode.equals(text(oe, "oeCode"))) {
                    found.add(oe);
                }
            }
            return Backend.ok(found);
        });
    }

    private static JsonArray originParts(Backend backend, JsonObject params) {
        String vin = text(params, "vin");
        JsonArray codes = params.has("oeCodes") && params.get("oeCodes").isJsonArray()
                ? params.getAsJsonArray("oeCodes") : new JsonArray();
        remember(backend, "batch_origin_part_info", vin, codes.toString());
        JsonArray found = new JsonArray();
        for (int i = 0; i < codes.size(); i++) {
            String code = codes.get(i).getAsString();
            for (JsonObject part : backend.collection("originParts")) {
                if (same(vin, text(part, "vin")) && code.equals(text(part, "oeCode"))) found.add(part);
            }
        }
        return found;
    }

    private static void remember(Backend backend, String lookup, String vin, String keyWord) {
        JsonObject entry = new JsonObject();
        entry.addProperty("lookup", lookup);
        entry.addProperty("vin", vin);
        entry.addProperty("keyWord", keyWord);
        backend.collection("partSearches").add(entry);
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
