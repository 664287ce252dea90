// Stand-in for android-startup's LoggerLevel, which the registry doesn't serve.
package com.rousetime.android_startup.model

enum class LoggerLevel { NONE, ERROR, DEBUG }
