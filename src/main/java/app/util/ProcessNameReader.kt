package app.util

import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader

object ProcessNameReader {
    /**
     * Any read failure gives null, and errors while closing are ignored. An empty or null line is
     * returned as it is, otherwise its first NUL-separated argument, trimmed.
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            val line = reader.readLine()
            if (!TextUtils.isEmpty(line)) line?.substringBefore('\u0000')?.trim() else line
        } catch (e: Exception) {
            null
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {}
        }
    }
}
