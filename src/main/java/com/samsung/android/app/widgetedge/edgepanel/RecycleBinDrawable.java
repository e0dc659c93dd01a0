/*
 * Draws the recycle bin icon. When not stateful it draws only the original drawable. When stateful
 * it draws a bin body and a separate lid, and it reacts to the view's selected and activated
 * states through two ValueAnimators. The lid animator sets mLidAngle, and the bulge animator sets
 * mScale. Each animator frame calls invalidateSelf, and draw reads both values to position the
 * children on the canvas. The listener hears when a bulge starts and when it ends.
 */
package com.samsung.android.app.widgetedge.edgepanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Icon of the recycle bin. Not stateful, it draws the original icon. Stateful, it draws the bin
 * body and its lid and follows the bin view's state: selected opens the lid toward the angle
 * direction, no longer selected closes it, and activated (a widget dropped) runs the bulge
 * animation.
 */
public class RecycleBinDrawable extends Drawable {
    private static final float LID_OPEN_DEGREES = 30f;
    private static final int LID_DURATION = 200;
    private static final int BULGE_DURATION = 500;
    private static final float BULGE_SCALE = 0.2f;

    /**
     * Drawn whenever the drawable is neither stateful nor bulging. It also supplies the intrinsic
     * size, and it is the only child whose bounds onBoundsChange sets.
     */
    private final Drawable mOriginal;
    private final Drawable mBin;
    private final Drawable mLid;
    private final BulgeAnimationListener mListener;

    private boolean mStateful;
    private boolean mSelected;
    private boolean mActivated;
    private float mAngleDirection = 1;
    /**
     * The rotation in degrees that draw applies to the lid. Only the lid animator writes it.
     */
    private float mLidAngle;
    /**
     * Stays at 1 at rest. It rises to 1.2 at the peak of a bulge.
     */
    private float mScale = 1f;
    private ValueAnimator mLidAnimator;
    private ValueAnimator mBulgeAnimator;

    public interface BulgeAnimationListener {
        void onBulgeAnimationStarted();

        void onBulgeAnimationEnded();
    }

    public RecycleBinDrawable(Context context, Drawable original, Drawable bin, Drawable lid,
            BulgeAnimationListener listener) {
        mOriginal = original;
        mBin = bin;
        mLid = lid;
        mListener = listener;
    }

    public void setStateful(boolean stateful) {
        mStateful = stateful;
        invalidateSelf();
    }

    /** 1 or -1: the side the lid tilts to. */
    public void setAngleDirection(float direction) {
        mAngleDirection = direction;
    }

    @Override
    public boolean isStateful() {
        return mStateful;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // State changes are ignored when the drawable is not stateful, and returning false reports
        // that nothing needs redrawing.
        if (!mStateful) {
            return false;
        }
        boolean selected = false;
        boolean activated = false;
        for (int s : state) {
            selected |= s == android.R.attr.state_selected;
            activated |= s == android.R.attr.state_activated;
        }
        // A new activation wins over a selection change, because the bulge closes the lid itself.
        // mSelected is still updated below, so the next comparison starts from the real state.
        if (activated && !mActivated) {
            startBulgeAnimation();
        } else if (selected != mSelected) {
            // With direction 1 the lid opens to -30 degrees, and with -1 it opens to 30.
            // Deselecting always goes back to 0.
            animateLid(selected ? -mAngleDirection * LID_OPEN_DEGREES : 0);
        }
        mSelected = selected;
        mActivated = activated;
        return true;
    }

    private void animateLid(float toAngle) {
        // Cancelling first stops two animators from writing mLidAngle at once. The new animator
        // starts from the current angle, so reversing partway through stays smooth.
        if (mLidAnimator != null) {
            mLidAnimator.cancel();
        }
        mLidAnimator = ValueAnimator.ofFloat(mLidAngle, toAngle);
        mLidAnimator.setDuration(LID_DURATION);
        mLidAnimator.addUpdateListener(animation -> {
            mLidAngle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        mLidAnimator.start();
    }

    private void startBulgeAnimation() {
        // While a bulge runs, the field is non-null and further activations are ignored.
        // onAnimationEnd clears it.
        if (mBulgeAnimator != null) {
            return;
        }
        animateLid(0);
        // The bin swells and settles back as it takes the widget in.
        mBulgeAnimator = ValueAnimator.ofFloat(0f, 1f, 0f);
        mBulgeAnimator.setDuration(BULGE_DURATION);
        mBulgeAnimator.addUpdateListener(animation -> {
            // The values 0, 1, 0 give a scale of 1.0, then 1.2, then back to 1.0 over 500 ms.
            mScale = 1f + BULGE_SCALE * (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        mBulgeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets the next activation start a bulge. It also lets draw
                // fall back to the original icon if the drawable is no longer stateful.
                mBulgeAnimator = null;
                mScale = 1f;
                mListener.onBulgeAnimationEnded();
                invalidateSelf();
            }
        });
        mListener.onBulgeAnimationStarted();
        mBulgeAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // A running bulge keeps the bin and lid on screen even after stateful is switched off.
        if (!mStateful && mBulgeAnimator == null) {
            mOriginal.draw(canvas);
            return;
        }
        Rect bounds = getBounds();
        // The lid takes a share of the height in proportion to the intrinsic heights. For example,
        // with bounds 90 px high, a lid of 20 and a bin of 70, the lid gets 90*20/90 = 20 px and
        // the bin the remaining 70. Multiplying before dividing keeps integer precision, and
        // Math.max avoids dividing by a zero sum.
        int lidHeight = bounds.height() * mLid.getIntrinsicHeight()
                / Math.max(1, mLid.getIntrinsicHeight() + mBin.getIntrinsicHeight());
        int lidBottom = bounds.top + lidHeight;
        canvas.save();
        // Scaling about the bottom centre keeps the bin's base in place while it grows upward and
        // outward.
        canvas.scale(mScale, mScale, bounds.exactCenterX(), bounds.bottom);
        mBin.setBounds(bounds.left, lidBottom, bounds.right, bounds.bottom);
        mBin.draw(canvas);
        // The lid turns about its lower corner on the side it tilts to.
        canvas.rotate(mLidAngle, mAngleDirection > 0 ? bounds.left : bounds.right, lidBottom);
        mLid.setBounds(bounds.left, bounds.top, bounds.right, lidBottom);
        mLid.draw(canvas);
        // The rotation is applied after the bin is drawn, so it moves only the lid. restore
        // removes both the scale and the rotation.
        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The bin and lid bounds are not set here. draw recomputes them on every frame.
        mOriginal.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mOriginal.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mOriginal.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mOriginal.setAlpha(alpha);
        mBin.setAlpha(alpha);
        mLid.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mOriginal.setColorFilter(colorFilter);
        mBin.setColorFilter(colorFilter);
        mLid.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the children and the alpha passed to them can leave
        // transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }
}
