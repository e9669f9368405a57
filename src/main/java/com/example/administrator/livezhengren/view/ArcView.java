/*
 * Draws a gauge-like arc in three layers. A thin translucent gray track inset 25 dp sits inside a
 * light-green outer arc inset by the stroke width. On top, a green-to-white gradient arc covers
 * `progressSweep` degrees of the outer arc. All three start at `startAngle` and share the same
 * span. `setProgress` turns a value into degrees and animates `progressSweep`, and each update
 * redraws the view.
 */
package com.example.administrator.livezhengren.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ArcView extends View {

    private Paint trackPaint, progressPaint;
    /**
     * Canvas angles run clockwise from 3 o'clock. 155 + 230 ends at 25°, leaving a 130° gap
     * centred on 90°, which is the bottom of the view.
     */
    private float startAngle = 155;
    private float sweepAngle = 230;
    /**
     * In dp. It sets the outer stroke width and also insets the outer oval, which leaves room for
     * the half of the stroke that lies outside the oval.
     */
    private float strokeWidth = 5;
    /**
     * Degrees of progress drawn. It starts at 80, so some progress shows before `setProgress` is
     * called, and each animation update overwrites it.
     */
    private float progressSweep = 80;

    private int rotation;
    private int maxValue;
    private int startValue;


    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Paints are rebuilt on every frame because `drawArcs` changes `progressPaint` to a 10 dp
     * gradient stroke. Without the reset, the base outer arc would be drawn with the gradient
     * style from the second frame on.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initPaints();
        drawArcs(canvas);
    }


    private void drawArcs(Canvas canvas) {
        //画圆弧
        RectF rectF = new RectF(dp2px(strokeWidth), dp2px(strokeWidth),
                getWidth() - dp2px(strokeWidth), getHeight() - dp2px(strokeWidth));

        canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint);

        RectF rectf2 = new RectF(dp2px(25), dp2px(25),
                getWidth() - dp2px(25), getHeight() - dp2px(25));

        canvas.drawArc(rectf2, startAngle, sweepAngle, false, trackPaint);

        //进度
        if (progressSweep != 0) {
            // Redraws on the outer oval over the base arc, reusing `progressPaint` with a thicker
            // stroke and a gradient.
            progressPaint.setStrokeWidth(dp2px(10));
            //着色器
            LinearGradient shader = new LinearGradient(0, 0, 600, 600, Color.parseColor("#5EE26E"),
                    Color.WHITE, Shader.TileMode.CLAMP);
            progressPaint.setShader(shader);

            canvas.drawArc(rectF, startAngle, progressSweep, false, progressPaint);
        }
    }


    private void initPaints() {
        //画笔 -> 进度圆弧画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.parseColor("#CCF8E2"));
        progressPaint.setStrokeJoin(Paint.Join.ROUND);//拐弯的形状
        progressPaint.setStrokeCap(Paint.Cap.ROUND);//线的绘制模式
        progressPaint.setStyle(Paint.Style.STROKE);//线的样式
        progressPaint.setStrokeWidth(dp2px(strokeWidth));//线的宽度

        //画笔 -> 底部圆弧的画笔
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#B6B6B6"));
        // Applied after `setColor`, so the track ends at alpha 50 of 255 whatever alpha the colour
        // carried.
        trackPaint.setAlpha(50);//透明度
        trackPaint.setStrokeJoin(Paint.Join.ROUND);//拐弯的形状
        trackPaint.setStrokeCap(Paint.Cap.ROUND);//线的绘制模式
        trackPaint.setStyle(Paint.Style.STROKE);//线的样式
        trackPaint.setStrokeWidth(dp2px(1.5f));//线的宽度

    }

    private void animateProgress(float start, float end,int targetRotation, int duration) {

        // Animates the sweep from `start` to `end` over `duration`. Separately, it animates
        // `rotation` linearly from its current value to `targetRotation` over a fixed 2500 ms.
        // Both updates invalidate the view.
        ValueAnimator progressAnimator = ValueAnimator.ofFloat(start, end);
        progressAnimator.setDuration(duration);
        progressAnimator.setTarget(progressSweep);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressSweep = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnimator.start();

        ValueAnimator rotateAnimator = ValueAnimator.ofInt(rotation, targetRotation);
        rotateAnimator.setDuration(2500);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ArcView.this.rotation = (int) animation.getAnimatedValue();
                //刷新
                postInvalidate();
            }
        });
        rotateAnimator.start();
    }

    public void setProgress(int start,int max,int value) {
        maxValue = max;
        startValue = start;
        // Values above `max` are clamped; values below zero are not.
        if (value > max) {
            value = max;
        }
        // Example: value 50 with max 100 gives 0.5 × 230 = 115°, animated from 0 over 500 ms while
        // `rotation` moves to 50. A max of 0 yields an infinite or NaN angle.
        float angle = (float) value / max * sweepAngle;
        animateProgress(0, angle, value, 500);
    }


    public float dp2px(float dp) {
        // Uses the system display density rather than the view's context: at density 3, 5 dp
        // becomes 15 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

}
