package com.megvii.facepp.sdk;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stands in for the face-recognition SDK of the same name, which is native and not served. The
 * "face" is the Y plane inside the detect area reduced to a 4x4 grid of mean brightness.
 */
public class Lite {

    private static final String TAG = "Lite";

    private static final int RESULT_OK = 0;
    private static final int ERROR_MODEL = 1;
    private static final int ERROR_NO_FEATURE = 2;
    private static final int ERROR_NOT_MATCH = 3;
    private static final int ERROR_NO_FACE = 14;

    private static final int GRID = 4;
    private static final int FEATURE_SIZE = GRID * GRID;
    private static final String FEATURE_FILE = "feature";
    /**
     * Below this standard deviation of the grid (in grey levels) the area counts as holding no
     * face.
     */
    private static final double MIN_CONTRAST = 8.0;
    /**
     * Scores go from 0 to 100; compare passes from this score up.
     */
    private static final int PASS_SCORE = 80;

    private static Lite sInstance;

    private String mHandleDir;
    private byte[] mFeature;
    private int mAreaLeft;
    private int mAreaTop;
    private int mAreaRight;
    private int mAreaBottom;

    private Lite() {
    }

    public static synchronized Lite getInstance() {
        if (sInstance == null) {
            sInstance = new Lite();
        }
        return sInstance;
    }

    public void initHandle(String dir) {
        mHandleDir = dir;
    }

    /**
     * Here the model bytes are only checked for being non-empty and livenessPath2 is never read,
     * so nothing is loaded, unlike the native SDK, which works from the model it is given.
     */
    public long initAll(String livenessPath, String livenessPath2, byte[] model) {
        if (livenessPath == null || !new File(livenessPath).isFile()) {
            return ERROR_MODEL;
        }
        if (model == null || model.length == 0) {
            return ERROR_MODEL;
        }
        return RESULT_OK;
    }

    // This stand-in keeps no state between frames, so there is nothing to set up or clear.
    public void prepare() {
    }

    public void reset() {
    }

    /**
     * The feature becomes the one kept under the handle folder, or none when none is kept there.
     */
    public void restoreFeature() {
        if (mHandleDir == null) {
            return;
        }
        mFeature = null;
        File file = new File(mHandleDir, FEATURE_FILE);
        if (file.length() != FEATURE_SIZE) {
            return;
        }
        byte[] feature = new byte[FEATURE_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < FEATURE_SIZE) {
                int n = in.read(feature, read, FEATURE_SIZE - read);
                if (n < 0) {
                    return;
                }
                read += n;
            }
            mFeature = feature;
        } catch (IOException e) {
            Log.w(TAG, "restoreFeature: " + e);
        }
    }

    public void release() {
        mFeature = null;
    }

    /**
     * In the frame's own coordinates; clamped to each frame when it is used.
     */
    public void setDetectArea(int left, int top, int right, int bottom) {
        mAreaLeft = left;
        mAreaTop = top;
        mAreaRight = right;
        mAreaBottom = bottom;
    }

    /**
     * Rotation and mirror are not used: enrolment and compare see frames the same way, and the
     * area is in frame coordinates. imageOut is left as it is.
     */
    public int saveFeature(byte[] nv21, int width, int height, int rotation, boolean mirror,
            byte[] featureOut, byte[] imageOut) {
        double[] grid = gridOf(nv21, width, height);
        if (grid == null) {
            return ERROR_NO_FACE;
        }
        byte[] feature = new byte[FEATURE_SIZE];
        for (int i = 0; i < FEATURE_SIZE; i++) {
            feature[i] = (byte) Math.round(grid[i]);
        }
        mFeature = feature;
        if (mHandleDir != null) {
            try (FileOutputStream out = new FileOutputStream(new File(mHandleDir, FEATURE_FILE))) {
                out.write(feature);
            } catch (IOException e) {
                Log.w(TAG, "saveFeature: " + e);
            }
        }
        System.arraycopy(feature, 0, featureOut, 0, Math.min(FEATURE_SIZE, featureOut.length));
        return RESULT_OK;
    }

    /**
     * Puts the similarity (0-100) in report[2]. Rotation, mirror and flag are not used.
     */
    public int compare(byte[] nv21, int width, int height, int rotation, boolean mirror,
            boolean flag, int[] report) {
        // The score compares only the layout of two brightness grids, each scaled to mean 0 and
        // deviation 1, so any frame with a similar light and dark pattern can pass, unlike the
        // SDK's face matching; identical grids give diff 0 and score 100, and grids that differ by
        // 0.4 per cell on average give 100 - 50 * 0.4 = 80, the pass mark.
        double[] grid = gridOf(nv21, width, height);
        if (grid == null) {
            return ERROR_NO_FACE;
        }
        if (mFeature == null) {
            return ERROR_NO_FEATURE;
        }
        double[] enrolled = new double[FEATURE_SIZE];
        for (int i = 0; i < FEATURE_SIZE; i++) {
            enrolled[i] = mFeature[i] & 0xff;
        }
        double[] a = normalise(enrolled);
        double[] b = normalise(grid);
        double diff = 0;
        for (int i = 0; i < FEATURE_SIZE; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        // The mean difference of two normalised grids runs from 0 (same pattern) to about 2
        // (inverted pattern).
        int score = (int) Math.round(100 - 50 * diff / FEATURE_SIZE);
        score = Math.max(0, Math.min(100, score));
        report[2] = score;
        return score >= PASS_SCORE ? RESULT_OK : ERROR_NOT_MATCH;
    }

    /**
     * Mean brightness of each cell of the detect area, row by row, or null when the cells hardly
     * differ.
     */
    private double[] gridOf(byte[] nv21, int width, int height) {
        int left = Math.max(0, mAreaLeft);
        int top = Math.max(0, mAreaTop);
        int right = Math.min(width, mAreaRight);
        int bottom = Math.min(height, mAreaBottom);
        if (left >= right || top >= bottom) {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }
        int areaWidth = right - left;
        int areaHeight = bottom - top;
        double[] grid = new double[FEATURE_SIZE];
        for (int row = 0; row < GRID; row++) {
            int y0 = top + areaHeight * row / GRID;
            int y1 = Math.max(top + areaHeight * (row + 1) / GRID, y0 + 1);
            for (int col = 0; col < GRID; col++) {
                int x0 = left + areaWidth * col / GRID;
                int x1 = Math.max(left + areaWidth * (col + 1) / GRID, x0 + 1);
                long sum = 0;
                for (int y = y0; y < y1; y++) {
                    for (int x = x0; x < x1; x++) {
                        sum += nv21[y * width + x] & 0xff;
                    }
                }
                grid[row * GRID + col] = (double) sum / ((y1 - y0) * (x1 - x0));
            }
        }
        if (deviation(grid, mean(grid)) < MIN_CONTRAST) {
            return null;
        }
        return grid;
    }

    private static double[] normalise(double[] grid) {
        double mean = mean(grid);
        double deviation = deviation(grid, mean);
        double[] result = new double[grid.length];
        for (int i = 0; i < grid.length; i++) {
            result[i] = (grid[i] - mean) / deviation;
        }
        return result;
    }

    private static double mean(double[] values) {
        double sum = 0;
        for (double value : values) {
            sum += value;
        }
        return sum / values.length;
    }

    private static double deviation(double[] values, double mean) {
        double sum = 0;
        for (double value : values) {
            sum += (value - mean) * (value - mean);
        }
        return Math.sqrt(sum / values.length);
    }
}
