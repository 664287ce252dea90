/*
 * Plays one video from a VideoInfoModel in a playerbase BaseVideoView. initView builds a
 * ReceiverGroup of loading, controller, complete and error covers, and installs an event handler.
 * The fragment lifecycle drives the player: onPause pauses or stops it, onResume resumes it or
 * replays from the start, and onDestroyView stops playback. The source is set only in
 * onFirstVisible, after the main thread is idle. resumeSuppressed is shared between the event
 * handler and resumePlayer, so a pause the user asked for survives leaving and returning to the
 * screen.
 */
package com.altavio.android.tudodo.ui.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.kk.taurus.playerbase.entity.DataSource
import com.kk.taurus.playerbase.widget.BaseVideoView
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.data.model.VideoInfoModel
import com.altavio.android.tudodo.databinding.FragmentVideoPreviewBinding
import player.cover.PlayerCompleteCover
import player.cover.PlayerControllerCover
import player.cover.PlayerErrorCover
import player.cover.PlayerKeys
import player.cover.PlayerLoadingCover
import com.kk.taurus.playerbase.assist.InterEvent
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler
import ui.extensions.runWhenViewIdle
import com.kk.taurus.playerbase.receiver.ReceiverGroup

class VideoPreviewFragment : BaseFragment<FragmentVideoPreviewBinding>() {

    companion object {
        const val dataKey = "video_preview_info_data_key"

        @JvmStatic
        fun create(videoInfoModel: VideoInfoModel): VideoPreviewFragment {
            val fragment = VideoPreviewFragment()
            val args = Bundle()
            args.putSerializable(dataKey, videoInfoModel)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set by pause and resume request events in onPlayerEvent and read only by resumePlayer. It is
     * a fragment field, so it keeps its value across view recreation.
     */
    private var resumeSuppressed = false

    override fun onDestroyView() {
        // Playback is stopped before the base class tears the view down.
        releasePlayer()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first one, which comes before onFirstVisible
        // has set a source.
        resumePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun createBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentVideoPreviewBinding {
        return FragmentVideoPreviewBinding.inflate(inflater, container, false)
    }

    override fun getStatusBarMode(): Int {
        return 1
    }

    override fun onFirstVisible() {
        val model = arguments?.getSerializable(dataKey) as VideoInfoModel
        // A null model, or one with an empty url, leaves the player without a source (see
        // setVideoSource).
        runWhenViewIdle { setVideoSource(model) }
    }

    /**
     * Covers and the event handler are attached on every view creation; the source is set later,
     * in onFirstVisible.
     */
    private fun initView() = binding.videoView.run {
        val receiverGroup = ReceiverGroup()
        receiverGroup.addReceiver(
            PlayerKeys.CoverKeys.KEY_LOADING_COVER, PlayerLoadingCover(requireContext())
        )
        receiverGroup.addReceiver(
            PlayerKeys.CoverKeys.KEY_CONTROLLER_COVER, PlayerControllerCover(requireContext())
        )
        receiverGroup.addReceiver(
            PlayerKeys.CoverKeys.KEY_COMPLETE_COVER, PlayerCompleteCover(requireContext())
        )
        receiverGroup.addReceiver(
            PlayerKeys.CoverKeys.KEY_ERROR_COVER, PlayerErrorCover(requireContext())
        )
        // The flag goes into the group's shared values, where the covers added above can read it.
        receiverGroup.groupValue.putBoolean(PlayerKeys.DataKeys.KEY_TOP_CONTROLLER_ENABLED, true)
        // With looping off, playback stops at the end instead of restarting.
        setLooping(false)
        setReceiverGroup(receiverGroup)
        setEventHandler(object : OnVideoViewEventHandler() {
            override fun onAssistHandle(
                player: BaseVideoView?, eventCode: Int, bundle: Bundle?
            ) {
                // The base handler's default handling of assist events runs first; the fragment
                // then adds its own reactions.
                super.onAssistHandle(player, eventCode, bundle)
                onPlayerEvent(eventCode)
            }
        })
    }

    private fun onPlayerEvent(eventCode: Int) {
        // Event codes not listed here are ignored.
        when (eventCode) {
            // until the user plays again, resumePlayer() no longer resumes playback
            InterEvent.CODE_REQUEST_PAUSE -> {
                resumeSuppressed = true
            }
            InterEvent.CODE_REQUEST_RESUME -> {
                resumeSuppressed = false
            }
            PlayerKeys.EventCodes.CODE_REQUEST_STOP -> {
                // A stop request stops the player but leaves the screen open; the next
                // resumePlayer finds it out of its playback state and replays from 0.
                binding.videoView.stop()
            }
            // closes the preview screen
            PlayerKeys.EventCodes.CODE_REQUEST_CLOSE -> {
                activity?.let { attachedActivity ->
                    attachedActivity.finish()
                    attachedActivity.overridePendingTransition(
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right
                    )
                }
            }
        }
    }

    private fun setVideoSource(model: VideoInfoModel?) {
        val url = model?.url
        // For example, a null model or url "" returns here without touching the player.
        if (url.isNullOrEmpty()) {
            return
        }
        val dataSource = DataSource(url)
        binding.videoView.setDataSource(dataSource)
        // Playback starts as soon as the source is set.
        binding.videoView.start()
    }

    private fun releasePlayer() = binding.videoView.run {
        stopPlayback()
    }

    private fun pausePlayer(): Unit = binding.videoView.run {
        val state = getState()
        // the player is left untouched in state 6
        if (state == 6) {
            return@run
        }
        // A playing or paused player is paused. Any other state is stopped. For example, leaving
        // while the video is still loading stops it, and coming back goes through rePlay(0) in
        // resumePlayer, restarting from the beginning.
        if (isInPlaybackState()) {
            pause()
        } else {
            stop()
        }
    }

    private fun resumePlayer(): Unit = binding.videoView.run {
        val state = getState()
        // the player is left untouched in state 6
        if (state == 6) {
            return@run
        }
        // A player that was only paused continues from where it stopped.
        if (isInPlaybackState()) {
            // After a pause request (CODE_REQUEST_PAUSE), returning to the screen leaves playback paused.
            if (!resumeSuppressed) {
                resume()
            }
        } else {
            // Outside a playback state, for example after a stop, playback restarts from position
            // 0.
            rePlay(0)
        }
    }
}
