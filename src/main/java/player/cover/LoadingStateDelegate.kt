/*
 * Supplies LoadingHelper's loading-state view by inflating layout_state_loading without attaching
 * it to the parent. Binding does nothing, so the view is static.
 */
package player.cover

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altavio.android.tudodo.R
import com.dylanc.loadinghelper.LoadingHelper

class LoadingStateDelegate : LoadingHelper.Adapter<LoadingHelper.ViewHolder>() {

    override fun onBindViewHolder(holder: LoadingHelper.ViewHolder) {
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LoadingHelper.ViewHolder {
        val root = inflater.inflate(R.layout.layout_state_loading, parent, false)
        return LoadingHelper.ViewHolder(root)
    }
}
