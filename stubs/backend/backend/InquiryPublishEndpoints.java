/*
 * Stand-in endpoints of the inquiry publishing screens: the supported brands (whatever a
 * caller has put in the store's "support_brands") and the VIN records of the inquiry home: a saved
 * record is kept and listed newest first, by the "type" it was saved with when a type is asked for.
 * Published inquiries are kept in "inquiries" (ids Q1, Q2, ...), the garage's insurance channels
 * in "channels". A VIN's open inquiry ("open_inquiries", by "vin") can take appended parts, suppliers
 * and its "qualities". An uncertified garage's
 * inquiries so far ("unverified_inquiries") and its certification ("company_certifications", first;
 * none means UNCERTIFIED) give its used inquiry times. Also the stock-up inquiry: the garage's invoice setting ("invoice_settings", first one), its
 * default address ("addresses", first one), the brand qualities ("brand_qualities"), the
 * qualities of each part category ("category_qualities", those of the asked categories), whether a
 * feature is open in the garage's area ("pilot_areas": the featureIds opened) and the
 * stock-up inquiries sent ("stock_up_inquiries", each given an id S1, S2, ...). The publish page's
 * replacement setting ("replacement_settings"), the quality switch ("quality_feature"),
 * the default qualities (checked in "brand_qualities") and invoice ("default_invoices"), the inquiry
 * home's reward tasks ("reward_tasks"). The tyre check and the tyre inquiries sent ("tyre_inquiries",
 * ids T1, T2, ...): see check_is_tyre below. Parts appended to an inquiry (kept in "inquiry_appends"
 * and on the inquiry's "appendedNeeds"), its skip-decode flag, and the garage's usual suppliers and
 * their working days ("stores": "commonSupplier", "restWeekdays"); the qualities chosen per part of
 * an inquiry (on its needs, "qualityIdList"), its qualities for the quotation page
 * (/products/quality_items), its parts' names and OE codes, a part renamed (/inquiries/parts_name), and a category's default qualities; the status of
 * simple inquiries ("inquiryStatuses").
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

        List<JsonObject> invoiceSettings = backend.collection("invoice_settings");
        List<JsonObject> addresses = backend.collection("addresses");
        List<JsonObject> brandQualities = backend.collection("brand_qualities");
        List<JsonObject> categoryQualities = backend.collection("category_qualities");
        List<JsonObject> stockUpInquiries = backend.collection("stock_up_inquiries");

        List<JsonObject> channels = backend.collection("channels");
        List<JsonObject> inquiries = backend.collection("inquiries");

        backend.on("GET", "/hq/channels", r -> {
            synchronized (channels) {
                return Backend.ok(new ArrayList<>(channels));
            }
        });

        // Needs of one name are proposed for merging: one proposal per name typed more than once,
        // the first of them kept (its requestId, OE code, names and qualities), its quantity the
        // sum, its sources the needs it merges.
        backend.on("POST", "/inquiries/needs/merge", r -> {
            JsonObject body = r.json();
            java.util.Map<String, JsonArray> byName = new java.util.LinkedHashMap<>();
            if (body.has("appendUserNeeds")) {
                for (com.google.gson.JsonElement e : body.getAsJsonArray("appendUserNeeds")) {
                    JsonObject need = e.getAsJsonObject();
                    String name = need.has("needsName") ? need.get("needsName").getAsString() : "";
                    byName.computeIfAbsent(name, k -> new JsonArray()).add(need);
                }
            }
            JsonArray proposals = new JsonArray();
            byName.forEach((name, needs) -> {
                if (needs.size() < 2) return;
                JsonObject merged = needs.get(0).getAsJsonObject().deepCopy();
                int quantity = 0;
                for (com.google.gson.JsonElement n : needs) {
                    quantity += n.getAsJsonObject().has("quantity") ? n.getAsJsonObject().get("quantity").getAsInt() : 1;
                }
                merged.addProperty("quantity", quantity);
                // The standard name is the name the group shares, where the kept need has none.
                if (!merged.has("stdName") || merged.get("stdName").isJsonNull()) merged.addProperty("stdName", name);
                merged.add("sourceRequestList", needs);
                proposals.add(merged);
            });
            return Backend.ok(proposals);
        });

        backend.on("POST", "/inquiries", r -> {
            JsonObject inquiry = r.json();
            String inquiryId;
            synchronized (inquiries) {
                inquiryId = "Q" + (inquiries.size() + 1);
                inquiry.addProperty("inquiryId", inquiryId);
                inquiries.add(inquiry);
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("inquiryId", inquiryId);
            summary.addProperty("isSimpleDemand", false);
            return Backend.ok(summary);
        });

        List<JsonObject> unverifiedInquiries = backend.collection("unverified_inquiries");
        List<JsonObject> certifications = backend.collection("company_certifications");

        backend.on("GET", "/aggregate/unauthorized/use_times", r -> {
            JsonObject times = new JsonObject();
            times.addProperty("isAuthenticated", !certifications.isEmpty()
                    && "CERTIFIED".equals(certifications.get(0).get("authenticationStatus").getAsString()));
            times.addProperty("inquiriedTimes", unverifiedInquiries.size());
            times.addProperty("inquiryOrderedTimes", 0);
            times.addProperty("mallOrderedTimes", 0);
            return Backend.ok(times);
        });

        backend.on("GET", "/agreements/company_certification_info", r -> {
            if (!certifications.isEmpty()) return Backend.ok(certifications.get(0));
            JsonObject none = new JsonObject();
            none.addProperty("authenticationStatus", "UNCERTIFIED");
            return Backend.ok(none);
        });

        List<JsonObject> openInquiries = backend.collection("open_inquiries");

        backend.on("GET", "/inquiries/append_by_vin/{vin}/is_allow", r -> {
            String vin = r.path.substring("/inquiries/append_by_vin/".length(), r.path.length() - "/is_allow".length());
            JsonObject answer = new JsonObject();
            answer.addProperty("vin", vin);
            answer.addProperty("isAllowAppend", false);
            synchronized (openInquiries) {
                for (JsonObject inquiry : openInquiries) {
                    if (vin.equalsIgnoreCase(inquiry.get("vin").getAsString())) {
                        answer = inquiry.deepCopy();
                        answer.addProperty("isAllowAppend", true);
                    }
                }
            }
            return Backend.ok(answer);
        });

        // The append dialog's options on an open inquiry: adding a supplier (allowed while the
        // inquiry is open) and adding qualities (the inquiry's "qualities": qualityId, qualityName,
        // checked for those it has).
        backend.on("GET", "/inquiries/append/{inquiryId}/suppliers/is_allow", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("isAllowAppend", openInquiry(openInquiries, r.path.split("/")[3]) != null);
            return Backend.ok(answer);
        });
        backend.on("GET", "/inquiries/append/{inquiryId}/qualities", r -> {
            JsonObject inquiry = openInquiry(openInquiries, r.path.split("/")[3]);
            return Backend.ok(inquiry != null && inquiry.has("qualities") ? inquiry.get("qualities") : new JsonArray());
        });

        List<JsonObject> pilotAreas = backend.collection("pilot_areas");

        // The publish page's settings: new or replacement parts ("replacement_settings", the last
        // saved attributeValue: "Y" asks for replacements), whether an invoice can be asked for
        // (the garage has invoice settings).
        List<JsonObject> replacementSettings = backend.collection("replacement_settings");
        backend.on("POST", "/inquiries/default_replacement", r -> {
            replacementSettings.add(r.json());
            JsonObject done = new JsonObject();
            done.addProperty("isSuccess", true);
            return Backend.ok(done);
        });
        backend.on("GET", "/inquiries/need_replacement", r -> {
            JsonObject answer = new JsonObject();
            synchronized (replacementSettings) {
                answer.addProperty("isNeedReplacement", !replacementSettings.isEmpty()
                        && "Y".equals(replacementSettings.get(replacementSettings.size() - 1).get("attributeValue").getAsString()));
            }
            return Backend.ok(answer);
        });
        backend.on("GET", "/invoice/enable_and_ordered_count", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("hasInvoiceInfo", !invoiceSettings.isEmpty());
            return Backend.ok(answer);
        });
        // The inquiry home's reward tasks ("reward_tasks", as the points service holds them).
        backend.on("POST", "/points/reward_points/list", r -> {
            synchronized (backend.collection("reward_tasks")) {
                return Backend.ok(new ArrayList<>(backend.collection("reward_tasks")));
            }
        });

        backend.on("GET", "/inquiries/is_pilot_area", r -> {
            String featureId = r.query.get("featureId");
            boolean pilot;
            synchronized (pilotAreas) {
                pilot = pilotAreas.stream().anyMatch(area -> area.get("featureId").getAsString().equals(featureId));
            }
            JsonObject info = new JsonObject();
            info.addProperty("isPilotArea", pilot);
            return Backend.ok(info);
        });

        // The feature-quality switch of the publish form: on while "quality_feature" holds {isFeature: true}.
        backend.on("GET", "/inquiries/quality/feature/switch", r -> {
            List<JsonObject> features = backend.collection("quality_feature");
            JsonObject flag = new JsonObject();
            flag.addProperty("isFeature", !features.isEmpty() && features.get(0).get("isFeature").getAsBoolean());
            return Backend.ok(flag);
        });
        backend.on("GET", "/inquiries/invoice", r -> Backend.ok(invoiceSettings.isEmpty() ? null : invoiceSettings.get(0)));

        backend.on("GET", "/address/address", r -> Backend.ok(addresses.isEmpty() ? null : addresses.get(0)));

        backend.on("GET", "/inquiries/brand_qualities", r -> {
            synchronized (brandQualities) {
                return Backend.ok(new ArrayList<>(brandQualities));
            }
        });

        // the publish page's default qualities: the kept qualities named are checked, the rest not
        backend.on("POST", "/inquiries/brand_qualities", r -> {
            JsonArray ids = r.json().has("qualities") ? r.json().getAsJsonArray("qualities") : new JsonArray();
            synchronized (brandQualities) {
                for (JsonObject quality : brandQualities) quality.addProperty("checked", ids.contains(quality.get("qualityId")));
            }
            JsonObject done = new JsonObject();
            done.add("qualityIds", ids);
            done.addProperty("isSuccess", true);
            return Backend.ok(done);
        });
        // and whether it asks for an invoice by default (kept in "default_invoices", the last counts)
        backend.on("POST", "/inquiries/default_invoice", r -> {
            JsonObject done = r.json();
            backend.collection("default_invoices").add(done);
            done.addProperty("isSuccess", true);
            return Backend.ok(done);
        });

        backend.on("POST", "/inquiries/quality/category/default", r -> {
            Set<String> asked = new HashSet<>();
            JsonObject body = r.json();
            if (body.has("categoryCodeList")) {
                body.getAsJsonArray("categoryCodeList").forEach(code -> asked.add(code.getAsString()));
            }
            JsonArray list = new JsonArray();
            synchronized (categoryQualities) {
                for (JsonObject category : categoryQualities) {
                    if (asked.contains(category.get("categoryCode").getAsString())) list.add(category);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Backend.ok(data);
        });

        backend.on("POST", "/inquiries/stockUpInquiry", r -> {
            JsonObject inquiry = r.json();
            String inquiryId;
            synchronized (stockUpInquiries) {
                inquiryId = "S" + (stockUpInquiries.size() + 1);
                inquiry.addProperty("inquiryId", inquiryId);
                stockUpInquiries.add(inquiry);
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("inquiryId", inquiryId);
            summary.addProperty("isSimpleDemand", false);
            return Backend.ok(summary);
        });

        // Parts appended to a published inquiry ("inquiries" or "open_inquiries", by inquiryId):
        // the body's appendUserNeeds join the inquiry's "appendedNeeds" and the body is kept in
        // "inquiry_appends"; an unknown inquiry is an error. The simple inquiry's append answers
        // its inquiry id.
        List<JsonObject> appends = backend.collection("inquiry_appends");
        Backend.Route append = r -> {
            JsonObject body = r.json();
            JsonObject inquiry = body.has("inquiryId") ? keptInquiry(inquiries, openInquiries, body.get("inquiryId").getAsString()) : null;
            if (inquiry == null) return Backend.error(404, "询价单不存在");
            appends.add(body);
            synchronized (inquiry) {
                if (!inquiry.has("appendedNeeds")) inquiry.add("appendedNeeds", new JsonArray());
                if (body.has("appendUserNeeds")) inquiry.getAsJsonArray("appendedNeeds").addAll(body.getAsJsonArray("appendUserNeeds"));
            }
            JsonObject answer = new JsonObject();
            if (r.method.equals("PUT")) answer.add("inquiryId", inquiry.get("inquiryId"));
            else answer.addProperty("isAppendOe", true);
            return Backend.ok(answer);
        };
        backend.on("POST", "/inquiries/append/oes", r -> append.handle(r));
        backend.on("POST", "/simple_inquiry/append_demand", r -> append.handle(r));
        backend.on("PUT", "/inquiries/append/simple_inquiry", r -> append.handle(r));
        // Qualities per part of a kept inquiry: its userNeeds and appendedNeeds (needId: their
        // place), offered the brand qualities, those chosen checked (the need's "qualityIdList",
        // else the inquiry's "qualities"); the choice sent back is kept on each need.
        backend.on("GET", "/inquiries/quality/append/{inquiryId}", r -> {
            JsonObject inquiry = keptInquiry(inquiries, openInquiries, r.path.split("/")[4]);
            if (inquiry == null) return Backend.error(404, "询价单不存在");
            JsonArray list = new JsonArray();
            List<JsonObject> needs = needs(inquiry);
            for (int i = 0; i < needs.size(); i++) {
                JsonObject need = needs.get(i);
                JsonArray chosen = need.has("qualityIdList") ? need.getAsJsonArray("qualityIdList")
                        : inquiry.has("qualities") ? inquiry.getAsJsonArray("qualities") : new JsonArray();
                JsonArray qualities = new JsonArray();
                synchronized (brandQualities) {
                    for (JsonObject brandQuality : brandQualities) {
                        JsonObject quality = new JsonObject();
                        quality.add("code", brandQuality.get("qualityId"));
                        quality.add("name", brandQuality.get("qualityName"));
                        quality.addProperty("selected", chosen.contains(brandQuality.get("qualityId")));
                        qualities.add(quality);
                    }
                }
                JsonObject item = new JsonObject();
                item.addProperty("needId", String.valueOf(i));
                item.add("needsName", need.get("needsName"));
                item.add("qualities", qualities);
                list.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.add("list", list);
            return Backend.ok(answer);
        });
        backend.on("POST", "/inquiries/quality/append/{inquiryId}", r -> {
            JsonObject inquiry = keptInquiry(inquiries, openInquiries, r.path.split("/")[4]);
            if (inquiry == null) return Backend.error(404, "询价单不存在");
            List<JsonObject> needs = needs(inquiry);
            JsonObject body = r.json();
            for (com.google.gson.JsonElement e : body.has("qualityList") ? body.getAsJsonArray("qualityList") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                int i = item.has("needId") ? Integer.parseInt(item.get("needId").getAsString()) : -1;
                if (i >= 0 && i < needs.size()) needs.get(i).add("qualityIdList", item.get("qualityIdList"));
            }
            JsonObject done = new JsonObject();
            done.addProperty("isSuccess", true);
            return Backend.ok(done);
        });
        // The qualities of a kept inquiry (prodId: its id) for the quotation page: the brand
        // qualities, those it was published with checked.
        backend.on("GET", "/products/quality_items", r -> {
            JsonObject inquiry = keptInquiry(inquiries, openInquiries, String.valueOf(r.query.get("prodId")));
            JsonArray chosen = inquiry != null && inquiry.has("qualities") ? inquiry.getAsJsonArray("qualities") : new JsonArray();
            JsonArray items = new JsonArray();
            synchronized (brandQualities) {
                for (JsonObject brandQuality : brandQualities) {
                    JsonObject item = new JsonObject();
                    item.add("qualityId", brandQuality.get("qualityId"));
                    item.add("qualityName", brandQuality.get("qualityName"));
                    item.addProperty("checked", chosen.contains(brandQuality.get("qualityId")));
                    items.add(item);
                }
            }
            return Backend.ok(items);
        });
        // A kept inquiry's parts for the EPC page: their names, the OE codes they carry, how many.
        backend.on("GET", "/inquiries/user_needs_with_oecodes", r -> {
            JsonObject inquiry = keptInquiry(inquiries, openInquiries, String.valueOf(r.query.get("inquiryId")));
            if (inquiry == null) return Backend.error(404, "询价单不存在");
            JsonArray names = new JsonArray();
            JsonArray oeCodes = new JsonArray();
            List<JsonObject> needs = needs(inquiry);
            for (JsonObject need : needs) {
                if (need.has("needsName")) names.add(need.get("needsName"));
                if (need.has("oeCode") && !need.get("oeCode").getAsString().isEmpty()) oeCodes.add(need.get("oeCode"));
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("quantity", needs.size());
            answer.add("needNames", names);
            answer.add("oeCodes", oeCodes);
            return Backend.ok(answer);
        });
        // A part of a kept inquiry renamed from the quotation page (needId: its "needId", else its
        // place), with the pictures sent.
        backend.on("POST", "/inquiries/parts_name", r -> {
            JsonObject body = r.json();
            JsonObject inquiry = body.has("inquiryId") ? keptInquiry(inquiries, openInquiries, body.get("inquiryId").getAsString()) : null;
            String needId = body.has("needId") ? body.get("needId").getAsString() : "";
            List<JsonObject> needs = inquiry == null ? new ArrayList<>() : needs(inquiry);
            JsonObject need = null;
            for (int i = 0; i < needs.size(); i++) {
                JsonObject n = needs.get(i);
                if (needId.equals(n.has("needId") ? n.get("needId").getAsString() : String.valueOf(i))) need = n;
            }
            if (need == null) return Backend.error(404, "配件不存在");
            need.add("needsName", body.get("needsName"));
            if (body.has("images")) need.add("images", body.get("images"));
            JsonObject answer = new JsonObject();
            answer.addProperty("isSuccess", true);
            answer.addProperty("needId", needId);
            answer.add("needName", body.get("needsName"));
            return Backend.ok(answer);
        });
        // A part category's default qualities: those named are selected in "category_qualities".
        backend.on("POST", "/inquiries/quality/category_item/default", r -> {
            JsonObject body = r.json();
            for (com.google.gson.JsonElement e : body.has("categoryQualityList") ? body.getAsJsonArray("categoryQualityList") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonArray ids = item.has("qualityIdList") ? item.getAsJsonArray("qualityIdList") : new JsonArray();
                for (JsonObject category : byKey(categoryQualities, "categoryCode", item.get("categoryCode").getAsString())) {
                    for (com.google.gson.JsonElement q : category.getAsJsonArray("qualities")) {
                        q.getAsJsonObject().addProperty("selected", ids.contains(q.getAsJsonObject().get("code")));
                    }
                }
            }
            JsonObject done = new JsonObject();
            done.addProperty("isSuccess", true);
            return Backend.ok(done);
        });
        // The status of the inquiries asked for, as kept in "inquiryStatuses" (by inquiryId; one
        // not kept answers its id alone), the same store /inquiries/status reads.
        backend.on("POST", "/simple_inquiry/status", r -> {
            JsonArray answer = new JsonArray();
            JsonObject body = r.json();
            for (com.google.gson.JsonElement id : body.has("inquiryIds") ? body.getAsJsonArray("inquiryIds") : new JsonArray()) {
                List<JsonObject> kept = byKey(backend.collection("inquiryStatuses"), "inquiryId", id.getAsString());
                JsonObject status = kept.isEmpty() ? new JsonObject() : kept.get(kept.size() - 1);
                if (kept.isEmpty()) status.add("inquiryId", id);
                answer.add(status);
            }
            return Backend.ok(answer);
        });
        // whether the inquiry was published with "isSkipDecode"
        backend.on("GET", "/inquiries/is_skip_decode/{inquiryId}", r -> {
            JsonObject inquiry = keptInquiry(inquiries, openInquiries, r.path.substring("/inquiries/is_skip_decode/".length()));
            return Backend.ok(inquiry != null && inquiry.has("isSkipDecode") && inquiry.get("isSkipDecode").getAsBoolean());
        });
        // The garage's usual suppliers: the "stores" marked "commonSupplier"; one that rests today
        // (its "restWeekdays", 1 = Monday .. 7 = Sunday) is listed as resting until its next
        // working day. /store/weekday answers the same for the stores asked for.
        List<JsonObject> stores = backend.collection("stores");
        backend.on("POST", "/supplier/quote/common_supplier", r -> {
            JsonArray common = new JsonArray();
            JsonArray resting = new JsonArray();
            synchronized (stores) {
                for (JsonObject store : stores) {
                    if (!store.has("commonSupplier") || !store.get("commonSupplier").getAsBoolean()) continue;
                    JsonObject supplier = new JsonObject();
                    supplier.add("storeId", store.get("storeId"));
                    supplier.add("storeName", store.get("storeName"));
                    java.time.LocalDate next = nextWorkingDay(store);
                    if (next.equals(java.time.LocalDate.now())) {
                        common.add(supplier);
                    } else {
                        supplier.addProperty("nextWeekday", next.toString());
                        resting.add(supplier);
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("commonSuppliers", common);
            answer.add("restSuppliers", resting);
            return Backend.ok(answer);
        });
        backend.on("GET", "/store/weekday", r -> {
            List<String> asked = java.util.Arrays.asList(String.valueOf(r.query.get("storeIds")).split(","));
            JsonArray list = new JsonArray();
            synchronized (stores) {
                for (JsonObject store : stores) {
                    if (!store.has("storeId") || !asked.contains(store.get("storeId").getAsString())) continue;
                    java.time.LocalDate next = nextWorkingDay(store);
                    JsonObject day = new JsonObject();
                    day.add("storeId", store.get("storeId"));
                    day.add("storeName", store.get("storeName"));
                    day.addProperty("todayIsWeekday", next.equals(java.time.LocalDate.now()));
                    day.addProperty("nextWeekday", next.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
                    list.add(day);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("stores", list);
            return Backend.ok(answer);
        });

        List<JsonObject> tyreWords = backend.collection("tyre_words");
        List<JsonObject> tyreSpecifications = backend.collection("tyre_specifications");
        List<JsonObject> tyreInquiries = backend.collection("tyre_inquiries");

        // Before publishing: a part whose word is in "tyre_words" makes it a tyre inquiry. The VIN's
        // tyre inquiry sent before is shown; else its "tyre_specifications" are sent as one; without
        // them the specification is asked for; no tyre part publishes the ordinary inquiry.
        backend.on("POST", "/tyre_inquiry/check_is_tyre", r -> {
            JsonObject check = r.json();
            String vin = check.has("vin") ? check.get("vin").getAsString() : "";
            boolean tyre = false;
            for (com.google.gson.JsonElement part : check.has("partRequirement") ? check.getAsJsonArray("partRequirement") : new JsonArray()) {
                JsonObject p = part.getAsJsonObject();
                tyre |= p.has("word") && !byKey(tyreWords, "word", p.get("word").getAsString()).isEmpty();
            }
            JsonObject answer = new JsonObject();
            List<JsonObject> sent = byKey(tyreInquiries, "vin", vin);
            JsonArray specifications = new JsonArray();
            for (JsonObject specification : byKey(tyreSpecifications, "vin", vin)) specifications.add(specification);
            if (!tyre) {
                answer.addProperty("type", "PUBLISH_INQUIRY");
            } else if (!sent.isEmpty()) {
                answer.addProperty("type", "SHOW_TYRE_QUOTATION_MODAL");
                answer.add("demandId", sent.get(0).get("demandId"));
                answer.add("specification", sent.get(0).get("originalItems"));
            } else if (specifications.size() > 0) {
                answer.addProperty("type", "PUBLISH_TYRE_INQUIRY");
                answer.add("specification", specifications);
            } else {
                answer.addProperty("type", "TO_TYRE_INQUIRY_SPECIFICATION");
            }
            return Backend.ok(answer);
        });
        backend.on("POST", "/tyre_inquiry/create", r -> {
            JsonObject inquiry = r.json();
            String demandId;
            synchronized (tyreInquiries) {
                demandId = "T" + (tyreInquiries.size() + 1);
                inquiry.addProperty("demandId", demandId);
                tyreInquiries.add(inquiry);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("demandId", demandId);
            return Backend.ok(answer);
        });
    }

    private static List<JsonObject> byKey(List<JsonObject> collection, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (collection) {
            for (JsonObject o : collection) {
                if (o.has(key) && o.get(key).getAsString().equals(value)) found.add(o);
            }
        }
        return found;
    }

    private static JsonObject keptInquiry(List<JsonObject> inquiries, List<JsonObject> openInquiries, String inquiryId) {
        for (JsonObject inquiry : byKey(inquiries, "inquiryId", inquiryId)) return inquiry;
        return openInquiry(openInquiries, inquiryId);
    }

    private static List<JsonObject> needs(JsonObject inquiry) {
        List<JsonObject> needs = new ArrayList<>();
        for (String key : new String[] {"userNeeds", "appendedNeeds"}) {
            if (inquiry.has(key)) inquiry.getAsJsonArray(key).forEach(need -> needs.add(need.getAsJsonObject()));
        }
        return needs;
    }

    private static java.time.LocalDate nextWorkingDay(JsonObject store) {
        JsonArray rest = store.has("restWeekdays") ? store.getAsJsonArray("restWeekdays") : new JsonArray();
        java.time.LocalDate day = java.time.LocalDate.now();
        for (int i = 0; i < 7 && rest.contains(new com.google.gson.JsonPrimitive(day.getDayOfWeek().getValue())); i++) day = day.plusDays(1);
        return day;
    }

    private static JsonObject openInquiry(List<JsonObject> openInquiries, String inquiryId) {
        synchronized (openInquiries) {
            for (JsonObject inquiry : openInquiries) {
                if (inquiry.has("inquiryId") && inquiry.get("inquiryId").getAsString().equals(inquiryId)) return inquiry;
            }
        }
        return null;
    }
}
