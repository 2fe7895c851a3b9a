package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.vivo.newfeaturedemo.v7.fingerprint.FastFingerprintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MoreSurpriseActivityTest {

    /** Job 7. */
    @Test
    @SuppressWarnings("unchecked")
    public void entriesOpenTheirScreensAndCountTheirLabels() {
        MoreSurpriseActivity menu = openFromMainScreen();
        Object[][] entries = {
                {R.id.button_smart_galley, SmartGalleyActivity.class},
                {R.id.button_hifi, ExtremeHiFiActivity.class},
                {R.id.button_eye_protection, EyeProtectionModeActivity.class},
                {R.id.button_fast_fingerprint, FastFingerprintActivity.class}};
        for (Object[] entry : entries) {
            Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
            menu.findViewById((Integer) entry[0]).performClick();
            Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(screen, next).setup().get().isFinishing());
        }
        menu.findViewById(R.id.button_3d_effection).performClick();
        assertEquals("com.android.musiceffecttest/com.android.musiceffecttest.GalleryActivity",
                Shadows.shadowOf(menu).getNextStartedActivity().getComponent().flattenToString());

        Map<String, Integer> expected = new HashMap<>();
        for (int label : new int[] {6, 9, 10, 7, 8}) {
            expected.put("label_" + label, 1);
        }
        assertEquals(expected, RuntimeEnvironment.getApplication().getSharedPreferences(
                "demo_app_data_collection", Context.MODE_PRIVATE).getAll());
    }

    /** The target model with the companion installed; "more surprise" tapped on the menu. */
    private static MoreSurpriseActivity openFromMainScreen() {
        Device.targetModel();
        PackageInfo companion = new PackageInfo();
        companion.packageName = "com.vivo.smartmultiwindowdemo";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(companion);
        DemoAppActivity main = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.findViewById(R.id.button_more_surprise).performClick();
        return Robolectric.buildActivity(MoreSurpriseActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
