// Stand-in for the VoiceWaveView library's view (me.xfans.lib.voicewaveview.VoiceWaveView), which no registry
// serves; written from its caller, page/dialog/SpeechDialog. It draws a row of bars whose heights (percent of the
// view's height) are the header, body and footer values in that order. UP_DOWN, the one mode, makes the body bars
// grow and shrink together.
package me.xfans.lib.voicewaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveView extends View {
    private final List<Integer> header = new ArrayList<>();
    private final List<Integer> body = new ArrayList<>();
    private final List<Integer> footer = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lineWidth = 20f;
    private float lineSpace = 10f;
    private long duration = 200;
    private ValueAnimator animator;
    private float level = 1f;

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWaveMode(WaveMode waveMode) {
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void addHeader(int percent) {
        header.add(percent);
    }

    public void addBody(int percent) {
        body.add(percent);
    }

    public void addFooter(int percent) {
        footer.add(percent);
    }

    /** Starts the wave; a running wave is left as it is. */
    public void start() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(1f, 0.2f);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            level = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = header.size() + body.size() + footer.size();
        if (count == 0) return;
        paint.setStrokeWidth(lineWidth);
        float step = lineWidth + lineSpace;
        float x = (getWidth() - count * step + lineSpace) / 2f + lineWidth / 2f;
        float mid = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            float percent;
            if (i < header.size()) {
                percent = header.get(i);
            } else if (i < header.size() + body.size()) {
                percent = body.get(i - header.size()) * level;
            } else {
                percent = footer.get(i - header.size() - body.size());
            }
            float half = Math.max(getHeight() * percent / 200f, lineWidth / 2f);
            canvas.drawLine(x, mid - half, x, mid + half, paint);
        }
    }
}
