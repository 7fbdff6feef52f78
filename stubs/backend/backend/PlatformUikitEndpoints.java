/*
 * Stand-in for the platform endpoints of the app's backend: the latest
 * quote summary of an inquiry ("recentQuotes"), the type of an inquiry ("inquiries"), geo ids of an
 * address ("geoAddresses"), and the store's print templates: templates ("printTemplates"), their
 * field settings as the app saved them ("printSettings"), the chosen template ("printSelections")
 * and the store ("stores").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class PlatformUikitEndpoints implements Backend.Endpoints {

    private static final String PRINT = "/saas-api/store/print-template";

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/recent_affairs/quote", r -> {
            JsonObject quote = find(backend, "recentQuotes", "inquiryId", r.query.get("inquiryId"));
            if (quote == null) return error(404, "没有新报价");
            return ok(quote);
        });
        backend.on("GET", "/simple_inquiry/{inquiryId}/type", r -> {
            JsonObject inquiry = find(backend, "inquiries", "inquiryId", segment(r.path, 2));
            if (inquiry == null) return error(404, "询价单不存在");
            JsonObject data = new JsonObject();
            data.addProperty("isSimpleQuotation", has(inquiry, "simple") && inquiry.get("simple").getAsBoolean());
            return ok(data);
        });
        backend.on("POST", "/address/geoId/by_address", r -> {
            JsonObject asked = r.json();
            // The app's location lookup (CECLocationModule) names the parts province/city/county.
            for (String part : new String[]{"province", "city", "county"}) {
                if (!has(asked, part + "GeoName") && has(asked, part)) asked.add(part + "GeoName", asked.get(part));
            }
            for (JsonObject address : backend.collection("geoAddresses")) {
                if (same(address, asked, "provinceGeoName") && same(address, asked, "cityGeoName") && same(address, asked, "countyGeoName")) {
                    return ok(address);
                }
            }
            return error(404, "地址无法识别");
        });

        backend.on("GET", PRINT + "/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject template : backend.collection("printTemplates")) {
                if (template.get("templateType").getAsString().equals(r.query.get("templateType"))) list.add(template);
            }
            return oneOk(list);
        });
        backend.on("GET", PRINT + "/print-setting-info", r -> {
            JsonObject setting = find(backend, "printSettings", "templateId", r.query.get("templateId"));
            return setting == null ? oneError(404, "模板不存在") : oneOk(setting);
        });
        backend.on("POST", PRINT + "/save-print-setting-info", r -> {
            JsonObject setting = r.json();
            if (!has(setting, "templateId")) return oneError(400, "缺少模板");
            backend.collection("printSettings").removeIf(s -> same(s, setting, "templateId"));
            backend.collection("printSettings").add(setting);
            return oneOk("success");
        });
        backend.on("POST", PRINT + "/point-selected-template-setting", r -> {
            JsonObject selection = r.json();
            backend.collection("printSelections").add(selection);
            for (JsonObject template : backend.collection("printTemplates")) {
                template.addProperty("defaultFlag", same(template, selection, "templateId") ? 1 : 0);
            }
            return oneOk("success");
        });
        backend.on("GET", "/saas-api/store/store-info/detail", r -> {
            java.util.List<JsonObject> stores = backend.collection("stores");
            return stores.isEmpty() ? oneError(404, "门店不存在") : oneOk(stores.get(0));
        });
    }

    private static JsonObject find(Backend backend, String collection, String key, String value) {
        if (value == null) return null;
        for (JsonObject item : backend.collection(collection)) {
            if (has(item, key) && value.equals(item.get(key).getAsString())) return item;
        }
        return null;
    }

    private static boolean has(JsonObject object, String key) {
        return object.has(key) && !object.get(key).isJsonNull();
    }

    private static boolean same(JsonObject a, JsonObject b, String key) {
        return has(a, key) && has(b, key) && a.get(key).getAsString().equals(b.get(key).getAsString());
    }

    private static String segment(String path, int index) {
        String[] parts = path.split("/");
        return parts.length > index ? parts[index] : null;
    }

    /** The envelope of BaseResponse. */
    private static JsonObject ok(JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("data", data);
        return out;
    }

    private static JsonObject error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("message", message);
        return out;
    }

    /** The envelope of OneBaseResponse. */
    private static JsonObject oneOk(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("data", data instanceof JsonElement ? (JsonElement) data : new com.google.gson.Gson().toJsonTree(data));
        return out;
    }

    private static JsonObject oneError(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }
}
