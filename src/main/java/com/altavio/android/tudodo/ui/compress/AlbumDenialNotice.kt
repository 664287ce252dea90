package com.altavio.android.tudodo.ui.compress

import androidx.fragment.app.Fragment
import g2.c_2
import i2.d_2
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/**
 * 相册选取图片操作权限拒绝通知回调
 */
class AlbumDenialNotice(val config: PermissionDialogConfig, val fragment: Fragment):
    c_2 {
    /**
     * Uses negativeText, so a null value shows nothing. The dialog lists every permission in
     * config.
     */
    override fun a(scope: d_2, permissions: List<String>?) {
        config.negativeText?.let {
            scope.b(PermissionDialog(fragment.requireContext(), config.permissions, it))
        }
    }
}
