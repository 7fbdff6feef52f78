/*
 * Stand-in for the promotion endpoints that the quotation list's bottom bar calls
 * (app.inquiry.nav.QuoteViewModel). The recommended promotion of the chosen quotes
 * is worked out from the stores' full-reduction promotions in "storePromotions" ("storeId",
 * "name", "threshold", "reduction", the same collection the V3 discount calculation reads): a
 * store whose chosen quotes (price x quantity) reach "threshold" gets "reduction" off. Every
 * request is kept in "recommendRequests".
 * The favour detail of the chosen quotes (/promotion/select_discount/detail, kept in
 * "favourDetailRequests") is a discount option saved in "discountOptions" (ids O1, O2, ...): the
 * chosen quotes' total (buyerPrice x quantity) less the largest of the garage's coupons in
 * "cassCoupons" ("couponId", "couponName", "couponAmount", "requirementAmount") whose threshold the
 * total reaches; /promotion/cass_coupons lists the coupons that an option's total reaches.
 * Quote feedback, whole-order distribution requests and opened quote introductions are kept in
 * "feedbackResults", "wholeOrderQuotations" and "introductionAccesses".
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
        // The garage's feedback on the quotes and its whole-order distribution requests are kept
        // in "feedbackResults" and "wholeOrderQuotations".
        backend.on("POST", "/inquiries/feedback_result", r -> keep(backend, "feedbackResults", r));
        backend.on("POST", "/inquiries/whole_order_quotation", r -> keep(backend, "wholeOrderQuotations", r));
        // a quote's introduction opened, kept in "introductionAccesses"
        backend.on("POST", "/inquiries/introduction_access", r -> keep(backend, "introductionAccesses", r));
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
        backend.on("POST", "/promotion/select_discount/detail", r -> {
            JsonObject request = r.json();
            backend.collection("favourDetailRequests").add(request);
            double original = 0;
            for (JsonElement e : array(request, "items")) {
                original += num(e.getAsJsonObject(), "buyerPrice") * num(e.getAsJsonObject(), "quantity");
            }
            JsonObject best = null;
            for (JsonObject coupon : usableCoupons(backend, original)) {
                if (best == null || num(coupon, "couponAmount") > num(best, "couponAmount")) best = coupon;
            }
            double discount = best == null ? 0 : Math.min(num(best, "couponAmount"), original);
            JsonObject option = new JsonObject();
            synchronized (backend.collection("discountOptions")) {
                option.addProperty("optionId", "O" + (backend.collection("discountOptions").size() + 1));
                option.addProperty("inquiryId", str(request, "inquiryId"));
                option.addProperty("originalAmount", original);
                option.addProperty("couponId", best == null ? null : str(best, "couponId"));
                backend.collection("discountOptions").add(option);
            }
            JsonObject data = new JsonObject();
            data.addProperty("optionId", str(option, "optionId"));
            data.addProperty("originalAmount", money(original));
            data.addProperty("hasCoupon", best != null);
            data.addProperty("isUseCoupon", best != null);
            data.addProperty("couponAmount", money(discount));
            data.addProperty("goldCoinAmount", money(0));
            data.addProperty("payOnlineDiscount", money(0));
            data.addProperty("totalDiscountAmount", money(discount));
            data.addProperty("actualAmount", money(original - discount));
            data.add("storeDiscounts", new JsonArray());
            return Backend.ok(data);
        });
        backend.on("GET", "/promotion/cass_coupons", r -> {
            JsonObject option = find(backend, "discountOptions", "optionId", r.query.get("optionId"));
            if (option == null) return Backend.error(404, "优惠方案不存在");
            JsonArray coupons = new JsonArray();
            for (JsonObject coupon : usableCoupons(backend, num(option, "originalAmount"))) coupons.add(coupon);
            JsonObject data = new JsonObject();
            data.add("coupons", coupons);
            return Backend.ok(data);
        });
    }

    /** The garage's coupons in "cassCoupons" whose "requirementAmount" the total reaches. */
    private static java.util.List<JsonObject> usableCoupons(Backend backend, double total) {
        java.util.List<JsonObject> usable = new java.util.ArrayList<>();
        synchronized (backend.collection("cassCoupons")) {
            for (JsonObject coupon : backend.collection("cassCoupons")) {
                if (num(coupon, "requirementAmount") <= total) usable.add(coupon);
            }
        }
        return usable;
    }

    private static Object keep(Backend backend, String collection, Backend.Request r) {
        backend.collection(collection).add(r.json());
        JsonObject done = new JsonObject();
        done.addProperty("isSuccess", true);
        return Backend.ok(done);
    }
}
