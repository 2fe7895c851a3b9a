/*
 * Plays a bundled video full screen on a SurfaceView. Three seconds after playback starts, it
 * shows a simulated incoming-call overlay, vibrates in a loop, and asks a bound SoundService
 * binder to play a call sound until a call button is pressed or the video ends. Every view change
 * is routed as a message through GameModeHandler on the main looper. Each show/hide pair of
 * messages removes the other's pending copies, so the latest request wins. Tapping the surface
 * toggles the system bars together with a cover layout, and a try-again button replays from the
 * start. The wake lock, audio focus and saved playback position follow the activity lifecycle, and
 * onStop finishes the activity.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

public class GameModeActivity extends BaseActivity {
    private static final String TAG = "FullScreenVideoActivity";

    /**
     * Message codes handled by GameModeHandler. Their values only need to be distinct. Most come
     * in show/hide pairs whose handlers cancel each other's pending messages.
     */
    private static final int MESSAGE_HIDE_SYSTEM_UI = 2;
    private static final int MESSAGE_SHOW_SYSTEM_UI = 1;
    private static final int MESSAGE_SHOW_COVER_VIEW = 3;
    private static final int MESSAGE_HIDE_COVER_VIEW = 4;
    private static final int MESSAGE_HIDE_PHONE = 6;
    private static final int MESSAGE_SHOW_PHONE = 5;
    private static final int MESSAGE_SHOW_PHONE_VIEW = 7;
    private static final int MESSAGE_HIDE_PHONE_VIEW = 8;
    private static final int MESSAGE_KEEP_PHONE_VIBRATE = 9;
    private static final int MESSAGE_PLAY_PHONE_CALL = 16;


    /**
     * Created in onCreate, acquired in onResume and released in onPause, so it is held only while
     * the activity is in the foreground.
     */
    private PowerManager.WakeLock mWakeLock;
    private AudioManager mAudioManager;
    private MediaPlayer mMediaPlayer;
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;
    private GameModeHandler mHandler;

    private SurfaceView mSurfaceView;
    private RelativeLayout mCoverLayout;
    private RelativeLayout mPhoneLayout;
    private TextView mRefuseButton;
    private TextView mApplyButton;
    private Context mContext;
    private Toast mToast;
    private Vibrator mVibrator;

    private Animation mAnimationShow = null;
    private Animation mAnimationHide = null;
    private Animation mAnimationPhoneShow = null;
    private Animation mAnimationPhoneHide = null;

    /**
     * Set and cleared by the surface callback. onResume resumes the player only while this is
     * true, because a player without a live display surface has nowhere to render.
     */
    private boolean isSurfaceViewCreated = false; // Surface创建标志
    /**
     * True only when a transient focus loss actually paused a playing video, so a later focus gain
     * restarts that playback and not one the user or the lifecycle paused.
     */
    private boolean isPausedByFocusLoss = false;
    /**
     * Milliseconds saved by onPause and reset to 0 on completion. 0 means there is nothing to
     * resume, so onResume also skips the very start of the video.
     */
    private int position = 0; // 播放位置
    private View mDecorView;
    /**
     * Makes the apply button ignore repeat presses during one call, and tells the completion
     * listener whether the overlay is still up. MESSAGE_SHOW_PHONE resets it for each new call.
     */
    private boolean isPhoneButtonClicked = false;
    /**
     * Flipped by showSystemUI and hideSystemUI and read by the surface tap handler to choose which
     * one to request next.
     */
    private boolean isSystemUiShowing = false;

    /**
     * Null until onServiceConnected runs and again after onDestroy, so every sound call is guarded
     * and silently skipped while it is null.
     */
    private SoundService.MyBinder mBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");

        // 创建WakeLock
        PowerManager mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, at least dimmed, while held. Acquiring it is
        // deferred to onResume.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "DemoAppHelper");

        Window window = getWindow();
        //让应用主题横跨整个窗口
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //由窗口绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_game_mode);

        mDecorView = getWindow().getDecorView();
        mContext = getApplicationContext();

        // Bound to the main looper so that handleMessage can touch views directly, and delayed
        // messages fire on the UI thread.
        mHandler = new GameModeHandler(this, getMainLooper());

        mCoverLayout = (RelativeLayout)findViewById(R.id.game_mode_cover);
        mPhoneLayout = (RelativeLayout)findViewById(R.id.game_mode_phone_layout);
        mRefuseButton = (TextView)findViewById(R.id.game_mode_phone_refuse);
        // Shows the refused drawable and hides the overlay 300 ms later so the pressed state is
        // visible first. Setting the flag also blocks a later apply press in the same call.
        mRefuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPhoneButtonClicked = true;
                mRefuseButton.setBackground(mContext.getDrawable(R.drawable.game_mode_refused));
                mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE, 300);
            }
        });

        mApplyButton = (TextView)findViewById(R.id.game_mode_phone_apply);
        mApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first press in a call acts. The overlay is hidden at 300 ms, which
                // stops the call sound, and the tip sound is posted at 350 ms, so it plays 50 ms
                // after the ring stops.
                if (!isPhoneButtonClicked) {
                    isPhoneButtonClicked = true;
                    mApplyButton.setBackground(mContext.getDrawable(R.drawable.game_mode_applied));
                    mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE, 300);
                    showToast(mContext.getString(R.string.text_game_mode_tip));
                    mHandler.sendEmptyMessageDelayed(MESSAGE_PLAY_PHONE_CALL, 350);
                }
            }
        });

        findViewById(R.id.button_try_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        findViewById(R.id.button_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameModeActivity.this.finish();
            }
        });


        mMediaPlayer = new MediaPlayer();

        mSurfaceView = (SurfaceView)findViewById(R.id.game_mode_surface);
        // Routed through the handler rather than calling show/hide directly, so any pending
        // opposite request, such as the 300 ms show posted on completion, is cancelled.
        findViewById(R.id.game_mode_surface).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSystemUiShowing) {
                    mHandler.sendEmptyMessage(MESSAGE_HIDE_SYSTEM_UI);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_SHOW_SYSTEM_UI);
                }
            }
        });

        mSurfaceView.getHolder().setKeepScreenOn(true);
        // Playback starts from surfaceCreated because play() attaches this holder as the display.
        // A recreated surface therefore starts the video again from the beginning. Exceptions
        // there are swallowed.
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceViewCreated = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                isSurfaceViewCreated = true;
                try {
                    play();
                } catch (Exception e) {

                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                DemoAppLog.d(TAG, "surfaceChanged width=" + width + "=height" + height);
            }
        });

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                try {
                    // A transient loss pauses only a playing video and marks it. A permanent loss
                    // stops playback and abandons focus, after which this listener gets no further
                    // callbacks. Player state exceptions are printed, not rethrown.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // Pause playback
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

        // Requests full focus on the music stream. The result is only logged, so playback proceeds
        // whether or not focus was granted.
        int result = mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        DemoAppLog.d(TAG, "==requestAudioFocus==result=" + result);

        mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // BIND_AUTO_CREATE starts the service if needed. mBinder arrives later through
        // mConnection, and the binding is undone in onDestroy.
        Intent intent = new Intent(GameModeActivity.this, SoundService.class);
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Can run several times, from surface creation and from the try-again button. reset() returns
     * the player to the idle state, which is the only state that accepts a new data source.
     * prepareAsync returns at once, and mOnPreparedListener starts playback when preparation
     * finishes. Any setup exception is swallowed, leaving nothing playing.
     */
    private void play() {
        DemoAppLog.d(TAG, "play");
        // The android.resource scheme addresses the raw resource by this package name and its
        // numeric resource id.
        Uri mVideoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.phone_call_experience);
        if (mVideoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getApplicationContext(), mVideoUri);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());

                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Clears the resume point so a later onResume does not restart the
                        // finished video. The cover with its buttons is shown 300 ms after the
                        // end.
                        position = 0;
                        // If a button was pressed, the overlay is already hidden and the call
                        // sound already stopped.
                        if (!isPhoneButtonClicked) {
                            mHandler.sendEmptyMessage(MESSAGE_HIDE_PHONE);
                        }
                        mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_SYSTEM_UI, 300);
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoAppLog.d(TAG, "onResume");
        if(mWakeLock != null) {
            mWakeLock.acquire();
        }

        // Resumes only with a saved position and a live surface. For example, a pause at 12000 ms
        // leads to start() and then seekTo(12000).
        if (position != 0 && mMediaPlayer != null && !mMediaPlayer.isPlaying()
                && isSurfaceViewCreated) {
            mMediaPlayer.start();
            mMediaPlayer.seekTo(position);
        }
    }

    @Override
    protected void onPause() {
        DemoAppLog.d(TAG, "onPause");
        if(mWakeLock != null) {
            mWakeLock.release();
        }
        // The position is read before pausing so onResume can return to it.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            position = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
        }
        // Hiding the phone overlay also cancels the vibration loop and stops the call sound, so
        // neither continues while the activity is not in front.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MESSAGE_HIDE_PHONE);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        DemoAppLog.d(TAG, "onStop");
        // Finishing here means leaving the screen always ends the demo, and reopening it starts
        // over.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        // Teardown order: give up focus, release the player, drop every pending message type so no
        // delayed message touches views after destroy, then null the handler.
        if(mAudioManager != null && mAudioFocusChangeListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
        }
        if(mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
            mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
            mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
            mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
            mHandler.removeMessages(MESSAGE_SHOW_PHONE);
            mHandler.removeMessages(MESSAGE_HIDE_PHONE);
            mHandler.removeMessages(MESSAGE_SHOW_PHONE_VIEW);
            mHandler.removeMessages(MESSAGE_HIDE_PHONE_VIEW);
            mHandler.removeMessages(MESSAGE_KEEP_PHONE_VIBRATE);
            mHandler.removeMessages(MESSAGE_PLAY_PHONE_CALL);
            mHandler = null;
        }
        // Paired with bindService in onCreate. mBinder is cleared because the binding no longer
        // exists.
        unbindService(mConnection);
        mBinder = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Stops playback before the default back handling finishes the activity.
        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        super.onBackPressed();
    }

    /**
     * Immersive flags hide both the status and navigation bars. The layout flags keep content laid
     * out as if the bars were present, so it does not jump. The cover fades out, and is set GONE
     * 300 ms later so the animation runs on a visible view. The animation is loaded once and
     * cached.
     */
    public void hideSystemUI() {
        DemoAppLog.d(TAG, "hideSystemUI");
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        if(mAnimationHide == null) {
            mAnimationHide = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_cover_hide);
            mAnimationHide.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        }
        if(mAnimationHide != null) {
            mCoverLayout.startAnimation(mAnimationHide);
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_COVER_VIEW, 300);
        isSystemUiShowing = false;
    }

    /**
     * Drops only the hide flags and keeps the layout flags, so the bars reappear over the content
     * without resizing it. The cover is made visible at once so the show animation can be seen.
     */
    public void showSystemUI() {
        DemoAppLog.d(TAG, "showSystemUI");
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        if(mAnimationShow == null) {
            mAnimationShow = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_cover_show);
            mAnimationShow.setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.36f, 1.0f));
        }
        if(mAnimationShow != null) {
            mCoverLayout.startAnimation(mAnimationShow);
        }
        mHandler.sendEmptyMessage(MESSAGE_SHOW_COVER_VIEW);
        isSystemUiShowing = true;
    }

    /**
     * Restores both buttons to their selector backgrounds, replacing the refused or applied
     * drawable left from the previous call, then makes the layout visible.
     */
    public void showPhoneLayout() {
        DemoAppLog.d(TAG, "showPhoneLayout");
        if(mAnimationPhoneShow == null) {
            mAnimationPhoneShow = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_phone_show);
            mAnimationPhoneShow.setInterpolator(new PathInterpolator(0.28f, 0.85f, 0.36f, 1.0f));
        }
        if(mAnimationPhoneShow != null) {
            mPhoneLayout.startAnimation(mAnimationPhoneShow);
        }
        mRefuseButton.setBackground(mContext.getDrawable(R.drawable.game_mode_refuse_selector));
        mApplyButton.setBackground(mContext.getDrawable(R.drawable.game_mode_apply_selector));
        mHandler.sendEmptyMessage(MESSAGE_SHOW_PHONE_VIEW);
    }

    /**
     * Animates the overlay out and sets it GONE after 300 ms, mirroring hideSystemUI.
     */
    public void hidePhoneLayout() {
        DemoAppLog.d(TAG, "hidePhoneLayout");
        if(mAnimationPhoneHide == null) {
            mAnimationPhoneHide = AnimationUtils.loadAnimation(mContext, R.anim.game_mode_phone_hide);
            mAnimationPhoneHide.setInterpolator(new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f));
        }
        if(mAnimationPhoneHide != null) {
            mPhoneLayout.startAnimation(mAnimationPhoneHide);
        }
        mHandler.sendEmptyMessageDelayed(MESSAGE_HIDE_PHONE_VIEW, 300);
    }

    /**
     * Starts playback, hides the system UI, and schedules the call overlay 3000 ms out. Pending
     * call messages from an earlier run are removed first, so a replay shows only one call.
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mMediaPlayer.start();
            mHandler.sendEmptyMessage(MESSAGE_HIDE_SYSTEM_UI);
            mHandler.removeMessages(MESSAGE_SHOW_PHONE);
            mHandler.removeMessages(MESSAGE_HIDE_PHONE);
            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_PHONE, 3000);
            DemoAppLog.d(TAG, "mediaPlayer.start();");
        }
    };

    /**
     * Reuses one Toast and only updates its text, so repeated tips replace the shown message
     * instead of queueing.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * Every case runs on the main thread. Each show or hide case first removes both pending
     * messages of its pair, so an older delayed request cannot undo the newer one.
     */
    private class GameModeHandler extends StaticHandler<GameModeActivity> {
        public GameModeHandler(GameModeActivity gameModeActivity, Looper mainLooper) {
            super(gameModeActivity, mainLooper);
        }

        @Override
        public void handleMessage(Message message) {
            DemoAppLog.d(TAG, "handleMessage");
            switch (message.what) {
                case MESSAGE_SHOW_SYSTEM_UI:
                    mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
                    mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
                    showSystemUI();
                    break;

                case MESSAGE_HIDE_SYSTEM_UI:
                    mHandler.removeMessages(MESSAGE_HIDE_SYSTEM_UI);
                    mHandler.removeMessages(MESSAGE_SHOW_SYSTEM_UI);
                    hideSystemUI();
                    break;

                case MESSAGE_SHOW_COVER_VIEW:
                    mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
                    mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
                    mCoverLayout.setVisibility(View.VISIBLE);
                    break;

                case MESSAGE_HIDE_COVER_VIEW:
                    mHandler.removeMessages(MESSAGE_HIDE_COVER_VIEW);
                    mHandler.removeMessages(MESSAGE_SHOW_COVER_VIEW);
                    mCoverLayout.setVisibility(View.GONE);
                    break;

                case MESSAGE_SHOW_PHONE:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE);
                    showPhoneLayout();
                    // Starts the vibration loop and the call sound together, and re-arms the
                    // buttons for this call.
                    mHandler.sendEmptyMessage(MESSAGE_KEEP_PHONE_VIBRATE);
                    if (mBinder != null) {
                        mBinder.playCallSound();
                    }
                    isPhoneButtonClicked = false;
                    break;

                case MESSAGE_HIDE_PHONE:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE);
                    hidePhoneLayout();
                    // Removing the pending vibrate message ends the loop that
                    // MESSAGE_KEEP_PHONE_VIBRATE keeps re-posting.
                    mHandler.removeMessages(MESSAGE_KEEP_PHONE_VIBRATE);
                    if (mBinder != null) {
                        mBinder.stopPlayCallSound();
                    }
                    break;

                case MESSAGE_SHOW_PHONE_VIEW:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE_VIEW);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE_VIEW);
                    mPhoneLayout.setVisibility(View.VISIBLE);
                    break;

                case MESSAGE_HIDE_PHONE_VIEW:
                    mHandler.removeMessages(MESSAGE_SHOW_PHONE_VIEW);
                    mHandler.removeMessages(MESSAGE_HIDE_PHONE_VIEW);
                    mPhoneLayout.setVisibility(View.GONE);
                    break;

                case MESSAGE_KEEP_PHONE_VIBRATE:
                    mHandler.removeMessages(MESSAGE_KEEP_PHONE_VIBRATE);
                    // Vibrates for 1000 ms and posts itself again after 2500 ms: 1 s on, about 1.5
                    // s off, repeating until MESSAGE_HIDE_PHONE removes it.
                    mVibrator.vibrate(1000);
                    mHandler.sendEmptyMessageDelayed(MESSAGE_KEEP_PHONE_VIBRATE, 2500);
                    break;

                case MESSAGE_PLAY_PHONE_CALL:
                    if (mBinder != null) {
                        mBinder.playPhoneTipSound();
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Stores the binder cast to SoundService.MyBinder. The disconnect callback does nothing, so
     * mBinder keeps its last value until onDestroy.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (SoundService.MyBinder)service;
        }
    };
}
