/*
 * Builds DiskCacheEntry instances through overloads of create, each forwarding its arguments to
 * one of two constructors. Calls given a BufferedSource return a FileDiskCache that spools the
 * source into a directory. Calls given an okio Path return a FileSystemDiskCache with the given
 * file system, key and closeable. Overloads without a metadata parameter pass null metadata.
 */
package app.cache

import android.content.Context

import okio.BufferedSource
import okio.Path
import okio.FileSystem


import java.io.Closeable
import java.io.File

object CacheFactory {


    /**
     * Uses the app cache directory and creates it first with mkdirs, because FileDiskCache rejects
     * a path that is not an existing directory; the result of mkdirs is ignored.
     */
    @JvmStatic
    fun create(
        source: BufferedSource,
        context: Context
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = context.cacheDir.apply { mkdirs() },
        metadata = null
    )

    @JvmStatic
    fun create(
        source: BufferedSource,
        context: Context,
        metadata: DiskCacheEntry.Metadata? = null
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = context.cacheDir.apply { mkdirs() },
        metadata = metadata
    )


    /**
     * The directory is passed unchanged, so it must already exist as a directory or the
     * FileDiskCache constructor throws IllegalArgumentException.
     */
    @JvmStatic
    fun create(
        source: BufferedSource,
        cacheDirectory: File
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = cacheDirectory,
        metadata = null
    )


    @JvmStatic
    fun create(
        source: BufferedSource,
        cacheDirectory: File,
        metadata: DiskCacheEntry.Metadata? = null
    ): DiskCacheEntry = FileDiskCache(
        source = source,
        directory = cacheDirectory,
        metadata = metadata
    )


    @JvmStatic
    fun create(
        file: Path,
        fileSystem: FileSystem = FileSystem.SYSTEM,
        diskCacheKey: String? = null,
        closeable: Closeable? = null
    ): DiskCacheEntry = FileSystemDiskCache(
        file = file,
        fileSystem = fileSystem,
        diskCacheKey = diskCacheKey,
        closeable = closeable,
        metadata = null
    )



    @JvmStatic
    fun create(
        file: Path,
        fileSystem: FileSystem = FileSystem.SYSTEM,
        diskCacheKey: String? = null,
        closeable: Closeable? = null,
        metadata: DiskCacheEntry.Metadata? = null
    ): DiskCacheEntry = FileSystemDiskCache(
        file = file,
        fileSystem = fileSystem,
        diskCacheKey = diskCacheKey,
        closeable = closeable,
        metadata = metadata
    )

}
