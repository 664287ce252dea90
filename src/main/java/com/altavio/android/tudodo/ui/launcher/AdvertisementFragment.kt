/*
 * Shows a startup advertisement image and then opens MainActivity in one of three ways: when a
 * countdown ends, when the countdown label is tapped, or at once if the image fails to load.
 * onViewCreated wires the tap handler and builds the timer. onFirstVisible defers the image load
 * until the main message queue is idle, and a successful load reveals the label and starts the
 * timer. The timer is the only state the methods share: cancelCountdown stops it and clears the
 * field, so after completion or onDestroyView, startCountdown has nothing to start.
 */
package com.altavio.android.tudodo.ui.launcher

import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.common.app.BaseFragment
import com.altavio.android.tudodo.databinding.FragmentAdvertisementBinding
import com.altavio.android.tudodo.ui.main.MainActivity
import app.util.SingleClickGuard
import coil.Coil
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import player.cover.ProgressCountDownTimer
import com.hjq.toast.ToastUtils
import ui.extensions.IdleHandlerPoster
import ui.extensions.MainLooperIdleHandler
import ui.extensions.MainQueueIdleHandler
import ui.extensions.SingleClickListener

/**
 * APP启动广告页
 *
 */
class AdvertisementFragment : BaseFragment<FragmentAdvertisementBinding>() {

    /**
     * Null before onViewCreated and after cancelCountdown; every use goes through ?. so a late
     * image callback then does nothing.
     */
    private var countDownTimer: ProgressCountDownTimer? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAdvertisementBinding {
        return FragmentAdvertisementBinding.inflate(inflater, container, false)
    }

    private fun onSkipClick() {
        navigateToMain()
    }

    private fun loadAdImage() {
        val imageView = binding.adImageView
        val loader = Coil.imageLoader(imageView.context)
        val request = ImageRequest.Builder(imageView.context).apply {
            // The request is tied to the view lifecycle, not the fragment's, matching
            // onDestroyView where the timer is released.
            lifecycle(viewLifecycleOwner)
            crossfade(true)
            listener(object : ImageRequest.Listener {
                override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                    startCountdown()
                }

                // Any load failure skips the countdown and leaves for the main screen right after
                // the toast.
                override fun onError(request: ImageRequest, result: ErrorResult) {
                    ToastUtils.show("广告加载失败！")
                    navigateToMain()
                }
            })
        }.data("https://www.bing.com/th?id=OHR.MarrakechMarket_ZH-CN5880133555_1920x1080.jpg&rf=LaDigue_1920x1080.jpg&pid=hp")
            .target(imageView)
            .build()
        loader.enqueue(request)
    }

    private fun setupCountdownTimer() {
        // The label shows remainSeconds + 1, so a callback with 4 prints 5. On completion the
        // timer is released before navigating, so the field is null by the time MainActivity
        // starts.
        countDownTimer = ProgressCountDownTimer(
            onProgress = { remainSeconds ->
                binding.countdownView.text = String.format(
                    getString(R.string.advertisement_module_countdown_text),
                    remainSeconds + 1
                )
            },
            onCompleted = {
                cancelCountdown()
                navigateToMain()
            },
            millisInFuture = AUTO_SKIP_DELAY_MS
        )
    }

    private fun setupSkipButton() {
        // The countdown label doubles as the skip button.
        binding.countdownView.setOnClickListener(
            SingleClickListener(SingleClickGuard.interval) {
                onSkipClick()
            }
        )
    }

    private fun startCountdown() {
        // The label stays hidden until the image has loaded, so the countdown never shows over an
        // empty view.
        if (binding.countdownView.visibility != View.VISIBLE) {
            binding.countdownView.visibility = View.VISIBLE
        }
        // Does nothing if the timer was never built or has already been cancelled.
        countDownTimer?.start()
    }

    private fun navigateToMain() {
        // requireContext throws IllegalStateException if the fragment is no longer attached.
        MainActivity.start(requireContext())
        activity?.let {
            it.finish()
            // Passing 0, 0 right after finish suppresses the exit and entry animations.
            it.overridePendingTransition(0, 0)
        }
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onFirstVisible() {
        val deferredLoad = { loadAdImage() }
        // Without a view there is nothing to show the image in, so the load is skipped.
        val view = view ?: return
        // On the main thread, the load is registered as an idle handler on the current queue, so
        // it runs once pending UI messages are drained.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Looper.myQueue().addIdleHandler(MainLooperIdleHandler(deferredLoad))
        } else {
            // Looper.getQueue exists only from API 23; older versions post the load to the view's
            // UI thread instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler(deferredLoad))
            } else {
                view.post(IdleHandlerPoster(deferredLoad))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping the timer here keeps onProgress from touching the destroyed binding and
        // onCompleted from navigating afterwards.
        cancelCountdown()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSkipButton()
        setupCountdownTimer()
    }

    companion object {
        /**
         * Total countdown length in milliseconds.
         */
        private const val AUTO_SKIP_DELAY_MS = 5000L

        @JvmStatic
        fun newInstance(): AdvertisementFragment = AdvertisementFragment()
    }
}
