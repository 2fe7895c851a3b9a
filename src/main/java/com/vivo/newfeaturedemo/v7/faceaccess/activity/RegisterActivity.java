/*
 * Enrolls the user's face. Camera preview frames are passed one at a time to the Lite engine's
 * saveFeature, and five successful captures move the user on to FaceUnlockActivity. The preview
 * callback claims the isDetect flag and posts the work to mHandler. The result comes back as a
 * message whose code is either MSG_UPDATE_PROGRESS or the engine's own result, and every branch of
 * the handler clears isDetect so the next frame can be tried. onResume sets the detect area and
 * only then opens the gate, since isDetect starts true.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.v7.BaseActivity;
import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;
import com.vivo.newfeaturedemo.v7.faceaccess.util.ConUtil;
import com.vivo.newfeaturedemo.v7.faceaccess.util.SharedUtil;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.CameraView;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.CircleProgressBar;
import com.vivo.newfeaturedemo.v7.faceaccess.widget.MaskView;

/**
 * @description 注册页面
 */
public class RegisterActivity extends BaseActivity {

    private static final String TAG = "RegisterActivity";
    private static final int MSG_SHOW_HINT1_TV = 0x0001;
    private static final int MSG_SHOW_HINT2_TV = 0x0002;
    private static final int MSG_SHOW_HINT3_TV = 0x0003;
    private static final int MSG_SHOW_HINT4_TV = 0x0004;
    private static final int MSG_SHOW_HINT5_TV = 0x0005;
    private static final int MSG_HIDE_HINT_TV = 0x0006;
    private static final int MSG_UPDATE_PROGRESS = 0x1007;

    /**
     * Number of successful captures needed; each one adds 20% to the progress shown.
     */
    private static final int MAX_SUCCESS_TIME = 5;

    private int successTimes;
    private CircleProgressBar mCircleProgressBar;
    private MaskView mMaskView;
    private TextView percentTv;
    private TextView mTipView;
    private CameraView mCameraView;

    /**
     * Output buffers handed to saveFeature on every call and reused across captures.
     */
    byte[] savedFeature = new byte[10000];
    byte[] image = new byte[40000];

    protected Lite lite;

    /**
     * 共享变量工具
     */
    protected SharedUtil mSharedUtil;

    /**
     * Starts true so no frame is processed before onResume has set the detect area; it is true
     * again while a frame is being processed.
     */
    private boolean isDetect = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);
        setContentView(R.layout.activity_face_enroll);
        lite = Lite.getInstance();

        mSharedUtil = new SharedUtil(this);

        initView();
    }

    private void initView() {
        mCameraView = findViewById(R.id.camera_view);
        mMaskView = findViewById(R.id.mask_view);
        mCircleProgressBar = findViewById(R.id.circle_progress_bar);
        percentTv = findViewById(R.id.textview_progress);
        mTipView = findViewById(R.id.textview_tip);
        TextView mTryButton = findViewById(R.id.button_try);
        mCameraView.setPreviewCallback(new Camera.PreviewCallback() {

            @Override
            public void onPreviewFrame(final byte[] bytes, Camera camera) {
                DemoAppLog.e(TAG, "onpreview");
                mCameraView.addCallbackBuffer();
                // Only one frame is in flight; frames arriving while the flag is set are dropped.
                if (isDetect) {
                    return;
                }
                isDetect = true;
                // The engine call runs on the main thread through mHandler. Its result is handled
                // as a later message, so the counter update below always lands before the progress
                // message is read.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final int width = mCameraView.mPreviewWidth;
                        final int height = mCameraView.mPreviewHeight;
                        final int rotation = mCameraView.mDegrees;

                        lite.prepare();
                        int result = lite.
                                saveFeature(bytes, width, height, rotation, true, savedFeature, image);
                        lite.reset();
                        if (result == 0) {
                            // Each success saves the flag and overwrites the photo path under
                            // "image", so the stored picture comes from the latest capture.
                            // FaceAccessActivity deletes that file on its next resume.
                            if (successTimes >= 0) {
                                mSharedUtil.saveBooleanValue("featureSaved", true);
                                Bitmap bitmap = mCameraView.getBitMap(bytes,
                                        new Rect(0, 0, width, height), rotation, false);
                                String imagePath = ConUtil.saveBitmap(RegisterActivity.this,
                                        bitmap, "camera", "savedBMP");
                                mSharedUtil.saveStringValue("image", imagePath);
                            }
                            mHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                            // Incremented after sending but before the message is handled, so the
                            // first success shows 20%.
                            successTimes++;
                        } else {
                            // Failure results are sent as the message code itself;
                            // MSG_UPDATE_PROGRESS is 0x1007, outside the result values listed in
                            // the handler.
                            mHandler.sendEmptyMessage(result);
                            DemoAppLog.d(TAG, "saveFeature:" + result);
                        }
                    }
                });
            }
        });

        mTryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the unlock screen without finishing, so going back returns here with the
                // enrollment count kept.
                Intent intent = new Intent(RegisterActivity.this, FaceUnlockActivity.class);
                startActivity(intent);
            }
        });
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            DemoAppLog.d(TAG, "handleMessage = " + msg.what);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // For example, after the third success successTimes is 3, giving 60%. At five
                    // it reaches 100% and enrollment ends.
                    int percent = successTimes * 20;
                    mMaskView.setProgress(percent);
                    mCircleProgressBar.setProgress(percent);
                    percentTv.setText(percent + "%");
                    mTipView.setText("");
                    if (successTimes >= MAX_SUCCESS_TIME) {
                        Intent intent = new Intent(RegisterActivity.this, FaceUnlockActivity.class);
                        startActivity(intent);
                        // Finishing keeps back navigation from returning to a completed
                        // enrollment.
                        RegisterActivity.this.finish();
                    } else {
                        // Clearing the gate lets the next frame be captured.
                        isDetect = false;
                    }
                    break;

                // Error results only change the tip text, and each case clears isDetect so capture
                // continues.
                case 4:
                case 20:
                case 21:
                case 22:
                case 23:
                case 26:
                case 28:
                    mTipView.setText(R.string.enroll_tip_off_quality);
                    isDetect = false;
                    break;
                case 27:
                    mTipView.setText(R.string.enroll_tip_muilti);
                    isDetect = false;
                    break;

                case 29:
                    mTipView.setText(R.string.enroll_tip_half);
                    isDetect = false;
                    break;

                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    mTipView.setText(R.string.enroll_tip_normal);
                    isDetect = false;
                    break;
                case 14:
                    mTipView.setText(R.string.enroll_tip_no_face);
                    isDetect = false;
                    break;
                // Result 19 resumes capture without changing the tip.
                case 19:
                    isDetect = false;
                    break;

                // Unlisted results fall back to the off-quality tip.
                default:
                    mTipView.setText(R.string.enroll_tip_off_quality);
                    isDetect = false;
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same 20% inset as FaceUnlockActivity, with height on the x axis and width on
        // the y axis.
        float left = 0.2f * mCameraView.mPreviewHeight;
        float top = 0.2f * mCameraView.mPreviewWidth;
        lite.
                setDetectArea((int) left, (int) top, mCameraView.mPreviewHeight - (int) left,
                        mCameraView.mPreviewWidth - (int) top);
        // Opens the gate only after the area is set.
        isDetect = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
