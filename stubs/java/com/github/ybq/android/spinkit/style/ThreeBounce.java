// Stand-in for SpinKit's com.github.ybq.android.spinkit.style.ThreeBounce (the library is not available):
// three dots in a row whose size pulses one after the other.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {

    @Override
    protected long getDuration() {
        return 1400;
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction, Paint paint) {
        // Dots of radius r, r apart, filling a square of side 8r in the middle of the bounds.
        float radius = Math.min(bounds.width(), bounds.height()) / 8f;
        float left = bounds.exactCenterX() - 4 * radius;
        for (int i = 0; i < 3; i++) {
            float scale = pulse(fraction, i * 0.12f);
            canvas.drawCircle(left + radius + i * 3 * radius, bounds.exactCenterY(), radius * scale, paint);
        }
    }
}
