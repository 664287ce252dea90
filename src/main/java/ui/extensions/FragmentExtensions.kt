/*
 * Fragment helpers mirror the Activity ones by working through the host activity, and add two
 * more: runWhenViewIdle defers work until the main thread is idle, and requestPermissions builds a
 * PermissionDialogConfig, sets up a PermissionX request from it and maps the final result to
 * onSucceed or onFailure. Each helper that reaches the activity does nothing when activity is
 * null.
 */
package ui.extensions

import android.os.Build
import android.os.Looper
import androidx.fragment.app.Fragment
import app.util.WindowFlagsHelper
import com.altavio.android.tudodo.R
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.callback.RequestCallback
import com.permissionx.guolindev.request.ExplainScope
import com.permissionx.guolindev.request.ForwardScope
import stack.ActivityStack
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/*
 * 常用的扩展方法和扩展属性
 */


/**
 * 在主线程空闲时再执行某个任务，Fragment的View不存在时不执行
 */
inline fun <T : Fragment> T.runWhenViewIdle(crossinline block: () -> Unit) {
    // With no view the block is dropped, not queued for later, so it never runs for a fragment
    // whose view is gone.
    view?.let { rootView ->
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the handler goes straight onto this thread's queue; it returns
            // false, so block runs once, at the first idle.
            Looper.myQueue().addIdleHandler(MainLooperIdleHandler { block() })
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Off the main thread on API 23 and above, Looper.getQueue() reaches the main queue
            // directly, so the idle handler can be added from any thread.
            Looper.getMainLooper().queue.addIdleHandler(MainQueueIdleHandler { block() })
        } else {
            // Looper.getQueue() is not available below API 23, so post() on the root view is used
            // to get onto the main thread with IdleHandlerPoster.
            rootView.post(IdleHandlerPoster { block() })
        }
    }
}

/**
 * 关闭所有Activity
 */
inline fun <T : Fragment> T.finishAllActivities() {
    // The activity is only checked for null; finishAll is called on the shared ActivityStack
    // instance, not on the host activity.
    activity?.run {
        ActivityStack.getInstance().finishAll()
    }
}

/**
 * 关闭Activity并显示过渡动画
 */
inline fun <T : Fragment> T.finishWithTransition(
    enter: Int = R.anim.slide_in_from_left,
    exit: Int = R.anim.slide_out_to_right
) {
    // Both finish() and overridePendingTransition run on the host activity; a detached fragment
    // closes nothing.
    activity?.run {
        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(enter, exit)
    }
}

/**
 * 应用Window flags配置
 */
inline fun <T : Fragment> T.applyWindowFlags() {
    activity?.window?.run {
        WindowFlagsHelper.applyFlags(this)
    }
}

fun <T : Fragment> T.applyWindowInsets() {
    activity?.run {
        WindowFlagsHelper.applyInsets(window)
    }
}

/**
 * 简化权限申请操作
 *
 * @param requestConfig 权限申请的配置
 * @param onSucceed 全部权限都已授予时回调
 * @param onFailure 有权限未被授予时回调
 */
inline fun <T : Fragment> T.requestPermissions(
    crossinline requestConfig: (PermissionDialogConfig.Builder.() -> Unit),
    noinline onSucceed: () -> Unit,
    noinline onFailure: () -> Unit
) {
    // The caller's block configures a builder obtained from PermissionDialogConfig.Default, and
    // the built config drives every step below.
    val config = PermissionDialogConfig.Default.build { requestConfig() }
    val requester = PermissionX.init(this)
        .permissions(config.permissions)
    // explainReasonBeforeRequest() is called only with isShowRationale; the rationale dialog is
    // registered here only for non-cancelable configs.
    if (config.isShowRationale) {
        requester.explainReasonBeforeRequest()
        if (!config.isCancelable) {
            requester.onExplainRequestReason(object : ExplainReasonCallback {
                override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
                    // When positiveText is null, this callback shows no rationale dialog.
                    config.positiveText?.also { positiveText ->
                        scope.showRequestReasonDialog(PermissionDialog(
                            requireContext(), config.permissions, positiveText
                        ))
                    }
                }
            })
        }
    }
    // Cancelable configs register the rationale callback here whether or not isShowRationale is
    // set; for example, with isShowRationale and isCancelable both true, the registration in the
    // block above is skipped and only this one is added.
    if (config.isCancelable) {
        requester.onExplainRequestReason(object : ExplainReasonCallback {
            override fun onExplainReason(scope: ExplainScope, deniedList: List<String>) {
                config.positiveText?.also { positiveText ->
                    scope.showRequestReasonDialog(PermissionDialog(
                        requireContext(), config.permissions, positiveText
                    ))
                }
            }
        })
    }
    // For permissions sent to the settings screen, a PermissionDialog built with negativeText is
    // shown; when negativeText is null, no dialog is shown.
    requester.onForwardToSettings(object : ForwardToSettingsCallback {
        override fun onForwardToSettings(scope: ForwardScope, deniedList: List<String>) {
            config.negativeText?.also { negativeText ->
                scope.showForwardToSettingsDialog(PermissionDialog(
                    requireContext(),
                    config.permissions,
                    negativeText
                ))
            }
        }
    }).request(object : RequestCallback {
        override fun onResult(
            allGranted: Boolean,
            grantedList: List<String>,
            deniedList: List<String>
        ) {
            // allGranted is false when any permission is denied, including partial grants, and the
            // granted and denied lists are not passed on.
            if (allGranted) {
                onSucceed()
            } else {
                onFailure()
            }
        }
    })
}
