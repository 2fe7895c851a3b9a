/*
 * Menu screen whose two buttons open FullScreenActivity or FullScreenGameActivity, with the window
 * laid out under the system bars the same way as the game screen. Its title and content text get
 * the same "TM" superscript styling that the game screen uses.
 */
package com.vivo.newfeaturedemo.v7;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class FullScreenPageActivity extends BaseActivity implements View.OnClickListener {
    static final String TAG = "FullScreenActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        setContentView(R.layout.activity_full_screen_page);

        // Both buttons share this activity as their listener, and onClick dispatches on the
        // clicked view's id.
        findViewById(R.id.full_screen_button_1).setOnClickListener(this);
        findViewById(R.id.full_screen_button_2).setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.full_screen_title);
        createSuperscriptSpan(tv);
        tv = (TextView) findViewById(R.id.full_screen_content);
        createSuperscriptSpan(tv);
    }

    @Override
    public void onClick(View view) {
        DemoAppLog.d(TAG, "onClick = " + view.getId());
        Intent intent = new Intent();
        // An id that matches neither case starts nothing; the empty Intent is then simply
        // discarded.
        switch (view.getId()) {
            case R.id.full_screen_button_1:
                intent.setClass(this, FullScreenActivity.class);
                startActivity(intent);
                break;
            case R.id.full_screen_button_2:
                intent.setClass(this, FullScreenGameActivity.class);
                startActivity(intent);
                break;
        }
    }

    // Renders the "TM" after "FullView" as a small superscript.
    private void createSuperscriptSpan(TextView tv) {
        String srcStr = tv.getText().toString();
        // Example: for the text "FullViewTM", indexOf gives 0, so start = 8 and end = 10, covering
        // the two letters "TM"; text without the marker is left unchanged.
        if (srcStr.contains("FullViewTM")) {
            int start = srcStr.indexOf("FullViewTM") + "FullView".length();
            int end = start + 2;
            SpannableStringBuilder builder = new SpannableStringBuilder(srcStr);
            SuperscriptSpan sSpan = new SuperscriptSpan();
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            builder.setSpan(sSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(builder);
        }
    }
}
