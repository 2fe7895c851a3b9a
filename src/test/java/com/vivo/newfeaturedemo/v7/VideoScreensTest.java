/*
 * Drives the video screens end to end under Robolectric. Each test walks from the main menu
 * through button taps to a player activity and fakes the surface creation the player waits for. It
 * then checks the player's source and state, the surface size fitted to the screen, and that the
 * screen leaves with the fade transitions. Frames only run as Device.idle moves the clock, and
 * video sizes come from a create listener on the shadow player.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    @Test
    public void smartGalleyPlaysTheDemoAndTryAgainRestoresIt() {
        // Main menu, then the more-surprise screen, then smart galley; each Device.open is given a
        // screen, a button id and the activity class expected, and yields a controller.
        SmartGalleyActivity activity = Device.open(Device.open(menu(), R.id.button_more_surprise,
                MoreSurpriseActivity.class).get(), R.id.button_smart_galley,
                SmartGalleyActivity.class).get();
        ShadowMediaPlayer player = player(activity);
        View overlay = activity.findViewById(R.id.anim_view);
        View tryButton = activity.findViewById(R.id.button_try);
        View againButton = activity.findViewById(R.id.button_try_again);
        // Before any surface exists a tap does not set a source, so the player stays IDLE.
        tryButton.performClick();
        Device.idle(Device.FRAME);
        assertEquals(State.IDLE, player.getState());

        createSurface(activity.findViewById(R.id.surface));
        // With the surface in place, the same tap loads the demo clip, starts it and swaps try for
        // try-again.
        tryButton.performClick();
        Device.idle(Device.FRAME);
        assertEquals(Device.rawUri(R.raw.demo_bbk), player.getSourceUri());
        assertEquals(State.STARTED, player.getState());
        assertEquals(View.INVISIBLE, tryButton.getVisibility());
        assertEquals(View.VISIBLE, againButton.getVisibility());
        // Counted from the tap, the overlay is still shown at 400 - Device.FRAME ms and gone by
        // 400 + 2 * Device.FRAME ms, so it hides about 400 ms into the clip.
        Device.idle(400 - 2 * Device.FRAME);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Device.idle(3 * Device.FRAME);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        // Tapping try-again at this point leaves the overlay hidden.
        againButton.performClick();
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        Device.idle(5000);
        // Five seconds later the same tap restores the opening state: overlay shown, try visible
        // and try-again hidden.
        againButton.performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        assertEquals(View.INVISIBLE, againButton.getVisibility());
    }

    @Test
    public void smartSplitInstallsTheBundledCompanionThenOpensTheVideo() throws Exception {
        DemoAppActivity menu = menu();
        // Without the companion package, the screen installs it from its bundled copy as it opens.
        Shadows.shadowOf(menu.getPackageManager()).removePackage(Device.COMPANION);
        // The install thread is held where it reports pm's answer, so a tap comes while it runs.
        CountDownLatch answered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        StringBuilder answer = new StringBuilder();
        // The main thread is noted so that only log lines from another thread, the installer's,
        // are intercepted.
        Thread main = Thread.currentThread();
        PrintStream log = ShadowLog.stream;
        // Robolectric writes log lines to ShadowLog.stream; this stream keeps none of them and
        // only watches for pm's answer.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (Thread.currentThread() != main && line.contains("successMsg:")) {
                    answer.append(line);
                    answered.countDown();
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        // The finally block releases the held thread and restores the log stream even when an
        // assertion fails, so neither leaks into later tests.
        try {
            SmartSplitActivity activity = Device.open(menu, R.id.button_smart_split,
                    SmartSplitActivity.class).get();
            // Waits up to 60 s for the install thread to reach its answer; a false return fails
            // here instead of hanging.
            assertTrue(answered.await(60, TimeUnit.SECONDS));
            assertTrue(answer.toString(), answer.toString().contains("successMsg:Success"));
            // The bundled raw resource must be copied byte for byte into the files directory
            // before the install.
            File apk = new File(activity.getFilesDir(), "SmartSplitMessenger.apk");
            assertArrayEquals(activity.getResources().openRawResource(
                    R.raw.smart_split_messenger).readAllBytes(), Files.readAllBytes(apk.toPath()));

            View tryButton = activity.findViewById(R.id.button_try);
            // A tap while the install is held gets the installing toast instead of opening
            // anything.
            tryButton.performClick();
            assertEquals(activity.getString(R.string.apk_is_installing),
                    ShadowToast.getTextOfLatestToast());
            release.countDown();
            // Polls every 100 ms, up to 600 times or 60 s, for the install to finish and delete
            // its copy.
            for (int i = 0; i < 600 && apk.exists(); i++) {
                Thread.sleep(100);
            }
            assertFalse(apk.exists());

            Device.installCompanion();
            // With the companion in place, the next tap on try opens the video.
            PlayVideoActivity video = Device.open(activity, R.id.button_try,
                    PlayVideoActivity.class).get();
            // Both taps on try are counted, including the one made during the install.
            assertEquals(2, activity.getSharedPreferences("demo_app_data_collection", 0)
                    .getInt("label_4", 0));
            createSurface(video.mSurfaceView);
            assertEquals(Device.rawUri(R.raw.app_clone), player(video).getSourceUri());
        } finally {
            release.countDown();
            ShadowLog.stream = log;
        }
    }

    @Test
    @Config(qualifiers = "w2400dp-h1080dp-land-mdpi")
    public void appCloneVideoFillsTheLandscapeScreenAndFinishesAtItsEnd() {
        videoSize(1280, 720);
        PlayVideoActivity activity = Device.open(menu(), R.id.button_app_clone,
                PlayVideoActivity.class).get();
        createSurface(activity.mSurfaceView);

        assertEquals(Device.rawUri(R.raw.app_clone), player(activity).getSourceUri());
        assertEquals(State.STARTED, player(activity).getState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                activity.getRequestedOrientation());
        // The screen is 2400 by 1080 px at mdpi; the 1280x720 video is fitted to the 1080 height,
        // giving 1280 * 1080 / 720 = 1920 wide.
        assertSurfaceSize(activity.mSurfaceView, 1920, 1080);
        assertFalse(activity.isFinishing());
        // Five seconds on, the activity has finished with the fade transitions.
        Device.idle(5000);
        assertFadedOut(activity);
    }

    @Test
    @Config(qualifiers = "w1080dp-h2400dp-port-mdpi")
    public void appCloneKeepsPlayingWhenTheScreenTurnsToTheVideo() {
        videoSize(1280, 720);
        ActivityController<PlayVideoActivity> controller = Device.open(menu(),
                R.id.button_app_clone, PlayVideoActivity.class);
        PlayVideoActivity activity = controller.get();
        createSurface(activity.mSurfaceView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                activity.getRequestedOrientation());

        // The device turns to landscape as asked.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources()
                .getConfiguration());
        Device.idle(4 * Device.FRAME);
        // The same instance means the activity took the change itself instead of being recreated,
        // so its player keeps running.
        assertSame(activity, controller.get());
        assertFalse(activity.isFinishing());
        assertEquals(State.STARTED, player(activity).getState());
        assertSurfaceSize(activity.mSurfaceView, 1920, 1080);
    }

    @Test
    @Config(qualifiers = "w1080dp-h2400dp-port-mdpi")
    public void photoVideoFillsThePortraitScreenAndFinishesWhenLeft() {
        videoSize(720, 1280);
        DemoPhotoActivity photo = Device.open(menu(), R.id.button_front_camera,
                DemoPhotoActivity.class).get();
        ActivityController<PlayPhotoVideoActivity> controller = Device.open(Device.open(photo,
                R.id.photo_4, DemoPhoto4Activity.class).get(), R.id.button_try,
                PlayPhotoVideoActivity.class);
        PlayPhotoVideoActivity activity = controller.get();
        createSurface(activity.mSurfaceView);

        assertEquals(Device.rawUri(R.raw.video_call), player(activity).getSourceUri());
        assertEquals(State.STARTED, player(activity).getState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                activity.getRequestedOrientation());
        // On the 1080 by 2400 portrait screen, the 720x1280 video is fitted to the 1080 width,
        // giving 1280 * 1080 / 720 = 1920 high.
        assertSurfaceSize(activity.mSurfaceView, 1080, 1920);
        // Leaving the screen pauses the player and finishes the activity.
        controller.pause();
        assertEquals(State.PAUSED, player(activity).getState());
        assertFadedOut(activity);
    }

    @Test
    public void photoVideoThatCannotBeOpenedIsLoggedAndLeft() {
        DemoPhoto4Activity photo = Device.open(Device.open(menu(), R.id.button_front_camera,
                DemoPhotoActivity.class).get(), R.id.photo_4, DemoPhoto4Activity.class).get();
        // Setting this source now throws the given IOException, so the player stays IDLE.
        ShadowMediaPlayer.addException(DataSource.toDataSource(photo, Device.rawUri(
                R.raw.video_call)), new IOException("unreadable"));
        PlayPhotoVideoActivity activity = Device.open(photo, R.id.button_try,
                PlayPhotoVideoActivity.class).get();
        createSurface(activity.mSurfaceView);

        assertEquals(State.IDLE, player(activity).getState());
        // The failure must be logged as an error under that tag, carrying the exception's message.
        assertTrue(ShadowLog.getLogsForTag("PlayVideoActivity").stream()
                .anyMatch(log -> log.type == Log.ERROR && log.msg.contains("unreadable")));
        assertFadedOut(activity);
    }

    @Test
    @Config(qualifiers = "w1080dp-h2400dp-port-mdpi")
    public void videoAcrossTheScreenIsFittedByItsOtherSide() {
        videoSize(1280, 720);
        ActivityController<PlayVideoActivity> wide = Device.open(menu(), R.id.button_app_clone,
                PlayVideoActivity.class);
        createSurface(wide.get().mSurfaceView);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                wide.get().getRequestedOrientation());
        // A landscape video on a portrait screen is fitted by width: 720 * 1080 / 1280 = 607.5,
        // which ends as 607.
        assertSurfaceSize(wide.get().mSurfaceView, 1080, 607);
        wide.pause();
        assertFadedOut(wide.get());

        // As DemoPhoto4Activity starts it, on a landscape screen.
        RuntimeEnvironment.setQualifiers("w2400dp-h1080dp-land-mdpi");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                PlayPhotoVideoActivity.class);
        // Set after the first player exists and before the second is made, so only the new one
        // reports 720x1280.
        videoSize(720, 1280);
        PlayPhotoVideoActivity tall = Robolectric.buildActivity(PlayPhotoVideoActivity.class,
                intent).setup().get();
        createSurface(tall.mSurfaceView);
        // The tall video on the landscape screen is fitted by height: 720 * 1080 / 1280 = 607.5,
        // so it is 607 wide.
        assertSurfaceSize(tall.mSurfaceView, 607, 1080);
        Device.idle(5000);
        assertFadedOut(tall);
    }

    private static DemoAppActivity menu() {
        Device.targetModel();
        // Frames come as the clock moves on (see Device.idle) instead of each one moving it.
        ShadowChoreographer.setPaused(true);
        return Device.mainScreen();
    }

    // Players made from now on report this video size.
    private static void videoSize(int width, int height) {
        // The listener runs for every shadow player created afterwards and writes its reported
        // size straight into the shadow's fields.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
    }

    private static ShadowMediaPlayer player(Activity activity) {
        // Each player activity keeps its player in a field named mMediaPlayer, which is read by
        // reflection.
        return Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(activity, "mMediaPlayer"));
    }

    private static void createSurface(SurfaceView view) {
        // Robolectric's fake holder does not announce a surface by itself, so every registered
        // callback is told one was created. Four frames then run, so work posted in answer is
        // done.
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Device.idle(4 * Device.FRAME);
    }

    private static void assertSurfaceSize(View surface, int width, int height) {
        assertEquals(width + "x" + height, surface.getWidth() + "x" + surface.getHeight());
    }

    private static void assertFadedOut(Activity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Finishing alone is not enough: the pending transition must be the alpha_in/alpha_out
        // pair.
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.alpha_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.alpha_out, shadow.getPendingTransitionExitAnimationResourceId());
    }
}
