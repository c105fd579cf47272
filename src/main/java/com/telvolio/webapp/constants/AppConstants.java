package com.telvolio.webapp.constants;

import android.os.Environment;

import java.io.File;

/**
 * Built once, when the class loads, from the storage path at that moment.
 */
public class AppConstants {
    /**
     * The app's folder in external storage (saveLogoToFile writes logo.png there).
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "telvolio";
}
