/*
 * Shows a demo screen where pressing a try button plays a video bundled as a raw resource on a
 * SurfaceView, then hides an overlay image shortly after playback starts. One MediaPlayer is
 * created in onCreate, paused in onPause and released in onDestroy, and it is reset and prepared
 * again on every play. The surface callback keeps isSurfaceViewCreated current, and the try button
 * plays only while that flag is set. The two buttons swap visibility so only one shows at a time,
 * and playback start reaches the overlay through a mHandler message.
 */
package com.vivo.newfeaturedemo.v7;

import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class SmartGalleyActivity extends BaseActivity {

    private static final String TAG = "SmartGalleyActivity";
    private static final int MESSAGE_START = 1;
    private static final int MESSAGE_FINISH = 2;
    /**
     * Chooses the delay before the overlay is hidden once playback starts.
     */
    private boolean isVideoPlayed = false;
    /**
     * Set and cleared by the surface callback; play is attempted only while this is true, because
     * setDisplay needs a live surface.
     */
    private boolean isSurfaceViewCreated = false;
    private ImageView mAnimView;
    private TextView mTryAgainButton;
    private TextView mTryButton;
    private MediaPlayer mMediaPlayer;
    public SurfaceView mSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // The no-limits layout lets content extend under the system bars; the
        // system-bar-backgrounds flag is needed for setNavigationBarColor to take effect.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);
        setContentView(R.layout.activity_smart_galley);

        mAnimView = (ImageView) findViewById(R.id.anim_view);

        mTryAgainButton = (TextView) findViewById(R.id.button_try_again);
        mTryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Acts only when the player is idle, so a press during playback does nothing. It
                // does not replay the video; it only brings back the overlay and the try button.
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mAnimView.setVisibility(View.VISIBLE);

                    mTryAgainButton.setVisibility(View.INVISIBLE);
                    mTryButton.setVisibility(View.VISIBLE);
                }
            }
        });
        mTryButton = (TextView) findViewById(R.id.button_try);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requires the surface to exist and the player to be idle, so repeated taps during
                // playback cannot restart it.
                if (isSurfaceViewCreated && mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    play();
                    mTryButton.setVisibility(View.INVISIBLE);
                    mTryAgainButton.setVisibility(View.VISIBLE);
                }
            }
        });

        mMediaPlayer = new MediaPlayer();
        mSurfaceView = (SurfaceView) findViewById(R.id.surface);
        // Keeps the screen on while this surface is shown.
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

                isSurfaceViewCreated = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {

                isSurfaceViewCreated = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int VideoShowWidth,
                                       int VideoShowHeight) {

                DemoAppLog.d(TAG, "surfaceChanged width=" + VideoShowWidth + "=height" + VideoShowHeight);
            }
        });

        // Runs after both buttons are looked up, since it measures each of them.
        initButton();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only an active player is paused; playing again goes through the try button, which
        // prepares the video from the start.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing frees the player's resources; the object must not be used after this.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }

    private void initButton() {
        WindowManager wManager = getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(metrics);
        // UNSPECIFIED specs let each button report its natural width with no parent limit.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        mTryButton.measure(w, h);
        int tryButtonWidth = mTryButton.getMeasuredWidth();

        mTryAgainButton.measure(w, h);
        int tryAgainButtonWidth = mTryAgainButton.getMeasuredWidth();

        // Both buttons take the wider of the two widths, so swapping their visibility does not
        // change the button size.
        mTryButton.setWidth(Math.max(tryButtonWidth, tryAgainButtonWidth));
        mTryAgainButton.setWidth(Math.max(tryButtonWidth, tryAgainButtonWidth));
    }

    private void play() {

        DemoAppLog.d(TAG, "play");
        Uri mVideoUri = Uri.parse("android.resource://" + getPackageName() + "/" +
                R.raw.demo_bbk);
        if (mVideoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                // Reset returns the player to the idle state, which setDataSource requires when
                // the video has been played before.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), mVideoUri);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                // Preparation runs in the background; start happens in onPrepared, not here.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        mMediaPlayer.start();

                        DemoAppLog.d(TAG, "mediaPlayer.start();");
                        // The overlay is hidden 100 ms after start when isVideoPlayed is set,
                        // otherwise after 400 ms.
                        if (isVideoPlayed) {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_START, 100);
                        } else {
                            mHandler.sendEmptyMessageDelayed(MESSAGE_START, 400);
                        }
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mHandler.sendEmptyMessage(MESSAGE_FINISH);
                    }
                });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, and its view changes run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Hides the overlay image once playback has had time to show frames.
                case MESSAGE_START:
                    mAnimView.setVisibility(View.INVISIBLE);
                    break;
            }

            super.handleMessage(msg);
        }
    };
}
