/*
 * Draws a press circle centred in the effect's area that grows from a smaller to a larger radius
 * during the enter animation and shrinks back during exit, painting with the alpha the superclass
 * reports. onResize derives the centre and both radius bounds from the area; until it has run both
 * bounds are 0, so the radius stays 0 and nothing is drawn.
 */
package com.bradalin.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Description：按压效果，中心的圆随入场动画放大、随出场动画缩小并淡出
 */
public class PressEffect extends EaseEffect {
    private float minRadiusFactor = 0.68f;
    private float maxRadiusFactor = 0.98f;
    private float minRadius;
    private float maxRadius;
    private float radius;
    private float centerX;
    private float centerY;

    public float getMinRadiusFactor() {
        return minRadiusFactor;
    }

    /**
     * Takes effect only at the next resize or updateMinRadius call, since minRadius is derived
     * then.
     */
    public void setMinRadiusFactor(float minRadiusFactor) {
        this.minRadiusFactor = minRadiusFactor;
    }

    public float getMaxRadiusFactor() {
        return maxRadiusFactor;
    }

    /**
     * Takes effect only at the next resize or updateMaxRadius call.
     */
    public void setMaxRadiusFactor(float maxRadiusFactor) {
        this.maxRadiusFactor = maxRadiusFactor;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        // Overwritten by the next enter or exit animation frame.
        this.radius = radius;
    }

    public float getMaxRadius() {
        return maxRadius;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    /**
     * The radius the circle starts from: the given radius times the minimum factor.
     */
    public void updateMinRadius(float radius) {
        minRadius = radius * minRadiusFactor;
    }

    /**
     * The radius the circle grows to: the given radius times the maximum factor.
     */
    public void updateMaxRadius(float radius) {
        maxRadius = radius * maxRadiusFactor;
    }

    @Override
    public void onResize(int width, int height) {
        centerX = width / 2f;
        centerY = height / 2f;
        // Half the longer side is the base radius; a 200x100 area gives centre (100, 50), base
        // 100, and bounds 68 and 98 with the default factors.
        float radius = Math.max(centerX, centerY);
        updateMinRadius(radius);
        updateMaxRadius(radius);
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // Skips drawing before the first enter frame or once fully transparent.
        if (radius > 0 && getAlpha() > 0) {
            setPaintAlpha(paint, getAlpha());
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    public void onEnterAnimation(float fraction) {
        super.onEnterAnimation(fraction);
        // Linear between the bounds, e.g. fraction 0.5 with bounds 68 and 98 gives 68 + 30 * 0.5 =
        // 83.
        radius = minRadius + (maxRadius - minRadius) * fraction;
    }

    @Override
    public void onExitAnimation(float fraction) {
        super.onExitAnimation(fraction);
        // Mirrors the enter step from the larger bound back to the smaller, so the same example at
        // fraction 0.5 also gives 83.
        radius = maxRadius - (maxRadius - minRadius) * fraction;
    }
}
