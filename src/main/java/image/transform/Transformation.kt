package image.transform

import android.graphics.Bitmap
import coil.size.Size

/**
 * A unit of work that can transform an [input] [Bitmap] into a new [Bitmap].
 *
 * DO NOT mutate the [input] [Bitmap].
 */
interface Transformation : coil.transform.Transformation {

    /**
     * Transform the [input] [Bitmap] to a new [Bitmap].
     *
     * @param input The [Bitmap] to transform.
     * @param size The requested size.
     */
    override suspend fun transform(input: Bitmap, size: Size): Bitmap

    /**
     * Return a unique value identifying this [Transformation] and its parameters.
     */
    override val cacheKey: String
}
