/*
 * Starts MainActivity under Robolectric and prints its class, package, version name and configured
 * update address. It then waits up to ten seconds for a dialog and prints the text of its visible
 * views. waitFor is also the polling helper that the other tests here use to let the main looper
 * and background work advance.
 */
package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;
import com.telvolio.webapp.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/**
 * Starts the app in its host here, Robolectric, as the launcher does, and prints what it shows.
 * Not part of the test run: the README's start command runs it beside the update server.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("started " + activity.getLocalClassName() + " of " + activity.getPackageName()
                + " " + AppUtils.getVersionName(activity) + ", update server " + AppConfig.getInstance(activity).apiUpdate);
        // The result is ignored; on a timeout the output is just the no-dialog line.
        waitFor(10000, () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        if (dialog != null) {
            texts(dialog.getWindow().getDecorView(), shown);
        }
        System.out.println(dialog == null ? "no dialog" : "dialog:" + shown);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static boolean waitFor(long millis, BooleanSupplier condition) {
        // The deadline is checked only after the condition, so the condition is tried at least
        // once even with zero millis, and a condition that never holds just runs the looper for
        // the whole span.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling runs each task queued on the paused main looper, so results posted from
            // background threads become visible to the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The short sleep gives worker threads time to progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of a silent early return.
                throw new AssertionError(e);
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Views that aren't VISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView counts, buttons included; empty ones are left out so the output lists only
        // text that is present.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
