package app.cache

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

import java.io.Closeable

/**
 * A disk cache entry over a file that already exists: nothing is copied, the source is opened on
 * the file itself, and close() closes that source and the given closeable (the file stays).
 */
class FileSystemDiskCache(
    private val file: Path,
    override val fileSystem: FileSystem,
    val diskCacheKey: String?,
    private val closeable: Closeable?,
    override val metadata: DiskCacheEntry.Metadata?
) : DiskCacheEntry() {

    private var source: BufferedSource? = null
    private var closed = false

    @Synchronized
    override fun getCachedFile(): Path {
        checkNotClosed()
        return file
    }

    @Synchronized
    override fun getFile(): Path = getCachedFile()

    @Synchronized
    override fun getSource(): BufferedSource {
        checkNotClosed()
        return source ?: fileSystem.source(file).buffer().also { source = it }
    }

    override fun openSource(): BufferedSource = getSource()

    @Synchronized
    override fun close() {
        closed = true
        source?.let { runCatching { it.close() } }
        closeable?.let { runCatching { it.close() } }
    }

    private fun checkNotClosed() = check(!closed) { "closed" }
}
