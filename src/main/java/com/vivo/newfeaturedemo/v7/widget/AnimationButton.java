/*
 * A custom view that draws a rounded outline and a centred text label, both invisible at first,
 * and reveals them with an animation. The constructor reads the text, colours and size from
 * attributes, builds both paints and measures the text, and onMeasure uses that measurement for
 * non-exact sizes. onSizeChanged works out how far each rounded end starts in from its side, then
 * builds the animators or retimes them. start() runs the set: one animator widens the outline
 * while raising its alpha, and the other fades the text in after a delay. Clicks and the end of
 * the set are reported through the listener.
 */
package com.vivo.newfeaturedemo.v7.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.vivo.newfeaturedemo.v7.DemoAppLog;
import com.vivo.newfeaturedemo.v7.R;

public class AnimationButton extends View {
    private static final String LOGTAG = "AnimationButton";

    /**
     * 默认颜色
     */
    private int mBackgroundColor = Color.TRANSPARENT;

    /**
     * 文字内容
     */
    private String mButtonString = "确认完成";

    /**
     * 动画时长
     */
    private int mScaleDuration = 300;
    /**
     * Not the duration of any animator; the scale listener divides by it, so the outline is fully
     * opaque once the inset has shrunk by 133/300 of its start value.
     */
    private int mButtonAlphaDuration = 133;
    private int mTextAlphaDuration = 217;

    /**
     * Filled by getTextBounds in initPaint and read by onMeasure for sizes that are not exact.
     */
    private Rect mTextRect = new Rect();
    /**
     * The view bounds that drawText centres the text in
     */
    private Rect mDrawRect = new Rect();

    /**
     * 画文字的画笔
     */
    private Paint mTextPaint;

    /**
     * 文字颜色
     */
    private int mTextColor = Color.TRANSPARENT;

    /**
     * 文字大小默认
     */
    private int mTextSize = 40;

    /**
     * 真实宽度
     */
    private int mViewWidth;

    /**
     * 真实高度
     */
    private int mViewHeight;
    /**
     * These animators are created once by initAnimation on the first size change and stay null
     * until then.
     */
    private ValueAnimator mTextAnimatorAlpha;
    private ValueAnimator mButtonAnimatorAlpha;
    private ValueAnimator mAnimatorScale;
    /**
     * 动画合集
     */
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    /**
     * 按钮画笔
     */
    private Paint mButtonPaint;

    /**
     * 当前两侧圆心的收缩距离
     */
    private int mTwoCircleDistance;

    /**
     * 初始未缩放的距离
     */
    private int mDefaultTwoCircleDistance;
    /**
     * Reused by every drawCircleToOval call instead of being allocated on each frame.
     */
    private RectF mButtonRectF = new RectF();

    /**
     使用回调监听
     */
    private AnimationButtonListener mAnimationButtonListener;

    /**
     * onClickListener is called from the view's click handler, and animationFinish is called when
     * the whole animator set ends.
     */
    public interface AnimationButtonListener {
        void onClickListener();
        void animationFinish();
    }

