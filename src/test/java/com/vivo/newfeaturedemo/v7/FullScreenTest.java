/*
 * Robolectric tests for the full-screen demos reached from the main menu: the page's trademark
 * text, the edge covers that `FullScreenActivity` animates away on "try", and the video screen
 * whose bars hide and whose side covers toggle. `fullScreenPage` pauses the choreographer before
 * any screen exists, so frames run only as `Device.idle` moves the clock. Each timing check
 * brackets its event by a frame on each side. `Device.open` returns an `ActivityController` for
 * the screen class opened from an entry, and the shared helpers read spans, vibrator shadows and
 * unconstrained widths.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
    /**
     * Both flags are set only while the bars are hidden; the tests mask the decor visibility with
     * this so other flags cannot affect the comparison.
     */
    private static final int HIDING = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * The four edge covers that the "try" tap animates away and the "normal" tap restores.
     */
    private static final int[] COVERS = {R.id.full_screen_cover_top, R.id.full_screen_cover_bottom,
            R.id.full_screen_cover_left, R.id.full_screen_cover_right};

    @Test
    public void pageOpensBothDemosAndRaisesTheTrademark() {
        // Built through `fullScreenPage`, so the choreographer is already paused before the page
        // inflates.
        FullScreenPageActivity page = fullScreenPage();

        assertTrademark(page.findViewById(R.id.full_screen_title));
        assertTrademark(page.findViewById(R.id.full_screen_content));
        // Each of the two buttons must lead to its own screen class.
        Device.open(page, R.id.full_screen_button_1, FullScreenActivity.class);
        Device.open(page, R.id.full_screen_button_2, FullScreenGameActivity.class);
    }

    @Test
    public void tryHidesTheCoversAndNormalBringsThemBack() {
        FullScreenActivity activity = Device.open(fullScreenPage(), R.id.full_screen_button_1,
                FullScreenActivity.class).get();
        TextView tryButton = activity.findViewById(R.id.button_try);
        TextView normalButton = activity.findViewById(R.id.button_try_normal);
        // Both get the larger of the widths the two texts need.
        View copy = activity.getLayoutInflater().inflate(R.layout.activity_full_screen, null);
        ((TextView) copy.findViewById(R.id.button_try)).setText(tryButton.getText());
        // The widths are measured on a fresh copy so the real buttons' min and max cannot
        // constrain them; the try text is copied in to match what the real button shows. If try
        // needs 180 px and normal 150, both real buttons must be pinned to exactly 180.
        int widest = Math.max(measuredWidth(copy.findViewById(R.id.button_try)),
                measuredWidth(copy.findViewById(R.id.button_try_normal)));
        for (TextView button : new TextView[] {tryButton, normalButton}) {
            assertEquals(widest, button.getMinWidth());
            assertEquals(widest, button.getMaxWidth());
        }

        // One tap vibrates for 200 ms and counts `label_1` once in `demo_app_data_collection`.
        tryButton.performClick();
        assertTrue(vibrator(activity).isVibrating());
        assertEquals(200, vibrator(activity).getMilliseconds());
        assertEquals(1, activity.getSharedPreferences("demo_app_data_collection", 0)
                .getInt("label_1", 0));
        assertEquals(View.INVISIBLE, tryButton.getVisibility());
        assertEquals(View.VISIBLE, normalButton.getVisibility());
        View top = activity.findViewById(R.id.full_screen_cover_top);
        Animation forward = top.getAnimation();
        assertNotNull(forward);
        // Still visible one frame before 600 ms and hidden one frame after, so the covers hide
        // when the 600 ms animation ends.
        Device.idle(600 - Device.FRAME);
        assertVisibility(activity, View.VISIBLE, COVERS);
        Device.idle(2 * Device.FRAME);
        assertVisibility(activity, View.INVISIBLE, COVERS);

        normalButton.performClick();
        assertVisibility(activity, View.VISIBLE, COVERS);
        // Normal starts a new animation on the cover rather than reusing the forward one.
        assertNotSame(forward, top.getAnimation());
        assertNotNull(top.getAnimation());
        assertEquals(View.VISIBLE, tryButton.getVisibility());
        assertEquals(View.INVISIBLE, normalButton.getVisibility());

        // Normal tapped before the covers hide keeps them.
        tryButton.performClick();
        // 300 ms is halfway through the hide animation; after 600 ms more, the covers must still
        // be visible.
        Device.idle(300);
        normalButton.performClick();
        Device.idle(600);
        assertVisibility(activity, View.VISIBLE, COVERS);
    }

    @Test
    public void videoLoopsAndCompareSwapsTheCovers() {
        FullScreenGameActivity activity = Device.open(fullScreenPage(), R.id.full_screen_button_2,
                FullScreenGameActivity.class).get();
        // The player is a private field, read by reflection so the shadow can report its source
        // and state.
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        // The video is checked only after the surface callbacks run.
        createSurface(activity.findViewById(R.id.full_screen_surface));
        assertEquals(Device.rawUri(R.raw.vivox7_slowmotion),
                Shadows.shadowOf(player).getSourceUri());
        assertEquals(State.STARTED, Shadows.shadowOf(player).getState());

        // The bars and the cover hide 3 s after resume, and a tap brings them back.
        View cover = activity.findViewById(R.id.full_screen_cover);
        View decor = activity.getWindow().getDecorView();
        // Two frames before the 3 s mark nothing has hidden, and 400 ms later both the cover and
        // the bars have.
        Device.idle(3000 - 2 * Device.FRAME);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & HIDING);
        Device.idle(400);
        assertEquals(View.INVISIBLE, cover.getVisibility());
        assertEquals(HIDING, decor.getSystemUiVisibility() & HIDING);
        // Two seconds later the player is still `STARTED`.
        Device.idle(2000);
        assertEquals(State.STARTED, Shadows.shadowOf(player).getState());
        activity.findViewById(R.id.full_screen_surface).performClick();
        Device.idle(Device.FRAME);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(0, decor.getSystemUiVisibility() & HIDING);

        TextView compare = activity.findViewById(R.id.button_full_screen_compare);
        // The compare tap vibrates like "try" and switches its label to the normal-screen text;
        // the side covers are gone one frame after 300 ms.
        compare.performClick();
        assertEquals(200, vibrator(activity).getMilliseconds());
        assertEquals(activity.getString(R.string.text_normal_screen), compare.getText().toString());
        Device.idle(300 + Device.FRAME);
        assertVisibility(activity, View.GONE, R.id.left_cover, R.id.right_cover);
        // The second tap shows the covers again within a frame and restores the full-screen label,
        // which carries the trademark spans.
        compare.performClick();
        Device.idle(Device.FRAME);
        assertVisibility(activity, View.VISIBLE, R.id.left_cover, R.id.right_cover);
        assertEquals(activity.getString(R.string.text_full_screen), compare.getText().toString());
        assertTrademark(compare);

        activity.findViewById(R.id.button_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void videoGoesOnAfterPauseAndEndsOnStop() {
        ActivityController<FullScreenGameActivity> controller = Device.open(fullScreenPage(),
                R.id.full_screen_button_2, FullScreenGameActivity.class);
        FullScreenGameActivity activity = controller.get();
        MediaPlayer player = ReflectionHelpers.getField(activity, "mMediaPlayer");
        createSurface(activity.findViewById(R.id.full_screen_surface));

        // 1.5 s into playback, a pause only pauses the player and a resume restarts it; only stop
        // finishes the screen.
        Device.idle(1500);
        controller.pause();
        assertEquals(State.PAUSED, Shadows.shadowOf(player).getState());
        controller.resume();
        assertEquals(State.STARTED, Shadows.shadowOf(player).getState());
        assertFalse(activity.isFinishing());
        controller.pause().stop();
        assertTrue(activity.isFinishing());
    }

    private static FullScreenPageActivity fullScreenPage() {
        // Called before the choreographer is paused and before any screen is opened.
        Device.targetModel();
        // Frames come as the clock moves on (see Device.idle) instead of each one moving it.
        ShadowChoreographer.setPaused(true);
        // Opened from the main screen's full-screen image entry.
        return Device.open(Device.mainScreen(), R.id.image_full_screen,
                FullScreenPageActivity.class).get();
    }

    /**
     * Requires the first superscript span and the first half-size span to cover exactly "TM" in
     * "FullViewTM". For "vivo FullViewTM", indexOf gives 5, so start is 13 and both spans must be
     * 13-15. The ends are compared as one string so a failure shows both. With no such span, the
     * [0] index throws.
     */
    private static void assertTrademark(View view) {
        Spanned text = (Spanned) ((TextView) view).getText();
        int start = text.toString().indexOf("FullViewTM") + "FullView".length();
        Object superscript = text.getSpans(0, text.length(), SuperscriptSpan.class)[0];
        RelativeSizeSpan size = text.getSpans(0, text.length(), RelativeSizeSpan.class)[0];
        assertEquals(0.5f, size.getSizeChange(), 0f);
        for (Object span : new Object[] {superscript, size}) {
            assertEquals(start + "-" + (start + 2),
                    text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
    }

    private static ShadowVibrator vibrator(Context context) {
        // The shadow exposes the last vibration's length and whether it is still running.
        return Shadows.shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private static int measuredWidth(View view) {
        // `UNSPECIFIED` lets the view report the width its content needs with no parent limit.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return view.getMeasuredWidth();
    }

    private static void assertVisibility(Activity activity, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(visibility, activity.findViewById(id).getVisibility());
        }
    }

    /**
     * Runs `surfaceCreated` on every callback the screen registered on the fake holder, then idles
     * one frame so work posted from the callbacks runs.
     */
    private static void createSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Device.idle(Device.FRAME);
    }
}
