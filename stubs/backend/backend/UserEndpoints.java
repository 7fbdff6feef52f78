/*
 * Part 14 (user-garage) endpoints of the backend stand-in: accounts the app registers, SMS codes
 * it asks for (kept in "smsCodes", as a phone would receive them), sign-in by password or code,
 * tokens, the current user, password and phone changes and the payment password. Every answer
 * comes from what the app's own requests stored.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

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
            String phone = str(in, "cellphone");
            JsonObject account = find("cellphone", phone);
            if (account == null) return fail(1002, "该手机号未注册");
            if (!takeCode(phone, str(in, "verifyCode"))) return fail(1003, "验证码错误");
            return ok(issueToken(account));
        });
        backend.on("POST", "/public/auth/login/password", r -> {
            JsonObject in = r.json();
            JsonObject account = byName(str(in, "userLoginName"));
            if (account == null || !str(account, "password").equals(str(in, "password"))) {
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
        // Payment password of the signed-in user.
        backend.on("POST", "/users/payment_code", r -> setPaymentCode(r, false));
        backend.on("PUT", "/users/payment_code", r -> setPaymentCode(r, true));
        backend.on("POST", "/users/payment_code/validate", r -> {
            JsonObject account = current(r);
            if (account == null) return fail(401, "登录已过期");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("valid", account.has("paymentCode") && str(account, "paymentCode").equals(str(r.json(), "paymentCode")));
            return ok(out);
        });
    }

    private Object setPaymentCode(Backend.Request r, boolean update) {
        JsonObject account = current(r);
        if (account == null) return fail(401, "登录已过期");
        JsonObject in = r.json();
        if (update && !str(account, "paymentCode").equals(str(in, "oldPaymentCode"))) return fail(1004, "原支付密码错误");
        if (!update && account.has("paymentCode")) return fail(1005, "支付密码已设置");
        account.addProperty("paymentCode", str(in, "paymentCode"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("hasPaymentCode", true);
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

    private Map<String, Object> userInfo(JsonObject account) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userId", str(account, "userId"));
        out.put("userLoginName", str(account, "username"));
        out.put("userName", str(account, "username"));
        out.put("cellphone", str(account, "cellphone"));
        out.put("appUser", true);
        out.put("enabled", true);
        out.put("registerCompleted", true);
        return out;
    }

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
