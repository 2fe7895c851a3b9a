/*
 * A view that draws an image below a white horizontal line with a slide handle on it. The user
 * drags the handle vertically to move the line. The image is cropped from a top edge proportional
 * to the line's position, and nothing is drawn above the line. Touches are ignored while
 * mIsAnimate is true, which it is by default, until setIsAnimate(false) is called. getTouchX and
 * setTouchX read and write the line's vertical position, touchY.
 */
package com.vivo.newfeaturedemo.v7.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

public class EyeProtectionModeView extends View {

    /**
     * The stroke width of the dividing line, in pixels.
     */
    private static final int StrokeWidth = 5;
    private static final String TAG = "EyeProtectionModeView";
    private Bitmap mImage;
    private Bitmap mSlideImage;

    private Rect srcRect, dstRect;
    private Paint mPaint;
    /**
     * This flag is set on ACTION_DOWN only when the touch lands on the handle, and later moves
     * follow the finger only while it holds.
     */
    private boolean mDrageFlag = false;
//    进入爱眼模式进行动画时不可点击
    private boolean mIsAnimate = true;

    private int mOldX = 0;

    /**
     * Half the handle bitmap's height. It is used as the half-size of a square hit box on both
     * axes.
     */
    private int Radus = 0;
    /**
     * 分隔线的纵坐标
     */
    private int touchY = -1;

    public EyeProtectionModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        mImage = BitmapFactory.decodeResource(res, R.drawable.image_eye_protection_mode_normal);
        mSlideImage = BitmapFactory.decodeResource(res, R.drawable.button_slide);
        Radus = mSlideImage.getHeight() / 2;
        srcRect = new Rect();
        dstRect= new Rect();

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(StrokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int screeWidth = getMeasuredWidth();
        int screeHeight = getMeasuredHeight();
//        进入爱眼模式默认的线的位置
        if(touchY < 0){
            // This applies on the first draw, or whenever touchY has been set below 0.
            touchY = 662;
        }
        //        View的显示位置
        dstRect.left = 0;
        // The image fills the view from the line down to the bottom, and the area above the line
        // is left undrawn.
        dstRect.top = touchY;
        dstRect.right = screeWidth;
        dstRect.bottom = screeHeight;

        int width = mImage.getWidth();
        int height = mImage.getHeight();
//        根据高度 等比例计算  根据线的位置计算图 的位置。
        //        图片的显示位置
        int srcTop = (int) (touchY / (double) screeHeight * height);
        // srcTop scales the line's y by image height over view height. For example, a view 2000 px
        // tall, an image 1000 px tall and touchY 662 give 331. Rows 331–1000 then fill 662–2000,
        // which keeps the same vertical ratio as stretching the whole image over the view.
        DemoAppLog.d(TAG, "srcTop = " + srcTop);
        srcRect.left = 0;
        srcRect.top  = srcTop;
        srcRect.right = width;
        srcRect.bottom = height;

        canvas.drawColor(Color.TRANSPARENT);//保持View背景透明
        canvas.drawBitmap(mImage, srcRect, dstRect, null);
        canvas.drawLine(0, touchY, screeWidth, touchY, mPaint);
        // The handle is centred at one third of the width and on the line, matching the box tested
        // by isButtonTouched.
        canvas.drawBitmap(mSlideImage, screeWidth / 3 - mSlideImage.getWidth() / 2, touchY - mSlideImage.getHeight() / 2, null);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false refuses the whole gesture, so the later events of that gesture are not
        // delivered either.
        if (mIsAnimate) {
            return false;
        }
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        DemoAppLog.d(TAG, "x = " + x + ", y = " + y);
        switch (action){
            case MotionEvent.ACTION_DOWN:
                mDrageFlag = isButtonTouched(y, x);
                mOldX = y;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 125–1200 sets the final position. Outside that range the line
                // stays where the last valid move left it.
                if (mDrageFlag && y <= 1200 && y >= 125) {
                    touchY = y;
                    invalidate();
                }
                mDrageFlag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrageFlag && y <= 1200 && y >= 125) {//范围的限定
                touchY = y;
                invalidate();
                }
                break;
            default:
                // Any other action, such as cancel, ends the drag.
                mDrageFlag = false;
                break;
        }
        // Returning true keeps the gesture's events coming even when the touch missed the handle.
        return true;
    }

    /**
     * The hit box is a square 2 × Radus on a side, centred at (width/3, touchY), with its edges
     * included. Note the parameter order, (y, x).
     */
    private boolean isButtonTouched(int y,int x){
        if(y < (touchY - Radus) || y > (touchY + Radus)){
            return false;
        }
        if(x < (getMeasuredWidth() / 3 - Radus) || x > (getMeasuredWidth() / 3 + Radus)){
            return false;
        }
        return true;
    }

    public void setImage(int resId) {
        mImage = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    /**
     * Touches are ignored until this is called with false.
     */
    public void setIsAnimate(boolean IsAnim) {
        this.mIsAnimate = IsAnim;
    }

    /**
     * Returns touchY, the line's vertical position.
     */
    public int getTouchX() {
        return touchY;
    }

    /**
     * There is no 125–1200 clamp here. A negative value is replaced by the default on the next
     * draw.
     */
    public void setTouchX(int touchX) {
        DemoAppLog.d(TAG, "setTouchY: " + touchX);
        this.touchY = touchX;
        invalidate();
    }
}
