/*
 * Menu screen of five feature buttons. Each one records a collection label through
 * DemoAppDataCollectionUtils and then launches its demo screen, one of them in another application
 * by explicit package and class name.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.newfeaturedemo.v7.fingerprint.FastFingerprintActivity;

public class MoreSurpriseActivity extends BaseActivity {

    private static final String TAG = "MoreSurpriseActivity";
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");

        // 让布局延伸到系统栏下方
        Window window = getWindow();
        // Lets the layout extend under the system bars while the window draws their background,
        // with a white navigation bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);//设置虚拟导航键的颜色

        setContentView(R.layout.activity_more_surprise);
        // Shared instance. Each click handler still checks it for null before recording.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(MoreSurpriseActivity.this);

        // Every button follows the same order: record its own label constant first, then start the
        // target activity.
        findViewById(R.id.button_smart_galley).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_6);
                }
                Intent intent = new Intent();
                intent.setClass(MoreSurpriseActivity.this, SmartGalleyActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_hifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_9);
                }
                Intent intent = new Intent();
                intent.setClass(MoreSurpriseActivity.this, ExtremeHiFiActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_3d_effection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_8);
                }
                Intent intent = new Intent();
                // An explicit component in a different package, so this launch only works when
                // that package is installed on the device.
                intent.setClassName("com.android.musiceffecttest", "com.android.musiceffecttest.GalleryActivity");
                startActivity(intent);
            }
        });

        findViewById(R.id.button_eye_protection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_10);
                }
                Intent intent = new Intent();
                intent.setClass(MoreSurpriseActivity.this, EyeProtectionModeActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_fast_fingerprint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_7);
                }
                Intent intent = new Intent();
                intent.setClass(MoreSurpriseActivity.this, FastFingerprintActivity.class);
                startActivity(intent);
            }
        });
    }
}
