/*
 * Checks the eye protection demo's line: it stays still for the first second, sweeps between its
 * limits while touches are ignored, returns to its start and then follows drags that begin on the
 * knob. With the choreographer paused, frames run only as the looper clock moves, so stepping 5 ms
 * at a time lets the test record when the value first changes and when it reaches each limit. drag
 * sends one down, move and up gesture at a third of the view's width.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.newfeaturedemo.v7.widget.EyeProtectionModeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EyeProtectionModeActivityTest {

    @Test
    public void dividerSweepsAfterOneSecondThenTheKnobDragsItWithinRange() {
        Device.targetModel();
        // Frames follow the clock, so the sweep can be watched as time goes by.
        ShadowChoreographer.setPaused(true);
        MoreSurpriseActivity menu = Robolectric.buildActivity(MoreSurpriseActivity.class)
                .setup().get();
        menu.findViewById(R.id.button_eye_protection).performClick();
        ActivityController<EyeProtectionModeActivity> controller = Robolectric.buildActivity(
                EyeProtectionModeActivity.class,
                Shadows.shadowOf(menu).getNextStartedActivity()).setup();
        EyeProtectionModeActivity activity = controller.get();
        EyeProtectionModeView view = activity.findViewById(R.id.view_protection);

        int before = view.getTouchX();
        int firstMove = 0;
        int reachedTop = 0;
        int reachedBottom = 0;
        // 600 steps of 5 ms cover three seconds, by which time the line is back at 662.
        for (int ms = 5; ms <= 3000; ms += 5) {
            ShadowLooper.idleMainLooper(5, TimeUnit.MILLISECONDS);
            int y = view.getTouchX();
            if (ms < 1000) {
                assertEquals(before, y);
            } else if (firstMove == 0 && y != before) {
                firstMove = y;
            }
            // Records the first time the line is at 1200 and the first time it is at 124; the
            // assertion after the loop requires the top to come first.
            if (y == 1200 && reachedTop == 0) {
                reachedTop = ms;
            } else if (y == 124 && reachedBottom == 0) {
                reachedBottom = ms;
            }
            // A drag in the middle of the sweep must leave the value as it was.
            if (ms == 1700) {
                drag(activity, view, y, 300);
                assertEquals(y, view.getTouchX());
            }
        }
        assertEquals(662, firstMove);
        assertTrue(reachedTop > 1000 && reachedBottom > reachedTop);
        assertEquals(662, view.getTouchX());

        // {touch at, lift at, line after}: only a touch on the knob drags, within 125-1200.
        int[][] drags = {{662, 300, 300}, {300, 1201, 300}, {300, 1200, 1200}, {1200, 124, 1200},
                {1200, 125, 125}, {600, 700, 125}};
        for (int[] d : drags) {
            drag(activity, view, d[0], d[1]);
            assertEquals(d[2], view.getTouchX());
        }

        controller.pause();
        assertTrue(activity.isFinishing());
    }

    /** Touches the screen at the knob's x and height fromY, moves to toY and lifts there. */
    private static void drag(Activity activity, View view, int fromY, int toY) {
        // x stays at a third of the width throughout, and only y changes during the gesture.
        int x = view.getWidth() / 3;
        long down = SystemClock.uptimeMillis();
        int[][] steps = {{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, toY},
                {MotionEvent.ACTION_UP, toY}};
        for (int[] step : steps) {
            // All three events share one down time, so they form a single gesture; each is
            // recycled once it has been dispatched.
            MotionEvent event = MotionEvent.obtain(down, down, step[0], x, step[1], 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
