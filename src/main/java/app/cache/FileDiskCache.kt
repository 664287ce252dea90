/*
 * Holds a cached value that starts as a BufferedSource and is spooled on demand into a temp file
 * under directory. getFile writes the source to that file once and then drops the source.
 * getSource returns the original source, or, after spooling, a new buffered reader over the file.
 * close marks the entry closed and deletes the file; after that every accessor throws
 * IllegalStateException.
 */
package app.cache

import okio.Path.Companion.toOkioPath
import okio.buffer
import okio.BufferedSource
import okio.Path
import okio.FileSystem


import java.io.File

class FileDiskCache(
    source: BufferedSource,
    private val directory: File,
    override val metadata: DiskCacheEntry.Metadata?
) : DiskCacheEntry() {

    private var source: BufferedSource? = source
    private var cleanFile: Path? = null
    private var closed = false

    init {
        require(directory.isDirectory) { "cacheDirectory must be a directory." }
    }

    override val fileSystem get() = FileSystem.SYSTEM

    @Synchronized
    override fun getCachedFile(): Path? {
        checkNotClosed()
        return cleanFile
    }

    @Synchronized
    override fun getFile(): Path {
        checkNotClosed()

        var cleanFile = cleanFile

        // Initialize the disk cache value.
        if (cleanFile == null) {


            // Write the cached value to a temporary file in the cache directory.
            cleanFile = File.createTempFile("tmp", null, directory).toOkioPath()
            // mustCreate is false because createTempFile has already made the empty file; the sink
            // truncates and fills it.
            fileSystem.sink(cleanFile, false).buffer().use { sink ->
                sink.writeAll(source!!)
            }

            // Free up the buffered source once we're done with it.
            source = null

            // Set the cleanFile property.
            this.cleanFile = cleanFile
        }

        return cleanFile
    }

    @Synchronized
    override fun getSource(): BufferedSource {
        checkNotClosed()

        // source becomes null only after cleanFile is assigned, so when source is null the file
        // exists for the !! here.
        return source ?: fileSystem.source(cleanFile!!).buffer()
            .also { source = it }
    }

    override fun openSource(): BufferedSource = getSource()

    @Synchronized
    override fun close() {
        closed = true
        source?.let { runCatching { it.close() } }
        cleanFile?.let { fileSystem.delete(it) }
    }

    private fun checkNotClosed() = check(!closed) { "closed" }
}
