/*
 * Base ViewModel that keeps the RxJava disposables handed to it and disposes of them when the
 * ViewModel is cleared.
 */
package com.altavio.android.tudodo.common.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.Disposable

open class RxJavaViewModel : ViewModel() {

    protected var disposables: MutableList<Disposable>? = null

    /**
     * A null disposable is ignored; the list is created only on the first non-null one.
     */
    fun addDisposable(disposable: Disposable?) {
        disposable?.let {
            if (disposables == null) {
                disposables = mutableListOf()
            }
            disposables?.add(it)
        }
    }

    /**
     * Disposes only those still active and then drops the list, so a later add starts a new one.
     */
    override fun onCleared() {
        disposables?.forEach { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
        }
        disposables?.clear()
        disposables = null
        super.onCleared()
    }

}
