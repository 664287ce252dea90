package player.cover

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altavio.android.tudodo.R
import com.dylanc.loadinghelper.LoadingHelper
import com.altavio.android.tudodo.databinding.LayoutStateErrorBinding

import app.util.SingleClickGuard

import ui.extensions.SingleClickListener

class ErrorStateDelegate : LoadingHelper.Adapter<ErrorStateDelegate.ErrorViewHolder>() {

    override fun onBindViewHolder(holder: ErrorViewHolder) {
        // The listener is read from holder.onReloadListener on each tap, so one set after binding
        // is still used. A null listener makes the tap do nothing.
        holder.binding.stateErrorReloadView.setOnClickListener(SingleClickListener(SingleClickGuard.interval) {
            holder.onReloadListener?.onReload()
        })
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ErrorViewHolder {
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

    class ErrorViewHolder(val binding: LayoutStateErrorBinding) : LoadingHelper.ViewHolder(binding.root)
}
