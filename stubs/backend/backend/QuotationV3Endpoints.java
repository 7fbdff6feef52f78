/*
 * Stand-in for the supplier-quotation (V3) endpoints of the app's backend. An inquiry's
 * quotation lives in collections keyed by "inquiryId": "quotationBasicInfos" (basic info),
 * "quotationNeeds" (needs with decode results, layers and quote items), "quotationStores" (store
 * infos), "platformCoupons" (platformCouponList), "hqChannels"; store price ranges by "storeId" in
 * "storePriceRanges"; explode pictures by "vin" and "partsNum" in "bombPics"; ready brands by
 * "cityId" in "supplyReadiness"; recommendations by "demandId" in "recommendations"; package labels
 * by "productId" in "tmsLabels"; extra info by "productId" in "quoteExtraInfos"; store promotions
 * by "storeId" in "storePromotions"; kits of product sets by "productId" and "version" in
 * "productSuites"; ad feedback scenarios in "adFeedbacks"; brands that compare prices by "brandId" in
 * "comparePriceBrands"; an inquiry may be appended when "open_inquiries" holds its "inquiryId"; lion
 * logistics ETAs and packages by "productId" in "lionLogisticsEtas" and "productPackages", OE SKU
 * status by "inquiryId" in "oeSkuStatuses", product sets by "productSetCode" in "productSets";
 * the supplier filter's suppliers are the inquiry's quoting stores in "quotationStores".
 * Requests the app sends are kept in "tmsLabelRequests", "extraInfoRequests",
 * "storePriceRangeRequests", "discountCalculations", "cardInductions" and "supplierFilters".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class QuotationV3Endpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/inquiries/{inquiryId}/basic_info", r -> byInquiry(backend, "quotationBasicInfos", r.path));
        backend.on("GET", "/inquiries/{inquiryId}/needsv3", r -> byInquiry(backend, "quotationNeeds", r.path));
        backend.on("GET", "/inquiries/{inquiryId}/store_info", r -> byInquiry(backend, "quotationStores", r.path));
        backend.on("GET", "/coupons/platform_coupon/{inquiryId}", r -> {
            JsonObject coupons = find(backend, "platformCoupons", "inquiryId", segment(r.path, 3));
            return Backend.ok(coupons != null ? coupons : new JsonObject());
        });
        backend.on("GET", "/inquiries/append_by_inquiryId/{inquiryId}/is_allow", r -> {
            JsonObject allowed = find(backend, "open_inquiries", "inquiryId", segment(r.path, 3));
            JsonObject answer = allowed != null ? allowed.deepCopy() : new JsonObject();
            answer.addProperty("isAllowAppend", allowed != null);
            return Backend.ok(answer);
        });
        backend.on("GET", "/hq/inquiry/channel", r -> {
            JsonObject channel = find(backend, "hqChannels", "inquiryId", r.query.get("inquiryId"));
            return channel != null ? Backend.ok(channel) : Backend.error(404, "询价单不存在");
        });
        backend.on("POST", "/inquiries/{inquiryId}/store_price_range", r -> {
            JsonObject request = r.json();
            request.addProperty("inquiryId", segment(r.path, 2));
            backend.collection("storePriceRangeRequests").add(request);
            JsonArray ranges = new JsonArray();
            for (JsonElement id : array(request, "storeIds")) {
                JsonObject range = find(backend, "storePriceRanges", "storeId", id.getAsString());
                if (range != null) ranges.add(range);
            }
            return Backend.ok(ranges);
        });
        backend.on("GET", "/maindata/bomb_pic", r -> {
            for (JsonObject pic : backend.collection("bombPics")) {
                if (eq(pic, "vin", r.query.get("vin")) && eq(pic, "partsNum", r.query.get("partsNum"))) return Backend.ok(pic);
            }
            return Backend.ok(new JsonObject());
        });
        backend.on("POST", "/inquiries/tms_labels", r -> {
            JsonObject request = r.json();
            backend.collection("tmsLabelRequests").add(request);
            JsonArray products = new JsonArray();
            for (JsonElement item : array(request, "productList")) {
                String productId = str(item.getAsJsonObject(), "productId");
                JsonObject label = find(backend, "tmsLabels", "productId", productId);
                if (label != null) products.add(label);
            }
            JsonObject data = new JsonObject();
            data.add("productsInfo", products);
            return Backend.ok(data);
        });
        // Per product: the lion logistics ETA ("lionLogisticsEtas") and the package shown
        // ("productPackages"); an inquiry's OE SKU status as kept in "oeSkuStatuses".
        backend.on("POST", "/inquiries/lion_logistics", r -> {
            JsonObject data = new JsonObject();
            data.add("wholionLogisticsEtaList", byProduct(backend, "lionLogisticsEtas", array(r.json(), "productList")));
            return Backend.ok(data);
        });
        backend.on("POST", "/inquiries/free_ship_package", r -> {
            JsonObject data = new JsonObject();
            data.add("productPackages", byProduct(backend, "productPackages", array(r.json(), "products")));
            return Backend.ok(data);
        });
        backend.on("POST", "/inquiries/oe_sku_status", r -> {
            JsonObject status = find(backend, "oeSkuStatuses", "inquiryId", str(r.json(), "inquiryId"));
            if (status != null) return Backend.ok(status);
            JsonObject none = new JsonObject();
            none.addProperty("available", false);
            none.add("items", new JsonArray());
            return Backend.ok(none);
        });
        // The product sets asked for by code ("productSets": productSetCode, productSetName, products).
        backend.on("POST", "/products/product_sets", r -> {
            JsonArray sets = new JsonArray();
            for (JsonElement query : array(r.json(), "query")) {
                for (JsonElement code : array(query.getAsJsonObject(), "productsetCodeList")) {
                    JsonObject set = find(backend, "productSets", "productSetCode", code.getAsString());
                    if (set != null) sets.add(set);
                }
            }
            JsonObject data = new JsonObject();
            data.add("productsSets", sets);
            return Backend.ok(data);
        });
        backend.on("POST", "/inquiries/extra_info_v3", r -> {
            JsonObject request = r.json();
            backend.collection("extraInfoRequests").add(request);
            JsonArray products = new JsonArray();
            for (JsonElement item : array(request, "productList")) {
                JsonObject info = find(backend, "quoteExtraInfos", "productId", str(item.getAsJsonObject(), "productId"));
                if (info != null) products.add(info);
            }
            JsonObject data = new JsonObject();
            data.add("productsInfo", products);
            return Backend.ok(data);
        });
        backend.on("POST", "/promotion/select_discount/calculation", r -> {
            JsonObject request = r.json();
            backend.collection("discountCalculations").add(request);
            // Each store pays the total of price x quantity, less its full-reduction promotion in
            // "storePromotions" ("storeId", "name", "threshold", "reduction"): "reduction" comes
            // off a store total that reaches "threshold". A store without one pays the plain total.
            java.util.Map<String, Double> byStore = new java.util.LinkedHashMap<>();
            for (JsonElement item : array(request, "productItems")) {
                JsonObject o = item.getAsJsonObject();
                double amount = num(o, "baseUnitPrice") * num(o, "quantity");
                byStore.merge(String.valueOf(str(o, "storeId")), amount, Double::sum);
            }
            JsonArray stores = new JsonArray();
            double total = 0;
            double totalDiscount = 0;
            JsonArray allItems = new JsonArray();
            for (java.util.Map.Entry<String, Double> e : byStore.entrySet()) {
                JsonObject promotion = find(backend, "storePromotions", "storeId", e.getKey());
                double discount = promotion != null && e.getValue() >= num(promotion, "threshold") ? num(promotion, "reduction") : 0;
                JsonObject store = summary(e.getValue(), discount);
                store.addProperty("storeId", e.getKey());
                if (discount > 0) {
                    JsonObject applied = new JsonObject();
                    applied.addProperty("promotionType", "FULL_REDUCTION");
                    applied.addProperty("promotionTypeDisplayName", str(promotion, "name"));
                    applied.addProperty("totalDiscountAmount", money(discount));
                    store.getAsJsonArray("summaryItems").add(applied);
                    allItems.add(applied);
                }
                stores.add(store);
                total += e.getValue();
                totalDiscount += discount;
            }
            JsonObject summaries = summary(total, totalDiscount);
            summaries.add("summaryItems", allItems);
            JsonObject data = new JsonObject();
            data.add("storeSummaries", stores);
            data.add("summaries", summaries);
            return Backend.ok(data);
        });
        backend.on("POST", "/products/suites", r -> {
            // The kit (suite) behind each quoted product set, by "productId" and "version" in
            // "productSuites"; a product set with no kit there is left out.
            JsonArray suites = new JsonArray();
            for (JsonElement item : array(r.json(), "products")) {
                JsonObject product = item.getAsJsonObject();
                for (JsonObject suite : backend.collection("productSuites")) {
                    if (eq(suite, "productId", str(product, "productId")) && eq(suite, "version", str(product, "version"))) {
                        suites.add(suite);
                        break;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("suiteList", suites);
            return Backend.ok(data);
        });
        backend.on("POST", "/promotion/card/induction", r -> {
            backend.collection("cardInductions").add(r.json());
            return Backend.ok(new JsonObject());
        });
        // The suppliers asked for (companyInfo) that quoted on the inquiry, all as same-city ones:
        // their companyId and, as displayName, their store's name in "quotationStores".
        backend.on("POST", "/inquiries/filter_supplier", r -> {
            backend.collection("supplierFilters").add(r.json());
            JsonObject stores = find(backend, "quotationStores", "inquiryId", str(r.json(), "inquiryId"));
            JsonArray suppliers = new JsonArray();
            for (JsonElement asked : array(r.json(), "companyInfo")) {
                for (JsonElement store : stores != null ? array(stores, "inquiryStoreInfos") : new JsonArray()) {
                    if (!eq(store.getAsJsonObject(), "supplierCompanyId", str(asked.getAsJsonObject(), "companyId"))) continue;
                    JsonObject supplier = new JsonObject();
                    supplier.addProperty("companyId", str(asked.getAsJsonObject(), "companyId"));
                    supplier.addProperty("displayName", str(store.getAsJsonObject(), "storeName"));
                    suppliers.add(supplier);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("sameCitySuppliers", suppliers);
            return Backend.ok(answer);
        });
        backend.on("POST", "/inquiries/supply_readiness/brand_list", r -> {
            JsonObject ready = find(backend, "supplyReadiness", "cityId", str(r.json(), "cityId"));
            return Backend.ok(ready != null ? ready : new JsonObject());
        });
        backend.on("POST", "/inquiries/recommendation/new", r -> {
            JsonObject rec = find(backend, "recommendations", "demandId", str(r.json(), "demandId"));
            return Backend.ok(rec != null ? rec : new JsonObject());
        });
        // The result screen's (and the share pick's) append checks: an inquiry may be appended when "open_inquiries" holds
        // it; what may be added to it (isPartAppendable, isQualityAppendable, isSupplierAppendable)
        // is kept by "inquiryId" in "inquiryAppendables", nothing when it has no entry there.
        backend.on("GET", "/products/append_result", r -> allowed(find(backend, "open_inquiries", "inquiryId", r.query.get("prodId")) != null));
        backend.on("GET", "/products/inquiry_appendable", r -> {
            JsonObject options = find(backend, "inquiryAppendables", "inquiryId", r.query.get("prodId"));
            return Backend.ok(options != null ? options : new JsonObject());
        });
        backend.on("GET", "/parts/append_result", r -> {
            JsonObject options = find(backend, "inquiryAppendables", "inquiryId", r.query.get("partsId"));
            return allowed(options != null && options.has("isSupplierAppendable") && options.get("isSupplierAppendable").getAsBoolean());
        });
        // the quotation page's ad feedback scenarios and whether a brand compares prices
        backend.on("GET", "/inquiries/ad_feedbacks", r -> {
            synchronized (backend.collection("adFeedbacks")) {
                return Backend.ok(new java.util.ArrayList<>(backend.collection("adFeedbacks")));
            }
        });
        backend.on("GET", "/brands/compare_price_pilot", r -> {
            JsonObject pilot = new JsonObject();
            pilot.addProperty("isComparePrice", find(backend, "comparePriceBrands", "brandId", r.query.get("brandId")) != null);
            return Backend.ok(pilot);
        });
    }

    private static Object allowed(boolean allowAppend) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isAllowAppend", allowAppend);
        return Backend.ok(answer);
    }

    private static Object byInquiry(Backend backend, String collection, String path) {
        JsonObject found = find(backend, collection, "inquiryId", segment(path, 2));
        return found != null ? Backend.ok(found) : Backend.error(404, "询价单不存在");
    }

    private static JsonObject summary(double amount, double discount) {
        JsonObject o = new JsonObject();
        o.addProperty("totalAmount", money(amount - discount));
        o.addProperty("totalOriginalAmount", money(amount));
        o.addProperty("totalDiscountAmount", money(discount));
        o.add("summaryItems", new JsonArray());
        return o;
    }

    /** The helpers below are shared with the other promotion endpoints (QuotationListEndpoints). */
    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    private static JsonArray byProduct(Backend backend, String collection, JsonArray products) {
        JsonArray found = new JsonArray();
        for (JsonElement item : products) {
            JsonObject kept = find(backend, collection, "productId", str(item.getAsJsonObject(), "productId"));
            if (kept != null) found.add(kept);
        }
        return found;
    }

    static JsonObject find(Backend backend, String collection, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : backend.collection(collection)) {
            if (eq(o, key, value)) return o;
        }
        return null;
    }

    private static boolean eq(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String segment(String path, int index) {
        String[] parts = path.split("/");
        return parts.length > index ? parts[index] : null;
    }
}
