/*
 * Tests the custom widgets by drawing them into a recording canvas. ShapeCanvas draws a view once
 * into a throwaway bitmap and notes each circle, arc, round rectangle and text with the paint
 * values at that moment, so assertions compare short strings instead of pixels. Touches are sent
 * as synthetic motion events, and animations advance through a paused choreographer and the main
 * looper. One shadow lets a surface view's holder pass keep-screen-on through to the view, and
 * every test starts from the target model set-up.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.newfeaturedemo.v7.faceaccess.activity.RegisterActivity;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.CircleProgressBar;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.MaskView;
import com.vivo.newfeaturedemo.v7.fingerprint.GradientTextView;
import com.vivo.newfeaturedemo.v7.fingerprint.ScreenOffActivity;
import com.vivo.newfeaturedemo.v7.widget.AnimIndicator;
import com.vivo.newfeaturedemo.v7.widget.AnimationButton;
import com.vivo.newfeaturedemo.v7.widget.BaseViewpager;
import com.vivo.newfeaturedemo.v7.widget.DemoSurfaceView;
import com.vivo.newfeaturedemo.v7.widget.TextButtonView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Before
    public void setUp() {
        Device.targetModel();
    }

    // Job 1
    @Test
    public void textButtonDimsWhilePressedAndStillClicks() {
        DemoPhoto1Activity activity = Robolectric.buildActivity(DemoPhoto1Activity.class)
                .setup().get();
        TextButtonView button = activity.findViewById(R.id.button_try);
        Drawable background = button.getBackground();

        // Pressing dims the background to alpha 175, and a move keeps it dimmed.
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(175, background.getAlpha());
        touch(button, MotionEvent.ACTION_MOVE);
        assertEquals(175, background.getAlpha());
        // Cancel restores full alpha and must not click: the looper is idled so that a posted
        // click would have run, yet nothing is started.
        touch(button, MotionEvent.ACTION_CANCEL);
        assertEquals(255, background.getAlpha());
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(175, background.getAlpha());
        // Release restores the alpha, and the click, run from the looper, starts the secure
        // still-camera intent.
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(255, background.getAlpha());
        ShadowLooper.idleMainLooper();
        Intent camera = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE", camera.getAction());

        // One without a background can be pressed too.
        TextButtonView bare = new TextButtonView(activity);
        // There is no assertion here: the press and release must only not throw.
        touch(bare, MotionEvent.ACTION_DOWN);
        touch(bare, MotionEvent.ACTION_UP);
    }

    // Job 2
    @Test
    public void gradientBandMovesAThirtiethOfTheWidthEachDrawAndWrapsAfterTwiceIt() {
        ScreenOffActivity activity = Robolectric.buildActivity(ScreenOffActivity.class)
                .setup().get();
        // The hint is the first child of the layout's root, which is itself the first child of the
        // content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                .getChildAt(0);
        GradientTextView hint = (GradientTextView) root.getChildAt(0);
        int width = hint.getWidth();
        // Integer division, so a 900 px view steps 30 px per draw, and the view must be at least
        // 30 px wide for a nonzero step.
        int step = width / 30;
        assertTrue(step > 0);

        int band = bandPosition(hint);
        boolean wrapped = false;
        // Each ShapeCanvas is one draw and should move the band by step, wrapping to 0 once it
        // would pass twice the width; with width 900 it goes 0, 30, ... 1800, then 0. The 2 *
        // width / step + 2 draws cover a full cycle from any start, so a wrap is seen within the
        // loop.
        for (int i = 0; i <= 2 * width / step + 1; i++) {
            new ShapeCanvas(hint);
            int expected = band + step > 2 * width ? 0 : band + step;
            wrapped |= expected == 0;
            band = bandPosition(hint);
            assertEquals(expected, band);
        }
        assertTrue(wrapped);
    }

    // Job 3
    @Test
    public void animationButtonMeasuresToItsTextStretchesToARectangleAndClicks() {
        Context context = RuntimeEnvironment.getApplication();
        // Text, colours and size come in as XML attributes, as a layout would give them.
        AnimationButton button = new AnimationButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mText, "Done")
                .addAttribute(R.attr.mTextColor, "#00ff00")
                .addAttribute(R.attr.mTextSize, "30px")
                .addAttribute(R.attr.mBoundColor, "#ff0000")
                .build());
        final List<String> heard = new ArrayList<>();
        button.setAnimationButtonListener(new AnimationButton.AnimationButtonListener() {
            @Override
            public void onClickListener() {
                heard.add("click");
            }

            @Override
            public void animationFinish() {
                heard.add("finish");
            }
        });

        // With AT_MOST the size is the text bounds plus padding: 5 + width + 7 across and 6 +
        // height + 8 down.
        button.setPadding(5, 6, 7, 8);
        Paint paint = new Paint();
        paint.setTextSize(30);
        Rect text = new Rect();
        paint.getTextBounds("Done", 0, 4, text);
        int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        button.measure(atMost, atMost);
        assertEquals(5 + text.width() + 7, button.getMeasuredWidth());
        assertEquals(6 + text.height() + 8, button.getMeasuredHeight());

        button.setPadding(0, 0, 0, 0);
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, 100);
        String before = new ShapeCanvas(button).mShapes.toString();
        // Before start, the outline and the text are drawn fully transparent.
        assertTrue(before, before.contains("#ff0000 a=0,") && before.contains("Done 30 #00ff00 a=0]"));

        // The outline starts as a circle of the view's height and stretches out to the full width.
        // Frames run as the clock is advanced, instead of running the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        button.start();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        // A left edge above 90 after 20 ms, then between 1 and that value after 150 ms, shows the
        // outline widening gradually rather than jumping.
        int first = outlineLeft(button);
        ShadowLooper.idleMainLooper(130, TimeUnit.MILLISECONDS);
        int mid = outlineLeft(button);
        assertTrue(first + " " + mid, first > 90 && mid < first && mid > 1);
        // No callback fires while the animation runs.
        assertTrue(heard.isEmpty());

        // By 450 ms the animation has finished once, reporting only finish, and the final frame is
        // an opaque round rectangle from 1 to 299 with opaque text.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("[finish]", heard.toString());
        assertEquals("[roundRect 1..299 #ff0000 a=255, text Done 30 #00ff00 a=255]",
                new ShapeCanvas(button).mShapes.toString());

        // A click after the animation reaches the listener's click method.
        button.performClick();
        assertEquals("[finish, click]", heard.toString());

        // Measured again after it has drawn, it still fits its text; it has no background and
        // can be pressed.
        button.setPadding(5, 6, 7, 8);
        // Drawing and animating left the measurement unchanged: it is the same padded text size as
        // before.
        button.measure(atMost, atMost);
        assertEquals((5 + text.width() + 7) + "x" + (6 + text.height() + 8),
                button.getMeasuredWidth() + "x" + button.getMeasuredHeight());
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
    }

    // Job 4
    @Test
    @Config(shadows = KeepScreenOnSurfaceView.class)
    public void demoSurfaceViewIsTranslucentOnTopAndKeepsTheScreenOn() {
        DemoSurfaceView view = new DemoSurfaceView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build(), 0);
        // The holder is the shadow's, so its requested format can be read; translucent format,
        // z-order on top and keep-screen-on must all hold right after construction.
        assertEquals(PixelFormat.TRANSLUCENT,
                ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getRequestedFormat());
        assertTrue(view.isZOrderedOnTop());
        assertTrue(view.getKeepScreenOn());
    }

    // Job 5
    @Test
    public void maskAndProgressBarRedrawWithTheNewProgress() {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class)
                .setup().get();
        MaskView mask = activity.findViewById(R.id.mask_view);
        CircleProgressBar bar = activity.findViewById(R.id.circle_progress_bar);
        // Density converts the layout's dp values into the px the canvas records.
        float dp = activity.getResources().getDisplayMetrics().density;

        assertTrue(last(new ShapeCanvas(mask)).contains(" sweep=0.0 "));
        // The layout gives radius 140dp, width 4dp and progress 0.
        List<String> shapes = new ShapeCanvas(bar).mShapes;
        assertEquals(String.format(Locale.ROOT, "circle r=%.1f w=%.1f #ffe3e3e3", 140 * dp, 4 * dp),
                shapes.get(0));
        assertEquals(String.format(Locale.ROOT, "arc r=%.1f from=-90 sweep=0.0 #ff2899f7", 140 * dp),
                shapes.get(1));
        // Drawing cleared the views' dirty flags, so any dirtiness below comes from setProgress.
        assertFalse(mask.isDirty() || bar.isDirty());

        mask.setProgress(40);
        bar.setProgress(40);
        assertTrue(mask.isDirty() && bar.isDirty());
        // Progress 40 of 100 sweeps 40 * 360 / 100 = 144 degrees, starting from -90, the top.
        assertTrue(last(new ShapeCanvas(mask)).contains(" sweep=144.0 "));
        assertTrue(last(new ShapeCanvas(bar)).contains(" sweep=144.0 "));

        // Setting the value it already has does not invalidate.
        bar.setProgress(40);
        assertFalse(bar.isDirty());
        // Values above 100 are clamped to a full 360-degree sweep.
        bar.setProgress(150);
        assertTrue(last(new ShapeCanvas(bar)).contains(" sweep=360.0 "));
        try {
            // A negative value throws IllegalArgumentException and leaves the last drawing, at 360
            // degrees, in place.
            bar.setProgress(-1);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(last(new ShapeCanvas(bar)).contains(" sweep=360.0 "));
        }
    }

    // Job 5
    @Test
    public void circleProgressBarReadsItsFiveAttributes() {
        CircleProgressBar bar = new CircleProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.progressBackgroundColor, "#112233")
                        .addAttribute(R.attr.progressColor, "#445566")
                        .addAttribute(R.attr.radius, "100px")
                        .addAttribute(R.attr.progressWidth, "10px")
                        .addAttribute(R.attr.progress, "25")
                        .build());
        // UNSPECIFIED lets the bar pick its own size: twice the 100 px radius plus the 10 px
        // stroke, which is 210.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        bar.measure(spec, spec);
        assertEquals(210, bar.getMeasuredWidth());
        bar.layout(0, 0, 210, 210);
        // Colours given without alpha come out opaque, and progress 25 sweeps 90 degrees.
        assertEquals("[circle r=100.0 w=10.0 #ff112233, arc r=100.0 from=-90 sweep=90.0 #ff445566]",
                new ShapeCanvas(bar).mShapes.toString());
    }

    // Job 6
    @Test
    public void viewPagerReportsItsScrollToTheIndicator() {
        DemoPhoto1Activity activity = Robolectric.buildActivity(DemoPhoto1Activity.class)
                .setup().get();
        BaseViewpager pager = activity.findViewById(R.id.view_pager);
        AnimIndicator indicator = activity.findViewById(R.id.indicator);
        // The pager must already be laid out so that one page width is known.
        int page = pager.getMeasuredWidth();
        assertTrue(page > 0);

        // Drawing the pager is what passes its scroll to the indicator, so each check follows a
        // ShapeCanvas.
        new ShapeCanvas(pager);
        assertEquals(0, currentDot(indicator));

        // A scroll of 1.6 pages marks the third dot, so the position is rounded to the nearest
        // page.
        pager.scrollTo(page * 16 / 10, 0);
        new ShapeCanvas(pager);
        assertEquals(2, currentDot(indicator));

        // scrollX 0 on a later page is reported as one page width.
        pager.setCurrentItem(2, false);
        pager.scrollTo(0, 0);
        new ShapeCanvas(pager);
        assertEquals(1, currentDot(indicator));
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, at 10,10 inside the view; the event is recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static int outlineLeft(AnimationButton button) {
        String outline = new ShapeCanvas(button).mShapes.get(0);
        // Shapes are recorded in draw order, so index 0 is the outline; "roundRect 97..203 ..."
        // parses to 97, because the first '.' starts the ".." separator when the left edge is
        // printed without decimals.
        return Integer.parseInt(outline.substring("roundRect ".length(), outline.indexOf('.')));
    }

    private static int bandPosition(GradientTextView view) {
        Matrix matrix = new Matrix();
        // No local matrix is kept while the band sits at 0.
        view.getPaint().getShader().getLocalMatrix(matrix);
        // The fresh Matrix is the identity, so when no local matrix is copied in, the translation
        // reads 0.
        float[] values = new float[9];
        matrix.getValues(values);
        // MTRANS_X holds the horizontal shift, truncated to whole pixels.
        return (int) values[Matrix.MTRANS_X];
    }

    /** The index of the white dot among the indicator's dots (three pages). */
    private static int currentDot(AnimIndicator indicator) {
        List<String> dots = new ShapeCanvas(indicator).mShapes;
        // There must be exactly three dots, and the inner assertion forbids a second white one; if
        // none is white, -1 is returned.
        assertEquals(3, dots.size());
        int current = -1;
        for (int i = 0; i < dots.size(); i++) {
            if (dots.get(i).endsWith("#ffffffff")) {
                assertEquals(-1, current);
                current = i;
            }
        }
        return current;
    }

    private static String last(ShapeCanvas canvas) {
        return canvas.mShapes.get(canvas.mShapes.size() - 1);
    }

    /** A canvas over a bitmap that draws the view and notes its shapes with their paint then. */
    private static final class ShapeCanvas extends Canvas {
        /**
         * Shapes in draw order, each with the paint's state at the moment it was drawn.
         */
        final List<String> mShapes = new ArrayList<>();

        ShapeCanvas(View view) {
            // A view not yet laid out has zero size, which createBitmap rejects, so each side is
            // at least 1.
            super(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888));
            // Drawing in the constructor makes each new ShapeCanvas(view) one full frame of that
            // view, which the tests rely on to advance drawn state.
            view.draw(this);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Circles record radius, stroke width and the full ARGB colour.
            mShapes.add(String.format(Locale.ROOT, "circle r=%.1f w=%.1f #%08x", radius,
                    paint.getStrokeWidth(), paint.getColor()));
        }

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
            // Forwarded so that arcs drawn with a RectF are recorded in the same form as those
            // drawn with the float overload.
            drawArc(oval.left, oval.top, oval.right, oval.bottom, start, sweep, useCenter, paint);
        }

        @Override
        public void drawArc(float left, float top, float right, float bottom, float start,
                float sweep, boolean useCenter, Paint paint) {
            // The radius is half the oval's width, and the start angle is printed as a whole
            // number.
            mShapes.add(String.format(Locale.ROOT, "arc r=%.1f from=%.0f sweep=%.1f #%08x",
                    (right - left) / 2, start, sweep, paint.getColor()));
        }

        @Override
        public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
            // Round rectangles and text print the colour without alpha and the paint's alpha
            // separately, so fades show as a=0 up to a=255.
            mShapes.add(String.format(Locale.ROOT, "roundRect %.0f..%.0f #%06x a=%d", rect.left,
                    rect.right, paint.getColor() & 0xffffff, paint.getAlpha()));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            mShapes.add(String.format(Locale.ROOT, "text %s %.0f #%06x a=%d", text,
                    paint.getTextSize(), paint.getColor() & 0xffffff, paint.getAlpha()));
        }
    }

    /** Robolectric's surface holder drops setKeepScreenOn; the platform's hands it to the view. */
    @Implements(SurfaceView.class)
    public static class KeepScreenOnSurfaceView extends ShadowSurfaceView {
        private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder() {
            @Override
            public void setKeepScreenOn(boolean screenOn) {
                // realView is the real SurfaceView behind this shadow.
                realView.setKeepScreenOn(screenOn);
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            // Every getHolder call gets this one holder, so a keep-screen-on request made during
            // construction reaches the view.
            return mHolder;
        }
    }
}
