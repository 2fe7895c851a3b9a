/*
 * Keeps one usage counter for each label. getInstance hands out a single shared object bound to
 * the application context. Each collectDemoAppData call reads the label's stored int, adds one and
 * writes it back to the "demo_app_data_collection" preferences file. Callers pass one of the
 * label_N constants, and the tests read the same file to check the counts.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts how often each demo is tried. Every label keeps its count in the app's
 * SharedPreferences, so the counts survive restarts.
 */
public class DemoAppDataCollectionUtils {

    private static final String TAG = "DemoAppDataCollectionUtils";
    /**
     * The tests read this file by name, so renaming it leaves counts saved under the old name
     * unread.
     */
    private static final String PREFS_NAME = "demo_app_data_collection";

    // 1 full-screen try, 2 face-access try, 3 game mode, 4 smart-split try, 5 strong
    // configuration, 6 smart gallery, 7 fast fingerprint, 8 3D effect, 9 hi-fi, 10 eye
    // protection, 11-14 photo entries 1-4.
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_1 = "label_1";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_2 = "label_2";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_3 = "label_3";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_4 = "label_4";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_5 = "label_5";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_6 = "label_6";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_7 = "label_7";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_8 = "label_8";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_9 = "label_9";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_10 = "label_10";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_11 = "label_11";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_12 = "label_12";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_13 = "label_13";
    public static final String DEMO_APP_DATA_COLLECTION_LABEL_14 = "label_14";

    /**
     * Created on the first getInstance call and reused after that; the tests clear it through
     * reflection to act like a new process.
     */
    private static DemoAppDataCollectionUtils sInstance;

    private final Context mContext;

    private DemoAppDataCollectionUtils(Context context) {
        // Holds the application context rather than the caller's, so the shared object never keeps
        // an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two first calls cannot build two objects; the context argument is
     * ignored after the first call.
     */
    public static synchronized DemoAppDataCollectionUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DemoAppDataCollectionUtils(context);
        }
        return sInstance;
    }

    /**
     * Records one use of the demo behind the label.
     */
    public void collectDemoAppData(String label) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A label never seen reads as 0, so its first use stores 1. apply() updates the in-memory
        // value at once and writes to disk later, so the next call already sees the new count.
        int count = prefs.getInt(label, 0) + 1;
        prefs.edit().putInt(label, count).apply();
        DemoAppLog.d(TAG, "collectDemoAppData " + label + " count=" + count);
    }
}
