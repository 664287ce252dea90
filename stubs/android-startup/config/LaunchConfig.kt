// Stand-in for android-startup's launcher configuration (config), which the registry doesn't
// serve: the log level, how long await() may block, and whether timings are collected.
package config

class LaunchConfig private constructor(
    val logLevel: LogLevel,
    val awaitTimeout: Long,
    val statisticsEnabled: Boolean
) {
    class Builder {
        private var logLevel = LogLevel.NONE
        private var awaitTimeout = 10_000L
        private var statisticsEnabled = false

        fun setLogLevel(level: LogLevel) = apply { logLevel = level }

        /** Milliseconds. */
        fun setAwaitTimeout(timeoutMillis: Long) = apply { awaitTimeout = timeoutMillis }

        fun setStatisticsEnabled(enabled: Boolean) = apply { statisticsEnabled = enabled }

        fun build() = LaunchConfig(logLevel, awaitTimeout, statisticsEnabled)
    }
}
