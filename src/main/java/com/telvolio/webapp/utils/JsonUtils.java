package com.telvolio.webapp.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one shared instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    /**
     * Throws JsonSyntaxException when the text is not JSON.
     */
    public static Map<String, String> parseReplaceRules(String json) {
        // Null or empty text gives null, not an empty map.
        return GSON.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * Reads a JSON asset into the given type. An absent or empty asset gives a new, empty
     * instance, so the result is never null.
     */
    public static <T> T readAsset(Context context, String fileName, Class<T> type) {
        T value = null;
        try (InputStream in = context.getAssets().open(fileName)) {
            // A malformed file throws JsonSyntaxException, which is a RuntimeException, so this
            // catch does not take it.
            value = GSON.fromJson(new InputStreamReader(in, "UTF-8"), type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (value != null) {
            return value;
        }
        try {
            // The type needs an accessible no-argument constructor. Without one, the call ends in
            // IllegalStateException.
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
