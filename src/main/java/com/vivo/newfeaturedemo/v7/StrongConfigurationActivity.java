/*
 * Shows a device spec page. After setting up the window and layout, it fills each row's value
 * view, partly from ProductUtils queries about the device and partly from fixed strings. The
 * region string from ProductUtils picks the intro text and the language of the camera and
 * connectivity rows. initResource must run before any setText, since it inflates the layout and
 * binds the view fields.
 */
package com.vivo.newfeaturedemo.v7;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StrongConfigurationActivity extends BaseActivity {

    private static final String TAG = "StrongConfigurationActivity";
    /**
     * The layout and title fields are bound in initResource but not otherwise used in this class;
     * only the value views below receive text.
     */
    protected RelativeLayout mModelLayout;
    protected RelativeLayout mAndroidVersionLayout;
    protected RelativeLayout mProcessorLayout;
    protected RelativeLayout mRamLayout;
    protected RelativeLayout mRomLayout;
    protected RelativeLayout mWeightLayout;
    protected RelativeLayout mBatteryLayout;
    protected RelativeLayout mPhotoLayout;
    protected RelativeLayout mSizeLayout;
    protected RelativeLayout mOtherLayout;

    protected TextView mModelTitleView;
    protected TextView mAndroidVersionTitleView;
    protected TextView mProcessorTitleView;
    protected TextView mRamTitleView;
    protected TextView mRomTitleView;
    protected TextView mWeightTitleView;
    protected TextView mBatteryTitleView;
    protected TextView mPhotoTitleView;
    protected TextView mSizeTitleView;
    protected TextView mOtherTitleView;

    /**
     * Value views, each filled once in onCreate.
     */
    protected TextView mModelView;
    protected TextView mAndroidVersionView;
    protected TextView mProcessorView;
    protected TextView mRamView;
    protected TextView mRomView;
    protected TextView mWeightView;
    protected TextView mBatteryView;
    protected TextView mPhotoView;
    protected TextView mSizeView;
    protected TextView mOtherView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        initResource();

        // The checks run in order and the first match wins, each one re-reading the area string.
        // For an area string containing both "IN" and "TW", the IN text is chosen. If none
        // matches, the content keeps the text from the layout.
        if (ProductUtils.getCurrentArea().contains("IN")) {
            TextView content = findViewById(R.id.strong_configuration_content);
            content.setText(R.string.content_strong_configuration_in);
        } else if (ProductUtils.getCurrentArea().contains("ID")) {
            TextView content = findViewById(R.id.strong_configuration_content);
            content.setText(R.string.content_strong_configuration_id);
        } else if (ProductUtils.getCurrentArea().contains("HK")) {
            TextView content = findViewById(R.id.strong_configuration_content);
            content.setText(R.string.content_strong_configuration_hk);
        } else if (ProductUtils.getCurrentArea().contains("TW")) {
            TextView content = findViewById(R.id.strong_configuration_content);
            content.setText(R.string.content_strong_configuration_tw);
        } else if (ProductUtils.getCurrentArea().contains("RU")) {
            TextView content = findViewById(R.id.strong_configuration_content);
            content.setText(R.string.content_strong_configuration_ru);
        }

        // Model, Android version, processor, RAM and ROM come from ProductUtils; the processor and
        // RAM lookups take the application context.
        mModelView.setText(ProductUtils.getProjectModel());
        mAndroidVersionView.setText(ProductUtils.getProjectAndroidVersion());
        mProcessorView.setText(ProductUtils.getCpuInfo(getApplicationContext()));
        mRamView.setText(ProductUtils.getProjectRamSize(getApplicationContext()));
        mRomView.setText(ProductUtils.getProjectRomSize());
        // Weight, battery and size are fixed strings, shown the same on any device.
        mWeightView.setText("160g");
        mBatteryView.setText("3225mAh");
        // Only an area containing "TW" gets the traditional Chinese camera and connectivity text;
        // every other area, including IN, ID, HK and RU, gets the English text.
        if (ProductUtils.getCurrentArea().contains("TW")) {
            mPhotoView.setText("前置鏡頭2400萬畫素 / 後置鏡頭1600萬畫素");
            mOtherView.setText("USB、Wi-Fi、藍牙、FM、OTG");
        } else {
            mPhotoView.setText("Front 24MP/Back 16MP");
            mOtherView.setText("USB, Wi-Fi, Bluetooth, FM, OTG");
        }
        mSizeView.setText("155.87 * 75.74 * 7.7mm");
    }

    private void initResource() {
        Window window = getWindow();
        // The same window setup as SmartSplitActivity: content may extend past the screen edges,
        // and the window draws the bar backgrounds, which setNavigationBarColor needs in order to
        // take effect.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        // The views are looked up right after setContentView. A field whose id is missing from
        // this layout would stay null and make onCreate's setText throw.
        setContentView(R.layout.activity_strong_configuration);
        mModelLayout = findViewById(R.id.model_layout);
        mAndroidVersionLayout = findViewById(R.id.android_version_layout);
        mProcessorLayout = findViewById(R.id.processor_layout);
        mRamLayout = findViewById(R.id.ram_layout);
        mRomLayout = findViewById(R.id.rom_layout);
        mWeightLayout = findViewById(R.id.weight_layout);
        mBatteryLayout = findViewById(R.id.battery_layout);
        mPhotoLayout = findViewById(R.id.photo_layout);
        mSizeLayout = findViewById(R.id.size_layout);
        mOtherLayout = findViewById(R.id.other_layout);

        mModelTitleView = findViewById(R.id.model_title);
        mAndroidVersionTitleView = findViewById(R.id.android_version_title);
        mProcessorTitleView = findViewById(R.id.processor_title);
        mRamTitleView = findViewById(R.id.ram_title);
        mRomTitleView = findViewById(R.id.rom_title);
        mWeightTitleView = findViewById(R.id.weight_title);
        mBatteryTitleView = findViewById(R.id.battery_title);
        mPhotoTitleView = findViewById(R.id.photo_title);
        mSizeTitleView = findViewById(R.id.size_title);
        mOtherTitleView = findViewById(R.id.other_title);

        mModelView = findViewById(R.id.model_content);
        mAndroidVersionView = findViewById(R.id.android_version_content);
        mProcessorView = findViewById(R.id.processor_content);
        mRamView = findViewById(R.id.ram_content);
        mRomView = findViewById(R.id.rom_content);
        mWeightView = findViewById(R.id.weight_content);
        mBatteryView = findViewById(R.id.battery_content);
        mPhotoView = findViewById(R.id.photo_content);
        mSizeView = findViewById(R.id.size_content);
        mOtherView = findViewById(R.id.other_content);
    }

}
