// Stand-in for com.philjay.valuebar.ValueBar (the ValueBar library is not available):
// a View showing a value between min and max as a filled bar, coloured by a fixed colour or a formatter.
package com.philjay.valuebar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.philjay.valuebar.colors.BarColorFormatter;

public class ValueBar extends View {

    private float min = 0f;
    private float max = 100f;
    private float value = 0f;
    private int color = Color.rgb(39, 140, 230);
    private BarColorFormatter colorFormatter;
    private boolean drawBorder = true;
    private boolean drawMinMaxText = true;
    private boolean drawValueText = true;
    private boolean touchEnabled = true;
    private ValueAnimator animator;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ValueBar(Context context) {
        this(context, null);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(2f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    public void setValue(float value) {
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    /** Animates the bar from one value to another over durationMillis. */
    public void animate(float from, float to, int durationMillis) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setColor(int color) {
        this.color = color;
        this.colorFormatter = null;
        invalidate();
    }

    public void setColorFormatter(BarColorFormatter formatter) {
        this.colorFormatter = formatter;
        invalidate();
    }

    public void setDrawBorder(boolean enabled) {
        drawBorder = enabled;
        invalidate();
    }

    public void setDrawMinMaxText(boolean enabled) {
        drawMinMaxText = enabled;
        invalidate();
    }

    public void setDrawValueText(boolean enabled) {
        drawValueText = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float range = max - min;
        float fill = range == 0 ? 0 : (value - min) / range;
        barPaint.setColor(colorFormatter != null ? colorFormatter.getColor(value, max, min) : color);
        canvas.drawRect(0, 0, getWidth() * fill, getHeight(), barPaint);
        if (drawBorder) {
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
        }
        float textY = (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f;
        if (drawMinMaxText) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.valueOf(min), 4, textY, textPaint);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(max), getWidth() - 4, textY, textPaint);
        }
        if (drawValueText) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Values are printed with String.valueOf, so 50 shows as "50.0"; unlike ValueBar, no
            // text formatter can be set.
            canvas.drawText(String.valueOf(value), getWidth() / 2f, textY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || getWidth() == 0) return super.onTouchEvent(event);
        float fill = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        // Touch moves the value, but unlike ValueBar no ValueBarSelectionListener can be set or
        // told.
        setValue(min + fill * (max - min));
        return true;
    }
}
