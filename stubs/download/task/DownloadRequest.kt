// Stand-in for the download library's request (task.DownloadRequest); the library behind the
// download.*/task.* names is unknown and not served, see task/DownloadTask.kt.
package task

/** Download url into the file fileName in the folder saveDir. */
data class DownloadRequest(val url: String, val fileName: String, val saveDir: String)
