// Stand-in for android-startup's launcher (launcher), which the registry doesn't serve: runs each
// startup on the main thread or a background thread as it asks, each after the startups it names
// in dependenciesByName; await() blocks until those that waitOnMainThread finished, or until the
// configured timeout passed.
package launcher

import android.content.Context
import android.util.Log
import com.rousetime.android_startup.AndroidStartup
import config.LaunchConfig
import config.LogLevel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StartupLauncher private constructor(
    private val context: Context,
    private val config: LaunchConfig,
    private val startups: List<AndroidStartup<*>>
) {
    private val done = startups.associate { it.javaClass.name to CountDownLatch(1) }

    fun start(): StartupLauncher {
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "startup").apply { isDaemon = true } }
        val (onMain, inBackground) = startups.partition { it.callCreateOnMainThread() }
        inBackground.forEach { startup -> pool.execute { run(startup) } }
        onMain.forEach { run(it) }
        pool.shutdown()
        return this
    }

    fun await() {
        val deadline = System.currentTimeMillis() + config.awaitTimeout
        for (startup in startups.filter { it.waitOnMainThread() }) {
            val left = deadline - System.currentTimeMillis()
            if (left <= 0 || !latch(startup).await(left, TimeUnit.MILLISECONDS)) {
                log("await timed out")
                return
            }
        }
    }

    private fun latch(startup: AndroidStartup<*>) = done.getValue(startup.javaClass.name)

    private fun run(startup: AndroidStartup<*>) {
        try {
            startup.dependenciesByName().orEmpty().forEach { name ->
                done[name]?.await() ?: log("${startup.javaClass.name}: unknown dependency $name")
            }
            val started = System.currentTimeMillis()
            startup.create(context)
            if (config.statisticsEnabled) log("${startup.javaClass.name}: ${System.currentTimeMillis() - started} ms")
        } catch (e: Exception) {
            log("${startup.javaClass.name} failed: $e")
        } finally {
            latch(startup).countDown()
        }
    }

    private fun log(message: String) {
        if (config.logLevel != LogLevel.NONE) Log.d("StartupLauncher", message)
    }

    class Builder {
        private var config = LaunchConfig.Builder().build()
        private val startups = ArrayList<AndroidStartup<*>>()

        fun setConfig(config: LaunchConfig) = apply { this.config = config }

        fun addStartup(startup: AndroidStartup<*>) = apply { startups.add(startup) }

        fun build(context: Context) = StartupLauncher(context, config, startups.toList())
    }
}
