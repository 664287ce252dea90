package player.cover

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altavio.android.tudodo.R
import com.altavio.android.tudodo.databinding.LayoutStateErrorBinding

import app.util.SingleClickGuard

import ui.extensions.SingleClickListener

class ErrorStateDelegate : f0.c_2.h_2<ErrorStateDelegate.ErrorViewHolder>() {

    override fun a(holder: ErrorViewHolder) {
        // The listener is read from holder.a() on each tap, so one set after binding is still
        // used. A null listener makes the tap do nothing.
        holder.binding.stateErrorReloadView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            val listener = holder.a()
            listener?.a()
        })
    }

    override fun b(inflater: LayoutInflater, parent: ViewGroup): ErrorViewHolder {
        // The view is not attached to parent. The binding keeps the view references for the
        // holder.
        val binding = LayoutStateErrorBinding.bind(
            inflater.inflate(
                R.layout.layout_state_error,
                parent,
                false
            )
        )
        return ErrorViewHolder(binding)
    }

    class ErrorViewHolder(val binding: LayoutStateErrorBinding) : f0.c_2.j_2(binding.root)
}
