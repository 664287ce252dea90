/*
 * Saves videos, images and bitmaps into the shared media collections under an app-named subfolder,
 * and resolves the app's cache, log and public media directories. Each save entry point checks its
 * input and then branches on the API level. Below Q it writes into a public directory from
 * getMoviesDirectory or getPicturesDirectory and asks FileUtils to scan the result. From Q on it
 * inserts a MediaStore row marked pending, streams the bytes through the ContentResolver, and then
 * clears the pending flag or deletes the row. Names come from generateFileName, and
 * saveVideoWithCallback also reports a path and a hash from computeMd5; the object keeps no
 * mutable state, and saveBitmap and saveImage lock on it so those saves run one at a time.
 */
package app.media

import android.content.ContentValues
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import app.AppContext
import app.util.FileUtils
import app.util.MediaUriHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds the save and directory helpers; the constants below name the file suffixes and the folders
 * created under the public media and cache directories.
 */
object MediaSaver {
    const val pngSuffix = ".png"
    const val mp4Suffix = ".mp4"
    /**
     * appFolderName is the last segment of every public destination, e.g. Movies/MediaAlbum for
     * videos and Pictures/MediaAlbum for images.
     */
    const val appFolderName = "MediaAlbum"
    const val logFolderName = "log"
    const val cacheFolderName = "cache"

