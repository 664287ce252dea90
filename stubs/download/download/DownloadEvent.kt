// Stand-in for the download library's events (download.DownloadEvent); the library behind the
// download.*/task.* names is unknown and not served, see task/DownloadTask.kt.
package download

import task.DownloadTask

sealed class DownloadEvent(val task: DownloadTask) {

    /** Bytes arrived; task.progress tells how far the download is. */
    class Progress(task: DownloadTask) : DownloadEvent(task)

    /** The whole file is in task.file. */
    class Completed(task: DownloadTask) : DownloadEvent(task)

    /** The task or its scope was cancelled; the partial file is gone. */
    class Cancelled(task: DownloadTask) : DownloadEvent(task)

    /** The download failed with error; the partial file is gone. */
    class Failed(task: DownloadTask, val error: Throwable) : DownloadEvent(task)
}
