package app.cache

import ba.l_2
import ba.m0_2
import ba.t

import java.io.Closeable

/**
 * Closeable: callers close an entry once they are done with its file and source.
 */
abstract class DiskCacheEntry : Closeable {
    /** The metadata about this disk cache entry, if any. */
    abstract val metadata: Metadata?

    /** Returns the file system used to access the cached file. */
    abstract val fileSystem: t

    /**
     * Returns the file of the cached value, or null if none is available yet.
     */
    abstract fun getCachedFile(): m0_2?

    /** Returns the file of the cached value. */
    abstract fun getFile(): m0_2

    /** Returns the source of the cached value. */
    abstract fun getSource(): l_2

    /**
     * Returns the source of the cached value, if available.
     */
    abstract fun openSource(): l_2?

    abstract class Metadata
}
