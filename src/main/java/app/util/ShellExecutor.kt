package app.util

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader

object ShellExecutor {
    /**
     * Read once on first use and reused as the line terminator for every command.
     */
    val lineSeparator by lazy { System.getProperty("line.separator") }

    /**
     * execute shell command, default return result msg
     *
     * @param commandArray command
     * @param envpArray    environment variables for the shell, or null to inherit them
     * @param isRooted     whether to execute shell as root
     * @param isNeedResultMessage whether need result msg
     * @return the exit code and, if requested, the output and error messages
     */
    fun exec(
        commandArray: Array<String>?,
        envpArray: Array<String>? = null,
        isRooted: Boolean = false,
        isNeedResultMessage: Boolean = true
    ): CommandResult {
        // A null or empty command list never starts a process and yields result -1 with null
        // messages.
        if (commandArray.isNullOrEmpty()) {
            return CommandResult(
                result = -1,
                successMsg = null,
                errorMsg = null
            )
        }

        // Stays -1 if the shell fails to start or the wait throws.
        var result = -1
        var process: Process? = null
        var successResult: BufferedReader? = null
        var errorResult: BufferedReader? = null

        var successMsg: StringBuilder? = null
        var errorMsg: StringBuilder? = null
        var outputStream: DataOutputStream? = null

        try {
            //只有先执行su命令，后面的操作才有root权限
            //如果不执行su命令，则程序是以User权限去执行的
            process = Runtime.getRuntime().exec(if (isRooted) "su" else "sh", envpArray, null)
            outputStream = DataOutputStream(process.outputStream)

            // Each command goes to the shell's stdin as one line. The trailing exit ends the shell
            // so waitFor can return.
            for (command in commandArray) {
                // Commands are encoded as UTF-8. writeBytes keeps only the low byte of each char,
                // which holds for an ASCII separator.
                outputStream.write(command.toByteArray(Charsets.UTF_8))
                outputStream.writeBytes(ShellExecutor.lineSeparator)
                outputStream.flush()
            }
            outputStream.writeBytes("exit${ShellExecutor.lineSeparator}")
            outputStream.flush()

            // The output is read before waiting for the exit, so a shell whose output fills the pipe
            // is not left blocked.
            // When not requested, the messages stay null. When requested but there is no output,
            // they are empty strings.
            if (isNeedResultMessage) {
                successMsg = StringBuilder()
                errorMsg = StringBuilder()
                //获取正常结果
                successResult = BufferedReader(InputStreamReader(process.inputStream, "UTF-8"))
                //获取错误及非法结果
                errorResult = BufferedReader(InputStreamReader(process.errorStream, "UTF-8"))


                var lineStr: String?

                if ((successResult.readLine().also { lineStr = it }) != null) {
                    successMsg.append(lineStr)
                    while ((successResult.readLine().also { lineStr = it }) != null) {
                        successMsg.append(ShellExecutor.lineSeparator).append(lineStr)
                    }
                }

                if ((errorResult.readLine().also { lineStr = it }) != null) {
                    errorMsg.append(lineStr)
                    while ((errorResult.readLine().also { lineStr = it }) != null) {
                        errorMsg.append(ShellExecutor.lineSeparator).append(lineStr)
                    }
                }
            } else {
                process.inputStream.readBytes()
                process.errorStream.readBytes()
            }

            // Get the result information below.
            result = process.waitFor()
        } catch (e: Exception) {
            // Return whatever was collected before the failure.
        } finally {
            // Each close has its own try, so one failure does not skip the others. destroy runs
            // last.
            try {
                outputStream?.close()
            } catch (e: Exception) {
            }
            try {
                successResult?.close()
            } catch (e: Exception) {
            }
            try {
                errorResult?.close()
            } catch (e: Exception) {
            }

            process?.destroy()
        }

        return CommandResult(
            result = result,
            successMsg = successMsg?.toString(),
            errorMsg = errorMsg?.toString()
        )
    }
}
