/*
 * Draws a ring made of a full circle in the background color, with an arc in the progress color on
 * top that sweeps clockwise from the top for the percentage in mProgress. The constructor reads
 * colors, radius, stroke width and starting progress from XML attributes and falls back to
 * built-in defaults. onMeasure sizes the view to fit the ring unless the parent fixes or offers
 * more space. setProgress clamps the value and redraws.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.vivo.newfeaturedemo.v7.R;

public class CircleProgressBar extends View {
    private static final String TAG = "CircleProgressBar";

    private static final int COLOR_PROGRESS_BACKGROUND = 0xffe3e3e3;
    private static final int COLOR_PROGRESS = 0xff2899f7;

    private int mProgressBackgroundColor;
    private int mProgressColor;
    private float mRadius;
    private float mProgressWidth;
    private float mProgress;
    private Paint mPaint;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Defaults apply when an attribute is absent: radius 115.33dp, stroke 2dp and progress 50. The
     * dimension defaults are multiplied by density, so at density 2 the default radius is 230.66
     * pixels.
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        float defaultDensity = context.getResources().getDisplayMetrics().density;

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressBar,
                defStyleAttr, 0);
        mProgressBackgroundColor = a.getColor(R.styleable.CircleProgressBar_progressBackgroundColor,
                COLOR_PROGRESS_BACKGROUND);
        mProgressColor = a.getColor(R.styleable.CircleProgressBar_progressColor, COLOR_PROGRESS);
        mRadius = a.getDimension(R.styleable.CircleProgressBar_radius, (float) (defaultDensity * 115.33));
        mProgressWidth = a.getDimension(R.styleable.CircleProgressBar_progressWidth, defaultDensity * 2);
        mProgress = a.getFloat(R.styleable.CircleProgressBar_progress, 50);
        // The TypedArray goes back to its pool here and must not be read after this.
        a.recycle();

        mPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "onDraw");
        super.onDraw(canvas);

        // Both center coordinates use the measured width, so the ring is centered in a square of
        // that width at the top of the view.
        int centerPoint = this.getMeasuredWidth() / 2;

        //画进度条背景
        mPaint.setColor(mProgressBackgroundColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setAntiAlias(true);

        canvas.drawCircle(centerPoint, centerPoint, mRadius, mPaint);

        //画进度
        mPaint.setColor(mProgressColor);
        RectF pRect = new RectF(centerPoint - mRadius, centerPoint - mRadius,
                centerPoint + mRadius, centerPoint + mRadius);

        // The arc starts at -90 degrees, the top of the circle, and sweeps progress * 3.6 degrees
        // clockwise; progress 25 gives a 90 degree quarter arc.
        canvas.drawArc(pRect, -90f, (mProgress * 360) / 100f, false, mPaint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


        //Measure Width
        int width;
        //Get View's width, this has been specified by parent.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            //Measure the width ourselves
            width = (int) (mRadius * 2 + mProgressWidth);

            // A larger size offered by the spec wins, so under AT_MOST the view takes all the
            // space it is allowed instead of shrinking to the ring.
            if (widthSize > width) {
                width = widthSize;
            }
        }

        //Measure Height
        int height;
        //Get View's height, this has been specified
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) (mRadius * 2 + mProgressWidth);

            if (heightSize > height) {
                height = heightSize;
            }
        }
        Log.d(TAG, "width = " + width + ", height = " + height);
        setMeasuredDimension(width, height);

    }

    public void setProgress(int progress) {
        // Negative values are rejected and values over 100 are clamped to 100, so the sweep never
        // exceeds a full circle.
        if (progress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }

        if (progress > 100) {
            progress = 100;
        }

        // Redraws only on an actual change; the int argument is compared against the stored float.
        if (mProgress != progress) {
            mProgress = progress;
            invalidate();
        }
    }
}
