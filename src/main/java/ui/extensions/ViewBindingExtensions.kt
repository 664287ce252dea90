/*
 * Stores and retrieves a ViewBinding on BaseViewHolder items: bindViewBinding wraps a binding of
 * the item view in a BaseViewBindingViewHolder, and getViewBinding casts that holder's binding
 * back to the requested type.
 */
package ui.extensions

import android.view.View
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.altavio.android.tudodo.common.extensions.BaseViewBindingViewHolder

inline fun <reified V : ViewBinding> BaseViewHolder.getViewBinding(): V {
    if (this !is BaseViewBindingViewHolder<*>) {
        throw ViewBindingNotFoundException("The viewBinding could not be found.")
    }
    // Because V is reified, a binding of another type throws ClassCastException here.
    return binding as V
}

/**
 * A new holder is returned; the receiver only supplies itemView.
 */
inline fun <reified V : ViewBinding> BaseViewHolder.bindViewBinding(bind: (View) -> V): BaseViewHolder {
    val binding = bind(itemView)
    return BaseViewBindingViewHolder(binding)
}
