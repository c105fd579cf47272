/*
 * Reads the MAC address from the current Wi-Fi connection info.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class MacAddressHelper {

    /**
     * The Wi-Fi MAC address, or null when Wi-Fi gives none.
     */
    public static String getMacAddress(Context context) {
        // The service is taken from the application context, so a passed-in activity is not held
        // by it.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing service or missing connection info gives null rather than throwing.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }
}
