/*
 * Robolectric tests for two process helpers. ShellExecutor must finish a command whose output is
 * larger than the pipe buffer, both with and without collecting that output. ProcessNameReader
 * must name a child process from its command line.
 */
package app.util

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProcessHelpersTest {

    /**
     * The timeout turns a hang, which a full unread pipe would cause, into a failure.
     */
    @Test(timeout = 30_000)
    fun aCommandWhoseOutputOverfillsThePipeStillEnds() {
        // about 590 KB of output, far past a pipe's buffer
        val result = ShellExecutor.exec(arrayOf("seq 1 100000"))
        assertEquals(0, result.result)
        assertEquals(100000, result.successMsg!!.lines().size)

        // The same command, run without asking for its output, must also end with result 0.
        assertEquals(0, ShellExecutor.exec(arrayOf("seq 1 100000"), isNeedResultMessage = false).result)
    }

    @Test
    fun theProcessNameIsTheFirstArgumentOfItsCommandLine() {
        val process = ProcessBuilder("sleep", "5").start()
        try {
            // pid() is a long, and the reader takes an int process id.
            assertEquals("sleep", ProcessNameReader.getProcessName(process.pid().toInt()))
        } finally {
            process.destroy()
        }
    }
}
