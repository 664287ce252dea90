package com.altavio.android.tudodo.ui.material

import androidx.fragment.app.Fragment
import g2.c_2
import i2.d_2
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

class DeniedDialogHandler(
    private val config: PermissionDialogConfig,
    private val fragment: Fragment
) : c_2 {

    /**
     * Uses negativeText, and a null one shows no dialog. The dialog lists all configured
     * permissions.
     */
    override fun a(scope: d_2, permissions: List<String>?) {
        val text = config.negativeText
        if (text != null) {
            scope.b(
                PermissionDialog(fragment.requireContext(), config.permissions, text)
            )
        }
    }
}
