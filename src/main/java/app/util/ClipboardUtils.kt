package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/**
 * Reads, sets and clears the system clipboard's text.
 */
object ClipboardUtils {

    private fun manager(context: Context) =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /** The text of the clipboard's first item, or null when it is empty. */
    fun getText(context: Context): CharSequence? {
        val clip = manager(context).primaryClip ?: return null
        return if (clip.itemCount > 0) clip.getItemAt(0).coerceToText(context) else null
    }

    fun copy(context: Context, text: CharSequence?) {
        manager(context).setPrimaryClip(ClipData.newPlainText(null, text))
    }

    fun clear(context: Context) {
        val manager = manager(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            manager.setPrimaryClip(ClipData.newPlainText(null, ""))
        }
    }
}
