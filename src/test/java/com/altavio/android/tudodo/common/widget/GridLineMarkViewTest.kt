/*
 * Renders GridLineMarkView into a bitmap with native graphics and samples single pixels to check
 * where the grid lines fall for a given grid type.
 */
package com.altavio.android.tudodo.common.widget

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class GridLineMarkViewTest {

    /**
     * The view is never attached, so layout and draw are called directly; a 91 by 61 size puts the
     * thirds of the width near x 30 and 60, half the width near x 45 and half the height near y
     * 30.
     */
    private fun draw(gridType: Int): Bitmap {
        val view = GridLineMarkView(RuntimeEnvironment.getApplication())
        view.setBorderLineColor(Color.RED)
        view.setGridType(gridType)
        view.layout(0, 0, 91, 61)
        return Bitmap.createBitmap(91, 61, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun gridTypeChoosesColumnsAndRows() {
        // 4 is three columns by two rows: lines at a third and two thirds across and halfway down
        val threeByTwo = draw(4)
        assertEquals(Color.RED, threeByTwo.getPixel(30, 15))
        assertEquals(Color.RED, threeByTwo.getPixel(60, 15))
        assertEquals(Color.RED, threeByTwo.getPixel(15, 30))
        // A pixel inside a cell stays transparent, so nothing but the lines is drawn.
        assertEquals(Color.TRANSPARENT, threeByTwo.getPixel(15, 15))
        // 1 is two columns in one row: one line halfway across, none across
        val twoColumns = draw(1)
        assertEquals(Color.RED, twoColumns.getPixel(45, 15))
        // For type 1 the third-width column and the half-height row are both empty, so only the
        // middle vertical line is drawn.
        assertEquals(Color.TRANSPARENT, twoColumns.getPixel(30, 15))
        assertEquals(Color.TRANSPARENT, twoColumns.getPixel(15, 30))
    }
}
