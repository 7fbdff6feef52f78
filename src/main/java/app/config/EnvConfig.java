package app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server addresses of the running environment. They all come from one setting, the system
 * property "app.server" (default http://127.0.0.1:8080/), or from {@link #setServer(String)}; every
 * URL ends in '/'. The smart-service API is the same server reached by the name "localhost"
 * when the setting names 127.0.0.1, so the app can still tell its two APIs apart.
 */
public class EnvConfig {

    public static final String SERVER_PROPERTY = "app.server";

    /** The server every address below points at. */
    public static String server;
    /** The server the setting names (the backend stand-in), whatever environment was chosen since. */
    public static String settingServer;
    public static String baseUrl;
    public static String priceBaseUrl;
    public static String smartBaseUrl;
    public static String webBaseUrl;
    public static String xmBaseUrl;
    /** Code-push deployment key of the environment (system property "app.signKey"). */
    public static String signKey = System.getProperty("app.signKey", "");
    /** Name of the chosen environment; empty means production. */
    public static String envKey = "";
    public static String envName = "production";
    public static int saasEnvIndex = 0;

    static {
        setServer(System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080/"));
    }

    public static void setServer(String url) {
        pointAt(url);
        settingServer = server;
    }

    /** Points every address at url, keeping the setting. */
    private static void pointAt(String url) {
        String root = url.endsWith("/") ? url : url + "/";
        server = root;
        baseUrl = root;
        priceBaseUrl = root;
        smartBaseUrl = root;
        webBaseUrl = root;
        xmBaseUrl = root;
        smartBaseUrl = root.replace("://127.0.0.1:", "://localhost:");
    }

    /**
     * The debug page's choice: every address follows the chosen environment's server from now on,
     * and the choice (with envKey and saasEnvIndex) is kept for the next start.
     */
    public static void useEnvironment(Context context, String url) {
        pointAt(url);
        envName = envKey.isEmpty() ? "production" : envKey;
        prefs(context).edit().putString("envKey", envKey).putInt("saasEnvIndex", saasEnvIndex)
                .putString("server", server).commit();
    }

    /** At start: the environment the debug page chose last, if one was chosen. */
    public static void restoreEnvironment(Context context) {
        SharedPreferences prefs = prefs(context);
        String saved = prefs.getString("server", null);
        if (saved == null) return;
        envKey = prefs.getString("envKey", "");
        saasEnvIndex = prefs.getInt("saasEnvIndex", 0);
        envName = envKey.isEmpty() ? "production" : envKey;
        pointAt(saved);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("env_config", Context.MODE_PRIVATE);
    }
}
