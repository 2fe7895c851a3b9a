/*
 * Shows two swipeable photo demo pages with an indicator and a button that opens the front camera
 * in beauty mode with a blur setting option. onCreate sets up the window and layout, then
 * initViewPager fills mFragmentList, passes it to the inner adapter and links the pager with the
 * indicator and a page listener that only logs. The button tries a custom secure still-image
 * action with module and setting extras and, if starting it throws, falls back to the standard
 * still-image action without them. finish plays a close animation.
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

public class DemoPhoto3Activity extends FragmentActivity {

    public Context mActivity;
    public ViewPagerAdapter mAdapter;
    /**
     * Pages in display order; the adapter maps position n to element n.
     */
    public ArrayList<Fragment> mFragmentList;
    public DemoPhotoFragment mDemoPhotoFragment_6;
    public DemoPhotoFragment mDemoPhotoFragment_7;
    public BaseViewpager mViewPager;
    public ViewPager.OnPageChangeListener mPageChangeListener;
    private static final String TAG = "DoublePhoto1Activity";

    private AnimIndicator mBbkAnimIndicator;
    /**
     * Start index passed to the indicator; it is never updated here, so it stays 0.
     */
    private int mFragmentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        mActivity = this;

        Window window = getWindow();

        // Allows the window to extend past the screen bounds, under the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The window must draw the bar backgrounds itself, with translucent status cleared, for
        // the navigation bar colour below to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_photo_3);

        // Looked up before initViewPager, which configures this pager.
        mViewPager = (BaseViewpager) findViewById(R.id.view_pager);
        initViewPager();

        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    // When no app handles this action, startActivity throws
                    // ActivityNotFoundException, and the catch branch runs instead.
                    intent.setAction("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");
                    intent.putExtra("NFD_cameraId", "front");
                    intent.putExtra("new_function_demonstrate", true);
                    intent.putExtra("NFD_cameraModule", "beautyModule");
                    // Extends the previous screen's request with a setting option; the fallback
                    // intent carries neither this extra nor the module extra.
                    intent.putExtra("NFD_cameraSettingOption", "singleBlur");
                    // NEW_TASK with CLEAR_TASK clears any existing task of the target, so the
                    // camera starts fresh.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception ex) {
                    // Fall back to the standard still-image camera
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    intent.putExtra("new_function_demonstrate", true);
                    // The fallback uses "cameraId" rather than "NFD_cameraId"; an exception from
                    // this startActivity is not caught.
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
        // Holds pages 6 and 7, so the count is 2 and positions are 0 and 1.
        mFragmentList = new ArrayList<Fragment>(2);
        mDemoPhotoFragment_6 = DemoPhotoFragment.newInstance(6);
        mDemoPhotoFragment_7 = DemoPhotoFragment.newInstance(7);
        mFragmentList.add(mDemoPhotoFragment_6);
        mFragmentList.add(mDemoPhotoFragment_7);
        // FragmentPagerAdapter stores the fragments it creates in the support FragmentManager and
        // calls getItem only for positions not yet attached.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mBbkAnimIndicator = (AnimIndicator) findViewById(R.id.indicator);
        // The indicator receives a count of 2 and a start index of 0.
        mBbkAnimIndicator.setLevel(mFragmentList.size(), mFragmentIndex);

        mViewPager.setIndicator(mBbkAnimIndicator);

        // Each callback only logs; a page change updates nothing here.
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
     * Serves pages from the outer mFragmentList; the pager requests only positions below getCount.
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
        // Runs after super.finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
}
