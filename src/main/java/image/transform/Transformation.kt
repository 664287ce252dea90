package image.transform

import android.graphics.Bitmap
import n.l_2

/**
 * A unit of work that can transform an [input] [Bitmap] into a new [Bitmap].
 *
 * DO NOT mutate the [input] [Bitmap].
 */
interface Transformation {

    /**
     * Transform the [input] [Bitmap] to a new [Bitmap].
     *
     * @param input The [Bitmap] to transform.
     * @param size The requested size.
     */
    suspend fun transform(input: Bitmap, size: l_2): Bitmap

    /**
     * Return a unique value identifying this [Transformation] and its parameters.
     */
    val cacheKey: String
}
