// Stand-in for the download library's task (task.DownloadTask). The coroutine download library
// behind the download.*/task.* names is unknown and not served; this one downloads the request's
// url with OkHttp into its folder and file name, and reports through progressFlow.
package task

import download.DownloadEvent
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class DownloadTask internal constructor(
    private val scope: CoroutineScope,
    private val request: DownloadRequest,
    private val client: OkHttpClient
) {

    private enum class Status { IDLE, RUNNING, COMPLETED, CANCELLED, FAILED }

    private data class State(
        val status: Status,
        val downloaded: Long = 0L,
        val total: Long = -1L,
        val error: Throwable? = null
    ) {
        val finished get() = status == Status.COMPLETED || status == Status.CANCELLED || status == Status.FAILED
    }

    private val state = MutableStateFlow(State(Status.IDLE))
    private val target = File(request.saveDir, request.fileName)
    private var job: Job? = null

    @Volatile
    private var call: Call? = null

    @Volatile
    private var cancelled = false

    /** The downloaded file once the download completed, null before. */
    val file: File?
        get() = target.takeIf { state.value.status == Status.COMPLETED }

    /** Percent of the file received (0 to 100); 0 while the server gave no length. */
    val progress: Int
        get() = state.value.let {
            when {
                it.status == Status.COMPLETED -> 100
                it.total > 0L -> (it.downloaded * 100L / it.total).toInt()
                else -> 0
            }
        }

    /** Starts the download once; later calls do nothing. */
    fun start() {
        if (job != null) return
        job = scope.launch(Dispatchers.IO) { download() }.apply {
            // Covers a job cancelled before it ran.
            invokeOnCompletion { finish(Status.CANCELLED) }
        }
    }

    /** Stops a download that has not finished and deletes its partial file; a finished one stays. */
    fun cancel() {
        if (state.value.finished) return
        cancelled = true
        call?.cancel()
        job?.cancel() ?: finish(Status.CANCELLED)
    }

    /**
     * Progress at most every interval milliseconds while bytes arrive (the last one before the
     * end in any case), then Completed, Cancelled or Failed, and the flow ends. A collector that
     * comes late still gets the latest progress and the end.
     */
    fun progressFlow(interval: Long): Flow<DownloadEvent> = flow {
        var reported = -1L
        emitAll(state.transformWhile { s ->
            if ((s.status == Status.RUNNING || s.status == Status.COMPLETED) && s.downloaded != reported) {
                reported = s.downloaded
                emit(DownloadEvent.Progress(this@DownloadTask))
                if (s.status == Status.RUNNING) delay(interval)
            }
            when (s.status) {
                Status.COMPLETED -> emit(DownloadEvent.Completed(this@DownloadTask))
                Status.CANCELLED -> emit(DownloadEvent.Cancelled(this@DownloadTask))
                Status.FAILED -> emit(DownloadEvent.Failed(this@DownloadTask, s.error!!))
                else -> {}
            }
            !s.finished
        })
    }

    private suspend fun download() {
        try {
            target.parentFile?.mkdirs()
            val call = client.newCall(Request.Builder().url(request.url).build())
            this.call = call
            if (cancelled) call.cancel()
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${request.url}")
                val body = response.body ?: throw IOException("No body for ${request.url}")
                val total = body.contentLength()
                state.value = State(Status.RUNNING, 0L, total)
                body.byteStream().use { input ->
                    target.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        var downloaded = 0L
                        while (true) {
                            currentCoroutineContext().ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            downloaded += read
                            state.value = State(Status.RUNNING, downloaded, total)
                        }
                    }
                }
            }
            finish(Status.COMPLETED)
        } catch (e: Exception) {
            // Nothing is thrown on into the caller's scope: the end is reported as an event.
            finish(if (cancelled || e is CancellationException) Status.CANCELLED else Status.FAILED, e)
        }
    }

    /** Moves to a final status once; a partial file is deleted unless the download completed. */
    private fun finish(status: Status, error: Throwable? = null) {
        var moved = false
        state.update {
            moved = !it.finished
            if (it.finished) it else it.copy(status = status, error = error)
        }
        if (moved && status != Status.COMPLETED) target.delete()
    }
}
