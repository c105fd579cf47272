// Stand-in for the vendor status-bar helper (Flyme and MIUI hooks), which no registry serves.
// On a ROM without those hooks both calls set or clear the platform's light status-bar flag.
package com.flyco.systembar;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class SystemBarHelper {

    /**
     * Whether the ROM is Flyme, as Build.DISPLAY names it.
     */
    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * Dark status-bar icons on Flyme.
     */
    public static void setFlymeDarkIcons(Window window, boolean dark) {
        setDarkIcons(window, dark);
    }

    /**
     * Dark status-bar icons on MIUI.
     */
    public static void setMiuiDarkIcons(Window window, boolean dark) {
        setDarkIcons(window, dark);
    }

    private static void setDarkIcons(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
