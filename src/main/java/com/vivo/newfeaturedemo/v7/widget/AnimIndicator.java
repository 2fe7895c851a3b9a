/*
 * Draws one dot per page in a centred row and shows the current page's dot in white. The page
 * count and the current page arrive through the PageIndicator calls, and updateIndicator works out
 * the page from a scroll offset. A change of count requests a new layout, because onMeasure sizes
 * the view from the number of dots.
 */
package com.vivo.newfeaturedemo.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.newfeaturedemo.v7.PageIndicator;

/**
 * A row of dots, one a page, with the current page's dot in another colour. BaseViewpager feeds
 * it the scroll position on every frame.
 */
public class AnimIndicator extends View implements PageIndicator {

    private static final int COLOR_NORMAL = 0x66FFFFFF;
    private static final int COLOR_CURRENT = Color.WHITE;
    /**
     * Given in dp; the constructor turns both into pixels with the display density.
     */
    private static final float DOT_RADIUS_DP = 3.5f;
    private static final float DOT_GAP_DP = 8f;

    private Paint mPaint;
    private float mDotRadius;
    private float mDotGap;
    private int mTotalLevel = 0;
    private int mLevel = 0;
    private boolean mIsScrolling = false;

    public AnimIndicator(Context context) {
        this(context, null);
    }

    public AnimIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDotRadius = DOT_RADIUS_DP * density;
        mDotGap = DOT_GAP_DP * density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void setTotalLevel(int level) {
        mTotalLevel = level;
        // The dot count sets the measured width, so a new layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public void setLevel(int level) {
        // Not clamped: a level outside 0 to count-1 highlights no dot.
        mLevel = level;
        invalidate();
    }

    /**
     * Sets the page count and the current page. Returns true when either changed.
     */
    @Override
    public boolean setLevel(int count, int current) {
        // Computed before the setters run, so it compares against the old values; the level is set
        // and redrawn even when it has not changed.
        boolean changed = count != mTotalLevel || current != mLevel;
        if (count != mTotalLevel) {
            setTotalLevel(count);
        }
        setLevel(current);
        return changed;
    }

    @Override
    public boolean isIndicatorScrolling() {
        return mIsScrolling;
    }

    /**
     * Moves the highlight to the page that covers most of the screen at scrollX.
     */
    @Override
    public void updateIndicator(int scrollX, int pageWidth) {
        if (pageWidth <= 0 || mTotalLevel <= 0) {
            return;
        }
        // True while the offset is not a whole number of pages: with a page width of 1080, 1080
        // counts as settled and 1500 as scrolling.
        mIsScrolling = scrollX % pageWidth != 0;
        // Rounds to the nearest page: with a page width of 1080, scrollX 1500 gives
        // (1500+540)/1080 = 1, and 1700 gives 2.
        int level = (scrollX + pageWidth / 2) / pageWidth;
        // Clamped so that overscroll before the first page or past the last one still lights an
        // end dot.
        level = Math.max(0, Math.min(mTotalLevel - 1, level));
        if (level != mLevel) {
            mLevel = level;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is all the diameters plus the gaps between dots: 3 dots at density 2 give 3*14
        // + 2*16 = 74 px, plus padding.
        int width = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(mTotalLevel * 2 * mDotRadius + Math.max(0, mTotalLevel - 1) * mDotGap);
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mDotRadius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTotalLevel <= 0) {
            return;
        }
        // The row is centred in the view.
        float rowWidth = mTotalLevel * 2 * mDotRadius + (mTotalLevel - 1) * mDotGap;
        // Starts at the centre of the first dot, one radius in from the left edge of the centred
        // row.
        float x = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + mDotRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mTotalLevel; i++) {
            mPaint.setColor(i == mLevel ? COLOR_CURRENT : COLOR_NORMAL);
            canvas.drawCircle(x, y, mDotRadius, mPaint);
            x += 2 * mDotRadius + mDotGap;
        }
    }
}
