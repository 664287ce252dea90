package app.cache

import androidx.annotation.DrawableRes

/**
 * Identifies a cached drawable by package name, resource id and density.
 */
class ResourceMetadata(
     val packageName: String,
    /** The resource id of the cached resource. */
    @DrawableRes val resId: Int,
     val density: Int
) : DiskCacheEntry.Metadata()
