/*
 * Builds an AppCompatDialog around a view binding. The Builder collects settings in mutable
 * fields, and build passes the Builder itself to the private constructor, whose init block applies
 * them once. The Builder is not kept, so changing it after build does not affect that dialog. The
 * common dialog style is always used, and the defaults give a centered, non-cancelable window
 * sized by its layout.
 */
package dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.viewbinding.ViewBinding
import com.altavio.android.tudodo.R

/**
 * A dialog whose content is binding.root, set up by its Builder. Not cancelable unless the
 * Builder says so.
 */
class BindingDialog<VB : ViewBinding> private constructor(builder: Builder<VB>) :
    AppCompatDialog(builder.context, R.style.DialogStyle_Common) {

    /**
     * Exposed so callers can reach the bound views after build.
     */
    val binding: VB = builder.binding

    init {
        setContentView(binding.root)
        setCancelable(builder.cancelable)
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable on, so a Builder with only
        // this flag set still gives a dialog that the back key can cancel.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside)
        // The layout's own minimum size stays unless the Builder was given one.
        if (builder.minWidth > 0) binding.root.minimumWidth = builder.minWidth
        if (builder.minHeight > 0) binding.root.minimumHeight = builder.minHeight
        window?.run {
            // Without a set width, a sheet on the bottom edge spans the screen and other dialogs wrap their layout.
            val bottom = (builder.gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
            // BOTTOM or BOTTOM|CENTER_HORIZONTAL masks to BOTTOM and gets MATCH_PARENT; CENTER
            // masks to CENTER_VERTICAL and gets WRAP_CONTENT. A width given to the Builder wins in
            // both cases.
            setLayout(builder.width ?: if (bottom) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT, builder.height)
            setGravity(builder.gravity)
            // 0 means no style was given, so the window keeps the animations from the dialog
            // style.
            if (builder.animationStyle != 0) setWindowAnimations(builder.animationStyle)
            // The margins are transparent space around the content inside the window.
            decorView.setPadding(
                builder.marginHorizontal, builder.marginVertical,
                builder.marginHorizontal, builder.marginVertical
            )
        }
    }

    class Builder<VB : ViewBinding>(val context: Context, val binding: VB) {
        internal var cancelable = false
        internal var canceledOnTouchOutside = false
        /**
         * Null means the width is chosen from gravity when the dialog is built.
         */
        internal var width: Int? = null
        internal var height = ViewGroup.LayoutParams.WRAP_CONTENT
        internal var minWidth = 0
        internal var minHeight = 0
        internal var marginHorizontal = 0
        internal var marginVertical = 0
        internal var gravity = Gravity.CENTER
        internal var animationStyle = 0

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun setCanceledOnTouchOutside(canceled: Boolean) = apply { canceledOnTouchOutside = canceled }

        /** Window width in px, or a ViewGroup.LayoutParams constant. */
        fun setWidth(width: Int) = apply { this.width = width }

        fun setHeight(height: Int) = apply { this.height = height }

        fun setMinWidth(minWidth: Int) = apply { this.minWidth = minWidth }

        fun setMinHeight(minHeight: Int) = apply { this.minHeight = minHeight }

        fun setMarginHorizontal(margin: Int) = apply { marginHorizontal = margin }

        fun setMarginVertical(margin: Int) = apply { marginVertical = margin }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setAnimationStyle(@StyleRes style: Int) = apply { animationStyle = style }

        fun build(): BindingDialog<VB> = BindingDialog(this)
    }
}
