/*
 * Covers the fast fingerprint demo: enrolment by key presses on FingerprintEnrollActivity, the
 * unlock screen ScreenOffActivity, and the sounds that SoundService plays. Each key press is sent
 * as a down and then an up; progress is read as the number of FingerEnrolAnimView stage fields
 * that have been set, four for each accepted press and twelve at most. Sound checks go through the
 * service's SoundPool and the MediaPlayer shadows, with the lock and unlock paths written to
 * Settings.Global before the service is created.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v7.fingerprint.FastFingerprintActivity;
import com.vivo.newfeaturedemo.v7.fingerprint.FingerEnrolAnimView;
import com.vivo.newfeaturedemo.v7.fingerprint.FingerprintEnrollActivity;
import com.vivo.newfeaturedemo.v7.fingerprint.ScreenOffActivity;
import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {
    private static final String LOCK = "/system/media/audio/ui/Lock.ogg";
    private static final String UNLOCK = "/system/media/audio/ui/Unlock.ogg";
    /**
     * The key code the screens treat as the fingerprint: it enrols like the other keys and is the
     * only key that unlocks.
     */
    private static final int FINGERPRINT_KEY = 305;

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void threePressesEnrolAndTheButtonOpensTheUnlockDemo() {
        Device.targetModel();
        MoreSurpriseActivity menu = Robolectric.buildActivity(MoreSurpriseActivity.class)
                .setup().get();
        menu.findViewById(R.id.button_fast_fingerprint).performClick();
        FastFingerprintActivity fast = Robolectric.buildActivity(FastFingerprintActivity.class,
                next(menu)).setup().get();
        fast.findViewById(R.id.button_try).performClick();
        Intent enrolIntent = next(fast);
        assertEquals(FingerprintEnrollActivity.class.getName(),
                enrolIntent.getComponent().getClassName());
        FingerprintEnrollActivity enrol = Robolectric.buildActivity(
                FingerprintEnrollActivity.class, enrolIntent).setup().get();
        FingerEnrolAnimView anim = enrol.findViewById(R.id.enrolAnim);
        TextView content = enrol.findViewById(R.id.textview_content);
        TextView tryButton = enrol.findViewById(R.id.button_try);

        // Camera, home and the fingerprint key each count as one press, so the three enrol in
        // turn.
        int[] keys = {KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_HOME, FINGERPRINT_KEY};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(View.INVISIBLE, tryButton.getVisibility());
            press(enrol, keys[i]);
            // Each accepted press vibrates and, after half a second, has set four more stage
            // fields.
            assertTrue(vibrator().isVibrating());
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals(4 * (i + 1), stepsPlayed(anim));
            assertEquals(View.VISIBLE, anim.getVisibility());
        }
        assertEquals(enrol.getString(R.string.text_fingerprint_after_enroll), content.getText());
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        assertEquals(enrol.getString(R.string.try_to_unlock), tryButton.getText());

        // Try opens the unlock screen with the zoom-in animation and closes enrolment.
        tryButton.performClick();
        assertEquals(ScreenOffActivity.class.getName(), next(enrol).getComponent().getClassName());
        assertEquals(R.anim.zoom_in,
                Shadows.shadowOf(enrol).getPendingTransitionEnterAnimationResourceId());
        assertTrue(enrol.isFinishing());
    }

    @Test
    public void heldOrOtherKeysDoNotAddStepsLaterPressesAreSilentScreenOffEnds() {
        FingerprintEnrollActivity enrol = Robolectric.buildActivity(
                FingerprintEnrollActivity.class).setup().get();
        FingerEnrolAnimView anim = enrol.findViewById(R.id.enrolAnim);
        TextView content = enrol.findViewById(R.id.textview_content);

        // Repeat counts 0, 1 and 2 model one held key: only the first down counts, giving four
        // steps and no change of text.
        for (int repeat = 0; repeat < 3; repeat++) {
            enrol.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                    KeyEvent.KEYCODE_CAMERA, repeat));
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(4, stepsPlayed(anim));
        assertEquals(enrol.getString(R.string.text_fingerprint_enroll), content.getText());
        enrol.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_CAMERA));
        // Enter is not an enrolment key, so the count stays at four.
        press(enrol, KeyEvent.KEYCODE_ENTER);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(4, stepsPlayed(anim));

        // Taken off the screen and put back twice, as a paged layout does, it still draws and
        // plays.
        ViewGroup parent = (ViewGroup) anim.getParent();
        for (int i = 0; i < 2; i++) {
            parent.removeView(anim);
            parent.addView(anim);
        }
        // Drawing after the re-attachments must not fail, and the next two presses must still add
        // their steps.
        anim.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 2; i++) {
            press(enrol, FINGERPRINT_KEY);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        // The camera press and two fingerprint presses make three, so all twelve stages are set,
        // and a fourth press no longer vibrates.
        assertEquals(12, stepsPlayed(anim));
        press(enrol, FINGERPRINT_KEY);
        assertFalse(vibrator().isVibrating());

        // The screen-off broadcast reaches the enrolment screen and closes it.
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(enrol.isFinishing());
    }

    @Test
    public void unlockDemoPlaysLockSoundIgnoresOtherKeysAndUnlocksWithTheFingerprintKey() {
        ShadowSoundPool pool = soundPool(lockSoundsAndService());
        ScreenOffActivity screen = Robolectric.buildActivity(ScreenOffActivity.class,
                new Intent(mApp, ScreenOffActivity.class)).setup().get();
        // Idling runs the screen's start work, which plays the lock sound.
        ShadowLooper.idleMainLooper();
        assertTrue(pool.wasPathPlayed(LOCK));
        // Back and enter are swallowed: the screen neither closes nor plays the unlock sound.
        for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ENTER}) {
            press(screen, key);
        }
        assertFalse(screen.isFinishing());
        assertFalse(pool.wasPathPlayed(UNLOCK));

        press(screen, FINGERPRINT_KEY);
        assertTrue(pool.wasPathPlayed(UNLOCK));
        assertTrue(screen.isFinishing());
        assertEquals(R.anim.zoom_in,
                Shadows.shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void unlockDemoClosesAfterTenSecondsOrOnScreenOff() throws InterruptedException {
        Device.targetModel();
        long start = System.nanoTime();
        ScreenOffActivity timed = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
        // The screen's timer runs on wall-clock time.
        while (!timed.isFinishing() && System.nanoTime() - start < 15_000_000_000L) {
            Thread.sleep(50);
        }
        assertTrue(timed.isFinishing());
        assertTrue(System.nanoTime() - start >= 10_000_000_000L);

        // A second screen is closed at once by a screen-off broadcast, without waiting for the
        // timer.
        ScreenOffActivity screen = Robolectric.buildActivity(ScreenOffActivity.class).setup().get();
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void soundServicePlaysLockSoundsAtConfiguredVolumeLoopsRingtonePlaysTipOnce() {
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(mApp.getContentResolver(), Settings.System.RINGTONE,
                ringtone.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, ringtone),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is collected, but the test follows only the first, so the call
        // and tip sounds must both use it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SoundService service = lockSoundsAndService();
        SoundService.MyBinder binder = (SoundService.MyBinder) service.onBind(new Intent());

        binder.playLockSound();
        // Volume from decibels is 10^(dB / 20), so -6 dB gives about 0.501, expected on both
        // channels.
        float volume = (float) Math.pow(10, mApp.getResources().getInteger(
                com.android.internal.R.integer.config_lockSoundVolumeDb) / 20.0);
        ShadowSoundPool.Playback lock = soundPool(service).getPathPlaybacks(LOCK).get(0);
        assertEquals(volume, lock.leftVolume, 1e-6f);
        assertEquals(volume, lock.rightVolume, 1e-6f);

        MediaPlayer player = players.get(0);
        binder.playCallSound();
        // 2500 ms is past the 1000 ms the ringtone was given, so it is still playing only because
        // it loops.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(mApp, ringtone),
                Shadows.shadowOf(player).getDataSource());
        binder.stopPlayCallSound();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        // Stopped while it is still being prepared, it does not start.
        binder.playCallSound();
        binder.stopPlayCallSound();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());

        binder.playPhoneTipSound();
        int tip = Device.lengthOf(R.raw.phone_call);
        // Halfway through its header length the tip is playing the raw phone_call file; one full
        // length later it has stopped, so it does not loop.
        ShadowLooper.idleMainLooper(tip / 2, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(mApp, Device.rawUri(R.raw.phone_call)),
                Shadows.shadowOf(player).getDataSource());
        ShadowLooper.idleMainLooper(tip, TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
    }

    /** The system's lock and unlock sounds, set before the service starts, as on the phone. */
    private SoundService lockSoundsAndService() {
        Settings.Global.putString(mApp.getContentResolver(), "lock_sound", LOCK);
        Settings.Global.putString(mApp.getContentResolver(), "unlock_sound", UNLOCK);
        return Device.targetModel();
    }

    private static ShadowSoundPool soundPool(SoundService service) {
        // mSoundPool is private in SoundService; its shadow records each path played and the
        // volumes used.
        return Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(service, "mSoundPool"));
    }

    private static int stepsPlayed(FingerEnrolAnimView anim) {
        int steps = 0;
        // The view keeps twelve stage fields, mStage0 to mStage11, and each one that is not null
        // counts as a step played.
        for (int i = 0; i < 12; i++) {
            if (ReflectionHelpers.getField(anim, "mStage" + i) != null) {
                steps++;
            }
        }
        return steps;
    }

    private ShadowVibrator vibrator() {
        return Shadows.shadowOf(mApp.getSystemService(Vibrator.class));
    }

    private static void press(Activity activity, int keyCode) {
        // A down with repeat count 0 and then its up, one complete press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static Intent next(Activity activity) {
        // Removes and returns the oldest started intent, or null when none is left.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}
