/*
 * Stand-in for the code-push server of the app's React Native packages (app.network2's
 * CodePushServerClient, app.progress.CodePushManager). Releases live in "codepush_releases", as a
 * release command (or a test) stores them: deploymentKey, appVersion (absent: any), label,
 * description, isMandatory and "package", the base64 of the zip that holds index.android.bundle;
 * a release without a label or packageHash gets "v<n>" and the SHA-256 of its bytes. The update
 * check is the version check's rollbackInfo (InfraEndpoints): the newest release of the deployment
 * key and app version, unless the client already runs it. The download serves the release's
 * bytes; the download reports go to "codepush_reports".
 */
package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

public final class CodePushEndpoints implements Backend.Endpoints {

    @Override
    public void register(Backend backend) {
        backend.on("GET", "/codepush/packages/{packageHash}", r -> {
            JsonObject release = find(backend, r.path.substring(r.path.lastIndexOf('/') + 1));
            return release == null ? new Backend.Reply(404, Backend.error(404, "no such package")) : bytes(release);
        });
        backend.on("POST", "/reportStatus/download", r -> {
            JsonObject report = r.json();
            report.addProperty("status", "download");
            backend.collection("codepush_reports").add(report);
            return Backend.ok(null);
        });
    }

    /** The update check's answer: {available, packageInfo} for the client the request names. */
    static JsonObject rollbackInfo(Backend backend, Backend.Request r) {
        JsonObject newest = null;
        List<JsonObject> releases = backend.collection("codepush_releases");
        synchronized (releases) {
            for (JsonObject release : releases) {
                if (same(release, "deploymentKey", r.query.get("deploymentKey")) && same(release, "appVersion", r.query.get("currentVersion"))) newest = release;
            }
        }
        JsonObject info = new JsonObject();
        boolean available = newest != null && !hash(backend, newest).equals(r.query.get("packageHash"));
        info.addProperty("available", available);
        if (!available) return info;
        JsonObject pkg = new JsonObject();
        for (String key : new String[]{"label", "appVersion", "description", "isMandatory"}) {
            if (newest.has(key)) pkg.add(key, newest.get(key));
        }
        pkg.addProperty("packageHash", hash(backend, newest));
        pkg.addProperty("packageSize", bytes(newest).length);
        pkg.addProperty("downloadUrl", backend.baseUrl() + "codepush/packages/" + hash(backend, newest));
        info.add("packageInfo", pkg);
        return info;
    }

    private static JsonObject find(Backend backend, String packageHash) {
        for (JsonObject release : backend.collection("codepush_releases")) {
            if (hash(backend, release).equals(packageHash)) return release;
        }
        return null;
    }

    /** The release's hash (the SHA-256 of its package unless it names one); labels are filled in on the way. */
    private static String hash(Backend backend, JsonObject release) {
        if (!release.has("label")) release.addProperty("label", "v" + (backend.collection("codepush_releases").indexOf(release) + 1));
        if (!release.has("packageHash")) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes(release))) hex.append(String.format("%02x", b));
                release.addProperty("packageHash", hex.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return release.get("packageHash").getAsString();
    }

    private static byte[] bytes(JsonObject release) {
        return Base64.getDecoder().decode(release.get("package").getAsString());
    }

    private static boolean same(JsonObject release, String key, String value) {
        return !release.has(key) || release.get(key).getAsString().equals(value);
    }
}
