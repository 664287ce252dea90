/*
 * Robolectric tests open the picture and video preview screens through their own start() helpers
 * and check what they show. The picture test checks the pager's page count, start position and
 * page type, and that back finishes the screen. The video tests give ShadowMediaPlayer the media
 * info a device would read from a file, or none. They then advance the looper clock to follow
 * BaseVideoView's state and the visibility of its loading, complete and error covers, looked up by
 * key in its receiver group.
 */
package com.altavio.android.tudodo.ui.preview

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.data.model.PicturePreviewInfoModel
import com.altavio.android.tudodo.data.model.VideoInfoModel
import com.github.chrisbanes.photoview.PhotoView
import com.kk.taurus.playerbase.widget.BaseVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource.toDataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The main looper is paused, so advancing it by whole seconds is what lets playback, prepare
     * and pager layout happen.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The intent that the screen's own start() sends from the screen that opens it. */
    private fun startedIntent(start: (Activity) -> Unit): Intent {
        // The host exists only to call start(); its recorded intent carries the screen's extras
        // and is used to build the screen under test.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(host)
        return shadowOf(host).nextStartedActivity
    }

    @Test
    fun picturePreviewOpensAtTheGivenPositionWithAllPicturesAndBackFinishes() {
        // Four paths under filesDir; the files are never written, and the pager is still expected
        // to create one page per path.
        val pictures = (0..3).map { File(app.filesDir, "p$it.png").path }
        val intent = startedIntent { PicturePreviewActivity.start(it, PicturePreviewInfoModel(2, pictures)) }
        val activity = Robolectric.buildActivity(PicturePreviewActivity::class.java, intent).setup().get()
        idle(1)

        val pager = activity.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.itemCount)
        assertEquals(2, pager.currentItem)
        // ViewPager2's first child is its inner RecyclerView; the holder at position 2 exists only
        // if the pager opened on that page and laid it out.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(2)!!.itemView
        assertTrue(page is PhotoView)

        activity.findViewById<View>(R.id.back_view).performClick()
        assertTrue(activity.isFinishing)
    }

    private fun openVideo(path: String): BaseVideoView {
        val intent = startedIntent { VideoPreviewActivity.start(it, VideoInfoModel(url = path)) }
        val activity = Robolectric.buildActivity(VideoPreviewActivity::class.java, intent).setup().get()
        idle(1)
        return activity.findViewById<BaseVideoView>(R.id.video_view)!!
    }

    /**
     * Covers are found by their receiver key in the video view's receiver group; the lookup
     * returns the cover's own view.
     */
    private fun BaseVideoView.cover(key: String) = receiverGroup.getReceiver(key).view

    @Test
    fun videoPreviewPlaysALocalSourceShowsTheCompleteCoverAtTheEndAndReplays() {
        val path = File(app.filesDir, "clip.mp4").path
        // what a device reads from the file: a 3 s clip
        ShadowMediaPlayer.addMediaInfo(toDataSource(app, Uri.parse(path)), ShadowMediaPlayer.MediaInfo(3000, 0))
        val videoView = openVideo(path)
        assertEquals(3, videoView.state)
        assertEquals(View.GONE, videoView.cover("key_loading_cover").visibility)
        assertEquals(View.GONE, videoView.cover("key_complete_cover").visibility)

        // Three seconds is the registered duration, so playback reaches its end here and the
        // complete cover must be visible.
        idle(3)
        assertEquals(6, videoView.state)
        assertEquals(View.VISIBLE, videoView.cover("key_complete_cover").visibility)

        // The replay button lives inside the complete cover; after it, the state must match the
        // one reached after the first start, with the cover hidden again.
        videoView.cover("key_complete_cover").findViewById<View>(R.id.replay_view).performClick()
        idle(1)
        assertEquals(3, videoView.state)
        assertEquals(View.GONE, videoView.cover("key_complete_cover").visibility)
    }

    @Test
    fun videoPreviewOfAnUnplayableSourceShowsTheErrorCover() {
        // No media info is registered for this path, unlike the clip above, and the screen is
        // expected to land in the error state with only the error cover showing.
        val videoView = openVideo(File(app.filesDir, "broken.mp4").path)
        assertEquals(-1, videoView.state)
        assertEquals(View.VISIBLE, videoView.cover("key_error_cover").visibility)
        assertEquals(View.GONE, videoView.cover("key_loading_cover").visibility)
    }
}
