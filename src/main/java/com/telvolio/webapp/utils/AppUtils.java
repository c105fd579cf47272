/*
 * Static helpers for an Android app: unit conversion, package and network queries, file and cache
 * handling, screen brightness and status bar control, string pattern checks, and collection of
 * device details into PhoneInfoModel and AdValue. Most methods stand alone and take a Context or
 * Activity from the caller. collectPhoneInfo and collectAdInfo call the screen size, battery
 * voltage and version name helpers. clearCache hands each entry of the app data directory to the
 * recursive deleteFolder, and getFolderSize sums sizes through calculateSize. Two static fields
 * keep state between calls: cachedToast, which showToast reuses, and lastClickTime, which
 * isFastClick reads and updates.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.flyco.systembar.SystemBarHelper;
import com.kcbcoz.kvfwcye.R;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.constants.AppConstants;
import com.telvolio.webapp.modes.AdValue;
import com.telvolio.webapp.modes.PhoneInfoModel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * androdi 工具类
 */
public class AppUtils {
    /**
     * dp转px
     */
    public static int dpToPx(Context context,float v) {
        // Multiplies by the display density, then adds 0.5 before the int cast, so positive
        // results round to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) ((v * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int pxToDp(Context context,int v) {
        final float density = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding, so 5 px at density 1.5 gives 3.33 and then 3 dp. A dpToPx
        // and pxToDp round trip can therefore drift by one unit.
        return (int) (v / density);
    }

    public static int getSdkVersion() {
        int sdkVersion;
        try {
            // Build.VERSION.SDK is the API level as a string; if it cannot be parsed the result is
            // 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
            e.printStackTrace();
        }
        return sdkVersion;
    }

    /**
     * 文件写入logo
     */
    public static String saveLogoToFile(Context mContext) {
        try {
            // mkdir creates only the last directory level, so the parent of SAVE_PATH must already
            // exist for the file write below to succeed.
            File fileDir = new File(AppConstants.SAVE_PATH);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
            File file = new File(AppConstants.SAVE_PATH + File.separator + "logo.png");
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            // Returns the same path string used to build the file above; any IOException along the
            // way yields null instead.
            return AppConstants.SAVE_PATH + File.separator + "logo.png";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断app是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // A NameNotFoundException means the package is absent, and the method then returns
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取域名
     */
    public static String extractDomain(String url) {
        try {
            String regEx = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";
            Pattern p = Pattern.compile(regEx,
                    Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(url);
            // When find() fails, group() throws IllegalStateException, which the catch turns into
            // "". A null url ends the same way.
            m.find();
            return m.group();
        } catch (Exception e) {
            e.getStackTrace();
            return "";
        }
    }

    /**
     * One Toast reused by every showToast call, so quick calls replace the visible text instead of
     * queueing new toasts. It keeps the Context given on the first call.
     */
    private static Toast cachedToast;

    public static void showToast(Context mContext, String text) {
        if (null == cachedToast) {
            cachedToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        } else {
            cachedToast.setText(text);
        }
        cachedToast.show();
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // Maps the supplicant state to a connection state. Only CONNECTED or
                // OBTAINING_IPADDR count as joined, so scanning or authenticating states give
                // null.
                NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    // The platform may return the SSID wrapped in double quotes.
                    return wifiInfo.getSSID();
                }
            }
        }
        return null;
    }

    public static boolean isAdDisabled(Context mContext) {
        // An empty or null webType is treated as "0". Only the exact value "1" enables ads: "1"
        // returns false, while "2" or null return true.
        String mpid = AppConfig.getInstance(mContext).webType;
        if (TextUtils.isEmpty(mpid)) mpid = "0";
        return !("1".equals(mpid));
    }

