/*
 * Checks, grants and revokes read access to a Uri for this app through the application context,
 * and wraps a block so that access is revoked afterwards unless the check already passed.
 * withTemporaryUriPermission checks first, then runs the block, then revokes in finally.
 */
package ui.extensions

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Process
import app.AppContext

/**
 * Returns true only when the read check already passes; a null Uri or a denied check returns
 * false, and a denied check first grants read access to this app's own package.
 */
inline fun Uri?.hasUriPermission(): Boolean {
    if (this != null) {
        when (AppContext.application.applicationContext.checkUriPermission(
            this,
            Process.myPid(),
            Process.myUid(),
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )) {
            PackageManager.PERMISSION_GRANTED -> return true
            PackageManager.PERMISSION_DENIED -> {
                AppContext.application.applicationContext.grantUriPermission(
                    AppContext.application.applicationContext.packageName,
                    this,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
        }
    }
    return false
}

inline fun Uri?.revokeUriPermission() {
    // Context.revokeUriPermission withdraws the read grant on this Uri from every package it was
    // granted to.
    AppContext.application.applicationContext.revokeUriPermission(this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
}

/** 检查是否有URI权限，如无权限会临时授予权限，并在操作完后将权限撤销 */
inline fun <R> Uri.withTemporaryUriPermission(block: Uri.() -> R): R {
    var hasUriPermission = false
    var blockStarted = false
    return try {
        // Any false result here, even after the grant made on denial, makes finally revoke access.
        hasUriPermission = this.hasUriPermission()
        blockStarted = true
        block(this)
    } catch (e: Exception) {
        // Only a failed permission check falls back to running the block; the block's own error
        // goes to the caller, and the block does not run twice.
        if (blockStarted) throw e
        block(this)
    } finally {
        // If the check threw, hasUriPermission is still false, so revoke runs as well; revoke
        // errors are swallowed so they never replace the block's result or exception.
        if (!hasUriPermission) {
            try {
                revokeUriPermission()
            } catch (e: Exception) {
                // 撤销失败时忽略
            }
        }
    }
}
