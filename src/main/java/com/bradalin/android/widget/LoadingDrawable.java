/*
 * Draws a circular loading indicator: a thin full ring as background, and on top either a quarter
 * arc that spins while running or a progress arc from the top when stopped. start creates an
 * endlessly repeating linear animator that turns a full circle per second, feeding the angle into
 * draw and advancing the colour index on every repeat; stop drops and cancels it, which returns
 * draw to the progress arc. The ring's size is clamped between the minimum and maximum sizes given
 * at construction.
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
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Description：圆形加载图形。背景是一圈细线；运行时一段圆弧绕圈旋转，每转一圈换下一个前景色；
 * 停止时按 progress（0~1）从顶部顺时针画出进度弧。
 */
public class LoadingDrawable extends Drawable implements Animatable {
    /**
     * One full turn of the spinning arc in milliseconds, and so also how often the foreground
     * colour changes.
     */
    private static final long TURN_DURATION = 1000;
    private static final float RUNNING_SWEEP = 90f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int minSize;
    private final int maxSize;
    private int backgroundColor;
    private float backgroundLineSize;
    /**
     * Colours cycled while running, one per turn; the stopped progress arc uses only the first,
     * and an empty array draws no foreground at all.
     */
    private int[] foregroundColor = {Color.BLACK};
    private float foregroundLineSize;
    private float progress;
    /**
     * Non-null exactly while running; isRunning and draw use it as the running flag.
     */
    private ValueAnimator animator;
    private float angle;
    /**
     * Grows by one on each animation repeat and is taken modulo the colour count in draw, so it
     * keeps its value across stop and start.
     */
    private int colorIndex;
    /**
     * Multiplies each colour's own alpha in setPaintColor; 255 leaves colours unchanged.
     */
    private int alpha = 255;

    /**
     * Stroke style and round caps are set once here; draw changes only colour, alpha and stroke
     * width.
     */
    public LoadingDrawable(int minSize, int maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidateSelf();
    }

    public float getBackgroundLineSize() {
        return backgroundLineSize;
    }

    public void setBackgroundLineSize(float backgroundLineSize) {
        this.backgroundLineSize = backgroundLineSize;
        invalidateSelf();
    }

    public int[] getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(int[] foregroundColor) {
        this.foregroundColor = foregroundColor;
        invalidateSelf();
    }

    public float getForegroundLineSize() {
        return foregroundLineSize;
    }

    public void setForegroundLineSize(float foregroundLineSize) {
        this.foregroundLineSize = foregroundLineSize;
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps into 0 to 1, so 1.5 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    public void start() {
        // A second call while running is ignored rather than stacking animators.
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(TURN_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            // The angle runs linearly from 0 to 360 over each turn and is stored for the next
            // draw.
            angle = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Repeat fires once per completed turn, so the arc changes colour at each full
                // circle.
                colorIndex++;
            }
        });
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            // The field is cleared before cancel so isRunning is already false while cancel runs,
            // and the redraw shows the progress arc.
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
            invalidateSelf();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null;
    }

    @Override
    public int getIntrinsicWidth() {
        // Both intrinsic dimensions report maxSize, so an unconstrained view sizes it as a maxSize
        // square.
        return maxSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return maxSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Side of the square the ring fits in: the smaller bounds side clamped into
        // minSize..maxSize, e.g. bounds 200x120 with sizes 48 and 96 give min(96, 120) = 96, then
        // max(48, 96) = 96.
        float size = Math.max(minSize, Math.min(maxSize, Math.min(bounds.width(), bounds.height())));
        float radius = (size - Math.max(backgroundLineSize, foregroundLineSize)) / 2f;
        // Nothing is drawn when the strokes are as thick as the size.
        if (radius <= 0) {
            return;
        }
        oval.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        // The background ring is skipped when it has no width or a fully transparent colour.
        if (backgroundLineSize > 0 && Color.alpha(backgroundColor) != 0) {
            setPaintColor(backgroundColor);
            paint.setStrokeWidth(backgroundLineSize);
            canvas.drawOval(oval, paint);
        }
        if (foregroundLineSize <= 0 || foregroundColor.length == 0) {
            return;
        }
        paint.setStrokeWidth(foregroundLineSize);
        if (isRunning()) {
            setPaintColor(foregroundColor[colorIndex % foregroundColor.length]);
            // Subtracting 90 puts angle 0 at the top, since Canvas counts 0 degrees from the
            // right; angle 90 draws from the right edge clockwise to the bottom.
            canvas.drawArc(oval, angle - 90f, RUNNING_SWEEP, false, paint);
        } else if (progress > 0) {
            setPaintColor(foregroundColor[0]);
            // Progress 0.25 sweeps 90 degrees clockwise from the top to the right edge; progress 0
            // draws nothing.
            canvas.drawArc(oval, -90f, 360f * progress, false, paint);
        }
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        // Must follow setColor, which overwrites alpha; scales the colour's alpha by the drawable
        // alpha, e.g. colour alpha 200 with setAlpha(128) gives 200 * 128 / 255 = 100.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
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
}
