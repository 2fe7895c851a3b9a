/*
 * Shows the face-unlock introduction screen and sends the user on to enrollment. Its try button
 * records a demo usage event and starts RegisterActivity. Each time the screen resumes, a
 * background thread deletes the face photo whose path is stored under the "image" key, which is
 * the path RegisterActivity writes after a successful capture. The SharedUtil is built in
 * onCreate, before the first onResume needs it.
 */
package com.vivo.newfeaturedemo.v7.faceaccess.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.vivo.newfeaturedemo.v7.BaseActivity;
import com.vivo.newfeaturedemo.v7.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v7.R;
import com.vivo.newfeaturedemo.v7.faceaccess.util.SharedUtil;

import java.io.File;

/**
 * @description 人脸开入介绍页
 */
public class FaceAccessActivity extends BaseActivity {

    private static final String TAG = "FaceAccessActivity";
    private Context mContext;

    /**
     * 共享变量工具
     */
    private SharedUtil sharedUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the layout extend under the system bars. With the next flag the window paints the
        // bar backgrounds itself, so the white navigation bar color takes effect.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);
        setContentView(R.layout.activity_face_access);
        mContext = this;
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DemoAppDataCollectionUtils.getInstance(mContext).collectDemoAppData(DemoAppDataCollectionUtils.
                        DEMO_APP_DATA_COLLECTION_LABEL_2);

                Intent intent = new Intent(FaceAccessActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
        sharedUtil = new SharedUtil(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //每次进入人脸开锁首页，删除之前的人脸照片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The deletion runs off the main thread. If no path was ever stored, or the file
                // is already gone, nothing happens.
                if(sharedUtil.contains("image")){
                    String path = sharedUtil.getStringValueByKey("image");
                    File file = new File(path);
                    if(file.exists()){
                        file.delete();
                    }
                }
            }
        }).start();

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
