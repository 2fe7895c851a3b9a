/*
 * Walks every activity the installed package declares and runs each through Robolectric's full
 * setup, checking that its content frame holds exactly one attached child.
 */
package com.vivo.newfeaturedemo.v7;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityOfTheManifestInflatesAndResumes() throws Exception {
        Device.targetModel();
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A floor on the count, so a short or empty activity list cannot pass the loop without
        // testing anything.
        assertTrue(activities.length >= 24);
        for (ActivityInfo info : activities) {
            // info.name is the fully qualified class name, so Class.forName loads it; setup()
            // takes the activity through create, start and resume to visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(info.name)).setup();
            ViewGroup content = controller.get().findViewById(android.R.id.content);
            // The activity name is the failure message, so a failing screen names itself.
            assertTrue(info.name, content.getChildCount() == 1 && content.isAttachedToWindow());
        }
    }
}
