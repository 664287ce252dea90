// Stand-in for android-startup's StartupManager, which the registry doesn't serve: runs each
// startup on the main thread or a background thread as it asks, each after the startups it names
// in dependenciesByName; await() blocks until those that waitOnMainThread finished, or until the
// configured timeout passed.
package com.rousetime.android_startup

import android.content.Context
import android.util.Log
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StartupManager private constructor(
    private val context: Context,
    private val config: StartupConfig,
    private val startups: List<AndroidStartup<*>>
) {
    private val done = startups.associate { it.javaClass.name to CountDownLatch(1) }

    fun start(): StartupManager {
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
            // Dependencies that name each other in a cycle make this wait forever, whereas the
            // library's start() rejects a circular dependency with an exception; an unknown name
            // is only logged here.
            startup.dependenciesByName().orEmpty().forEach { name ->
                done[name]?.await() ?: log("${startup.javaClass.name}: unknown dependency $name")
            }
            val started = System.currentTimeMillis()
            startup.create(context)
            if (config.openStatistics) log("${startup.javaClass.name}: ${System.currentTimeMillis() - started} ms")
        } catch (e: Exception) {
            log("${startup.javaClass.name} failed: $e")
        } finally {
            latch(startup).countDown()
        }
    }

    private fun log(message: String) {
        if (config.loggerLevel != LoggerLevel.NONE) Log.d("StartupManager", message)
    }

    class Builder {
        private var config = StartupConfig.Builder().build()
        private val startups = ArrayList<AndroidStartup<*>>()

        fun setConfig(config: StartupConfig) = apply { this.config = config }

        fun addStartup(startup: AndroidStartup<*>) = apply { startups.add(startup) }

        fun build(context: Context) = StartupManager(context, config, startups.toList())
    }
}
