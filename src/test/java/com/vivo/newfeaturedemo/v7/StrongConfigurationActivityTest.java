/*
 * Checks the figures sheet that the main menu opens. Device properties, a shadowed data partition
 * and the host's own CPU and memory go in, and each text view must show the matching text. The
 * helpers rebuild from the host the CPU and RAM texts the app should derive, so the expectations
 * follow whichever machine runs the test.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StrongConfigurationActivityTest {
    private static final String AREA = "ro.product.customize.bbk";

    @Test
    public void menuEntryShowsTheDevicesFigures() throws IOException {
        Device.targetModel();
        ShadowSystemProperties.override(ProductUtils.PROP_PROJECT_MODEL, "Demo X");
        ShadowSystemProperties.override(ProductUtils.PROP_PROJECT_ANDROID_VERSION, "7.1.1");
        ShadowSystemProperties.override(ProductUtils.PROP_PROJECT_SOLUTION, "QCOM");
        // A 57 GiB partition must show as the 64.00 GB class; the second test shows that an exact
        // 64 GiB lands in the 128.00 GB class.
        dataPartitionGib(57);
        DemoAppActivity main = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        // Lets the main screen's timed start finish before its button is tapped.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.findViewById(R.id.button_strong_configuration).performClick();
        // Under Robolectric the tap only records an intent, so the sheet is built from that
        // intent.
        StrongConfigurationActivity sheet = Robolectric.buildActivity(
                StrongConfigurationActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();

        assertText(sheet, R.id.model_content, "Demo X");
        assertText(sheet, R.id.android_version_content, "7.1.1");
        assertText(sheet, R.id.processor_content, cpuText(sheet, "Snapdragon "));
        assertText(sheet, R.id.ram_content, ramText());
        assertText(sheet, R.id.rom_content, "64.00 GB");
        assertText(sheet, R.id.weight_content, "160g");
        assertText(sheet, R.id.battery_content, "3225mAh");
        assertText(sheet, R.id.size_content, "155.87 * 75.74 * 7.7mm");
        assertText(sheet, R.id.strong_configuration_content,
                sheet.getString(R.string.content_strong_configuration));
        assertText(sheet, R.id.photo_content, "Front 24MP/Back 16MP");
        assertText(sheet, R.id.other_content, "USB, Wi-Fi, Bluetooth, FM, OTG");
    }

    @Test
    public void areaPicksTheTextsOtherSolutionsNameNoChipAndRomClassesAreStrict()
            throws IOException {
        Device.targetModel();
        ShadowSystemProperties.override(ProductUtils.PROP_PROJECT_SOLUTION, "MTK");
        dataPartitionGib(64);
        String[] areas = {"IN", "ID", "HK", "TW", "RU"};
        int[] contents = {R.string.content_strong_configuration_in,
                R.string.content_strong_configuration_id, R.string.content_strong_configuration_hk,
                R.string.content_strong_configuration_tw, R.string.content_strong_configuration_ru};
        StrongConfigurationActivity sheet = null;
        // A fresh sheet is built per area, as the texts follow the property in force when the
        // sheet is built.
        for (int i = 0; i < areas.length; i++) {
            ShadowSystemProperties.override(AREA, areas[i]);
            sheet = Robolectric.buildActivity(StrongConfigurationActivity.class).setup().get();
            assertText(sheet, R.id.strong_configuration_content, sheet.getString(contents[i]));
            // Only TW gets its own photo and other texts; every other area shares the English
            // ones.
            boolean tw = areas[i].equals("TW");
            assertText(sheet, R.id.photo_content,
                    tw ? "前置鏡頭2400萬畫素 / 後置鏡頭1600萬畫素" : "Front 24MP/Back 16MP");
            assertText(sheet, R.id.other_content,
                    tw ? "USB、Wi-Fi、藍牙、FM、OTG" : "USB, Wi-Fi, Bluetooth, FM, OTG");
        }
        // sheet is the last one built, for RU; under this solution no chip name precedes the core
        // text.
        assertText(sheet, R.id.processor_content, cpuText(sheet, ""));
        assertText(sheet, R.id.rom_content, "128.00 GB");
    }

    /** The data partition of the phone, that many GiB large. */
    private static void dataPartitionGib(int gib) {
        // Blocks per GiB are worked out first and only then multiplied by gib, since gib * 2^30
        // already overflows an int from gib = 2.
        int blocks = gib * (1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
    }

    /** The host's fastest CPU rate in GHz with one decimal, the chip name and the core text. */
    private static String cpuText(Context context, String chip) throws IOException {
        int cores = ProductUtils.getCPUCoreNumber();
        // Core count to text: 7 or more is octa, 3 to 6 is quad, and fewer is dual, so 8 cores
        // give octa, 4 give quad and 2 give dual.
        int coreText = cores >= 7 ? R.string.cpu_info_octa_core
                : cores >= 3 ? R.string.cpu_info_quad_core : R.string.cpu_info_dual_core;
        // kHz over 1e6 gives GHz with one decimal, so 2803200 kHz becomes "2.8GHz ".
        return new DecimalFormat("0.0").format(maxRateKhz() / 1e6) + "GHz "
                + chip + context.getString(coreText);
    }

    /** cpu0's cpufreq maximum, else the highest "cpu MHz" of /proc/cpuinfo, else 0; in kHz. */
    private static long maxRateKhz() throws IOException {
        Path freq = Paths.get("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (Files.isReadable(freq)) {
            // The cpufreq file holds one number in kHz; when it is absent or unreadable, the
            // cpuinfo lines are used instead.
            return Long.parseLong(Files.readAllLines(freq).get(0).trim());
        }
        // Lines read like "cpu MHz : 2803.200"; the largest is scaled by 1000 to kHz, turning
        // 2803.2 into 2803200, and a file without such lines gives 0.
        return Math.round(Files.readAllLines(Paths.get("/proc/cpuinfo")).stream()
                .filter(line -> line.startsWith("cpu MHz"))
                .mapToDouble(line -> Double.parseDouble(line.split(":")[1].trim()))
                .max().orElse(0) * 1000);
    }

    /** The host's total memory from /proc/meminfo, rounded up to whole GiB. */
    private static String ramText() throws IOException {
        String total = Files.readAllLines(Paths.get("/proc/meminfo")).get(0);
        long kb = Long.parseLong(total.split("\\s+")[1]);
        // Ceiling division by 1024 * 1024 kB: 16318464 kB is 15.56 GiB and shows as "16.00 GB".
        return (kb + 1024 * 1024 - 1) / (1024 * 1024) + ".00 GB";
    }

    private static void assertText(Activity activity, int id, String text) {
        assertEquals(text, ((TextView) activity.findViewById(id)).getText().toString());
    }
}
