/*
 * Builds the LiveData that carries the payment URL and trade number pair. It is configured to
 * reject null values.
 */
package com.altavio.android.tudodo.ui.payment

import com.kunminx.architecture.ui.callback.UnPeekLiveData

internal object PaymentOrderInfoLiveDataInitializer : () -> UnPeekLiveData<Pair<String, String>?> {

    override fun invoke(): UnPeekLiveData<Pair<String, String>?> {
        return UnPeekLiveData.Builder<Pair<String, String>?>()
            .setAllowNullValue(false)
            .create()
    }
}
