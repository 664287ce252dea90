/*
 * Shows a permission rationale in a custom layout for the PermissionX RationaleDialog base class,
 * which gets its positive and negative button views and the permissions to request through the
 * overrides. The message and permission list are fixed at construction, and the layout is bound
 * and its window reshaped in onCreate.
 */
package ui.permission

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.DialogPermissionBinding
import com.permissionx.guolindev.dialog.RationaleDialog

class PermissionDialog(
        context: Context,
        private val permissions: List<String>,
        private val message: CharSequence
) : RationaleDialog(context, R.style.DialogStyle_Common) {

    /**
     * Set only in onCreate. getNegativeButton() and getPositiveButton() throw if called before
     * then.
     */
    private lateinit var binding: DialogPermissionBinding

    override fun getNegativeButton(): View {
        return binding.negativeView
    }

    override fun getPermissionsToRequest(): List<String> {
        return permissions
    }

    override fun getPositiveButton(): View {
        return binding.positiveView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before getNegativeButton() or
        // getPositiveButton() are used.
        binding = DialogPermissionBinding.inflate(layoutInflater)
        binding.messageView.text = message
        setContentView(binding.root)
        // Clearing the decor padding and background, then setting full width with wrapped height,
        // lets the layout's own background show and span the full window width.
        window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            decorView.background = ColorDrawable(android.graphics.Color.TRANSPARENT)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