    /**
     * Saves a video without reporting a result: it returns silently when the path does not name an
     * existing file, and both branches swallow their exceptions, so the caller never learns the
     * outcome; saveVideoWithCallback covers that case.
     */
    fun saveVideo(filePath: String?) {
        if (!FileUtils.isFileExists(filePath)) return

        // Q is API 29, the first level with the MediaStore RELATIVE_PATH and IS_PENDING columns
        // used by the scoped branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            saveVideoLegacy(filePath!!)
        } else {
            saveVideoScoped(filePath!!)
        }
    }

    /**
     * Publishes a copy of the file into Movies/MediaAlbum through MediaStore. It reads the
     * dimensions and duration for the row, inserts the row pending, streams the bytes, then
     * publishes or deletes the row. Any exception ends the save with nothing reported.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveVideoScoped(filePath: String) {
        try {
            val file = File(filePath)

            // 获取视频信息
            val retriever = MediaMetadataRetriever()
            // setDataSource throws when the file cannot be opened as media; the catch then
            // abandons the save before any row exists.
            retriever.setDataSource(file.absolutePath)

            // 获取视频宽度
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
            // 获取视频高度
            val height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
            // 获取视频时长（毫秒）
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() // 保持毫秒为单位
            retriever.release()

            // Takes everything from the first dot, so "clip.final.mp4" yields ".final.mp4"; a name
            // with no dot makes indexOf return -1 and substring throw, which the catch swallows.
            val suffixName = file.name.substring(file.name.indexOf("."))
            // Type 2 gives a VID_-prefixed, time-based name that ends in the source suffix.
            val videoName = generateFileName(2, suffixName)
            val currentTimeMs = System.currentTimeMillis()

            // 构建 ContentValues
            val values = ContentValues()
            values.put(MediaStore.Video.Media.TITLE, videoName)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
            // DATE_TAKEN is stored in milliseconds while DATE_MODIFIED is in seconds, hence the
            // division: 12,345 ms becomes 12 s.
            values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMs)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMs / 1000)
            // 添加视频文件大小
            values.put(MediaStore.MediaColumns.SIZE, file.length())

            // 添加视频尺寸信息
            if (width != null && width > 0) {
                values.put(MediaStore.Video.Media.WIDTH, width)
            }
            if (height != null && height > 0) {
                values.put(MediaStore.Video.Media.HEIGHT, height)
            }
            // 添加分辨率
            if (width != null && width > 0 && height != null && height > 0) {
                // For example, width 1920 and height 1080 give "1920x1080"; it is written only
                // when both values are known.
                values.put(MediaStore.Video.Media.RESOLUTION, "${width}x${height}")
            }

            // 添加视频时长（毫秒）
            if (duration != null && duration > 0) {
                // The duration stays in milliseconds, e.g. 90500 for a 90.5 s clip.
                values.put(MediaStore.Video.Media.DURATION, duration)
            }

            // Uses the external volume when shared storage is mounted and the internal one
            // otherwise.
            val collection = if (isExternalStorageMounted()) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Video.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES + File.separator + appFolderName
            )
            // A pending row hides the half-written file from other apps; the flag is cleared only
            // after the copy succeeds.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            val contentResolver = AppContext.application.applicationContext.contentResolver
            // insert can return null; then nothing is written and there is no row to clean up.
            val insertUri = contentResolver.insert(collection, values)

            if (insertUri != null) {
                // If openOutputStream throws, the stream becomes null and flushFileToStream
                // returns false for it, so the pending row is deleted rather than left behind.
                if (flushFileToStream(file, runCatching { contentResolver.openOutputStream(insertUri) }.getOrNull())) {
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    // Clearing the values first means this update only sets IS_PENDING to 0 and
                    // leaves the columns written by the insert as they are.
                    contentResolver.update(insertUri, values, null, null)
                } else {
                    contentResolver.delete(insertUri, null, null)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Saves a video below Q by copying it into Movies/MediaAlbum with FileUtils.copyFile and
     * asking FileUtils to scan the copy. It returns silently when the directory cannot be made,
     * the copy fails, or anything throws.
     */
    fun saveVideoLegacy(filePath: String) {
        try {
            // The Elvis return leaves the whole function, so no copy is tried without a directory.
            val dir = getMoviesDirectory() ?: return
            val file = File(filePath)
            val suffixName = file.name.substring(file.name.indexOf("."))
            val videoName = generateFileName(2, suffixName)
            val videoFile = File(dir, videoName)
            if (FileUtils.copyFile(file, videoFile)) {
                FileUtils.notifySystemToScan(videoFile)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Copies sourceFile into destFile in 1 KB chunks, creating or truncating destFile, and returns
     * false instead of throwing on any failure; use closes both streams on every path.
     */
    fun copyFile(sourceFile: File, destFile: File): Boolean {
        var isSucceed = true
        try {
            FileOutputStream(destFile).use { fos ->
                FileInputStream(sourceFile).use { fis ->
                    val buffer = ByteArray(1024)
                    var read: Int
                    // read returns -1 only at the end of the stream, and each write covers just
                    // the bytes read, so a short final chunk is written at its real length.
                    while ((fis.read(buffer).also { read = it }) != -1) {
                        fos.write(buffer, 0, read)
                    }
                    // 添加一个空字节
                    fos.write(byteArrayOf(0))
                    fos.flush()
                }
            }
        } catch (e: Exception) {
            isSucceed = false
        }

        return isSucceed
    }

    /**
     * Copies the file into a stream supplied by the caller and then closes that stream, so callers
     * must not reuse it afterwards. saveVideoScopedWithCallback passes it the MediaStore output
     * stream.
     */
    @Throws(IOException::class)
    fun copyFileToStream(sourceFile: File, destFileOutputStream: OutputStream?): Boolean {
        var isSucceed = true

        try {
            BufferedOutputStream(destFileOutputStream).use { outputStream ->
                BufferedInputStream(FileInputStream(sourceFile)).use { inputStream ->
                    val buffer = ByteArray(1024)
                    var readNum = inputStream.read(buffer)

                    // For a non-empty buffer, read returns at least one byte or -1, so testing > 0
                    // ends the loop exactly at the end of the stream.
                    while (readNum > 0) {
                        outputStream.write(buffer, 0, readNum)
                        outputStream.flush()
                        readNum = inputStream.read(buffer)
                    }

                    outputStream.write(byteArrayOf(0))
                    outputStream.flush()
                }
            }
        } catch (e: Exception) {
            isSucceed = false
        }

        // On failure the extra close is wrapped so a second error cannot replace the false result;
        // on success a close error propagates as the declared IOException.
        if (!isSucceed) {
            try {
                destFileOutputStream?.close()
            } catch (_: Exception) {
            }
        } else {
            destFileOutputStream?.close()
        }

        return isSucceed
    }

    /**
     * Copies sourceFile's bytes into the given stream and closes it; saveVideoScoped and
     * saveImageScoped use it. It returns false for a null or failing stream because the wrapper
     * throws inside the try on its first flush.
     */
    @Throws(IOException::class)
    fun flushFileToStream(sourceFile: File, destFileOutputStream: OutputStream?): Boolean {
        var isSucceed = true

        try {
            BufferedOutputStream(destFileOutputStream).use { outputStream ->
                BufferedInputStream(FileInputStream(sourceFile)).use { inputStream ->
                    val buffer = ByteArray(1024)
                    var readNum = inputStream.read(buffer)

                    while (readNum > 0) {
                        outputStream.write(buffer, 0, readNum)
                        outputStream.flush()
                        readNum = inputStream.read(buffer)
                    }

                    outputStream.flush()
                }
            }
        } catch (e: Exception) {
            isSucceed = false
        }

        if (!isSucceed) {
            try {
                destFileOutputStream?.close()
            } catch (_: Exception) {
            }
        } else {
            destFileOutputStream?.close()
        }

        return isSucceed
    }

    /**
     * fileNameType 1:文件前缀IMG_
     * fileNameType 2:文件前缀VID_
     */
    fun generateFileName(fileNameType: Int, suffixName: String): String {
        // Builds prefix, formatted local time, three more digits, then the suffix. The IMG_
        // pattern formats milliseconds with four digits (45 ms becomes "0045") and the VID_
        // pattern with three, so two calls in the same millisecond give the same name.
        val dateFormat = when (fileNameType) {
            1 -> SimpleDateFormat("'IMG_'yyyyMMdd_HHmmssSSSS", Locale.getDefault())
            2 -> SimpleDateFormat("'VID_'yyyyMMdd_HHmmssSSS", Locale.getDefault())
            else -> null
        }
        val date = Date(System.currentTimeMillis())
        val dateStr = dateFormat?.format(date)
        // This takes characters 10 to 12 of the 13-digit epoch-millisecond string, e.g.
        // "1234567890123" gives "123", which are its millisecond digits.
        val randStr = System.currentTimeMillis().toString().substring(10, 13)
        return "$dateStr$randStr$suffixName"
    }

    /**
     * Reserves a place for a new PNG and returns its Uri, or null on failure. Below Q it only
     * builds a Uri through MediaUriHelper for a file in DCIM/MediaAlbum that does not exist yet.
     * From Q it inserts a row into DCIM/MediaAlbum without a pending flag, so the row exists
     * before any bytes do and the caller must write the image content.
     */
    fun insertImageUri(isOriginalRequest: Boolean = false): Uri? {
        try {
            val imgFileName = generateFileName(1, pngSuffix)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val dir = getDcimDirectory() ?: return null
                val file = File(dir, imgFileName)
                return MediaUriHelper.getUriForFile(file, isOriginalRequest)
            } else {
                val currentTimeMs = System.currentTimeMillis()
                val values = ContentValues()
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, imgFileName)
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
                values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMs)
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMs / 1000)

                val collection = if (isExternalStorageMounted()) {
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else {
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI
                }
                values.put(
                    MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + appFolderName
                )

                val contentResolver = AppContext.application.applicationContext.contentResolver
                return contentResolver.insert(collection, values)
            }
        } catch (e: Exception) {
            return null
        }
    }

    // 获取日志目录
    fun getLogDirectory(): File? {
        // The log folder sits inside the cache directory as cache/log; the result is null when
        // either level cannot be created.
        val cacheDir: File = getCacheDirectory() ?: return null
        val logsDir = File(cacheDir, logFolderName)
        if (FileUtils.createOrExistsDir(logsDir)) return logsDir
        return null
    }

    /**
     * Uses the app-specific external files directory when shared storage is mounted, otherwise the
     * internal cache directory, and returns its "cache" subfolder, created on demand. The result
     * is null when the base is unavailable or missing, when the subfolder cannot be made, or when
     * anything throws.
     */
    fun getCacheDirectory(): File? {
        try {
            val dir = if (!isExternalStorageMounted()) {
                File(AppContext.application.cacheDir.absolutePath)
            } else {
                // getExternalFilesDir can return null even when the state reads mounted; the Elvis
                // then returns null from the whole function.
                AppContext.application.applicationContext.getExternalFilesDir(null) ?: return null
            }

            if (!FileUtils.exists(dir)) {
                return null
            }

            val finalDir = File(dir, cacheFolderName)
            return if (FileUtils.createOrExistsDir(finalDir)) finalDir else null
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Returns the public DCIM/MediaAlbum folder for writes below Q, creating both levels on
     * demand; null means shared storage is not mounted or a folder could not be made. The Pictures
     * and Movies variants below follow the same steps.
     */
    fun getDcimDirectory(): File? {
        if (!isExternalStorageMounted()) return null
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        if (!FileUtils.createOrExistsDir(path)) {
            return null
        }
        val finalDir = File(path, appFolderName)
        return if (FileUtils.createOrExistsDir(finalDir)) finalDir else null
    }

    fun getPicturesDirectory(): File? {
        if (!isExternalStorageMounted()) return null
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!FileUtils.createOrExistsDir(path)) {
            return null
        }
        val finalDir = File(path, appFolderName)
        return if (FileUtils.createOrExistsDir(finalDir)) finalDir else null
    }

    fun getMoviesDirectory(): File? {
        if (!isExternalStorageMounted()) return null
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        if (!FileUtils.createOrExistsDir(path)) {
            return null
        }
        val finalDir = File(path, appFolderName)
        return if (FileUtils.createOrExistsDir(finalDir)) finalDir else null
    }

    /**
     * Streams the file through MD5 in 1 KB chunks and returns 32 uppercase hex digits, or null
     * when the file cannot be read or hashing fails.
     */
    fun computeMd5(sourceFile: File): String? {
        var res: String? = null

        try {
            val md = MessageDigest.getInstance("MD5")
            val buffer = ByteArray(1024)
            sourceFile.inputStream().use { fis ->
                var read: Int
                while ((fis.read(buffer).also { read = it }) != -1) {
                    md.update(buffer, 0, read)
                }
            }

            val digest = md.digest()
            // An MD5 digest is 16 bytes, which is why the padding below targets 32 hex digits.
            if (digest.isNotEmpty()) {
                // Signum 1 makes the digest read as a positive number, so toString(16) has no
                // minus sign; leading zeros are padded back to 32 digits.
                val bigInt = BigInteger(1, digest)
                val hex = bigInt.toString(16).padStart(32, '0')
                res = hex.uppercase(Locale.getDefault())
            }
        } catch (_: Exception) {
        }

        return res
    }

    /**
     * Compute MD5 for a file path string.
     */
    fun computeMd5ForPath(sourceFilePath: String?): String? {
        // Null, empty or whitespace-only paths return null without touching the file system.
        if (sourceFilePath.isNullOrBlank()) return null
        return computeMd5(File(sourceFilePath))
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only or removed storage returns false, which selects the
     * internal collection or cache and makes the public-directory getters return null.
     */
    fun isExternalStorageMounted(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * Serializes bitmap saves on the object's monitor, the same lock as saveImage. onResult runs
     * on the calling thread while the lock is held, so a slow callback holds up other saves.
     */
    fun saveBitmap(bitmap: Bitmap?, onResult: (success: Boolean) -> Unit = {}) {
        synchronized(this) {
            if (bitmap == null) {
                onResult(false)
            } else {
                // P is API 28, so this is the same split as the < Q checks elsewhere.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    saveBitmapLegacy(bitmap, onResult)
                } else {
                    saveBitmapScoped(bitmap, onResult)
                }
            }
        }
    }

    /**
     * Encodes the bitmap as PNG into a pending row in Pictures/MediaAlbum and publishes it on
     * success; each failure path reports false. PNG is lossless, so the quality argument of 100
     * does not change the output.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapScoped(bitmap: Bitmap, onResult: (success: Boolean) -> Unit = {}) {
        try {
            val imgName = generateFileName(1, pngSuffix)
            val currentTimeMs = System.currentTimeMillis()
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
            values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMs)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMs / 1000)

            val collection = if (isExternalStorageMounted()) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + appFolderName
            )
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
            val contentResolver = AppContext.application.applicationContext.contentResolver
            val insertUri = contentResolver.insert(collection, values)
            // A null insert is reported as a failure, and there is no row to clean up.
            if (insertUri == null) {
                onResult(false)
                return
            }
            // compress returns false when encoding fails, and a stream that fails to open counts as
            // false too, so the pending row is deleted; use closes the stream either way before the
            // pending flag is cleared.
            val result = insertUri.let { uri ->
                runCatching {
                    contentResolver.openOutputStream(uri).use { out ->
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                    }
                }.getOrDefault(false)
            }
            if (result) {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(insertUri, values, null, null)
                onResult(true)
            } else {
                contentResolver.delete(insertUri, null, null)
                onResult(false)
            }
        } catch (_: Exception) {
            onResult(false)
        }
    }

    /**
     * Below Q, writes the PNG straight into Pictures/MediaAlbum, scans it on success, and deletes
     * the file when compress reports failure.
     */
    fun saveBitmapLegacy(bitmap: Bitmap, onResult: (success: Boolean) -> Unit = {}) {
        val dir = getPicturesDirectory()
        if (dir == null) {
            onResult(false)
        } else {
            try {
                val imgName = generateFileName(1, pngSuffix)
                val imgFile = File(dir, imgName)
                // use closes the file stream before the result is checked, so the scan sees the
                // complete file.
                val result = FileOutputStream(imgFile).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                if (result) {
                    FileUtils.notifySystemToScan(imgFile)
                    onResult(true)
                } else {
                    FileUtils.deleteFile(imgFile)
                    onResult(false)
                }
            } catch (e: Exception) {
                onResult(false)
            }
        }
    }

    /**
     * Uses the same lock as saveBitmap; a path that does not name an existing file reports false
     * at once.
     */
    fun saveImage(filePath: String?, onResult: (success: Boolean) -> Unit = {}) {
        synchronized(this) {
            if (FileUtils.isFileExists(filePath)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    saveImageLegacy(filePath!!, onResult)
                } else {
                    saveImageScoped(filePath!!, onResult)
                }
            } else {
                onResult(false)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveImageScoped(filePath: String, onResult: (success: Boolean) -> Unit = {}) {
        try {
            val file = File(filePath)
            val suffixName = file.name.substring(file.name.indexOf("."))
            val imgName = generateFileName(1, suffixName)
            val currentTimeMs = System.currentTimeMillis()
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*")
            values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMs)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMs / 1000)

            val collection = if (isExternalStorageMounted()) {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.INTERNAL_CONTENT_URI
            }

            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + appFolderName
            )
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)
            val contentResolver = AppContext.application.applicationContext.contentResolver
            // return onResult(false) returns Unit from the function, so it ends right after the
            // callback.
            val insertUri = contentResolver.insert(collection, values) ?: return onResult(false)
            // let here only scopes the Uri; the call inside both writes the content and gives the
            // success flag.
            if (insertUri.let {
                    flushFileToStream(
                        file,
                        runCatching { contentResolver.openOutputStream(it) }.getOrNull()
                    )
                }) {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(insertUri, values, null, null)
                onResult(true)
            } else {
                contentResolver.delete(insertUri, null, null)
                onResult(false)
            }
        } catch (_: Exception) {
            onResult(false)
        }
    }

    /**
     * Saves an image below Q by copying the file into Pictures/MediaAlbum and scanning the copy,
     * reporting each outcome through onResult.
     */
    fun saveImageLegacy(filePath: String, onResult: (success: Boolean) -> Unit = {}) {
        try {
            val dir = getPicturesDirectory() ?: return onResult(false)
            val file = File(filePath)
            val suffixName = file.name.substring(file.name.indexOf("."))
            val imgName = generateFileName(1, suffixName)
            val imgFile = File(dir, imgName)
            if (FileUtils.copyFile(file, imgFile)) {
                FileUtils.notifySystemToScan(imgFile)
                onResult(true)
            } else {
                onResult(false)
            }
        } catch (e: Exception) {
            onResult(false)
            return
        }
    }

    /**
     * Works like saveVideo but reports (success, path, md5). On success the path is the saved
     * file's file-system path and md5 is its hash; each failure passes null for both.
     */
    fun saveVideoWithCallback(
        filePath: String?,
        onResult: (success: Boolean, uriPath: String?, md5: String?) -> Unit
    ) {
        if (!FileUtils.isFileExists(filePath)) {
            onResult(false, null, null)
            return
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            saveVideoLegacyWithCallback(filePath!!, onResult)
        } else {
            saveVideoScopedWithCallback(filePath!!, onResult)
        }
    }

    /**
     * Copies with this object's copyFile, scans the copy, then hashes the destination, so the MD5
     * describes the saved file rather than the source.
     */
    fun saveVideoLegacyWithCallback(
        filePath: String,
        onResult: (success: Boolean, uriPath: String?, md5: String?) -> Unit
    ) {
        try {
            val dir = getMoviesDirectory() ?: run {
                onResult(false, null, null)
                return
            }
            val file = File(filePath)
            val suffixName = file.name.substring(file.name.indexOf("."))
            val videoName = generateFileName(2, suffixName)
            val videoFile = File(dir, videoName)
            if (copyFile(file, videoFile)) {
                FileUtils.notifySystemToScan(videoFile)
                // Compute MD5 for the video file
                val md5: String? = computeMd5(videoFile)
                // A hash failure reports false, but the video stays saved and scanned.
                if (md5.isNullOrEmpty()) {
                    onResult(false, null, null)
                } else {
                    onResult(true, videoFile.absolutePath, md5)
                }
            } else {
                // A failed copy can leave a partial file, so it is removed before reporting.
                FileUtils.deleteFile(videoFile)
                onResult(false, null, null)
            }
        } catch (e: Exception) {
            onResult(false, null, null)
        }
    }

    /**
     * Follows the same metadata and pending-row steps as saveVideoScoped. After publishing, it
     * resolves the row to a file path and hashes that file, so the reported MD5 matches the bytes
     * the collection holds.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveVideoScopedWithCallback(
        filePath: String,
        onResult: (success: Boolean, uriPath: String?, md5: String?) -> Unit
    ) {
        try {
            val file = File(filePath)

            // 读取视频宽高与时长
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(file.absolutePath)
            // A non-numeric value makes toInt throw, and the outer catch reports failure before
            // any row is inserted.
            val width: Int? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
            val height: Int? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
            val duration: Int? = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
            retriever.release()

            val suffixName = file.name.substring(file.name.indexOf("."))
            val videoName = generateFileName(2, suffixName)
            val currentTimeMs = System.currentTimeMillis()
            val values = ContentValues()
            values.put(MediaStore.Video.Media.TITLE, videoName)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, videoName)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*")
            values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTimeMs)
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTimeMs / 1000)
            values.put(MediaStore.MediaColumns.SIZE, file.length())
            if (width != null && width > 0) {
                values.put(MediaStore.Video.Media.WIDTH, width)
            }
            if (height != null && height > 0) {
                values.put(MediaStore.Video.Media.HEIGHT, height)
            }
            if (width != null && width > 0 && height != null && height > 0) {
                values.put(MediaStore.Video.Media.RESOLUTION, "${width}x${height}")
            }
            if (duration != null && duration > 0) {
                values.put(MediaStore.Video.Media.DURATION, duration)
            }

            val collection = if (isExternalStorageMounted()) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Video.Media.INTERNAL_CONTENT_URI
            }
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES + File.separator + appFolderName
            )
            values.put(MediaStore.MediaColumns.IS_PENDING, 1)

            val contentResolver = AppContext.application.applicationContext.contentResolver
            val insertUri = contentResolver.insert(collection, values)
            if (insertUri == null) {
                onResult(false, null, null)
                return
            }

            // copyFileToStream closes the stream returned by openOutputStream. A null stream, or one
            // that fails to open, makes the copy throw inside and return false, which deletes the
            // pending row.
            val streamOk = copyFileToStream(file, runCatching { contentResolver.openOutputStream(insertUri) }.getOrNull())
            if (streamOk) {
                values.clear()
                values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                contentResolver.update(insertUri, values, null, null)

                // 获取真实文件路径（使用 Helper）
                val uriPath: String? = MediaUriHelper.getRealPath(insertUri)
                // The row is already published at this point; a missing path or hash reports false
                // while the video stays in the collection.
                if (uriPath.isNullOrBlank()) {
                    onResult(false, null, null)
                    return
                }
                val md5: String? = computeMd5ForPath(uriPath)
                if (md5.isNullOrEmpty()) {
                    onResult(false, null, null)
                } else {
                    onResult(true, uriPath, md5)
                }
            } else {
                contentResolver.delete(insertUri, null, null)
                onResult(false, null, null)
            }
        } catch (e: Exception) {
            onResult(false, null, null)
        }
    }
}
