/*
 * Forward-to-settings callback for the camera request of PictureCompressFragment, offered for
 * permissions the user has denied for good.
 */
package com.altavio.android.tudodo.ui.compress

import androidx.fragment.app.Fragment
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope
import ui.permission.PermissionDialog
import ui.permission.PermissionDialogConfig

/**
 * 相机拍照操作权限拒绝通知回调
 */
class CameraDenialNotice(val config: PermissionDialogConfig, val fragment: Fragment):
    ForwardToSettingsCallback {
    override fun onForwardToSettings(scope: ForwardScope, permissions: List<String>) {
        // Shown only when negativeText is set; requireContext throws if the fragment is no longer
        // attached.
        config.negativeText?.let {
            scope.showForwardToSettingsDialog(PermissionDialog(fragment.requireContext(), config.permissions, it))
        }
    }
}
