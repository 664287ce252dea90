/*
 * An edit text whose context-menu handling also fires optional cut, copy and paste callbacks. As a
 * menu-item click listener, it routes any clicked item's id into that same handler.
 */
package com.altavio.android.tudodo.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MenuItem
import com.bradalin.android.widget.CompatEditText

class CustomCompatEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : CompatEditText(context,attrs), MenuItem.OnMenuItemClickListener{
    var onTextCutCallback: (()->Unit)? = null
    var onTextCopyCallback: (()->Unit)? = null
    var onTextPasteCallback: (()->Unit)? = null

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return onTextContextMenuItem(item.itemId)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // The superclass acts first, so each callback runs after the edit. Callbacks fire whatever
        // the superclass returns, and its result is passed back unchanged.
        val handled = super.onTextContextMenuItem(id)
        when(id){
            android.R.id.cut -> {
                onTextCutCallback?.invoke()
            }
            android.R.id.copy -> {
                onTextCopyCallback?.invoke()
            }
            android.R.id.paste -> {
                onTextPasteCallback?.invoke()
            }
        }
        return handled
    }

}
