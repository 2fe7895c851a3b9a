/*
 * Demonstrates a full-screen effect by animating four cover images off a phone picture and back.
 * Tapping the try button records a collection label on the first tap, vibrates, swaps to the
 * second button and runs the forward animations. A handler message 600 ms later hides the covers.
 * Tapping the second button cancels that pending message, restores the covers and runs the reverse
 * animations. onResume rebuilds the named animations both paths use, and initButton gives both
 * buttons one shared width so swapping them does not shift the layout.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class FullScreenActivity extends BaseActivity {

    private ImageView mPhoneCoverTop;
    private ImageView mPhoneCoverBottom;
    private ImageView mPhoneCoverLeft;
    private ImageView mPhoneCoverRight;
    private ImageView mPhoneBackground;
    private TextView mTryButton, mTryNormalButton;
    /**
     * Keyed by animation resource name; filled in onResume and read by startAnimation and
     * startBackAnimation.
     */
    private HashMap<String, Animation> mAnimationHashMap;
    private Vibrator mVibrator;
    private Context mContext;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    /**
     * Measured widths, cached so initButton measures each button only while its cached value is
     * still zero.
     */
    private int mTryButtonWidth_1 = 0;
    private int mTryButtonWidth_2 = 0;
    /**
     * Per-instance flag, so a recreated activity records the label again on its next first tap.
     */
    private boolean isButtonClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        mContext = getApplicationContext();
        mPhoneCoverTop = (ImageView) findViewById(R.id.full_screen_cover_top);
        mPhoneCoverBottom = (ImageView) findViewById(R.id.full_screen_cover_bottom);
        mPhoneCoverLeft = (ImageView) findViewById(R.id.full_screen_cover_left);
        mPhoneCoverRight = (ImageView) findViewById(R.id.full_screen_cover_right);
        mPhoneBackground = (ImageView) findViewById(R.id.content_image);
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);

        mTryNormalButton = (TextView) findViewById(R.id.button_try_normal);
        // mTryButton is assigned just below; this listener reads it only when clicked, after
        // onCreate has finished.
        mTryNormalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTryNormalButton.setVisibility(View.INVISIBLE);
                mTryButton.setVisibility(View.VISIBLE);
                startBackAnimation();
            }
        });

        mTryButton = (TextView) findViewById(R.id.button_try);
        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collection label is recorded on the first click only.
                if ((isButtonClicked == false) && (mDemoAppDataCollectionUtils != null)) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(
                            DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_1);
                    isButtonClicked = true;
                }
                // mVibrator is set later in onCreate, before any click can be delivered.
                mVibrator.vibrate(200);
                mTryButton.setVisibility(View.INVISIBLE);
                mTryNormalButton.setVisibility(View.VISIBLE);
                startAnimation();
            }
        });

        // Superscripts the TM mark in the title and in the try button's own text.
        createSuperscriptSpan((TextView) findViewById(R.id.title_full_screen));
        createSuperscriptSpan(mTryButton);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        initButton();
    }

    private void createSuperscriptSpan(TextView textView) {
        // Example: for "FullViewTM mode", indexOf returns 0, so start is 8 and end is 10, covering
        // "TM" at half size. Text without the marker is left unchanged.
        String text = textView.getText().toString();
        if (text.contains("FullViewTM")) {
            int start = text.indexOf("FullViewTM") + 8;
            int end = start + 2;
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            SuperscriptSpan superscript = new SuperscriptSpan();
            RelativeSizeSpan size = new RelativeSizeSpan(0.5f);
            stringBuilder.setSpan(superscript, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(size, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(stringBuilder);
        }
    }

    private void initButton() {
        WindowManager wManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dm);
        // Unspecified specs let each button report its natural, unconstrained width.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        if (mTryButtonWidth_1 == 0) {
            mTryButton.measure(w, h);
            mTryButtonWidth_1 = mTryButton.getMeasuredWidth();
        }
        if (mTryButtonWidth_2 == 0) {
            mTryNormalButton.measure(w, h);
            mTryButtonWidth_2 = mTryNormalButton.getMeasuredWidth();
        }
        // Example: measured widths of 300 and 260 give both buttons a width of 300 px.
        mTryButton.setWidth(Math.max(mTryButtonWidth_1, mTryButtonWidth_2));
        mTryNormalButton.setWidth(Math.max(mTryButtonWidth_1, mTryButtonWidth_2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume, so fresh Animation objects replace any left from an earlier
        // visit.
        initAnimationHashMap();
    }

    private void initAnimationHashMap() {
        mAnimationHashMap = new HashMap<String, Animation>();
        Animation animation0 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_top);
        // Forward curves start slowly and speed up toward the end; the back curves built below
        // start fast and ease into their end.
        animation0.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1.0f));
        mAnimationHashMap.put("full_screen_top", animation0);

        Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_bottom);
        animation1.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1.0f));
        mAnimationHashMap.put("full_screen_bottom", animation1);

        Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_left);
        animation2.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1.0f));
        mAnimationHashMap.put("full_screen_left", animation2);

        Animation animation3 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_right);
        animation3.setInterpolator(new PathInterpolator(0.7f, 0f, 1f, 1.0f));
        mAnimationHashMap.put("full_screen_right", animation3);

        Animation animation4 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_background);
        animation4.setInterpolator(new PathInterpolator(0.5f, 0f, 1f, 1.0f));
        mAnimationHashMap.put("full_screen_background", animation4);

        Animation animation5 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_top_back);
        animation5.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1.0f));
        mAnimationHashMap.put("full_screen_top_back", animation5);

        Animation animation6 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_bottom_back);
        animation6.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1.0f));
        mAnimationHashMap.put("full_screen_bottom_back", animation6);

        Animation animation7 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_left_back);
        animation7.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1.0f));
        mAnimationHashMap.put("full_screen_left_back", animation7);

        Animation animation8 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_right_back);
        animation8.setInterpolator(new PathInterpolator(0f, 0f, 0.27f, 1.0f));
        mAnimationHashMap.put("full_screen_right_back", animation8);

        Animation animation9 = AnimationUtils.loadAnimation(mContext, R.anim.full_screen_background_back);
        animation9.setInterpolator(new PathInterpolator(0f, 0f, 0.5f, 1.0f));
        mAnimationHashMap.put("full_screen_background_back", animation9);
    }

    private void startAnimation() {
        Animation animation0 = mAnimationHashMap.get("full_screen_top");
        mPhoneCoverTop.startAnimation(animation0);

        Animation animation1 = mAnimationHashMap.get("full_screen_bottom");
        mPhoneCoverBottom.startAnimation(animation1);

        Animation animation2 = mAnimationHashMap.get("full_screen_left");
        mPhoneCoverLeft.startAnimation(animation2);

        Animation animation3 = mAnimationHashMap.get("full_screen_right");
        mPhoneCoverRight.startAnimation(animation3);

        Animation animation4 = mAnimationHashMap.get("full_screen_background");
        mPhoneBackground.startAnimation(animation4);

        // The background is shown as its animation starts; the covers stay visible until the
        // delayed message hides them.
        mPhoneBackground.setVisibility(View.VISIBLE);
        // Hides the covers 600 ms after the forward animation starts, unless a back click within
        // those 600 ms removes the message.
        mHandler.sendEmptyMessageDelayed(0, 600);
    }

    private void startBackAnimation() {
        // Drops a hide message still pending from a forward tap in the last 600 ms, so covers
        // restored here are not hidden afterwards.
        mHandler.removeMessages(0);
        Animation animation0 = mAnimationHashMap.get("full_screen_top_back");
        mPhoneCoverTop.startAnimation(animation0);

        Animation animation1 = mAnimationHashMap.get("full_screen_bottom_back");
        mPhoneCoverBottom.startAnimation(animation1);

        Animation animation2 = mAnimationHashMap.get("full_screen_left_back");
        mPhoneCoverLeft.startAnimation(animation2);

        Animation animation3 = mAnimationHashMap.get("full_screen_right_back");
        mPhoneCoverRight.startAnimation(animation3);

        Animation animation4 = mAnimationHashMap.get("full_screen_background_back");
        mPhoneBackground.startAnimation(animation4);

        // Covers hidden by an earlier message are made visible again so the back animations can be
        // seen.
        mPhoneCoverTop.setVisibility(View.VISIBLE);
        mPhoneCoverBottom.setVisibility(View.VISIBLE);
        mPhoneCoverLeft.setVisibility(View.VISIBLE);
        mPhoneCoverRight.setVisibility(View.VISIBLE);
    }

    /**
     * Reacts to any message, whatever its what value, by hiding all four covers, which leaves the
     * forward state in place.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mPhoneCoverTop.setVisibility(View.INVISIBLE);
            mPhoneCoverBottom.setVisibility(View.INVISIBLE);
            mPhoneCoverLeft.setVisibility(View.INVISIBLE);
            mPhoneCoverRight.setVisibility(View.INVISIBLE);
        }
    };
}
