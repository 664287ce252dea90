package transition

import android.graphics.drawable.Drawable
import android.view.View
import coil.target.Target

/**
 * drawable is the current content and serves as the crossfade start.
 */
interface TransitionTarget : Target {

    /**
     * The drawable to display in this target view's bounds.
     */
    val drawable: Drawable?

    /**
     * 返回此目标关联的视图。
     */
    val view: View

}
