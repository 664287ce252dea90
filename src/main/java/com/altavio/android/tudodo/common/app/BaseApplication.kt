/*
 * Base Application that installs MultiDex and calls Reflection.unseal when the base context is
 * attached. In onCreate it initializes ComponentHost and registers the process lifecycle observer
 * and the activity stack callbacks. It also owns one lazily created ViewModelStore, which
 * BaseActivity and BaseFragment use to scope view models to the process.
 */
package com.altavio.android.tudodo.common.app

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.multidex.MultiDex
import com.altavio.android.tudodo.common.lifecycle.ApplicationLifecycleObserver
import component.ComponentHost
import me.weishu.reflection.Reflection
import stack.ActivityStack

abstract class BaseApplication : Application() {

    private val viewModelStoreHolder: ViewModelStore by lazy(ViewModelStoreProvider)

    fun getAppViewModelStore() = getViewModelStoreValue()

    fun getViewModelStoreValue() = viewModelStoreHolder

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        Reflection.unseal(base)
    }

    override fun onCreate() {
        super.onCreate()
        ComponentHost.init(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(ApplicationLifecycleObserver.getInstance())
        registerActivityLifecycleCallbacks(ActivityStack.getInstance())
    }

    /**
     * Returns the instance itself, so the casts of applicationContext to BaseApplication in
     * BaseActivity and BaseFragment hold.
     */
    override fun getApplicationContext(): Context = this

    private object ViewModelStoreProvider : () -> ViewModelStore {
        override fun invoke() = ViewModelStore()
    }
}
