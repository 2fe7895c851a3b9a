/*
 * Simulates fingerprint enrollment driven by hardware keys. Each fresh press of the camera key,
 * the home key or key code 305 vibrates and queues animation steps on mHandler. The handler
 * advances successNumber, and once that reaches 11 it shows a button that leads to
 * ScreenOffActivity. While resumed the activity broadcasts camera open and start-preview requests
 * and sends a close request on pause, a screen-off broadcast finishes it, and a private window
 * flag read by reflection is added once the window is attached.
 */
package com.vivo.newfeaturedemo.v7.fingerprint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vivo.newfeaturedemo.v7.BaseActivity;
import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

import java.lang.reflect.Field;

public class FingerprintEnrollActivity extends BaseActivity {
    private static final String TAG = "FingerprintEnrollActivity";
    private TextView mTryButton;
    private TextView mContentTextView;
    private FingerEnrolAnimView enrolAnim;//录入动画
    private int successNumber = 0;
    private Toast mToast;
    private boolean mIsKeyUp = true;
    private Vibrator mVibrator;

    /**
     * Set by the first press, which reveals the animation and sets the instruction text; later
     * presses only queue steps.
     */
    private boolean mIsAnimStarted = false;
    /**
     * Cleared on each press; the next handler message sets it and schedules three more steps, so
     * the messages after that don't chain further.
     */
    private boolean mIsDrawingSecondTime = false;
    private BroadcastReceiver mBR;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrol);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Drawing system bar backgrounds is required for setNavigationBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);
        mTryButton = (TextView) findViewById(R.id.button_try);
        enrolAnim = ((FingerEnrolAnimView) findViewById(R.id.enrolAnim));
        mContentTextView = (TextView) findViewById(R.id.textview_content);
        // The receiver finishes the activity when the screen turns off and is unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        mBR = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(mBR, filter);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoAppLog.i(TAG, "onResume()");

        // Open and start-preview requests are sent on every resume and matched by a close request
        // in onPause; the extra is the string "true", not a boolean.
        Intent openIntent = new Intent("com.android.camera.ACTION_OPEN_CAMERA");
        openIntent.putExtra("isNormalCamera", "true");
        sendBroadcast(openIntent);

        Intent startIntent = new Intent("com.android.camera.ACTION_START_PREVIEW");
        sendBroadcast(startIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DemoAppLog.i(TAG, "onPause()");
        Intent closeIntent = new Intent("com.android.camera.ACTION_CLOSE_CAMERA");
        closeIntent.putExtra("isNormalCamera", "true");
        sendBroadcast(closeIntent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBR);
        super.onDestroy();
    }

    @Override
    public void onAttachedToWindow() {
        try {
            // Reads the static int field PRIVATE_FLAG_HOMEKEY_DISPATCHED by reflection and adds
            // its value to the window's private flags; if the field is missing or not accessible,
            // the stack trace is printed and the window stays unchanged.
            Class<?> clazz = Class.forName("android.view.WindowManager$LayoutParams");
            Field field = clazz.getDeclaredField(
                    "PRIVATE_FLAG_HOMEKEY_DISPATCHED");
            int value = field.getInt(null);
            DemoAppLog.i(TAG, "PRIVATE_FLAG_HOMEKEY_DISPATCHED = " + value);
            getWindow().addPrivateFlags(value);
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DemoAppLog.i(TAG, "onKeyDown.. keyCode: " + keyCode);
        switch (keyCode){
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_HOME:
            case 305:{
                // mIsKeyUp lets only the first down event of a press count, so key repeats fall
                // through to super; onKeyUp sets it again.
                if (mIsKeyUp) {
                    mIsKeyUp = false;
                    drawFingerPrint();
                    return true;
                }
                break;
            }
        }

        // Other keys, and repeated down events while a handled key is still held, get the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        DemoAppLog.i(TAG, "onKeyUp.. keyCode: " + keyCode);
        switch (keyCode){
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_HOME:
            case 305:{
                mIsKeyUp = true;
                break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void drawFingerPrint() {
        // Vibration stops once successNumber reaches 12, which the third press brings about, as
        // traced at mHandler.
        if (successNumber < 12) {
            mVibrator.vibrate(100);
        }
        mIsDrawingSecondTime = false;
        if (!mIsAnimStarted) {
            mIsAnimStarted = true;
            enrolAnim.setVisibility(View.VISIBLE);
            mContentTextView.setText(R.string.text_fingerprint_enroll);
            mHandler.sendEmptyMessage(0);
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Built without a Looper, so it runs on the main thread that constructs the activity and can
     * touch views directly. Each message 0 plays step successNumber and then increments it. The
     * first message after a press also schedules three more, 1, 2 and 3 ms later, so one press
     * advances four steps: three presses play steps 0-3, 4-7 and 8-11.
     */
    private Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                enrolAnim.playEnrolAnimator(false, successNumber, 0);
                successNumber++;
                if (!mIsDrawingSecondTime) {
                    mIsDrawingSecondTime = true;
                    mHandler.sendEmptyMessageDelayed(0, 1);
                    mHandler.sendEmptyMessageDelayed(0, 2);
                    mHandler.sendEmptyMessageDelayed(0, 3);
                }

                // First true after step 10 raises successNumber to 11, and true again after step
                // 11; both times the finished text and unlock button are set up and the listener
                // is replaced.
                if (successNumber >= 11) {
                    mContentTextView.setText(R.string.text_fingerprint_after_enroll);
                    mTryButton.setVisibility(View.VISIBLE);
                    mTryButton.setText(R.string.try_to_unlock);
                    mTryButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent mIntent = new Intent(FingerprintEnrollActivity.this, ScreenOffActivity.class);
                            startActivity(mIntent);
                            // Finishing right after startActivity drops this screen from the back
                            // stack, and overridePendingTransition, called after both, swaps in
                            // the zoom animations.
                            finish();
                            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                        }
                    });
                    return;
                }
            } else if (msg.what == 1) {

            }

        }
    };

    /**
     * Reuses one Toast, so repeated calls update its text instead of queueing new toasts.
     */
    private void showToast(String str) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
        }
        mToast.show();
    }
}
