/*
 * Supplies the lazy initializer for the member goods list LiveData. It is built to accept null so
 * that a failed load can be published.
 */
package com.altavio.android.tudodo.ui.payment

import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.altavio.android.tudodo.data.model.GoodsInfo

internal object MemberInfoLiveDataInitializer : () -> UnPeekLiveData<List<GoodsInfo>?> {

    override fun invoke(): UnPeekLiveData<List<GoodsInfo>?> {
        return UnPeekLiveData.Builder<List<GoodsInfo>?>()
            .setAllowNullValue(true)
            .create()
    }
}
