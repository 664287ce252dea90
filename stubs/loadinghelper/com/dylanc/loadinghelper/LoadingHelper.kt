// Stand-in for the LoadingHelper library (com.dylanc.loadinghelper.LoadingHelper), which the
// registry doesn't serve: wraps a content view in a container (taking its place in its parent, if
// it has one) and swaps it for the loading, empty or error view that an Adapter creates, each
// view made once and bound every time it is shown.
package com.dylanc.loadinghelper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class LoadingHelper(private val contentView: View) {

    /** The container that holds the content and state views; it stands where the content stood. */
    val decorView: View

    private val container = FrameLayout(contentView.context)
    private val adapters = HashMap<Any, Adapter<*>>()
    private val holders = HashMap<Any, ViewHolder>()
    private var onReloadListener: OnReloadListener? = null

    init {
        val parent = contentView.parent as ViewGroup?
        val params = contentView.layoutParams
        if (parent != null) {
            val index = parent.indexOfChild(contentView)
            parent.removeViewAt(index)
            parent.addView(container, index, params)
        } else if (params != null) {
            container.layoutParams = params
        }
        container.addView(
            contentView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        decorView = container
    }

    /** Shows [adapter]'s view for [viewType]; a view made by an earlier adapter is dropped. */
    fun register(viewType: Any, adapter: Adapter<*>) {
        adapters[viewType] = adapter
        holders.remove(viewType)?.let { container.removeView(it.rootView) }
    }

    /** Handed to every state view's holder, for a retry button to call. */
    fun setOnReloadListener(listener: OnReloadListener) {
        onReloadListener = listener
        holders.values.forEach { it.onReloadListener = listener }
    }

    fun showLoadingView() = showView(ViewType.LOADING)

    fun showContentView() = showView(ViewType.CONTENT)

    fun showErrorView() = showView(ViewType.ERROR)

    fun showEmptyView() = showView(ViewType.EMPTY)

    private fun showView(viewType: Any) {
        val shown = if (viewType == ViewType.CONTENT) {
            contentView
        } else {
            val adapter = adapters[viewType] ?: throw IllegalStateException("No adapter registered for $viewType")
            val holder = holders.getOrPut(viewType) {
                adapter.onCreateViewHolder(LayoutInflater.from(container.context), container).also {
                    it.onReloadListener = onReloadListener
                    container.addView(it.rootView)
                }
            }
            adapter.bindViewHolder(holder)
            holder.rootView
        }
        for (i in 0 until container.childCount) {
            val child = container.getChildAt(i)
            child.visibility = if (child === shown) View.VISIBLE else View.GONE
        }
    }

    abstract class Adapter<VH : ViewHolder> {

        abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH

        abstract fun onBindViewHolder(holder: VH)

        @Suppress("UNCHECKED_CAST")
        internal fun bindViewHolder(holder: ViewHolder) = onBindViewHolder(holder as VH)
    }

    open class ViewHolder(val rootView: View) {
        var onReloadListener: OnReloadListener? = null
            internal set
    }

    fun interface OnReloadListener {
        fun onReload()
    }
}
