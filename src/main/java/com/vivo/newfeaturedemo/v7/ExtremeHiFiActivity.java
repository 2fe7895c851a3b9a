/*
 * Presents a single try button that checks for a wired headset and for playable music, shows a
 * toast for each missing item, then launches a music player activity regardless. hasMusic queries
 * the external MediaStore audio table for rows flagged as music, excluding recordings and ringtone
 * files on internal and removable storage. It reports whether any remaining row points to an
 * existing regular file. showToast reuses one Toast instance across calls.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class ExtremeHiFiActivity extends BaseActivity {

    private static final String TAG = "ExtremeHiFiActivity";
    private Context mContext;
    /**
     * Created on first use and then reused, so a second message replaces the text of the visible
     * toast instead of queueing another one.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_extreme_hifi);
        mContext = getApplicationContext();

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.WHITE);

        findViewById(R.id.button_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoAppLog.d(TAG, "onClick");
                Intent intent = new Intent();
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // These toasts only inform the user; the player below is started whether or not a
                // headset or music was found.
                if (!am.isWiredHeadsetOn()) {
                    showToast(getResources().getString(R.string.toast_text_put_on_headset));
                }

                if (!hasMusic()) {
                    showToast(getResources().getString(R.string.toast_text_no_music));
                }
                // Explicit component; if that package is absent on the device, startActivity
                // throws ActivityNotFoundException.
                intent.setClassName("com.android.bbkmusic",
                        "com.android.bbkmusic.ui.PlayActivity");
                startActivity(intent);
            }
        });
    }

    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * Returns true as soon as one matching row names an existing non-directory file. Returns false
     * when the cursor is null, holds no such row, or throws inside the loop.
     */
    private boolean hasMusic() {
        String INTERNAL_PATH = Environment.getExternalStorageDirectory().getPath();
        // The second app folder, if any, lies on the removable volume: its root is the part
        // before "/Android/".
        File[] appDirs = mContext.getExternalFilesDirs(null);
        // Example: a second folder /storage/ABCD-1234/Android/data/app/files splits to
        // /storage/ABCD-1234. With only one volume, or a null second entry, the removable root
        // falls back to the internal one.
        String EXTERNAL_PATH = appDirs.length > 1 && appDirs[1] != null
                ? appDirs[1].getAbsolutePath().split("/Android/")[0] : INTERNAL_PATH;
        String RINGTONE_MAKE_PATH = INTERNAL_PATH + "/Ring";
        String INTERNAL_RECORD_FILE_PATH = INTERNAL_PATH + "/Record";
        String EXTERNAL_RECORD_FILE_PATH = EXTERNAL_PATH + "/Record";

        // Builds AND-joined NOT LIKE clauses excluding .3gpp and .ogg files under each Record
        // folder, anything under the internal Ring folder, and any display name ending in .amr.
        // With an internal root of /sdcard, the first clause reads (_data NOT LIKE
        // '/sdcard/Record/%.3gpp').
        StringBuilder selection = new StringBuilder();
        selection.append("(" + MediaStore.Audio.Media.DATA + "  NOT LIKE '");
        selection.append(INTERNAL_RECORD_FILE_PATH + "/%.3gpp') AND ");
        selection.append("(" + MediaStore.Audio.Media.DISPLAY_NAME + "  NOT LIKE '%.amr') AND ");
        selection.append("(" + MediaStore.Audio.Media.DATA + "  NOT LIKE ");
        selection.append("'");
        selection.append(INTERNAL_RECORD_FILE_PATH + "/%.ogg') AND ");
        selection.append("(" + MediaStore.Audio.Media.DATA + "  NOT LIKE '");
        selection.append(RINGTONE_MAKE_PATH + File.separator + "%'");
        selection.append(") AND ");

        selection.append("(" + MediaStore.Audio.Media.DATA + "  NOT LIKE ");
        selection.append("'");
        selection.append(EXTERNAL_RECORD_FILE_PATH + "/%.3gpp') AND ");
        selection.append("(" + MediaStore.Audio.Media.DISPLAY_NAME + "  NOT LIKE '%.amr') AND ");
        selection.append("(" + MediaStore.Audio.Media.DATA + "  NOT LIKE ");
        selection.append("'");
        selection.append(EXTERNAL_RECORD_FILE_PATH + "/%.ogg')");
        // is_music == 1 keeps only rows the media scanner marked as music; the exclusions are
        // ANDed with it inside one parenthesised group.
        String musicSelection = "(is_music == 1 AND "
                + selection
                + ")";
        String[] projection = new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};

        Cursor cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.getContentUri("external"), projection, musicSelection, null, null);
        DemoAppLog.d(TAG, "==checkMusic==cursor.getCount()=" + (cursor != null ? cursor.getCount() : 0));
        try {
            // Rows are checked in cursor order; a row whose file no longer exists or is a
            // directory is skipped.
            while (cursor != null && cursor.moveToNext()) {
                File file = new File(cursor.getString(
                        cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
                if (!file.isDirectory() && file.exists()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    return true;
                }
            }
        } catch (Exception ex) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        // Reached when no row matched; the cursor is closed on this path as well.
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }
}
