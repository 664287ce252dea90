/*
 * Holds a lazily built UserModel event LiveData for passing updated user models, configured
 * through its builder to disallow null values.
 */
package com.altavio.android.tudodo.event

import androidx.lifecycle.ViewModel
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.data.model.UserModel

class EventViewModel : ViewModel() {
    // 事件写在这里
    val updateUserModelLiveData by lazy {
        UnPeekLiveData.Builder<UserModel>().setAllowNullValue(false).create()
    }
}
