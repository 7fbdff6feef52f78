/*
 * Stand-in for the promotion endpoints that the quotation list's bottom bar calls (part 7,
 * quotation-list: app.inquiry.nav.QuoteViewModel). The recommended promotion of the chosen quotes
 * is worked out from the stores' full-reduction promotions in "storePromotions" ("storeId",
 * "name", "threshold", "reduction", the same collection the V3 discount calculation reads): a
 * store whose chosen quotes (price x quantity) reach "threshold" gets "reduction" off. Every
 * request is kept in "recommendRequests".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.QuotationV3Endpoints.array;
import static backend.QuotationV3Endpoints.find;
import static backend.QuotationV3Endpoints.money;
import static backend.QuotationV3Endpoints.num;
import static backend.QuotationV3Endpoints.str;

import java.util.LinkedHashMap;
import java.util.Map;

public final class QuotationListEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("POST", "/promotion/recommend", r -> {
            JsonObject request = r.json();
            backend.collection("recommendRequests").add(request);
            Map<String, Double> totals = new LinkedHashMap<>();
            Map<String, JsonArray> products = new LinkedHashMap<>();
            for (JsonElement e : array(request, "recommendItems")) {
                JsonObject item = e.getAsJsonObject();
                String storeId = String.valueOf(str(item, "storeId"));
                totals.merge(storeId, num(item, "price") * num(item, "quantity"), Double::sum);
                products.computeIfAbsent(storeId, k -> new JsonArray()).add(str(item, "quotationProductId"));
            }
            double original = 0;
            double off = 0;
            JsonArray matches = new JsonArray();
            for (Map.Entry<String, Double> store : totals.entrySet()) {
                original += store.getValue();
                JsonObject promotion = find(backend, "storePromotions", "storeId", store.getKey());
                if (promotion == null) continue;
                double missing = num(promotion, "threshold") - store.getValue();
                boolean available = missing <= 0;
                double discount = available ? num(promotion, "reduction") : 0;
                off += discount;
                JsonObject match = new JsonObject();
                match.addProperty("available", available);
                match.addProperty("balance", available ? 0 : missing);
                match.addProperty("discountAmount", discount);
                match.addProperty("discountId", str(promotion, "name"));
                match.addProperty("discountName", str(promotion, "name"));
                match.addProperty("promotionCode", "FULL_REDUCTION");
                match.addProperty("promotionName", str(promotion, "name"));
                match.addProperty("promotionType", "FULL_REDUCTION");
                match.addProperty("reason", available ? "" : "还差" + money(missing) + "元");
                match.add("quotationProducts", products.get(store.getKey()));
                match.addProperty("source", "STORE");
                match.addProperty("storeId", store.getKey());
                matches.add(match);
            }
            JsonObject data = new JsonObject();
            data.addProperty("demandId", str(request, "inquiryId"));
            data.addProperty("originalPrice", original);
            data.addProperty("offMoney", off);
            data.addProperty("discountedPrice", original - off);
            data.add("promotionMatches", matches);
            return Backend.ok(data);
        });
    }
}
