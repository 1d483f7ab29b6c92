// Stand-in for SpinKit's com.github.ybq.android.spinkit.sprite.Sprite (the library is not available):
// a Drawable that animates itself once started. Subclasses draw one frame for a given time fraction.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

public abstract class Sprite extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    protected Sprite() {
        paint.setColor(Color.WHITE);
    }

    /** Animation cycle length in ms. */
    protected abstract long getDuration();

    /** Draws the sprite inside bounds at the given point (0..1) of the cycle. */
    protected abstract void drawFrame(Canvas canvas, Rect bounds, float fraction, Paint paint);

    /** Scale (0..1) of a dot that pulses up and down once per cycle, started delay (0..1) into it. */
    protected static float pulse(float fraction, float delay) {
        float f = (fraction - delay + 1f) % 1f;
        return f < 0.5f ? f * 2f : (1f - f) * 2f;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        drawFrame(canvas, getBounds(), fraction, paint);
    }

    @Override
    public void start() {
        if (isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getDuration());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (tint != null) setColor(tint.getDefaultColor());
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
