/*
 * Stores face-access data as private app files. saveRaw reads a raw resource in full through
 * getFileContent and writes it out, and saveBitmap encodes a bitmap as JPEG. Both place the file
 * through getFile, which creates the folder under filesDir when it is missing. A null return from
 * any public method means the step failed and was logged.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.newfeaturedemo.v7.DemoAppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the face access demo. Files go to {@code <filesDir>/<dir>/<name>}; IO errors
 * are logged and give null.
 */
public class ConUtil {

    private static final String TAG = "ConUtil";

    /**
     * Copies a raw resource to {@code <filesDir>/<dir>/<name>} and returns its absolute path.
     */
    public static String saveRaw(Context context, int rawId, String dir, String name) {
        // A resource that cannot be read stops the method here, before any folder or file is
        // created.
        byte[] content = getFileContent(context, rawId);
        if (content == null) {
            return null;
        }
        File file = getFile(context, dir, name);
        // try-with-resources closes the stream even when the write throws; a file of the same name
        // is overwritten.
        try (OutputStream os = new FileOutputStream(file)) {
            os.write(content);
        } catch (IOException e) {
            DemoAppLog.e(TAG, "saveRaw failed: " + e);
            return null;
        }
        return file.getAbsolutePath();
    }

    public static byte[] getFileContent(Context context, int rawId) {
        try (InputStream is = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read() returns -1, so a resource of any size is copied
            // whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            DemoAppLog.e(TAG, "getFileContent failed: " + e);
            return null;
        }
    }

    /**
     * Writes the bitmap as JPEG to {@code <filesDir>/<dir>/<name>} and returns its absolute path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            DemoAppLog.e(TAG, "saveBitmap: no bitmap");
            return null;
        }
        File file = getFile(context, dir, name);
        try (OutputStream os = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting, so the face image loses as little detail as
            // the format allows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        } catch (IOException e) {
            DemoAppLog.e(TAG, "saveBitmap failed: " + e);
            return null;
        }
        return file.getAbsolutePath();
    }

    private static File getFile(Context context, String dir, String name) {
        File folder = new File(context.getFilesDir(), dir);
        // mkdirs creates every missing level of the path; an existing folder is left as it is.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
