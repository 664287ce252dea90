/*
 * Supplies the PermissionX forward-to-settings step with a PermissionDialog built from the
 * fragment's context, the config's permissions and its negativeText; when negativeText is null it
 * shows nothing.
 */
package com.altavio.android.tudodo.ui.material

import androidx.fragment.app.Fragment
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

class DeniedDialogHandler(
    private val config: PermissionDialogConfig,
    private val fragment: Fragment
) : ForwardToSettingsCallback {

    /**
     * The permissions argument goes unused; the dialog always lists config.permissions.
     */
    override fun onForwardToSettings(scope: ForwardScope, permissions: List<String>) {
        val text = config.negativeText
        if (text != null) {
            scope.showForwardToSettingsDialog(
                PermissionDialog(fragment.requireContext(), config.permissions, text)
            )
        }
    }
}
