package app.cache

import android.content.Context

import ba.l_2
import ba.m0_2
import ba.t

import r.i_2

import java.io.Closeable
import java.io.File

object CacheFactory {


    /**
     * Two-argument calls bind here rather than to the overload below, because Kotlin prefers the
     * candidate that needs no default arguments. Both pass null metadata.
     */
    @JvmStatic
    fun create(
        source: l_2,
        context: Context
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = i_2.u(context),
        metadata = null
    )

    @JvmStatic
    fun create(
        source: l_2,
        context: Context,
        metadata: DiskCacheEntry.Metadata? = null
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = i_2.u(context),
        metadata = metadata
    )


    /**
     * cacheDirectory must already exist as a directory, or FileDiskCache's init throws
     * IllegalArgumentException.
     */
    @JvmStatic
    fun create(
        source: l_2,
        cacheDirectory: File
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = cacheDirectory,
        metadata = null
    )


    @JvmStatic
    fun create(
        source: l_2,
        cacheDirectory: File,
        metadata: DiskCacheEntry.Metadata? = null
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = cacheDirectory,
        metadata = metadata
    )


    /**
     * Wraps an existing file instead of copying a source. diskCacheKey and closeable are passed
     * through as given.
     */
    @JvmStatic
    fun create(
        file: m0_2,
        fileSystem: t = t.b,
        diskCacheKey: String? = null,
        closeable: Closeable? = null
    ): DiskCacheEntry = FileSystemDiskCache(
        file = file,
        fileSystem = fileSystem,
        _diskCacheKey = diskCacheKey,
        closeable = closeable,
        metadata = null
    )



    @JvmStatic
    fun create(
        file: m0_2,
        fileSystem: t = t.b,
        diskCacheKey: String? = null,
        closeable: Closeable? = null,
        metadata: DiskCacheEntry.Metadata? = null
    ): DiskCacheEntry = FileSystemDiskCache(
        file = file,
        fileSystem = fileSystem,
        _diskCacheKey = diskCacheKey,
        closeable = closeable,
        metadata = metadata
    )

}
