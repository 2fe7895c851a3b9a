/*
 * Robolectric test of the "more surprise" menu opened from the main screen. Four entries must each
 * open their own screen without it finishing. The 3D entry must start a component of another
 * package, checked only by its intent. Afterwards the app's data-collection preferences must hold
 * exactly one count for each of the five labels those taps record.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.vivo.newfeaturedemo.v7.fingerprint.FastFingerprintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoreSurpriseActivityTest {

    /** Job 7. */
    @Test
    @SuppressWarnings("unchecked")
    public void entriesOpenTheirScreensAndCountTheirLabels() {
        MoreSurpriseActivity menu = openFromMainScreen();
        // Pairs each entry's view id with the screen class it must open.
        Object[][] entries = {
                {R.id.button_smart_galley, SmartGalleyActivity.class},
                {R.id.button_hifi, ExtremeHiFiActivity.class},
                {R.id.button_eye_protection, EyeProtectionModeActivity.class},
                {R.id.button_fast_fingerprint, FastFingerprintActivity.class}};
        for (Object[] entry : entries) {
            // The unchecked cast is why the method suppresses that warning.
            Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
            assertFalse(Device.open(menu, (Integer) entry[0], screen).get().isFinishing());
        }
        // That component is not installed here, so only the intent it started is checked.
        menu.findViewById(R.id.button_3d_effection).performClick();
        assertEquals("com.android.musiceffecttest/com.android.musiceffecttest.GalleryActivity",
                Shadows.shadowOf(menu).getNextStartedActivity().getComponent().flattenToString());

        // `getAll` is compared as a whole, so a missing label, a second count or any extra key
        // fails.
        Map<String, Integer> expected = new HashMap<>();
        for (int label : new int[] {6, 9, 10, 7, 8}) {
            expected.put("label_" + label, 1);
        }
        assertEquals(expected, RuntimeEnvironment.getApplication().getSharedPreferences(
                "demo_app_data_collection", Context.MODE_PRIVATE).getAll());
    }

    /** The target model with the companion installed; "more surprise" tapped on the menu. */
    private static MoreSurpriseActivity openFromMainScreen() {
        // Called before the main screen is built.
        Device.targetModel();
        return Device.open(Device.mainScreen(), R.id.button_more_surprise, MoreSurpriseActivity.class).get();
    }
}