    /**
     * Both call sites check for null, so passing null turns the callbacks off.
     */
    public void setAnimationButtonListener(AnimationButtonListener AnimationButtonListener) {
        mAnimationButtonListener = AnimationButtonListener;
    }
    public AnimationButton(Context context) {
        this(context, null);
    }
    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AnimationButton,
                defStyleAttr, 0);
        // 未设置文字属性时保留默认文字
        String buttonString = typedArray.getString(R.styleable.AnimationButton_mText);
        if (buttonString != null) {
            mButtonString = buttonString;
        }
        // Any alpha in this colour is lost because initPaint sets it to 0 and the fade then drives
        // it to 255. The transparent default therefore ends as opaque black.
        mTextColor = typedArray.getColor(R.styleable.AnimationButton_mTextColor, Color.TRANSPARENT);
        // Defaults to 40 px when the attribute is absent.
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.AnimationButton_mTextSize, 40);
        mBackgroundColor = typedArray.getColor(R.styleable.AnimationButton_mBoundColor,
                Color.TRANSPARENT);
        typedArray.recycle();

        // This must follow the attribute reads, because initPaint copies the size and colours and
        // measures mButtonString into mTextRect.
        initPaint();
        // Setting a click listener also makes the view clickable, so super.onTouchEvent in
        // onTouchEvent turns a tap into this callback.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAnimationButtonListener != null) {
                    mAnimationButtonListener.onClickListener();
                }
            }
        });

        //        属性执行过程中的监听
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}
            @Override
            public void onAnimationEnd(Animator animator) {
                if (mAnimationButtonListener != null) {
                    mAnimationButtonListener.animationFinish();
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
    }

    /**
     * 简单处理一下测量模式
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
//        得到具体的宽和高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        // AT_MOST and UNSPECIFIED both take the text size plus padding, and the AT_MOST limit is
        // not applied. For example, text 160 px wide with 20 px padding on each side gives a width
        // of 200.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // mTextRect holds the text bounds that initPaint measured.
            float textWidth = mTextRect.width();
            width = (int) (getPaddingLeft() + textWidth + getPaddingRight());
            DemoAppLog.v(LOGTAG, "文本的宽度:" + textWidth + "控件的宽度：" + width);
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // getTextBounds measures the glyphs' ink height, not the font's ascent-to-descent
            // height, so a wrapped height depends on the letters used.
            float textHeight = mTextRect.height();
            height = (int) (getPaddingTop() + textHeight + getPaddingBottom());
            DemoAppLog.v(LOGTAG, "文本的高度:" + textHeight + "控件的高度：" + height);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 在尺寸确定之后初始化动画
     */
    private void initAnimation() {
        // The scale animator reads mDefaultTwoCircleDistance, so this may run only after
        // onSizeChanged has set it. The set is filled once; a later size only moves the scale's
        // start.
        if (mAnimatorScale != null) {
            // Only the start value changes; the animator stays in the set with its duration,
            // interpolator and listener.
            mAnimatorScale.setIntValues(mDefaultTwoCircleDistance, 0);
            return;
        }
        // Both animators must exist before they are added to the set.
        setCircleToRectAnimation();
        setTextAlphaAnimation();
        // The text fade begins 116 ms after start() and lasts 217 ms, so it ends at 333 ms. That
        // is after the 300 ms scale, so animationFinish fires at about 333 ms.
        mAnimatorSet.play(mTextAnimatorAlpha).after(116);
        mAnimatorSet.play(mAnimatorScale);
    }


    /**
     * 设置文字动画
     */
    private void setTextAlphaAnimation() {
        // Drives the text paint's alpha from fully transparent to fully opaque.
        mTextAnimatorAlpha = ValueAnimator.ofInt(0, 255);
        mTextAnimatorAlpha.setDuration(mTextAlphaDuration);
        mTextAnimatorAlpha.setInterpolator(new PathInterpolator(0.6f, 0, 0.76f, 1));
        mTextAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentAlpha = (int) valueAnimator.getAnimatedValue();
                mTextPaint.setAlpha(currentAlpha);
                invalidate();
            }
        });
    }

    /**
     * 设置圆到矩形伸展动画
     */
    private void setCircleToRectAnimation() {
        // The inset runs from its start value down to 0, so the outline widens from a circle in
        // the centre to the full view width.
        mAnimatorScale = ValueAnimator.ofInt(mDefaultTwoCircleDistance, 0);
        mAnimatorScale.setDuration(mScaleDuration);
        mAnimatorScale.setInterpolator(new PathInterpolator(0.2f, 0, 0.2f, 1));
        mAnimatorScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mTwoCircleDistance = (Integer) valueAnimator.getAnimatedValue();
                DemoAppLog.d("AnimDebug", "mTwoCircleDistance=" + mTwoCircleDistance);
                // progress = (start − current) / start, scaled by 300/133 ≈ 2.26 and then by 255.
                // With a start of 100 and a current value of 70, that is 0.3 × 2.26 × 255 ≈ 172;
                // at 55 it exceeds 255. When w equals h the start is 0, the division gives NaN,
                // the int cast gives 0, and the outline stays invisible.
                int alpha = (int) ((float) ((mDefaultTwoCircleDistance - mTwoCircleDistance)) / (float) (mDefaultTwoCircleDistance) * mScaleDuration / mButtonAlphaDuration * 255);
                if (alpha > 255) {
                    alpha = 255;
                }
                mButtonPaint.setAlpha(alpha);
                invalidate();
            }
        });
    }

    /**
     * Both paints start at alpha 0, so nothing shows until start() runs.
     */
    private void initPaint() {
        mButtonPaint = new Paint();
        mButtonPaint.setColor(mBackgroundColor);
        // The 1 px stroke matches the 1 px inset in drawCircleToOval, which keeps the outline
        // inside the view.
        mButtonPaint.setStrokeWidth(1);

        mButtonPaint.setStyle(Paint.Style.STROKE);
        mButtonPaint.setAntiAlias(true);
        mButtonPaint.setAlpha(0);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setTextSize(mTextSize);

        mTextPaint.setColor(mTextColor);
        // With centre alignment, the x given to drawText is the middle of the text.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setAlpha(0);
        mTextPaint.getTextBounds(mButtonString, 0, mButtonString.length(), mTextRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Insetting by (w − h)/2 on each side leaves a width equal to h, which makes a circle. For
        // example, w=300 and h=100 give an inset of 100 and a 98×98 rect.
        mDefaultTwoCircleDistance = (w - h) / 2;
        // initAnimation reads mDefaultTwoCircleDistance, so this call must come after the
        // assignment above.
        initAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is drawn first so the text lies on top of it.
        drawCircleToOval(canvas);
        drawText(canvas);
    }


    /**
     * 画椭圆
     *
     * @param canvas
     */
    private void drawCircleToOval(Canvas canvas) {
        //左侧距离控件左边距离为1
        mButtonRectF.left = mTwoCircleDistance + 1;
        mButtonRectF.top = 1;
        mButtonRectF.right = mViewWidth - mTwoCircleDistance - 1;
        mButtonRectF.bottom = mViewHeight - 1;
        // A radius of h/2 − 1 equals half the rect height (h − 2)/2, so the ends are semicircles;
        // for example, h=100 gives a height of 98 and a radius of 49.
        canvas.drawRoundRect(mButtonRectF, mViewHeight / 2 - 1, mViewHeight / 2 - 1, mButtonPaint);
    }

    /**
     * 画文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // The text is centred in the full view bounds, and padding is not taken into account.
        int mLeft = 0;
        int mTop = 0;
        int mRight = mViewWidth;
        int mBottom = mViewHeight;
        mDrawRect.left = mLeft;
        mDrawRect.top = mTop;
        mDrawRect.right = mRight;
        mDrawRect.bottom = mBottom;
        // fontMetrics.top is negative and bottom is positive, so the baseline below centres the
        // top-to-bottom span. For example, h=100, top=−42 and bottom=11 give (100 + 42 − 11)/2 =
        // 65.
        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
//        计算baseLine
        int baseline = (mDrawRect.bottom + mDrawRect.top
                - fontMetrics.bottom - fontMetrics.top) / 2;
        canvas.drawText(mButtonString, mDrawRect.centerX(), baseline, mTextPaint);
    }


    /**
     * 启动动画
     */
    public void start() {
        // The set holds no animators until the first onSizeChanged has run initAnimation.
        mAnimatorSet.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The action is not masked, so multi-touch pointer actions match no case and leave the
        // alpha unchanged.
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The background is dimmed to alpha 175 while pressed or moving and restored to
                // 255 on up or cancel.
                if (getBackground() != null) {
                    getBackground().setAlpha(175);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getBackground() != null) {
                    getBackground().setAlpha(255);
                }
                break;
        }
        // The super call handles click detection, which leads to the listener set in the
        // constructor.
        return super.onTouchEvent(event);
    }
}
