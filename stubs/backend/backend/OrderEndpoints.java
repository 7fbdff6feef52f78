/*
 * Stand-in for the order endpoints of the app's backend. Orders live in the
 * "orders" collection as the server holds them: the order detail object (orderHeader with orderId
 * and statusId, orderItems, ...), plus "shipGroups" (logistics per ship group), "deliveries" and
 * "priceChanges". Cancel reasons live in "orderCancelReasons", stores in "stores". Cancels and
 * receipt confirmations the app sends are kept in "orderCancels" and "orderConfirms"; a received
 * order's items put back into the cart in "cartItems".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

public final class OrderEndpoints implements Backend.Endpoints {

    /** States in which an order may still be cancelled. */
    private static final List<String> CANCELABLE = Arrays.asList("ORDER_WAIT_PAYED", "ORDER_CREATED", "ORDER_APPROVED");

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/orders/cancel_reasons_v2", r -> {
            JsonObject data = new JsonObject();
            JsonArray reasons = new JsonArray();
            for (JsonObject reason : backend.collection("orderCancelReasons")) reasons.add(reason);
            data.add("reasons", reasons);
            return ok(data);
        });
        backend.on("GET", "/orders/check_canceled_state", r -> {
            JsonObject order = order(backend, r.query.get("orderId"));
            if (order == null) return error(404, "订单不存在");
            JsonObject data = new JsonObject();
            boolean cancelable = CANCELABLE.contains(status(order));
            data.addProperty("isSuccess", cancelable);
            if (!cancelable) data.addProperty("message", "订单当前状态不可取消");
            return ok(data);
        });
        backend.on("PUT", "/orders/{orderId}/cancel", r -> {
            String orderId = segment(r.path, 2);
            JsonObject order = order(backend, orderId);
            if (order == null) return error(404, "订单不存在");
            JsonObject data = new JsonObject();
            if (!CANCELABLE.contains(status(order))) {
                data.addProperty("isCancelSuccess", false);
                data.addProperty("message", "订单当前状态不可取消");
                return ok(data);
            }
            JsonObject cancel = r.json();
            cancel.addProperty("orderId", orderId);
            backend.collection("orderCancels").add(cancel);
            order.getAsJsonObject("orderHeader").addProperty("statusId", "ORDER_CANCELED");
            data.addProperty("isCancelSuccess", true);
            data.addProperty("message", "订单已取消");
            return ok(data);
        });
        backend.on("PUT", "/orders/{orderId}/confirm", r -> {
            String orderId = segment(r.path, 2);
            JsonObject order = order(backend, orderId);
            if (order == null) return error(404, "订单不存在");
            if (!"ORDER_SENT".equals(status(order))) return error(1, "订单当前状态不可确认收货");
            order.getAsJsonObject("orderHeader").addProperty("statusId", "ORDER_COMPLETED");
            JsonObject confirm = new JsonObject();
            confirm.addProperty("orderId", orderId);
            backend.collection("orderConfirms").add(confirm);
            JsonObject data = new JsonObject();
            data.addProperty("message", "确认收货成功");
            data.addProperty("isAutoAcquired", false);
            return ok(data);
        });
        backend.on("GET", "/orders/{orderId}/detail", r -> {
            JsonObject order = order(backend, segment(r.path, 2));
            if (order == null) return error(849, "订单不存在");
            return ok(order);
        });
        backend.on("GET", "/orders/{orderId}/logistics", r -> {
            JsonObject order = order(backend, segment(r.path, 2));
            if (order == null) return error(404, "订单不存在");
            String shipGroupId = r.query.get("shipGroupId");
            JsonArray groups = order.has("shipGroups") ? order.getAsJsonArray("shipGroups") : new JsonArray();
            for (JsonElement group : groups) {
                JsonObject g = group.getAsJsonObject();
                if (shipGroupId == null || g.has("shipGroupId") && shipGroupId.equals(g.get("shipGroupId").getAsString())) {
                    return ok(g);
                }
            }
            return ok(null);
        });
        backend.on("POST", "/orders/deliveries", r -> {
            JsonArray deliveries = new JsonArray();
            JsonObject in = r.json();
            if (in.has("orderIds")) {
                for (JsonElement id : in.getAsJsonArray("orderIds")) {
                    JsonObject order = order(backend, id.getAsString());
                    if (order != null && order.has("deliveries")) deliveries.addAll(order.getAsJsonArray("deliveries"));
                }
            }
            return ok(deliveries);
        });
        backend.on("GET", "/orders/prize", r -> {
            JsonObject order = order(backend, r.query.get("relationId"));
            if (order == null) return error(404, "订单不存在");
            JsonObject data = new JsonObject();
            String state = r.query.get("state");
            JsonObject prompts = order.has("prompts") ? order.getAsJsonObject("prompts") : new JsonObject();
            boolean show = state != null && prompts.has(state);
            data.addProperty("isShowPrompt", show);
            if (show) data.add("promptContent", prompts.get(state));
            return ok(data);
        });
        backend.on("POST", "/orders/prizes", r -> priceCheck(backend, r));
        backend.on("POST", "/orders/wait_pay_prizes", r -> priceCheck(backend, r));
        backend.on("GET", "/im/contact_number", r -> {
            JsonObject store = store(backend, r.query.get("storeId"));
            if (store == null) return error(404, "门店不存在");
            JsonObject data = new JsonObject();
            data.add("contactNumber", store.get("contactNumber"));
            return ok(data);
        });
        // Once an order is received its items (the one named by orderItemSeqId, else all) go back
        // into the garage's cart ("cartItems", with the channel asked for); the answer names their
        // quotation ids.
        backend.on("POST", "/orders/cart", r -> {
            JsonObject body = r.json();
            JsonObject order = order(backend, str(body, "orderId"));
            JsonObject data = new JsonObject();
            data.addProperty("isSuccess", order != null);
            if (order == null) {
                data.addProperty("message", "订单不存在");
                return ok(data);
            }
            String seqId = str(body, "orderItemSeqId");
            JsonArray quoteIds = new JsonArray();
            for (JsonElement e : order.has("orderItems") ? order.getAsJsonArray("orderItems") : new JsonArray()) {
                JsonObject item = e.getAsJsonObject();
                if (seqId != null && !seqId.equals(str(item, "orderItemSeqId"))) continue;
                JsonObject line = item.deepCopy();
                line.add("orderId", body.get("orderId"));
                line.add("cartChannelEnum", body.get("cartChannelEnum"));
                backend.collection("cartItems").add(line);
                if (item.has("quotationId")) quoteIds.add(item.get("quotationId"));
            }
            data.add("quoteIds", quoteIds);
            return ok(data);
        });
        // A store's quote users (the chat's addressees), kept on the store as "quoteUsers".
        backend.on("GET", "/im/quote_users", r -> {
            JsonObject store = store(backend, r.query.get("storeId"));
            if (store == null) return error(404, "门店不存在");
            return ok(store.has("quoteUsers") ? store.get("quoteUsers") : new JsonArray());
        });
    }

    /** Price changes held on the orders named in relationIds; result code 1 when there are none. */
    private static Object priceCheck(Backend backend, Backend.Request r) {
        JsonArray items = new JsonArray();
        JsonObject in = r.json();
        if (in.has("relationIds")) {
            for (JsonElement id : in.getAsJsonArray("relationIds")) {
                JsonObject order = order(backend, id.getAsString());
                if (order != null && order.has("priceChanges")) items.addAll(order.getAsJsonArray("priceChanges"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("resultCode", items.size() == 0 ? 1 : 0);
        data.add("items", items);
        return ok(data);
    }

    private static JsonObject store(Backend backend, String storeId) {
        if (storeId == null) return null;
        for (JsonObject store : backend.collection("stores")) {
            if (storeId.equals(str(store, "storeId"))) return store;
        }
        return null;
    }

    private static JsonObject order(Backend backend, String orderId) {
        if (orderId == null) return null;
        for (JsonObject order : backend.collection("orders")) {
            JsonObject header = order.getAsJsonObject("orderHeader");
            if (header != null && orderId.equals(str(header, "orderId"))) return order;
        }
        return null;
    }

    private static String status(JsonObject order) {
        return str(order.getAsJsonObject("orderHeader"), "statusId");
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String segment(String path, int index) {
        String[] parts = path.split("/");
        return parts.length > index ? parts[index] : null;
    }

    private static JsonObject ok(Object data) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", 0);
        out.add("data", data == null ? null : new com.google.gson.Gson().toJsonTree(data));
        return out;
    }

    private static JsonObject error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("message", message);
        return out;
    }
}
