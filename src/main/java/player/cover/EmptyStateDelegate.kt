/*
 * Supplies LoadingHelper's empty-state view by inflating layout_state_empty without attaching it
 * to the parent. Binding does nothing, so the view shows no data.
 */
package player.cover

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altavio.android.tudodo.R
import com.dylanc.loadinghelper.LoadingHelper

class EmptyStateDelegate : LoadingHelper.Adapter<LoadingHelper.ViewHolder>() {

    override fun onBindViewHolder(holder: LoadingHelper.ViewHolder) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingHelper.ViewHolder {
        val root = inflater.inflate(R.layout.layout_state_empty, parent, false)
        return LoadingHelper.ViewHolder(root)
    }
}
