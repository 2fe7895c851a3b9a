/*
 * Holds process-wide static state, a map from string keys to byte arrays and two string fields
 * that stay null until assigned, plus a helper that logs native memory use.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.util;

import android.os.Debug;
import android.util.Log;

import java.util.HashMap;

public class Util {
    public static HashMap<String, byte[]> featureMap = new HashMap<>();
    public static String API_KEY;
    public static String API_SECRET;

    /**
     * 获取当前内存占用
     *
     * @param TAG 打印信息的TAG
     */
    public static void printMemoryInfo(String TAG) {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        // nativePss is reported in kilobytes.
        Log.e(TAG, "printMemoryInfo: " + info.nativePss);
    }
}
