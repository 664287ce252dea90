/*
 * Downloads media files from URLs into a cache directory on the IO dispatcher, hands each finished
 * file to MediaSaver as an image or a video, and reports results through two LiveData fields. Both
 * start methods check the network and the cache directory first. They then create a DownloadTask
 * for each URL, collect its events in the same coroutine scope and start it. Batch downloads count
 * URLs in the shared downloadedUrls list, which is cleared when each batch starts, and report
 * success once every distinct URL has been counted.
 */
package com.altavio.android.tudodo.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.media.MediaSaver
import app.util.NetworkChecker
import app.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import download.DownloadEvent
import download.DownloadTasks
import task.DownloadRequest
import task.DownloadTask

class DownloadViewModel : ViewModel() {

    /**
     * Holds failure and success messages. Every writer runs on a background coroutine, so it is
     * written with postValue.
     */
    val saveStatus: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * Holds the progress text: a counted/total fraction for a batch, or the task's own progress
     * value for a single download.
     */
    val progressText: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * Holds the distinct URLs of the current batch that have reported progress or completion. Its
     * size is the numerator of the batch progress text, and a copy-on-write list lets the
     * collectors of several tasks add to it concurrently.
     */
    private val downloadedUrls: CopyOnWriteArrayList<String> by lazy { CopyOnWriteArrayList() }

    /**
     * 清除当前任务的 URL 列表
     */
    private fun clearDownloads() {
        if (downloadedUrls.isNotEmpty()) {
            downloadedUrls.clear()
        }
    }

    /**
     * Handles one event of one batch task. With three distinct URLs, the first progress event from
     * a URL adds it and posts 1/3. Later progress events from that URL change nothing, and once
     * all three are counted no further progress text is posted.
     */
    private fun handleProgressEvent(
        event: DownloadEvent,
        url: String,
        task: DownloadTask,
        urlListSize: Int,
        isPictureFile: Boolean
    ) {
        when (event) {
            is DownloadEvent.Progress -> {
                if (downloadedUrls.size < urlListSize && !downloadedUrls.contains(url)) {
                    downloadedUrls.add(url)
                    progressText.postValue("下载进度\n${downloadedUrls.size}/$urlListSize")
                }
            }
            is DownloadEvent.Cancelled -> {
                task.cancel()
            }
            is DownloadEvent.Completed -> {
                val filePath = task.file
                if (isPictureFile) {
                    MediaSaver.saveImage(filePath?.absolutePath)
                } else {
                    MediaSaver.saveVideo(filePath?.absolutePath)
                }
                task.cancel()
                // A file that finishes before its first progress event is counted here. Success is
                // reported only once every URL has been counted, so one finished file does not
                // announce the whole batch.
                downloadedUrls.addIfAbsent(url)
                if (downloadedUrls.size == urlListSize) {
                    saveStatus.postValue("保存文件成功")
                }
            }
            else -> {}
        }
    }

    /**
     * 多任务下载：支持下载图片和视频。
     */
    fun startMultiTaskDownload(urlList: List<String>, isPictureFile: Boolean = true) {
        // Runs inside viewModelScope, so this work and every collector launched from it stop when
        // the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // When there is no connection, the call ends before the list is cleared or any
                // task is created.
                if (!NetworkChecker.isConnected(AppContext.applicationContext)) {
                    saveStatus.postValue("无网络连接！")
                    return@launch
                }

                val cacheFileDir = MediaSaver.getCacheDirectory()
                if (cacheFileDir == null) {
                    saveStatus.postValue("保存文件失败！")
                    return@launch
                }

                // 遍历下载 URL 列表，逐个启动下载任务。
                clearDownloads()
                // A repeated URL is counted once, so the batch is complete at this many.
                val distinctUrlCount = urlList.distinct().size
                // Each duplicate URL still gets its own task and file, although it counts only
                // once. An empty list starts nothing and posts no message.
                urlList.forEach { url ->
                    // file type 1 is used for images, 2 for videos
                    val newFileName = if (isPictureFile) {
                        MediaSaver.generateFileName(1, ".png")
                    } else {
                        MediaSaver.generateFileName(2, ".mp4")
                    }
                    val task = DownloadTasks.create(
                        this,
                        DownloadRequest(url, newFileName, cacheFileDir.absolutePath)
                    )
                    task.progressFlow(100L).onEach { event ->
                        handleProgressEvent(event, url, task, distinctUrlCount, isPictureFile)
                    }.launchIn(this)
                    // 启动下载任务
                    task.start()
                }
            } catch (e: Exception) {
                // Any exception thrown while checking, creating or starting tasks is turned into a
                // failure message.
                saveStatus.postValue("保存文件失败")
            }
        }
    }

    /**
     * Handles the events of a single download. Progress text shows the task's progress value
     * rather than a count, a cancel reports failure, and completion saves the file and reports
     * success at once.
     */
    private fun handleSaveEvent(event: DownloadEvent, task: DownloadTask, isPictureFile: Boolean) {
        when (event) {
            is DownloadEvent.Progress -> {
                progressText.postValue("下载进度\n${event.task.progress}")
            }
            is DownloadEvent.Cancelled -> {
                task.cancel()
                saveStatus.postValue("保存文件失败")
            }
            is DownloadEvent.Completed -> {
                val filePath = task.file
                if (isPictureFile) {
                    MediaSaver.saveImage(filePath?.absolutePath)
                } else {
                    MediaSaver.saveVideo(filePath?.absolutePath)
                }
                task.cancel()
                saveStatus.postValue("保存文件成功")
            }
            else -> {}
        }
    }

    /**
     * Uses the same setup as the batch path, but for one URL and without downloadedUrls, so it
     * never changes a running batch's count.
     */
    fun startSingleTaskDownload(url: String, isPictureFile: Boolean = true) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                if (!NetworkChecker.isConnected(AppContext.applicationContext)) {
                    saveStatus.postValue("无网络连接")
                    return@launch
                }

                val cacheFileDir = MediaSaver.getCacheDirectory()
                if (cacheFileDir == null) {
                    saveStatus.postValue("保存文件失败")
                    return@launch
                }

                // file type 1 is used for images, 2 for videos
                val newFileName = if (isPictureFile) {
                    MediaSaver.generateFileName(1, ".png")
                } else {
                    MediaSaver.generateFileName(2, ".mp4")
                }
                val task = DownloadTasks.create(
                    this,
                    DownloadRequest(url, newFileName, cacheFileDir.absolutePath)
                )
                task.progressFlow(0L).onEach { event ->
                    handleSaveEvent(event, task, isPictureFile)
                }.launchIn(this)
                // 启动下载任务
                task.start()
            } catch (e: Exception) {
                saveStatus.postValue("保存文件失败")
            }
        }
    }

}
