/*
 * Adds item decorations to a RecyclerView: a divider built from a caller-configured
 * DividerItemDecoration.Builder, or grid spacing given in dp; each call adds another decoration to
 * those already set.
 */
package ui.extensions

import androidx.recyclerview.widget.RecyclerView
import app.util.DisplayUtils
import com.altavio.android.tudodo.common.widget.DividerItemDecoration
import com.altavio.android.tudodo.common.widget.GridSpaceItemDecoration

inline fun <T : RecyclerView> T.addDividerDecoration(config: DividerItemDecoration.Builder.() -> Unit) {
    DividerItemDecoration.Builder(context).apply(config).build().let { newItemDecoration ->
        addItemDecoration(newItemDecoration)
    }
}

inline fun <T : RecyclerView> T.addGridSpaceDecoration(spaceDp: Int, isAddEdgeSpace: Boolean = false) {
    // spaceDp is converted to pixels with the view's context before the decoration gets it, for
    // example 8dp at density 2 becomes 16px.
    addItemDecoration(GridSpaceItemDecoration(DisplayUtils.dpToPx(context, spaceDp), isAddEdgeSpace))
}
