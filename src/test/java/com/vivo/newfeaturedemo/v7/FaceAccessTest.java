/*
 * Exercises the face access demo from end to end: enrolment on RegisterActivity, then unlocking on
 * FaceUnlockActivity, with camera frames and raise events fed in by hand. phone must run first in
 * every test: it sets the lock and unlock sounds, calls Device.targetModel, adds a front camera
 * and the raise sensor, and keeps the sound pool and sensor shadows in fields the tests check.
 * Screens are reached as a user would reach them, from the launcher screen through the try
 * buttons, and follow asserts that each step starts exactly one screen. frame hands a synthetic
 * NV21 preview to the screen's camera and runs what it posts; face and grey build those frames.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vivo.newfeaturedemo.v7.faceaccess.activity.FaceAccessActivity;
import com.vivo.newfeaturedemo.v7.faceaccess.activity.FaceUnlockActivity;
import com.vivo.newfeaturedemo.v7.faceaccess.activity.RegisterActivity;
import com.vivo.newfeaturedemo.v7.faceaccess.util.SharedUtil;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.CameraView;
import com.vivo.newfeaturedemo.v7.fingerprint.SoundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FaceAccessTest {
    private static final String LOCK_SOUND = "/system/media/audio/ui/Lock.ogg";
    private static final String UNLOCK_SOUND = "/system/media/audio/ui/Unlock.ogg";
    /**
     * The sensor type that phone registers the raise sensor with; raise sends its events.
     */
    private static final int RAISE_UP = 89;

    /**
     * Set by phone; tests ask this shadow of SoundService's pool which sound paths were played.
     */
    private ShadowSoundPool mSounds;
    private ShadowSensorManager mSensors;
    private Sensor mRaiseSensor;

    @Test
    public void tryCountsOpensEnrolmentAndResumeDeletesThePhoto() throws Exception {
        phone();
        ActivityController<FaceAccessActivity> faceAccess = openFaceAccess();
        faceAccess.get().findViewById(R.id.button_try).performClick();
        // The try tap counts one use under label_2 in the data collection preferences.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences(
                "demo_app_data_collection", Context.MODE_PRIVATE).getInt("label_2", 0));
        RegisterActivity register = follow(faceAccess.get(), RegisterActivity.class);
        // One face frame is enough for the enrolment screen to save a photo and store its path
        // under image.
        frame(register, face(register, false));
        File photo = new File(new SharedUtil(register).getStringValueByKey("image"));
        assertTrue(photo.isFile());

        // Pausing and resuming the demo screen deletes the photo; the test waits for that on the
        // wall clock, polling every 10 ms for up to five seconds, not by idling the looper.
        faceAccess.pause().resume();
        long end = System.currentTimeMillis() + 5000;
        while (photo.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertFalse(photo.exists());
    }

    @Test
    public void fiveFacesFillTheProgressThenOpenUnlock() {
        phone();
        RegisterActivity register = openRegister();
        // Consuming this intent here leaves the follow at the end to see only the start made when
        // enrolment completes.
        register.findViewById(R.id.button_try).performClick();
        assertEquals(FaceUnlockActivity.class.getName(),
                Shadows.shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        // A grey frame holds no face: the tip asks for one, progress stays at zero and no feature
        // is saved.
        frame(register, grey(register));
        assertEquals(register.getString(R.string.enroll_tip_no_face), text(register, R.id.textview_tip));
        assertProgress(register, 0);
        assertFalse(new SharedUtil(register).getBooleanValueByKey("featureSaved"));

        // Each face frame adds 20 percent, so the fifth reaches 100, saves the feature and the
        // photo and finishes the screen; the tip stays empty while faces are seen.
        for (int i = 1; i <= 5; i++) {
            frame(register, face(register, false));
            assertProgress(register, 20 * i);
            assertEquals("", text(register, R.id.textview_tip));
            assertEquals(i == 5, register.isFinishing());
        }
        SharedUtil shared = new SharedUtil(register);
        assertTrue(shared.getBooleanValueByKey("featureSaved"));
        assertTrue(new File(shared.getStringValueByKey("image")).isFile());
        follow(register, FaceUnlockActivity.class);
    }

    @Test
    public void raiseThenTheEnrolledFaceUnlocks() {
        phone();
        FaceUnlockActivity unlock = enrol();
        // Try shows the dark unlock layout, renames the button and plays the lock sound.
        unlock.findViewById(R.id.button_try).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.unlock_layout).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.tip_layout).getVisibility());
        assertEquals(unlock.getString(R.string.text_try_again), text(unlock, R.id.button_try));
        assertTrue(mSounds.wasPathPlayed(LOCK_SOUND));
        assertFalse(mSounds.wasPathPlayed(UNLOCK_SOUND));

        // Before the phone is raised, and on a value other than 1.0, frames are not compared.
        frame(unlock, face(unlock, false));
        raise(0.5f);
        frame(unlock, face(unlock, false));
        assertEquals(View.GONE, unlock.findViewById(R.id.verify_text).getVisibility());

        raise(1f);
        // A raise to 1.0 unregisters the sensor listener, and from then on a face frame is
        // compared; the enrolled face succeeds.
        assertTrue(mSensors.getListeners().isEmpty());
        frame(unlock, face(unlock, false));
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.verify_text).getVisibility());
        assertEquals(unlock.getString(R.string.verify_success), text(unlock, R.id.verify_text));
        assertTrue(mSounds.wasPathPlayed(UNLOCK_SOUND));
        // 155 of 255, about 0.608, is the brightness the window is given on a result, success or
        // failure alike.
        assertEquals(155 / 255f, brightness(unlock), 0.001f);
        assertEquals(View.GONE, unlock.findViewById(R.id.unlock_layout).getVisibility());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.tip_layout).getVisibility());
    }

    @Test
    public void otherFacesFailThenTheLogoTriesAgain() {
        phone();
        FaceUnlockActivity unlock = enrol();
        View dark = unlock.findViewById(R.id.unlock_layout);
        View logo = unlock.findViewById(R.id.face_access_logo);
        unlock.findViewById(R.id.button_try).performClick();
        // Without a raise these early frames are not compared, so the dark layout stays.
        for (int i = 0; i < 3; i++) {
            frame(unlock, face(unlock, true));
        }
        assertEquals(View.VISIBLE, dark.getVisibility());

        // No raise: detection starts after 10 s. A frame without a face is not counted.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        frame(unlock, grey(unlock));
        frame(unlock, face(unlock, true));
        frame(unlock, face(unlock, true));
        // After two failures the dark layout is still shown; the third hides it together with the
        // tip and the logo.
        assertEquals(View.VISIBLE, dark.getVisibility());
        frame(unlock, face(unlock, true));
        assertEquals(View.GONE, dark.getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.tip_layout).getVisibility());
        assertEquals(View.GONE, logo.getVisibility());

        // Five seconds later the result reads as failed, the logo returns as the way to try again
        // and no unlock sound has played.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(unlock.getString(R.string.verify_failed), text(unlock, R.id.verify_text));
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(155 / 255f, brightness(unlock), 0.001f);
        assertFalse(mSounds.wasPathPlayed(UNLOCK_SOUND));

        // The logo restarts comparison at once, without a raise or a ten-second wait; after three
        // more failures the brightness is back to no override, and the enrolled face then
        // succeeds.
        logo.performClick();
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.verify_text).getVisibility());
        for (int i = 0; i < 3; i++) {
            frame(unlock, face(unlock, true));
        }
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(unlock), 0f);
        frame(unlock, face(unlock, false));
        assertEquals(unlock.getString(R.string.verify_success), text(unlock, R.id.verify_text));
    }

    @Test
    public void withNothingEnrolledNoFaceUnlocks() {
        phone();
        RegisterActivity register = openRegister();
        // Going straight to unlock skips enrolment, so there is no saved feature to compare with.
        register.findViewById(R.id.button_try).performClick();
        FaceUnlockActivity unlock = follow(register, FaceUnlockActivity.class);
        unlock.findViewById(R.id.button_try).performClick();
        raise(1f);
        // Each frame is an error (counted, unlike "no face"), so three hide the dark page.
        for (int i = 0; i < 3; i++) {
            frame(unlock, face(unlock, false));
        }
        assertEquals(View.GONE, unlock.findViewById(R.id.unlock_layout).getVisibility());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(unlock.getString(R.string.verify_failed), text(unlock, R.id.verify_text));
        assertFalse(mSounds.wasPathPlayed(UNLOCK_SOUND));

        // Tried again after the failure, a raise starts detection again.
        unlock.findViewById(R.id.button_try).performClick();
        raise(1f);
        // The logo and the result text are hidden again, as at the start of a new attempt.
        assertEquals(View.GONE, unlock.findViewById(R.id.face_access_logo).getVisibility());
        assertEquals(View.GONE, unlock.findViewById(R.id.verify_text).getVisibility());
    }

    /** The phone's lock sounds, a front camera and the raise sensor; then the target model. */
    private void phone() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before targetModel starts SoundService, so the service finds these paths when it
        // starts.
        Settings.Global.putString(app.getContentResolver(), "lock_sound", LOCK_SOUND);
        Settings.Global.putString(app.getContentResolver(), "unlock_sound", UNLOCK_SOUND);
        SoundService service = Device.targetModel();
        // mSoundPool is private to SoundService; its shadow records every path played.
        mSounds = Shadows.shadowOf((SoundPool) ReflectionHelpers.getField(service, "mSoundPool"));
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        // Camera 0 is described as front-facing with a 270 degree orientation, for the camera view
        // to find.
        ShadowCamera.addCameraInfo(0, info);
        mSensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Added to the sensor manager so the unlock screen can register for it; raise reaches that
        // listener through the shadow.
        mRaiseSensor = ShadowSensor.newInstance(RAISE_UP);
        mSensors.addSensor(mRaiseSensor);
    }

    /** Starts the app as the launcher does (which also sets up the face SDK) and opens the demo. */
    private ActivityController<FaceAccessActivity> openFaceAccess() {
        DemoAppActivity menu = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
        // Three seconds let the launcher screen finish its start before the demo button is tapped.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return Device.open(menu, R.id.button_face_access, FaceAccessActivity.class);
    }

    private RegisterActivity openRegister() {
        FaceAccessActivity faceAccess = openFaceAccess().get();
        faceAccess.findViewById(R.id.button_try).performClick();
        return follow(faceAccess, RegisterActivity.class);
    }

    private FaceUnlockActivity enrol() {
        RegisterActivity register = openRegister();
        // Five face frames complete enrolment, as fiveFacesFillTheProgressThenOpenUnlock shows.
        for (int i = 0; i < 5; i++) {
            frame(register, face(register, false));
        }
        return follow(register, FaceUnlockActivity.class);
    }

    private static <T extends Activity> T follow(Activity from, Class<T> next) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Exactly one screen may have been started; a second pending intent fails the test.
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Hands one preview frame to the screen's camera and runs what it posts. */
    private static void frame(Activity activity, byte[] nv21) {
        CameraView view = activity.findViewById(R.id.camera_view);
        // The camera that the view opened is private; its shadow hands the frame to the registered
        // preview callback, and idling then runs whatever the callback posted.
        Camera camera = ReflectionHelpers.getField(view, "mCamera");
        Shadows.shadowOf(camera).invokePreviewCallback(nv21);
        ShadowLooper.idleMainLooper();
    }

    private void raise(float value) {
        // The event carries the single given value and goes to every listener registered at that
        // moment.
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mRaiseSensor).setValues(new float[] {value}).build());
        ShadowLooper.idleMainLooper();
    }

    /** NV21 frame of the preview size: a diagonal ramp as the face, inverted as someone else. */
    private static byte[] face(Activity activity, boolean someoneElse) {
        CameraView view = activity.findViewById(R.id.camera_view);
        int width = view.mPreviewWidth;
        int height = view.mPreviewHeight;
        byte[] nv21 = grey(activity);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the Y plane, the first width * height bytes, is overwritten, and the chroma
                // half stays 128 from grey. Example at 640 by 480: pixel (0, 0) is 0 and (639,
                // 479) is 1118 * 255 / 1120 = 254; inverted they become 255 and 1.
                int value = (x + y) * 255 / (width + height);
                nv21[y * width + x] = (byte) (someoneElse ? 255 - value : value);
            }
        }
        return nv21;
    }

    private static byte[] grey(Activity activity) {
        CameraView view = activity.findViewById(R.id.camera_view);
        // NV21 holds a full-size Y plane followed by interleaved V and U at half resolution in
        // both directions, so the length is width * height * 3 / 2; 128 in every byte gives a flat
        // grey with no colour.
        byte[] nv21 = new byte[view.mPreviewWidth * view.mPreviewHeight * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        return nv21;
    }

    private static void assertProgress(RegisterActivity register, int percent) {
        View mask = register.findViewById(R.id.mask_view);
        View circle = register.findViewById(R.id.circle_progress_bar);
        // Both views keep their progress in private fields, an int on the mask and a float on the
        // circle; the text view must show the same number followed by a percent sign.
        assertEquals(percent, (int) ReflectionHelpers.getField(mask, "progress"));
        assertEquals(percent, (float) ReflectionHelpers.getField(circle, "mProgress"), 0f);
        assertEquals(percent + "%", text(register, R.id.textview_progress));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static float brightness(Activity activity) {
        // BRIGHTNESS_OVERRIDE_NONE here means the window leaves brightness to the system.
        return activity.getWindow().getAttributes().screenBrightness;
    }
}
