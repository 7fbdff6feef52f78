/*
 * Serialises objects to JSON text or to a Gson element tree through one shared Gson with default
 * settings. The three string methods give identical output.
 */
package com.velrovex.base.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * JSON text of objects, through Gson.
 */
public class JsonConverter {

    /**
     * A single instance serves every call; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    public static String convertToJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Builds the tree form without producing text, so callers can change it before writing.
     */
    public static JsonElement toJsonElement(Object object) {
        return GSON.toJsonTree(object);
    }
}
