/*
 * Robolectric tests for the four photo walkthroughs opened from `DemoPhotoActivity`. Each test
 * builds a fresh menu and opens one screen. It checks the pager's pages and the indicator's dots,
 * found by drawing with a canvas that records circle colours. It also checks the camera intent
 * "try now" starts, which differs by whether the secure camera action is installed. Since
 * `checkActivities` makes unhandled intents throw, `setUp` always installs the plain camera. The
 * default locale is saved and restored around each test because one test switches to Burmese.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.newfeaturedemo.v7.widget.AnimIndicator;
import com.vivo.newfeaturedemo.v7.widget.BaseViewpager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PhotoWalkthroughTest {
    /**
     * Installed only partway through tests, so the first "try now" in each test sees only the
     * plain camera.
     */
    private static final String SECURE_CAMERA =
            "android.media.action.VIVO_STILL_IMAGE_CAMERA_SECURE";
    private static final String CAMERA = "android.media.action.STILL_IMAGE_CAMERA";
    /** The photo each page index shows; index 0 is unused. */
    private static final int[] PHOTOS = {0, R.drawable.demo_photo_1, R.drawable.demo_photo_2,
            R.drawable.demo_photo_3, R.drawable.demo_photo_4, R.drawable.demo_photo_5,
            R.drawable.demo_photo_6};

    /**
     * Restored in `tearDown`, since a test's `Locale.setDefault` would otherwise carry into later
     * tests.
     */
    private Locale mLocale;

    @Before
    public void setUp() {
        mLocale = Locale.getDefault();
        Device.targetModel();
        // As on a phone, starting an intent that nothing handles throws ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The phone's own camera takes the platform still-image action.
        installCamera(CAMERA);
    }

    @After
    public void tearDown() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void photo1ShowsPhotos1To3WithFollowingIndicatorAndTriesFrontCamera() {
        DemoPhoto1Activity photo = open(R.id.photo_1, DemoPhoto1Activity.class);
        BaseViewpager pager = photo.findViewById(R.id.view_pager);
        AnimIndicator indicator = photo.findViewById(R.id.indicator);
        // Three dots, the first brightest.
        assertArrayEquals(new int[] {3, 0}, dots(indicator));

        turnTo(pager, 1);
        assertPages(pager, 1, 2, 3);
        assertArrayEquals(new int[] {3, 1}, dots(indicator));
        turnTo(pager, 2);
        assertArrayEquals(new int[] {3, 2}, dots(indicator));
        // Back on the first page, its page comes back with the view it made the first time.
        turnTo(pager, 0);
        assertPage(pager, 0, 1);
        assertArrayEquals(new int[] {3, 0}, dots(indicator));

        // Without the secure action, the plain camera gets the front camera under "cameraId"; with
        // it, the extra becomes "NFD_cameraId".
        Intent fallback = tryNow(photo);
        assertEquals(CAMERA, fallback.getAction());
        assertEquals("front", fallback.getStringExtra("cameraId"));
        installCamera(SECURE_CAMERA);
        Intent secure = tryNow(photo);
        assertEquals(SECURE_CAMERA, secure.getAction());
        assertEquals("front", secure.getStringExtra("NFD_cameraId"));
    }

    @Test
    public void photo2ShowsPhotos4To6BurmeseLayoutAndTriesBeautyModule() {
        DemoPhoto2Activity photo = open(R.id.photo_2, DemoPhoto2Activity.class);
        BaseViewpager pager = photo.findViewById(R.id.view_pager);
        turnTo(pager, 1);
        assertPages(pager, 4, 5, 6);
        assertArrayEquals(new int[] {3, 1}, dots(photo.findViewById(R.id.indicator)));
        // activity_photo_2_my lets the button grow with the longer Burmese text.
        assertNotEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tryWidth(photo));

        assertFalse(tryNow(photo).hasExtra("NFD_cameraModule"));
        installCamera(SECURE_CAMERA);
        assertEquals("beautyModule", tryNow(photo).getStringExtra("NFD_cameraModule"));

        // The second screen is opened only after the switch, so it inflates under the "my" locale.
        Locale.setDefault(new Locale("my"));
        DemoPhoto2Activity burmese = open(R.id.photo_2, DemoPhoto2Activity.class);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tryWidth(burmese));
        assertArrayEquals(new int[] {3, 0}, dots(burmese.findViewById(R.id.indicator)));
    }

    @Test
    public void photo3ShowsPages6And7WithIndicatorAndTriesSingleBlur() {
        DemoPhoto3Activity photo = open(R.id.photo_3, DemoPhoto3Activity.class);
        assertPages6And7WithIndicator(photo);

        Intent fallback = tryNow(photo);
        assertFalse(fallback.hasExtra("NFD_cameraSettingOption"));
        installCamera(SECURE_CAMERA);
        Intent secure = tryNow(photo);
        assertEquals("singleBlur", secure.getStringExtra("NFD_cameraSettingOption"));
        assertEquals("beautyModule", secure.getStringExtra("NFD_cameraModule"));
    }

    @Test
    public void photo4ShowsPages6And7WithIndicatorAndFadesIntoTheVideo() {
        DemoPhoto4Activity photo = open(R.id.photo_4, DemoPhoto4Activity.class);
        assertPages6And7WithIndicator(photo);

        photo.findViewById(R.id.button_try).performClick();
        ShadowActivity shadow = shadowOf(photo);
        Intent video = shadow.getNextStartedActivity();
        assertEquals(PlayPhotoVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(R.anim.alpha_in, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.alpha_out, shadow.getPendingTransitionExitAnimationResourceId());
        // Building the video screen from the started intent checks that it sets up without
        // finishing.
        assertFalse(Robolectric.buildActivity(PlayPhotoVideoActivity.class, video).setup().get()
                .isFinishing());
    }

    @Test
    public void closingEachWalkthroughPlaysTheCloseAnimation() {
        int[] entries = {R.id.photo_1, R.id.photo_2, R.id.photo_3, R.id.photo_4};
        Class<?>[] screens = {DemoPhoto1Activity.class, DemoPhoto2Activity.class,
                DemoPhoto3Activity.class, DemoPhoto4Activity.class};
        for (int i = 0; i < entries.length; i++) {
            // `asSubclass` turns the loosely typed array entry into the `Activity` class `open`
            // needs.
            Activity photo = open(entries[i], screens[i].asSubclass(Activity.class));
            photo.onBackPressed();
            ShadowActivity shadow = shadowOf(photo);
            assertTrue(photo.isFinishing());
            assertEquals(R.anim.activity_close_enter,
                    shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.activity_close_exit,
                    shadow.getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void indicatorMarksThePageCoveringMostOfTheScreenWhileSwiping() {
        DemoPhoto1Activity photo = open(R.id.photo_1, DemoPhoto1Activity.class);
        BaseViewpager pager = photo.findViewById(R.id.view_pager);
        AnimIndicator indicator = photo.findViewById(R.id.indicator);
        int width = pager.getWidth();

        // Dragging left 60% of the width puts page 1 over most of the screen, so its dot is
        // current while scrolling. Dragging back 20% leaves a net 40%, and page 0 covers 60%
        // again. With a 480 px pager, that is -288 then +96, net -192.
        assertTrue(pager.beginFakeDrag());
        pager.fakeDragBy(-width * 0.6f);
        assertArrayEquals(new int[] {3, 1}, dots(indicator));
        assertTrue(indicator.isIndicatorScrolling());
        pager.fakeDragBy(width * 0.2f);
        assertArrayEquals(new int[] {3, 0}, dots(indicator));
        pager.endFakeDrag();
        turnTo(pager, 0);
        assertArrayEquals(new int[] {3, 0}, dots(indicator));
        assertFalse(indicator.isIndicatorScrolling());
    }

    /** Opens the walkthrough behind the given entry of DemoPhotoActivity. */
    private static <T extends Activity> T open(int entry, Class<T> screen) {
        // A new menu each call, so screens from earlier calls do not affect it.
        DemoPhotoActivity menu = Robolectric.buildActivity(DemoPhotoActivity.class).setup().get();
        return Device.open(menu, entry, screen).get();
    }

    /** Lets the pager scroll to the page as after a swipe. */
    private static void turnTo(BaseViewpager pager, int page) {
        // Ten rounds of 100 ms idle and a full draw let the scroll run to its end. The final
        // `scrollX` must be `page` times the width, e.g. 960 for page 2 of a 480 px pager.
        pager.setCurrentItem(page);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            draw(pager.getRootView(), new Canvas());
        }
        assertEquals(page * pager.getWidth(), pager.getScrollX());
    }

    /**
     * Draws the screen (the pager feeds the indicator while it draws), then the indicator alone,
     * and returns the number of dots it draws and the index of the one brighter than the rest
     * (-1 if none).
     */
    private static int[] dots(AnimIndicator indicator) {
        // The whole screen is drawn first so the indicator gets the pager's current position.
        draw(indicator.getRootView(), new Canvas());
        final List<Integer> colors = new ArrayList<>();
        draw(indicator, new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        // Only a strictly higher alpha becomes current; a tie at the top resets to -1 until
        // something higher comes. Alphas 255, 100, 100 give {3, 0}; 100, 100, 100 give {3, -1}.
        int current = -1;
        int brightest = -1;
        for (int i = 0; i < colors.size(); i++) {
            int alpha = Color.alpha(colors.get(i));
            if (alpha > brightest) {
                brightest = alpha;
                current = i;
            } else if (alpha == brightest) {
                current = -1;
            }
        }
        return new int[] {colors.size(), current};
    }

    private static void draw(View view, Canvas canvas) {
        // The looper is idled first so pending layout and posted work run. The view must be laid
        // out, since a zero-size bitmap cannot be created.
        ShadowLooper.idleMainLooper();
        canvas.setBitmap(Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888));
        view.draw(canvas);
    }

    /** Checks that the pager holds one page per photo index, each shown with its photo. */
    private static void assertPages(BaseViewpager pager, int... indices) {
        // The adapter count must equal the number of indices, so extra pages fail.
        assertEquals(indices.length, pager.getAdapter().getCount());
        for (int i = 0; i < indices.length; i++) {
            assertPage(pager, i, indices[i]);
        }
    }

    private static void assertPage(BaseViewpager pager, int position, int index) {
        // Compares the page's "index" argument, checks that its view sits directly in the pager,
        // and checks that the image's background was created from that photo. `PHOTOS` has seven
        // slots, so index 7 has no image check.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        assertEquals(index, page.getArguments().getInt("index"));
        assertSame(pager, page.getView().getParent());
        View image = page.getView().findViewById(R.id.image_demo_photo);
        if (index < PHOTOS.length) {
            assertEquals(PHOTOS[index], shadowOf(image.getBackground()).getCreatedFromResId());
        }
    }

    /** Presses "try now" and returns the camera intent that was started. */
    private static Intent tryNow(Activity photo) {
        // Every camera intent must also carry "new_function_demonstrate" set to true.
        photo.findViewById(R.id.button_try).performClick();
        Intent intent = shadowOf(photo).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("new_function_demonstrate", false));
        return intent;
    }

    private static int tryWidth(Activity photo) {
        return photo.findViewById(R.id.button_try).getLayoutParams().width;
    }

    /** Installs a camera activity that handles the action. */
    private static void installCamera(String action) {
        // The component is named after the action, so each action gets its own activity.
        // `addActivityIfNotPresent` lets a test install the same camera again. The DEFAULT
        // category is needed because implicit `startActivity` calls match only filters that
        // declare it.
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName camera = new ComponentName("com.android.camera",
                "com.android.camera." + action);
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
    }

    /** Pages 6 and 7, two dots, and the second dot current once the pager has moved on. */
    private static void assertPages6And7WithIndicator(Activity photo) {
        // Dot and page checks run before and after turning to page 1; page 6 is the first page, so
        // dot 0 is current at the start.
        BaseViewpager pager = photo.findViewById(R.id.view_pager);
        AnimIndicator indicator = photo.findViewById(R.id.indicator);
        assertArrayEquals(new int[] {2, 0}, dots(indicator));
        turnTo(pager, 1);
        assertPages(pager, 6, 7);
        assertArrayEquals(new int[] {2, 1}, dots(indicator));
    }
}
