/*
 * Stand-in for the inquiry-detail endpoints of the app's backend (inquiry detail and
 * after-quote screens), and for the SaaS quotation API (smart-service) those screens call.
 * Collections: "inquiries" (inquiry detail objects, by inquiryId), "inquiryProgress" (quote
 * progress of an inquiry: inquiryId, simple flag, quoteLists / unquoteLists), "carOwnerQuotes"
 * (quotes shared with car owners), "quotationSchemes" (sales proposals, by quotationId);
 * SaaS: "quotationRecords" (inquiryId of the sent items, quotationId, createdAt, quotationStatus, totalPaid),
 * "storeOpen" (userLoginId, storeOpenStatus), "serviceRecords" (carId, serviceRecordId,
 * serviceStatusId, billTypeId, ...), "cars" (vin, carInfo); what the app syncs goes to
 * "inquirySyncs".
 * Quote records of an inquiry ("quoteRecords": inquiryId, recordId, actualPrice, operationTime,
 * isShared): listed newest first; sharing one marks it shared, and each share is kept in
 * "quoteRecordShares".
 * Work-order OCR: the server's handwriting recognition can't be had, so the rows it would read
 * off a picture are kept in "handwritingRows" (imageUrl, words, isNeed, location); every request
 * goes to "handwritingRequests". Part-name matching looks each written name up in "partNames"
 * (stdName, aliases[]): the standard name itself matches fully, an alias at 0.9, anything else
 * comes back without a standard name.
 * Price compare: "supplierQuotations" (by inquiryId: quoteStores with their needs/oeResults/quoteResults,
 * oeResults, qualities, isOpenInvoice), answered whole to the compare screen.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InquiryDetailEndpoints implements Backend.Endpoints {

    private static final String SAAS = "/saas-api/smart-service/service-record/";
    private static final String OPEN = "/saas-open-api/smart-service/quotation/";

    @Override
    public void register(Backend backend) {
        // price compare: the suppliers' quotations of an inquiry, as the compare screen reads them
        backend.on("GET", "/inquiries/{inquiryId}/supplier_quotations", r -> {
            JsonObject quotations = find(backend.collection("supplierQuotations"), "inquiryId", segment(r.path, 2));
            return quotations == null ? Backend.error(404, "询价单不存在") : Backend.ok(quotations);
        });
        backend.on("GET", "/inquiries/simple_inquiry/{inquiryId}", r -> {
            JsonObject inquiry = find(backend.collection("inquiries"), "inquiryId", segment(r.path, 3));
            return inquiry == null ? Backend.error(404, "询价单不存在") : Backend.ok(inquiry);
        });
        backend.on("GET", "/simple_inquiry/progress_info", r -> progress(backend, r.query.get("inquiryId"), true));
        backend.on("GET", "/inquiries/progress_info", r -> progress(backend, r.query.get("inquiryId"), false));
        backend.on("GET", "/carowner_quote/lists", r -> {
            int page = Integer.parseInt(r.query.getOrDefault("pageNum", "1"));
            int size = Integer.parseInt(r.query.getOrDefault("pageSize", "20"));
            String keywords = r.query.get("keywords");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonObject quote : backend.collection("carOwnerQuotes")) {
                if (keywords == null || keywords.isEmpty() || quote.toString().contains(keywords)) hits.add(quote);
            }
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < hits.size() && i < page * size; i++) content.add(hits.get(i));
            int pages = (hits.size() + size - 1) / size;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("content", content);
            // pageNum counts from 1, the page's number from 0 (as the history screen reads it)
            data.put("number", page - 1);
            data.put("size", size);
            data.put("numberOfElements", content.size());
            data.put("totalElements", hits.size());
            data.put("totalPages", pages);
            data.put("isFirst", page == 1);
            data.put("isLast", page >= pages);
            return Backend.ok(data);
        });
        backend.on("DELETE", "/carowner_quote/{carOwnerQuoteId}", r -> {
            JsonObject quote = find(backend.collection("carOwnerQuotes"), "carOwnerQuoteId", segment(r.path, 2));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isSuccess", quote != null && backend.collection("carOwnerQuotes").remove(quote));
            return Backend.ok(data);
        });
        backend.on("GET", "/inquiries/quotation_scheme", r -> {
            JsonObject scheme = find(backend.collection("quotationSchemes"), "quotationId", r.query.get("quotationId"));
            return scheme == null ? Backend.error(404, "报价方案不存在") : Backend.ok(scheme);
        });

        backend.on("GET", "/carowner_quote/records", r -> {
            List<JsonObject> records = new ArrayList<>();
            synchronized (backend.collection("quoteRecords")) {
                for (JsonObject record : backend.collection("quoteRecords")) {
                    if (String.valueOf(r.query.get("inquiryId")).equals(str(record, "inquiryId"))) records.add(record);
                }
            }
            records.sort((a, b) -> Long.compare(b.get("operationTime").getAsLong(), a.get("operationTime").getAsLong()));
            return Backend.ok(records);
        });
        for (String action : new String[]{"share", "quote"}) {
            backend.on("POST", "/carowner_quote/records/{recordId}/" + action, r -> {
                JsonObject record = find(backend.collection("quoteRecords"), "recordId", segment(r.path, 3));
                if (record != null) {
                    record.addProperty("isShared", true);
                    JsonObject share = new JsonObject();
                    share.addProperty("recordId", segment(r.path, 3));
                    share.addProperty("action", action);
                    backend.collection("quoteRecordShares").add(share);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("isSuccess", record != null);
                return Backend.ok(data);
            });
        }
        backend.on("POST", "/ocr/handwriting", r -> {
            JsonObject request = r.json();
            backend.collection("handwritingRequests").add(request);
            String imageUrl = str(request, "imageUrl");
            JsonArray rows = new JsonArray();
            synchronized (backend.collection("handwritingRows")) {
                for (JsonObject row : backend.collection("handwritingRows")) {
                    if (imageUrl != null && imageUrl.equals(str(row, "imageUrl"))) rows.add(row);
                }
            }
            return Backend.ok(rows);
        });
        backend.on("POST", "/ocr/match/needName", r -> {
            JsonArray matches = new JsonArray();
            JsonArray needs = r.json().has("needs") ? r.json().getAsJsonArray("needs") : new JsonArray();
            for (JsonElement e : needs) {
                JsonObject need = e.getAsJsonObject();
                String name = str(need, "name");
                JsonObject match = new JsonObject();
                match.addProperty("name", name);
                match.add("serialNum", need.get("serialNum"));
                match.addProperty("threshold", 0.8f);
                match.addProperty("similar", 0f);
                synchronized (backend.collection("partNames")) {
                    for (JsonObject part : backend.collection("partNames")) {
                        String std = str(part, "stdName");
                        boolean alias = false;
                        if (part.has("aliases")) {
                            for (JsonElement a : part.getAsJsonArray("aliases")) alias |= a.getAsString().equals(name);
                        }
                        if (name != null && (name.equals(std) || alias)) {
                            match.addProperty("stdName", std);
                            match.addProperty("similar", name.equals(std) ? 1f : 0.9f);
                            break;
                        }
                    }
                }
                matches.add(match);
            }
            return Backend.ok(matches);
        });

        // SaaS quotation API (smart-service); its envelope is {code, message, data}, code 0 = success
        backend.on("POST", OPEN + "inquiry-create-quotation", r -> {
            // the share page sends the picked quotes as requestBody.items, each with its inquiryId
            JsonObject body = signed(r).has("requestBody") ? signed(r).getAsJsonObject("requestBody") : new JsonObject();
            JsonArray items = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
            JsonObject record = new JsonObject();
            record.addProperty("inquiryId", items.size() == 0 ? null : str(items.get(0).getAsJsonObject(), "inquiryId"));
            record.addProperty("quotationId", "Q" + UUID.randomUUID().toString().substring(0, 8));
            record.addProperty("createdAt", String.valueOf(System.currentTimeMillis()));
            record.addProperty("quotationStatus", 0);
            record.addProperty("totalPaid", 0f);
            backend.collection("quotationRecords").add(record);
            return saas(0, "", record.get("quotationId"));
        });
        backend.on("POST", OPEN + "get-quotation-record-by-inquiry-id", r -> {
            JsonObject record = find(backend.collection("quotationRecords"), "inquiryId", str(signed(r), "inquiryId"));
            // an inquiry without a record yet is a success with no data (the share history then starts one)
            return saas(0, "", record);
        });
        backend.on("POST", OPEN + "delete-quotation-record", r -> {
            JsonObject record = find(backend.collection("quotationRecords"), "quotationId", str(signed(r), "quotationId"));
            if (record == null) return saas(404, "报价单不存在", null);
            backend.collection("quotationRecords").remove(record);
            return saas(0, "", null);
        });
        backend.on("POST", "/saas-open-api/store/store-open/open-status", r -> {
            JsonObject store = find(backend.collection("storeOpen"), "userLoginId", str(r.json(), "userLoginId"));
            JsonObject data = new JsonObject();
            data.addProperty("storeOpenStatus", store == null ? 0 : store.get("storeOpenStatus").getAsInt());
            return saas(0, "", data);
        });
        backend.on("POST", SAAS + "sync-inquiry/{id}", r -> {
            JsonObject sync = r.json();
            sync.addProperty("serviceRecordId", segment(r.path, 5));
            backend.collection("inquirySyncs").add(sync);
            JsonObject baseInfo = new JsonObject();
            baseInfo.addProperty("serviceRecordId", segment(r.path, 5));
            JsonObject data = new JsonObject();
            data.add("baseInfo", baseInfo);
            return saas(0, "", data);
        });
        backend.on("POST", SAAS + "inquiry-create-order/{carId}", r -> {
            JsonObject record = r.json();
            record.addProperty("carId", segment(r.path, 5));
            record.addProperty("serviceRecordId", "S" + UUID.randomUUID().toString().substring(0, 8));
            record.addProperty("serviceStatusId", 1);
            record.addProperty("billTypeId", 1);
            backend.collection("serviceRecords").add(record);
            return saas(0, "", record.get("serviceRecordId"));
        });
        backend.on("GET", SAAS + "list-by-car", r -> {
            List<String> states = Arrays.asList(r.query.getOrDefault("serviceStatusList", "").split(","));
            List<String> bills = Arrays.asList(r.query.getOrDefault("billTypeList", "").split(","));
            JsonArray list = new JsonArray();
            for (JsonObject record : backend.collection("serviceRecords")) {
                if (!String.valueOf(r.query.get("carId")).equals(str(record, "carId"))) continue;
                if (!states.contains(str(record, "serviceStatusId")) || !bills.contains(str(record, "billTypeId"))) continue;
                list.add(record);
            }
            return saas(0, "", list);
        });
        backend.on("GET", "/saas-api/customer/customer-car/car-customer-info-by-vin", r -> {
            JsonObject car = find(backend.collection("cars"), "vin", r.query.get("vin"));
            JsonObject data = new JsonObject();
            data.add("carInfo", car == null ? null : car.get("carInfo"));
            return saas(0, "", data);
        });
    }

    private static Object progress(Backend backend, String inquiryId, boolean simple) {
        for (JsonObject p : backend.collection("inquiryProgress")) {
            boolean isSimple = p.has("simple") && p.get("simple").getAsBoolean();
            if (isSimple == simple && inquiryId != null && (inquiryId.equals(str(p, "inquiryId")) || inquiryId.equals(str(p, "inquiryCode")))) {
                return Backend.ok(p);
            }
        }
        return Backend.error(404, "询价单不存在");
    }

    /** The JSON carried in a SignedRequest's data field. */
    private static JsonObject signed(Backend.Request r) {
        String data = str(r.json(), "data");
        if (data == null) return new JsonObject();
        JsonElement e = JsonParser.parseString(data);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, Object> saas(int code, String message, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        if (value == null) return null;
        synchronized (list) {
            for (JsonObject o : list) if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String segment(String path, int index) {
        String[] parts = path.split("/");
        return parts.length > index ? parts[index] : null;
    }
}
