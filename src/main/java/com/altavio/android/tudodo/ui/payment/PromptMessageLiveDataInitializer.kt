/*
 * Builds the prompt message LiveData for the payment view model. It is configured to reject null
 * values.
 */
package com.altavio.android.tudodo.ui.payment

import com.kunminx.architecture.ui.callback.UnPeekLiveData

internal object PromptMessageLiveDataInitializer : () -> UnPeekLiveData<String> {

    override fun invoke(): UnPeekLiveData<String> {
        return UnPeekLiveData.Builder<String>()
            .setAllowNullValue(false)
            .create()
    }
}
