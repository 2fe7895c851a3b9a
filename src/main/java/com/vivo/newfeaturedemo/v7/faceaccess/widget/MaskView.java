/*
 * Clears a circular area of its drawing to transparent and, on API 21 and later, draws a grey ring
 * with a blue progress arc around that area. The circle's bounds are recomputed from the view
 * width whenever layout changes. getMaskRect divides those bounds by caller-supplied scale factors
 * and enlarges the result.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.newfeaturedemo.v7.DemoAppLog;

public class MaskView extends View {
    private static final String TAG = "MaskView";
    private Paint mClearPaint, mCirclePaint;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int progress;

    private Rect mMaskRect;

    private boolean isFirstScale = true;

    public MaskView(Context context) {
        super(context);
        init();
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mClearPaint = new Paint();
        mClearPaint.setAntiAlias(true);
        // CLEAR mode writes transparent pixels wherever it draws, so a circle drawn with this
        // paint punches a hole instead of painting a color.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(10);
        mMaskRect = new Rect();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // The arc is drawn only on API 21 and later, so earlier versions skip the redraw.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidate();
        }
    }

    /**
     * Computes the rectangle on the first call only and caches it; later calls return the same
     * object whatever scales they pass. Each side is pushed out by half the scaled left offset, so
     * bounds 100,100,500,500 at scale 1 give 50,50,550,550.
     */
    public Rect getMaskRect(float scaleX, float scaleY) {
        if (isFirstScale) {
            int left  = (int)((float)this.left / scaleX);
            int top  = (int)((float)this.top / scaleY);
            int right = (int)((float)this.right / scaleX);
            int bottom = (int)((float)this.bottom / scaleY);

            mMaskRect.set(left - 1 * (left / 2) , top - 1 * (left / 2), right + 1 * (left / 2) , bottom + 1 * (left / 2));

            isFirstScale = false;

            DemoAppLog.d(TAG,"scaleX : " + scaleX);
            DemoAppLog.d(TAG,"scaleY : " + scaleY);
            DemoAppLog.d(TAG,"mMaskRect : " + mMaskRect.toShortString());
        }
        return mMaskRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // 初始化截屏参数
            initMaskArea();
        }
    }

    private void initMaskArea() {
        int width = getWidth();
        // The circle's bounding square starts a sixth of the width from the left and top and spans
        // four sixths of it, so width 600 gives 100,100,500,500. Height is not used.
        int offset = width / 6;
        left = offset;
        top = offset;
        right = left * 5;
        bottom = left * 5;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For bounds 100..500 the center is 300,300 and the radius is 200.
        int cX = (left + right) >> 1;
        int cY = (top + bottom) >> 1;
        float radius = (right - left) >> 1;
        canvas.drawCircle(cX, cY, radius, mClearPaint);
        // The four-float drawArc overload exists only from API 21, hence the version check; the
        // arc starts at the top and sweeps progress * 3.6 degrees.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCirclePaint.setColor(0xffe3e3e3);
            canvas.drawCircle(cX, cY, radius, mCirclePaint);
            mCirclePaint.setColor(0xff2899f7);
            float sweepAngle = (float) (progress * 360) / 100f;
            DemoAppLog.d("MaskView", "sweepAngle: " + sweepAngle);
            canvas.drawArc(left, top, right, bottom, -90, sweepAngle, false, mCirclePaint);
        }
    }
}
