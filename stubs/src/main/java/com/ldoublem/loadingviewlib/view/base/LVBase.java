// Stand-in for the LoadingView library's base view (com.ldoublem.loadingviewlib.view.base.LVBase), which no
// registry serves; written from its subclass view/MyLVCircularJump (the hooks carry the library's names) and its caller
// LoadingDialogHelper. The constructor lets the subclass make its paint (InitPaint()); startAnim() runs a 0..1
// ValueAnimator whose updates, repeats and start go to the subclass.
package com.ldoublem.loadingviewlib.view.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class LVBase extends View {
    private ValueAnimator valueAnimator;

    public LVBase(Context context) {
        this(context, null);
    }

    public LVBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LVBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitPaint();
    }

    /** The animation started. */
    public abstract void AinmIsRunning();

    /** Makes the paint; called from the constructor. */
    public abstract void InitPaint();

    /** The animation repeated. */
    public abstract void OnAnimationRepeat(Animator animation);

    /** The animation advanced. */
    public abstract void OnAnimationUpdate(ValueAnimator animation);

    /** The animation stopped; resets the subclass's state. */
    public abstract int OnStopAnim();

    /** Repeat count of the animation. */
    public abstract int SetAnimRepeatCount();

    /** Repeat mode of the animation. */
    public abstract int SetAnimRepeatMode();

    public void startAnim() {
        stopAnim();
        valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(SetAnimRepeatCount());
        if (ValueAnimator.RESTART == SetAnimRepeatMode()) {
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        } else if (ValueAnimator.REVERSE == SetAnimRepeatMode()) {
            valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        }
        valueAnimator.addUpdateListener(this::OnAnimationUpdate);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                AinmIsRunning();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                OnAnimationRepeat(animation);
            }
        });
        valueAnimator.start();
    }

    public void stopAnim() {
        if (valueAnimator != null) {
            clearAnimation();
            valueAnimator.setRepeatCount(0);
            valueAnimator.cancel();
            valueAnimator.end();
            valueAnimator = null;
            OnStopAnim();
            postInvalidate();
        }
    }
}
