/*
 * Draws video playback controls over the player: a top bar with title and back button, a centre
 * play/pause button, and a bottom bar with a seek bar and time labels. Player events, timer ticks,
 * private progress events and shared group values feed the progress, title and play state. Taps on
 * the root toggle all three parts with 300 ms alpha fades, and a main-looper handler hides them
 * after 2 s. Dragging the seek bar switches timer updates off and sends a seek 100 ms after
 * release; seek-complete or render-start switches them back on.
 */
package player.cover

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.SeekBar
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.kk.taurus.playerbase.receiver.BaseCover
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.WidgetPlayerControllerCoverBinding
import com.kk.taurus.playerbase.event.BundlePool
import com.kk.taurus.playerbase.event.EventKey
import com.kk.taurus.playerbase.event.OnPlayerEventListener
import ui.extensions.SingleClickListener
import com.kk.taurus.playerbase.player.IPlayer
import com.kk.taurus.playerbase.player.OnTimerUpdateListener
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.utils.TimeUtil
import app.util.SingleClickGuard

class PlayerControllerCover(context: Context) : BaseCover(context), OnTimerUpdateListener {

    /**
     * Null until onCreateCoverView runs, and every view access goes through it with ?., so earlier
     * calls change nothing. onReceiverBind attaches the seek listener only if this is already set.
     */
    private var binding: WidgetPlayerControllerCoverBinding? = null
    /**
     * Pattern from TimeUtil.getFormat for the current duration. While it is null, updateTimeLabels
     * returns early and leaves the labels as they are.
     */
    private var timeFormat: String? = null
    /**
     * Buffered share of the media as 0..100, taken from timer ticks and turned into the seek bar's
     * secondary progress.
     */
    private var bufferPercent = 0
    private var topControllerEnabled = false
    private var topBarAnimator: ObjectAnimator? = null
    private var controlsAnimator: ObjectAnimator? = null
    private var playAnimator: ObjectAnimator? = null
    /**
     * Target position of the next seek; below zero means none, and progressUpdater then does
     * nothing.
     */
    private var pendingSeek = -1
    /**
     * Gates onTimerUpdate. A drag clears it, and seek-complete, render-start or the
     * KEY_TIMER_UPDATE_ENABLED group value set it again.
     */
    private var timerUpdateEnabled = true
    /**
     * Cleared while the completion state is shown, so root taps cannot bring the controls back.
     */
    private var toggleEnabled = true
    /**
     * Local view of play state. Taps set it before the player confirms, and status events set it
     * afterwards.
     */
    private var playing = true

    private val seekListener by lazy { SeekListener() }
    private val eventListener by lazy { PlayerEventListener() }
    /**
     * Posted on hideHandler after a drag ends. It wraps pendingSeek in a pooled bundle under
     * INT_DATA and asks for a seek; if the pool gives no bundle, no seek is sent.
     */
    private val progressUpdater by lazy {
        Runnable {
            if (pendingSeek < 0) return@Runnable
            BundlePool.obtain()?.let { bundle ->
                bundle.putInt(EventKey.INT_DATA, pendingSeek)
                requestSeek(bundle)
            }
        }
    }
    /**
     * Bound to the main looper, so the auto-hide message and the delayed seek both run on the UI
     * thread. Removing progressUpdater from it cancels a pending seek.
     */
    private val hideHandler by lazy { AutoHideHandler(Looper.getMainLooper()) }

    override fun getCoverLevel(): Int = levelLow(1)

    /**
     * Restores the title from the stored data source and reads the top-bar flag, default false.
     * When the flag is off, all controls are hidden, not only the top bar, and auto-hide is
     * cancelled.
     */
    override fun onCoverAttachedToWindow() {
        showDataTitle(groupValue.get(PlayerKeys.DataKeys.KEY_DATA_SOURCE) as DataSource?)
        topControllerEnabled = groupValue.getBoolean(PlayerKeys.DataKeys.KEY_TOP_CONTROLLER_ENABLED, false)
        if (!topControllerEnabled) setControlsVisible(false)
    }

    /**
     * Sets the three parts GONE at once, without fades, and drops any pending hide message.
     */
    override fun onCoverDetachedToWindow() {
        binding?.topControllerLayout?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        binding?.bottomControllerLayout?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        binding?.playOrPauseControllerView?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        cancelHide()
    }

    /**
     * The group listener registered here is removed again in onReceiverUnBind.
     */
    override fun onReceiverBind() {
        super.onReceiverBind()
        binding?.seekBarView?.setOnSeekBarChangeListener(seekListener)
        groupValue.registerOnGroupValueUpdateListener(eventListener)
    }

