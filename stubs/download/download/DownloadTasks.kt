// Stand-in for the download library's task factory (download.DownloadTasks); the library behind
// the download.*/task.* names is unknown and not served, see task/DownloadTask.kt.
package download

import kotlinx.coroutines.CoroutineScope
import okhttp3.OkHttpClient
import task.DownloadRequest
import task.DownloadTask

object DownloadTasks {

    private val client by lazy { OkHttpClient() }

    /** A task that, once started, downloads in scope: cancelling scope cancels the download. */
    fun create(scope: CoroutineScope, request: DownloadRequest): DownloadTask =
        DownloadTask(scope, request, client)
}
