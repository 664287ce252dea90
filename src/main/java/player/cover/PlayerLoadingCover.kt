/*
 * A medium-level playerbase cover holding only a loading view. It shows when a data source is set,
 * buffering starts or a seek begins. It hides on prepare, buffering end, seek completion, the
 * first rendered frame, stop, completion or an error. Other player events leave it as it is, and
 * receiver events are ignored.
 */
package player.cover

import android.content.Context
import android.os.Bundle
import android.view.View

import com.altavio.android.tudodo.R
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.BaseCover

/**
 * 播放器加载封面
 *
 * Shows while the source prepares, buffers or seeks, and hides once it can play, stops, ends or fails.
 */
class PlayerLoadingCover(context: Context) : BaseCover(context) {

    override fun onCreateCoverView(context: Context): View {
        return View.inflate(context, R.layout.widget_player_loading_cover, null)
    }

    override fun getCoverLevel(): Int {
        // A medium level, below the high level that PlayerErrorCover uses.
        return levelMedium(1)
    }

    override fun onErrorEvent(code: Int, bundle: Bundle?) {
        setCoverVisibility(View.GONE)
    }

    override fun onPlayerEvent(code: Int, bundle: Bundle?) {
        when (code) {
            OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET,
            OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START,
            OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO -> setCoverVisibility(View.VISIBLE)

            // Render start is also on the hide list, so the view goes away at the first frame even
            // without a buffering-end event.
            OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED,
            OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END,
            OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE,
            OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START,
            OnPlayerEventListener.PLAYER_EVENT_ON_STOP,
            OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> setCoverVisibility(View.GONE)
        }
    }

    override fun onReceiverEvent(code: Int, bundle: Bundle?) {
    }
}
