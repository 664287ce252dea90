/*
 * Counts down, by default 60 seconds in 1-second steps, passing the seconds left to onProgress and
 * then calling onCompleted.
 */
package player.cover

import android.os.CountDownTimer

/**
 *
 * CountDownTimer计时器，单位倒计时
 */
class ProgressCountDownTimer(
    private val onProgress: (Long) -> Unit = {}, //进度回调
    private val onCompleted: () -> Unit = {}, //完成回调
    millisInFuture: Long = 1000 * 60,
    countDownInterval: Long = 1000
) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 2999 ms left reports 2.
        val seconds = millisUntilFinished / 1000
        onProgress(seconds)
    }

    override fun onFinish() {
        onCompleted()
    }
}
