/*
 * Registers the main screen with SessionManager, starts an update check against the configured
 * main URL, and resumes the update download once storage permission is granted. The AppUpdater
 * built in onCreate is kept for the activity's lifetime, so onRequestPermissionsResult and
 * onDestroy act on the same instance that asked for permission and opened the dialogs.
 */
package com.telvolio.webapp.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.manager.SessionManager;
import com.telvolio.webapp.utils.AppUpdater;

public class MainActivity extends AppCompatActivity {

    private AppUpdater appUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager.getInstance().addActivity(this);
        appUpdater = new AppUpdater(this);
        appUpdater.checkVersion(AppConfig.getInstance(this).mainUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 120 is the storage permission that AppUpdater asks for before it downloads.
        if (requestCode == 120 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            appUpdater.startDownload();
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity goes away, since a dialog still showing on a
        // destroyed activity leaks its window.
        appUpdater.dismissDialogs();
        SessionManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
