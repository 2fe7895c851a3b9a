/*
 * Shows a menu of four photo entries; each tap records a collection label through
 * DemoAppDataCollectionUtils and opens the matching DemoPhoto1–4 activity. onCreate registers this
 * activity as the click listener for all four views and fetches the collection helper, which
 * onClick then reads. A nested handler passes messages to handleMsg only while the activity is
 * still alive and not finishing. handleMsg turns MSG_OPEN_MOONLIGHT into a broadcast.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DemoPhotoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DemoPhotoActivity";
    private static final String BOARDCAST_FONT_LIGHT = "android.intent.action.FLASH_CHANGE";
    /**
     * The only message code handleMsg acts on; any other what value is logged and otherwise
     * ignored.
     */
    private static final int MSG_OPEN_MOONLIGHT = 10002;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;
    @SuppressWarnings("unused")
    public Context mActivity;
    /**
     * Holds the activity only through a weak reference, so messages still queued do not keep a
     * destroyed activity in memory.
     */
    private MyHandler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler {
        private WeakReference<DemoPhotoActivity> activityReference = null;

        public MyHandler(DemoPhotoActivity activity) {
            activityReference = new WeakReference<DemoPhotoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected; messages that arrive then, or while it is
            // finishing, are dropped.
            DemoPhotoActivity main = activityReference.get();
            if (main != null && !main.isFinishing()) {
                main.handleMsg(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        DemoAppLog.d(TAG, "==onClick==id=" + v.getId());
        int id = v.getId();
        // Cleared for ids outside the four photo views, so an intent with no target class is never
        // started.
        boolean deal = true;

        Intent intent = new Intent();
        switch (id) {
            case R.id.photo_1:
                intent.setClass(this, DemoPhoto1Activity.class);
                // Recording is skipped when the helper is null; navigation still goes ahead.
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(
                            DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_11);
                }
                break;

            case R.id.photo_2:
                intent.setClass(this, DemoPhoto2Activity.class);
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(
                            DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_12);
                }
                break;

            case R.id.photo_3:
                intent.setClass(this, DemoPhoto3Activity.class);
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(
                            DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_13);
                }
                break;

            case R.id.photo_4:
                intent.setClass(this, DemoPhoto4Activity.class);
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(
                            DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_14);
                }
                break;

            default:
                deal = false;
                break;
        }

        if (deal == true) {
            startActivity(intent);
        }
    }

    private void handleMsg(Message msg) {
        DemoAppLog.d(TAG, "==handleMsg==msg.what=" + msg.what);
        switch (msg.what) {
            case MSG_OPEN_MOONLIGHT:
                Intent intent = new Intent();
                // Receivers get this action plus a string extra "value" set to "on".
                intent.setAction(BOARDCAST_FONT_LIGHT);
                intent.putExtra("value", "on");
                sendBroadcast(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = this;
        Window window = getWindow();
        // Lets the layout extend under the system bars; the bar-background flag is what makes the
        // white navigation bar colour below take effect.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        setContentView(R.layout.activity_photo);

        // Each of the four ids must exist in activity_photo, otherwise findViewById returns null
        // and setOnClickListener throws.
        View buttonPhoto1 = findViewById(R.id.photo_1);
        buttonPhoto1.setOnClickListener(this);
        View buttonPhoto2 = findViewById(R.id.photo_2);
        buttonPhoto2.setOnClickListener(this);
        View buttonPhoto3 = findViewById(R.id.photo_3);
        buttonPhoto3.setOnClickListener(this);
        View buttonPhoto4 = findViewById(R.id.photo_4);
        buttonPhoto4.setOnClickListener(this);
        // Fetched last in onCreate; onClick reads it for its collection calls.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();
    }
}
