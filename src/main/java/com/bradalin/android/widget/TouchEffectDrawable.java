/*
 * Draws touch feedback for a view and paces its click handling. The view forwards touch events to
 * onTouchEvent: a down runs the effect's enter animation, and an up or cancel starts the exit at
 * once or, if the enter is still playing, when it ends. Only one animator exists at a time, and
 * its end listener hands held-back long clicks or clicks to their clicker objects. draw translates
 * to the bounds, applies the optional clip and lets the effect paint with this drawable's colour
 * and alpha.
 */
package com.bradalin.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Description：触摸反馈图层。按下时播放 Effect 的入场动画，抬起后（入场结束时）播放出场动画；
 * 按 interceptEventType 把点击留到出场动画结束、把长按留到入场动画结束再交给 View。
 */
public class TouchEffectDrawable extends Drawable {
    /**
     * Base durations in milliseconds; enter/exitAnimationDuration are rates applied to them.
     */
    private static final int ENTER_DURATION = 280;
    private static final int EXIT_DURATION = 160;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color;
    private int alpha = 255;
    /**
     * Required: without it touches are ignored and nothing is drawn.
     */
    private Effect touchEffect;
    private ClipFactory clipFactory;
    /**
     * Multiplies ENTER_DURATION, e.g. 0.5 gives a 140 ms enter; exitAnimationDuration scales
     * EXIT_DURATION the same way.
     */
    private float enterAnimationDuration = 1f;
    private float exitAnimationDuration = 1f;
    /**
     * Bit set tested separately for InterceptEventType.CLICK and InterceptEventType.PRESS.
     */
    private int interceptEventType;
    /**
     * The current enter or exit animation, null when idle; the end listener compares against it to
     * ignore animators already replaced.
     */
    private ValueAnimator animator;
    /**
     * Whether the finger is up; checked when the enter ends to decide whether the exit follows at
     * once.
     */
    private boolean released = true;
    private PerformClicker pendingClicker;
    private PerformLongClicker pendingLongClicker;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidateSelf();
    }

    public Effect getTouchEffect() {
        return touchEffect;
    }

    public void setTouchEffect(Effect touchEffect) {
        this.touchEffect = touchEffect;
        if (touchEffect != null) {
            // Sizes the new effect to the current bounds right away, since onBoundsChange fires
            // only on later bound changes.
            touchEffect.resize(getBounds().width(), getBounds().height());
        }
        invalidateSelf();
    }

    public ClipFactory getClipFactory() {
        return clipFactory;
    }

    public void setClipFactory(ClipFactory clipFactory) {
        this.clipFactory = clipFactory;
        if (clipFactory != null) {
            clipFactory.resize(getBounds().width(), getBounds().height());
        }
    }

    public float getEnterAnimationDuration() {
        return enterAnimationDuration;
    }

    public void setEnterAnimationDuration(float rate) {
        enterAnimationDuration = rate;
    }

    public float getExitAnimationDuration() {
        return exitAnimationDuration;
    }

    public void setExitAnimationDuration(float rate) {
        exitAnimationDuration = rate;
    }

    public int getInterceptEventType() {
        return interceptEventType;
    }

    public void setInterceptEventType(int interceptEventType) {
        this.interceptEventType = interceptEventType;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null || touchEffect == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down cancels any running exit inside animate and restarts the enter from
                // the beginning.
                released = false;
                touchEffect.onTouchActionDown(event.getX(), event.getY());
                animate(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                touchEffect.onTouchActionMove(event.getX(), event.getY());
                invalidateSelf();
                return true;
            case MotionEvent.ACTION_UP:
                touchEffect.onTouchActionUp(event.getX(), event.getY());
                release();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchEffect.onTouchActionCancel(event.getX(), event.getY());
                release();
                return true;
            default:
                return false;
        }
    }

    /**
     * True lets the view click now. False holds the click back until the exit animation has
     * ended, and then hands it back through the clicker.
     */
    public boolean performClick(PerformClicker clicker) {
        // Held back only while an animation runs; with no animation the click passes straight
        // through, and a later held click replaces an earlier pending one.
        if ((interceptEventType & InterceptEventType.CLICK) != 0 && animator != null) {
            pendingClicker = clicker;
            return false;
        }
        return true;
    }

    /**
     * Like performClick, for a long click held back until the enter animation has ended.
     */
    public boolean performLongClick(PerformLongClicker clicker) {
        // Held back only while an animation runs; the pending long click is delivered when an
        // enter animation ends.
        if ((interceptEventType & InterceptEventType.PRESS) != 0 && animator != null) {
            pendingLongClicker = clicker;
            return false;
        }
        return true;
    }

    private void release() {
        released = true;
        // While the enter animation still runs, the exit starts when it ends.
        if (animator == null) {
            animate(false);
        }
    }

    private void animate(final boolean enter) {
        // Detached before cancel: cancel fires the old animator's onAnimationEnd, and with the
        // field already changed its identity check returns early, so no pending click or chained
        // exit fires from it.
        ValueAnimator running = animator;
        animator = null;
        if (running != null) {
            running.cancel();
        }
        // Captured so each animator keeps driving the effect it started with even if
        // setTouchEffect swaps it.
        final Effect effect = touchEffect;
        final ValueAnimator next = ValueAnimator.ofFloat(0f, 1f);
        Interpolator interpolator = enter ? new DecelerateInterpolator() : new AccelerateInterpolator();
        next.setInterpolator(interpolator);
        // At rate 1 the enter lasts 280 ms and the exit 160 ms; a rate of 2 doubles them to 560
        // and 320.
        next.setDuration((long) ((enter ? ENTER_DURATION : EXIT_DURATION)
                * (enter ? enterAnimationDuration : exitAnimationDuration)));
        next.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            if (enter) {
                effect.onEnterAnimation(fraction);
            } else {
                effect.onExitAnimation(fraction);
            }
            invalidateSelf();
        });
        next.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // An animator that was cancelled or replaced ends with the field pointing
                // elsewhere, so it must not deliver clicks or start an exit.
                if (animator != next) {
                    return;
                }
                // Cleared before the clickers run, so a performClick they trigger finds no
                // animator and is not held back again.
                animator = null;
                if (enter) {
                    PerformLongClicker longClicker = pendingLongClicker;
                    pendingLongClicker = null;
                    if (longClicker != null) {
                        longClicker.postPerformLongClick();
                    }
                    // A finger lifted during the enter left the exit to this point; if it is still
                    // down, release starts the exit later.
                    if (released) {
                        animate(false);
                    }
                } else {
                    PerformClicker clicker = pendingClicker;
                    pendingClicker = null;
                    if (clicker != null) {
                        clicker.postPerformClick();
                    }
                }
            }
        });
        animator = next;
        next.start();
    }

    @Override
    public void draw(Canvas canvas) {
        if (touchEffect == null) {
            return;
        }
        Rect bounds = getBounds();
        // The save count restores the canvas exactly, undoing the translate and any clip.
        int count = canvas.save();
        // Effects draw relative to the bounds' top-left corner, matching the width and height
        // passed to resize.
        canvas.translate(bounds.left, bounds.top);
        if (clipFactory != null) {
            clipFactory.clip(canvas);
        }
        paint.setColor(color);
        // Scales the colour's alpha by the drawable alpha, e.g. colour alpha 255 with setAlpha(51)
        // paints at 51.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        touchEffect.onDraw(canvas, paint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (touchEffect != null) {
            touchEffect.resize(bounds.width(), bounds.height());
        }
        if (clipFactory != null) {
            clipFactory.resize(bounds.width(), bounds.height());
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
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

    /**
     * Clips the canvas to the shape the effect may draw in.
     */
    public abstract static class ClipFactory {
        public abstract void resize(int width, int height);

        /**
         * Called after the translate, so it works in bounds-relative coordinates; draw ignores the
         * returned value.
         */
        public abstract boolean clip(Canvas canvas);
    }

    /**
     * A view whose click was held back; called to click again once the animation has ended.
     */
    public interface PerformClicker {
        void postPerformClick();
    }

    /**
     * A view whose long click was held back; called once the enter animation has ended.
     */
    public interface PerformLongClicker {
        void postPerformLongClick();
    }
}
