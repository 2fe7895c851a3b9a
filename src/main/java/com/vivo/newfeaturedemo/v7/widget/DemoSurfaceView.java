/*
 * A SurfaceView that keeps the screen on while shown, sits above its window, and uses a
 * translucent format so that transparent pixels reveal the content beneath.
 */
package com.vivo.newfeaturedemo.v7.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class DemoSurfaceView extends SurfaceView {
    public DemoSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().setKeepScreenOn(true);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }
}
