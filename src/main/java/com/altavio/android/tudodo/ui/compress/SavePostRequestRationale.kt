/*
 * Explain-reason callback that the save request registers only when its config is cancelable,
 * showing a PermissionDialog with positiveText.
 */
package com.altavio.android.tudodo.ui.compress

import androidx.fragment.app.Fragment
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/**
 * 保存图片操作后置请求说明回调
 */
class SavePostRequestRationale(val config: PermissionDialogConfig, val fragment: Fragment):
    ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, permissions: List<String>) {
        // The permissions argument is unused; the dialog lists config.permissions instead.
        config.positiveText?.let {
            scope.showRequestReasonDialog(PermissionDialog(fragment.requireContext(), config.permissions, it))
        }
    }
}
