/*
 * A player cover that shows a replay view when playback completes and hides it when a data source
 * is set or video rendering starts. Its visibility is mirrored into the shared group value under
 * KEY_SHOW_COMPLETE, so attaching the cover again can restore it. Tapping replay requests a replay
 * and clears that flag.
 */
package player.cover

import android.content.Context
import android.os.Bundle
import android.view.View

import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.WidgetPlayerCompleteCoverBinding
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import com.kk.taurus.playerbase.receiver.BaseCover

import app.util.SingleClickGuard

import ui.extensions.SingleClickListener

/**
 * 播放器播放完成封面
 *
 * 事件 -99016 显示播放完成封面，事件 -99015、-99001 隐藏播放完成封面
 */
class PlayerCompleteCover(context: Context) : BaseCover(context) {

    /**
     * Null until onCreateCoverView assigns it.
     */
    internal var binding: WidgetPlayerCompleteCoverBinding? = null

    override fun onCreateCoverView(context: Context): View {
        val coverBinding = WidgetPlayerCompleteCoverBinding.bind(
            View.inflate(context, R.layout.widget_player_complete_cover, null)
        )
        coverBinding.replayView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            restart()
        })
        binding = coverBinding
        return coverBinding.root
    }

    override fun getCoverLevel(): Int {
        // Medium-level ordering value 20, computed by BaseCover's levelMedium.
        return levelMedium(20)
    }

    override fun onCoverAttachedToWindow() {
        // Only a true flag changes anything here; a false flag leaves the current visibility as it
        // is.
        if (groupValue.getBoolean(PlayerKeys.DataKeys.KEY_SHOW_COMPLETE)) setCompleteVisible(true)
    }

    override fun onCoverDetachedToWindow() {
        // Hides the cover without clearing the flag, so a later attach can show it again.
        setCoverVisibility(View.GONE)
    }

    override fun onErrorEvent(code: Int, bundle: Bundle?) {
    }

    override fun onPlayerEvent(code: Int, bundle: Bundle?) {
        // Error and other player events are ignored.
        when (code) {
            OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE -> setCompleteVisible(true)
            OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET -> setCompleteVisible(false)
        }
    }

    override fun onReceiverEvent(code: Int, bundle: Bundle?) {
    }

    private fun setCompleteVisible(visible: Boolean) {
        setCoverVisibility(if (visible) View.VISIBLE else View.GONE)
        // The flag is stored in the group value so that onCoverAttachedToWindow() can restore the cover later.
        groupValue.putBoolean(PlayerKeys.DataKeys.KEY_SHOW_COMPLETE, visible)
    }

    private fun restart() {
        // The flag is cleared after requestReplay(null), so onCoverAttachedToWindow() will not show the cover again after a replay.
        requestReplay(null)
        setCompleteVisible(false)
    }

}
