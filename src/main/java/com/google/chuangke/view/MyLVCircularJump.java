/*
 * Loading indicator drawn as four white dots along the view's vertical centre, one of which jumps
 * at a time. LVBase's animator repeats without end: each update folds the animated value into a
 * jump height and redraws, and each repeat moves the jump to the next dot. onMeasure stores the
 * size that onDraw lays the dots out in, and stopping resets the height and the dot counter.
 */
package com.google.chuangke.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ldoublem.loadingviewlib.view.base.LVBase;

public class MyLVCircularJump extends LVBase {
    public float width = 0;
    public float height = 0;

    public final float dotRadius = 10;  // 小球半径
    public final int dotCount = 4;  // 小球数量
    public Paint paint;

    public float jumpOffset = 0;  // 当前跳动高度
    /**
     * Counts repeats; onDraw uses tickCount % dotCount, so the jump cycles through dots 0 to 3.
     */
    public int tickCount = 0;  // 当前为第几次跳动

    public MyLVCircularJump(Context context) {
        super(context);
    }

    public MyLVCircularJump(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLVCircularJump(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void AinmIsRunning() {
    }

    @Override
    public void InitPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void OnAnimationRepeat(Animator animation) {
        tickCount++;
    }

    @Override
    public void OnAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        jumpOffset = value;
        // Folds values above 0.5 back down: updates of 0.2, 0.5 and 0.8 give offsets 0.2, 0.5 and
        // 0.2, so the dot rises and then falls.
        if (jumpOffset > 0.5) {
            jumpOffset = 1 - jumpOffset;
        }

        invalidate();
    }

    @Override
    public int OnStopAnim() {
        jumpOffset = 0;
        tickCount = 0;
        int yoyoCount = 0;
        return yoyoCount;
    }

    @Override
    public int SetAnimRepeatCount() {
        return ValueAnimator.INFINITE;
    }

    @Override
    public int SetAnimRepeatMode() {
        return ValueAnimator.RESTART;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each dot sits at the centre of an equal slot: a width of 400 gives space 100 and dots at
        // x = 50, 150, 250 and 350.
        float space = width / dotCount;
        for (int i = 0; i < dotCount; i++) {
            if (i == tickCount % dotCount) {
                // Lifts the active dot by height/2 times jumpOffset; at 0.5 in a 200-pixel view it
                // moves from y = 100 to y = 50.
                canvas.drawCircle(space / 2 + i * space, height / 2 - height / 2 * jumpOffset, dotRadius, paint);
            } else {
                canvas.drawCircle(space / 2 + i * space, height / 2, dotRadius, paint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setViewColor(int color) {
        // paint is created in InitPaint, so this must only be called after that has run;
        // postInvalidate lets the call come from any thread.
        paint.setColor(color);
        postInvalidate();
    }
}
