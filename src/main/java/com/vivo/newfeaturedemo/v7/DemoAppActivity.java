/*
 * Runs a feature demo home screen. On supported devices it sets up the window, picks the welcome
 * text for the current area, and starts a face SDK from bundled model resources; on other devices
 * it shows a toast and does nothing else. On the first resume it binds views, hides the content
 * still to be revealed, preloads named animations, makes sure a companion package is installed,
 * and posts delayed handler messages that reveal the screen step by step on the main thread.
 * Clicks on the feature buttons open the matching activity. Destruction drops pending animation
 * messages, releases the SDK and kills the app process.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.v7.faceaccess.activity.FaceAccessActivity;
import com.vivo.newfeaturedemo.v7.faceaccess.util.ConUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class DemoAppActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOGTAG = "DemoAppActivity";
    private RelativeLayout mFullScreenButton;
    private TextView mFullScreenImage;
    private TextView mFullScreenText;
    private ImageView mImageTitle;
    private TextView mImageContent;
    private LinearLayout mFunctionLayout;
    private LinearLayout mFunctionLayout_1;
    private LinearLayout mFunctionLayout_2;
    private LinearLayout mFunctionLayout_3;
    private ImageView mPhoneText_1;
    private RelativeLayout mPhoneLayout;
    private ImageView mPhoneBackView;
    private ImageView mPhoneBackground;
    private ImageView mPhoneFrontViewBefore;
    private ImageView mPhoneFrontViewAfter;
    private RelativeLayout mWelcomeLayout;
    private ImageView mWelcomeBackground;
    private ImageView mPhoneCoverView_1;
    private ImageView mPhoneCoverView_2;
    /**
     * Set once the first qualifying onResume has bound views and started the intro, so later
     * resumes neither rebind views nor replay the animation.
     */
    private boolean isResourceInited = false;
    /**
     * Cleared by onCreate when the device is unsupported or setup throws; onResume then skips all
     * view and animation work, since the layout may never have been set.
     */
    private boolean shouldResumeActivity = true;
    /**
     * Message codes for AnimationHandler; only their being distinct matters, because the order of
     * the steps comes from the delays in startAnimation.
     */
    private static final int MSG_ANIMATION_PHONE_FRONT = 1;
    private static final int MSG_ANIMATION_PHONE_BACK = 2;
    private static final int MSG_ANIMATION_PHONE_BACKGROUND = 3;
    private static final int MSG_ANIMATION_PHONE_COVER = 4;
    private static final int MSG_ANIMATION_IMAGE_TITLE = 5;
    private static final int MSG_ANIMATION_PHONE_TEXT = 6;
    private static final int MSG_ANIMATION_FULL_SCREEN = 7;
    private static final int MSG_ANIMATION_END = 8;
    private static final int MSG_ANIMATION_FUNCTION_1 = 9;
    private static final int MSG_ANIMATION_FUNCTION_2 = 16;
    private static final int MSG_ANIMATION_FUNCTION_3 = 17;
    private static final int MSG_ANIMATION_SKIP_BUTTON = 18;
    /**
     * Name of the companion APK file that getApkFile places in the app's private files directory.
     */
    private static final String FILE_NAME = "SmartSplitMessenger.apk";
    private static final String FILE_PATH = Environment
            .getExternalStorageDirectory() + "/" + FILE_NAME;
    /**
     * Package name looked up to decide whether the companion APK still has to be installed.
     */
    private static final String ANOTHER_DEMO_NAME = "com.vivo.smartmultiwindowdemo";
    /**
     * Set by the install thread while it installs and deletes the APK copy, cleared when both are
     * done.
     */
    private boolean mIsApkInstalling = false;
    /**
     * Animations preloaded by initAnimationHashMap under string keys; AnimationHandler fetches
     * them by the same literal keys, so a key changed on one side only yields null on the other.
     */
    private HashMap<String, Animation> mAnimationHashMap;
    private AnimationHandler mAnimationHandler;
    private Context mContext;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(LOGTAG, "onCreate");
        try {
            // The supported branch, the unsupported branch and the catch together decide
            // shouldResumeActivity, which gates everything onResume does.
            boolean isTarget = ProductUtils.isTargetProject();
            if (isTarget) {
                Window window = getWindow();
                // Lets the layout extend under the system bar areas and draw the bar backgrounds
                // itself, with the navigation bar painted white.
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.WHITE);
                setContentView(R.layout.activity_demo_app);
                // Area codes are tested with contains in the order IN, ID, HK, TW, RU, and the
                // first match wins; any other area keeps the text set in the layout.
                if (ProductUtils.getCurrentArea().contains("IN")) {
                    ((TextView)findViewById(R.id.welcome_text)).setText(R.string.welcome_text_in);
                } else if (ProductUtils.getCurrentArea().contains("ID")) {
                    ((TextView)findViewById(R.id.welcome_text)).setText(R.string.welcome_text_id);
                } else if (ProductUtils.getCurrentArea().contains("HK")) {
                    ((TextView)findViewById(R.id.welcome_text)).setText(R.string.welcome_text_hk);
                } else if (ProductUtils.getCurrentArea().contains("TW")) {
                    ((TextView)findViewById(R.id.welcome_text)).setText(R.string.welcome_text_tw);
                } else if (ProductUtils.getCurrentArea().contains("RU")) {
                    ((TextView)findViewById(R.id.welcome_text)).setText(R.string.welcome_text_ru);
                }
                mContext = getApplicationContext();
                // Created here on the main thread with no looper argument, so its delayed messages
                // are handled on the main thread and may touch views.
                mAnimationHandler = new AnimationHandler();
                // Kept for onClick, which records a data collection label for two of the buttons.
                mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);

                //初始化sdk
                DemoAppLog.i(LOGTAG,"init start");
                // Copies the liveness model out of raw resources into a file and uses the returned
                // path; the second liveness path passed to initAll stays empty.
                String livePath1 = ConUtil.saveRaw(this,R.raw.panorama_mgb,"model","liveness1.dlc");
                String livePath2 = "";
                File faceppPath = getExternalFilesDir("megvii");
                // The SDK handle is set up only when external files storage is available, and the
                // directory is created first if it is missing.
                if (faceppPath != null && !faceppPath.exists()) {
                    faceppPath.mkdirs();
                }
                if (faceppPath != null) {
                    Lite.getInstance().initHandle(faceppPath.getAbsolutePath());
                }
                byte[] model = ConUtil.getFileContent(this.getBaseContext(), R.raw.megviifacepp_model);
                // The model bytes and liveness path feed initAll, then prepare, restoreFeature and
                // reset run in that order; the returned code is only logged.
                long init = Lite.getInstance().initAll(livePath1,livePath2, model);
                Lite.getInstance().prepare();
                Lite.getInstance().restoreFeature();
                Lite.getInstance().reset();
                DemoAppLog.d(LOGTAG,"result=" + init);
            } else {
                Toast.makeText(getApplicationContext(), "Your device does not support " +
                        "this function", Toast.LENGTH_LONG).show();
                shouldResumeActivity = false;
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Your device does not support " +
                    "this function", Toast.LENGTH_LONG).show();
            shouldResumeActivity = false;
        }
    }

    /**
     * Shrinks to half size and raises the last two characters of the ten-character marker when the
     * text contains it. Example: a marker starting at index 4 gives startIndex 12 and endIndex 14,
     * which covers its final two characters. Text without the marker is left unchanged.
     */
    private void createSuperscriptSpan(TextView textView) {
        String text = textView.getText().toString();
        if (text.contains("FullViewTM")) {
            int startIndex = text.indexOf("FullViewTM") + 8;
            int endIndex = startIndex + 2;
            SpannableStringBuilder highlightText = new SpannableStringBuilder(text);
            SuperscriptSpan span1 = new SuperscriptSpan();
            RelativeSizeSpan span2 = new RelativeSizeSpan(0.5f);
            highlightText.setSpan(span1, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            highlightText.setSpan(span2, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(highlightText);
        }
    }

    /**
     * Needs the layout set by onCreate. Binds the views, makes this activity the click listener
     * for the feature buttons, and hides every part that AnimationHandler later reveals, so the
     * intro starts from a blank state. Ends by loading the animations the handler will fetch.
     */
    private void initResources() {
        mPhoneFrontViewBefore = (ImageView) findViewById(R.id.welcome_phone_front);
        mPhoneFrontViewAfter = (ImageView) findViewById(R.id.anim_phone_front);
        mPhoneBackView = (ImageView) findViewById(R.id.anim_phone_back);
        mPhoneBackground = (ImageView) findViewById(R.id.phone_background);
        mWelcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
        mWelcomeBackground = (ImageView)findViewById(R.id.welcome_background);
        mPhoneCoverView_1 = (ImageView) findViewById(R.id.phone_cover_1);
        mPhoneCoverView_2 = (ImageView) findViewById(R.id.phone_cover_2);
        mPhoneLayout = (RelativeLayout) findViewById(R.id.anim_phone_layout);
        mImageTitle = (ImageView)findViewById(R.id.image_title);
        mImageContent = (TextView)findViewById(R.id.image_content);
        mFunctionLayout = (LinearLayout)findViewById(R.id.layout_function);
        mFunctionLayout_1 = (LinearLayout)findViewById(R.id.layout_function_1);
        mFunctionLayout_2 = (LinearLayout)findViewById(R.id.layout_function_2);
        mFunctionLayout_3 = (LinearLayout)findViewById(R.id.layout_function_3);
        mPhoneText_1 = (ImageView)findViewById(R.id.welcome_title);
        mFullScreenButton = (RelativeLayout)findViewById(R.id.button_full_screen);
        mFullScreenImage = (TextView)findViewById(R.id.image_full_screen);
        mFullScreenText = (TextView) findViewById(R.id.text_full_screen);
        createSuperscriptSpan(mFullScreenText);
        findViewById(R.id.image_full_screen).setOnClickListener(this);
        findViewById(R.id.button_front_camera).setOnClickListener(this);
        findViewById(R.id.button_face_access).setOnClickListener(this);
        findViewById(R.id.button_game_mode).setOnClickListener(this);
        findViewById(R.id.button_smart_split).setOnClickListener(this);
        findViewById(R.id.button_strong_configuration).setOnClickListener(this);
        findViewById(R.id.button_app_clone).setOnClickListener(this);
        findViewById(R.id.button_more_surprise).setOnClickListener(this);
        // The phone layout stays visible from the start, while the backgrounds, function rows,
        // titles and full-screen entry wait for their messages.
        mPhoneLayout.setVisibility(View.VISIBLE);
        mPhoneBackground.setVisibility(View.INVISIBLE);
        mPhoneBackView.setVisibility(View.INVISIBLE);
        mFunctionLayout_1.setVisibility(View.INVISIBLE);
        mFunctionLayout_2.setVisibility(View.INVISIBLE);
        mFunctionLayout_3.setVisibility(View.INVISIBLE);
        mFullScreenImage.setVisibility(View.INVISIBLE);
        mFullScreenText.setVisibility(View.INVISIBLE);
        mImageTitle.setVisibility(View.INVISIBLE);
        mImageContent.setVisibility(View.INVISIBLE);
        initAnimationHashMap();
    }

    /**
     * Loads each animation resource once and gives it a cubic Bezier PathInterpolator with control
     * points (x1, y1, x2, y2). The three function entries load the same resource separately, so
     * each row gets its own Animation instance and its own timing state.
     */
    private void initAnimationHashMap() {
        mAnimationHashMap = new HashMap<String, Animation>();
        Animation phone_front = AnimationUtils.loadAnimation(mContext, R.anim.main_phone_front);
        phone_front.setInterpolator(new PathInterpolator(0.18f, 0.0f, 0.09f, 1));
        mAnimationHashMap.put("main_phone_front", phone_front);
        Animation phone_front_alpha_1 = AnimationUtils.loadAnimation(mContext,
                R.anim.main_phone_front_alpha_1);
        phone_front_alpha_1.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1));
        mAnimationHashMap.put("main_phone_front_alpha_1", phone_front_alpha_1);
        Animation phone_front_alpha_2 = AnimationUtils.loadAnimation(mContext,
                R.anim.main_phone_front_alpha_2);
        phone_front_alpha_2.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1));
        mAnimationHashMap.put("main_phone_front_alpha_2", phone_front_alpha_2);
        Animation phone_cover_1 = AnimationUtils.loadAnimation(mContext, R.anim.main_phone_cover_1);
        phone_cover_1.setInterpolator(new PathInterpolator(0.18f, 0.0f, 0.09f, 1));
        mAnimationHashMap.put("main_phone_cover_1", phone_cover_1);
        Animation phone_cover_2 = AnimationUtils.loadAnimation(mContext, R.anim.main_phone_cover_2);
        phone_cover_2.setInterpolator(new PathInterpolator(0.18f, 0.0f, 0.09f, 1));
        mAnimationHashMap.put("main_phone_cover_2", phone_cover_2);
        Animation phone_back = AnimationUtils.loadAnimation(mContext,
                R.anim.main_phone_back);
        phone_back.setInterpolator(new PathInterpolator(0.3f, 0.0f, 0.3f, 1));
        mAnimationHashMap.put("main_phone_back", phone_back);
        Animation phone_background = AnimationUtils.loadAnimation(mContext, R.anim.main_phone_background);
        phone_background.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1));
        mAnimationHashMap.put("main_phone_background", phone_background);
        Animation image_title = AnimationUtils.loadAnimation(mContext, R.anim.main_image_title);
        image_title.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.3f, 1));
        mAnimationHashMap.put("main_image_title", image_title);
        Animation function_1 = AnimationUtils.loadAnimation(mContext, R.anim.main_function);
        function_1.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.3f, 1));
        mAnimationHashMap.put("main_function_1", function_1);
        Animation function_2 = AnimationUtils.loadAnimation(mContext, R.anim.main_function);
        function_2.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.3f, 1));
        mAnimationHashMap.put("main_function_2", function_2);
        Animation function_3 = AnimationUtils.loadAnimation(mContext, R.anim.main_function);
        function_3.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.3f, 1));
        mAnimationHashMap.put("main_function_3", function_3);
        Animation phone_text = AnimationUtils.loadAnimation(mContext, R.anim.main_phone_text);
        phone_text.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.3f, 1));
        mAnimationHashMap.put("main_phone_text", phone_text);
        Animation full_screen = AnimationUtils.loadAnimation(mContext, R.anim.main_full_screen);
        full_screen.setInterpolator(new PathInterpolator(0.2f, 0.0f, 0.2f, 1));
        mAnimationHashMap.put("main_full_screen", full_screen);
    }

    /**
     * Posts the intro steps as delayed messages; they run in the order of their delays, not the
     * order of the calls. For example FULL_SCREEN at 1800 ms runs before FUNCTION_1 at 1933 ms,
     * and END at 2167 ms runs after every other step.
     */
    private void startAnimation() {
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_PHONE_FRONT, 1500);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_PHONE_BACKGROUND, 1620);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_PHONE_BACK, 1650);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_IMAGE_TITLE, 1700);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_FUNCTION_1, 1933);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_FULL_SCREEN, 1800);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_FUNCTION_2, 2000);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_FUNCTION_3, 2067);
        mAnimationHandler.sendEmptyMessageDelayed(MSG_ANIMATION_END, 2167);
    }

    /**
     * Each message starts one or more preloaded animations and then makes the animated views
     * visible, so a view hidden by initResources stays invisible until its message arrives.
     */
    private final class AnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATION_PHONE_FRONT:
                    Animation animationPhoneFront = mAnimationHashMap.get("main_phone_front");
                    mPhoneLayout.startAnimation(animationPhoneFront);
                    Animation animationPhoneFrontBefore = mAnimationHashMap
                            .get("main_phone_front_alpha_1");
                    mPhoneFrontViewBefore.startAnimation(animationPhoneFrontBefore);
                    Animation animationPhoneFrontAfter = mAnimationHashMap
                            .get("main_phone_front_alpha_2");
                    mPhoneFrontViewAfter.startAnimation(animationPhoneFrontAfter);
                    Animation animationPhoneText = mAnimationHashMap.get("main_phone_text");
                    // One Animation instance drives both the welcome background and the title
                    // image, so the two move in step.
                    mWelcomeBackground.startAnimation(animationPhoneText);
                    mPhoneText_1.startAnimation(animationPhoneText);
                    break;
                case MSG_ANIMATION_PHONE_TEXT:
                    break;
                case MSG_ANIMATION_PHONE_BACK:
                    Animation animationPhoneBack = mAnimationHashMap.get("main_phone_back");
                    mPhoneBackView.startAnimation(animationPhoneBack);
                    // Made visible in the same step as the animation starts, so the view appears
                    // together with its animation rather than before it.
                    mPhoneBackView.setVisibility(View.VISIBLE);
                    break;
                case MSG_ANIMATION_PHONE_BACKGROUND:
                    Animation animationPhoneBackground = mAnimationHashMap
                            .get("main_phone_background");
                    mPhoneBackground.startAnimation(animationPhoneBackground);
                    mPhoneBackground.setVisibility(View.VISIBLE);
                    Animation animationPhoneCover_1 = mAnimationHashMap.get("main_phone_cover_1");
                    mPhoneCoverView_1.startAnimation(animationPhoneCover_1);
                    mPhoneCoverView_1.setVisibility(View.VISIBLE);
                    Animation animationPhoneCover_2 = mAnimationHashMap.get("main_phone_cover_2");
                    mPhoneCoverView_2.startAnimation(animationPhoneCover_2);
                    mPhoneCoverView_2.setVisibility(View.VISIBLE);
                    break;
                case MSG_ANIMATION_IMAGE_TITLE:
                    Animation animationImageTitle = mAnimationHashMap.get("main_image_title");
                    mImageTitle.startAnimation(animationImageTitle);
                    // Title and content share one Animation instance and reveal together.
                    mImageContent.startAnimation(animationImageTitle);
                    mImageTitle.setVisibility(View.VISIBLE);
                    mImageContent.setVisibility(View.VISIBLE);
                    break;
                case MSG_ANIMATION_FUNCTION_1:
                    Animation animationFunction1 = mAnimationHashMap.get("main_function_1");
                    mFunctionLayout_1.startAnimation(animationFunction1);
                    mFunctionLayout_1.setVisibility(View.VISIBLE);
                    break;
                case MSG_ANIMATION_FUNCTION_2:
                    Animation animationFunction2 = mAnimationHashMap.get("main_function_2");
                    mFunctionLayout_2.startAnimation(animationFunction2);
                    mFunctionLayout_2.setVisibility(View.VISIBLE);
                    break;
                case MSG_ANIMATION_FUNCTION_3:
                    Animation animationFunction3 = mAnimationHashMap.get("main_function_3");
                    mFunctionLayout_3.startAnimation(animationFunction3);
                    mFunctionLayout_3.setVisibility(View.VISIBLE);
                    break;
                case MSG_ANIMATION_FULL_SCREEN:
                    Animation animationFullScreen = mAnimationHashMap.get("main_full_screen");
                    mFullScreenText.startAnimation(animationFullScreen);
                    mFullScreenText.setVisibility(View.VISIBLE);
                    break;
                // Final step: shows the full-screen entry and removes the welcome layout from the
                // layout pass with GONE.
                case MSG_ANIMATION_END:
                    mFullScreenButton.setVisibility(View.VISIBLE);
                    mFullScreenImage.setVisibility(View.VISIBLE);
                    mWelcomeLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoAppLog.d(LOGTAG, "onResume");
        // All three conditions must hold: not yet initialized, a supported device, and an onCreate
        // that completed. Together they ensure views are bound only once, and only when the layout
        // was set.
        if (!isResourceInited && ProductUtils.isTargetProject() && shouldResumeActivity) {
            initResources();
            isResourceInited = true;
            // The companion check runs before the animation is posted. It extracts the APK on this
            // thread if needed, and only the install itself goes to a background thread.
            checkOrInstallApk();
            startAnimation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DemoAppLog.d(LOGTAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        DemoAppLog.d(LOGTAG, "onStop");
    }

    @Override
    public void finish() {
        // Routes every finish through the base class method instead of the default finish.
        super.finishWithDefaultAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DemoAppLog.d(LOGTAG, "onDestroy");
        // Null when onCreate took the unsupported branch or threw before creating the handler.
        if (mAnimationHandler != null) {
            mAnimationHandler.removeMessages(MSG_ANIMATION_PHONE_FRONT);
            mAnimationHandler.removeMessages(MSG_ANIMATION_PHONE_BACKGROUND);
            mAnimationHandler.removeMessages(MSG_ANIMATION_PHONE_BACK);
            mAnimationHandler.removeMessages(MSG_ANIMATION_IMAGE_TITLE);
            mAnimationHandler.removeMessages(MSG_ANIMATION_FUNCTION_1);
            mAnimationHandler.removeMessages(MSG_ANIMATION_FULL_SCREEN);
            mAnimationHandler.removeMessages(MSG_ANIMATION_FUNCTION_2);
            mAnimationHandler.removeMessages(MSG_ANIMATION_FUNCTION_3);
            // The messages removed above can no longer reach views after destruction, and dropping
            // the handler reference ends the activity's use of it.
            mAnimationHandler = null;
        }
        //结束使用后释放内存
        Lite.getInstance().release();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onClick(View v) {
        DemoAppLog.d(LOGTAG, "==onClick==id=" + v.getId());
        int id = v.getId();
        Intent intent = new Intent();
        boolean shouldStartActivity = true;
        switch (id) {
            case R.id.image_full_screen:
                intent.setClass(this, FullScreenPageActivity.class);
                break;
            case R.id.button_front_camera:
                intent.setClass(this, DemoPhotoActivity.class);
                break;
            case R.id.button_face_access:
                intent.setClass(this, FaceAccessActivity.class);
                break;
            case R.id.button_game_mode:
                intent.setClass(this, GameModeActivity.class);
                if (null != mDemoAppDataCollectionUtils) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.
                            DEMO_APP_DATA_COLLECTION_LABEL_3);
                }
                break;
            case R.id.button_smart_split:
                intent.setClass(this, SmartSplitActivity.class);
                break;
            case R.id.button_strong_configuration:
                intent.setClass(this, StrongConfigurationActivity.class);
                if (null != mDemoAppDataCollectionUtils) {
                    mDemoAppDataCollectionUtils.collectDemoAppData(DemoAppDataCollectionUtils.
                            DEMO_APP_DATA_COLLECTION_LABEL_5);
                }
                break;
            case R.id.button_app_clone:
                intent.setClass(this, PlayVideoActivity.class);
                break;
            case R.id.button_more_surprise:
                intent.setClass(this, MoreSurpriseActivity.class);
                break;
            default:
                shouldStartActivity = false;
                break;
        }
        if (shouldStartActivity) {
            startActivity(intent);
        }
    }

    /**
     * Acts only when the companion package is missing: it extracts the APK from raw resources if
     * no copy is on disk, then installs it if a file is present. A failed extraction is logged,
     * and the install is then skipped.
     */
    private void checkOrInstallApk() {
        /** 检查smartsplitmessenger是否存在，不存在则安装（我们自己写的apk）,如果没有apk资源，则跳过 */
        boolean isExist = demoAppExists(ANOTHER_DEMO_NAME);
        if (!isExist) {
            File saveApk = getApkFile();
            if (!saveApk.exists()) {
                DemoAppLog.d(LOGTAG, "apk file do not exist, start to save");
                try {
                    saveApkToSDCard();
                } catch (Throwable e) {
                    DemoAppLog.d(LOGTAG, "save message error");
                }
            }
            // The file is checked again because saveApkToSDCard catches its own errors and may
            // leave no file behind.
            File file = getApkFile();
            if (file.exists()) {
                installAnotherDemo();
            }
        }
    }

    private void installAnotherDemo() {
        DemoAppLog.d(LOGTAG, "install another demo app");
        // Installing runs an external command and reads all its output, so it runs on a separate
        // thread. The APK copy is deleted afterwards whatever installSilent returns.
        Thread installApk = new Thread(new Runnable(){
            @Override
            public void run() {
                mIsApkInstalling = true;
                installSilent(getApkFile().getAbsolutePath());
                deleteAnotherDemo();
                mIsApkInstalling = false;
            }
        });
        installApk.start();
    }

    private void deleteAnotherDemo() {
        File file = getApkFile();
        file.delete();
    }

    private File getApkFile() {
        return new File(getFilesDir(), FILE_NAME);
    }

    /**
     * Returns true when PackageManager knows the package. getPackageInfo throws
     * NameNotFoundException for an uninstalled package, which maps to false, as does a null
     * manager.
     */
    private boolean demoAppExists(String packageName) {
        PackageManager pm = getPackageManager();
        if (null != pm) {
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ex) {
                DemoAppLog.d(LOGTAG, "the package : " + packageName + " Not found");
                return false;
            }
        }
        return false;
    }

    /**
     * Reuses one Toast and replaces its text, so quick repeated calls update a single toast
     * instead of queuing several.
     */
    private void showToast(String content) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
        }
        mToast.show();
    }

    /**
     * Reads the raw APK resource fully into memory in small chunks, then writes it in one call to
     * the file from getApkFile in the private files directory. IO errors are printed and not
     * rethrown. The finally block closes the input and buffer, then flushes and closes the output,
     * each only if it was opened.
     */
    public void saveApkToSDCard() {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        FileOutputStream fos = null;
        try {
            is = getResources().openRawResource(R.raw.smart_split_messenger);
            File outFile = getApkFile();
            fos = new FileOutputStream(outFile);
            baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[10];
            int len = 0;
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            byte[] result = baos.toByteArray();
            fos.write(result);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (baos != null) {
                    baos.close();
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs the APK at filePath by running the package manager command, with -r to replace an
     * installed version and -i naming this app as the installer. Returns 1 when the path is not a
     * non-empty regular file, 0 when standard output contains "Success" or "success", and 2
     * otherwise, including when the process could not start.
     */
    public static int installSilent(String filePath) {
        File file = new File(filePath);
        if (file.length() <= 0 || !file.exists() || !file.isFile()) {
            return 1;
        }
        // pm install -r -i packageName filePath
        String command_temp[] = {"pm", "install", "-r", "-i", "com.vivo.newfeaturedemo.v7",
                 filePath};
        ProcessBuilder processBuilder = new ProcessBuilder(command_temp);
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        try {
            process = processBuilder.start();
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String s;
            // Standard output is read to its end before the error stream is read. Both are
            // collected only for the log line and the success check.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed after both readers are closed, whether or not reading
            // succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        if ((successMsg.toString().contains("Success"))
                || (successMsg.toString().contains("success"))) {
            DemoAppLog.d(LOGTAG, "successMsg:" +  successMsg + ", ErrorMsg:" +  errorMsg);
            return 0;
        } else {
            DemoAppLog.d(LOGTAG, "successMsg:" +  successMsg + ", ErrorMsg:" +  errorMsg);
            return 2;
        }
    }
}
