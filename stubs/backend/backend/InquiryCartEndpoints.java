/*
 * Stand-in for the inquiry-cart endpoints of the app's backend (the sales proposal's
 * cart). Quote lines added to the cart go to "inquiryCart", one object per quote (inquiryId,
 * quoteId, storeId, facilityId, facilityName, isItemInvoice, isOpenInvoice, type INQUIRY and the
 * session that added it: the request's authorization header); a quote added again replaces its
 * line. The cart count is the number of lines of the asking session and type.
 * Inquiry status checks answer from "inquiryStatuses" (one object per inquiryId, as the app reads
 * app.inquiry.model2.InquiryStatus: status, groups with items {name, code, type, productId, quantity});
 * when quote ids are asked, each group keeps only the items of those quotes; an inquiry with no
 * stored status is answered with its id alone (no status, no groups).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InquiryCartEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("POST", "/inquiry_cart", r -> {
            JsonObject body = r.json();
            JsonArray lines = body.has("inquiryCartItemRequestList") && body.get("inquiryCartItemRequestList").isJsonArray()
                    ? body.getAsJsonArray("inquiryCartItemRequestList") : new JsonArray();
            Map<String, Object> result = new LinkedHashMap<>();
            if (lines.size() == 0) {
                result.put("isSuccess", false);
                result.put("failMessage", "没有可加购的报价");
                return Backend.ok(result);
            }
            String owner = owner(r);
            List<JsonObject> cart = backend.collection("inquiryCart");
            synchronized (cart) {
                for (JsonElement element : lines) {
                    JsonObject line = element.getAsJsonObject().deepCopy();
                    line.addProperty("inquiryId", str(body, "inquiryId"));
                    line.addProperty("isOpenInvoice", body.has("isOpenInvoice") && body.get("isOpenInvoice").getAsBoolean());
                    line.addProperty("type", "INQUIRY");
                    line.addProperty("owner", owner);
                    cart.removeIf(old -> owner.equals(str(old, "owner")) && str(line, "quoteId") != null
                            && str(line, "quoteId").equals(str(old, "quoteId")));
                    cart.add(line);
                }
            }
            result.put("isSuccess", true);
            return Backend.ok(result);
        });
        backend.on("GET", "/inquiry_cart/count", r -> {
            String owner = owner(r);
            String type = r.query.getOrDefault("type", "INQUIRY");
            int count = 0;
            List<JsonObject> cart = backend.collection("inquiryCart");
            synchronized (cart) {
                for (JsonObject line : cart) {
                    if (owner.equals(str(line, "owner")) && type.equals(str(line, "type"))) count++;
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("inquiryCartCount", count);
            return Backend.ok(data);
        });
        backend.on("POST", "/inquiries/status", r -> {
            JsonArray asked = JsonParser.parseString(r.body).getAsJsonArray();
            List<JsonObject> answer = new ArrayList<>();
            for (JsonElement element : asked) {
                JsonObject query = element.getAsJsonObject();
                String inquiryId = str(query, "inquiryId");
                JsonObject stored = null;
                for (JsonObject status : backend.collection("inquiryStatuses")) {
                    if (inquiryId != null && inquiryId.equals(str(status, "inquiryId"))) stored = status;
                }
                if (stored == null) {
                    JsonObject unknown = new JsonObject();
                    unknown.addProperty("inquiryId", inquiryId);
                    answer.add(unknown);
                    continue;
                }
                JsonObject status = stored.deepCopy();
                JsonElement ids = query.get("userNeedsItemIds");
                if (ids != null && ids.isJsonArray() && status.has("groups")) {
                    Set<String> wanted = new HashSet<>();
                    for (JsonElement id : ids.getAsJsonArray()) wanted.add(id.getAsString());
                    for (JsonElement group : status.getAsJsonArray("groups")) {
                        JsonObject g = group.getAsJsonObject();
                        if (!g.has("items")) continue;
                        JsonArray kept = new JsonArray();
                        for (JsonElement item : g.getAsJsonArray("items")) {
                            if (wanted.contains(str(item.getAsJsonObject(), "productId"))) kept.add(item);
                        }
                        g.add("items", kept);
                    }
                }
                answer.add(status);
            }
            return Backend.ok(answer);
        });
    }

    private static String owner(Backend.Request r) {
        String auth = r.header("authorization");
        return auth == null ? "" : auth;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
