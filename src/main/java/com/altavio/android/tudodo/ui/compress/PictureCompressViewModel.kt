/*
 * Compresses an image chosen by Uri into a cache directory and reports the outcome through two
 * LiveData fields. startPictureCompress resolves the Uri to a file path on the IO dispatcher and
 * checks the file and the cache directory. It then hands off to startPictureCompressInner, whose
 * listener posts the output path and a status message. savePicture is a separate call that takes a
 * path, such as the one posted to pathLiveData, and passes it to MediaSaver.
 */
package com.altavio.android.tudodo.ui.compress

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.MediaSaver
import app.util.FileUtils
import app.util.MediaUriHelper
import kotlinx.coroutines.Dispatchers
import app.AppContext
import java.io.File
import kotlinx.coroutines.launch
import me.shouheng.compress.Compress
import me.shouheng.compress.listener.CompressListener
import me.shouheng.compress.naming.CacheNameFactory
import me.shouheng.compress.strategy.Strategies

class PictureCompressViewModel : ViewModel() {
    /**
     * Receives the absolute path of each compressed file, while statusLiveData receives the
     * user-facing success or failure text.
     */
    val pathLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val statusLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    /**
     * Posts one of two status messages from the boolean that MediaSaver's callback reports; a null
     * path is passed through unchanged.
     */
    fun savePicture(srcFilePath: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            MediaSaver.saveImage(srcFilePath) {
                if (it) {
                    statusLiveData.postValue("压缩图片保存成功")
                } else {
                    statusLiveData.postValue("压缩图片保存失败")
                }
            }
        }
    }

    /**
     * Every failure branch, including any thrown exception, posts the same failure message and
     * leaves pathLiveData untouched.
     */
    fun startPictureCompress(uri: Uri) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val path = MediaUriHelper.getRealPath(uri)
                if (path.isNullOrBlank()) {
                    statusLiveData.postValue("压缩图片失败")
                    return@launch
                }
                val srcFile = File(path)
                if (FileUtils.exists(srcFile)) {
                    // A null directory means there is nowhere to write the output, so compression
                    // is not attempted.
                    val cacheFileDir = MediaSaver.getCacheDirectory()
                    if (cacheFileDir == null) {
                        statusLiveData.postValue("压缩图片失败")
                        return@launch
                    }
                    startPictureCompressInner(srcFile, cacheFileDir.absolutePath)
                    //压缩 cacheFileDir

                } else {
                    statusLiveData.postValue("压缩图片失败")
                }
            } catch (e: Exception) {
                statusLiveData.postValue("压缩图片失败")
            }
        }
    }

    /**
     * Listener callbacks use postValue because the task runs on Dispatchers.IO via get.
     */
    private suspend fun startPictureCompressInner(srcFile: File, cacheFileDirPath: String) {
        val compressTask =
            Compress.with(AppContext.getApplicationContext(), srcFile).setTargetDir(cacheFileDirPath)
                .setCacheNameFactory(PngFileNameProvider()).setCompressListener(object : CompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(result: File) {
                        pathLiveData.postValue(result.absolutePath)
                        statusLiveData.postValue("压缩图片成功")
                    }

                    override fun onError(throwable: Throwable) {
                        statusLiveData.postValue("压缩图片失败")
                    }
                }).setQuality(100)
        compressTask.strategy(Strategies.compressor()).get(Dispatchers.IO)
    }

    /**
     * Ignores the requested format and names every output with a ".png" suffix from
     * MediaSaver.generateFileName.
     */
    class PngFileNameProvider : CacheNameFactory {
        override fun getFileName(format: Bitmap.CompressFormat): String {
            return MediaSaver.generateFileName(1, ".png")
        }

    }



}
