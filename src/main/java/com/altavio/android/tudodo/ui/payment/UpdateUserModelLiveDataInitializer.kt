/*
 * Builds the LiveData for the refreshed user record. It allows null so that a failed refresh after
 * payment can still be signalled.
 */
package com.altavio.android.tudodo.ui.payment

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.data.model.UserModel

internal object UpdateUserModelLiveDataInitializer : () -> UnPeekLiveData<UserModel?> {

    override fun invoke(): UnPeekLiveData<UserModel?> {
        return UnPeekLiveData.Builder<UserModel?>()
            .setAllowNullValue(true)
            .create()
    }
}
