package com.ralvalor.mingui.util.mine.gson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON text to objects (Gson).
 */
public class MingToolGsonHelper {

    private static final Gson GSON = new Gson();

    private MingToolGsonHelper() {
    }

    /** The object the JSON text describes; null for null text or text that is not such JSON. */
    public static <T> T toBean(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
