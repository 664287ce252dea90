package app.util

/**
 * What ShellExecutor.exec hands back: the shell's exit code (-1 when it didn't run) and, when
 * asked for, its output and error text.
 */
data class CommandResult(val result: Int, val successMsg: String?, val errorMsg: String?)
