package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DemoAppActivityTest {
    private static final String NOT_SUPPORTED = "Your device does not support this function";

    @Test
    public void targetDeviceShowsMenuAfterWelcome() {
        Device.targetModel();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.welcome_layout).getVisibility());
        int[] entries = {R.id.button_front_camera, R.id.button_face_access, R.id.button_game_mode,
                R.id.button_smart_split, R.id.button_strong_configuration, R.id.button_app_clone,
                R.id.button_more_surprise, R.id.image_full_screen};
        for (int id : entries) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void otherDeviceGetsToastAndNoMenu() {
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.layout_function));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
