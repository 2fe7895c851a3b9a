/*
 * A ViewPager that, after drawing its children on each frame, reports a scroll position and the
 * page width to an attached PageIndicator.
 */
package com.vivo.newfeaturedemo.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.vivo.newfeaturedemo.v7.PageIndicator;

public class BaseViewpager extends ViewPager{

    private PageIndicator mIndicator = null;

    public BaseViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewpager(Context context) {
        super(context);
    }

    public void setIndicator(PageIndicator indicator) {
        mIndicator = indicator;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mIndicator != null) {
            int scrollPos = 0;
            // When scrollX is 0 but the current item is not 0, one page width is reported instead.
            // For example, a width of 1080 at item 2 reports 1080.
            if (getScrollX() == 0 && getCurrentItem() != 0) {
                scrollPos = getScrollX() + getMeasuredWidth();
            } else {
                scrollPos = getScrollX();
            }
            // update the indicator by current scrolling position
            mIndicator.updateIndicator(scrollPos, getMeasuredWidth());
        }
    }
}
