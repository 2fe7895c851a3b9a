/*
 * Shows three swipeable photo demo pages with a page indicator, plus a button that opens the front
 * camera. onCreate sets up the window, inflates the layout, then calls initViewPager to build the
 * pages and connect them to the pager, the indicator and a page listener that only logs. The inner
 * adapter reads the shared mFragmentList, so the list must be filled before the adapter is handed
 * to the pager. The button first tries a custom secure still-image action and, if starting it
 * throws, falls back to the standard still-image action. finish plays a close animation.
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

public class DemoPhoto1Activity extends FragmentActivity {

    public Context mActivity;
    public ViewPagerAdapter mAdapter;
    /**
     * Pages in display order: adapter position n maps to element n, and the list size is the page
     * count.
     */
    public ArrayList<Fragment> mFragmentList;
    public DemoPhotoFragment mDemoPhotoFragment_1;
    public DemoPhotoFragment mDemoPhotoFragment_2;
    public DemoPhotoFragment mDemoPhotoFragment_3;
    public BaseViewpager mViewPager;
    public ViewPager.OnPageChangeListener mPageChangeListener;
    private static final String TAG = "DoublePhoto1Activity";

    private AnimIndicator mBbkAnimIndicator;
    /**
     * Starting page handed to the indicator; nothing in this class changes it on swipe, so it
     * stays 0.
     */
    private int mFragmentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DemoAppLog.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        mActivity = this;

        Window window = getWindow();

        // Lets the window lay out past the screen bounds, so content can extend behind the system
        // bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // With FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and translucent status cleared, the window
        // draws the bar backgrounds itself, which setNavigationBarColor needs in order to take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_photo_1);

        // Must be looked up before initViewPager, which sets the adapter, indicator and listener
        // on this pager.
        mViewPager = (BaseViewpager) findViewById(R.id.view_pager);

        initViewPager();

        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    // If no installed app handles this action, startActivity throws
                    // ActivityNotFoundException, which is an Exception, so control moves to the
                    // catch branch.
                    intent.setAction("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE");
                    intent.putExtra("NFD_cameraId", "front");
                    intent.putExtra("new_function_demonstrate", true);
                    // NEW_TASK with CLEAR_TASK clears any existing task of the target before it
                    // starts, so the camera opens fresh instead of resuming an earlier state.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception ex) {
                    // Fall back to the standard still-image camera
                    DemoAppLog.d(TAG, "==onClick==openCamera=");
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
                    intent.putExtra("new_function_demonstrate", true);
                    // The fallback uses the key "cameraId" rather than "NFD_cameraId"; an
                    // exception from this second startActivity is not caught and leaves onClick.
                    intent.putExtra("cameraId", "front");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // CLEAR_TOP makes an instance already running in the task come to the top,
                    // with the activities above it finished, instead of stacking a new copy.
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
        // Holds pages 1 to 3; the adapter and the indicator both read its size, so all entries are
        // added before setAdapter.
        mFragmentList = new ArrayList<Fragment>(3);
        mDemoPhotoFragment_1 = DemoPhotoFragment.newInstance(1);
        mDemoPhotoFragment_2 = DemoPhotoFragment.newInstance(2);
        mDemoPhotoFragment_3 = DemoPhotoFragment.newInstance(3);
        mFragmentList.add(mDemoPhotoFragment_1);
        mFragmentList.add(mDemoPhotoFragment_2);
        mFragmentList.add(mDemoPhotoFragment_3);
        // FragmentPagerAdapter keeps the fragments it creates in the support FragmentManager and
        // calls getItem only for positions it has not yet attached.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mBbkAnimIndicator = (AnimIndicator) findViewById(R.id.indicator);
        // Passes the page count 3 and the start index 0.
        mBbkAnimIndicator.setLevel(mFragmentList.size(), mFragmentIndex);

        mViewPager.setIndicator(mBbkAnimIndicator);


        // Each callback only logs, so a page change updates neither mFragmentIndex nor anything
        // else here.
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
     * Serves pages straight from the outer mFragmentList; the pager asks only for positions below
     * getCount, so get never goes out of range.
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
        // Runs after super.finish so these close animations replace the default exit transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }
}
