package com.vivo.newfeaturedemo.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextButtonView extends TextView{
    public TextView mButton;

    public TextButtonView(Context context) {
        super(context);
        mButton = this;
    }

    public TextButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mButton = this;
    }

    public TextButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mButton = this;
    }

    public TextButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mButton = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dim the background while pressed, restore it when the touch ends
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Alpha runs from 0 to 255, so 175 leaves the background about 69% opaque while a
                // finger is down or moving. Only a clickable view gets the up or cancel that
                // restores it.
                if (mButton.getBackground() != null && isClickable()) {
                    mButton.getBackground().setAlpha(175);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mButton.getBackground() != null) {
                    mButton.getBackground().setAlpha(255);
                }
                break;
        }

        // Passing every event on to TextView keeps its normal click and long-click handling; the
        // alpha change only alters appearance.
        return super.onTouchEvent(event);
    }
}
