/*
 * Shows a full-screen layout that binds to SoundService and plays the lock sound as soon as the
 * binder arrives. The activity closes itself in three ways: when the screen turns off, when a
 * 10-second timer fires, or when the camera key, the home key or key code 305 is pressed. Only the
 * key path plays the unlock sound first. While it is in the foreground it broadcasts camera open
 * and preview actions, and it broadcasts a camera close action when paused. The receiver, the
 * timer and the service binding set up in onCreate are all torn down in onDestroy.
 */
package com.vivo.newfeaturedemo.v7.fingerprint;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.vivo.newfeaturedemo.v7.BaseActivity;
import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.ProductUtils;
import com.vivo.newfeaturedemo.v7.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScreenOffActivity extends BaseActivity {

    private static final String TAG = "ScreenOffActivity";
    /**
     * Set only in onServiceConnected, so it stays null until the asynchronous bind completes; the
     * key handler checks for that.
     */
    private SoundService.MyBinder mBinder;
    private int mHapticFeedbackSwitch = 0;
    private int mFloatingWindowAllowBackKey = 0;
    private int mIsVivoiceLaunchable = 0;

    private String mProductName ;
    private ServiceConnection mServiceConnection;
    private BroadcastReceiver mBroadcast;
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // Lets the window extend outside the screen bounds, so the layout can cover the system bar
        // areas.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_screen_off);

        mProductName = ProductUtils.getProjectName();
        DemoAppLog.i(TAG, mProductName);

        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds because SoundService.onBind returns its MyBinder instance, and
                // the service runs in this process.
                mBinder = (SoundService.MyBinder) service;
                // you can perform sound play from here.
                mBinder.playLockSound();
            }
        };

        // BIND_AUTO_CREATE creates the service if needed; onServiceConnected runs later on the
        // main thread, so the lock sound plays after onCreate has returned.
        bindService(new Intent(this, SoundService.class), mServiceConnection,
                Context.BIND_AUTO_CREATE);

        IntentFilter mIntentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }

        };
        // Registered in code and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mBroadcast, mIntentFilter);

        // Close the activity automatically after 10 seconds
        mTimer = new Timer();
        // Runs once, on the Timer's own background thread, 10000 ms after scheduling, unless
        // onDestroy cancels it first.
        mTimer.schedule(new TimerTask() {
            public void run() {
                finish();
            }
        }, 10000);
        // Keeps the status bar from being pulled down while this view is shown.
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.STATUS_BAR_DISABLE_EXPAND);

    }

    @Override
    protected void onStart() {
        super.onStart();
        DemoAppLog.i(TAG, "onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends open and start-preview; the matching close is sent in onPause, so the
        // two stay balanced across pause and resume cycles.
        Intent mIntentNormal = new Intent("com.android.camera.ACTION_OPEN_CAMERA");
        mIntentNormal.putExtra("isNormalCamera", "true");
        sendBroadcast(mIntentNormal);
        Intent mIntentPreview = new Intent("com.android.camera.ACTION_START_PREVIEW");
        sendBroadcast(mIntentPreview);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DemoAppLog.i(TAG, "onRestart()");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Intent mIntentNormal = new Intent("com.android.camera.ACTION_CLOSE_CAMERA");
        mIntentNormal.putExtra("isNormalCamera", "true");
        sendBroadcast(mIntentNormal);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DemoAppLog.i(TAG, "onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DemoAppLog.i(TAG, "onDestroy()");
        // Cancels the timer so it cannot call finish after destruction, then undoes the
        // registration and binding from onCreate.
        mTimer.cancel();
        unregisterReceiver(mBroadcast);
        unbindService(mServiceConnection);
    }

    /**
     * Reads the hidden PRIVATE_FLAG_HOMEKEY_DISPATCHED by reflection and adds it
     * to the window's private flags.
     */
    @Override
    public void onAttachedToWindow() {
        try {
            // The nested class is read by name and the static field by reflection, hence
            // getInt(null). If any lookup fails, the trace is printed and the window flags are
            // left unchanged.
            Class<?> clazz = Class.forName("android.view.WindowManager$LayoutParams");
            int flag = clazz.getDeclaredField("PRIVATE_FLAG_HOMEKEY_DISPATCHED")
                    .getInt(null);
            DemoAppLog.i(TAG, "PRIVATE_FLAG_HOMEKEY_DISPATCHED = " + flag);
            getWindow().addPrivateFlags(flag);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onkeydown vivoevent = " + event);
        DemoAppLog.i(TAG, "onKeyDown() keyCode = " + keyCode);
        // Only these three codes close the activity; any other key is swallowed without effect.
        if (keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == 305) {
            if (mBinder != null) {
                mBinder.playUnlockSound();
            }
            finish();
        }
        // Returning true for every key keeps all key presses, including back, from reaching the
        // default handling.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onkeyup vivoevent = " + event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Placed here so every close path, whether timer, screen-off receiver or key, uses the
        // same zoom animation.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }
}
