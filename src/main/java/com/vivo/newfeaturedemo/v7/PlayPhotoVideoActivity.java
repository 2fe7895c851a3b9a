/*
 * Plays a video bundled as a raw resource full screen on a SurfaceView, sizing the view so the
 * video keeps its aspect ratio inside its parent layout. Playback waits for the surface:
 * surfaceCreated calls play, which prepares the player asynchronously, and the prepared listener
 * records the video size, locks the orientation to match and starts playback. The video size comes
 * from the prepared listener and the container size from surfaceChanged and the layout-change
 * listener; each posts a refresh message, so resizing happens later on the handler's queue in
 * refreshSurfaceView. Audio focus is requested in onCreate and abandoned in onDestroy, and the
 * activity finishes when playback completes, when play fails or when it is paused.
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

public class PlayPhotoVideoActivity extends Activity {
    private static final String TAG = "PlayVideoActivity";

    private Uri mVideoUri;
    private MediaPlayer mMediaPlayer;
    public RelativeLayout mSurfaceLayout;

    public SurfaceView mSurfaceView;

    /**
     * The only message the handler acts on; callers post it rather than resizing directly, so the
     * resize runs after the current callback returns.
     */
    private static final int MESSAGE_REFRESH_SURFACE = 1;

    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

    private PowerManager.WakeLock mWakeLock;

    /**
     * Video size in pixels, set in onPrepared; both stay zero until then, and refreshSurfaceView
     * does nothing while either is zero.
     */
    private int widthPixel;
    private int heightPixel;
    /**
     * Container size in pixels, written by surfaceChanged and by the layout-change listener; zero
     * until one of them runs.
     */
    private int layoutHeightPixel;
    private int layoutWidthPixel;
    /**
     * Lets surfaceChanged store the container size only once: it is cleared by the first call that
     * sees nonzero video and surface sizes, and later size changes arrive through the
     * layout-change listener.
     */
    private boolean isSurfaceChanged = true;
    /**
     * Set only when a transient focus loss pauses a playing video, so a later focus gain resumes
     * that pause and not a video paused or stopped for another reason.
     */
    private boolean isPausedByFocusLoss = false;
    /**
     * Created on the main thread with the activity, so refresh requests run there, where view
     * layout params can be changed.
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

        // Runs once prepareAsync finishes; the video dimensions are only known from here on.
        @Override
        public void onPrepared(MediaPlayer mp) {
            WindowManager wManager = getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(metrics);
            widthPixel = mMediaPlayer.getVideoWidth();
            heightPixel = mMediaPlayer.getVideoHeight();
            // A square or taller video (width <= height) locks portrait and a wider one locks
            // landscape; e.g. 720x1280 gives portrait, 1920x1080 landscape. The request is made
            // only when it differs from the current one.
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

            // The video size is now set, so try the resize; if the container size is still zero,
            // refreshSurfaceView returns and a later surface or layout change posts the message
            // again.
            mHandler.sendEmptyMessage(MESSAGE_REFRESH_SURFACE);

        }
    };

    /**
     * Sets up the window, player, surface callbacks, audio focus and layout listener; playback
     * itself waits until the surface exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onPause, so it is held only while the activity is
        // in the foreground.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DemoAppHelper");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
 
        // navigation bar
		getWindow().setNavigationBarColor(Color.BLACK);						
        // Hides the status and navigation bars and lays content out behind them, so the container
        // can span the whole screen; the immersive flag keeps the bars hidden until the user
        // swipes from an edge.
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

            // setDisplay in play needs a created surface, so playback starts here rather than in
            // onCreate; exceptions thrown by play are caught and dropped.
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
                // Ignored until the video size is known and the surface has a real size; e.g. a
                // surface change before onPrepared sees widthPixel 0 and stores nothing.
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
            // Transient loss pauses and marks the pause, the first GAIN branch resumes only a
            // marked pause, and permanent loss stops playback; any exception is printed and the
            // change is otherwise ignored.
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
                        // After a permanent loss the listener gives up focus itself.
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
        // Requests long-term focus on the music stream, the same stream the player uses in play;
        // the result is only logged and playback proceeds either way.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        DemoAppLog.d(TAG, "==requestAudioFocus==result=" + result);

        mSurfaceLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Follows the container's size after each real layout change, e.g. after the
            // orientation switch in onPrepared turns a 1080x1920 layout into 1920x1080.
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Bounds unchanged means nothing to resize, so repeated layout passes post no
                // message.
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
     * Fits the video inside the container without cropping: it compares video-to-container ratios
     * per axis, pins the axis with the larger ratio to the container and derives the other from
     * the video's aspect ratio.
     */
    private void refreshSurfaceView() {
        // Guards the divisions below; nothing happens until both the video and the container sizes
        // are known.
        if (widthPixel == 0 || heightPixel == 0
                || layoutHeightPixel == 0 || layoutWidthPixel == 0) {
            // video or layout size is 0
            return;
        }

        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();

        // Both branches apply the same fit rule; the split only labels tall and wide videos.
        if (widthPixel <= heightPixel) {
            //vertical video
            if (((float) heightPixel / (float) layoutHeightPixel) >= ((float) widthPixel / (float) layoutWidthPixel)) {
                //video is relatively taller than the layout, fit the height
                lp.width = (int) ((float) widthPixel / (float) heightPixel * (float) layoutHeightPixel);
                // E.g. a 720x1280 video in a 1080x1920 container: 1280/1920 ≈ 0.667 >= 720/1080 ≈
                // 0.667, so height is 1920 and width is 720/1280*1920 = 1080; the int cast
                // truncates any fraction.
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
                // E.g. a 1920x1080 video in a 2340x1080 container: 1080/1080 = 1.0 >= 1920/2340 ≈
                // 0.82, so height is 1080 and width 1920/1080*1080 = 1920.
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
        mSurfaceView.setLayoutParams(lp);
        mSurfaceView.invalidate();
    }

    /**
     * Points the player at the bundled video and starts asynchronous preparation; reset first
     * returns the player to the idle state, where setDataSource is allowed.
     */
    private void play() {
        DemoAppLog.d(TAG, "play");
        mVideoUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.video_call);
        if (mVideoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), mVideoUri);
                // Binds video output to the surface, which is why play is called from
                // surfaceCreated.
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                    // The activity closes when the video ends, with the fade transition from
                    // finish.
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
            } catch (Exception e1) {
                DemoAppLog.e(TAG, "play failed: " + e1);
                // Any setup failure ends the activity.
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
     * Leaving the foreground releases the wake lock, pauses the video and finishes the activity,
     * so this screen is not resumed later.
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
     * Every finish path, including completion, play failure and onPause, gets the alpha fade
     * animations set after super.finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }


    /**
     * Abandons focus even if the listener already did so after a permanent loss, then releases the
     * player's native resources; the player is unusable afterwards.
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
     * Stops the player before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }
}
