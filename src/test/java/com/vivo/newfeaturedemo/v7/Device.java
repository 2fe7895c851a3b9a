/*
 * Puts Robolectric's simulated phone into the state the app's screens expect, and gives the tests
 * shared steps for driving them. targetModel must run before any screen is built: it sets the
 * model property, clears the data counter's singleton, registers each bundled clip's length with
 * the media player shadow and makes SoundService bindable. lengthOf reads that length from the
 * file header itself, Ogg or MP4, so the shadow player finishes a clip when a real player would.
 * open and idle move the app forward: a tap followed by the screen it started, and the main
 * looper's clock in frame-sized steps.
 */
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/** Sets Robolectric's device up the way the phone the app is made for would have it. */
final class Device {
    /** The companion app the menu installs when it is missing. */
    static final String COMPANION = "com.vivo.smartmultiwindowdemo";
    /** One display frame: a message that comes due waits for a pending frame. */
    static final int FRAME = 16;
    /**
     * Every raw clip the app can play; targetModel registers each one's length so
     * ShadowMediaPlayer can prepare and complete them.
     */
    static final int[] VIDEOS = {R.raw.app_clone, R.raw.video_call, R.raw.demo_bbk,
            R.raw.phone_call_experience, R.raw.vivox7_slowmotion, R.raw.phone_call};

    private Device() {
    }

    /** The target model, its media files known to the player and the sound service bindable. */
    static SoundService targetModel() {
        // Set before any screen is built, so code that reads this property sees the target model's
        // value.
        ShadowSystemProperties.override(ProductUtils.PROP_PROJECT_NAME, "PD1708");
        // The counter keeps the application it was first made with; each test has a new one.
        ReflectionHelpers.setStaticField(DemoAppDataCollectionUtils.class, "sInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        for (int id : VIDEOS) {
            // The key must match the data source the player is later given, so it is built from
            // the same android.resource URI as rawUri; the second MediaInfo argument is the
            // preparation delay, zero here.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, rawUri(id)),
                    new ShadowMediaPlayer.MediaInfo(lengthOf(id), 0));
        }
        // The service runs through its lifecycle, and its binder goes to the shadow application so
        // every bindService call for SoundService connects to this one instance.
        SoundService service = Robolectric.setupService(SoundService.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(new Intent()));
        return service;
    }

    /** The length in ms that the raw file's own header gives, as the device's player reads it. */
    static int lengthOf(int id) {
        byte[] file;
        try (InputStream in = RuntimeEnvironment.getApplication().getResources()
                .openRawResource(id)) {
            file = in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ByteBuffer bytes = ByteBuffer.wrap(file);
        // The first four bytes choose the container: Ogg files start with the OggS capture
        // pattern, and anything else is read as MP4.
        if (new String(file, 0, 4, StandardCharsets.ISO_8859_1).equals("OggS")) {
            // Ogg Vorbis: the last page's granule position counts samples, at the rate that the
            // identification header (the first page's packet) gives.
            bytes.order(ByteOrder.LITTLE_ENDIAN);
            // The first page header is 27 bytes plus one byte per segment, with the segment count
            // at offset 26; the Vorbis identification packet then holds the sample rate 12 bytes
            // in, after the packet type, the vorbis tag, the version and the channel count.
            int rate = bytes.getInt(27 + (file[26] & 0xff) + 12);
            int last = new String(file, StandardCharsets.ISO_8859_1).lastIndexOf("OggS");
            // The granule position sits 6 bytes into the page header. Example: a last granule of
            // 441000 at 44100 Hz gives 441000 * 1000 / 44100 = 10000 ms, multiplied in long.
            return (int) (bytes.getLong(last + 6) * 1000 / rate);
        }
        // MP4: the movie header (mvhd) inside moov gives the time scale and the duration.
        int at = find(bytes, find(bytes, 0, "moov") + 8, "mvhd");
        // Byte 8 is the mvhd version; version 1 stores 64-bit creation and modification times,
        // which moves the time scale from offset 20 to 28 and the duration from 24 to 32 and
        // widens the duration to 8 bytes.
        boolean wide = file[at + 8] == 1;
        long scale = bytes.getInt(at + (wide ? 28 : 20));
        long duration = wide ? bytes.getLong(at + 32)
                : Integer.toUnsignedLong(bytes.getInt(at + 24));
        // Example: a time scale of 600 and a duration of 3000 give 3000 * 1000 / 600 = 5000 ms.
        return (int) (duration * 1000 / scale);
    }

    /** The offset of the first MP4 box of the given type from at on, at the same level. */
    private static int find(ByteBuffer bytes, int at, String type) {
        // Each box starts with a 4-byte big-endian size followed by its 4-character type, so
        // adding the size steps to the next sibling; the buffer keeps its default big-endian order
        // on this path.
        while (!new String(bytes.array(), at + 4, 4, StandardCharsets.ISO_8859_1).equals(type)) {
            at += bytes.getInt(at);
        }
        return at;
    }

    /**
     * The android.resource URI of a raw resource by its numeric id, the same form that targetModel
     * registers.
     */
    static Uri rawUri(int id) {
        return Uri.parse("android.resource://" + RuntimeEnvironment.getApplication()
                .getPackageName() + "/" + id);
    }

    /** Marks the companion app as installed, so the menu's start installs nothing. */
    static void installCompanion() {
        // Only the package name is filled in; the shadow package manager then reports a package by
        // that name as installed.
        PackageInfo companion = new PackageInfo();
        companion.packageName = COMPANION;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .installPackage(companion);
    }

    /** The companion installed, DemoAppActivity launched as the launcher would, welcome run. */
    static DemoAppActivity mainScreen() {
        installCompanion();
        DemoAppActivity activity = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        // Three seconds of frames let the welcome run before the test taps anything.
        idle(3000);
        return activity;
    }

    /** Taps the view id of from and starts the screen of type it asks for. */
    static <T extends Activity> ActivityController<T> open(Activity from, int id,
            Class<T> type) {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // a tap that started another screen fails the assertion.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent gives the new screen the extras the tapped screen put
        // in it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The clock moves on a frame at a time, as the display draws. */
    static void idle(long ms) {
        // Example: 3000 ms runs 187 steps of 16 ms and then one of 8, so each frame's work runs
        // before later messages come due.
        for (long step; ms > 0; ms -= step) {
            step = Math.min(ms, FRAME);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
        }
    }
}
