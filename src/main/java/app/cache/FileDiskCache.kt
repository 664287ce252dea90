package app.cache

import ba.h0_2
import ba.l_2
import ba.m0_2
import ba.t

import r.i_2

import java.io.File

class FileDiskCache(
    source: l_2,
    private val directory: File,
    override val metadata: DiskCacheEntry.Metadata?
) : DiskCacheEntry() {

    private var source: l_2? = source
    private var cleanFile: m0_2? = null
    private var closed = false

    init {
        // Checked at construction, so a bad directory fails here and not at the first getFile
        // call.
        require(directory.isDirectory) { "cacheDirectory must be a directory." }
    }

    override val fileSystem get() = t.b

    @Synchronized
    override fun getCachedFile(): m0_2? {
        checkNotClosed()
        return cleanFile
    }

    @Synchronized
    override fun getFile(): m0_2 {
        checkNotClosed()

        // The constructor's source can be consumed only once. After it is written to cleanFile,
        // the data lives only in that file.
        var cleanFile = cleanFile

        // Initialize the disk cache value.
        if (cleanFile == null) {


            // Write the cached value to a temporary file in the cache directory.
            cleanFile = with(m0_2) { File.createTempFile("tmp", null, directory).g() }
            h0_2.d(fileSystem.J(cleanFile, false)).use { sink ->
                sink.B(source!!)
            }

            // Free up the buffered source once we're done with it.
            source = null

            // Set the cleanFile property.
            this.cleanFile = cleanFile
        }

        return cleanFile
    }

    @Synchronized
    override fun getSource(): l_2 {
        checkNotClosed()

        // Before getFile this returns the constructor's source. After it, a new source is opened
        // on cleanFile.
        return source ?: h0_2.e(fileSystem.L(cleanFile!!))
            .also { source = it }
    }

    /**
     * Never returns null here.
     */
    override fun openSource(): l_2 = getSource()

    @Synchronized
    override fun close() {
        // Set first so every later call fails with IllegalStateException.
        closed = true
        source?.let { i_2.e(it) }
        cleanFile?.let { fileSystem.q(it) }
    }

    private fun checkNotClosed() = check(!closed) { "closed" }
}
