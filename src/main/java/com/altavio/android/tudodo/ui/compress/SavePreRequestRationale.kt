package com.altavio.android.tudodo.ui.compress

import androidx.fragment.app.Fragment
import g2.a_2
import i2.c_2
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/**
 * 保存图片操作前置请求说明回调
 */
class SavePreRequestRationale(val config: PermissionDialogConfig, val fragment: Fragment):
    a_2 {
    /**
     * Nothing is shown when positiveText is null. The dialog lists every permission in config.
     */
    override fun a(scope: c_2, permissions: List<String>?) {
        config.positiveText?.let {
            scope.b(PermissionDialog(fragment.requireContext(), config.permissions, it))
        }
    }
}
