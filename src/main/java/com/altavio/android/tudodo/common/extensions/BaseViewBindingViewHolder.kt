/*
 * Adapter view holder built from a view binding's root that keeps the binding accessible.
 */
package com.altavio.android.tudodo.common.extensions

import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class BaseViewBindingViewHolder<V : ViewBinding>(val binding: V) : BaseViewHolder(binding.root)
