/*
 * Stand-in for the car-owner quote endpoints of the app's backend. The
 * quote settings live in "quoteSettings" (the last one saved counts); drafts in "carOwnerDrafts"
 * (each with its "draftId" plus what the app sent or a test put there), listed newest first and
 * paged from page 0; quotes sent to car owners in "carOwnerQuotes" (each gets a "carOwnerQuoteId");
 * maintenance options in "maintainOptions".
 * Quote picking (the pick page of /inquiry/selectCarOwnerQuotes): the quote results of an inquiry
 * are kept in "carOwnerQuoteResults" (one object per inquiryId, as the app reads it: needs with
 * their OE results and quotes, inquiryQuoteStores, qualities ...); supplier groups are built from
 * the quoting stores' companies, looked up in "supplierCompanies" (companyId, displayName,
 * cityGeoId, provinceGeoId) and split by the inquiry's city/province; the user's invoice info
 * comes from "invoices" and the company certification from "company_certifications" (first one
 * each); read marks the app sends go to "affairReads".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class InquiryShareEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        registerQuotePicking(backend);
        backend.on("GET", "/carowner_quote/setting", r -> {
            List<JsonObject> settings = backend.collection("quoteSettings");
            return Backend.ok(settings.isEmpty() ? new JsonObject() : settings.get(settings.size() - 1));
        });
        backend.on("PUT", "/carowner_quote/setting", r -> {
            backend.collection("quoteSettings").add(r.json());
            return Backend.ok(success(true));
        });
        backend.on("GET", "/carowner_quote/draft/list", r -> {
            int page = Integer.parseInt(r.query.getOrDefault("pageNum", "0"));
            int size = Math.max(1, Integer.parseInt(r.query.getOrDefault("pageSize", "20")));
            List<JsonObject> drafts = new ArrayList<>(backend.collection("carOwnerDrafts"));
            drafts.sort((a, b) -> Long.compare(number(b, "sharedAt"), number(a, "sharedAt")));
            JsonArray content = new JsonArray();
            for (int i = page * size; i < Math.min(drafts.size(), (page + 1) * size); i++) content.add(drafts.get(i));
            JsonObject data = new JsonObject();
            data.add("content", content);
            data.addProperty("number", page);
            data.addProperty("size", size);
            data.addProperty("numberOfElements", content.size());
            data.addProperty("totalElements", drafts.size());
            data.addProperty("totalPages", (drafts.size() + size - 1) / size);
            data.addProperty("isFirst", page == 0);
            data.addProperty("isLast", (page + 1) * size >= drafts.size());
            return Backend.ok(data);
        });
        backend.on("DELETE", "/carowner_quote/draft/{draftId}", r -> {
            String id = r.path.substring(r.path.lastIndexOf('/') + 1);
            return Backend.ok(success(backend.collection("carOwnerDrafts").removeIf(d -> id.equals(text(d, "draftId")))));
        });
        backend.on("GET", "/carowner_quote/draft", r -> Backend.ok(find(backend, "carOwnerDrafts", "draftId", r.query.get("draftId"))));
        backend.on("POST", "/carowner_quote/draft", r -> {
            JsonObject draft = r.json();
            String id = text(draft, "draftId");
            if (id == null || id.isEmpty()) draft.addProperty("draftId", id = UUID.randomUUID().toString());
            String draftId = id;
            backend.collection("carOwnerDrafts").removeIf(d -> draftId.equals(text(d, "draftId")));
            draft.addProperty("sharedAt", System.currentTimeMillis());
            backend.collection("carOwnerDrafts").add(draft);
            return Backend.ok(draft);
        });
        backend.on("POST", "/carowner_quote", r -> {
            JsonObject quote = r.json();
            quote.addProperty("carOwnerQuoteId", UUID.randomUUID().toString());
            backend.collection("carOwnerQuotes").add(quote);
            return Backend.ok(success(true));
        });
        backend.on("GET", "/carowner_quote/detail", r -> Backend.ok(find(backend, "carOwnerQuotes", "carOwnerQuoteId", r.query.get("carOwnerQuoteId"))));
        backend.on("GET", "/carowner_quote/maintain_options", r -> {
            JsonObject data = new JsonObject();
            JsonArray options = new JsonArray();
            backend.collection("maintainOptions").forEach(options::add);
            data.add("options", options);
            return Backend.ok(data);
        });
    }

    private static void registerQuotePicking(Backend backend) {
        backend.on("GET", "/carowner_quote", r -> {
            JsonObject result = find(backend, "carOwnerQuoteResults", "inquiryId", r.query.get("carOwnerId"));
            return result == null ? Backend.error(404, "询价单不存在") : Backend.ok(result);
        });
        backend.on("POST", "/inquiries/supplier_groups", r -> {
            JsonObject body = r.json();
            String city = text(body, "cityGeoId");
            String province = text(body, "provinceGeoId");
            JsonArray sameCity = new JsonArray();
            JsonArray sameProvince = new JsonArray();
            JsonArray other = new JsonArray();
            JsonArray companies = body.has("companyInfo") ? body.getAsJsonArray("companyInfo") : new JsonArray();
            for (int i = 0; i < companies.size(); i++) {
                JsonObject asked = companies.get(i).getAsJsonObject();
                String companyId = text(asked, "companyId");
                JsonObject company = find(backend, "supplierCompanies", "companyId", companyId);
                JsonObject supplier = new JsonObject();
                supplier.addProperty("companyId", companyId);
                supplier.addProperty("displayName", company == null ? companyId : text(company, "displayName"));
                supplier.add("isBuy", asked.get("isBuy"));
                if (company != null && city != null && city.equals(text(company, "cityGeoId"))) sameCity.add(supplier);
                else if (company != null && province != null && province.equals(text(company, "provinceGeoId"))) sameProvince.add(supplier);
                else other.add(supplier);
            }
            JsonObject groups = new JsonObject();
            groups.addProperty("supplierQuotationCount", companies.size());
            groups.add("sameCitySuppliers", sameCity);
            groups.add("sameProvinceSuppliers", sameProvince);
            groups.add("otherProvinceSuppliers", other);
            return Backend.ok(groups);
        });
        backend.on("GET", "/invoice", r -> {
            List<JsonObject> invoices = backend.collection("invoices");
            return Backend.ok(invoices.isEmpty() ? new JsonObject() : invoices.get(0));
        });
        backend.on("GET", "/company/certification_info", r -> {
            List<JsonObject> certifications = backend.collection("company_certifications");
            return Backend.ok(certifications.isEmpty() ? new JsonObject() : certifications.get(0));
        });
        backend.on("POST", "/inquiries/submit_params", r -> {
            backend.collection("affairReads").add(r.json());
            return Backend.ok(success(true));
        });
    }

    private static JsonObject success(boolean success) {
        JsonObject out = new JsonObject();
        out.addProperty("isSuccess", success);
        return out;
    }

    private static JsonObject find(Backend backend, String collection, String key, String value) {
        for (JsonObject item : backend.collection(collection)) {
            if (value != null && value.equals(text(item, key))) return item;
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long number(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
    }
}
