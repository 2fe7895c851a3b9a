/*
 * Shows a feature page whose try button opens the demo video page when the companion package is
 * installed, and otherwise makes sure that package gets installed. Installing copies an APK
 * bundled as a raw resource into the app's files directory, runs the pm shell command on a worker
 * thread, and then deletes the copied file. The volatile mIsApkInstalling flag is shared between
 * the main thread and that worker. It is set before the worker starts and cleared when the worker
 * ends, and both onResume and the button check it so that only one install runs at a time.
 */
package com.vivo.newfeaturedemo.v7;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SmartSplitActivity extends BaseActivity {

    private static final String TAG = "SmartSplitActivity";

    // 另一个Demo的包名
    private static final String ANOTHER_DEMO_NAME = "com.vivo.smartmultiwindowdemo";

    // 另一个Demo(SmartSplitMessenger.apk) -> /raw/smart_split_messenger
    private static final String FILE_NAME = "SmartSplitMessenger.apk";

    // 另一个Demo的文件路径
    private static final String FILE_PATH = Environment.getExternalStorageDirectory()
            + "/" + FILE_NAME;

    // 上下文
    private Context mContext;

    // 标志位, 标志是否正在安装中
    private volatile boolean mIsApkInstalling = false;

    // Toast
    private Toast mToast;

    // 弹窗
    private AlertDialog mAlertDialog;

    // 数据采集
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;

    /**
     * 静默安装
     *
     * @param filePath apk文件路径
     * @return 0:安装成功; 1:文件不存在; 2:安装失败
     */
    public static int installSilent(String filePath) {

        // The file is checked before any process starts, so a missing, empty or directory path
        // returns 1 without running pm.
        File file = new File(filePath);

        // 文件不存在
        if (file.length() <= 0 || !file.exists() || !file.isFile()) {
            return 1;
        }

        // 拼接安装命令
        // -r参数表示替换安装
        // -i参数表示指定安装来源包名
        String command[] = {"pm", "install", "-r", "-i", "com.vivo.newfeaturedemo.v7", filePath};
        // The command is passed as an argument array, so pm receives the path as a single argument
        // with no shell parsing in between.
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        // 失败标志位
        int failCode = 2;

        // Any exception here, including start itself failing, is only printed; failCode stays 2
        // unless the output check below finds success.
        try {
            // 执行shell命令
            process = processBuilder.start();

            // 输出日志
            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String ss;

            // Standard output is read to its end first and standard error second, and lines are
            // joined with no separator, so multi-line output becomes one string.
            while ((ss = successResult.readLine()) != null) {
                successMsg.append(ss);
            }
            while ((ss = errorResult.readLine()) != null) {
                errorMsg.append(ss);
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

            // The process is destroyed on every path, including when reading threw.
            if (process != null) {
                process.destroy();
            }
        }

        // 查看输出日志, 判断是否安装成功
        if (successMsg.toString().contains("Success")
                || successMsg.toString().contains("success")) {
            // Success is judged only from standard output. For example, output "Success" gives 0,
            // while output without either spelling, or empty output after a failed start, leaves
            // 2.
            failCode = 0;
        }

        DemoAppLog.d(TAG, "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
        return failCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_smart_split);
        // mContext is used only to look up the installing toast string.
        mContext = getApplicationContext();

        // 布局不受屏幕边界限制, 并由窗口绘制系统栏背景
        Window window = getWindow();
        // Content may extend past the screen edges, and the window paints the bar backgrounds
        // itself, which setNavigationBarColor needs in order to take effect.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 导航栏设置白色
        window.setNavigationBarColor(Color.WHITE);

        // 初始化数据采集工具类
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);

        // 设置一试按钮监听
        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoAppLog.d(TAG, "onClick");

                // 数据采集
                if (mDemoAppDataCollectionUtils != null) {
                    // Every tap is recorded, even one that only shows the installing toast.
                    mDemoAppDataCollectionUtils.
                            collectDemoAppData(DemoAppDataCollectionUtils.
                                    DEMO_APP_DATA_COLLECTION_LABEL_4);
                }

                // 没有在安装
                if (!mIsApkInstalling) {
                    // DemoApp已安装则播放视频, 否则检测并安装
                    if (demoAppExists(ANOTHER_DEMO_NAME)) {
                        playVideo();
                    } else {
                        DemoAppLog.d(TAG, "demoApp not exists!");
                        // A tap while the package is still missing retries the copy and install,
                        // just as a resume does.
                        checkOrInstallApk();
                    }
                } else {
                    // 正在安装
                    showToast(mContext.getString(R.string.apk_is_installing));
                }
            }
        });
    }

    /**
     * 页面进入置顶触发Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        DemoAppLog.d(TAG, "onResume");
        // This runs on every resume, so coming back to the page retries the copy and install while
        // the companion package is still missing and no install is running.
        checkOrInstallApk();
    }

    /**
     * 另一个Demo未安装时, 检测Apk文件是否存在，若不存在，则从Raw目录中拷贝apk文件, 然后安装
     */
    private void checkOrInstallApk() {
        // Both checks run on the main thread, and the package lookup makes this do nothing once
        // the companion package is present; an APK file already in place is reused without being
        // copied again.
        if (!mIsApkInstalling && !demoAppExists(ANOTHER_DEMO_NAME)) {
            File file = getApkFile();
            if (!file.exists()) {
                // 保存Apk文件到应用私有目录
                DemoAppLog.d(TAG, "apk file do not exist, start to save");
                try {
                    // saveApkToSDCard catches its own IOExceptions. The Throwable catch here
                    // covers anything else, such as a runtime exception from opening the raw
                    // resource.
                    saveApkToSDCard();
                } catch (Throwable throwable) {
                    // Apk拷贝出错
                    DemoAppLog.d(TAG, "save message error");
                }
            }

            // Apk文件存在
            if (file.exists()) {
                // 安装另一个Demo
                installAnotherDemo();
            }
        }
    }

    /**
     * 启动演示视频页面
     */
    private void playVideo() {
        // 获取Intent
        Intent intent = new Intent();
        // 获取组件名
        ComponentName cn = new ComponentName(
                "com.vivo.newfeaturedemo.v7",
                "com.vivo.newfeaturedemo.v7.PlayVideoActivity"
        );
        // 设置组件
        intent.setComponent(cn);
        // 启动视频页面
        startActivity(intent);
    }

    /**
     * 安装另一个Demo
     */
    private void installAnotherDemo() {
        DemoAppLog.d(TAG, "install another demo app");
        // The install runs off the main thread because installSilent blocks until pm ends. The
        // flag is set before the thread starts, so no tap or resume in between starts another.
        // 标志位, 标志是否正在安装
        mIsApkInstalling = true;
        // The worker ignores installSilent's result: the file is deleted and the flag cleared
        // whether or not the install succeeded, so a later resume or tap copies the APK again if
        // the package is still missing.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 安装另一个Demo
                installSilent(getApkFile().getPath());
                // 删除文件
                deleteAnotherDemo();
                // 标志位, 标志是否正在安装
                mIsApkInstalling = false;
            }
        });
        thread.start();
    }

    /**
     * 删除另一个Demo的Apk文件
     */
    private void deleteAnotherDemo() {
        // The boolean result of delete is ignored; a file that stays behind is reused by
        // checkOrInstallApk.
        File file = getApkFile();
        file.delete();
    }

    /**
     * 获取另一个Demo的Apk文件(应用私有目录)
     *
     * @return Apk文件
     */
    private File getApkFile() {
        // The path is the same on every call, so the copy, install and delete steps all act on one
        // file in the app's private files directory.
        return new File(getFilesDir(), FILE_NAME);
    }

    /**
     * 检测是否存在指定App
     *
     * @param packageName 包名
     * @return true:存在指定App; false:不存在
     */
    private boolean demoAppExists(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            if (packageManager != null) {
                // getPackageInfo with flags 0 serves only as an existence test: it returns when
                // the package is installed and throws NameNotFoundException otherwise. A null
                // PackageManager also counts as not installed.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DemoAppLog.d(TAG, "the package : " + packageName + " Not found");
        }
        return false;
    }

    /**
     * 显示toast
     *
     * @param text 内容
     */
    private void showToast(String text) {
        // One Toast is reused, so repeated taps replace its text instead of queueing new toasts.
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 将Apk保存到应用私有目录
     */
    public void saveApkToSDCard() {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        int len;
        try {
            // 得到InputStream
            inputStream = getResources().openRawResource(R.raw.smart_split_messenger);
            File file = getApkFile();
            // Opening the output stream creates or truncates the file before any byte is read.
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[10];
            byteArrayOutputStream = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byte[] btyes = byteArrayOutputStream.toByteArray();
            fileOutputStream.write(btyes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A partly written file must not be handed to the installer.
            getApkFile().delete();
        } finally {
            try {
                // Every stream that was opened is closed here, whether the copy succeeded or
                // threw.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
