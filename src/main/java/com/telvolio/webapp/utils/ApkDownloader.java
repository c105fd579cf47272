package com.telvolio.webapp.utils;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file over HTTP on a background thread. The handler, when given, gets message 1
 * when the download starts, 2 for progress (arg1 is the percentage), 3 when it failed and 4 when
 * it finished.
 */
public class ApkDownloader {

    /**
     * Returns at once. The handler's messages are sent from the download thread and arrive on the
     * handler's own looper.
     */
    public void downloadWithProgress(final Context context, final String url, final String path,
                                     final String versionCode, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                send(handler, 1, 0);
                if (download(url, path, handler)) {
                    // handleUpdate offers to install a file whose version code matches this.
                    PrefsUtils.put(context, "updateVersionCode", versionCode);
                    send(handler, 4, 100);
                } else {
                    // A failed download sends 3 and stores nothing, so the earlier
                    // updateVersionCode stays.
                    send(handler, 3, 0);
                }
            }
        }.start();
    }

    /**
     * The same download with no handler, so no messages are sent at all.
     */
    public void downloadQuietly(Context context, String url, String path, String versionCode) {
        downloadWithProgress(context, url, path, versionCode, null);
    }

    /**
     * Downloads an injected file: type 0 is the css file, 1 the js file. Its path is stored
     * once it is complete.
     */
    public void downloadFile(final Context context, final String url, final String path, final int type) {
        new Thread() {
            @Override
            public void run() {
                // Only a complete file gets its path stored. After a failure, the earlier stored
                // path stays as it was.
                if (download(url, path, null)) {
                    PrefsUtils.put(context, type == 0 ? "downloadcsspath" : "downloadjspath", path);
                }
            }
        }.start();
    }

    private static boolean download(String url, String path, Handler handler) {
        File file = new File(path);
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200 fails before the file is opened, so an older file at path
            // is left untouched.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // -1 when the server sends no length. The percentage then stays 0 until message 4
            // reports 100.
            long total = con.getContentLength();
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: 4096 of 16384 bytes gives 4096 * 100 / 16384 = 25. done is a long,
                    // so done * 100 cannot overflow on large files.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // A message goes out only when the percentage changes, so there are at most
                    // 101 of them however small the reads.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        send(handler, 2, percent);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is removed, so a half-written file never remains under the final
            // name.
            file.delete();
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static void send(Handler handler, int what, int arg1) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg1, 0));
        }
    }
}
