/*
 * A LinearLayout that, once enabled, can be dragged vertically between a top bound minY and a
 * lower bound maxY = minY + offset. On release it snaps over 200 ms to whichever end the finger
 * moved toward. Both bounds are captured from the view's Y on the first touch after enabling, so
 * setOffset must be called before that. A cut-off on raw screen Y limits where a drag may begin.
 * The listener hears when a snap starts and when it ends, with true meaning pulled down, and must
 * be set before any release gesture. Every event still goes on to super, so children keep
 * receiving touches.
 */
package com.dordenex.footballfantasy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

public class PullDownLinearLayout extends LinearLayout {
    /**
     * y is the raw screen Y at touch down. dy is the gap between that point and the view's top, so
     * the view follows the finger without jumping to it.
     */
    private float y, dy;
    /**
     * The value -1 marks bounds not yet captured. It stops being -1 after the first enabled touch
     * or after setPulledDown.
     */
    private float minY = -1;
    private float maxY = 0;
    private boolean isEnabled = false;
    private boolean isGoingUp = false;
    private Context c;
    private int offset;
    /**
     * A drag may start only when the touch lands below this raw Y, or when the layout sits above
     * the screen top. At the default 0, almost any touch qualifies.
     */
    private float cutOff  = 0;
    /**
     * Set at each touch down, and it decides whether the moves and the release that follow are
     * acted on.
     */
    private boolean isMovementAllowed = true;


    private AnimationFinishedListener listener;

    public interface AnimationFinishedListener {
        void onAnimationInitiated();

        void onAnimationFinished(final boolean pulledDown);
    }

    public void setListener(AnimationFinishedListener listener) {
        this.listener = listener;
    }

    public PullDownLinearLayout(Context context) {
        super(context);
        c = context;
    }

    public PullDownLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
    }

    public PullDownLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c = context;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        if (isEnabled) {
            // For example, Y 100 and offset 400 give minY 100 and maxY 500. maxY is truncated to a
            // whole number.
            if (this.minY == -1) {
                this.minY = this.getY();
                this.maxY = (int) this.getY() + offset;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // When the touch down was refused, moves leave the view where it is.
                    if (isMovementAllowed) {

                    // For example, a down at raw 300 with the view at 100 gives dy 200. A move to
                    // raw 450 puts the view at 250, and a move to raw 800 gives 600, which is
                    // clamped to maxY 500.
                    float calcY = event.getRawY() - dy;
                    this.setY(calcY);
                    if (calcY < this.minY || calcY > this.maxY) {
                        if (calcY < this.minY) {
                            this.setY(this.minY);
                        }
                        if (calcY > this.maxY) {
                            this.setY(this.maxY);
                        }
                    }

                    }
                    break;

                case MotionEvent.ACTION_DOWN:
                    // Dragging is only allowed when the touch starts below the cut-off or the layout is above the top

                    if ( (event.getRawY() > this.cutOff) || (getY() < 0) ) {
                        // y is kept for the release test, and dy keeps the grab point fixed under
                        // the finger.
                        y = event.getRawY();
                        dy = y - this.getY();
                        isMovementAllowed = true;
                    } else {
                        isMovementAllowed = false;
                    }

                    break;

                case MotionEvent.ACTION_UP:


                    if (isMovementAllowed) {

                        // Check for diff of < 3 between y's

                        if (!(Math.abs(event.getRawY() - this.y) < 3)) {

                    // Reached only when the finger ended at least 3 px from where it went down. A
                    // shorter travel counts as a tap, and the layout stays wherever the drag left
                    // it, with no listener call.
                    listener.onAnimationInitiated();

                    // The direction compares the release point with the down point, not with the
                    // view's position. For example, down at 300 and up at 290 snaps up, even if
                    // the view was dragged lower in between.
                    this.isGoingUp = event.getRawY() < this.y;
                    if (this.isGoingUp) {
                        animateUp();
                    } else {
                        // Snaps to maxY, and on end reports true, meaning pulled down.
                        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "y", this.maxY);
                        animation.setInterpolator(new AccelerateInterpolator(0.6f));
                        animation.setDuration(200);
                        animation.start();
                        animation.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                listener.onAnimationFinished(true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }


                        }



                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Snaps to minY and, on end, reports false to the listener. It is public, so the layout can
     * also be closed from code, but minY must already be captured by then.
     */
    public void animateUp() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(this, "y", this.minY);
        animation.setInterpolator(new AccelerateInterpolator(0.6f));
        animation.setDuration(200);
        animation.start();
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onAnimationFinished(false);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Only read when the bounds are captured, so a change after that has no effect on minY or
     * maxY.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean isEnabled() {
        return this.isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    /**
     * Moves the layout to maxY, the pulled-down end, with no animation or listener call. Bounds are
     * set here only while maxY is 0, from the current position as the first touch would set them,
     * and afterwards minY is no longer -1, so touches keep these bounds.
     */
    public void setPulledDown() {
        if(maxY ==0)
        {
            minY = this.getY();
        maxY = (int) this.getY() + offset;
        }
        this.setY(maxY);
    }

    public float getCutOff() {
        return cutOff;
    }

    public void setCutOff(float cutOff) {
        this.cutOff = cutOff;
    }
}
