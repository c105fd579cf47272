/*
 * Loads tab_menu.json through JsonUtils.readAsset, which gives an empty TabMenuConfig rather than
 * null when the asset is absent or empty.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;

import com.telvolio.webapp.utils.JsonUtils;

public class UiConfigProvider {

    public static TabMenuConfig load(Context context) {
        return JsonUtils.readAsset(context, "tab_menu.json", TabMenuConfig.class);
    }
}
