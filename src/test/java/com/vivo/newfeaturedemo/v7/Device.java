package com.vivo.newfeaturedemo.v7;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Sets Robolectric's device up the way the phone the app is made for would have it. */
final class Device {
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
}
