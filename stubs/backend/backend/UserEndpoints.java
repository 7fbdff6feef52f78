/*
 * User endpoints of the backend stand-in: accounts the app registers, SMS codes
 * it asks for (kept in "smsCodes", as a phone would receive them), sign-in by password or code,
 * tokens, the current user, password and phone changes and the payment password. Every answer
 * comes from what the app's own requests stored.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Answers the user routes from the Backend's store collections, several of which these routes fill
 * themselves: register adds to "accounts", sendCode appends six-digit codes to "smsCodes", and
 * issueToken appends access and refresh pairs to "tokens". A signed-in route finds its account
 * through current, which strips a bearer prefix from the authorization header, matches the access
 * token and looks its userId up again. takeCode accepts only the newest code sent to a phone and
 * then drops every code for that phone. Replies are plain maps wrapped by ok or fail, and
 * errorCode 0 means success.
 */
public final class UserEndpoints implements Backend.Endpoints {

    private Backend b;

    @Override
    public void register(Backend backend) {
        b = backend;
        backend.on("GET", "/public/auth/login/verify_code", r -> {
            sendCode(r.query.get("cellphone"), r.query.get("channelId"));
            return ok(true);
        });
        backend.on("POST", "/public/auth/login/verify_code", r -> {
            JsonObject in = r.json();
            String phone = plain(str(in, "cellphone"));
            JsonObject account = find("cellphone", phone);
            if (account == null) return fail(1002, "该手机号未注册");
            if (!takeCode(phone, str(in, "verifyCode"))) return fail(1003, "验证码错误");
            return ok(issueToken(account));
        });
        backend.on("POST", "/public/auth/login/password", r -> {
            JsonObject in = r.json();
            JsonObject account = byName(plain(str(in, "userLoginName")));
            if (account == null || !str(account, "password").equals(plain(str(in, "password")))) {
                return fail(1001, "账号或密码错误");
            }
            return ok(issueToken(account));
        });
        backend.on("POST", "/public/auth/refresh_token", r -> {
            String refresh = str(r.json(), "refreshToken");
            for (JsonObject t : b.collection("tokens")) {
                if (refresh.equals(str(t, "refreshToken"))) return ok(issueToken(find("userId", str(t, "userId"))));
            }
            return fail(401, "登录已过期");
        });
        backend.on("GET", "/users/_current", r -> {
            JsonObject account = current(r);
            return account == null ? fail(401, "登录已过期") : ok(userInfo(account));
        });
        backend.on("GET", "/users/check_token", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isSuccess", current(r) != null);
            return ok(out);
        });
        backend.on("GET", "/public/config/contact_number", r -> ok(config("contact_number")));
        backend.on("GET", "/public/config/password_login", r -> ok(config("password_login")));
        backend.on("POST", "/public/users/register", r -> {
            JsonObject in = r.json();
            String phone = str(in, "cellphone");
            Map<String, Object> out = new LinkedHashMap<>();
            if (find("cellphone", phone) != null) {
                out.put("accountExists", true);
            } else if (!takeCode(phone, str(in, "verificationCode"))) {
                out.put("authCodeError", true);
            } else {
                JsonObject account = new JsonObject();
                account.addProperty("userId", UUID.randomUUID().toString());
                account.addProperty("cellphone", phone);
                account.addProperty("username", str(in, "username"));
                account.addProperty("password", str(in, "password"));
                account.addProperty("registerSource", str(in, "registerSource"));
                // A registered account belongs to its own garage company, made with it: the quotation result screen sends its id.
                account.addProperty("garageCompanyId", UUID.randomUUID().toString());
                b.collection("accounts").add(account);
                out.put("success", true);
                out.put("loginDirectly", true);
            }
            return ok(out);
        });
        // Change password: a code to the account's phone, its check, then the new password.
        backend.on("GET", "/public/users/profile", r -> {
            JsonObject account = byName(r.query.get("userName"));
            if (account == null) return fail(1002, "账号不存在");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("userLoginName", str(account, "username"));
            out.put("cellphone", str(account, "cellphone"));
            out.put("isCassUser", true);
            out.put("isBindCellphone", !str(account, "cellphone").isEmpty());
            return ok(out);
        });
        backend.on("POST", "/public/users/identify_code", r -> {
            JsonObject account = byName(str(r.json(), "username"));
            if (account == null) return fail(1002, "账号不存在");
            sendCode(str(account, "cellphone"), str(r.json(), "bizType"));
            return ok(true);
        });
        backend.on("POST", "/public/users/identify_code/verify", r -> {
            JsonObject in = r.json();
            JsonObject account = byName(str(in, "username"));
            boolean good = account != null && checkCode(str(account, "cellphone"), str(in, "code"));
            return ok(status(good, good ? null : "验证码错误"));
        });
        backend.on("PUT", "/public/users/password", r -> {
            JsonObject in = r.json();
            String phone = str(in, "cellphone");
            JsonObject account = find("cellphone", phone);
            if (account == null || !takeCode(phone, str(in, "verifyCode"))) return ok(status(false, "验证码错误"));
            account.addProperty("password", str(in, "password"));
            return ok(status(true, null));
        });
        // Bind or change the signed-in user's phone.
        backend.on("GET", "/users/phone_company", r -> {
            JsonObject account = find("cellphone", r.query.get("cellphone"));
            Map<String, Object> out = new LinkedHashMap<>();
            if (account != null && account.has("companyName")) {
                Map<String, Object> company = new LinkedHashMap<>();
                company.put("companyName", str(account, "companyName"));
                out.put("company", company);
            }
            return ok(out);
        });
        backend.on("POST", "/users/cellphone", r -> {
            JsonObject account = current(r);
            if (account == null) return fail(401, "登录已过期");
            JsonObject in = r.json();
            String phone = str(in, "cellphone");
            if (find("cellphone", phone) != null) return ok(status(false, "该手机号已被使用"));
            if (!takeCode(phone, str(in, "verifyCode"))) return ok(status(false, "验证码错误"));
            account.addProperty("cellphone", phone);
            return ok(status(true, null));
        });
        prizeRecords(backend);
        garageMaps(backend);
        // Payment password of the signed-in user: set up, reset, checked for strength, verified.
        backend.on("POST", "/users/payment_code", r -> setPaymentCode(r, false));
        backend.on("PUT", "/users/payment_code", r -> setPaymentCode(r, true));
        backend.on("POST", "/users/payment_code/validate", r -> {
            JsonObject account = current(r);
            if (account == null) return fail(401, "登录已过期");
            String password = str(r.json(), "password");
            Map<String, Object> out = new LinkedHashMap<>();
            if (password.equals(str(account, "paymentCode"))) {
                out.put("success", false);
                out.put("type", "SAME");
                out.put("message", "新密码不能与原密码相同");
            } else {
                boolean simple = password.chars().distinct().count() == 1
                        || "0123456789".contains(password) || "9876543210".contains(password);
                out.put("success", true);
                out.put("type", simple ? "SIMPLE" : "OK");
                out.put("message", simple ? "密码过于简单" : null);
            }
            return ok(out);
        });
        // The company's credit line ("credits": companyCode, creditId), if it has one.
        backend.on("GET", "/financial/credit_info", r -> {
            Map<String, Object> out = new LinkedHashMap<>();
            for (JsonObject c : b.collection("credits")) {
                if (str(c, "companyCode").equals(r.query.getOrDefault("companyCode", ""))) out.put("creditId", str(c, "creditId"));
            }
            return ok(out);
        });
        // Before paying: the entered password against the stored one; six failures lock it.
        backend.on("POST", "/payments/verify_password", r -> {
            JsonObject account = current(r);
            if (account == null) return fail(401, "登录已过期");
            String password = b.gson.fromJson(r.body, String.class);
            boolean good = account.has("paymentCode") && str(account, "paymentCode").equals(password)
                    && (!account.has("payFailTimes") || account.get("payFailTimes").getAsInt() < 6);
            int failTimes = good ? 0 : (account.has("payFailTimes") ? account.get("payFailTimes").getAsInt() : 0) + 1;
            account.addProperty("payFailTimes", failTimes);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isSuccess", good);
            out.put("failTimes", failTimes);
            return ok(out);
        });
    }

    /**
     * The garage role's maps: repair shops ("garages": address.latitude/longitude, brandList of
     * brandCode) and cases waiting for a survey ("pendingSurveys": latitude/longitude), each
     * answered with its distance in km from the asked point, nearest first.
     */
    private void garageMaps(Backend backend) {
        backend.on("POST", "/garage/near_map_list", r -> {
            JsonObject in = r.json();
            b.collection("nearMapQueries").add(in);
            java.util.Set<String> brands = new java.util.HashSet<>();
            if (in.has("brands") && in.get("brands").isJsonArray()) {
                for (JsonElement brand : in.getAsJsonArray("brands")) brands.add(brand.getAsString());
            }
            List<JsonObject> shops = near(b.collection("garages"), num(in, "latitude"), num(in, "longitude"), num(in, "maxDistance"), true);
            shops.removeIf(shop -> !brands.isEmpty() && !servesAny(shop, brands));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("items", shops);
            return ok(out);
        });
        backend.on("POST", "/garage/vicinity", r -> {
            JsonObject in = r.json();
            return ok(near(b.collection("garages"), num(in, "latitude"), num(in, "longitude"), num(in, "maxDistance"), true));
        });
        backend.on("GET", "/accident/survey_map_list", r -> ok(near(b.collection("pendingSurveys"),
                Double.parseDouble(r.query.get("latitude")), Double.parseDouble(r.query.get("longitude")), 0, false)));
    }

    private static boolean servesAny(JsonObject shop, java.util.Set<String> brands) {
        if (!shop.has("brandList")) return false;
        for (JsonElement brand : shop.getAsJsonArray("brandList")) {
            if (brands.contains(str(brand.getAsJsonObject(), "brandCode"))) return true;
        }
        return false;
    }

    private static double num(JsonObject o, String name) {
        String v = str(o, name);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Copies of the places within maxKm (0: any distance) of the point, nearest first, each with its "distance". */
    private static List<JsonObject> near(List<JsonObject> places, double lat, double lng, double maxKm, boolean inAddress) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject place : places) {
            JsonObject where = inAddress ? place.getAsJsonObject("address") : place;
            double km = distanceKm(lat, lng, num(where, "latitude"), num(where, "longitude"));
            if (maxKm > 0 && km > maxKm) continue;
            JsonObject copy = place.deepCopy();
            copy.addProperty("distance", String.format(java.util.Locale.US, "%.1f", km));
            out.add(copy);
        }
        out.sort(java.util.Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distance"))));
        return out;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** The prize records ("prizeRecords"), in stored order, in pages counted from 0. */
    private void prizeRecords(Backend backend) {
        backend.on("GET", "/activity/draw/prize_records", r -> {
            List<JsonObject> all = b.collection("prizeRecords");
            int page = Integer.parseInt(r.query.getOrDefault("page", "0"));
            int size = Integer.parseInt(r.query.getOrDefault("size", "20"));
            int from = Math.min(page * size, all.size());
            int to = Math.min(from + size, all.size());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("number", page);
            out.put("size", size);
            out.put("totalElements", all.size());
            out.put("totalPages", (all.size() + size - 1) / size);
            out.put("numberOfElements", to - from);
            out.put("isFirst", page == 0);
            out.put("isLast", to >= all.size());
            out.put("records", new java.util.ArrayList<>(all.subList(from, to)));
            return ok(out);
        });
        // One prize's detail ("prizeDetails", by ticketId).
        backend.on("GET", "/activity/draw/detail", r -> {
            for (JsonObject d : b.collection("prizeDetails")) {
                if (str(d, "ticketId").equals(r.query.getOrDefault("ticketId", ""))) return ok(d);
            }
            return fail(1006, "中奖记录不存在");
        });
        // Where real prizes are sent: the user's one delivery address ("lotteryAddress").
        backend.on("GET", "/lottery/address", r -> {
            List<JsonObject> saved = b.collection("lotteryAddress");
            return ok(saved.isEmpty() ? null : saved.get(saved.size() - 1));
        });
        backend.on("POST", "/lottery/address", r -> {
            JsonObject in = r.json();
            JsonObject address = new JsonObject();
            for (String field : new String[] {"contactName", "contactPhone", "contactAddress"}) {
                address.addProperty(field, str(in, field));
            }
            b.collection("lotteryAddress").clear();
            b.collection("lotteryAddress").add(address);
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("success", true);
            return ok(out);
        });
        backend.on("POST", "/activity/draw/prize_records/delete", r -> {
            java.util.Set<String> ids = new java.util.HashSet<>();
            for (JsonElement id : r.json().getAsJsonArray("prizeRecordIds")) ids.add(id.getAsString());
            boolean removed = b.collection("prizeRecords").removeIf(rec -> ids.contains(str(rec, "id")));
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("isSuccess", removed);
            return ok(out);
        });
    }

    private Object setPaymentCode(Backend.Request r, boolean reset) {
        JsonObject account = current(r);
        if (account == null) return fail(401, "登录已过期");
        JsonObject in = r.json();
        Map<String, Object> out = new LinkedHashMap<>();
        if (!reset && account.has("paymentCode")) {
            out.put("success", false);
            out.put("message", "支付密码已设置");
            return ok(out);
        }
        account.addProperty("paymentCode", str(in, "password"));
        account.add("paySituations", in.get("paySituations"));
        account.addProperty("payFailTimes", 0);
        out.put("success", true);
        return ok(out);
    }

    private void sendCode(String phone, String channel) {
        JsonObject code = new JsonObject();
        code.addProperty("cellphone", phone);
        code.addProperty("channel", channel);
        code.addProperty("code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        b.collection("smsCodes").add(code);
    }

    /** The last code sent to the phone matches. */
    private boolean checkCode(String phone, String code) {
        List<JsonObject> codes = b.collection("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject c = codes.get(i);
            if (str(c, "cellphone").equals(phone)) return str(c, "code").equals(code);
        }
        return false;
    }

    /** Checks the code and uses it up. */
    private boolean takeCode(String phone, String code) {
        if (!checkCode(phone, code)) return false;
        b.collection("smsCodes").removeIf(c -> str(c, "cellphone").equals(phone));
        return true;
    }

    private Map<String, Object> issueToken(JsonObject account) {
        JsonObject t = new JsonObject();
        t.addProperty("accessToken", UUID.randomUUID().toString());
        t.addProperty("refreshToken", UUID.randomUUID().toString());
        t.addProperty("userId", str(account, "userId"));
        b.collection("tokens").add(t);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("accessToken", str(t, "accessToken"));
        out.put("refreshToken", str(t, "refreshToken"));
        out.put("tokenType", "bearer");
        out.put("expiresIn", 7200);
        out.put("userId", str(account, "userId"));
        out.put("cellphone", str(account, "cellphone"));
        return out;
    }

    private JsonObject current(Backend.Request r) {
        String auth = r.header("authorization");
        if (auth == null) return null;
        String token = auth.replaceFirst("(?i)^bearer\\s+", "");
        for (JsonObject t : b.collection("tokens")) {
            if (token.equals(str(t, "accessToken"))) return find("userId", str(t, "userId"));
        }
        return null;
    }

    /** The account as the app sees it: its name under the user info's names and its stored fields (e.g. isAuthenticated, joinParty, isBrandInquiry), never its secrets. */
    private Map<String, Object> userInfo(JsonObject account) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userId", str(account, "userId"));
        out.put("userLoginName", str(account, "username"));
        out.put("userName", str(account, "username"));
        out.put("cellphone", str(account, "cellphone"));
        out.put("appUser", true);
        out.put("enabled", true);
        out.put("registerCompleted", true);
        // A brand-inquiry account unless its stored record says otherwise: the inquiry interceptor then opens the result screen this tree holds.
        out.put("isBrandInquiry", true);
        for (Map.Entry<String, JsonElement> field : account.entrySet()) {
            if (!SECRETS.contains(field.getKey())) out.put(field.getKey(), field.getValue());
        }
        return out;
    }

    private static final java.util.Set<String> SECRETS = java.util.Set.of("password", "paymentCode", "payFailTimes");

    private JsonObject config(String name) {
        for (JsonObject c : b.collection("config")) {
            if (name.equals(str(c, "name")) && c.get("value") != null && c.get("value").isJsonObject()) return c.getAsJsonObject("value");
        }
        return null;
    }

    /** The account signing in under this name: its phone number or its user name. */
    private JsonObject byName(String name) {
        JsonObject account = find("cellphone", name);
        return account != null ? account : find("username", name);
    }

    private JsonObject find(String field, String value) {
        if (value == null) return null;
        for (JsonObject a : b.collection("accounts")) {
            if (value.equals(str(a, field))) return a;
        }
        return null;
    }

    /**
     * Sign-in fields may come encrypted (the app's AesUtils: AES/CBC, Base64); the server reads
     * them plain. A value that is not such a cipher text is taken as it is.
     */
    static String plain(String value) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("groupBuyFromUser".getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    private static Map<String, Object> status(boolean success, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isSuccess", success);
        out.put("message", message);
        return out;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errorCode", 0);
        out.put("data", data);
        return out;
    }

    static Map<String, Object> fail(int code, String message) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errorCode", code);
        out.put("message", message);
        return out;
    }
}
