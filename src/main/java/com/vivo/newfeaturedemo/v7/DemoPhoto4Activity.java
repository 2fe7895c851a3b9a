/*
 * Shows two swipeable photo demo pages with an indicator and a button that opens
 * PlayPhotoVideoActivity in this app instead of a camera. onCreate sets up the window and layout,
 * creates the empty mFragmentList, and then calls initViewPager, which appends the pages and
 * connects the inner adapter, the indicator and a page listener that only logs. finish plays a
 * close animation.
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

public class DemoPhoto4Activity extends FragmentActivity {

    public Context mActivity;
    public ViewPagerAdapter mAdapter;
    /**
     * Created in onCreate before initViewPager runs; initViewPager appends to it, so calling it
     * twice would add the pages again.
     */
    public ArrayList<Fragment> mFragmentList;
    public DemoPhotoFragment mDemoPhotoFragment_6;
    public DemoPhotoFragment mDemoPhotoFragment_7;
    public BaseViewpager mViewPager;
    public ViewPager.OnPageChangeListener mPageChangeListener;
    private static final String TAG = "DoublePhoto1Activity";

    private AnimIndicator mBbkAnimIndicator;
    /**
     * Start index for the indicator; it is never changed here, so it stays 0.
     */
    private int mFragmentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreate");

        super.onCreate(savedInstanceState);
        mActivity = this;

        Window window = getWindow();

        // Lets the window lay out past the screen bounds, behind the system bars.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Clearing translucent status, with bar-background drawing on, lets the window paint the
        // bars itself, which the colour below needs.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_photo_4);

        mViewPager = (BaseViewpager) findViewById(R.id.view_pager);
        // Must exist before initViewPager, which adds to this list without creating it.
        mFragmentList = new ArrayList<Fragment>(2);
        initViewPager();

        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DemoAppLog.d(TAG, "==onClick==openCamera=");

                Intent intent = new Intent();
                // An explicit class target inside this app, so no action lookup or fallback is
                // involved.
                intent.setClass(mActivity, PlayPhotoVideoActivity.class);
                startActivity(intent);
                // Called after startActivity so the alpha fade replaces the default open
                // transition.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        });
    }

    @Override
    protected void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();
    }

    private void initViewPager() {
        // Pages 6 and 7 give a count of 2, with positions 0 and 1.
        mDemoPhotoFragment_6 = DemoPhotoFragment.newInstance(6);
        mDemoPhotoFragment_7 = DemoPhotoFragment.newInstance(7);
        mFragmentList.add(mDemoPhotoFragment_6);
        mFragmentList.add(mDemoPhotoFragment_7);
        // FragmentPagerAdapter keeps created fragments in the support FragmentManager and calls
        // getItem only for positions not yet attached.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        mBbkAnimIndicator = (AnimIndicator) findViewById(R.id.indicator);
        mBbkAnimIndicator.setLevel(mFragmentList.size(), mFragmentIndex);

        mViewPager.setIndicator(mBbkAnimIndicator);

        // Callbacks only log; swipes do not touch mFragmentIndex.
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
     * Returns pages from the shared mFragmentList; getCount bounds the positions the pager asks
     * for.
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
