/*
 * Shows a bundled raw video full screen on a SurfaceView, scaled to fit its parent layout without
 * cropping. The surface callback's surfaceCreated starts play, which prepares the player
 * asynchronously; onPrepared then reads the video size, locks portrait or landscape to match and
 * starts playback. Video and container sizes are kept in shared fields, and the prepared listener,
 * surfaceChanged and the layout-change listener each post a refresh message so refreshSurfaceView
 * recomputes the view size on the handler's queue. Audio focus is requested at creation and
 * abandoned at destruction; completion, a play failure or onPause all end the activity.
 */
package com.vivo.newfeaturedemo.v7;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class PlayVideoActivity extends Activity {
    private static final String TAG = "PlayVideoActivity";

    /**
     * Built fresh on each play call from the package name and a raw resource id.
     */
    private Uri mVideoUri;
    private MediaPlayer mMediaPlayer;
    public RelativeLayout mSurfaceLayout;

    public SurfaceView mSurfaceView;

    /**
     * Sole message id handled by mHandler; posting it defers the resize until the current callback
     * has returned.
     */
    private static final int MESSAGE_REFRESH_SURFACE = 1;


    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Video width and height from the prepared player; zero before onPrepared, which keeps
     * refreshSurfaceView from dividing by them.
     */
    private int widthPixel;
    private int heightPixel;
    /**
     * Container width and height, updated from surfaceChanged once and then from every layout
     * change.
     */
    private int layoutHeightPixel;
    private int layoutWidthPixel;
    /**
     * One-shot switch for surfaceChanged: after the first call with nonzero video and surface
     * sizes it is cleared, and the layout listener handles the rest.
     */
    private boolean isSurfaceChanged = true;
    /**
     * Marks that a transient focus loss did the pausing, so only that pause is undone on focus
     * gain.
     */
    private boolean isPausedByFocusLoss = false;
    /**
     * Bound to the main thread at construction, where SurfaceView layout params are changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_REFRESH_SURFACE:
                    refreshSurfaceView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private OnPreparedListener mOnPreparedListener = new OnPreparedListener() {

        // Called when asynchronous preparation completes; only now do getVideoWidth and
        // getVideoHeight give the real size.
        @Override
        public void onPrepared(MediaPlayer mp) {
            WindowManager wManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(metrics);
            widthPixel = mMediaPlayer.getVideoWidth();
            heightPixel = mMediaPlayer.getVideoHeight();
            // Width <= height picks portrait, wider picks landscape; e.g. 1080x1080 gives portrait
            // and 1280x720 gives landscape. The orientation is requested only if it differs.
            if (widthPixel <= heightPixel) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            mMediaPlayer.start();

            DemoAppLog.d(TAG, "mediaPlayer.start();");

            // Video size is now set; if the container size is still zero the refresh returns early
            // and the next size change posts again.
            mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);

        }
    };

    /**
     * Prepares the window, player, surface callbacks, audio focus and layout listener; the video
     * starts only once the surface is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held from onResume to onPause, covering only the foreground period.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DemoAppHelper");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 
        // navigation bar
		getWindow().setNavigationBarColor(Color.BLACK);						
        // Full-screen, immersive layout with hidden status and navigation bars, so the container
        // can use the whole display.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);

        setContentView(R.layout.activity_demo_video);

        mMediaPlayer = new MediaPlayer();
        mSurfaceLayout = (RelativeLayout) findViewById(R.id.demo_video_layout);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            // The holder is valid only from here on, so play, which binds the player to it, is
            // started here; its exceptions are swallowed.
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    play();
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int VideoShowWidth, int VideoShowHeight) {
                DemoAppLog.d(TAG, "surfaceChanged width=" + VideoShowWidth + "=height" + VideoShowHeight);
                // Waits for a known video size and a nonzero surface; e.g. a change arriving
                // before onPrepared sees heightPixel 0 and is skipped without clearing the flag.
                if (isSurfaceChanged && widthPixel != 0 && heightPixel != 0 && VideoShowHeight != 0 && VideoShowWidth != 0) {
                    layoutHeightPixel = VideoShowHeight;
                    layoutWidthPixel = VideoShowWidth;
                    mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);
                    isSurfaceChanged = false;
                }
            }
        });


        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            // Pauses on transient loss and resumes on gain only if that pause was marked; a
            // permanent loss stops playback and drops focus. Exceptions are printed and otherwise
            // ignored.
            @Override
            public void onAudioFocusChange(int focusChange) {
                try {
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
                        // The listener releases focus itself after a permanent loss.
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
        // Long-term focus on the music stream, the stream play configures; the result is logged
        // but not checked.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        DemoAppLog.d(TAG, "==requestAudioFocus==result=" + result);

        mSurfaceLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Records the container's new size whenever its bounds change, e.g. 1080x1920 becoming
            // 1920x1080 after the orientation lock in onPrepared.
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Same bounds as before: no resize needed.
                if ((left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)) {
                    return;
                }
                int VideoShowWidth = right - left;
                int VideoShowHeight = bottom - top;
                DemoAppLog.d(TAG, "onVideoSizeChanged width:" + VideoShowWidth + "=height:" + VideoShowHeight);

                layoutHeightPixel = VideoShowHeight;
                layoutWidthPixel = VideoShowWidth;
                mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);
            }
        });

    }

    /**
     * Picks the axis where the video is relatively larger than the container, pins it to the
     * container size and scales the other by the video's aspect ratio, so the whole frame is
     * visible.
     */
    private void refreshSurfaceView() {
        // Any zero size would leave nothing to fit and would divide by zero below.
        if (widthPixel == 0 || heightPixel == 0
                || layoutHeightPixel == 0 || layoutWidthPixel == 0) {
            // video or layout size is 0
            return;
        }

        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

        // Tall and wide videos use identical arithmetic; the branches differ only in their labels.
        if (widthPixel <= heightPixel) {
            //vertical video
            if (((float) heightPixel / (float) layoutHeightPixel) >= ((float) widthPixel / (float) layoutWidthPixel)) {
                //video is relatively taller than the layout, fit the height
                lp.width = (int) ((float) widthPixel / (float) heightPixel * (float) layoutHeightPixel);
                // E.g. a 1080x1920 video in a 1080x1800 container: 1920/1800 ≈ 1.067 >= 1080/1080
                // = 1.0, so height is 1800 and width 1080/1920*1800 = 1012 after truncation.
                lp.height = layoutHeightPixel;

            } else {
                // E.g. a 720x1280 video in a 1080x2000 container: 0.64 < 0.667, so width is 1080
                // and height 1280/720*1080 = 1920.
                lp.width = layoutWidthPixel;
                lp.height = (int) ((float) heightPixel / (float) widthPixel * (float) layoutWidthPixel);
            }
        } else {
            //horizontal video
            if (((float) heightPixel / (float) layoutHeightPixel) >= ((float) widthPixel / (float) layoutWidthPixel)) {
                //video is relatively taller than the layout, fit the height
                lp.width = (int) ((float) widthPixel / (float) heightPixel * (float) layoutHeightPixel);
                // E.g. a 1280x720 video in a 2340x1080 container: 720/1080 ≈ 0.667 >= 1280/2340 ≈
                // 0.547, so height is 1080 and width 1280/720*1080 = 1920.
                lp.height = layoutHeightPixel;

            } else {
                //video is relatively wider than the layout, fit the width
                lp.width = layoutWidthPixel;
                // E.g. a 1920x1080 video in a 1920x1200 container: 0.9 < 1.0, so width is 1920 and
                // height 1080/1920*1920 = 1080.
                lp.height = (int) ((float) heightPixel / (float) widthPixel * (float) layoutWidthPixel);
            }
        }
        DemoAppLog.d(TAG, "onVideoSizeChanged new width:" + lp.width + "=new height:" + lp.height);
        // Setting the params makes the surface view take the new size within the container.
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
    }

    /**
     * Loads the bundled video into the player and begins asynchronous preparation; reset puts the
     * player back to idle so a new data source can be set.
     */
    private void play() {
        DemoAppLog.d(TAG, "play");
        mVideoUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.app_clone);
        if (mVideoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), mVideoUri);
                // Attaches output to this surface's holder, hence the call from surfaceCreated.
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                    // Playback ending closes the screen, using the fade set in finish.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
            } catch (Exception e1) {
                DemoAppLog.e(TAG, "play failed: " + e1);
                // Any failure while setting up the player ends the activity.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        if (null != mWakeLock) {
            mWakeLock.acquire();
        }
        super.onResume();
    }

    /**
     * Releases the wake lock, pauses a playing video and finishes, so leaving the foreground
     * always ends this screen.
     */
    @Override
    protected void onPause() {
        DemoAppLog.d(TAG, "onPause");
        if (null != mWakeLock) {
            mWakeLock.release();
        }

        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        finish();
        super.onPause();
    }

    @Override
    protected void onStop() {
        DemoAppLog.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * All finish calls, from completion, play failure or onPause, share the alpha fade transition
     * applied after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    /**
     * Focus is abandoned here even when the listener already gave it up; then the player's native
     * resources are released, after which the player cannot be used.
     */
    @Override
    protected void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        if (null != mAudioManager && null != mAudioFocusChangeListener) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Stops the player only while it is playing, then lets the default back handling finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }
}