    public static int getNetworkType(Context mContext) {
        // Returns 0 for no connection, 1 for Wi-Fi, 2 for mobile on a "cmwap" APN, and 3 for other
        // mobile. The first connected entry of type Wi-Fi or mobile, in array order, decides the
        // result.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }
        NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; ++i) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {
                        return 1;
                    } else if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        // For mobile networks the extra info holds the APN name, which is compared
                        // without regard to case.
                        String proxyHost = info[i].getExtraInfo();
                        if ("cmwap".equalsIgnoreCase(proxyHost) || "cmwap:gsm".equalsIgnoreCase(proxyHost)) {
                            return 2;
                        } else {
                            return 3;
                        }
                    }
                }
            }
        }

        return 0;
    }

    public static int getVersionCode(Context ct) {
        PackageManager pmManager = ct.getPackageManager();
        // Stays 0 if the app's own package cannot be looked up.
        int versionCode = 0;
        try {
            PackageInfo info = pmManager.getPackageInfo(ct.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context ct) {
        PackageManager pmManager = ct.getPackageManager();
        // Stays "" if the lookup fails.
        String versionName = "";
        try {
            PackageInfo info = pmManager.getPackageInfo(ct.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the height of the default display through the deprecated getHeight call.
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * Time in milliseconds of the last click that isFastClick accepted. It starts at 0, so the
     * first check always passes.
     */
    public static long lastClickTime;

    public static String md5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes. Java platforms must support both MD5 and UTF-8, so the
            // checked exceptions are rethrown unchecked.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString omits leading zeros, so byte 0x0A would give "a"; the prepended "0"
            // makes it "0a". The result is 32 hex characters for the 16-byte digest.
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    public static boolean isServiceRunning(Context mContext, Class<?> className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className.getName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void copyToClipboard(Context mContext, String text) {
        // Null or empty text copies nothing and shows no toast.
        if (TextUtils.isEmpty(text)) return;

        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clipData);
        // The success toast appears only if the clipboard reports a clip after setting it.
        if (cmb.hasPrimaryClip()) {
            Toast.makeText(mContext, "复制成功!", Toast.LENGTH_SHORT).show();
        }
    }

    public static String getDeviceId(Context mContext) {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static int getMusicVolume(Context mContext) {
        AudioManager mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Returns the current volume index of the music stream, not a percentage.
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static boolean isNumeric(String str) {
        // An optional minus, digits, and an optional fraction after a literal dot. So "5", "-2"
        // and "1.5" match, but "1x5" and "" do not.
        Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        // matches() requires the whole string to fit the pattern, so "12a" fails.
        Matcher isNum = pattern.matcher(str);

        if (isNum.matches() == false) {
            return false;
        } else {
            return true;
        }
    }

    public static String readFileToString(String path) {
        File file = new File(path);
        InputStream in = null;
        String json = null;
        try {
            in = new FileInputStream(file);
            // Sizes the buffer from available() and fills it with a single read call. The bytes
            // are decoded with the platform default charset, and the result is null if opening or
            // reading throws.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            json = new String(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static boolean isHexColor(String colorHex) {
        // Removes every '#', then requires one or more hex digits of any count. "#fff" and
        // "#12345" pass, while "#" alone leaves an empty string and fails.
        colorHex = colorHex.replace("#", "");
        if (colorHex.matches("[0-9A-Fa-f]+")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isInteger(String value) {
        // At least one digit, so an empty string or a lone sign such as "-" does not match.
        String str = "^[-\\+]?[\\d]+$";
        Pattern pattern = Pattern.compile(str);
        Matcher matcher = pattern.matcher(value);
        // "+7", "-7" and "7" match, but "7.0" does not.
        return matcher.matches();
    }

    public static String captureScreen(View mView, Context mContext) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
        // Screenshots go to <external storage>/<package name>/cutImage/.
        String savePath = Environment.getExternalStorageDirectory() + File.separator + mContext.getPackageName() + "/cutImage/";

        View view = mView.getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The drawing cache of the root view holds the whole window. createBitmap copies it, so
        // the copy remains usable after the cache is disabled on the next line.
        Bitmap fullBitmap = view.getDrawingCache();
        Bitmap screenBitmap = Bitmap.createBitmap(fullBitmap);
        view.setDrawingCacheEnabled(false);
        if (screenBitmap != null) {
            try {
                File f = new File(savePath);
                // 判断文件夹是否存在,如果不存在则创建文件夹
                if (!f.exists()) {
                    f.mkdirs();// 创建文件夹
                }
                // Names the file by the current time to the second, so two captures in the same
                // second write to the same file.
                String filePath = savePath + format.format(new Date()) + ".png";
                FileOutputStream out = new FileOutputStream(filePath);

                screenBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // The bitmap is recycled once written, so the caller gets only the file path. Any
                // failure returns "".
                screenBitmap.recycle();

                return filePath;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    public static String readAssetAsBase64(Context mContext, String fileName) {
        InputStream in;
        byte[] buffer = null;
        try {
            in = mContext.getAssets().open(fileName);
            int size = in.available();
            buffer = new byte[size];
            in.read(buffer);
            in.close();
            // NO_WRAP keeps the Base64 output on one line. An IOException gives null.
            return Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isMiuiV6ToV8() {
        boolean isV6ToV8 = false;
        try {
            // SystemProperties is a hidden platform class, so get(String) is reached by
            // reflection.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getProperty = systemProperties.getMethod("get", String.class);
            // Strips 'v' or 'V' from the MIUI version name, so "V8" becomes 8 and falls in the 6
            // to 8 range. A non-numeric value or any reflection failure leaves the result false.
            String uiCode = ((String) getProperty.invoke(null, "ro.miui.ui.version.name")).replaceAll("[vV]", "");
            int uiCodeInt = Integer.parseInt(uiCode);
            isV6ToV8 = uiCodeInt >= 6 && uiCodeInt <= 8;
        } catch (Exception e) {

        }
        return isV6ToV8;
    }

    public static String getImageMimeType(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the header is read, so no pixels are allocated. outMimeType
        // is, for example, "image/png", or null when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outMimeType;
    }

    public static void setScreenBrightnessSetting(ContentResolver cr, int progress) {
        // Switches to manual mode first, so automatic brightness does not override the value
        // written below. Writing system settings needs the WRITE_SETTINGS permission.
        Settings.System.putInt(
                cr,
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Uri uri = Settings.System
                .getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // The system brightness setting is an integer from 0 to 255.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, progress);
        // Notifies observers of the brightness URI so they pick up the new value.
        cr.notifyChange(uri, null);
    }

    public static void installApk(Context mContext, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext.getApplicationContext(), mContext.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    public static String readAssetText(Context mContext, String fileName) {
        InputStream is = null;
        byte buffer[] = null;
        try {
            is = mContext.getAssets().open(fileName + ".txt");
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On failure it returns a fixed message instead of null, so callers receive that text
            // as if it were the file content.
            return "读取错误，请检查文件名";
        }
    }

    public static int getSystemVolume(Context mContext) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Returns the current volume index of the system sounds stream.
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static void clearAppData(final Context mContext) {
        try {
            // From API 19 the platform call clears the app's data. Older versions run the pm clear
            // shell command on this package. Either way, exceptions are only printed.
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
                ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            } else {
                String packageName = mContext.getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String toAlphaValue(String alpha) {
        if (TextUtils.isEmpty(alpha)) return "255";
        String alphaString = "255";
        try {
            // Maps a 0 to 1 opacity to 0 to 255, truncating: "0.5" gives 127. Empty, unparsable or
            // out-of-range input gives "255".
            float alphaValue = Float.parseFloat(alpha);
            if (alphaValue < 0 || alphaValue > 1) {
                alphaString = "255";
            } else {
                alphaString = (int) (alphaValue * 255) + "";
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return alphaString;
    }

    public static String getDownloadFileName(String downloadUrl) {
        String fileName = "";
        HttpURLConnection con = null;
        // Returns null for a null or empty URL, and "" when the response is not 200 or an I/O
        // error occurs.
        if (null == downloadUrl || downloadUrl.length() < 1) {
            return null;
        }
        try {
            URL url = new URL(downloadUrl);
            con = (HttpURLConnection) url.openConnection();
            con.connect();
            if (con.getResponseCode() == 200) {
                // After connect the connection may have followed a redirect, so getURL gives the
                // final address used for the path fallback.
                url = con.getURL();
                String contentDispositionfileName = con.getHeaderField("Content-Disposition");
                if (contentDispositionfileName != null && contentDispositionfileName.length() >= 1) {
                    // For the RFC 5987 form, the name is the text after the last apostrophe:
                    // "attachment; filename*=utf-8''a%20b.apk" gives "a%20b.apk". This check is
                    // case-sensitive, so "UTF-8" takes the other branch.
                    if (contentDispositionfileName.contains("filename*=utf-8")) {
                        contentDispositionfileName = contentDispositionfileName.substring(contentDispositionfileName.lastIndexOf("'") + 1);
                    } else {
                        // Otherwise takes the text after the last '=': 'attachment;
                        // filename="x.apk"' gives '"x.apk"', and the quotes are removed below.
                        contentDispositionfileName = contentDispositionfileName.substring(contentDispositionfileName.lastIndexOf("=") + 1);
                    }

                    // URLDecoder also turns '+' into a space, so "a+b.apk" becomes "a b.apk".
                    fileName = URLDecoder.decode(contentDispositionfileName.replace("\"", ""), "UTF-8");
                } else {
                    String file = url.getFile();
                    // getFile includes the query, so ".../dl/app.apk?v=2" gives "app.apk?v=2", and
                    // the query is cut off next.
                    fileName = file.substring(file.lastIndexOf("/") + 1);
                    if (fileName.contains("?")) {
                        fileName = fileName.substring(0, fileName.indexOf("?"));
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != con) {
                // Disconnects in every outcome, including errors.
                con.disconnect();
            }
        }
        return fileName;
    }

    public static void setScreenBrightness(Activity context, String value) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // value is a 0 to 1 fraction; a non-numeric string throws NumberFormatException.
        lp.screenBrightness = Float.valueOf(value);
        context.getWindow().setAttributes(lp);
        // Scales to the 0 to 255 system range with rounding: "0.5" gives 128.
        int brightness = Math.round(Float.valueOf(value) * 255);
        setScreenBrightnessSetting(context.getContentResolver(), brightness);
    }

    public static boolean isBrightnessBelowMax(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Throws NumberFormatException on non-integer text such as "0.5". Values below 255 return
        // true.
        int brightness = Integer.parseInt(value);
        if (brightness < 255) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean hasInstalledPackage(Context mContext, String packageName) {
        PackageManager pm = mContext.getPackageManager();
        // Builds the full list of installed package names, then checks membership by exact name.
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        List<String> packageNameList = new ArrayList<>();
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                packageNameList.add(packageList.get(i).packageName);
            }
        }
        return packageNameList.contains(packageName);
    }

    public static long getFolderSize(File file) {
        // Sums every entry in the parent directory of file, not file itself. Passing the cache
        // directory therefore measures the app's whole data directory.
        File pPath = new File(file.getParent());
        if (pPath.exists()) {
            String[] result = pPath.list();
            long size = 0;
            for (String fileName : result) {
                size += calculateSize(new File(pPath, fileName));
            }
            return size;
        } else {
            return 0;
        }
    }

    /**
     * Deletes depth-first and stops at the first child that fails to delete. Files named
     * share_data.xml are always kept. When deletePath is 0, any name containing "cookies" is kept
     * too. A kept child still counts as a success, but its parent directory then cannot be removed.
     */
    public static boolean deleteFolder(File dir, int deletePath) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // Processes children in the order that list() returns them.
            for (int z = 0; z < children.length; z++) {
                boolean success = deleteFolder(new File(dir, children[z]), deletePath);
                if (!success) {
                    return false;
                }
            }
        }
        if ("share_data.xml".equals(dir.getName()))
            return true;
        // cookie不删除
        if (deletePath == 0 && dir.getName().toLowerCase().contains("cookies")) return true;
        // delete() fails on a directory that still has entries, so any child kept by the rules
        // above makes this return false.
        return dir.delete();
    }

    private static long calculateSize(File f) {
        // Directories add nothing of their own; only file lengths are summed.
        if (f != null && f.isDirectory()) {
            long size = 0;
            String[] children = f.list();
            for (int i = 0; i < children.length; i++) {
                size += calculateSize(new File(f, children[i]));
            }

            return size;
        } else {
            // A file that does not exist has length 0.
            return f.length();
        }
    }

    public static String getOrientation(Context mContext) {
        int configOrientation = mContext.getResources().getConfiguration().orientation;
        String orientation;
        // Landscape maps to "2", portrait to "1", and any other value, such as undefined, to "0".
        if (configOrientation == Configuration.ORIENTATION_LANDSCAPE)
            orientation = "2";
        else if (configOrientation == Configuration.ORIENTATION_PORTRAIT)
            orientation = "1";
        else
            orientation = "0";
        return orientation;
    }

    public static PhoneInfoModel collectPhoneInfo(Activity act) {
        PhoneInfoModel phoneInfo = new PhoneInfoModel();

        TelephonyManager tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        int permissionCheck = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_PHONE_STATE);
        // Shows a toast and returns null if READ_PHONE_STATE is not granted. The service lookups
        // above run before this check.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(act, "请开启权限", Toast.LENGTH_SHORT).show();
            return null;
        }
        // 手机序列号
        phoneInfo.setSimSerialNumber(tm.getSimSerialNumber() + "");
        // SIM IMSI number
        phoneInfo.setSubscriberId(tm.getSubscriberId() + "");
        // SIM国家编码
        phoneInfo.setSimCountryIso(tm.getSimCountryIso() + "");
        // 运营商 国内有三大运营商 中国移动 中国联通 中国电信
        phoneInfo.setOperatorName(tm.getSimOperatorName() + "");
        phoneInfo.setMacAddress(MacAddressHelper.getMacAddress(act));
        // CPU名字
        phoneInfo.setCpuName(getCpuName());
        // Several setters receive differently named values: DeviceType gets the OS release, and
        // SystemVersion gets the model name.
        phoneInfo.setDeviceType("" + Build.VERSION.RELEASE);
        phoneInfo.setSDK("" + Build.VERSION.SDK);
        phoneInfo.setBRAND("" + Build.BRAND);
        phoneInfo.setSystemVersion("" + Build.MODEL);
        phoneInfo.setMANUFACTURER("" + Build.MANUFACTURER);
        phoneInfo.setDEVICE("" + Build.DEVICE);
        phoneInfo.setHARDWARE("" + Build.HARDWARE);
        phoneInfo.setFINGERPRINT("" + Build.FINGERPRINT);
        phoneInfo.setSERIAL("" + Build.SERIAL);
        phoneInfo.setTYPE("" + Build.TYPE);
        phoneInfo.setTAGS("" + Build.TAGS);
        // Build.HOST is the host that built the system image, not a network address of the device.
        phoneInfo.setIP("" + Build.HOST);
        phoneInfo.setPhoneUserName("" + Build.USER);
        phoneInfo.setCodename("" + Build.VERSION.CODENAME);
        phoneInfo.setBoard("" + Build.BOARD);
        phoneInfo.setTime("" + Build.TIME);
        phoneInfo.setWidth(AppUtils.getScreenWidth(act) + "");
        phoneInfo.setHeight(AppUtils.getScreenHeight(act) + "");
        // Voltage in volts, as computed by getBatteryVoltage.
        phoneInfo.setVoltage(AppUtils.getBatteryVoltage(act) + "");
        return phoneInfo;
    }

    // 获得cpu型号
    public static String getCpuName() {
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        String[] cpuInfo = {"", ""};  //1-cpu型号  //2-cpu频率
        String[] tokens;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader reader = new BufferedReader(fr, 8192);
            // The first line's tokens from index 2 are joined with trailing spaces. "Processor :
            // AArch64 Processor rev 4" gives "AArch64 Processor rev 4 ".
            line = reader.readLine();
            tokens = line.split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                cpuInfo[0] = cpuInfo[0] + tokens[i] + " ";
            }
            line = reader.readLine();
            tokens = line.split("\\s+");
            // Stores the second line's third token in cpuInfo[1], which is not returned.
            cpuInfo[1] += tokens[2];
            reader.close();
        } catch (IOException e) {
        }
        // After an IOException, this is whatever was built so far, possibly "".
        return cpuInfo[0];
    }

    public static boolean isXiaomi() {
        // Compares the manufacturer without regard to case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }



    public static boolean isFastClick() {
        boolean flag = true;
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // A click counts as fast unless more than 1000 ms have passed since the last accepted one.
        // Only accepted clicks update lastClickTime. With clicks at 0, 800 and 1200 ms, the
        // results are false, true and false.
        if (currentTime - lastClickTime > 1000) {
            flag = false;
            lastClickTime = currentTime;
        }
        return flag;
    }

    public static boolean fileExists(String pathFile) {
        try {
            // Any exception, such as a null path, returns false.
            File file = new File(pathFile);

            if (!file.exists()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }


    }

    public static void launchApp(Context mContext, String packageName) {
        PackageManager manager = mContext.getPackageManager();
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent mintent = manager.getLaunchIntentForPackage(packageName);
        // Resolves the package's launch intent to its activity class. The intent started is a
        // separate ACTION_VIEW intent aimed at that class, flagged to open in a new task.
        ComponentName cn = mintent.resolveActivity(manager);
        intent.setClassName(packageName, cn.getClassName());

        mContext.startActivity(intent);
    }

    public static boolean isImageFile(String url) {

        // Substring test ignoring case, so "a.PNG?x" and "file.jpgx" both count as images.
        return url.toLowerCase().contains(".jpg") ||
                url.toLowerCase().contains(".jpeg") ||
                url.toLowerCase().contains(".png") ||
                url.toLowerCase().contains(".gif");
    }

    // 解码base64数据并写入文件
    public static void saveBase64Image(String base64Image, String path) throws Exception {
        // Expects a data URI such as "data:image/png;base64,...." and decodes only the part after
        // the first comma. The input must contain a comma.
        byte[] decodedBytes = Base64.decode(base64Image.split(",")[1], Base64.DEFAULT);
        FileOutputStream os = new FileOutputStream(path);
        os.write(decodedBytes);
        os.close();
    }

    public static boolean isVideoFile(String url) {
        // Same substring rule as isImageFile, applied to video extensions.
        return url.toLowerCase().contains(".mov") ||
                url.toLowerCase().contains(".rmvb") ||
                url.toLowerCase().contains(".wmv") ||
                url.toLowerCase().contains(".mpg") ||
                url.toLowerCase().contains(".gdf") ||
                url.toLowerCase().contains(".mp4") ||
                url.toLowerCase().contains(".avi") ||
                url.toLowerCase().contains(".3gp");
    }

    public static void cropImage(Activity activity, String path) {
        File file = new File(path);
        Intent intent = new Intent("com.android.camera.action.CROP");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //设置 FLAG_GRANT_READ_URI_PERMISSION 读写权限
            Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",file);
            intent.setDataAndType(contentUri, "image/*");
        }else {
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        }

        intent.putExtra("crop", "true");
        // The cropped result is written to code.jpg at the root of external storage.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/code.jpg"));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        // The caller must handle request code 10130 in onActivityResult to get the crop result.
        activity.startActivityForResult(intent, 10130);

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightStatusBar(Window window, boolean isLightStatusBar) {
        if (isLightStatusBar) {
            //设置状态栏为亮色时状态栏字体为暗色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


    public static void setStatusBarDarkIcons(Window window, boolean dark) {
        // The checks run in order and the first match wins. Flyme is tried first, then MIUI 6 to
        // 8, then API 23 and up through setLightStatusBar. Versions at or below 22 fall back to
        // the MIUI call.
        if (SystemBarHelper.isFlyme()) {
            SystemBarHelper.setFlymeDarkIcons(window, dark);
        } else if (isMiuiV6ToV8()) {  //如果是小米
            SystemBarHelper.setMiuiDarkIcons(window, dark);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {   //如果系统版本>22
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setLightStatusBar(window, dark);
            }
        } else {
            SystemBarHelper.setMiuiDarkIcons(window, dark);
        }
    }

    public static void clearCache(Context context, int deletePath) {
        // Uses the internal cache directory when external storage is not mounted and is removable,
        // and the external cache directory otherwise. Its parent is the app's data directory on
        // that storage.
        File dataPath = !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable() ?
                context.getCacheDir() : context.getExternalCacheDir();
        File pPath = new File(dataPath.getParent());
        if (pPath.exists()) {
            String[] result = pPath.list();

            for (String fileName : result) {
                // The lib, app_tbs, shared_prefs and cache entries are skipped. Every other
                // top-level entry is deleted under the same deletePath rule.
                if (fileName.equals("lib") ||
                        fileName.equals("app_tbs") ||
                        fileName.equals("shared_prefs") ||
                        fileName.equals("cache")
                        ) {
                    continue;
                } else {
                    deleteFolder(new File(pPath, fileName), deletePath);
                }
            }
        }
    }

    public static int getMetaDataInt(Context mContext, String name, Class<?> dataType) {
        try {
            // GET_META_DATA is needed for metaData to be filled. A missing key gives 0 from
            // getInt.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            return dataType != null ? info.metaData.getInt(name) : 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Without a '*', this is a plain equality test. With one, both strings are URI-encoded first,
     * each '*' matches any text and everything else matches literally. The first match must also
     * cover the whole encoded string. For example, "*.example.com" matches "www.example.com".
     */
    public static boolean matchWildcard(String wildcard, String str) {
        boolean find = false;
        if (wildcard.contains("*")) {
            wildcard = Uri.encode(wildcard);
            str = Uri.encode(str);
            Pattern mPattern = Pattern.compile(Pattern.quote(wildcard).replace("*", "\\E.*\\Q"));
            Matcher mMatcher = mPattern.matcher(str);
            find = mMatcher.find();
            if (find) {
                String group = mMatcher.group(0);
                find = group.equals(str);
            }
        } else {
            find = wildcard.equals(str);
        }

        return find;
    }

    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) return "";
        int loc = fileName.lastIndexOf('.');
        if (loc > -1) {
            return fileName.substring(loc + 1);
        } else {
            return "";
        }
    }

    public static String getMetaDataString(Context mContext, String name, Class<?> dataType) {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            String data = null;
            if (dataType != null) {
                // isAssignableFrom makes String and its supertypes, such as Object, take the
                // String branch. Integer metadata is turned into text, so 5 gives "5", and any
                // other type leaves null.
                if (dataType.isAssignableFrom(String.class))
                    data = info.metaData.getString(name);
                else if (dataType.isAssignableFrom(Integer.class))
                    data = info.metaData.getInt(name) + "";
            }
            return data;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static float getBatteryVoltage(Activity act) {
        Intent batteryInfoIntent = act.
                registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int voltage = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        // The extra is in millivolts, so 3850 gives 3.85f. A missing extra gives 0.
        return voltage / 1000.0f;
    }

    public static Uri getMediaUriByPath(Context mContext, String path, boolean isImage) {
        // Looks for a media row whose DATA column equals the path.
        Cursor cursor = mContext.getContentResolver().query(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        if (cursor != null && cursor.moveToFirst()) {

            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse(isImage ? "content://media/external/images/media" : "content://media/external/video/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (!TextUtils.isEmpty(path)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                // With no existing row, a new one is inserted with just the path, and the
                // provider's new URI is returned.
                return mContext.getContentResolver().insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static List<ResolveInfo> getBrowsers(Context mContext) {
        final PackageManager pm = mContext.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse("http://"));
        return pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
    }

    public static int getScreenBrightness(Activity mContext) {
        ContentResolver cr = mContext.getContentResolver();
        try {
            // The system setting is 0 to 255; 0 is returned when it is missing.
            return Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void setWindowBrightness(Activity context, String value) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // Changes only this window, not the system setting. -1, which is BRIGHTNESS_OVERRIDE_NONE,
        // returns the window to the system brightness.
        lp.screenBrightness = Float.valueOf(value);
        context.getWindow().setAttributes(lp);
    }

    public static AdValue collectAdInfo(Activity mContext) {
        AdValue adValue = new AdValue();
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE);
        // Returns null silently without READ_PHONE_STATE, unlike collectPhoneInfo, which shows a
        // toast.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        //  手机OS版本
        adValue.setOsv("" + Build.VERSION.RELEASE);
        // 运营商编号
        String imsi = tm.getSubscriberId();
        // A null or empty IMSI gives "0". The listed prefixes map to "1", "2" or "3", and any
        // other prefix leaves the carrier unset.
        if (imsi == null || imsi.equals("")) {
            adValue.setCarrier("0");
        } else {
            if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
                adValue.setCarrier("1");
            } else if (imsi.startsWith("46001")) {
                adValue.setCarrier("2");
            } else if (imsi.startsWith("46003")) {
                adValue.setCarrier("3");
            }
        }
        // 连接类型
        int type = NetworkTypeHelper.getNetworkType(mContext);
        // A helper result of 5 is reported as "0"; any other value is sent as its text. The helper
        // is called a second time for that case.
        if (type == 5) {
            adValue.setConn("0");
        } else {
            adValue.setConn(NetworkTypeHelper.getNetworkType(mContext) + "");
        }
        // 设备的IP地址
        adValue.setIp(ipToString(ip));
        // 设备品牌
        adValue.setMake("" + Build.MANUFACTURER);
        // 设备型号，如 motorola defy
        adValue.setModel("" + Build.MODEL);
        adValue.setSw(getScreenWidth(mContext) + "");
        adValue.setSh(getScreenHeight(mContext) + "");
        adValue.setImei(tm.getDeviceId());
        adValue.setAnid(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        adValue.setAppversion(AppUtils.getVersionName(mContext));
        // http.agent holds the default user agent of the platform's HTTP stack.
        adValue.setUa(System.getProperty("http.agent"));
        adValue.setAppname(mContext.getResources().getString(R.string.app_name));
        adValue.setPkgname(mContext.getPackageName());

        return adValue;
    }

    // Convert ip address can be read
    private static String ipToString(int addr) {
        return (addr & 0xFF) + "." +
                ((addr >>> 8) & 0xFF) + "." +
                ((addr >>> 16) & 0xFF) + "." +
                (addr >>> 24 & 0xFF);
    }

    public static int colorWithAlpha(String color, int alpha) {
        // Keeps only the RGB channels of the parsed color and applies the given alpha, so
        // ("#80FF0000", 255) gives opaque red. An unparsable color throws
        // IllegalArgumentException.
        int sc = Color.parseColor(color);
        int red = Color.red(sc);
        int green = Color.green(sc);
        int blue = Color.blue(sc);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * compare Between 2 dates.
     */
    public static int compareDates(Date beforeDate, Date afterDate) {
        // Formats both dates as eight-digit yyyyMMdd numbers in the default time zone, so times
        // within one calendar day compare as 0. A later day always gives a larger number.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateString1 = sdf.format(beforeDate);
        String dateString2 = sdf.format(afterDate);
        int intDate1 = Integer.parseInt(dateString1);
        int intDate2 = Integer.parseInt(dateString2);
        if (intDate1 > intDate2)
            return 1;
        else if (intDate1 < intDate2)
            return -1;
        else
            return 0;
    }

}
