// Stand-in for SpinKit's com.github.ybq.android.spinkit.style.DoubleBounce (the library is not available):
// two overlapping translucent circles whose sizes pulse in turn.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class DoubleBounce extends Sprite {

    @Override
    protected long getDuration() {
        return 2000;
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction, Paint paint) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        int alpha = paint.getAlpha();
        paint.setAlpha(alpha * 6 / 10);
        for (int i = 0; i < 2; i++) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * pulse(fraction, i * 0.5f), paint);
        }
        paint.setAlpha(alpha);
    }
}
