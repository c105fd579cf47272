/*
 * Stores and reads single values in one private preferences file, picking the typed
 * SharedPreferences method from the runtime class of the value being stored or of the default
 * being passed.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file (share_data.xml, which deleteFolder keeps). A value
 * is read back as the type of the default that is passed.
 */
public class PrefsUtils {

    private static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // Integer, Boolean, Long and Float keep their type; any other object, a Double included,
        // is stored as its toString text.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value stores a null string, which SharedPreferences treats as removing the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply returns at once and writes to disk in the background, while later reads already
        // see the new value.
        editor.apply();
    }

    /**
     * The default decides the read: get(context, "updateVersionCode", "") reads back the String
     * that ApkDownloader stored, while an Integer default for that key would make getInt throw
     * ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        // A null default also ends up here, returning the stored string or null.
        return prefs.getString(key, (String) defaultValue);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
