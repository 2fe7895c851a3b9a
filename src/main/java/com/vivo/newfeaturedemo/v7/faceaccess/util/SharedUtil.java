/*
 * Wraps the "face_access" preferences file with typed getters and setters. Every instance opens
 * the same file, so a value written through one instance is seen by all of them.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the face-access screens, kept in one SharedPreferences file.
 */
public class SharedUtil {

    private static final String PREFS_NAME = "face_access";

    private SharedPreferences mSharedPreferences;

    public SharedUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * An absent key reads as null here and as false in getBooleanValueByKey; use contains() to
     * tell an absent key from a stored one.
     */
    public String getStringValueByKey(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public boolean getBooleanValueByKey(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void saveStringValue(String key, String value) {
        // apply() saves in the background, but a read right after it already sees the new value.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public void saveBooleanValue(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }
}
