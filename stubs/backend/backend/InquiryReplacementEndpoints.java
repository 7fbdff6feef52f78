/*
 * Stand-in for the inquiry endpoints that the part pickers call:
 * the accident-repair part names live in the "accidentParts" collection (each a part name bean:
 * "standard", "parts", ...), answered as the server's {partNameInfos: [...]}; the common part
 * groups of a car live in "partGroups" (each with "vin", optionally "carBrandCode", and its
 * "classification" and "partList"), answered for the VIN (and brand) asked; the parts recommended
 * after a pick live in "partRecommendations" (see recommend_parts). For circling parts on
 * the car's pictures: "modelImages" holds each VIN's body and chassis pictures ("vin",
 * "bodyImage", "chassisImage", each with imageId, imageUrl and partsImages areas); "circleParts"
 * holds the parts found in those areas ("vin", "areaId", plus the part: stdName, oeList). A circle
 * query (areaIds, imageId, vin, keyword) is kept in "circleQueries" and answered page by page.
 * The hq parts page: "commonParts" holds the common parts it lists (each a part name bean:
 * "standard", "parts", "type" 1 for a maintenance part, otherwise a repair part), answered as
 * {oeList: maintenance parts, recommendList: the rest}; "pilots" holds the enabled features
 * ("featureId"), asked one by one; an inquiry sent from the picked parts (vin, car, parts) is kept
 * in "inquiryPrices" under a new inquiryId, and parts added to it later go into its "parts".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class InquiryReplacementEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/inquiries/accident_car_parts", r -> {
            JsonArray names = new JsonArray();
            for (JsonObject part : backend.collection("accidentParts")) names.add(part);
            JsonObject data = new JsonObject();
            data.add("partNameInfos", names);
            return Backend.ok(data);
        });
        backend.on("GET", "/inquiries/parts_new", r -> {
            String vin = r.query.get("vin");
            String brand = r.query.get("carBrandCode");
            JsonArray groups = new JsonArray();
            for (JsonObject group : backend.collection("partGroups")) {
                if (vin == null || !vin.equals(text(group, "vin"))) continue;
                String groupBrand = text(group, "carBrandCode");
                if (groupBrand != null && !groupBrand.equals(brand)) continue;
                groups.add(group);
            }
            return Backend.ok(groups);
        });
        backend.on("GET", "/inquiries/model_image/{vin}", r -> {
            String vin = r.path.substring(r.path.lastIndexOf('/') + 1);
            for (JsonObject images : backend.collection("modelImages")) {
                if (vin.equals(text(images, "vin"))) return Backend.ok(images);
            }
            return Backend.ok(null);
        });
        backend.on("POST", "/inquiries/circle_select/parts", r -> Backend.ok(circleParts(backend, r)));
        backend.on("GET", "/inquiries/parts", r -> {
            JsonArray maintenance = new JsonArray();
            JsonArray others = new JsonArray();
            for (JsonObject part : backend.collection("commonParts")) {
                boolean isMaintenance = part.has("type") && part.get("type").getAsInt() == 1;
                (isMaintenance ? maintenance : others).add(part);
            }
            JsonObject data = new JsonObject();
            data.add("oeList", maintenance);
            data.add("recommendList", others);
            return Backend.ok(data);
        });
        // Parts recommended after a pick: those "partRecommendations" holds for the part just
        // picked (the last of "lastParts": its "standard", the car's "vin" if given, and its
        // "recommendParts"), less those already picked.
        backend.on("POST", "/inquiries/recommend_parts", r -> {
            JsonObject request = r.json();
            JsonArray last = request.has("lastParts") ? request.getAsJsonArray("lastParts") : new JsonArray();
            JsonArray recommended = new JsonArray();
            for (JsonObject entry : backend.collection("partRecommendations")) {
                if (last.size() == 0 || !last.get(last.size() - 1).equals(entry.get("standard"))) continue;
                if (entry.has("vin") && !entry.get("vin").getAsString().equals(text(request, "vin"))) continue;
                for (com.google.gson.JsonElement part : entry.getAsJsonArray("recommendParts")) {
                    if (!last.contains(part.getAsJsonObject().get("standard"))) recommended.add(part);
                }
            }
            JsonObject data = new JsonObject();
            data.add("recommendParts", recommended);
            return Backend.ok(data);
        });
        backend.on("GET", "/users/is_pilot", r -> {
            String feature = r.query.get("featureId");
            for (JsonObject pilot : backend.collection("pilots")) {
                if (feature != null && feature.equals(text(pilot, "featureId"))) return Backend.ok(true);
            }
            return Backend.ok(false);
        });
        backend.on("POST", "/inquiry_price", r -> {
            JsonObject inquiry = r.json();
            String id = "IP" + (backend.collection("inquiryPrices").size() + 1);
            inquiry.addProperty("inquiryId", id);
            backend.collection("inquiryPrices").add(inquiry);
            JsonObject data = new JsonObject();
            data.addProperty("inquiryId", id);
            return Backend.ok(data);
        });
        backend.on("PUT", "/inquiry_price/add/{inquiryId}", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            JsonObject added = r.json();
            for (JsonObject inquiry : backend.collection("inquiryPrices")) {
                if (!id.equals(text(inquiry, "inquiryId"))) continue;
                JsonArray parts = inquiry.has("parts") && inquiry.get("parts").isJsonArray() ? inquiry.getAsJsonArray("parts") : new JsonArray();
                if (added.has("parts") && added.get("parts").isJsonArray()) parts.addAll(added.getAsJsonArray("parts"));
                inquiry.add("parts", parts);
                JsonObject data = new JsonObject();
                data.addProperty("inquiryId", id);
                return Backend.ok(data);
            }
            return Backend.error(404, "no inquiry " + id);
        });
    }

    private static JsonObject circleParts(Backend backend, Backend.Request r) {
        JsonObject query = r.json();
        backend.collection("circleQueries").add(query);
        int pageSize = Integer.parseInt(r.query.getOrDefault("pageSize", "10"));
        int pageNum = Integer.parseInt(r.query.getOrDefault("pageNum", "1"));
        String vin = text(query, "vin");
        String keyword = text(query, "keyword");
        JsonArray areaIds = query.has("areaIds") && query.get("areaIds").isJsonArray() ? query.getAsJsonArray("areaIds") : new JsonArray();
        JsonArray found = new JsonArray();
        for (JsonObject part : backend.collection("circleParts")) {
            if (vin == null || !vin.equals(text(part, "vin"))) continue;
            if (!areaIds.contains(part.get("areaId"))) continue;
            String name = text(part, "stdName");
            if (keyword != null && !keyword.isEmpty() && (name == null || !name.contains(keyword))) continue;
            found.add(part);
        }
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) page.add(found.get(i));
        JsonObject data = new JsonObject();
        data.addProperty("number", pageNum);
        data.addProperty("numberOfElements", page.size());
        data.addProperty("totalElements", found.size());
        data.addProperty("totalPages", (found.size() + pageSize - 1) / pageSize);
        data.add("partList", page);
        return data;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
