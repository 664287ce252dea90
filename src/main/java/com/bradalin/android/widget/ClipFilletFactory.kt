/*
 * Clips a canvas to a rounded rectangle using eight corner radii. The path is rebuilt on each
 * resize so the clip follows the latest size.
 */
package com.bradalin.android.widget

import android.graphics.Canvas
import android.graphics.Path

/**
 * Description：圆角剪裁
 */
class ClipFilletFactory(radiiArray: FloatArray) : TouchEffectDrawable.ClipFactory() {
    private lateinit var radiiArray: FloatArray
    private fun init(radiiArray: FloatArray) {
        // Path.addRoundRect reads an x and y radius for each of the four corners, so fewer than
        // eight values fail here.
        if (radiiArray.size < 8) {
            throw CompatException("radii must have >= 8 values")
        }
        this.radiiArray = radiiArray
    }

    override fun clip(canvas: Canvas) = canvas.clipPath(path)

    private val path by lazy { Path() }

    override fun resize(width: Int, height: Int) {
        path.reset()
        path.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radiiArray, Path.Direction.CW)
    }

    init {
        init(radiiArray)
    }
}
