/*
 * Checks that starting the application prepares the key-value store, the privacy state, the global
 * image loader and the crash logger before any activity runs. Robolectric creates the
 * TudodoApplication before the test, and some of the setup finishes later on other threads. The
 * test therefore polls with waitFor wherever a result can arrive after onCreate. The image loader
 * and the uncaught-exception handler are process-wide, so the checks wait for the ones belonging
 * to this test's application instead of a leftover from an earlier test.
 */
package com.altavio.android.tudodo

import app.bootstrap.ImageLoaderConfig
import app.bootstrap.KeyValueStore
import app.media.MediaSaver
import app.privacy.PrivacyConsent
import coil.Coil
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TudodoApplicationTest {

    /**
     * Polls in wall-clock time without idling the main looper, so it only suits conditions that
     * other threads make true; it throws IllegalStateException after five seconds.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    @Test
    fun startupsSetUpTheAppBeforeTheFirstActivity() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TudodoApplication)

        // the key-value store (waited for by onCreate) answers, and a first run has not agreed
        KeyValueStore.putString("probe", "value")
        assertEquals("value", KeyValueStore.getString("probe"))
        assertFalse(PrivacyConsent.isAgreed())

        // the global image loader is the configured one: OkHttp with 5 s timeouts and its disk cache
        // (an earlier test's app may have left its own loader in Coil's singleton: wait for this app's)
        val globalLoader = Coil::class.java.getDeclaredField("imageLoader").apply { isAccessible = true }
        // Reads Coil's private singleton field and the loader's lazy call factory by reflection,
        // so renamed internals fail with NoSuchFieldException; reading the Lazy builds the client
        // if it had not been built.
        fun client() = globalLoader.get(Coil)?.let { loader ->
            loader.javaClass.getDeclaredField("callFactoryLazy").apply { isAccessible = true }
                .get(loader).let { (it as Lazy<*>).value as OkHttpClient }
        }
        // Matching the cache directory tells this app's loader apart from one an earlier test left
        // in the singleton.
        waitFor("the image loader") { client()?.cache?.directory == ImageLoaderConfig.getCacheDir(app) }
        val client = client()!!
        assertEquals(5_000, client.connectTimeoutMillis)
        assertEquals(ImageLoaderConfig.getCacheDir(app), client.cache!!.directory)

        // the crash logger writes a crash file into the log directory
        val logDir = MediaSaver.getLogDirectory()!!
        assertEquals(File(MediaSaver.getCacheDirectory(), MediaSaver.logFolderName), logDir)
        // The handler may be installed after onCreate returns, so the test waits for it before
        // crashing.
        waitFor("the crash logger") { Thread.getDefaultUncaughtExceptionHandler() != null }
        // the crash goes on to the handlers installed before (in a test run, earlier tests' apps)
        runCatching {
            // runCatching keeps an exception thrown by a chained handler from ending the test; the
            // crash file checked below is what counts.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        }
        // single fails unless exactly one crash_ file is in the log directory.
        val crash = logDir.listFiles()!!.single { it.name.startsWith("crash_") }
        assertTrue(crash.readText().contains("IllegalStateException: boom"))
    }
}
