/*
 * Runs a front-camera preview on this surface and hands the frames to the caller's buffered
 * callback. The constructor opens the camera, picks the preview size and the display rotation, and
 * publishes them in the public fields. surfaceCreated starts the preview, surfaceDestroyed stops
 * it, and detaching the view releases the camera. Each NV21 frame arrives in one shared buffer
 * that the caller must return through addCallbackBuffer to get the next frame. getBitMap can crop,
 * mirror and rotate a frame into a Bitmap.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.vivo.newfeaturedemo.v7.DemoAppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Preview of the front camera. The camera is opened when the view is created, so the preview
 * size and rotation can be read before the view is attached, and released when it is detached.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";
    /**
     * 640x480 is used only when the camera lists exactly that size; otherwise the camera's current
     * preview size is kept.
     */
    private static final int PREFERRED_WIDTH = 640;
    private static final int PREFERRED_HEIGHT = 480;

    /**
     * Size of the preview frames. Both stay 0 when no front camera could be opened.
     */
    public int mPreviewWidth;
    public int mPreviewHeight;
    /**
     * Clockwise rotation that turns the (mirrored) front camera frames upright on the display.
     */
    public int mDegrees;

    /**
     * Null when there is no front camera, when opening failed, or after release; every method that
     * uses it checks for null first.
     */
    private Camera mCamera;
    /**
     * The single frame buffer that camera and callback take turns to use; setPreviewCallback sizes
     * it for one NV21 frame.
     */
    private byte[] mBuffer;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        openFrontCamera();
    }

    private void openFrontCamera() {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Takes the first front-facing camera. The loop breaks right after filling info, so
            // info still holds that camera's orientation for the rotation worked out below.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(i);
                    break;
                }
            }
            if (mCamera == null) {
                DemoAppLog.e(TAG, "no front camera");
                return;
            }
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = params.getPreviewSize();
            for (Camera.Size s : params.getSupportedPreviewSizes()) {
                if (s.width == PREFERRED_WIDTH && s.height == PREFERRED_HEIGHT) {
                    size = s;
                    break;
                }
            }
            params.setPreviewSize(size.width, size.height);
            mCamera.setParameters(params);
            int degrees = getDisplayDegrees(info.orientation);
            mCamera.setDisplayOrientation(degrees);
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            mDegrees = degrees;
            DemoAppLog.d(TAG, "preview " + mPreviewWidth + "x" + mPreviewHeight + " degrees "
                    + mDegrees);
        } catch (RuntimeException e) {
            DemoAppLog.e(TAG, "open camera failed: " + e);
            releaseCamera();
        }
    }

    /**
     * The front-facing formula of Camera.setDisplayOrientation: the front camera's frames are
     * mirrored, so the sum is turned the other way.
     */
    private int getDisplayDegrees(int orientation) {
        WindowManager windowManager =
                (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0 to ROTATION_270 are 0 to 3.
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        // Example: a sensor orientation of 270 with display rotation 0 gives 270 and returns 90.
        // With rotation 1 the sum 360 becomes 0, and the method returns 0, not 360.
        int result = (orientation + degrees) % 360;
        return (360 - result) % 360;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        if (mCamera == null) {
            DemoAppLog.e(TAG, "setPreviewCallback: no camera");
            return;
        }
        // NV21 holds a full Y plane and a quarter-size interleaved VU plane, so 1.5 bytes per
        // pixel: 640x480 needs 460800 bytes.
        mBuffer = new byte[mPreviewWidth * mPreviewHeight * 3 / 2];
        // In buffered mode the camera fills only buffers queued with addCallbackBuffer and drops
        // frames while none is queued.
        mCamera.setPreviewCallbackWithBuffer(callback);
        mCamera.addCallbackBuffer(mBuffer);
    }

    /**
     * Hands the frame buffer back to the camera for the next frame.
     */
    public void addCallbackBuffer() {
        if (mCamera != null && mBuffer != null) {
            mCamera.addCallbackBuffer(mBuffer);
        }
    }

    /**
     * Turns the part {@code rect} of an NV21 preview frame into a bitmap, mirrored horizontally
     * when asked and then rotated clockwise by {@code rotation}. Returns null if it can't be
     * decoded.
     */
    public Bitmap getBitMap(byte[] nv21, Rect rect, int rotation, boolean mirror) {
        // YuvImage takes the stored preview size as the frame size, so nv21 must be a frame of
        // that size and rect must lie inside it.
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, mPreviewWidth, mPreviewHeight,
                null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(rect, 100, baos);
        byte[] jpeg = baos.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            DemoAppLog.e(TAG, "getBitMap: frame not decoded");
            return null;
        }
        Matrix matrix = new Matrix();
        if (mirror) {
            // Post operations apply in order, so the frame is mirrored first and then rotated;
            // createBitmap returns a new bitmap sized to the transformed bounds.
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            // setPreviewDisplay needs the surface to exist, so the preview can only start from
            // this callback.
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            DemoAppLog.e(TAG, "start preview failed: " + e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the camera for other users. The view cannot preview again afterwards, because only
        // the constructor opens the camera.
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
        }
    }
}
