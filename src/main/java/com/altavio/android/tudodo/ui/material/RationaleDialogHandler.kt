/*
 * Supplies the PermissionX explain-reason step with a PermissionDialog built from the fragment's
 * context, the config's permissions and its positiveText; when positiveText is null no reason
 * dialog is shown.
 */
package com.altavio.android.tudodo.ui.material

import androidx.fragment.app.Fragment
import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

class RationaleDialogHandler(
    private val config: PermissionDialogConfig,
    private val fragment: Fragment
) : ExplainReasonCallback {

    /**
     * requireContext() throws if the fragment is detached when PermissionX calls back.
     */
    override fun onExplainReason(scope: ExplainScope, permissions: List<String>) {
        val text = config.positiveText
        if (text != null) {
            scope.showRequestReasonDialog(
                PermissionDialog(fragment.requireContext(), config.permissions, text)
            )
        }
    }
}
