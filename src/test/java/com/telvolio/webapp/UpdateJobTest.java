/*
 * Runs MainActivity's launch-time update work against an UpdateServer that serves files from a
 * temporary folder. Each test writes release, notice or inject files there, launches the activity
 * one or more times, and checks the dialogs shown, the server's request log, notifications,
 * PrefsUtils values and the update.apk file in external storage. setUp points the shared
 * AppConfig's apiUpdate and updateCheckUrl at the server before any launch, so every activity
 * built in a test talks to it. Results arrive asynchronously, so checks poll through
 * Launch.waitFor.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.kcbcoz.kvfwcye.R;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import updateserver.UpdateServer;

/** The update job that MainActivity starts, against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each line the server logs lands here; requests() decodes it for the containment checks.
     */
    private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
    private UpdateServer server;
    private File data;
    private Application app;
    private File apk;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        data = folder.newFolder();
        // UTF-8 on the log stream matches the decoding in requests(), so non-ASCII request text
        // survives the round trip.
        server = new UpdateServer(0, data, new PrintStream(requests, true, "UTF-8"));
        // AppConfig is a shared instance, so these addresses apply to every activity launched in
        // this test.
        AppConfig.getInstance(app).apiUpdate = url("/check");
        AppConfig.getInstance(app).updateCheckUrl = url("/update");
        // Marking storage as mounted lets the update code use the external directory where
        // update.apk is expected.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void launchAsksForTheVersionAndOffersTheNewRelease() throws IOException {
        // v_no=2 counts as newer than the running app while v_no=1 in a later test does not; apk
        // names the file served for download.
        write("release.properties", "v_no=2\nmsg=新版本\napk=app.apk\n");

        launch();

        Dialog dialog = awaitDialog();
        assertEquals("新版本", text(dialog, R.id.dialog_message));
        // Both codes are -1 because nothing has been injected yet; the value after phoneType is
        // not pinned, so the text after it is checked separately.
        assertTrue(requests().contains("POST /update inid=1&prepackage=1&channel=http://localhost:8765/"
                + "&myjscode=-1&mycsscode=-1&phoneType="));
        assertTrue(requests().contains("&sysVersion="));
    }

    @Test
    public void noNetworkMakesNoRequest() {
        // With no active default network the update job must not reach the server at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        launch();

        // A condition that never holds just runs the main looper for the full half second, giving
        // any request time to happen.
        Launch.waitFor(500, () -> false);
        assertEquals("", requests());
    }

    @Test
    public void failedCheckStillAsksForTheVersionAndFailedVersionShowsNothing() throws IOException {
        write("release.properties", "v_no=2\nmsg=新版本\n");
        // Port 1 is not the test server, so the check call fails; the version request to
        // updateCheckUrl still goes out and the offer is still shown.
        AppConfig.getInstance(app).apiUpdate = "http://localhost:1/check";

        launch();

        assertEquals("新版本", text(awaitDialog(), R.id.dialog_message));
        assertFalse(requests().contains("/check"));

        // Clears the recorded latest dialog so the null check below sees only the second launch.
        ShadowDialog.reset();
        AppConfig.getInstance(app).updateCheckUrl = "http://localhost:1/update";
        MainActivity activity = launch().get();
        // Waits 1.5 seconds with nothing to satisfy, so both failed requests finish before
        // checking that no dialog appeared and the activity stayed open.
        Launch.waitFor(1500, () -> false);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noticeShowsMessageAndClosesTheAppOnlyWhenForced() throws IOException {
        // force=1 with close=1 makes the button close the app; the second notice below sets both
        // to 0 and the app stays open.
        write("notice.properties", "title=通知\nmsg=服务暂停\nsite=http://site\nsign=Telvolio\nforce=1\nclose=1\n");
        MainActivity forced = launch().get();
        Dialog dialog = awaitDialog();
        assertEquals("通知", text(dialog, R.id.dialog_title));
        assertEquals("服务暂停", text(dialog, R.id.dialog_message));
        assertEquals("http://site", text(dialog, R.id.dialog_site));
        assertEquals("Telvolio", text(dialog, R.id.dialog_sign));
        // The label is compared exactly, leading space included.
        assertEquals(" 确定", text(dialog, R.id.dialog_button));
        dialog.findViewById(R.id.dialog_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(forced.isFinishing());

        ShadowDialog.reset();
        write("notice.properties", "title=通知\nmsg=服务暂停\nforce=0\nclose=0\n");
        MainActivity kept = launch().get();
        awaitDialog().findViewById(R.id.dialog_button).performClick();
        assertFalse(kept.isFinishing());
    }

    @Test
    public void releaseNotNewerShowsNothingAndDeletesALeftoverApk() throws IOException {
        write("release.properties", "v_no=1\nmsg=旧版本\n");
        // A one-byte file left in the apk's place before launch.
        Files.write(apk.toPath(), new byte[]{1});

        launch();

        // The leftover is deleted even though no newer release exists.
        assertTrue(Launch.waitFor(5000, () -> !apk.exists()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerReleaseOnMobileAsksThenDownloadsWithNotificationAndRefusesAForeignApk() throws IOException {
        write("release.properties", "v_no=2\nmsg=新版本\napk=app.apk\n");
        write("app.apk", "not an apk");
        launch();
        Dialog offer = awaitDialog();
        assertEquals(app.getString(R.string.update_title), text(offer, R.id.dialog_title));
        assertEquals(app.getString(R.string.update_cancel), text(offer, R.id.dialog_cancel));
        assertEquals(app.getString(R.string.update_sure), text(offer, R.id.dialog_sure));
        // Cancel on a non-forced offer only dismisses the dialog; the second launch below takes
        // the sure path instead.
        offer.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(offer.isShowing());

        ShadowDialog.reset();
        MainActivity activity = launch().get();
        Dialog dialog = awaitDialog();
        dialog.findViewById(R.id.dialog_sure).performClick();
        // 120 is the request code the sure button uses when storage permission is not yet granted.
        assertEquals(120, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Consumes the permission screen so the next started activity read later is the settings
        // screen.
        shadowOf(activity).getNextStartedActivityForResult(); // the system's permission screen

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not deliver permission results by itself, so the callback is called by
        // hand after granting.
        activity.onRequestPermissionsResult(120, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the download notification; its removal, which the poll below waits
        // for, marks the end of the download.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("准备下载...", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("bsl", notification.getChannelId());
        assertTrue(Launch.waitFor(5000, () -> shadowOf(notifications).size() == 0));
        // The new version code is stored once the download completes.
        assertEquals("2", PrefsUtils.get(app, "updateVersionCode", ""));
        assertTrue(requests().contains("GET /files/app.apk"));
        // The served file is not a real apk, so it is not kept on storage.
        assertFalse(apk.exists());

        // Pressing sure again on the same dialog with the permission denied now shows an
        // explanation alert instead of a request.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.findViewById(R.id.dialog_sure).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("需要您开启存储权限!", text(alert, android.R.id.message));
        ((android.support.v7.app.AlertDialog) alert).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs work posted by the alert's button click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The app details settings screen is opened with request code 1200.
        assertEquals(1200, settings.requestCode);
    }

    @Test
    public void forcedReleaseShowsOnlySureAndDismissDialogsClosesIt() throws IOException {
        write("release.properties", "v_no=2\nforce=1\nmsg=必须更新\n");
        ActivityController<MainActivity> controller = launch();

        Dialog dialog = awaitDialog();
        // A forced release hides cancel and blocks dismissal by back press or outside touch.
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.update_title), text(dialog, R.id.dialog_title));
        assertEquals("必须更新", text(dialog, R.id.dialog_message));

        // Destroying the activity must also dismiss its dialog.
        controller.destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newerReleaseOnWifiDownloadsQuietlyThenOffersToInstall() throws IOException {
        // force=2 together with Wi-Fi and granted storage permission lets the download run without
        // asking first.
        write("release.properties", "v_no=2\nforce=2\nmsg=新版本\napk=app.apk\n");
        write("app.apk", "not an apk");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Makes the active network Wi-Fi for this launch.
        AppUtilsTest.useWifi((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

        launch();
        // The stored version code turns to 2 when the quiet download completes, and no dialog
        // appears meanwhile.
        assertTrue(Launch.waitFor(5000, () -> "2".equals(PrefsUtils.get(app, "updateVersionCode", ""))));
        assertTrue(apk.exists());
        assertNull(ShadowDialog.getLatestDialog());

        // The next launch finds the downloaded file and offers to install it.
        launch();
        Dialog install = awaitDialog();
        assertEquals("新版本", text(install, R.id.dialog_message));
        install.findViewById(R.id.dialog_sure).performClick();
        // Pressing sure on a file that isn't a real apk deletes it.
        assertFalse(apk.exists());
    }

    @Test
    public void injectBlockDownloadsCssAndJsAndSendsTheirNumbersBack() throws IOException {
        // The job saves local copies of both served files in the external cache dir, stores their
        // paths and turns both inject flags on.
        write("inject.css", "body{}");
        write("inject.js", "var a;");
        launch();
        assertTrue(Launch.waitFor(5000, () -> !"".equals(PrefsUtils.get(app, "downloadcsspath", ""))
                && !"".equals(PrefsUtils.get(app, "downloadjspath", ""))));
        File css = new File(app.getExternalCacheDir(), "mycss.css");
        assertEquals(css.getPath(), PrefsUtils.get(app, "downloadcsspath", ""));
        assertEquals("body{}", new String(Files.readAllBytes(css.toPath()), StandardCharsets.UTF_8));
        assertEquals("var a;", new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "myjs.js").toPath()),
                StandardCharsets.UTF_8));
        assertEquals(1, PrefsUtils.get(app, "InjectCssOpen", 0));
        assertEquals(1, PrefsUtils.get(app, "InjectJsOpen", 0));
        String cssNo = (String) PrefsUtils.get(app, "cssCode", "");
        String jsNo = (String) PrefsUtils.get(app, "jsCode", "");
        // The stored css code equals the served file's modification time in whole seconds.
        assertEquals(String.valueOf(new File(data, "inject.css").lastModified() / 1000), cssNo);

        new File(data, "inject.css").delete();
        new File(data, "inject.js").delete();
        // With both files gone, the next launch turns both flags off and sends the stored codes
        // back in the update request.
        launch();
        assertTrue(Launch.waitFor(5000, () -> 0 == (Integer) PrefsUtils.get(app, "InjectCssOpen", 1)));
        assertEquals(0, PrefsUtils.get(app, "InjectJsOpen", 1));
        assertTrue(requests().contains("myjscode=" + jsNo + "&mycsscode=" + cssNo + "&"));
    }

    /**
     * setup drives the activity through create, start, resume and visible; each call builds a
     * fresh activity, which starts the update work again.
     */
    private ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Dialog awaitDialog() {
        // Fails the test if no dialog appears within five seconds.
        assertTrue(Launch.waitFor(5000, () -> ShadowDialog.getLatestDialog() != null));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The view must be a TextView; any other view throws ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void write(String name, String text) throws IOException {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Uses the port the server actually bound, read at call time.
     */
    private String url(String path) {
        return "http://localhost:" + server.getPort() + path;
    }

    private String requests() {
        return new String(requests.toByteArray(), StandardCharsets.UTF_8);
    }
}
