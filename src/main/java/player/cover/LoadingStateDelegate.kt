package player.cover

import android.view.LayoutInflater
import android.view.ViewGroup

import com.altavio.android.tudodo.R

class LoadingStateDelegate : f0.c_2.h_2<f0.c_2.j_2>() {

    /**
     * Nothing is bound per use, and the view stays as inflated.
     */
    override fun a(holder: f0.c_2.j_2) {
    }

    override fun b(inflater: LayoutInflater, parent: ViewGroup): f0.c_2.j_2 {
        // The view is not attached here; parent only supplies layout params.
        val root = inflater.inflate(R.layout.layout_state_loading, parent, false)
        return f0.c_2.j_2(root)
    }
}
