/*
 * Plays a fixed three-step sweep on an EyeProtectionModeView each time the activity resumes. It
 * drives the view's touchX property from 662 to 1200, then back to 124, then home to 662. The
 * view's animate flag is set when the first step starts and cleared when the last one ends. The
 * sweep is cancelled on back, and the activity finishes itself on pause.
 */
package com.vivo.newfeaturedemo.v7;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;

import com.vivo.newfeaturedemo.v7.widget.EyeProtectionModeView;

public class EyeProtectionModeActivity extends BaseActivity {

    private static final String TAG = "EyeProtectionModeActivity";
    private EyeProtectionModeView mImage;
    private AnimatorSet mAnimatorSet;
    private ObjectAnimator mAnim1 = null;
    private ObjectAnimator mAnim2 = null;
    private ObjectAnimator mAnim3 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_eye_protection_mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mImage = (EyeProtectionModeView) findViewById(R.id.view_protection);
        // ObjectAnimator reaches the property through a setTouchX(int) setter on the view, found
        // by name.
        mAnim1 = ObjectAnimator.ofInt(mImage, "touchX", 662, 1200);
        mAnim1.setDuration(375);
        mAnim1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mImage.setIsAnimate(true);
            }
            public void onAnimationEnd(Animator animation) {
            }
        });
        // The first step waits 1000 ms, so the whole sweep spans 1000 + 375 + 750 + 375 = 2500 ms.
        mAnim1.setStartDelay(1000);

        mAnim2 = ObjectAnimator.ofInt(mImage, "touchX", 1200, 124);
        mAnim2.setDuration(750);

        mAnim3 = ObjectAnimator.ofInt(mImage, "touchX", 124, 662);
        mAnim3.setDuration(375);
        mAnim3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            public void onAnimationEnd(Animator animation) {
                mImage.setIsAnimate(false);
            }
        });
        mAnimatorSet = new AnimatorSet();
        // Set on the AnimatorSet, this curve replaces the interpolator of each child animation.
        mAnimatorSet.setInterpolator(new PathInterpolator(0.4f, 0f, 0.4f, 1f));
        // Together with the next line, this orders the chain as mAnim1, then mAnim2, then mAnim3.
        mAnimatorSet.play(mAnim3).after(mAnim2);
        mAnimatorSet.play(mAnim2).after(mAnim1);
        mAnimatorSet.start();
    }

    private void setScreenMode(int value) {
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, value);
    }

    private void setScreenBrightness(float value) {
        Window mWindow = getWindow();
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // Maps a 0–255 level to the 0–1 window brightness; 128 gives about 0.502. The division is
        // in floating point because value is a float.
        mParams.screenBrightness = (value) / 255;
        mWindow.setAttributes(mParams);
    }

    @Override
    public void onBackPressed() {
        DemoAppLog.i(TAG, "onBackPressed");
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DemoAppLog.i(TAG, "onPause");
        // Leaving the screen closes it, so the next visit starts again from onCreate.
        finish();
    }
}
