package app.galtevik;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files shipped in the app's assets.
 */
public class AssetReader {

    private static Context appContext;

    /** Keeps the application context for reads without one. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The asset's text, or "" when it can't be read. */
    public static String readAsset(Context context, String fileName) {
        Context c = context != null ? context : appContext;
        try (InputStream in = c.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
