/*
 * Checks that initSdk returns 0 and passes exactly one non-empty id to the callback given to the
 * constructor, and that a later OnSupport(false, null) call adds no second id.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telvolio.webapp.utils.OaidHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {

    @Test
    public void initSdkHandsTheSuppliedOaidToTheCallback() {
        List<String> ids = new ArrayList<>();
        // ids::add collects each value the callback receives, so the list size counts the calls.
        OaidHelper helper = new OaidHelper(ids::add);

        assertEquals(0, helper.initSdk(RuntimeEnvironment.getApplication()));
        assertEquals(1, ids.size());
        assertFalse(ids.get(0).isEmpty());

        helper.OnSupport(false, null);
        assertEquals(1, ids.size());
    }
}
