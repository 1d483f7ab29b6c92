// Stand-in for the BubbleDrawable the code keeps under Utilities (a copy of a bubble-view library,
// not in the repo): draws a filled rounded box with a triangular arrow on its top or bottom edge,
// as its Builder describes.
package com.dordenex.footballfantasy.Utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class BubbleDrawable extends Drawable {

    /**
     * Only TOP and BOTTOM exist in this stub, while the bubble-view library also puts the arrow on
     * the LEFT or RIGHT edge.
     */
    public enum ArrowLocation {
        TOP, BOTTOM
    }

    public enum BubbleType {
        COLOR
    }

    private final RectF mRect;
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mArrowWidth;
    private final float mAngle;
    private final float mArrowHeight;
    private final float mArrowPosition;
    private final ArrowLocation mArrowLocation;

    private BubbleDrawable(Builder builder) {
        mRect = builder.mRect;
        mAngle = builder.mAngle;
        mArrowHeight = builder.mArrowHeight;
        mArrowWidth = builder.mArrowWidth;
        mArrowPosition = builder.mArrowPosition;
        mArrowLocation = builder.mArrowLocation;
        mPaint.setColor(builder.mBubbleColor);
        buildPath();
    }

    private void buildPath() {
        RectF box = new RectF(mRect);
        float arrowLeft = mRect.left + mArrowPosition;
        if (mArrowLocation == ArrowLocation.TOP) {
            box.top += mArrowHeight;
            mPath.moveTo(arrowLeft, box.top);
            mPath.lineTo(arrowLeft + mArrowWidth / 2, mRect.top);
            mPath.lineTo(arrowLeft + mArrowWidth, box.top);
        } else {
            box.bottom -= mArrowHeight;
            mPath.moveTo(arrowLeft, box.bottom);
            mPath.lineTo(arrowLeft + mArrowWidth / 2, mRect.bottom);
            mPath.lineTo(arrowLeft + mArrowWidth, box.bottom);
        }
        mPath.close();
        mPath.addRoundRect(box, mAngle, mAngle, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) mRect.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mRect.height();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private RectF mRect;
        private float mArrowWidth;
        private float mAngle;
        private float mArrowHeight;
        private float mArrowPosition;
        private int mBubbleColor;
        private ArrowLocation mArrowLocation = ArrowLocation.TOP;

        public Builder rect(RectF rect) {
            mRect = rect;
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public Builder arrowWidth(float arrowWidth) {
            mArrowWidth = arrowWidth;
            return this;
        }

        public Builder angle(float angle) {
            mAngle = angle;
            return this;
        }

        public Builder arrowHeight(float arrowHeight) {
            mArrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowPosition(float arrowPosition) {
            mArrowPosition = arrowPosition;
            return this;
        }

        public Builder bubbleColor(int bubbleColor) {
            mBubbleColor = bubbleColor;
            return this;
        }

        public Builder arrowLocation(ArrowLocation arrowLocation) {
            mArrowLocation = arrowLocation;
            return this;
        }

        /**
         * Ignored in this stub, where every bubble is filled with bubbleColor; the library's
         * BITMAP type fills the bubble with a bitmap instead.
         */
        public Builder bubbleType(BubbleType bubbleType) {
            return this;
        }

        public BubbleDrawable build() {
            return new BubbleDrawable(this);
        }
    }
}