    /**
     * Every click is wrapped in SingleClickListener with SingleClickGuard.interval. Root taps
     * toggle the controls, back sends a close request, and the centre button toggles playback.
     */
    override fun onCreateCoverView(context: Context): View {
        val coverBinding = WidgetPlayerControllerCoverBinding.bind(
            View.inflate(context, R.layout.widget_player_controller_cover, null)
        )
        coverBinding.root.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { toggleControls() })
        coverBinding.backView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { sendCloseEvent() })
        coverBinding.playOrPauseControllerView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) { togglePlayPause() })
        binding = coverBinding
        return coverBinding.root
    }

    override fun onPlayerEvent(eventCode: Int, bundle: Bundle?) {
        when (eventCode) {
            // a new data source was set
            OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET -> {
                // Resets for the new media. updateProgress(0, 0) sets the seek bar max and
                // progress to 0, and with timeFormat null the time labels are not rewritten.
                bufferPercent = 0
                timeFormat = null
                updateProgress(0, 0)
                if (bundle != null) {
                    val dataSource = bundle.getSerializable(EventKey.SERIALIZABLE_DATA) as DataSource?
                    groupValue.putObject(PlayerKeys.DataKeys.KEY_DATA_SOURCE, dataSource)
                    showDataTitle(dataSource)
                }
            }
            // player state changed: 3 is playing, 4 is paused
            OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE -> {
                // Only started and paused are handled. A null bundle gives null here, which
                // matches neither branch.
                when (bundle?.getInt(EventKey.INT_DATA)) {
                    IPlayer.STATE_STARTED -> {
                        playing = true
                        updatePlayIcon(false)
                    }
                    IPlayer.STATE_PAUSED -> {
                        playing = false
                        updatePlayIcon(true)
                    }
                }
            }
            // Both events end the quiet period that a seek-bar drag started.
            OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE,
            OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START -> timerUpdateEnabled = true
        }
    }

    /**
     * Expects the current position in INT_ARG1 and the duration in INT_ARG2. Every event, handled
     * or not, returns null.
     */
    override fun onPrivateEvent(eventCode: Int, bundle: Bundle?): Bundle? {
        if (eventCode == PlayerKeys.ControlCodes.CODE_UPDATE_PROGRESS && bundle != null) {
            updateProgress(
                bundle.getInt(EventKey.INT_ARG1),
                bundle.getInt(EventKey.INT_ARG2)
            )
        }
        return null
    }

    /**
     * The format is rebuilt only when none is set or the duration differs from the seek bar max.
     * For example, the first tick after a reset has max 0, so a duration of 125000 forces a new
     * format; later ticks with the same duration reuse it.
     */
    override fun onTimerUpdate(current: Int, duration: Int, bufferPercent: Int) {
        if (timerUpdateEnabled) {
            if (timeFormat == null || duration != binding?.seekBarView?.max) {
                timeFormat = TimeUtil.getFormat(duration.toLong())
            }
            this.bufferPercent = bufferPercent
            updateProgress(current, duration)
        }
    }

    /**
     * Stops all three fades, unregisters the group listener, drops the hide message and cancels
     * any seek still waiting.
     */
    override fun onReceiverUnBind() {
        cancelTopBarAnimator()
        cancelControlsAnimator()
        cancelPlayAnimator()
        groupValue.unregisterOnGroupValueUpdateListener(eventListener)
        cancelHide()
        hideHandler.removeCallbacks(progressUpdater)
    }

    fun updateProgress(current: Int, duration: Int) {
        updateSeekBar(current, duration)
        updateTimeLabels(current, duration)
    }

    /**
     * Secondary progress is bufferPercent / 100 × duration in float, then truncated. For example,
     * 40 % of 90000 gives 36000.
     */
    private fun updateSeekBar(current: Int, duration: Int) {
        binding?.seekBarView?.max = duration
        binding?.seekBarView?.progress = current
        val secondary = (bufferPercent * 1.0f / 100 * duration).toInt()
        binding?.seekBarView?.secondaryProgress = secondary
    }

    /**
     * The centre button's visibility stands for the whole set of controls.
     */
    private fun isControlsShown() = binding?.playOrPauseControllerView?.visibility == View.VISIBLE

    private fun toggleControls() {
        if (!toggleEnabled) return
        setControlsVisible(!isControlsShown())
    }

    /**
     * Showing restarts the auto-hide timer and hiding cancels it. The three parts are then faded
     * in the same direction together.
     */
    private fun setControlsVisible(show: Boolean) {
        if (show) scheduleHide() else cancelHide()
        setTopBarVisible(show)
        setPlayButtonVisible(show)
        setControlsLayoutVisible(show)
    }

    /**
     * When the top bar is disabled it is forced GONE without a fade, whatever show asks.
     */
    private fun setTopBarVisible(show: Boolean) {
        if (topControllerEnabled) {
            binding?.topControllerLayout?.clearAnimation()
            cancelTopBarAnimator()
            animateTopBar(show)
        } else {
            binding?.topControllerLayout?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        }
    }

    /**
     * Fades from a fixed start, 0→1 to show or 1→0 to hide, not from the current alpha. The
     * listener makes the view VISIBLE at the start and GONE at the end.
     */
    private fun animateTopBar(show: Boolean) {
        val layout = binding?.topControllerLayout ?: return
        topBarAnimator = ObjectAnimator.ofFloat(layout, "alpha", if (show) 0f else 1f, if (show) 1f else 0f).apply {
            duration = ANIM_DURATION_MS
            addListener(TopBarFadeListener(show))
            start()
        }
    }

    /**
     * Stops the previous fade first so the new one starts from a known state.
     */
    private fun setControlsLayoutVisible(show: Boolean) {
        binding?.bottomControllerLayout?.clearAnimation()
        cancelControlsAnimator()
        animateControlsLayout(show)
    }

    private fun animateControlsLayout(show: Boolean) {
        val layout = binding?.bottomControllerLayout ?: return
        controlsAnimator = ObjectAnimator.ofFloat(layout, "alpha", if (show) 0f else 1f, if (show) 1f else 0f).apply {
            duration = ANIM_DURATION_MS
            addListener(ControlsFadeListener(show))
            start()
        }
    }

    private fun setPlayButtonVisible(show: Boolean) {
        binding?.playOrPauseControllerView?.clearAnimation()
        cancelPlayAnimator()
        animatePlayButton(show)
    }

    private fun animatePlayButton(show: Boolean) {
        val button = binding?.playOrPauseControllerView ?: return
        playAnimator = ObjectAnimator.ofFloat(button, "alpha", if (show) 0f else 1f, if (show) 1f else 0f).apply {
            duration = ANIM_DURATION_MS
            addListener(PlayButtonFadeListener(show))
            start()
        }
    }

    /**
     * Flips the flag, asks the player to pause or resume, and swaps the icon at once. The later
     * status event sets the same values again.
     */
    private fun togglePlayPause() {
        if (playing) {
            playing = false
            requestPause(null)
            updatePlayIcon(true)
        } else {
            playing = true
            requestResume(null)
            updatePlayIcon(false)
        }
    }

    /**
     * true selects the play drawable; callers pass true when playback stops and false when it
     * runs.
     */
    private fun updatePlayIcon(isPlaying: Boolean) {
        if (isPlaying) {
            binding?.playOrPauseControllerView?.setImageResource(R.drawable.ic_player_play)
        } else {
            binding?.playOrPauseControllerView?.setImageResource(R.drawable.ic_player_pause)
        }
    }

    /**
     * Asks the other receivers in the group to close; this cover does nothing more itself.
     */
    private fun sendCloseEvent() {
        notifyReceiverEvent(PlayerKeys.EventCodes.CODE_REQUEST_CLOSE, null)
    }

    /**
     * ObjectAnimator.cancel() still calls the running listener's end callback, so a cancelled hide
     * fade sets GONE before its listener is removed. The next show fade's start callback then
     * makes the view VISIBLE again.
     */
    private fun cancelTopBarAnimator() {
        topBarAnimator?.cancel()
        topBarAnimator?.removeAllListeners()
        topBarAnimator?.removeAllUpdateListeners()
        topBarAnimator = null
    }

    private fun cancelControlsAnimator() {
        controlsAnimator?.cancel()
        controlsAnimator?.removeAllListeners()
        controlsAnimator?.removeAllUpdateListeners()
        controlsAnimator = null
    }

    private fun cancelPlayAnimator() {
        playAnimator?.cancel()
        playAnimator?.removeAllListeners()
        playAnimator?.removeAllUpdateListeners()
        playAnimator = null
    }

    /**
     * Both labels use the same pattern, which was derived from the duration. The method returns
     * early with no pattern or no context.
     */
    private fun updateTimeLabels(current: Int, duration: Int) {
        val format = timeFormat ?: return
        context ?: return
        val currentText = TimeUtil.getTime(format, current.toLong())
        val totalText = TimeUtil.getTime(format, duration.toLong())
        binding?.currentTimeView?.text = currentText
        binding?.totalTimeView?.text = totalText
    }

    /**
     * Prefers the title and falls back to data. When both are null or empty, the previous title
     * stays.
     */
    private fun showDataTitle(dataSource: DataSource?) {
        dataSource ?: return
        when {
            !dataSource.title.isNullOrEmpty() -> setTitleText(dataSource.title)
            !dataSource.data.isNullOrEmpty() -> setTitleText(dataSource.data)
        }
    }

    private fun setTitleText(text: String) {
        binding?.videoTitleView?.text = text
    }

    /**
     * Cancels first, so only one hide message is pending and each show restarts the full 2000 ms.
     */
    private fun scheduleHide() {
        cancelHide()
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY_MS)
    }

    private fun cancelHide() {
        hideHandler.removeMessages(MSG_HIDE_CONTROLLER)
    }

    /**
     * Debounces seeks: a second release within 100 ms replaces the pending target, so only the
     * last one is sent.
     */
    private fun startSeekPreview(progress: Int) {
        timerUpdateEnabled = false
        pendingSeek = progress
        hideHandler.removeCallbacks(progressUpdater)
        hideHandler.postDelayed(progressUpdater, SEEK_DELAY_MS)
    }

    /**
     * Makes the view VISIBLE when a show fade starts, so the fade-in can be seen, and GONE only
     * after a hide fade ends. The other two listeners do the same for the bottom bar and the
     * centre button.
     */
    private inner class TopBarFadeListener(private val show: Boolean) : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: android.animation.Animator) {
            super.onAnimationStart(animation)
            if (show) binding?.topControllerLayout?.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
        }

        override fun onAnimationEnd(animation: android.animation.Animator) {
            super.onAnimationEnd(animation)
            if (!show) binding?.topControllerLayout?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        }
    }

    private inner class ControlsFadeListener(private val show: Boolean) : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: android.animation.Animator) {
            super.onAnimationStart(animation)
            if (show) binding?.bottomControllerLayout?.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
        }

        override fun onAnimationEnd(animation: android.animation.Animator) {
            super.onAnimationEnd(animation)
            if (!show) binding?.bottomControllerLayout?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        }
    }

    private inner class PlayButtonFadeListener(private val show: Boolean) : android.animation.AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: android.animation.Animator) {
            super.onAnimationStart(animation)
            if (show) binding?.playOrPauseControllerView?.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
        }

        override fun onAnimationEnd(animation: android.animation.Animator) {
            super.onAnimationEnd(animation)
            if (!show) binding?.playOrPauseControllerView?.let { if (it.visibility != View.GONE) it.visibility = View.GONE }
        }
    }

    /**
     * Receives only the four keys listed in filterKeys. Each branch casts the value to the type it
     * expects for that key.
     */
    private inner class PlayerEventListener : IReceiverGroup.OnGroupValueUpdateListener {
        override fun filterKeys(): Array<String> = arrayOf(
                PlayerKeys.DataKeys.KEY_SHOW_COMPLETE,
                PlayerKeys.DataKeys.KEY_TIMER_UPDATE_ENABLED,
                PlayerKeys.DataKeys.KEY_DATA_SOURCE,
                PlayerKeys.DataKeys.KEY_TOP_CONTROLLER_ENABLED
            )

        override fun onValueUpdate(key: String, value: Any) {
            when (key) {
                PlayerKeys.DataKeys.KEY_TIMER_UPDATE_ENABLED -> timerUpdateEnabled = value as Boolean
                PlayerKeys.DataKeys.KEY_TOP_CONTROLLER_ENABLED -> {
                    topControllerEnabled = value as Boolean
                    if (!topControllerEnabled) {
                        setTopBarVisible(false)
                    }
                }
                PlayerKeys.DataKeys.KEY_DATA_SOURCE -> showDataTitle(value as DataSource)
                // A true value hides the controls and blocks root taps. A false value unblocks
                // taps but does not show the controls.
                PlayerKeys.DataKeys.KEY_SHOW_COMPLETE -> {
                    val complete = value as Boolean
                    if (complete) setControlsVisible(false)
                    toggleEnabled = !complete
                }
            }
        }
    }

    private inner class SeekListener : SeekBar.OnSeekBarChangeListener {
        /**
         * Only drags by the user refresh the time labels. The setProgress calls in updateSeekBar
         * come with fromUser false and are ignored here.
         */
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) updateProgress(progress, seekBar.max)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            // Dragging keeps the controls up: it cancels any pending auto-hide, and timer updates
            // stay off so they cannot pull the thumb back while the finger is down.
            cancelHide()
            timerUpdateEnabled = false
        }

        /**
         * Timer updates stay off after release until a seek-complete or render-start event
         * switches them back on.
         */
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            startSeekPreview(seekBar.progress)
        }
    }

    override fun onErrorEvent(eventCode: Int, bundle: Bundle?) {
    }

    override fun onReceiverEvent(eventCode: Int, bundle: Bundle?) {
    }

    /**
     * Acts only on MSG_HIDE_CONTROLLER. progressUpdater is posted as a Runnable, so it runs
     * without passing through handleMessage.
     */
    private inner class AutoHideHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (MSG_HIDE_CONTROLLER == msg.what) setControlsVisible(false)
        }
    }

    /**
     * All delays and durations are in milliseconds.
     */
    companion object {
        const val MSG_HIDE_CONTROLLER = 101
        const val HIDE_DELAY_MS = 2000L
        const val SEEK_DELAY_MS = 100L
        const val ANIM_DURATION_MS = 300L
    }
}
