// Stand-in for android-startup's logger level (config), which the registry doesn't serve.
package config

enum class LogLevel { NONE, ERROR, DEBUG }
