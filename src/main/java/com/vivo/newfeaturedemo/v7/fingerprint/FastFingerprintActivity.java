/*
 * Shows the entry screen of the fingerprint demo with its window allowed past the normal screen
 * limits, and opens the enrollment screen when the try button is tapped.
 */
package com.vivo.newfeaturedemo.v7.fingerprint;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.vivo.newfeaturedemo.v7.BaseActivity;
import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

/**
 * 快速指纹demo
 */
public class FastFingerprintActivity extends BaseActivity {

    private static final String TAG = "FastFingerprintActivity";

    private Button mTryUnlockButton;
    private Button mTryButton;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_fast_fingerprint);

        mContext = getApplicationContext();

        Window window = getWindow();
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, so content can
        // sit under the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoAppLog.d(TAG, "onClick");
                Intent intent = new Intent();
                // Explicit intent naming FingerprintEnrollActivity; no extras are passed.
                intent.setClass(mContext, FingerprintEnrollActivity.class);
                startActivity(intent);
            }
        });

    }
}
