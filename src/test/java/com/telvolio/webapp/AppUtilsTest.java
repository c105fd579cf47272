/*
 * Exercises AppUtils under Robolectric by setting device state through shadows and then checking
 * what each helper returns or does. All tests use the one application and its ConnectivityManager,
 * and useWifi rewires that manager so a test can switch from mobile to Wi-Fi partway through.
 * Inside a test the order of steps matters, because each step arranges shadow state right before
 * the call it checks, such as granting the phone permission only after the null results are
 * confirmed. The write helper creates parent folders, which the file tests rely on.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.modes.AdValue;
import com.telvolio.webapp.modes.PhoneInfoModel;
import com.telvolio.webapp.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;

/** The helpers of AppUtils, called as the app's screens call them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppUtilsTest {

    /**
     * Both fields come from the one Robolectric application, so shadow changes on cm are seen by
     * every AppUtils call that asks app for the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void deviceAndSystemInfo() throws Exception {
        assertEquals(1, AppUtils.getVersionCode(app));
        assertEquals("1.0", AppUtils.getVersionName(app));
        // Before any shadow change, Robolectric's default active network gives 3.
        assertEquals(3, AppUtils.getNetworkType(app));
        useWifi(cm);
        assertEquals(1, AppUtils.getNetworkType(app));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The SSID comes back wrapped in double quotes, as WifiInfo reports a name it can read as
        // UTF-8.
        assertEquals("\"home\"", AppUtils.getWifiSsid(app));
        shadowOf(cm).setDefaultNetworkActive(false);
        // An inactive default network makes getNetworkType return 0, not NetworkTypeHelper's 5.
        assertEquals(0, AppUtils.getNetworkType(app));

        Bundle metaData = new Bundle();
        metaData.putInt("channel", 7);
        metaData.putString("name", "web");
        // The bundle is set on the package's ApplicationInfo, so the metadata helpers read it as
        // if the manifest had declared it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals(7, AppUtils.getMetaDataInt(app, "channel", Integer.class));
        // A null type gives 0 even though the key holds 7.
        assertEquals(0, AppUtils.getMetaDataInt(app, "channel", null));
        assertEquals("web", AppUtils.getMetaDataString(app, "name", String.class));
        // An Integer value read through getMetaDataString comes back as its text, "7".
        assertEquals("7", AppUtils.getMetaDataString(app, "channel", Integer.class));

        assertTrue(AppUtils.getScreenWidth(app) > 0 && AppUtils.getScreenHeight(app) > 0);
        // "1" matches Configuration.ORIENTATION_PORTRAIT, the default test screen.
        assertEquals("1", AppUtils.getOrientation(app));
        assertTrue(AppUtils.getMusicVolume(app) >= 0 && AppUtils.getSystemVolume(app) >= 0);
        assertFalse(AppUtils.getCpuName().isEmpty());
        assertFalse(AppUtils.isXiaomi());
        // isAdDisabled follows AppConfig.webType on the shared config: "1" keeps ads on, an empty
        // value turns them off.
        AppConfig.getInstance(app).webType = "1";
        assertFalse(AppUtils.isAdDisabled(app));
        AppConfig.getInstance(app).webType = "";
        assertTrue(AppUtils.isAdDisabled(app));
    }

    @Test
    public void phoneAndAdInfoNeedThePhonePermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without READ_PHONE_STATE both collectors return null instead of throwing.
        assertNull(AppUtils.collectPhoneInfo(activity));
        assertNull(AppUtils.collectAdInfo(activity));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460011234567890");
        // The sticky battery broadcast carries 3850, which collectPhoneInfo reports as "3.85".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 3850));
        // With no active network, conn comes out as "0".
        shadowOf(cm).setActiveNetworkInfo(null);
        PhoneInfoModel phone = AppUtils.collectPhoneInfo(activity);
        assertEquals("460011234567890", phone.subscriberId);
        assertEquals("3.85", phone.voltage);
        AdValue ad = AppUtils.collectAdInfo(activity);
        assertEquals("2", ad.carrier);
        assertEquals("0", ad.conn);
        assertEquals(app.getPackageName(), ad.pkgname);

        shadowOf(tm).setSubscriberId("46002");
        // A connected LTE mobile network gives conn "4", the same code NetworkTypeHelper uses for
        // LTE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ad = AppUtils.collectAdInfo(activity);
        assertEquals("1", ad.carrier);
        assertEquals("4", ad.conn);
        shadowOf(tm).setSubscriberId("");
        // An empty subscriber id gives carrier "0", and Wi-Fi gives conn "1".
        useWifi(cm);
        ad = AppUtils.collectAdInfo(activity);
        assertEquals("0", ad.carrier);
        assertEquals("1", ad.conn);
    }

    @Test
    public void filesAndCache() throws Exception {
        // root is the parent of the external cache folder, the folder that clearCache works in.
        File root = app.getExternalCacheDir().getParentFile();
        for (String name : new String[]{"lib", "app_tbs", "shared_prefs", "cache", "web/Cookies", "gone"}) {
            new File(root, name).mkdirs();
        }
        write(new File(root, "web/page"), "x");
        // After clearing, lib, app_tbs, shared_prefs, cache and web/Cookies must still exist,
        // while the web/page file and the gone folder are removed.
        AppUtils.clearCache(app, 0);
        for (String name : new String[]{"lib", "app_tbs", "shared_prefs", "cache", "web/Cookies"}) {
            assertTrue(name, new File(root, name).exists());
        }
        assertFalse(new File(root, "web/page").exists());
        assertFalse(new File(root, "gone").exists());

        File dir = new File(root, "prefs");
        write(new File(dir, "share_data.xml"), "kept");
        write(new File(dir, "Cookies"), "12");
        // Given a file, getFolderSize gives 6, the 4 bytes of "kept" plus the 2 of "12", so it
        // counts the whole folder the file sits in.
        assertEquals(6, AppUtils.getFolderSize(new File(dir, "share_data.xml")));
        // With flag 1, deleteFolder removes Cookies but keeps share_data.xml, the preferences file
        // that PrefsUtils writes, and returns false here.
        assertFalse(AppUtils.deleteFolder(dir, 1));
        assertEquals("kept", AppUtils.readFileToString(new File(dir, "share_data.xml").getPath()));
        assertFalse(new File(dir, "Cookies").exists());

        // readAssetText returns the asset's text with its final newline kept.
        assertEquals("{\"http://localhost:8765/ad.js\": \"\"}\n", AppUtils.readAssetText(app, "replace"));
        // A missing asset gives a fixed message text instead of throwing.
        assertEquals("读取错误，请检查文件名", AppUtils.readAssetText(app, "none"));
        // readAssetAsBase64 is given replace.txt while readAssetText was given replace, and the
        // bytes match, so readAssetText adds the .txt extension.
        assertArrayEquals(AppUtils.readAssetText(app, "replace").getBytes(StandardCharsets.UTF_8),
                Base64.decode(AppUtils.readAssetAsBase64(app, "replace.txt"), Base64.DEFAULT));

        // saveLogoToFile returns the path of the file it wrote, which is checked by its image
        // type.
        String logo = AppUtils.saveLogoToFile(app);
        assertEquals("image/png", AppUtils.getImageMimeType(logo));
        File copy = new File(root, "copy.png");
        // The copy goes through a data URL; the byte-for-byte match below shows saveBase64Image
        // strips the data:image/png;base64, prefix before decoding.
        AppUtils.saveBase64Image("data:image/png;base64," + Base64.encodeToString(Files.readAllBytes(new File(logo).toPath()),
                Base64.NO_WRAP), copy.getPath());
        assertArrayEquals(Files.readAllBytes(new File(logo).toPath()), Files.readAllBytes(copy.toPath()));
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "m.png");
        // A MediaStore row is inserted so getMediaUriByPath can find it by its DATA path and
        // return the content URI that ends in the row's id.
        Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        assertEquals(Uri.parse("content://media/external/images/media/" + ContentUris.parseId(row)),
                AppUtils.getMediaUriByPath(app, cursor.getString(0), true));
        // An empty path gives null.
        assertNull(AppUtils.getMediaUriByPath(app, "", true));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // NATIVE graphics mode lets the decor view really draw, so captureScreen writes an actual
        // PNG.
        String shot = AppUtils.captureScreen(activity.getWindow().getDecorView(), activity);
        assertEquals("image/png", AppUtils.getImageMimeType(shot));
    }

    @Test
    public void downloadFileNameFromHeaderOrUrl() throws IOException {
        // Port 0 lets the system pick a free loopback port, which base reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler copies a cd= query into the Content-Disposition header and answers 404 for
        // any path containing missing; the length -1 sends no body.
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            if (query != null && query.startsWith("cd=")) {
                exchange.getResponseHeaders().set("Content-Disposition", query.substring(3));
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("missing") ? 404 : 200, -1);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        try {
            // Without the header, the name is the last path segment with the query dropped.
            assertEquals("app.apk", AppUtils.getDownloadFileName(base + "/files/app.apk?v=2"));
            // filename="b.apk" has its quotes removed.
            assertEquals("b.apk", AppUtils.getDownloadFileName(base + "/x?cd=attachment;%20filename=%22b.apk%22"));
            // The filename*= form is percent-decoded after its utf-8'' prefix: the query's %2520
            // reaches the header as %20, which becomes the space in "a b.apk".
            assertEquals("a b.apk", AppUtils.getDownloadFileName(base + "/x?cd=attachment;%20filename*=utf-8''a%2520b.apk"));
            // A 404 answer gives an empty name, while an empty URL gives null.
            assertEquals("", AppUtils.getDownloadFileName(base + "/missing"));
            assertNull(AppUtils.getDownloadFileName(""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void textRules() {
        // The empty string hashes to the standard empty-input MD5, in lower-case hex.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", AppUtils.md5(""));
        for (String number : new String[]{"5", "1.5", "-2"}) {
            assertTrue(number, AppUtils.isNumeric(number));
        }
        // isNumeric accepts a decimal point and a leading minus, but not letters or an empty
        // string.
        assertFalse(AppUtils.isNumeric("1x5") || AppUtils.isNumeric(""));
        assertTrue(AppUtils.isInteger("-12"));
        // isInteger rejects an empty string, a lone minus and any decimal point.
        assertFalse(AppUtils.isInteger("") || AppUtils.isInteger("-") || AppUtils.isInteger("1.5"));
        assertTrue(AppUtils.isHexColor("#FFaa00"));
        // A lone # or a non-hex digit fails isHexColor.
        assertFalse(AppUtils.isHexColor("#") || AppUtils.isHexColor("#12G"));
        // matchWildcard treats * as any run of characters and takes everything else literally,
        // dots and brackets included.
        assertTrue(AppUtils.matchWildcard("*.example.com", "www.example.com"));
        assertFalse(AppUtils.matchWildcard("*.example.com", "example.org"));
        assertTrue(AppUtils.matchWildcard("a*c", "a(b)c"));
        // The pattern must match the whole text from its start, so a* fails on ba.
        assertFalse(AppUtils.matchWildcard("a*", "ba"));
        assertTrue(AppUtils.matchWildcard("a.b", "a.b"));
        assertFalse(AppUtils.matchWildcard("a.b", "axb"));
        assertEquals("www.example.com", AppUtils.extractDomain("https://www.example.com/a.html"));
        // Without a scheme and host, extractDomain gives an empty string.
        assertEquals("", AppUtils.extractDomain("nothing"));
        // Only the part after the last dot counts, and a name with no dot gives an empty string.
        assertEquals("apk", AppUtils.getFileExtension("a.b.apk"));
        assertEquals("", AppUtils.getFileExtension("readme"));
        // The image and video checks ignore letter case and the query string.
        assertTrue(AppUtils.isImageFile("http://h/x.PNG?s=1") && AppUtils.isVideoFile("http://h/x.mp4"));
        assertFalse(AppUtils.isImageFile("http://h/x.mp4") || AppUtils.isVideoFile("http://h/x.png"));
        // colorWithAlpha keeps the hex color's red, green and blue and sets alpha to the given 0
        // to 255 value.
        assertEquals(Color.argb(128, 255, 0, 0), AppUtils.colorWithAlpha("#FF0000", 128));
        Date day = new Date(0);
        // compareDates compares by day: three days later gives 1, three days earlier gives -1, and
        // one minute apart on the same day gives 0.
        assertEquals(1, AppUtils.compareDates(new Date(3L * 86400000), day));
        assertEquals(-1, AppUtils.compareDates(day, new Date(3L * 86400000)));
        assertEquals(0, AppUtils.compareDates(day, new Date(60000)));
        // With lastClickTime reset, the first call is not fast; the second, right after it, is.
        AppUtils.lastClickTime = 0;
        assertFalse(AppUtils.isFastClick());
        assertTrue(AppUtils.isFastClick());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dpAndPxAtDensityTwo() {
        // At xhdpi the density is 2, so 30 dp becomes 60 px and 60 px turns back into 30 dp.
        assertEquals(60, AppUtils.dpToPx(app, 30f));
        assertEquals(30, AppUtils.pxToDp(app, 60));
    }

    @Test
    public void uiAndSystemActions() throws IOException {
        // showToast reuses one Toast, so the second call changes its text instead of making a new
        // toast.
        AppUtils.showToast(app, "one");
        Toast toast = ShadowToast.getLatestToast();
        AppUtils.showToast(app, "two");
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        AppUtils.copyToClipboard(app, "copied");
        assertEquals("copied", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // copyToClipboard also shows a fixed confirmation toast.
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());

        // Building MainActivity also runs its onCreate, which registers it with SessionManager and
        // starts an update check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        AppUtils.setStatusBarDarkIcons(activity.getWindow(), true);
        // Dark icons add LIGHT_STATUS_BAR to the layout-fullscreen flag.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());
        // With Build.DISPLAY set to "Flyme 8", turning dark icons off leaves only the
        // layout-fullscreen flag.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "Flyme 8");
        AppUtils.setStatusBarDarkIcons(activity.getWindow(), false);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, decor.getSystemUiVisibility());

        AppUtils.setScreenBrightness(activity, "0.4");
        assertEquals(0.4f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // The level 0.4 of 255 reads back as 102 (0.4 × 255 = 102), and the system brightness mode
        // is switched to manual.
        assertEquals(102, AppUtils.getScreenBrightness(activity));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        // isBrightnessBelowMax takes text: 254 is below the maximum 255, while 255 or an empty
        // string is not.
        assertTrue(AppUtils.isBrightnessBelowMax("254"));
        assertFalse(AppUtils.isBrightnessBelowMax("255") || AppUtils.isBrightnessBelowMax(""));

        File apk = new File(Environment.getExternalStorageDirectory(), "update.apk");
        write(apk, "apk");
        AppUtils.installApk(activity, apk);
        Intent install = shadowOf(app).getNextStartedActivity();
        // installApk shares the file through the app's FileProvider, so the intent carries a
        // content URI under external rather than a file path, along with the APK MIME type.
        assertEquals(Uri.parse("content://com.kcbcoz.kvfwcye.fileprovider/external/update.apk"), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        AppUtils.cropImage(activity, apk.getPath());
        // cropImage starts its activity for a result with request code 10130, the code the calling
        // screen's result handler has to check for.
        assertEquals(10130, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        AppUtils.launchApp(app, app.getPackageName());
        // launchApp starts the package's launch activity, here MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo browser = new ResolveInfo();
        browser.isDefault = true;
        // A default browser is registered for a browsable http view intent, so getBrowsers finds
        // exactly one.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browse, browser);
        assertEquals(1, AppUtils.getBrowsers(app).size());
        assertTrue(AppUtils.isAppInstalled(app, app.getPackageName()) && AppUtils.hasInstalledPackage(app, app.getPackageName()));
        assertFalse(AppUtils.isAppInstalled(app, "no.such.app") || AppUtils.hasInstalledPackage(app, "no.such.app"));

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // isServiceRunning compares the class with the services ActivityManager lists;
        // MainActivity serves only as the class to look for.
        assertFalse(AppUtils.isServiceRunning(app, MainActivity.class));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(app, MainActivity.class);
        shadowOf(am).setServices(Collections.singletonList(service));
        assertTrue(AppUtils.isServiceRunning(app, MainActivity.class));
        AppUtils.clearAppData(app);
        // clearAppData asks ActivityManager to clear the app's user data, which the shadow
        // records.
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
    }

    /**
     * Marks mobile as disconnected and Wi-Fi as connected and active, so every network-type check
     * afterwards sees Wi-Fi.
     */
    static void useWifi(ConnectivityManager cm) {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    private static void write(File file, String text) throws IOException {
        // Parent folders are created first, since the file tests write into folders that do not
        // exist yet.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
