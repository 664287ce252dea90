package player.cover

import android.content.Context
import android.os.Bundle
import android.view.View

import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.WidgetPlayerCompleteCoverBinding

import app.util.SingleClickGuard

import ui.extensions.SingleClickListener

/**
 * 播放器播放完成封面
 *
 * 事件 -99016 显示播放完成封面，事件 -99015、-99001 隐藏播放完成封面
 */
class PlayerCompleteCover(context: Context) : y0.b_2(context) {

    internal var binding: WidgetPlayerCompleteCoverBinding? = null

    override fun M(context: Context): View {
        val root = WidgetPlayerCompleteCoverBinding.bind(
            View.inflate(context, R.layout.widget_player_complete_cover, null)
        )
        root.replayView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            restart()
        })
        binding = root
        return root.root
    }

    override fun q(): Int {
        return I(20)
    }

    override fun K() {
        // Restores the cover when "key_show_complete" was left true. A null or false value leaves
        // the visibility unchanged.
        if (A().b("key_show_complete") == true) setCompleteVisible(true)
    }

    override fun L() {
        w(View.GONE)
    }

    override fun a(code: Int, bundle: Bundle?) {
    }

    override fun b(code: Int, bundle: Bundle?) {
        // Codes other than these three are ignored.
        when (code) {
            -99016 -> setCompleteVisible(true)
            -99015, -99001 -> setCompleteVisible(false)
        }
    }

    override fun c(code: Int, bundle: Bundle?) {
    }

    private fun setCompleteVisible(visible: Boolean) {
        w(if (visible) View.VISIBLE else View.GONE)
        // The flag is stored in A() so that K() can restore the cover later.
        A().putBoolean("key_show_complete", visible)
    }

    private fun restart() {
        // The flag is cleared after r(null), so K() will not show the cover again after a replay.
        r(null)
        setCompleteVisible(false)
    }

}
