/*
 * Stand-in for the endpoints the quotation result screen's order flow calls (part 7,
 * quotation-list). Before an order the app asks for each inquiry's quote status: an inquiry's
 * status record ("inquiryStatuses", by "inquiryId": status and the groups of items that need the
 * user first) is answered as kept; an inquiry with no such record answers with the status of its
 * basic info ("quotationBasicInfos") and no groups. The user's invoice details are the first of
 * "invoices" (none kept: no invoice details). Status checks are kept in "statusChecks".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class QuotationListEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("POST", "/inquiries/status", r -> {
            JsonArray asked = r.body == null || r.body.isEmpty() ? new JsonArray() : JsonParser.parseString(r.body).getAsJsonArray();
            JsonArray statuses = new JsonArray();
            for (JsonElement e : asked) {
                JsonObject check = e.getAsJsonObject();
                backend.collection("statusChecks").add(check);
                String inquiryId = check.get("inquiryId").getAsString();
                JsonObject status = find(backend, "inquiryStatuses", inquiryId);
                if (status == null) {
                    JsonObject basic = find(backend, "quotationBasicInfos", inquiryId);
                    if (basic == null) continue;
                    status = new JsonObject();
                    status.addProperty("inquiryId", inquiryId);
                    status.add("status", basic.get("statusId"));
                    status.add("groups", new JsonArray());
                }
                statuses.add(status);
            }
            return Backend.ok(statuses);
        });
        backend.on("GET", "/invoice", r -> {
            java.util.List<JsonObject> invoices = backend.collection("invoices");
            if (!invoices.isEmpty()) return Backend.ok(invoices.get(0));
            JsonObject none = new JsonObject();
            none.addProperty("hasInvoiceInfo", false);
            none.addProperty("count", 0);
            none.addProperty("totalCount", 0);
            return Backend.ok(none);
        });
    }

    private static JsonObject find(Backend backend, String collection, String inquiryId) {
        for (JsonObject o : backend.collection(collection)) {
            JsonElement id = o.get("inquiryId");
            if (id != null && !id.isJsonNull() && inquiryId.equals(id.getAsString())) return o;
        }
        return null;
    }
}
