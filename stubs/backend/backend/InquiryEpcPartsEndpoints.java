/*
 * Stand-in for the main-data endpoints of the app's backend that the part search calls. Standard part names known for a car live in the "standardNames" collection
 * (each with its "vin", "standard" and "alias"; searched by standard_names and, from the parts
 * page, standard_names_v2); fast OE results in "fastOes" (with "vin",
 * "standardName" and/or "oeCode", plus the fields the app reads); original parts of OE codes in
 * "originParts" (with "vin" and "oeCode", plus the fields the app reads). Every search the app
 * makes is kept in "partSearches". The EPC catalogue of a car lives in "epcCatalog": each entry has
 * "vin", its "id" (also its "modelCatalogId") and "pid" (its parent's id, "" for a main group),
 * plus the fields the app reads; a request names the parent by "modelCatalogId" ("" for the main
 * groups) and may carry a "keyword": then only entries whose name, or a descendant's, contains it
 * are returned. Car parameters by VIN live in "carModelInfos" ("vin" + "carModelInfo"). Exploded
 * views by "vin" and "imageId" live in "explodedViews" (imageUri, partList, partCoordinates); the
 * requests for them are kept in "explodedViewRequests". Whether a VIN's parts may be appended to
 * an open inquiry is answered by InquiryPublishEndpoints ("open_inquiries").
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
            JsonArray names = names(backend, vin, keyWord);
            JsonObject data = new JsonObject();
            data.addProperty("keyWords", keyWord);
            data.add("partNameInfos", names);
            return Backend.ok(data);
        });
        // The parts page's search: one typed word is answered with the car's standard names that
        // contain it (single_valid), else with the fast OEs of that OE code (fast_oe); a word
        // nothing matches, or several words, come back word by word (single_invalid; status "0"
        // for a word the catalogue knows, "1301" for one it doesn't).
        backend.on("POST", "/maindata/standard_names_v2", r -> {
            JsonObject request = r.json();
            String vin = text(request, "vin");
            JsonArray reqs = request.has("reqs") ? request.getAsJsonArray("reqs") : new JsonArray();
            remember(backend, "standard_names_v2", vin, reqs.toString());
            JsonObject data = new JsonObject();
            if (reqs.size() == 1) {
                String word = reqs.get(0).getAsString();
                JsonArray names = names(backend, vin, word);
                JsonArray fastOes = new JsonArray();
                for (JsonObject oe : backend.collection("fastOes")) {
                    if (same(vin, text(oe, "vin")) && word.equals(text(oe, "oeCode")) && oe.has("fastOeDetail")) fastOes.add(oe);
                }
                if (names.size() > 0 || fastOes.size() > 0) {
                    data.addProperty("type", names.size() > 0 ? "single_valid" : "fast_oe");
                    data.add("standardData", names);
                    data.add("fastOeData", fastOes);
                    return Backend.ok(data);
                }
            }
            JsonArray matches = new JsonArray();
            for (int i = 0; i < reqs.size(); i++) {
                JsonObject match = new JsonObject();
                match.addProperty("reqWord", reqs.get(i).getAsString());
                match.addProperty("status", names(backend, vin, reqs.get(i).getAsString()).size() > 0 ? "0" : "1301");
                match.add("suggestStdnameList", new JsonArray());
                matches.add(match);
            }
            data.addProperty("type", "single_invalid");
            data.add("reqMatch", matches);
            return Backend.ok(data);
        });
        backend.on("POST", "/maindata_v2/epc_categories", r -> Backend.ok(catalog(backend, r.json())));
        backend.on("POST", "/maindata_v2/exploded_view", r -> {
            JsonObject request = r.json();
            backend.collection("explodedViewRequests").add(request);
            for (JsonObject view : backend.collection("explodedViews")) {
                if (same(text(request, "vin"), text(view, "vin")) && same(text(request, "imageId"), text(view, "imageId"))) {
                    return Backend.ok(view);
                }
            }
            return Backend.ok(null);
        });
        // The hq EPC detail asks for one picture's parts by the VIN, the picture id and the OE code
        // it was opened for; the answer is that picture's exploded view (the EPC detail fragment
        // asks by the maindata_v2 path).
        for (String path : new String[]{"/maindata/exploded_coordinate_by_oecode", "/maindata_v2/exploded_coordinate_by_oecode"}) backend.on("POST", path, r -> {
            JsonObject request = r.json();
            backend.collection("explodedCoordinateRequests").add(request);
            for (JsonObject view : backend.collection("explodedViews")) {
                if (same(text(request, "vin"), text(view, "vin")) && same(text(request, "imageId"), text(view, "imageId"))) {
                    return Backend.ok(view);
                }
            }
            return Backend.ok(null);
        });
        backend.on("GET", "/maindata/car_model_info", r -> {
            String vin = r.query.get("vin");
            for (JsonObject info : backend.collection("carModelInfos")) {
                if (same(vin, text(info, "vin"))) return Backend.ok(info);
            }
            return Backend.ok(null);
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

    /** The car's standard names whose name or alias contains the word, as {standard, alias}. */
    private static JsonArray names(Backend backend, String vin, String keyWord) {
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
        return names;
    }

    private static JsonArray catalog(Backend backend, JsonObject params) {
        String vin = text(params, "vin");
        String parent = text(params, "modelCatalogId");
        String keyword = text(params, "keyword");
        remember(backend, "epc_categories", vin, keyword);
        JsonArray found = new JsonArray();
        for (JsonObject entry : backend.collection("epcCatalog")) {
            if (!same(vin, text(entry, "vin"))) continue;
            String pid = text(entry, "pid");
            if (!(parent == null || parent.isEmpty() ? pid == null || pid.isEmpty() : parent.equals(pid))) continue;
            if (keyword == null || keyword.isEmpty() || matches(backend, vin, entry, keyword)) found.add(entry);
        }
        return found;
    }

    /** True when the entry's name or one of its descendants' names contains the keyword. */
    private static boolean matches(Backend backend, String vin, JsonObject entry, String keyword) {
        String name = text(entry, "name");
        if (name != null && name.contains(keyword)) return true;
        String id = text(entry, "id");
        if (id == null) return false;
        for (JsonObject child : backend.collection("epcCatalog")) {
            if (same(vin, text(child, "vin")) && id.equals(text(child, "pid")) && matches(backend, vin, child, keyword)) return true;
        }
        return false;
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
