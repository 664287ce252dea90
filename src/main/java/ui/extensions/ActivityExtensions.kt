/*
 * Extension helpers let an Activity close every activity tracked by ActivityStack, finish with a
 * slide transition, apply window flags and insets or clear the flags through WindowFlagsHelper,
 * and refer to itself as a Context.
 */
package ui.extensions

import android.app.Activity
import android.content.Context
import app.util.WindowFlagsHelper
import com.altavio.android.tudodo.R
import stack.ActivityStack

/*
 * 常用的扩展方法和扩展属性
 */


/**
 * 关闭所有Activity
 */
inline fun <T : Activity> T.finishAllActivities() {
    ActivityStack.getInstance().finishAll()
}

/**
 * 关闭Activity并显示过渡动画
 */
inline fun <T : Activity> T.finishWithTransition(
    enter: Int = R.anim.slide_in_from_left,
    exit: Int = R.anim.slide_out_to_right
) {
    // finish() comes first, then the transition override, so the given enter and exit animations
    // replace the default ones for this close.
    finish()
    @Suppress("DEPRECATION")
    overridePendingTransition(enter, exit)
}

/**
 * 应用Window flags配置
 */
inline fun <T : Activity> T.applyWindowFlags() {
    window?.run {
        WindowFlagsHelper.applyFlags(this)
    }
}

fun <T : Activity> T.applyWindowInsets() {
    WindowFlagsHelper.applyInsets(window)
}

/**
 * 清除Window flags配置
 */
inline fun <T : Activity> T.clearWindowFlags() {
    window?.run {
        WindowFlagsHelper.clearFlags(this)
    }
}

inline val <T : Activity> T.contexts: T get() = this


inline val <T : Activity> T.context: Context get() = this
