package app.cache

import okio.BufferedSource
import okio.Path
import okio.FileSystem

import java.io.Closeable

/**
 * Closeable: callers close an entry once they are done with its file and source.
 */
abstract class DiskCacheEntry : Closeable {
    /** The metadata about this disk cache entry, if any. */
    abstract val metadata: Metadata?

    /** Returns the file system used to access the cached file. */
    abstract val fileSystem: FileSystem

    /**
     * Returns the file of the cached value, or null if none is available yet.
     */
    abstract fun getCachedFile(): Path?

    /** Returns the file of the cached value. */
    abstract fun getFile(): Path

    /** Returns the source of the cached value. */
    abstract fun getSource(): BufferedSource

    /**
     * Returns the source of the cached value, if available.
     */
    abstract fun openSource(): BufferedSource?

    abstract class Metadata
}
