/*
 * Robolectric tests of the main screen. Whether Device.targetModel() is called decides whether the
 * screen shows its welcome and menu or refuses with a toast. launch() also marks the companion as
 * installed, and launchMenu runs the welcome to its end. The checks read toasts, view visibility,
 * logs under the DemoAppActivity tag, the counter preferences and the pending transitions.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v7.faceaccess.activity.FaceAccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DemoAppActivityTest {
    /**
     * Toast text expected when the device is not the target model.
     */
    private static final String NOT_SUPPORTED = "Your device does not support this function";
    /**
     * File name of the companion APK copy under filesDir while it is being installed.
     */
    private static final String APK_COPY = "SmartSplitMessenger.apk";

    @Test
    public void targetDeviceShowsMenuAfterWelcome() {
        Device.targetModel();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        // Three seconds of looper time lets the welcome, whose last step comes at 2167 ms, finish
        // and hide its layout.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // No toast on the target model, and all eight menu entries must be shown, meaning visible
        // along with their parents.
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
        // Without Device.targetModel() the activity toasts, has no layout_function view and starts
        // no other screen.
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(NOT_SUPPORTED, ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.layout_function));
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }

    /** Job 1. */
    @Test
    public void welcomeShowsEachViewOnItsStep() {
        // Frames come on time instead of running each animation to its end at once.
        ShadowChoreographer.setPaused(true);
        // Reference time taken just before launch; every step time below is added to it.
        long start = SystemClock.uptimeMillis();
        DemoAppActivity activity = launch().get();
        // Time of the step (ms after the first resume), then the views it makes visible.
        int[][] steps = {
                {1620, R.id.phone_background, R.id.phone_cover_1, R.id.phone_cover_2},
                {1650, R.id.anim_phone_back},
                {1700, R.id.image_title, R.id.image_content},
                {1800, R.id.text_full_screen},
                {1933, R.id.layout_function_1},
                {2000, R.id.layout_function_2},
                {2067, R.id.layout_function_3},
                {2167, R.id.image_full_screen}};
        View phone = activity.findViewById(R.id.anim_phone_layout);
        View welcome = activity.findViewById(R.id.welcome_layout);

        // One millisecond before 1500 the phone layout must have no animation, and at 1500 it must
        // have one.
        idleUntil(start + 1499);
        assertNull(phone.getAnimation());
        idleUntil(start + 1500);
        assertNotNull(phone.getAnimation());
        for (int[] step : steps) {
            // Checking one millisecond before each step and then at the step pins every change to
            // its exact millisecond, so a step that comes early or late fails.
            idleUntil(start + step[0] - 1);
            assertEquals(View.VISIBLE, welcome.getVisibility());
            for (int i = 1; i < step.length; i++) {
                assertEquals(step[0] + " ms", View.INVISIBLE,
                        activity.findViewById(step[i]).getVisibility());
            }
            idleUntil(start + step[0]);
            for (int i = 1; i < step.length; i++) {
                assertEquals(step[0] + " ms", View.VISIBLE,
                        activity.findViewById(step[i]).getVisibility());
            }
        }
        // Once the last step has run, the welcome layout must already be gone.
        assertEquals(View.GONE, welcome.getVisibility());
    }

    /** Job 2. */
    @Test
    public void welcomeTextFollowsTheArea() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any override, the default welcome text is shown.
        assertEquals(context.getString(R.string.welcome_text), welcomeText());
        Object[][] areas = {{"IN", R.string.welcome_text_in}, {"ID", R.string.welcome_text_id},
                {"HK_TW", R.string.welcome_text_hk}, {"TW", R.string.welcome_text_tw},
                {"RU", R.string.welcome_text_ru}, {"IN_RU", R.string.welcome_text_in},
                {"CN", R.string.welcome_text}};
        for (Object[] area : areas) {
            // Each area value is set before a fresh launch, so the text is chosen at creation.
            // IN_RU expects the IN text, and CN the default text.
            ShadowSystemProperties.override("ro.product.customize.bbk", (String) area[0]);
            assertEquals((String) area[0], context.getString((Integer) area[1]), welcomeText());
        }
    }

    /** Job 4. */
    @Test
    public void faceSdkIsSetUpOnCreate() throws IOException {
        DemoAppActivity activity = launch().get();

        // By the time setup returns, the panorama_mgb raw resource must have been copied byte for
        // byte to model/liveness1.dlc under filesDir.
        File liveness = new File(activity.getFilesDir(), "model/liveness1.dlc");
        try (InputStream raw = activity.getResources().openRawResource(R.raw.panorama_mgb)) {
            assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(liveness.toPath()));
        }
        assertTrue(logged("result=0"));
    }

    /** Job 5: the companion is missing, so the bundled APK is copied, installed and removed. */
    @Test
    public void companionIsInstalledOnFirstResume() throws InterruptedException {
        Device.targetModel();
        // No Device.installCompanion() here, so the companion counts as missing and the install
        // path runs.
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();

        File copy = new File(activity.getFilesDir(), APK_COPY);
        // The copy may still exist when setup returns, so the test polls for up to 400 x 50 ms =
        // 20 s until it is removed.
        for (int i = 0; i < 400 && copy.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(copy.exists());
        assertTrue(logged("apk file do not exist, start to save"));
        // pm accepts only an APK and says Success; installSilent then returns 0.
        assertTrue(logged("successMsg:Success"));
    }

    /** Job 5's rules: an installed companion is left alone; only a real APK gets installed. */
    @Test
    public void installSkipsInstalledCompanionAndRefusesNonApks() throws IOException {
        DemoAppActivity activity = launch().get();
        // With the companion installed, no copy is made and neither install log appears.
        assertFalse(new File(activity.getFilesDir(), APK_COPY).exists());
        assertFalse(logged("apk file do not exist"));
        assertFalse(logged("install another demo app"));

        File file = new File(activity.getCacheDir(), "x.apk");
        // installSilent returns 1 for a missing path and for an empty file, 2 for a file pm
        // refuses, and 0 on success.
        assertEquals(1, DemoAppActivity.installSilent(file.getPath()));
        assertTrue(file.createNewFile());
        assertEquals(1, DemoAppActivity.installSilent(file.getPath()));
        Files.write(file.toPath(), "not an apk".getBytes());
        assertEquals(2, DemoAppActivity.installSilent(file.getPath()));
    }

    /** Job 6. */
    @Test
    @SuppressWarnings("unchecked")
    public void menuEntriesStartTheirScreens() {
        // Every entry is opened from the same menu; only game mode and strong configuration are
        // counted, once each, as labels 3 and 5.
        DemoAppActivity activity = launchMenu().get();
        Object[][] entries = {
                {R.id.image_full_screen, FullScreenPageActivity.class},
                {R.id.button_front_camera, DemoPhotoActivity.class},
                {R.id.button_face_access, FaceAccessActivity.class},
                {R.id.button_game_mode, GameModeActivity.class},
                {R.id.button_smart_split, SmartSplitActivity.class},
                {R.id.button_strong_configuration, StrongConfigurationActivity.class},
                {R.id.button_app_clone, PlayVideoActivity.class},
                {R.id.button_more_surprise, MoreSurpriseActivity.class}};
        for (Object[] entry : entries) {
            Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
            // The screen reached from each entry must not be finishing, so none of them closes
            // itself while it starts.
            assertFalse(Device.open(activity, (Integer) entry[0], screen).get().isFinishing());
        }
        assertEquals(counts(1, 1), counts());
    }

    /** Job 6: the counts of game mode and strong configuration outlive the process. */
    @Test
    public void menuCountsAreKeptAcrossRestarts() {
        ActivityController<DemoAppActivity> first = launchMenu();
        clickCountedEntries(first.get());
        // Destroying the main screen is expected to end the process, which the next line checks.
        first.pause().stop().destroy();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // A new process starts with a new counter.
        ReflectionHelpers.setStaticField(DemoAppDataCollectionUtils.class, "sInstance", null);

        clickCountedEntries(launchMenu().get());
        // The counts stored in preferences add up across the two launches: 2 for each entry.
        assertEquals(counts(2, 2), counts());
    }

    /**
     * Job 9. Back ends in the activity's finish() on the device; Robolectric's back press skips
     * it, so the screens are closed with finish() here.
     */
    @Test
    public void mainScreenClosesWithDefaultTransitionOthersWithCloseAnimation() throws Exception {
        DemoAppActivity activity = launchMenu().get();
        for (int id : new int[] {R.id.button_more_surprise, R.id.button_front_camera}) {
            // Each screen started from the menu must record the close animation pair when it
            // finishes.
            activity.findViewById(id).performClick();
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // The started intent is built as an activity of the named class, so that class's own
            // finish() runs.
            Activity screen = Robolectric.buildActivity(Class.forName(
                    next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            screen.finish();
            assertTrue(screen.isFinishing());
            assertEquals(R.anim.activity_close_enter,
                    Shadows.shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.activity_close_exit,
                    Shadows.shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        }
        activity.finish();
        assertTrue(activity.isFinishing());
        // The main screen must leave no pending transition (-1 in the shadow), so it keeps the
        // platform default.
        assertEquals(-1, Shadows.shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(-1, Shadows.shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    /** The target model with the companion already installed, launched as the launcher would. */
    private static ActivityController<DemoAppActivity> launch() {
        Device.targetModel();
        Device.installCompanion();
        return Robolectric.buildActivity(DemoAppActivity.class).setup();
    }

    private static ActivityController<DemoAppActivity> launchMenu() {
        ActivityController<DemoAppActivity> controller = launch();
        // Entries can be clicked only after the welcome sequence, so callers get the controller
        // once that sequence has run out.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return controller;
    }

    private static String welcomeText() {
        // Launches a new activity on every call, so it picks up the area property set just before.
        DemoAppActivity activity = launch().get();
        return ((TextView) activity.findViewById(R.id.welcome_text)).getText().toString();
    }

    private static void idleUntil(long uptime) {
        // idleMainLooper takes a duration, so the target uptime is turned into the time left from
        // now.
        ShadowLooper.idleMainLooper(uptime - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
    }

    private static boolean logged(String text) {
        // Searches only the DemoAppActivity tag and matches any message that contains the text.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DemoAppActivity")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void clickCountedEntries(DemoAppActivity activity) {
        activity.findViewById(R.id.button_game_mode).performClick();
        activity.findViewById(R.id.button_strong_configuration).performClick();
    }

    /**
     * Reads the file that DemoAppDataCollectionUtils writes, as a map from label to count.
     */
    private static Map<String, ?> counts() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(
                "demo_app_data_collection", Context.MODE_PRIVATE).getAll();
    }

    /**
     * Labels 3 and 5 are the game-mode and strong-configuration counters.
     */
    private static Map<String, Integer> counts(int gameMode, int strongConfiguration) {
        Map<String, Integer> counts = new HashMap<>();
        counts.put("label_3", gameMode);
        counts.put("label_5", strongConfiguration);
        return counts;
    }
}
