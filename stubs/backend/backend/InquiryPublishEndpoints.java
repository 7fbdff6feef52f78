/*
 * Stand-in endpoints of the inquiry publishing screens (part 3): the supported brands (whatever a
 * caller has put in the store's "support_brands") and the VIN records of the inquiry home: a saved
 * record is kept and listed newest first, by the "type" it was saved with when a type is asked for.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class InquiryPublishEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        List<JsonObject> brands = backend.collection("support_brands");
        List<JsonObject> vinRecords = backend.collection("vincode_records");

        backend.on("GET", "/inquiries/support_brands", r -> {
            synchronized (brands) {
                return Backend.ok(new ArrayList<>(brands));
            }
        });

        backend.on("POST", "/vincode_records/save", r -> {
            JsonObject record = r.json();
            record.addProperty("updatedAt", System.currentTimeMillis());
            vinRecords.add(record);
            return Backend.ok(null);
        });

        backend.on("GET", "/vincode_records", r -> {
            String type = r.query.get("type");
            JsonArray records = new JsonArray();
            synchronized (vinRecords) {
                for (int i = vinRecords.size() - 1; i >= 0; i--) {
                    JsonObject record = vinRecords.get(i);
                    if (type == null || !record.has("type") || type.equals(record.get("type").getAsString())) records.add(record);
                }
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            return Backend.ok(data);
        });
    }
}
