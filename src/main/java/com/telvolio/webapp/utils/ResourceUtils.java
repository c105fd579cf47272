package com.telvolio.webapp.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks resources up by name in the app package. An empty or unknown name gives 0.
 */
public class ResourceUtils {

    /**
     * A drawable or, failing that, a mipmap of the given name.
     */
    public static int getResourceId(Context context, String name) {
        int id = getDrawableId(context, name);
        // When both a drawable and a mipmap have the name, the drawable wins.
        return id != 0 ? id : getIdentifier(context, name, "mipmap");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        // Searches only this app's package, so a system resource with the same name is not found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
