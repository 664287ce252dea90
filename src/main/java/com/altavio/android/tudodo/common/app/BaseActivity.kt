package com.altavio.android.tudodo.common.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import app.util.WindowFlagsHelper

abstract class BaseActivity<T : ViewBinding> : BaseUmengStatActivity() {

    /**
     * Uses the Application's store, so a ViewModel fetched here is one shared instance for every
     * activity and fragment asking for the same class. It outlives this activity.
     */
    private val _appViewModelProvider by lazy {
        // 这里尤其要注意Application的 viewModelStore
        ViewModelProvider(
            (applicationContext as BaseApplication).getAppViewModelStore(),
            createViewModelFactory(this)
        )
    }
    /**
     * Scoped to this activity and created on first use. Its ViewModels survive configuration
     * changes but are cleared when the activity finishes.
     */
    private val _activityViewModelProvider by lazy {
        ViewModelProvider(this)
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var innerBinding: T

    fun getBinding(): T {
        return innerBinding
    }

    /**
     * pre-create logic.
     */
    @MainThread
    open fun onPreCreate() {}

    /**
     * create the ui binding object.
     * @return the ui binding object.
     */
    @MainThread
    abstract fun createBinding(): T

    /**
     * when view created, you can do some view creation and initiation.
     * @param savedInstanceState the saved state bundle object.
     */
    @MainThread
    abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * need to enable immersive status bar.
     * @return the flag if need enable immersive status bar.
     */
    @MainThread
    open fun isImmersiveStatusBar(): Boolean = true

    /**
     * onPreCreate runs before super.onCreate, so overrides execute before fragments are restored
     * and before any binding or content view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()

        super.onCreate(savedInstanceState)

        innerBinding = createBinding()
        setContentView(innerBinding.root)
        // Subclasses return false to keep the default status bar.
        if (isImmersiveStatusBar()) {
            window?.let { WindowFlagsHelper.setImmersiveStatusBar(it) }
        }
        initViews(savedInstanceState)
    }

    /**
     * The super call still happens inside exitIfLastTask unless the root activity is finished
     * there.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        exitIfLastTask()
    }

    fun exitIfLastTask() {
        // on API 29 the root task finishes after its transition instead of the default back handling.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // Finishes only when neither the host nor the primary navigation fragment has
            // back-stack entries left; otherwise the default handling pops them.
            if (isTaskRoot) {
                val currentTopFragment = supportFragmentManager.primaryNavigationFragment
                val fragmentChildCount =
                    currentTopFragment?.childFragmentManager?.backStackEntryCount ?: 0
                val hostChildCount = supportFragmentManager.backStackEntryCount
                if (fragmentChildCount == 0 && hostChildCount == 0) {
                    // no anymore fragments from host.
                    finishAfterTransition()
                    return
                }
            }
        }

        super.onBackPressed()
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            // A destroy for a configuration change keeps the task: the recreated activity is not finished.
            if (isTaskRoot && !isChangingConfigurations) {
                finishAfterTransition()
            }
        }
        super.onDestroy()
    }

    fun createViewModelFactory(activity: Activity): ViewModelProvider.Factory {
        return ViewModelProvider.AndroidViewModelFactory.getInstance(requireApplication(activity))
    }

    /**
     * Throws if the activity is not yet attached, that is, before onCreate.
     */
    fun requireApplication(activity: Activity): Application {
        return activity.application
            ?: throw IllegalStateException("Your activity/fragment is not yet attached to Application. " + "You can't request ViewModel before onCreate call.")
    }

    fun getAppViewModelProvider(): ViewModelProvider = _appViewModelProvider

    fun <T : ViewModel> getAppViewModel(modelClass: Class<T>): T {
        return getAppViewModelProvider()[modelClass]
    }

    fun getActivityViewModelProvider(): ViewModelProvider {
        return _activityViewModelProvider
    }

    fun <T : ViewModel> getActivityViewModel(modelClass: Class<T>): T {
        return getActivityViewModelProvider()[modelClass]
    }
}
