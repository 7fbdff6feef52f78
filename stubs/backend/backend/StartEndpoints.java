/*
 * Stand-in endpoints of the program's start: the splash screen's document configuration
 * and adverts, the main tabs' open work-order count, and the user's privacy preferences. Adverts,
 * configurations and work orders are whatever a caller has put in the store ("document_configs",
 * "adverts" with a "position", "surveyor_cases" with a "status"); preferences are what the app saved.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers five routes on the given Backend, answering from four store collections fetched once
 * at registration. They serve the newest document configuration (null when there is none), adverts
 * grouped under each requested position, and a count of work orders, where a missing status counts
 * all of them. Preferences are read by their preferenceKey or replaced by it, and the key is
 * copied into "id".
 */
public final class StartEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        List<JsonObject> configs = backend.collection("document_configs");
        List<JsonObject> adverts = backend.collection("adverts");
        List<JsonObject> cases = backend.collection("surveyor_cases");
        List<JsonObject> preferences = backend.collection("user_preferences");

        backend.on("GET", "/config/document", r -> Backend.ok(configs.isEmpty() ? null : configs.get(configs.size() - 1)));

        backend.on("POST", "/advertisement/batch", r -> {
            JsonArray batches = new JsonArray();
            JsonObject body = r.json();
            if (body.has("positions") && body.get("positions").isJsonArray()) {
                for (var position : body.getAsJsonArray("positions")) {
                    JsonArray list = new JsonArray();
                    synchronized (adverts) {
                        for (JsonObject ad : adverts) {
                            if (ad.has("position") && ad.get("position").getAsString().equals(position.getAsString())) list.add(ad);
                        }
                    }
                    JsonObject batch = new JsonObject();
                    batch.addProperty("position", position.getAsString());
                    batch.add("list", list);
                    batches.add(batch);
                }
            }
            JsonObject data = new JsonObject();
            data.add("AdBatchList", batches);
            return Backend.ok(data);
        });

        backend.on("GET", "/surveyor/cases/count", r -> {
            String status = r.query.get("status");
            int total = 0;
            synchronized (cases) {
                for (JsonObject c : cases) {
                    if (status == null || (c.has("status") && status.equals(c.get("status").getAsString()))) total++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", total);
            return Backend.ok(data);
        });

        backend.on("GET", "/users/preferences/{key}", r -> {
            String key = r.path.substring(r.path.lastIndexOf('/') + 1);
            return Backend.ok(find(preferences, key));
        });

        backend.on("POST", "/users/preferences", r -> {
            JsonObject body = r.json();
            if (!body.has("preferenceKey")) return Backend.error(400, "preferenceKey is required");
            String key = body.get("preferenceKey").getAsString();
            synchronized (preferences) {
                JsonObject old = find(preferences, key);
                if (old != null) preferences.remove(old);
                body.addProperty("id", key);
                preferences.add(body);
            }
            return Backend.ok(body);
        });
    }

    private static JsonObject find(List<JsonObject> preferences, String key) {
        synchronized (preferences) {
            for (JsonObject p : new ArrayList<>(preferences)) {
                if (p.has("preferenceKey") && key.equals(p.get("preferenceKey").getAsString())) return p;
            }
        }
        return null;
    }
}
