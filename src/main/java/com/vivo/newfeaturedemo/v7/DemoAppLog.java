/*
 * Thin static wrappers over android.util.Log at four levels, so all logging goes through one
 * class; each passes its tag and message on unchanged.
 */
package com.vivo.newfeaturedemo.v7;

import android.util.Log;

/**
 * The app's logging entry point; every message goes to android.util.Log.
 */
public class DemoAppLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
