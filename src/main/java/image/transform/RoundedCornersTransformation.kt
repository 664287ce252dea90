/*
 * Center-crops a bitmap to the requested aspect ratio and rounds each corner with its own radius,
 * painting the input through a bitmap shader onto a rounded-rectangle path. The output size comes
 * from the requested size and Coil's FILL size multiplier, the shader is shifted so the input
 * stays centered, and the cache key, equals and hashCode all depend on exactly the four radii.
 */
package image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import androidx.annotation.Px
import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.size.Scale
import coil.size.Size
import kotlin.math.roundToInt

class RoundedCornersTransformation constructor(
    @Px private val topLeft: Float = 0f,
    @Px private val topRight: Float = 0f,
    @Px private val bottomLeft: Float = 0f,
    @Px private val bottomRight: Float = 0f
) : Transformation {

    /**
     * Uses one radius for all four corners.
     */
    constructor(@Px radius: Float): this(radius, radius, radius, radius)

    /**
     * Negative radii throw IllegalArgumentException at construction.
     */
    init {
        require(topLeft >= 0 && topRight >= 0 && bottomLeft >= 0 && bottomRight >= 0) {
            "All radii must be >= 0."
        }
    }

    override val cacheKey: String = "${javaClass.name}-$topLeft,$topRight,$bottomLeft,$bottomRight"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

        // A dimension that isn't Dimension.Pixels falls back to the input's own size.
        val sw = (size.width as? Dimension.Pixels)?.px ?: input.width
        val sh = (size.height as? Dimension.Pixels)?.px ?: input.height

        // Compute the output size from the requested size using FILL scaling
        val dstScale = DecodeUtils.computeSizeMultiplier(
                input.width,
                input.height,
                sw,
                sh,
                Scale.FILL
        )
        // With FILL the multiplier is the larger of the width and height ratios, so the output
        // keeps the requested aspect ratio at the input's scale: a 400x200 input with a 100x100
        // request gives ratios 0.25 and 0.5, multiplier 0.5, and an output of 200x200.
        val dstWidth = (sw / dstScale).roundToInt()
        val dstHeight = (sh / dstScale).roundToInt()
        val output = Bitmap.createBitmap(dstWidth, dstHeight, input.config ?: Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // Prepare a matrix to pan the source bitmap inside the destination bitmap.
        val translateX = (dstWidth - input.width) / 2f
        // Negative offsets center the crop; in the 400x200 case translateX is -100, so the middle
        // 200 columns are painted.
        val translateY = (dstHeight - input.height) / 2f

        val matrix = Matrix().apply {
            setTranslate(translateX, translateY)
        }

        // Apply the matrix to a shader and set that on the paint.
        val bitmapShader = BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        bitmapShader.setLocalMatrix(matrix)
        paint.shader = bitmapShader

        // addRoundRect reads x and y radius pairs clockwise from top-left, so bottom-right comes
        // before bottom-left.
        val radii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        val rect = RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
        val cornerPath = Path().apply {
            addRoundRect(rect, radii, Path.Direction.CW)
        }
        // Only pixels inside the path are painted; the corners keep the cleared transparent color.
        canvas.drawPath(cornerPath, paint)
        return output
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoundedCornersTransformation) return false
        if (topLeft != other.topLeft || topRight != other.topRight ||
            bottomLeft != other.bottomLeft || bottomRight != other.bottomRight) return false
        return true
    }

    override fun hashCode(): Int {
        var result = topLeft.hashCode()
        result = 31 * result + topRight.hashCode()
        result = 31 * result + bottomLeft.hashCode()
        result = 31 * result + bottomRight.hashCode()
        return result
    }
}
