/*
 * Plays a bundled video in a loop on a full-screen surface and lays fading controls over it. Taps
 * on the surface ask a main-looper handler to hide or show the system bars and the cover layout,
 * and the compare button slides the left and right cover images away or back. Playback starts only
 * once the surface exists, because surfaceCreated calls play(); onPause saves the position and
 * onResume restores it while the surface still exists. Audio focus is requested in onCreate and
 * its listener pauses or stops the player; onDestroy gives up focus, releases the player and
 * clears pending handler messages.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FullScreenGameActivity extends BaseActivity {

    private static final String TAG = "FullScreenVideoActivity";

    /**
     * Message codes handled by FullScreenVideoHandler; for the system-UI and cover-view pairs, the
     * handler clears both codes of the pair before acting, so only the newest request of a burst
     * takes effect.
     */
    private static final int MESSAGE_SHOW_SYSTEM_UI = 0x01;
    private static final int MESSAGE_HIDE_SYSTEM_UI = 0x02;
    private static final int MESSAGE_SHOW_COVER_VIEW = 0x03;
    private static final int MESSAGE_HIDE_COVER_VIEW = 0x04;
    private static final int MESSAGE_SHOW_LEFT_RIGHT_COVER = 0x05;
    private static final int MESSAGE_HIDE_LEFT_RIGHT_COVER = 0x06;
    private Uri mVideoPath;
    /**
     * Set by the surface callback; onResume restarts playback only while this is true, since the
     * player's display needs a live surface.
     */
    private boolean isSurfaceViewCreated = false;
    /**
     * Marks a pause made by a transient focus loss, so regaining focus restarts only playback that
     * the listener itself paused, not playback paused by onPause.
     */
    private boolean isPausedByFocusLoss = false;

    private View mDecorView;
    private Context mContext;
    private FullScreenVideoHandler mHandler;
    private SurfaceView mSurfaceView;
    private RelativeLayout mCoverLayout;
    private ImageView mLeftCover;
    private ImageView mRightCover;
    private TextView mCompareButton;
    private Vibrator mVibrator;
    private PowerManager.WakeLock mWakeLock;
    private MediaPlayer mMediaPlayer;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private AudioManager mAudioManager;

    /**
     * Starts true because the bars and cover are visible at launch; the surface tap reads it to
     * choose between a hide and a show message.
     */
    private boolean isSystemUiShowing = true;
    /**
     * Animations are loaded lazily on first use and then reused for every later toggle.
     */
    private Animation mAnimationShow = null;
    private Animation mAnimationHide = null;
    private Animation mLeftCoverShowAnimation = null;
    private Animation mLeftCoverHideAnimation = null;
    private Animation mRightCoverShowAnimation = null;
    private Animation mRightCoverHideAnimation = null;
    /**
     * False while the left and right covers are shown; the compare button reads it to decide
     * whether to hide or show them.
     */
    private boolean mIsLeftRightCoverHidden = false;

    /**
     * Playback position in milliseconds saved by onPause; 0 means nothing to restore, and
     * onPrepared sets it back to 0 on each fresh start so a new loop is never sought.
     */
    private int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so it is created here before either can
        // run.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DemoAppHelper");

        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the content extend under the status and navigation bars so
        // the video can cover the whole display.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_full_screen_game);
        mDecorView = getWindow().getDecorView();
        mContext = getApplicationContext();
        // Bound to the main looper so that delayed messages change views on the UI thread.
        mHandler = new FullScreenVideoHandler(this, this.getMainLooper());

        mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        findViewById(R.id.button_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCoverLayout = (RelativeLayout) findViewById(R.id.full_screen_cover);
        mLeftCover = (ImageView) findViewById(R.id.left_cover);
        mRightCover = (ImageView) findViewById(R.id.right_cover);
        mCompareButton = (TextView) findViewById(R.id.button_full_screen_compare);
        // Called again after each setText of the full-screen label, because setting a plain string
        // resource drops the earlier spans.
        createSuperscriptSpan(mCompareButton);
        mCompareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the covers shown, a tap hides them, switches the label and
                // vibrates for 200 ms; the next tap shows them again and restores the styled
                // label.
                if (mIsLeftRightCoverHidden) {
                    showFullScreenCover();
                    mCompareButton.setText(R.string.text_full_screen);
                    createSuperscriptSpan(mCompareButton);
                } else {
                    hideFullScreenCover();
                    mCompareButton.setText(R.string.text_normal_screen);
                    mVibrator.vibrate(200);
                }
            }
        });
        // One player serves the whole activity; play() resets it before each new data source.
        mMediaPlayer = new MediaPlayer();
        mSurfaceView = (SurfaceView) findViewById(R.id.full_screen_surface);
        mSurfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the handler rather than calling hideSystemUI directly, so the
                // handler also cancels the pending auto-hide that onResume posted.
                if (isSystemUiShowing) {
                    mHandler.sendEmptyMessage(MESSAGE_HIDE_SYSTEM_UI);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_SYSTEM_UI);
                }
            }
        });

        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceViewCreated = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Playback starts here and not in onCreate because setDisplay needs a created
                // surface; any exception from play() is ignored.
                isSurfaceViewCreated = true;
                try {
                    play();
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int VideoShowWidth, int VideoShowHeight) {
                DemoAppLog.d(TAG, "surfaceChanged width=" + VideoShowWidth + "=height" + VideoShowHeight);
            }

        });

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                try {
                    // A transient loss pauses and records the fact, so the AUDIOFOCUS_GAIN branch
                    // below can resume.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.pause();
                            isPausedByFocusLoss = true;
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Resumes what the transient loss paused.
                        if (isPausedByFocusLoss) {
                            isPausedByFocusLoss = false;
                            mMediaPlayer.start();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                        mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_NONE) {
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Requests music-stream focus for the whole stay; the result is only logged, so playback
        // proceeds even if the request is refused.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        DemoAppLog.d(TAG, "==requestAudioFocus==result=" + result);
    }

    // Renders the "TM" after "FullView" as a small superscript.
    private void createSuperscriptSpan(TextView tv) {
        String srcStr = tv.getText().toString();
        if (srcStr.contains("FullViewTM")) {
            // Example: for "Try FullViewTM", indexOf gives 4, so start = 4 + 8 = 12 and end = 14,
            // covering exactly "TM"; only the first occurrence is styled.
            int start = srcStr.indexOf("FullViewTM") + "FullView".length();
            int end = start + 2;
            SpannableStringBuilder builder = new SpannableStringBuilder(srcStr);
            SuperscriptSpan sSpan = new SuperscriptSpan();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            builder.setSpan(sSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }

    /**
     * Runs when prepareAsync finishes; starting here rather than right after prepareAsync avoids
     * starting an unprepared player.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            mMediaPlayer.start();
            position = 0;
            DemoAppLog.d(TAG, "mediaPlayer.start();");
        }
    };

    private void play() {
        DemoAppLog.d(TAG, "play");

        // Defaults to the bundled raw resource, addressed through an android.resource URI built
        // from the package name and resource id.
        if (mVideoPath == null) {
            mVideoPath = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.vivox7_slowmotion);
        }

        if (mVideoPath != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                // reset returns the player to its idle state, so setDataSource is allowed again
                // after an earlier run, stop or error.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), mVideoPath);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                // Preparation runs in the background; playback begins in mOnPreparedListener, and
                // each completion calls play() again, which repeats this whole setup.
                mMediaPlayer.prepareAsync();

                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);

                // Restart playback when the video ends, so it loops.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        play();
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        // Restores only when a position was saved, the player is paused and the surface still
        // exists; if the surface was recreated, surfaceCreated's play() starts from the beginning
        // instead.
        if (position != 0 && mMediaPlayer != null && !mMediaPlayer.isPlaying()
                && isSurfaceViewCreated) {
            mMediaPlayer.start();
            mMediaPlayer.seekTo(position);
        }

        // Hides the bars and cover 3 seconds after each resume; a tap before then sends its own
        // message, and the handler drops this pending one.
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_SYSTEM_UI, 3000);
        super.onResume();
    }

    @Override
    protected void onPause() {
        DemoAppLog.d(TAG, "onPause");
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            // The position is read before pausing so onResume can seek back to it.
            position = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        DemoAppLog.d(TAG, "onStop");
        // Finishing here ends the activity whenever it leaves the screen, so the position restore
        // in onResume only applies after a pause that did not reach onStop.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        if (mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        if (mMediaPlayer != null) {
            // Frees the player's resources; the player must not be used after this call.
            mMediaPlayer.release();
        }
        if (mHandler != null) {
            // Removes every message code so that no delayed show or hide reaches the views after
            // destruction.
            mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
            mHandler.removeMessages(MESSAGE_HIDE_LEFT_RIGHT_COVER);
            mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
            mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
            mHandler.removeMessages(MESSAGE_SHOW_LEFT_RIGHT_COVER);
            mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
            mHandler = null;
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }

    public void hideSystemUI() {
        DemoAppLog.d(TAG, "hideSystemUI");
        // Hides both bars while the layout flags keep content under them; with
        // SYSTEM_UI_FLAG_IMMERSIVE the bars stay hidden during touches, and an edge swipe reveals
        // them.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (mAnimationHide == null) {
            mAnimationHide = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_cover_hide);
            Interpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
            mAnimationHide.setInterpolator(interpolator);
        }
        if (mAnimationHide != null) {
            mCoverLayout.startAnimation(mAnimationHide);
        }
        // The cover becomes INVISIBLE only 300 ms later so the hide animation can play first; the
        // show path below makes it visible at once instead.
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_COVER_VIEW, 300);
        isSystemUiShowing = false;
    }

    public void showSystemUI() {
        DemoAppLog.d(TAG, "showSystemUI");
        // Keeps the same layout flags as hideSystemUI so the content does not jump when the bars
        // return; only the hide flags are dropped.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        if (mAnimationShow == null) {
            mAnimationShow = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_cover_show);
            Interpolator interpolator = new PathInterpolator(0.28f, 0.85f, 0.36f, 1f);
            mAnimationShow.setInterpolator(interpolator);
        }
        if (mAnimationShow != null) {
            mCoverLayout.startAnimation(mAnimationShow);
        }
        mHandler.sendEmptyMessage(MESSAGE_SHOW_COVER_VIEW);
        isSystemUiShowing = true;
    }

    public void hideFullScreenCover() {
        DemoAppLog.d(TAG, "hideFullScreenCover");

        if (mLeftCoverHideAnimation == null) {
            mLeftCoverHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.full_screen_left_cover_hide);
            Interpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
            mLeftCoverHideAnimation.setInterpolator(interpolator);
        }
        if (mRightCoverHideAnimation == null) {
            mRightCoverHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.full_screen_right_cover_hide);
            Interpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
            mRightCoverHideAnimation.setInterpolator(interpolator);
        }
        mLeftCover.startAnimation(mLeftCoverHideAnimation);
        mRightCover.startAnimation(mRightCoverHideAnimation);

        // The covers become GONE 300 ms later so their slide-out animations can finish first.
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_LEFT_RIGHT_COVER, 300);
        mIsLeftRightCoverHidden = true;
    }

    public void showFullScreenCover() {
        DemoAppLog.d(TAG, "showFullScreenCover");

        if (mLeftCoverShowAnimation == null) {
            mLeftCoverShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.full_screen_left_cover_show);
            Interpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
            mLeftCoverShowAnimation.setInterpolator(interpolator);
        }
        if (mRightCoverShowAnimation == null) {
            mRightCoverShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.full_screen_right_cover_show);
            Interpolator interpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);
            mRightCoverShowAnimation.setInterpolator(interpolator);
        }
        mLeftCover.startAnimation(mLeftCoverShowAnimation);
        mRightCover.startAnimation(mRightCoverShowAnimation);
        // The covers are made visible at once, and the handler also cancels any hide still pending
        // from an earlier tap.
        mHandler.sendEmptyMessage(MESSAGE_SHOW_LEFT_RIGHT_COVER);
        mIsLeftRightCoverHidden = false;
    }

    /**
     * Inner class, so it reads and changes the activity's fields and calls its methods directly on
     * the main thread.
     */
    private class FullScreenVideoHandler extends StaticHandler<FullScreenGameActivity> {
        public FullScreenVideoHandler(FullScreenGameActivity activity, Looper looper) {
            super(activity, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            DemoAppLog.d(TAG, "handleMessage");
            switch (msg.what) {
                case MESSAGE_HIDE_SYSTEM_UI:
                    // Clears both codes before acting; the isSystemUiShowing check then skips a
                    // request that already matches the current state.
                    mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
                    mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
                    if (isSystemUiShowing) {
                        hideSystemUI();
                    }
                    break;
                case MESSAGE_SHOW_SYSTEM_UI:
                    mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
                    mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
                    if (!isSystemUiShowing) {
                        showSystemUI();
                    }
                    break;
                case MESSAGE_SHOW_COVER_VIEW:
                    // The cover-view pair cancels each other the same way, so a hide delayed by
                    // 300 ms cannot override a later show.
                    mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
                    mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
                    mCoverLayout.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_HIDE_COVER_VIEW:
                    mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
                    mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
                    mCoverLayout.setVisibility(View.INVISIBLE);
                    break;
                case MESSAGE_SHOW_LEFT_RIGHT_COVER:
                    // A hide still pending from a tap within 300 ms must not undo this show.
                    mHandler.removeMessages(MESSAGE_HIDE_LEFT_RIGHT_COVER);
                    mLeftCover.setVisibility(View.VISIBLE);
                    mRightCover.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_HIDE_LEFT_RIGHT_COVER:
                    // GONE rather than INVISIBLE, so the covers take no room in the layout while
                    // the comparison view is off.
                    mLeftCover.setVisibility(View.GONE);
                    mRightCover.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
