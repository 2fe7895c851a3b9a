/*
 * Shows three swipeable photo demo pages with an indicator and a button that opens the front
 * camera in a beauty mode. onCreate sets up the window and picks one of two layouts by the default
 * locale language. It then calls initViewPager, which fills mFragmentList, gives it to the inner
 * adapter and links the pager to the indicator. The button tries a custom secure still-image
 * action carrying a camera-module extra and, if starting it throws, falls back to the standard
 * still-image action without that extra. finish plays a close animation.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.newfeaturedemo.v7.widget.AnimIndicator;
import com.vivo.newfeaturedemo.v7.widget.BaseViewpager;
import com.vivo.newfeaturedemo.v7.widget.DemoPhotoFragment;

import java.util.ArrayList;
import java.util.Locale;

public class DemoPhoto2Activity extends FragmentActivity {

    public Context mActivity;
    public ViewPagerAdapter mAdapter;
    /**
     * Pages in display order; element n is what the adapter returns for position n.
     */
    public ArrayList<Fragment> mFragmentList;
    public DemoPhotoFragment mDemoPhotoFragment_4;
    public DemoPhotoFragment mDemoPhotoFragment_5;
    public DemoPhotoFragment mDemoPhotoFragment_6;
    public BaseViewpager mViewPager;
    public ViewPager.OnPageChangeListener mPageChangeListener;
    private static final String TAG = "DoublePhoto1Activity";

    private AnimIndicator mBbkAnimIndicator;

    /**
     * Start index given to the indicator; no code here updates it, so it stays 0.
     */
    private int mFragmentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        mActivity = this;

        Window window = getWindow();

        // Lets content lay out past the screen bounds, behind the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Translucent status is cleared and bar-background drawing is turned on so the window
        // paints the bars itself, which the navigation bar colour below requires.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setNavigationBarColor(Color.BLACK);

        // Uses a separate layout when the language code is "my". Both layouts must define
        // view_pager, indicator and button_try, because the lookups below dereference them without
        // a null check.
        if (Locale.getDefault().getLanguage().equals("my")){
            setContentView(R.layout.activity_photo_2_my);
        }
        else {
            setContentView(R.layout.activity_photo_2);
        }

        mViewPager = (BaseViewpager) findViewById(R.id.view_pager);
        initViewPager();
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    // Any Exception from startActivity, such as ActivityNotFoundException when no
                    // app handles this action, sends control to the catch branch.
                    intent.setAction("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");
                    intent.putExtra("NFD_cameraId", "front");
                    intent.putExtra("new_function_demonstrate", true);
                    // Only the first action carries the module extra; the fallback intent does
                    // not.
                    intent.putExtra("NFD_cameraModule", "beautyModule");
                    // CLEAR_TASK together with NEW_TASK clears any existing task of the target
                    // before starting, so the camera opens in a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception ex) {
                    // Fall back to the standard still-image camera
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    intent.putExtra("new_function_demonstrate", true);
                    // Uses the key "cameraId", not "NFD_cameraId"; an exception from this second
                    // startActivity is not caught.
                    intent.putExtra("cameraId", "front");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();
    }

    private void initViewPager() {
        // Ends up holding three pages, numbered 4 to 6; an ArrayList grows past its initial
        // capacity.
        mFragmentList = new ArrayList<Fragment>(2);
        mDemoPhotoFragment_4 = DemoPhotoFragment.newInstance(4);
        mDemoPhotoFragment_5 = DemoPhotoFragment.newInstance(5);
        mDemoPhotoFragment_6 = DemoPhotoFragment.newInstance(6);
        mFragmentList.add(mDemoPhotoFragment_4);
        mFragmentList.add(mDemoPhotoFragment_5);
        mFragmentList.add(mDemoPhotoFragment_6);
        // FragmentPagerAdapter keeps the created fragments in the support FragmentManager and
        // calls getItem only for positions not yet attached.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mBbkAnimIndicator = (AnimIndicator) findViewById(R.id.indicator);
        // Here the indicator receives a count of 3 and a start index of 0.
        mBbkAnimIndicator.setLevel(mFragmentList.size(), mFragmentIndex);

        mViewPager.setIndicator(mBbkAnimIndicator);

        // Every callback just logs; a swipe changes no state in this activity.
        mPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

                DemoAppLog.d(TAG, "===========onPageScrollStateChanged=========");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixels) {
                DemoAppLog.d(TAG, "===========onPageScrolled=========");
            }

            @Override
            public void onPageSelected(int position) {
                DemoAppLog.d(TAG, "===========onPageSelected=========");
            }

        };

        mViewPager.setOnPageChangeListener(mPageChangeListener);

    }

    /**
     * Returns pages from the shared outer mFragmentList; the pager requests only positions below
     * getCount.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

}
