package com.altavio.android.tudodo.ui.material

import androidx.fragment.app.Fragment
import g2.a_2
import i2.c_2
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

class RetryRationaleDialogHandler(
    private val config: PermissionDialogConfig,
    private val fragment: Fragment
) : a_2 {

    /**
     * A null positiveText shows no dialog. The dialog lists all configured permissions, not just
     * the passed ones.
     */
    override fun a(scope: c_2, permissions: List<String>?) {
        val text = config.positiveText
        if (text != null) {
            scope.b(
                PermissionDialog(fragment.requireContext(), config.permissions, text)
            )
        }
    }
}
