/*
 * Exercises ProductUtils against Robolectric's shadows and the host machine. Feature switches come
 * from overridden system properties and the RAM class from the host's /proc/meminfo. SIM detection
 * uses per-slot telephony states and a context that has no telephony service, and dp/px conversion
 * runs at a fixed density.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ProductUtilsTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void onlyZeroTurnsAFeatureOff() {
        assertTrue(ProductUtils.isFeatured(ProductUtils.FEATURE_MULTIWINDOW));
        ShadowSystemProperties.override(ProductUtils.FEATURE_MULTIWINDOW, "0");
        assertFalse(ProductUtils.isFeatured(ProductUtils.FEATURE_MULTIWINDOW));
        // With no value set, the feature counts as on, and only the exact string "0" turns it off;
        // "false" leaves it on.
        ShadowSystemProperties.override(ProductUtils.FEATURE_MULTIWINDOW, "false");
        assertTrue(ProductUtils.isFeatured(ProductUtils.FEATURE_MULTIWINDOW));
    }

    @Test
    public void highConfigurationFromFourGigabytesOfRam() throws IOException {
        // The host's real memory is read, as ProductUtils reads it too; the first line has the
        // form "MemTotal: <number> kB", so the second whitespace-separated token is the size in
        // kB.
        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        // The bound is 3 * 1024 * 1024 = 3145728 kB: a host with 3145729 kB rounds up to 4 GiB and
        // is high, while one with exactly 3145728 kB is not.
        long kb = Long.parseLong(total.split("\\s+")[1]);
        // Rounded up to whole GiB, 4 or more means more than 3 GiB.
        assertEquals(kb > 3 * 1024 * 1024, ProductUtils.isProductHighConfiguration(mApp));
    }

    @Test
    public void aSimInEitherSlotOrAFailingLookupCountsAsInserted() {
        ShadowTelephonyManager telephony = Shadows.shadowOf(
                mApp.getSystemService(TelephonyManager.class));
        telephony.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        telephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertFalse(ProductUtils.isSimInserted(mApp));
        telephony.setSimState(1, TelephonyManager.SIM_STATE_READY);
        assertTrue(ProductUtils.isSimInserted(mApp));
        telephony.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        telephony.setSimState(0, TelephonyManager.SIM_STATE_READY);
        assertTrue(ProductUtils.isSimInserted(mApp));

        telephony.setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        // Context.getSystemService(Class) is final and goes through the name lookup, so returning
        // null for the telephony name makes both forms fail; the test expects that failure to
        // count as a SIM present.
        Context noTelephony = new ContextWrapper(mApp) {
            @Override
            public Object getSystemService(String name) {
                return Context.TELEPHONY_SERVICE.equals(name) ? null
                        : super.getSystemService(name);
            }
        };
        assertTrue(ProductUtils.isSimInserted(noTelephony));
    }

    @Test
    @Config(qualifiers = "440dpi")
    public void dipAndPxRoundToTheNearestWholeNumber() {
        // At 440dpi the density is 440 / 160 = 2.75: 10dp is 27.5px and 1dp is 2.75px, rounded to
        // 28 and 3; 28px is 10.18dp and 26px is 9.45dp, rounded to 10 and 9.
        assertEquals(28, ProductUtils.dip2px(mApp, 10));
        assertEquals(3, ProductUtils.dip2px(mApp, 1));
        assertEquals(10, ProductUtils.px2dip(mApp, 28));
        assertEquals(9, ProductUtils.px2dip(mApp, 26));
    }
}
