/*
 * Builds MainActivity through the full Robolectric lifecycle and checks that the application is a
 * MainApplication, that AppConfig holds the update address and tab bar alpha read from XML, and
 * that the activity is still running afterwards.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchFillsTheConfigFromXmlAndStartsMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        AppConfig config = AppConfig.getInstance(activity);
        assertEquals("http://localhost:8765/check", config.apiUpdate);
        // The alpha is held as a string, so it is compared as text.
        assertEquals("127", config.tabBarAlphaValue);
        assertFalse(activity.isFinishing());
    }
}
