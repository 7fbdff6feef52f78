/*
 * Infra endpoints of the backend stand-in: the smart-service token (code, create,
 * refresh, and the token check of its /saas-api/ paths), OSS STS tokens and the object store the
 * OSS client stand-in talks to (an uploaded object is also served raw at http://<host>/<key>, the
 * address the app builds from the token's endpoint), and the app version check (with the code-push package of
 * CodePushEndpoints as its rollbackInfo).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class InfraEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        List<JsonObject> codes = backend.collection("auth_codes");
        List<JsonObject> tokens = backend.collection("one_tokens");
        List<JsonObject> sts = backend.collection("oss_sts_tokens");
        List<JsonObject> objects = backend.collection("oss_objects");
        List<JsonObject> releases = backend.collection("app_releases");

        // smart-service gateway: every /saas-api/ call needs a live access token
        backend.guard(r -> {
            if (!r.path.startsWith("/saas-api/")) return null;
            JsonObject token = find(tokens, "accessToken", r.header("authorization"));
            if (token == null || token.get("accessExpired").getAsBoolean() || token.get("revoked").getAsBoolean()) {
                return new Backend.Reply(401, apiResponse(401, "unauthorized", null));
            }
            return null;
        });

        // the address of an uploaded object, as the app shows it
        backend.guard(r -> {
            if (!r.method.equals("GET")) return null;
            JsonObject object = find(objects, "key", r.path.substring(1));
            return object == null ? null : Base64.getDecoder().decode(object.get("content").getAsString());
        });

        backend.on("GET", "/public/auth/ecapp/code", r -> {
            String authorization = r.header("authorization");
            if (authorization == null || authorization.isEmpty()) return Backend.error(655, "not signed in");
            JsonObject code = new JsonObject();
            code.addProperty("code", UUID.randomUUID().toString());
            code.addProperty("authorization", authorization);
            code.addProperty("used", false);
            codes.add(code);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("code", code.get("code").getAsString());
            return Backend.ok(data);
        });

        backend.on("GET", "/saas-auth/token/create", r -> {
            JsonObject code = find(codes, "code", r.query.get("code"));
            if (code == null || code.get("used").getAsBoolean()) return apiResponse(1, "invalid code", null);
            code.addProperty("used", true);
            return apiResponse(0, "", issue(tokens));
        });

        backend.on("GET", "/saas-auth/token/refresh", r -> {
            JsonObject old = find(tokens, "refreshToken", r.query.get("refreshToken"));
            if (old == null || old.get("revoked").getAsBoolean()) {
                return new Backend.Reply(401, apiResponse(401, "refresh token refused", null));
            }
            old.addProperty("revoked", true);
            return apiResponse(0, "", issue(tokens));
        });

        backend.on("GET", "/oss/sts_token/{type}", r -> {
            String type = r.path.substring(r.path.lastIndexOf('/') + 1);
            String host = r.header("Host");
            JsonObject token = new JsonObject();
            token.addProperty("accessKeyId", "STS." + UUID.randomUUID());
            token.addProperty("accessKeySecret", UUID.randomUUID().toString());
            token.addProperty("securityToken", UUID.randomUUID().toString());
            token.addProperty("expiration", System.currentTimeMillis() + 3_600_000L);
            token.addProperty("uploadDir", type + "/");
            token.addProperty("ossBucket", "app-bucket");
            token.addProperty("endpoint", "http://" + host);
            sts.add(token);
            return Backend.ok(token);
        });

        backend.on("PUT", "/oss/object", r -> {
            JsonObject body = r.json();
            String bucket = r.query.get("bucket");
            String key = r.query.get("key");
            JsonObject token = find(sts, "securityToken", body.has("securityToken") ? body.get("securityToken").getAsString() : null);
            // The token's expiration is never compared with the clock here, unlike OSS, which
            // refuses a request made with an expired STS token.
            if (token == null || !token.get("ossBucket").getAsString().equals(bucket)
                    || !key.startsWith(token.get("uploadDir").getAsString())) {
                return new Backend.Reply(403, "{\"message\":\"AccessDenied\"}");
            }
            objects.removeIf(o -> o.get("bucket").getAsString().equals(bucket) && o.get("key").getAsString().equals(key));
            JsonObject object = new JsonObject();
            object.addProperty("bucket", bucket);
            object.addProperty("key", key);
            object.addProperty("content", body.get("content").getAsString());
            objects.add(object);
            return "{}";
        });

        backend.on("GET", "/oss/object", r -> {
            for (JsonObject o : objects) {
                if (o.get("bucket").getAsString().equals(r.query.get("bucket")) && o.get("key").getAsString().equals(r.query.get("key"))) {
                    Map<String, Object> out = new LinkedHashMap<>();
                    out.put("content", o.get("content").getAsString());
                    return out;
                }
            }
            return new Backend.Reply(404, "{\"message\":\"NoSuchKey\"}");
        });

        // the newest published release (releases hold versionName, versionCode and what to show)
        backend.on("GET", "/public/app/version/latest", r -> {
            JsonObject latest = null;
            for (JsonObject release : releases) {
                if (latest == null || release.get("versionCode").getAsLong() > latest.get("versionCode").getAsLong()) latest = release;
            }
            JsonObject info = latest == null ? new JsonObject() : latest.deepCopy();
            boolean newer = latest != null && compareVersions(latest.get("versionName").getAsString(), r.query.get("currentVersion")) > 0;
            info.addProperty("hasUpdate", newer);
            info.add("rollbackInfo", CodePushEndpoints.rollbackInfo(backend, r));
            return Backend.ok(info);
        });
    }

    private static JsonObject issue(List<JsonObject> tokens) {
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", UUID.randomUUID().toString());
        token.addProperty("refreshToken", UUID.randomUUID().toString());
        token.addProperty("accessExpired", false);
        token.addProperty("revoked", false);
        tokens.add(token);
        JsonObject pair = new JsonObject();
        pair.add("accessToken", token.get("accessToken"));
        pair.add("refreshToken", token.get("refreshToken"));
        return pair;
    }

    /** The smart-service envelope (net.ellazo.ApiResponse): code, message, data. */
    private static Map<String, Object> apiResponse(int code, String message, Object data) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", code);
        out.put("message", message);
        out.put("data", data);
        return out;
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) return null;
        synchronized (list) {
            for (JsonObject o : list) {
                if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
            }
        }
        return null;
    }

    /** Compares dotted version names part by part, e.g. 2.10.0 > 2.9.1; a missing one is oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) return 1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
