/*
 * Simulates a face unlock on a lock screen. The try button darkens the screen and waits for a
 * raise sensor event, or ten seconds, before comparing camera frames against the enrolled face
 * with the Lite engine. Control moves through mHandler messages on the main thread. MSG_RAISE_UP
 * starts detection and arms a five-second failure timeout, and a zero compare result sends
 * MSG_UNLOCK_SUCCESS; whichever result is handled first cancels the other. The flags isTrigger,
 * isDetecting and isSuccess gate the preview callback so only one frame is compared at a time.
 * isActivityStarted keeps a second raise from restarting a run in progress.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.v7.BaseActivity;
import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;
import com.vivo.newfeaturedemo.v7.faceaccess.util.SharedUtil;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.CameraView;
import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

/**
 * 人脸开锁
 *
 */
public class FaceUnlockActivity extends BaseActivity {

    private static final String TAG = "FaceUnlockActivity";
    private Context mContext;

    private static final int MSG_UNLOCK_SUCCESS = 0x1000;
    private static final int MSG_UNLOCK_FAILED = 0x1001;
    private static final int MSG_RAISE_UP = 0x1002;
    private static final int MSG_LIGHT_UP_SCREEN = 0x1003;
    private static final int MSG_SHOW_LOGCK_PAGE = 0x1004;
    /**
     * True while mRaiseupListener is registered. Every register and unregister path checks it, so
     * the listener is added at most once and only removed when present.
     */
    private boolean raiseupRegistered = false;
    private static final int RAISEUP_TYPE = 89;
    private RelativeLayout mLockLayout;
    private RelativeLayout mUnlockLayout;
    private RelativeLayout mTipLayout;
    private TextView mTipTextView;
    private TextView mTryButton;
    private ImageView mLogoView;
    private SoundService.MyBinder mBinder;

    private boolean isTrigger;
    private boolean isSuccess;
    private Boolean strictMode;
    /**
     * Set when MSG_RAISE_UP starts a detection run and cleared by unlockSuccess and unlockFailed,
     * so a late sensor event or the ten-second fallback cannot start a second run on top of the
     * first.
     */
    private boolean isActivityStarted = false;
    private CameraView mCameraView;
    private boolean isDetecting;
    private View mDecorView;

    private SensorManager mSensorManager;
    private MotionSensorEventListener mRaiseupListener = new MotionSensorEventListener();

