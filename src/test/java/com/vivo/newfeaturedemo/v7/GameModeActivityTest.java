/*
 * Robolectric tests for the game-mode demo: a fake incoming call over a game video. The `@Before`
 * step gives the device a 1500 ms default ringtone and reads the video's length. It opens
 * `GameModeActivity` from the main menu with frames tied to the clock, then fakes surface creation
 * and records that instant in `mStart`. The tests step through the timeline with `at`, relative to
 * `mStart`. They watch three players through their shadows: the video owned by the activity, the
 * ring and call sound owned by the `SoundService` from `Device.targetModel`, and the vibrator.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameModeActivityTest {
    /**
     * Stored as the system ringtone; media info is registered under this URI so the shadow player
     * can prepare it.
     */
    private static final Uri RINGTONE = Uri.parse("content://media/internal/audio/media/7");

    private GameModeActivity mActivity;
    private ShadowMediaPlayer mVideo;
    private ShadowMediaPlayer mSound;
    private ShadowVibrator mVibrator;
    private View mCall;
    private View mCover;
    /**
     * Uptime when the surface callbacks start; the base for every `at` call.
     */
    private long mStart;
    /**
     * The real length of the game video, so end-of-video checks follow the file.
     */
    private int mVideoMs;

    @Before
    public void startGameModeFromTheMenu() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone has a default ringtone; the game video plays for its file's own length.
        Settings.System.putString(app.getContentResolver(), "ringtone", RINGTONE.toString());
        SoundService service = Device.targetModel();
        // `MediaInfo(1500, 0)` gives the ringtone a 1500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RINGTONE),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        mVideoMs = Device.lengthOf(R.raw.phone_call_experience);
        // Frames come as the clock moves on (see Device.idle) instead of each one moving it.
        ShadowChoreographer.setPaused(true);

        mActivity = Device.open(Device.mainScreen(), R.id.button_game_mode,
                GameModeActivity.class).get();
        mVideo = Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(mActivity,
                "mMediaPlayer"));
        // The ring and call sounds play on the service's player, not the activity's.
        mSound = Shadows.shadowOf((MediaPlayer) ReflectionHelpers.getField(service,
                "mMediaPlayer"));
        mVibrator = Shadows.shadowOf((Vibrator) mActivity.getSystemService(
                Context.VIBRATOR_SERVICE));
        mCall = mActivity.findViewById(R.id.game_mode_phone_layout);
        mCover = mActivity.findViewById(R.id.game_mode_cover);

        SurfaceView surface = mActivity.findViewById(R.id.game_mode_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(surface)
                .getFakeSurfaceHolder();
        // Taken before the callbacks, so the video start counts as time zero.
        mStart = SystemClock.uptimeMillis();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Device.idle(Device.FRAME);
    }

    @Test
    public void callComesDuringTheGameAndAnswerShowsTheTip() {
        assertEquals(Device.rawUri(R.raw.phone_call_experience), mVideo.getSourceUri());
        assertEquals(State.STARTED, mVideo.getState());
        // The cover is gone two frames after 300 ms.
        at(300 + 2 * Device.FRAME);
        assertEquals(View.GONE, mCover.getVisibility());

        // 3 s after the start the call comes in: it shows, rings and vibrates every 2.5 s.
        at(3000 - Device.FRAME);
        assertEquals(View.GONE, mCall.getVisibility());
        // The call shows between one frame before and two frames after 3 s. The vibration lasts
        // 1000 ms, so it is off by 4000 ms and on again by 5500 ms: a 2.5 s cycle.
        at(3000 + 2 * Device.FRAME);
        assertEquals(View.VISIBLE, mCall.getVisibility());
        assertEquals(1000, mVibrator.getMilliseconds());
        assertTrue(mVibrator.isVibrating());
        assertEquals(RINGTONE, mSound.getSourceUri());
        assertEquals(State.STARTED, mSound.getState());
        at(4000 + 3 * Device.FRAME);
        assertFalse(mVibrator.isVibrating());
        at(5500 + 3 * Device.FRAME);
        assertTrue(mVibrator.isVibrating());

        // Answering (a second tap changes nothing) ends the call and gives the tip, sound once.
        mActivity.findViewById(R.id.game_mode_phone_apply).performClick();
        // A second tap on answer must add no second toast.
        mActivity.findViewById(R.id.game_mode_phone_apply).performClick();
        assertEquals(mActivity.getString(R.string.text_game_mode_tip),
                ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // 300 ms after answering, the ringtone is stopped; 50 ms later the call sound plays; 300
        // ms after that, the call layout is gone.
        Device.idle(300 + Device.FRAME);
        assertEquals(State.STOPPED, mSound.getState());
        Device.idle(50);
        assertEquals(Device.rawUri(R.raw.phone_call), mSound.getSourceUri());
        assertEquals(State.STARTED, mSound.getState());
        Device.idle(300);
        assertEquals(View.GONE, mCall.getVisibility());
        // A full 2.5 s cycle later the vibration has not come back, so answering ends the cycle.
        Device.idle(2500);
        assertFalse(mVibrator.isVibrating());

        // At the video's end the cover with "try again" and exit returns.
        at(mVideoMs - Device.FRAME);
        assertEquals(View.GONE, mCover.getVisibility());
        // The cover returns within 300 ms and three frames after the video's end.
        at(mVideoMs + 300 + 3 * Device.FRAME);
        assertEquals(View.VISIBLE, mCover.getVisibility());
        assertEquals(State.PLAYBACK_COMPLETED, mVideo.getState());
        // The call sound, started after answering, finishes by one second after the video.
        at(mVideoMs + 1000);
        assertEquals(State.PLAYBACK_COMPLETED, mSound.getState());

        // Try again replays the same video, and the call comes again 3 s later.
        mActivity.findViewById(R.id.button_try_again).performClick();
        Device.idle(Device.FRAME);
        assertEquals(Device.rawUri(R.raw.phone_call_experience), mVideo.getSourceUri());
        assertEquals(State.STARTED, mVideo.getState());
        Device.idle(3000 + 2 * Device.FRAME);
        assertEquals(View.GONE, mCover.getVisibility());
        assertEquals(View.VISIBLE, mCall.getVisibility());
    }

    @Test
    public void refusingEndsTheCallWithoutTip() {
        at(3000 + 2 * Device.FRAME);
        assertEquals(View.VISIBLE, mCall.getVisibility());

        mActivity.findViewById(R.id.game_mode_phone_refuse).performClick();
        Device.idle(300 + Device.FRAME);
        assertEquals(State.STOPPED, mSound.getState());
        Device.idle(300 + Device.FRAME);
        assertEquals(View.GONE, mCall.getVisibility());
        // By 6000 ms a vibration started at 5500 would still run for 1000 ms, so silence shows the
        // cycle ended. The source is still the ringtone, so no call sound started, and no toast
        // was shown.
        at(6000);
        assertFalse(mVibrator.isVibrating());
        assertEquals(RINGTONE, mSound.getSourceUri());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredCallEndsWithTheVideoAndExitLeaves() {
        // An unanswered call is still showing and ringing one frame before the video ends.
        at(mVideoMs - Device.FRAME);
        assertEquals(View.VISIBLE, mCall.getVisibility());
        assertEquals(State.STARTED, mSound.getState());

        // The ringtone stops within two frames of the video's end; the call layout and cover
        // switch by 600 ms and three frames later.
        at(mVideoMs + 2 * Device.FRAME);
        assertEquals(State.STOPPED, mSound.getState());
        at(mVideoMs + 600 + 3 * Device.FRAME);
        assertEquals(View.GONE, mCall.getVisibility());
        assertEquals(View.VISIBLE, mCover.getVisibility());
        assertFalse(mVibrator.isVibrating());
        mActivity.findViewById(R.id.button_exit).performClick();
        assertTrue(mActivity.isFinishing());
    }

    // Moves the clock to ms after the video was started.
    private void at(long ms) {
        // Idles by the gap between the target and now. With `mStart` 1000 and uptime 1400,
        // `at(3000)` idles 2600 ms.
        Device.idle(mStart + ms - SystemClock.uptimeMillis());
    }
}
