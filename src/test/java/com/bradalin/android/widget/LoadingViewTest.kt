/*
 * A Robolectric test with native graphics measures a LoadingView built in code, with no
 * attributes, and checks its default size and drawing. Unspecified measure specs let the view
 * choose its own width. The view is then laid out and drawn with full progress into a bitmap, and
 * one pixel on the top edge is expected to be black.
 */
package com.bradalin.android.widget

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class LoadingViewTest {

    @Test
    fun aViewMadeInCodeTakesTheDefaultSizes() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Progress 1f asks for the full arc, so the top edge pixel is covered wherever the arc
        // starts.
        val view = LoadingView(activity).apply { setProgressValue(1f) }
        // UNSPECIFIED with size 0 imposes no limit, leaving the width to the view's default.
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        // 56dp at mdpi, the circle's default largest size
        assertEquals(56, view.measuredWidth)
        // Laid out at its measured size so that drawing uses the default bounds.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // The bitmap matches the 56 px measured size, so (28, 1) is the top centre, inside a 2 px
        // stroke.
        val bitmap = Bitmap.createBitmap(56, 56, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // the full progress arc, 2dp wide and black, runs along the top edge
        assertEquals(Color.BLACK, bitmap.getPixel(28, 1))
    }
}
