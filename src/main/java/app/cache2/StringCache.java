/*
 * Holds a process-wide String-to-String map in a static HashMap; getCache returns that same
 * instance.
 */
package app.cache2;

import java.util.HashMap;
import java.util.Map;

public class StringCache {
    public static Map<String, String> cache = new HashMap<>();
    public static Map<String, String> getCache() {
        return cache;
    }
}
