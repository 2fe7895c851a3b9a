/*
 * Robolectric tests of the photo menu, reached through the main screen's front-camera entry. Each
 * of the four photo entries must open its own screen and count its own label. A click on any other
 * view must do nothing.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DemoPhotoActivityTest {

    /** Job 8. */
    @Test
    public void photoEntriesOpenTheirScreensAndCountTheirLabels() {
        DemoPhotoActivity menu = openFromMainScreen();
        int[] entries = {R.id.photo_1, R.id.photo_2, R.id.photo_3, R.id.photo_4};
        Class<?>[] screens = {DemoPhoto1Activity.class, DemoPhoto2Activity.class,
                DemoPhoto3Activity.class, DemoPhoto4Activity.class};
        Map<String, Integer> expected = new HashMap<>();
        // Entry i maps to screen i and to label 11+i, so photo_1 counts label_11 and photo_4
        // counts label_14.
        for (int i = 0; i < entries.length; i++) {
            Class<? extends Activity> screen = screens[i].asSubclass(Activity.class);
            assertFalse(Device.open(menu, entries[i], screen).get().isFinishing());
            expected.put("label_" + (11 + i), 1);
        }
        // Compares the whole file, so only these four labels may be counted; the main screen's
        // front-camera tap stores nothing.
        assertEquals(expected, counts());
    }

    /** Job 8: only the four photo entries lead anywhere. */
    @Test
    public void clickOnAnotherViewStartsNothing() {
        DemoPhotoActivity menu = openFromMainScreen();
        // Passes the content root straight to onClick, a view that is none of the four entries.
        menu.onClick(menu.findViewById(android.R.id.content));

        assertNull(Shadows.shadowOf(menu).getNextStartedActivity());
        // Nothing is started and nothing is counted, not even by the main screen tap.
        assertTrue(counts().isEmpty());
    }

    /** The target model with the companion installed; "front camera" tapped on the menu. */
    private static DemoPhotoActivity openFromMainScreen() {
        Device.targetModel();
        return Device.open(Device.mainScreen(), R.id.button_front_camera, DemoPhotoActivity.class).get();
    }

    private static Map<String, ?> counts() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "demo_app_data_collection", Context.MODE_PRIVATE).getAll();
    }
}
