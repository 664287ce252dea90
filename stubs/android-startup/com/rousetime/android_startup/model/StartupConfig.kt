// Stand-in for android-startup's StartupConfig, which the registry doesn't
// serve: the log level, how long await() may block, and whether timings are collected.
package com.rousetime.android_startup.model

class StartupConfig private constructor(
    val loggerLevel: LoggerLevel,
    val awaitTimeout: Long,
    val openStatistics: Boolean
) {
    class Builder {
        private var loggerLevel = LoggerLevel.NONE
        private var awaitTimeout = 10_000L
        private var openStatistics = false

        fun setLoggerLevel(level: LoggerLevel) = apply { loggerLevel = level }

        /** Milliseconds. */
        fun setAwaitTimeout(timeoutMillis: Long) = apply { awaitTimeout = timeoutMillis }

        fun setOpenStatistics(openStatistics: Boolean) = apply { this.openStatistics = openStatistics }

        fun build() = StartupConfig(loggerLevel, awaitTimeout, openStatistics)
    }
}
