/*
 * The mirror of the pull-down layout. An enabled touch captures maxY as the view's current Y and
 * minY as maxY - offset, so the view can be dragged up by at most offset and back. On release it
 * animates over 300 ms to minY or maxY, depending on whether the finger ended above or below where
 * it went down. Any touch may start a drag. A new touch down or move cancels a running snap so the
 * finger takes control at once. Events are always passed on to super for the children.
 */
package com.dordenex.footballfantasy;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

public class PullUpLinearLayout extends LinearLayout {
    private float y, dy;
    /**
     * The value -1 marks bounds not yet captured. The field is public, unlike in the pull-down
     * layout.
     */
    public float minY = -1;
    private float maxY = 0;
    private boolean isEnabled = false;
    private boolean isGoingUp = false;
    private Context c;
    private int offset;
    /**
     * Holds the most recent snap animation so a later touch can cancel it mid-flight.
     */
    ObjectAnimator animator;

    private AnimationFinishedListener listener;

    public interface AnimationFinishedListener {
        void onAnimationFinished(final boolean pulledDown);
    }

    public void setListener(AnimationFinishedListener listener) {
        this.listener = listener;
    }

    public PullUpLinearLayout(Context context) {
        super(context);
        c = context;
    }

    public PullUpLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        c = context;
    }

    public PullUpLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        c = context;
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {

        if (isEnabled) {
            // For example, Y 800 and offset 300 give maxY 800 and minY 500, so the view can rise
            // 300 px.
            if (this.minY == -1) {
                this.maxY = this.getY();
                this.minY = (int) this.getY() - offset;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Cancelling stops the animator and the drag from both setting Y. The view
                    // stays wherever the animation had reached.
                    if (animator != null && animator.isRunning())
                        animator.cancel();

                    // The view follows the finger, clamped to the range. With minY 500 and maxY
                    // 800, a computed 450 becomes 500 and 900 becomes 800.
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
                    break;

                case MotionEvent.ACTION_DOWN:

                    // Taken at every enabled touch down. This layout has no cut-off or refusal.
                    y = event.getRawY();
                    dy = y - this.getY();

                    if (animator != null && animator.isRunning())
                        animator.cancel();

                    break;

                case MotionEvent.ACTION_UP:


                    // Check for diff of < 3 between y's

                    if (!(Math.abs(event.getRawY() - this.y) < 3)) {


                        // As in the pull-down layout, direction comes from the down and up points
                        // only.
                        this.isGoingUp = event.getRawY() < this.y;
                        if (this.isGoingUp) {
                            // Snaps up to minY over 300 ms with the default acceleration factor of
                            // 1.
                            animator = ObjectAnimator.ofFloat(this, "y", this.minY);
                            animator.setInterpolator(new AccelerateInterpolator());
                            animator.setDuration(300);
                            animator.start();
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                        } else {
                            // Snaps back down to maxY, the resting position captured at the first
                            // touch.
                            animator = ObjectAnimator.ofFloat(this, "y", this.maxY);
                            animator.setInterpolator(new AccelerateInterpolator());
                            animator.setDuration(300);
                            animator.start();
                            animator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animator) {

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


                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Must be set before the first enabled touch, since the bounds are computed only once.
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
}
