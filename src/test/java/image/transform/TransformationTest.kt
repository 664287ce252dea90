/*
 * Checks two Coil bitmap transformations on solid red bitmaps. The circle crop must give a square
 * as large as the shorter side, with clear corners. Rounded corners must give the asserted square
 * output, with transparent corners and a red middle.
 */
package image.transform

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import coil.size.Size
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * NATIVE graphics makes Robolectric draw real pixels, so getPixel reads what the transformation
 * painted.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class TransformationTest {

    private fun solid(width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun circleCropCutsTheCentreSquareAndClearsTheCorners() = runBlocking {
        // The shorter side, 100, gives a circle of radius 50. The corner (0,0) lies about 70.7
        // from the centre (50,50), so it falls outside the circle, while the centre stays inside
        // and red.
        val out = CircleCropTransformation().transform(solid(200, 100), Size.ORIGINAL)
        assertEquals(100, out.width)
        assertEquals(100, out.height)
        assertEquals(Color.TRANSPARENT, out.getPixel(0, 0))
        assertEquals(Color.RED, out.getPixel(50, 50))
    }

    @Test
    fun roundedCornersKeepTheRequestedAspectRatioAndRoundTheCorners() = runBlocking {
        // FILL: 400x200 into 100x100 scales by 0.5, and 100 / 0.5 gives a 200x200 output
        val out = RoundedCornersTransformation(20f).transform(solid(400, 200), Size(100, 100))
        assertEquals(200, out.width)
        assertEquals(200, out.height)
        assertEquals(0, Color.alpha(out.getPixel(0, 0)))
        assertEquals(Color.RED, out.getPixel(100, 100))
    }
}
