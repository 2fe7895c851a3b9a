package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Sets Robolectric's device up the way the phone the app is made for would have it. */
final class Device {
    /** The companion app the menu installs when it is missing. */
    static final String COMPANION = "com.vivo.smartmultiwindowdemo";
    /** One display frame: a message that comes due waits for a pending frame. */
    static final int FRAME = 16;
    static final int[] VIDEOS = {R.raw.app_clone, R.raw.video_call, R.raw.demo_bbk,
            R.raw.phone_call_experience, R.raw.vivox7_slowmotion, R.raw.phone_call};

    private Device() {
    }

    /** The target model, its media files known to the player and the sound service bindable. */
    static SoundService targetModel() {
        ShadowSystemProperties.override(ProductUtils.PROP_PROJECT_NAME, "PD1708");
        // The counter keeps the application it was first made with; each test has a new one.
        ReflectionHelpers.setStaticField(DemoAppDataCollectionUtils.class, "sInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        for (int id : VIDEOS) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, rawUri(id)),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        SoundService service = Robolectric.setupService(SoundService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(new Intent()));
        return service;
    }

    static Uri rawUri(int id) {
        return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication()
                .getPackageName() + "/" + id);
    }

    /** Marks the companion app as installed, so the menu's start installs nothing. */
    static void installCompanion() {
        PackageInfo companion = new PackageInfo();
        companion.packageName = COMPANION;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(companion);
    }

    /** The companion installed, DemoAppActivity launched as the launcher would, welcome run. */
    static DemoAppActivity mainScreen() {
        installCompanion();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        idle(3000);
        return activity;
    }

    /** Taps the view id of from and starts the screen of type it asks for. */
    static <T extends Activity> ActivityController<T> open(Activity from, int id,
            Class<T> type) {
        from.findViewById(id).performClick();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The clock moves on a frame at a time, as the display draws. */
    static void idle(long ms) {
        for (long step; ms > 0; ms -= step) {
            step = Math.min(ms, FRAME);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }
}
