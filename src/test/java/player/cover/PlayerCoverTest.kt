/*
 * Drives a BaseVideoView, played by Robolectric's ShadowMediaPlayer, with the complete, error and
 * controller covers joined in one ReceiverGroup. It checks what each cover shows as playback
 * starts, ends, fails and is dragged. The player can open the path only once media info has been
 * registered for it through registerClip or addMediaInfo, which is how the error test makes its
 * unplayable source. Nothing in the player or the covers moves until idle advances the paused main
 * looper. The states asserted are read from videoView after each idle call.
 */
package player.cover

import android.app.Application
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.view.ContextThemeWrapper
import com.altavio.android.tudodo.R
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.receiver.ReceiverGroup
import com.kk.taurus.playerbase.widget.BaseVideoView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource.toDataSource
import java.io.File
import java.time.Duration

/** The covers as the preview screens join them, on a video view whose MediaPlayer is Robolectric's. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerCoverTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * No file is written here; the path only serves as the key that the shadow player's media info
     * is registered under.
     */
    private val path = File(context.filesDir, "clip.mp4").path
    private val completeCover = PlayerCompleteCover(context)
    private val errorCover = PlayerErrorCover(context)
    private val controllerCover = PlayerControllerCover(context)
    /**
     * JUnit makes a new instance for each test, so every test starts with a fresh view and fresh
     * covers.
     */
    private val videoView = BaseVideoView(context).apply {
        setReceiverGroup(ReceiverGroup().apply {
            addReceiver("key_complete_cover", completeCover)
            addReceiver("key_error_cover", errorCover)
            addReceiver("key_controller_cover", controllerCover)
        })
        setEventHandler(OnVideoViewEventHandler())
    }

    /** What a device reads from the file: a 3 s clip, ready at once. */
    private fun registerClip() =
        ShadowMediaPlayer.addMediaInfo(toDataSource(context, Uri.parse(path)), ShadowMediaPlayer.MediaInfo(3000, 0))

    /**
     * Moves the main looper's clock on by the given seconds and runs every task that falls due,
     * including the player's events.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun completeCoverShowsAtTheEndAndReplayPlaysAgain() {
        registerClip()
        videoView.setDataSource(DataSource(path))
        videoView.start()
        idle(1)
        assertEquals(3, videoView.state)
        assertEquals(View.GONE, completeCover.view.visibility)

        // After 1 s plus 3 s, the 3 s clip has run out, so state 6 is the state reached at its
        // end.
        idle(3)
        assertEquals(6, videoView.state)
        assertEquals(View.VISIBLE, completeCover.view.visibility)

        // A replay click alone is not enough; one more second of idling is needed before the view
        // is playing again.
        completeCover.view.findViewById<View>(R.id.replay_view).performClick()
        idle(1)
        assertEquals(3, videoView.state)
        assertEquals(View.GONE, completeCover.view.visibility)
    }

    @Test
    fun unplayableSourceShowsErrorCoverAndRetryPlaysOnceItCan() {
        // No media info is registered yet, so opening the path fails and the view ends in state
        // -1.
        videoView.setDataSource(DataSource(path))
        videoView.start()
        idle(1)
        assertEquals(-1, videoView.state)
        assertEquals(View.VISIBLE, errorCover.view.visibility)

        // Registering before the retry click is what lets the second open succeed.
        registerClip()
        errorCover.view.findViewById<View>(R.id.retry_view).performClick()
        idle(1)
        assertEquals(3, videoView.state)
        assertEquals(View.GONE, errorCover.view.visibility)
    }

    @Test
    fun draggingTheSeekBarKeepsTheControlsUpAndTheThumbWhereTheFingerIs() {
        // A 60 s clip, so the 3 s of idling below stays well inside playback and progress 30000
        // lies within the clip.
        ShadowMediaPlayer.addMediaInfo(toDataSource(context, Uri.parse(path)), ShadowMediaPlayer.MediaInfo(60000, 0))
        videoView.setDataSource(DataSource(path))
        videoView.start()
        idle(1)
        val bottomBar = controllerCover.view.findViewById<View>(R.id.bottom_controller_layout)
        val seekBar = controllerCover.view.findViewById<SeekBar>(R.id.seek_bar_view)
        assertEquals(View.VISIBLE, bottomBar.visibility)

        // The test calls the listener that the controller cover set on the bar by hand. With no
        // onStopTrackingTouch call, the finger counts as still down.
        val drag = shadowOf(seekBar).onSeekBarChangeListener
        drag.onStartTrackingTouch(seekBar)
        seekBar.progress = 30000
        // Three seconds pass mid-drag. During that time the bar must neither hide nor have its
        // progress overwritten by playback.
        idle(3)
        assertEquals(View.VISIBLE, bottomBar.visibility)
        assertEquals(30000, seekBar.progress)
    }
}
