/*
 * Loads nav_config.json through JsonUtils.readAsset, which gives an empty NavConfig rather than
 * null when the asset is absent or empty.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;

import com.telvolio.webapp.utils.JsonUtils;

public class NavConfigProvider {

    public static NavConfig load(Context context) {
        return JsonUtils.readAsset(context, "nav_config.json", NavConfig.class);
    }
}
