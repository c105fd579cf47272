/*
 * Checks a server for a newer app build and for injectable CSS/JS assets, then takes the user
 * through downloading and installing an APK. checkVersion is the entry point: a reply with code
 * "200", or a failed call, falls through to requestUpdateInfo, which posts device and asset
 * details to a second endpoint whose reply goes to injectScripts and then handleUpdate.
 * handleUpdate compares the server version with the installed one and shows a message, deletes a
 * leftover APK, downloads quietly, or opens an update dialog. startUpdate and startDownloadQuiet
 * store the URL and version in fields that startDownload reads once checkStoragePermission passes.
 * In notification mode, downloadHandler updates the progress notification and calls installApk,
 * which installs only an archive whose package name and signature set match the running app.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.kcbcoz.kvfwcye.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.dialog.MessageDialog;
import com.telvolio.webapp.dialog.UpdateDialog;
import com.telvolio.webapp.manager.SessionManager;
import com.telvolio.webapp.modes.UpdateMode;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUpdater {

    /**
     * Picks the download mode in startDownload: true gives a progress notification and an install
     * when it finishes, false gives a quiet download with neither.
     */
    private boolean useNotification;
    private Context context;
    /**
     * Dialogs are kept in fields so dismissDialogs can close them and their own click listeners
     * can dismiss them.
     */
    private UpdateDialog updateDialog = null;
    private MessageDialog forceDialog = null;
    /**
     * The public startDownload reuses whatever the last startUpdate or startDownloadQuiet call
     * stored here.
     */
    private String downloadUrl = null;
    private String versionCode = null;

    /**
     * Both are created by showDownloadNotification and then reused by downloadHandler, which
     * assumes they are already set.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Fixed file at the external storage root, computed once when the object is built;
     * handleUpdate rebuilds the same path from "/update.apk".
     */
    private String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "update.apk";

    public AppUpdater(Context context) {
        this.context = context;
        this.useNotification = true;
    }

    /**
     * Reports which injected assets are already on disk. For CSS and for JS, the stored version
     * code is sent only when the recorded file path is non-empty and the file still exists;
     * otherwise "-1" is sent. Example: downloadcsspath is set but the file was removed, so mycss
     * stays "-1".
     */
    private void requestUpdateInfo(String mainurl) {
        new Thread() {
            @Override
            public void run() {
                String mycsspath = (String) PrefsUtils.get(context, "downloadcsspath", "");
                String mycss = "-1";

                if (!TextUtils.isEmpty(mycsspath) && AppUtils.fileExists(mycsspath)) {
                    mycss = (String) PrefsUtils.get(context, "cssCode", "");
                    if (TextUtils.isEmpty(mycss)) {
                        mycss = "-1";
                    }
                }

                String myjspath = (String) PrefsUtils.get(context, "downloadjspath", "");
                String myjs = "-1";

                if (!TextUtils.isEmpty(myjspath) && AppUtils.fileExists(myjspath)) {
                    myjs = (String) PrefsUtils.get(context, "jsCode", "");
                    if (TextUtils.isEmpty(myjs)) {
                        myjs = "-1";
                    }
                }

                // Concatenating with "" turns each value into a string, and a null Build field
                // into "null".
                String prepackage = AppUtils.getVersionCode(context) + "";
                String phoneType = Build.BRAND + "";
                String phoneModel = Build.MODEL + "";
                String sysVersion = Build.VERSION.RELEASE + "";

                Call<UpdateMode> call = MainApplication.getServerAPI().requestUpdate(AppConfig.getInstance(context).updateCheckUrl, AppConfig.getInstance(context).inid, prepackage, mainurl, myjs, mycss, phoneType, phoneModel, sysVersion);
                call.enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        // An empty body changes nothing: no asset settings are saved and no dialog
                        // is shown.
                        if (response.body() == null) {
                            return;
                        }
                        UpdateMode updateMode = response.body();
                        // Asset settings are saved before the version handling, which may open
                        // dialogs or start a download.
                        injectScripts(updateMode);
                        handleUpdate(updateMode);
                    }

                    // Failures are dropped here, with no retry and no fallback.
                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable t) {
                    }
                });
            }
        }.start();
    }

    /**
     * Returns true only when storage permission is already granted; otherwise it starts the grant
     * flow and returns false, so callers start no download. The pref flag marks that a request was
     * made once, because the system also reports no rationale on the very first request. With the
     * flag set and no rationale, it sends the user to app settings; in every other case it asks
     * again.
     */
    private boolean checkStoragePermission() {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
            String per = (String) PrefsUtils.get(context, "permission_storage_key", "");
            // The context is cast to MainActivity here and below, so it must be that activity
            // whenever the permission is missing.
            if (!TextUtils.isEmpty(per) && !ActivityCompat.shouldShowRequestPermissionRationale((MainActivity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setMessage("需要您开启存储权限!");
                alert.setNegativeButton("取消", null);
                alert.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到系统的应用设置详情
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI opens this app's own details page.
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        ((MainActivity) context).startActivityForResult(intent, 1200);
                    }
                });
                alert.create().show();
                return false;
            }
            // Set only once, so later denials follow the settings path above.
            if (TextUtils.isEmpty(per)) {
                PrefsUtils.put(context, "permission_storage_key", "1");
            }
            // The result goes to the activity's permission callback with code 120; nothing resumes
            // the download from here.
            ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    120);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Posts notification 0 with an empty determinate bar. On Android O and later, a low-importance
     * channel "bsl" is created first, since a builder's channel must already exist for the
     * notification to show.
     */
    private void showDownloadNotification() {
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "bsl";
            String channelName = context.getResources().getString(R.string.app_name);
            //設置渠道重要等級
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel =
                    new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }
        // Channel id must match the one created above.
        notificationBuilder = new NotificationCompat.Builder(context, "bsl");
        Intent notificationIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 200, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setContentTitle("准备下载...");
        notificationBuilder.setWhen(System.currentTimeMillis());
        // Zero turns off the default sound, vibration and lights.
        notificationBuilder.setDefaults(0);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        // Max 100 matches the percentage that downloadHandler receives in arg1.
        notificationBuilder.setProgress(100, 0, false);
        // Id 0 is shared with downloadHandler, so its updates replace this notification and its
        // cancel removes it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Download in notification mode, which installs the APK once it finishes.
     */
    public void startUpdate(String url, String versionCode) {
        this.downloadUrl = url;
        this.versionCode = versionCode;
        this.useNotification = true;
        if (checkStoragePermission()) {
            startDownload();
        }
    }

    /**
     * Network type 0 from AppUtils skips the check entirely. Outcomes: empty body does nothing,
     * code "200" or a failed call goes to requestUpdateInfo with the configured main URL, and any
     * other code goes straight to handleUpdate.
     */
    public void checkVersion(String newUrl) {
        int networkType = AppUtils.getNetworkType(context);
        if (networkType == 0) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Call<UpdateMode> call = MainApplication.getServerAPI().checkUpdate(AppConfig.getInstance(context).apiUpdate);
                call.enqueue(new Callback<UpdateMode>() {
                    @Override
                    public void onResponse(Call<UpdateMode> call, Response<UpdateMode> response) {
                        if (response.body() == null) {
                            return;
                        }
                        UpdateMode updateMode = response.body();
                        if (updateMode == null) {
                            requestUpdateInfo(AppConfig.getInstance(context).mainUrl);
                            return;
                        }

                        // Example: code "200" sends control to the second endpoint; any other
                        // code, including UpdateMode.ERROR_CODE, is handled from this reply.
                        if (updateMode != null && "200".equals(updateMode.getCode())) {
                            requestUpdateInfo(AppConfig.getInstance(context).mainUrl);
                            return;
                        }
                        handleUpdate(updateMode);
                    }

                    @Override
                    public void onFailure(Call<UpdateMode> call, Throwable t) {
                        requestUpdateInfo(AppConfig.getInstance(context).mainUrl);
                    }
                });
            }
        }.start();
    }

    /**
     * Quiet mode only fetches the file; nothing here installs it. A later handleUpdate offers the
     * install once the file exists and the stored updateVersionCode equals the server version.
     */
    public void startDownloadQuiet(String url, String versionCode) {
        this.downloadUrl = url;
        this.versionCode = versionCode;
        this.useNotification = false;
        if (checkStoragePermission()) {
            startDownload();
        }
    }

    /**
     * Notification mode runs only with mounted external storage and does nothing otherwise; quiet
     * mode skips that check and the delete below.
     */
    public void startDownload() {
        if (useNotification) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File f = new File(apkPath);
                // The old file is removed before a new download writes to the same path.
                if (f.exists()) f.delete();
                showDownloadNotification();
                // downloadHandler gets the start, progress, cancel and finish messages for this
                // download.
                new ApkDownloader().downloadWithProgress(context, downloadUrl, apkPath, versionCode, downloadHandler);
            }
        } else {
            new ApkDownloader().downloadQuietly(context, downloadUrl, apkPath, versionCode);
        }
    }

    /**
     * A file that fails the signature check is deleted rather than installed; otherwise the cache
     * is cleared and the install is handed to AppUtils.
     */
    private void installApk(File apk) {
        if (!isSignedLikeThisApp(apk)) {
            if (apk.exists()) {
                apk.delete();
            }
            return;
        }
        AppUtils.clearCache(context, 0);
        AppUtils.installApk(context, apk);
    }

    /**
     * Returns false when the archive can't be parsed, has no signatures, or has another package
     * name. Signatures are compared as sets, so order is ignored. Example: installed {A}, archive
     * {A, B} gives different sets, so false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null when the file is not a readable APK.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds AppUpdater, so it must
     * be built on a Looper thread such as the main thread. Codes: 1 started, 2 progress, 3
     * cancelled, 4 finished.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // download started
                    notificationBuilder.setContentTitle("开始下载...");
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                case 4:
                    // download finished
                    notificationManager.cancel(0);
                    installApk(new File(apkPath));
                    break;
                case 3:
                    // download cancelled
                    notificationManager.cancel(0);
                    break;
                case 2:
                    // progress update, arg1 holds the percentage
                    int progress = msg.arg1;
                    notificationBuilder.setProgress(100, progress, false);
                    notificationBuilder.setContentTitle("正在下载...");
                    notificationBuilder.setContentText("正在下载...");
                    notificationManager.notify(0, notificationBuilder.build());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fields are reset to null, so a second call does nothing.
     */
    public void dismissDialogs() {
        if (this.updateDialog != null) {
            this.updateDialog.dismiss();
            this.updateDialog = null;
        }

        if (this.forceDialog != null) {
            this.forceDialog.dismiss();
            this.forceDialog = null;
        }
    }

    /**
     * Saves the on/off flags for injected CSS and JS and starts their downloads. When inject is
     * absent, both flags go to 0. For each asset, open "1" stores its version code, downloads the
     * URL if one is given, and sets the flag to 1; any other value sets the flag to 0.
     */
    private void injectScripts(UpdateMode updateMode) {
        if (updateMode.getInject() != null) {
            // getExternalCacheDir returns null when external storage is unavailable, so internal
            // cache is used instead.
            String fileDir = context.getExternalCacheDir() == null ? null : context.getExternalCacheDir().getAbsolutePath();
            if (fileDir == null) {
                fileDir = context.getCacheDir().getAbsolutePath();
                if (TextUtils.isEmpty(fileDir)) {
                    return;
                }
            }
            if (!TextUtils.isEmpty(updateMode.getInject().getCssopen()) && updateMode.getInject().getCssopen().equals("1")) {
                if (!TextUtils.isEmpty(updateMode.getInject().getCssurl())) {
                    // The code is stored before the download ends, but requestUpdateInfo sends it
                    // only while the file recorded under downloadcsspath exists.
                    PrefsUtils.put(context, "cssCode", updateMode.getInject().getCssno());
                    new ApkDownloader().downloadFile(context, updateMode.getInject().getCssurl(), fileDir + File.separator + "mycss.css", 0);
                }
                // The flag is 1 even when no URL is given, so any file already on disk stays in
                // use.
                PrefsUtils.put(context, "InjectCssOpen", 1);
            } else {
                PrefsUtils.put(context, "InjectCssOpen", 0);
            }
            if (!TextUtils.isEmpty(updateMode.getInject().getJsopen()) && updateMode.getInject().getJsopen().equals("1")) {
                if (!TextUtils.isEmpty(updateMode.getInject().getJsurl())) {
                    PrefsUtils.put(context, "jsCode", updateMode.getInject().getJsno());
                    new ApkDownloader().downloadFile(context, updateMode.getInject().getJsurl(), fileDir + File.separator + "myjs.js", 1);
                }
                PrefsUtils.put(context, "InjectJsOpen", 1);
            } else {
                PrefsUtils.put(context, "InjectJsOpen", 0);
            }
        } else {
            PrefsUtils.put(context, "InjectCssOpen", 0);
            PrefsUtils.put(context, "InjectJsOpen", 0);
        }
    }

    /**
     * Stores the first-seen time once, as epoch milliseconds in a string. Then there are three
     * outcomes: ERROR_CODE shows a message, an installed version at or above v_no deletes any
     * leftover APK, and a newer v_no offers the update. Example: v_no 12, installed 10, force "2",
     * network type 1 and an existing file whose stored updateVersionCode is "12" gives an install
     * dialog; a stored "11" starts a quiet download.
     */
    public void handleUpdate(UpdateMode updateMode) {
        String firstPostTime = (String) PrefsUtils.get(context, "firstPostTime", "");
        if (TextUtils.isEmpty(firstPostTime)) {
            long myFirstPostTime = new Date().getTime();
            PrefsUtils.put(context, "firstPostTime", myFirstPostTime + "");
        }
        if (TextUtils.equals(updateMode.getCode(), UpdateMode.ERROR_CODE)) {
            forceDialog = new MessageDialog(context, updateMode.getMsg(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceDialog.hide();
                    // Force "1" with close 1 exits the app; every other combination only hides the
                    // dialog.
                    if ("1".equals(updateMode.getDatas().getForce())
                            && 1 == updateMode.getDatas().getClose()) {
                        SessionManager.getInstance().exitApp();
                    } else if ("0".equals(updateMode.getDatas().getForce())
                            && 0 == updateMode.getDatas().getClose()) {//消息弹窗不关闭apk
                    }
                }
            });
            forceDialog.setCanceledOnTouchOutside(false);
            forceDialog.showMessage(updateMode.getDatas().getTitle(), updateMode.getMsg(), updateMode.getDatas().getSite(),
                    updateMode.getDatas().getSign(), " 确定");
        } else if (AppUtils.getVersionCode(context) >= updateMode.getDatas().getV_no()) {
            // The app is already current, so a downloaded APK is no longer needed.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
            if (file.exists()) {
                file.delete();
            }
        } else {
            if (TextUtils.isEmpty(updateMode.getDatas().getForce())
                    || "2".equals(updateMode.getDatas().getForce())) {
                // Only on network type 1 does the update download without asking first.
                if (AppUtils.getNetworkType(context) == 1) {
                    final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
                    // v_no is compared as a string, e.g. 12 becomes "12", against the saved pref.
                    if (file.exists() && ((updateMode.getDatas().getV_no() + "").equals(PrefsUtils.get(context, "updateVersionCode", "")))) {
                        updateDialog = new UpdateDialog(context, "title", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateDialog.dismiss();
                                installApk(file);
                            }
                        });
                        if (TextUtils.isEmpty(updateMode.getDatas().getForce())
                                || !"1".equals(updateMode.getDatas().getForce())) {
                            updateDialog.showUpdate(context.getResources().getString(R.string.update_title), context.getResources().getString(R.string.update_cancel),
                                    context.getResources().getString(R.string.update_sure), updateMode.getMsg());
                        } else {
                            // Forced mode can't be dismissed by a back press or an outside touch.
                            updateDialog.setCanceledOnTouchOutside(false);
                            updateDialog.setCancelable(false);
                            updateDialog.showForce(updateMode.getMsg());
                        }
                    } else {
                        startDownloadQuiet(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                    }
                } else {
                    // On other networks the user is asked first; the click checks the file again,
                    // since it may have been downloaded since.
                    updateDialog = new UpdateDialog(context, "title", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateDialog.dismiss();
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/update.apk");
                            if (file.exists() && ((updateMode.getDatas().getV_no() + "").equals(PrefsUtils.get(context, "updateVersionCode", "")))) {
                                installApk(file);
                            } else {
                                startUpdate(updateMode.getDatas().getPath(),
                                        updateMode.getDatas().getV_no() + "");
                            }
                        }
                    });
                    if (TextUtils.isEmpty(updateMode.getDatas().getForce())
                            || !"1".equals(updateMode.getDatas().getForce())) {
                        updateDialog.showUpdate(context.getResources().getString(R.string.update_title), context.getResources().getString(R.string.update_cancel),
                                context.getResources().getString(R.string.update_sure), updateMode.getMsg());
                    } else {
                        updateDialog.setCanceledOnTouchOutside(false);
                        updateDialog.setCancelable(false);
                        updateDialog.showForce(updateMode.getMsg());
                    }
                }
            } else {
                // Any other non-empty force value goes here; only "1" makes the dialog impossible
                // to dismiss.
                updateDialog = new UpdateDialog(context, "title", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateDialog.dismiss();
                        startUpdate(updateMode.getDatas().getPath(), updateMode.getDatas().getV_no() + "");
                    }
                });
                if ("1".equals(updateMode.getDatas().getForce())) {
                    updateDialog.setCanceledOnTouchOutside(false);
                    updateDialog.setCancelable(false);
                    updateDialog.showForce(updateMode.getMsg());
                } else {
                    updateDialog.showUpdate(context.getResources().getString(R.string.update_title), context.getResources().getString(R.string.update_cancel),
                            context.getResources().getString(R.string.update_sure), updateMode.getMsg());
                }
            }
        }
    }
}
