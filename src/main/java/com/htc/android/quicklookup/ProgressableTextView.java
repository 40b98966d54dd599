/*
 * A TextView that paints a load-progress fill behind its text. The fill is a skinned drawable
 * clipped to a width in proportion to progress over max. While progress is between the ends, or a
 * fade-out is running, onDraw re-schedules itself every 100 ms. The fade-out lowers the fill's
 * alpha to zero over 350 ms.
 */
package com.htc.android.quicklookup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.HtcSkinUtil;
import android.widget.TextView;

public class ProgressableTextView extends TextView {

    private static final int MAX_ALPHA = 255;

    public static final long FADE_OUT_DURATION = 350L;
    /**
     * A delay in milliseconds between redraws, not a rate in frames per second.
     */
    private static final int ANIMATION_FRAMERATE = 100;
    public static final int ANIMATION_FRAMES = 30;
    private static final int NORMAL_ALPHA = MAX_ALPHA;

    private Drawable mProgressDrawable;

    private int mMax = 100;
    private int mProgress;
    private boolean mProgressVisible = true;

    private int mAlpha;
    private boolean mFadeOutAnimation = false;
    private long mFadeOutStartTime;

    public ProgressableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mProgressDrawable = context.getResources().getDrawable(HtcSkinUtil
                .getDrawableResIdentifier(context, "common_b_inputfield_progress",
                        R.drawable.common_b_inputfield_progress));

        mProgressDrawable.setAlpha(NORMAL_ALPHA);
        mAlpha = NORMAL_ALPHA;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While pressed, with progress hidden, or without a drawable, only the text is drawn.
        if (isPressed() || !mProgressVisible || mProgressDrawable == null) {
            super.onDraw(canvas);
            return;
        }

        boolean drawProgress = false;

        // The fill shows only strictly between 0 and max, so reaching max removes it unless a
        // fade-out is running.
        if (mProgress < mMax && mProgress > 0) {
            drawProgress = true;
        }

        if (mFadeOutAnimation) {
            long leftDuration = FADE_OUT_DURATION - (
                SystemClock.uptimeMillis() - mFadeOutStartTime
            );
            if (leftDuration > 0) {
                // Alpha falls in step with the remaining time: 175 ms left of 350 gives 255 * 0.5
                // = 127.
                mAlpha = (int) (MAX_ALPHA * ((float)leftDuration / FADE_OUT_DURATION));
                drawProgress = true;
            } else {
                // The fade flag is cleared only here, so isProgressFadingOut stays true until a
                // draw after the 350 ms have passed.
                mFadeOutAnimation = false;
            }
        } else {
            mAlpha = NORMAL_ALPHA;
        }

        if (drawProgress) {
            mProgressDrawable.setAlpha(mAlpha);
            mProgressDrawable.setBounds(0, 0, getWidth(), getHeight());

            // With a width of 480, progress 25 and max 100, the fill is clipped at x = 120.
            int right = Math.round((float)getWidth() * mProgress / mMax);

            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(0, 0, right, getHeight());
            mProgressDrawable.draw(canvas);
            canvas.restore();
        }

        // Keeps redrawing while a fill or fade is showing; the loop ends by itself once neither
        // applies.
        if (mFadeOutAnimation || drawProgress) {
            postInvalidateDelayed(ANIMATION_FRAMERATE);
        }
        super.onDraw(canvas);
    }

    /**
     * Restarts the fade from full alpha at the current time, even if a fade is already running.
     */
    public void startFadeOut() {
        mAlpha = NORMAL_ALPHA;
        mFadeOutAnimation = true;
        mFadeOutStartTime = SystemClock.uptimeMillis();
        postInvalidate();
    }

    public int getMax() {
        return mMax;
    }

    /**
     * <p>Set the range of the progress bar to 0...<tt>max</tt>.</p>
     *
     * @param max the upper range of this progress bar
     *
     * @see #setProgress(int)
     */
    public synchronized void setMax(int max) {
        // A negative maximum becomes 0, and the current progress is lowered to fit a smaller
        // maximum.
        if (max < 0) {
            max = 0;
        }
        if (max != mMax) {
            mMax = max;
            postInvalidate();

            if (mProgress > max) {
                mProgress = max;
                if (mProgressVisible) {
                    postInvalidate();
                }
            }
        }
    }

    void setProgressVisible(boolean visible) {
        mProgressVisible = visible;
        postInvalidate();
    }

    boolean isProgressFadingOut() {
        return mFadeOutAnimation;
    }

    /**
     * <p>Set the current progress to the specified value.</p>
     *
     * @param progress the new progress, between 0 and {@link #getMax()}
     */
    void setProgress(int progress) {
        // Clamps to the range 0 to max: with max 100, 150 becomes 100 and -5 becomes 0.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > mMax) {
            progress = mMax;
        }
        if (progress != mProgress) {
            mProgress = progress;
            if (mProgressVisible) {
                postInvalidate();
            }
        }
    }
}
