/*
 * Checks the state-list colours and drawables that DrawableUtils builds: the selected value must
 * win for pressed, selected and checked states, and the normal value must win for an empty state.
 * Local drawable names are resolved to resource ids. Http addresses are fetched by Glide from an
 * UpdateServer over a temporary folder and filled into the selector later, so that test polls with
 * Launch.waitFor until the selector holds its four entries.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import com.kcbcoz.kvfwcye.R;
import com.telvolio.webapp.utils.DrawableUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import updateserver.UpdateServer;

/** The tab and menu selectors that DrawableUtils builds. */
@RunWith(RobolectricTestRunner.class)
public class DrawableUtilsTest {

    /**
     * One-attribute state sets, each applied alone, so a selector with no entry for any single one
     * of these states fails the checks.
     */
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    /**
     * An empty state set matches only a catch-all entry, which is where the normal colour or
     * drawable must sit.
     */
    private static final int[] NORMAL = {};
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void colorSelectorsGiveTheSelectedColourForPressedSelectedAndChecked() {
        android.content.res.ColorStateList colors = DrawableUtils.createColorStateList(Color.GRAY, Color.BLUE);
        StateListDrawable selector = DrawableUtils.createColorSelector(Color.GRAY, Color.BLUE);
        for (int[] state : new int[][]{PRESSED, SELECTED, CHECKED}) {
            // The default 0 comes back when no entry matches, so a missing state fails here
            // instead of passing unnoticed.
            assertEquals(Color.BLUE, colors.getColorForState(state, 0));
            selector.setState(state);
            assertEquals(Color.BLUE, ((ColorDrawable) selector.getCurrent()).getColor());
        }
        assertEquals(Color.GRAY, colors.getColorForState(NORMAL, 0));
        selector.setState(NORMAL);
        assertEquals(Color.GRAY, ((ColorDrawable) selector.getCurrent()).getColor());
    }

    @Test
    public void resourceSelectorUsesTheNamedDrawables() {
        StateListDrawable selector = DrawableUtils.createResourceSelector(app, "js_go", "js_back");
        selector.setState(CHECKED);
        // Robolectric's shadow records the resource id a drawable was built from, which is how the
        // two named images are told apart.
        assertEquals(R.drawable.js_back, shadowOf(selector.getCurrent()).getCreatedFromResId());
        selector.setState(NORMAL);
        assertEquals(R.drawable.js_go, shadowOf(selector.getCurrent()).getCreatedFromResId());
    }

    @Test
    public void httpPathsAreLoadedByGlideIntoTheSelector() throws IOException {
        File dir = folder.newFolder();
        Files.copy(Paths.get("src/main/res/drawable/js_go.png"), new File(dir, "normal.png").toPath());
        Files.copy(Paths.get("src/main/res/drawable/js_back.png"), new File(dir, "selected.png").toPath());
        ByteArrayOutputStream requests = new ByteArrayOutputStream();
        // Port 0 is passed and the real port is read back through getPort; each request the server
        // logs goes into the buffer for the check below.
        UpdateServer server = new UpdateServer(0, dir, new PrintStream(requests, true));
        try {
            String base = "http://localhost:" + server.getPort() + "/files/";
            StateListDrawable normals = DrawableUtils.createResourceSelector(app, base + "normal.png", base + "normal.png");
            // The count reaches 4 once the entries for the three active states and the normal one
            // are in; each poll also runs the main looper so Glide's callbacks land.
            assertTrue(Launch.waitFor(10000, () -> normals.getStateCount() == 4));
            // the normal image now comes from Glide's memory cache, so it arrives before the selected one
            StateListDrawable selector = DrawableUtils.createResourceSelector(app, base + "normal.png", base + "selected.png");
            assertTrue(Launch.waitFor(10000, () -> selector.getStateCount() == 4));
            // Proves selected.png was actually fetched over HTTP rather than taken from the cache.
            assertTrue(requests.toString().contains("GET /files/selected.png"));
            Bitmap normal = bitmap(normals, NORMAL);
            for (int[] state : new int[][]{PRESSED, SELECTED, CHECKED}) {
                // Distinct bitmap objects show that the selected image, not the normal one, fills
                // every active state.
                assertNotSame(normal, bitmap(selector, state));
            }
            // The same object as in the first selector, so the normal image was reused from memory
            // rather than decoded again.
            assertSame(normal, bitmap(selector, NORMAL));
        } finally {
            server.stop();
        }
    }

    /**
     * Sets the state before reading, so the returned bitmap belongs to that state; a current entry
     * that isn't a BitmapDrawable throws ClassCastException.
     */
    private static Bitmap bitmap(StateListDrawable selector, int[] state) {
        selector.setState(state);
        return ((BitmapDrawable) selector.getCurrent()).getBitmap();
    }
}
