package com.bradalin.android.widget

import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint

/**
 * Description：画板
 */
abstract class Effect : Cloneable {
    /**
     * 当前宽高度
     */
    var width = 0
        private set
    /**
     * 获取当前高度
     */
    var height = 0
        private set
    /**
     * 重置画板尺寸
     *
     * @param width  画板宽度
     * @param height 画板高度
     */
    fun resize(width: Int, height: Int) {
        var width = width
        var height = height
        // Negative sizes are treated as 0.
        if (width < 0) width = 0
        if (height < 0) height = 0
        // onResize fires only on a real change, so repeated calls with the same size do nothing.
        if (this.width != width || this.height != height) {
            this.width = width
            this.height = height
            onResize(width, height)
        }
    }

    /**
     * 画板尺寸改变时调用
     *
     * @param width  画板宽度
     * @param height 画板高度
     */
    open fun onResize(width: Int, height: Int) {}
    /**
     * 绘制效果
     *
     * @param canvas [Canvas]
     * @param paint  [Paint]
     */
    abstract fun onDraw(canvas: Canvas, paint: Paint)
    /**
     * 是否含有透明度
     *
     * @return Boolean
     */
    fun hasAlpha(): Boolean = true
    /**
     * 获取轮廓，如果效果含有透明度则不应该提供这个约束
     *
     * @param outline [Outline]
     */
    fun getOutline(outline: Outline) {}
    open fun onTouchActionDown(touchX: Float, touchY: Float) {}
    open fun onTouchActionMove(touchX: Float, touchY: Float) {}
    open fun onTouchActionUp(touchX: Float, touchY: Float) {}
    open fun onTouchActionCancel(touchX: Float, touchY: Float) {}
    /**
     * 入场动画
     *
     * @param fraction 动画进度
     */
    abstract fun onEnterAnimation(fraction: Float)
    /**
     * 出场动画
     *
     * @param fraction 动画进度
     */
    abstract fun onExitAnimation(fraction: Float)
    /**
     * 设置画笔透明度
     *
     * @param paint [Paint]
     * @param alpha 透明度
     * @return 先前的透明度
     */
    open fun setPaintAlpha(paint: Paint, alpha: Int): Int {
        // The prior alpha is returned so callers can restore or reuse it; AutoEffect.onDraw relies
        // on this between its two passes.
        val previousAlpha = paint.alpha
        paint.alpha = UiCompatHelper.modulateAlpha(previousAlpha, alpha)
        return previousAlpha
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Effect {
        // Object.clone makes a shallow copy, so object fields are shared with the source. Effect
        // is Cloneable, so this does not throw here.
        return super.clone() as Effect
    }
}
