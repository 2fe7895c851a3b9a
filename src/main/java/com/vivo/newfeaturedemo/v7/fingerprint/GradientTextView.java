/*
 * Paints its text with a horizontal white gradient whose bright band sweeps left to right. The
 * gradient is rebuilt for the current width in onSizeChanged and set as the text paint's shader.
 * Each onDraw shifts it through a local matrix and schedules the next frame 20 ms later.
 */
package com.vivo.newfeaturedemo.v7.fingerprint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v7.DemoAppLog;

public class GradientTextView extends TextView {
    private static final String TAG = "GradientTextView";

    private TextPaint mTextPaint;
    private Matrix mGradientMatrix;
    private LinearGradient mLinearGradient;
    private int mWidth = 0;
    private int mTranslate = 0;

    public GradientTextView(Context context, AttributeSet atts) {
        super(context, atts);
        DemoAppLog.i(TAG, "GradientTextView(Context,AttributeSet)");
        mGradientMatrix = new Matrix();
        mTextPaint = this.getPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        DemoAppLog.i(TAG, "onSizeChanged()");
        DemoAppLog.i(TAG, "width = " + getWidth());
        DemoAppLog.i(TAG, "height = " + getHeight());

        mWidth = getWidth();

        // Spans x from -width to 0, so before any shift the bright stop sits left of the text, and
        // CLAMP keeps the end color, white at alpha 0x55, over the rest of the text.
        mLinearGradient = new LinearGradient(-mWidth,
                0,
                0,
                0,
                new int[] {0x55FFFFFF, 0xFFFFFFFF, 0x55FFFFFF},
                new float[]{0.0f, 0.9f, 1.0f},
                Shader.TileMode.CLAMP);

        mTextPaint.setShader(mLinearGradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DemoAppLog.i(TAG, "onDraw(Canvas)");
        // Each frame moves the band width/30 pixels, so width 300 moves 10 per frame and wraps to
        // 0 once past 600; widths under 30 give a step of 0.
        mTranslate += mWidth/30;
        if (mTranslate > 2 * mWidth) {
            mTranslate = 0;
        }
        mGradientMatrix.setTranslate(mTranslate, 0);
        mLinearGradient.setLocalMatrix(mGradientMatrix);
        postInvalidateDelayed(20);
    }
}
