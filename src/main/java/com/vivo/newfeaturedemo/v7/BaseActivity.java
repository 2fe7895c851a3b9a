/*
 * Makes every screen that extends this class close with the app's close animation pair.
 * finishWithDefaultAnimation lets a screen keep the platform transition instead.
 */
package com.vivo.newfeaturedemo.v7;

import android.app.Activity;

/**
 * Base of the demo screens: they close with the app's own close transition.
 */
public class BaseActivity extends Activity {

    @Override
    public void finish() {
        super.finish();
        // Must directly follow finish() to replace the default close transition.
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    }

    /**
     * Closes with the platform's default transition.
     */
    public void finishWithDefaultAnimation() {
        // Calls super directly, so the override and its transition are skipped.
        super.finish();
    }
}
