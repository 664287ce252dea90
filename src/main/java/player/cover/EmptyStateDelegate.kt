package player.cover

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altavio.android.tudodo.R

class EmptyStateDelegate : f0.c_2.h_2<f0.c_2.j_2>() {

    override fun a(holder: f0.c_2.j_2) {
    }

    override fun b(inflater: LayoutInflater, parent: ViewGroup): f0.c_2.j_2 {
        // The view is inflated with parent for layout params only and is left unattached.
        val root = inflater.inflate(R.layout.layout_state_empty, parent, false)
        return f0.c_2.j_2(root)
    }
}