    private boolean isUnlock;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mBinder stays null until the bind made in onCreate connects, which is why the try
            // button checks it before playing the lock sound.
            mBinder = (SoundService.MyBinder) service;
        }
    };

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UNLOCK_SUCCESS:
                    // Removing both pending results makes the first one handled final: a success
                    // cancels the five-second failure timeout, and a failure drops any queued
                    // success.
                    mHandler.removeMessages(MSG_UNLOCK_SUCCESS);
                    mHandler.removeMessages(MSG_UNLOCK_FAILED);
                    unlockSuccess();
                    break;
                case MSG_UNLOCK_FAILED:
                    mHandler.removeMessages(MSG_UNLOCK_SUCCESS);
                    mHandler.removeMessages(MSG_UNLOCK_FAILED);
                    unlockFailed();
                    break;
                case MSG_RAISE_UP:
                    // Clears the ten-second fallback when the sensor fired first, and unregisters
                    // the listener so later raises send nothing.
                    mHandler.removeMessages(MSG_RAISE_UP);
                    if (mSensorManager != null && raiseupRegistered) {
                        mSensorManager.unregisterListener(mRaiseupListener);
                        raiseupRegistered = false;
                    }
                    if (!isActivityStarted){
                        // refresh must run before startDetect, because startDetect does nothing
                        // while isTrigger is set and refresh clears it. The failure timeout then
                        // bounds the run at five seconds.
                        isActivityStarted = true;
                        refresh();
                        startDetect();
                        mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FAILED, 5000);
                    }
                    break;
                case MSG_LIGHT_UP_SCREEN:
                    setScreenBrightness(-1);
                    break;
                // Sent after three counted compare failures. Hiding both layouts leaves the lock
                // layout showing, while detection keeps going until success or the timeout.
                case MSG_SHOW_LOGCK_PAGE:
                    mUnlockLayout.setVisibility(View.GONE);
                    mTipLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;

            }
            return false;
        }
    });


    private class MotionSensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case RAISEUP_TYPE:
                    DemoAppLog.d(TAG, "raiseup value " + event.values[0]);
                    // Only a first value of exactly 1.0 counts as a raise; other readings are
                    // logged and ignored.
                    if (event.values[0] == 1.0) {
                        mHandler.sendEmptyMessage(MSG_RAISE_UP);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    protected Lite lite;
    /**
     * Filled by lite.compare on each compared frame; only entries 0 to 3 are read, for logging.
     */
    int[] report = new int[20];

    protected SharedUtil mSharedUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mDecorView = getWindow().getDecorView();
        setContentView(R.layout.activity_face_access_tip);
        mContext = getApplicationContext();

        mLockLayout = (RelativeLayout) findViewById(R.id.lock_layout);
        mUnlockLayout = (RelativeLayout) findViewById(R.id.unlock_layout);
        mTipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        mTipTextView = (TextView) findViewById(R.id.verify_text);
        mLogoView = (ImageView) findViewById(R.id.face_access_logo);
        mLogoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo, which unlockFailed shows, retries detection at once without
                // waiting for a raise, with the same five-second timeout.
                refresh();
                startDetect();
                mTipTextView.setVisibility(View.GONE);
                mLogoView.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_FAILED, 5000);
            }
        });
        mTipTextView.setVisibility(View.GONE);
        mLogoView.setVisibility(View.GONE);
        mTryButton = (TextView) findViewById(R.id.button_try);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Registers at a 500000 microsecond sampling period; the flag keeps a repeated tap
                // from registering twice.
                if (mSensorManager != null && !raiseupRegistered) {
                    mSensorManager.registerListener(mRaiseupListener, mSensorManager
                            .getDefaultSensor(RAISEUP_TYPE), 500000);
                    raiseupRegistered = true;
                }
                if (mBinder != null){
                    mBinder.playLockSound();
                }
                // Fallback: if no raise event arrives, detection still starts after ten seconds.
                mHandler.sendEmptyMessageDelayed(MSG_RAISE_UP, 10000);
                // Hides the status and navigation bars; IMMERSIVE keeps them hidden through
                // ordinary touches.
                mDecorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
                // Brightness 0 darkens the screen until unlockSuccess, unlockFailed or the third
                // counted failure restores it.
                setScreenBrightness(0);
                mTipLayout.setVisibility(View.GONE);
                mUnlockLayout.setVisibility(View.VISIBLE);
                mTryButton.setText(R.string.text_try_again);
            }
        });

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Intent intent = new Intent(this, SoundService.class);
        bindService(intent,mConnection,Context.BIND_AUTO_CREATE);


        lite = Lite.getInstance();

        mSharedUtil = new SharedUtil(this);

        mCameraView = (CameraView)findViewById(R.id.camera_view);

        mCameraView.setPreviewCallback(new Camera.PreviewCallback() {


            @Override
            public void onPreviewFrame(final byte[] bytes, Camera camera) {
                DemoAppLog.d(TAG,"isSuccess = " + isSuccess + " isDetecting = " + isDetecting + " isTrigger = " + isTrigger);
                // Called first, before any early return, so it runs for every frame whether or not
                // the frame is compared.
                mCameraView.addCallbackBuffer();
                // Frames are skipped in three cases: once unlocked, while a compare is still
                // queued or running, and before startDetect has set isTrigger.
                if (isSuccess) {
                    return;
                }
                if (isDetecting) {
                    return;
                }

                if (!isTrigger) {
                    return;
                }

                DemoAppLog.e(TAG,"onpreview");
                // Set before posting so further frames are dropped until the posted compare clears
                // it. A success leaves it set, and startDetect clears it for the next run.
                isDetecting = true;

                // The compare runs on the main thread through mHandler, after any messages already
                // queued.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final int width = mCameraView.mPreviewWidth;
                        final int height = mCameraView.mPreviewHeight;
                        final int rotation = mCameraView.mDegrees;

                        lite.prepare();
                        int result = lite.compare(bytes, width, height, rotation, true,
                                false, report);
                        lite.reset();
                        DemoAppLog.d(TAG,"result：" + result + " run: fake = " + report[0] + ", low = " + report[1] + ", compare score:" + report[2] + " live score:" + report[3]/100.0);
                        // report[3] is split by decimal digits. For example, with 123456: 123456 %
                        // 10000 = 3456, so pScore = 56 and mScore = 34.
                        int pScore = report[3]%10000%100;
                        int mScore = report[3]%10000/100;
                        DemoAppLog.d(TAG, "run: pScore" + pScore + "|mScore:" + mScore);
                        if(result == 0){
                            mHandler.sendEmptyMessage(MSG_UNLOCK_SUCCESS);
                        }else{
                            // Failures other than result 14 are counted, capped at three. On the
                            // third, the lock page returns and brightness goes back to the system
                            // value, but the timeout still ends the run.
                            if(result != 14 && mCountTime < 3){
                                mCountTime++;
                                if(mCountTime >= 3){
                                    mHandler.sendEmptyMessage(MSG_SHOW_LOGCK_PAGE);
                                    mHandler.sendEmptyMessage(MSG_LIGHT_UP_SCREEN);
                                }
                            }
                            isDetecting = false;
                        }
                    }
                });
            }
        });
    }

    public void refresh(){
        // Resets the run flags and the engine. It does not touch isDetecting or mCountTime;
        // startDetect resets those.
        isUnlock = false;
        isTrigger = false;
        isSuccess = false;
        lite.reset();
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();

        // The detect area is inset by 20% on each side, with the preview height on the x axis and
        // the width on the y axis. For example, a 640x480 preview gives left 96, top 128, right
        // 384, bottom 512.
        float left = 0.2f * mCameraView.mPreviewHeight;
        float top = 0.2f * mCameraView.mPreviewWidth;
        lite.setDetectArea((int) left, (int) top, mCameraView.mPreviewHeight - (int) left, mCameraView
                .mPreviewWidth - (int) top);
    }

    @Override
    protected void onDestroy(){
        // A raise or fallback still pending must not run on the closed screen.
        mHandler.removeCallbacksAndMessages(null);
        // Unregisters only when the flag shows the listener is still registered, since
        // MSG_RAISE_UP may already have done it.
        if (mSensorManager != null && raiseupRegistered) {
            mSensorManager.unregisterListener(mRaiseupListener);
            raiseupRegistered = false;
        }
        unbindService(mConnection);
        super.onDestroy();
    }

    /**
     * Values below 0 give -1, which leaves brightness to the system. Others are scaled by 255, so
     * 0 darkens the screen and 155 gives about 0.61.
     */
    private void setScreenBrightness(float brightness) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        mParams.screenBrightness = brightness < 0 ? -1 : brightness / 255f;
        mWindow.setAttributes(mParams);
    }

    private void startDetect(){
        // Acts only when no run is active, so a repeat call mid-run does not reset the failure
        // count. The preview_enable value decides whether the camera view is made fully opaque.
        if(!isTrigger){
            isTrigger = true;
            isSuccess = false;
            isDetecting = false;
            mCountTime = 0;
            DemoAppLog.i(TAG, "start detect");
            if(mSharedUtil.getBooleanValueByKey("preview_enable")){
                mCameraView.setAlpha(1);
            }
            mTipLayout.setVisibility(View.GONE);
            mTipTextView.setVisibility(View.GONE);
            mLogoView.setVisibility(View.GONE);
        }
    }

    private void stopDetect(){
        if(isTrigger){
            // Clearing isTrigger is what stops onPreviewFrame from comparing further frames.
            isTrigger = false;
            DemoAppLog.i(TAG, "stop detect");
        }
    }

    /**
     * Counts compare failures since the last startDetect, excluding result 14; it is read and
     * written only on the main thread.
     */
    private int mCountTime = 0;

    private void unlockSuccess(){

        // Set first, so unlockFailed and the preview callback both ignore anything that arrives
        // after a success.
        isSuccess = true;

        // Drops every pending message and runnable, including the failure timeout, the fallback
        // raise and any compare still queued.
        mHandler.removeCallbacksAndMessages(null);
        stopDetect();
        mDecorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setScreenBrightness(155);
        mTipLayout.setVisibility(View.VISIBLE);
        mUnlockLayout.setVisibility(View.GONE);
        // Clearing this lets the try button's next raise start a new run.
        isActivityStarted = false;

        /**
         * 播放解锁成功音效
         */
        mBinder.playUnlockSound();
        mLogoView.setVisibility(View.GONE);
        mTipTextView.setText(R.string.verify_success);
        mTipTextView.setVisibility(View.VISIBLE);

    }

    private void unlockFailed(){
        DemoAppLog.i(TAG, "unlockFailed");
        // A failure after success is ignored. Otherwise isTrigger is cleared so frames stop being
        // compared, brightness is restored, and the logo is shown as a retry control.
        if(!isSuccess){
            isTrigger = false;
            mDecorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mTipLayout.setVisibility(View.GONE);
            mUnlockLayout.setVisibility(View.GONE);
            setScreenBrightness(155);
            mLogoView.setVisibility(View.VISIBLE);
            mTipTextView.setText(R.string.verify_failed);
            mTipTextView.setVisibility(View.VISIBLE);
            isActivityStarted = false;
        }
    }

}
