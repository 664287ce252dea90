/*
 * Base fragment that inflates a ViewBinding for each view lifecycle and applies a status bar style
 * whenever ComponentFragment reports it visible. It also hands out view models from three scopes:
 * the ViewModelStore held by BaseApplication, the host activity, and the fragment itself. Each
 * provider is built lazily on first use and then kept, so the first request must come while the
 * fragment is attached to an activity.
 */
package com.altavio.android.tudodo.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.util.WindowFlagsHelper

abstract class BaseFragment<T : ViewBinding> : ComponentFragment() {

    /**
     * This is the same store BaseActivity uses for its app-scoped provider, so asking for one
     * class here and in an activity gives the same instance.
     */
    private val _appFragmentViewModelProvider by lazy {
        ViewModelProvider(
            (requireActivity().applicationContext as BaseApplication).getAppViewModelStore(),
            createViewModelFactory(requireActivity())
        )
    }

    private val _activityViewModelProvider by lazy {
        requireActivity().let { ViewModelProvider(it) }
    }

    private val _fragmentViewModelProvider by lazy {
        ViewModelProvider(this)
    }

    fun getAppFragmentViewModelProvider(): ViewModelProvider {
        return _appFragmentViewModelProvider
    }

    fun <T : ViewModel> getAppFragmentViewModel(modelClass: Class<T>): T {
        return getAppFragmentViewModelProvider()[modelClass]
    }

    fun getActivityViewModelProvider(): ViewModelProvider {
        return _activityViewModelProvider
    }

    fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        return getActivityViewModelProvider()[modelClass]
    }

    fun getFragmentViewModelProvider(): ViewModelProvider {
        return _fragmentViewModelProvider
    }

    fun <T : ViewModel> getFragmentViewModel(modelClass: Class<T>): T {
        return getFragmentViewModelProvider()[modelClass]
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Outside that window binding throws
     * NullPointerException.
     */
    private var _binding: T? = null

    val binding: T get() = _binding!!

    /**
     * create the fragment binding object.
     * @param inflater the view inflater.
     * @param container the container.
     * @return the binding object.
     */
    @MainThread
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): T

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Assigned before returning, so binding is non-null from here until onDestroyView clears
        // it.
        this._binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment can outlive its view, and keeping the binding would hold
        // the destroyed view tree.
        this._binding = null
    }

    override fun onVisible() {
        applyStatusBar()
    }

    fun applyStatusBar() {
        // A mode other than 1 or 2 leaves the window unchanged; for example, a subclass returning
        // 0 skips both branches.
        when (getStatusBarMode()) {
            1 -> {
                activity?.let { WindowFlagsHelper.setFullScreenStatusBar(it.window) }
            }
            2 -> {
                activity?.window?.let { WindowFlagsHelper.setFloatStatusBar(it) }
            }
        }
    }

    /**
     * 1 full screen 2 float
     */
    @MainThread
    open fun getStatusBarMode(): Int {
        return 2
    }

    fun requireApplication(activity: Activity): Application {
        return activity.application
            ?: throw IllegalStateException("Your activity/fragment is not yet attached to Application. " + "You can't request ViewModel before onCreate call.")
    }

    /**
     * AndroidViewModelFactory passes the Application to view models whose constructor takes it.
     */
    fun createViewModelFactory(activity: Activity): ViewModelProvider.Factory {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(requireApplication(activity))
    }
}
