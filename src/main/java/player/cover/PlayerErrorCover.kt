/*
 * A playerbase cover with an error view and a retry button, placed at a high level. It records the
 * playback position from timer updates, shows itself on error events and hides when a new data
 * source is set. Its visibility is mirrored into the group value under KEY_SHOW_ERROR, so an
 * instance attached later can show the error again. Retry sends the last recorded position with a
 * retry request.
 */
package player.cover

import android.content.Context
import android.os.Bundle
import android.view.View

import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.WidgetPlayerErrorCoverBinding
import com.kk.taurus.playerbase.event.BundlePool
import com.kk.taurus.playerbase.event.EventKey
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.player.OnTimerUpdateListener
import com.kk.taurus.playerbase.receiver.BaseCover

import app.util.SingleClickGuard

import ui.extensions.SingleClickListener

/**
 * 播放器异常封面
 *
 * An error event shows the message and the retry button, a new data source hides them. Retry plays
 * the source again from the last position the player reported.
 */
class PlayerErrorCover(context: Context) : BaseCover(context), OnTimerUpdateListener {

    /**
     * The last position from onTimerUpdate, in the player's own unit; it is reset to 0 for each
     * new data source, so a retry then starts from the beginning.
     */
    private var position = 0

    override fun onCreateCoverView(context: Context): View {
        val coverBinding = WidgetPlayerErrorCoverBinding.bind(
            View.inflate(context, R.layout.widget_player_error_cover, null)
        )
        // SingleClickListener drops a repeat tap that comes within SingleClickGuard.interval, so
        // one tap sends one retry request.
        coverBinding.retryView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            retry()
        })
        return coverBinding.root
    }

    override fun getCoverLevel(): Int {
        return levelHigh(0)
    }

    override fun onCoverAttachedToWindow() {
        // Reading the shared flag brings back an error that was showing before this cover was
        // attached.
        if (groupValue.getBoolean(PlayerKeys.DataKeys.KEY_SHOW_ERROR)) setErrorVisible(true)
    }

    override fun onCoverDetachedToWindow() {
        setCoverVisibility(View.GONE)
    }

    override fun onTimerUpdate(curr: Int, duration: Int, bufferPercentage: Int) {
        position = curr
    }

    override fun onErrorEvent(code: Int, bundle: Bundle?) {
        setErrorVisible(true)
    }

    override fun onPlayerEvent(code: Int, bundle: Bundle?) {
        if (code == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET) {
            position = 0
            setErrorVisible(false)
        }
    }

    override fun onReceiverEvent(code: Int, bundle: Bundle?) {
    }

    private fun setErrorVisible(visible: Boolean) {
        setCoverVisibility(if (visible) View.VISIBLE else View.GONE)
        // Written together with the visibility, so the flag and the view always agree.
        groupValue.putBoolean(PlayerKeys.DataKeys.KEY_SHOW_ERROR, visible)
    }

    private fun retry() {
        val bundle = BundlePool.obtain()
        // EventKey.INT_DATA carries the position that the retry request asks playback to resume
        // from.
        bundle.putInt(EventKey.INT_DATA, position)
        requestRetry(bundle)
    }
}
