/*
 * Reports, after each text edit in any of the given fields, whether all of them currently hold
 * text. The watcher registers itself on every field at construction and passes the result to
 * onChanged.
 */
package player.cover

import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.widget.AppCompatEditText

import java.lang.ref.WeakReference

/**
 * 空字段监听器
 *
 * 在用户输入时，判断多个EditText的输入是否都不	为空
 */
internal class EmptyFieldWatcher<T : AppCompatEditText>(
    private val onChanged: (Boolean) -> Unit = {},
    vararg fields: T
) : TextWatcher {

    // Only weak references to the fields are kept here.
    private val views = fields.map {
        WeakReference(it).also { ref ->
            ref.get()?.addTextChangedListener(this)
        }
    }.toTypedArray()

    //判断所有文本框是否全是不空
    private fun allNotEmpty(viewRefArray: Array<WeakReference<T>>): Boolean {
        // A field that has been garbage collected makes the whole result false at once, the same
        // as an empty field.
        return !viewRefArray.any { (it.get() ?: return false).text.toString().isEmpty() }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (views.isNotEmpty()) {
            onChanged(allNotEmpty(views))
        }
    }
}
