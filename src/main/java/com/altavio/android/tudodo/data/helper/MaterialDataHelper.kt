/*
 * Sends a user id, an optional auth code and a URL to the "VideoParse" Bmob cloud-code endpoint
 * and turns the reply into a MaterialInfoModel. The listener sends a request error or null data to
 * onError. Any other reply goes to handleParsingSucceedData, which parses it with Gson and
 * validates it before calling onSuccess. The returned Disposable comes from the endpoint call.
 */
package com.altavio.android.tudodo.data.helper

import cn.bmob.v3.AsyncCustomEndpoints
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.CloudCodeListener
import com.google.gson.Gson
import com.altavio.android.tudodo.data.model.MaterialInfoModel
import io.reactivex.disposables.Disposable
import org.json.JSONObject

object MaterialDataHelper {

    /**
     * Both callbacks default to no-ops, so callers may pass only the ones they need.
     */
    fun loadMaterialInfoData(
        userId: String,
        authCode: String?,
        url: String,
        onSuccess: (MaterialInfoModel)->Unit = {_ ->},
        onError: ()->Unit = {}
    ): Disposable {
        val params = JSONObject()
        params.put("userId", userId)
        // JSONObject.put with a null value removes the key, so a null authCode is left out of the
        // request.
        params.put("authCode", authCode)
        params.put("parseUrl", url)
        return AsyncCustomEndpoints().callEndpoint(
            "VideoParse",
            params,
            object : CloudCodeListener() {
                override fun done(data: Any?, error: BmobException?) {
                    // 请求失败
                    if (error != null) {
                        onError()
                        return
                    }
                    if (data == null) {
                        onError()
                        return
                    }
                    handleParsingSucceedData(data, onSuccess, onError)
                }
            })
    }

    /**
     * The reply's toString text is parsed as JSON. A null model, a failed check() or any exception
     * leads to onError, including an exception thrown by onSuccess itself.
     */
    private fun handleParsingSucceedData(data: Any, onSuccess: (MaterialInfoModel) -> Unit = {}, onError: ()->Unit = {}) {
        try {
            val model = Gson().fromJson(data.toString(), MaterialInfoModel::class.java)
            if (model == null) {
                onError()
                return
            }
            if (!model.check()) {
                onError()
                return
            }
            onSuccess(model)
        } catch (e:Exception) {
            onError()
        }

    }
}
